/*
 * Maps one row of owned_attachment_table in the v10 schema: a received-style attachment tied to an
 * owned message. It reuses ReceivedAttachmentV10 for the download status and the engine
 * identifier, and adds only the message link. The database requires that link and removes the
 * attachment together with its message row through the cascading foreign key. Its content
 * comparison adds the link to the parent's checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV10.TABLE_NAME)
public class OwnedAttachmentV10 extends ReceivedAttachmentV10<OwnedAttachmentV10> implements Table {
    // region Generated
    public static final String TABLE_NAME = "owned_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedAttachmentV10, OwnedMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // endregion
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV10 fkMessage;

    // region Constructors

    public OwnedAttachmentV10() {
    }

    public OwnedAttachmentV10(long genId) {
        super(genId);
    }

    /**
     * The message comes last here, as in the inbound class. status and engineMessageIdentifier are
     * passed to the parent without any check.
     */
    public OwnedAttachmentV10(long genId, FyleV10 fyle, OwnedIdentityV10 ownedIdentity, DiscussionV10 discussion, long size, String fileName, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier, OwnedMessageV10 fkMessage) {
        super(genId, fyle, ownedIdentity, discussion, size, fileName, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        this.fkMessage = fkMessage;
    }
    // endregion

    // region Getters

    public Id<OwnedMessageV10> getMessageId() {
        // Throws NullPointerException when fkMessage was never set, as after the no-arg or
        // genId-only constructor.
        return this.fkMessage.getItemId();
    }

    // endregion

    // region Override

    @Override
    public String toString() {
        return String.format("OwnedAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // A failed equals returns false before the cast, so the cast only sees objects that equals
        // accepted.
        if (!this.equals(obj)) {
            return false;
        }
        OwnedAttachmentV10 casted = this.getClazz().cast(obj);
        // super compares status, engine identifier and inherited fields; Objects.equals treats two
        // null message links as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedAttachmentV10> getClazz() {
        return OwnedAttachmentV10.class;
    }

    // endregion
}
