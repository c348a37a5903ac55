package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/******************************************************************************
 * THIS CLASS IS AUTOMATICALLY GENERATED                                      *
 * DO NOT EDIT BY HAND                                                        *
 ******************************************************************************/
/**
 * Database table for MessageRecipientInfo
 * This table is associated to an OutboundMessage and a recipient (IdentityRef). It contains information about the recipient, and
 * allows to keep track of the message forwarding, and return receipt(s).
 **/
@DatabaseTable(tableName = "message_recipient_info_table")
public class MessageRecipientInfoV15 extends AbstractTableGenerated<MessageRecipientInfoV15> implements Table {
    public final static String TABLE_NAME = "message_recipient_info_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<MessageRecipientInfoV15, OutboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    public static final Column.ForeignColumn<MessageRecipientInfoV15, IdentityRefV15> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<MessageRecipientInfoV15, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<MessageRecipientInfoV15, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<MessageRecipientInfoV15, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<MessageRecipientInfoV15, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<MessageRecipientInfoV15, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<MessageRecipientInfoV15, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV15 fkMessage;
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV15 fkRecipientRef;
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;
    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;
    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    public MessageRecipientInfoV15() {
    }

    public MessageRecipientInfoV15(long genId) {
        super(genId);
    }

    public MessageRecipientInfoV15(long genId, OutboundMessageV15 message, IdentityRefV15 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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

    public Id<OutboundMessageV15> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<IdentityRefV15> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }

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

    // region Common Object Overrides

    @Override
    public String toString() {
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        MessageRecipientInfoV15 casted = getClazz().cast(obj);
        return Objects.equals(this.fkMessage, casted.fkMessage)
            && Objects.equals(this.fkRecipientRef, casted.fkRecipientRef)
            && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce)
            && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey)
            && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
            && Objects.equals(this.timestampSent, casted.timestampSent)
            && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
            && Objects.equals(this.timestampRead, casted.timestampRead);
    }
    // endregion

    // region Persistable and Orm Table Interface

    @Override
    protected Class<MessageRecipientInfoV15> getClazz() {
        return MessageRecipientInfoV15.class;
    }
    // endregion
}
