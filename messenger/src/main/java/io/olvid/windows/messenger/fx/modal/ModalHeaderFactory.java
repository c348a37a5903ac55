package io.olvid.windows.messenger.fx.modal;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Factory for creating standardized modal headers.
 * Headers contain: title, optional back arrow, right aligned close button
 */
public final class ModalHeaderFactory {

    private ModalHeaderFactory() {
        // prevent instantiation
    }

    /**
     * Creates a modal header with a title and close button
     */
    public static HBox create(String titleText, Runnable onClose) {
        // Passing null for onBack builds the header without a back button.
        return create(titleText, null, onClose);
    }

    /**
     * Creates a modal header with a title, optional back button and close button
     */
    public static HBox create(String titleText, Runnable onBack, Runnable onClose) {
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        // Title label
        Label title = new Label(titleText);
        title.getStyleClass().add("u-title-xl");

        // Spacer to push close button to the right
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        // Close button
        Button closeButton = new Button("", FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");

        // Apply uniform sizing using shared helper
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);

        // A null onClose is tolerated: the close button is still shown but does nothing when
        // clicked.
        closeButton.setOnAction(e -> {
            if (onClose != null) {
                onClose.run();
            }
        });

        // Build header based on whether back button is needed
        if (onBack != null) {
            // Back button with left arrow and cancel button (Escape key)

            Button backButton = new Button();

            // As the cancel button, this one fires on Escape within its scene, so Escape maps to
            // onBack only in headers that have a back button.
            backButton.setCancelButton(true);
            backButton.setPrefSize(29, 29);
            backButton.getStyleClass().add("c-button");
            backButton.setGraphic(FxIcons.icon(FxIcons.ARROW_LEFT(), 20, 20, 20, 20));
            backButton.setOnAction(e -> onBack.run());

            // Add right margin to separate back button from title
            HBox.setMargin(backButton, new Insets(0, 16, 0, 0));

            // Child order sets the layout: back, title, then the growing spacer that pins the
            // close button to the right edge.
            header.getChildren().addAll(backButton, title, spacer, closeButton);
        } else {
            header.getChildren().addAll(title, spacer, closeButton);
        }

        return header;
    }
}
