/*
 * Binds reaction rows to outbound_message_table. It adds an fk_message column to the inherited
 * sender, emoji and timestamp columns, and getClazz() supplies this concrete class for the cast
 * inside the base class's content comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OutboundMessageV13;
import io.olvid.windows.messenger.database.tables.Id;

import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
@DatabaseTable(tableName = OutboundMessageReactionV13.TABLE_NAME)
public class OutboundMessageReactionV13 extends AbstractReactionV13<OutboundMessageReactionV13> implements io.olvid.windows.messenger.database.tables.Table {
    public final static String TABLE_NAME = "outbound_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<OutboundMessageReactionV13, OutboundMessageV13> FK_MESSAGE = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // NOT NULL reference to outbound_message_table(gen_id) with ON DELETE CASCADE, so removing an
    // outbound message removes its reactions. Being uniqueCombo, it joins fk_sender in the
    // combined key.
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV13 fkMessage;

    @Override
    protected Class<OutboundMessageReactionV13> getClazz() {
        return OutboundMessageReactionV13.class;
    }

    public OutboundMessageReactionV13() {
        // for ORMLite
    }
    public OutboundMessageReactionV13(long genId) {
        super(genId);
    }
    public OutboundMessageReactionV13(long genId, IdentityRefV13 sender, String emoji, long timestamp, OutboundMessageV13 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // Dereferences fkMessage, which is null after the no-argument or genId-only constructors until
    // ORMLite fills it from a row.
    public Id<OutboundMessageV13> getMessageId() {
        return fkMessage.getItemId();
    }


    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundMessageReactionV13 o = getClazz().cast(obj);
        // The base comparison runs first and repeats the equals test. The outbound message
        // references are then compared null-safely, so two rows that match on every other field
        // but point to different messages differ.
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, o.fkMessage);
    }

}
