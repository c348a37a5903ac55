/*
 * Maps a reaction on an outbound message to outbound_message_reaction_table, linking the shared
 * sender, emoji and timestamp columns to a required row of outbound_message_table. Content
 * comparison runs the base check first and then compares the message, and getClazz names the
 * concrete class the base casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OutboundMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV4.TABLE_NAME)
public class OutboundMessageReactionV4 extends AbstractReactionV4<OutboundMessageReactionV4> implements Table {

    public static final String TABLE_NAME = "outbound_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageReactionV4, OutboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * ON DELETE CASCADE drops the reaction when its outbound message row is deleted; because
     * fk_sender in the base is part of the same uniqueCombo, each sender can hold only one
     * reaction row per outbound message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV4 fkMessage;


    // empty constructor needed by ORMlite
    public OutboundMessageReactionV4() {
        super();
    }

    public OutboundMessageReactionV4(long genId) {
        super(genId);
    }

    public OutboundMessageReactionV4(long genId, IdentityRefV4 sender, String emoji, long timestamp, OutboundMessageV4 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    //region getters
    public Id<OutboundMessageV4> getMessageId() {
        // Requires fkMessage to be set; after the empty or genId-only constructor it is null and
        // this call throws NullPointerException.
        return fkMessage.getItemId();
    }
    //endregion

    //region Functionalities
    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", this.getItemId());
    }

    /**
     * The base comparison repeats the equals test and the cast; if two rows share id, sender,
     * emoji and timestamp but point at different outbound messages, the result is false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        OutboundMessageReactionV4 casted = this.getClazz().cast(obj);

        // check each attribute value
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OutboundMessageReactionV4> getClazz() {
        return OutboundMessageReactionV4.class;
    }

    //endregion
}
