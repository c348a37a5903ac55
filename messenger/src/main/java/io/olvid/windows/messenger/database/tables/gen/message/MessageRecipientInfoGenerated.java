/*
 * Maps the per-recipient record of an outbound message for ORMLite. Each row ties an
 * outbound_message_table row to an identity_ref_table row and stores three required byte arrays
 * and three optional timestamps. Every column has a private name constant, a public Column
 * descriptor for building queries, and an annotated field that defines the schema. ALL_FIELDS
 * lists the names after the inherited ones, and references records that AttachmentRecipientInfo
 * rows point at this table. Timestamps are stored as nullable Long and exposed as Optional.
 * areContentTheSame compares every stored column once equals succeeds.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class MessageRecipientInfoGenerated<T extends MessageRecipientInfoGenerated<T>> extends AbstractTableGenerated<T> implements Table {

    public final static String TABLE_NAME = "message_recipient_info_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The second argument is false for the descriptors whose columns are NOT NULL or canBeNull =
     * false. It is true for the three timestamp columns, which accept null.
     */
    public final static Column.ForeignColumn<MessageRecipientInfo, OutboundMessage> FK_MESSAGE
            = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    public final static Column.ForeignColumn<MessageRecipientInfo, IdentityRef> FK_RECIPIENT_REF
            = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public final static Column.ObjectColumn<MessageRecipientInfo, byte[]> RETURN_RECEIPT_NONCE
            = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public final static Column.ObjectColumn<MessageRecipientInfo, byte[]> RETURN_RECEIPT_KEY
            = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public final static Column.ObjectColumn<MessageRecipientInfo, byte[]> ENGINE_MESSAGE_IDENTIFIER
            = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public final static Column.ObjectColumn<MessageRecipientInfo, Long> TIMESTAMP_SENT
            = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public final static Column.ObjectColumn<MessageRecipientInfo, Long> TIMESTAMP_DELIVERED
            = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public final static Column.ObjectColumn<MessageRecipientInfo, Long> TIMESTAMP_READ
            = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    /**
     * The AbstractTableGenerated names come first, then these eight in declaration order, in an
     * unmodifiable copy.
     */
    public final static List<String> ALL_FIELDS = List.copyOf(Stream.concat(AbstractTableGenerated.ALL_FIELDS.stream(), Stream.of(FK_MESSAGE_NAME, FK_RECIPIENT_REF_NAME, RETURN_RECEIPT_NONCE_NAME, RETURN_RECEIPT_KEY_NAME, ENGINE_MESSAGE_IDENTIFIER_NAME, TIMESTAMP_SENT_NAME, TIMESTAMP_DELIVERED_NAME, TIMESTAMP_READ_NAME)).collect(Collectors.toList()));


    /**
     * Together with fk_recipient_ref, uniqueCombo allows at most one row for each pairing of
     * message and recipient, alongside any other uniqueCombo fields. Deleting either referenced
     * row cascades and deletes this row.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessage fkMessage;

    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRef fkRecipientRef;

    /**
     * canBeNull = false makes this a NOT NULL column, so an insert needs a value here. The key and
     * engine identifier below follow the same rule.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ stores the boxed Long, so an unset time is kept as SQL NULL rather than 0. The
     * delivered and read timestamps work the same way.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    /**
     * Filled once in the static block below and frozen by List.copyOf.
     */
    public final static List<TableReference<?, MessageRecipientInfo>> references;

    static {
        List<TableReference<?, MessageRecipientInfo>> refs = new ArrayList<>();
        // For a given AttachmentRecipientInfo, the extractor yields the id of the
        // MessageRecipientInfo it points to. The id is wrapped in Optional.of to fit the
        // extractor's Optional result.
        refs.add(new TableReference<>(AttachmentRecipientInfo.class, AttachmentRecipientInfo.FK_MESSAGE_RECIPIENT_INFO, (x) -> Optional.of(x.getMessageRecipientInfoId())));
        references = List.copyOf(refs);
    }

    public MessageRecipientInfoGenerated() {
        super();
    }

    public MessageRecipientInfoGenerated(long itemId) {
        super(itemId);
    }

    /**
     * The three arrays are stored as the caller's own array objects, not copies. The optional
     * timestamps may be passed as null.
     */
    public MessageRecipientInfoGenerated(long itemId, OutboundMessage fkMessage, IdentityRef fkRecipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(itemId);
        this.fkMessage = fkMessage;
        this.fkRecipientRef = fkRecipientRef;
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    public Id<OutboundMessage> getMessageId() {
        // Returns only the referenced row's id and needs fkMessage to be set, as it always is on
        // rows read from the NOT NULL column.
        return fkMessage.getItemId();
    }

    public Id<IdentityRef> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }

    public byte[] getReturnReceiptNonce() {
        // Returns the stored array itself, so changes to it change this object.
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

    public void setTimestampSent(Optional<Long> value) {
        // Optional.empty() clears the stored time to null, which is saved as SQL NULL. The
        // Optional itself must not be null, because orElse is called on it.
        this.timestampSent = value.orElse(null);
    }

    public Optional<Long> getTimestampDelivered() {
        return Optional.ofNullable(timestampDelivered);
    }

    public void setTimestampDelivered(Optional<Long> value) {
        this.timestampDelivered = value.orElse(null);
    }

    public Optional<Long> getTimestampRead() {
        return Optional.ofNullable(timestampRead);
    }

    public void setTimestampRead(Optional<Long> value) {
        this.timestampRead = value.orElse(null);
    }





    @Override
    public String toString() {
        // Prints only the id, so no nonce, key or identifier appears in the text.
        return String.format("MessageRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // The byte arrays go through Arrays.equals, so arrays with equal contents match even when
        // they are different objects. The foreign objects and timestamps use Objects.equals, which
        // also treats two nulls as equal.
        return Objects.equals(this.fkMessage, casted.fkMessage)
                && Objects.equals(this.fkRecipientRef, casted.fkRecipientRef)
                && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                && Objects.equals(this.timestampSent, casted.timestampSent)
                && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
                && Objects.equals(this.timestampRead, casted.timestampRead);
    }
}
