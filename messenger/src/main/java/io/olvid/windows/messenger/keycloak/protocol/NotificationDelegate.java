/*
 * Callbacks the step executor makes on a protocol. Success and interruption default to doing
 * nothing, so implementers may skip them.
 */
package io.olvid.windows.messenger.keycloak.protocol;

import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

public interface NotificationDelegate<C extends ProtocolContext, F extends ProtocolContext.FailReason> {

	void notifyProtocolStarted();

	void postStepNotification(AbstractStep<C, F> step);

	void stepFailed(AbstractStep<C, F> step);

	default void protocolSucceeded() {}

	default void protocolInterrupted() {}
}
