/*
 * Maps an attachment of an owned message, adding one foreign key to the shared received-attachment
 * columns. The key is NOT NULL and ON DELETE CASCADE to owned_message_table, so removing the
 * message row removes its attachments. Every shared value is passed up to ReceivedAttachmentV5,
 * which also compares those columns in areContentTheSame before the message link is checked here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(
        tableName = OwnedAttachmentV5.TABLE_NAME
)
public class OwnedAttachmentV5 extends ReceivedAttachmentV5<OwnedAttachmentV5> implements Table {

    public static final String TABLE_NAME = "owned_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The name fk_message matches the other attachment classes, but each maps its own table.
     */
    public static final Column.ForeignColumn<OwnedAttachmentV5, OwnedMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // region members

    @DatabaseField(columnName = FK_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL " +
                    "REFERENCES owned_message_table(gen_id) " +
                    "ON DELETE CASCADE"
    )
    protected OwnedMessageV5 fkMessage;

    // endregion


    public OwnedAttachmentV5() {

    }

    /**
     * Sets only the id, so fkMessage stays null and getMessageId would throw NullPointerException.
     */
    public OwnedAttachmentV5(long id) {
        super(id);
    }

    public OwnedAttachmentV5(long id,
                             FyleV5 fyle,
                             OwnedIdentityV5 fkOwnedIdentity,
                             DiscussionV5 fkDiscussion,
                             long size,
                             String fileName,
                             String mimeType,
                             String thumbnailPath,
                             boolean thumbnailComputationFailed,
                             int idx,
                             float downloadProgress,
                             Status status,
                             byte[] engineMessageIdentifier,
                             OwnedMessageV5 fkMessage) {
        // Arguments are positional; downloadProgress, status and engineMessageIdentifier must
        // follow the first ten in the order ReceivedAttachmentV5 expects.
        super(id, fyle, fkOwnedIdentity, fkDiscussion, size, fileName, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);

        this.fkMessage = fkMessage;
    }

    // region getters

    public Id<OwnedMessageV5> getMessageId() {
        // Dereferences fkMessage, so a null reference throws NullPointerException.
        return fkMessage.getItemId();
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        // Shows only the row id, not the message or file values.
        return String.format("OwnedAttachment[%s]", this.getItemId());
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object u) {
        // super.areContentTheSame repeats this equals check; the early return just skips the cast
        // on a mismatch.
        if (!equals(u)) {
            return false;
        }
        OwnedAttachmentV5 entity = getClazz().cast(u);

        // super compares the shared and download columns; the owned message reference is then
        // compared through its own equals.
        return super.areContentTheSame(u) &&
                Objects.equals(this.fkMessage, entity.fkMessage);
    }

    /**
     * Supplies the class used here and in the superclass to cast the argument of
     * areContentTheSame.
     */
    @Override
    protected Class<OwnedAttachmentV5> getClazz() {
        return OwnedAttachmentV5.class;
    }
}
