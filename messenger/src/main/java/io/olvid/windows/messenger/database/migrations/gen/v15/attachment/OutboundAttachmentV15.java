/*
 * Maps the outbound attachment table: the shared attachment columns plus a required link to an
 * outbound message and a non-null Status. The status is stored by constant name, and each
 * attachment recipient info row points here through TABLE_NAME. areContentTheSame first compares
 * the shared columns through the parent and then the message link and status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OutboundMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings({ "StringBufferReplaceableByString", "SameParameterValue" })
@DatabaseTable(tableName = OutboundAttachmentV15.TABLE_NAME)
public class OutboundAttachmentV15 extends AbstractAttachmentV15<OutboundAttachmentV15> implements Table {
    public static final String TABLE_NAME = "outbound_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<OutboundAttachmentV15, OutboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String STATUS_NAME = "status";

    public static final Column.ObjectColumn<OutboundAttachmentV15, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    // NOT NULL and cascading against outbound_message_table: deleting an outbound message deletes
    // its attachment rows, and through their own cascade, the recipient info rows for them.
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV15 fkMessage;

    // ENUM_NAME stores the constant's name as text. Reordering constants leaves existing rows
    // readable, but renaming or removing one makes ORMLite fail to load rows that hold the old
    // name.
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;


    public OutboundAttachmentV15() {
        super();
    }

    public OutboundAttachmentV15(long genId) {
        super(genId);
    }

    // The message comes before the status here, unlike the inbound and owned constructors, where
    // status precedes the engine message identifier and the message comes last.
    public OutboundAttachmentV15(long genId, FyleV15 fyle, OwnedIdentityV15 ownedIdentity, DiscussionV15 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV15 message, Status status) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        this.status = status;
    }

    public Id<OutboundMessageV15> getMessageId() {
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        OutboundAttachmentV15 casted = getClazz().cast(obj);
        // Status is compared with == because each enum constant is a single instance.
        return super.areContentTheSame(obj) &&
               Objects.equals(fkMessage, casted.fkMessage) &&
               status == casted.status;
    }

    @Override
    protected Class<OutboundAttachmentV15> getClazz() {
        return OutboundAttachmentV15.class;
    }


    // Because the column stores names, these constant names are part of the stored data.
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
        UNTRANSFERRED,
    }
}
