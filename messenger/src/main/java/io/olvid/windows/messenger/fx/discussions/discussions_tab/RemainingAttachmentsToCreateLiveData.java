package io.olvid.windows.messenger.fx.discussions.discussions_tab;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.DraftImportNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Number of draft attachments still being imported into the selected discussion; 0 when none
 * (never null). The per-discussion counts are kept in a thread-safe map that the import tasks also
 * update; the DRAFT_ATTACHMENT_IMPORTED progress notifications set them.
 */
class RemainingAttachmentsToCreateLiveData extends MediatorLiveData<Integer> {
    private final Map<Id<Discussion>, Integer> remainingPerDiscussion = new ConcurrentHashMap<>();
    private final LiveData<Discussion> selectedDiscussion;

    private final NotificationListener<DraftImportNotification> draftImportListener = this::onDraftImported;

    RemainingAttachmentsToCreateLiveData(LiveData<Discussion> selectedDiscussion) {
        super(0);
        this.selectedDiscussion = selectedDiscussion;
        addSource(selectedDiscussion, (newValue, oldValue) ->
                postValue(newValue == null ? 0 : remainingPerDiscussion.getOrDefault(newValue.getItemId(), 0)));
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.DRAFT_ATTACHMENT_IMPORTED, draftImportListener);
    }

    private void onDraftImported(DraftImportNotification notification) {
        if (notification.remaining() > 0) {
            remainingPerDiscussion.put(notification.discussionId(), notification.remaining());
        } else {
            remainingPerDiscussion.remove(notification.discussionId());
        }
        Discussion selected = selectedDiscussion.getValue();
        if (selected != null && selected.getItemId().equals(notification.discussionId())) {
            postValue(notification.remaining());
        }
    }

    /**
     * Mutable and thread-safe: import tasks read and write it from worker threads.
     */
    Map<Id<Discussion>, Integer> getRemainingDraftAttachmentToCreatePerDiscussion() {
        return remainingPerDiscussion;
    }
}
