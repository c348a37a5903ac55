/*
 * Stores reactions to outbound messages in outbound_message_reaction_table. Each row pairs the
 * sender, emoji and timestamp from AbstractReactionV10 with a fk_message link to
 * outbound_message_table. The uniqueCombo on fk_message and the inherited fk_sender allows one row
 * per sender and outbound message. ON DELETE CASCADE drops those rows together with their message.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OutboundMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV10.TABLE_NAME)
public class OutboundMessageReactionV10 extends AbstractReactionV10<OutboundMessageReactionV10> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    public static final String TABLE_NAME = "outbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Named fk_message like the inbound and owned reaction tables; here it points at
     * outbound_message_table(gen_id).
     */
    public static final Column.ForeignColumn<OutboundMessageReactionV10, OutboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(
            FK_MESSAGE_NAME, false);


    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV10 fkMessage;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public OutboundMessageReactionV10() { }

    public OutboundMessageReactionV10(long genId) {
        super(genId);
    }

    /**
     * Only the message link is set here; everything else goes through the base constructor. The
     * column is declared NOT NULL.
     */
    public OutboundMessageReactionV10(long genId, IdentityRefV10 sender, String emoji, long timestamp, OutboundMessageV10 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Id<OutboundMessageV10> getMessageId() {
        // Dereferences fkMessage, so it throws NullPointerException when the link was never set.
        return fkMessage.getItemId();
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

        // getClazz makes this cast to the outbound class. The test then needs
        // super.areContentTheSame to hold for sender, emoji and timestamp before it compares
        // fkMessage.
        OutboundMessageReactionV10 casted = getClazz().cast(obj);

        //noinspection RedundantIfStatement
        if (!(
                super.areContentTheSame(obj)
                        && Objects.equals(fkMessage, casted.fkMessage)
        )) {
            return false;
        }

        return true;
    }


    @Override
    protected Class<OutboundMessageReactionV10> getClazz() {
        // Used here and by AbstractReactionV10.areContentTheSame as the target of the cast.
        return OutboundMessageReactionV10.class;
    }

}
