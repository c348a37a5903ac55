/*
 * Maps a row of message_recipient_info_table for ORMLite, with one row per pair of outbound
 * message and recipient identity. Each row holds that recipient's return-receipt nonce and key, an
 * engine message identifier and three optional timestamps for sent, delivered and read. The
 * timestamps are stored as nullable Long fields but are read and written through Optional, so a
 * missing value is null in the database and empty to callers. areContentTheSame compares every
 * stored field after an equals check, and it compares the byte arrays by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV1.TABLE_NAME)
public class MessageRecipientInfoV1 extends AbstractTableGenerated<MessageRecipientInfoV1> implements Table {
	public static final String TABLE_NAME = "message_recipient_info_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<MessageRecipientInfoV1, OutboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
	public static final Column.ForeignColumn<MessageRecipientInfoV1, IdentityRefV1> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	public static final Column.ObjectColumn<MessageRecipientInfoV1, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<MessageRecipientInfoV1, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<MessageRecipientInfoV1, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	/**
	 * The flag is true for this timestamp and the two after it, matching the nullable LONG_OBJ
	 * fields below, and false for the required columns above.
	 */
	public static final Column.ObjectColumn<MessageRecipientInfoV1, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<MessageRecipientInfoV1, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<MessageRecipientInfoV1, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

	/**
	 * uniqueCombo on this field and fkRecipientRef makes the pair unique, so a message has at most
	 * one info row per recipient. ON DELETE CASCADE removes these rows when their outbound message
	 * is deleted.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV1 fkMessage;

	/**
	 * No ON DELETE action is declared, unlike fk_message, so this constraint neither clears nor
	 * cascades when an identity row is removed.
	 */
	@DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id)")
	protected IdentityRefV1 fkRecipientRef;

	/**
	 * The three byte-array columns are declared non-null, but the constructor does not check its
	 * arguments for null.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;

	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;

	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	/**
	 * LONG_OBJ keeps the wrapper type, so a missing timestamp is stored as SQL NULL rather than as
	 * 0.
	 */
	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;

	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;

	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;



	/**
	 * No-argument constructor used by ORMLite, which fills the fields when loading a row.
	 */
	public MessageRecipientInfoV1() {
		super();
	}

	public MessageRecipientInfoV1(long genId) {
		super(genId);
	}

	public MessageRecipientInfoV1(long genId, OutboundMessageV1 message, IdentityRefV1 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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
	 * This getter and the next dereference their link directly and rely on the NOT NULL columns; a
	 * null link throws NullPointerException.
	 */
	public Id<OutboundMessageV1> getMessageId() { return this.fkMessage.getItemId(); }

	public Id<IdentityRefV1> getRecipientRefId() { return this.fkRecipientRef.getItemId(); }

	/**
	 * Returns the stored array itself, as do the two getters below, so a caller that modifies it
	 * changes this object's field.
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

	/**
	 * Wraps the nullable field, so null becomes Optional.empty(); the delivered and read getters
	 * work the same way.
	 */
	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	/**
	 * An empty Optional clears the column to null. Passing null instead of an Optional throws
	 * NullPointerException at orElse, and this holds for all three setters.
	 */
	public void setTimestampSent(Optional<Long> timestampSent) {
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


	@Override
	public String toString() {
		return String.format("MessageRecipientInfo[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		MessageRecipientInfoV1 casted = this.getClazz().cast(obj);
		// Arrays.equals compares the byte arrays element by element, so distinct array objects
		// with equal bytes still match. Objects.equals on the Long timestamps treats two nulls as
		// equal.
		return Objects.equals(this.fkMessage, casted.fkMessage) && Objects.equals(this.fkRecipientRef, casted.fkRecipientRef) && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce) && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey) && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) && Objects.equals(this.timestampSent, casted.timestampSent) && Objects.equals(this.timestampDelivered, casted.timestampDelivered) && Objects.equals(this.timestampRead, casted.timestampRead);
	}

	@Override
	protected Class<MessageRecipientInfoV1> getClazz() { return MessageRecipientInfoV1.class; }
}
