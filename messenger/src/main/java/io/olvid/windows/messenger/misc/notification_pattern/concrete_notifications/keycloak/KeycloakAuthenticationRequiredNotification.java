/*
 * Carries an owned identity's bytes as a notification typed KEYCLOAK_AUTHENTICATION_REQUIRED, the
 * key a notification center uses to pick which subscribers receive it.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

public record KeycloakAuthenticationRequiredNotification(
        byte[] ownedIdentity
) implements NotificationType {

    /**
     * The record keeps the given array itself, not a copy, and record equality compares it by
     * reference.
     */
    public static KeycloakAuthenticationRequiredNotification of(byte[] ownedIdentity) {
        return new KeycloakAuthenticationRequiredNotification(ownedIdentity);
    }

    @Override
    public UtilityNC.UtilityNotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.KEYCLOAK_AUTHENTICATION_REQUIRED;
    }
}
