/*
 * Maps one row of message_recipient_info_table, linking an outbound message to one recipient
 * identity. Each row stores the return-receipt nonce and key and the engine message identifier as
 * required byte arrays, plus three nullable timestamps. The (fk_message, fk_recipient_ref) pair is
 * unique, and deleting either the message or the identity deletes the row by cascade. The
 * timestamps are held as nullable Long, exposed as Optional, and set through Optional arguments,
 * with an empty value stored as null. areContentTheSame compares the byte arrays by content rather
 * than by reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "message_recipient_info_table")
public class MessageRecipientInfoV12 extends AbstractTableGenerated<MessageRecipientInfoV12> implements Table {
    // region: class
    public static final String TABLE_NAME = "message_recipient_info_table";
    // endregion

    // region: Foreign Columns
    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Both foreign columns pass false, matching their NOT NULL definitions, while the timestamp
     * columns below pass true, matching their nullable Long fields.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV12, OutboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<MessageRecipientInfoV12, OutboundMessageV12>(FK_MESSAGE_NAME, false);
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    public static final Column.ForeignColumn<MessageRecipientInfoV12, IdentityRefV12> FK_RECIPIENT_REF = new Column.ForeignColumn<MessageRecipientInfoV12, IdentityRefV12>(FK_RECIPIENT_REF_NAME, false);
    // endregion

    // region: Columns
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /**
     * The byte[] columns pass false, in line with canBeNull = false on their fields.
     */
    public static final Column.ObjectColumn<MessageRecipientInfoV12, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<MessageRecipientInfoV12, byte[]>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<MessageRecipientInfoV12, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<MessageRecipientInfoV12, byte[]>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<MessageRecipientInfoV12, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<MessageRecipientInfoV12, byte[]>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<MessageRecipientInfoV12, Long> TIMESTAMP_SENT = new Column.ObjectColumn<MessageRecipientInfoV12, Long>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<MessageRecipientInfoV12, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<MessageRecipientInfoV12, Long>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<MessageRecipientInfoV12, Long> TIMESTAMP_READ = new Column.ObjectColumn<MessageRecipientInfoV12, Long>(TIMESTAMP_READ_NAME, true);
    // endregion

    // region: fields

    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OutboundMessageV12 fkMessage;

    /**
     * Together with fk_message, this uniqueCombo allows at most one row per message and recipient.
     * A second insert for the same pair fails the constraint, and deleting the identity removes
     * its rows.
     */
    @DatabaseField(
            columnName = FK_RECIPIENT_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected IdentityRefV12 fkRecipientRef;

    /**
     * These three BYTE_ARRAY columns reject null on insert, so a row cannot be stored without the
     * nonce, key and engine identifier.
     */
    @DatabaseField(
            columnName = RETURN_RECEIPT_NONCE_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] returnReceiptNonce;

    @DatabaseField(
            columnName = RETURN_RECEIPT_KEY_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] returnReceiptKey;

    @DatabaseField(
            columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ lets each timestamp column hold NULL, which the getters report as Optional.empty().
     */
    @DatabaseField(
            columnName = TIMESTAMP_SENT_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampSent;

    @DatabaseField(
            columnName = TIMESTAMP_DELIVERED_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampDelivered;

    @DatabaseField(
            columnName = TIMESTAMP_READ_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampRead;

    // endregion

    // region: Constructor

    /**
     * Required by ormlite
     */
    public MessageRecipientInfoV12() {

    }

    /**
     * Only the id is set; the message and recipient references stay null, so getMessageId and
     * getRecipientRefId would throw NullPointerException on this instance.
     */
    public MessageRecipientInfoV12(long genId) {
        super(genId);
    }

    /**
     * The arrays are assigned directly, so the caller and this instance share the same array
     * objects.
     */
    public MessageRecipientInfoV12(long genId, OutboundMessageV12 message, IdentityRefV12 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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

    // region: Methods
    public Id<OutboundMessageV12> getMessageId() {
        // Requires fkMessage to be set; this holds for a loaded row because the column is NOT
        // NULL.
        return fkMessage.getItemId();
    }

    public Id<IdentityRefV12> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }

    /**
     * The stored array itself is returned, so writing into it changes this row's value in memory.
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

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    /**
     * The argument must itself be non-null; Optional.empty() stores null, and Optional.of(42L)
     * stores 42. The other two timestamp setters follow the same rule.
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
    // endregion

    // region: Table

    @Override
    public String toString() {
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }
    // endregion

    // region: AbstractTableGenerated

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        MessageRecipientInfoV12 casted = getClazz().cast(obj);
        // Arrays.equals compares the byte arrays element by element, so two rows holding equal
        // bytes in different array objects count as the same. Objects.equals handles the nullable
        // timestamps, treating two nulls as equal.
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
    protected Class<MessageRecipientInfoV12> getClazz() {
        // Supplies the class used to cast obj in areContentTheSame.
        return MessageRecipientInfoV12.class;
    }
    // endregion
}
