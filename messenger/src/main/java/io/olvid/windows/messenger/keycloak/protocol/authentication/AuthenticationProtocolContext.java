/*
 * Holds the configuration and the working state of one Keycloak authentication run, and routes its
 * progress notifications. The public final fields come from the constructor, while the private
 * fields are filled by setters as the run progresses. The getters for challenge, key set and
 * endpoints throw IllegalStateException when read before being set, so each must be stored before
 * use. Notifications go through a KeycloakProtocolNC that is either borrowed from the caller or
 * created, subscribed and started here, and clear tears down only a center this context created.
 */
package io.olvid.windows.messenger.keycloak.protocol.authentication;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.SimpleAuthState;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.KeycloakProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;

import java.util.Optional;

import org.jose4j.jwk.JsonWebKeySet;

public final class AuthenticationProtocolContext implements ProtocolContext {

    public final String serverUrl;
    public final String clientId;
    public final Optional<String> clientSecret;

    public final Optional<ConfigurationPojo.KeycloakMagic> magic;
    public final KeycloakManager.RedirectType redirectType;

    // region internal context parameters
    private JsonWebKeySet jsonWebKeySet;
    /**
     * A pair of strings stored by setChallenge; getChallenge refuses to return it while it is
     * null.
     */
    private Pair<String, String> challenge;
    private String authorizationCode;

    private SimpleAuthState authState;
    private String authenticationUrl;

    /**
     * The constructor replaces this default, so the empty value is never what callers see after
     * construction.
     */
    private Optional<BytesKey> ownedIdentityBytes = Optional.empty();
    /**
     * Stays empty until setOlvidServerUrl is called; unlike the endpoint getters, its getter never
     * throws.
     */
    private Optional<String> olvidServerUrl = Optional.empty();
    /**
     * Remains false unless setSupportsIdBasedAuth changes it.
     */
    private boolean supportsIdBasedAuth = false;
    // endregion

    // keycloak configuration parameters
    private String authorizationEndpoint;
    private String tokenEndpoint;

    public final KeycloakProtocolNC notificationCenter;
    /**
     * True only when the constructor created the center itself; this decides whether clear tears
     * the center down.
     */
    private final boolean ownsNotificationCenter;
    /**
     * Kept so that unsubscribe can pass the same listener instance that subscribe registered.
     */
    private NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> authenticationNotificationListener;
    private final AuthenticationProtocol.KeycloakAuthenticationProtocolNotification[] notificationsToListen;

    public AuthenticationProtocolContext(String keycloakServerUrl,
                                         String clientId,
                                         Optional<String> clientSecret,
                                         Optional<ConfigurationPojo.KeycloakMagic> keycloakMagic,
                                         KeycloakManager.RedirectType redirectType,
                                         Optional<BytesKey> ownedIdentityBytes,
                                         Either<KeycloakProtocolNC, NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification>> notificationCenterOrListener) {


        // Assigned first because subscribe, called in the else branch, reads this array. It covers
        // every KeycloakAuthenticationProtocolNotification value.
        this.notificationsToListen = AuthenticationProtocol.KeycloakAuthenticationProtocolNotification.values();

        // Left is a center shared by a caller, which keeps responsibility for it; Right is a bare
        // listener, for which a private center is built.
        if (notificationCenterOrListener.isLeft()) {
            this.notificationCenter = notificationCenterOrListener.getLeft();
            this.ownsNotificationCenter = false;
        } else {
            this.notificationCenter = new KeycloakProtocolNC();
            this.ownsNotificationCenter = true;
            subscribe(notificationCenterOrListener.getRight());
            // The center is started only after the listener has been subscribed, so the listener
            // is registered before the center runs.
            notificationCenter.startCenter();
        }

        this.serverUrl = keycloakServerUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.magic = keycloakMagic;
        this.redirectType = redirectType;
        // Overwrites the field's empty default with the caller's value, which may itself be empty.
        this.ownedIdentityBytes = ownedIdentityBytes;

    }

    public static AuthenticationProtocolContext of(String keycloakServerUrl,
                                                   String clientId,
                                                   Optional<String> clientSecret,
                                                   Optional<ConfigurationPojo.KeycloakMagic> keycloakMagic,
                                                   KeycloakManager.RedirectType redirectType,
                                                   Optional<BytesKey> ownedIdentityBytes,
                                                   Either<KeycloakProtocolNC, NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification>> notificationCenterOrListener) {
        return new AuthenticationProtocolContext(keycloakServerUrl, clientId, clientSecret, keycloakMagic, redirectType, ownedIdentityBytes, notificationCenterOrListener);
    }

    @Override
    public void clear() {
        // Flushes while the listener is still subscribed, then unsubscribes, then stops the
        // center. A borrowed center is left untouched because its owner tears it down.
        if (ownsNotificationCenter) {
            AppLogger.d("AuthenticationProtocolContext::clear flushing, unsubscribing then stopping owned NC");
            notificationCenter.flush();
            unsubscribe();
            notificationCenter.stopCenter();
        } else {
            AppLogger.d("AuthenticationProtocolContext::clear borrowed NC, teardown owned by parent/step");
        }
    }

    /**
     * Replaces the stored listener before subscribing it. This relies on notificationCenter and
     * notificationsToListen being assigned, which the constructor does before calling it.
     */
    public void subscribe(NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> authenticationNotificationListener) {
        this.authenticationNotificationListener = authenticationNotificationListener;
        this.notificationCenter.subscribe(this.notificationsToListen, this.authenticationNotificationListener);
    }

    public void unsubscribe() {
        this.notificationCenter.unSubscribe(this.notificationsToListen, this.authenticationNotificationListener);
        // Cleared so the context no longer holds the listener once it has been removed from the
        // center.
        this.authenticationNotificationListener = null;
    }

    public Optional<BytesKey> getOwnedIdentityBytes() {
        return ownedIdentityBytes;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public SimpleAuthState getSimpleAuthState() {
        return authState;
    }

    public void setSimpleAuthState(SimpleAuthState authState) {
        this.authState = authState;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public Pair<String, String> getChallenge() {
        // Fails fast with IllegalStateException instead of returning null, so a step that reads
        // the challenge before setChallenge stops at once.
        if (challenge == null)
            throw new IllegalStateException("AuthenticationProtocolContext::getChallenge challenge null");
        return challenge;
    }

    public void setChallenge(Pair<String, String> challenge) {
        this.challenge = challenge;
    }

    public JsonWebKeySet getJsonWebKeySet() {
        // Same guard as getChallenge: the key set must be stored through setJsonWebKeySet before
        // it is read.
        if (jsonWebKeySet == null)
            throw new IllegalStateException("AuthenticationProtocolContext::getChallenge jsonWebKeySet null");
        return jsonWebKeySet;
    }

    public void setJsonWebKeySet(JsonWebKeySet jsonWebKeySet) {
        this.jsonWebKeySet = jsonWebKeySet;
    }

    public Optional<String> getOlvidServerUrl() {
        return olvidServerUrl;
    }

    public void setOlvidServerUrl(Optional<String> olvidServerUrl) {
        this.olvidServerUrl = olvidServerUrl;
    }

    public boolean supportsIdBasedAuth() {
        return supportsIdBasedAuth;
    }

    public void setSupportsIdBasedAuth(boolean supportsIdBasedAuth) {
        this.supportsIdBasedAuth = supportsIdBasedAuth;
    }

    public String getAuthorizationEndpoint() {
        // Must follow setAuthorizationEndpoint; while the value is still null, reading it throws.
        if (authorizationEndpoint == null)
            throw new IllegalStateException("AuthenticationProtocolContext::getAuthorizationEndpoint authorizationEndpoint null");
        return authorizationEndpoint;
    }

    public void setAuthorizationEndpoint(String authorizationEndpoint) {
        this.authorizationEndpoint = authorizationEndpoint;
    }

    public String getTokenEndpoint() {
        // Must follow setTokenEndpoint; while the value is still null, reading it throws.
        if (tokenEndpoint == null)
            throw new IllegalStateException("AuthenticationProtocolContext::getTokenEndpoint tokenEndpoint null");
        return tokenEndpoint;
    }

    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    // region fire notifications
    public void fireDiscoveringStateNotification() {
        // Each fire method builds a fresh notification with of and posts it on whichever center
        // this context uses, borrowed or owned.
        notificationCenter.postNotification(AuthenticationProtocol.DiscoveringNotification.of());
    }

    public void fireWaitingForRedirectNotification(String url) {
        // The url is carried in the notification as given.
        notificationCenter.postNotification(AuthenticationProtocol.WaitingForAuthorizationCodeNotification.of(url));
    }

    public void fireWaitingForAccessToken() {
        notificationCenter.postNotification(AuthenticationProtocol.WaitingForAccessTokenNotification.of());
    }

    public void fireAuthenticationSuccess() {
        AppLogger.d("AuthenticationProtocolContext::fireAuthenticationSuccess posting AUTHENTICATION_SUCCEED");
        try {
            // The auth state is serialized to JSON with the engine's shared mapper and wrapped in
            // an Optional for the success notification.
            Optional<String> serializedAuthState = Optional.ofNullable(EngineWrapper.getJsonObjectMapper().writeValueAsString(authState));
            notificationCenter.postNotification(AuthenticationProtocol.AuthenticationSuccessNotification.of(
                    serializedAuthState
            ));
        } catch (JsonProcessingException e) {
            // A serialization failure changes the outcome: listeners receive a failed notification
            // with RFC_INTERNAL_ERROR instead of a success.
            AppLogger.e("AuthenticationProtocolContext::fireAuthenticationSuccess serialization failed; firing FAILED instead");
            fireAuthenticationFailedNotification(KeycloakUtils.RfcError.RFC_INTERNAL_ERROR);
        }
    }

    public void fireAuthenticationFailedNotification(KeycloakUtils.RfcError error) {
        // The error is posted as given; fireAuthenticationSuccess also ends up here when
        // serialization fails.
        notificationCenter.postNotification(AuthenticationProtocol.AuthenticationProtocolFailed.of(error));
    }
    // endregion

}
