/*
 * Maps one row of message_recipient_info_table to an object through ORMLite. Each row links an
 * outbound message to one recipient identity reference and holds that recipient's return-receipt
 * nonce and key, an engine message identifier, and optional sent, delivered and read timestamps.
 * The public Column constants carry the same column names as the annotated fields, so code that
 * refers to a column through them targets the matching field. The message and recipient keys form
 * a unique combination, so each recipient appears at most once per message, and deleting the
 * outbound message cascades to its rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV10.TABLE_NAME)
public class MessageRecipientInfoV10 extends AbstractTableGenerated<MessageRecipientInfoV10>
        implements Table {

    public static final String TABLE_NAME = "message_recipient_info_table";

    // region Column Names

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The boolean passed to these descriptors is false for the key, nonce and identifier columns
     * and true only for the three timestamp columns, which are the only fields here whose
     * annotations allow null.
     */
    public static final Column.ForeignColumn<MessageRecipientInfoV10, OutboundMessageV10> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    public static final Column.ForeignColumn<MessageRecipientInfoV10, IdentityRefV10> FK_RECIPIENT_REF =
            new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<MessageRecipientInfoV10, byte[]> RETURN_RECEIPT_NONCE =
            new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<MessageRecipientInfoV10, byte[]> RETURN_RECEIPT_KEY =
            new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<MessageRecipientInfoV10, byte[]> ENGINE_MESSAGE_IDENTIFIER =
            new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<MessageRecipientInfoV10, Long> TIMESTAMP_SENT =
            new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<MessageRecipientInfoV10, Long> TIMESTAMP_DELIVERED =
            new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<MessageRecipientInfoV10, Long> TIMESTAMP_READ =
            new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    // endregion

    // region Attributes

    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition =
            "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV10 fkMessage;

    /**
     * Unlike the message key above, this reference declares no ON DELETE action, so deleting the
     * referenced identity row does not cascade to this row.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition =
            "LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV10 fkRecipientRef;

    /**
     * This column and the next two are NOT NULL byte arrays, so every saved row must have the
     * nonce, key and engine identifier set.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ keeps the boxed Long, so a missing timestamp is stored as SQL NULL rather than 0.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;
    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;
    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    // endregion

    // region Constructors

    public MessageRecipientInfoV10() {
    }

    /**
     * Sets only the generated id and leaves every other field null, so getMessageId and
     * getRecipientRefId need an instance built by the full constructor or loaded from the table.
     */
    public MessageRecipientInfoV10(long genId) {
        super(genId);
    }

    /**
     * The arrays are stored by reference without copying, so later changes to the caller's arrays
     * show in this object.
     */
    public MessageRecipientInfoV10(long genId,
                                 OutboundMessageV10 message,
                                 IdentityRefV10 recipientRef,
                                 byte[] returnReceiptNonce,
                                 byte[] returnReceiptKey,
                                 byte[] engineMessageIdentifier,
                                 Long timestampSent,
                                 Long timestampDelivered,
                                 Long timestampRead) {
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

    // region Getters and Setters

    public Id<OutboundMessageV10> getMessageId() {
        // Reads the id from the linked row object; the NOT NULL column means rows loaded from the
        // table always have it set.
        return this.fkMessage.getItemId();
    }

    public Id<IdentityRefV10> getRecipientRefId() {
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

    public Optional<Long> getTimestampSent() {
        // A null column becomes Optional.empty(); for example, a stored value of 1234 comes back
        // as Optional.of(1234L).
        return Optional.ofNullable(this.timestampSent);
    }

    public void setTimestampSent(Optional<Long> timestampSent) {
        // An empty Optional is stored as null, which ORMLite writes as SQL NULL. The argument
        // itself must be an Optional, not null.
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

    // region Utilities

    @Override
    public String toString() {
        // Shows only the item id, not the column contents.
        return String.format("MessageRecipientInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that the inherited equals rejects never count as having the same content.
        if(!this.equals(obj)) {
            return false;
        }

        var casted = this.getClazz().cast(obj);
        // The byte arrays are compared with Arrays.equals because an array's own equals compares
        // identity: two distinct arrays holding {1, 2} count as the same here. Linked rows and
        // timestamps use Objects.equals, which treats two nulls as equal.
        return Objects.equals(this.fkMessage, casted.fkMessage) &&
                Objects.equals(this.fkRecipientRef, casted.fkRecipientRef) &&
                Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce) &&
                Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey) &&
                Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
                Objects.equals(this.timestampSent, casted.timestampSent) &&
                Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
                Objects.equals(this.timestampRead, casted.timestampRead);
    }

    @Override
    protected Class<MessageRecipientInfoV10> getClazz() {
        // Provides the target class for the cast in areContentTheSame.
        return MessageRecipientInfoV10.class;
    }

    // endregion
}
