/*
 * Shows the backup file the user picked as a closable preview card and lets them go back to choose
 * another. A FilePreview sits inside a ClosablePreviewContainerController. It follows the model's
 * selected file through a listener, so setting the file anywhere else refreshes this view. Closing
 * the card clears the selection and returns the flow stack to its previous state. The validate
 * button is only exposed through a getter, so the owner of this controller decides what validating
 * does.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.fx.custom_components.file.ClosablePreviewContainerController;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

@FXMLView(path = "fx/main_stack/identity_management_layer/backup/backup_file.fxml")
public class BackupFileConfirmationController extends BaseViewController {

    /**
     * Shared with the other restoration steps; its selected file property decides what this view
     * shows.
     */
    private final BackupRestorationViewModel model;

    /**
     * FXML members
     */

    @FXML
    private Pane root;

    @FXML
    private Button button_validate;

    @FXML
    private StackPane file_item_container;

    @FXML
    private Node validate_container;

    @FXML
    private Node pane_container;

    /**
     * Members
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL =
            DisplayTextModel.ofOnlyIds(
                    "on_boarding_flow_backup_flow_title_take_your_save_key",
                    "on_boarding_flow_backup_flow_how_get_key",
                    null,
                    "on_boarding_flow_backup_flow_know_more",
                    "on_boarding_flow_backup_flow_know_more_url"
            );

    /**
     * Outer card that supplies the close button; the file preview is put inside it during
     * initialize.
     */
    private final ClosablePreviewContainerController closablePreviewContainerController = new ClosablePreviewContainerController();
    private final FilePreview fileItemController;
    private final FlowStackContext<IdentityManagementFlow> context;

    /**
     * Constructor
     *
     * @param model : model
     */
    public BackupFileConfirmationController(BackupRestorationViewModel model, FlowStackContext<IdentityManagementFlow> context) {
        super();
        this.model = model;
        this.fileItemController = new FilePreview(new SimpleDoubleProperty(300));
        this.context = context;
        // The preview's own action button is hidden, so removing the file is left to the
        // container's close button.
        fileItemController.actionButton.setVisible(false);
        // model, context and fileItemController are assigned before loading, because initialize
        // reads all three.
        loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        closablePreviewContainerController.setInnerNode(fileItemController);
        file_item_container.getChildren().add(closablePreviewContainerController.getLayout());

        // Fills the preview once for a file chosen before this view was built; the listener below
        // covers later changes.
        updatePreviewData(model.selectedFileProperty().get());
        model.selectedFileProperty().addListener((observable, oldValue, newValue) ->
                updatePreviewData(newValue)
        );

        // The selection is cleared before going back, so the previous step starts with no file;
        // updatePreviewData ignores the null and leaves the old labels in place.
        closablePreviewContainerController.getCloseButton().setOnAction(event -> {
            model.setSelectedFile(null);
            context.goToPreviousState();
        });
        fileItemController.getStyleClass().add("file-preview-backup");
        PreviewUtils.setStyleOnNode(fileItemController.actionIcon, "icon-medium", "icon-grey");
    }

    /**
     * Copies the file's name, its size as text from convertFileSize, and icon and circle styles
     * picked from its extension into the preview. For example, a 2048-byte file gets its name as
     * the title and whatever convertFileSize returns for 2048 as the subtitle. A null file changes
     * nothing.
     */
    private void updatePreviewData(File newValue) {
        if (newValue != null) {
            fileItemController.iconAndDescription.title.setText(newValue.getName());
            fileItemController.iconAndDescription.setSubtitle(PreviewUtils.convertFileSize(newValue.length()));
            PreviewUtils.setStyleOnNode(fileItemController.iconAndDescription.iconSvg, PreviewUtils.getIconStyleClass(PreviewUtils.toFileExtension(newValue)),
                    PreviewUtils.getIconColorStyleClass(PreviewUtils.toFileExtension(newValue)));
            PreviewUtils.setStyleOnNode(fileItemController.iconAndDescription.iconCircle, PreviewUtils.getIconCircleStyleClass(PreviewUtils.toFileExtension(newValue)), "icon-circle");
        }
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
     * Exposed so the enclosing flow can attach the validation handler; this class sets none on it.
     */
    public Button getButton_validate() {
        return button_validate;
    }
}
