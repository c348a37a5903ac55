/*
 * Gives migrations their access to the database. They can look up DAOs by entity class, run raw
 * queries and statements, reach the connection source, and register or unregister DAOs, as
 * Migration4To5Impl does when it fetches the StartupJobV5 DAO.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.interfaces.IDaoManagerFacade;

import java.sql.SQLException;
import java.util.Collection;

public interface MigrationDelegate {
    Collection<OlvidAbstractDao<?>> getAllDao();
    <T> OlvidAbstractDao<T> getDao(Class<T> clazz);
    <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> rowMapper) throws SQLException;
    int executeRaw(String statement, String... arguments) throws SQLException;
    ConnectionSource getConnectionSource();
    <T> IDaoManagerFacade.DaoManagerOperationStatus registerDao(OlvidAbstractDao<T> dao);
    <T> IDaoManagerFacade.DaoManagerOperationStatus unregisterDao(OlvidAbstractDao<T> dao);
}
