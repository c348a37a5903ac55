/*
 * Maps one row of outbound_attachment_table through ORMLite. It holds the link to an outbound
 * message, an upload status and aggregate upload figures: average progress, total speed and
 * maximum ETA. AttachmentRecipientInfoV4 rows reference this table through
 * OutboundAttachmentV4.TABLE_NAME and are deleted with it by cascade. Inherited columns come from
 * AbstractAttachmentV4, and areContentTheSame chains to that class before comparing the fields
 * declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OutboundMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "outbound_attachment_table")
public class OutboundAttachmentV4 extends AbstractAttachmentV4<OutboundAttachmentV4> implements Table {
    /**
     * Status constants are persisted by name through ENUM_NAME. Renaming a constant leaves
     * existing rows holding text that no longer matches any value, while reordering them does not
     * change what is stored.
     */
    public static enum Status implements IComparable<Status> {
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

    public static final String TABLE_NAME = "outbound_attachment_table";

    /**
     * This holds the same column name as the inbound and owned tables. That is safe because each
     * class maps a different table.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV4, OutboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String STATUS_NAME = "status";
    /**
     * Marked non-nullable, matching canBeNull = false on the status field.
     */
    public static final Column.ObjectColumn<OutboundAttachmentV4, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
    public static final Column.floatColumn<OutboundAttachmentV4> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);

    private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
    public static final Column.floatColumn<OutboundAttachmentV4> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);

    private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
    public static final Column.ObjectColumn<OutboundAttachmentV4, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

    /**
     * Cascades deletes from outbound_message_table, so removing a message removes its outbound
     * attachments and, through them, their recipient info rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV4 fkMessage;

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Both floats are primitives and default to 0 when not supplied.
     */
    @DatabaseField(columnName = UPLOAD_AVERAGE_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadAverageProgress;

    @DatabaseField(columnName = TOTAL_UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float totalUploadSpeed;

    /**
     * A nullable Integer, so an unknown maximum ETA is stored as NULL and read back as an empty
     * Optional.
     */
    @DatabaseField(columnName = MAX_UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
    protected Integer maxUploadEta;

    public OutboundAttachmentV4() {}

    public OutboundAttachmentV4(long genId) {
        super(genId);
    }

    /**
     * The first ten arguments go to AbstractAttachmentV4. Unlike the received attachments, there
     * is no download progress or engine identifier here.
     */
    public OutboundAttachmentV4(long genId, FyleV4 fyle, OwnedIdentityV4 ownedIdentity, DiscussionV4 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV4 message, Status status, float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
        this.uploadAverageProgress = uploadAverageProgress;
        this.totalUploadSpeed = totalUploadSpeed;
        this.maxUploadEta = maxUploadEta;
    }

    /**
     * Requires fkMessage to be set; an instance built by the id-only constructor throws
     * NullPointerException here.
     */
    public Id<OutboundMessageV4> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Changes only the in-memory value; the row keeps its old status until the object is written
     * back.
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

    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundAttachmentV4 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage)
                && this.status == casted.status
                && this.uploadAverageProgress == casted.uploadAverageProgress
                && this.totalUploadSpeed == casted.totalUploadSpeed
                && Objects.equals(this.maxUploadEta, casted.maxUploadEta);
    }

    @Override
    protected Class<OutboundAttachmentV4> getClazz() {
        return OutboundAttachmentV4.class;
    }
}
