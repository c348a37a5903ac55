/*
 * Maps a row of outbound_attachment_table in the v2 schema: an attachment on a sent message, with
 * a required reference to its OutboundMessageV2 and a status taken from its own Status enum. That
 * enum is separate from ReceivedAttachmentV2.Status. It also holds float upload figures and an
 * optional maximum ETA. The class extends AbstractAttachmentV2 directly, so it has none of the
 * download-progress or identifier columns of received attachments. AttachmentRecipientInfoV2 rows
 * reference this table by gen_id with ON DELETE CASCADE. areContentTheSame chains to the
 * superclass comparison and then checks the fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OutboundMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = OutboundAttachmentV2.TABLE_NAME)
public class OutboundAttachmentV2 extends AbstractAttachmentV2<OutboundAttachmentV2> implements Table {

    public static final String TABLE_NAME = "outbound_attachment_table";
    
    // region column names

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * This repeats the "status" column name used by ReceivedAttachmentV2, but the two classes map
     * different tables, so the names do not clash.
     */
    private static final String STATUS_NAME = "status";
    private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
    private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
    private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";

    // endregion

    // region columns

    public static final Column.ForeignColumn<OutboundAttachmentV2, OutboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    public static final Column.ObjectColumn<OutboundAttachmentV2, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    public static final Column.floatColumn<OutboundAttachmentV2> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
    public static final Column.floatColumn<OutboundAttachmentV2> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
    public static final Column.ObjectColumn<OutboundAttachmentV2, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

    // endregion

    // region enum Status

    public enum Status implements IComparable<Status> {

        /**
         * With ENUM_NAME, each constant is stored by its name. Reordering or inserting constants
         * leaves stored rows intact, but renaming one leaves rows with the old name unmatched by
         * any constant.
         */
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
        READ

    }

    // endregion

    // region fields

    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV2 fkMessage;

    /**
     * The column is NOT NULL, so a row whose status was never set, such as one from the genId-only
     * constructor, is rejected by the database when it is written.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @DatabaseField(columnName = UPLOAD_AVERAGE_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float uploadAverageProgress;

    @DatabaseField(columnName = TOTAL_UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
    protected float totalUploadSpeed;

    /**
     * maxUploadEta is the only nullable field declared here, and getMaxUploadEta reports NULL as
     * an empty Optional.
     */
    @DatabaseField(columnName = MAX_UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
    protected Integer maxUploadEta;

    // endregion

    public OutboundAttachmentV2() {
        super();
    }

    public OutboundAttachmentV2(long genId) {
        super(genId);
    }

    /**
     * The argument order differs from the received attachment classes: the message follows idx and
     * comes before status and the upload figures, so callers must not reuse that ordering.
     */
    public OutboundAttachmentV2(long genId, FyleV2 fyle, OwnedIdentityV2 ownedIdentity, DiscussionV2 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV2 message, Status status, float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
        this.uploadAverageProgress = uploadAverageProgress;
        this.totalUploadSpeed = totalUploadSpeed;
        this.maxUploadEta = maxUploadEta;
    }

    public Id<OutboundMessageV2> getMessageId() {
        // Throws NullPointerException when no message reference is set.
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * This is the only setter in this class. The upload fields declared here change only through
     * the constructor or when ORMLite loads a row.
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
        return String.format("OutboundAttachment[%s]", getItemId());
    }

    // region equality methods

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        OutboundAttachmentV2 casted = getClazz().cast(obj);
        // Status uses == because each enum constant is a single instance. The floats also use ==,
        // so NaN never matches and 0.0f matches -0.0f.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                this.status == casted.status &&
                this.uploadAverageProgress == casted.uploadAverageProgress &&
                this.totalUploadSpeed == casted.totalUploadSpeed &&
                Objects.equals(this.maxUploadEta, casted.maxUploadEta);
    }

    @Override
    protected Class<OutboundAttachmentV2> getClazz() {
        return OutboundAttachmentV2.class;
    }

    // endregion

}
