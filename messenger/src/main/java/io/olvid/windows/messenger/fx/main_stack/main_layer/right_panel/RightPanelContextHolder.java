/*
 * Wraps the right panel's StackContext and gives card controllers close and back actions over it.
 * The constructor subscribes to the context's history-empty LiveData and keeps the inverse in
 * previousStateExists. goToPrevious moves the stack back one state and, when that succeeds,
 * announces which contact or group card is now on display.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.right_panel;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ElementDisplayConfirmationNotification;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class RightPanelContextHolder {

    /**
     * This is the same context that RightPanelController created and passed in, so changes made
     * through this holder drive that controller's card animations.
     */
    final StackContext<RightPanelContextState> rightPanelContext;


    private final BooleanProperty previousStateExists = new SimpleBooleanProperty(false);

    /**
     * Null emissions are skipped, and true (history empty) is stored as false; the write goes
     * through smartUIUpdate.
     */
    private final LiveDataListener<Boolean> historyEmptyListener = (newValue, oldValue) -> {
        if (newValue != null) {
            ViewControllerHelper.smartUIUpdate(() -> previousStateExists.set(! newValue));
        }
    };

    public RightPanelContextHolder(StackContext<RightPanelContextState> rightPanelContext) {
        this.rightPanelContext = rightPanelContext;

        rightPanelContext.getIsStatesHistoryEmpty().addListener(historyEmptyListener);
    }

    public void close() {
        AppLogger.d("RightPanelController::onCloseRequest()");
        rightPanelContext.clearContext();
    }

    /**
     * Returns false and fires nothing when the context cannot go back; a Keycloak card reached by
     * going back fires no confirmation either.
     */
    public boolean goToPrevious() {
        AppLogger.d("RightPanelController::onBackRequest()");
        if (rightPanelContext.goToPreviousState()) {

            if (rightPanelContext.getCurrentState() instanceof RightPanelContextState.ContactCard _contactCard) {
                ElementDisplayConfirmationNotification.fireContactCardDisplayNotification(_contactCard.contactId());
            } else if (rightPanelContext.getCurrentState() instanceof RightPanelContextState.GroupCard _groupCard) {
                ElementDisplayConfirmationNotification.fireGroupCardDisplayNotification(_groupCard.group());
            }

            return true;
        } else {
            return false;
        }
    }


    public StackContext<RightPanelContextState> getRightPanelContext() {
        return rightPanelContext;
    }
}
