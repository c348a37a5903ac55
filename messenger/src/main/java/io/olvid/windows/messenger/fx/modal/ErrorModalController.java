/*
 * Builds a fixed error dialog in its constructor, with the given icon, a title, a description, a
 * close button and an OK button, all inside a VBox. Both buttons end the dialog through the close
 * delegate inherited from the base controller, which must be set before the close button is
 * pressed. The dialog always reports SELF_SIZE, so it is sized by its own content.
 */
package io.olvid.windows.messenger.fx.modal;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ErrorModalController extends BaseModalController {

    private final VBox root = new VBox(24);
    private final Button closeButton = new Button();

    public ErrorModalController(Node icon, String titleText, String descriptionText) {
        buildUI(icon, titleText, descriptionText);
    }

    @Override
    public ModalConfiguration.ModalSize getSize() {
        // Ignores any size set through setSize, so the modal host always sizes the dialog from its
        // content.
        return ModalConfiguration.ModalSize.SELF_SIZE;
    }

    private void buildUI(Node icon, String titleText, String descriptionText) {

        //region Container
        root.setMaxWidth(400);
        // Setting the minimum and maximum height to the preferred height makes the box exactly as
        // tall as its content, so it cannot be stretched; its width is capped at 400.
        root.setMinHeight(Region.USE_PREF_SIZE);
        root.setMaxHeight(Region.USE_PREF_SIZE);
        root.setPadding(new Insets(24));
        root.getStyleClass().addAll(
                "o-container",
                "o-container--primary",
                "o-container--round-md"
        );
        //endregion

        //region Header: icon (left) + close (right)
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        Region spacer = new Region();
        // The spacer takes all the free width, which pushes the close button to the right edge and
        // keeps the icon on the left.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        closeButton.setGraphic(closeIcon);

        closeButton.getStyleClass().addAll(
                "c-button",
                "c-button--circle-sm"
        );
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);

        // Runs the delegate directly, so it must be set before this button can be used.
        closeButton.setOnAction(e-> this.getCloseModalDelegate().run());

        header.getChildren().addAll(icon, spacer, closeButton);
        //endregion

        //region Texts: title + description
        Label title = new Label(titleText);
        title.setWrapText(true);
        title.getStyleClass().add("u-title-xl");

        Label description = new Label(descriptionText);
        description.setWrapText(true);
        description.getStyleClass().add("u-body");
        description.setMaxWidth(320);
        //endregion

        //region OK Button
        Button okButton = new Button(ViewControllerHelper.getString("button_label_ok"));

        okButton.getStyleClass().addAll(
                "c-button",
                "c-button--primary",
                "u-title-lg"
        );
        ButtonSizeHelper.applyWithPadding(okButton, ButtonSizeHelper.Size.MD);

        // Removes the button's own width limit, so the VBox can stretch it across the full width
        // of the dialog.
        okButton.setMaxWidth(Double.MAX_VALUE);
        okButton.setOnAction(e -> this.close());
        //endregion

        // Assemble root
        root.getChildren().addAll(header, title, description, okButton);
    }

    /**
     * Runs the close delegate only when one has been set; otherwise OK does nothing.
     */
    private void close() {
        if (this.getCloseModalDelegate() != null) {
            this.getCloseModalDelegate().run();
        }
    }

    @Override
    public Region getLayout() {
        return root;
    }
}
