/*
 * Maps reactions on outbound messages: a required fk_message reference to outbound_message_table,
 * added to the sender, emoji and timestamp columns inherited from AbstractReactionV9. Content
 * comparison applies the inherited checks before comparing the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OutboundMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV9.TABLE_NAME)
@SuppressWarnings("unused")
public class OutboundMessageReactionV9 extends AbstractReactionV9<OutboundMessageReactionV9> implements Table {

    public static final String TABLE_NAME = "outbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<OutboundMessageReactionV9, OutboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Shares the uniqueCombo with fk_sender, so each sender has at most one reaction row per
     * outbound message. ON DELETE CASCADE drops these reactions when their outbound message row is
     * deleted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV9 fkMessage;

    public OutboundMessageReactionV9() {
        super();
    }

    public OutboundMessageReactionV9(long genId) {
        super(genId);
    }

    /**
     * The shared columns go to the base constructor, and only the message is set here.
     */
    public OutboundMessageReactionV9(long genId, IdentityRefV9 sender, String emoji, long timestamp, OutboundMessageV9 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Dereferences fkMessage, so it throws NullPointerException on an instance whose message was
     * never assigned.
     */
    public Id<OutboundMessageV9> getMessageId() {
        return this.fkMessage.getItemId();
    }

    /**
     * Gives AbstractReactionV9.areContentTheSame the concrete type to cast to.
     */
    @Override
    protected Class<OutboundMessageReactionV9> getClazz() {
        return OutboundMessageReactionV9.class;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        OutboundMessageReactionV9 casted = getClazz().cast(obj);

        // The message comparison runs only after the inherited sender, emoji and timestamp
        // comparison succeeds.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage);
    }
}
