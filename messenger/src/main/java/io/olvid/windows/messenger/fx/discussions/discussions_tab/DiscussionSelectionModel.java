/*
 * Holds the process-wide selected discussion and derives related live values from it. A
 * DISCUSSION_SELECTED notification reaches notificationConsumer, which loads the discussion and
 * posts it only if it belongs to the selected owned identity; a null id clears the selection. The
 * constructor derives three values from the selection: the discussion info through DbCache, the
 * remaining draft attachment counts, and the discussion customization, which is looked up
 * off-thread and guarded by a version counter. A HISTORY_TRANSFER_STARTED notification clears the
 * selection by re-posting DISCUSSION_SELECTED with a null id.
 */
package io.olvid.windows.messenger.fx.discussions.discussions_tab;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

public class DiscussionSelectionModel {
    private final AppLogger logger = new AppLogger(this.getClass());

    // ========== region Construction and initialisation ==========

    private static volatile DiscussionSelectionModel discussionSelectionModel;
    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads. Only the first caller constructs it, so the notification subscriptions made
     * in the constructor happen once for this instance.
     */
    public static DiscussionSelectionModel getInstance() {
        if (discussionSelectionModel == null) {
            synchronized (DiscussionSelectionModel.class) {
                if (discussionSelectionModel == null) {
                    discussionSelectionModel = new DiscussionSelectionModel();
                }
            }
        }
        return discussionSelectionModel;
    }

    // Incremented on each selection change so that stale customization lookups are discarded
    private final AtomicLong customizationRequestVersion = new AtomicLong(0);

    /**
     * Field initializers run before this body even though the listener fields are declared below,
     * so both listeners are non-null when they are subscribed at the end.
     */
    DiscussionSelectionModel() {
        AppLogger.t("DiscussionSelectionModel::DiscussionSelectionModel()");
        selectedDiscussionLiveData = new MutableLiveData<>();

        selectedDiscussionCustomizationLiveData = new MutableLiveData<>(Optional.empty());

        // A null discussion maps to Optional.empty(), so the info lookup below sees "no selection"
        // rather than a null id.
        LiveData<Optional<Id<Discussion>>> discussionIdLiveData = LiveDataFactory.mapNullable(
                selectedDiscussionLiveData,
                Optional.empty(),
                d -> Optional.ofNullable(d).map(AbstractTableGenerated::getItemId)
        );
        selectedDiscussionInfoLiveData = DbCache.getInstance().discussionInfoMapLiveData.optionalOf(discussionIdLiveData);
        remainingDraftAttachmentToCreate = new RemainingAttachmentsToCreateLiveData(selectedDiscussionLiveData);

        // Every change bumps the version, including a change to null. For example, selecting A
        // gives version 1 and then selecting B gives version 2; if A's lookup finishes last, it
        // sees 2 != 1 and drops its result, so only B's customization is posted.
        selectedDiscussionLiveData.addListener((newDiscussion, oldDiscussion) -> {
            long myVersion = customizationRequestVersion.incrementAndGet();
            if (newDiscussion == null) {
                selectedDiscussionCustomizationLiveData.postValue(Optional.empty());
                return;
            }
            Id<Discussion> discussionId = newDiscussion.getItemId();

            AsyncTaskExecutor.submitTask(() -> {
                DiscussionCustomization dc = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussionId);
                // The database read has already run by this point; the check only stops a stale
                // result from overwriting a newer selection or a cleared one.
                if (customizationRequestVersion.get() != myVersion) {
                    return;
                }
                selectedDiscussionCustomizationLiveData.postValue(Optional.ofNullable(dc));
            });
        });

        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, discussionSelectedNotificationListener);
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.HISTORY_TRANSFER_STARTED, historyTransferStartedListener);
    }

    /**
     * Clears the selection by going through the same DISCUSSION_SELECTED path with a null id
     * instead of touching the live data directly.
     */
    private final NotificationListener<NotificationType> historyTransferStartedListener = notification -> {
        NCRegistry.getUIActionNC().postNotification(
                GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, null)
        );
    };

    // ========== endregion Construction and initialisation ==========

    // ========== region Managing listeners ==========

    final NotificationListener<GenericNotification<Id<Discussion>>> discussionSelectedNotificationListener = this::notificationConsumer;

    // ========== endregion Managing listeners ==========


    // ========== region Live Data ==========

    private final MutableLiveData<Discussion> selectedDiscussionLiveData;

    public LiveData<Discussion> getSelectedDiscussionLiveData() {
        return selectedDiscussionLiveData;
    }

    private final LiveData<Optional<DiscussionInfo>> selectedDiscussionInfoLiveData;

    public LiveData<Optional<DiscussionInfo>> getSelectedDiscussionInfoLiveData() {
        return selectedDiscussionInfoLiveData;
    }


    // ========== region Notifications handling ==========

    private void notificationConsumer(GenericNotification<Id<Discussion>> notification) {
        // A null notification is ignored, while a notification carrying a null id clears the
        // selection.
        if (notification == null) {
            return;
        }
        Id<Discussion> discussionID = notification.getIncomingValue();
        if (discussionID == null) {
            selectedDiscussionLiveData.postValue(null);
            return;
        }
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionID);
        // An id that no longer resolves to a discussion leaves the current selection unchanged.
        if (discussion == null) {
            return;
        }

        Optional<Id<OwnedIdentity>> selectedOwnedIdentityId =
                SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId();
        // With no owned identity selected, the ownership check below cannot be made, so the
        // request is dropped.
        if (selectedOwnedIdentityId.isEmpty()) {
            return;
        }

        Id<OwnedIdentity> ownedIdentityId = discussion.getOwnedIdentityId();
        // A discussion from a different owned identity is rejected and the selection is left as it
        // was.
        if (!ownedIdentityId.equals(selectedOwnedIdentityId.get())) {
            logger.warning("Received a change discussion notification from another identity.");
            return;
        }
        logger.trace("notificationConsumer()");

        selectedDiscussionLiveData.postValue(discussion);
    }

    // ========== endregion Notifications handling ==========

    private final RemainingAttachmentsToCreateLiveData remainingDraftAttachmentToCreate;
    public LiveData<Integer> getRemainingDraftAttachmentToCreate() {
        return remainingDraftAttachmentToCreate;
    }
    /**
     * Delegates to the attachment live data, which keys pending draft attachment counts by
     * discussion id.
     */
    public Map<Id<Discussion>, Integer> getRemainingDraftAttachmentToCreatePerDiscussion() {
        return remainingDraftAttachmentToCreate.getRemainingDraftAttachmentToCreatePerDiscussion();
    }
    // ========== endregion Live Data ==========

    private final MutableLiveData<Optional<DiscussionCustomization>> selectedDiscussionCustomizationLiveData;

    /**
     * Starts as Optional.empty() and stays empty when the selected discussion has no customization
     * row.
     */
    public LiveData<Optional<DiscussionCustomization>> getSelectedDiscussionCustomizationLiveData() {
        return selectedDiscussionCustomizationLiveData;
    }
}
