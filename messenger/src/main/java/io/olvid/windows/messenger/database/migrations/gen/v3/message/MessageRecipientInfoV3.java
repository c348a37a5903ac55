/*
 * Maps message_recipient_info_table, which holds one row per pair of outbound message and
 * recipient identity; uniqueCombo on the two foreign keys enforces that pairing. Each row carries
 * a return-receipt nonce and key and an engine message identifier, all non-null byte arrays, plus
 * three nullable timestamps for sent, delivered and read. Deleting the outbound message cascades
 * to all of its rows. The timestamps use Optional accessors, the byte arrays are returned as the
 * stored array objects, and areContentTheSame compares the arrays by content without calling a
 * superclass comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = MessageRecipientInfoV3.TABLE_NAME)
public class MessageRecipientInfoV3 extends AbstractTableGenerated<MessageRecipientInfoV3> implements Table {
    public static final String TABLE_NAME = "message_recipient_info_table";

    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<MessageRecipientInfoV3, OutboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";

    public static final Column.ForeignColumn<MessageRecipientInfoV3, IdentityRefV3> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

    public static final Column.ObjectColumn<MessageRecipientInfoV3, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

    public static final Column.ObjectColumn<MessageRecipientInfoV3, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

    public static final Column.ObjectColumn<MessageRecipientInfoV3, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";

    public static final Column.ObjectColumn<MessageRecipientInfoV3, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";

    public static final Column.ObjectColumn<MessageRecipientInfoV3, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

    private static final String TIMESTAMP_READ_NAME = "timestamp_read";

    public static final Column.ObjectColumn<MessageRecipientInfoV3, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


    /**
     * ON DELETE CASCADE removes these rows together with their outbound message; because of
     * uniqueCombo, a second insert for the same message and recipient fails.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV3 fkMessage;

    /**
     * NOT NULL with no ON DELETE action, so each row must point at an existing identity_ref row.
     */
    @DatabaseField(columnName = FK_RECIPIENT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_RECIPIENT_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV3 fkRecipientRef;

    /**
     * Non-null in the schema, so the full constructor must be given an array for each of the three
     * byte columns.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ keeps an unset timestamp as null, distinct from 0, and getTimestampSent turns that
     * null into an empty Optional.
     */
    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    public MessageRecipientInfoV3() {
        super();
    }

    public MessageRecipientInfoV3(long genId) {
        super(genId);
    }

    /**
     * Calls super(genId) directly because the base class only takes the id; all message-specific
     * state lives in this class.
     */
    public MessageRecipientInfoV3(long genId, OutboundMessageV3 message, IdentityRefV3 recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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
     * Dereferences fkMessage without a null check, relying on the NOT NULL column; an instance
     * built with the id-only constructor would throw here.
     */
    public Id<OutboundMessageV3> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Id<IdentityRefV3> getRecipientRefId() {
        return this.fkRecipientRef.getItemId();
    }

    /**
     * Returns the field's own array, so a caller that writes into it changes this entity's value.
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
        return Optional.ofNullable(this.timestampSent);
    }

    /**
     * An empty Optional clears the timestamp to null; the same rule holds for the delivered and
     * read setters below.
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
        // A false result from equals short-circuits before the cast, which would otherwise throw
        // for a foreign type.
        if (!this.equals(obj)) return false;
        final MessageRecipientInfoV3 t = getClazz().cast(obj);
        // Arrays.equals compares byte arrays element by element, whereas Objects.equals would
        // compare references; for example, two loads of the same row hold separate arrays with
        // equal bytes and still count as the same here, and two null arrays also match.
        return Objects.equals(fkMessage, t.fkMessage)
                && Objects.equals(fkRecipientRef, t.fkRecipientRef)
                && Arrays.equals(returnReceiptNonce, t.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, t.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, t.engineMessageIdentifier)
                && Objects.equals(timestampSent, t.timestampSent)
                && Objects.equals(timestampDelivered, t.timestampDelivered)
                && Objects.equals(timestampRead, t.timestampRead);
    }

    /**
     * Supplies the concrete type used by the cast in areContentTheSame.
     */
    @Override
    protected Class<MessageRecipientInfoV3> getClazz() {
        return MessageRecipientInfoV3.class;
    }


}
