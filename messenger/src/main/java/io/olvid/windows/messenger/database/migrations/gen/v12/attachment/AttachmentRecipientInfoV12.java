/*
 * Maps one row that ties a message recipient info row to an outbound attachment row, carrying the
 * engine message identifier bytes and four nullable timestamps: cancelled, sent, delivered and
 * read. Both references are NOT NULL foreign keys with ON DELETE CASCADE, so removing either the
 * recipient info row or the attachment row removes this row. The timestamps are held as nullable
 * Long fields and handed out as Optional. The setters for sent, delivered and read turn an empty
 * Optional back into null. areContentTheSame starts from equals and then compares every column,
 * comparing the identifier by array content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRecipientInfoV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * The attachment infos of the recipients of an attachment
 *
 */
@DatabaseTable(tableName = AttachmentRecipientInfoV12.TABLE_NAME)
public class AttachmentRecipientInfoV12 extends AbstractTableGenerated<AttachmentRecipientInfoV12> implements Table {
    public static final String TABLE_NAME = "attachment_recipient_info_table";

    // region Columns
    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AttachmentRecipientInfoV12, MessageRecipientInfoV12> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AttachmentRecipientInfoV12, OutboundAttachmentV12> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AttachmentRecipientInfoV12, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    /**
     * Only the four timestamp descriptors pass true here, matching the fields that may hold null.
     */
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AttachmentRecipientInfoV12, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AttachmentRecipientInfoV12, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AttachmentRecipientInfoV12, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AttachmentRecipientInfoV12, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);
    // endregion

    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE"
    )
    protected MessageRecipientInfoV12 fkMessageRecipientInfo;

    /**
     * The referenced table name comes from OutboundAttachmentV12.TABLE_NAME, so the definition
     * expands to "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES
     * outbound_attachment_table(gen_id) ON DELETE CASCADE" and tracks whatever value that constant
     * holds.
     */
    @DatabaseField(columnName = FK_ATTACHMENT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL REFERENCES " + OutboundAttachmentV12.TABLE_NAME + "(gen_id) ON DELETE CASCADE"
    )
    protected OutboundAttachmentV12 fkAttachment;

    /**
     * Stored as a byte array column that cannot be null. The getter returns this same array, so a
     * caller who changes its bytes changes this object's value.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * LONG_OBJ keeps the boxed Long, so an absent timestamp is stored as SQL NULL rather than 0;
     * the other three timestamps work the same way.
     */
    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;

    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    // region constructors

    public AttachmentRecipientInfoV12() {
        super();
    }

    public AttachmentRecipientInfoV12(long genId) {
        super(genId);
    }

    /**
     * Stores all arguments as given. Any timestamp may be null, but the two references and the
     * identifier must be non-null for the row to satisfy its NOT NULL constraints.
     */
    public AttachmentRecipientInfoV12(long genId,
                            MessageRecipientInfoV12 messageRecipientInfo,
                            OutboundAttachmentV12 attachment,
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

    public Id<MessageRecipientInfoV12> getMessageRecipientInfoId() {
        // Throws NullPointerException if the recipient info reference is not set; getAttachmentId
        // does the same for the attachment reference.
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV12> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    public Optional<Long> getTimestampCancelled() {
        // Wraps the nullable field and gives Optional.empty() when no cancel time is stored. There
        // is no setter, so this value changes only through the constructor or a read from the
        // database.
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    public void setTimestampSent(Optional<Long> newTimestampSent) {
        // orElse(null) turns Optional.empty() back into a stored null; passing a null Optional
        // throws NullPointerException. The delivered and read setters work the same way.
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

    // endregion


    // region Equals and hashcode


    @Override
    public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false unless equals accepts obj, so the cast below only sees objects that passed
        // that check.
        if (!this.equals(obj))
            return false;

        AttachmentRecipientInfoV12 casted = getClazz().cast(obj);

        // Arrays.equals compares the identifier bytes by content, so two objects holding separate
        // arrays with equal bytes match, whereas Objects.equals on the arrays would compare
        // references. The boxed timestamps use Objects.equals, so two nulls count as equal.
        return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo)
                && Objects.equals(this.fkAttachment, casted.fkAttachment)
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                && Objects.equals(this.timestampCancelled, casted.timestampCancelled)
                && Objects.equals(this.timestampSent, casted.timestampSent)
                && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
                && Objects.equals(this.timestampRead, casted.timestampRead);
    }


    @Override
    protected Class<AttachmentRecipientInfoV12> getClazz() {
        // Gives areContentTheSame the class to cast with.
        return AttachmentRecipientInfoV12.class;
    }

    // endregion
}
