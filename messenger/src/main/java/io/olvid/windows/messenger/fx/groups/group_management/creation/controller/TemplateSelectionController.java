/*
 * Builds the group-template step of group creation: a centred row of profile circles for the
 * contacts already chosen in the flow model, above a TemplateSelectionView holding four template
 * toggles. The selected toggle is turned into a GroupType through toggleTypeMap, and the model's
 * discussion type is bound to that result, so it follows every selection change. The circle row is
 * shown, and takes layout space, only while the model has selected contacts.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation.controller;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FaceBox;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.misc.BindingUtils;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class TemplateSelectionController extends BaseViewController {
    private final VBox root;
    private final TemplateSelectionView templateSelectionView = new TemplateSelectionView();
    private final HBox face_box = new HBox();
    /**
     * Keys are the four toggle buttons. Any toggle not in the map, including a null selection,
     * makes getSelectedState return NONE.
     */
    private final Map<Toggle, GroupType> toggleTypeMap = new HashMap<>();

    public TemplateSelectionController(GroupCreationFlowModel model) {
        root = new VBox();
        root.setSpacing(12d);
        face_box.setAlignment(Pos.CENTER);
        face_box.setSpacing(45d);
        root.getChildren().add(face_box);
        root.getChildren().add(templateSelectionView);
        root.setMaxHeight(705d);
        BindingUtils.bindMappedListFromSelectModel(face_box.getChildren(), model.getSelectedModelContact(), FaceBox::createProfileCircle);

        // Managed is bound along with visible, so an empty row is dropped from the VBox layout
        // instead of leaving a blank gap above the templates.
        face_box.visibleProperty().bind(model.getSelectedModelContact().hasSelectedItemsProperty());
        face_box.managedProperty().bind(model.getSelectedModelContact().hasSelectedItemsProperty());

        // This is a binding, not a one-time set, so the model's discussion type is recomputed
        // whenever the selected toggle changes.
        model.discussionTypeProperty().bind(selectedStateProperty());

        toggleTypeMap.put(templateSelectionView.toggleAdvanced, GroupType.CUSTOM);
        toggleTypeMap.put(templateSelectionView.toggleStandard, GroupType.STANDARD);
        toggleTypeMap.put(templateSelectionView.toggleControlled, GroupType.CONTROLLED);
        toggleTypeMap.put(templateSelectionView.toggleReadOnly, GroupType.READ_ONLY);

        FaceBox.bindFaceBox(face_box);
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

    public GroupType getSelectedState(){
        // The selection is read through toggleStandard's group. All four buttons join the view's
        // single toggleGroup, so any of them would return the same group.
        Toggle currentToggle =  templateSelectionView.toggleStandard.getToggleGroup().selectedToggleProperty().get();
        // The selection is null when no toggle is selected. No null key is ever put, so that case
        // falls to NONE.
        if(toggleTypeMap.containsKey(currentToggle)){
            return toggleTypeMap.get(currentToggle);
        }
        else {
            return GroupType.NONE;
        }

    }

    public ObjectBinding<GroupType> selectedStateProperty(){
        // Each call creates a new binding. Its only dependency is the shared group's
        // selectedToggleProperty, and getSelectedState is re-run when that changes.
        return Bindings.createObjectBinding(this::getSelectedState,
                templateSelectionView.toggleStandard.getToggleGroup().selectedToggleProperty());
    }
}
