/*
 * Binds reaction rows to inbound_message_table. It adds the fk_message column on top of the
 * inherited sender, emoji and timestamp columns, and getClazz() returns this class so that the
 * inherited content comparison can cast to it.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageV13;
import io.olvid.windows.messenger.database.tables.Id;

import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
@DatabaseTable(tableName = InboundMessageReactionV13.TABLE_NAME)
public class InboundMessageReactionV13 extends AbstractReactionV13<InboundMessageReactionV13> implements io.olvid.windows.messenger.database.tables.Table {
    public final static String TABLE_NAME = "inbound_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<InboundMessageReactionV13, InboundMessageV13> FK_MESSAGE = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // NOT NULL reference to inbound_message_table(gen_id) with ON DELETE CASCADE, so deleting an
    // inbound message also deletes its reactions. As a uniqueCombo column, it pairs with the
    // inherited fk_sender to form the combined key.
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV13 fkMessage;

    @Override
    protected Class<InboundMessageReactionV13> getClazz() {
        return InboundMessageReactionV13.class;
    }

    public InboundMessageReactionV13() {
        // for ORMLite
    }
    public InboundMessageReactionV13(long genId) {
        super(genId);
    }
    public InboundMessageReactionV13(long genId, IdentityRefV13 sender, String emoji, long timestamp, InboundMessageV13 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // Throws NullPointerException if fkMessage was never set, as happens with the genId-only
    // constructor.
    public Id<InboundMessageV13> getMessageId() {
        return fkMessage.getItemId();
    }


    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageReactionV13 o = getClazz().cast(obj);
        // super.areContentTheSame repeats the equals check and compares sender, emoji and
        // timestamp. The message reference is compared last, and null-safely, through the cast
        // local.
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, o.fkMessage);
    }

}
