package io.olvid.windows.messenger.database.dao.datatypes;

import com.j256.ormlite.dao.Dao;

/**
 * Adapts a Runnable to ORMLite's DaoObserver, so the callback runs on every change notification.
 */
public class DbDaoObserver implements Dao.DaoObserver {

    private final Runnable associatedCallback;

    public DbDaoObserver(Runnable triggeredTask) {

        this.associatedCallback = triggeredTask;
    }

    @Override
    public void onChange() {

		this.associatedCallback.run();
    } // This method is called when the database who contain the class of this listener is updated
}
