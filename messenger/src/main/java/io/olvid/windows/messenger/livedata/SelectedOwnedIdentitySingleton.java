/*
 * Tracks which owned identity is selected and derives live views from that choice. The constructor
 * restores the last choice from the LAST_OWNED_IDENTITY setting through the owned identity DAO. It
 * stores the id in currentOwnedIdentityId, and three switch-mapped live data re-filter the DbCache
 * lists whenever that id changes. updateCurrentIdentity posts a new id, clears the selected
 * discussion, saves the choice as hex and schedules a delayed keycloak self-test. A utility
 * notification listener keeps per-identity sync flags in a concurrent map, mirrors the selected
 * identity's flags into two boolean live data, and opens keycloak modals only for the selected
 * identity.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.keycloak.ConfirmationKeycloakSignatureChangedModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.keycloak.DialogKeycloakIdentityReplacement;
import io.olvid.windows.messenger.fx.modal.confirmation.keycloak.KeycloakAuthenticationConfirmationModalController;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.OwnedIdentitySyncingNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakAuthenticationRequiredNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakDetailsSignatureUpdatedNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakIdentityReplacementNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class SelectedOwnedIdentitySingleton {

    // Manual and initial sync flags of one owned identity
    static class SyncStatus {
        /**
         * Both flags start false and are changed only inside the map's compute call in
         * ownedIdentitySyncNotificationHandler, so an identity without an entry counts as not
         * syncing.
         */
        private boolean manualSyncInProgress = false;
        private boolean initialSyncInProgress = false;

        public SyncStatus() {
        }

        public void setManualSyncInProgress(boolean manualSyncInProgress) {
            this.manualSyncInProgress = manualSyncInProgress;
        }

        public void setInitialSyncInProgress(boolean initialSyncInProgress) {
            this.initialSyncInProgress = initialSyncInProgress;
        }
    }

    /**
     * Passed to the notification center in the constructor; the listener's switch has one case for
     * each of these four types, and any other type only reaches the default log branch.
     */
    static UtilityNC.UtilityNotificationEnumType[] subscribedUtilityNotificationsTypes = new UtilityNC.UtilityNotificationEnumType[]{
            UtilityNC.UtilityNotificationEnumType.KEYCLOAK_AUTHENTICATION_REQUIRED,
            UtilityNC.UtilityNotificationEnumType.KEYCLOAK_IDENTITY_REPLACEMENT,
            UtilityNC.UtilityNotificationEnumType.KEYCLOAK_SIGNATURE_KEY_UPDATED,
            UtilityNC.UtilityNotificationEnumType.OWNED_IDENTITY_SYNCING,
    };

    /**
     * Holds Optional.empty() only when no identity was found at startup; updateCurrentIdentity
     * always posts Optional.of, so it never becomes empty again through this class.
     */
    public final LiveData<Optional<Id<OwnedIdentity>>> currentOwnedIdentityId;
    /**
     * Matching info record from the cached owned identity list; the listener below guards against
     * both a null value and an empty Optional before reading it.
     */
    public final LiveData<Optional<OwnedIdentityInfo>> currentOwnedIdentityInfo;
    /**
     * Contacts of the selected identity only, or an empty list while nothing is selected.
     */
    public final LiveData<List<ContactInfo>> contactsInfoOfSelectedOwnedIdentity;
    /**
     * Every cached owned identity except the selected one; with no selection it is the whole
     * cached list itself.
     */
    public final LiveData<List<OwnedIdentityInfo>> otherOwnedIdentitiesInfo;

    // Values holding the current sync processes in the app
    private final Map<Id<OwnedIdentity>, SyncStatus> ownedIdentitiesSyncInfo = new ConcurrentHashMap<>();
    /**
     * Mirrors the flags of the selected identity only. Both are recomputed when the selection
     * changes and when a sync notification arrives for the selected id.
     */
    private final MutableLiveData<Boolean> isSelectedOwnedIdentityInitialSyncingLD = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isSelectedOwnedIdentityManualSyncingLD = new MutableLiveData<>(false);

    // Subscriptions : Be careful where you use them!
    private final NotificationListener<? extends NotificationType> utilityNotificationsListener = this::utilityNotificationListener;

    // == Singleton ==//
    private static SelectedOwnedIdentitySingleton instance;

    /**
     * Synchronized so that concurrent first calls build one instance; each construction subscribes
     * a listener, so a second instance would handle every notification twice.
     */
    public synchronized static SelectedOwnedIdentitySingleton getInstance() {
        if (instance == null) {
            instance = new SelectedOwnedIdentitySingleton();
        }

        return instance;
    }

    private SelectedOwnedIdentitySingleton() {
        // Get changes from settings

        String lastIdentity = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.LAST_OWNED_IDENTITY);

        // A missing setting leaves the bytes null, and the DAO is then asked for a default with no
        // hint.
        byte[] lastIdentityBytes = null;
        if (lastIdentity != null) {
            lastIdentityBytes = Logger.fromHexString(lastIdentity);
        }

        // A null result leaves the selection empty, so the derived live data take their empty
        // branches below.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().getDefaultCurrentIdentity(lastIdentityBytes);
        Optional<Id<OwnedIdentity>> ownedIdentityId;

        if (ownedIdentity == null) {
            ownedIdentityId = Optional.empty();
        } else {
            ownedIdentityId = Optional.of(ownedIdentity.getItemId());
        }

        this.currentOwnedIdentityId = LiveDataFactory.buildMutableLiveData(ownedIdentityId);

        // Object creation
        this.currentOwnedIdentityInfo = LiveDataFactory.switchMap(
                this.currentOwnedIdentityId,
                id -> {
                    // Without a selection the info live data is built empty instead of searching
                    // the cache.
                    if (id.isEmpty()) {
                        return LiveDataFactory.buildEmptyLiveData();
                    } else {
                        // Follows the cached list, so later edits of the matching identity flow
                        // into currentOwnedIdentityInfo without a new selection.
                        return ListLiveData.findFirst(
                                DbCache.getInstance().ownedIdentitiesInfo,
                                i -> i.genId().equals(id.get())
                        );
                    }
                }
        );

        this.contactsInfoOfSelectedOwnedIdentity = LiveDataFactory.switchMap(
                this.currentOwnedIdentityId,
                id -> {
                    if (id.isEmpty()) {
                        // A fixed empty list keeps consumers from receiving contacts of any
                        // identity when nothing is selected.
                        return LiveDataFactory.buildMutableLiveData(List.of());
                    } else {
                        return ListLiveData.filter(
                                DbCache.getInstance().contactsInfo,
                                info -> info.ownedIdentityId().equals(id.get())
                        );
                    }
                }
        );

        this.otherOwnedIdentitiesInfo = LiveDataFactory.switchMap(
                this.currentOwnedIdentityId,
                id -> {
                    if (id.isEmpty()) {
                        // No selection excludes nothing, so the cached list is returned unchanged.
                        return DbCache.getInstance().ownedIdentitiesInfo;
                    } else {
                        return ListLiveData.filter(
                                DbCache.getInstance().ownedIdentitiesInfo,
                                i -> !i.genId().equals(id.get())
                        );
                    }
                }
        );

        // Subscribe all
        NCRegistry.getUtilityNC().subscribe(subscribedUtilityNotificationsTypes, this.utilityNotificationsListener);
    }

    // === Internal object state management ===//

    private void updateCurrentIdentity(Id<OwnedIdentity> ownedIdentityInfoId, byte[] bytesOwnedIdentity) {
        // Logged before posting, so the line shows the old value followed by the new id.
        AppLogger.i(String.format("SelectedOwnedIdentitySingleton::updateCurrentIdentity: %s -> %s", this.currentOwnedIdentityId.getValue(), ownedIdentityInfoId));

        // post on livedata & notification
        this.currentOwnedIdentityId.postValue(Optional.of(ownedIdentityInfoId));

        // Reset Selected discussion
        DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().postValue(null);

        // Wait briefly, then check whether keycloak authentication is required
        AsyncTaskExecutor.submitTask(() -> {
            // Runs on the executor, so the half-second pause does not block the caller; an
            // interrupt is swallowed and the self-test still runs.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            // When the self-test reports that authentication is needed, the fired notification
            // comes back to this singleton's listener. That listener shows the modal only if this
            // identity is still the selected one.
            if (KeycloakManager.getInstance().selfTestAndPromptForAuthentication(BytesKey.of(bytesOwnedIdentity), true)) {
                AppLogger.d("SelectedOwnedIdentitySingleton::updateCurrentIdentity POSTING KEYCLOAKAUTHENTICATIONREQUIREDNOTIFICATION");
                UtilityNC.fireAuthenticationRequiredNotification(bytesOwnedIdentity);
            }
        });

        // The containsKey check yields false for an identity that has had no sync notification
        // yet, instead of failing on a missing entry.
        this.isSelectedOwnedIdentityManualSyncingLD.postValue(this.ownedIdentitiesSyncInfo.containsKey(ownedIdentityInfoId) && this.ownedIdentitiesSyncInfo.get(ownedIdentityInfoId).manualSyncInProgress);
        this.isSelectedOwnedIdentityInitialSyncingLD.postValue(this.ownedIdentitiesSyncInfo.containsKey(ownedIdentityInfoId) && this.ownedIdentitiesSyncInfo.get(ownedIdentityInfoId).initialSyncInProgress);

        // Hex encoding matches the fromHexString decoding in the constructor and in
        // autoUpdateSelectedOwnedIdentity; null bytes clear the stored choice.
        if (bytesOwnedIdentity != null) {
            ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.LAST_OWNED_IDENTITY, Logger.toHexString(bytesOwnedIdentity));
        } else {
            ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.LAST_OWNED_IDENTITY, null);
        }
    }

    /**
     * Dispatches on the notification type, and the instanceof checks skip a notification whose
     * class does not match its type. Each keycloak case compares identity bytes by content with
     * Arrays.equals, so notifications for non-selected identities are dropped, and the modal is
     * posted through smartUIUpdate.
     */
    private void utilityNotificationListener(NotificationType notification) {
        AppLogger.i("SelectedOwnedIdentitySingleton::UtilityNotificationListener notification value: " + notification.getNotificationType());
        switch (notification.getNotificationType()) {
            case UtilityNC.UtilityNotificationEnumType.OWNED_IDENTITY_SYNCING -> {
                if (notification instanceof OwnedIdentitySyncingNotification casted) {
                    ownedIdentitySyncNotificationHandler(casted);
                }
            }
            case UtilityNC.UtilityNotificationEnumType.KEYCLOAK_AUTHENTICATION_REQUIRED -> {
                // The record pattern both checks the class and extracts the identity bytes in one
                // step.
                if (notification instanceof KeycloakAuthenticationRequiredNotification(byte[] ownedIdentity)) {
                    if (currentOwnedIdentityInfo.getValue() == null || currentOwnedIdentityInfo.getValue().isEmpty()) {
                        AppLogger.d("SelectedOwnedIdentitySingleton::UtilityNotificationListener selected identity is null");
                    } else {
                        if (Arrays.equals(ownedIdentity, currentOwnedIdentityInfo.getValue().get().bytesOwnedIdentity())) {
                            ViewControllerHelper.smartUIUpdate(() -> NCRegistry.getUIActionNC().postNotification(
                                    ModalNotification.of(new KeycloakAuthenticationConfirmationModalController(), false)
                            ));
                        }
                    }
                }
            }
            case UtilityNC.UtilityNotificationEnumType.KEYCLOAK_IDENTITY_REPLACEMENT -> {
                // Extracts both the identity and whether revocation is allowed; the flag is passed
                // to the replacement dialog as the unlinking permission.
                if (notification instanceof KeycloakIdentityReplacementNotification(byte[] ownedIdentity, boolean revocationAllowed)) {
                    if (currentOwnedIdentityInfo.getValue() == null || currentOwnedIdentityInfo.getValue().isEmpty()) {
                        AppLogger.d("SelectedOwnedIdentitySingleton::UtilityNotificationListener selected identity is null");
                    } else {
                        boolean isUnlinkingAllowed = revocationAllowed;
                        if (Arrays.equals(ownedIdentity, currentOwnedIdentityInfo.getValue().get().bytesOwnedIdentity())) {
                            ViewControllerHelper.smartUIUpdate(() -> NCRegistry.getUIActionNC().postNotification(
                                    ModalNotification.of(new DialogKeycloakIdentityReplacement(Pair.of(ownedIdentity, isUnlinkingAllowed)), false)
                            ));
                        }
                    }
                }
            }
            case UtilityNC.UtilityNotificationEnumType.KEYCLOAK_SIGNATURE_KEY_UPDATED -> {
                if (notification instanceof KeycloakDetailsSignatureUpdatedNotification(byte[] ownedIdentity)) {
                    if (currentOwnedIdentityInfo.getValue() == null || currentOwnedIdentityInfo.getValue().isEmpty()) {
                        AppLogger.d("SelectedOwnedIdentitySingleton::UtilityNotificationListener selected identity is null");
                    } else {
                        if (Arrays.equals(ownedIdentity, currentOwnedIdentityInfo.getValue().get().bytesOwnedIdentity())) {
                            ViewControllerHelper.smartUIUpdate(() -> NCRegistry.getUIActionNC().postNotification(
                                    ModalNotification.of(new ConfirmationKeycloakSignatureChangedModalController(ownedIdentity), false)
                            ));
                        }
                    }
                }
            }
            default -> AppLogger.i("SelectedOwnedIdentitySingleton::UtilityNotificationListener Unexpected value: " + notification.getNotificationType());
        }
    }

    /**
     * The map's compute runs atomically for the key and creates a SyncStatus on the first
     * notification. A state other than IN_PROGRESS or SYNCED leaves its flag untouched. For
     * example, manual IN_PROGRESS with an initial state of neither kind sets manual to true and
     * keeps initial as it was; a later manual SYNCED sets it back to false.
     */
    private void ownedIdentitySyncNotificationHandler(OwnedIdentitySyncingNotification notification) {
        Id<OwnedIdentity> ownedId = notification.ownedIdentityId();
        OwnedIdentitySyncingNotification.SyncingNotificationState manualSyncState = notification.manualSyncState();
        OwnedIdentitySyncingNotification.SyncingNotificationState initialSyncState = notification.initialSyncState();

        // Manual sync for the specific ownedId
        ownedIdentitiesSyncInfo.compute(ownedId, (ownedIdentityId, syncStatus) -> {
            // New entry if it does not exist
            if (syncStatus == null) {
                syncStatus = new SyncStatus();
            }

            // Handle Manual sync state
            switch (manualSyncState) {
                case IN_PROGRESS:
                    syncStatus.setManualSyncInProgress(true);
                    break;
                case SYNCED:
                    syncStatus.setManualSyncInProgress(false);
                    break;
                default:
                    // Nothing to do
                    break;
            }

            // Handle Initial sync state
            switch (initialSyncState) {
                case IN_PROGRESS:
                    syncStatus.setInitialSyncInProgress(true);
                    break;
                case SYNCED:
                    syncStatus.setInitialSyncInProgress(false);
                    break;
                default:
                    // Nothing to do
                    break;
            }

            return syncStatus;
        });

        // Updating the livedata containing information about the current ownedId -> Only when the notification concerns the current ownedId
        if ((this.currentOwnedIdentityId.getValue().isPresent() && ownedId.equals(this.currentOwnedIdentityId.getValue().get()))) {
            // Only the selected identity's flags are mirrored; syncs of other identities are
            // recorded in the map and published later, when that identity is selected.
            this.isSelectedOwnedIdentityInitialSyncingLD.postValue(this.ownedIdentitiesSyncInfo.containsKey(ownedId) && this.ownedIdentitiesSyncInfo.get(ownedId).initialSyncInProgress);
            this.isSelectedOwnedIdentityManualSyncingLD.postValue(this.ownedIdentitiesSyncInfo.containsKey(ownedId) && this.ownedIdentitiesSyncInfo.get(ownedId).manualSyncInProgress);
        }
    }

    // === Activities management ===//
    public void updateCurrentIdentity(OwnedIdentityInfo ownedIdentityInfo) {
        // Public entry points take the id and raw identity bytes from either an info record or a
        // database row.
        updateCurrentIdentity(ownedIdentityInfo.genId(), ownedIdentityInfo.bytesOwnedIdentity());
    }

    public void updateCurrentIdentity(OwnedIdentity newCurrentOwnedIdentity) {
        updateCurrentIdentity(newCurrentOwnedIdentity.getItemId(), newCurrentOwnedIdentity.getBytesOwnedIdentity());
    }

    // === Linked List binding management ===//
    public LiveData<List<ContactInfo>> of(LiveData<List<Contact>> contacts) {
        // Pairs each contact row with the selected identity's ContactInfo, matching the row's item
        // id against the info's genId.
        LiveData<List<Pair<Contact, ContactInfo>>> join = ListLiveData.join(
                contacts,
                contactsInfoOfSelectedOwnedIdentity,
                AbstractTableGenerated::getItemId,
                ContactInfo::genId
        );

        // Keeps only the ContactInfo of each pair and starts from an empty list.
        return LiveDataFactory.map(
                join,
                List.of(),
                l -> l.stream().map(Pair::getSecond).toList()
        );
    }

    /**
     * Re-reads the stored choice on an executor thread. Unlike the constructor, it leaves the
     * current selection untouched when the DAO returns null; otherwise it goes through
     * updateCurrentIdentity, which also resets the discussion and rewrites the setting.
     */
    public void autoUpdateSelectedOwnedIdentity() {
        AppLogger.i("CurrentOwnedIdentitySingleton.autoUpdateCurrentIdentity() ");
        AsyncTaskExecutor.submitTask(() -> {
            String lastIdentity = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.LAST_OWNED_IDENTITY);

            byte[] lastIdentityBytes = null;
            if (lastIdentity != null) {
                lastIdentityBytes = Logger.fromHexString(lastIdentity);
            }

            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().getDefaultCurrentIdentity(lastIdentityBytes);
            if (ownedIdentity != null) {
                updateCurrentIdentity(ownedIdentity);
            }
        });
    }

    // === Getters ===//
    public Optional<Id<OwnedIdentity>> getSelectedOwnedIdentityId() {
        return currentOwnedIdentityId.getValue();
    }

    public Optional<OwnedIdentityInfo> getSelectedOwnedIdentityInfo() {
        return currentOwnedIdentityInfo.getValue();
    }

    public boolean isSelectedIdentityPresent() {
        // Relies on the id live data holding an Optional, which the constructor and
        // updateCurrentIdentity always store.
        return currentOwnedIdentityId.getValue().isPresent();
    }

    // === Listeners management ===//
    public void addListener(LiveDataListener<Optional<OwnedIdentityInfo>> listener) {
        // Listeners observe the derived info, not the raw id, so they fire when the cached record
        // of the selected identity changes as well.
        currentOwnedIdentityInfo.addListener(listener);
    }

    public void removeListener(LiveDataListener<Optional<OwnedIdentityInfo>> listener) {
        currentOwnedIdentityInfo.removeListener(listener);
    }

    public void addOwnedIdInitialSyncingListener(LiveDataListener<Boolean> listener) {
        this.isSelectedOwnedIdentityInitialSyncingLD.addListener(listener);
    }

    public void removeOwnedIdInitialSyncingListener(LiveDataListener<Boolean> listener) {
        this.isSelectedOwnedIdentityInitialSyncingLD.removeListener(listener);
    }

    public void addOwnedIdManualSyncingListener(LiveDataListener<Boolean> listener) {
        this.isSelectedOwnedIdentityManualSyncingLD.addListener(listener);
    }

    public void removeOwnedIdManualSyncingListener(LiveDataListener<Boolean> listener) {
        this.isSelectedOwnedIdentityManualSyncingLD.removeListener(listener);
    }
}
