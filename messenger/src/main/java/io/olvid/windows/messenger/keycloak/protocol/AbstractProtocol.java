/*
 * Base class for Keycloak protocols: subclasses set the shared context and step executor, which
 * start and stop then drive.
 */
package io.olvid.windows.messenger.keycloak.protocol;

public abstract class AbstractProtocol<C extends ProtocolContext, F extends ProtocolContext.FailReason> implements NotificationDelegate<C, F> {

	protected StepsExecutor<C, F> stepsExecutor;
	public C context;

	public void start() {
		this.stepsExecutor.start();
	}

	public void stop() {
		this.stepsExecutor.stopStepExecutor();
	}

}
