/*
 * Binds reaction rows to owned_message_table. It extends the shared sender, emoji and timestamp
 * columns with an fk_message column, and getClazz() returns this class so that the inherited
 * comparison casts to the right type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageV13;
import io.olvid.windows.messenger.database.tables.Id;

import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
@DatabaseTable(tableName = OwnedMessageReactionV13.TABLE_NAME)
public class OwnedMessageReactionV13 extends AbstractReactionV13<OwnedMessageReactionV13> implements io.olvid.windows.messenger.database.tables.Table {
    public final static String TABLE_NAME = "owned_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<OwnedMessageReactionV13, OwnedMessageV13> FK_MESSAGE = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // NOT NULL reference to owned_message_table(gen_id) with ON DELETE CASCADE, so an owned
    // message's reactions go when the message does. Because it is uniqueCombo, sender plus message
    // form the combined key.
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV13 fkMessage;

    @Override
    protected Class<OwnedMessageReactionV13> getClazz() {
        return OwnedMessageReactionV13.class;
    }

    public OwnedMessageReactionV13() {
        // for ORMLite
    }
    public OwnedMessageReactionV13(long genId) {
        super(genId);
    }
    public OwnedMessageReactionV13(long genId, IdentityRefV13 sender, String emoji, long timestamp, OwnedMessageV13 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // Throws NullPointerException when fkMessage is unset, as it is after the genId-only
    // constructor.
    public Id<OwnedMessageV13> getMessageId() {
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
        OwnedMessageReactionV13 o = getClazz().cast(obj);
        // Sender, emoji and timestamp are checked through super, which repeats the equals test.
        // The owned message reference is compared last, and null-safely.
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, o.fkMessage);
    }

}
