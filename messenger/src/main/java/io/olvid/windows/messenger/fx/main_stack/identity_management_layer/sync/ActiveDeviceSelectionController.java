/*
 * Lists the owned identity's devices so the user can pick one to keep active, or, when the
 * identity already has several devices, only shows them. Each time the view is attached, the list
 * is rebuilt from a database-backed live data that reads the identity from the shared
 * IdentitySyncModel and appends the target device name. Proceed writes the chosen device into
 * model.deviceToKeepActive and pushes the SYNC_SOURCE CONFIRMATION state. Subclasses change the
 * button text, the extra rows and the confirm step by overriding configure, addAdditionalDevice
 * and confirmAction.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.generic_types.list_view.BuilderInterface;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfoCell;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/main_stack/identity_management_layer/sync/active_device_selection.fxml")
public class ActiveDeviceSelectionController extends BaseModalController {

    @FXML
    private VBox active_device_selection_vbox;


    @FXML
    protected Button active_device_selection_button;

    @FXML
    private StackPane list_place_holder;

    /**
     * Only the title and subtitle slots carry string ids here; the other three slots are left
     * null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("onboarding_transfer_devices_title", null, "onboarding_transfer_devices_subtitle", null, null);

    /**
     * Both fields are null until the first onLayoutAttached and are replaced on every later
     * attach, so confirmAction and onLayoutDetached depend on an attach having happened first.
     */
    LiveData<List<DeviceInfo>> ownedDeviceListLiveData;
    StandardPanelListController<DeviceInfo> deviceListController;

    final IdentitySyncModel model;

    public ActiveDeviceSelectionController(IdentitySyncModel identitySyncModel) {
        // Fails at once on a null model, because every later step reads its properties.
        this.model = Objects.requireNonNull(identitySyncModel);
        // Must run before the @FXML fields are read, which happens on the next line.
        loadFxml();

        active_device_selection_button.setOnAction(this::confirmAction);

        // Runs last in the constructor and is overridable, so a subclass override runs before the
        // subclass constructor body and may rely only on fields set here, such as model.
        configure();
    }

    protected final StandardPanelListController<DeviceInfo> buildDeviceListController() {
        // The OwnedDevice class is given as the dependency list, so the lambda reruns when that
        // table's data changes; each run rebuilds the whole list.
        ownedDeviceListLiveData = LiveDataFactory.buildDbLiveDataItemField(() -> {
            Optional<OwnedIdentityInfo> ownedIdentityInfo = model.getOwnedIdentityInfo();
            // With no identity selected, the list is empty and no database query is made.
            if (ownedIdentityInfo.isEmpty()) {
                return List.of();
            }
            List<OwnedDevice> ownedDevices = DbManager.getInstance().getOwnedDeviceDao().getAllSync(ownedIdentityInfo.get().genId());

            // Copied into an ArrayList because Stream.toList() returns an unmodifiable list and
            // addAdditionalDevice appends to it.
            List<DeviceInfo> deviceInfos = new ArrayList<>(ownedDevices.stream().map(DeviceInfo::new).toList());
            addAdditionalDevice(deviceInfos);
            return deviceInfos;
        }, List.of(OwnedDevice.class));

        BuilderInterface.Sortable<DeviceInfo> builder = StandardPanelListController.builder()
                .withLiveData(ownedDeviceListLiveData)
                .withDataClass(DeviceInfo.class)
                .withCellFactory(listView -> new DeviceInfoCell(!model.multiDevice.get()))
                .withoutBottomMargin();
        // With several devices the list is read-only with no selection; otherwise exactly one
        // device can be selected, which confirmAction requires.
        if (model.multiDevice.get()) {
            return  builder
                    .defaultComparator()
                    .noFilter()
                    .withoutSearch()
                    .withoutSelection()
                    .withoutButton()
                    .build();
        } else {
            return  builder
                    .defaultComparator()
                    .noFilter()
                    .withoutSearch()
                    .withSingleSelection()
                    .withDisableUnselect(false)
                    .withoutButton()
                    .build();
        }

    }

    protected void configure () {
        active_device_selection_button.setText(ViewControllerHelper.getString("button_label_proceed"));
    }

    /**
     * Exactly one selected device is required; zero or several selected items throw
     * IllegalStateException before any state is pushed.
     */
    protected void confirmAction(ActionEvent event) {
        Set<DeviceInfo> selectedItems = deviceListController.getSelectionModel().getSelectedItems();

        if (selectedItems.size() == 1) {
            model.deviceToKeepActive.set(selectedItems.iterator().next());
        } else {
            throw new IllegalStateException();
        }

        model.context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.CONFIRMATION);
    }

    protected void addAdditionalDevice(List<DeviceInfo> deviceInfos) {
        // When no target device name is known yet, nothing is added. For example, two owned
        // devices plus a target name give three rows, and the last row carries no uid.
        if (model.targetDeviceName.get() != null) {
            deviceInfos.add(new DeviceInfo(model.targetDeviceName.get(), Optional.empty(), false, Optional.empty()));
        }
    }

    @Override
    public Region getLayout() {
        return active_device_selection_vbox;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();

        // Rebuilt on every attach so that the list follows the identity the model holds at that
        // moment.
        deviceListController = buildDeviceListController();

        // The first attach inserts the list; later attaches replace the list left at index 0 by
        // the previous attach.
        if (list_place_holder.getChildren().isEmpty()) {
            list_place_holder.getChildren().add(0, deviceListController.getLayout());
        } else {
            list_place_holder.getChildren().set(0, deviceListController.getLayout());
        }

        // The button is disabled only when nothing is selected and multiDevice is false. For
        // example, with multiDevice true it stays enabled even though that list allows no
        // selection.
        active_device_selection_button.disableProperty().bind(deviceListController.getSelectionModel().hasSelectedItemsProperty().not().and(model.multiDevice.not()));
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
        // Clears the selection of the list built on the last attach, so the binding made then sees
        // no selected items.
        deviceListController.getSelectionModel().clearSelection();
    }
}
