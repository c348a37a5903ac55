/*
 * Runs a Callable as one ORMLite transaction while holding the connection source's monitor, and
 * brackets it with DaoNotificationCoalescer begin and end calls. The end call learns whether the
 * callable returned normally. Each run's elapsed time is logged in milliseconds, whether or not it
 * succeeded. One method returns the callable's result; the other discards it.
 */
package io.olvid.windows.messenger.database.wrappers;

import com.j256.ormlite.misc.TransactionManager;

import io.olvid.windows.messenger.database.dao.common.DaoNotificationCoalescer;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class TransactionWrapper {
    /**
     * Built once, when the class loads, so DbManager must already provide its connection source by
     * the time this class is first used.
     */
    private static final TransactionManager transactionManager = new TransactionManager(DbManager.getInstance().getConnectionSource());

    public static <ReturnType> ReturnType startQueryTransaction(final Callable<ReturnType> transaction) throws SQLException {
        // Both methods lock the shared connection source, as the daos' batch inserts do (OlvidBaseDao.callBatchTasks), so
        // no transaction overlaps another or a batch that switches the connection's auto-commit.
        synchronized (DbManager.getInstance().getConnectionSource()) {
            DaoNotificationCoalescer.begin();
            boolean committed = false;
            long startTime = System.nanoTime();
            try {
                ReturnType ret = transactionManager.callInTransaction(transaction);
                // Only reached if callInTransaction returned, so an exception from the callable
                // leaves committed false for end().
                committed = true;
                return ret;
            } finally {
                long endTime = System.nanoTime();
                long duration = (endTime - startTime);
                // This is integer division of nanoseconds, so for example 2,750,000 ns is logged
                // as 2.
                AppLogger.t("transaction took ---> " + (duration / 1000000));
                DaoNotificationCoalescer.end(committed);
            }
        }
    }

    public static void startStatementTransaction(final Callable<Void> transaction) throws SQLException {
        synchronized (DbManager.getInstance().getConnectionSource()) {
            DaoNotificationCoalescer.begin();
            boolean committed = false;
            long startTime = System.nanoTime();
            try {
                transactionManager.callInTransaction(transaction);
                committed = true;
            } finally {
                long endTime = System.nanoTime();
                long duration = (endTime - startTime);
                AppLogger.t("transaction took ---> " + (duration / 1000000));
                DaoNotificationCoalescer.end(committed);
            }
        }
    }

}
