/*
 * Holds what one restricted keycloak authentication for a transfer needs, and turns its progress
 * into notifications. The constructor builds a private notification center and hands it to an
 * AuthenticationProtocol with a RESTRICTED redirect. It then subscribes the caller's listener to
 * every transfer notification kind and starts the center; clear undoes these steps in reverse.
 * Steps report progress through the fire methods, which post on that center so the listener hears
 * about URL building, the pending user login, proof checking, success or failure.
 */
package io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication;

import io.olvid.engine.encoder.Encoded;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.KeycloakProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.TransferRestrictedAuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;

import java.util.Optional;
import java.util.UUID;

public class TransferRestrictedAuthenticationProtocolContext implements ProtocolContext {

    /**
     * Each context creates its own center in the constructor.
     */
    public final KeycloakProtocolNC notificationCenter;
    public final AuthenticationProtocol authenticationProtocol;

    public final BytesKey dummyOwnedIdentity;

    public final TransferApi.Step transferStep;
    public final UUID dialogUUID;

    public final Encoded encodedElements;

    public final String sas;

    public final String sessionNumber;

    private final NotificationListener<TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotification> protocolNotificationListener;
    /**
     * Captured once, so subscribe and unSubscribe receive the same set of notification kinds.
     */
    private final TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotificationEnum[] notifications;

    public TransferRestrictedAuthenticationProtocolContext (String keycloakServerUrl, String clientId, String clientSecret, String sas, String sessionNumber, BytesKey dummyOwnedIdentity, TransferApi.Step transferStep, UUID dialogUUID, Encoded encodedElements, NotificationListener<TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotification> notificationListener) {
        this.notificationCenter = new KeycloakProtocolNC();
        // A null clientSecret becomes Optional.empty(), and the center is passed as the left side
        // of the Either.
        this.authenticationProtocol = AuthenticationProtocol.of(keycloakServerUrl, clientId, Optional.ofNullable(clientSecret), Optional.empty(), KeycloakManager.RedirectType.RESTRICTED, Optional.empty(), Either.left(this.notificationCenter));
        this.notifications = TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotificationEnum.values();
        this.sas = sas;
        this.sessionNumber = sessionNumber;
        this.dummyOwnedIdentity = dummyOwnedIdentity;
        this.transferStep = transferStep;
        this.dialogUUID = dialogUUID;
        this.protocolNotificationListener = notificationListener;
        this.encodedElements = encodedElements;

        // Subscription comes before startCenter, so the listener is registered before the center
        // runs.
        this.notificationCenter.subscribe(this.notifications, this.protocolNotificationListener);
        notificationCenter.startCenter();
    }

    /**
     * Same as the constructor; the returned context's center stays started until clear is called.
     */
    public static TransferRestrictedAuthenticationProtocolContext of(String keycloakServerUrl, String clientId, String clientSecret, String sas, String sessionNumber, BytesKey dummyOwnedIdentity, TransferApi.Step transferStep, UUID dialogUUID, Encoded encodedElements, NotificationListener<TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotification> notificationListener) {
        return new TransferRestrictedAuthenticationProtocolContext(keycloakServerUrl, clientId, clientSecret, sas, sessionNumber, dummyOwnedIdentity, transferStep, dialogUUID, encodedElements, notificationListener);
    }

    @Override
    public void clear() {
        // Flushed while the listener is still subscribed, then unsubscribed before the center is
        // stopped.
        this.notificationCenter.flush();
        this.notificationCenter.unSubscribe(this.notifications, this.protocolNotificationListener);
        this.notificationCenter.stopCenter();
    }

    public void fireBuildingAuthenticationUrl() {
        this.notificationCenter.postNotification(TransferRestrictedAuthenticationProtocol.BuildingAuthenticationUrl.of());
    }

    /**
     * authUrl is carried unchanged inside the posted notification.
     */
    public void fireWaitingForUserAuthentication(String authUrl) {
        this.notificationCenter.postNotification(TransferRestrictedAuthenticationProtocol.WaitingForTransferUserAuthentication.of(authUrl));
    }

    public void fireValidatingAuthentication() {
        this.notificationCenter.postNotification(TransferRestrictedAuthenticationProtocol.VerifyingAuthenticationProofForTransfer.of());
    }

    public void fireTransferAuthenticationSuccess() {
        this.notificationCenter.postNotification(TransferRestrictedAuthenticationProtocol.TransferAuthenticationSuccess.of());
    }

    public void fireTransferAuthenticationFailed(AbstractStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError> step) {
        // A step whose failReasonOpt was never set, for example one that was only interrupted, is
        // reported as RFC_INTERNAL_ERROR instead of null.
        KeycloakUtils.RfcError reason = step.getFailReason() != null ? step.getFailReason() : KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
        this.notificationCenter.postNotification(TransferRestrictedAuthenticationProtocol.TransferAuthenticationFailure.of(reason));
    }
}
