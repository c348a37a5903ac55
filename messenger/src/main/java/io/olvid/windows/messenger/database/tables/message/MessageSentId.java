/*
 * Identifies a sent message as either an outbound or an owned message, holding one of the two ids
 * and exposing it under a common type.
 */
package io.olvid.windows.messenger.database.tables.message;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.misc.Either;

public class MessageSentId {
    public final Either<Id<OutboundMessage>, Id<OwnedMessage>> id;


    private MessageSentId(Either<Id<OutboundMessage>, Id<OwnedMessage>> id) {
        this.id = id;
    }

    public static MessageSentId ofOutbound(Id<OutboundMessage> id) {
        return new MessageSentId(Either.left(id));
    }

    public static MessageSentId ofOwned(Id<OwnedMessage> id) {
        return new MessageSentId(Either.right(id));
    }

    /**
     * Returns whichever side is set, widened to the shared user-message id type.
     */
    public Id<? extends AbstractUserMessageGenerated<?>> getItemId() {
        if (id.isLeft()) {
            return id.getLeft();
        } else {
            return id.getRight();
        }
    }
}
