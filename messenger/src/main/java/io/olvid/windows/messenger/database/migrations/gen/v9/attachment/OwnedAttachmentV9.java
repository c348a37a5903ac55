/*
 * Maps rows of owned_attachment_table with ORMLite in the same shape as the inbound attachment
 * entity, except that the required message link points to owned_message_table. The shared fields,
 * the status and the engine message identifier live in ReceivedAttachmentV9. This class adds only
 * the link, its id accessor and its part of the content comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV9.TABLE_NAME)
public class OwnedAttachmentV9 extends ReceivedAttachmentV9<OwnedAttachmentV9> implements Table {
    public static final String TABLE_NAME = "owned_attachment_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedAttachmentV9, OwnedMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Deleting an owned message row cascades to its attachment rows. The inbound and outbound
     * attachment tables use the same constraint name, fk_message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV9 fkMessage;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows.
     */
    public OwnedAttachmentV9() {

    }

    public OwnedAttachmentV9(long genId) {
        super(genId);
    }

    public OwnedAttachmentV9(long genId, FyleV9 fyle, OwnedIdentityV9 ownedIdentity, DiscussionV9 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier, OwnedMessageV9 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<OwnedMessageV9> getMessageId() {
        // Throws a NullPointerException when no message is linked.
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        // Reached only after equals has accepted o.
        OwnedAttachmentV9 other = getClazz().cast(o);
        return super.areContentTheSame(o) &&
                Objects.equals(fkMessage, other.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV9> getClazz() {
        return OwnedAttachmentV9.class;
    }
}
