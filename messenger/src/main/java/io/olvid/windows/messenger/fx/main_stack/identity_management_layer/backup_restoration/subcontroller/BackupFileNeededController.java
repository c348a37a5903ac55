/*
 * Provides the first restoration step: a single upload button that lets the user pick a backup
 * file from the local file system. A chosen, existing file is stored as the model's selected file.
 * Views listening to that property, such as the confirmation preview, then update. The button is
 * built in code rather than from FXML and is itself the layout returned to the caller.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;

public class BackupFileNeededController extends BaseViewController {

    /**
     * FXML members
     */
    private final Button uploadButton = new Button(ViewControllerHelper.getString("on_boarding_flow_backup_flow_upload_file"));

    /**
     * Members
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL =
            DisplayTextModel.ofOnlyIds(
                    "on_boarding_flow_backup_flow_drag_file",
                    "on_boarding_flow_backup_flow_how_get",
                    null,
                    "on_boarding_flow_backup_flow_know_more",
                    "on_boarding_flow_backup_flow_know_more_url"
            );

    private final BackupRestorationViewModel model;

    /**
     * Constructor
     *
     * @param model : model
     */
    public BackupFileNeededController(BackupRestorationViewModel model) {
        super();
        this.model = model;
        this.uploadButton.getStyleClass().addAll("gradient-primary-button", "upload-button");
        SvgSizeable svg = new SvgSizeable();
        svg.getStyleClass().addAll("icon-medium", "svg-upload", "icon-white");
        this.uploadButton.setGraphic(svg);
        // The upload icon is placed to the right of the label with a 14-pixel gap, and the bottom
        // margin of 40 applies when a StackPane hosts the button.
        this.uploadButton.setGraphicTextGap(14);
        this.uploadButton.setContentDisplay(ContentDisplay.RIGHT);
        this.uploadButton.setOnAction(this::selectFile);
        StackPane.setMargin(uploadButton, new Insets(0, 0, 40, 0));
    }

    // this method is used to select a file from local (windows) file system
    private void selectFile(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("on_boarding_flow_backup_flow_file_chooser_title"));
        // When no home path is known, the initial directory is null and the chooser opens in its
        // default location.
        String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
        File homeFile = homePath == null ? null : new File(homePath);
        fileChooser.setInitialDirectory(homeFile);
        // The dialog blocks until the user picks a file or cancels; cancelling returns null and
        // leaves the model untouched.
        File backupFile = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
        // Checking exists() skips a path that vanished between choosing and confirming.
        if (backupFile != null && backupFile.exists()) {
            // Any exception thrown by listeners reacting to the new selection is logged, and the
            // selection attempt ends there.
            try {
                model.setSelectedFile(backupFile);
            } catch (Exception e) {
                AppLogger.e("BackupRestorationController::selectBackupFileButtonCLicked Something went wrong opening backup file...", e);
            }
        }
    }

    @Override
    public Region getLayout() {
        // No FXML backs this step, so the button itself is the whole layout.
        return uploadButton;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
