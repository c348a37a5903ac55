/*
 * Shows the chosen backup file as a closable preview card beside a validate button. The preview
 * follows the model's selected file property: it is filled from the current value in the
 * constructor and then from a change listener. Closing the card clears the model's selection and
 * sends the flow back to its previous state. No handler is set on the validate button here;
 * getButton_validate hands the button to the caller, which attaches the action.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy;

import io.olvid.windows.messenger.fx.custom_components.file.ClosablePreviewContainerController;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.io.File;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class BackupFileConfirmationController extends BaseViewController {
	private final StackPane root;
	private final Button button_validate;
	private final ClosablePreviewContainerController closablePreviewContainerController = new ClosablePreviewContainerController();
	/**
	 * The preview is given a fixed width property of 300.
	 */
	private final FilePreview fileItemController = new FilePreview(new SimpleDoubleProperty(300.0));

	public BackupFileConfirmationController(BackupRestorationViewModel model, FlowStackContext<IdentityManagementFlow> context) {

		// The card's own action button is hidden, so the only control on the card is the close
		// button of its container.
		fileItemController.actionButton.setVisible(false);
		fileItemController.getStyleClass().add("file-preview-backup");
		PreviewUtils.setStyleOnNode(fileItemController.actionIcon, "icon-medium", "icon-grey");

		closablePreviewContainerController.setInnerNode(fileItemController);

		closablePreviewContainerController.getCloseButton().setOnAction(actionEvent -> {
			// Clearing the selection fires the listener with null. updatePreviewData ignores null,
			// so the card keeps the old file's text until a new file is chosen.
			model.setSelectedFile(null);
			context.goToPreviousState();
		});

		StackPane file_item_container = new StackPane();
		file_item_container.getChildren().add(closablePreviewContainerController.getLayout());
		// This first fill is needed because the listener only reports changes made after it is
		// registered.
		updatePreviewData(model.selectedFileProperty().get());
		model.selectedFileProperty().addListener((observable, oldValue, newValue) -> {
			updatePreviewData(newValue);
		});

		button_validate = new Button(ViewControllerHelper.getString("button_label_validate"));
		button_validate.setMnemonicParsing(false);
		button_validate.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
		ButtonSizeHelper.applyWithPadding(button_validate, ButtonSizeHelper.Size.MD);

		HBox validate_container = new HBox(file_item_container, button_validate);
		validate_container.setAlignment(Pos.CENTER);
		validate_container.setSpacing(24.0);
		validate_container.setPadding(new Insets(0.0, 0, 40, 0.0));

		root = new StackPane(validate_container);
	}

	private void updatePreviewData(File newValue) {
		if (newValue == null)
			return;
		fileItemController.iconAndDescription.title.setText(newValue.getName());
		// File.length() gives the size in bytes, which is formatted into the subtitle; for a
		// missing file it is 0.
		fileItemController.iconAndDescription.setSubtitle(PreviewUtils.convertFileSize(newValue.length()));
		// The file's extension picks both the icon style and its colour class. The circle behind
		// the icon gets an extension-specific class plus "icon-circle".
		PreviewUtils.setStyleOnNode(fileItemController.iconAndDescription.iconSvg,
				PreviewUtils.getIconStyleClass(PreviewUtils.toFileExtension(newValue)),
				PreviewUtils.getIconColorStyleClass(PreviewUtils.toFileExtension(newValue)));
		PreviewUtils.setStyleOnNode(fileItemController.iconAndDescription.iconCircle,
				PreviewUtils.getIconCircleStyleClass(PreviewUtils.toFileExtension(newValue)), "icon-circle");
	}

	public Button getButton_validate() {
		return button_validate;
	}

	@Override
	public Region getLayout() {
		return root;
	}

	@Override
	public void onLayoutAttached() {

	}

	@Override
	public void onLayoutDetached() {

	}

	/**
	 * The ids are for the title, the subtitle, an unused third slot, a "know more" label and its
	 * link URL.
	 */
	public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
			"on_boarding_flow_backup_flow_title_take_your_save_key",
			"on_boarding_flow_backup_flow_how_get_key", null,
			"on_boarding_flow_backup_flow_know_more", "on_boarding_flow_backup_flow_know_more_url");
}
