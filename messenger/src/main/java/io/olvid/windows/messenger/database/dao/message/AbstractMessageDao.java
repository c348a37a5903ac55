package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Base for message DAOs queried per discussion by sort index. Interface is the type that make()
 * builds for each row returned by getAll.
 */
public abstract class AbstractMessageDao<Message extends AbstractMessageGenerated<Message>, Interface> extends OlvidDao<Message> {
    /**
     * Builds a DAO for a table (List of {@link Message}) type
     *
     * @param singleConnectionSource the connection source for all internal ORMlite operations
     * @param messageClass           the class of the table that this DAO will manage
     */
    protected AbstractMessageDao(ConnectionSource singleConnectionSource, Class<Message> messageClass) throws SQLException {
        super(singleConnectionSource, messageClass);
    }

    /**
     * Returns all the messages for a discussion
     *
     * @param discussion the discussion
     * @return the list of message for this discussion.
     */
    public List<Message> getAllMessagesForDiscussion(Discussion discussion) {
        ObvQueryBuilder<Message> queryBuilder = this.queryBuilder();
        checkThread();

        // A null discussion gives null rather than an empty list, and so does a query failure, so
        // callers must check for null.
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getAllMessagesForDiscussion");
            return null;
        }

        // Perform the query
        try {
            queryBuilder.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion);
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("getAllMessagesForDiscussion: Unable to query: ", e);
            return null;
        }
    }

    /**
     * Returns the next sort index for a message in a discussion.
     * In this implementation, the next sort index is the one just above the supplied minimum sort index
     *
     * @param minSortIndex the minimum sort index
     * @param discussion   the containing discussion
     * @return the Next Sort Index.
     */
    public Optional<Double> getNextSortIndex(double minSortIndex, Discussion discussion) {
        ObvQueryBuilder<Message> messageQB = this.queryBuilder();
        checkThread();

        if (discussion == null) {
            AppLogger.e("Invalid parameters: getNextSortIndex");
            return Optional.empty();
        }

        // Perform the query
        try {
            // Strictly greater, ascending, first row: the smallest index above the minimum. With
            // indexes 1.0, 2.0 and 3.0 and a minimum of 2.0 this gives 3.0, never 2.0 itself.
            messageQB.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion).and().gt(AbstractMessageGenerated.SORT_INDEX, minSortIndex);
            // Only the sort index column is loaded, so the returned entity is used for
            // getSortIndex and nothing else.
            messageQB.selectColumns(AbstractMessageGenerated.SORT_INDEX);
            messageQB.orderBy(AbstractMessageGenerated.SORT_INDEX, true);
            Message message = messageQB.queryForFirst();
            if (message == null) {
                return Optional.empty();
            }
            return Optional.of(message.getSortIndex());
        } catch (SQLException throwables) {
            AppLogger.e("getNextSortIndex: Unable to query", throwables);
            return Optional.empty();
        }
    }

    /**
     * Returns the previous sort index for a message in a discussion.
     * In this implementation, the previous sort index is the one just below the supplied maximum sort index
     *
     * @param maxSortIndex the maximum sort index
     * @param discussion   the containing discussion
     * @return the Previous Sort Index.
     */
    public Optional<Double> getPreviousSortIndex(double maxSortIndex, Discussion discussion) {
        ObvQueryBuilder<Message> messageQB = this.queryBuilder();
        checkThread();

        if (discussion == null) {
            AppLogger.e("Invalid parameters: getPreviousSortIndex");
            return Optional.empty();
        }

        // Perform the query
        try {
            // Mirror of getNextSortIndex: strictly lower, descending, first row. With 1.0, 2.0 and
            // 3.0 and a maximum of 2.0 this gives 1.0.
            messageQB.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion).and().lt(AbstractMessageGenerated.SORT_INDEX, maxSortIndex);
            messageQB.selectColumns(AbstractMessageGenerated.SORT_INDEX);
            messageQB.orderBy(AbstractMessageGenerated.SORT_INDEX, false);
            Message message = messageQB.queryForFirst();
            if (message == null) {
                return Optional.empty();
            }
            return Optional.of(message.getSortIndex());
        } catch (SQLException throwables) {
            AppLogger.e("getPreviousSortIndex: Unable to query", throwables);
            return Optional.empty();
        }
    }

    /**
     * Highest sort index in the discussion. Empty when the discussion has no messages, when
     * discussion is null, or when the query fails.
     */
    public Optional<Double> getDiscussionMaxSortIndex(Discussion discussion) {
        ObvQueryBuilder<Message> messageQB = this.queryBuilder();
        checkThread();

        if (discussion == null) {
            AppLogger.e("Invalid parameters: getDiscussionMaxSortIndex");
            return Optional.empty();
        }

        // Perform the query
        try {
            messageQB.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion);
            messageQB.orderBy(AbstractMessageGenerated.SORT_INDEX, false);
            messageQB.selectColumns(AbstractMessageGenerated.SORT_INDEX);

            Message message = messageQB.queryForFirst();
            if (message == null) {
                return Optional.empty();
            }
            return Optional.of(message.getSortIndex());
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionMaxSortIndex: Unable to query", throwables);
            return Optional.empty();
        }
    }

    /**
     * Returns the last message in a discussion.
     * Ordering is based on the sort index.
     *
     * @param discussion the containing discussion
     * @return the last message of the discussion.
     */
    public Optional<Message> getLastMessageForDiscussion(Discussion discussion) {
        ObvQueryBuilder<Message> queryBuilder = this.queryBuilder();
        checkThread();

        if (discussion == null) {
            AppLogger.e("Invalid parameters: getLastMessageForDiscussion");
            return Optional.empty();
        }

        // Perform the query
        try {
            queryBuilder.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion);
            queryBuilder.orderBy(AbstractMessageGenerated.SORT_INDEX, false);
            // queryForFirst yields null for a discussion with no messages, hence ofNullable.
            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("getLastMessageForDiscussion: Unable to query: ", e);
            return Optional.empty();
        }
    }

    /**
     * Returns the count of the messages present in the supplied discussion.
     *
     * @param discussion the containing discussion
     * @return the number of messages in the discussion.
     */
    public Optional<Long> countMessagesInDiscussion(Discussion discussion) {
        ObvQueryBuilder<Message> messageQB = this.queryBuilder();
        checkThread();

        if (discussion == null) {
            AppLogger.e("Invalid parameters: countMessagesInDiscussion");
            return Optional.empty();
        }
        try {
            // A discussion with no messages gives a present 0. Empty means only a null discussion
            // or a failed query.
            return Optional.of(messageQB.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion).countOf());
        } catch (SQLException throwables) {
            AppLogger.e("countMessagesInDiscussion: Unable to query", throwables);
            return Optional.empty();
        }
    }

    /**
     * A query failure is logged and returns an empty list, which looks the same as a discussion
     * with no messages.
     */
    public final List<SortableItemId> getSortedMessagesItemIdByDiscussion(io.olvid.windows.messenger.database.tables.Id<Discussion> discussionId) {
        ObvQueryBuilder<Message> queryBuilder = queryBuilder();
        try {
            ObvWhere<Message> where = queryBuilder.where();
            where.eq(AbstractMessageGenerated.FK_DISCUSSION, discussionId);
            return computeSortedMessagesItemIdByDiscussion(queryBuilder);
        } catch (SQLException e) {
            AppLogger.e("getSortedMessagesItemIdByDiscussion: Unable to query", e);
            return List.of();
        }
    }

    /**
     * Turns a row's id and sort index into the item id the message list uses.
     */
    protected abstract SortableItemId getItemId(Id<Message> id, double sortIndex);

    protected List<SortableItemId> computeSortedMessagesItemIdByDiscussion(ObvQueryBuilder<Message> queryBuilder) throws SQLException {
        // Only the id and sort index are loaded, which is all getItemId needs. The ascending order
        // keeps the result sorted by sort index.
        queryBuilder.selectColumns(AbstractMessageGenerated.GEN_ID, AbstractMessageGenerated.SORT_INDEX);
        queryBuilder.orderBy(AbstractMessageGenerated.SORT_INDEX, true);

        List<Message> messages = queryBuilder.query();
        List<SortableItemId> ids = new ArrayList<>(messages.size());

        for (Message message : messages) {
            ids.add(getItemId(message.getItemId(), message.getSortIndex()));
        }
        return ids;
    }

    /**
     * Columns to load in getAll. make() must rely only on the fields these columns fill.
     */
    protected abstract List<Column<? super Message>> getMapRowColumns();

    protected abstract Interface make(Message raw);

    /**
     * Both bounds are inclusive, and no order is set, so rows come in whatever order the database
     * returns.
     */
    public List<Interface> getAll(Id<Discussion> discussionId, double startSortIndex, double endSortIndex) {
        ObvQueryBuilder<Message> queryBuilder = this.queryBuilder();
        try {
            queryBuilder.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussionId)
                    .and().ge(AbstractMessageGenerated.SORT_INDEX, startSortIndex)
                    .and().le(AbstractMessageGenerated.SORT_INDEX, endSortIndex);

            queryBuilder.selectColumns(getMapRowColumns());

            // Stream.toList gives an unmodifiable list.
            return queryBuilder.query().stream().map(this::make).toList();
        } catch (SQLException e) {
            AppLogger.e("AbstractMessageDao.getAll: unable to query — likely a schema mismatch", e);
            return List.of();
        }
    }

}
