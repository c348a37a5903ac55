/*
 * Generic reaction-table access shared by the inbound, outbound and owned reaction DAOs.
 * Subclasses supply only getMessageColumn, the foreign key from their reaction table to their
 * message table, and every query, join and delete here goes through it. Reactions are looked up by
 * message and sender, listed per message or per discussion, deleted per message, and updated in
 * place. Passing an empty emoji to updateEmojiAndTimestamp stores null, which hides the row from
 * getAllReactionsForDiscussion but not from getReactionForMessageId.
 */
package io.olvid.windows.messenger.database.dao.reaction;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public abstract class AbstractReactionDao<Message extends AbstractUserMessageGenerated<Message>, Reaction extends AbstractReactionGenerated<Reaction>>
        extends OlvidDao<Reaction>
        implements DaoWithForeignMessage<Message>
{

    protected AbstractReactionDao(ConnectionSource singleConnectionSource, Class<Reaction> reactionClass) throws SQLException {
        super(singleConnectionSource, reactionClass);
    }

    /**
     * Must return the column of Reaction that references Message. It serves as the filter in the
     * lookups and the delete, and as the join key in getAllReactionsForDiscussion.
     */
    protected abstract Column.ForeignColumn<Reaction, Message> getMessageColumn();

    /**
     * Unlike the other methods, this one makes no checkThread() call and lets SQLException reach
     * the caller instead of logging it.
     */
    public List<Reaction> getAllReactionsForDiscussion(Id<Discussion> discussionID, double sortIndexMin, boolean excludeMin, double sortIndexMax, boolean excludeMax) throws SQLException {
        ObvQueryBuilder<Message> messagesQB = messageQueryBuilder(discussionID, sortIndexMin, excludeMin, sortIndexMax, excludeMax);
        ObvQueryBuilder<Reaction> queryBuilder = this.queryBuilder();

        // Rows whose EMOJI is null are left out, such as those written by updateEmojiAndTimestamp
        // with an empty Optional.
        queryBuilder.where().isNotNull(AbstractReactionGenerated.EMOJI);
        // Joining the message column to the messages' GEN_ID limits the results to reactions on
        // messages matched by messagesQB for this discussion and sort-index range.
        queryBuilder.join(getMessageColumn(), AbstractUserMessageGenerated.GEN_ID, messagesQB);
        queryBuilder.orderBy(AbstractReactionGenerated.TIMESTAMP, true);

        return queryBuilder.query();
    }

    public Optional<Reaction> getReaction(Message message, IdentityRef identityRef) {
        checkThread();
        ObvQueryBuilder<Reaction> queryBuilder = this.queryBuilder();


        // A null message returns empty before any query runs; identityRef goes into the query as
        // given.
        if (message == null) {
            AppLogger.w("ReactionDao.getReaction: invalid params");
            return Optional.empty();
        }

        try {
            queryBuilder.where().eq(getMessageColumn(), message).and().eq(AbstractReactionGenerated.FK_SENDER, identityRef);
            // Only the first match is kept. A null from queryForFirst becomes Optional.empty(),
            // just as a failed query does.
            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("ReactionDao.getReaction: Unable to query", e);
            return Optional.empty();
        }
    }

    public List<Reaction> getReactionForMessageId(Id<Message> messageId) {
        checkThread();
        try {
            ObvQueryBuilder<Reaction> queryBuilder = this.queryBuilder();

            queryBuilder.where().eq(getMessageColumn(), messageId);
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("ReactionDao.getReactionForMessageId: Unable to query", e);
            return Collections.emptyList();
        }
    }
    public void deleteAllReactionsForMessage(Message message) {
        checkThread();
        ObvDeleteBuilder<Reaction> deleteBuilder = this.deleteBuilder();
        // A null message only logs a warning and deletes nothing. SQL errors are logged and
        // swallowed, so callers get no sign that the delete failed.
        if (message == null) {
            AppLogger.w("ReactionDao.deleteAllForMessage: invalid params");
            return;
        }

        try {
            deleteBuilder.where().eq(getMessageColumn(), message);
            deleteBuilder.delete();
        } catch (SQLException e) {
            AppLogger.e("ReactionDao.deleteAllForMessage: Unable to update", e);
        }
    }

    public void updateEmojiAndTimestamp(Id<Reaction> reactionId, Optional<String> emoji, long timestamp) {
        checkThread();
        ObvUpdateBuilder<Reaction> updateBuilder = this.updateBuilder();
        try {
            updateBuilder.where().eq(AbstractReactionGenerated.GEN_ID, reactionId);
            // An empty Optional writes null to EMOJI, which clears the reaction while keeping its
            // row and setting the new TIMESTAMP.
            updateBuilder.updateColumnValue(AbstractReactionGenerated.EMOJI, emoji.orElse(null));
            updateBuilder.updateColumnValue(AbstractReactionGenerated.TIMESTAMP, timestamp);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("ReactionDao.updateEmojiAndTimestamp: Unable to update", throwables);
        }
    }
}
