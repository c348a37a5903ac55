/*
 * Maps a reaction on an owned message to owned_message_reaction_table, adding a required foreign
 * key into owned_message_table to the base sender, emoji and timestamp columns. Comparison of
 * content chains to the base check before comparing the message, with getClazz giving the type
 * used for the cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OwnedMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageReactionV4.TABLE_NAME)
public class OwnedMessageReactionV4 extends AbstractReactionV4<OwnedMessageReactionV4> implements Table {

    public static final String TABLE_NAME = "owned_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageReactionV4, OwnedMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Deleting the owned message cascades to this row; with the base fk_sender in the same
     * uniqueCombo, the table keeps at most one reaction per sender and owned message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV4 fkMessage;


    // empty constructor needed by ORMlite
    public OwnedMessageReactionV4() {
        super();
    }

    public OwnedMessageReactionV4(long genId) {
        super(genId);
    }

    public OwnedMessageReactionV4(long genId, IdentityRefV4 sender, String emoji, long timestamp, OwnedMessageV4 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    //region getters
    public Id<OwnedMessageV4> getMessageId() {
        // Dereferences fkMessage, which stays null after the empty or genId-only constructor, so
        // the call then throws NullPointerException.
        return fkMessage.getItemId();
    }
    //endregion

    //region Functionalities
    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", this.getItemId());
    }

    /**
     * super.areContentTheSame runs the equals test and the cast again; for example, identical ids,
     * sender, emoji and timestamp but different owned messages still give false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        OwnedMessageReactionV4 casted = this.getClazz().cast(obj);

        // check each attribute value
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedMessageReactionV4> getClazz() {
        return OwnedMessageReactionV4.class;
    }

    //endregion
}
