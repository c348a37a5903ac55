/*
 * Maps reactions on outbound messages to outbound_message_reaction_table in schema version 7. It
 * pairs the inherited sender, emoji and timestamp with a required reference into
 * outbound_message_table. areContentTheSame adds the message to the parent's comparison. getClazz
 * gives the parent the class it casts the other row to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.OutboundMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = OutboundMessageReactionV7.TABLE_NAME)
public class OutboundMessageReactionV7 extends AbstractReactionV7<OutboundMessageReactionV7> implements Table {

    // region table name

    public static final String TABLE_NAME = "outbound_message_reaction_table";

    // endregion

    // region message

    private final static String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageReactionV7, OutboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // This column forms one uniqueCombo with the inherited fk_sender, so an identity can react to
    // a given outbound message only once in this table. Deleting the outbound message row cascades
    // to its reactions when foreign keys are enforced.
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OutboundMessageV7 fkMessage;

    // endregion

    // region constructors

    public OutboundMessageReactionV7() { }

    public OutboundMessageReactionV7(long genId) {
        super(genId);
    }

    // The parent sets the sender, emoji and timestamp before this constructor stores the message.
    // A row built with a null message fails the NOT NULL constraint when written.
    public OutboundMessageReactionV7(long genId, IdentityRefV7 sender, String emoji, long timestamp, OutboundMessageV7 message) {
        super(genId, sender, emoji, timestamp);

        this.fkMessage = message;
    }

    // endregion

    // region methods

    public Id<OutboundMessageV7> getMessageId() {
        return fkMessage.getItemId();
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        // The cast is reached only after equals has returned true. super.areContentTheSame repeats
        // equals, then compares the shared columns. The message reference is compared last,
        // through Objects.equals.
        OutboundMessageReactionV7 casted = getClazz().cast(obj);

        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage);
    }

    // endregion

    // region getClass

    @Override
    protected Class<OutboundMessageReactionV7> getClazz() {
        return OutboundMessageReactionV7.class;
    }

    // endregion

}
