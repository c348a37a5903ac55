/*
 * Reads poll choices from the database, either all choices of one poll or one choice found by its
 * external identifier within a poll. Both queries fail soft, logging an SQLException and returning
 * an empty result.
 */
package io.olvid.windows.messenger.database.dao.pollMessage;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class PollMessageChoiceDao extends OlvidDao<PollMessageChoice> {

    public PollMessageChoiceDao(ConnectionSource cs) throws SQLException {
        super(cs, PollMessageChoice.class);
    }

    /**
     * Never returns null: on error the caller gets an immutable empty list, which looks the same
     * as a poll with no choices.
     */
    public List<PollMessageChoice> getByPollMessageId(Id<PollMessage> pollId) {
        checkThread();
        try {
            var qb = queryBuilder();
            qb.where().eq(PollMessageChoice.FK_POLL_MESSAGE, pollId);
            return qb.query();
        } catch (SQLException e) {
            logger.error("PollMessageChoiceDao::getByPollMessageId() failed", e);
            return List.of();
        }
    }

    /**
     * Matches the external identifier and the poll foreign key together, so the same identifier in
     * another poll is not returned; the first matching row is wrapped, and no match or an error
     * gives an empty Optional.
     */
    public Optional<PollMessageChoice> getByExternalIdentifier(UUID identifier, Id<PollMessage> pollId) {
        checkThread();
        try {
            var qb = queryBuilder();
            qb.where()
                    .eq(PollMessageChoice.EXTERNAL_IDENTIFIER, identifier)
                    .and()
                    .eq(PollMessageChoice.FK_POLL_MESSAGE, pollId);
            return Optional.ofNullable(qb.queryForFirst());
        } catch (SQLException e) {
            logger.error("PollMessageChoiceDao::getByPollMessageId() failed", e);
            return Optional.empty();
        }
    }
}
