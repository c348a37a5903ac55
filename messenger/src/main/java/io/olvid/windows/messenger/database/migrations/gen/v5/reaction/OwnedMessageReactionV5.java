/*
 * Maps an ORMLite table of reactions on owned messages. The sender, emoji and timestamp go to
 * AbstractReactionV5, and this class adds a required, indexed foreign key to owned_message_table.
 * FK_MESSAGE names that column for query code, while fkMessage holds the referenced row.
 * areContentTheSame layers the message comparison over the superclass check, and getClazz supplies
 * the type for its cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

/**
 * Reactions to owned messages. As in the other reaction tables, fk_sender and fk_message together
 * are unique.
 */
@DatabaseTable(tableName = OwnedMessageReactionV5.TABLE_NAME)
@SuppressWarnings("unused")
public class OwnedMessageReactionV5 extends AbstractReactionV5<OwnedMessageReactionV5> implements Table {

    public static final String TABLE_NAME = "owned_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";

    /**
     * Shares FK_MESSAGE_NAME with the annotated field, so query code and the schema use the same
     * column name.
     */
    public static final Column.ForeignColumn<OwnedMessageReactionV5, OwnedMessageV5>  FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * The cascade removes these reactions when their owned_message row is deleted.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedMessageV5 fkMessage;

    /**
     * Throws NullPointerException until fkMessage is set.
     */
    public Id<OwnedMessageV5> getMessageId() {
        return fkMessage.getItemId();
    }

    /**
     * ORMLite needs this no-arg constructor to build rows it reads back before filling their
     * fields.
     */
    public OwnedMessageReactionV5() {
        super();
    }

    /**
     * Builds a row known only by its genId, with fkMessage left null.
     */
    public OwnedMessageReactionV5(long genId) {
        super(genId);
    }

    public OwnedMessageReactionV5(long genId, IdentityRefV5 fkSender, String emoji, long timestamp, OwnedMessageV5 fkMessage) {
        super(genId, fkSender, emoji, timestamp);
        this.fkMessage = fkMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }

    /**
     * Delegates the shared columns to the superclass, then compares the owned message.
     */
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        // The cast relies on equals having accepted other; Class.cast throws ClassCastException if
        // other is some other type.
        OwnedMessageReactionV5 otherTable = getClazz().cast(other);
        return super.areContentTheSame(otherTable)
            && Objects.equals(this.fkMessage, otherTable.fkMessage);
    }

    @Override
    protected Class<OwnedMessageReactionV5> getClazz() {
        return OwnedMessageReactionV5.class;
    }

}
