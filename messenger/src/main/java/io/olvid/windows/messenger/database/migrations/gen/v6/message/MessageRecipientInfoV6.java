/*
 * Maps one row of message_recipient_info_table through ORMLite: one row for each pair of outbound
 * message and recipient identity ref, with the uniqueCombo flag on both foreign keys keeping that
 * pair unique. Each row carries three non-null byte arrays (return-receipt nonce, return-receipt
 * key, engine message identifier) and three nullable timestamps for sent, delivered and read. The
 * static Column descriptors repeat the column names so queries can name columns with a type; their
 * boolean argument is true exactly for the columns the annotated fields allow to be null. Getters
 * return foreign rows as Ids and nullable timestamps as Optional values, and areContentTheSame
 * compares every stored field once the rows already count as equal.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "message_recipient_info_table")
public class MessageRecipientInfoV6 extends AbstractTableGenerated<MessageRecipientInfoV6> implements Table {
    /**
     * Must stay identical to the tableName in the annotation above; other tables refer to this
     * constant in their SQL foreign-key definitions.
     */
    public static final String TABLE_NAME = "message_recipient_info_table";


    // region fields names

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Private column-name constants feed both the annotations and the public Column descriptors,
     * so each name is spelled once.
     */
    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";

    // endregion


    // region column id

    public static final Column.ForeignColumn<MessageRecipientInfoV6, OutboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    public static final Column.ForeignColumn<MessageRecipientInfoV6, IdentityRefV6> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
    public static final Column.ObjectColumn<MessageRecipientInfoV6, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    public static final Column.ObjectColumn<MessageRecipientInfoV6, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    public static final Column.ObjectColumn<MessageRecipientInfoV6, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    public static final Column.ObjectColumn<MessageRecipientInfoV6, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    public static final Column.ObjectColumn<MessageRecipientInfoV6, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    public static final Column.ObjectColumn<MessageRecipientInfoV6, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    // endregion


    // region fields

    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV6.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV6 fkMessage;

    /**
     * Unlike fk_message, this constraint has no ON DELETE clause, so the database's default action
     * applies when the referenced identity_ref_table row is deleted, rather than a cascade.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV6 fkRecipientRef;

    /**
     * The receipt nonce, receipt key and engine identifier are declared NOT NULL, so all three
     * must be set before the row is written.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ maps the column to a boxed Long, so a missing timestamp is stored as SQL NULL
     * rather than 0.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    // endregion


    // region constructors

    public MessageRecipientInfoV6() {
        super();
    }

    public MessageRecipientInfoV6(long genId) {
        super(genId);
    }

    /**
     * Stores the given arrays as they are, without copying them, so the caller should not change
     * them afterwards.
     */
    public MessageRecipientInfoV6(long genId, OutboundMessageV6 message, IdentityRefV6 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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


    // region getters / setters

    public Id<OutboundMessageV6> getMessageId() {
        // Dereferences fkMessage directly, so it throws NullPointerException when the field is
        // null, for example after the no-arg or id-only constructor.
        return fkMessage.getItemId();
    }

    public Id<IdentityRefV6> getRecipientRefId() {
        return fkRecipientRef.getItemId();
    }

    public byte[] getReturnReceiptNonce() {
        // Returns the stored array itself, so changes the caller makes to it also change this
        // entity's field.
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
        // Optional.empty() clears the column to null; passing a null Optional throws
        // NullPointerException at orElse.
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


    // region overrides

    @Override
    public String toString() {
        // Prints only the row id; none of the receipt material appears in the text.
        return String.format("MessageRecipientInfo[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is only compared for rows that equals already matches, so two different rows
        // with the same field values still return false.
        if (!equals(obj)) {
            return false;
        }

        // The cast assumes equals only returns true for instances of this class; any other type
        // would throw ClassCastException here.
        MessageRecipientInfoV6 casted = getClazz().cast(obj);

        // The byte arrays go through Arrays.equals, because Objects.equals on arrays only compares
        // references; two separately loaded copies of the same nonce would otherwise differ.
        return Objects.equals(fkMessage, casted.fkMessage)
                && Objects.equals(fkRecipientRef, casted.fkRecipientRef)
                && Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
                && Objects.equals(timestampSent, casted.timestampSent)
                && Objects.equals(timestampDelivered, casted.timestampDelivered)
                && Objects.equals(timestampRead, casted.timestampRead);
    }

    @Override
    protected Class<MessageRecipientInfoV6> getClazz() {
        // Gives the class token that areContentTheSame uses for its cast.
        return MessageRecipientInfoV6.class;
    }

    // endregion
}
