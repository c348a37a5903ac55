/*
 * Adds to the shared remote request lookups a single in-place update of a reaction request's emoji
 * and timestamp, matched by its GEN_ID.
 */
package io.olvid.windows.messenger.database.dao.remoterequest;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;

public class ReactionRequestDao extends AbstractRemoteRequestDao<RemoteReactionRequest> {
    public ReactionRequestDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, RemoteReactionRequest.class);
    }

    /**
     * An empty emoji Optional writes null to EMOJI while TIMESTAMP still takes the new value, so
     * the row records a cleared reaction rather than being removed. An SQLException is logged and
     * the update is skipped.
     */
    public void updateEmojiAndTimestamp(Id<RemoteReactionRequest> genId, Optional<String> emoji, long timestamp) {
        ObvUpdateBuilder<RemoteReactionRequest> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(RemoteReactionRequest.GEN_ID, genId);
            updateBuilder.updateColumnValue(RemoteReactionRequest.EMOJI, emoji.orElse(null));
            updateBuilder.updateColumnValue(RemoteReactionRequest.TIMESTAMP, timestamp);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("Unable to update reaction request status", e);
        }
    }
}
