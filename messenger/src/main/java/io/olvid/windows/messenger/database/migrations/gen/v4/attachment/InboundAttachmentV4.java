/*
 * Maps one row of inbound_attachment_table. It adds a required link to an inbound message on top
 * of the received-attachment columns inherited from ReceivedAttachmentV4. The constructor hands
 * the shared values up the class chain and stores the message itself, and areContentTheSame adds
 * the message comparison to the inherited field checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.InboundMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = "inbound_attachment_table")
public class InboundAttachmentV4 extends ReceivedAttachmentV4<InboundAttachmentV4> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundAttachmentV4, InboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * The hand-written column definition makes fk_message NOT NULL and cascades deletes from
     * inbound_message_table, so deleting a message deletes its inbound attachments.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV4 fkMessage;

    public InboundAttachmentV4() {}

    public InboundAttachmentV4(long genId) {
        super(genId);
    }

    /**
     * The first thirteen arguments go to ReceivedAttachmentV4 in the same order; only the message
     * is stored here.
     */
    public InboundAttachmentV4(long genId, FyleV4 fyle, OwnedIdentityV4 ownedIdentity, DiscussionV4 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, ReceivedAttachmentV4.Status status, byte[] engineMessageIdentifier, InboundMessageV4 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException if fkMessage was never set, for instance after the id-only
     * constructor.
     */
    public Id<InboundMessageV4> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundAttachmentV4 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV4> getClazz() {
        return InboundAttachmentV4.class;
    }
}
