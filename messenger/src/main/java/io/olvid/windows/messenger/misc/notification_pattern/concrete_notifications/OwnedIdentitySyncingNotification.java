/*
 * Names one owned identity together with the state of its manual and initial syncs. Its
 * notification type is always OWNED_IDENTITY_SYNCING, so one UtilityNC subscription receives every
 * update.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

/**
 * Sync progress of an owned identity with its other devices (UtilityNC OWNED_IDENTITY_SYNCING).
 * The manual and the initial sync are reported separately; UNKNOWN leaves a state unchanged.
 */
public record OwnedIdentitySyncingNotification(
        Id<OwnedIdentity> ownedIdentityId,
        SyncingNotificationState manualSyncState,
        SyncingNotificationState initialSyncState
) implements NotificationType {

    public enum SyncingNotificationState {
        UNKNOWN,
        IN_PROGRESS,
        SYNCED,
    }

    /**
     * Same as the canonical constructor. Both states have the same type, so passing them as
     * initial then manual compiles and silently swaps them.
     */
    public static OwnedIdentitySyncingNotification of(Id<OwnedIdentity> ownedIdentityId,
                                                      SyncingNotificationState manualSyncState,
                                                      SyncingNotificationState initialSyncState) {
        return new OwnedIdentitySyncingNotification(ownedIdentityId, manualSyncState, initialSyncState);
    }

    @Override
    public NotificationEnumType getNotificationType() {
        // Constant for every instance, whatever the states.
        return UtilityNC.UtilityNotificationEnumType.OWNED_IDENTITY_SYNCING;
    }
}
