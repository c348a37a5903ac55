/*
 * Maps reactions on owned messages to owned_message_reaction_table. A required owned-message
 * foreign key is added to the inherited sender, emoji and timestamp columns. Content equality
 * first applies the base comparison and then requires equal message references. getClazz supplies
 * the concrete class that the base comparison casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OwnedMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OwnedMessageReactionV1.TABLE_NAME)
public class OwnedMessageReactionV1 extends AbstractReactionV1<OwnedMessageReactionV1> implements Table {

    public static final String TABLE_NAME = "owned_message_reaction_table";



    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<OwnedMessageReactionV1, OwnedMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    /**
     * The column definition cascades deletes from owned_message_table. Together with the inherited
     * fk_sender it forms a unique combination, limiting each sender to one reaction per owned
     * message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign=true,index=true, columnDefinition="LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV1 fkMessage;

    /**
     * ORMLite creates rows through this constructor and fills them reflectively.
     */
    public OwnedMessageReactionV1() {}

    public OwnedMessageReactionV1(long genId) {
        super(genId);
    }

    public OwnedMessageReactionV1(long genId,
                                   IdentityRefV1 sender,
                                   String emoji,
                                   long timestamp,
                                   OwnedMessageV1 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Dereferences fkMessage, so an unset field raises NullPointerException.
     */
    public Id<OwnedMessageV1> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedMessageReactionV1 other = getClazz().cast(obj);
        // Only after the inherited fields all match does the owned-message key decide the result.
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, other.fkMessage);
    }


    @Override
    protected Class<OwnedMessageReactionV1> getClazz() {
        return OwnedMessageReactionV1.class;
    }

}
