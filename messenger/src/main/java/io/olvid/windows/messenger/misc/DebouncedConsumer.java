package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A basic debouncer. It helps ensure that an heavy operation
 * which is called often (wrapped into this Class) does not run (too) often.
 *
 * Each run call (re)starts a timer of the given delay; the provided operation is called
 * with the last received argument once the delay elapses without a new run call.
 * Multiple calls to the debounced operation are merged into a single one.
 */
public class DebouncedConsumer<T> {

    private static final AppLogger LOGGER = new AppLogger(DebouncedConsumer.class);

    /**
     * A single thread, so the operation never runs concurrently with itself and never runs on the
     * caller's thread.
     */
    private final ScheduledExecutorService scheduler = createScheduler();

    private static ScheduledExecutorService createScheduler() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "DebouncedConsumer");
            thread.setDaemon(true);
            return thread;
        });
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private final Consumer<T> operation;
    private final String name;
    private final long delayMillis;

    private T lastArg = null;
    private boolean isQueued = false;
    private Optional<ScheduledFuture<?>> scheduledTask = Optional.empty();

    public DebouncedConsumer(Consumer<T> operation, String name, long delayMillis) {
        this.operation = operation;
        this.name = name;
        this.delayMillis = delayMillis;
    }

    /**
     * Every call restarts the delay. Only the argument of the last call before a quiet period of
     * delayMillis reaches the operation.
     */
    public synchronized void run(T arg) {
        if (isQueued) {
            // a call is already pending, so reset the current timer

            scheduledTask.ifPresent(scheduledFuture -> scheduledFuture.cancel(true));
        } else {
            // flip the status and start waiting
            isQueued = true;
        }

        // Earlier pending arguments are discarded.
        lastArg = arg;

        // regardless, kick off the next queued wait
        scheduledTask = Optional.of(scheduler.schedule(this::scheduledRun, delayMillis, TimeUnit.MILLISECONDS));
    }

    /**
     * Runs under the same lock as run, so calls to run block until the operation returns. isQueued
     * is cleared first, so the next run starts a fresh wait.
     */
    private synchronized void scheduledRun() {
        LOGGER.trace("calling queued task {} after waiting {} ms", name, delayMillis);
        isQueued = false;
        operation.accept(lastArg);
    }
}
