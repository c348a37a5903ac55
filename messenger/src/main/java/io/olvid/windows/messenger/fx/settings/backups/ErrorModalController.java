/*
 * Shows a small error modal with the message passed in, reusing the confirmation modal's header,
 * body text and validate button. The header text turns danger-coloured, and the validate button is
 * restyled from primary to danger and relabelled OK. Clicking it closes the modal first and then
 * runs the optional callback.
 */
package io.olvid.windows.messenger.fx.settings.backups;

import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;

import javafx.scene.input.MouseEvent;

public class ErrorModalController extends ConfirmationModalController {

    /**
     * Callback run after the modal closes; it may be null, in which case OK only closes the modal.
     */
    private final Runnable okAction;

    public ErrorModalController(String message, Runnable okAction) {
        super();
        this.okAction = okAction;

        setSize(ModalConfiguration.ModalSize.SMALL);

        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString("backup_reset_title_label"));
        confirmationModalHeaderLabel.getStyleClass().add("u-text-danger");

        modalContentText.setText(message);

        // The primary class is removed before the danger classes are added, so the two colour
        // styles do not both apply to the button.
        validateButton.getStyleClass().remove("c-button--primary");
        validateButton.getStyleClass().addAll("c-button", "c-button--danger");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);
        validateButton.setText(ViewControllerHelper.getString("button_label_ok"));
    }

    /**
     * Clicking OK closes the modal and runs the given action.
     */
    @Override
    protected void onValidateClicked(MouseEvent event) {
        closeModalDelegate.run();
        if (okAction != null) {
            okAction.run();
        }
    }
}
