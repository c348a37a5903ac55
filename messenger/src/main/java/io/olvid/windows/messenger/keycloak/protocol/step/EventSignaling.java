/*
 * Wait-and-wake contract: awaitWhile blocks while the predicate holds, and signalEvent wakes
 * waiters so they check it again.
 */
package io.olvid.windows.messenger.keycloak.protocol.step;

import java.util.function.BooleanSupplier;

public interface EventSignaling {

    void signalEvent();

    void awaitWhile(BooleanSupplier keepWaiting, long timeoutMs) throws InterruptedException;
}
