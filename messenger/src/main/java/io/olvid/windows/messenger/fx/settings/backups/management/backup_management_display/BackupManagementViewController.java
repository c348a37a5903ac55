/*
 * Builds a modal that lets the user browse backups in two steps: first the list of device backups,
 * then the profile snapshots of the device chosen. A single dataStateProp on the shared
 * BackupSettingsViewModel drives the view: its value decides whether the loading ring, the device
 * list or the snapshot list is visible, and whether the back arrow appears. Clicking a device
 * stores it as the selection and asks the model to fetch its snapshots, while the back arrow asks
 * for the device list again. The constructor starts the first device list fetch itself, so the
 * modal begins loading as soon as it is built.
 */
package io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.backups.management.DeviceBackupListCell;
import io.olvid.windows.messenger.fx.settings.backups.management.ProfileBackupSnapshotCell;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Backup management modal. It has a header with back and close buttons above a stack holding a
 * loading ring, the device backup list and the profile snapshot list.
 */
public class BackupManagementViewController extends BaseModalController {
    public final VBox rootContainer = new VBox();
    public final HBox headerContainer = new HBox();
    public final StackPane previousIconContainer = new StackPane();
    public final Label headerLabel = new Label();
    public final StackPane closeIconContainer = new StackPane();
    /**
     * Both list controllers are fed by live data from the model, so their rows follow the model's
     * data rather than being set here.
     */
    private final StandardPanelListController<DeviceBackupInfo> deviceBackupListController;
    private final StandardPanelListController<ProfileBackupsInfo> profileBackupListController;

    /**
     * Shown only in the LOADING state through the binding on ringContainer below.
     */
    final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    final StackPane ringContainer = new StackPane(ringProgressIndicator);

    /**
     * Holds the ring and both lists on top of each other. The visibility bindings decide which one
     * shows.
     */
    final StackPane ringOrLoadedList = new StackPane();

    final BackupManagementUserAction backupSettingViewContext = new BackupManagementUserAction();

    /**
     * The same model is passed to every snapshot cell, so the delete menu in each row acts on this
     * model.
     */
    final BackupSettingsViewModel backupSettingsViewModel;

    public BackupManagementViewController(BackupSettingsViewModel model) {
        this.backupSettingsViewModel = model;
        Node previousIcon = FxIcons.icon(FxIcons.ARROW_LEFT(), 20, 20, 20, 20);
        previousIconContainer.getChildren().addAll(previousIcon);
        // The back arrow appears only while the profile snapshot list is shown.
        previousIconContainer.visibleProperty().bind(model.dataStateProp.isEqualTo(BackupManagementDataState.PROFILE_BACKUP_LIST_LOADED));
        // Hidden nodes receive no mouse clicks, so this handler can only fire while the snapshot
        // list is shown.
        previousIconContainer.setOnMouseClicked(event -> {
            // Navigate back to the Device backup view
            backupSettingsViewModel.fetchDeviceBackupList();
        });
        previousIconContainer.getStyleClass().addAll("c-button");
        ButtonSizeHelper.applyWithPadding(previousIconContainer, ButtonSizeHelper.Size.MD);


        headerLabel.setAlignment(Pos.CENTER);
        headerLabel.setTextAlignment(TextAlignment.CENTER);
        headerLabel.setText(ViewControllerHelper.getString("manage_olvid_backups_button_label"));
        headerLabel.getStyleClass().addAll("u-title-xl");

        // The two growing regions split the free width equally, so the title sits between the back
        // and close buttons, which both get MD padding.
        Region rightSep = new Region();
        Region leftSep = new Region();
        HBox.setHgrow(rightSep, Priority.ALWAYS);
        HBox.setHgrow(leftSep, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 12,12,12,12);
        closeIconContainer.getChildren().addAll(closeIcon);
        // Closing goes through closeModalDelegate, which comes from BaseModalController.
        closeIconContainer.setOnMouseClicked(event -> {
            closeModalDelegate.run();
        });
        closeIconContainer.setAlignment(Pos.CENTER_RIGHT);
        closeIconContainer.getStyleClass().addAll("c-button");
        ButtonSizeHelper.applyWithPadding(closeIconContainer, ButtonSizeHelper.Size.MD);

        headerContainer.setAlignment(Pos.CENTER);
        headerContainer.getChildren().addAll(
                previousIconContainer,
                leftSep,
                headerLabel,
                rightSep,
                closeIconContainer
        );
        // Matches the 500px minimum width of rootContainer.
        headerContainer.setMaxWidth(500);
        // Insets run top, right, bottom, left, so the header has 16px above and on the right, and
        // 8px below and on the left.
        headerContainer.setPadding(new Insets(16, 16, 8, 8));

        // A progress of -1 is the JavaFX convention for indeterminate progress, which fits a load
        // with no known length.
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator","indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);

        // Visible only while dataStateProp equals LOADING, for example between a device click and
        // the arrival of its snapshot list.
        ringContainer.visibleProperty().bind(model.dataStateProp.isEqualTo(BackupManagementDataState.LOADING));
        // Binding managed to visible keeps hidden children out of layout sizing.
        ringContainer.managedProperty().bind(ringContainer.visibleProperty());

        // Prepare lists
        deviceBackupListController = StandardPanelListController.builder()
                .withLiveData(model.getDeviceBackupProfilesLD())
                .withDataClass(DeviceBackupInfo.class)
                .withCellFactory(listView -> new DeviceBackupListCell(false))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch()
                .withSingleSelection()
                .withDisableUnselect(true)
                .withoutButton(
                        (deviceBackupInfo, node) -> {
                            // The chosen device is stored before its profile list is fetched, so
                            // the selection is set by the time that list loads.
                            model.selectedDeviceBackupInfo.set(deviceBackupInfo);

                            // The owned identity bytes and the profile backup seed of the clicked
                            // row are what the model needs to fetch that device's snapshots.
                            backupSettingsViewModel.fetchProfileBackupList(deviceBackupInfo.ownedIdentityBytes(), deviceBackupInfo.profileBackupSeed());
                        }
                )
                .build();
        // Shown only in DEVICE_BACKUP_LIST_LOADED, and the managed binding on the next line
        // removes it from layout in every other state.
        deviceBackupListController.getLayout().visibleProperty().bind(model.dataStateProp.isEqualTo(BackupManagementDataState.DEVICE_BACKUP_LIST_LOADED));
        deviceBackupListController.getLayout().managedProperty().bind(deviceBackupListController.getLayout().visibleProperty());
        deviceBackupListController.getLayout().setPadding(new Insets(0, 10, 12, 10));

        // Each row is built with showOptionIcon true and the model, so every snapshot gets the
        // more button with its delete entry. With no selection and no row action, a click on a
        // snapshot does nothing except through that menu.
        profileBackupListController = StandardPanelListController.builder()
                .withLiveData(model.getProfileSnapshots())
                .withDataClass(ProfileBackupsInfo.class)
                .withCellFactory(listView -> new ProfileBackupSnapshotCell(true, Optional.of(model) ))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch()
                .withoutSelection()
                .withoutButton()
                .build();
        profileBackupListController.getLayout().visibleProperty().bind(model.dataStateProp.isEqualTo(BackupManagementDataState.PROFILE_BACKUP_LIST_LOADED));
        profileBackupListController.getLayout().managedProperty().bind(profileBackupListController.getLayout().visibleProperty());
        profileBackupListController.getLayout().setPadding(new Insets(0, 10, 12, 10));

        // Each child binds visibility to a different value of dataStateProp, so at most one is
        // shown at a time. In any other state the area is blank.
        ringOrLoadedList.getChildren().addAll(ringContainer, profileBackupListController.getLayout(), deviceBackupListController.getLayout());
        ringOrLoadedList.setAlignment(Pos.TOP_CENTER);
        // Lets the stack take all the height left under the header inside the 550px minimum of the
        // modal.
        VBox.setVgrow(ringOrLoadedList, Priority.ALWAYS);

        // Prepare root container
        rootContainer.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-stack--lg");
        // The modal never shrinks below 500x550.
        rootContainer.setMinWidth(500);
        rootContainer.setMinHeight(550);

        rootContainer.setAlignment(Pos.TOP_CENTER);
        rootContainer.getChildren().addAll(headerContainer, ringOrLoadedList);


        // bind the lifespan
        backupSettingsViewModel.fetchDeviceBackupList();
        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        // The root VBox is the node the modal host displays, and the header and the stack are its
        // only children.
        return rootContainer;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {}

    /**
     * This class reads only LOADING, DEVICE_BACKUP_LIST_LOADED and PROFILE_BACKUP_LIST_LOADED. The
     * other states show none of the three views.
     */
    public enum BackupManagementDataState {
        DEVICE_BACKUP_LIST_LOADED,
        PROFILE_BACKUP_LIST_LOADED,
        BACKUP_NOW_SUCCESS,
        BACKUP_NOW_IN_PROGRESS,
        LOADING,
        ERROR
    }
}
