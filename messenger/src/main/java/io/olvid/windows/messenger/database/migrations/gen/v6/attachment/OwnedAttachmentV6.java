/*
 * Maps rows of owned_attachment_table through ORMLite, adding a non-null link to an owned message
 * on top of the inherited received-attachment fields. The full constructor passes the shared
 * values to ReceivedAttachmentV6 and keeps only that message. areContentTheSame adds the link to
 * the parent's comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV6.TABLE_NAME)
public class OwnedAttachmentV6 extends ReceivedAttachmentV6<OwnedAttachmentV6> implements Table {
    public static final String TABLE_NAME = "owned_attachment_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedAttachmentV6, OwnedMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * NOT NULL reference to owned_message_table(gen_id) with ON DELETE CASCADE, so deleting an
     * owned message takes its attachments with it. The inbound and outbound tables reuse the
     * column name fk_message for their own message tables.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV6 fkMessage;

    // region Constructor

    public OwnedAttachmentV6() {
    }

    /**
     * fkMessage is left null here, so getMessageId throws NullPointerException on such an
     * instance.
     */
    public OwnedAttachmentV6(long genId) {
        super(genId);
    }

    public OwnedAttachmentV6(long genId, FyleV6 fyle, OwnedIdentityV6 ownedIdentity, DiscussionV6 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, OwnedMessageV6 message) {
        // The download progress, status and engine message identifier are held by
        // ReceivedAttachmentV6. This call fills them along with the general attachment fields.
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    // endregion
    // region getters

    public Id<OwnedMessageV6> getMessageId() {
        // Reads only the id that ORMLite fills into the foreign object by default.
        return fkMessage.getItemId();
    }

    // endregion
    // region System

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        OwnedAttachmentV6 casted = getClazz().cast(obj);

        // Relies on ReceivedAttachmentV6, including its equals check, for the inherited fields,
        // then compares the message link.
        return  super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV6> getClazz() {
        return OwnedAttachmentV6.class;
    }

    // endregion
}
