/*
 * Maps one row of owned_attachment_table. It has the same shape as the inbound attachment, but its
 * required message link points to owned_message_table. It inherits download progress, status and
 * engine identifier from ReceivedAttachmentV4, and adds the message link to the field comparison
 * in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OwnedMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = "owned_attachment_table")
public class OwnedAttachmentV4 extends ReceivedAttachmentV4<OwnedAttachmentV4> implements Table {
    public static final String TABLE_NAME = "owned_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedAttachmentV4, OwnedMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * The column definition makes the link NOT NULL and cascades deletes from owned_message_table.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV4 fkMessage;

    public OwnedAttachmentV4() {}

    public OwnedAttachmentV4(long genId) {
        super(genId);
    }

    /**
     * Passes everything except the message to ReceivedAttachmentV4 in the order that constructor
     * expects.
     */
    public OwnedAttachmentV4(long genId, FyleV4 fyle, OwnedIdentityV4 ownedIdentity, DiscussionV4 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, ReceivedAttachmentV4.Status status, byte[] engineMessageIdentifier, OwnedMessageV4 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException when fkMessage is null, for instance after the id-only
     * constructor.
     */
    public Id<OwnedMessageV4> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedAttachmentV4 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV4> getClazz() {
        return OwnedAttachmentV4.class;
    }
}
