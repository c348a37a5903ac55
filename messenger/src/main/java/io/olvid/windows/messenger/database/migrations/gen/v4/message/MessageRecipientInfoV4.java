/*
 * Maps message_recipient_info_table, with one row per pair of an OutboundMessageV4 and a recipient
 * IdentityRefV4, holding a return-receipt nonce and key, an engine message identifier and three
 * optional timestamps for sent, delivered and read. The two foreign columns form a unique
 * combination, and deleting the outbound message removes its rows by cascade. The references and
 * byte arrays have no setters and are fixed at construction; only the timestamps change
 * afterwards, through Optional setters that store null for empty. It extends
 * AbstractTableGenerated directly, so areContentTheSame compares every column itself instead of
 * delegating to a message superclass.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * <p>A class representing recipient information for an outbound message.</p>
 */
@DatabaseTable(tableName = "message_recipient_info_table")
public class MessageRecipientInfoV4 extends AbstractTableGenerated<MessageRecipientInfoV4> implements Table {
    public static final String TABLE_NAME = "message_recipient_info_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Flag false because the message link is NOT NULL; every recipient row belongs to exactly one
     * outbound message.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV4, OutboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    public static final Column.ForeignColumn<MessageRecipientInfoV4, IdentityRefV4> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<MessageRecipientInfoV4, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<MessageRecipientInfoV4, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<MessageRecipientInfoV4, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<MessageRecipientInfoV4, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<MessageRecipientInfoV4, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<MessageRecipientInfoV4, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


    // region members
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV4 fkMessage;

    /**
     * NOT NULL with no ON DELETE clause, so deleting an identity row still referenced here is left
     * to the database's default action.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV4 fkRecipientRef;

    /**
     * Non-null byte array; the no-arg constructor leaves it null, so only the full constructor or
     * a loaded row yields a savable instance.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ keeps null for a recipient the message has not yet reached that stage for, distinct
     * from a timestamp of 0.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;
    // endregion

    // region constructors and accessors
    public MessageRecipientInfoV4() {}
    /**
     * Sets only the id; the two references stay null, so getMessageId and getRecipientRefId throw
     * until the row is loaded or rebuilt.
     */
    public MessageRecipientInfoV4(long genId) {
        super(genId);
    }

    /**
     * Stores the byte arrays by reference as given, so later changes to the caller's arrays show
     * through this object.
     */
    public MessageRecipientInfoV4(long genId, OutboundMessageV4 message,
                                  IdentityRefV4 recipientRef, byte[] returnReceiptNonce,
                                  byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                  Long timestampSent, Long timestampDelivered, Long timestampRead) {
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
     * Dereferences the NOT NULL link directly and throws NullPointerException on an instance
     * without a message.
     */
    public Id<OutboundMessageV4> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<IdentityRefV4> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this object's value.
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
     * Optional.empty() clears the timestamp to null; a null Optional throws NullPointerException
     * at orElse.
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

    @Override
    public String toString() {
        // Prints only the item id, not the message or recipient it links.
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        // equals is checked before the cast so that unrelated objects return false instead of
        // failing the cast.
        if (!this.equals(obj)) {
            return false;
        }
        var casted = getClazz().cast(obj);
        // Byte arrays use Arrays.equals because array equals compares identity; two different
        // arrays holding the same bytes compare as the same content.
        return Objects.equals(this.fkMessage, casted.fkMessage)
                && Objects.equals(this.fkRecipientRef, casted.fkRecipientRef)
                && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                && Objects.equals(this.timestampSent, casted.timestampSent)
                && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
                && Objects.equals(this.timestampRead, casted.timestampRead);
    }

    /**
     * Returns this class so the generic cast in areContentTheSame yields a MessageRecipientInfoV4
     * with access to its fields.
     */
    @Override
    protected Class<MessageRecipientInfoV4> getClazz() {
        return MessageRecipientInfoV4.class;
    }
}
