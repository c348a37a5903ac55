/*
 * An ORMLite DAO for one table. It adds insert, update, delete and query variants that log
 * failures instead of throwing them, and observers of its own that are notified on request.
 * notifyChanges either fires those observers at once or, if DaoNotificationCoalescer has a scope
 * open on the current thread, records this DAO so the coalescer fires it when the scope ends.
 * Batch tasks are serialized on the connection source. queryRaw compiles a SELECT with typed bound
 * arguments and runs it on a read-only connection. Most entry points call checkThread, which logs
 * if the call comes from the UI thread but still runs it.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.ArgumentHolder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.mapped.MappedPreparedStmt;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class OlvidBaseDao<T, ID> extends BaseDaoImpl<T, ID> {
    /**
     * Observers are kept in insertion order, with no duplicates. Each access is guarded by
     * synchronizing on this set.
     */
    private final LinkedHashSet<Dao.DaoObserver> registeredObservers;

    OlvidBaseDao(ConnectionSource singleConnectionSource, Class<T> tableTypeClass) throws SQLException {
        super(singleConnectionSource, tableTypeClass);
        this.registeredObservers = new LinkedHashSet<>();
    }

    /**
     * Returns null instead of throwing if ORMLite fails, so callers must check for null.
     */
    @Override
    public T createIfNotExists(T entity) {
        try {
            return super.createIfNotExists(entity);
        } catch (SQLException sqlException) {
            AppLogger.e("Unable to insert element", sqlException);
        }
        return null;
    }

    /**
     * A batch (every insert is one) switches the shared connection's auto-commit off and back on, so it waits for
     * the running transaction (TransactionWrapper locks the same connection source) instead of ending it.
     */
    @Override
    public <CT> CT callBatchTasks(Callable<CT> callable) throws SQLException {
        synchronized (connectionSource) {
            return super.callBatchTasks(callable);
        }
    }

    @SafeVarargs
    public final void insert(T... instancesToInsert) {
        checkThread();
        try {
            insertOrThrow(instancesToInsert);
        } catch (SQLException throwables) {
            AppLogger.e("Failed insert...", throwables);
        }
    }

    /**
     * The count from create is compared with the number of instances. Any shortfall becomes an
     * SQLException that names both numbers.
     */
    @SafeVarargs
    public final void insertOrThrow(T... instancesToInsert) throws SQLException {
        checkThread();
        List<T> instancesToAdd = Arrays.asList(instancesToInsert);
        int ret = create(instancesToAdd);
        if (ret != instancesToInsert.length) {
            throw new SQLException("Uncomplete insert : " + ret + "/" + instancesToInsert.length);
        }
    }

    /**
     * Returns 0 both when no row matched and when the update failed. The failure is only logged.
     */
    @Override
    public int update(T instance) {
        try {
            return updateOrThrow(instance);
        } catch (SQLException throwables) {
            AppLogger.e("Failed update...", throwables);
        }
        return 0;
    }

    public int updateOrThrow(T instance) throws SQLException {
        checkThread();
        return super.update(instance);
    }

    /**
     * ORMLite's createOrUpdate inserts when no row has the instance's id and updates otherwise.
     * The result is its changed-line count, or -1 after a logged SQLException.
     */
    public int upsert(T instance) {
        checkThread();
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = super.createOrUpdate(instance);
            return createOrUpdateStatus.getNumLinesChanged();
        } catch (SQLException throwables) {
            AppLogger.e("Failed update...", throwables);
        }
        return -1;
    }

    public void customDelete(List<T> instancesToDelete) {
        checkThread();
        try {
            int ret = delete(instancesToDelete);
            // A count mismatch is thrown here only so that the catch below logs it. Deleting 4
            // instances with 3 rows removed logs "Uncomplete delete : 3/4".
            if (ret != instancesToDelete.size()) {
                throw new SQLException("Uncomplete delete : " + ret + "/" + instancesToDelete.size());
            }
        } catch (SQLException throwables) {
            AppLogger.e("Failed delete...", throwables);
        }
    }

    /**
     * Catches any Exception, not just SQLException, and does not run the UI-thread check.
     */
    public final void customDeleteById(ID id) {
        try {
            deleteById(id);
        } catch (Exception e) {
            AppLogger.e("Failed to delete...", e);
        }
    }

    @SafeVarargs
    public final void customDelete(T... instancesToDelete) {
        checkThread();
        try {
            int ret = delete(Arrays.asList(instancesToDelete));
            if (ret != instancesToDelete.length) {
                throw new SQLException("Uncomplete delete : " + ret + "/" + instancesToDelete.length);
            }
        } catch (SQLException throwables) {
            AppLogger.e("Failed delete...", throwables);
        }
    }

    /**
     * Builds a single UPDATE: WHERE idColumnName = id, with one SET per map key. With an empty map
     * no column is set and ORMLite's update fails, which ends up in the log and a return of 0.
     */
    public int update(String idColumnName, long id, Map<String, Object> keyAndValuesToUpdate) {
        UpdateBuilder<T, ID> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(idColumnName, id);
            for (String key : keyAndValuesToUpdate.keySet()) {
                updateBuilder.updateColumnValue(key, keyAndValuesToUpdate.get(key));
            }
            return updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("dao: update(Map<String, Object> keyAndValuesToUpdate)", e);
        }
        return 0;
    }

    /**
     * Returns every row of the table, or null after a logged failure.
     */
    public List<T> getAll() {
        QueryBuilder<T, ID> queryBuilder = queryBuilder();
        checkThread();
        try {
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAll(): Unable to query", throwables);
        }
        return null;
    }

    /**
     * Returns true only for a new non-null observer. A null observer or one already registered
     * leaves the set unchanged and returns false.
     */
    public boolean registerObserverWithRet(Dao.DaoObserver observer) {
        boolean added = false;
        if (observer != null) {
            synchronized (registeredObservers) {
                added = registeredObservers.add(observer);
            }
        }
        return added;
    }

    @Override
    public void registerObserver(Dao.DaoObserver observer) {
    }

    @Override
    public void unregisterObserver(Dao.DaoObserver observer) {
        synchronized (registeredObservers) {
            registeredObservers.remove(observer);
        }
    }

    /**
     * Inside an open coalescer scope on this thread, the DAO is recorded once and fired when the
     * outermost scope ends. Otherwise the observers are notified immediately on the calling
     * thread.
     */
    public void notifyChanges() {
        if (DaoNotificationCoalescer.isCollecting()) {
            DaoNotificationCoalescer.record(this);
            return;
        }
        fireNotifyChanges();
    }

    /**
     * Called directly by notifyChanges and by DaoNotificationCoalescer when a committed scope
     * ends.
     */
    public void fireNotifyChanges() {
        DaoObserver[] observers;
        // The observers are copied to an array while the lock is held, and their callbacks run
        // after it is released. This lets an observer register or unregister during onChange
        // without a ConcurrentModificationException, and keeps the lock free while observer code
        // runs.
        synchronized (registeredObservers) {
            observers = registeredObservers.toArray(new DaoObserver[0]);
        }
        AppLogger.t("====== notifyChanges " + this.dataClass.getSimpleName() + " for " + observers.length);
        // An exception thrown by one observer stops the loop, so the observers after it are not
        // notified.
        for (DaoObserver observer : observers) {
            observer.onChange();
        }
    }

    public <UO> UO queryRaw(String query, DatabaseResultsMapper<UO> mapper, List<Pair<FieldType, Object>> arguments, Long limit, boolean cacheStore) {
        // The two arrays line up by index with the argument list. For two arguments, fieldTypes[1]
        // and argHolders[1] both come from the second Pair, and its value is bound with that
        // FieldType's SQL type.
        FieldType[] fieldTypes = new FieldType[arguments.size()];
        ArgumentHolder[] argHolders = new ArgumentHolder[arguments.size()];
        for (int i = 0; i < arguments.size(); i++) {
            Pair<FieldType, Object> argument = arguments.get(i);
            FieldType fieldType = argument.getFirst();
            fieldTypes[i] = fieldType;
            argHolders[i] = new SelectArg(fieldType.getSqlType(), argument.getSecond());
        }

        MappedPreparedStmt<T, ID> preparedStmt = new MappedPreparedStmt<>(this, tableInfo, query, fieldTypes, getTableInfo().getFieldTypes(),
                argHolders, limit, StatementBuilder.StatementType.SELECT, cacheStore);

        try {
            // The read-only connection comes from DbManager's connection source, keyed by this
            // table's name, and is given back to that same source below.
            DatabaseConnection connection = DbManager.getInstance().getConnectionSource().getReadOnlyConnection(tableInfo.getTableName());
            CompiledStatement compiledStatement = null;
            DatabaseResults databaseResults = null;
            try {
                compiledStatement = preparedStmt.compile(connection, StatementBuilder.StatementType.SELECT);
                databaseResults = compiledStatement.runQuery(this.getObjectCache());
                return mapper.mapRow(databaseResults);
            } finally {
                if (databaseResults != null) {
                    databaseResults.closeQuietly();
                }
                if (compiledStatement != null) {
                    compiledStatement.closeQuietly();
                }
                DbManager.getInstance().getConnectionSource().releaseConnection(connection);
            }
        } catch (SQLException throwable) {
            AppLogger.e("Cannot perform queryRaw", throwable);
        }
        return null;
    }

    /**
     * Only logs an error naming the table when called on the UI thread. The query or statement
     * still runs.
     */
    void checkThread() {
        if (DbManager.isOnUIThread()) {
            AppLogger.e(String.format("Using %s Dao for query/statement on UI thread....don't do that ", getTableName()));
        }
    }
}
