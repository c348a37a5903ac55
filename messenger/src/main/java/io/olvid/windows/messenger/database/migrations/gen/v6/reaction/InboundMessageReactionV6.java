/*
 * Maps reactions on inbound messages to inbound_message_reaction_table, adding a required inbound
 * message reference to the sender, emoji and timestamp columns of AbstractReactionV6. Content
 * equality runs the base comparison first, then compares the message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

// This Entity is Immutable

@DatabaseTable(tableName = InboundMessageReactionV6.TABLE_NAME)
public class InboundMessageReactionV6 extends AbstractReactionV6<InboundMessageReactionV6> implements Table {
    public static final String TABLE_NAME = "inbound_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageReactionV6, InboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Shares uniqueCombo with fk_sender, so each sender has at most one row per inbound message.
     * ON DELETE CASCADE removes the reactions when their message row is deleted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV6 fkMessage;

    // Necessary for ORMLite
    public InboundMessageReactionV6() { super(); }

    // For Fast Objects
    @SuppressWarnings("unused")
    public InboundMessageReactionV6(long genId) { super(genId); }

    public InboundMessageReactionV6(long genId, IdentityRefV6 senderRef, String emoji, long timestamp, InboundMessageV6 message) {
        super(genId, senderRef, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException if fkMessage is unset, as after the id-only constructor.
     */
    public Id<InboundMessageV6> getMessageId() {
        return fkMessage.getItemId();
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", this.getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        // super.areContentTheSame repeats this equals check before comparing the inherited
        // columns, so the message reference is compared only for objects that pass both.
        if (!this.equals(obj)) return false;
        var other = this.getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, other.fkMessage);
    }

    /**
     * Returns the concrete class the base areContentTheSame casts its argument to, so the cast
     * yields this type and its fkMessage is reachable.
     */
    @Override
    protected Class<InboundMessageReactionV6> getClazz() {
        return InboundMessageReactionV6.class;
    }
}
