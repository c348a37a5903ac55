/*
 * Runs a Keycloak authentication restricted to a transfer session and reports its progress as
 * typed notifications. The constructor builds a context from the server, client, session and
 * transfer parameters plus a listener. It then hands that context, a single child-protocol step
 * and this object to a StepsExecutor. The overridden callbacks turn lifecycle events into context
 * fire calls: start posts the URL-building stage, completion of the child step posts validation,
 * and success and step failure post the final outcomes. The nested sealed interface and its five
 * records are the notifications the listener receives, each mapped to one enum constant through
 * getNotificationType.
 */
package io.olvid.windows.messenger.keycloak.protocol;

import io.olvid.engine.encoder.Encoded;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication.TransferRestrictedAuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication.steps.TransferRestrictedAuthenticationChildProtocolStep;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

import java.util.Optional;
import java.util.UUID;

/**
 * The type parameters bind the base protocol to the transfer context and to KeycloakUtils.RfcError
 * as its error type, which is also what a failure notification carries.
 */
public final class TransferRestrictedAuthenticationProtocol
        extends AbstractProtocol<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError>
        implements KeycloakProtocol {

    /**
     * Takes the client secret as a nullable String; callers holding an Optional go through of,
     * which converts it.
     */
    public TransferRestrictedAuthenticationProtocol(String keycloakServerUrl,
                                                    String clientId,
                                                    String clientSecret,
                                                    String sas,
                                                    String sessionNumber,
                                                    BytesKey dummyOwnedIdentity,
                                                    TransferApi.Step transferStep,
                                                    UUID dialogUUID,
                                                    Encoded encodedElements,
                                                    NotificationListener<KeycloakTransfertRestrictedAuthenticationNotification> notificationListener) {

        super();
            // context and stepsExecutor are inherited fields. The context must be assigned first
            // because the executor is built from it.
            context = TransferRestrictedAuthenticationProtocolContext.of(keycloakServerUrl, clientId, clientSecret, sas, sessionNumber, dummyOwnedIdentity, transferStep, dialogUUID, encodedElements, notificationListener);
            // The executor receives only one step,
            // TransferRestrictedAuthenticationChildProtocolStep, plus this protocol instance.
            stepsExecutor = new StepsExecutor<>(context,
                    new TransferRestrictedAuthenticationChildProtocolStep(),
                    this);

    }

    public static TransferRestrictedAuthenticationProtocol of(String keycloakServerUrl,
                                                              String clientId,
                                                              Optional<String> clientSecret,
                                                              String sas,
                                                              String sessionNumber,
                                                              BytesKey dummyOwnedIdentity,
                                                              TransferApi.Step transferStep,
                                                              UUID dialogUUID,
                                                              Encoded encodedElements,
                                                              NotificationListener<KeycloakTransfertRestrictedAuthenticationNotification> notificationListener) {
        // An empty clientSecret becomes null here, so the context sees null rather than an empty
        // Optional for a missing secret; every other argument is passed unchanged.
        return new TransferRestrictedAuthenticationProtocol(keycloakServerUrl, clientId, clientSecret.orElse(null), sas, sessionNumber, dummyOwnedIdentity, transferStep, dialogUUID, encodedElements, notificationListener);

    }


    @Override
    public void notifyProtocolStarted() {
        // Announces the first stage, building the authentication URL, to the listener through the
        // context.
        context.fireBuildingAuthenticationUrl();
    }

    @Override
    public void postStepNotification(AbstractStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError> completedStep) {

        // Only completion of the child step triggers the validating notification; any other
        // completed step type posts nothing.
        if (completedStep instanceof TransferRestrictedAuthenticationChildProtocolStep) {
            context.fireValidatingAuthentication();

        }
    }

    @Override
    public void protocolSucceeded() {
        // Posts the terminal success notification.
        context.fireTransferAuthenticationSuccess();
    }

    @Override
    public void stepFailed(AbstractStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError> failedStep) {
        // The failed step itself is passed on, leaving the context to derive what the failure
        // notification carries.
        context.fireTransferAuthenticationFailed(failedStep);
    }

    ///////////////
    // Notifications
    //////////

    public enum KeycloakTransfertRestrictedAuthenticationNotificationEnum implements NotificationType.NotificationEnumType {
        /**
         * These constants are the values returned by the records' getNotificationType;
         * VERIFYING_SIGNATURE and WAITING_FOR_AUTHENTICATION_RESULT belong to
         * VerifyingAuthenticationProofForTransfer and WaitingForTransferUserAuthentication
         * respectively.
         */
        BUILDING_AUTHENTICATION_URL,
        WAITING_FOR_AUTHENTICATION_RESULT,
        VERIFYING_SIGNATURE,
        SUCCESS,
        FAILURE
    }

    /**
     * Sealed to exactly the five records below, so a switch over a notification can cover every
     * case without a default branch.
     */
    public sealed interface KeycloakTransfertRestrictedAuthenticationNotification extends NotificationType
            permits BuildingAuthenticationUrl, WaitingForTransferUserAuthentication, VerifyingAuthenticationProofForTransfer, TransferAuthenticationSuccess, TransferAuthenticationFailure {

    }

    public record BuildingAuthenticationUrl() implements KeycloakTransfertRestrictedAuthenticationNotification {
        /**
         * Carries no data; of only creates a new instance, as it does for the other empty records.
         */
        public static BuildingAuthenticationUrl of() {
            return new BuildingAuthenticationUrl();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return KeycloakTransfertRestrictedAuthenticationNotificationEnum.BUILDING_AUTHENTICATION_URL;
        }
    }

    /**
     * this notification is triggered when the transfer authentication process has failed,
     * contains generic {@link KeycloakUtils.RfcError}.
     *
     * @param rfcError The generic error object
     */
    public record TransferAuthenticationFailure(KeycloakUtils.RfcError rfcError) implements KeycloakTransfertRestrictedAuthenticationNotification {

        /**
         * rfcError is stored as given, with no null check.
         */
        public static TransferAuthenticationFailure of(KeycloakUtils.RfcError rfcError) {
            return new TransferAuthenticationFailure(rfcError);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return KeycloakTransfertRestrictedAuthenticationNotificationEnum.FAILURE;
        }
    }

    public record TransferAuthenticationSuccess() implements KeycloakTransfertRestrictedAuthenticationNotification {

        public static TransferAuthenticationSuccess of() {
            return new TransferAuthenticationSuccess();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return KeycloakTransfertRestrictedAuthenticationNotificationEnum.SUCCESS;
        }
    }

    public record VerifyingAuthenticationProofForTransfer() implements KeycloakTransfertRestrictedAuthenticationNotification {

        public static VerifyingAuthenticationProofForTransfer of() {
            return new VerifyingAuthenticationProofForTransfer();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return KeycloakTransfertRestrictedAuthenticationNotificationEnum.VERIFYING_SIGNATURE;
        }
    }

    /**
     * @param authRequest the authentication request the user has to complete
     */
    public record WaitingForTransferUserAuthentication(String authRequest) implements KeycloakTransfertRestrictedAuthenticationNotification {
        /**
         * authRequest is passed through as given; nothing here checks it for null or format.
         */
        public static WaitingForTransferUserAuthentication of(String authRequest) {
            return new WaitingForTransferUserAuthentication(authRequest);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return KeycloakTransfertRestrictedAuthenticationNotificationEnum.WAITING_FOR_AUTHENTICATION_RESULT;
        }
    }
}
