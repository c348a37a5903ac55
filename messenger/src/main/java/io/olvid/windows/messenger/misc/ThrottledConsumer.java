/*
 * Runs operation at most about once per delayMillis, always on its own one-thread scheduler and
 * always with the latest argument. A call made when the last run is older than the delay schedules
 * an immediate run. Otherwise one delayed run is queued, and calls made while it is queued only
 * replace lastArg. For example, with a 100 ms delay, calls at 0, 50 and 80 ms give one run right
 * after 0 and another at about 150 ms, using the argument from 80 ms.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class ThrottledConsumer {
    private final AppLogger logger = new AppLogger(getClass());
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final Consumer<Optional<String>> operation;
    private final String name;
    private final long delayMillis;
    /**
     * volatile, so the scheduler thread reads the argument from the most recent run call.
     */
    private volatile Optional<String> lastArg = Optional.empty();
    /**
     * -1 means the operation has never run, which lets the first call go through at once.
     */
    private final AtomicLong lastRunTime = new AtomicLong(-1L);
    private final AtomicBoolean isQueued = new AtomicBoolean(false);
    private Optional<ScheduledFuture<?>> scheduledTask = Optional.empty();

    public ThrottledConsumer(Consumer<Optional<String>> operation, String name, long delayMillis) {
        this.operation = operation;
        this.name = name;
        this.delayMillis = delayMillis;
    }

    public void run(String arg) {
        final long currentTime = System.currentTimeMillis();
        // Stored before the queued check, so a dropped call still supplies the argument for the
        // pending run.
        lastArg = Optional.ofNullable(arg);

        if (isQueued.get()) {
            logger.trace("ThrottledConsumer::run dropping %s because it is already queued", name);
            return;
        }

        if (shouldRunNow(currentTime)) {
            // Recorded now so that calls made before the task starts are throttled too;
            // scheduledRun records the time again when it runs.
            lastRunTime.getAndSet(currentTime);
            logger.trace("ThrottledConsumer::run calling %s immediately", name);
            // cancel(true) interrupts the previous task if it is still running.
            scheduledTask.ifPresent(scheduledFuture -> scheduledFuture.cancel(true));
            // run on the scheduler with no delay rather than calling the operation directly
            scheduledTask = Optional.of(scheduler.schedule(this::scheduledRun, 0, TimeUnit.MILLISECONDS));
        } else {
            logger.trace("ThrottledConsumer::run  queueing %s to be called in %d ms", name, delayMillis);
            isQueued.getAndSet(true);
            scheduledTask = Optional.of(scheduler.schedule(this::scheduledRun, delayMillis, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * isQueued is cleared before operation is called, so a run call made during operation can
     * schedule again.
     */
    private void scheduledRun() {
        lastRunTime.getAndSet(System.currentTimeMillis());
        isQueued.getAndSet(false);
        operation.accept(lastArg);
    }

    private boolean shouldRunNow(long currentTime) {
        // The call must be strictly later than lastRunTime plus the delay, so a call exactly
        // delayMillis after the last run is queued.
        return (lastRunTime.get() == -1 || (lastRunTime.get() + delayMillis) < currentTime);
    }

    public Optional<ScheduledFuture<?>> getScheduledTask() {
        return scheduledTask;
    }
}
