/*
 * Maps attachment_recipient_info_table in the version-10 schema. Each row links an outbound
 * attachment to a message recipient info row and tracks, for that pair, an engine message
 * identifier and four optional timestamps for cancellation, sending, delivery and reading. The
 * timestamps are nullable Long columns: the getters expose them as Optional, and the setters
 * accept Optional and store null when it is empty. areContentTheSame first requires equals, then
 * compares every stored field, the identifier by byte content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRecipientInfoV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV10.TABLE_NAME)
public class AttachmentRecipientInfoV10 extends AbstractTableGenerated<AttachmentRecipientInfoV10> implements Table {

    public static final String TABLE_NAME = "attachment_recipient_info_table";

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV10, MessageRecipientInfoV10> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);

    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV10, OutboundAttachmentV10> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV10, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV10, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);

    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV10, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV10, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV10, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);




    /**
     * Both foreign keys cascade, so deleting the message recipient info row or the outbound
     * attachment row deletes this row. The keys are indexed but carry no unique constraint, so
     * several rows may share the same pair.
     */
    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_message_recipient_info NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV10 fkMessageRecipientInfo;


    @DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV10 fkAttachment;


    /**
     * This byte array is required. Its getter returns the stored array itself, and
     * areContentTheSame compares it by content with Arrays.equals.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ keeps these four columns nullable, so a missing timestamp is null rather than 0.
     * For example, a row with only timestampSent set returns an empty Optional from
     * getTimestampDelivered and getTimestampRead.
     */
    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;


    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    /**
     * ORMLite needs a no-arg constructor
     */
    public AttachmentRecipientInfoV10() {

    }

    public AttachmentRecipientInfoV10(long genId) {
        super(genId);
    }

    public AttachmentRecipientInfoV10(long genId, MessageRecipientInfoV10 messageRecipientInfo, OutboundAttachmentV10 attachment, byte[] engineMessageIdentifier, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(genId);

        this.fkMessageRecipientInfo = messageRecipientInfo;
        this.fkAttachment = attachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;

    }

    /**
     * Throws NullPointerException while the field is null, as on an object from the no-arg or
     * id-only constructor; the same holds for getAttachmentId.
     */
    public Id<MessageRecipientInfoV10> getMessageRecipientInfoId() {
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV10> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    /**
     * timestampCancelled has no setter, so it is set only through the full constructor or when
     * ORMLite loads the row.
     */
    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    /**
     * An empty Optional clears the timestamp to null. Passing null instead of an Optional throws
     * NullPointerException at orElse; the delivered and read setters behave the same way.
     */
    public void setTimestampSent(Optional<Long> newTimestampSent) {
        this.timestampSent = newTimestampSent.orElse(null);
    }

    public Optional<Long> getTimestampDelivered() {
        return Optional.ofNullable(timestampDelivered);
    }

    public void setTimestampDelivered(Optional<Long> newTimestampDelivered) {
        this.timestampDelivered = newTimestampDelivered.orElse(null);
    }

    public Optional<Long> getTimestampRead() {
        return Optional.ofNullable(timestampRead);
    }

    public void setTimestampRead(Optional<Long> newTimestampRead) {
        this.timestampRead = newTimestampRead.orElse(null);
    }

    @Override
    protected Class<AttachmentRecipientInfoV10> getClazz() {
        return AttachmentRecipientInfoV10.class;
    }

    @Override
    public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }

        AttachmentRecipientInfoV10 otherAttachmentRecipientInfo = getClazz().cast(other);

        // Timestamps are compared null-safely, so null against null matches while null against 0
        // does not.
        return (Objects.equals(this.fkMessageRecipientInfo, otherAttachmentRecipientInfo.fkMessageRecipientInfo))
                && (Objects.equals(this.fkAttachment, otherAttachmentRecipientInfo.fkAttachment))
                && (Arrays.equals(this.engineMessageIdentifier, otherAttachmentRecipientInfo.engineMessageIdentifier))
                && (Objects.equals(this.timestampCancelled, otherAttachmentRecipientInfo.timestampCancelled))
                && (Objects.equals(this.timestampSent, otherAttachmentRecipientInfo.timestampSent))
                && (Objects.equals(this.timestampDelivered, otherAttachmentRecipientInfo.timestampDelivered))
                && (Objects.equals(this.timestampRead, otherAttachmentRecipientInfo.timestampRead));
    }
}
