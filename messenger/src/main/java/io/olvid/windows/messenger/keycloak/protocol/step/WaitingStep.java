/*
 * Polling variant of a step: executeWait sleeps in 250 ms slices on the step's own monitor. It
 * stops when the predicate turns false, when interrupt sets stopWait, or when the counted wait
 * reaches timeoutMs(). It then reports which of these ended the wait.
 */
package io.olvid.windows.messenger.keycloak.protocol.step;

import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

public abstract class WaitingStep <C extends ProtocolContext, F extends ProtocolContext.FailReason> extends AbstractStep<C, F> {

    public enum WaitOutcome {
        DONE,
        INTERRUPTED,
        TIMED_OUT
    }

    protected final AtomicBoolean stopWait = new AtomicBoolean(false);
    private static final int POLL_TIME_MS = 250;
    /**
     * Adds the nominal 250 ms for each slice rather than the measured time, so the default 900000
     * ms allows 3600 slices.
     */
    private int waitedTime = 0;

    protected int timeoutMs() {
        return 900000;
    }

    protected WaitOutcome executeWait(BooleanSupplier keepWaiting) {
        int timeoutMs = this.timeoutMs();
        while (!this.stopWait.get() && keepWaiting.getAsBoolean() && this.waitedTime < timeoutMs) {
            this.logger.debug("WaitingStep::executeWait waiting for %s ...", this.getClass().getSimpleName());
            synchronized (this) {
                try {
                    this.wait(POLL_TIME_MS);
                    this.waitedTime += POLL_TIME_MS;
                } catch (InterruptedException e) {
                    this.logger.debug("WaitingStep::executeWait thread interrupted for %s...", this.getClass().getSimpleName());
                    // Restores the thread's interrupt flag, which catching InterruptedException
                    // cleared.
                    Thread.currentThread().interrupt();
                    return WaitOutcome.INTERRUPTED;
                }
            }
        }
        // Checked before the predicate, so an interrupt reports INTERRUPTED even if the condition
        // is also met.
        if (this.interrupted.get()) {
            return WaitOutcome.INTERRUPTED;
        }
        // If the predicate is still true and stopWait is unset, only the counter can have ended
        // the loop.
        if (!this.stopWait.get() && keepWaiting.getAsBoolean()) {
            return WaitOutcome.TIMED_OUT;
        }
        return WaitOutcome.DONE;
    }

    @Override
    public void interrupt() {
        this.logger.debug("WaitingStep::interrupt internally interrupted for %s...", this.getClass().getSimpleName());
        this.stopWait.set(true);
        // Setting stopWait ends the loop within one slice; the waiting thread is not notified.
        super.interrupt();
    }
}
