/*
 * Offers the user a download of a newer version. The title is always the same, and the flag
 * chooses between the "outdated" description and the "newer version available" description. Cancel
 * closes the modal on any mouse button. Validate opens the download page in the browser and then
 * exits the application. If opening the browser fails, the error is logged and the app keeps
 * running.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.application.Platform;
import javafx.scene.input.MouseEvent;

public class LatestVersionDownloadConfirmationModalController extends ConfirmationModalController{
    public static final String NEWER_VERSION_AVAILABLE_MODAL_TITLE = "newer_version_available_modal_title_label";
    public static final String NEWER_VERSION_AVAILABLE_MODAL_DESCRIPTION_LABEL = "newer_version_available_modal_description_label";

    public static final String OUTDATED_VERSION_MODAL_DESCRIPTION_LABEL = "outdated_version_description_label";

    /**
     * Used only while building the description text.
     */
    final boolean outdated;

    public LatestVersionDownloadConfirmationModalController(boolean outdated) {
        setSize(ModalConfiguration.ModalSize.MEDIUM);
        this.outdated = outdated;
        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString(NEWER_VERSION_AVAILABLE_MODAL_TITLE));
        modalContentText.setText(ViewControllerHelper.getString(outdated? OUTDATED_VERSION_MODAL_DESCRIPTION_LABEL : NEWER_VERSION_AVAILABLE_MODAL_DESCRIPTION_LABEL));
        validateButton.setText(ViewControllerHelper.getString("newer_version_available_modal_update_button_text"));
    }

    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {
        closeModalDelegate.run();
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        try {
            // If this throws, the exit on the next line is skipped and the modal stays open.
            AppRuntimeHelper.launchBrowser("https://messenger.example/download/en/");
            Platform.exit();
        } catch (Exception exception) {
            logger.error("LatestVersionDownloadConfirmationModalController::onValidateClicked something wrong happened while opening browser");
        }
    }
}
