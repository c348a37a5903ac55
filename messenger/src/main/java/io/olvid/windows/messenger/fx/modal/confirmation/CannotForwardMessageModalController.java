/*
 * Reuses the parent confirmation modal as a one-button notice. The constructor sets a medium size,
 * fills the header, body text and validate button from localized string keys, and hides the cancel
 * button. Clicking the button only closes the modal: a background task is submitted, and it routes
 * the close delegate through the UI update helper.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import javafx.scene.input.MouseEvent;

public class CannotForwardMessageModalController extends ConfirmationModalController {

    public CannotForwardMessageModalController() {
        super();
        this.setSize(ModalConfiguration.ModalSize.MEDIUM);
        this.confirmationModalHeaderLabel.setText(ViewControllerHelper.getString("dialog_title_incomplete_attachments"));
        this.modalContentText.setText(ViewControllerHelper.getString("dialog_message_incomplete_attachments"));
        this.validateButton.setText(ViewControllerHelper.getString("button_label_ok"));
        ViewControllerHelper.hideNode(cancelButton);
    }

    /**
     * Factory with no arguments, equivalent to calling the constructor.
     */
    public static CannotForwardMessageModalController of() {
        return new CannotForwardMessageModalController();
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        AsyncTaskExecutor.submitTask(
                () -> ViewControllerHelper.smartUIUpdate(() -> closeModalDelegate.run())
        );
    }
}
