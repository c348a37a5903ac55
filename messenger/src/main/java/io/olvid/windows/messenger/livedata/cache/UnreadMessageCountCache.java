package io.olvid.windows.messenger.livedata.cache;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory count of unread inbound messages per owned identity and discussion, loaded from the
 * database at start-up and then kept up to date by the code that inserts, reads and deletes
 * messages. It also keeps the "read up to" markers our other devices sent, so that an older
 * message arriving afterwards is stored as already read.
 */
public final class UnreadMessageCountCache {
    private static final UnreadMessageCountCache instance = new UnreadMessageCountCache();

    public static UnreadMessageCountCache getInstance() {
        return instance;
    }

    private final AppLogger logger = new AppLogger(UnreadMessageCountCache.class);
    private final Map<Id<OwnedIdentity>, Map<Id<Discussion>, Long>> unreadCounts = new HashMap<>();
    /**
     * Server timestamp up to which another of our devices read each discussion.
     */
    private final Map<Id<OwnedIdentity>, Map<Id<Discussion>, Long>> remoteReadMarkers = new HashMap<>();
    private final MutableLiveData<Info> unreadCountLiveData = new MutableLiveData<>(new Info(Map.of()));

    private UnreadMessageCountCache() {
    }

    /**
     * Counts the unread inbound messages stored in the database, replacing the current counts.
     */
    public synchronized void initialize() {
        unreadCounts.clear();
        try {
            var queryBuilder = DbManager.getInstance().getInboundMessageDao().queryBuilder();
            queryBuilder.selectColumns(InboundMessage.FK_DISCUSSION);
            List<InboundMessage> unreadMessages = queryBuilder.where().eq(InboundMessage.STATUS, InboundMessageGenerated.Status.UNREAD).query();
            Map<Id<Discussion>, Long> countByDiscussion = new HashMap<>();
            for (InboundMessage message : unreadMessages) {
                countByDiscussion.merge(message.getDiscussionId(), 1L, Long::sum);
            }
            List<Discussion> discussions = countByDiscussion.isEmpty() ? null : DbManager.getInstance().getDiscussionDao().get(countByDiscussion.keySet());
            if (discussions != null) {
                for (Discussion discussion : discussions) {
                    unreadCounts.computeIfAbsent(discussion.getOwnedIdentityId(), o -> new HashMap<>())
                            .put(discussion.getItemId(), countByDiscussion.get(discussion.getItemId()));
                }
            }
        } catch (SQLException e) {
            logger.error("UnreadMessageCountCache: couldn't count unread messages", e);
        }
        publish();
    }

    /**
     * Never null: an empty Info until the counts are loaded.
     */
    public LiveData<Info> getUnreadCountLiveData() {
        return unreadCountLiveData;
    }

    public synchronized void incrementUnreadCount(Id<OwnedIdentity> ownedIdentityId, Id<Discussion> discussionId, long count) {
        if (count <= 0) {
            return;
        }
        unreadCounts.computeIfAbsent(ownedIdentityId, o -> new HashMap<>()).merge(discussionId, count, Long::sum);
        publish();
    }

    /**
     * Counts never go below zero; a discussion that reaches zero is forgotten.
     */
    public synchronized void decrementUnreadCount(Id<OwnedIdentity> ownedIdentityId, Id<Discussion> discussionId, long count) {
        Map<Id<Discussion>, Long> counts = unreadCounts.get(ownedIdentityId);
        if (count <= 0 || counts == null || !counts.containsKey(discussionId)) {
            return;
        }
        long remaining = counts.get(discussionId) - count;
        if (remaining > 0) {
            counts.put(discussionId, remaining);
        } else {
            counts.remove(discussionId);
            if (counts.isEmpty()) {
                unreadCounts.remove(ownedIdentityId);
            }
        }
        publish();
    }

    /**
     * Records that another of our devices read the discussion up to this server timestamp. An
     * older marker never replaces a newer one.
     */
    public synchronized void markDiscussionReadUpTo(Id<OwnedIdentity> ownedIdentityId, Id<Discussion> discussionId, long serverTimestamp) {
        remoteReadMarkers.computeIfAbsent(ownedIdentityId, o -> new HashMap<>()).merge(discussionId, serverTimestamp, Math::max);
    }

    /**
     * True when another of our devices already read the discussion past this server timestamp.
     */
    public synchronized boolean isCovered(Id<Discussion> discussionId, long serverTimestamp) {
        for (Map<Id<Discussion>, Long> markers : remoteReadMarkers.values()) {
            Long marker = markers.get(discussionId);
            if (marker != null && serverTimestamp <= marker) {
                return true;
            }
        }
        return false;
    }

    public synchronized void identityWasDeleted(Id<OwnedIdentity> ownedIdentityId) {
        remoteReadMarkers.remove(ownedIdentityId);
        if (unreadCounts.remove(ownedIdentityId) != null) {
            publish();
        }
    }

    private void publish() {
        Map<Id<OwnedIdentity>, Map<Id<Discussion>, Long>> copy = new HashMap<>();
        unreadCounts.forEach((ownedIdentityId, counts) -> copy.put(ownedIdentityId, Map.copyOf(counts)));
        unreadCountLiveData.postValue(new Info(copy));
    }

    /**
     * Immutable snapshot of the counts.
     */
    public static final class Info {
        private final Map<Id<OwnedIdentity>, Map<Id<Discussion>, Long>> unreadCounts;

        private Info(Map<Id<OwnedIdentity>, Map<Id<Discussion>, Long>> unreadCounts) {
            this.unreadCounts = unreadCounts;
        }

        public long getUnreadMessageCount(Id<Discussion> discussionId) {
            for (Map<Id<Discussion>, Long> counts : unreadCounts.values()) {
                Long count = counts.get(discussionId);
                if (count != null) {
                    return count;
                }
            }
            return 0;
        }

        public Set<Id<OwnedIdentity>> getOwnedIdentitiesWithUnreadMessages() {
            return Set.copyOf(unreadCounts.keySet());
        }
    }
}
