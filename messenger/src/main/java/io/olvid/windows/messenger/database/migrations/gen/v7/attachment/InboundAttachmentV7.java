/*
 * Maps one row of the inbound attachment table in the v7 migration schema through ORMLite
 * annotations. On top of the inherited received-attachment columns, it adds only a required link
 * to the inbound message that carries the attachment. The FK_MESSAGE descriptor and the annotated
 * fkMessage field share one column name, so queries built from the descriptor target the column
 * ORMLite writes. areContentTheSame runs the parent comparison, then compares the message link,
 * and getClazz gives the parent the concrete type to cast to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.InboundMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV7.TABLE_NAME)
public class InboundAttachmentV7 extends ReceivedAttachmentV7<InboundAttachmentV7> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";

    // region column fields
    private static final String FK_MESSAGE_NAME = "fk_message";

    /**
     * Typed handle on the fk_message column, parameterised by this row type and the referenced
     * message type.
     */
    public static final Column.ForeignColumn<InboundAttachmentV7, InboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    /**
     * The explicit definition makes the column NOT NULL and points it at
     * inbound_message_table(gen_id), so deleting a message row cascades to its attachment rows;
     * the index serves lookups by message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV7 fkMessage;
    //endregion

    // region constructors
    public InboundAttachmentV7() {
        // ORMLite needs a no-argument constructor to build instances when reading rows.
        super();
    }

    public InboundAttachmentV7(long genId) {
        super(genId);
    }

    public InboundAttachmentV7(long genId, FyleV7 fyle, OwnedIdentityV7 ownedIdentity, DiscussionV7 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, ReceivedAttachmentV7.Status status, byte[] engineMessageIdentifier, InboundMessageV7 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
        // The message must be non-null before insert, because the column is declared NOT NULL.
        this.fkMessage = message;
    }
    // endregion

    // region table Implementation
    public Id<InboundMessageV7> getMessageId() {
        // Throws NullPointerException when fkMessage was never set, as with the genId-only
        // constructor.
        return this.fkMessage.getItemId();
    }
    // endregion

    // region Object override
    @Override
    public String toString() {return String.format("InboundAttachment[%s]",this.getItemId());}
    // endregion

    // region table Implementation
    @Override
    public boolean areContentTheSame(Object obj) {
        // Only objects that already pass equals are compared field by field; anything else gives
        // false at once.
        if (!this.equals(obj)) return false;
        InboundAttachmentV7 casted = getClazz().cast(obj);
        // Objects.equals treats two null message links as equal and otherwise defers to the
        // message's own equals.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage)
                ;
    }
    // endregion

    // region getters
    @Override
    protected Class<InboundAttachmentV7> getClazz() {
        // Gives the generic parents the concrete class used for casting in areContentTheSame.
        return InboundAttachmentV7.class;
    }


    // endregion
}
