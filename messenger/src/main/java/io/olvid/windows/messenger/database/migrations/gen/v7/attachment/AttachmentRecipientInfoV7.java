/*
 * Maps one row of attachment_recipient_info_table through ORMLite. Each row ties an outbound
 * attachment to a message recipient-info row and holds an engine message identifier plus four
 * optional timestamps: cancelled, sent, delivered and read. Both foreign keys cascade on delete,
 * so removing either the recipient-info row or the attachment removes this row. The getters expose
 * the timestamps as Optional. Sent, delivered and read have Optional setters, while the cancelled
 * time is set only through the constructor. areContentTheSame compares every stored field once
 * equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.MessageRecipientInfoV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV7.TABLE_NAME)
public class AttachmentRecipientInfoV7 extends AbstractTableGenerated<AttachmentRecipientInfoV7> implements Table {
    public static final String TABLE_NAME = "attachment_recipient_info_table";

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    /**
     * The boolean is false for the two foreign keys and the identifier bytes, which are NOT NULL,
     * and true for the four nullable timestamps.
     */
    public static final Column.ForeignColumn<AttachmentRecipientInfoV7, MessageRecipientInfoV7> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV7, OutboundAttachmentV7> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV7, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV7, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV7, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV7, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV7, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    /**
     * Cascades from message_recipient_info_table, so deleting a recipient-info row deletes every
     * row here that references it.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_RECIPIENT_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL " +
                    "REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV7 fkMessageRecipientInfo;

    /**
     * The key references outbound_attachment_table and is typed OutboundAttachmentV7, so only
     * outbound attachments can be linked. Deleting one deletes the rows that point to it.
     */
    @DatabaseField(
            columnName = FK_ATTACHMENT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL " +
                    "REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV7 fkAttachment;

    /**
     * Must be present, and areContentTheSame compares it by content.
     */
    @DatabaseField(
            columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ maps SQL NULL to a null Long, which is what lets each timestamp stay unset. A
     * primitive long would read back as 0 instead.
     */
    @DatabaseField(
            columnName = TIMESTAMP_CANCELLED_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;

    @DatabaseField(
            columnName = TIMESTAMP_SENT_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(
            columnName = TIMESTAMP_DELIVERED_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(
            columnName = TIMESTAMP_READ_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long timestampRead;


    // region constructors

    public AttachmentRecipientInfoV7() {
    }

    /**
     * Sets only the id and leaves both references null, so getMessageRecipientInfoId and
     * getAttachmentId throw NullPointerException until the fields are set.
     */
    public AttachmentRecipientInfoV7(long genId) {
        super(genId);
    }

    public AttachmentRecipientInfoV7(long genId,
                                     MessageRecipientInfoV7 messageRecipientInfo,
                                     OutboundAttachmentV7 attachment,
                                     byte[] engineMessageIdentifier,
                                     Long timestampCancelled,
                                     Long timestampSent,
                                     Long timestampDelivered,
                                     Long timestampRead) {
        super(genId);
        this.fkMessageRecipientInfo = messageRecipientInfo;
        this.fkAttachment = attachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    // endregion

    // region getters

    public Id<MessageRecipientInfoV7> getMessageRecipientInfoId() {
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV7> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to it also change
     * this object's value.
     */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    /**
     * Optional.empty() means no value is stored in the column; the other timestamp getters follow
     * the same rule.
     */
    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    public Optional<Long> getTimestampDelivered() {
        return Optional.ofNullable(timestampDelivered);
    }

    public Optional<Long> getTimestampRead() {
        return Optional.ofNullable(timestampRead);
    }

    // endregion

    // region setters

    public void setTimestampSent(Optional<Long> timestampSent) {
        // Optional.empty() clears the stored time back to null. Passing a null Optional throws
        // NullPointerException on orElse.
        this.timestampSent = timestampSent.orElse(null);
    }

    public void setTimestampDelivered(Optional<Long> timestampDelivered) {
        this.timestampDelivered = timestampDelivered.orElse(null);
    }

    public void setTimestampRead(Optional<Long> timestampRead) {
        this.timestampRead = timestampRead.orElse(null);
    }

    // endregion

    // region utils

    @Override
    public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        // Reached only after equals returned true; the cast throws ClassCastException if obj is
        // not an AttachmentRecipientInfoV7.
        AttachmentRecipientInfoV7 casted = getClazz().cast(obj);
        // The identifier uses Arrays.equals, so two distinct arrays with the same bytes match. The
        // Long timestamps use Objects.equals, which compares values, so two separate Long objects
        // holding the same number match, and two nulls match.
        return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
                Objects.equals(this.fkAttachment, casted.fkAttachment) &&
                Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
                Objects.equals(this.timestampCancelled, casted.timestampCancelled) &&
                Objects.equals(this.timestampSent, casted.timestampSent) &&
                Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
                Objects.equals(this.timestampRead, casted.timestampRead);
    }

    // endregion

    // region Latest Table<AttachmentRecipientInfo> requirement

    @Override
    protected Class<AttachmentRecipientInfoV7> getClazz() {
        return AttachmentRecipientInfoV7.class;
    }

    // endregion
}
