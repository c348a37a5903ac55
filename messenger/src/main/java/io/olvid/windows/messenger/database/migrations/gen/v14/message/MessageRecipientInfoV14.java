/*
 * Maps one row of message_recipient_info_table through ORMLite, linking one outbound message to
 * one recipient identity. Both keys are uniqueCombo, NOT NULL and cascade on delete, so a row is
 * removed when either its message or its identity is removed. Each row carries three required byte
 * arrays (return receipt nonce and key, and the engine message identifier) and three optional
 * timestamps for sent, delivered and read. The timestamps pass through Optional in both getters
 * and setters, and the content comparison checks byte arrays element by element.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV14.TABLE_NAME)
@SuppressWarnings("serial")
public class MessageRecipientInfoV14 extends AbstractTableGenerated<MessageRecipientInfoV14> implements Table {

	public static final String TABLE_NAME = "message_recipient_info_table";

	// region columns

	private static final String FK_MESSAGE_NAME = "fk_message";
	/**
	 * The false flags on both foreign columns match their NOT NULL definitions.
	 */
	public static final Column.ForeignColumn<MessageRecipientInfoV14, OutboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
	public static final Column.ForeignColumn<MessageRecipientInfoV14, IdentityRefV14> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	public static final Column.ObjectColumn<MessageRecipientInfoV14, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<MessageRecipientInfoV14, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<MessageRecipientInfoV14, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	/**
	 * The timestamp columns use true, matching their nullable Long fields.
	 */
	public static final Column.ObjectColumn<MessageRecipientInfoV14, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<MessageRecipientInfoV14, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<MessageRecipientInfoV14, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

	// endregion

	// region fields

	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV14 fkMessage;
	/**
	 * With fk_message also marked uniqueCombo, the table allows only one row for each message and
	 * recipient pair.
	 */
	@DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
	protected IdentityRefV14 fkRecipientRef;
	/**
	 * The three byte arrays are required blobs, and writing a null one breaks the canBeNull=false
	 * rule.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;
	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;
	/**
	 * LONG_OBJ stores a null Long as SQL NULL, which stands for "no timestamp recorded".
	 */
	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;
	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;
	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;

	// endregion

	// region constructors

	public MessageRecipientInfoV14() {
		super();
	}

	public MessageRecipientInfoV14(long genId) {
		super(genId);
	}

	public MessageRecipientInfoV14(long genId,
		OutboundMessageV14 message,
		IdentityRefV14 recipientRef,
		byte[] returnReceiptNonce,
		byte[] returnReceiptKey,
		byte[] engineMessageIdentifier,
		Long timestampSent,
		Long timestampDelivered,
		Long timestampRead) {
		// This class extends AbstractTableGenerated directly, so only the id goes to the
		// superclass and every other field is set here.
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

	// region accessors

	public Id<OutboundMessageV14> getMessageId() {
		// Dereferences without a null check. Rows read from the table always have the message
		// because the column is NOT NULL.
		return fkMessage.getItemId();
	}

	public Id<IdentityRefV14> getRecipientRefId() {
		return fkRecipientRef.getItemId();
	}

	public byte[] getReturnReceiptNonce() {
		// Returns the stored array itself, so a caller who changes it changes this entity. The
		// same holds for the two getters below.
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
		// Optional.empty() stores null. Passing a null Optional throws a NullPointerException from
		// orElse.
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

	// region toString

	@Override
	public String toString() {
		return String.format("MessageRecipientInfo[%s]", getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o))
			return false;
		MessageRecipientInfoV14 casted = this.getClazz().cast(o);
		// Arrays.equals compares the bytes themselves. Objects.equals on arrays would compare only
		// references, so copies with equal bytes would wrongly differ.
		return Objects.equals(this.fkMessage, casted.fkMessage) &&
			Objects.equals(this.fkRecipientRef, casted.fkRecipientRef) &&
			Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce) &&
			Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey) &&
			Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
			Objects.equals(this.timestampSent, casted.timestampSent) &&
			Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
			Objects.equals(this.timestampRead, casted.timestampRead);
	}

	// endregion

	// region getClazz

	@Override
	protected Class<MessageRecipientInfoV14> getClazz() {
		return MessageRecipientInfoV14.class;
	}

	// endregion

}
