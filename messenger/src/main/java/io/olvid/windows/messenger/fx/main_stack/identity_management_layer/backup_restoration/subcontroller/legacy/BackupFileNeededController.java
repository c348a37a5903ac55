/*
 * Offers a single upload button that opens a file chooser and stores the chosen file in the shared
 * BackupRestorationViewModel. The button itself is the whole layout. Moving on to the next step is
 * left to whatever listens to the model's selected file.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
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
	private final Button uploadButton;
	public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
			"on_boarding_flow_backup_flow_drag_file",
			"on_boarding_flow_backup_flow_how_get", null,
			"on_boarding_flow_backup_flow_know_more", "on_boarding_flow_backup_flow_know_more_url");


	private final BackupRestorationViewModel model;
	public BackupFileNeededController(BackupRestorationViewModel model) {
		this.model = model;
		uploadButton = new Button(ViewControllerHelper.getString("on_boarding_flow_backup_flow_upload_file"));
		uploadButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
		ButtonSizeHelper.applyWithPadding(uploadButton, ButtonSizeHelper.Size.MD);

		SvgSizeable svg = new SvgSizeable();
		svg.getStyleClass().addAll("icon-medium", "svg-upload", "icon-white");
		uploadButton.setGraphic(svg);
		// The upload icon is placed to the right of the text, 14 from it.
		uploadButton.setGraphicTextGap(14);
		uploadButton.setContentDisplay(ContentDisplay.RIGHT);
		uploadButton.setOnAction(this::selectFile);
		// The margin is a StackPane layout constraint, so it only takes effect when the button is
		// placed in a StackPane.
		StackPane.setMargin(uploadButton, new Insets(0,0,40,0));
	}

	private void selectFile(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(ViewControllerHelper.getString("on_boarding_flow_backup_flow_file_chooser_title"));
		String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
		// When the user home path is not known, a null initial directory is passed, and the
		// chooser opens at its default location.
		File homeFile = homePath == null ? null : new File(homePath);
		fileChooser.setInitialDirectory(homeFile);
		File backupFile =
				fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
		// The dialog returns null when cancelled. A file that no longer exists is also dropped,
		// and in both cases the model is left unchanged.
		if (backupFile != null && backupFile.exists()) {
			try {
				model.setSelectedFile(backupFile);
			} catch (Exception e) {
				AppLogger.e("BackupRestorationController::selectBackupFileButtonCLicked Something went wrong opening backup file...", e);
			}
		}
	}

	@Override
	public Region getLayout() {
		return uploadButton;
	}

	@Override
	public void onLayoutAttached() {
	}

	@Override
	public void onLayoutDetached() {

	}
}
