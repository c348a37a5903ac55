/*
 * Backing model for the settings dialog: it holds the fixed category list, the notification and
 * version properties, the owned-identity profile selector state and the sub-view-models for
 * general, backup, history-transfer and identity editing. Stored application settings arrive
 * through a database-backed LiveData whose listener maps each row onto the notification
 * properties, while the toggle methods write back through ApplicationSettingsDatabaseCache.
 * Category navigation goes through a SimpleContext whose current state is observed via
 * addContextListener; that same call subscribes to the owned-identity cache, so addContextListener
 * and removeContextListener are meant to be called in pairs. Owned identities flow from that
 * subscription into ownedIdentityInfos, identityItems and currentIdentityInfo, and
 * currentIdentityInfo feeds the edit-identity view model.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.category.AccountSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.BackupSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.DeviceSettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.EditIdentityCategory;
import io.olvid.windows.messenger.fx.settings.category.GeneralSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.HistoryTransferSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.ISettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.NotificationSettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.ProfileSelectorCategory;
import io.olvid.windows.messenger.fx.settings.category.UpdateSettingsCategory;
import io.olvid.windows.messenger.fx.settings.edit_identity.EditIdentitySettingViewModel;
import io.olvid.windows.messenger.fx.settings.general.GeneralSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SettingsModalModel {

    private final AppLogger logger = new AppLogger(SettingsModalModel.class);
    
    /**
     * Holds the selected category; updateState and selectIdentity push into it, and listeners
     * added by addContextListener observe its current-state LiveData.
     */
    private final SimpleContext<ISettingsCategory> selectedCategoryContext = new SimpleContext<>();

    /**
     * Kept in a field so removeContextListener passes the same instance that addContextListener
     * registered; a fresh method reference would be a different object.
     */
    private final LiveDataListener<List<OwnedIdentityInfo>> identityItemsListener = this::buildIdentityItems;

    public ObservableList<ISettingsCategory> categoryObservableList;
    public final BooleanProperty updateNeededProperty = new SimpleBooleanProperty(false);
    public final StringProperty currentAppVersionProperty = new SimpleStringProperty();
    public BooleanProperty outdatedVersionProperty = new SimpleBooleanProperty(false);

    public final ListPanelSelectModel<ISettingsCategory> listModel = new ListPanelSelectModel<>(false, true);

    // region GeneralSetting view model
    public final GeneralSettingsViewModel generalSettingsViewModel = new GeneralSettingsViewModel();
    // endregion
    // region Notification Settings model
    public final BooleanProperty notificationDisabledProp = new SimpleBooleanProperty(false);
    /**
     * Set from the stored mute timestamp: NONE when absent, INDEFINITELY for -1, ONE_HOUR for any
     * other number.
     */
    public final ObjectProperty<MuteDuration> muteDurationProp = new SimpleObjectProperty<>();
    public final BooleanProperty hideNotificationContent = new SimpleBooleanProperty(false);
    public final BooleanProperty unarchiveOnNotificationProp = new SimpleBooleanProperty(false);
    // endregion
    // region Backup Settings
    final BackupSettingsViewModel backupSettingsViewModel = new BackupSettingsViewModel();
    // endregion

    // region HistoryTransfer Settings
    final HistoryTransferViewModel historyTransferViewModel = new HistoryTransferViewModel();
    // endregion

    // region ProfileSelector

    private final LiveDataListener<List<ApplicationSetting>> appSettingListener = this::appSettingsListener;
    /**
     * The extractor makes the list report an update whenever an item's display name or photo
     * property changes, so bound views refresh without the item being replaced.
     */
    private final ObservableList<IdentityItem> identityItems = FXCollections.observableArrayList(item -> new Observable[]{item.displayNameProperty(), item.photoProperty()});
    /**
     * One IdentityItem per identity id string, filled by getOrCreateItem so that rebuilds of
     * identityItems reuse the same objects.
     */
    private final Map<String, IdentityItem> itemById = new HashMap<>();
    /**
     * Set only by selectIdentity; buildIdentityItems leaves it untouched.
     */
    private final ObjectProperty<IdentityItem> currentIdentity = new SimpleObjectProperty<>();

    public ObservableList<IdentityItem> getIdentityItems() {
        return identityItems;
    }

    public ReadOnlyObjectProperty<IdentityItem> currentIdentityProperty() {
        return currentIdentity;
    }

    public IdentityItem getCurrentIdentity() {
        return currentIdentity.get();
    }

    // endregion

    // region Edit Setting model
    public MutableLiveData<OwnedIdentityInfo> currentIdentityInfo = new MutableLiveData<>();
    /**
     * Written by updateState just before the category is pushed to the context.
     */
    private final ObjectProperty<ISettingsCategory> currentCategory = new SimpleObjectProperty<>();

    /**
     * Last full list received by buildIdentityItems, including the shown identity; selectIdentity
     * and getOwnedIdentityInfo search it, so they find nothing before the first callback.
     */
    List<OwnedIdentityInfo> ownedIdentityInfos = new ArrayList<>();

    /**
     * Shares currentIdentityInfo, so every postValue on it in this class reaches the edit-identity
     * view model.
     */
    public final EditIdentitySettingViewModel editIdentitySettingViewModel = new EditIdentitySettingViewModel(currentIdentityInfo);
    // endregion

    public SettingsModalModel() {
        // The order here is the display order; List.of is immutable and observableList wraps it,
        // so adding or removing through categoryObservableList throws
        // UnsupportedOperationException.
        categoryObservableList = FXCollections.observableList(
                List.of(
                        GeneralSettingCategory.of(),
                        NotificationSettingsCategory.of(),
                        BackupSettingCategory.of(),
                        HistoryTransferSettingCategory.of(),
                        UpdateSettingsCategory.of(),
                        ProfileSelectorCategory.of(),
                        EditIdentityCategory.of(),
                        DeviceSettingsCategory.of(),
                        AccountSettingCategory.of()
                )
        );
        // Built once from the localized pattern and reused by the version listener, which fills
        // argument 0 with the current version string.
        MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("update_availability_setting_item_subtitle"));

        // Only the NONE kind gives muteDurationProp a value here; LIMITED and UNLIMITED leave it
        // unset at this point.
        AppSettingsHelper.Timestamp timestampDB = AppSettingsHelper.getMuteNotificationsTimestamp();
        switch (timestampDB.kind()) {
            case NONE -> {
                muteDurationProp.setValue(MuteDuration.NONE);
            }
            case LIMITED -> {
            }
            case UNLIMITED -> {
            }
        }

        // Seeds the property from the cached stored value; later changes come from
        // appSettingsListener.
        unarchiveOnNotificationProp.set(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION));

        AppRuntimeHelper.appVersionInfo.addListener((newValue, oldValue) -> {
            // A null version info is ignored, leaving the three version properties as they were.
            if (newValue == null) return;
            // All three properties are set inside one smartUIUpdate call, so they change together.
            ViewControllerHelper.smartUIUpdate(() -> {
                updateNeededProperty.set(newValue.updateNeeded());
                currentAppVersionProperty.set(messageFormat.format(new String[]{newValue.currentAppVersion()}));
                outdatedVersionProperty.set(newValue.outdated());
            });
        });

        // Its supplier loads every row through the settings DAO, and appSettingsListener scans
        // whatever list it delivers.
        LiveData<List<ApplicationSetting>> settingsLiveData = LiveDataFactory.buildDbLiveDataList(ApplicationSetting.class, () -> DbManager.getInstance().getApplicationSettingsDao().getAll());
        settingsLiveData.addListener(appSettingListener);
        Optional<OwnedIdentityInfo> cur = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        // With no selected identity nothing is posted and currentIdentityInfo stays empty.
        cur.ifPresent(ownedIdentityInfo -> currentIdentityInfo.postValue(ownedIdentityInfo));
    }

    /**
     * Each setting in the delivered list is matched by key; keys other than the three handled are
     * skipped, and each matched update is deferred through smartUIUpdate.
     */
    private void appSettingsListener(List<ApplicationSetting> newValue, List<ApplicationSetting> oldValue) {
        for (var applicationSetting : newValue) {
            switch (applicationSetting.getPrefKey()) {
                case MUTE_NOTIFICATION_TIMESTAMP -> {
                    String timestampS = applicationSetting.getPrefValue();
                    // The lambda captures the string read now, so the deferred UI update uses this
                    // value even if it runs later.
                    ViewControllerHelper.smartUIUpdate(() -> {
                        // A missing timestamp maps to NONE and sets notificationDisabledProp to
                        // false.
                        if (timestampS == null) {
                            muteDurationProp.setValue(MuteDuration.NONE);
                            notificationDisabledProp.set(false);
                        } else {
                            // Example: "-1" yields INDEFINITELY and "5000" yields ONE_HOUR; a
                            // non-numeric value makes parseLong throw NumberFormatException inside
                            // the deferred update.
                            long timestamp = Long.parseLong(timestampS);
                            if (timestamp == -1L) {
                                muteDurationProp.setValue(MuteDuration.INDEFINITELY);
                            } else {
                                muteDurationProp.setValue(MuteDuration.ONE_HOUR);
                            }
                            notificationDisabledProp.set(true);
                        }
                    });
                }

                // Boolean.parseBoolean is true only for "true" in any letter case, so null or any
                // other text gives false.
                case HIDE_NOTIFICATION_CONTENT -> ViewControllerHelper.smartUIUpdate(() -> hideNotificationContent.set(Boolean.parseBoolean(applicationSetting.getPrefValue())));

                case UNARCHIVE_DISCUSSION_ON_NOTIFICATION -> ViewControllerHelper.smartUIUpdate(() -> unarchiveOnNotificationProp.set(Boolean.parseBoolean(applicationSetting.getPrefValue())));

            }
        }
    }

    /**
     * Records the category and pushes it onto the context; every branch pushes the same object it
     * received.
     */
    public void updateState(ISettingsCategory settings) {
        currentCategory.set(settings);
        // A pattern switch must cover every subtype, so a new ISettingsCategory type needs a case
        // here, and a null argument throws NullPointerException after currentCategory has already
        // been set.
        switch (settings) {
            case GeneralSettingCategory newState -> selectedCategoryContext.pushState(settings);
            case BackupSettingCategory newState -> selectedCategoryContext.pushState(settings);
            case HistoryTransferSettingCategory newState -> selectedCategoryContext.pushState(settings);
            case NotificationSettingsCategory newState -> selectedCategoryContext.pushState(settings);
            case UpdateSettingsCategory newState -> selectedCategoryContext.pushState(settings);
            case EditIdentityCategory newState -> selectedCategoryContext.pushState(settings);
            case DeviceSettingsCategory newState -> selectedCategoryContext.pushState(settings);
            case AccountSettingCategory newState -> selectedCategoryContext.pushState(settings);
            case ProfileSelectorCategory newState -> selectedCategoryContext.pushState(settings);
        }
    }

    public void addContextListener(LiveDataListener<ISettingsCategory> settingCategoryConsumer) {
        // Besides the category listener, this subscribes identityItemsListener to the
        // owned-identity cache, which drives buildIdentityItems.
        selectedCategoryContext.getCurrentStateLiveData().addListener(settingCategoryConsumer);
        // Also bind owned identities for ProfileSelector
        DbCache.getInstance().ownedIdentitiesInfo.addListener(identityItemsListener);
    }

    public void removeContextListener(LiveDataListener<ISettingsCategory> settingCategoryConsumer) {
        selectedCategoryContext.getCurrentStateLiveData().removeListener(settingCategoryConsumer);
        // Removes the same listener instance that addContextListener added.
        DbCache.getInstance().ownedIdentitiesInfo.removeListener(identityItemsListener);
    }

    public void buildIdentityItems(List<OwnedIdentityInfo> newValue, List<OwnedIdentityInfo> oldValue) {
        Optional<OwnedIdentityInfo> currentIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        // Nothing is updated while no identity is selected globally.
        if (currentIdentity.isEmpty()) return;

        OwnedIdentityInfo previousIdentity = currentIdentityInfo.getValue();
        // Matches on the item id of the identity currently shown; if it is no longer in the list,
        // or none is shown yet, it falls back to the identity selected in
        // SelectedOwnedIdentitySingleton.
        OwnedIdentityInfo currentIdentitySelected = newValue.stream().filter(i -> previousIdentity != null && i.getItemId().getId() == previousIdentity.getItemId().getId()).findFirst().orElse(currentIdentity.get());

        // Check if any significant details changed; with no identity shown yet, the selected one
        // is posted.
        if (previousIdentity == null || haveDetailsChanged(previousIdentity, currentIdentitySelected)) {
            // Posting only when there was no identity or its details changed keeps an unchanged
            // identity from being re-pushed to the edit view model on every cache update.
            currentIdentityInfo.postValue(currentIdentitySelected);
        }

        // Update the list of owned identities
        ownedIdentityInfos.clear();
        // Refreshed before the rebuild so selectIdentity and getOwnedIdentityInfo search the
        // latest list.
        ownedIdentityInfos.addAll(newValue);
        // Rebuild identityItems list without the selected identity
        identityItems.clear();
        // Example: owned A, B and C with B shown give ownedIdentityInfos [A, B, C] and
        // identityItems [A, C].
        List<OwnedIdentityInfo> filteredIdentities = newValue
                .stream()
                .filter(i -> i.getItemId().getId() != currentIdentitySelected.getItemId().getId())
                .toList();
        for (OwnedIdentityInfo info : filteredIdentities) {
            identityItems.add(getOrCreateItem(info));
        }
    }

    // Compares the displayed details and nickname of two identities
    private boolean haveDetailsChanged(OwnedIdentityInfo previous, OwnedIdentityInfo current) {
        // Empty optionals become null, so Objects.equals treats two absent values as equal; both
        // last names empty counts as no change, while a changed photoUrl alone returns true.
        return !Objects.equals(previous.detailsInfo().firstName().orElse(null), current.detailsInfo().firstName().orElse(null)) ||
                !Objects.equals(previous.detailsInfo().lastName().orElse(null), current.detailsInfo().lastName().orElse(null)) ||
                !Objects.equals(previous.detailsInfo().company().orElse(null), current.detailsInfo().company().orElse(null)) ||
                !Objects.equals(previous.detailsInfo().position().orElse(null), current.detailsInfo().position().orElse(null)) ||
                !Objects.equals(previous.detailsInfo().photoUrl().orElse(null), current.detailsInfo().photoUrl().orElse(null)) ||
                !Objects.equals(previous.nickname().orElse(null), current.nickname().orElse(null));
    }

    // region backup settings
    public BackupSettingsViewModel getBackupSettingsViewModel() {
        return this.backupSettingsViewModel;
    }
    // endregion


    // region Transfer setting
    public HistoryTransferViewModel getHistoryTransferViewModel() {
        return this.historyTransferViewModel;
    }
    // endregion

    public void toggleNotification() {
        // From NONE the property moves to ONE_HOUR, ONE_HOUR and INDEFINITELY leave it as is, and
        // nothing is written to stored settings; if the property is still null the switch throws
        // NullPointerException.
        switch (muteDurationProp.get()) {
            case NONE -> muteDurationProp.set(MuteDuration.ONE_HOUR);
            case ONE_HOUR -> {
            }
            case INDEFINITELY -> {
            }
        }
    }

    public void setHideNotificationContentPref() {
        // The new value negates the stored value, not the property; example: stored false writes
        // "true" and sets the property to true.
        boolean value = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT);
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT, String.valueOf(!value));
        hideNotificationContent.set(!value);
    }

    public void setUnarchiveOnNotificationPref() {
        // Same toggle as the hide-content preference, applied to the unarchive-on-notification
        // setting.
        boolean value = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION);
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION, String.valueOf(!value));
        unarchiveOnNotificationProp.set(!value);
    }

    public Optional<MuteDuration> getMuteDurationCombo() {
        var timestamp = AppSettingsHelper.getMuteNotificationsTimestamp();
        // The default branch yields an empty Optional for any kind beyond the three listed.
        return switch (timestamp.kind()) {
            case NONE -> Optional.of(MuteDuration.NONE);
            case LIMITED -> Optional.of(MuteDuration.ONE_HOUR);
            case UNLIMITED -> Optional.of(MuteDuration.INDEFINITELY);
            default -> Optional.empty();
        };
    }

    // region profileselector component
    public void selectIdentity(IdentityItem item) {
        // Null and the already-current item are ignored; equality is whatever IdentityItem
        // defines.
        if (item == null || item.equals(currentIdentity.get())) return;
        ownedIdentityInfos
                .stream()
                .filter(oII -> item.id().equals(oII.genId().toString()))
                .findFirst()
                .ifPresent(oII -> {
                    AppLogger.d("SettingsModalModel::selectIdentity identity selected: " + oII.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
                    currentIdentity.set(getOrCreateItem(oII));

                    // Rebuilds the selector list from ownedIdentityInfos without the chosen
                    // identity.
                    identityItems.clear();
                    List<OwnedIdentityInfo> filtered = ownedIdentityInfos
                            .stream()
                            .filter(o -> !o.genId().equals(oII.genId()))
                            .toList();
                    for (OwnedIdentityInfo identityInfo : filtered) {
                        // Reuse IdentityItem instances by ID, and push name updates to existing ones
                        identityItems.add(getOrCreateItem(identityInfo));
                    }

                    // Publish selected identity to edit-identity data source
                    currentIdentityInfo.postValue(oII);

                    // Navigate to edit identity section
                    ISettingsCategory editCat = categoryObservableList
                            .stream()
                            .filter(c -> c instanceof EditIdentityCategory)
                            .findFirst()
                            .orElse(EditIdentityCategory.of());
                    // Prefers the category instance already in the list so listeners get the
                    // object the list shows; a fresh one is made only if none is found.
                    selectedCategoryContext.pushState(editCat);
                });
    }

    public OwnedIdentityInfo getOwnedIdentityInfo(IdentityItem item) {
        // Returns null for a null item or when no owned identity has a matching genId string.
        if (item == null) return null;
        return ownedIdentityInfos
                .stream()
                .filter(oII -> item.id().equals(oII.genId().toString()))
                .findFirst()
                .orElse(null);
    }

    /** Ensure we have a single IdentityItem per unique identity ID and update its display name. */
    public IdentityItem getOrCreateItem(OwnedIdentityInfo info) {
        String id = info.genId().toString();
        // A new item starts with an empty name and no photo and is filled right below.
        IdentityItem item = itemById.computeIfAbsent(id, k -> new IdentityItem(k, "", null));

        // Uses the FIRST_LAST format on every call, so a renamed identity updates its existing
        // item and, through the list's extractor, any bound view.
        item.setDisplayName(info.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));

        // The photo is cleared on every call, for new and reused items alike.
        item.setPhoto(null);

        return item;
    }
    // endregion

}
