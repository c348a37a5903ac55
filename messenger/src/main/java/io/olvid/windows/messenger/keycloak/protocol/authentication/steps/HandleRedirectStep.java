/*
 * Waits for the browser redirect to come back through the local TCP server's notification center,
 * then extracts the authorization code and the redirect type from it. execute subscribes a
 * listener, blocks in executeWait and then unsubscribes. handleRedirect runs on the notifying
 * side: it fills the two result fields or flags a failure, then sets stopWait to end the wait.
 * Success requires a DONE outcome, no flagged failure and both parsed results succeeding; in that
 * case the code is stored in the context for GetAccessTokenStep.
 */
package io.olvid.windows.messenger.keycloak.protocol.authentication.steps;

import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HandleRedirectStep extends WaitingStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> {
    private final AppLogger logger = new AppLogger(HandleRedirectStep.class);
    /**
     * Kept in a field so that subscribe and unSubscribe receive the same listener object;
     * evaluating this::handleRedirect twice need not yield the same instance.
     */
    private final NotificationListener<TcpMessageNotification> redirectListener = this::handleRedirect;
    /**
     * Volatile because handleRedirect writes these results while execute reads them on the waiting
     * thread.
     */
    private volatile Optional<KeycloakCallReturn<String>> keycloakGetCodeCallReturnOpt = Optional.empty();
    private volatile Optional<KeycloakCallReturn<KeycloakManager.RedirectType>> keycloakGetRedirectCallReturnOpt = Optional.empty();
    /**
     * Set when a received message cannot be used, so the wait can end even without a code result.
     */
    private final AtomicBoolean subTaskFailed = new AtomicBoolean(false);

    @Override
    public Result execute(AuthenticationProtocolContext protocolContext) {
        NCRegistry.getTCPServerNC().subscribe(
                TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI,
                redirectListener
        );

        WaitOutcome outcome;
        try {
            // The predicate stays true while no code result has arrived and no failure has been
            // flagged.
            outcome = this.executeWait(
                    () -> keycloakGetCodeCallReturnOpt.isEmpty() && !subTaskFailed.get()
            );
        } finally {
            NCRegistry.getTCPServerNC().unSubscribe(
                    TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI,
                    redirectListener
            );
        }
        logger.debug("HandleRedirectStep::executeWait stopped waiting for notification (%s)...", outcome);

        // Any outcome other than DONE, or a flagged failure, ends in FAILED.
        if ( outcome == WaitOutcome.DONE && !subTaskFailed.get()) {
            if (keycloakGetRedirectCallReturnOpt.isPresent() && keycloakGetCodeCallReturnOpt.isPresent()) {
                KeycloakCallReturn<String> getCodeRet = keycloakGetCodeCallReturnOpt.get();
                KeycloakCallReturn<KeycloakManager.RedirectType> getRedirectRet = keycloakGetRedirectCallReturnOpt.get();
                // The code is used only when both the code and the redirect type were parsed
                // without error.
                if (getCodeRet.isSuccess() && getRedirectRet.isSuccess()) {
                    protocolContext.setAuthorizationCode(getCodeRet.getResult());
                    return Result.SUCCESS;
                }else{
                    return Result.FAILED;
                }
            }else{
                return Result.FAILED;
            }
        }
        return Result.FAILED;
    }

    private void handleRedirect(TcpMessageNotification tcpMessageNotification) {
        logger.debug("HandleRedirectStep::handleRedirect received message --> %s ", tcpMessageNotification.getNotificationType());

        // The data must be non-empty and the message id must match the redirect-URI type
        // subscribed to in execute.
        if (tcpMessageNotification.getNotificationType().messageId == TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId && !tcpMessageNotification.data.isEmpty()) {
            if (KeycloakUtils.isRedirectUri(tcpMessageNotification.data)) {
                logger.debug("HandleRedirectStep::handleRedirect received redirect url, parsing...");

                var getCodeReturn = KeycloakUtils.getStringCodeFromRedirectUrl(tcpMessageNotification.data);
                var redirectTypeReturn = KeycloakUtils.getRedirectTypeFromUrl(tcpMessageNotification.data);

                // The redirect result is published before the code result because the waiting
                // predicate only checks the code field. Once the code is visible, the redirect
                // result is already present.
                this.keycloakGetRedirectCallReturnOpt = Optional.of(redirectTypeReturn);
                this.keycloakGetCodeCallReturnOpt = Optional.of(getCodeReturn);
            } else {
                subTaskFailed.set(true);
                this.failReasonOpt = KeycloakUtils.RfcError.RFC_BAD_REDIRECT_URL;
            }
        } else {
            logger.warning("HandleRedirectStep::handleRedirect couldn't consume notification instance of type : " + tcpMessageNotification.getNotificationType());
            subTaskFailed.set(true);
            // Both results are filled with an internal-error return, so either condition of the
            // waiting predicate ends the wait.
            this.keycloakGetCodeCallReturnOpt = Optional.of(new KeycloakCallReturn<>(Either.right(KeycloakUtils.RfcError.RFC_INTERNAL_ERROR)));
            this.keycloakGetRedirectCallReturnOpt = Optional.of(new KeycloakCallReturn<>(Either.right(KeycloakUtils.RfcError.RFC_INTERNAL_ERROR)));
            this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
        }

        // Every path ends the wait, including the bad-URL and unexpected-message failures.
        this.stopWait.set(true);
    }

    @Override
    public AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return new GetAccessTokenStep();
    }

}
