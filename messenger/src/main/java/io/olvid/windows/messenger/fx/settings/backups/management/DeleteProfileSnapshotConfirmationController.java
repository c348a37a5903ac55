/*
 * Asks the user to confirm deleting one profile backup snapshot, then deletes it through the
 * backup API on a background task. The device (owned identity and seed) comes from the view
 * model's current selection. The snapshot's thread id and version come from the info given at
 * construction. On success the model's profile backup list is fetched again and the modal closes.
 * On failure the button is re-enabled and an error toast is shown.
 */
package io.olvid.windows.messenger.fx.settings.backups.management;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;

import javafx.scene.input.MouseEvent;

public class DeleteProfileSnapshotConfirmationController extends ConfirmationModalController {

    private final BackupSettingsViewModel model;
    private final ProfileBackupsInfo profileBackupsInfo;

    public static DeleteProfileSnapshotConfirmationController of(BackupSettingsViewModel model, ProfileBackupsInfo profileBackupsInfo) {
        return new DeleteProfileSnapshotConfirmationController(model, profileBackupsInfo);
    }

    public DeleteProfileSnapshotConfirmationController(BackupSettingsViewModel model, ProfileBackupsInfo profileBackupsInfo) {
        super();

        this.model = model;
        this.profileBackupsInfo = profileBackupsInfo;

        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString("backup_reset_title_label"));

        modalContentText.setText(ViewControllerHelper.getString("backup_management_delete_profile_snapshot_confirmation_text"));

        // The primary class is removed before the danger class is added, so only the danger colour
        // applies.
        validateButton.getStyleClass().remove("c-button--primary");
        validateButton.getStyleClass().addAll("c-button--danger");
        validateButton.setText(ViewControllerHelper.getString("button_label_validate"));
    }

    @Override
    protected void onValidateClicked(MouseEvent event) {
        // Disabling the button first stops another click from submitting a second delete while
        // this one is still running.
        validateButton.setDisable(true);
        AsyncTaskExecutor.submitTask(() -> {

            // The selected device is read when the task runs, not when the button was clicked. The
            // identity and seed therefore come from whatever the model has selected at that
            // moment.
            boolean success = Api.getBackupApi().deleteProfileBackupSnapshot(
                    model.selectedDeviceBackupInfo.get().ownedIdentityBytes().byteArray(),
                    model.selectedDeviceBackupInfo.get().profileBackupSeed(),
                    profileBackupsInfo.threadId().byteArray(),
                    profileBackupsInfo.version()
            );

            if (success) {
                // The list is re-fetched with the same identity and seed used for the delete, so
                // the deleted snapshot disappears from the list.
                model.fetchProfileBackupList(model.selectedDeviceBackupInfo.get().ownedIdentityBytes(), model.selectedDeviceBackupInfo.get().profileBackupSeed());
                closeModalDelegate.run();
            } else {
                // The button is re-enabled only on failure, so the user can try again. On success
                // the modal closes and the button stays disabled.
                ViewControllerHelper.smartUIUpdate(() -> {
                    validateButton.setDisable(false);
                    Toast.error(ViewControllerHelper.getString("toast_error_while_deleting_selected_backup_title"), ViewControllerHelper.getString("toast_error_while_deleting_selected_backup_message"));
                });
            }
        });
    }
}
