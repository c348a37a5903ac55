package io.olvid.windows.messenger.livedata.db_livedata;

import io.olvid.windows.messenger.database.tables.Table;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * One row returned by a query (null when there is none), re-queried when one of the listened
 * tables changes.
 */
public class DbLiveDataItem<T extends Table> extends AbstractDbLiveData<T> {
    public DbLiveDataItem(Callable<T> task, List<Class<? extends Table>> classesToListen) {
        super(task, classesToListen);
    }
}
