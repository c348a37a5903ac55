package io.olvid.windows.messenger.database.sync;

import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedules the app's orphan-fyle cleanup.
 * <p>
 * A sweep runs shortly after startup. When a deletion gets deferred by {@link FileApi}, a new
 * sweep is scheduled ({@value #RETRY_DELAY_S}s later), without stacking several pending ones.
 * <p>
 * The startup sweep and every retry run on this coordinator's single {@code fyle-cleanup}
 * thread. Deferrals are told apart by the thread the {@link FileApi} deferred listener is
 * notified from: a deferral observed on the sweep thread only marks the current sweep as
 * deferred, while a deletion deferred on another thread schedules a fresh sweep.
 * <p>
 * A deferred sweep re-runs itself on the bounded schedule {@link #SELF_RETRY_DELAYS_S}. Once
 * the schedule is exhausted the cleanup is left to the next launch.
 */
public final class FyleCleanupCoordinator {
    private static final AppLogger logger = new AppLogger(FyleCleanupCoordinator.class);

    /** Delay before the startup sweep. */
    private static final long INITIAL_DELAY_S = 45L;

    /** Delay before retrying after a deletion was deferred outside a sweep. */
    private static final long RETRY_DELAY_S = 60L;

    /** Re-run delays for a sweep that was itself deferred. */
    private static final long[] SELF_RETRY_DELAYS_S = {60L, 300L, 900L};

    private static final FyleCleanupCoordinator instance = new FyleCleanupCoordinator();

    public static FyleCleanupCoordinator getInstance() {
        return instance;
    }

    private final ScheduledExecutorService scheduler;
    private final AtomicBoolean retryScheduled = new AtomicBoolean();
    private final AtomicInteger selfRetryCount = new AtomicInteger();

    /** The single sweep thread, recorded when the executor creates it, so that
     * {@link #onDeletionDeferred()} can tell its sweeps apart from deferrals on other threads. */
    private volatile Thread cleanupThread;

    /** Set when the current sweep got deferred: drives the end-of-sweep re-scheduling. Only
     * touched on the sweep thread. */
    private boolean deferredDuringSweep = false;

    private boolean initialized = false;

    private FyleCleanupCoordinator() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "fyle-cleanup");
            t.setDaemon(true);
            // The field is written from the thread factory, so it names whichever thread the
            // executor creates to run the sweeps.
            cleanupThread = t;
            return t;
        });
    }

    public synchronized void init() {
        if (initialized) {
            logger.warning("FyleCleanupCoordinator: already initialized");
            return;
        }
        initialized = true;
        // The listener is registered before the first sweep is scheduled, so deferrals raised by
        // that sweep are already observed.
        FileApi._setDeferredDeletionListener(this::onDeletionDeferred);
        scheduler.schedule(this::runCleanup, INITIAL_DELAY_S, TimeUnit.SECONDS);
        logger.info("FyleCleanupCoordinator: scheduled (delay=%ds, retry=%ds)",
                INITIAL_DELAY_S, RETRY_DELAY_S);
    }

    private void onDeletionDeferred() {
        // A deferral from the sweep itself: just mark it, the end of the sweep decides on a re-run.
        if (Thread.currentThread() == cleanupThread) {
            // This is a plain field, written and read only on the sweep thread.
            deferredDuringSweep = true;
            return;
        }
        // A deferral from another thread restarts the self-retry schedule.
        selfRetryCount.set(0);
        // A retry is already scheduled: the pending pass will look again, no need to stack one.
        if (!retryScheduled.compareAndSet(false, true)) {
            return;
        }
        scheduler.schedule(this::runCleanup, RETRY_DELAY_S, TimeUnit.SECONDS);
        logger.info("FyleCleanupCoordinator: deferred delete, re-sweeping in %ds", RETRY_DELAY_S);
    }

    private void runCleanup() {
        // The flag is cleared before sweeping. A deferral from another thread during this sweep
        // then schedules a fresh pass instead of being dropped.
        retryScheduled.set(false);
        // This resets per sweep, so only deferrals from this pass count.
        deferredDuringSweep = false;
        try {
            logger.info("FyleCleanupCoordinator: starting orphan fyle cleanup");
            FileApi._cleanupOrphanFylesTask();
            logger.info("FyleCleanupCoordinator: cleanup done");
        } catch (Exception e) {
            logger.error("FyleCleanupCoordinator: unexpected error during cleanup", e);
        }
        // Re-run if this sweep got deferred.
        scheduleSelfRetryIfNeeded();
    }

    /**
     * Re-runs the sweep on the fixed {@link #SELF_RETRY_DELAYS_S} schedule while deletions keep
     * getting deferred, giving up once the schedule is exhausted.
     */
    private void scheduleSelfRetryIfNeeded() {
        // A sweep with no deferral restarts the schedule from its first delay.
        if (!deferredDuringSweep) {
            selfRetryCount.set(0);
            return;
        }
        // Attempt 0 waits 60 s, 1 waits 300 s, 2 waits 900 s; attempt 3 gives up. The count keeps
        // growing until something resets it.
        int attempt = selfRetryCount.getAndIncrement();
        if (attempt >= SELF_RETRY_DELAYS_S.length) {
            logger.info("FyleCleanupCoordinator: still held after %d retries, leaving it to the next launch",
                    SELF_RETRY_DELAYS_S.length);
            return;
        }
        long delay = SELF_RETRY_DELAYS_S[attempt];
        scheduler.schedule(this::runCleanup, delay, TimeUnit.SECONDS);
        logger.info("FyleCleanupCoordinator: still held, retrying in %ds (%d/%d)",
                delay, attempt + 1, SELF_RETRY_DELAYS_S.length);
    }
}
