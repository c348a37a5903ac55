/*
 * Values about a discussion that are needed to draw it in a view, with record equality used as the
 * content check when lists are diffed and the discussion id as the item key.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Optional;

/**
 * Informations about the discussion used to update the view.
 */
public record DiscussionInfo(
       Id<Discussion> id,
       Optional<String> title,
       Optional<String> subtitle,
       long sortTimestamp,
       byte[] bytesForInitialView,
       boolean isKeycloakManaged,
       Optional<String> photoUrl,
       Discussion.Kind kind,
       int pinned
) implements Diffable {

    /**
     * Placeholder for an id with no loaded data: no title, subtitle or photo, zero timestamp and
     * pin value, an empty byte array and the LOCKED kind.
     */
    public static DiscussionInfo empty(Id<Discussion> id) {
        return new DiscussionInfo(id, Optional.empty(), Optional.empty(), 0, new byte[0], false, Optional.empty(), Discussion.Kind.LOCKED, 0);
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        return this.equals(obj);
    }

    @Override
    public Id<Discussion> getItemId() {
        return id;
    }
}
