/*
 * Concrete ORMLite table for reactions to inbound messages, adding a message foreign key to the
 * sender, emoji and timestamp inherited from AbstractReactionV5. getClazz supplies the class that
 * the inherited content comparison casts to, and areContentTheSame extends that comparison with
 * the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageReactionV5.TABLE_NAME)
@SuppressWarnings("unused")
public class InboundMessageReactionV5 extends AbstractReactionV5<InboundMessageReactionV5> implements Table {

    public static final String TABLE_NAME = "inbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<InboundMessageReactionV5, InboundMessageV5>  FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * ON DELETE CASCADE makes the database drop these reactions when their inbound message row is
     * deleted. Being a uniqueCombo field, this column forms one unique constraint with the
     * inherited fkSender.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected InboundMessageV5 fkMessage;

    /**
     * Throws NullPointerException if fkMessage was never set, as after the genId-only constructor.
     */
    public Id<InboundMessageV5> getMessageId() {
        return fkMessage.getItemId();
    }

    public InboundMessageReactionV5() {
        super();
    }

    /**
     * Leaves every foreign field null, so the id getters fail until the fields are filled in.
     */
    public InboundMessageReactionV5(long genId) {
        super(genId);
    }

    public InboundMessageReactionV5(long genId, IdentityRefV5 fkSender, String emoji, long timestamp, InboundMessageV5 fkMessage) {
        super(genId, fkSender, emoji, timestamp);
        this.fkMessage = fkMessage;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        InboundMessageReactionV5 otherTable = getClazz().cast(other);
        // super.areContentTheSame runs the equals check again and compares sender, emoji and
        // timestamp; the message reference is then compared with null-equal semantics.
        return super.areContentTheSame(otherTable)
            && Objects.equals(this.fkMessage, otherTable.fkMessage);
    }

    /**
     * Supplies the runtime class for the cast inside AbstractReactionV5.areContentTheSame, where T
     * alone is erased.
     */
    @Override
    protected Class<InboundMessageReactionV5> getClazz() {
        return InboundMessageReactionV5.class;
    }

}
