/*
 * ORMLite entity for the inbound_message_reaction_table, linking an inbound message to a sender,
 * an optional emoji and a timestamp; the no-argument constructor is the one ORMLite uses when it
 * builds objects from rows it reads back.
 */
package io.olvid.windows.messenger.database.tables.reaction;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.reaction.InboundMessageReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;

import java.util.Optional;

@DatabaseTable(tableName = "inbound_message_reaction_table")
public class InboundMessageReaction extends InboundMessageReactionGenerated<InboundMessageReaction> {

    public InboundMessageReaction() {
        super();
    }

    public InboundMessageReaction(InboundMessage message, IdentityRef sender, Optional<String> emoji, long timestamp) {
        // An empty emoji is passed on as null; a null Optional itself would throw
        // NullPointerException here.
        super(0L, sender, emoji.orElse(null), timestamp, message);
    }

    @Override
    protected Class<InboundMessageReaction> getClazz() {
        return InboundMessageReaction.class;
    }
}
