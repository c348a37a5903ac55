/*
 * Abstract base mapping the columns of message rows that carry a return receipt: nonce and key
 * bytes, an engine message identifier and a missed-message count. The self-bounded type parameter
 * T lets subclasses such as OwnedMessageV15 inherit this mapping, while getClazz, supplied by each
 * subclass, casts comparison partners to the concrete type. Construction forwards the shared
 * message fields to AbstractUserMessageV15 and stores the four added ones, and areContentTheSame
 * adds them to the chain of comparisons.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV15<T extends ReceivedMessageV15<T>> extends AbstractUserMessageV15<T> implements Table {

	// region fields, constructors, getters

	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

	/**
	 * Typed on ReceivedMessageV15<?> rather than on one subclass, so each column constant names
	 * the column for any subclass.
	 */
	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<ReceivedMessageV15<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<ReceivedMessageV15<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<ReceivedMessageV15<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";

	@SuppressWarnings("unused")
	public static final Column.longColumn<ReceivedMessageV15<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

	/**
	 * The three byte-array columns are NOT NULL and stored as raw bytes (BYTE_ARRAY); of them,
	 * only the engine identifier is indexed.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] returnReceiptNonce;
	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] returnReceiptKey;
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] engineMessageIdentifier;
	/**
	 * Primitive long, so an object built with the no-argument constructor holds 0 until a row is
	 * loaded.
	 */
	@DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
	protected long missedMessageCount;

	public ReceivedMessageV15() {
		super();
	}

	protected ReceivedMessageV15(long genId) {
		super(genId);
	}

	protected ReceivedMessageV15(long genId, DiscussionV15 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV15 fkReplyTo, LocationV15 fkLocation, AbstractUserMessageV15.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV15.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV15.EditionStatus editionStatus, boolean forwarded, PollMessageV15 fkPollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, fkPollMessage, mentions);
		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.missedMessageCount = missedMessageCount;
	}

	/**
	 * Returns the stored array itself rather than a copy, as do the two getters below.
	 */
	public byte[] getReturnReceiptNonce() {
		return returnReceiptNonce;
	}

	public byte[] getReturnReceiptKey() {
		return returnReceiptKey;
	}

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	public long getMissedMessageCount() {
		return missedMessageCount;
	}

	// endregion

	// region misc

	@Override
	public String toString() {
		return String.format("ReceivedMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		// Only objects equal by equals reach the field checks; any other object gives false.
		if (this.equals(o)) {
			// getClazz comes from the concrete subclass, so the cast yields that subclass as T.
			T other = getClazz().cast(o);
			// Arrays are compared by content with Arrays.equals, because equals on an array
			// compares references; two objects holding equal receipt bytes in distinct arrays
			// still match here.
			return super.areContentTheSame(other)
					&& Arrays.equals(this.returnReceiptNonce, other.returnReceiptNonce)
					&& Arrays.equals(this.returnReceiptKey, other.returnReceiptKey)
					&& Arrays.equals(this.engineMessageIdentifier, other.engineMessageIdentifier)
					&& this.missedMessageCount == other.missedMessageCount;
		}
		return false;
	}

	// endregion

}
