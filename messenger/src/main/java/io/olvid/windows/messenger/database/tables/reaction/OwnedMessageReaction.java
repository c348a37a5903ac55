/*
 * Reaction entity for owned messages in owned_message_reaction_table, with the same constructor
 * pair as the other reaction tables.
 */
package io.olvid.windows.messenger.database.tables.reaction;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.reaction.OwnedMessageReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;

import java.util.Optional;

@DatabaseTable(tableName = "owned_message_reaction_table")
public class OwnedMessageReaction extends OwnedMessageReactionGenerated<OwnedMessageReaction> {

    public OwnedMessageReaction() {
        super();
    }

    public OwnedMessageReaction(OwnedMessage message, IdentityRef sender, Optional<String> emoji, long timestamp) {
        // emoji.orElse(null) turns an absent emoji into null, so the Optional must not itself be
        // null.
        super(0L, sender, emoji.orElse(null), timestamp, message);
    }

    @Override
    protected Class<OwnedMessageReaction> getClazz() {
        // Returns the concrete class that the generic superclass's type parameter names.
        return OwnedMessageReaction.class;
    }
}
