/*
 * Maps reactions on owned messages to owned_message_reaction_table in schema version 7. It adds a
 * required foreign key into owned_message_table beside the inherited sender, emoji and timestamp.
 * getClazz returns this class for the parent's cast. areContentTheSame chains the parent
 * comparison with the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.OwnedMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = OwnedMessageReactionV7.TABLE_NAME)
public class OwnedMessageReactionV7 extends AbstractReactionV7<OwnedMessageReactionV7> implements Table {

    // region table name

    public static final String TABLE_NAME = "owned_message_reaction_table";

    // endregion

    // region message

    private final static String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageReactionV7, OwnedMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // Combined with the inherited uniqueCombo fk_sender, each sender has at most one row per owned
    // message. ON DELETE CASCADE removes those rows with their owned message row, provided foreign
    // keys are enforced.
    @DatabaseField(
            columnName = FK_MESSAGE_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedMessageV7 fkMessage;

    // endregion

    // region constructors

    public OwnedMessageReactionV7() { }

    public OwnedMessageReactionV7(long genId) {
        super(genId);
    }

    public OwnedMessageReactionV7(long genId, IdentityRefV7 sender, String emoji, long timestamp, OwnedMessageV7 message) {
        super(genId, sender, emoji, timestamp);

        this.fkMessage = message;
    }

    // endregion

    // region methods

    public Id<OwnedMessageV7> getMessageId() {
        // Returns the id of the foreign message object. This throws NullPointerException when
        // fkMessage is unset, for example after the id-only constructor.
        return fkMessage.getItemId();
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        OwnedMessageReactionV7 casted = getClazz().cast(obj);

        // This short-circuits: the message reference is compared only when equals and the shared
        // sender, emoji and timestamp comparison have all passed.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage);
    }

    // endregion

    // region getClass

    @Override
    protected Class<OwnedMessageReactionV7> getClazz() {
        return OwnedMessageReactionV7.class;
    }

    // endregion

}
