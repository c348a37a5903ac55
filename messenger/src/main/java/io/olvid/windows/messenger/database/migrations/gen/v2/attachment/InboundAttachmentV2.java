/*
 * Maps a row of inbound_attachment_table in the v2 schema. The file, identity, discussion,
 * download-progress, status and identifier columns come from ReceivedAttachmentV2 and
 * AbstractAttachmentV2, and this class adds only a required reference to the owning
 * InboundMessageV2. The full constructor passes every shared value up to the superclass and keeps
 * only the message reference itself. areContentTheSame chains to the superclass comparison before
 * it checks that reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.InboundMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV2.TABLE_NAME)
public class InboundAttachmentV2 extends ReceivedAttachmentV2<InboundAttachmentV2> implements Table {

    public static final String TABLE_NAME = "inbound_attachment_table";
    
    // region column names

    private static final String FK_MESSAGE_NAME = "fk_message";

    // endregion

    // region columns

    public static final Column.ForeignColumn<InboundAttachmentV2, InboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // endregion

    // region fields

    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV2 fkMessage;

    // endregion
    
    public InboundAttachmentV2() {
        super();
    }

    public InboundAttachmentV2(long genId) {
        super(genId);
    }

    /**
     * Status here resolves to the nested enum inherited from ReceivedAttachmentV2. The message
     * comes last, after the engine message identifier, and it is stored without a null check even
     * though its column is NOT NULL.
     */
    public InboundAttachmentV2(long genId, FyleV2 fyle, OwnedIdentityV2 ownedIdentity, DiscussionV2 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, InboundMessageV2 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<InboundMessageV2> getMessageId() {
        // Throws NullPointerException when no message reference is set, as after the genId-only
        // constructor.
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    // region equality methods

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        InboundAttachmentV2 casted = getClazz().cast(obj);
        // super.areContentTheSame runs equals again and compares the inherited fields, and only
        // then is the message reference compared with Objects.equals.
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV2> getClazz() {
        return InboundAttachmentV2.class;
    }

    // endregion

}
