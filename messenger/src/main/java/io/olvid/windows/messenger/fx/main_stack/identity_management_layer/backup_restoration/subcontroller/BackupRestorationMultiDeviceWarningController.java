/*
 * Shows a warning during backup restoration that lists the devices recorded in the selected
 * profile snapshot, with one button to restore the profile and one to abandon restoration. All
 * data comes from BackupRestorationViewModel. The description is bound to the selected profile's
 * name and is visible only when dataStateProp is LOADED, and the list follows
 * selectedProfileSnapshotDeviceList. Restore calls the backup API directly in the click handler
 * and pushes the next flow state only when that call returns true. Discard pushes the onboarding
 * state instead.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfoCell;
import io.olvid.windows.messenger.misc.DeviceUtils;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public class BackupRestorationMultiDeviceWarningController extends BaseViewController {
    /**
     * Only the title id is given; the other slots are left null.
     */
    public static DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel
            .ofOnlyIds(
                    "backup_reset_title_label",
                    null,
                    null,
                    null,
                    null
            );

    public final VBox rootContainer;
    public final Text deviceListDescription;
    public final StandardPanelListController<DeviceInfo> deviceInfoListController;
    public final Label bottomLabel;
    public final Button restoreProfileButton;
    public final Button cancelButton;
    /**
     * Flow stack used to move to the next restoration state or back to onboarding.
     */
    private final FlowStackContext<IdentityManagementFlow> context;
    final BackupRestorationViewModel model ;

    public BackupRestorationMultiDeviceWarningController(BackupRestorationViewModel model, FlowStackContext<IdentityManagementFlow> identityCreationFlowContext) {
        this.rootContainer = new VBox();
        this.deviceListDescription = new Text(ViewControllerHelper.getString("on_boarding_flow_backup_restoration_tour_devices_label"));
        this.bottomLabel = new Label();
        this.restoreProfileButton = new Button(ViewControllerHelper.getString("on_boarding_flow_backup_restoration_restore_my_profile_button_label"));
        this.cancelButton = new Button(ViewControllerHelper.getString("button_label_discard"));
        this.context = identityCreationFlowContext;
        this.model = model;

        // explanation and visibility
        this.deviceListDescription.textProperty()
                        .bind(ViewControllerHelper.getString("on_boarding_flow_backup_restoration_no_license_explanation_text", model.selectedProfileToBackupFirstLastName));
        this.deviceListDescription.setWrappingWidth(500);
        this.deviceListDescription.getStyleClass().addAll("u-text-xl");
        this.deviceListDescription.setTextAlignment(TextAlignment.CENTER);
        // Hidden until data is loaded, but because only visibility is bound, it still reserves its
        // space.
        this.deviceListDescription.visibleProperty()
                .bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADED));
        // device list
        this.deviceInfoListController = StandardPanelListController.<DeviceInfo>builder()
                .withLiveData(model.selectedProfileSnapshotDeviceList)
                .withDataClass(DeviceInfo.class)
                .withCellFactory(listView -> new DeviceInfoCell(false))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch()
                .withSingleSelection()
                .withDisableUnselect(true)
                .withoutButton((deviceBackupInfo, backupInfoButton) -> {})
                .build();

        // Height grows by 80 per device, capped by the max height below. For example, 3 devices
        // give 240, while 7 would give 560 and are held at 450.
        this.deviceInfoListController.getListView().prefHeightProperty().bind(Bindings.size(deviceInfoListController.getListModel().getList()).multiply(80));
        this.deviceInfoListController.getListView().setMaxHeight(450.0);
        this.deviceInfoListController.getLayout().setMaxWidth(300.0);
        this.deviceInfoListController.getLayout().getStyleClass().addAll("light-grey-bordered-rounded-container");
        VBox.setMargin(this.deviceInfoListController.getListView(), new Insets(12,12, 12, 12));

        // bottom label
        bottomLabel.getStyleClass().add("u-title-xl");
        bottomLabel.setWrapText(true);
        bottomLabel.setTextAlignment(TextAlignment.CENTER);
        bottomLabel.setMinHeight(50.);
        bottomLabel.setText(ViewControllerHelper.getString("on_boarding_flow_backup_restoration_no_license_device_selection"));

        // restore button
        restoreProfileButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(restoreProfileButton, ButtonSizeHelper.Size.MD);
        restoreProfileButton.setPrefSize(200.,50.);
        // Requires that a snapshot has been selected, because the result of
        // selectedProfileSnapshot.get() is dereferenced directly. It passes this machine's device
        // name and the model's serialized auth state along with the snapshot.
        restoreProfileButton.setOnMouseClicked((MouseEvent mouseEvent) -> {
            boolean restoreResult = Api.getBackupApi()
                    .restoreProfile(model.selectedProfileSnapshot.get().snapshot(), DeviceUtils.getSystemDeviceName(), model.serializedAuthState);
            // On false, nothing happens: no error is shown and the user stays on this screen.
            if (restoreResult) {
                // On success, the flow moves to the choice of restoring another profile.
                context.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.RESTORE_OTHER_PROFILE_CHOICE);

            }
        });
        // cancel button
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        cancelButton.setPrefSize(200.,50.);
        cancelButton.setOnMouseClicked(event -> {
            // Abandons restoration by pushing the onboarding state of the identity creation flow.
            context.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
        });
        // Vertical spacer that pushes both buttons to the bottom, within the container's 700 max
        // height.
        Region vSep = new Region();
        VBox.setVgrow(vSep, Priority.ALWAYS);

        // root :=
        rootContainer.setMaxWidth(550.0);
        rootContainer.setMaxHeight(700.0);
        rootContainer.setSpacing(8.0);
        rootContainer.setAlignment(Pos.CENTER);
        // Order sets the top-to-bottom layout: description, device list, prompt, spacer, restore
        // button, discard button.
        rootContainer.getChildren().addAll(deviceListDescription, deviceInfoListController.getLayout(), bottomLabel, vSep, restoreProfileButton, cancelButton);
        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return rootContainer;
    }

    /**
     * No lifecycle work; unlike the authentication step, nothing is started or stopped when this
     * screen is shown or left.
     */
    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
