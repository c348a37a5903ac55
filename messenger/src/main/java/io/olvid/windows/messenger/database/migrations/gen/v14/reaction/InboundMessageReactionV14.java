/*
 * Maps rows of inbound_message_reaction_table, where each reaction's fk_message points into
 * inbound_message_table. Sender, emoji and timestamp are inherited from AbstractReactionV14.
 * getClazz supplies the class that the inherited content comparison casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = InboundMessageReactionV14.TABLE_NAME)
public class InboundMessageReactionV14 extends AbstractReactionV14<InboundMessageReactionV14> implements Table {
    public final static String TABLE_NAME = "inbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Its first type argument ties this descriptor to this class, while the inherited descriptors
     * are typed on AbstractReactionV14<?>.
     */
    public static final Column.ForeignColumn<InboundMessageReactionV14, InboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



    /**
     * Forms a uniqueCombo with the inherited fk_sender, allowing one row per sender and inbound
     * message. Deleting the message row cascades to its reactions.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV14 fkMessage;


    public InboundMessageReactionV14() { }

    public InboundMessageReactionV14(
        long genId
    ) {
        super(genId);
    }

    public InboundMessageReactionV14(
        long genId,
        IdentityRefV14 sender,
        String emoji,
        long timestamp,
        InboundMessageV14 message
    ) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    /**
     * Throws NullPointerException when fkMessage was never set, as after the id-only constructor.
     */
    public Id<InboundMessageV14> getMessageId() {
        return fkMessage.getItemId();
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        // Shows only the row id, not the sender, emoji or message.
        return String.format("InboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageReactionV14 casted = getClazz().cast(obj);
        // super.areContentTheSame repeats the equals check and compares sender, emoji and
        // timestamp. The message reference is checked last.
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    /**
     * This is the class that AbstractReactionV14.areContentTheSame casts obj to.
     */
    @Override
    protected Class<InboundMessageReactionV14> getClazz() {
        return InboundMessageReactionV14.class;
    }
}
