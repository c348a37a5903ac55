/*
 * Maps one row of attachment_recipient_info_table through ORMLite. Each row links one message
 * recipient info row to one outbound attachment and holds that recipient's upload progress, speed
 * and ETA, plus its cancelled, sent, delivered and read timestamps. Each column is declared twice:
 * a private name string used by the @DatabaseField annotation, and a public Column descriptor
 * built from the same string, so queries and the mapped field share one column name. Nullable
 * columns are read and written through Optional, and areContentTheSame compares every stored field
 * once equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRecipientInfoV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * The literal repeats TABLE_NAME, because an annotation needs its own constant; renaming the table
 * means changing both.
 */
@DatabaseTable(tableName = "attachment_recipient_info_table")
public class AttachmentRecipientInfoV4 extends AbstractTableGenerated<AttachmentRecipientInfoV4> implements Table {
    public static final String TABLE_NAME = "attachment_recipient_info_table";

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    /**
     * The second Column argument is false for the foreign keys and the byte array, and true for
     * the Integer and Long columns whose fields may hold null.
     */
    public static final Column.ForeignColumn<AttachmentRecipientInfoV4, MessageRecipientInfoV4> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV4, OutboundAttachmentV4> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV4, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
    public static final Column.floatColumn<AttachmentRecipientInfoV4> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
    private static final String UPLOAD_SPEED_NAME = "upload_speed";
    public static final Column.floatColumn<AttachmentRecipientInfoV4> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
    private static final String UPLOAD_ETA_NAME = "upload_eta";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV4, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV4, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV4, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV4, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV4, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    /**
     * columnDefinition replaces the SQL ORMLite would generate, so NOT NULL, the named constraint
     * and ON DELETE CASCADE come only from this string. Deleting the referenced
     * message_recipient_info_table row removes its rows here.
     */
    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV4 fkMessageRecipientInfo;

    /**
     * Unlike the column above, the referenced table name is taken from
     * OutboundAttachmentV4.TABLE_NAME. Deleting an outbound attachment cascades to its recipient
     * rows.
     */
    @DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL REFERENCES " + OutboundAttachmentV4.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV4 fkAttachment;

    /**
     * Stored as raw bytes and required to be non-null on insert.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * A primitive float, so a row built without a value stores 0 rather than null.
     */
    @DatabaseField(columnName = UPLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadProgress;

    @DatabaseField(columnName = UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float uploadSpeed;

    /**
     * INTEGER_OBJ lets the column hold SQL NULL, which getUploadEta turns into an empty Optional.
     */
    @DatabaseField(columnName = UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
    protected Integer uploadEta;

    /**
     * The four timestamps use LONG_OBJ, so each may be NULL independently and is exposed as an
     * empty Optional.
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
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public AttachmentRecipientInfoV4() {}

    /**
     * Sets only the id and leaves every column field at its default. The foreign references stay
     * null, so the id getters below would throw on such an instance.
     */
    public AttachmentRecipientInfoV4(long genId) {
        super(genId);
    }

    /**
     * Every argument is assigned directly. The byte array is kept by reference, so later changes
     * the caller makes to it show up in this object.
     */
    public AttachmentRecipientInfoV4(long genId, MessageRecipientInfoV4 messageRecipientInfo, OutboundAttachmentV4 attachment, byte[] engineMessageIdentifier, float uploadProgress, float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(genId);
        this.fkMessageRecipientInfo = messageRecipientInfo;
        this.fkAttachment = attachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.uploadProgress = uploadProgress;
        this.uploadSpeed = uploadSpeed;
        this.uploadEta = uploadEta;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    /**
     * Reads the id from the referenced object, which must be non-null. A foreign field that
     * ORMLite loads without auto-refresh still carries its id, which is all this needs.
     */
    public Id<MessageRecipientInfoV4> getMessageRecipientInfoId() {
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV4> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public float getUploadSpeed() {
        return uploadSpeed;
    }

    public Optional<Integer> getUploadEta() {
        return Optional.ofNullable(uploadEta);
    }

    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    /**
     * An empty Optional clears the column to NULL. Passing null instead of an Optional throws
     * NullPointerException at orElse.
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

    @Override
    public String toString() {
        // Prints only the id, so two rows with different content can print the same text.
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast is reached only after equals succeeded. If obj is not of this class,
        // getClazz().cast throws ClassCastException.
        AttachmentRecipientInfoV4 casted = getClazz().cast(obj);
        // The byte arrays are compared by content through Arrays.equals. The floats use ==, so NaN
        // never matches and 0.0 matches -0.0.
        return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo)
                && Objects.equals(this.fkAttachment, casted.fkAttachment)
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                && this.uploadProgress == casted.uploadProgress
                && this.uploadSpeed == casted.uploadSpeed
                && Objects.equals(this.uploadEta, casted.uploadEta)
                && Objects.equals(this.timestampCancelled, casted.timestampCancelled)
                && Objects.equals(this.timestampSent, casted.timestampSent)
                && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
                && Objects.equals(this.timestampRead, casted.timestampRead);
    }

    /**
     * Supplies the concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<AttachmentRecipientInfoV4> getClazz() {
        return AttachmentRecipientInfoV4.class;
    }
}
