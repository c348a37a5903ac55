/*
 * Maps one row of attachment_recipient_info_table in the v2 schema. Each row links one outbound
 * attachment to one message recipient entry and holds that recipient's upload progress, speed and
 * optional ETA, plus optional cancelled, sent, delivered and read timestamps. ORMLite fills the
 * annotated fields through the no-argument constructor when it reads rows, while the full
 * constructor builds a row from values in code. Nullable columns come back as Optional from the
 * getters, and only the delivered and read timestamps can be changed after construction.
 * areContentTheSame first defers to the inherited equals and then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRecipientInfoV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * The annotation reads TABLE_NAME, so the mapped table and the public constant always name the
 * same table.
 */
@DatabaseTable(tableName = AttachmentRecipientInfoV2.TABLE_NAME)
public class AttachmentRecipientInfoV2 extends AbstractTableGenerated<AttachmentRecipientInfoV2> implements Table {

    public static final String TABLE_NAME = "attachment_recipient_info_table";
    
    // region column names

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
    private static final String UPLOAD_SPEED_NAME = "upload_speed";
    private static final String UPLOAD_ETA_NAME = "upload_eta";
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";

    // endregion

    // region columns

    public static final Column.ForeignColumn<AttachmentRecipientInfoV2, MessageRecipientInfoV2> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    public static final Column.ForeignColumn<AttachmentRecipientInfoV2, OutboundAttachmentV2> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    /**
     * The two references and this identifier, which are all declared non-null, pass false; the
     * nullable ETA and timestamp columns below pass true.
     */
    public static final Column.ObjectColumn<AttachmentRecipientInfoV2, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    /**
     * Float columns take no flag because their fields are primitive floats, which hold 0.0f until
     * set or loaded.
     */
    public static final Column.floatColumn<AttachmentRecipientInfoV2> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
    public static final Column.floatColumn<AttachmentRecipientInfoV2> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
    public static final Column.ObjectColumn<AttachmentRecipientInfoV2, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
    public static final Column.ObjectColumn<AttachmentRecipientInfoV2, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    public static final Column.ObjectColumn<AttachmentRecipientInfoV2, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    public static final Column.ObjectColumn<AttachmentRecipientInfoV2, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    public static final Column.ObjectColumn<AttachmentRecipientInfoV2, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    // endregion

    // region fields

    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV2 fkMessageRecipientInfo;

    /**
     * Both references are declared with ON DELETE CASCADE, so deleting the referenced attachment
     * or recipient entry also deletes this row wherever the database enforces foreign keys. This
     * one takes its table from OutboundAttachmentV2.TABLE_NAME, but the recipient table above is
     * written out as a literal string, so renaming that table means editing that string too.
     */
    @DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL REFERENCES " + OutboundAttachmentV2.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV2 fkAttachment;

    /**
     * The identifier is mandatory and stored as raw bytes, and areContentTheSame compares it by
     * content rather than by reference.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    @DatabaseField(columnName = UPLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadProgress;

    @DatabaseField(columnName = UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float uploadSpeed;

    /**
     * Boxed Integer and Long fields map to nullable columns, and a NULL value reaches callers as
     * Optional.empty() from the getters.
     */
    @DatabaseField(columnName = UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
    protected Integer uploadEta;

    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;

    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;

    // endregion

    public AttachmentRecipientInfoV2() {
        // ORMLite needs this no-argument constructor to create an instance before it copies in the
        // values from a result row.
        super();
    }

    public AttachmentRecipientInfoV2(long genId) {
        // Only the id is set, so both references stay null and the id getters below throw until a
        // full row is loaded.
        super(genId);
    }

    /**
     * Stores each argument as given, with no null checks, so the NOT NULL columns are enforced
     * only by the database when the row is written. The byte array is kept by reference, so later
     * changes to the caller's array also show up in this row.
     */
    public AttachmentRecipientInfoV2(long genId, MessageRecipientInfoV2 messageRecipientInfo, OutboundAttachmentV2 attachment, byte[] engineMessageIdentifier, float uploadProgress, float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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

    public Id<MessageRecipientInfoV2> getMessageRecipientInfoId() {
        // Dereferences the foreign object directly, so it throws NullPointerException when no
        // message recipient reference is set.
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV2> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public float getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * Wraps the nullable field, so a NULL column becomes Optional.empty(); the timestamp getters
     * below follow the same pattern.
     */
    public Optional<Integer> getUploadEta() {
        return Optional.ofNullable(uploadEta);
    }

    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    public Optional<Long> getTimestampDelivered() {
        return Optional.ofNullable(timestampDelivered);
    }

    public void setTimestampDelivered(Optional<Long> timestampDelivered) {
        // An empty Optional stores null, which is written as SQL NULL when the row is saved.
        // Passing null instead of an Optional throws NullPointerException at orElse.
        this.timestampDelivered = timestampDelivered.orElse(null);
    }

    public Optional<Long> getTimestampRead() {
        return Optional.ofNullable(timestampRead);
    }

    public void setTimestampRead(Optional<Long> timestampRead) {
        this.timestampRead = timestampRead.orElse(null);
    }

    // region equality methods

    @Override
    public String toString() {
        // Prints only the id, so two objects with the same id but different content print the
        // same; areContentTheSame tells them apart.
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // When the inherited equals rejects obj, no field is compared and the cast below is never
        // reached.
        if (!equals(obj)) {
            return false;
        }

        AttachmentRecipientInfoV2 casted = getClazz().cast(obj);
        // Floats are compared with ==, so a NaN progress or speed never matches, while 0.0f
        // matches -0.0f. Objects.equals treats two nulls as equal and otherwise uses the
        // referenced objects' own equals.
        return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
                Objects.equals(this.fkAttachment, casted.fkAttachment) &&
                Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
                this.uploadProgress == casted.uploadProgress &&
                this.uploadSpeed == casted.uploadSpeed &&
                Objects.equals(this.uploadEta, casted.uploadEta) &&
                Objects.equals(this.timestampCancelled, casted.timestampCancelled) &&
                Objects.equals(this.timestampSent, casted.timestampSent) &&
                Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
                Objects.equals(this.timestampRead, casted.timestampRead);
    }

    @Override
    protected Class<AttachmentRecipientInfoV2> getClazz() {
        // Supplies the concrete class that areContentTheSame uses for its cast.
        return AttachmentRecipientInfoV2.class;
    }

    // endregion

}
