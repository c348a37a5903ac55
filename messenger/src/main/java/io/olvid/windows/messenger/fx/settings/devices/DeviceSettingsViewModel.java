/*
 * Backs a devices settings page with JavaFX properties for one owned identity: the identity
 * itself, a multi-device flag and its device list. The device source is derived from the identity
 * source, so each new identity brings a database query for that identity's devices, copied into a
 * single long-lived observable list. Both sources are subscribed and unsubscribed by counting
 * change listeners on the identity property. Each non-null identity update also starts a
 * background server query for the multi-device flag, applied on the UI side only while that
 * identity is still the one shown.
 */
package io.olvid.windows.messenger.fx.settings.devices;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.AddDeviceConfirmationController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.RenameDeviceController;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * State of the "devices" settings page for the identity shown in the settings: its devices, and
 * whether it may have several active devices. Renaming opens the rename modal; adding a device
 * closes the settings and asks to confirm the transfer to a new device.
 * <p>
 * The identity and device sources are followed only while the page observes
 * ownedIdentityInfoProperty() with a change listener (its subscription from attach to detach).
 */
public class DeviceSettingsViewModel {
    private final Runnable closeModalDelegate;
    private final LiveData<OwnedIdentityInfo> ownedIdentityLiveData;
    private final LiveData<List<OwnedDevice>> ownedDevicesLiveData;
    private final BooleanProperty multiDevice = new SimpleBooleanProperty(false);
    /**
     * The ObservableList instance is created once and only its contents are replaced with setAll,
     * so a view bound to it keeps the same list across identity changes.
     */
    private final ObjectProperty<ObservableList<OwnedDevice>> ownedDeviceList = new SimpleObjectProperty<>(FXCollections.observableArrayList());

    private final LiveDataListener<OwnedIdentityInfo> ownedIdentityListener = this::onOwnedIdentityChanged;
    /**
     * A null device list, as when no identity is shown, clears the list instead of passing null to
     * setAll.
     */
    private final LiveDataListener<List<OwnedDevice>> ownedDevicesListener = (newValue, oldValue) ->
            ViewControllerHelper.smartUIUpdate(() -> ownedDeviceList.get().setAll(newValue == null ? List.of() : newValue));

    private final ObjectProperty<OwnedIdentityInfo> ownedIdentityInfo = new SimpleObjectProperty<>() {
        // Counts only ChangeListener registrations; an InvalidationListener goes through the other
        // addListener overload and does not subscribe the sources.
        private int changeListeners;

        @Override
        public void addListener(ChangeListener<? super OwnedIdentityInfo> listener) {
            super.addListener(listener);
            // Only the step from zero to one subscribes, so two listeners added then removed
            // register and unregister the LiveData listeners exactly once each.
            if (changeListeners++ == 0) {
                ownedIdentityLiveData.addListener(ownedIdentityListener);
                ownedDevicesLiveData.addListener(ownedDevicesListener);
            }
        }

        @Override
        public void removeListener(ChangeListener<? super OwnedIdentityInfo> listener) {
            super.removeListener(listener);
            // The positive check keeps the count from going below zero when removals outnumber
            // additions, and only the step from one to zero unsubscribes.
            if (changeListeners > 0 && --changeListeners == 0) {
                ownedIdentityLiveData.removeListener(ownedIdentityListener);
                ownedDevicesLiveData.removeListener(ownedDevicesListener);
            }
        }
    };

    public DeviceSettingsViewModel(Runnable closeModalDelegate, LiveData<OwnedIdentityInfo> ownedIdentityLiveData) {
        this.closeModalDelegate = closeModalDelegate;
        this.ownedIdentityLiveData = ownedIdentityLiveData;
        // A null identity maps to no source; any other identity maps to a database list of the
        // devices stored under its genId.
        this.ownedDevicesLiveData = LiveDataFactory.switchMap(ownedIdentityLiveData, info -> info == null ? null
                : LiveDataFactory.buildDbLiveDataList(OwnedDevice.class, () -> DbManager.getInstance().getOwnedDeviceDao().getAllSync(info.genId())));
    }

    private void onOwnedIdentityChanged(OwnedIdentityInfo newValue, OwnedIdentityInfo oldValue) {
        // The identity property is set even for null, so the page clears, but the multi-device
        // flag keeps its last value in that case.
        ViewControllerHelper.smartUIUpdate(() -> ownedIdentityInfo.set(newValue));
        if (newValue == null) {
            return;
        }
        // Asks the server, so it runs off the UI thread.
        AsyncTaskExecutor.submitTask(() -> {
            boolean value = Api.getDeviceApi().hasMultiDevice(newValue.bytesOwnedIdentity());
            ViewControllerHelper.smartUIUpdate(() -> {
                // Drops stale answers: if identity A is replaced by B before A's query returns,
                // A's result is ignored and only B's query sets the flag.
                if (newValue.equals(ownedIdentityInfo.get())) {
                    multiDevice.set(value);
                }
            });
        });
    }

    public ObjectProperty<OwnedIdentityInfo> ownedIdentityInfoProperty() {
        return ownedIdentityInfo;
    }

    public BooleanProperty multiDeviceProperty() {
        return multiDevice;
    }

    public ObjectProperty<ObservableList<OwnedDevice>> ownedDeviceListProperty() {
        return ownedDeviceList;
    }

    /**
     * Closes the settings and asks to confirm adding a device to the shown identity.
     */
    public void addDevice() {
        // With no identity shown, the settings stay open and no confirmation is posted.
        OwnedIdentityInfo info = ownedIdentityInfo.get();
        if (info == null) {
            return;
        }
        // The settings are closed before the confirmation modal is posted.
        closeModalDelegate.run();
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(new AddDeviceConfirmationController(info), true));
    }

    /**
     * Opens the rename modal for device (may be called from any thread).
     */
    public void renameDevice(OwnedDevice device) {
        OwnedIdentityInfo info = ownedIdentityInfo.get();
        if (info == null || device == null) {
            return;
        }
        // The controller is built and posted inside smartUIUpdate, which lets callers on other
        // threads use this method; the device's display name, or its hex name, is passed along
        // with it.
        ViewControllerHelper.smartUIUpdate(() -> NCRegistry.getUIActionNC().postNotification(
                ModalNotification.of(new RenameDeviceController(info, device, device.getDisplayNameOrDeviceHexName()), false)));
    }
}
