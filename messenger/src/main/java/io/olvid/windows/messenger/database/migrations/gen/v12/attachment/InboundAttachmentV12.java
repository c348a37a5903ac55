/*
 * Maps a row of inbound_attachment_table. It adds a NOT NULL reference to an inbound_message_table
 * row, which cascades on delete, to the attachment values handled by ReceivedAttachmentV12. The
 * full constructor passes every other value, including status and engine message identifier, to
 * that parent and keeps only the message reference itself. areContentTheSame adds the message
 * reference to the parent's comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV12.TABLE_NAME)
public class InboundAttachmentV12 extends ReceivedAttachmentV12<InboundAttachmentV12> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";

    // region Columns
    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<InboundAttachmentV12, InboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // endregion

    @DatabaseField(columnName = InboundAttachmentV12.FK_MESSAGE_NAME, foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected InboundMessageV12 fkMessage;

    /**
     * ORMLite uses this no-argument constructor when it rebuilds an object from a row.
     */
    public InboundAttachmentV12() {
        super();
    }

    // region Constructors

    public InboundAttachmentV12(long genId) {
        super(genId);
    }

    /**
     * The argument order differs from OutboundAttachmentV12: here status and the engine message
     * identifier come before the message, while the outbound constructor takes the message and
     * then the status.
     */
    public InboundAttachmentV12(long genId,
                        FyleV12 fyle,
                        OwnedIdentityV12 ownedIdentity,
                        DiscussionV12 discussion,
                        long size,
                        String filename,
                        String mimeType,
                        String thumbnailPath,
                        boolean thumbnailComputationFailed,
                        int idx,
                        Status status,
                        byte[] engineMessageIdentifier,
                        InboundMessageV12 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    // endregion

    // region Getters

    public Id<InboundMessageV12> getMessageId() {
        // Throws NullPointerException when fkMessage has not been set.
        return fkMessage.getItemId();
    }

    // endregion


    // region equals and hashcode


    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        InboundAttachmentV12 casted = getClazz().cast(obj);

        // The parent comparison runs its own checks on obj. This class then adds only the message
        // reference, compared with Objects.equals so two unset references count as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV12> getClazz() {
        // Supplies the exact class for the cast above.
        return InboundAttachmentV12.class;
    }


    // endregion
}
