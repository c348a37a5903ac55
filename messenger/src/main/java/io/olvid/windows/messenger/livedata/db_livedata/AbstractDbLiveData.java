package io.olvid.windows.messenger.livedata.db_livedata;

import io.olvid.windows.messenger.async.LiveDataCallBackExecutor;
import io.olvid.windows.messenger.async.LiveDataStatementExecutor;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.datatypes.DbDaoObserver;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Value of a database query, run again whenever one of the listened tables changes. Like the other
 * derived live data, it follows the tables only while it has listeners: the first listener
 * registers the table observers and runs the query, the last one to leave unregisters them.
 * Queries run on the live data statement thread; a burst of changes gives one query. Listeners
 * get no value before the first query has answered.
 */
abstract class AbstractDbLiveData<T> extends LiveData<T> {
    private final Callable<T> task;
    private final List<Class<? extends Table>> classesToListen;
    private final DbDaoObserver observer = new DbDaoObserver(this::refresh);
    private final AtomicBoolean refreshPending = new AtomicBoolean(false);
    private boolean plugged = false;
    /**
     * Set once a query result was published; read and written on the callback thread only.
     */
    private boolean loaded = false;

    AbstractDbLiveData(Callable<T> task, List<Class<? extends Table>> classesToListen) {
        this.task = task;
        this.classesToListen = classesToListen;
    }

    @Override
    public void addListener(LiveDataListener<T> listener) {
        if (listener == null) {
            return;
        }
        boolean plug;
        synchronized (registeredListeners) {
            if (!registeredListeners.add(listener)) {
                return;
            }
            plug = !plugged;
            if (plug) {
                plugged = true;
                for (Class<? extends Table> tableClass : classesToListen) {
                    OlvidAbstractDao<?> dao = DbManager.getInstance().getDao(tableClass);
                    if (dao == null) {
                        loggerInstance.error("DbLiveData: no dao for " + tableClass.getSimpleName());
                    } else {
                        dao.registerObserverWithRet(observer);
                    }
                }
            }
        }
        LiveDataCallBackExecutor.LIVEDATA_CALLBACK_EXECUTOR.submitTask(() -> {
            if (loaded) {
                listener.onChange(data, null);
            }
        });
        if (plug) {
            refresh();
        }
    }

    @Override
    public void removeListener(LiveDataListener<T> listener) {
        synchronized (registeredListeners) {
            super.removeListener(listener);
            unplugIfUnobserved();
        }
    }

    @Override
    public void removeAllListeners() {
        synchronized (registeredListeners) {
            super.removeAllListeners();
            unplugIfUnobserved();
        }
    }

    private void unplugIfUnobserved() {
        if (plugged && registeredListeners.isEmpty()) {
            plugged = false;
            for (Class<? extends Table> tableClass : classesToListen) {
                OlvidAbstractDao<?> dao = DbManager.getInstance().getDao(tableClass);
                if (dao != null) {
                    dao.unregisterObserver(observer);
                }
            }
        }
    }

    private void refresh() {
        if (!refreshPending.compareAndSet(false, true)) {
            return;
        }
        LiveDataStatementExecutor.LIVE_DATA_STATEMENT_EXECUTOR.submitTask(() -> {
            refreshPending.set(false);
            try {
                publish(task.call());
            } catch (Exception e) {
                loggerInstance.error("DbLiveData: query failed", e);
            }
        });
    }

    private void publish(T value) {
        LiveDataCallBackExecutor.LIVEDATA_CALLBACK_EXECUTOR.submitTask(() -> {
            T oldValue = data;
            data = value;
            loaded = true;
            LinkedHashSet<LiveDataListener<T>> listeners;
            synchronized (registeredListeners) {
                listeners = new LinkedHashSet<>(registeredListeners);
            }
            for (LiveDataListener<T> listener : listeners) {
                try {
                    listener.onChange(value, oldValue);
                } catch (Exception e) {
                    loggerInstance.error("DbLiveData: listener failed", e);
                }
            }
        });
    }
}
