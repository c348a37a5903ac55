/*
 * Concrete ORMLite table for reactions to outbound messages, with the same layout as the inbound
 * table but with its message foreign key pointing at the outbound message table. The inherited
 * columns hold sender, emoji and timestamp, getClazz fixes the cast target for content comparison,
 * and areContentTheSame adds the message reference to the inherited checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OutboundMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV5.TABLE_NAME)
@SuppressWarnings("unused")
public class OutboundMessageReactionV5 extends AbstractReactionV5<OutboundMessageReactionV5> implements Table {

    public static final String TABLE_NAME = "outbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<OutboundMessageReactionV5, OutboundMessageV5>  FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Rows cascade away when their outbound message is deleted. Together with the inherited
     * fkSender, this uniqueCombo field permits one reaction per sender per outbound message.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OutboundMessageV5 fkMessage;

    /**
     * No null guard: calling this before fkMessage is set throws NullPointerException.
     */
    public Id<OutboundMessageV5> getMessageId() {
        return fkMessage.getItemId();
    }

    /**
     * ORMLite builds rows through this public no-arg constructor and then sets the annotated
     * fields itself.
     */
    public OutboundMessageReactionV5() {
        super();
    }

    public OutboundMessageReactionV5(long genId) {
        super(genId);
    }

    /**
     * Stores the references as given; since both foreign columns are declared NOT NULL, passing
     * null surfaces as a failed insert rather than here.
     */
    public OutboundMessageReactionV5(long genId, IdentityRefV5 fkSender, String emoji, long timestamp, OutboundMessageV5 fkMessage) {
        super(genId, fkSender, emoji, timestamp);
        this.fkMessage = fkMessage;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        OutboundMessageReactionV5 otherTable = getClazz().cast(other);
        // Sender, emoji and timestamp are compared by the parent, which repeats the equals check;
        // the outbound message reference is checked last.
        return super.areContentTheSame(otherTable)
            && Objects.equals(this.fkMessage, otherTable.fkMessage);
    }

    /**
     * Gives the parent's generic comparison a concrete class to cast with.
     */
    @Override
    protected Class<OutboundMessageReactionV5> getClazz() {
        return OutboundMessageReactionV5.class;
    }

}
