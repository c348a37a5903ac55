/*
 * Same entity shape as the inbound reaction, but for outbound messages, mapped to
 * outbound_message_reaction_table; rows read back by ORMLite go through the no-argument
 * constructor.
 */
package io.olvid.windows.messenger.database.tables.reaction;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.reaction.OutboundMessageReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;

import java.util.Optional;

@DatabaseTable(tableName = "outbound_message_reaction_table")
public class OutboundMessageReaction extends OutboundMessageReactionGenerated<OutboundMessageReaction> {

    public OutboundMessageReaction() {
        super();
    }

    public OutboundMessageReaction(OutboundMessage message, IdentityRef sender, Optional<String> emoji, long timestamp) {
        // The fixed 0L goes to the generated superclass ahead of the sender, and an empty emoji
        // reaches it as null.
        super(0L, sender, emoji.orElse(null), timestamp, message);
    }

    @Override
    protected Class<OutboundMessageReaction> getClazz() {
        return OutboundMessageReaction.class;
    }
}
