/*
 * Maps one ORMLite row per attachment of an outbound message. It extends AbstractAttachmentV1
 * directly rather than the received-attachment base, so it carries its own send Status and upload
 * figures instead of download fields. The full constructor passes the shared fields up before
 * setting the message link, status and upload values. Each public Column constant pairs a stored
 * column name with its value type. areContentTheSame compares every field this class adds after
 * the inherited ones match.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OutboundMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = OutboundAttachmentV1.TABLE_NAME)
public class OutboundAttachmentV1 extends AbstractAttachmentV1<OutboundAttachmentV1> implements Table {
    public static final String TABLE_NAME = "outbound_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV1, OutboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundAttachmentV1, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
    public static final Column.floatColumn<OutboundAttachmentV1> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
    private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
    public static final Column.floatColumn<OutboundAttachmentV1> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
    private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
    public static final Column.ObjectColumn<OutboundAttachmentV1, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);


    /**
     * Stored by constant name (ENUM_NAME), so reordering constants leaves existing rows readable,
     * but renaming one stops stored values from matching it.
     */
    public enum Status implements IComparable<Status> {
        CANCELLED,
        FAILED,
        NO_CONTACT_RECIPIENTS,
        COPYING,
        DRAFT_READY,
        UNPROCESSED,
        UPLOADING,
        UPLOADED,
        SENT,
        DELIVERED,
        READ,
    }


    /**
     * Each row requires a message, and the column definition asks the database to remove
     * attachment rows when their message row is deleted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV1 fkMessage;
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    @DatabaseField(columnName = UPLOAD_AVERAGE_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadAverageProgress;
    @DatabaseField(columnName = TOTAL_UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float totalUploadSpeed;
    /**
     * Nullable, unlike the two float columns, so a missing estimate stays distinct from a stored
     * value of zero.
     */
    @DatabaseField(columnName = MAX_UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
    protected Integer maxUploadEta;

    @SuppressWarnings("unused")
    public OutboundAttachmentV1() {
    }

    public OutboundAttachmentV1(long genId) {
        super(genId);
    }

    public OutboundAttachmentV1(long genId, FyleV1 fyle, OwnedIdentityV1 ownedIdentity, DiscussionV1 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV1 message, Status status, float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
        this.uploadAverageProgress = uploadAverageProgress;
        this.totalUploadSpeed = totalUploadSpeed;
        this.maxUploadEta = maxUploadEta;
    }

    public Id<OutboundMessageV1> getMessageId() {
        // Throws NullPointerException while fkMessage is null, as after the genId-only or
        // no-argument constructor until the field is set.
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public float getUploadAverageProgress() {
        return this.uploadAverageProgress;
    }

    public float getTotalUploadSpeed() {
        return this.totalUploadSpeed;
    }

    /**
     * Returns Optional.empty() when no estimate is stored, so callers need no null check.
     */
    public Optional<Integer> getMaxUploadEta() {
        return Optional.ofNullable(this.maxUploadEta);
    }


    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", this.getItemId());
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean areContentTheSame(Object obj) {
        // The cast below throws for an object of another class, so equals has to accept obj first.
        if (!this.equals(obj))
            return false;

        OutboundAttachmentV1 casted = getClazz().cast(obj);
        // Floats are compared with ==, so a NaN progress on both sides counts as different, while
        // 0.0f and -0.0f match. maxUploadEta goes through Objects.equals because == on two boxed
        // Integers holding 1000 can compare two separate objects and return false.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage)
                && this.status == casted.status
                && this.uploadAverageProgress == casted.uploadAverageProgress
                && this.totalUploadSpeed == casted.totalUploadSpeed
                && Objects.equals(this.maxUploadEta, casted.maxUploadEta);
    }

    @Override
    protected Class<OutboundAttachmentV1> getClazz() {
        return OutboundAttachmentV1.class;
    }
}
