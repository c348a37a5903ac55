/*
 * Pairs a message's ItemId with the sort index it had when the row was built, so rows can be both
 * identified and ordered by one value. Record equality needs both parts to match, while compareTo
 * looks only at the sort index.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;

public record SortableItemId(ItemId itemId, double sortIndex) implements Comparable<SortableItemId> {

    public static SortableItemId ofInbound(Id<InboundMessage> id, double sortIndex) {
        return new SortableItemId(ItemId.ofInbound(id), sortIndex);
    }

    public static SortableItemId ofOutbound(Id<OutboundMessage> id, double sortIndex) {
        return new SortableItemId(ItemId.ofOutbound(id), sortIndex);
    }

    public static SortableItemId ofOwned(Id<OwnedMessage> id, double sortIndex) {
        return new SortableItemId(ItemId.ofOwned(id), sortIndex);
    }

    public static SortableItemId ofSystem(Id<SystemMessage> id, double sortIndex) {
        return new SortableItemId(ItemId.ofSystem(id), sortIndex);
    }


    /**
     * The disclaimer gets sort index 0, placing it before every id with a positive index.
     */
    public static SortableItemId ofDisclaimer() {
        return new SortableItemId(ItemId.ofDisclaimer(), 0);
    }

    public double getSortIndex() {
        return sortIndex;
    }

    public MessageKind getKind() {
        return itemId.getKind();
    }

    /**
     * Orders by index alone, so ids of different messages with the same index compare as 0; for
     * example, 1.5 against 2.0 gives a negative result.
     */
    @Override
    public int compareTo(SortableItemId o) {
        return Double.compare(this.sortIndex, o.sortIndex);
    }
}
