/*
 * Holds the mutable state that the enrollment steps share and routes their progress notifications
 * to one caller-supplied listener. The constructor builds an authentication protocol that reports
 * into this object's own notification center, subscribes the listener to every enrollment
 * notification type, and starts the center. clear() flushes, unsubscribes and stops that center,
 * so it belongs at the end of the context's life. Steps fill the fields in order: details, names
 * and signature key after authentication, the owned identity after registration. The fire methods
 * read those fields when posting, so the matching setters must have run first.
 */
package io.olvid.windows.messenger.keycloak.protocol.enrollement;

import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;
import io.olvid.windows.messenger.keycloak.protocol.KeycloakProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;

import java.util.Optional;

import org.jose4j.jwk.JsonWebKey;

public final class EnrollementProtocolContext implements ProtocolContext {

    /**
     * One center carries both directions: the authentication protocol posts into it (passed as
     * Either.left below), the outgoing enrollment notifications go to the listener, and
     * RegisterIdentityToEngineStep subscribes to user input on it.
     */
    public final KeycloakProtocolNC notificationCenter = new KeycloakProtocolNC();
    public final AuthenticationProtocol authenticationProtocol;

    private boolean transferRestricted;
    private String firstName;
    private String lastName;
    private String company;
    private String position;
    private byte[] ownedIdentityBytes;
    private OwnedIdentity ownedIdentity;
    /**
     * Stays false unless RegisterIdentityToEngineStep creates a brand-new identity;
     * BindIdentityStep reads it to decide whether a failed upload should also delete the local
     * identity.
     */
    private boolean ownedIdentityCreated = false;
    private JsonWebKey signatureKey;
    private JsonKeycloakUserDetails details;
    /**
     * Snapshot of all enrollment notification types, kept so that the same array is used to
     * subscribe in the constructor and to unsubscribe in clear().
     */
    private final EnrollementProtocol.KeycloakEnrollementProtocolNotification[] notifications = EnrollementProtocol.KeycloakEnrollementProtocolNotification.values();
    private final NotificationListener<EnrollementProtocol.KeycloakEnrollementOutputNotification> protocolNotificationListener;

    public EnrollementProtocolContext(String serverUrl,
                                      String clientId,
                                      Optional<String> clientSecret,
                                      Optional<ConfigurationPojo.KeycloakMagic> magic,
                                      KeycloakManager.RedirectType redirectType,
                                      NotificationListener<EnrollementProtocol.KeycloakEnrollementOutputNotification> notificationListener) {
        // The authentication protocol gets this context's notification center, so its progress
        // notifications land here for AuthenticationChildProtocolStep to consume.
        this.authenticationProtocol = AuthenticationProtocol.of(serverUrl, clientId, clientSecret, magic, redirectType, Optional.empty(), Either.left(notificationCenter));
        this.protocolNotificationListener = notificationListener;
        notificationCenter.subscribe(notifications,protocolNotificationListener);
        // Started last, after the listener is subscribed, so notifications posted from the first
        // step onward reach the listener.
        notificationCenter.startCenter();
    }

    @Override
    public void clear() {
        // Pending notifications are flushed while the listener is still subscribed; only then is
        // it removed and the center stopped.
        notificationCenter.flush();
        notificationCenter.unSubscribe(notifications,protocolNotificationListener);
        notificationCenter.stopCenter();
    }


    public void setDetails(JsonKeycloakUserDetails details) {
        this.details = details;
    }

    public JsonKeycloakUserDetails getDetails() {
        return details;
    }

    public OwnedIdentity getOwnedIdentity() {
        return ownedIdentity;
    }

    public void setOwnedIdentity(OwnedIdentity ownedIdentity) {
        this.ownedIdentity = ownedIdentity;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Stored in transferRestricted. The getter and setter are the only access to that flag.
     */
    public void setTransferRestricted(boolean restricted) {
        this.transferRestricted = restricted;
    }

    public boolean getTransferRestricted() {
        return this.transferRestricted;
    }

    public Optional<String> getOlvidServerUrl() {
        // The server URL is not a field here; it is read from and written to the authentication
        // protocol's context, so both objects see the same value.
        return this.authenticationProtocol.context.getOlvidServerUrl();
    }

    public void setOlvidServerUrl( Optional<String> olvidServerUrl) {
        this.authenticationProtocol.context.setOlvidServerUrl(olvidServerUrl);
    }

    public void fireWaitingForAuthenticationUrl() {
        notificationCenter.postNotification(EnrollementProtocol.WaitingForAuthenticationUrl.of());
    }

    public void fireWaitingForOwnedIdentityToBind() {
        // The payload is built from the current field values, so it is only meaningful after
        // GetOwnedDetailsStep has set names, company, position and the server URL; before that
        // each is null.
        notificationCenter.postNotification(EnrollementProtocol.WaitingIdentityToBind.of(firstName,lastName,company,position,getOlvidServerUrl()));
    }

    public void fireBindingNotification() {
        notificationCenter.postNotification(EnrollementProtocol.Binding.of());
    }

    public void fireWaitingForAuthenticationNotification(String authUrl) {
        notificationCenter.postNotification(EnrollementProtocol.WaitingUserForAuthentication.of(authUrl));
    }

    public void fireEnrollementSuccessNotification() {
        // Carries whatever ownedIdentity holds at call time, which is set by
        // RegisterIdentityToEngineStep.
        notificationCenter.postNotification(EnrollementProtocol.EnrollementSuccess.of(this.ownedIdentity));
    }

    public void fireEnrollementFailedNotification(KeycloakUtils.RfcError e) {
        // The error is forwarded unchanged, so the listener sees the same reason a failing step
        // stored in failReasonOpt.
        notificationCenter.postNotification(EnrollementProtocol.EnrollementFailed.of(e));
    }

    public void setSignatureKey(JsonWebKey jwk) {
        this.signatureKey = jwk;
    }

    public JsonWebKey getSignatureKey() {
        return signatureKey;
    }

    public void setOwnedIdentityCreated() {
        // One-way switch with no reset; once marked, the context keeps reporting the identity as
        // created by this enrollment.
        this.ownedIdentityCreated = true;
    }

    public boolean wasIdentityCreated() {
        return this.ownedIdentityCreated;
    }
}
