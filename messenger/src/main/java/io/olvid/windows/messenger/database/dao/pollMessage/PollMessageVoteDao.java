/*
 * Reads poll votes, with each query filtering on the poll's foreign key and optionally narrowing
 * by sender and by choice. Every method calls checkThread() before building its query. On
 * SQLException each method logs and returns an empty result instead of throwing, so callers see a
 * failed read the same way as a read that found no votes.
 */
package io.olvid.windows.messenger.database.dao.pollMessage;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;

import java.sql.SQLException;
import java.util.List;

public class PollMessageVoteDao extends OlvidDao<PollMessageVote> {
    public PollMessageVoteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PollMessageVote.class);
    }

    /**
     * Returns every vote row for the poll, whatever its sender or choice. The List.of() returned
     * on the error path is immutable, so code that adds to the result fails only when the query
     * failed.
     */
    public List<PollMessageVote> getVotesForPoll(Id<PollMessage> pollId) {
        checkThread();
        try {
            ObvQueryBuilder<PollMessageVote> qb = this.queryBuilder();
            qb.where().eq(PollMessageVote.FK_POLL_MESSAGE, pollId);
            return qb.query();
        } catch (SQLException e) {
            logger.error("PollMessageVoteDao::getVotesForPoll() failed", e);
            return List.of();
        }
    }

    public List<PollMessageVote> getVotesForMessageBySender(Id<PollMessage> pollId, Id<IdentityRef> senderId) {
        checkThread();
        try {
            ObvQueryBuilder<PollMessageVote> qb = this.queryBuilder();
            // The two equality conditions are joined with and(), so only this sender's votes on
            // this one poll come back, possibly as several rows.
            qb.where()
                    .eq(PollMessageVote.FK_POLL_MESSAGE, pollId)
                    .and()
                    .eq(PollMessageVote.FK_IDENTITY_REF, senderId);
            return qb.query();
        } catch (SQLException e) {
            logger.error("PollMessageVoteDao::getVotesForMessageBySender() failed", e);
            return List.of();
        }
    }

    /**
     * All three foreign keys must match, and queryForFirst keeps only the first row. The null
     * returned after an SQLException is the same value a caller must already handle for an absent
     * vote.
     */
    public PollMessageVote getVoteByPollMessageBySenderByChoice(Id<PollMessage> pollId, Id<IdentityRef> senderId, Id<PollMessageChoice> choiceId) {
        checkThread();
        try {
            ObvQueryBuilder<PollMessageVote> qb = this.queryBuilder();
            qb.where()
                    .eq(PollMessageVote.FK_POLL_MESSAGE, pollId)
                    .and()
                    .eq(PollMessageVote.FK_IDENTITY_REF, senderId)
                    .and()
                    .eq(PollMessageVote.FK_POLL_MESSAGE_CHOICE, choiceId);
            return qb.queryForFirst();
        } catch (SQLException e) {
            logger.error("PollMessageVoteDao::getVoteByPollMessageBySenderByChoice() failed", e);
            return null;
        }
    }
}
