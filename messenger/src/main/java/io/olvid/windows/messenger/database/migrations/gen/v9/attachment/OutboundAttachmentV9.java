/*
 * Maps rows of outbound_attachment_table through ORMLite. It extends the shared attachment fields
 * directly rather than through the received-attachment layer, so it carries its own status column
 * and enum. Each row must point to an outbound message, and deleting that message cascades to its
 * attachments. areContentTheSame compares the parent content, the message link and the status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OutboundMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV9.TABLE_NAME)
public class OutboundAttachmentV9 extends AbstractAttachmentV9<OutboundAttachmentV9> implements Table {
    public static final String TABLE_NAME = "outbound_attachment_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV9, OutboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    /**
     * Uses the same column name as the received attachments' status, but is declared here because
     * this class does not extend ReceivedAttachmentV9.
     */
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundAttachmentV9, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * NOT NULL with ON DELETE CASCADE: removing a row of outbound_message_table removes its
     * attachment rows too.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV9 fkMessage;

    /**
     * Ten sending states, separate from the four states of received attachments.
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
        READ
    }

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a constant leaves old rows
     * unreadable, while reordering the constants does not change stored values.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public OutboundAttachmentV9() {

    }

    public OutboundAttachmentV9(long genId) {
        super(genId);
    }

    public OutboundAttachmentV9(long genId, FyleV9 fyle, OwnedIdentityV9 ownedIdentity, DiscussionV9 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV9 message, Status status) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
    }

    public Id<OutboundMessageV9> getMessageId() {
        // Uses the linked message's id, so fkMessage must be non-null here.
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Only changes the field in memory; nothing reaches the database until the entity is saved
        // through its DAO.
        this.status = status;
    }

    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        OutboundAttachmentV9 other = getClazz().cast(o);
        return super.areContentTheSame(o) &&
                Objects.equals(fkMessage, other.fkMessage) &&
                status == other.status;
    }

    @Override
    protected Class<OutboundAttachmentV9> getClazz() {
        return OutboundAttachmentV9.class;
    }
}
