/*
 * Maps reactions on inbound messages to inbound_message_reaction_table in schema version 7. It
 * adds a required foreign key to inbound_message_table to the inherited sender, emoji and
 * timestamp. getClazz returns this class so that the inherited comparison can cast to it.
 * areContentTheSame extends that comparison with the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.InboundMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = InboundMessageReactionV7.TABLE_NAME)
public class InboundMessageReactionV7 extends AbstractReactionV7<InboundMessageReactionV7> implements Table {

    // region table name

    public static final String TABLE_NAME = "inbound_message_reaction_table";

    // endregion

    // region message

    private final static String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageReactionV7, InboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // The inherited fk_sender is also uniqueCombo, so together with this column the pair (sender,
    // inbound message) is unique in the table. ON DELETE CASCADE removes the reactions of an
    // inbound message when its row is deleted, where the database enforces foreign keys.
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected InboundMessageV7 fkMessage;

    // endregion

    // region constructors

    public InboundMessageReactionV7() { }

    public InboundMessageReactionV7(long genId) {
        super(genId);
    }

    // Shared values go up the constructor chain first. A null message is stored as a null foreign
    // key, which the NOT NULL column rejects on insert.
    public InboundMessageReactionV7(long genId, IdentityRefV7 sender, String emoji, long timestamp, InboundMessageV7 message) {
        super(genId, sender, emoji, timestamp);

        this.fkMessage = message;
    }

    // endregion

    // region methods

    public Id<InboundMessageV7> getMessageId() {
        return fkMessage.getItemId();
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        // equals is checked first so that the cast never sees a row it rejects. The parent call
        // then repeats that check and compares sender, emoji and timestamp. Only after all of that
        // does the message reference get compared.
        if (!equals(obj))
            return false;

        InboundMessageReactionV7 casted = getClazz().cast(obj);

        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage);
    }

    // endregion

    // region getClass

    @Override
    protected Class<InboundMessageReactionV7> getClazz() {
        return InboundMessageReactionV7.class;
    }

    // endregion

}
