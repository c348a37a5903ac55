/*
 * Base DAO that adds lookups by the generated id column on top of OlvidAbstractDao, plus a lazily
 * built live-data holder whose loader re-queries rows through the collection overload of get. Both
 * get methods log and return null on bad input or a SQLException, so callers must treat null as
 * failure rather than as an empty result.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.livedata.ContextLiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class OlvidDao<T extends AbstractTableGenerated<T>> extends OlvidAbstractDao<T> {

    protected OlvidDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Created on the first call to getContextLiveData and reused afterwards; the synchronized
     * getter keeps two threads from building two instances.
     */
    private ContextLiveData<T> contextLiveData = null;

    public synchronized ContextLiveData<T> getContextLiveData() {
        if (contextLiveData == null) {
            // The loader maps a collection of ids to a database-backed live list whose supplier
            // calls get(ids), so each refresh re-runs the IN query for those ids.
            contextLiveData = new ContextLiveData<T>(this, ids -> LiveDataFactory.buildDbLiveDataList(getDataClass(), () -> get(ids)));
        }
        return contextLiveData;
    }



    public T get(Id<T> id) {
        if (id == null) {
            AppLogger.e("Invalid parameter: get");
            return null;
        }

        ObvQueryBuilder<T> queryBuilder = queryBuilder();

        checkThread();

        try {
            // Matches the generated id column against the Id object itself; queryForFirst yields
            // null when no row matches, so a missing row and a failed query both come back as
            // null.
            return queryBuilder.where().eq(AbstractTableGenerated.GEN_ID, id).queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("get(ID id): Unable to query", e);
            return null;
        }
    }

    public List<T> get(Collection<Id<T>> ids) {
        checkThread();

        if (ids == null) {
            AppLogger.e("Invalid parameters: get");
            return null;
        }

        // An empty collection returns an immutable empty list without touching the database, which
        // also avoids an IN clause with no values.
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }

        ObvQueryBuilder<T> queryBuilder = queryBuilder();
        try {
            // One IN query fetches all rows at once; ids with no matching row are simply absent,
            // and row order is whatever the database returns, not the order of ids.
            return queryBuilder.where().in(AbstractTableGenerated.GEN_ID, ids).query();
        } catch (SQLException e) {
            AppLogger.e("get(Iterable<ID> ids): Unable to query", e);
            return null;
        }
    }
}
