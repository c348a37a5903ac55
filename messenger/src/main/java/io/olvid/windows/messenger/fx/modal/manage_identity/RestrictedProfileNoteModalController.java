/*
 * A notice modal with a single button, built on the confirmation modal. It reuses the unbind label
 * text as its title and the unbind tooltip text as its body, and its only action is to close.
 */
package io.olvid.windows.messenger.fx.modal.manage_identity;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;

import javafx.scene.input.MouseEvent;

public class RestrictedProfileNoteModalController extends ConfirmationModalController {

    public RestrictedProfileNoteModalController() {
        super();
        setSize(ModalConfiguration.ModalSize.MEDIUM);
        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString("unbind_identity_provider_button_text_label"));
        modalContentText.setText(ViewControllerHelper.getString("unbind_identity_provider_button_tooltip"));
        validateButton.setText(ViewControllerHelper.getString("button_label_ok"));
        // With cancel hidden, OK is the only way to close the modal.
        ViewControllerHelper.hideNode(cancelButton);
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // Replaces the confirmation behaviour, so OK only closes the modal and triggers nothing
        // else.
        closeModalDelegate.run();
    }
}
