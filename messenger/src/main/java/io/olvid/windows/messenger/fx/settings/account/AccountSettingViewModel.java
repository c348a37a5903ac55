/*
 * Exposes the owned identity shown in account settings as JavaFX properties and runs the leave and
 * delete actions on it. onAttach and onDetach add and remove a listener on the given LiveData.
 * Each update refreshes the identity, its Keycloak-managed flag and its transfer restriction. Both
 * actions read ownedIdentityInfoProperty, so they expect an update to have arrived after onAttach.
 */
package io.olvid.windows.messenger.fx.settings.account;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

public class AccountSettingViewModel {
    public final BooleanProperty isIdentityManaged = new SimpleBooleanProperty(false);
    public final BooleanProperty managedRestricted = new SimpleBooleanProperty(false);
    public final ObjectProperty<OwnedIdentityInfo> ownedIdentityInfoProperty = new SimpleObjectProperty<>();
    private final LiveDataListener<OwnedIdentityInfo> ownedIdentityListener = this::onOwnedIdentityChanged;
    LiveData<OwnedIdentityInfo> ownedIdentityLiveData;

    public AccountSettingViewModel(LiveData<OwnedIdentityInfo> ownedIdentityLiveData) {
        this.ownedIdentityLiveData = ownedIdentityLiveData;
    }

    public void onAttach() {
        ownedIdentityLiveData.addListener(ownedIdentityListener);
    }

    public void onDetach() {
        ownedIdentityLiveData.removeListener(ownedIdentityListener);
    }

    public void leaveIdentityProvider() {
        var info = ownedIdentityInfoProperty.get();

        KeycloakManager.getInstance().unregisterKeycloakManagedIdentity(info.bytesOwnedIdentity());
        KeycloakManager.getInstance().unbindOwnedIdentityFromKeycloak(info.bytesOwnedIdentity());
    }

    /**
     * Reads the remaining identities, sorted by index and excluding this one, before the delete
     * happens; if none remain, the result is empty. If the deleted identity was the selected one,
     * the first remaining identity is returned; otherwise the selected identity is returned,
     * reloaded from the database. Example: with A, B and C and B selected, deleting B returns A,
     * and deleting C returns B.
     */
    public Optional<OwnedIdentity> deleteOwnedIdentity(boolean deleteEverywhere) {
        var info = ownedIdentityInfoProperty.get();
        var curInfo = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();

        OwnedIdentity cur = null;
        if (curInfo.isPresent()) {
            cur = DbManager.getInstance().getOwnedIdentityDao().get(curInfo.get().genId());
        }

        var remaining = DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndexWithoutThisIdentity(info.genId());
        var ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(info.genId());
        OwnedIdentityApi.deleteOwnedIdentityAndNotifyContacts(ownedIdentity, deleteEverywhere);

        if (remaining.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(
                cur != null && curInfo.get().getItemId().equals(info.genId()) ?
                        remaining.getFirst() :
                        Objects.requireNonNull(cur)
        );
    }

    /**
     * Called by the LiveData on each change. managedRestricted is looked up in KeycloakManager
     * using the identity bytes wrapped in a BytesKey.
     */
    private void onOwnedIdentityChanged(OwnedIdentityInfo newValue, OwnedIdentityInfo oldValue) {
        this.ownedIdentityInfoProperty.set(newValue);
        this.isIdentityManaged.set(newValue.isKeycloakManaged());
        managedRestricted.set(KeycloakManager.getInstance().isOwnedIdentityTransferRestricted(BytesKey.of(newValue.bytesOwnedIdentity())));
    }
}
