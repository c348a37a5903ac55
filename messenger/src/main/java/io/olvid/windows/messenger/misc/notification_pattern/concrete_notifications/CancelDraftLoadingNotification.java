package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

/**
 * Posted on UtilityNC as CANCEL_DRAFT_ATTACHMENT_LOADING: stops importing the given draft
 * attachment, or every pending one when the value is null.
 */
public class CancelDraftLoadingNotification extends GenericNotification<OutboundAttachment> {

    public CancelDraftLoadingNotification(OutboundAttachment draftAttachment) {
        super(UtilityNC.UtilityNotificationEnumType.CANCEL_DRAFT_ATTACHMENT_LOADING, draftAttachment);
    }

    public static void fireCancelDraftNotification(OutboundAttachment draftAttachment) {
        NCRegistry.getUtilityNC().postNotification(new CancelDraftLoadingNotification(draftAttachment));
    }
}
