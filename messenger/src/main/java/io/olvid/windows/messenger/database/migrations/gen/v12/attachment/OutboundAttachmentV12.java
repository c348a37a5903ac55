/*
 * Maps a row of outbound_attachment_table. It holds the shared columns from AbstractAttachmentV12,
 * plus a NOT NULL reference to an outbound_message_table row that cascades on delete, and a
 * non-null Status stored by enum name. AttachmentRecipientInfoV12 rows point here through their
 * fk_attachment column. The content comparison lets the parent check the shared columns, then adds
 * the message reference and status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OutboundMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV12.TABLE_NAME)
public class OutboundAttachmentV12 extends AbstractAttachmentV12<OutboundAttachmentV12> implements Table {
    public static final String TABLE_NAME = "outbound_attachment_table";

    // region Columns
    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<OutboundAttachmentV12, OutboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String STATUS_NAME = "status";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<OutboundAttachmentV12, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    // endregion

    @DatabaseField(columnName = OutboundAttachmentV12.FK_MESSAGE_NAME, foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OutboundMessageV12 fkMessage;

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a Status constant no longer
     * matches rows already stored with the old name, while reordering constants does not change
     * what is stored.
     */
    @DatabaseField(columnName = OutboundAttachmentV12.STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public OutboundAttachmentV12() {
        super();
    }

    // region constructors

    public OutboundAttachmentV12(long genId) {
        super(genId);
    }

    /**
     * Passes the shared values to the parent and keeps the message and status. Unlike the inbound
     * and owned constructors, this one takes the message before the status.
     */
    public OutboundAttachmentV12(long genId,
                        FyleV12 fyle,
                        OwnedIdentityV12 ownedIdentity,
                        DiscussionV12 discussion,
                        long size,
                        String filename,
                        String mimeType,
                        String thumbnailPath,
                        boolean thumbnailComputationFailed,
                        int idx,
                        OutboundMessageV12 message,
                        Status status) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
    }

    // endregion

    // region getters

    @SuppressWarnings("unused")
    public Id<OutboundMessageV12> getMessageId() {
        // Throws NullPointerException when fkMessage is unset.
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Replaces the status without checking the current value, so any change from one constant to
     * another is accepted. A null value would break the column's canBeNull = false rule when the
     * row is written.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    // endregion

    // region equals and hashcode


    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        OutboundAttachmentV12 casted = getClazz().cast(obj);

        // super.areContentTheSame repeats the equals check and compares the shared columns. Status
        // is compared with == because each enum constant is a single instance.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage)
                && this.status == casted.status;
    }

    @Override
    protected Class<OutboundAttachmentV12> getClazz() {
        return OutboundAttachmentV12.class;
    }

    // endregion

    // region enum

    public enum Status implements IComparable<OutboundAttachmentV12.Status> {
        /**
         * Declaration order sets each constant's ordinal, which enum compareTo uses: CANCELLED is
         * 0 and UNTRANSFERRED is 10. Because storage is by name, moving constants changes that
         * order but not the stored values.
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
        READ,

        UNTRANSFERRED,
    }

    // endregion
}
