package io.olvid.windows.messenger.database.sync;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.EngineAppDbSyncNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Orchestrates the weekly "engine → app database" sync (see {@link SyncEngineDatabasesTask}).
 * <p>
 * Scheduling: a check task is registered with a {@link Executors#newSingleThreadScheduledExecutor}
 * on a fixed delay. The due-check (last-sync timestamp older than {@value #SYNC_INTERVAL_MS} ms)
 * lives in the runnable. After each successful sync the persisted timestamp is updated, which
 * drives the next due-check.
 * <p>
 * Manual sync ({@link #requestManualSync()}) forces the task on the scheduler thread.
 * Concurrent triggers are coalesced via an {@link AtomicBoolean} guard: it is set before the
 * task starts and reset once the task finishes.
 */
public final class EngineAppSyncCoordinator {
    private static final AppLogger logger = new AppLogger(EngineAppSyncCoordinator.class);

    /** Minimum time between two automatic syncs: one week. */
    private static final long SYNC_INTERVAL_MS = 7L * 24L * 60L * 60L * 1000L;

    /** Delay before the first due-check. */
    private static final long INITIAL_DELAY_S = 30L;

    /** Cadence of the due-check tick: six hours. */
    private static final long CHECK_PERIOD_S = 6L * 60L * 60L;

    private static final EngineAppSyncCoordinator instance = new EngineAppSyncCoordinator();

    public static EngineAppSyncCoordinator getInstance() {
        return instance;
    }

    private final ScheduledExecutorService scheduler;
    private final AtomicBoolean running = new AtomicBoolean(false);

    private boolean initialized = false;

    private EngineAppSyncCoordinator() {
        // A daemon thread does not keep the JVM running. With a single thread, periodic ticks and
        // manual requests run one after another, never in parallel.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "engine-app-sync");
            t.setDaemon(true);
            return t;
        });
    }

    /** Periodic scheduling. When the interval is not met, the tick lets the task skip itself. */
    public synchronized void init() {
        // Without this guard, a second call would register a second periodic task.
        if (initialized) {
            logger.warning("EngineAppSyncCoordinator: already initialized");
            return;
        }
        initialized = true;
        // With a fixed delay, each next tick counts from the end of the previous run, so a long
        // sync never stacks ticks. The first check is at 30 s, then 21,600 s (6 h) after each run
        // ends.
        scheduler.scheduleWithFixedDelay(() -> runSync(false),
                INITIAL_DELAY_S, CHECK_PERIOD_S, TimeUnit.SECONDS);
        logger.info("EngineAppSyncCoordinator: scheduled (interval=%dms, check every %ds)",
                SYNC_INTERVAL_MS, CHECK_PERIOD_S);
    }

    /** Requests a sync now, even if the interval is not met. */
    public void requestManualSync() {
        // The request is queued on the same thread. If a tick is running, it starts only after
        // that tick ends.
        scheduler.execute(() -> runSync(true));
    }

    private void runSync(boolean force) {
        try {
            // Forcing bypasses only the due-check, not the running guard below.
            if (!force && !isDue()) {
                return;
            }
            // Skip this trigger if a sync is already running.
            if (!running.compareAndSet(false, true)) {
                logger.info("EngineAppSyncCoordinator: a sync is already running, skipping");
                return;
            }
            UtilityNC.fireEngineAppDbSyncState(EngineAppDbSyncNotification.State.STARTED, force);
            boolean completed = false;
            try {
                logger.info("EngineAppSyncCoordinator: starting engine->app DB sync (force=%b)", force);
                if (new SyncEngineDatabasesTask().run()) {
                    // The timestamp is saved only on success. A failed run is retried at the next
                    // tick, within 6 h, instead of a week later.
                    AtomTasks.saveLastEngineSyncTimestamp(System.currentTimeMillis());
                    completed = true;
                    logger.info("EngineAppSyncCoordinator: sync completed, timestamp updated");
                } else {
                    logger.warning("EngineAppSyncCoordinator: sync did not complete, timestamp left unchanged");
                }
            } finally {
                // This is reset before the final notification, so listeners already see
                // isSyncRunning() as false. A throwing task leaves completed false and reports
                // FAILED.
                running.set(false);
                UtilityNC.fireEngineAppDbSyncState(completed
                        ? EngineAppDbSyncNotification.State.COMPLETED
                        : EngineAppDbSyncNotification.State.FAILED, force);
            }
        } catch (Exception e) {
            // Catching here keeps the periodic task alive. An exception escaping a
            // scheduleWithFixedDelay task cancels all its later runs.
            logger.error("EngineAppSyncCoordinator: unexpected error during sync", e);
        }
    }

    /** @return true while a sync task is running. */
    public boolean isSyncRunning() {
        return running.get();
    }

    private boolean isDue() {
        Optional<Long> last = DbManager.getInstance().getApplicationSettingsDao().getLastEngineSyncTimestamp();
        // If no sync was ever recorded, the first tick after 30 s syncs.
        if (last.isEmpty()) {
            return true;
        }
        // SYNC_INTERVAL_MS = 7*24*3600*1000 = 604,800,000 ms. If the clock moves behind the stored
        // value, the difference is negative and nothing is due.
        return System.currentTimeMillis() - last.get() >= SYNC_INTERVAL_MS;
    }
}
