/*
 * Carries the on-screen discussion to the UtilityNC subscribers that handle message expiration;
 * the type is fixed, so every instance reaches the same subscribers.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

/**
 * Tells the message expiration handlers which discussion is on screen
 * (UtilityNC SHARE_CURRENT_DISCUSSION_FOR_NEXT_EXPIRATION_HANDLING_TASK). May be null.
 */
public class ShareCurrentDiscussionNotification implements NotificationType {
    /**
     * Read directly by listeners, which must handle null.
     */
    public final Discussion currentSelectedDiscussion;

    public ShareCurrentDiscussionNotification(Discussion currentSelectedDiscussion) {
        this.currentSelectedDiscussion = currentSelectedDiscussion;
    }

    @Override
    public NotificationEnumType getNotificationType() {
        return UtilityNC.UtilityNotificationEnumType.SHARE_CURRENT_DISCUSSION_FOR_NEXT_EXPIRATION_HANDLING_TASK;
    }
}
