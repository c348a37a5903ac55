/*
 * Adds to a DiscussionInfo what the user may do in the discussion, diffed by record equality and
 * keyed by the discussion id.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.livedata.Diffable;

public record DiscussionInfoWithState(
        DiscussionInfo info,
        boolean canPostMessage,
        boolean channelCreation,
        boolean canEditOwnedMessage
) implements Diffable {

    /**
     * Wraps DiscussionInfo.empty, with every permission false, so an unloaded discussion offers no
     * actions.
     */
    public static DiscussionInfoWithState empty(Id<Discussion> id) {
        return new DiscussionInfoWithState(DiscussionInfo.empty(id), false, false, false);
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        return equals(obj);
    }

    public Id<Discussion> id() {
        return info.id();
    }

    /**
     * Keyed by the same discussion id as the DiscussionInfo it wraps, so both kinds of list item
     * point to the same discussion.
     */
    @Override
    public Object getItemId() {
        return info.id();
    }

}
