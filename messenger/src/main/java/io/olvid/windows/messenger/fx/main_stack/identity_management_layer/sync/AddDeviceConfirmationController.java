/*
 * Asks the user to confirm adding a new device to the given owned identity, using a medium-size
 * confirmation modal with localized title, text and button label. On validation it closes the
 * modal, shows the owned identity management layer, and starts the transfer protocol as the source
 * device.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Objects;

import javafx.scene.input.MouseEvent;

public class AddDeviceConfirmationController extends ConfirmationModalController {
    private final OwnedIdentityInfo ownedIdentityInfo;

    public AddDeviceConfirmationController(OwnedIdentityInfo ownedIdentityInfo) {
        super();
        this.ownedIdentityInfo = Objects.requireNonNull(ownedIdentityInfo);


        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString("confirmation_add_device_title"));
        modalContentText.setText(ViewControllerHelper.getString("confirmation_add_device_subtext"));
        validateButton.setText(ViewControllerHelper.getString("button_label_proceed"));

        setSize(ModalConfiguration.ModalSize.MEDIUM);

    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // The modal closes and the management layer is pushed before the protocol starts, so that
        // layer is already displayed when the protocol begins.
        closeModalDelegate.run();

        MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));

        Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnSourceDevice(ownedIdentityInfo);

    }

}
