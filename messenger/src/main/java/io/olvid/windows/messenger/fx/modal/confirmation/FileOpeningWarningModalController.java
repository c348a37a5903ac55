/*
 * Shows a one-button notice about opening a file. A flag picks one of two title and description
 * pairs: one for an I/O error, one for an executable file. The cancel button is hidden and OK only
 * closes the modal.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import javafx.scene.input.MouseEvent;

public class FileOpeningWarningModalController extends ConfirmationModalController {

    /**
     * Private so instances are made only through the static factory.
     */
    private FileOpeningWarningModalController(boolean ioExceptionThrown) {
        this.setSize(ModalConfiguration.ModalSize.MEDIUM);
        this.confirmationModalHeaderLabel.setText(ioExceptionThrown ? ViewControllerHelper.getString("modal_file_opening_confirmation_io_error_title") : ViewControllerHelper.getString("modal_file_opening_executable_title"));
        this.modalContentText.setText(ioExceptionThrown ? ViewControllerHelper.getString("modal_file_opening_confirmation_io_error_description") : ViewControllerHelper.getString("modal_file_opening_executable_description"));
        this.validateButton.setText(ViewControllerHelper.getString("button_label_ok"));

        // Hides the inherited cancel button, leaving OK as the only choice.
        ViewControllerHelper.hideNode(cancelButton);
    }

    public static FileOpeningWarningModalController of(boolean ioExceptionThrown) {
        return new FileOpeningWarningModalController(ioExceptionThrown);
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // Nothing else happens on confirm; it only dismisses the notice.
        closeModalDelegate.run();
    }
}
