/*
 * Base of a chain of protocol steps: each step runs against a shared context, reports SUCCESS or
 * FAILED, can be interrupted from another thread, and names the step that follows it.
 */
package io.olvid.windows.messenger.keycloak.protocol.step;

import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractStep <Context extends ProtocolContext, FailReason extends ProtocolContext.FailReason> {

    protected final AppLogger logger = new AppLogger(this.getClass());

    public final AtomicBoolean interrupted = new AtomicBoolean(false);

    /**
     * Stays null unless a subclass records why the step failed.
     */
    protected FailReason failReasonOpt;

    public enum Result {
        SUCCESS,
        FAILED;
    }

    public abstract Result execute(Context ctx);

    public void interrupt() {
        this.interrupted.set(true);
    }

    /**
     * Null ends the chain for StepIterator.
     */
    public abstract AbstractStep<Context, FailReason> getNextStep();

    public FailReason getFailReason() {
        return this.failReasonOpt;
    }
}
