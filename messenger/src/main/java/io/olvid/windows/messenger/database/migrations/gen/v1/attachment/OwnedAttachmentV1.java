/*
 * Maps one ORMLite row per received attachment of an owned message. It has the same shape as the
 * inbound variant but links to owned_message_table. Download progress, status and engine
 * identifier come from ReceivedAttachmentV1. This class adds only the required message link, its
 * id accessor and the extra check in areContentTheSame, while getClazz supplies the concrete class
 * for the base's casts.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OwnedMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV1.TABLE_NAME)
public class OwnedAttachmentV1 extends ReceivedAttachmentV1<OwnedAttachmentV1> implements Table {
    public static final String TABLE_NAME = "owned_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedAttachmentV1, OwnedMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    /**
     * Shares the column and constraint name fk_message with the inbound and outbound attachment
     * tables; only the referenced table differs. Deleting the owned message row is set to cascade
     * to its attachment rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV1 fkMessage;

    public OwnedAttachmentV1() {
    }

    public OwnedAttachmentV1(long genId) {
        super(genId);
    }

    public OwnedAttachmentV1(long genId, FyleV1 fyle, OwnedIdentityV1 ownedIdentity, DiscussionV1 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, OwnedMessageV1 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<OwnedMessageV1> getMessageId() {
        // Throws NullPointerException while fkMessage is null, as after the genId-only or
        // no-argument constructor until the field is set.
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", this.getItemId());
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        OwnedAttachmentV1 casted = getClazz().cast(obj);
        // Objects.equals accepts a null link on either side and otherwise defers to the message
        // class's own equals.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV1> getClazz() {
        return OwnedAttachmentV1.class;
    }
}
