/*
 * Maps one row of the owned attachment table in the v7 migration schema. It has the same shape as
 * the inbound variant: received-attachment columns are inherited, and the only addition is a
 * required link, here to an owned message. The FK_MESSAGE descriptor and the fkMessage field share
 * one column name, keeping queries and persisted data aligned. Content comparison chains to the
 * parent before comparing the message link, and getClazz supplies the concrete type used for
 * casting.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.OwnedMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV7.TABLE_NAME)
public class OwnedAttachmentV7 extends ReceivedAttachmentV7<OwnedAttachmentV7> implements Table {
    public static final String TABLE_NAME = "owned_attachment_table";

    // region column fields
    private static final String FK_MESSAGE_NAME = "fk_message";

    /**
     * Typed handle on fk_message, linking this row type to the owned message type.
     */
    public static final Column.ForeignColumn<OwnedAttachmentV7, OwnedMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    /**
     * NOT NULL reference to owned_message_table(gen_id); deleting the message row removes its
     * attachment rows through the cascade, and the index serves lookups by message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV7 fkMessage;
    //endregion

    // region constructors
    public OwnedAttachmentV7() {
        // No-argument constructor needed by ORMLite to build rows read from the database.
        super();
    }

    public OwnedAttachmentV7(long genId) {
        super(genId);
    }

    public OwnedAttachmentV7(long genId, FyleV7 fyle, OwnedIdentityV7 ownedIdentity, DiscussionV7 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, ReceivedAttachmentV7.Status status, byte[] engineMessageIdentifier, OwnedMessageV7 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        // The message must be non-null for insert to satisfy the NOT NULL constraint.
        this.fkMessage = message;
    }
    // endregion

    // region table Implementation
    public Id<OwnedMessageV7> getMessageId() {
        // Throws NullPointerException when fkMessage is null.
        return this.fkMessage.getItemId();
    }
    // endregion

    // region Object override
    @Override
    public String toString() {return String.format("OwnedAttachment[%s]",this.getItemId());}
    // endregion

    // region table Implementation
    @Override
    public boolean areContentTheSame(Object obj) {
        // Anything that fails equals is reported as different without comparing fields.
        if (!this.equals(obj)) return false;
        OwnedAttachmentV7 casted = getClazz().cast(obj);
        // Two null message links count as equal; otherwise the message's equals decides.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage)
                ;
    }
    // endregion

    // region getters
    @Override
    protected Class<OwnedAttachmentV7> getClazz() {
        // Concrete class the generic parents use for casting.
        return OwnedAttachmentV7.class;
    }


    // endregion
}
