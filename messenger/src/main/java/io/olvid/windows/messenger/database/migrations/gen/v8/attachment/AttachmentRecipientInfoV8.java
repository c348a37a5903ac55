/*
 * Maps rows of attachment_recipient_info_table, each linking a message-recipient-info row to an
 * outbound attachment. Each row records the engine message identifier bytes plus four optional
 * timestamps: cancelled, sent, delivered and read. Deleting either referenced row cascades to
 * these rows. The timestamps are nullable Long columns exposed as Optional, and every timestamp
 * except the cancelled one has a setter that maps an empty Optional back to null.
 * areContentTheSame requires the inherited equals to pass, then compares every column, comparing
 * the identifier by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRecipientInfoV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "attachment_recipient_info_table")
public class AttachmentRecipientInfoV8 extends AbstractTableGenerated<AttachmentRecipientInfoV8> implements Table {

    public static final String TABLE_NAME = "attachment_recipient_info_table";

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV8, MessageRecipientInfoV8> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV8, OutboundAttachmentV8> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV8, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    /**
     * Only the four timestamp descriptors pass true, and these are the only nullable columns in
     * this table.
     */
    public static final Column.ObjectColumn<AttachmentRecipientInfoV8, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV8, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV8, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV8, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    /**
     * Both foreign keys are indexed and cascade, so removing either a message recipient info row
     * or an outbound attachment row deletes the matching rows here. There is no UNIQUE constraint,
     * so several rows may share the same reference.
     */
    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_message_recipient_info NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE", columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, index = true, foreign = true)
    protected MessageRecipientInfoV8 fkMessageRecipientInfo;

    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE", columnName = FK_ATTACHMENT_NAME, index = true, foreign = true)
    protected OutboundAttachmentV8 fkAttachment;

    /**
     * A required byte array stored directly with BYTE_ARRAY, not as a foreign reference.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ maps SQL NULL to a null Long, which the getters turn into an empty Optional; for
     * example, a row with timestamp_sent NULL gives getTimestampSent().isPresent() == false.
     */
    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;

    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    public AttachmentRecipientInfoV8() {}

    public AttachmentRecipientInfoV8(long genId) {
        super(genId);
    }

    /**
     * This constructor takes nullable Long values directly, whereas the setters take Optional, so
     * pass null here, not Optional.empty(), for an absent timestamp.
     */
    public AttachmentRecipientInfoV8(long genId, MessageRecipientInfoV8 fkMessageRecipientInfo, OutboundAttachmentV8 fkAttachment, byte[] engineMessageIdentifier, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(genId);
        this.fkMessageRecipientInfo = fkMessageRecipientInfo;
        this.fkAttachment = fkAttachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    public Id<MessageRecipientInfoV8> getMessageRecipientInfoId() {
        return fkMessageRecipientInfo.getItemId();
    }

    /**
     * Dereferences fkAttachment, so it throws NullPointerException on an instance built without
     * that reference; getMessageRecipientInfoId behaves the same way with fkMessageRecipientInfo.
     */
    public Id<OutboundAttachmentV8> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to it reach this
     * object.
     */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    /**
     * There is no setter for the cancelled timestamp; it gets a value only through the full
     * constructor or when ORMLite fills the field from a row it reads.
     */
    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    /**
     * Optional.empty() sets the field to null, and a null Optional throws NullPointerException
     * from orElse; for example, setTimestampSent(Optional.of(t)) makes getTimestampSent() return
     * an Optional holding t. The delivered and read setters follow the same rule.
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

    @Override public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        AttachmentRecipientInfoV8 o = getClazz().cast(other);
        // The timestamps are compared through Objects.equals, so two nulls match and a null never
        // matches a set value. The identifier uses Arrays.equals, so equal bytes held in different
        // arrays still match.
        return Objects.equals(this.fkMessageRecipientInfo, o.fkMessageRecipientInfo) &&
                Objects.equals(this.fkAttachment, o.fkAttachment) &&
                Arrays.equals(this.engineMessageIdentifier, o.engineMessageIdentifier) &&
                Objects.equals(this.timestampCancelled, o.timestampCancelled) &&
                Objects.equals(this.timestampSent, o.timestampSent) &&
                Objects.equals(this.timestampDelivered, o.timestampDelivered) &&
                Objects.equals(this.timestampRead, o.timestampRead);
    }

    @Override protected Class<AttachmentRecipientInfoV8> getClazz() { return AttachmentRecipientInfoV8.class; }

}
