/*
 * Confirmation modal for deleting the device backup seed, with a compromised mode that also
 * generates a new seed. Validating runs the model calls and then shows either a success toast or
 * an error modal. It then pushes a MainState carrying the outcome onto the shared context and
 * closes. Cancelling pushes MainState(false), so the parent security modal stays open.
 */
package io.olvid.windows.messenger.fx.settings.backups.security;

import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.backups.ErrorModalController;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import javafx.scene.input.MouseEvent;

public class ResetKeyConfirmationModalController extends ConfirmationModalController {

    final boolean compromised;
    final BackupSettingsViewModel model;
    final SecurityViewContext context;

    public ResetKeyConfirmationModalController(boolean compromised,
                                               BackupSettingsViewModel backupSettingsViewModel,
                                               SecurityViewContext context) {
        super();
        this.compromised = compromised;
        this.model = backupSettingsViewModel;
        this.context = context;
        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString("backup_reset_title_label"));
        // The compromised flag chooses both the body text and the label of the validate button.
        String textId = compromised ? "backup_compromised_key_reset_confirmation_text"
                : "backup_reset_key_confirmation_text";
        modalContentText.setText(ViewControllerHelper.getString(textId));

        validateButton.getStyleClass().addAll("c-button", "c-button--danger");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);

        validateButton.setText(compromised ? ViewControllerHelper.getString("backup_key_reset_my_key_button_label")
                : ViewControllerHelper.getString("backup_key_reset_button_label")
        );

    }


    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        logger.debug("ResetKeyConfirmationModalController::onValidateClicked resetting");
        boolean resetState = model.deleteDeviceBackupSeed();
        logger.debug("ResetKeyConfirmationModalController::onValidateClicked reset complete");

        if (compromised) {
            logger.debug("ResetKeyConfirmationModalController::onValidateClicked compromised reset,regeneration needed");
            // With |=, the result is true if either call returned true. For example, a failed
            // delete (false) followed by a successful generate (true) yields true. Generation runs
            // even if the delete failed.
            resetState |= model.generateDeviceBackupSeed();
        }
        if (resetState) {
            logger.debug("ResetKeyConfirmationModalController::onValidateClicked reset complete");
            // On success the seed property is set to null in both modes, including after a new
            // seed was generated.
            model.seedProperty.setValue(null);
            Toast.success(
                    ViewControllerHelper.getString("toast_backups_reset_title"),
                    ViewControllerHelper.getString("toast_backups_reset_message"));
        } else {
            NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(
                            new ErrorModalController(
                                    ViewControllerHelper.getString("backup_key_reset_reset_failed_label"),
                                    null),
                            false));
            logger.error("ResetKeyConfirmationModalController::onValidateClicked reset complete");

        }
        // The state is pushed before this modal closes, so the parent's listener sees the outcome.
        // A value of true makes the parent close as well.
        context.pushState(SecurityViewContext.MainState.of(resetState));
        this.closeModalDelegate.run();
    }

    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {
        // Pushed before the base cancel handling, so the parent receives reset=false and stays
        // open.
        context.pushState(SecurityViewContext.MainState.of(false));
        super.onCancelClicked(mouseEvent);
    }
}
