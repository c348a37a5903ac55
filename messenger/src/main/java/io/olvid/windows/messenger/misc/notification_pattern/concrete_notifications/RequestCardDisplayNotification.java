package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

/**
 * Request to show a contact, group or keycloak-user card (UIActionNC CONTACT_SELECTED,
 * GROUP_SELECTED, KEYCLOAK_SELECTED). A null value clears the card. hasContextToBeCleared asks the
 * panel to drop its navigation stack first.
 */
public class RequestCardDisplayNotification<T> extends GenericNotification<T> {
    private final boolean hasContextToBeCleared;

    public RequestCardDisplayNotification(NotificationEnumType type, T incomingValue, boolean hasContextToBeCleared) {
        super(type, incomingValue);
        this.hasContextToBeCleared = hasContextToBeCleared;
    }

    public boolean getHasContextToBeCleared() {
        return hasContextToBeCleared;
    }
}
