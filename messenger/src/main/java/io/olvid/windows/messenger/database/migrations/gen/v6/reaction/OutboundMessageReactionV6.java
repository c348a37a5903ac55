/*
 * Maps reactions on outbound messages to outbound_message_reaction_table, adding a required
 * outbound message reference to the columns of AbstractReactionV6. Equality of content combines
 * the base field comparison with a comparison of that reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OutboundMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

// This Entity is Immutable

@DatabaseTable(tableName = OutboundMessageReactionV6.TABLE_NAME)
public class OutboundMessageReactionV6 extends AbstractReactionV6<OutboundMessageReactionV6> implements Table {
    public static final String TABLE_NAME = "outbound_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageReactionV6, OutboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Together with the inherited fk_sender this forms the table's unique combination, one
     * reaction per sender per outbound message. Rows are deleted with their message through ON
     * DELETE CASCADE.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV6 fkMessage;

    // Necessary for ORMLite
    public OutboundMessageReactionV6() { super(); }

    // For Fast Objects
    @SuppressWarnings("unused")
    public OutboundMessageReactionV6(long genId) { super(genId); }

    public OutboundMessageReactionV6(long genId, IdentityRefV6 senderRef, String emoji, long timestamp, OutboundMessageV6 message) {
        super(genId, senderRef, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Dereferences fkMessage, so it throws NullPointerException when the object was built with
     * only an id.
     */
    public Id<OutboundMessageV6> getMessageId() {
        return fkMessage.getItemId();
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", this.getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        // Both objects must pass the inherited equals and the base content check, and then their
        // message references must be equal under Objects.equals.
        if (!this.equals(obj)) return false;
        var other = this.getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, other.fkMessage);
    }

    /**
     * Provides the class used for the cast in the base areContentTheSame.
     */
    @Override
    protected Class<OutboundMessageReactionV6> getClazz() {
        return OutboundMessageReactionV6.class;
    }
}
