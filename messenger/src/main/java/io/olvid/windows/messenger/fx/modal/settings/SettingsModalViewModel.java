package io.olvid.windows.messenger.fx.modal.settings;

import io.olvid.windows.messenger.fx.modal.settings.back_up.BackUpSettingsController;
import io.olvid.windows.messenger.fx.modal.settings.other.OtherSettingsController;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Optional;

/**
 * <h2>SettingsModalViewModel</h2>
 * <p>
 * View Model for the Settings modal</p>
 * <p>
 */
public class SettingsModalViewModel {

    /**
     * Enum representing the different settings items. A controllerId field indicates the controller to load when this setting is selected
     */
    enum SettingsItems {
        /**
         * Each controllerId is the class name under which SettingsModalController registers the
         * controller factory. These ids must stay in step with that map.
         */
        BACKUP(BackUpSettingsController.class.getName()),
        OTHER(OtherSettingsController.class.getName()),
        /**
         * NONE has no controller id.
         */
        NONE(null);

        public final String controllerId;

        SettingsItems(String controllerId) {
            this.controllerId = controllerId;
        }
    }

    private final Optional<OwnedIdentityInfo> selectedOwnedIdentity;

    /**
     * Wrapper class for propagating LiveData changes of the selected settings item
     */
    static class SelectedSettingsItemWrapper {
        public final SettingsItems settingsItemSelected;

        public SelectedSettingsItemWrapper(SettingsItems settingsItemSelected) {
            this.settingsItemSelected = settingsItemSelected;
        }

        @Override
        public boolean equals(Object o) {
            // Two wrappers are equal when they hold the same enum constant. The change listener
            // relies on this to skip repeated selections.
            if (o instanceof SelectedSettingsItemWrapper casted) {
                return this.settingsItemSelected.equals(casted.settingsItemSelected);
            }
            return false;
        }
    }

    // region Live data backing fields
    /**
     * Backing {@link MutableLiveData} for the selected settings item value.
     */
    private final MutableLiveData<SelectedSettingsItemWrapper> selectedSettingsItem = new MutableLiveData<>();
    // endregion

    public SettingsModalViewModel(Optional<OwnedIdentityInfo> currentOwnedIdentity,
                                  LiveDataListener<SelectedSettingsItemWrapper> selectedSettingsItemWrapperLiveDataListener) {
        // The listener is attached at construction, so every value posted afterwards reaches it.
        this.selectedSettingsItem.addListener(selectedSettingsItemWrapperLiveDataListener);

        this.selectedOwnedIdentity = currentOwnedIdentity;
    }

    // region Getters
    public MutableLiveData<SelectedSettingsItemWrapper> getSelectedSettingsItem() {
        return selectedSettingsItem;
    }

    public Optional<OwnedIdentityInfo> getSelectedOwnedIdentity() {
        return this.selectedOwnedIdentity;
    }

    // endregion

    public void unBindListeners() {
        // This drops every listener, including the one added in the constructor. After that,
        // selections no longer update the view.
        this.selectedSettingsItem.removeAllListeners();
    }
}
