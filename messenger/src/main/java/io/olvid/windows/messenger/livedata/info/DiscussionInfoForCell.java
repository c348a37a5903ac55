/*
 * Adds to a DiscussionInfo the values a discussion list cell shows: last message preview, unread
 * counts, mute timestamp and archived flag.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;

import java.util.Optional;

/**
 * Informations about a discussion which used to update a DiscussionCell.
 */
public record DiscussionInfoForCell(
        DiscussionInfo info,
        Optional<String> lastMessageBody,
        long lastTimestamp,
        long unreadMessages,
        long unreadMentions,
        Optional<Long> muteNotificationsTimestamp,
        boolean archived
) {
    public Id<Discussion> id() {
        return info.id();
    }

    /**
     * True when at least one unread message mentions the user; zero means no mention badge.
     */
    public boolean hasUnreadMention() {
        return unreadMentions > 0;
    }
}
