/*
 * Maps an attachment of an outbound message, adding the message foreign key, a send status and
 * summary upload figures to the shared attachment columns. The message key is NOT NULL and ON
 * DELETE CASCADE to outbound_message_table, so deleting that message deletes these rows, and
 * AttachmentRecipientInfoV5 rows that reference this table cascade from it in turn. The status
 * uses its own Status enum, separate from the one for received attachments, and is stored by
 * constant name. areContentTheSame checks the shared columns through the superclass and then
 * compares each column declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OutboundMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(
        tableName = OutboundAttachmentV5.TABLE_NAME
)
public class OutboundAttachmentV5 extends AbstractAttachmentV5<OutboundAttachmentV5> implements Table {

    public static final String TABLE_NAME = "outbound_attachment_table";

    /**
     * The name fk_message is reused by the inbound and owned attachment classes; each maps a
     * separate table, so they do not clash.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV5, OutboundMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    /**
     * Same column name as in ReceivedAttachmentV5, but it holds values of this class's own Status
     * enum, and the two live in different tables.
     */
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundAttachmentV5, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
    public static final Column.floatColumn<OutboundAttachmentV5> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
    private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
    public static final Column.floatColumn<OutboundAttachmentV5> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
    private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
    public static final Column.ObjectColumn<OutboundAttachmentV5, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

    // region members

    @DatabaseField(columnName = FK_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL " +
                    "REFERENCES outbound_message_table(gen_id) " +
                    "ON DELETE CASCADE"
    )
    protected OutboundMessageV5 fkMessage;

    /**
     * ENUM_NAME stores the constant's name, so renaming a constant leaves existing rows holding a
     * name that no longer matches, while reordering the constants does not change stored values.
     */
    @DatabaseField(columnName = STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected Status status;

    /**
     * A primitive float, so it defaults to 0.0f when not set; the same applies to
     * totalUploadSpeed.
     */
    @DatabaseField(columnName = UPLOAD_AVERAGE_PROGRESS_NAME,
            dataType = DataType.FLOAT
    )
    protected float uploadAverageProgress;

    @DatabaseField(columnName = TOTAL_UPLOAD_SPEED_NAME,
            dataType = DataType.FLOAT
    )
    protected float totalUploadSpeed;

    /**
     * Boxed so the column can hold NULL, which getMaxUploadEta returns as an empty Optional.
     */
    @DatabaseField(columnName = MAX_UPLOAD_ETA_NAME,
            dataType = DataType.INTEGER_OBJ
    )
    protected Integer maxUploadEta;


    // endregion

    // region status

    public enum Status implements IComparable<Status> {
        /**
         * Persisted by name through the status column, so these identifiers are the exact strings
         * stored in the database.
         */
        CANCELLED,
        FAILED,
        NO_CONTACT_RECIPIENTS,
        COPYING,
        DRAFT_READY,
        UNPROCESSED,
        UPLOADING,
        SENT,
        DELIVERED,
        READ
    }

    // endregion

    public OutboundAttachmentV5() {

    }

    /**
     * Sets only the id; fkMessage stays null, so getMessageId would throw NullPointerException,
     * and status stays null although its column is NOT NULL.
     */
    public OutboundAttachmentV5(long id) {
        super(id);
    }

    public OutboundAttachmentV5(long id,
                                FyleV5 fyle,
                                OwnedIdentityV5 fkOwnedIdentity,
                                DiscussionV5 fkDiscussion,
                                long size,
                                String fileName,
                                String mimeType,
                                String thumbnailPath,
                                boolean thumbnailComputationFailed,
                                int idx,
                                OutboundMessageV5 fkMessage,
                                Status status,
                                float uploadAverageProgress,
                                float totalUploadSpeed,
                                Integer maxUploadEta) {
        // The first ten arguments go to AbstractAttachmentV5 in this order; the outbound-only
        // values are then assigned as given, without validation.
        super(id, fyle, fkOwnedIdentity, fkDiscussion, size, fileName, mimeType, thumbnailPath, thumbnailComputationFailed, idx);

        this.fkMessage = fkMessage;
        this.status = status;
        this.uploadAverageProgress = uploadAverageProgress;
        this.totalUploadSpeed = totalUploadSpeed;
        this.maxUploadEta = maxUploadEta;
    }

    // region getters

    public Id<OutboundMessageV5> getMessageId() {
        // Returns the id held by the foreign message object; a null fkMessage throws
        // NullPointerException.
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Accepts null, although the status column is declared canBeNull = false.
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

    /**
     * Optional.ofNullable turns a null ETA into Optional.empty().
     */
    public Optional<Integer> getMaxUploadEta() {
        return Optional.ofNullable(maxUploadEta);
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        // Shows only the row id, not the status or upload values.
        return String.format("OutboundAttachment[%s]", this.getItemId());
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object u) {
        // Returns early when equals rejects u; super.areContentTheSame repeats the same check.
        if (!equals(u)) {
            return false;
        }
        OutboundAttachmentV5 entity = getClazz().cast(u);

        // Status uses == because each enum constant is a single instance, while the float
        // comparisons fail when either side is NaN. The message reference goes through its own
        // equals and the ETA through Objects.equals, which treats two nulls as equal.
        return super.areContentTheSame(u) &&
                Objects.equals(this.fkMessage, entity.fkMessage) &&
                this.status == entity.status &&
                this.uploadAverageProgress == entity.uploadAverageProgress &&
                this.totalUploadSpeed == entity.totalUploadSpeed &&
                Objects.equals(this.maxUploadEta, entity.maxUploadEta);
    }

    /**
     * Supplies the class used by areContentTheSame here and in the superclasses to cast their
     * argument.
     */
    @Override
    protected Class<OutboundAttachmentV5> getClazz() {
        return OutboundAttachmentV5.class;
    }
}
