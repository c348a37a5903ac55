/*
 * Reuses the active-device layout and behavior for an identity that already has several devices.
 * The list is shown without selection, the button names the device being added, and confirming
 * records that no device is singled out to keep active before moving to the CONFIRMATION state.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;

import java.text.MessageFormat;
import java.util.List;

import javafx.event.ActionEvent;

@FXMLView(path = "fx/main_stack/identity_management_layer/sync/active_device_selection.fxml")
public class ConfirmNewDeviceController extends ActiveDeviceSelectionController {
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("onboarding_transfer_devices_multi_title", null, "onboarding_transfer_devices_multi_subtitle", null, null);

    public ConfirmNewDeviceController(IdentitySyncModel identitySyncModel) {
        super(identitySyncModel);
    }

    @Override
    protected void configure () {
        // MessageFormat puts the target device name into the localized label at argument 0.
        MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("onboarding_transfer_source_button_label_add_device_xxx"));
        // Called from the parent constructor, where model is already assigned, so reading it here
        // is valid.
        String message = messageFormat.format(new String[]{model.targetDeviceName.get()});

        active_device_selection_button.setText(message);
    }

    @Override
    protected void addAdditionalDevice(List<DeviceInfo> deviceInfos) {
        // Keeps the parent behavior, which appends the target device when its name is set.
        super.addAdditionalDevice(deviceInfos);
    }

    @Override
    protected void confirmAction(ActionEvent event) {
        // Null means no device was chosen; ConfirmProfileActivationController turns this into an
        // empty device uid.
        model.deviceToKeepActive.set(null);

        model.context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.CONFIRMATION);
    }
}
