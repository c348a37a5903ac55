package io.olvid.windows.messenger.livedata.db_livedata;

import io.olvid.windows.messenger.database.tables.Table;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Rows returned by a query, re-queried when one of the listened tables changes.
 */
public class DbLiveDataList<T extends Table> extends AbstractDbLiveData<List<T>> {
    public DbLiveDataList(Callable<List<T>> task, List<Class<? extends Table>> classesToListen) {
        super(task, classesToListen);
    }
}
