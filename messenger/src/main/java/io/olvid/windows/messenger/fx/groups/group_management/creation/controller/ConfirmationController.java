/*
 * Drives the final screen of group creation. It binds the name and description fields two-way to
 * the flow model and shows the chosen members in a list whose container grows with the member
 * count up to a cap. It also lets the user pick a photo. The photo is resized, compressed and
 * encrypted in a submitted task, then shown in a bubble, and its absolute path is stored in the
 * model. The member selection model must be set before loadFxml, because addMemberList reads it
 * during initialize.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation.controller;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.fx.contacts.contacts_list.ContactListCell;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BindingUtils;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

@FXMLView(path = "fx/groups/new_group_flow/confirmation.fxml")
public class ConfirmationController extends BaseViewController {
    /**
     * Per-row height used only to size the list container. For example, 2 members give 176, while
     * 3 give 264, which the cap brings down to 250.
     */
    public static final int CELL_HEIGHT = 88;
    private final GroupCreationFlowModel model;
    @FXML
    private VBox root;
    @FXML
    private TextField group_name_text_field;
    @FXML
    private TextField group_description_text_field;
    @FXML
    private Button group_picture_button;
    @FXML
    private StackPane bubble_container;
    @FXML
    private StackPane list_view_container;
    /**
     * Kept so that a later photo pick can remove the previous listener first, leaving at most one
     * on the name field.
     */
    private ChangeListener<String> nameListener;

    public ConfirmationController(GroupCreationFlowModel flowModel) {
        this.model = flowModel;
        loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        group_picture_button.setOnAction(this::editPhotoButtonHandler);

        // Each model property takes the field's current text at binding time, and from then on the
        // two stay in sync both ways.
        model.descriptionProperty().bindBidirectional(group_description_text_field.textProperty());
        model.nameProperty().bindBidirectional(group_name_text_field.textProperty());
        addMemberList();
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

    private void addMemberList() {
        ListView<ContactInfo> memberList = new ListView<>();
        memberList.setCellFactory(listView -> new ContactListCell(false));
        memberList.setFixedCellSize(70);
        // An identity mapping, so the list items are the selected ContactInfo objects themselves,
        // kept in sync with the member selection.
        BindingUtils.bindMappedListFromSelectModel(memberList.getItems(), model.getSelectedModelContact(), Function.identity());
        list_view_container.getChildren().add(memberList);
        // The preferred height is min(members × CELL_HEIGHT, 250), recomputed whenever the item
        // count changes.
        list_view_container.prefHeightProperty().bind(Bindings.min(Bindings.size(memberList.getItems()).multiply(CELL_HEIGHT), 250));
    }


    private void editPhotoButtonHandler(ActionEvent event) {
        AppLogger.t("CardCreateGroupController::editPhotoButtonHandler()");
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("choose_photo"));
        String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
        // If the home path is null, the initial directory is left unset.
        File homeFile = homePath == null ? null : new File(homePath);
        fileChooser.setInitialDirectory(homeFile);
        File photo = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE);
        // showOpenDialog returns null when the user cancels, so nothing happens in that case.
        if (photo != null && !photo.getAbsolutePath().isEmpty()) {
            // The image work runs in a submitted task rather than in this handler. The image is
            // bounded to 1080 by 1080, and onSuccess receives the stored relative path.
            AsyncTaskExecutor.submitTask(() -> {
                FileApi._resizeCompressAndEncryptImageTask(photo.getAbsolutePath(),
                        1080, 1080,
                        this::onSuccess
                        , null);
            });
        }
    }

    private void onSuccess(String secureRelativeFilePath) {
        AppLogger.t("CardCreateGroupController::onSuccess()");
        // Node changes are wrapped in smartUIUpdate because this callback comes from the submitted
        // task.
        ViewControllerHelper.smartUIUpdate(() -> {
            // The bubble's radius is half the container's current height.
            IdentityBubble pictureBubble = new IdentityBubble(bubble_container.getHeight() / 2.);
            pictureBubble.setPhotoUrlRelPath(Optional.of(secureRelativeFilePath));
            this.bubble_container.getChildren().setAll(pictureBubble);
            if (nameListener != null) {
                group_name_text_field.textProperty().removeListener(nameListener);
            }
            // On each non-empty name change, the listener resets the initial, clears the color
            // source and reapplies the photo path. Empty or null text leaves the bubble unchanged.
            nameListener = (observable, oldValue, newValue) -> {
                if (newValue != null && !newValue.isEmpty()) {
                    pictureBubble.setInitial(StringUtils.firstChar(newValue));
                    pictureBubble.setColorByteSource(null);
                    pictureBubble.setPhotoUrlRelPath(Optional.of(secureRelativeFilePath));
                }
            };
            group_name_text_field.textProperty().addListener(nameListener);

            // The model stores the absolute path, converted from the relative one returned by the
            // task.
            model.setAbsPhotoPath(FileApi.absolutePathFromRelative(secureRelativeFilePath));
        });
    }

}
