/*
 * Remote delete requests need no queries of their own; all lookups and deletes by discussion,
 * message reference and identity come from AbstractRemoteRequestDao.
 */
package io.olvid.windows.messenger.database.dao.remoterequest;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;

import java.sql.SQLException;

public class RemoteDeleteRequestDao extends AbstractRemoteRequestDao<RemoteDeleteRequest> {
    public RemoteDeleteRequestDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, RemoteDeleteRequest.class);
    }
}
