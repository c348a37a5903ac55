/*
 * Identifies one row of the message list as a MessageChoice. The row is the database id of an
 * inbound, outbound, owned or system message, or no id at all for the disclaimer row. Each factory
 * fills at most one of the four slots. ofRef maps a message reference to such an id and returns
 * empty when the reference points at a message that was not received or was deleted. toString
 * switches on the kind recorded by the base class and prints the kind with the id, for logs.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageChoice;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;

import java.util.Optional;

public class ItemId extends MessageChoice<Id<InboundMessage>, Id<OutboundMessage>, Id<OwnedMessage>, Id<SystemMessage>> {
    protected ItemId(Id<InboundMessage> inbound, Id<OutboundMessage> outbound, Id<OwnedMessage> owned, Id<SystemMessage> system) {
        super(inbound, outbound, owned, system);
    }

    public static ItemId ofInbound(Id<InboundMessage> inbound) {
        return new ItemId(inbound, null, null, null);
    }

    public static ItemId ofOutbound(Id<OutboundMessage> outbound) {
        return new ItemId(null, outbound, null, null);
    }

    public static ItemId ofOwned(Id<OwnedMessage> owned) {
        return new ItemId(null, null, owned, null);
    }

    public static ItemId ofSystem(Id<SystemMessage> system) {
        return new ItemId(null, null, null, system);
    }

    /**
     * All four slots are null; toString renders this row as "disclaimer".
     */
    public static ItemId ofDisclaimer() {
        return new ItemId(null, null, null, null);
    }

    public static Optional<ItemId> ofRef(MessageRef messageRef) {
        return switch (messageRef.getKind()) {
            case INBOUND -> {
                // Asserts are checked only when enabled; otherwise an empty id makes get() throw
                // NoSuchElementException.
                assert messageRef.getInboundMessageId().isPresent();
                yield Optional.of(ofInbound(messageRef.getInboundMessageId().get()));
            }
            case OUTBOUND -> {
                assert messageRef.getOutboundMessageId().isPresent();
                yield Optional.of(ofOutbound(messageRef.getOutboundMessageId().get()));
            }
            case OWNED -> {
                assert messageRef.getOwnedMessageId().isPresent();
                yield Optional.of(ofOwned(messageRef.getOwnedMessageId().get()));
            }
            // These references have no message row to point at, so callers must handle the empty
            // result.
            case NOT_RECEIVED, DELETED -> Optional.empty();
        };
    }

    @Override
    public String toString() {
        // Each case prints the kind followed by the id's own toString in brackets, for example
        // inbound[...].
        return switch (kind) {
            case INBOUND -> String.format("inbound[%s]", inbound.toString());
            case OUTBOUND -> String.format("outbound[%s]", outbound.toString());
            case OWNED -> String.format("owned[%s]", owned.toString());
            case SYSTEM -> String.format("system[%s]", system.toString());
            case DISCLAIMER -> "disclaimer";
        };
    }
}
