package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

/**
 * Notification carrying one value (possibly null) under a type chosen by the poster, e.g.
 * UIActionNC DISCUSSION_SELECTED with an Id<Discussion>.
 */
public class GenericNotification<T> implements NotificationType {
    protected final NotificationEnumType type;
    protected final T incomingValue;

    public GenericNotification(NotificationEnumType type, T incomingValue) {
        this.type = type;
        this.incomingValue = incomingValue;
    }

    public static <T> GenericNotification<T> of(NotificationEnumType type, T incomingValue) {
        return new GenericNotification<>(type, incomingValue);
    }

    public T getIncomingValue() {
        return incomingValue;
    }

    @Override
    public NotificationEnumType getNotificationType() {
        return type;
    }
}
