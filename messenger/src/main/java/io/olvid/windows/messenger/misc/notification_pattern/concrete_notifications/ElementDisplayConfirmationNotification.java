/*
 * Three static helpers post a display confirmation on the UI action center, each pairing a fixed
 * UIActionNC type with its value through fire. Listeners read the value back with
 * getIncomingValue.
 */
package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

/**
 * Confirms on UIActionNC that a card or discussion is now on screen. A null value means the
 * corresponding card was closed.
 */
public class ElementDisplayConfirmationNotification<T> extends GenericNotification<T> {

    /**
     * Public so that other confirmation types can be posted; nothing checks that the value's class
     * matches the type.
     */
    public ElementDisplayConfirmationNotification(NotificationEnumType type, T incomingValue) {
        super(type, incomingValue);
    }

    public static void fireContactCardDisplayNotification(Id<Contact> contactId) {
        fire(UIActionNC.UserInteractionNotificationEnumType.CONTACT_CARD_DISPLAYED_SUCCESSFULLY, contactId);
    }

    public static void fireGroupCardDisplayNotification(Id<Group> groupId) {
        fire(UIActionNC.UserInteractionNotificationEnumType.GROUP_CARD_DISPLAYED_SUCCESSFULLY, groupId);
    }

    public static void fireDiscussionDisplayNotification(Discussion discussion) {
        fire(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED_DISPLAYED_SUCCESSFULLY, discussion);
    }

    /**
     * T is inferred from the value, so an Id<Contact>, an Id<Group> and a Discussion all go
     * through this one path.
     */
    private static <T> void fire(NotificationEnumType type, T value) {
        NCRegistry.getUIActionNC().postNotification(new ElementDisplayConfirmationNotification<>(type, value));
    }
}
