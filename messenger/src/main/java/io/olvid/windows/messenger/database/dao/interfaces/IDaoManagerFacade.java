package io.olvid.windows.messenger.database.dao.interfaces;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;

/**
 * Looks up, registers and unregisters DAOs keyed by their table class, and exposes the shared
 * connection source.
 */
public interface IDaoManagerFacade {

    /**
     * Get a DAO from the table type
     * @param tableType the table type
     * @return the generic DAO.
     * <pre>
     *      getDao(User.class) -&gt; OlvidAbstractDao&lt;User&gt;
     * </pre>
     *
     * @param <TableType> the table type
     */
    <TableType> OlvidAbstractDao<TableType> getDao(Class<TableType> tableType);

    <TableType> DaoManagerOperationStatus registerDao(OlvidAbstractDao<TableType> dao);

    <TableType> DaoManagerOperationStatus unregisterDao(OlvidAbstractDao<TableType> dao);

    ConnectionSource getConnectionSource();

    void clearDaoManagerCache();

    /**
     * Result of register and unregister calls, so callers can tell a bad argument from an already
     * registered or missing DAO.
     */
    enum DaoManagerOperationStatus {
        OK,
        NOK,
        BAD_ARGUMENT,
        @SuppressWarnings("unused")
        UNKNOWN,
        DAO_NOT_REGISTERED,
        @SuppressWarnings("unused")
        DAO_NOT_UNREGISTERED,
        DAO_UNREGISTERED,
        DAO_REGISTERED,
    }
}
