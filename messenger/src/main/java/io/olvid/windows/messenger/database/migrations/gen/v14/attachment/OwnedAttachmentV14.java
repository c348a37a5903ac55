/*
 * Maps a row of owned_attachment_table and is built like the inbound attachment class. It inherits
 * the received-attachment columns from ReceivedAttachmentV14 and adds a required foreign key to
 * owned_message_table that cascades on delete. The full constructor forwards status and the engine
 * message identifier to the parent, then stores the message reference. areContentTheSame needs
 * equals to pass, then the inherited comparison, then an equal message link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV14.TABLE_NAME)
public class OwnedAttachmentV14 extends ReceivedAttachmentV14<OwnedAttachmentV14> implements Table {

    public static final String TABLE_NAME = "owned_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedAttachmentV14, OwnedMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    /**
     * The column is indexed for lookups by owned message. Deleting an owned_message_table row
     * removes its attachment rows here, as the constraint declares.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV14 fkMessage;

    public OwnedAttachmentV14() {
        super();
    }

    public OwnedAttachmentV14(long genId) {
        super(genId);
    }

    /**
     * Stores all arguments as given. A null message is accepted, but getMessageId then throws
     * NullPointerException.
     */
    public OwnedAttachmentV14(long genId,
                              FyleV14 fyle,
                              OwnedIdentityV14 ownedIdentity,
                              DiscussionV14 discussion,
                              long size,
                              String filename,
                              String mimeType,
                              String thumbnailPath,
                              boolean thumbnailComputationFailed,
                              int idx,
                              ReceivedAttachmentV14.Status status,
                              byte[] engineMessageIdentifier,
                              OwnedMessageV14 message) {
        super(genId,
                fyle,
                ownedIdentity,
                discussion,
                size,
                filename,
                mimeType,
                thumbnailPath,
                thumbnailComputationFailed,
                idx,
                status,
                engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<OwnedMessageV14> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    protected Class<OwnedAttachmentV14> getClazz() {
        return OwnedAttachmentV14.class;
    }

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", getItemId());
    }

    /**
     * Each step short-circuits: a failed equals returns false before the cast, and the message
     * link is compared only when the inherited check holds.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedAttachmentV14 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, casted.fkMessage);
    }
}
