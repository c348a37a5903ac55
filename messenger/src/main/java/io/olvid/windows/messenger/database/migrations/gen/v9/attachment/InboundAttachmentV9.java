/*
 * Maps rows of inbound_attachment_table through ORMLite annotations, adding a required link to the
 * inbound message that carries the attachment to the received-attachment fields. The full
 * constructor passes every shared field to ReceivedAttachmentV9 and keeps only the message itself.
 * areContentTheSame runs the parent comparison and then compares that message link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV9.TABLE_NAME)
public class InboundAttachmentV9 extends ReceivedAttachmentV9<InboundAttachmentV9> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundAttachmentV9, InboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * The column definition makes the link NOT NULL and cascading, so deleting a row from
     * inbound_message_table also deletes its attachment rows. index = true speeds up finding all
     * attachments of one message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV9 fkMessage;

    /**
     * ORMLite needs a no-argument constructor to build objects for the rows it reads.
     */
    public InboundAttachmentV9() {

    }

    public InboundAttachmentV9(long genId) {
        super(genId);
    }

    public InboundAttachmentV9(long genId, FyleV9 fyle, OwnedIdentityV9 ownedIdentity, DiscussionV9 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier, InboundMessageV9 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<InboundMessageV9> getMessageId() {
        // Reads the id from the linked message object, so it throws a NullPointerException if
        // fkMessage was never set.
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The equals check runs first, so the cast below is reached only after equals has accepted
        // o.
        if (!this.equals(o)) {
            return false;
        }
        InboundAttachmentV9 other = getClazz().cast(o);
        return super.areContentTheSame(o) &&
                Objects.equals(fkMessage, other.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV9> getClazz() {
        return InboundAttachmentV9.class;
    }
}
