package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

/**
 * Progress of a draft-attachment import into a discussion (UIActionNC DRAFT_ATTACHMENT_IMPORTED):
 * remaining is the number of files still to import, 0 once done.
 */
public record DraftImportNotification(int remaining, Id<Discussion> discussionId) implements NotificationType {

    @Override
    public NotificationEnumType getNotificationType() {
        return UIActionNC.UserInteractionNotificationEnumType.DRAFT_ATTACHMENT_IMPORTED;
    }
}
