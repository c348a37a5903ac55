/*
 * Maps the owned attachment table: the columns inherited through ReceivedAttachmentV15, including
 * status and engine message identifier, plus a required link to a row of owned_message_table.
 * Removing that message row removes its attachments through the cascade.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OwnedMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("StringBufferReplaceableByString")
@DatabaseTable(tableName = OwnedAttachmentV15.TABLE_NAME)
public class OwnedAttachmentV15 extends ReceivedAttachmentV15<OwnedAttachmentV15> implements Table {
    public static final String TABLE_NAME = "owned_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<OwnedAttachmentV15, OwnedMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    /**
     * NOT NULL, indexed and cascading: each owned attachment row needs an existing owned message
     * and is deleted with it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV15 fkMessage;


    public OwnedAttachmentV15() {
        super();
    }

    public OwnedAttachmentV15(long genId) {
        super(genId);
    }

    /**
     * All values except the message go to the parent constructor; the message link is set once
     * that returns.
     */
    public OwnedAttachmentV15(long genId, FyleV15 fyle, OwnedIdentityV15 ownedIdentity, DiscussionV15 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier, OwnedMessageV15 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    /**
     * Needs fkMessage set; on an instance from the no-argument or genId constructor it throws
     * NullPointerException until a database read or the full constructor provides it.
     */
    public Id<OwnedMessageV15> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        OwnedAttachmentV15 casted = getClazz().cast(obj);
        // The parent comparison repeats the equals check and compares all inherited columns;
        // fkMessage is checked only when those match.
        return super.areContentTheSame(obj) &&
               Objects.equals(fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV15> getClazz() {
        return OwnedAttachmentV15.class;
    }
}
