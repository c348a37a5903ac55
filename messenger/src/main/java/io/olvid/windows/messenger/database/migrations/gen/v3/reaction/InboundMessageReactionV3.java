/*
 * Stores reactions to inbound messages in inbound_message_reaction_table. It adds a required
 * fk_message column to the sender, emoji and timestamp inherited from the base class, and its
 * content comparison extends the base one with the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.InboundMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageReactionV3.TABLE_NAME)
public class InboundMessageReactionV3 extends AbstractReactionV3<InboundMessageReactionV3> implements Table {
    public static final String TABLE_NAME = "inbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageReactionV3, InboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Together with the base fk_sender column this forms the unique combination. ON DELETE CASCADE
     * in the column definition removes a message's reaction rows when that inbound message row is
     * deleted.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected InboundMessageV3 fkMessage;

    public InboundMessageReactionV3() { /* empty constructor needed by ormlite */ }

    /**
     * Leaves fkMessage null, so getMessageId throws NullPointerException until a message is set.
     */
    public InboundMessageReactionV3(long genId) {
        super(genId);
    }

    public InboundMessageReactionV3(long genId, IdentityRefV3 sender, String emoji, long timestamp, InboundMessageV3 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    public Id<InboundMessageV3> getMessageId() {
        return fkMessage.getItemId();
    }


    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object toCompare) {
        // super.areContentTheSame repeats the equals check and compares sender, emoji and
        // timestamp. The message is compared last with Objects.equals, which delegates to the
        // message object's equals.
        if (!equals(toCompare)) {
            return false;
        }
        InboundMessageReactionV3 o = getClazz().cast(toCompare);
        return super.areContentTheSame(toCompare) &&
                Objects.equals(fkMessage, o.fkMessage);
    }

    /**
     * Gives the base comparison the class it casts the other object to.
     */
    @Override
    protected Class<InboundMessageReactionV3> getClazz() {
        return InboundMessageReactionV3.class;
    }
}
