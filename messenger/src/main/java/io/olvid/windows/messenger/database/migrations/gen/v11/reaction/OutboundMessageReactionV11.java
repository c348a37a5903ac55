/*
 * Maps outbound_message_reaction_table, where each row links the parent's sender, emoji and
 * timestamp to one outbound_message_table row through fk_message. Content comparison runs the
 * parent's field checks first and then compares the message reference. getClazz supplies the
 * concrete class that the parent casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OutboundMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV11.TABLE_NAME)
public class OutboundMessageReactionV11 extends AbstractReactionV11<OutboundMessageReactionV11> implements Table {
    public static final String TABLE_NAME = "outbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Together with fk_sender this column forms the uniqueCombo, so an outbound message has at
     * most one reaction row per sender; ON DELETE CASCADE drops those rows when the outbound
     * message row is deleted.
     */
    public static final Column.ForeignColumn<OutboundMessageReactionV11, OutboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    // region Fields


    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV11 fkMessage;


    // endregion
    // region Constructor


    public OutboundMessageReactionV11() {
        super();
    }

    /**
     * Leaves fkMessage, sender and emoji null, so the id getters on such an instance throw
     * NullPointerException until ORMLite or a caller fills them.
     */
    public OutboundMessageReactionV11(long genId) {
        super(genId);
    }

    public OutboundMessageReactionV11(long genId, IdentityRefV11 sender, String emoji, long timestamp, OutboundMessageV11 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    // endregion
    // region Getters


    public Id<OutboundMessageV11> getMessageId() {
        // Reads the id from the foreign outbound message object and needs fkMessage set.
        return fkMessage.getItemId();
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        OutboundMessageReactionV11 casted = getClazz().cast(obj);

        // The parent re-checks equals and compares sender, emoji and timestamp before the outbound
        // message reference is compared here.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage);
    }


    // endregion
    // region Table Generation


    @Override
    protected Class<OutboundMessageReactionV11> getClazz() {
        // Used by the parent's areContentTheSame to cast the other object to this class.
        return OutboundMessageReactionV11.class;
    }


    // endregion
}
