/*
 * ORMLite entity for message_recipient_info_table, holding one row per pair of outbound message
 * and recipient identity, which the uniqueCombo on both foreign keys enforces. Each row keeps the
 * return-receipt nonce and key and the engine message identifier as required byte arrays, plus
 * nullable sent, delivered and read timestamps that only the Optional setters change after
 * construction. Rows disappear with their outbound message through ON DELETE CASCADE.
 * areContentTheSame compares every column, using Arrays.equals for the byte arrays.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV2.TABLE_NAME)
public class MessageRecipientInfoV2 extends AbstractTableGenerated<MessageRecipientInfoV2> implements Table {

	public static final String TABLE_NAME = "message_recipient_info_table";

	// region Columns Definition

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<MessageRecipientInfoV2, OutboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	/**
	 * ON DELETE CASCADE deletes all recipient rows of an outbound_message_table row together with
	 * it; uniqueCombo here and on fk_recipient_ref rejects a second row for the same message and
	 * recipient.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV2 fkMessage;


	private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
	public static final Column.ForeignColumn<MessageRecipientInfoV2, IdentityRefV2> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
	/**
	 * NOT NULL without an ON DELETE clause, so no delete action is declared for rows in
	 * identity_ref_table.
	 */
	@DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
	protected IdentityRefV2 fkRecipientRef;


	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	public static final Column.ObjectColumn<MessageRecipientInfoV2, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
	/**
	 * Required byte array; the Column flag false lines up with canBeNull = false, as for the key
	 * and engine identifier below.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;


	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<MessageRecipientInfoV2, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;


	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<MessageRecipientInfoV2, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;


	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	public static final Column.ObjectColumn<MessageRecipientInfoV2, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
	/**
	 * Nullable Long: the getter reports null as Optional.empty(), and the setter stores null when
	 * given Optional.empty(); delivered and read follow the same scheme.
	 */
	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;


	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<MessageRecipientInfoV2, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;


	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<MessageRecipientInfoV2, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);
	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;

	// endregion

	// region Ormlite compulsory constructors

	public MessageRecipientInfoV2() {
		super();
	}

	public MessageRecipientInfoV2(long genId) {
		super(genId);
	}

	public MessageRecipientInfoV2(long genId,
		OutboundMessageV2 message,
		IdentityRefV2 recipientRef,
		byte[] returnReceiptNonce,
		byte[] returnReceiptKey,
		byte[] engineMessageIdentifier,
		Long timestampSent,
		Long timestampDelivered,
		Long timestampRead
	) {
		// Only genId goes to AbstractTableGenerated; the other values are assigned as given, and
		// the byte arrays are kept by reference, not copied.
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

	// endregion

	// region Getters/Setters

	public Id<OutboundMessageV2> getMessageId() {
		// Dereferences fkMessage directly, so the foreign object must be set; stored rows always
		// have it because the column is NOT NULL, and the same holds for getRecipientRefId.
		return fkMessage.getItemId();
	}

	public Id<IdentityRefV2> getRecipientRefId() {
		return fkRecipientRef.getItemId();
	}

	public byte[] getReturnReceiptNonce() {
		// Returns the stored array itself, so a caller writing into it changes this entity and
		// what areContentTheSame later compares; the same applies to the key and engine identifier
		// getters.
		return returnReceiptNonce;
	}

	public byte[] getReturnReceiptKey() {
		return returnReceiptKey;
	}

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	public void setTimestampSent(Optional<Long> timestampSent) {
		// Optional.empty() stores null, and passing a null reference instead of an Optional throws
		// NullPointerException at orElse.
		this.timestampSent = timestampSent.orElse(null);
	}

	public Optional<Long> getTimestampDelivered() {
		return Optional.ofNullable(timestampDelivered);
	}

	public void setTimestampDelivered(Optional<Long> timestampDelivered) {
		this.timestampDelivered = timestampDelivered.orElse(null);
	}

	public Optional<Long> getTimestampRead() {
		return Optional.ofNullable(timestampRead);
	}

	public void setTimestampRead(Optional<Long> timestampRead) {
		this.timestampRead = timestampRead.orElse(null);
	}

	// endregion

	// region String representation

	@Override
	public String toString() {
		return String.format("MessageRecipientInfo[%s]", getItemId());
	}

	// endregion

	// region Has modified method

	@Override
	public boolean areContentTheSame(Object obj) {
		// Objects that equals rejects return false before the cast below.
		if (!this.equals(obj)) {
			return false;
		}
		MessageRecipientInfoV2 casted = getClazz().cast(obj);
		// Arrays.equals compares the byte contents, whereas Objects.equals on arrays would compare
		// references and treat two copies with identical bytes as different.
		return Objects.equals(fkMessage, casted.fkMessage)
			&& Objects.equals(fkRecipientRef, casted.fkRecipientRef)
			&& Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
			&& Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
			&& Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
			&& Objects.equals(timestampSent, casted.timestampSent)
			&& Objects.equals(timestampDelivered, casted.timestampDelivered)
			&& Objects.equals(timestampRead, casted.timestampRead);
	}

	// endregion

	@Override
	protected Class<MessageRecipientInfoV2> getClazz() {
		// areContentTheSame uses this class to cast the compared object.
		return MessageRecipientInfoV2.class;
	}
}
