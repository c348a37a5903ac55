/*
 * Last step on the source device before the identity is transferred. Each attach shows the profile
 * name and bubble, the target device name and a restricted-transfer notice. Confirming disables
 * the button and passes the entered SAS, the optional uid of the device to keep active, and the
 * protocol values stored in the shared IdentitySyncModel to the transfer API.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/main_stack/identity_management_layer/sync/confirm_profile_activation.fxml")
public class ConfirmProfileActivationController extends BaseModalController {
    private final AppLogger logger = new AppLogger(this.getClass());

    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("confirm_profile_activation", null, null, null, null);

    @FXML
    private VBox confirm_profile_vbox;

    @FXML
    private Button confirm_profile_activation_button;

    @FXML
    private IdentityBubble owned_bubble;

    @FXML private Label profile_name;

    @FXML private Label device_name;

    @FXML private Label device_description;

    @FXML
    private Label restricted_label;

    final IdentitySyncModel model;

    @FXML private StackPane iconSlot;

    /**
     * Called explicitly from the constructor after loadFxml; setAll replaces the slot's children,
     * so a second call does not add a second icon.
     */
    public void initialize(){
        var monitor = FxIcons.icon(FxIcons.MONITOR(), 25.0, 20.0, 25.0, 20.0);
        iconSlot.getChildren().setAll(monitor);
    }

    /**
     * Prevents a second submission. It is set on click and cleared on each attach, so the button
     * stays disabled until the view is attached again.
     */
    private final BooleanProperty confirmActionDisable = new SimpleBooleanProperty(false);

    public ConfirmProfileActivationController(IdentitySyncModel model) {
        this.model = model;
        // loadFxml has to come first because initialize and the following lines use @FXML fields.
        loadFxml();
        initialize();
        confirm_profile_activation_button.setOnAction(this::confirmAction);
        confirm_profile_activation_button.disableProperty().bind(confirmActionDisable);
    }

    @Override
    public Region getLayout() {
        return confirm_profile_vbox;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();

        // A missing identity is only logged; the remaining fields are still filled in.
        Optional<OwnedIdentityInfo> ownedIdentityInfo = model.getOwnedIdentityInfo();

        if (ownedIdentityInfo.isPresent()) {
            profile_name.setText(ownedIdentityInfo.get().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
            BubbleUtils.setBubbleData(ownedIdentityInfo.get(), owned_bubble);
        } else {
            AppLogger.e("Cannot get selected owned identity");
        }

        device_name.setText(model.targetDeviceName.get());
        device_description.setText(ViewControllerHelper.getString("text_new_device"));

        MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("onboarding_transfer_source_button_label_activate_profile_on_xxx"));
        String message = messageFormat.format(new String[]{model.targetDeviceName.get()});
        confirm_profile_activation_button.setText(message);

        // The notice is shown while the model marks the transfer as restricted. Binding managed to
        // visible keeps a hidden notice from taking layout space.
        restricted_label.visibleProperty().bind(model.transferRestricted);
        restricted_label.managedProperty().bind(restricted_label.visibleProperty());
        confirmActionDisable.set(false);
    }

    private void confirmAction(ActionEvent actionEvent) {
        confirmActionDisable.set(true);

        // Maps a null deviceToKeepActive, which the multi-device path sets, to Optional.empty();
        // otherwise the chosen device's uid is passed as-is.
        final Optional<byte[]>  deviceUidToKeepActive;
        DeviceInfo deviceInfo = model.deviceToKeepActive.get();
        if (deviceInfo != null) {
            deviceUidToKeepActive = deviceInfo.uid();
        } else {
            deviceUidToKeepActive = Optional.empty();
        }

        // Any missing protocol value throws NullPointerException before the API call, and the
        // button stays disabled because the flag was already set.
        Objects.requireNonNull(model.step.get());
        Objects.requireNonNull(model.sas.get());
        Objects.requireNonNull(model.dialogUUID.get());
        Objects.requireNonNull(model.bytesOwnedIdentity.get());
        Objects.requireNonNull(model.encodedElements.get());

        boolean success = Api.getTransferApi().setTransferSasAndDeviceUid(
                model.sas.get(),
                deviceUidToKeepActive,
                model.step.get(),
                model.dialogUUID.get(),
                model.bytesOwnedIdentity.get(),
                model.encodedElements.get());

        // A failed call is only logged; nothing is reset, so the button remains disabled.
        if (!success) {
            logger.error("Unable to setTransferSasAndDeviceUid");
        }
    }

}
