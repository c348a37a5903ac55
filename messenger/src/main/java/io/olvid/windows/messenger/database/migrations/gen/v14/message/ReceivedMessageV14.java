/*
 * Abstract base that adds received-message columns to the user-message fields of
 * AbstractUserMessageV14. It has no table annotation of its own, so its annotated fields become
 * columns in the table of each concrete subclass, such as owned_message_table. The
 * self-referencing type parameter lets subclasses supply their own class through getClazz, which
 * the comparison here uses to cast. It adds three required byte-array columns and a missed-message
 * count.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageV14;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV14<T extends ReceivedMessageV14<T>> extends AbstractUserMessageV14<T> implements Table {
	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	/**
	 * Typed on ReceivedMessageV14<?> so one descriptor serves the column in every subclass table.
	 */
	public static final Column.ObjectColumn<ReceivedMessageV14<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<ReceivedMessageV14<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedMessageV14<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
	/**
	 * Uses the primitive long column type, matching the non-nullable primitive field below.
	 */
	public static final Column.longColumn<ReceivedMessageV14<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
	/**
	 * Public no-argument constructor used when ORMLite creates subclass instances; the other
	 * constructors are protected and are reached only through subclasses.
	 */
	public ReceivedMessageV14() {
	}


	protected ReceivedMessageV14(long genId) {
		super(genId);
	}

	/**
	 * Forwards the user-message fields to the parent and sets only the four columns declared here.
	 */
	protected ReceivedMessageV14(long genId, DiscussionV14 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV14 replyTo, LocationV14 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV14 pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions);
		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.missedMessageCount = missedMessageCount;
	}

	/**
	 * Stored as a blob and required, so inserting with a null nonce fails at the database.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;

	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;

	/**
	 * Indexed so rows can be found by this identifier without scanning the whole table.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	/**
	 * A primitive long, so it is 0 when the object is built without the full constructor.
	 */
	@DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
	protected long missedMessageCount;

	/**
	 * Returns the stored array itself, so a caller that writes into it changes this object's
	 * value.
	 */
	public byte[] getReturnReceiptNonce() {
		return this.returnReceiptNonce;
	}

	public byte[] getReturnReceiptKey() {
		return this.returnReceiptKey;
	}

	public byte[] getEngineMessageIdentifier() {
		return this.engineMessageIdentifier;
	}

	public long getMissedMessageCount() {
		return this.missedMessageCount;
	}

	@Override
	public String toString() {
		// Subclasses override this label; OwnedMessageV14, for example, prints OwnedMessage.
		return String.format("ReceivedMessage[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// getClazz is supplied by the concrete subclass, so the cast yields that subclass type.
		if (!this.equals(obj)) { return false; }
		final var casted = this.getClazz().cast(obj);
		return super.areContentTheSame(obj) &&
			Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce) &&
			Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey) &&
			Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
			this.missedMessageCount == casted.missedMessageCount;
	}
}
