/*
 * Notification center for toast requests. postToast and its three shorthands wrap the toast type,
 * title and message in a ToastRequestNotification, which always reports SHOW_TOAST, and queue it
 * for the worker thread to deliver to SHOW_TOAST subscribers.
 */
package io.olvid.windows.messenger.misc.notification_pattern.notification_centers;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

/**
 * Notification center dedicated to toast notifications. Subscribe to {@link ToastNotificationEnumType#SHOW_TOAST} to receive
 * {@link ToastRequestNotification} postings from anywhere in the app.
 */
public class ToastNC extends AbstractNotificationCenter {

    private static final String TOAST_NOTIFIER_THREAD_NAME = "App-ToastNotifier";

    /**
     * Unlike the other centers, this constructor is public, so instances can be created outside
     * NCRegistry, which itself keeps only one.
     */
    public ToastNC() {
        super(TOAST_NOTIFIER_THREAD_NAME);
    }

    public enum ToastNotificationEnumType implements NotificationType.NotificationEnumType {
        SHOW_TOAST,
    }

    public enum ToastType {
        NEUTRAL,
        SUCCESS,
        ERROR,
    }

    public record ToastRequestNotification(
            ToastType type,
            String title,
            String message
    ) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return ToastNotificationEnumType.SHOW_TOAST;
        }
    }

    /**
     * Can block the caller while the queue is full; a null type, title or message is passed on
     * unchecked.
     */
    public void postToast(ToastType type, String title, String message) {
        postNotification(new ToastRequestNotification(type, title, message));
    }

    public void success(String title, String message) {
        postToast(ToastType.SUCCESS, title, message);
    }

    public void error(String title, String message) {
        postToast(ToastType.ERROR, title, message);
    }

    public void neutral(String title, String message) {
        postToast(ToastType.NEUTRAL, title, message);
    }
}
