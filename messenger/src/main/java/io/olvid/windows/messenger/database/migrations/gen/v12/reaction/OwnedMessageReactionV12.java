/*
 * Maps one row of owned_message_reaction_table. Each row combines the inherited reaction columns
 * with a non-null foreign key to an owned message. Sender and message together form the unique
 * combination, so each sender can have only one reaction row per owned message. The content
 * comparison chains to the superclass and then compares the message reference, and getClazz()
 * supplies the type for the superclass's cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageReactionV12.TABLE_NAME)
public class OwnedMessageReactionV12
    extends AbstractReactionV12<OwnedMessageReactionV12>
    implements Table
{
    public static final String TABLE_NAME = "owned_message_reaction_table";

    /**
     * Other reaction tables share this name, but each table defines its own column.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageReactionV12, OwnedMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Deleting the referenced owned_message_table row removes the reaction through ON DELETE
     * CASCADE. uniqueCombo with fk_sender blocks a second reaction row from the same sender on the
     * same owned message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME,
                   foreign = true,
                   uniqueCombo = true,
                   index = true,
                   columnDefinition = "LONG CONSTRAINT "+FK_MESSAGE_NAME+" NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV12 fkMessage;

    // region constructor / getters

    public OwnedMessageReactionV12() {}

    public OwnedMessageReactionV12(long id) {
        super(id);
    }

    /**
     * The shared fields are passed to the superclass, and the message reference is set here.
     */
    public OwnedMessageReactionV12(long id, IdentityRefV12 sender, String emoji, long timestamp, OwnedMessageV12 message) {
        super(id, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // Column getters

    public Id<OwnedMessageV12> getMessageId() { return fkMessage.getItemId(); }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        // Produces "OwnedMessageReaction[<item id>]".
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }

    /**
     * The superclass checks sender, emoji and timestamp, then Objects.equals compares the owned
     * message reference.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            OwnedMessageReactionV12 casted = getClazz().cast(o);

            return super.areContentTheSame(o) &&
                   Objects.equals(this.fkMessage, casted.fkMessage);
        }
    }

    /**
     * Returning this class makes the superclass cast the compared object to
     * OwnedMessageReactionV12.
     */
    @Override
    protected Class<OwnedMessageReactionV12> getClazz() {
        return OwnedMessageReactionV12.class;
    }

    // endregion
}
