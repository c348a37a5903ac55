/*
 * ORMLite entity for message_recipient_info_table in the version 5 migration schema, with one row
 * per pair of outbound message and recipient identity ref, and that pair is kept unique by the
 * uniqueCombo flag on both foreign columns. Each row holds three non-null byte arrays (receipt
 * nonce, receipt key, engine message identifier) and three nullable timestamps. The timestamps are
 * the only fields with setters, and they go through Optional in both directions. Each column has a
 * static Column descriptor, which queries can use to name it without raw strings.
 * areContentTheSame checks equals first and then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * ORMLite binds the class to the table through the TABLE_NAME constant, so the annotation and
 * queries that use the constant always share one name.
 */
@DatabaseTable(tableName = MessageRecipientInfoV5.TABLE_NAME)
public class MessageRecipientInfoV5 extends AbstractTableGenerated<MessageRecipientInfoV5>
		implements Table {

	public final static String TABLE_NAME = "message_recipient_info_table";


	/**
	 * ORMLite needs a no-argument constructor to build rows it reads, and it fills the fields by
	 * reflection afterwards.
	 */
	public MessageRecipientInfoV5() {
	}


	/**
	 * Only the id is set here and both foreign fields stay null, so getMessageId and
	 * getRecipientRefId dereference null on an instance built this way.
	 */
	public MessageRecipientInfoV5(long genId) {
		super(genId);
	}


	/**
	 * Arguments are stored as given, and the byte arrays are kept by reference rather than copied.
	 * Passing null for a timestamp leaves that column NULL.
	 */
	public MessageRecipientInfoV5(long genId, OutboundMessageV5 message, IdentityRefV5 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
		super(genId);
		this.fkMessage = message;
		this.fkRecipientRef = recipientRef;
		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.timestampSent = timestampSent;
		this.timestampDelivered = timestampDelivered;
		this.timestampRead = timestampRead;
	}


	/**
	 * areContentTheSame uses this class token to cast the other object to this entity type.
	 */
	@Override
	protected Class<MessageRecipientInfoV5> getClazz() {
		return MessageRecipientInfoV5.class;
	}


	// region fk_message

	private static final String FK_MESSAGE_NAME = "fk_message";
	/**
	 * In these entities the boolean passed to each descriptor follows the column's nullability:
	 * false here matches the NOT NULL constraint, and true on the timestamp columns matches their
	 * nullable fields.
	 */
	public static final Column.ForeignColumn<MessageRecipientInfoV5, OutboundMessageV5> FK_MESSAGE =
			new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	/**
	 * The raw columnDefinition replaces ORMLite's generated type. It declares the column NOT NULL
	 * with ON DELETE CASCADE, so deleting an outbound message also deletes its recipient rows.
	 * Together with fk_recipient_ref, uniqueCombo makes a second row for the same message and
	 * recipient fail on insert.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV5.TABLE_NAME + "(" + "gen_id" + ") ON DELETE CASCADE")
	protected OutboundMessageV5 fkMessage;

	/**
	 * The foreign field is not auto-refreshed, so ORMLite fills only its id when it loads the row.
	 * Reading the id is therefore enough, and no extra query is made.
	 */
	public Id<OutboundMessageV5> getMessageId() {
		return fkMessage.getItemId();
	}

	// endregion


	// region fk_recipient_ref

	private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
	public static final Column.ForeignColumn<MessageRecipientInfoV5, IdentityRefV5> FK_RECIPIENT_REF =
			new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

	/**
	 * This column has no ON DELETE clause, unlike fk_message. Deleting a message cascades to this
	 * table, but deleting an identity ref does not.
	 */
	@DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES " + "identity_ref_table" + "(" + "gen_id" + ")")
	protected IdentityRefV5 fkRecipientRef;

	public Id<IdentityRefV5> getRecipientRefId() {
		return fkRecipientRef.getItemId();
	}

	// endregion


	// region return_receipt_nonce

	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	public static final Column.ObjectColumn<MessageRecipientInfoV5, byte[]> RETURN_RECEIPT_NONCE =
			new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

	/**
	 * The database rejects a null nonce, so it must be set before the row is created.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;

	/**
	 * The internal array is returned without a copy, so writing to it changes the entity's state.
	 */
	public byte[] getReturnReceiptNonce() {
		return returnReceiptNonce;
	}

	// endregion


	// region return_receipt_key

	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<MessageRecipientInfoV5, byte[]> RETURN_RECEIPT_KEY =
			new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;

	public byte[] getReturnReceiptKey() {
		return returnReceiptKey;
	}

	// endregion


	// region engine_message_identifier

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<MessageRecipientInfoV5, byte[]> ENGINE_MESSAGE_IDENTIFIER =
			new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	// endregion


	// region timestamp_sent

	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	public static final Column.ObjectColumn<MessageRecipientInfoV5, Long> TIMESTAMP_SENT =
			new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

	/**
	 * LONG_OBJ with no canBeNull flag leaves the column nullable, which is how an unset timestamp
	 * is stored.
	 */
	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;

	/**
	 * A NULL column becomes Optional.empty(). For example, a row with timestamp_sent NULL returns
	 * empty, and one holding 1000 returns Optional.of(1000L).
	 */
	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	/**
	 * An empty Optional clears the field to null. The argument itself must not be null, because
	 * orElse would then throw NullPointerException.
	 */
	public void setTimestampSent(Optional<Long> timestampSent) {
		this.timestampSent = timestampSent.orElse(null);
	}

	// endregion


	// region timestamp_delivered

	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<MessageRecipientInfoV5, Long> TIMESTAMP_DELIVERED =
			new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;

	public Optional<Long> getTimestampDelivered() {
		return Optional.ofNullable(timestampDelivered);
	}

	public void setTimestampDelivered(Optional<Long> timestampDelivered) {
		this.timestampDelivered = timestampDelivered.orElse(null);
	}

	// endregion


	// region timestamp_read

	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<MessageRecipientInfoV5, Long> TIMESTAMP_READ =
			new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;

	public Optional<Long> getTimestampRead() {
		return Optional.ofNullable(timestampRead);
	}

	public void setTimestampRead(Optional<Long> timestampRead) {
		this.timestampRead = timestampRead.orElse(null);
	}

	// endregion


	@Override
	public String toString() {
		// Only the item id is printed, so two instances with the same id but different content
		// print the same text.
		return String.format("MessageRecipientInfo" + "[%s]", this.getItemId());
	}


	/**
	 * This returns false at once when equals fails. After that, foreign entities and timestamps
	 * are compared with Objects.equals and the byte arrays with Arrays.equals. Arrays in two
	 * separate instances that hold the same bytes therefore count as the same.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		var casted = getClazz().cast(obj);

		return Objects.equals(this.fkMessage, casted.fkMessage)
		       && Objects.equals(this.fkRecipientRef, casted.fkRecipientRef)
		       && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce)
		       && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey)
		       && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
		       && Objects.equals(this.timestampSent, casted.timestampSent)
		       && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
		       && Objects.equals(this.timestampRead, casted.timestampRead);
	}

}
