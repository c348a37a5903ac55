package io.olvid.windows.messenger.engine.helpers.files;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A class that manages the locks on the fyles
 * It allows to acquire and to release locks
 */
class FileLocker {
    private static final Map<String, ReentrantLock> fyleLocks = new ConcurrentHashMap<>();

    /**
     * Gets the lock for a given fyle, creating it if it does not already exist, and locks it.
     * This method is intended to be called before trying to create, write, delete any file {@code filepath} belonging to the fyle
     *
     * @param filepath filepath of the file belonging to the fyle to lock
     */
    static void acquireLock(String filepath) {
        // computeIfAbsent is atomic, so concurrent callers for the same path share one lock. The
        // keys are exact strings, so two spellings of one file get different locks.
        fyleLocks.computeIfAbsent(filepath, k -> new ReentrantLock()).lock();
    }

    /**
     * Unlocks the lock of a specific fyle. If the lock does not exist, it logs an error (but does not crash)
     * This method is intended to be called after having acquired the lock and having finished (successful or failure) writing operation
     *
     * @param filepath filepath of the fyle to unlock
     */
    static void releaseLock(String filepath) {
        ReentrantLock lock = fyleLocks.get(filepath);
        if (lock == null) {
            AppLogger.e("Trying to release a lock that does not exist!");
            return;
        }
        // The lock is reentrant. A thread that acquired it n times must release it n times.
        // Calling unlock() from a thread that does not hold it throws
        // IllegalMonitorStateException.
        lock.unlock();
    }
}
