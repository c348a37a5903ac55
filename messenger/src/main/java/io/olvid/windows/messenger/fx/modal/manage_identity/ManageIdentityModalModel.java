/*
 * Holds the state the profile card binds to and gives access to the selected profile and its
 * devices. The two public flags are set from outside and read through bindings. The profile and
 * listener calls are passed through to the selected-identity singleton. The device list is a
 * database-backed live list queried for whichever profile is selected when the query runs.
 */
package io.olvid.windows.messenger.fx.modal.manage_identity;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class ManageIdentityModalModel {

    /**
     * True when the selected profile is keycloak-managed; the card binds detail-field editability
     * and unbind-button visibility to it.
     */
    public final BooleanProperty isIdentityManaged = new SimpleBooleanProperty(false);

    /**
     * Combined with isIdentityManaged to choose what the unbind button does.
     */
    public final BooleanProperty managedRestricted = new SimpleBooleanProperty(false);
    private final LiveData<List<OwnedDevice>> devicesLiveData;

    public Optional<OwnedIdentityInfo> getOwnedIdentityInfo() {
        return  SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
    }

    public ManageIdentityModalModel() {
        // The supplier calls get() on the selected id each time the query runs, so a profile must
        // be selected by then or Optional.get throws.
        this.devicesLiveData = LiveDataFactory.buildDbLiveDataList(OwnedDevice.class, () -> DbManager.getInstance().getOwnedDeviceDao().getAllSync(SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId().get()));
    }

    public void addListener(LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityInfoListener) {
       // Registers on the singleton itself, so removal has to go through the singleton too.
       SelectedOwnedIdentitySingleton.getInstance().addListener(ownedIdentityInfoListener);
    }

    public void addDeviceListener(LiveDataListener<List<OwnedDevice>> listener) {
        this.devicesLiveData.addListener(listener);
    }


}
