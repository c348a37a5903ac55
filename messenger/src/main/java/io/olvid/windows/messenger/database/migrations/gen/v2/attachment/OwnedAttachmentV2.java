/*
 * Maps a row of owned_attachment_table in the v2 schema. It has the same shape as
 * InboundAttachmentV2, but its required reference points to an OwnedMessageV2 row in
 * owned_message_table and is deleted with it through ON DELETE CASCADE. The shared file, identity,
 * discussion, download and status columns come from ReceivedAttachmentV2 and AbstractAttachmentV2.
 * areContentTheSame chains to the superclass comparison before it compares the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OwnedMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV2.TABLE_NAME)
public class OwnedAttachmentV2 extends ReceivedAttachmentV2<OwnedAttachmentV2> implements Table {

    public static final String TABLE_NAME = "owned_attachment_table";
    
    // region column names

    private static final String FK_MESSAGE_NAME = "fk_message";

    // endregion

    // region columns

    public static final Column.ForeignColumn<OwnedAttachmentV2, OwnedMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // endregion

    // region fields

    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV2 fkMessage;

    // endregion
    
    public OwnedAttachmentV2() {
        super();
    }

    public OwnedAttachmentV2(long genId) {
        super(genId);
    }

    /**
     * Status is the nested enum from ReceivedAttachmentV2. The argument order matches
     * InboundAttachmentV2, with the message last, and the reference is stored without a null
     * check.
     */
    public OwnedAttachmentV2(long genId, FyleV2 fyle, OwnedIdentityV2 ownedIdentity, DiscussionV2 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, OwnedMessageV2 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<OwnedMessageV2> getMessageId() {
        // Throws NullPointerException when no message reference is set, as after the genId-only
        // constructor.
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", getItemId());
    }

    // region equality methods

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        OwnedAttachmentV2 casted = getClazz().cast(obj);
        // The superclass call repeats the equals check and compares the inherited fields, so the
        // message reference is compared only after those match.
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV2> getClazz() {
        return OwnedAttachmentV2.class;
    }

    // endregion

}
