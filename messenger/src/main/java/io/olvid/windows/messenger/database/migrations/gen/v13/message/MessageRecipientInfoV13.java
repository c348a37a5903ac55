/*
 * Maps one row of the version 13 table that tracks each recipient of an outbound message. A row
 * ties one outbound message to one recipient identity, carries the non-null return-receipt nonce
 * and key and the engine message identifier as byte arrays, and holds three nullable timestamps
 * for sent, delivered and read. Timestamp accessors convert between Optional in the API and null
 * in the stored column. areContentTheSame compares byte arrays by content and everything else by
 * value, once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV13.TABLE_NAME)
public class MessageRecipientInfoV13 extends AbstractTableGenerated<MessageRecipientInfoV13> implements Table {
    public static final String TABLE_NAME = "message_recipient_info_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<MessageRecipientInfoV13, OutboundMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<MessageRecipientInfoV13, IdentityRefV13> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<MessageRecipientInfoV13, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<MessageRecipientInfoV13, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<MessageRecipientInfoV13, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<MessageRecipientInfoV13, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<MessageRecipientInfoV13, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<MessageRecipientInfoV13, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


    /**
     * fkMessage and fkRecipientRef are both uniqueCombo, so at most one row exists per message and
     * recipient pair. Both are NOT NULL with ON DELETE CASCADE, so deleting either the outbound
     * message or the identity row removes the matching recipient rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV13 fkMessage;
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV13 fkRecipientRef;
    /**
     * canBeNull = false on all three byte-array columns makes an insert fail if any of them is
     * null.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    /**
     * LONG_OBJ maps to a nullable Long. Null means the event has not been recorded, which the
     * getters expose as Optional.empty.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;
    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;
    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;


    // region CONSTRUCTORS

    @SuppressWarnings("unused")
    public MessageRecipientInfoV13() {
    }

    public MessageRecipientInfoV13(long genId) {
        super(genId);
    }

    public MessageRecipientInfoV13(long genId,
                                   OutboundMessageV13 message,
                                   IdentityRefV13 recipientRef,
                                   byte[] returnReceiptNonce,
                                   byte[] returnReceiptKey,
                                   byte[] engineMessageIdentifier,
                                   Long timestampSent,
                                   Long timestampDelivered,
                                   Long timestampRead) {
        // The parent only receives the id, because every other column of this table is declared in
        // this class.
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

    // region GETTERS

    public Id<OutboundMessageV13> getMessageId() {
        // Throws NullPointerException when fkMessage is unset, as after the no-argument or id-only
        // constructor.
        return this.fkMessage.getItemId();
    }

    public Id<IdentityRefV13> getRecipientRefId() {
        return this.fkRecipientRef.getItemId();
    }

    public byte[] getReturnReceiptNonce() {
        // Returns the stored array itself, so changes made by the caller also change this entity's
        // field.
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
        // Optional.empty is stored as null, which clears the column on the next save. Passing a
        // null Optional throws NullPointerException.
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

    @Override
    public String toString() {
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        MessageRecipientInfoV13 casted = getClazz().cast(obj);
        // Arrays.equals compares byte arrays element by element, where Objects.equals would
        // compare only references. Two null arrays count as equal. There is no call to a parent
        // comparison, because the parent holds no compared columns here.
        return Objects.equals(this.fkMessage, casted.fkMessage)
                && Objects.equals(this.fkRecipientRef, casted.fkRecipientRef)
                && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                && Objects.equals(this.timestampSent, casted.timestampSent)
                && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
                && Objects.equals(this.timestampRead, casted.timestampRead);
    }

    @Override
    protected Class<MessageRecipientInfoV13> getClazz() {
        return MessageRecipientInfoV13.class;
    }
}
