/*
 * Builds in code a small modal for renaming one owned device: a centered title, a labelled text
 * field prefilled with the current name, and cancel and confirm buttons. The constructor stacks
 * header, form and buttons in VBoxes inside a styled StackPane capped at 500×200, and getLayout
 * returns that pane. Confirm closes the modal and then asks the device API to rename the device
 * with the field's text; cancel only closes it.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class RenameDeviceController extends BaseModalController {
    private static final double BUTTON_HEIGHT = 55.0;
    private static final double DIALOG_MAX_WIDTH = 500;
    private static final double DIALOG_MAX_HEIGHT = 200;
    private static final double GAP = 16.0;
    /**
     * Insets run top, right, bottom, left: the header gets 8 above and below and 12 at the sides;
     * the form has no bottom inset because the 16 GAP already separates it from the buttons.
     */
    private static final Insets HEADER_PAD = new Insets(8, 12, 8, 12);
    private static final Insets FORM_PAD = new Insets(8, 12, 0, 12);
    private static final Insets CTX_PAD = new Insets(0, 12, 12, 12);
    private static final Insets BUTTONS_PAD = new Insets(12, 24, 12, 24);

    private final OwnedIdentityInfo ownedIdentityInfo;
    private final OwnedDevice ownedDevice;

    private final StackPane root = new StackPane();
    private final TextField nameField;
    /**
     * These texts are placeholders; buildButtons replaces them with localized strings.
     */
    private final Button validateButton = new Button("save");
    private final Button cancelButton = new Button("cancel");


    public RenameDeviceController(OwnedIdentityInfo ownedIdentityInfo, OwnedDevice ownedDevice, String deviceName) {
        // Both values are needed by the confirm handler, so a null fails here at construction;
        // deviceName may be null and only fills the field.
        Objects.requireNonNull(ownedIdentityInfo);
        Objects.requireNonNull(ownedDevice);

        this.ownedIdentityInfo = ownedIdentityInfo;
        this.ownedDevice = ownedDevice;

        this.setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        this.nameField = new FxTextFieldBuilder()
                .text(deviceName)
                .build();

        HBox header = buildHeader();
        HBox form = buildForm();
        HBox buttons = buildButtons();

        // The form sits 16 above the buttons, and the header sits 16 above this group in
        // containerAll.
        VBox contextContainer = new VBox(GAP, form, buttons);
        contextContainer.setPadding(CTX_PAD);

        VBox containerAll = new VBox(GAP, header, contextContainer);
        containerAll.setFillWidth(true);

        root.getChildren().add(containerAll);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");

        // Caps the pane so it keeps to at most 500 wide and 200 high inside the modal.
        root.setMaxWidth(DIALOG_MAX_WIDTH);
        root.setMaxHeight(DIALOG_MAX_HEIGHT);

        // Enter fires the confirm button and Escape fires cancel.
        this.validateButton.setDefaultButton(true);
        this.cancelButton.setCancelButton(true);
        this.nameField.requestFocus();

    }

    private HBox buildHeader() {
        var title = new Label(ViewControllerHelper.getString("rename_device_title"));
        title.getStyleClass().add("h1");

        title.setAlignment(Pos.CENTER);
        title.setTextAlignment(TextAlignment.CENTER);
        // An unbounded max width plus ALWAYS grow makes the label span the header, so centering
        // applies across the full width.
        title.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(title, Priority.ALWAYS);

        var header = new HBox(title);
        header.setPadding(HEADER_PAD);
        return header;
    }

    private HBox buildForm() {
        var fieldBox = createField("input_device_name", nameField, "input_prompt_device_name", null);

        HBox.setHgrow(fieldBox, Priority.ALWAYS);
        var form = new HBox(12.0, fieldBox);
        form.setPadding(FORM_PAD);
        return form;
    }

    private HBox buildButtons() {
        cancelButton.setText(ViewControllerHelper.getString("cancel"));
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        // Equal pref, min and max heights fix each button at 55.
        cancelButton.setPrefHeight(BUTTON_HEIGHT);
        cancelButton.setMinHeight(BUTTON_HEIGHT);
        cancelButton.setMaxHeight(BUTTON_HEIGHT);

        validateButton.setText(ViewControllerHelper.getString("button_confirm_rename_device"));
        validateButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);
        validateButton.setPrefHeight(BUTTON_HEIGHT);
        validateButton.setMinHeight(BUTTON_HEIGHT);
        validateButton.setMaxHeight(BUTTON_HEIGHT);

        // closeModalDelegate comes from the base modal class.
        cancelButton.setOnAction(e -> closeModalDelegate.run());

        validateButton.setOnAction(e -> {
            // The modal closes first; the rename then gets the field text exactly as typed.
            closeModalDelegate.run();
            Api.getDeviceApi().renameOwnedDevice(ownedIdentityInfo.bytesOwnedIdentity(), ownedDevice.getBytesDeviceUid(), nameField.getText());
        });

        // The growing spacer pushes cancel to the left edge and confirm to the right.
        var sep = new Region();
        HBox.setHgrow(sep, Priority.ALWAYS);

        var buttons = new HBox(cancelButton, sep, validateButton);
        buttons.getStyleClass().addAll("o-stack", "o-stack--md");
        return buttons;
    }

    /**
     * With an error label the field gets an asterisk and a hidden, unmanaged error line that takes
     * no space; buildForm passes null, so only label and field are added.
     */
    private VBox createField(String labelTextKey, TextField field, String promptKey, Label errorLabel) {
        Label label = new Label(ViewControllerHelper.getString(labelTextKey));
        label.getStyleClass().add("u-body");

        if (promptKey != null) {
            field.setPromptText(ViewControllerHelper.getString(promptKey));
        }

        VBox box = new VBox(2.0);

        if (errorLabel != null) {
            Label star = new Label("*");
            star.getStyleClass().add("label-asterisk");
            var labelHbox = new HBox(6.0, label, star);
            // Only for the labelled-with-asterisk case: the label row asks for 400 wide.
            labelHbox.setPrefWidth(400);
            box.getChildren().addAll(labelHbox, field);
            errorLabel.getStyleClass().add("u-text-danger");
            errorLabel.setVisible(false);
            errorLabel.setManaged(false);
            box.getChildren().add(errorLabel);
        } else {
            box.getChildren().addAll(label, field);
        }

        return box;
    }

    @Override
    public Region getLayout() {
        AppLogger.d("get layout");
        return root;
    }
}
