/*
 * Carries an owned identity's bytes as a notification typed KEYCLOAK_SIGNATURE_KEY_UPDATED, the
 * key under which a notification center looks up the subscribers to hand it to.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

public record KeycloakDetailsSignatureUpdatedNotification(
        byte[] ownedIdentity
) implements NotificationType {

    public static KeycloakDetailsSignatureUpdatedNotification of(byte[] ownedIdentity) {
        return new KeycloakDetailsSignatureUpdatedNotification(ownedIdentity);
    }

    /**
     * The declared return type is the general enum interface, but the value returned is a utility
     * constant.
     */
    @Override
    public NotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.KEYCLOAK_SIGNATURE_KEY_UPDATED;
    }
}
