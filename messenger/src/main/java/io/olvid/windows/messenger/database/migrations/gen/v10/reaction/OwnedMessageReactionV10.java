/*
 * Stores reactions to owned messages in owned_message_reaction_table. Each row holds the sender,
 * emoji and timestamp of AbstractReactionV10 and a fk_message link to owned_message_table. With
 * fk_message and fk_sender both uniqueCombo, a sender has at most one row per owned message. Rows
 * are deleted with their message through ON DELETE CASCADE.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageReactionV10.TABLE_NAME)
public class OwnedMessageReactionV10 extends AbstractReactionV10<OwnedMessageReactionV10> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    public static final String TABLE_NAME = "owned_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Shares the fk_message name with the other reaction tables but references
     * owned_message_table(gen_id).
     */
    public static final Column.ForeignColumn<OwnedMessageReactionV10, OwnedMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(
            FK_MESSAGE_NAME, false);


    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV10 fkMessage;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public OwnedMessageReactionV10() { }

    public OwnedMessageReactionV10(long genId) {
        super(genId);
    }

    /**
     * Sender, emoji and timestamp are stored by AbstractReactionV10; this constructor adds only
     * the message link, whose column is declared NOT NULL.
     */
    public OwnedMessageReactionV10(long genId, IdentityRefV10 sender, String emoji, long timestamp, OwnedMessageV10 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Id<OwnedMessageV10> getMessageId() {
        // fkMessage must be set, or this throws NullPointerException.
        return fkMessage.getItemId();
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

        // Cast through getClazz to the owned class. The check needs the base comparison of sender,
        // emoji and timestamp to succeed before the message links are compared with
        // Objects.equals.
        OwnedMessageReactionV10 casted = getClazz().cast(obj);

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
    protected Class<OwnedMessageReactionV10> getClazz() {
        // Gives the base areContentTheSame and this override the class to cast to.
        return OwnedMessageReactionV10.class;
    }

}
