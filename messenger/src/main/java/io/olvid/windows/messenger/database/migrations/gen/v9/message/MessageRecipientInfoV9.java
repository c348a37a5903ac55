/*
 * Maps one row of the version-9 message_recipient_info_table through ORMLite, linking an outbound
 * message to one recipient identity ref and holding that recipient's return-receipt nonce and key,
 * an engine message identifier, and sent, delivered and read timestamps. Each column has a private
 * name constant that feeds both its @DatabaseField annotation and a public typed Column
 * descriptor. Foreign rows are exposed only as Ids, and the three nullable timestamps pass through
 * Optional in their getters and setters. areContentTheSame compares every stored field, but only
 * once base equality holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV9.TABLE_NAME)
public class MessageRecipientInfoV9 extends AbstractTableGenerated<MessageRecipientInfoV9> implements Table {
    public static final String TABLE_NAME = "message_recipient_info_table";

// region columns

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Describes the owning outbound message. Its column definition below cascades a delete of the
     * referenced outbound_message_table row to this row.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV9, OutboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    /**
     * Together with fk_message this column forms a uniqueCombo, so a message can hold at most one
     * row per recipient ref.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV9, IdentityRefV9> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<MessageRecipientInfoV9, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<MessageRecipientInfoV9, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<MessageRecipientInfoV9, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    /**
     * This flag and those of the other two timestamp columns are true, and every other descriptor
     * here passes false. The true flags fall on the only fields whose annotations let them be
     * null.
     */
    public static final Column.ObjectColumn<MessageRecipientInfoV9, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<MessageRecipientInfoV9, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<MessageRecipientInfoV9, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

// endregion

// region fields

    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV9.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV9 fkMessage;

    /**
     * Unlike fk_message, this reference declares no ON DELETE action, so removing a recipient ref
     * does not remove rows here. NOT NULL means a row cannot exist without one.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV9 fkRecipientRef;

    /**
     * Stored as a blob and declared non-null, as are the key and the engine identifier below, so
     * inserting a row requires all three arrays.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ maps to a boxed Long, so a missing timestamp is stored as SQL NULL rather than
     * zero.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

// endregion

// region constructors

    public MessageRecipientInfoV9() {
    }

    /**
     * Builds an instance that carries only its generated id and leaves every other field null.
     */
    public MessageRecipientInfoV9(
        long genId
    ) {
        super(genId);
    }

    /**
     * Stores each argument as given. The byte arrays are kept by reference, not copied, so later
     * changes the caller makes to them show up in this object.
     */
    public MessageRecipientInfoV9(
        long genId,
        OutboundMessageV9 fkMessage,
        IdentityRefV9 fkRecipientRef,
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

    /**
     * Dereferences fkMessage, so this throws NullPointerException when the message was never set,
     * as after the id-only constructor.
     */
    public Id<OutboundMessageV9> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<IdentityRefV9> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }

    /**
     * Returns the stored array itself, so writing into it changes this row's in-memory value.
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
     * An empty Optional stores null, which the nullable column persists as NULL. Passing a null
     * Optional throws NullPointerException.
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
    protected Class<MessageRecipientInfoV9> getClazz() {
        return MessageRecipientInfoV9.class;
    }

    @Override
    public String toString() {
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Base-class equality is checked first, and only when it holds is other cast to this class
        // and compared field by field.
        if (!this.equals(other)) {
            return false;
        }
        var o = getClazz().cast(other);
        // Byte arrays use Arrays.equals, so two distinct arrays with the same bytes count as
        // equal, where Objects.equals would compare references. Foreign rows and timestamps use
        // Objects.equals, which treats two nulls as equal.
        return Objects.equals(
            this.fkMessage,
            o.fkMessage
        )
            &&
            Objects.equals(
                this.fkRecipientRef,
                o.fkRecipientRef
            )
            &&
            Arrays.equals(
                this.returnReceiptNonce,
                o.returnReceiptNonce
            )
            &&
            Arrays.equals(
                this.returnReceiptKey,
                o.returnReceiptKey
            )
            &&
            Arrays.equals(
                this.engineMessageIdentifier,
                o.engineMessageIdentifier
            )
            &&
            Objects.equals(
                this.timestampSent,
                o.timestampSent
            )
            &&
            Objects.equals(
                this.timestampDelivered,
                o.timestampDelivered
            )
            &&
            Objects.equals(
                this.timestampRead,
                o.timestampRead
            );
    }
}
