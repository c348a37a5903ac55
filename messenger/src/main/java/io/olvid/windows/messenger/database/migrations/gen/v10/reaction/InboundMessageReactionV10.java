/*
 * Stores reactions to inbound messages in inbound_message_reaction_table. Each row carries the
 * sender, emoji and timestamp from AbstractReactionV10 plus a fk_message link to
 * inbound_message_table. Because fk_message and the inherited fk_sender are both uniqueCombo, a
 * sender can hold at most one row per inbound message. Deleting the message removes its reactions
 * through ON DELETE CASCADE.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageReactionV10.TABLE_NAME)
public class InboundMessageReactionV10 extends AbstractReactionV10<InboundMessageReactionV10> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    public static final String TABLE_NAME = "inbound_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Uses the same column name, fk_message, as the outbound and owned reaction tables; only the
     * referenced table differs.
     */
    public static final Column.ForeignColumn<InboundMessageReactionV10, InboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(
            FK_MESSAGE_NAME, false);


    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV10 fkMessage;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public InboundMessageReactionV10() { }

    public InboundMessageReactionV10(long genId) {
        super(genId);
    }

    /**
     * Hands sender, emoji and timestamp up to AbstractReactionV10 and keeps only the message link
     * here; the column is declared NOT NULL.
     */
    public InboundMessageReactionV10(long genId, IdentityRefV10 sender, String emoji, long timestamp, InboundMessageV10 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Id<InboundMessageV10> getMessageId() {
        // Throws NullPointerException if fkMessage was never set, as after the genId-only
        // constructor.
        return fkMessage.getItemId();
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

        // The cast uses getClazz below. super.areContentTheSame, which also starts from equals,
        // then compares sender, emoji and timestamp, and the message link is compared after it.
        InboundMessageReactionV10 casted = getClazz().cast(obj);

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
    protected Class<InboundMessageReactionV10> getClazz() {
        // Supplies the class that both this method and the base areContentTheSame use to cast the
        // compared object.
        return InboundMessageReactionV10.class;
    }

}
