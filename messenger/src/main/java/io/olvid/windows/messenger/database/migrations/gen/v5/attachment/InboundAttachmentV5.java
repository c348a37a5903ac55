/*
 * Maps an attachment belonging to an inbound message by adding a single foreign key to the shared
 * received-attachment columns. That key is NOT NULL and ON DELETE CASCADE to
 * inbound_message_table, so deleting a message row deletes its attachment rows. The constructors
 * pass every shared value up to ReceivedAttachmentV5, and areContentTheSame relies on that class
 * for the shared columns before checking the message link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(
        tableName = InboundAttachmentV5.TABLE_NAME
)
public class InboundAttachmentV5 extends ReceivedAttachmentV5<InboundAttachmentV5> implements Table {

    public static final String TABLE_NAME = "inbound_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The column is named fk_message in the outbound and owned attachment classes too; the names
     * do not clash because each class maps its own table.
     */
    public static final Column.ForeignColumn<InboundAttachmentV5, InboundMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // region members

    @DatabaseField(columnName = FK_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL " +
                    "REFERENCES inbound_message_table(gen_id) " +
                    "ON DELETE CASCADE"
    )
    protected InboundMessageV5 fkMessage;

    // endregion


    public InboundAttachmentV5() {

    }

    /**
     * Sets only the id, so fkMessage stays null and getMessageId would throw NullPointerException.
     */
    public InboundAttachmentV5(long id) {
        super(id);
    }

    public InboundAttachmentV5(long id,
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
                               InboundMessageV5 fkMessage) {
        // Arguments are positional, so the last three must stay in the order downloadProgress,
        // status, engineMessageIdentifier that the ReceivedAttachmentV5 constructor expects.
        super(id, fyle, fkOwnedIdentity, fkDiscussion, size, fileName, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);

        this.fkMessage = fkMessage;
    }

    // region getters

    public Id<InboundMessageV5> getMessageId() {
        // Dereferences fkMessage, so a null reference throws NullPointerException.
        return fkMessage.getItemId();
    }

    // endregion


    // region toString

    @Override
    public String toString() {
        // Shows only the row id, not the message or file values.
        return String.format("InboundAttachment[%s]", this.getItemId());
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object u) {
        // The same equals check runs again inside super.areContentTheSame, so a mismatch here
        // simply returns early.
        if (!equals(u)) {
            return false;
        }
        InboundAttachmentV5 entity = getClazz().cast(u);

        // super compares the shared attachment and download columns; the inbound message reference
        // is then compared through its own equals.
        return super.areContentTheSame(u) &&
                Objects.equals(this.fkMessage, entity.fkMessage);
    }

    /**
     * Supplies the class used by this class's and the superclass's areContentTheSame to cast their
     * argument.
     */
    @Override
    protected Class<InboundAttachmentV5> getClazz() {
        return InboundAttachmentV5.class;
    }
}
