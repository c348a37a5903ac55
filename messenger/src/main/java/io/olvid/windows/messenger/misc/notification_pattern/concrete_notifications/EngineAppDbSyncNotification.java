package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

/**
 * State of a sync between the engine and the app databases (UtilityNC ENGINE_APP_DB_SYNC_STATE).
 * manual is true when the user asked for it.
 */
public record EngineAppDbSyncNotification(State state, boolean manual) implements NotificationType {

    public enum State {
        STARTED,
        COMPLETED,
        FAILED,
    }

    public static EngineAppDbSyncNotification of(State state, boolean manual) {
        return new EngineAppDbSyncNotification(state, manual);
    }

    @Override
    public NotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.ENGINE_APP_DB_SYNC_STATE;
    }
}
