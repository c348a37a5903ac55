/*
 * Finds and deletes stored intervals of sender sequence numbers, keyed by discussion and sender
 * thread, where each interval has a start and an end number. Three protected builders return unrun
 * queries for subclasses to execute. The first matches intervals containing a number, the second
 * matches intervals ending before it (latest start first), and the third matches intervals
 * starting after it (lowest start first). Running one with first-row retrieval yields the
 * containing interval or its nearest neighbour. Deletion removes a discussion's intervals, and
 * subclasses supply the first message of an interval.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageSequenceIntervalGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;

import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

/**
 * Interval is the table this DAO manages, and Message is the received-message type returned by
 * getFirstMessage.
 */
public abstract class AbstractMessageSequenceIntervalDao<Interval extends AbstractMessageSequenceIntervalGenerated<Interval>, Message extends ReceivedMessageGenerated<Message>> extends OlvidDao<Interval> {
    /**
     * Builds a DAO for a table (List of {@link Interval}) type
     *
     * @param singleConnectionSource the connection source for all internal ORMlite operations
     * @param intervalClass          the class of the table that this DAO will manage
     */
    public AbstractMessageSequenceIntervalDao(ConnectionSource singleConnectionSource, Class<Interval> intervalClass) throws SQLException {
        super(singleConnectionSource, intervalClass);
    }


    /**
     * Matches when start <= n <= end, with both bounds inclusive. For example, interval [5,9]
     * matches n = 5, 7 or 9, but not n = 10.
     */
    protected ObvQueryBuilder<Interval> foundQueryBuilder(io.olvid.windows.messenger.database.tables.Id<Discussion> discussionId, UUID senderThreadIdentifier, long senderSequenceNumber) throws SQLException {
        ObvQueryBuilder<Interval> queryBuilder = this.queryBuilder();
        ObvWhere<Interval> where = queryBuilder.where();

        where.eq(AbstractMessageSequenceIntervalGenerated.FK_DISCUSSION, discussionId)
                .and().eq(AbstractMessageSequenceIntervalGenerated.SENDER_THREAD_IDENTIFIER, senderThreadIdentifier)
                .and().le(AbstractMessageSequenceIntervalGenerated.START_SEQUENCE_NUMBER, senderSequenceNumber)
                .and().ge(AbstractMessageSequenceIntervalGenerated.END_SEQUENCE_NUMBER, senderSequenceNumber);

        return queryBuilder;
    }

    /**
     * Only intervals whose end is strictly below n match, so an interval containing n is never
     * returned here.
     */
    protected ObvQueryBuilder<Interval> previousQueryBuilder(io.olvid.windows.messenger.database.tables.Id<Discussion> discussionId, UUID senderThreadIdentifier, long senderSequenceNumber) throws SQLException {
        ObvQueryBuilder<Interval> queryBuilder = this.queryBuilder();
        ObvWhere<Interval> where = queryBuilder.where();

        where.eq(AbstractMessageSequenceIntervalGenerated.FK_DISCUSSION, discussionId)
                .and().eq(AbstractMessageSequenceIntervalGenerated.SENDER_THREAD_IDENTIFIER, senderThreadIdentifier)
                .and().lt(AbstractMessageSequenceIntervalGenerated.END_SEQUENCE_NUMBER, senderSequenceNumber);
        // Start is sorted descending, so the first row is the latest-starting interval. For
        // example, with [1,3] and [5,9] and n = 12, [5,9] comes first.
        queryBuilder.orderBy(AbstractMessageSequenceIntervalGenerated.START_SEQUENCE_NUMBER, false);
        return queryBuilder;
    }


    /**
     * Start must be strictly greater than n, so an interval starting at n is left to the
     * containing query. For example, with n = 4 and intervals [5,9] and [12,15], [5,9] comes
     * first.
     */
    protected ObvQueryBuilder<Interval> nextQueryBuilder(io.olvid.windows.messenger.database.tables.Id<Discussion> discussionId, UUID senderThreadIdentifier, long senderSequenceNumber) throws SQLException {
        ObvQueryBuilder<Interval> queryBuilder = this.queryBuilder();
        ObvWhere<Interval> where = queryBuilder.where();

        where.eq(AbstractMessageSequenceIntervalGenerated.FK_DISCUSSION, discussionId)
                .and().eq(AbstractMessageSequenceIntervalGenerated.SENDER_THREAD_IDENTIFIER, senderThreadIdentifier)
                .and().gt(AbstractMessageSequenceIntervalGenerated.START_SEQUENCE_NUMBER, senderSequenceNumber);

        queryBuilder.orderBy(AbstractMessageSequenceIntervalGenerated.START_SEQUENCE_NUMBER, true);
        return queryBuilder;
    }

    /**
     * Deletes the intervals of every sender thread in the discussion. An SQLException is passed to
     * the caller rather than logged.
     */
    public void deleteAllIntervalsForDiscussion(io.olvid.windows.messenger.database.tables.Id<Discussion> discussionId) throws SQLException {
        ObvDeleteBuilder<Interval> deleteBuilder = this.deleteBuilder();
        ObvWhere<Interval> where = deleteBuilder.where();
        where.eq(AbstractMessageSequenceIntervalGenerated.FK_DISCUSSION, discussionId);
        deleteBuilder.delete();
    }

    /**
     * Implemented by subclasses, which return an empty Optional when no message is found.
     */
    public abstract Optional<Message> getFirstMessage(Interval interval);

}
