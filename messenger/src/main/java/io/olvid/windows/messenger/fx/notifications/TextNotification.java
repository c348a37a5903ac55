/*
 * A notification that shows a fixed text in a label, with this VBox as the root of its FXML
 * layout. The text is stored before the layout loads, so it is ready when initialize fills the
 * label. Clicks are ignored.
 */
package io.olvid.windows.messenger.fx.notifications;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class TextNotification extends VBox implements NotificationControllerInterface {
    private Node parentNode = null;

    private String text;

    /**
     * Injected from the FXML by fx:id, so it is set only after loading.
     */
    @FXML Label notification_label;

    public TextNotification(String text) {
        this.text = text;
        parentNode = ViewControllerHelper.loadNodeWithExplicitRoot(this, "fx/notifications/text_notification.fxml");
    }


    public void initialize(URL location, ResourceBundle resources) {
        notification_label.setText(text);
    }

    @Override
    public void onClickHandler(MouseEvent event) {
    }

    @Override
    public Node getNode() {
       return parentNode;
    }

    @Override
    public double getNotifWidth() {
        // CSS and layout are applied first so the size reflects the text even before the node is
        // shown, when it may still be zero.
        applyCss();
        layout();
        return getWidth();
    }

    @Override
    public double getNotifHeight() {
        // Same forced pass as for the width, so both sizes come from one consistent layout.
        applyCss();
        layout();
        return getHeight();
    }
}
