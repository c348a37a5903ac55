/*
 * Maps one row of outbound_message_reaction_table. The row is a reaction inherited from
 * AbstractReactionV12 plus a non-null foreign key to the outbound message that was reacted to. The
 * structure matches the inbound and owned variants and differs only in the referenced message
 * table. getClazz() returns this class, which lets the superclass's content comparison cast to it
 * before this class also compares the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OutboundMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV12.TABLE_NAME)
public class OutboundMessageReactionV12
    extends AbstractReactionV12<OutboundMessageReactionV12>
    implements Table
{
    public static final String TABLE_NAME = "outbound_message_reaction_table";

    /**
     * The column name matches the inbound and owned reaction tables, but it lives in a different
     * table.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageReactionV12, OutboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Deleting the referenced outbound_message_table row also deletes its reactions. The
     * uniqueCombo pairing with fk_sender limits each sender to one row per outbound message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME,
                   foreign = true,
                   uniqueCombo = true,
                   index = true,
                   columnDefinition = "LONG CONSTRAINT "+FK_MESSAGE_NAME+" NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV12 fkMessage;

    // region constructor / getters

    public OutboundMessageReactionV12() {}

    public OutboundMessageReactionV12(long id) {
        super(id);
    }

    /**
     * The sender, emoji and timestamp go to AbstractReactionV12, and only the message reference is
     * stored here.
     */
    public OutboundMessageReactionV12(long id, IdentityRefV12 sender, String emoji, long timestamp, OutboundMessageV12 message) {
        super(id, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // Column getters

    public Id<OutboundMessageV12> getMessageId() { return fkMessage.getItemId(); }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        // Produces "OutboundMessageReaction[<item id>]", where the id is formatted through %s.
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }

    /**
     * The result is true only when equals holds, the superclass fields match, and both message
     * references are equal under Objects.equals.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            OutboundMessageReactionV12 casted = getClazz().cast(o);

            return super.areContentTheSame(o) &&
                   Objects.equals(this.fkMessage, casted.fkMessage);
        }
    }

    /**
     * This is the target type for the cast in AbstractReactionV12.areContentTheSame.
     */
    @Override
    protected Class<OutboundMessageReactionV12> getClazz() {
        return OutboundMessageReactionV12.class;
    }

    // endregion
}
