/*
 * Maps one row of message_recipient_info_table, the per-recipient record of an outbound message,
 * for the v7 database schema. Each row links one OutboundMessageV7 to one IdentityRefV7 recipient
 * and holds three required byte arrays plus three optional timestamps. Public Column constants
 * name each column for queries, while the annotated fields are what the ORMLite layer reads and
 * writes. Getters return foreign keys as Ids and nullable timestamps as Optionals, and
 * areContentTheSame compares every stored field after the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV7.TABLE_NAME)
@SuppressWarnings("CanBeFinal")
public class MessageRecipientInfoV7 extends AbstractTableGenerated<MessageRecipientInfoV7> implements Table {

    // region fields and columns

    public static final String TABLE_NAME = "message_recipient_info_table";


    private static final String FK_MESSAGE_NAME = "fk_message";
    
    /**
     * The second argument is false here and for every other NOT NULL column in this class, and
     * true for the three nullable timestamp columns.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV7, OutboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    
    public static final Column.ForeignColumn<MessageRecipientInfoV7, IdentityRefV7> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    
    public static final Column.ObjectColumn<MessageRecipientInfoV7, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    
    public static final Column.ObjectColumn<MessageRecipientInfoV7, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    
    public static final Column.ObjectColumn<MessageRecipientInfoV7, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    
    public static final Column.ObjectColumn<MessageRecipientInfoV7, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    
    public static final Column.ObjectColumn<MessageRecipientInfoV7, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    
    public static final Column.ObjectColumn<MessageRecipientInfoV7, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    /**
     * uniqueCombo on this field and fkRecipientRef makes the pair unique, so a message has at most
     * one row per recipient; ON DELETE CASCADE removes these rows when their outbound message row
     * is deleted.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV7.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV7 fkMessage;

    /**
     * The SQL has no ON DELETE action, so when foreign keys are enforced an identity_ref_table row
     * cannot be deleted while a row here still references it.
     */
    @DatabaseField(
            columnName = FK_RECIPIENT_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV7 fkRecipientRef;

    /**
     * The three byte-array columns are declared NOT NULL, so a row cannot be saved while any of
     * them is null.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ maps to a boxed Long so the column can hold NULL, which the getters below turn into
     * an empty Optional.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    // endregion
    // region constructors

    public MessageRecipientInfoV7() {
        super();
    }
    
    /**
     * Sets only the generated id and leaves every column field null.
     */
    public MessageRecipientInfoV7(long genId) {
        super(genId);
    }

    /**
     * Stores each argument by reference, so the byte arrays are the caller's own arrays and later
     * changes to them show up in this object.
     */
    public MessageRecipientInfoV7(long genId,
        OutboundMessageV7 fkMessage,
        IdentityRefV7 fkRecipientRef,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Long timestampSent,
        Long timestampDelivered,
        Long timestampRead
    ) {
        super(genId);
        this.fkMessage = fkMessage;
        this.fkRecipientRef = fkRecipientRef;
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    // endregion
    // region getters

    public Id<OutboundMessageV7> getMessageId() {
        // Throws NullPointerException if fkMessage is null, for example on an instance made by one
        // of the shorter constructors.
        return this.fkMessage.getItemId();
    }
    
    public Id<IdentityRefV7> getRecipientRefId() {
        return this.fkRecipientRef.getItemId();
    }

    public byte[] getReturnReceiptNonce() {
        return this.returnReceiptNonce;
    }

    public byte[] getReturnReceiptKey() {
        return this.returnReceiptKey;
    }

    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }

    /**
     * A NULL column value becomes Optional.empty(); any stored value, including 0, is returned
     * wrapped.
     */
    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(this.timestampSent);
    }

    // endregion
    // region setters

    public void setTimestampSent(Optional<Long> timestampSent) {
        // An empty Optional stores null, which is written as NULL; passing a null Optional itself
        // throws NullPointerException.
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

    // endregion
    // region overridden
    
    @Override
    public String toString() {
        // Shows only the generated id, so two rows with different content print the same if their
        // ids match.
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

   // endregion
    // region immutable

    @Override
    public boolean areContentTheSame(Object obj) {
        // Runs the inherited equals first and returns false at once when it fails, so rows that
        // fail that check are never compared field by field.
        if (!this.equals(obj)) {
            return false;
        }
        // getClazz().cast throws ClassCastException if obj passed equals but is not a
        // MessageRecipientInfoV7.
        MessageRecipientInfoV7 casted = getClazz().cast(obj);

        // Byte arrays are compared by content with Arrays.equals, so two distinct arrays both
        // holding {1, 2} count as equal; boxed timestamps go through Objects.equals, so two nulls
        // are equal.
        return Objects.equals(this.fkMessage, casted.fkMessage) &&
            Objects.equals(this.fkRecipientRef, casted.fkRecipientRef) &&
            Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce) &&
            Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey) &&
            Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
            Objects.equals(this.timestampSent, casted.timestampSent) &&
            Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
            Objects.equals(this.timestampRead, casted.timestampRead);
    }

    /**
     * Supplies the concrete class that the cast in areContentTheSame relies on.
     */
    @Override
    protected Class<MessageRecipientInfoV7> getClazz() {
        return MessageRecipientInfoV7.class;
    }

    // endregion
}
