/*
 * Builds, in code rather than from FXML, a form where the user names this device before it
 * receives an identity. The text field is prefilled from model.deviceName and uses the system
 * device name as its placeholder. Validating stores the typed text in the model and starts the
 * target-side transfer protocol with that name, or with the placeholder when the text is blank.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.misc.DeviceUtils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ChooseDeviceNameController extends BaseModalController {
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("on_boarding_flow_sync_target_choose_name_title", null, "on_boarding_flow_sync_target_choose_name_subText", null, null);

    private final VBox choose_device_name_vbox;
    private final TextField device_name;
    
    private final IdentitySyncModel model;

    public ChooseDeviceNameController(IdentitySyncModel identitySyncModel) {
        this.model = identitySyncModel;

        // The placeholder text is the fallback name that validateDeviceName sends when the field
        // is blank.
        device_name = new FxTextFieldBuilder().placeholder(DeviceUtils.getSystemDeviceName()).text(model.deviceName.getValue()).build();
        VBox.setVgrow(device_name, Priority.ALWAYS);
        VBox.setMargin(device_name, new Insets(40.0, 0.0, 16.0, 0.0));

        Button choose_device_name_button = new Button(ViewControllerHelper.getString("button_label_validate"));
        choose_device_name_button.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(choose_device_name_button, ButtonSizeHelper.Size.MD);
        choose_device_name_button.setOnAction(event -> validateDeviceName());

        this.choose_device_name_vbox = new VBox(device_name, choose_device_name_button);
        choose_device_name_vbox.setAlignment(Pos.TOP_CENTER);
        choose_device_name_vbox.setPrefWidth(375);
        choose_device_name_vbox.getStyleClass().add("choose-device-name");
    }

    @Override
    public Region getLayout() {
        return choose_device_name_vbox;
    }

    @Override
    public void onLayoutAttached() {
        // Refills the field from the model on every attach, so a name validated earlier is shown
        // again when the user returns.
        device_name.setText(model.deviceName.getValue());
    }

    private void validateDeviceName() {
        String name = device_name.getText();
        // The raw text is stored before any fallback. For example, "   " is saved as-is in the
        // model while the protocol receives the system device name.
        model.deviceName.set(name);
        // a blank name falls back to the system device name shown as placeholder
        if (name == null || name.isEmpty() || name.trim().isEmpty()) {
            name = device_name.getPromptText();
        }
        Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnTargetDevice(name);
    }
}
