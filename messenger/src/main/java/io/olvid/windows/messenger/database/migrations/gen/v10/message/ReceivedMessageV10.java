/*
 * Abstract base for message rows of this schema version that adds four columns to
 * AbstractUserMessageV10: three required byte arrays and a missed-message counter. The self-typed
 * parameter T lets getClazz in each concrete subclass, such as OwnedMessageV10, return its own
 * class. areContentTheSame then casts the compared object to that type to read these fields.
 * Constructors hand the shared message values to the parent and then store the four values
 * declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV10<T extends ReceivedMessageV10<T>> extends AbstractUserMessageV10<T> implements Table {

	// *******************************************************************************
	// region Columns
	// *******************************************************************************

	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	/**
	 * Column handles are typed on ReceivedMessageV10<?> so they apply to any subclass's table. The
	 * three byte-array columns are NOT NULL in their field declarations.
	 */
	public static final Column.ObjectColumn<ReceivedMessageV10<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<ReceivedMessageV10<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedMessageV10<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
	/**
	 * Built without a nullability flag, in line with its primitive long field, which cannot hold
	 * null.
	 */
	public static final Column.longColumn<ReceivedMessageV10<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

	// endregion


	// *******************************************************************************
	// region Fields
	// *******************************************************************************

	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;

	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;

	/**
	 * Indexed, so lookups by this identifier need not scan the table. Like the two arrays above,
	 * it must be set before saving, since canBeNull = false.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	/**
	 * As a primitive long, it is 0 on an instance from the no-argument constructor until set or
	 * loaded.
	 */
	@DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
	protected long missedMessageCount;

	// endregion


	// *******************************************************************************
	// region Constructors
	// *******************************************************************************

	public ReceivedMessageV10() {
		super();
	}

	protected ReceivedMessageV10(long id) {
		super(id);
	}

	/**
	 * The first eighteen arguments go unchanged to AbstractUserMessageV10; the byte arrays are
	 * kept by reference, not copied.
	 */
	protected ReceivedMessageV10(long id, DiscussionV10 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV10 replyTo, LocationV10 locationIncluded, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editedStatus, boolean forwarded, PollMessageV10 poll, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
		super(id, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, locationIncluded, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editedStatus, forwarded, poll);

		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.missedMessageCount = missedMessageCount;
	}

	// endregion


	// *******************************************************************************
	// region Getters & setters
	// *******************************************************************************

	public byte[] getReturnReceiptNonce() {
		// Returns the stored array itself, so a caller that writes into it changes this object's
		// value. The same holds for the other two array getters.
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


	// *******************************************************************************
	// region Others
	// *******************************************************************************

	@Override
	public String toString() {
		return String.format("ReceivedMessage[%s]", getItemId());
	}

	/**
	 * Byte arrays are compared element by element with Arrays.equals, because == would only
	 * compare references; two distinct arrays holding the same bytes count as equal here. The cast
	 * goes through T from getClazz, so it yields the concrete subclass.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		T casted = getClazz().cast(obj);

		return super.areContentTheSame(obj) &&
			Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce) &&
			Arrays.equals(returnReceiptKey, casted.returnReceiptKey) &&
			Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier) &&
			missedMessageCount == casted.missedMessageCount;
	}

	// endregion

}
