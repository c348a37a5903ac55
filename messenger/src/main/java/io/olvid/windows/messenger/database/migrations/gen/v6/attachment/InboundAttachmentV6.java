/*
 * Maps rows of inbound_attachment_table through ORMLite, adding a non-null link to an inbound
 * message on top of the inherited received-attachment fields. The full constructor hands every
 * inherited value to ReceivedAttachmentV6 and keeps only the message itself. areContentTheSame
 * extends the parent comparison with that link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV6.TABLE_NAME)
public class InboundAttachmentV6 extends ReceivedAttachmentV6<InboundAttachmentV6> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundAttachmentV6, InboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Declared NOT NULL with ON DELETE CASCADE against inbound_message_table(gen_id), so deleting
     * the message removes its attachments. The owned and outbound attachment tables also use the
     * column name fk_message, but each points at its own message table.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV6 fkMessage;

    // region Constructor

    public InboundAttachmentV6() {
    }

    /**
     * Leaves fkMessage null, so getMessageId throws NullPointerException on such an instance.
     */
    public InboundAttachmentV6(long genId) {
        super(genId);
    }

    public InboundAttachmentV6(long genId, FyleV6 fyle, OwnedIdentityV6 ownedIdentity, DiscussionV6 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, InboundMessageV6 message) {
        // Status here is ReceivedAttachmentV6.Status, reached through the superclass, not
        // OutboundAttachmentV6.Status.
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    // endregion
    // region getters

    public Id<InboundMessageV6> getMessageId() {
        // Uses only the id of the foreign object, which ORMLite fills by default without loading
        // the whole message.
        return fkMessage.getItemId();
    }

    // endregion
    // region System

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        InboundAttachmentV6 casted = getClazz().cast(obj);

        // The parent comparison, which itself starts from equals, covers the inherited fields. The
        // message link is compared last.
        return  super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV6> getClazz() {
        return InboundAttachmentV6.class;
    }

    // endregion
}
