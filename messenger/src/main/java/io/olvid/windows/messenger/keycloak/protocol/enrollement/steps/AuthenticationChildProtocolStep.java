/*
 * Runs the nested authentication protocol as the first enrollment step and blocks until it reports
 * success or failure. execute subscribes this step to the authentication context, starts the
 * protocol and waits; onReceived, called per notification, turns discovery and authorization-code
 * notifications into enrollment notifications on the shared context and sets the outcome flags
 * together with stopWait. The subscription is removed in a finally block whatever the outcome. A
 * successful run continues with GetOwnedDetailsStep.
 */
package io.olvid.windows.messenger.keycloak.protocol.enrollement.steps;

import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.EnrollementProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AuthenticationChildProtocolStep extends WaitingStep<EnrollementProtocolContext, KeycloakUtils.RfcError> implements NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> {

    private final AppLogger logger = new AppLogger(AuthenticationChildProtocolStep.class);
    AuthenticationProtocol authenticationProtocolInstance;
    EnrollementProtocolContext context;
    /**
     * Outcome flags written in onReceived and read by the wait predicate in execute, hence atomic.
     */
    private final AtomicBoolean subTaskFailed = new AtomicBoolean(false);
    private final AtomicBoolean succeeded = new AtomicBoolean(false);

    @Override
    public Result execute(EnrollementProtocolContext protocolContext) {


        context = protocolContext;
        this.authenticationProtocolInstance = context.authenticationProtocol;

        // Subscribing before start() means no early notification, such as discovery, is missed.
        context.authenticationProtocol.context.subscribe(this);
        this.authenticationProtocolInstance.start();

        try {
            // The predicate stays true until onReceived sets either flag; success and failure both
            // also set stopWait.
            var outcome = executeWait(() -> !succeeded.get() && !subTaskFailed.get());

            logger.debug("AuthenticationChildProtocolStep::executeWait stopped (%s)...", outcome);

            // Stopped on failure and on any other end of the wait without success; a successful
            // protocol is left as is.
            if (!succeeded.get()) {
                this.authenticationProtocolInstance.stop();
            }
        }finally {
            context.authenticationProtocol.context.unsubscribe();
        }


        // For example, if the wait ends through interrupt before any notification arrives,
        // succeeded is still false and the step reports FAILED.
        return succeeded.get() ? Result.SUCCESS : Result.FAILED;
    }

    @Override
    public void onReceived(AuthenticationProtocol.KeycloakAuthenticationNotification keycloakAuthenticationNotification) {
        logger.debug("AuthenticationChildProtocolStep::onReceived authentication notification --> %s", keycloakAuthenticationNotification);

        switch (keycloakAuthenticationNotification) {
            case AuthenticationProtocol.DiscoveringNotification discoveringNotification -> context.fireWaitingForAuthenticationUrl();
            case AuthenticationProtocol.WaitingForAccessTokenNotification waitingForAccessTokenNotification -> {
            }
            case AuthenticationProtocol.WaitingForAuthorizationCodeNotification waitingForAuthorizationCodeNotification -> context.fireWaitingForAuthenticationNotification(waitingForAuthorizationCodeNotification.authenticationUrl());
            case AuthenticationProtocol.AuthenticationSuccessNotification authenticationSuccessNotification -> {
                succeeded.set(true);
                this.stopWait.set(true);
            }
            case AuthenticationProtocol.AuthenticationProtocolFailed authenticationProtocolFailed -> {
                this.subTaskFailed.set(true);
                // The protocol's failure reason is copied so the step's caller can report it.
                this.failReasonOpt = authenticationProtocolFailed.failMessage();
                this.stopWait.set(true);
            }
        }
    }

    @Override
    public AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return new GetOwnedDetailsStep();
    }

    @Override
    public void interrupt() {
        // The authentication protocol is stopped before the base interrupt releases the wait, so
        // it does not keep running after the step ends.
        this.authenticationProtocolInstance.stop();
        super.interrupt();
    }
}
