/*
 * Maps rows of owned_message_reaction_table, whose fk_message references owned_message_table.
 * Sender, emoji and timestamp are inherited from AbstractReactionV14. getClazz gives the inherited
 * comparison its concrete type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OwnedMessageReactionV14.TABLE_NAME)
public class OwnedMessageReactionV14 extends AbstractReactionV14<OwnedMessageReactionV14> implements Table {
    public final static String TABLE_NAME = "owned_message_reaction_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Typed on this class, so queries built with it target owned reactions only.
     */
    public static final Column.ForeignColumn<OwnedMessageReactionV14, OwnedMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



    /**
     * Joined by uniqueCombo with the inherited fk_sender, so each sender has at most one reaction
     * row per owned message. Deleting the message removes the row.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV14 fkMessage;


    /**
     * No-argument constructor for ORMLite row loading.
     */
    public OwnedMessageReactionV14() { }

    public OwnedMessageReactionV14(
        long genId
    ) {
        super(genId);
    }

    public OwnedMessageReactionV14(
        long genId,
        IdentityRefV14 sender,
        String emoji,
        long timestamp,
        OwnedMessageV14 message
    ) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }


    /**
     * Throws NullPointerException when fkMessage is null, as after the id-only constructor.
     */
    public Id<OwnedMessageV14> getMessageId() {
        return fkMessage.getItemId();
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        // Shows the row id only, no content.
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedMessageReactionV14 casted = getClazz().cast(obj);
        // The inherited comparison covers sender, emoji and timestamp, and fkMessage is compared
        // after it.
        return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedMessageReactionV14> getClazz() {
        // AbstractReactionV14.areContentTheSame casts obj to this class before reading fields.
        return OwnedMessageReactionV14.class;
    }
}
