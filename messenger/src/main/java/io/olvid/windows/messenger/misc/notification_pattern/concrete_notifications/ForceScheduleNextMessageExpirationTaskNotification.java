package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

/**
 * Asks the message expiration handlers to recompute when the next ephemeral message expires
 * (UtilityNC FORCE_SCHEDULE_NEXT_EXPIRATION_HANDLING_TASK). Carries no data.
 */
public class ForceScheduleNextMessageExpirationTaskNotification implements NotificationType {

    @Override
    public NotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.FORCE_SCHEDULE_NEXT_EXPIRATION_HANDLING_TASK;
    }
}
