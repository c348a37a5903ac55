/*
 * Builds the screen that lists profile backup snapshots from BackupRestorationViewModel and
 * restores the chosen one. dataStateProp swaps a loading ring for the list, and clicking a
 * snapshot stores it in selectedProfileSnapshot. The restore button stays disabled until the list
 * has a selection. On click, restoreHandler sends transfer-restricted keycloak profiles to
 * keycloak authentication. It restores directly through the backup API when the fetch result
 * allows multiple devices, and otherwise pushes a multi-device license warning. Detaching the
 * layout clears the list selection, which disables the button again.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.settings.backups.management.ProfileBackupSnapshotCell;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;
import io.olvid.windows.messenger.misc.DeviceUtils;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * Lists the profile backups fetched for the selected device backup and restores the selected one.
 * Transfer-restricted keycloak profiles go to keycloak authentication first; without a multi-device
 * license, a warning is shown instead of restoring directly.
 */
public class ProfileBackupSelectionViewController extends BaseViewController {

    /**
     * Only the title text id is given; the other four entries are null.
     */
    public static DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_backup_select_backup_label",
            null,
            null,
            null,
            null);

    // list
    public final StandardPanelListController<ProfileBackupsInfo> profileBackupListViewController;
    /**
     * Column holding title, ring or list, error text and restore button, separated by growing
     * spacers.
     */
    public final VBox rootContainer = new VBox();

    // button
    public final Button restoreButton = new Button(ViewControllerHelper.getString("backup_restaure_label"));

    public final BackupRestorationViewModel model;

    /**
     * Flow stack that restoreHandler uses to push the next restore state.
     */
    FlowStackContext<IdentityManagementFlow> identityManagementFlowContext;

    // loading spinner
    final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    final StackPane ringContainer = new StackPane(ringProgressIndicator);
    /**
     * Stacks the ring and the list; each is bound to a different data state, so at most one shows
     * at a time.
     */
    final StackPane ringOrLoadedList = new StackPane();

    // label
    public final Text errorText = new Text();
    public final Label descriptionLabel = new Label();


    public ProfileBackupSelectionViewController(FlowStackContext<IdentityManagementFlow> context, BackupRestorationViewModel m) {
        // state model
        this.model = m;
        // label --------------------------------------------------------------------------------------------
        descriptionLabel.textProperty().bind(ViewControllerHelper.getString("on_boarding_flow_backup_number_of_backup_found_label", model.profileBackupCnt));
        descriptionLabel.getStyleClass().addAll("u-title-xl");
        descriptionLabel.setTextAlignment(TextAlignment.CENTER);
        // Visible only when LOADED but still managed, so its space is kept while the ring is
        // showing.
        descriptionLabel.visibleProperty().bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADED));
        // error message
        errorText.textProperty().bind(model.errorText);
        errorText.setTextAlignment(TextAlignment.CENTER);
        // Wraps long errors at 525 px; this Text is a direct child of rootContainer, so the margin
        // set below applies to it.
        errorText.setWrappingWidth(525);
        errorText.getStyleClass().addAll("u-title-xl", "u-text-danger");
        VBox.setMargin(errorText,new Insets(12,12,12,12));

        // set identityManagementFlowContext
        identityManagementFlowContext = context;

        // ring init
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);

        // The ring shows only while LOADING and gives up its space afterwards.
        ringContainer.visibleProperty().bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADING));
        ringContainer.managedProperty().bind(ringContainer.visibleProperty());
        ringContainer.setPadding(new Insets(12, 0, 24, 0));


        // list -----------------------------------------------------------------------------------------------------
        this.profileBackupListViewController =
                StandardPanelListController
                        .<ProfileBackupsInfo>builder()
                        .withLiveData(model.profileBackupsLiveData)
                        .withDataClass(ProfileBackupsInfo.class)
                        .withCellFactory(listView -> new ProfileBackupSnapshotCell(false, Optional.empty()))
                        .withoutBottomMargin()
                        .defaultComparator()
                        .noFilter()
                        .withoutSearch()
                        .withSingleSelection()
                        .withDisableUnselect(false)
                        .withoutButton((profileSnapshot, node) -> {
                            // Selecting a snapshot only records it in the view model; nothing is
                            // restored until the restore button is clicked.
                            model.selectedProfileSnapshot.setValue(profileSnapshot);
                        })
                        .build();

        // define preferred and max size for list
        profileBackupListViewController.getListView().prefHeightProperty().bind(Bindings.size(profileBackupListViewController.getListModel().getList()).multiply(110));
        profileBackupListViewController.getListView().setMaxHeight(500);

        profileBackupListViewController.getLayout().visibleProperty().bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADED));
        profileBackupListViewController.getLayout().managedProperty().bind(profileBackupListViewController.getLayout().visibleProperty());
        profileBackupListViewController.getLayout().setPadding(new Insets(0, 0, 12, 0));
        profileBackupListViewController.getLayout().getStyleClass().add("rounded-background-pane");

        ringOrLoadedList.getChildren().addAll(
                ringContainer,
                profileBackupListViewController.getLayout());

        // TOP_CENTER keeps the ring and the list at the top of the stack, which grows vertically.
        ringOrLoadedList.setAlignment(Pos.TOP_CENTER);

        // main container  ------------------------------------------------------------------
        VBox.setVgrow(ringOrLoadedList, Priority.ALWAYS);
        Region hSep = new Region();
        VBox.setVgrow(hSep, Priority.ALWAYS);
        Region hSep1 = new Region();
        VBox.setVgrow(hSep1, Priority.ALWAYS);
        rootContainer.setAlignment(Pos.CENTER);
        // restore process
        restoreButton.setOnMouseClicked(this::restoreHandler);
        restoreButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(restoreButton, ButtonSizeHelper.Size.MD);

        // Tying the button to the list selection means restoreHandler only runs once a snapshot
        // has been picked and stored.
        restoreButton.disableProperty().bind(profileBackupListViewController.getSelectionModel().hasSelectedItemsProperty().not());

        rootContainer.getChildren().addAll(
                descriptionLabel,
                ringOrLoadedList,
                hSep,
                errorText,
                hSep1,
                restoreButton);


        bindLifecycle();
    }





    /**
     * Checks run in order. A keycloak profile whose status is TRANSFER_RESTRICTED pushes
     * KEYCLOAK_AUTHENTICATION and returns before any restore. Otherwise the multiDevice flag of
     * selectedProfileBackupFetchResult decides between restoring now and pushing
     * WARNING_MULTIDEVICE_LICENSE. For example, a keycloak profile with any other status and
     * multiDevice true is restored here.
     */
    private void restoreHandler(MouseEvent event) {
        logger.debug("ProfileBackupSelectionViewController::restoreHandler clicked on restore");
        // A snapshot without keycloak info skips straight to the multi-device check.
        if (model.selectedProfileSnapshot.get().keycloakInfoOpt().isPresent()) {
            // keycloak profile
            ProfileBackupsInfo.KeycloakInfo keycloakInfo = model.selectedProfileSnapshot.get().keycloakInfoOpt().get();
            if (keycloakInfo.keycloakStatus().equals(ProfileBackupsInfo.KeycloakInfo.KeycloakStatus.TRANSFER_RESTRICTED)) {
                identityManagementFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.KEYCLOAK_AUTHENTICATION);
                return;
            }
        }

        if(model.selectedProfileBackupFetchResult.get().multiDevice()) {
            // Restores the snapshot under the system device name, passing the keycloak serialized
            // auth state looked up by the fetch result's owned identity bytes.
            boolean restoreResult = Api.getBackupApi().restoreProfile(model.selectedProfileSnapshot.get().snapshot(),
                    DeviceUtils.getSystemDeviceName(),
                    KeycloakManager.getInstance().getSerializedAuthState(model.selectedProfileBackupFetchResult.get().ownedIdentityBytes().byteArray()));

            // profile has been restored, continue flow
            if(restoreResult) {
                // Reached only when restoreProfile returns true; on false no state is pushed and
                // this screen stays shown.
                identityManagementFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.RESTORE_OTHER_PROFILE_CHOICE);
            }

        } else {
            // display warning that obtained profile won't be able to add new devices, pushing in the flow the next state
            identityManagementFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.WARNING_MULTIDEVICE_LICENSE);
        }


    }

    @Override
    public Region getLayout() {
        return this.rootContainer;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {
        // reset selection
        if (this.profileBackupListViewController != null) {
            // Clearing the selection disables the restore button through its binding, so coming
            // back to this screen needs a fresh pick.
            this.profileBackupListViewController.getSelectionModel().clearSelection();
        }
    }
}
