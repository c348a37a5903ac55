/*
 * Runs the authentication protocol held by the transfer context as a child task and waits for it
 * to report success or failure, then hands over to ValidateAuthenticationStep. execute stores the
 * context, subscribes this step to the child's notifications, starts the child and blocks in
 * executeWait. onReceived relays progress to the context, and sets the success or failure flag and
 * stopWait. The subscription is dropped in a finally block whatever the outcome. interrupt stops
 * the child before the base interruption.
 */
package io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication.steps;

import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication.TransferRestrictedAuthenticationProtocolContext;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TransferRestrictedAuthenticationChildProtocolStep
    extends WaitingStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError>
    implements NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> {

    AuthenticationProtocol authenticationProtocolInstance;

    private final AppLogger logger = new AppLogger(TransferRestrictedAuthenticationChildProtocolStep.class);

    TransferRestrictedAuthenticationProtocolContext context;

    /**
     * Written by onReceived and read by execute once the wait ends; the wait condition stays true
     * only while neither flag is set.
     */
    private final AtomicBoolean subTaskFailed = new AtomicBoolean(false);
    private final AtomicBoolean succeeded = new AtomicBoolean(false);

    @Override
    public Result execute(TransferRestrictedAuthenticationProtocolContext context) {
        // Stored before subscribing, because onReceived calls the context as soon as notifications
        // arrive.
        this.context = context;

        this.authenticationProtocolInstance = context.authenticationProtocol;
        // Subscribing before start means notifications the child sends while starting still reach
        // this step.
        authenticationProtocolInstance.context.subscribe(this);
        authenticationProtocolInstance.start();

        try {
            WaitOutcome outcome = executeWait(() -> !succeeded.get() && !subTaskFailed.get());
            logger.debug("TransferRestrictedAuthenticationChildProtocolStep::executeWait stopped (%s)...", outcome);
            // Any end other than success stops the child, whether it came from the failure flag or
            // from another wait outcome.
            if (!succeeded.get()) {
                authenticationProtocolInstance.stop();
            }
            return succeeded.get() ? Result.SUCCESS : Result.FAILED;
        } finally {
            // Runs on every path, including exceptions, so the child never keeps calling a
            // finished step.
            authenticationProtocolInstance.context.unsubscribe();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return new ValidateAuthenticationStep();
    }

    @Override
    public void onReceived(AuthenticationProtocol.KeycloakAuthenticationNotification keycloakAuthenticationNotification) {
        logger.debug("TransferRestrictedAuthenticationChildProtocolStep::onReceived authentication notification --> %s", keycloakAuthenticationNotification);

        switch (keycloakAuthenticationNotification) {
            case AuthenticationProtocol.DiscoveringNotification discoveringNotification ->
                context.fireBuildingAuthenticationUrl();
            // Access-token progress has no matching context event, so it is ignored.
            case AuthenticationProtocol.WaitingForAccessTokenNotification waitingForAccessTokenNotification -> {
            }
            case AuthenticationProtocol.WaitingForAuthorizationCodeNotification waitingForAuthorizationCodeNotification ->
                context.fireWaitingForUserAuthentication(waitingForAuthorizationCodeNotification.authenticationUrl());
            case AuthenticationProtocol.AuthenticationSuccessNotification authenticationSuccessNotification -> {
                succeeded.set(true);
                // The flag is set before stopWait, so execute reads succeeded as true once the
                // wait stops.
                stopWait.set(true);
            }
            case AuthenticationProtocol.AuthenticationProtocolFailed authenticationProtocolFailed -> {
                subTaskFailed.set(true);
                // Keeps the child's failure message as this step's fail reason.
                failReasonOpt = authenticationProtocolFailed.failMessage();
                stopWait.set(true);
            }
        }
    }

    @Override
    public void interrupt() {
        // The child is stopped first so it does not keep running after the step is interrupted.
        this.authenticationProtocolInstance.stop();
        super.interrupt();
    }
}
