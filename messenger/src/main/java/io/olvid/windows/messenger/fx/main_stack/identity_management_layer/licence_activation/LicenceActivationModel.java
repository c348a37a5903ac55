package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Shared data holder for the licence activation flow.
 *
 * Call {@link #set(String, String)} to provide the server and api key; this
 * also resets the step-specific state.
 */
public class LicenceActivationModel {

    // region parameters

    private final StringProperty server = new SimpleStringProperty("");
    private final StringProperty apikey = new SimpleStringProperty("");

    // endregion

    // region step-specific state

    private final ObjectProperty<OwnedIdentityInfo> selectedIdentity = new SimpleObjectProperty<>(null);

    /**
     * Holder for the current licence info.
     */
    private final MutableLiveData<LicenceInfo> currentLicenceInfoLD = new MutableLiveData<>(null);

    /**
     * Holder for the new (target) licence info.
     */
    private final MutableLiveData<LicenceInfo> newLicenceInfoLD = new MutableLiveData<>(null);

    /**
     * True when the user chose "create a new profile" from the activation flow.
     */
    private boolean returnToLicenceAfterCreation = false;

    /**
     * Bytes of the owned identity to auto-select once it appears in the owned
     * identities list. Null when not needed.
     */
    private byte[] pendingAutoSelectIdentityBytes = null;

    public boolean isReturnToLicenceAfterCreation() {
        return returnToLicenceAfterCreation;
    }

    public void setReturnToLicenceAfterCreation(boolean returnToLicenceAfterCreation) {
        this.returnToLicenceAfterCreation = returnToLicenceAfterCreation;
    }

    /**
     * Returns the stored array itself, not a copy. Changing it changes the pending value.
     */
    public byte[] getPendingAutoSelectIdentityBytes() {
        return pendingAutoSelectIdentityBytes;
    }

    public void setPendingAutoSelectIdentityBytes(byte[] pendingAutoSelectIdentityBytes) {
        this.pendingAutoSelectIdentityBytes = pendingAutoSelectIdentityBytes;
    }

    // endregion

    // region mutators

    /**
     * Sets the server and api key and resets step-specific state.
     */
    public void set(String server, String apikey) {
        // Null arguments are stored as "", so server and apikey never hold null. Their initial
        // values are "" as well.
        this.server.set(server != null ? server : "");
        this.apikey.set(apikey != null ? apikey : "");
        this.selectedIdentity.set(null);
        // Licence infos from an earlier server or api key are cleared, so they are never shown for
        // a new one.
        this.currentLicenceInfoLD.postValue(null);
        this.newLicenceInfoLD.postValue(null);
        // Both hand-off flags are reset too, so a new activation neither returns after creation
        // nor auto-selects a leftover identity.
        this.returnToLicenceAfterCreation = false;
        this.pendingAutoSelectIdentityBytes = null;
    }

    // endregion

    // region accessors

    public StringProperty serverProperty() {
        return server;
    }

    public StringProperty apikeyProperty() {
        return apikey;
    }

    public ObjectProperty<OwnedIdentityInfo> selectedIdentityProperty() {
        return selectedIdentity;
    }

    public LiveData<LicenceInfo> currentLicenceInfoLD() {
        return currentLicenceInfoLD;
    }

    public LiveData<LicenceInfo> newLicenceInfoLD() {
        return newLicenceInfoLD;
    }

    public void postCurrentLicenceInfo(LicenceInfo licenceInfo) {
        currentLicenceInfoLD.postValue(licenceInfo);
    }

    public void postNewLicenceInfo(LicenceInfo licenceInfo) {
        newLicenceInfoLD.postValue(licenceInfo);
    }

    // endregion
}
