/*
 * Maps rows of attachment_recipient_info_table through ORMLite, tracking one outbound attachment
 * as sent under one message-recipient-info row. Each row carries a required engine message
 * identifier, upload progress and speed, an optional upload ETA, and four optional timestamps:
 * cancelled, sent, delivered and read. The boxed fields hold NULL from the database as null, and
 * the getters expose them as Optional. Only the delivered and read timestamps have setters.
 * areContentTheSame compares every field once the inherited equals check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRecipientInfoV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV1.TABLE_NAME)
public class AttachmentRecipientInfoV1 extends AbstractTableGenerated<AttachmentRecipientInfoV1> implements Table {
    public static final String TABLE_NAME = "attachment_recipient_info_table";
    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    /**
     * Following the pattern of these classes, the boolean is false for the NOT NULL references and
     * identifier, and true for the boxed ETA and timestamp columns.
     */
    public static final Column.ForeignColumn<AttachmentRecipientInfoV1, MessageRecipientInfoV1> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV1, OutboundAttachmentV1> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV1, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
    /**
     * The float columns take no nullability flag, matching their primitive fields, which cannot
     * hold null.
     */
    public static final Column.floatColumn<AttachmentRecipientInfoV1> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
    private static final String UPLOAD_SPEED_NAME = "upload_speed";
    public static final Column.floatColumn<AttachmentRecipientInfoV1> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
    private static final String UPLOAD_ETA_NAME = "upload_eta";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV1, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV1, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV1, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV1, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV1, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

    /**
     * Both references are NOT NULL and cascade. Deleting either the message-recipient-info row or
     * the outbound attachment row removes this row.
     */
    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV1 fkMessageRecipientInfo;
    @DatabaseField(columnName = FK_ATTACHMENT_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV1 fkAttachment;
    /**
     * canBeNull = false, so saving with a null identifier fails at the database.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] engineMessageIdentifier;
    /**
     * uploadProgress and uploadSpeed are primitive floats, so they read 0.0 on a freshly
     * constructed object until ORMLite loads the row.
     */
    @DatabaseField(columnName = UPLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadProgress;
    @DatabaseField(columnName = UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float uploadSpeed;
    /**
     * INTEGER_OBJ and LONG_OBJ map to Integer and Long, so a NULL column reads back as null rather
     * than 0. This keeps "not yet known" apart from a real zero value.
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

    /**
     * ORMLite uses this public no-argument constructor to create instances when it reads rows.
     */
    public AttachmentRecipientInfoV1() {
        super();
    }

    public AttachmentRecipientInfoV1(long genId) {
        super(genId);
    }

    public AttachmentRecipientInfoV1(long genId, MessageRecipientInfoV1 fkMessageRecipientInfo, OutboundAttachmentV1 fkAttachment, byte[] engineMessageIdentifier, float uploadProgress, float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(genId);
        this.fkMessageRecipientInfo = fkMessageRecipientInfo;
        this.fkAttachment = fkAttachment;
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
     * Like the other reference getters, this dereferences the field, so it throws
     * NullPointerException if the reference was never set.
     */
    public Id<MessageRecipientInfoV1> getMessageRecipientInfoId() {
        return this.fkMessageRecipientInfo.getItemId();
    }


    public Id<OutboundAttachmentV1> getAttachmentId() {
        return this.fkAttachment.getItemId();
    }


    /**
     * Returns the stored array itself, not a copy, so changes made by a caller also change this
     * entity.
     */
    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }

    public float getUploadProgress() {
        return this.uploadProgress;
    }

    public float getUploadSpeed() {
        return this.uploadSpeed;
    }

    /**
     * A null uploadEta becomes Optional.empty(). The same holds for the timestamp getters below.
     */
    public Optional<Integer> getUploadEta() {
        return Optional.ofNullable(this.uploadEta);
    }

    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(this.timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(this.timestampSent);
    }

    public Optional<Long> getTimestampDelivered() {
        return Optional.ofNullable(this.timestampDelivered);
    }

    /**
     * Optional.empty() clears the timestamp to null, so the column is written as NULL on the next
     * save. Passing a null Optional throws NullPointerException. setTimestampRead works the same
     * way.
     */
    public void setTimestampDelivered(Optional<Long> timestampDelivered) {
        this.timestampDelivered = timestampDelivered.orElse(null);
    }

    public Optional<Long> getTimestampRead() {
        return Optional.ofNullable(this.timestampRead);
    }

    public void setTimestampRead(Optional<Long> timestampRead) {
        this.timestampRead = timestampRead.orElse(null);
    }

    // region Object's override

    @Override
    public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
            return false;
        // This cast succeeds only when equals accepted an instance of this class.
        AttachmentRecipientInfoV1 casted = this.getClazz().cast(o);
        // The byte array is compared by content through Arrays.equals. The floats are compared
        // with ==, so 0.0f and -0.0f count as equal, while a NaN progress or speed never matches,
        // not even another NaN.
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

    // endregion

    // region Table interface

    @Override
    protected Class<AttachmentRecipientInfoV1> getClazz() {
        return AttachmentRecipientInfoV1.class;
    }

    // endregion
}
