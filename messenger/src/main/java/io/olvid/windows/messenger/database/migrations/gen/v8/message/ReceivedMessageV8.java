/*
 * Abstract ORMLite mapping that adds return-receipt material, an engine message identifier and a
 * missed-message count to the columns of AbstractUserMessageV8. It binds no table itself. Concrete
 * subclasses such as OwnedMessageV8 bind the table and supply getClazz, which areContentTheSame
 * here uses to cast the other object to the subclass type T. Subclasses pass their shared values
 * through the long protected constructor and chain their comparison back through this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

/**
 * T is the concrete subclass itself, so the cast in areContentTheSame yields a type whose fields
 * can be read directly.
 */
public abstract class ReceivedMessageV8<T extends ReceivedMessageV8<T>> extends AbstractUserMessageV8<T> implements Table {

	// region - Table columns

	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	public static final Column.ObjectColumn<ReceivedMessageV8<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<ReceivedMessageV8<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedMessageV8<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
	public static final Column.longColumn<ReceivedMessageV8<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

	// endregion

	// region - Table fields

	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;
	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;
	/**
	 * Indexed so that rows can be found by this identifier without a full table scan. Like the two
	 * receipt arrays, it must not be null.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;
	/**
	 * A primitive field, so an object built without the full constructor holds 0.
	 */
	@DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
	protected long missedMessageCount;

	// endregion

	// region - Constructors

	public ReceivedMessageV8() {
		super();
	}

	/**
	 * Protected, so only subclasses can build objects from an identifier alone.
	 */
	protected ReceivedMessageV8(long genId) {
		super(genId);
	}

	/**
	 * The byte arrays are stored as given without copying, so later changes to the caller's arrays
	 * show through in this object.
	 */
	protected ReceivedMessageV8(long genId, DiscussionV8 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV8 fkReplyTo, LocationV8 fkLocation, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.missedMessageCount = missedMessageCount;
	}

	// endregion

	// region - Methods implementation

	@Override
	public String toString() {
		return String.format("ReceivedMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object anObject) {
		if (!equals(anObject)) {
			return false;
		}
		// The cast relies on equals having already accepted anObject; the subclass's getClazz sets
		// the target type.
		T casted = getClazz().cast(anObject);
		// Arrays.equals compares byte contents, whereas == on arrays matches only the same
		// instance. For example, two rows whose nonces are separate arrays holding {1, 2} compare
		// equal here.
		return super.areContentTheSame(anObject)
				&& Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
				&& Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
				&& Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
				&& missedMessageCount == casted.missedMessageCount;
	}

	// endregion

	// region - Getters

	public byte[] getReturnReceiptNonce() {
		// Returns the stored array itself, so a caller that modifies it changes this object's
		// state.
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

}
