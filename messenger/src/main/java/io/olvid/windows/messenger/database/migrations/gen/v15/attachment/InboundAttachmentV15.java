/*
 * Maps the inbound attachment table: the columns inherited through ReceivedAttachmentV15,
 * including the status and engine message identifier its constructor takes, plus a required link
 * to an inbound message. Deleting that message row deletes its attachment rows through the
 * cascade.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.InboundMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("StringBufferReplaceableByString")
@DatabaseTable(tableName = InboundAttachmentV15.TABLE_NAME)
public class InboundAttachmentV15 extends ReceivedAttachmentV15<InboundAttachmentV15> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";

    /**
     * The same name, fk_message, is used by the other attachment tables too; each column lives in
     * its own table, so they don't clash, and this one points to inbound_message_table.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<InboundAttachmentV15, InboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV15 fkMessage;


    public InboundAttachmentV15() {
        super();
    }

    public InboundAttachmentV15(long genId) {
        super(genId);
    }

    /**
     * Everything except the message goes to the parent constructor in its parameter order; the
     * message link is stored afterwards.
     */
    public InboundAttachmentV15(long genId, FyleV15 fyle, OwnedIdentityV15 ownedIdentity, DiscussionV15 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier, InboundMessageV15 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    /**
     * Needs fkMessage set; on an instance made by the no-argument or genId constructor it throws
     * NullPointerException until a database read fills the link.
     */
    public Id<InboundMessageV15> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        InboundAttachmentV15 casted = getClazz().cast(obj);
        // super.areContentTheSame repeats the equals check and compares every inherited column;
        // the message link is compared only when all of those match.
        return super.areContentTheSame(obj) &&
               Objects.equals(fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV15> getClazz() {
        return InboundAttachmentV15.class;
    }
}
