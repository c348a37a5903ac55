/*
 * Modal that shows progress while files are imported as draft attachments. A progress listener
 * reads a numeric value as a state: -1 shows an error message with the failed-file count, 2 shows
 * success text with the copied count, and any other value moves the progress bar. initialize binds
 * the bar, sets up the buttons and submits the import task to the async executor. The results held
 * in CopyResult are the type that FileCopyEndModalController reports.
 */
package io.olvid.windows.messenger.fx.modal.file_copy;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.engine.attachment.tasks.CreateDraftAttachmentTask;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.helpers.ModalMaster;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * The annotation names the FXML layout that loadFxml uses for this controller.
 */
@FXMLView(path = "fx/modal/file_copy/file_copy_modal.fxml")
public class DraftAttachmentLoadingModalController extends BaseModalController {

	@FXML
	VBox file_copy_modal_container;
	@FXML
	Label status_label;
	@FXML
	ProgressBar progress_bar;

	@FXML
	Button background_button;
	@FXML
	Button cancel_button;

	/**
	 * Created in initialize and bound to the progress bar, so setting it moves the bar.
	 */
	private DoubleProperty progress;

	private CreateDraftAttachmentTask task = null;

	private final long lastUpdate = 0;
	/**
	 * Holds the lists of copied and failed files. The listener reads them to fill in the counts in
	 * its messages.
	 */
	private final CopyResult result = new CopyResult();

	/**
	 * Resource-bundle keys for the modal's texts.
	 */
	public final static String VALIDATE = "validate";
	public final static String DRAFT_ATTACHMENTS_IMPORT_SUCCESS_TEXT_LABEL = "draft_attachments_import_success_text_label";
	public final static String DRAFT_ATTACHMENTS_IMPORT_ERROR_TEXT_LABEL = "draft_attachments_import_error_text_label";
	public final static String DRAFT_ATTACHMENTS_IMPORT_IN_PREP_TEXT_LABEL = "draft_attachments_import_in_prep_text_label";
	public final static String DRAFT_ATTACHMENTS_IMPORT_COPYING_TEXT_LABEL = "draft_attachments_import_copying_text_label";

	public DraftAttachmentLoadingModalController(List<File> files, Discussion discussion) {

		SimpleFloatProperty progressProperty = new SimpleFloatProperty(0);
		// Values are read as states: -1 means error, 2 means done, and anything else is a fraction
		// shown on the bar.
		progressProperty.addListener((observable, oldValue, newValue) -> {
			List<File> failed = result.failed;
			List<File> copied = result.success;
			if (newValue.doubleValue() == -1) {
				AppLogger.e("Copy encountered an error, aborting");

				ViewControllerHelper.smartUIUpdate(() -> {
					// The bundle text is a MessageFormat pattern whose first argument receives the
					// failed-file count. Its newlines are replaced with the platform separator
					// before formatting.
					MessageFormat draftAttachmentsImportErrorTextLabel = new MessageFormat(
							ViewControllerHelper.RESOURCE_BUNDLE.getString(DRAFT_ATTACHMENTS_IMPORT_ERROR_TEXT_LABEL)
									.replace("\n", System.lineSeparator())
					);
					status_label.setText(
							draftAttachmentsImportErrorTextLabel.format(
									new String[]{Integer.toString(failed.size())}
							)
					);
				});

			} else if (newValue.doubleValue() == 2) {
				ViewControllerHelper.smartUIUpdate(() -> {
					MessageFormat draftAttachmentsImportSuccessTextLabel = new MessageFormat(
							ViewControllerHelper.RESOURCE_BUNDLE.getString(DRAFT_ATTACHMENTS_IMPORT_SUCCESS_TEXT_LABEL)
									.replace("\n", System.lineSeparator())
					);
					// The same success pattern fills the background button with the number of
					// copied files, for example 3 in {0}.
					background_button.setText(
							draftAttachmentsImportSuccessTextLabel.format(
									new String[]{Integer.toString(copied.size())}
							)
					);

					ViewControllerHelper.showNode(background_button);
					status_label.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(DRAFT_ATTACHMENTS_IMPORT_SUCCESS_TEXT_LABEL));
				});
			} else {
				long now = System.currentTimeMillis();
				if (this.lastUpdate < now + 100) {
					ViewControllerHelper.smartUIUpdate(() -> {
						this.progress.setValue(newValue);
					});
				}
			}
		});
		// Loading the FXML comes last, after the listener is in place.
		loadFxml();
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		super.initialize(location, resources);
		ViewControllerHelper.hideNode(background_button);

		// The bar's width follows the modal's width through a binding, so it resizes with the
		// modal.
		progress_bar.prefWidthProperty().bind(getModalWidth());
		progress_bar.setPrefHeight(50);

		// The background button removes the first modal from ModalMaster, while the cancel button
		// runs the close delegate.
		background_button.setOnMouseClicked(event -> {
			ModalMaster.removeFirstModal();
		});
		cancel_button.setOnMouseClicked(event -> {
			cancelHandler(event);
		});

		// A negative progress value makes a JavaFX ProgressBar indeterminate, so the bar animates
		// until the first real fraction arrives.
		progress = new SimpleDoubleProperty(-1.0);
		progress_bar.progressProperty().bind(progress);
		status_label.setText("Processing");

		// Start processing
		AsyncTaskExecutor.submitTask(task);
	}

	private void cancelHandler(MouseEvent event) {
		closeModalDelegate.run();
	}

	@Override
	public Region getLayout() {
		return file_copy_modal_container;
	}

	/**
	 * Mutable public lists shared between this modal and FileCopyEndModalController.
	 */
	public static class CopyResult {
		public ArrayList<File> success = new ArrayList<>();
		public ArrayList<File> failed = new ArrayList<>();
	}
}
