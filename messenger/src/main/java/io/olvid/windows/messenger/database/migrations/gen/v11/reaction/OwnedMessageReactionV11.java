/*
 * Maps owned_message_reaction_table, whose rows attach the parent's sender, emoji and timestamp to
 * one owned_message_table row through fk_message. areContentTheSame chains the parent's comparison
 * of the shared fields with a comparison of the message reference. getClazz tells the parent which
 * class to cast to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OwnedMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageReactionV11.TABLE_NAME)
public class OwnedMessageReactionV11 extends AbstractReactionV11<OwnedMessageReactionV11> implements Table {
    public static final String TABLE_NAME = "owned_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * In the uniqueCombo with fk_sender, this limits each owned message to one reaction row per
     * sender; ON DELETE CASCADE deletes those rows along with the owned message row.
     */
    public static final Column.ForeignColumn<OwnedMessageReactionV11, OwnedMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    // region Fields


    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV11 fkMessage;


    // endregion
    // region Constructor


    public OwnedMessageReactionV11() {
        super();
    }

    /**
     * With only the id set, fkMessage and the inherited references are null, so getMessageId and
     * getSenderId throw NullPointerException here.
     */
    public OwnedMessageReactionV11(long genId) {
        super(genId);
    }

    public OwnedMessageReactionV11(long genId, IdentityRefV11 sender, String emoji, long timestamp, OwnedMessageV11 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    // endregion
    // region Getters


    public Id<OwnedMessageV11> getMessageId() {
        // Needs fkMessage set; it returns the id carried by the foreign owned message object.
        return fkMessage.getItemId();
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        OwnedMessageReactionV11 casted = getClazz().cast(obj);

        // Parent comparison first (equals, sender, emoji, timestamp), then the owned message
        // reference with Objects.equals.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage);
    }


    // endregion
    // region Table Generation


    @Override
    protected Class<OwnedMessageReactionV11> getClazz() {
        // Gives the parent the concrete class for its cast in areContentTheSame.
        return OwnedMessageReactionV11.class;
    }


    // endregion
}
