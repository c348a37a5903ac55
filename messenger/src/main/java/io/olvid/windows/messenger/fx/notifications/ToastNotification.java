/*
 * Builds one toast card as a fixed-width row made of a type icon, a column holding a bold title
 * above a wrapping message, and a close button. The button does nothing itself except run the
 * caller's callback, which NotificationLayerController uses to start the early fade-out.
 */
package io.olvid.windows.messenger.fx.notifications;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * A single toast notification displayed by {@link NotificationLayerController}.
 */
public class ToastNotification extends HBox {
    /**
     * Each constant pairs an icon shape (chosen in createIcon) with a colour style class.
     */
    public enum Type {
        NEUTRAL("fx-icon--toast-neutral"),
        SUCCESS("fx-icon--toast-success"),
        ERROR("fx-icon--toast-error");

        private final String iconColorStyleClass;

        Type(String iconColorStyleClass) {
            this.iconColorStyleClass = iconColorStyleClass;
        }

        private Node createIcon() {
            FxIcons.IconDef iconDef = switch (this) {
                case NEUTRAL -> FxIcons.INFO();
                case SUCCESS -> FxIcons.CHECK_CIRCLE();
                case ERROR -> FxIcons.CANCEL_CIRCLE();
            };
            // The icon is drawn in a 24 by 24 box.
            Node icon = FxIcons.icon(iconDef, 24, 24, 24, 24);
            icon.getStyleClass().add(iconColorStyleClass);
            return icon;
        }
    }

    public ToastNotification(Type type, String title, String message, Runnable onClose) {
        getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--shadow-sm");

        setAlignment(Pos.TOP_LEFT);
        setSpacing(14);
        setPadding(new Insets(14, 12, 14, 16));
        // Min, preferred and max widths are all 344, so the width never changes and longer
        // messages wrap onto more lines.
        setMinWidth(344);
        setPrefWidth(344);
        setMaxWidth(344);

        Node icon = type.createIcon();

        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("u-title-lg");

        Label messageLabel = new Label(message);
        messageLabel.getStyleClass().add("u-body");
        messageLabel.setWrapText(true);

        VBox textContainer = new VBox(2, titleLabel, messageLabel);
        // The text column takes the spare width, which pushes the close button to the right edge.
        HBox.setHgrow(textContainer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 16, 24, 16, 24);
        closeIcon.getStyleClass().add("fx-icon--secondary");

        Button closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        // Clicking the close button does not take keyboard focus.
        closeButton.setFocusTraversable(false);
        closeButton.setOnAction(_ -> {
            // A null callback is allowed, and the button then does nothing.
            if (onClose != null) {
                onClose.run();
            }
        });

        getChildren().addAll(icon, textContainer, closeButton);
    }
}
