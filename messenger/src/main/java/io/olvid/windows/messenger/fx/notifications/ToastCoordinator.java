/*
 * Turns application-wide events into toast requests, independent of any open view. The constructor
 * subscribes seven listeners to the utility notification center, and each handler filters by
 * notification class before calling Toast.success, error or neutral, which reach the screen
 * through the toast notification center and the notification layer. Connectivity handling keeps
 * two fields in step: a pending 5-second timer and a flag recording that the loss toast was shown.
 * Group and contact toasts appear only when GroupToastState or ContactToastState consumes a
 * matching pending action. Some handlers also post DISCUSSION_SELECTED with a null payload.
 */
package io.olvid.windows.messenger.fx.notifications;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.contacts.contact_details.ContactToastState;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.groups.group_management.GroupToastState;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.Arrays;

import javafx.animation.PauseTransition;
import javafx.util.Duration;

/**
 * Global coordinator that decides which system-level events should produce a {@link Toast}, independently
 * of any specific view controller (eg: websocket connectivity changes, group and contact changes).
 * Group and contact toasts are only shown when the shared bookkeeping in {@link GroupToastState} and
 * {@link ContactToastState} reports a matching pending action.
 */
public final class ToastCoordinator {
    /** How long the connection must remain lost before the "connection lost" toast is shown. */
    private static final Duration CONNECTION_LOST_TOAST_DELAY = Duration.seconds(5);

    /**
     * This holds the timer that is waiting to show the loss toast, or null when none is pending or
     * it was cancelled.
     */
    private PauseTransition connectionLostToastDelay;
    /**
     * Set only when the loss toast actually appeared, so the restored toast is shown only after a
     * visible loss toast.
     */
    private boolean connectionLostToastShown = false;

    /**
     * The listeners are stored as fields, so each subscription keeps one stable reference.
     */
    private final NotificationListener<NotificationType> connectivityListener = this::onConnectivityChanged;
    private final NotificationListener<NotificationType> groupDeletedListener = this::onGroupV2Deleted;
    private final NotificationListener<NotificationType> groupUpdatedListener = this::onGroupV2Updated;
    private final NotificationListener<NotificationType> contactAddedListener = this::onContactAdded;
    private final NotificationListener<NotificationType> contactDeletedListener = this::onContactDeleted;
    private final NotificationListener<NotificationType> contactRemovedListener = this::onContactRemovedFromOneToOne;
    private final NotificationListener<NotificationType> draftAttachmentListener = this::onDraftAttachmentAlreadyPresent;

    /**
     * Subscriptions start as soon as the object is constructed; no other method here subscribes.
     */
    public ToastCoordinator() {
        UtilityNC utilityNC = NCRegistry.getUtilityNC();
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.WEBSOCKET_CONNECTIVITY_CHANGED, connectivityListener);
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.GROUP_V2_DELETED, groupDeletedListener);
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.GROUP_V2_UPDATED, groupUpdatedListener);
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.CONTACT_ADDED, contactAddedListener);
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.CONTACT_DELETED, contactDeletedListener);
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.CONTACT_REMOVED_FROM_ONE_TO_ONE, contactRemovedListener);
        utilityNC.subscribe(UtilityNC.UtilityNotificationEnumType.DRAFT_ATTACHMENT_ALREADY_PRESENT, draftAttachmentListener);
    }

    /**
     * Example: disconnect at 0 s and reconnect at 3 s; the timer is stopped, the flag stays false,
     * and no toast appears. Disconnect at 0 s and reconnect at 7 s; the error toast appears at 5 s
     * and sets the flag, then the success toast appears at 7 s and clears it.
     */
    private void onConnectivityChanged(NotificationType notification) {
        if (notification instanceof UtilityNC.WebSocketConnectivityChangedNotification connectivity) {
            ViewControllerHelper.smartUIUpdate(() -> {
                if (connectivity.connected()) {
                    cancelPendingConnectionLostToast();
                    if (connectionLostToastShown) {
                        Toast.success(
                                ViewControllerHelper.getString("toast_connection_restored_title"),
                                ViewControllerHelper.getString("toast_connection_restored_message")
                        );
                        connectionLostToastShown = false;
                    }
                } else {
                    // If the connection comes back within the delay, the toast is never displayed
                    scheduleConnectionLostToast();
                }
            });
        }
    }

    private void scheduleConnectionLostToast() {
        // Each new disconnect restarts the 5-second wait from the latest event, so repeated drops
        // do not stack loss toasts.
        if (connectionLostToastDelay != null) {
            connectionLostToastDelay.stop();
        }
        connectionLostToastDelay = new PauseTransition(CONNECTION_LOST_TOAST_DELAY);
        // This runs only if the timer completes; stopping it on reconnect skips both the toast and
        // the flag.
        connectionLostToastDelay.setOnFinished(_ -> {
            Toast.error(
                    ViewControllerHelper.getString("toast_connection_lost_title"),
                    ViewControllerHelper.getString("toast_connection_lost_message")
            );
            connectionLostToastShown = true;
        });
        connectionLostToastDelay.play();
    }

    private void cancelPendingConnectionLostToast() {
        if (connectionLostToastDelay != null) {
            connectionLostToastDelay.stop();
            connectionLostToastDelay = null;
        }
    }

    private void onGroupV2Deleted(NotificationType notification) {
        if (notification instanceof UtilityNC.GroupV2DeletedNotification deleted) {
            ViewControllerHelper.smartUIUpdate(() -> {
                // A null result means no pending disband or leave was recorded for this identity
                // and group, so a deletion triggered elsewhere shows nothing.
                GroupToastState.PendingAction action = GroupToastState.consumeDeletion(deleted.bytesOwnedIdentity(), deleted.bytesGroupIdentifier());
                if (action == null) {
                    return;
                }

                String titleKey;
                String messageKey;
                switch (action) {
                    case DISBANDING -> {
                        titleKey = "toast_group_disbanded_title";
                        messageKey = "toast_group_disbanded_message";
                    }
                    case LEAVING -> {
                        titleKey = "toast_leaving_group_title";
                        messageKey = "toast_leaving_group_message";
                    }
                    default -> throw new MatchException(null, null);
                }

                // The message string is formatted with the group name.
                Toast.success(ViewControllerHelper.getString(titleKey), ViewControllerHelper.getString(messageKey, deleted.groupName()));

                // The selection notification is posted only after a consumed action; unmatched
                // deletions leave the selection alone.
                NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, null));
            });
        }
    }

    private void onGroupV2Updated(NotificationType notification) {
        if (notification instanceof UtilityNC.GroupV2UpdatedNotification updated) {
            ViewControllerHelper.smartUIUpdate(() -> {
                // A toast appears only when an update for this identity and group was pending;
                // consuming it means a second identical notification shows nothing.
                if (GroupToastState.consumeUpdate(updated.bytesOwnedIdentity(), updated.bytesGroupIdentifier())) {
                    Toast.success(
                            ViewControllerHelper.getString("toast_group_update_validated_title"),
                            ViewControllerHelper.getString("toast_group_update_validated_message", updated.groupName())
                    );
                }
            });
        }
    }

    private void onContactAdded(NotificationType notification) {
        // Toast is called directly without smartUIUpdate; the layer's toast listener already wraps
        // display in it.
        if (notification instanceof UtilityNC.ContactAddedNotification added) {
            // Only contacts of the currently selected owned identity are surfaced
            if (!concernsSelectedOwnedIdentity(added.bytesOwnedIdentity())) {
                return;
            }
            Toast.success(
                    ViewControllerHelper.getString("toast_contact_added_title"),
                    ViewControllerHelper.getString("toast_contact_added_message", added.contactDisplayName())
            );
        }
    }

    /**
     * Returns false when no owned identity is selected (an empty Optional) or when the bytes
     * differ; Arrays.equals compares the array contents, not the references.
     */
    private static boolean concernsSelectedOwnedIdentity(byte[] bytesOwnedIdentity) {
        return SelectedOwnedIdentitySingleton.getInstance()
                .getSelectedOwnedIdentityInfo()
                .map(OwnedIdentityInfo::bytesOwnedIdentity)
                .map(selected -> Arrays.equals(selected, bytesOwnedIdentity))
                .orElse(false);
    }

    private void onContactDeleted(NotificationType notification) {
        if (notification instanceof UtilityNC.ContactDeletedNotification deleted) {
            // This selection check runs before the toast check, so a selected discussion is
            // deselected even when no toast follows.
            deleted.deletedDiscussionId().ifPresent(deletedDiscussionId -> {
                Discussion selectedDiscussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
                if (selectedDiscussion != null && deletedDiscussionId.equals(selectedDiscussion.getItemId())) {
                    NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, null));
                }
            });
            // A false result skips only the toast; the selection handling above has already run.
            if (!ContactToastState.consumeDeletion(deleted.bytesOwnedIdentity(), deleted.bytesContactIdentity())) {
                return;
            }

            Toast.success(
                    ViewControllerHelper.getString("toast_user_deleted_title"),
                    ViewControllerHelper.getString("toast_user_deleted_message", deleted.contactDisplayName())
            );
        }
    }

    private void onContactRemovedFromOneToOne(NotificationType notification) {
        if (notification instanceof UtilityNC.ContactRemovedFromOneToOneNotification removed) {
            // A toast appears only if a removal from one-to-one was pending for this identity and
            // contact.
            if (!ContactToastState.consumeRemovalFromOneToOne(removed.bytesOwnedIdentity(), removed.bytesContactIdentity())) {
                return;
            }

            Toast.success(
                    ViewControllerHelper.getString("toast_contact_removed_title"),
                    ViewControllerHelper.getString("toast_contact_removed_message", removed.contactDisplayName())
            );
        }
    }

    /**
     * Every such notification produces a neutral toast, with no pending-state check and no
     * identity filter.
     */
    private void onDraftAttachmentAlreadyPresent(NotificationType notification) {
        if (notification instanceof UtilityNC.DraftAttachmentAlreadyPresentNotification) {
            Toast.neutral(
                    ViewControllerHelper.getString("toast_file_already_attached_title"),
                    ViewControllerHelper.getString("toast_file_already_attached_message")
            );
        }
    }
}
