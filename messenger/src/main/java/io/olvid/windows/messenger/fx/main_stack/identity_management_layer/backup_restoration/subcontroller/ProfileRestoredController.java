/*
 * Shows the profile that was just restored from a backup and offers two next steps. The
 * constructor builds the layout once and wires both buttons. Each time the layout is attached,
 * onLayoutAttached requests a manual sync and then calls refresh, which fills the identity bubble
 * and the name label from three selected values held by the shared BackupRestorationViewModel.
 * "Open profile" moves the identity flow and the main stack on to the main layer. "Restore another
 * profile" sends the user back to the device backup selection step.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.database.sync.EngineAppSyncCoordinator;
import io.olvid.windows.messenger.engine.sync.ProfilePictureKey;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ProfileRestoredController extends BaseViewController {
    /**
     * Only the first text id is given; the other four slots of the display text model are null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("on_boarding_flow_backup_restoration_profile_restored_label", null, null, null, null);

    final VBox rootContainer = new VBox();
    final IdentityBubble identityBubble = new IdentityBubble();
    final Label identityFirstLastName = new Label();
    final Button openProfileButton = new Button(ViewControllerHelper.getString("on_boarding_flow_backup_restoration_open_profile_button_label"));
    final Button restoreAnotherProfileButton = new Button(ViewControllerHelper.getString("on_boarding_flow_backup_restoration_restore_another_profile_button_label"));


    private final BackupRestorationViewModel model;
    private final FlowStackContext<IdentityManagementFlow> context;
    /**
     * Nothing about the profile is read here. The shown data comes only from refresh, on each
     * attach, so the view follows whatever the model has selected at that moment.
     */
    public ProfileRestoredController(BackupRestorationViewModel model, FlowStackContext<IdentityManagementFlow> identityCreationFlowContext) {
        this.model = model;
        this.context = identityCreationFlowContext;

        this.openProfileButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(openProfileButton, ButtonSizeHelper.Size.MD);
        this.openProfileButton.setPrefSize(250,50);
        // Sets the identity flow to its onboarding state, then pushes the MAIN layer onto the main
        // stack. Last, it asks the selected-identity singleton to update its choice.
        openProfileButton.setOnMouseClicked(mouseEvent -> {
            context.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
            MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
            SelectedOwnedIdentitySingleton.getInstance().autoUpdateSelectedOwnedIdentity();
        });

        this.restoreAnotherProfileButton.setPrefSize(250,50);
        this.restoreAnotherProfileButton.getStyleClass().addAll("c-button", "c-button--secondary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(restoreAnotherProfileButton, ButtonSizeHelper.Size.MD);
        this.restoreAnotherProfileButton.setOnMouseClicked(mouseEvent -> {
            // The model is asked to fetch the device backup list before the selection state is
            // pushed, so the request has already been made when that step becomes current.
            model.fetchDeviceBackupList();
            context.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.DEVICE_BACKUP_SELECTION);
        });

        this.rootContainer.getStyleClass().addAll("setting-left-background", "rounded-background-pane");
        this.rootContainer.setSpacing(12);
        this.rootContainer.setAlignment(Pos.CENTER);
        // The maximum size stops the pane from stretching to fill its parent. With centre
        // alignment, the four children sit stacked in the middle, 12 apart.
        this.rootContainer.setMaxSize(475, 375);

        this.rootContainer.getChildren().addAll(this.identityBubble, this.identityFirstLastName ,this.openProfileButton ,this.restoreAnotherProfileButton);

        // The top margin on the bubble and the bottom margin on the last button give the pane 32
        // of inner space at its top and bottom edges only.
        VBox.setMargin(identityBubble, new Insets(32.0,0.0 ,0.0,0.0));
        VBox.setMargin(restoreAnotherProfileButton, new Insets(0.0,0.0 ,32.0,0.0));
        this.bindLifecycle();
    }

    /**
     * Reads selectedDeviceBackupInfo, selectedProfileSnapshot and
     * selectedProfileBackupFetchResult, and dereferences each. All three must hold values when the
     * layout is attached, or this throws a NullPointerException.
     */
    private void refresh() {
        // The initial and the displayed name both come from the identity details in the selected
        // device backup info, wrapped so that absent fields are optionals.
        IdentityDetailsInfo identityDetailsInfo = new IdentityDetailsInfo(model.selectedDeviceBackupInfo.get().identityDetails());
        // When there is no first name, the bubble keeps whatever initial it already had.
        if(identityDetailsInfo.firstName().isPresent())
            this.identityBubble.setInitial(StringUtils.firstChar(identityDetailsInfo.firstName().get()));
        this.identityBubble.setKeycloakManaged(model.selectedProfileSnapshot.get().keycloakInfoOpt().isPresent());
        // The bubble's colour source is the raw bytes of the owned identity from the fetch result,
        // not its name.
        this.identityBubble.setColorByteSource(model.selectedProfileBackupFetchResult.get().ownedIdentityBytes().byteArray());


        if (model.selectedDeviceBackupInfo.get().profilePicInfo().isPresent()) {
            if (model.selectedDeviceBackupInfo.get().profilePicInfo().isPresent()) {
                Either<String, ProfilePictureKey> either = model.selectedDeviceBackupInfo.get().profilePicInfo().get();
                // A right value carries a ProfilePictureKey and a left value a relative photo
                // path. The other source is cleared in each branch, so this method leaves at most
                // one of the two set.
                if (either.isRight()) {
                    identityBubble.setPhotoUrlRelPath(Optional.empty());
                    identityBubble.setProfilePictureKey(Optional.ofNullable(either.getRight()));
                } else {
                    identityBubble.setProfilePictureKey(Optional.empty());
                    identityBubble.setPhotoUrlRelPath(Optional.ofNullable(either.getLeft()));
                }
            }
        } else {
            // With no picture info, both sources are cleared, so a picture set by an earlier
            // refresh does not stay on the bubble.
            identityBubble.setPhotoUrlRelPath(Optional.empty());
            identityBubble.setProfilePictureKey(Optional.empty());
        }

        // Resets both flags on every refresh, as this bubble always stands for a single owned
        // identity.
        identityBubble.setGroup(false);
        identityBubble.setInactive(false);

        identityBubble.setKeycloakManaged(model.selectedProfileSnapshot.get().keycloakInfoOpt().isPresent());
        if (identityDetailsInfo.firstName().isPresent())
            identityBubble.setInitial(StringUtils.firstChar(identityDetailsInfo.firstName().get()));
        identityBubble.setColorByteSource(model.selectedProfileBackupFetchResult.get().ownedIdentityBytes().byteArray());

        // The label shows the name in first-then-last order.
        identityFirstLastName.setText(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
    }

    @Override
    public Region getLayout() {
        return this.rootContainer;
    }

    @Override
    public void onLayoutAttached() {
        // the restored profile, its contacts and groups enter the app database
        EngineAppSyncCoordinator.getInstance().requestManualSync();
        // The sync is only requested here. refresh reads nothing but the view model's selected
        // values.
        refresh();
    }

    @Override
    public void onLayoutDetached() {

    }
}
