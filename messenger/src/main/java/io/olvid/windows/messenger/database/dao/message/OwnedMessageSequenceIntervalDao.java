/*
 * Looks up stored sequence intervals of owned messages for one discussion and sender thread. Query
 * building is left to the parent's found, next and previous builders, and only the first matching
 * row is returned. An SQLException is logged and becomes an empty Optional. getFirstMessage maps
 * an interval back to the owned message at its start sequence number through the owned message
 * DAO.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessageSequenceInterval;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

public class OwnedMessageSequenceIntervalDao extends AbstractMessageSequenceIntervalDao<OwnedMessageSequenceInterval, OwnedMessage> {
    public OwnedMessageSequenceIntervalDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, OwnedMessageSequenceInterval.class);
    }

    /**
     * Returns the first interval the parent's found builder matches for this sequence number, or
     * empty when none matches or the query fails.
     */
    public Optional<OwnedMessageSequenceInterval> foundInterval(Id<Discussion> discussionId, UUID senderThreadIdentifier, long senderSequenceNumber) {
        try {
            final ObvQueryBuilder<OwnedMessageSequenceInterval> queryBuilder = foundQueryBuilder(discussionId, senderThreadIdentifier, senderSequenceNumber);

            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("getNextInterval: Unable to query", e);
            return Optional.empty();
        }
    }


    /**
     * Which interval counts as "next" depends on the filter and ordering set up by
     * nextQueryBuilder; this method only takes its first row.
     */
    public Optional<OwnedMessageSequenceInterval> getNextInterval(Id<Discussion> discussionId, UUID senderThreadIdentifier, long senderSequenceNumber) {
        try {
            final ObvQueryBuilder<OwnedMessageSequenceInterval> queryBuilder = nextQueryBuilder(discussionId, senderThreadIdentifier, senderSequenceNumber);

            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("getNextInterval: Unable to query", e);
            return Optional.empty();
        }
    }

    /**
     * Same as getNextInterval, but uses previousQueryBuilder, so the ordering that picks the first
     * row comes from that builder.
     */
    public Optional<OwnedMessageSequenceInterval> getPreviousInterval(Id<Discussion> discussionId, UUID senderThreadIdentifier, long senderSequenceNumber) {
        try {
            final ObvQueryBuilder<OwnedMessageSequenceInterval> queryBuilder = previousQueryBuilder(discussionId, senderThreadIdentifier, senderSequenceNumber);

            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("getPreviousInterval: Unable to query", e);
            return Optional.empty();
        }
    }


    /**
     * An interval's start sequence number identifies its first message. The result is empty when
     * that owned message is not stored in the interval's discussion and thread.
     */
    @Override
    public Optional<OwnedMessage> getFirstMessage(OwnedMessageSequenceInterval interval) {
        return DbManager.getInstance().getOwnedMessageDao().get(
                interval.getDiscussionId(),
                interval.getStartSequenceNumber(),
                interval.getSenderThreadIdentifier(),
                Optional.empty(),
                Optional.empty());
    }
}
