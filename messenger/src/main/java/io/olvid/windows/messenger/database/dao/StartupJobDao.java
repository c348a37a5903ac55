/*
 * Provides the StartupJob table with a DAO built on OlvidAbstractDao; it adds no queries, so all
 * its operations come from the base class.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.tables.StartupJob;

import java.sql.SQLException;

public class StartupJobDao extends OlvidAbstractDao<StartupJob> {

    public StartupJobDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, StartupJob.class);
    }
}
