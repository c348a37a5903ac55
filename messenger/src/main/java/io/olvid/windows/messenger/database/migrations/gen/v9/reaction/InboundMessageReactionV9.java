/*
 * Maps reactions on inbound messages: a required fk_message reference to inbound_message_table,
 * added to the sender, emoji and timestamp columns inherited from AbstractReactionV9. Content
 * comparison runs the inherited checks first and then compares the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageReactionV9.TABLE_NAME)
@SuppressWarnings("unused")
public class InboundMessageReactionV9 extends AbstractReactionV9<InboundMessageReactionV9> implements Table {

    public static final String TABLE_NAME = "inbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<InboundMessageReactionV9, InboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Part of the same uniqueCombo as fk_sender, which allows at most one row per sender and
     * inbound message. ON DELETE CASCADE removes these reactions when their message row is
     * deleted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV9 fkMessage;

    public InboundMessageReactionV9() {
        super();
    }

    public InboundMessageReactionV9(long genId) {
        super(genId);
    }

    /**
     * Passes the shared columns to the base constructor, then sets the message.
     */
    public InboundMessageReactionV9(long genId, IdentityRefV9 sender, String emoji, long timestamp, InboundMessageV9 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException if fkMessage was never set, for example on an instance from the
     * genId-only constructor.
     */
    public Id<InboundMessageV9> getMessageId() {
        return this.fkMessage.getItemId();
    }

    /**
     * Supplies the class that AbstractReactionV9.areContentTheSame casts to.
     */
    @Override
    protected Class<InboundMessageReactionV9> getClazz() {
        return InboundMessageReactionV9.class;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        InboundMessageReactionV9 casted = getClazz().cast(obj);

        // Short-circuits: the message reference is compared only when the sender, emoji and
        // timestamp already match.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage);
    }
}
