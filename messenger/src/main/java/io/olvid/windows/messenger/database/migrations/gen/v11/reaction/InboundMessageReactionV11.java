/*
 * Maps inbound_message_reaction_table, where each row ties a reaction (sender, emoji and timestamp
 * from the parent) to one inbound_message_table row through fk_message. areContentTheSame lets the
 * parent compare the shared fields first and then compares the message reference. getClazz gives
 * the parent the concrete type it needs for its cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageReactionV11.TABLE_NAME)
public class InboundMessageReactionV11 extends AbstractReactionV11<InboundMessageReactionV11> implements Table {
    public static final String TABLE_NAME = "inbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * fk_message joins fk_sender in the uniqueCombo, giving at most one reaction row per sender
     * per inbound message; ON DELETE CASCADE removes these reactions when their message row is
     * deleted.
     */
    public static final Column.ForeignColumn<InboundMessageReactionV11, InboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    // region Fields


    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV11 fkMessage;


    // endregion
    // region Constructor


    public InboundMessageReactionV11() {
        super();
    }

    /**
     * Id-only instance: fkMessage and the inherited fields stay unset, so getMessageId and
     * getSenderId would throw NullPointerException on it.
     */
    public InboundMessageReactionV11(long genId) {
        super(genId);
    }

    public InboundMessageReactionV11(long genId, IdentityRefV11 sender, String emoji, long timestamp, InboundMessageV11 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    // endregion
    // region Getters


    public Id<InboundMessageV11> getMessageId() {
        // Reads the id held by the foreign message object, so fkMessage must be set.
        return fkMessage.getItemId();
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        InboundMessageReactionV11 casted = getClazz().cast(obj);

        // super.areContentTheSame repeats the equals check and compares sender, emoji and
        // timestamp; the inbound message reference is compared last with Objects.equals.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage);
    }


    // endregion
    // region Table Generation


    @Override
    protected Class<InboundMessageReactionV11> getClazz() {
        // The parent calls this to cast the compared object to InboundMessageReactionV11.
        return InboundMessageReactionV11.class;
    }


    // endregion
}
