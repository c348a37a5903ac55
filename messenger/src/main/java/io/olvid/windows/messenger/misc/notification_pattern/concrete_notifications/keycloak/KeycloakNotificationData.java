/*
 * Immutable record holding an identity key with the Keycloak server URL, client id and client
 * secret; the of factory throws NullPointerException if any of the four is null, while the
 * canonical constructor checks nothing.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak;

import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Objects;

public record KeycloakNotificationData(BytesKey identityKey, String kcServerUrl, String clientId, String clientSecret) {
    public static KeycloakNotificationData of(BytesKey identityKey, String kcServerUrl, String clientId, String clientSecret) {
        Objects.requireNonNull(identityKey);
        Objects.requireNonNull(kcServerUrl);
        Objects.requireNonNull(clientId);
        Objects.requireNonNull(clientSecret);
        return new KeycloakNotificationData(identityKey, kcServerUrl, clientId, clientSecret);
    }
}
