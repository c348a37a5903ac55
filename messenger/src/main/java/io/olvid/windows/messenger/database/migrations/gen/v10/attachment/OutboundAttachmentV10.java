/*
 * Maps one row of outbound_attachment_table in the v10 schema: an attachment of a message being
 * sent, linked to one outbound message and carrying its own send status. It extends
 * AbstractAttachmentV10 directly rather than the received-attachment base. So it has its own
 * Status enum and status column, and no engine message identifier. areContentTheSame combines the
 * parent's field comparison with the message link and the status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OutboundMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV10.TABLE_NAME)
public class OutboundAttachmentV10 extends AbstractAttachmentV10<OutboundAttachmentV10> implements Table {
    // region Generated
    public static final String TABLE_NAME = "outbound_attachment_table";

    /**
     * Deleting an outbound_message_table row cascades to its attachment rows, and NOT NULL makes
     * any insert without a message fail in the database itself.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV10, OutboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundAttachmentV10, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV10 fkMessage;

    /**
     * The status is stored by constant name (ENUM_NAME). Reordering or adding constants leaves
     * existing rows readable, but renaming or removing a constant makes rows that hold the old
     * name fail to load.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    // region Types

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

    // endregion
    // region Constructors

    public OutboundAttachmentV10() {
    }

    public OutboundAttachmentV10(long genId) {
        super(genId);
    }

    /**
     * The argument order differs from the received attachment classes: here the message comes
     * before the status, and no engine identifier is taken.
     */
    public OutboundAttachmentV10(long genId, FyleV10 fyle, OwnedIdentityV10 ownedIdentity, DiscussionV10 discussion, long size, String fileName, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV10 fkMessage, Status status) {
        super(genId, fyle, ownedIdentity, discussion, size, fileName, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = fkMessage;
        this.status = status;
    }
    // endregion

    // region Getters

    public Id<OutboundMessageV10> getMessageId() {
        // Throws NullPointerException when fkMessage was never set, as after the no-arg or
        // genId-only constructor.
        return this.fkMessage.getItemId();
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    // endregion

    // region Override

    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundAttachmentV10 casted = this.getClazz().cast(obj);
        // super checks equals again and compares the inherited fields. The status is compared with
        // == because each enum constant is a single instance, and the message link uses
        // Objects.equals so two null links match.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage)
                && this.status == casted.status;
    }

    @Override
    protected Class<OutboundAttachmentV10> getClazz() {
        return OutboundAttachmentV10.class;
    }

    // endregion
}
