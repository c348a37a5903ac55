package io.olvid.windows.messenger.engine.service;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs expirationAction once asynchronously at construction and then again at each next
 * expiration. At most one TimerTask is kept pending at a time.
 */
public abstract class AbstractExpirationTimerService {
    /**
     * Maintains:
     * - one unique timer (the expireTimer)
     * - the timestamp of the currently scheduled expiration
     * The goal is to ensure only one timer task is pending; once it expires, the expiration action runs and the next expiration is scheduled.
     */


    private Long scheduledAlarmTimestamp = null;
    private Timer expireTimer = null;
    private TimerTask expireTimerTask = null;
    protected AppLogger logger;

    protected AbstractExpirationTimerService() {
        this.logger = new AppLogger(this.getClass());
        // The first pass handles anything already expired before any timer is set.
        AsyncTaskExecutor.submitTask(() -> {
            expirationAction();
            scheduleNextExpiration();
        });
    }

    protected abstract void expirationAction();
    protected abstract Optional<Long> getNextExpiration();

    public synchronized void scheduleNextExpiration() {
        try {
            logger.debug("scheduleNextExpiration");
            Optional<Long> nextExpiration = getNextExpiration();

            // With nothing to expire, the method returns and leaves any existing task as it is.
            if (nextExpiration.isEmpty()) {
                return;
            }

            // The same timestamp is already scheduled, so the pending task is not replaced.
            if (Objects.equals(scheduledAlarmTimestamp, nextExpiration.get())) {
                logger.trace("MessageExpirationHelper::scheduleNextExpiration already scheduled");
                return;
            }

            this.scheduledAlarmTimestamp = nextExpiration.get();
            if (this.expireTimer == null) {
                this.expireTimer = new Timer("AppMessageExpirationServiceTimer");
            }

            if (this.expireTimerTask != null) {
                // Cancels the previous task so that only one is ever pending.
                this.expireTimerTask.cancel();
            }

            this.expireTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        AbstractExpirationTimerService.this.expirationAction();
                    } catch (RuntimeException e) {
                        logger.error("Error while running expiration action...", e);
                    }
                    // this alarm has fired, so none is pending any more
                    AbstractExpirationTimerService.this.scheduledAlarmTimestamp = null;
                    AbstractExpirationTimerService.this.scheduleNextExpiration();
                }
            };

            long targetDelay = this.scheduledAlarmTimestamp - System.currentTimeMillis() + 10; // Add 10ms to be sure the action is performed after the exact expiration timestamp
            // A timestamp in the past runs the task immediately, because Timer.schedule rejects
            // negative delays. For example, a timestamp 1000 ms ago gives -990, which becomes 0.
            if (targetDelay < 0) {
                targetDelay = 0;
            }
            this.expireTimer.schedule(this.expireTimerTask, targetDelay);

        } catch (Exception e) {
            // Errors are logged and not thrown back to the executor or TimerTask that called this
            // method.
            logger.error("Error while scheduling next expiration handling task...", e);
        }
    }

}
