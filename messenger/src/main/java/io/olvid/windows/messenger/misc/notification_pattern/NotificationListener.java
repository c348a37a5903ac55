package io.olvid.windows.messenger.misc.notification_pattern;

/**
 * Callback registered with AbstractNotificationCenter.subscribe. It runs on the center's worker
 * thread, once for each posted notification of a subscribed type, so it must not block for long.
 */
@FunctionalInterface
public interface NotificationListener<T extends NotificationType> {
    void onReceived(T notification);
}
