/*
 * End-of-import modal that reports how many files a CopyResult lists as imported and as not
 * imported. It takes the result in its constructor, and initialize writes both counts into a
 * label. The finish button closes the modal.
 */
package io.olvid.windows.messenger.fx.modal.file_copy;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.modal.BaseModalController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/modal/file_copy/file_copy_success_modal.fxml")
public class FileCopyEndModalController extends BaseModalController {

	@FXML
	VBox copy_success_container;

	@FXML
	Label success_message_label;
	@FXML
	Button finish_button;

	/**
	 * Kept so that initialize can read it after loadFxml.
	 */
	DraftAttachmentLoadingModalController.CopyResult result;


	public FileCopyEndModalController(DraftAttachmentLoadingModalController.CopyResult result) {
		// The result must be assigned before loadFxml, because initialize reads it.
		this.result = result;
		loadFxml();
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// For example, 4 successes and 1 failure give "Imported: 4 files, 1 files were not
		// imported".
		success_message_label.setText(
				String.format("Imported: %s files, %s files were not imported", result.success.size(), result.failed.size())
		);
		finish_button.setOnMouseClicked(event -> {
			closeModalDelegate.run();
		});
	}

	@Override
	public Region getLayout() {
		return copy_success_container;
	}

}
