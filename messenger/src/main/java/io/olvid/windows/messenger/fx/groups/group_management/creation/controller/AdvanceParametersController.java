/*
 * Drives the advanced group settings screen, which is loaded from FXML. During initialize it shows
 * the chosen members as profile circles and fills the delete-permission combo. It also binds the
 * model's delete permission and read-only flag to the combo and the toggle. Its buttons switch the
 * modal flow to the admin-choice or ephemeral-settings state. Once bound, those model properties
 * follow the controls and cannot be set directly. The member selection model must already be set
 * on the flow model, because initialize dereferences it.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation.controller;

import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.DiscussionFlowId;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FaceBox;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FlowConstructor;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BindingUtils;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Toggle;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

@FXMLView(path = "fx/groups/new_group_flow/advance_parameters.fxml")
public class AdvanceParametersController extends BaseViewController {

    @FXML
    private VBox root;
    @FXML
    private HBox face_box;
    @FXML
    private Toggle toggle_read_only;

    @FXML
    private Button button_admin;
    @FXML
    private Button button_read_only;
    @FXML
    private Button button_delete;
    @FXML
    private Button button_ephemeral;
    @FXML
    private ComboBox<GroupCreationFlowModel.DeletePermission> combo_delete;

    private final GroupCreationFlowModel model;
    private final ModalFlowController<DiscussionFlowId> groupModalFlow;

    public AdvanceParametersController(GroupCreationFlowModel flowModel, ModalFlowController<DiscussionFlowId> groupModalFlow) {
        this.model = flowModel;
        this.groupModalFlow = groupModalFlow;
        // Both fields are assigned before loadFxml, so they are ready if initialize runs while the
        // FXML loads.
        loadFxml();
    }



    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Keeps the face box children mapped from the member selection, so adding or removing a
        // member updates the circles.
        BindingUtils.bindMappedListFromSelectModel(face_box.getChildren(), model.getSelectedModelContact(), FaceBox::createProfileCircle);
        FaceBox.bindFaceBox(face_box);
        initComboModeration(model.deletePermissionProperty());
        initButton();
    }

    private void initComboModeration(ObjectProperty<GroupCreationFlowModel.DeletePermission> deletePermissionObjectProperty) {
        // Items appear in declaration order: ADMIN_ONLY, NO_ONE, EVERY_ONE.
        combo_delete.getItems().addAll(GroupCreationFlowModel.DeletePermission.values());

        // The binding is made before the select call, so selecting ADMIN_ONLY right after also
        // pushes that value into the model through the binding.
        deletePermissionObjectProperty.bind(combo_delete.getSelectionModel().selectedItemProperty());
        combo_delete.getSelectionModel().select(GroupCreationFlowModel.DeletePermission.ADMIN_ONLY);

        // Turns each permission into a localized label through its resource key.
        combo_delete.setConverter(new StringConverter<>() {
            @Override
            public String toString(GroupCreationFlowModel.DeletePermission deletePermission) {
                String key = "";
                switch (deletePermission) {
                    case NO_ONE:
                        key = "modal.new_group.parameter_delete_no_one";
                        break;
                    case EVERY_ONE:
                        key = "modal.new_group.parameter_delete_every_one";
                        break;
                    case ADMIN_ONLY:
                        key = "modal.new_group.parameter_delete_admin_only";
                        break;
                    default:
                        break;

                }
                return ViewControllerHelper.getString(key);
            }

            @Override
            public GroupCreationFlowModel.DeletePermission fromString(String string) {
                return null;
            }
        });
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


    private void initButton() {

        // Moves the modal flow to the admin-choice state; the flow controller decides which screen
        // to show.
        button_admin.setOnMouseClicked(event -> groupModalFlow.setState(FlowConstructor.GroupFlowStateId.ADMIN_CHOICE));

        // A click on the row button flips the toggle, and the binding below carries the new value
        // into the model's read-only flag.
        button_read_only.setOnMouseClicked(event -> toggle_read_only.setSelected(!toggle_read_only.isSelected()));
        model.readOnlyProperty().bind(toggle_read_only.selectedProperty());

        // The same button opens the combo popup when it is closed and closes it when it is open.
        button_delete.setOnMouseClicked(event -> {
            if (combo_delete.isShowing()) {
                combo_delete.hide();
            } else {
                combo_delete.show();
            }
        });

        // Moves the modal flow to the ephemeral-settings state.
        button_ephemeral.setOnMouseClicked(event -> groupModalFlow.setState(FlowConstructor.GroupFlowStateId.EPHEMERAL_PARAMETERS));
    }
}
