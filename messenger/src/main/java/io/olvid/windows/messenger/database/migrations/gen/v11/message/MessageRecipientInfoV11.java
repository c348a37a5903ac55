/*
 * Maps one row per outbound message and recipient identity for ORMLite. Each row holds a
 * return-receipt nonce and key, an engine message identifier, and optional sent, delivered and
 * read timestamps. The message and recipient keys are both uniqueCombo columns, so a recipient
 * appears at most once per message, and deleting the outbound message cascades to its rows. The
 * timestamps are nullable Long columns exposed through Optional getters and setters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV11.TABLE_NAME)
public class MessageRecipientInfoV11 extends AbstractTableGenerated<MessageRecipientInfoV11> implements Table {

    // region Table name
    public final static String TABLE_NAME = "message_recipient_info_table";
    // endregion

    // region Foreign keys
    private final static String FK_MESSAGE_NAME = "fk_" + "message";
    /**
     * Flag is false, as for every NOT NULL column here.
     */
    public final static Column.ForeignColumn<MessageRecipientInfoV11, OutboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private final static String FK_RECIPIENT_REF_NAME = "fk_" + "recipient_ref";
    /**
     * Same pattern for the recipient identity key, also required.
     */
    public final static Column.ForeignColumn<MessageRecipientInfoV11, IdentityRefV11> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
    // endregion

    // region Fields
    private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /**
     * The three byte-array descriptors use false, matching their canBeNull = false fields.
     */
    public final static Column.ObjectColumn<MessageRecipientInfoV11, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public final static Column.ObjectColumn<MessageRecipientInfoV11, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public final static Column.ObjectColumn<MessageRecipientInfoV11, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
    /**
     * The three timestamp descriptors use true, matching their nullable LONG_OBJ fields.
     */
    public final static Column.ObjectColumn<MessageRecipientInfoV11, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public final static Column.ObjectColumn<MessageRecipientInfoV11, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private final static String TIMESTAMP_READ_NAME = "timestamp_read";
    public final static Column.ObjectColumn<MessageRecipientInfoV11, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);
    /**
     * ON DELETE CASCADE removes these rows when their outbound message row is deleted, provided
     * SQLite foreign key enforcement is on.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV11.TABLE_NAME + "(" + genIdName + ") ON DELETE CASCADE")
    protected OutboundMessageV11 fkMessage;
    /**
     * Required and without an ON DELETE action; together with fkMessage it forms the unique pair.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES " + IdentityRefV11.TABLE_NAME + "(" + genIdName + ")")
    protected IdentityRefV11 fkRecipientRef;
    /**
     * The nonce, key and identifier columns are all required BLOBs.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    /**
     * NULL means no recorded time and becomes an empty Optional in the getter.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;
    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;
    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    // endregion

    public MessageRecipientInfoV11() {
        // ormlite needs a no-arg constructor
    }

    public MessageRecipientInfoV11(long genId) {
        super(genId);
    }

    // region constructor
    public MessageRecipientInfoV11(long genId, OutboundMessageV11 message, IdentityRefV11 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        // Arrays are assigned as given, so the caller and this object share them.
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

    // region getters
    public Id<OutboundMessageV11> getMessageId() {
        // Dereferences fkMessage directly, so a message must be set; the same holds for the
        // recipient below.
        return this.fkMessage.getItemId();
    }
    public Id<IdentityRefV11> getRecipientRefId() {
        return this.fkRecipientRef.getItemId();
    }
    /**
     * Returns the stored array itself, so writes to it change this row's value.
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

    public void setTimestampSent(Optional<Long> timestampSent) {
        // An empty Optional clears the column to NULL. Passing null instead of an Optional throws
        // NullPointerException when orElse is called.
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

    // region string representation
    public String toString() {
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }
    // endregion

    // region equality, hashCode and comparison

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        var casted = getClazz().cast(obj);
        // Arrays.equals compares the byte arrays element by element, so separate arrays with the
        // same bytes count as equal, as do two nulls.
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

    @Override
    protected Class<MessageRecipientInfoV11> getClazz() {
        // Gives areContentTheSame the concrete class it casts to.
        return MessageRecipientInfoV11.class;
    }
}
