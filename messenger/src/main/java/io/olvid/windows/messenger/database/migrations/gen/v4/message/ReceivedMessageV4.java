/*
 * Maps the three byte-array columns that a received message adds on top of AbstractUserMessageV4:
 * a return receipt nonce, a return receipt key and an engine message identifier, each declared NOT
 * NULL through ORMLite. The class is abstract and self-typed by T. areContentTheSame relies on
 * getClazz, which is not defined here, to cast its argument to T. Rows load through the no-arg
 * constructor, while the long constructor passes every shared field up and stores the three arrays
 * as given.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV4<T extends ReceivedMessageV4<T>> extends AbstractUserMessageV4<T> implements Table {
	
	// region generated column constants
	
	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	/**
	 * Typed handle for building queries on this column; its false flag matches canBeNull = false
	 * on the field, and the other two handles follow the same pattern.
	 */
	public static final Column.ObjectColumn<ReceivedMessageV4<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<ReceivedMessageV4<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedMessageV4<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	// endregion
	
	// region database model

	// region communist
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;
	/**
	 * Raw bytes are stored as a BLOB-style BYTE_ARRAY, so no encoding or length is imposed here.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;
	// endregion
	
	public ReceivedMessageV4() {
		// Needed by ORMLite, which creates an empty instance and then fills its fields from a row.
		super();
	}
	
	protected ReceivedMessageV4(long genId) {
		super(genId);
	}
	
	// endregion
	
	// region communist constructor
	
	protected ReceivedMessageV4(long genId, DiscussionV4 discussionV4, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV4 replyTo, LocationV4 location, final AbstractUserMessageV4.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV4.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, final AbstractUserMessageV4.EditionStatus editionStatus, final boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier) {
		// Inherited fields go up first. The three arrays are kept without copying or null checks,
		// so a null slips past this constructor and is only rejected by the NOT NULL columns.
		super(genId, discussionV4, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
	}
	// region getters
	
	public byte[] getReturnReceiptNonce() {
		// Returns the stored array itself, so changing its bytes changes this entity's state.
		return returnReceiptNonce;
	}
	
	public byte[] getReturnReceiptKey() {
		return returnReceiptKey;
	}
	
	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}
	// endregion
	
	// endregion
	
	// region overriden methods
	
	@Override
	public String toString() {
		// Prints only the item id and keeps the key and nonce bytes out of logs.
		return String.format("ReceivedMessage[%s]", getItemId());
	}
	
	@Override
	public boolean areContentTheSame(Object other) {
		// Objects that equals rejects are never content-equal, and this guard also keeps the cast
		// below to objects that equals accepts.
		if (!this.equals(other)) {
			return false;
		}
		final T otherReceivedMessageV4 = getClazz().cast(other);
		// Arrays.equals compares contents element by element, because byte[].equals would only
		// compare identity, and two null arrays count as equal. For example, distinct arrays {1,2}
		// and {1,2} match, while {1,2} and {1,3} do not.
		return super.areContentTheSame(other) &&
				Arrays.equals(returnReceiptNonce, otherReceivedMessageV4.returnReceiptNonce) &&
				Arrays.equals(returnReceiptKey, otherReceivedMessageV4.returnReceiptKey) &&
				Arrays.equals(engineMessageIdentifier, otherReceivedMessageV4.engineMessageIdentifier);
	}
	// endregion
}
