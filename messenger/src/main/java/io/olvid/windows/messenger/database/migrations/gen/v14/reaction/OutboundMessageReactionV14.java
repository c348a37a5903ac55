/*
 * Maps rows of outbound_message_reaction_table, whose fk_message references
 * outbound_message_table. The sender, emoji and timestamp columns come from AbstractReactionV14.
 * Content comparison adds the message reference to the inherited checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OutboundMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OutboundMessageReactionV14.TABLE_NAME)
public class OutboundMessageReactionV14 extends AbstractReactionV14<OutboundMessageReactionV14> implements Table {
    public final static String TABLE_NAME = "outbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Has the same column name as the other reaction classes, but each lives in its own table. The
     * type argument limits this descriptor to outbound reactions.
     */
    public static final Column.ForeignColumn<OutboundMessageReactionV14, OutboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



    /**
     * With the inherited uniqueCombo fk_sender, no sender can hold two rows on the same outbound
     * message. The cascade removes the row when the message row is deleted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV14 fkMessage;


    /**
     * Used by ORMLite when it turns query results into objects.
     */
    public OutboundMessageReactionV14() { }

    public OutboundMessageReactionV14(
        long genId
    ) {
        super(genId);
    }

    public OutboundMessageReactionV14(
        long genId,
        IdentityRefV14 sender,
        String emoji,
        long timestamp,
        OutboundMessageV14 message
    ) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    /**
     * Dereferences fkMessage, so it fails with NullPointerException on an instance whose message
     * was never filled.
     */
    public Id<OutboundMessageV14> getMessageId() {
        return fkMessage.getItemId();
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        // Includes only the row id.
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundMessageReactionV14 casted = getClazz().cast(obj);
        // Both the equals check and the inherited field comparison run inside super, then
        // fkMessage is compared with Objects.equals.
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OutboundMessageReactionV14> getClazz() {
        // Supplies the cast target used by the inherited areContentTheSame.
        return OutboundMessageReactionV14.class;
    }
}
