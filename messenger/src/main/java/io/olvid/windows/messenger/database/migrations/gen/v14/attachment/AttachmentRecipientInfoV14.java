/*
 * Maps one row of attachment_recipient_info_table, linking an outbound attachment to a message
 * recipient entry. Each row holds the engine message identifier and four optional timestamps. Both
 * links are required foreign keys declared with cascading delete, so the row is deleted when
 * either referenced row is deleted. Timestamps are stored as nullable Long columns and exposed as
 * Optional, and the setters turn Optional.empty() back into NULL. areContentTheSame compares every
 * column once equals has succeeded.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRecipientInfoV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV14.TABLE_NAME)
public class AttachmentRecipientInfoV14 extends AbstractTableGenerated<AttachmentRecipientInfoV14> implements Table {

    public static final String TABLE_NAME = "attachment_recipient_info_table";

    /**
     * The boolean passed to each Column constructor is true only for the four timestamp columns,
     * which are also the only fields here that may hold null.
     */
    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV14, MessageRecipientInfoV14> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV14, OutboundAttachmentV14> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV14, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV14, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV14, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV14, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV14, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_message_recipient_info NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV14 fkMessageRecipientInfo;

    /**
     * References outbound_attachment_table, so only outbound attachments have rows in this table,
     * and deleting one of them cascades to its rows here.
     */
    @DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV14 fkAttachment;

    /**
     * Stored as a BYTE_ARRAY blob and required to be non-null. The array reference is kept as
     * given, so later writes by the caller into that array show up in this entity.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ maps the boxed Long, so a missing timestamp is stored as NULL rather than 0. The
     * sent, delivered and read columns work the same way.
     */
    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;

    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    public AttachmentRecipientInfoV14() {
        super();
    }

    public AttachmentRecipientInfoV14(long genId) {
        super(genId);
    }

    /**
     * Takes the timestamps as nullable Long values, whereas the setters take Optional.
     */
    public AttachmentRecipientInfoV14(long genId,
                                MessageRecipientInfoV14 messageRecipientInfo,
                                OutboundAttachmentV14 attachment,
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

    public Id<MessageRecipientInfoV14> getMessageRecipientInfoId() {
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV14> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this entity's
     * in-memory value.
     */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    /**
     * Wraps the nullable column so callers check for presence instead of null. This class has no
     * setter for the cancel timestamp; it comes from the full constructor or from the loaded row.
     */
    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    /**
     * Optional.empty() clears the column to null, and a null Optional throws NullPointerException
     * at orElse. Example: after setTimestampSent(Optional.of(5L)), getTimestampSent() returns an
     * Optional holding 5.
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

    /**
     * areContentTheSame uses this to cast the compared object.
     */
    @Override
    protected Class<AttachmentRecipientInfoV14> getClazz() {
        return AttachmentRecipientInfoV14.class;
    }

    @Override
    public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    /**
     * The cast runs only after equals has passed. Arrays.equals compares the identifier's bytes,
     * whereas Objects.equals on two arrays would compare only references. Example: two separate
     * arrays {1,2} count as the same content.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        AttachmentRecipientInfoV14 casted = getClazz().cast(obj);
        return Objects.equals(fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
                Objects.equals(fkAttachment, casted.fkAttachment) &&
                Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier) &&
                Objects.equals(timestampCancelled, casted.timestampCancelled) &&
                Objects.equals(timestampSent, casted.timestampSent) &&
                Objects.equals(timestampDelivered, casted.timestampDelivered) &&
                Objects.equals(timestampRead, casted.timestampRead);
    }
}
