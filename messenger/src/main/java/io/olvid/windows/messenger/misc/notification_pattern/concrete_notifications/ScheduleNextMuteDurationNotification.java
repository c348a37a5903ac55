package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

/**
 * Posted when a mute duration changed, so the end of the next mute gets scheduled again
 * (UtilityNC SCHEDULE_MUTE_NOTIFICATION). Carries no data.
 */
public class ScheduleNextMuteDurationNotification implements NotificationType {

    @Override
    public NotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.SCHEDULE_MUTE_NOTIFICATION;
    }
}
