/*
 * Maps reactions on owned messages: a required fk_message reference to owned_message_table, added
 * to the sender, emoji and timestamp columns inherited from AbstractReactionV9. Content comparison
 * checks the inherited columns first and then the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageReactionV9.TABLE_NAME)
@SuppressWarnings("unused")
public class OwnedMessageReactionV9 extends AbstractReactionV9<OwnedMessageReactionV9> implements Table {

    public static final String TABLE_NAME = "owned_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<OwnedMessageReactionV9, OwnedMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Combined with fk_sender in one uniqueCombo, so a sender reacts at most once per owned
     * message row. ON DELETE CASCADE removes the reactions together with their message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV9 fkMessage;

    public OwnedMessageReactionV9() {
        super();
    }

    public OwnedMessageReactionV9(long genId) {
        super(genId);
    }

    /**
     * Passes the shared columns to the base constructor before setting the owned message.
     */
    public OwnedMessageReactionV9(long genId, IdentityRefV9 sender, String emoji, long timestamp, OwnedMessageV9 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException when fkMessage is null, as after the no-argument or genId-only
     * constructor.
     */
    public Id<OwnedMessageV9> getMessageId() {
        return this.fkMessage.getItemId();
    }

    /**
     * Returns the type that the inherited areContentTheSame casts the compared object to.
     */
    @Override
    protected Class<OwnedMessageReactionV9> getClazz() {
        return OwnedMessageReactionV9.class;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        OwnedMessageReactionV9 casted = getClazz().cast(obj);

        // && short-circuits, so the message is compared only once the shared columns match.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage);
    }
}
