package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

/**
 * Request to show a modal, posted on UIActionNC as OPEN_MODAL. When clearStack is true, closing
 * this modal also closes every modal stacked under it.
 */
public class ModalNotification extends GenericNotification<BaseModalController> {
    public final boolean clearStack;

    /**
     * Opens the modal on top of the current stack; closing it closes only this modal.
     */
    public ModalNotification(BaseModalController modalController) {
        this(modalController, false);
    }

    private ModalNotification(BaseModalController modalController, boolean clearStack) {
        super(UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL, modalController);
        this.clearStack = clearStack;
    }

    public static ModalNotification of(BaseModalController modalController, boolean clearStack) {
        return new ModalNotification(modalController, clearStack);
    }
}
