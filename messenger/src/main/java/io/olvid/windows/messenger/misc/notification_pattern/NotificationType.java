package io.olvid.windows.messenger.misc.notification_pattern;

/**
 * Base of every notification posted through an AbstractNotificationCenter. The enum type it
 * returns is the key listeners subscribe to.
 */
public interface NotificationType {

    /**
     * Marker implemented by the enums of each notification center (UIActionNC, UtilityNC,
     * TcpServerNC, ...). Subscriptions are keyed by these constants.
     */
    interface NotificationEnumType {
    }

    NotificationEnumType getNotificationType();
}
