/*
 * Runs a step that parks until an event marks it finished, failed or interrupted, rather than
 * polling. execute calls prepare, then blocks in the context's awaitWhile. Code that changes the
 * context calls signalEvent so the predicate is checked again, and interrupt does the same through
 * currentCtx. After waking, outcomes are tested in a fixed order: interruption, asynchronous
 * failure, completion, then the absolute timeout.
 */
package io.olvid.windows.messenger.keycloak.protocol.step;

import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

public abstract class EventDrivenStep<C extends ProtocolContext & EventSignaling, F extends ProtocolContext.FailReason>
        extends AbstractStep<C, F> {

    /**
     * Set only while execute runs, so interrupt can wake the parked thread; volatile because
     * interrupt is called from another thread.
     */
    private volatile C currentCtx;

    /**
     * Zero goes to awaitWhile unchanged, and MonitorEventSignaling treats it as no deadline.
     */
    protected long absoluteTimeoutMs() {
        return 0;
    }

    protected abstract AbstractStep.Result prepare(C ctx);

    protected abstract boolean isComplete(C ctx);

    protected AbstractStep.Result finish(C ctx) {
        return AbstractStep.Result.SUCCESS;
    }

    protected F getAsyncFailure(C ctx) {
        return null;
    }

    protected AbstractStep.Result onAbsoluteTimeout(C ctx) {
        return AbstractStep.Result.FAILED;
    }

    @Override
    public final AbstractStep.Result execute(C ctx) {
        this.currentCtx = ctx;
        try {
            AbstractStep.Result pre;
            try {
                pre = this.prepare(ctx);
            } catch (RuntimeException e) {
                this.logger.error("EventDrivenStep::execute prepare threw", e);
                return AbstractStep.Result.FAILED;
            }
            if (pre == AbstractStep.Result.FAILED) return AbstractStep.Result.FAILED;

            long cap = this.absoluteTimeoutMs();
            try {
                ctx.awaitWhile(
                        () -> {
                            // Interruption is checked first, so an interrupt made before the wait
                            // began still ends it at once.
                            if (this.interrupted.get()) return false;
                            if (this.getAsyncFailure(ctx) != null) return false;
                            if (this.isComplete(ctx)) return false;
                            return true;
                        },
                        cap
                );
            } catch (InterruptedException e) {
                this.logger.debug("EventDrivenStep::execute interrupted while parked");
                return AbstractStep.Result.FAILED;
            }

            // An interrupted step sets no failReasonOpt here, so callers see a null reason.
            if (this.interrupted.get()) return AbstractStep.Result.FAILED;

            F failure = this.getAsyncFailure(ctx);
            if (failure != null) {
                this.failReasonOpt = failure;
                return AbstractStep.Result.FAILED;
            }

            if (this.isComplete(ctx)) {
                return this.finish(ctx);
            }

            this.logger.warning("EventDrivenStep::execute absolute timeout (%d ms) reached", cap);
            AbstractStep.Result onCap = this.onAbsoluteTimeout(ctx);
            // A subclass returning null from onAbsoluteTimeout still yields FAILED.
            return onCap != null ? onCap : AbstractStep.Result.FAILED;
        } finally {
            this.currentCtx = null;
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        C ctx = this.currentCtx;
        if (ctx != null) {
            ctx.signalEvent();
        }
    }
}
