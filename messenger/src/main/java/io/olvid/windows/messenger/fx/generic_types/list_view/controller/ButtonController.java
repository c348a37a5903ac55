/*
 * Builds a horizontal row with a discard button on the left and a validate button on the right,
 * separated by a growing spacer, and hooks the two caller-supplied mouse handlers to them. The
 * caller can bind the validate button's preferred height and width to outside properties so it
 * lines up with other controls.
 */
package io.olvid.windows.messenger.fx.generic_types.list_view.controller;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

public class ButtonController extends BaseViewController {
    public Button cancel_button;
    public Button validate_button;
    private HBox root;
    private final EventHandler<MouseEvent> validate;
    private final EventHandler<MouseEvent> cancel;

    public ButtonController(EventHandler<MouseEvent> validate, EventHandler<MouseEvent> cancel) {
        this.validate = validate;
        this.cancel = cancel;
        // buildView must run before wireActions, since the buttons are null until it creates them.
        buildView();
        wireActions();
    }

    private void buildView() {
        root = new HBox();

        cancel_button = new Button(ViewControllerHelper.getString("button_label_discard"));
        cancel_button.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancel_button, ButtonSizeHelper.Size.MD);

        validate_button = new Button(ViewControllerHelper.getString("button_label_validate"));
        validate_button.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validate_button, ButtonSizeHelper.Size.MD);

        Region spacer = new Region();
        // The spacer absorbs all extra width, pushing the two buttons to opposite ends of the row.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        root.getChildren().addAll(cancel_button, spacer, validate_button);
    }

    private void wireActions() {
        // setOnMouseClicked reacts to mouse clicks only, not to the button's action event.
        validate_button.setOnMouseClicked(validate);
        cancel_button.setOnMouseClicked(cancel);
    }

    public Region getLayout() {return root;}

    public void onLayoutAttached() {}

    public void onLayoutDetached() {}

    /**
     * Only the validate button is affected; once bound, its preferred height can no longer be set
     * directly.
     */
    public void bindButtonHeight(ReadOnlyDoubleProperty height) {
        validate_button.prefHeightProperty().bind(height);
    }

    /**
     * Same as the height binding: only the validate button's preferred width follows the given
     * property.
     */
    public void bindButtonWidth(ReadOnlyDoubleProperty width) {
        validate_button.prefWidthProperty().bind(width);
    }
}
