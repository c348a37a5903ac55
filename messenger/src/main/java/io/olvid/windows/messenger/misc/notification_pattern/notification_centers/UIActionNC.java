/*
 * Notification center for UI interactions such as selecting a discussion, contact or group, or
 * moving through search results. Its static fire methods build the matching notification and post
 * it to the instance registered in NCRegistry, so UI_ACTION_NC must be registered before any of
 * them is called. The worker thread then hands each notification to the subscribers of its type.
 * The nested records either carry one field or none, and each reports its own fixed enum constant.
 */
package io.olvid.windows.messenger.misc.notification_pattern.notification_centers;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.RequestCardDisplayNotification;

import java.util.Optional;

public class UIActionNC extends AbstractNotificationCenter {

    private static final String UI_NOTIFICATION_EXECUTOR_NAME = "App-UINotificationExecutor";

    UIActionNC() {
        super(UI_NOTIFICATION_EXECUTOR_NAME);
        AppLogger.t("UINotificationCenter::UINotificationCenter()");
    }

    /**
     * These constants are the keys subscribers register under, and a notification reaches only the
     * listeners subscribed to the exact constant it reports.
     */
    public enum UserInteractionNotificationEnumType implements NotificationType.NotificationEnumType {
        DISCUSSION_SELECTED,
        CONTACT_SELECTED,
        GROUP_SELECTED,
        GROUP_CARD_DISPLAYED_SUCCESSFULLY,
        CONTACT_CARD_DISPLAYED_SUCCESSFULLY,
        DISCUSSION_SELECTED_DISPLAYED_SUCCESSFULLY,
        DRAFT_ATTACHMENT_IMPORTED,
        OPEN_MODAL,
        MESSAGE_REPLY,
        KEYCLOAK_SELECTED,
        SCROLL_TO_BOTTOM,
        REFRESH_CURRENT_SEARCHED_ITEM,
        NEXT_SEARCHED_ITEM_REQUEST,
        PREVIOUS_SEARCHED_ITEM_REQUEST,
        TRANSFER_ACTION,
        LAST_UNREAD
    }

    // region UI request notification convenience methods
    public static void fireGroupSelectedNotification(Optional<Id<Group>> groupId, boolean clearContextNeeded) {
        // An empty Optional posts a null id, which still reaches GROUP_SELECTED subscribers;
        // clearContextNeeded is passed on unchanged.
        NCRegistry.getUIActionNC().postNotification(new RequestCardDisplayNotification<>(UIActionNC.UserInteractionNotificationEnumType.GROUP_SELECTED, groupId.orElse(null), clearContextNeeded));
    }

    public static void fireContactSelectedNotification(Optional<Id<Contact>> contactId, boolean clearContextNeeded) {
        NCRegistry.getUIActionNC().postNotification(new RequestCardDisplayNotification<>(UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED, contactId.orElse(null), clearContextNeeded));
    }

    public static void fireKeycloakSelectedNotification(Optional<KeycloakUserDetailsListItemData> keycloakUserOpt, boolean clearContextNeeded) {
        // If the keycloak user's identity matches a contact of the selected owned identity, the
        // contact card is requested instead, through CONTACT_SELECTED with that contact's id.
        // Otherwise KEYCLOAK_SELECTED carries the keycloak user. An empty Optional posts
        // CONTACT_SELECTED with null, not KEYCLOAK_SELECTED.
        keycloakUserOpt.ifPresentOrElse(keycloakUser -> {
                    // Identity bytes are compared through BytesKey, since arrays themselves
                    // compare by reference. findAny may return any match, so if several contacts
                    // share the identity, which one is chosen is not fixed.
                    var contactInfoOpt = SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.getValue().stream()
                            .filter(contactInfo -> BytesKey.of(contactInfo.bytesContactIdentity()).equals(BytesKey.of(keycloakUser.identity)))
                            .findAny();
                    contactInfoOpt.ifPresentOrElse(contactInfo -> fireContactSelectedNotification(Optional.of(contactInfo.genId()), clearContextNeeded),
                            () -> NCRegistry.getUIActionNC().postNotification(new RequestCardDisplayNotification<>(UserInteractionNotificationEnumType.KEYCLOAK_SELECTED, keycloakUser, clearContextNeeded))
                    );
                },
                () -> NCRegistry.getUIActionNC().postNotification(new RequestCardDisplayNotification<>(UserInteractionNotificationEnumType.CONTACT_SELECTED, null, clearContextNeeded))
        );
    }

    public static void fireScrollToBottom(Id<Discussion> discussionId) {
        NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UserInteractionNotificationEnumType.SCROLL_TO_BOTTOM, discussionId));
    }

    /**
     * Search navigation requests use the dedicated records below rather than GenericNotification.
     * Each record reports its own constant, so only subscribers of REFRESH_CURRENT_SEARCHED_ITEM,
     * NEXT_SEARCHED_ITEM_REQUEST or PREVIOUS_SEARCHED_ITEM_REQUEST receive them.
     */
    public static void fireRequestPageNotification(DiscussionViewModel.SearchedItem searchedItem) {
        NCRegistry.getUIActionNC().postNotification(RefreshCurrentSearchedItemNotification.of(searchedItem));
    }

    public static void fireNextSearchResultRequest() {
        NCRegistry.getUIActionNC().postNotification(NextSearchedItemRequestNotification.of());
    }

    public static void firePreviousSearchResultRequest() {
        NCRegistry.getUIActionNC().postNotification(PreviousSearchedItemRequestNotification.of());
    }

    /**
     * Carries the searched item to refresh; record equality relies on searchedItem's own equals.
     */
    public record RefreshCurrentSearchedItemNotification(
            DiscussionViewModel.SearchedItem searchedItem) implements NotificationType {
        public static RefreshCurrentSearchedItemNotification of(DiscussionViewModel.SearchedItem searchedItem) {
            return new RefreshCurrentSearchedItemNotification(searchedItem);
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return UserInteractionNotificationEnumType.REFRESH_CURRENT_SEARCHED_ITEM;
        }
    }

    /**
     * With no components, all instances are equal, yet of() returns a new one on each call.
     */
    public record NextSearchedItemRequestNotification() implements NotificationType {
        public static NextSearchedItemRequestNotification of() {
            return new NextSearchedItemRequestNotification();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return UserInteractionNotificationEnumType.NEXT_SEARCHED_ITEM_REQUEST;
        }
    }

    /**
     * Same form as the next-item request, but typed PREVIOUS_SEARCHED_ITEM_REQUEST.
     */
    public record PreviousSearchedItemRequestNotification() implements NotificationType {
        public static PreviousSearchedItemRequestNotification of() {
            return new PreviousSearchedItemRequestNotification();
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return UserInteractionNotificationEnumType.PREVIOUS_SEARCHED_ITEM_REQUEST;
        }
    }
    // endregion
}
