package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.InboundMessageSequenceInterval;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

/**
 * Interval lookups for inbound messages. Sequence numbers are only comparable within one sender,
 * so on top of the parent's discussion/thread/number filters every query is restricted to the
 * given sender.
 */
public class InboundMessageSequenceIntervalDao extends AbstractMessageSequenceIntervalDao<InboundMessageSequenceInterval, InboundMessage> {
    public InboundMessageSequenceIntervalDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, InboundMessageSequenceInterval.class);
    }

    /**
     * Interval of this sender that already contains the sequence number. Empty when none matches
     * or the query fails.
     */
    public Optional<InboundMessageSequenceInterval> foundInterval(Id<Discussion> discussionId, ContactRef sender, UUID senderThreadIdentifier, long senderSequenceNumber) {
        try {
            return first(foundQueryBuilder(discussionId, senderThreadIdentifier, senderSequenceNumber), sender);
        } catch (SQLException e) {
            AppLogger.e("foundInterval: Unable to query", e);
            return Optional.empty();
        }
    }

    /**
     * Nearest interval of this sender ending before the sequence number.
     */
    public Optional<InboundMessageSequenceInterval> getPreviousInterval(Id<Discussion> discussionId, ContactRef sender, UUID senderThreadIdentifier, long senderSequenceNumber) {
        try {
            return first(previousQueryBuilder(discussionId, senderThreadIdentifier, senderSequenceNumber), sender);
        } catch (SQLException e) {
            AppLogger.e("getPreviousInterval: Unable to query", e);
            return Optional.empty();
        }
    }

    /**
     * Nearest interval of this sender starting after the sequence number.
     */
    public Optional<InboundMessageSequenceInterval> getNextInterval(Id<Discussion> discussionId, ContactRef sender, UUID senderThreadIdentifier, long senderSequenceNumber) {
        try {
            return first(nextQueryBuilder(discussionId, senderThreadIdentifier, senderSequenceNumber), sender);
        } catch (SQLException e) {
            AppLogger.e("getNextInterval: Unable to query", e);
            return Optional.empty();
        }
    }

    private Optional<InboundMessageSequenceInterval> first(ObvQueryBuilder<InboundMessageSequenceInterval> queryBuilder, ContactRef sender) throws SQLException {
        queryBuilder.where().and().eq(InboundMessageSequenceInterval.FK_SENDER, sender.getItemId());
        return Optional.ofNullable(queryBuilder.queryForFirst());
    }

    /**
     * The message at the start of the interval, from the same sender.
     */
    @Override
    public Optional<InboundMessage> getFirstMessage(InboundMessageSequenceInterval interval) {
        ObvQueryBuilder<ContactRef> senderQB = DbManager.getInstance().getContactRefDao().queryBuilder();
        try {
            senderQB.where().eq(ContactRef.GEN_ID, interval.getSenderId());
        } catch (SQLException e) {
            AppLogger.e("getFirstMessage: Unable to query", e);
            return Optional.empty();
        }
        return DbManager.getInstance().getInboundMessageDao().get(
                interval.getDiscussionId(),
                interval.getStartSequenceNumber(),
                interval.getSenderThreadIdentifier(),
                Optional.of(InboundMessage.FK_SENDER),
                Optional.of(senderQB));
    }
}
