/*
 * Shared lookups and deletes for remote request tables, each keyed by a discussion plus a message
 * reference and optionally an identity. Every method filters on the FK_DISCUSSION and
 * FK_MESSAGE_REF columns of AbstractRemoteRequestGenerated. Each method calls checkThread(),
 * rejects null keys with an error log, and turns SQLException into an empty or null result, so
 * none of them throws.
 */
package io.olvid.windows.messenger.database.dao.remoterequest;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.remoterequest.AbstractRemoteRequestGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public abstract class AbstractRemoteRequestDao<T extends AbstractRemoteRequestGenerated<T>> extends OlvidDao<T> {
    public AbstractRemoteRequestDao(ConnectionSource singleConnectionSource, Class<T> clazz) throws SQLException {
        super(singleConnectionSource, clazz);
    }

    /**
     * Both discussion and messageRef are required; if either is null, the query is skipped. When
     * several rows share the pair, only the first is returned, and a null from queryForFirst
     * becomes Optional.empty().
     */
    public Optional<T> getByMessageRef(Discussion discussion, MessageRef messageRef) {
        checkThread();
        ObvQueryBuilder<T> queryBuilder = this.queryBuilder();


        if (discussion != null && messageRef != null) {
            try {
                queryBuilder.where().eq(AbstractRemoteRequestGenerated.FK_DISCUSSION, discussion).and().eq(AbstractRemoteRequestGenerated.FK_MESSAGE_REF, messageRef);
                return Optional.ofNullable(queryBuilder.queryForFirst());
            } catch (SQLException e) {
                AppLogger.e("AbstractRemoteRequestDao.getBySenderSequenceNumber: query error", e);
                return Optional.empty();
            }
        } else {
            AppLogger.e("AbstractRemoteRequestDao.getBySenderSequenceNumber: invalid params");
            return Optional.empty();
        }
    }

    /**
     * Uses the same filter as getByMessageRef but returns all matching rows, which can include
     * rows for different identities. On null input or error it returns an immutable empty list.
     */
    public List<T> getAllByMessageRef(Discussion discussion, MessageRef messageRef) {
        checkThread();
        ObvQueryBuilder<T> queryBuilder = this.queryBuilder();


        if (discussion != null && messageRef != null) {
            try {
                queryBuilder.where().eq(AbstractRemoteRequestGenerated.FK_DISCUSSION, discussion).and().eq(AbstractRemoteRequestGenerated.FK_MESSAGE_REF, messageRef);
                return queryBuilder.query();
            } catch (SQLException throwables) {
                AppLogger.e("AbstractRemoteRequestDao.getAllBySenderSequenceNumber: Unable to update", throwables);
                return Collections.emptyList();
            }
        } else {
            AppLogger.e("AbstractRemoteRequestDao.getAllBySenderSequenceNumber: invalid params");
            return Collections.emptyList();
        }
    }

    /**
     * Removes every row for the discussion and message reference in one statement. With a null key
     * nothing is deleted, and a failed delete is only logged.
     */
    public void deleteAllByMessageRef(Discussion discussion, MessageRef messageRef) {
        checkThread();
        ObvDeleteBuilder<T> deleteBuilder = this.deleteBuilder();


        if (discussion != null && messageRef != null) {
            try {
                deleteBuilder.where().eq(AbstractRemoteRequestGenerated.FK_DISCUSSION, discussion).and().eq(AbstractRemoteRequestGenerated.FK_MESSAGE_REF, messageRef);
                deleteBuilder.delete();
            } catch (SQLException throwables) {
                AppLogger.e("AbstractRemoteRequestDao.deleteAllByMessageRef: Unable to update", throwables);
            }
        } else {
            AppLogger.e("AbstractRemoteRequestDao.deleteAllByMessageRef: invalid params");
        }
    }


    /**
     * Unlike the other lookups, this returns a plain T that may be null rather than an Optional,
     * so callers must null-check. Null comes back for any null argument or a failed query, as well
     * as whatever queryForFirst yields.
     */
    public T getByMessageAndIdentityRef(Discussion discussion, MessageRef messageRef, IdentityRef identityRef) {
        checkThread();
        ObvQueryBuilder<T> queryBuilder = this.queryBuilder();


        if (discussion == null || messageRef == null || identityRef == null) {
            AppLogger.e("AbstractRemoteRequestDao.getByMessageAndIdentityRef: invalid params");
            return null;
        }
        try {
            // Adding FK_IDENTITY_REF narrows the discussion and message pair to the request of one
            // identity.
            queryBuilder.where()
                    .eq(AbstractRemoteRequestGenerated.FK_DISCUSSION, discussion)
                    .and()
                    .eq(AbstractRemoteRequestGenerated.FK_MESSAGE_REF, messageRef)
                    .and()
                    .eq(AbstractRemoteRequestGenerated.FK_IDENTITY_REF, identityRef);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("AbstractRemoteRequestDao.getByMessageAndIdentityRef: Unable to update", throwables);
        }

        return null;
    }
}
