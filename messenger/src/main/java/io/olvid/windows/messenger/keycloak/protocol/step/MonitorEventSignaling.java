/*
 * Implements EventSignaling with one private monitor: the predicate is evaluated while holding it,
 * and signalEvent notifies every waiter under it.
 */
package io.olvid.windows.messenger.keycloak.protocol.step;

import java.util.function.BooleanSupplier;

public final class MonitorEventSignaling implements EventSignaling {

    private final Object monitor = new Object();

    @Override
    public void signalEvent() {
        synchronized (this.monitor) {
            this.monitor.notifyAll();
        }
    }

    @Override
    public void awaitWhile(BooleanSupplier keepWaiting, long timeoutMs) throws InterruptedException {
        // Zero or less means no deadline; on expiry the method just returns and the caller
        // re-checks state.
        boolean hasDeadline = timeoutMs > 0L;
        long deadlineNanos = hasDeadline ? System.nanoTime() + timeoutMs * 1_000_000L : 0L;
        synchronized (this.monitor) {
            while (keepWaiting.getAsBoolean()) {
                if (hasDeadline) {
                    long remainingNanos = deadlineNanos - System.nanoTime();
                    if (remainingNanos <= 0L) return;
                    // Rounds down to milliseconds but waits at least 1, since wait(0) blocks
                    // forever; for example, 400,000 ns left gives wait(1).
                    this.monitor.wait(Math.max(1L, remainingNanos / 1_000_000L));
                } else {
                    this.monitor.wait();
                }
            }
        }
    }
}
