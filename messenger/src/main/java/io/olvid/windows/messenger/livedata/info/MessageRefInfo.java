/*
 * Wraps a message reference together with whichever of its inbound, outbound or owned message rows
 * are loaded. It gives the body, location, timestamp and attachment count from the first row found
 * in that order. Diffing checks record equality first and then the content of each row.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Optional;

/**
 * Contains informations about a message.
 * Content comparison also compares the inbound, outbound and owned messages.
 */
public record MessageRefInfo(
    Id<MessageRef> refId,
    boolean messageHasBeenReceived,
    Optional<InboundMessage> inboundMessage,
    Optional<OutboundMessage> outboundMessage,
    Optional<OwnedMessage> ownedMessage
) implements Diffable {

    // Diffable

    @Override
    public boolean areContentTheSame(Object obj) {
        // Because the record equals checks the type, the cast below cannot fail once this check
        // passes; the per-row checks then find changes inside rows that compare equal.
        if (!this.equals(obj)) { return false; }
        MessageRefInfo other = (MessageRefInfo) obj;
        return equals(obj) &&
                DiffUtils.areContentTheSame(inboundMessage(), other.inboundMessage()) &&
                DiffUtils.areContentTheSame(outboundMessage(), other.outboundMessage()) &&
                DiffUtils.areContentTheSame(ownedMessage(), other.ownedMessage());
    }

    @Override
    public Id<MessageRef> getItemId() {
        return refId;
    }

    public Optional<String> getBody() {
        // Order matters: the inbound message is tried first, then the outbound, then the owned
        // one. A row that is present but has no string content lets the next row supply the body.
        return inboundMessage().flatMap(InboundMessage::getStringContent)
                .or(() -> outboundMessage().flatMap(OutboundMessage::getStringContent))
                .or(() -> ownedMessage().flatMap(OwnedMessage::getStringContent));
    }

    public Optional<Id<Location>> getLocationId() {
        return inboundMessage().flatMap(AbstractUserMessageGenerated::getLocationId)
                .or(() -> outboundMessage().flatMap(AbstractUserMessageGenerated::getLocationId))
                .or(() -> ownedMessage().flatMap(AbstractUserMessageGenerated::getLocationId));
    }

    public Optional<Long> getTimestamp() {
        return inboundMessage().map(AbstractMessageGenerated::getTimestamp)
                .or(() -> outboundMessage().map(AbstractMessageGenerated::getTimestamp))
                .or(() -> ownedMessage().map(AbstractMessageGenerated::getTimestamp));
    }

    public int getTotalAttachmentCount() {
        // Defaults to 0 when none of the three messages is present.
        return inboundMessage().map(AbstractUserMessageGenerated::getTotalAttachmentCount)
                .or(() -> outboundMessage().map(AbstractUserMessageGenerated::getTotalAttachmentCount))
                .or(() -> ownedMessage().map(AbstractUserMessageGenerated::getTotalAttachmentCount))
                .orElse(0);
    }
}
