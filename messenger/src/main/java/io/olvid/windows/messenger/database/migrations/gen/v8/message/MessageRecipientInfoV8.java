/*
 * Maps one row of message_recipient_info_table through ORMLite. Each row pairs an outbound message
 * with one recipient identity and holds a return receipt nonce and key, an engine message
 * identifier and three optional timestamps. The static Column descriptors give typed column
 * handles for queries, while the annotated fields carry the SQL constraints. The nullable
 * timestamps are read and written as Optional, and areContentTheSame compares every stored field
 * once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV8.TABLE_NAME)
public class MessageRecipientInfoV8 extends AbstractTableGenerated<MessageRecipientInfoV8> implements Table {
    public static final String TABLE_NAME = "message_recipient_info_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The boolean passed to each descriptor is true exactly for the three timestamp columns, the
     * only fields here that may hold null.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV8,OutboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    public static final Column.ForeignColumn<MessageRecipientInfoV8,IdentityRefV8> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME,false);
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<MessageRecipientInfoV8,byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME,false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<MessageRecipientInfoV8,byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME,false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<MessageRecipientInfoV8,byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<MessageRecipientInfoV8,Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME,true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<MessageRecipientInfoV8,Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME,true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<MessageRecipientInfoV8,Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME,true);
    

    /**
     * Together with fkRecipientRef this forms a unique combination, so a given (message,
     * recipient) pair can appear at most once; deleting the outbound message cascades to its
     * recipient rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV8 fkMessage;

    /**
     * This reference has no ON DELETE action, so while foreign keys are enforced an identity ref
     * still used by a row here cannot be deleted.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV8 fkRecipientRef;

    /**
     * The three byte array columns are declared non-null, so inserting a row with any of them
     * unset fails.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ and the boxed Long let the column hold null, which the getters turn into an empty
     * Optional.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public MessageRecipientInfoV8() {

    }

    /**
     * Only the id is set; every other field stays null, so getMessageId and getRecipientRefId
     * would throw on such an instance.
     */
    public MessageRecipientInfoV8(long gen_id) {
        super(gen_id);
    }

    /**
     * The arrays are stored by reference, so later changes to the caller's arrays also change this
     * object.
     */
    public MessageRecipientInfoV8(long gen_id, OutboundMessageV8 fkMessage, IdentityRefV8 fkRecipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(gen_id);
        this.fkMessage = fkMessage;
        this.fkRecipientRef = fkRecipientRef;
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    
    /**
     * Throws NullPointerException when fkMessage is null.
     */
    public Id<OutboundMessageV8> getMessageId() {
        return fkMessage.getItemId();
    }
    

    
    public Id<IdentityRefV8> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }
    

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getReturnReceiptNonce() {
        return this.returnReceiptNonce;
    }

    public byte[] getReturnReceiptKey() {
        return this.returnReceiptKey;
    }

    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(this.timestampSent);
    }

    /**
     * Passing Optional.empty() clears the column to null; passing a null Optional throws
     * NullPointerException.
     */
    public void setTimestampSent(Optional<Long> timestampSent) {
        this.timestampSent = timestampSent.orElse(null);
    }

    public Optional<Long> getTimestampDelivered() {
        return Optional.ofNullable(this.timestampDelivered);
    }

    public void setTimestampDelivered(Optional<Long> timestampDelivered) {
        this.timestampDelivered = timestampDelivered.orElse(null);
    }

    public Optional<Long> getTimestampRead() {
        return Optional.ofNullable(this.timestampRead);
    }

    public void setTimestampRead(Optional<Long> timestampRead) {
        this.timestampRead = timestampRead.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false unless equals already matches, so the field comparison only runs on an
        // object that equals accepts.
        if (!equals(obj)) {
            return false;
        }
        MessageRecipientInfoV8 casted = getClazz().cast(obj);
        // Byte arrays are compared by content with Arrays.equals; references and boxed timestamps
        // are compared with Objects.equals, so two nulls count as equal.
        return Objects.equals(fkMessage, casted.fkMessage)
                &&Objects.equals(fkRecipientRef, casted.fkRecipientRef)
                && Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
                && Objects.equals(timestampSent, casted.timestampSent)
                && Objects.equals(timestampDelivered, casted.timestampDelivered)
                && Objects.equals(timestampRead, casted.timestampRead)
         ;
    }


    @Override
    protected Class<MessageRecipientInfoV8> getClazz() {
        return MessageRecipientInfoV8.class;
    }
}
