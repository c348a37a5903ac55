/*
 * Maps rows of outbound_attachment_table through ORMLite. Each row is an attachment tied to an
 * outbound message, with its own send status and columns for upload progress, speed and an
 * optional ETA. Unlike the inbound and owned attachment classes, it extends AbstractAttachmentV6
 * directly and declares its own Status enum and status column. Each stored field has a name
 * constant shared by its annotation and a typed Column handle. areContentTheSame compares the
 * inherited content first, then each field declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OutboundMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = OutboundAttachmentV6.TABLE_NAME)
public class OutboundAttachmentV6 extends AbstractAttachmentV6<OutboundAttachmentV6> implements Table {
    public static final String TABLE_NAME = "outbound_attachment_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV6, OutboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String STATUS_NAME = "status";
    /**
     * Flag false, matching the canBeNull = false status field. MAX_UPLOAD_ETA below uses true for
     * its nullable wrapper.
     */
    public static final Column.ObjectColumn<OutboundAttachmentV6, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
    public static final Column.floatColumn<OutboundAttachmentV6> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
    private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
    public static final Column.floatColumn<OutboundAttachmentV6> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
    private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
    public static final Column.ObjectColumn<OutboundAttachmentV6, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

    /**
     * Cascading NOT NULL reference to outbound_message_table(gen_id). AttachmentRecipientInfoV6
     * rows in turn declare a cascade from this table, so deleting a message is declared to remove
     * its attachments and their recipient info rows too.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV6 fkMessage;

    /**
     * ENUM_NAME stores the constant's name as text, and null is refused. Renaming a constant
     * therefore stops existing rows from reading back, while reordering constants leaves stored
     * values unchanged.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @DatabaseField(columnName = UPLOAD_AVERAGE_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadAverageProgress;

    @DatabaseField(columnName = TOTAL_UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float totalUploadSpeed;

    /**
     * Nullable wrapper, so a missing value stays SQL NULL and is returned as Optional.empty().
     */
    @DatabaseField(columnName = MAX_UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
    protected Integer maxUploadEta;

    /**
     * Constants are persisted by name, so the grouping and order here do not affect stored values.
     */
    public enum Status implements IComparable<Status> {
        CANCELLED,
        FAILED,
        NO_CONTACT_RECIPIENTS,

        COPYING,
        DRAFT_READY,

        UNPROCESSED,

        UPLOADING,
        SENT,
        DELIVERED,
        READ,
    }

    // region Constructor

    public OutboundAttachmentV6() {
    }

    /**
     * Sets only the id. fkMessage stays null, and getMessageId would throw NullPointerException.
     */
    public OutboundAttachmentV6(long genId) {
        super(genId);
    }

    public OutboundAttachmentV6(long genId, FyleV6 fyle, OwnedIdentityV6 ownedIdentity, DiscussionV6 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV6 message, Status status, float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
        // The shared attachment fields go to AbstractAttachmentV6. The message, status and upload
        // figures are kept here.
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
        this.uploadAverageProgress = uploadAverageProgress;
        this.totalUploadSpeed = totalUploadSpeed;
        this.maxUploadEta = maxUploadEta;
    }

    // endregion
    // region getters

    public Id<OutboundMessageV6> getMessageId() {
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * status is the only field in this class with a setter. The upload figures are set only
     * through the full constructor here.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public float getUploadAverageProgress() {
        return uploadAverageProgress;
    }

    public float getTotalUploadSpeed() {
        return totalUploadSpeed;
    }

    public Optional<Integer> getMaxUploadEta() {
        return Optional.ofNullable(maxUploadEta);
    }

    // endregion
    // region System

    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        OutboundAttachmentV6 casted = getClazz().cast(obj);

        // Status constants compare by identity with ==. The floats also use ==, so 0.0f and -0.0f
        // count as equal. The nullable ETA goes through Objects.equals, so two nulls match.
        return  super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage)
                && this.status == casted.status
                && this.uploadAverageProgress == casted.uploadAverageProgress
                && this.totalUploadSpeed == casted.totalUploadSpeed
                && Objects.equals(this.maxUploadEta, casted.maxUploadEta);
    }

    @Override
    protected Class<OutboundAttachmentV6> getClazz() {
        return OutboundAttachmentV6.class;
    }

    // endregion
}
