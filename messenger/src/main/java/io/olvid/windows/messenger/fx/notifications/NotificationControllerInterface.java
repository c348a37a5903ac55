package io.olvid.windows.messenger.fx.notifications;

import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * Interface shared between a custom notification view and its associated controller.
 */
public interface NotificationControllerInterface extends Initializable {
    void onClickHandler(MouseEvent event);

    /**
     * Root node of the notification view that this controller drives.
     */
    Node getNode();

    /**
     * Notification dimensions, exposed separately from the node.
     */
    double getNotifWidth();

    double getNotifHeight();
}
