/*
 * Base class for table-specific DAOs. Each instance owns one OlvidBaseDao for its table class and
 * forwards almost every call to it. Where a method takes an Id<T>, it passes on the raw id.
 * Insert, update, delete, getAll, countOf and hasReference first run the UI-thread check, which
 * only logs. The builder methods hand out ObvQueryBuilder, ObvUpdateBuilder and ObvDeleteBuilder
 * wrappers around fresh ORMLite builders. The observer methods give subclasses access to the base
 * DAO's change notifications.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class OlvidAbstractDao<T> {
    protected final OlvidBaseDao<T, Long> dao;

    public final AppLogger logger;

    /**
     * The logger is created with getClass(), so it is labelled with the concrete subclass and not
     * this abstract class.
     */
    protected OlvidAbstractDao(ConnectionSource singleConnectionSource, Class<T> tableTypeClass) throws SQLException {
        dao = new OlvidBaseDao<>(singleConnectionSource, tableTypeClass);
        logger = new AppLogger(getClass());
    }

    public Class<T> getDataClass() {
        return dao.getDataClass();
    }

    public ObvQueryBuilder<T> queryBuilder() {
        return new ObvQueryBuilder<>(dao.queryBuilder());
    }

    public ObvUpdateBuilder<T> updateBuilder() {
        return new ObvUpdateBuilder<>(dao.updateBuilder());
    }

    public ObvDeleteBuilder<T> deleteBuilder() {
        return new ObvDeleteBuilder<>(dao.deleteBuilder());
    }

    public <CT> CT callBatchTasks(Callable<CT> callable) throws SQLException {
        return dao.callBatchTasks(callable);
    }

    /**
     * Delegates to the base DAO, which returns null on an SQLException instead of throwing it.
     */
    public T createIfNotExists(T entity) {
        return dao.createIfNotExists(entity);
    }

    public int create(T data) throws SQLException {
        return dao.create(data);
    }

    public int create(Collection<T> datas) throws SQLException {
        return dao.create(datas);
    }

    public T queryForFirst(PreparedQuery<T> preparedQuery) throws SQLException {
        return dao.queryForFirst(preparedQuery);
    }

    /**
     * Same as insertOrThrow, but any SQLException, including the partial-insert case, is logged
     * and swallowed, so the caller gets no signal of failure.
     */
    @SafeVarargs
    public final void insert(T... instancesToInsert) {
        checkThread();
        try {
            insertOrThrow(instancesToInsert);
        } catch (SQLException throwables) {
            AppLogger.e("Failed insert...", throwables);
        }
    }

    public final int refresh(T data) throws SQLException {
        return dao.refresh(data);
    }

    @SafeVarargs
    public final void insertOrThrow(T... instancesToInsert) throws SQLException {
        checkThread();
        List<T> instancesToAdd = Arrays.asList(instancesToInsert);
        int ret = dao.create(instancesToAdd);
        // create(Collection) returns ORMLite's count of changed rows. For example, if three
        // instances yield a count of 2, this throws "Uncomplete insert : 2/3".
        if (ret != instancesToInsert.length) {
            throw new SQLException("Uncomplete insert : " + ret + "/" + instancesToInsert.length);
        }
    }

    /**
     * Returns the number of updated rows, or 0 if the base DAO caught an SQLException.
     */
    public int update(T instance) {
        checkThread();
        return dao.update(instance);
    }

    public int updateOrThrow(T instance) throws SQLException {
        checkThread();
        return dao.updateOrThrow(instance);
    }

    /**
     * Returns the number of changed lines from ORMLite's createOrUpdate, or -1 if it failed.
     */
    public int upsert(T instance) {
        checkThread();
        return dao.upsert(instance);
    }

    /**
     * A row count that does not match the list size is logged by the base DAO, not thrown.
     */
    public void customDelete(List<T> instancesToDelete) {
        checkThread();
        dao.customDelete(instancesToDelete);
    }

    public void customDelete(T instanceToDelete) {
        checkThread();
        dao.customDelete(instanceToDelete);
    }

    public int delete(T data) throws SQLException {
        checkThread();
        return dao.delete(data);
    }

    public int delete(Collection<T> datas) throws SQLException {
        checkThread();
        return dao.delete(datas);
    }

    public void customDeleteById(Id<T> id) {
        checkThread();
        dao.customDeleteById(id.getId());
    }

    public int deleteById(Id<T> id) throws SQLException {
        checkThread();
        return dao.deleteById(id.getId());
    }

    /**
     * Each map entry becomes a SET assignment on the row whose idColumnName equals the raw id. The
     * result is the updated-row count, or 0 on failure.
     */
    public int update(String idColumnName, Id<T> id, Map<String, Object> keyAndValuesToUpdate) {
        checkThread();
        return dao.update(idColumnName, id.getId(), keyAndValuesToUpdate);
    }

    public List<T> getAll() {
        checkThread();
        return dao.getAll();
    }

    public long countOf() throws SQLException {
        checkThread();
        return dao.countOf();
    }

    /**
     * The Id wrappers are turned into raw ids before the ids go to ORMLite's deleteIds.
     */
    public int deleteIds(Collection<Id<T>> ids) throws SQLException {
        return dao.deleteIds(ids.stream().map(Id::getId).toList());
    }

    public boolean registerObserverWithRet(Dao.DaoObserver observer) {
        return dao.registerObserverWithRet(observer);
    }

    public void registerObserver(Dao.DaoObserver observer) {
        dao.registerObserver(observer);
    }

    public void unregisterObserver(Dao.DaoObserver observer) {
        dao.unregisterObserver(observer);
    }

    public void notifyChanges() {
        dao.notifyChanges();
    }

    /**
     * Each argument pairs a FieldType with a value. The mapper receives the results directly, and
     * null comes back on failure.
     */
    public <UO> UO queryRaw(String query, DatabaseResultsMapper<UO> mapper, List<Pair<FieldType, Object>> arguments, Long limit, boolean cacheStore) {
        return dao.queryRaw(query, mapper, arguments, limit, cacheStore);
    }

    public <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> mapper) throws SQLException {
        return dao.queryRaw(query, mapper);
    }

    /**
     * Subclasses call this before their own queries to get the same UI-thread warning.
     */
    protected void checkThread() {
        dao.checkThread();
    }

    public int executeRaw(String statement, String... arguments) throws SQLException {
        return dao.executeRaw(statement, arguments);
    }

    /**
     * Looks for any row whose foreign column equals ref and stops at the first one. An
     * SQLException is logged and reported as false, so a failed query looks the same as "no
     * reference".
     */
    public <Ref> boolean hasReference(Column.ForeignColumn<T, Ref> column, Ref ref) {
        checkThread();
        ObvQueryBuilder<T> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(column, ref);
            return queryBuilder.queryForFirst() != null;
        } catch (SQLException e) {
            AppLogger.e("hasReference: Unable to update", e);
        }
        return false;
    }
}
