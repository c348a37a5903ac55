/*
 * Tells subscribers of KEYCLOAK_IDENTITY_REPLACEMENT which owned identity is concerned and whether
 * revocation is allowed; a notification center routes it by that type.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

public record KeycloakIdentityReplacementNotification(
        byte[] ownedIdentity,
        boolean revocationAllowed
) implements NotificationType {

    /**
     * Arguments keep the record's component order, and the identity array is stored by reference,
     * not copied.
     */
    public static KeycloakIdentityReplacementNotification of(
            byte[] identityBytes, boolean revocationAllowed) {
        return new KeycloakIdentityReplacementNotification(
                identityBytes, revocationAllowed);
    }

    @Override
    public NotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.KEYCLOAK_IDENTITY_REPLACEMENT;
    }
}
