package io.olvid.windows.messenger.livedata.db_livedata;

import io.olvid.windows.messenger.database.tables.Table;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Any query result (a count, an optional setting, a list of ids...), re-queried when one of the
 * listened tables changes.
 */
public class DbLiveDataItemField<Q> extends AbstractDbLiveData<Q> {
    public DbLiveDataItemField(Callable<Q> task, List<Class<? extends Table>> classesToListen) {
        super(task, classesToListen);
    }
}
