/*
 * Singleton that listens to the engine's backup notifications and turns them into calls on an
 * optional app-side Delegate and into updates of a live value holding the current backup key
 * information. The constructor subscribes to every name in BackupNotification, and callback maps
 * each incoming name back to its enum constant before acting on it. New seeds and finished export
 * content go to the delegate only if one has been set. Seed generation, key verification, finished
 * exports and setDelegate each re-read the key information from the backup API and post it to
 * observers.
 */
package io.olvid.windows.messenger.engine.manager;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.notifications.AbstractNotificationListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

public final class BackupManager extends AbstractNotificationListener {
    /**
     * Created eagerly when the class is initialised; the constructor fetches the engine from
     * EngineWrapper and subscribes, so the engine must already exist the first time BackupManager
     * is touched.
     */
    private static final BackupManager instance = new BackupManager();
    public static BackupManager getInstance() {
        return instance;
    }

    /**
     * Starts empty, so seeds and export content that arrive before setDelegate are not delivered
     * to anyone.
     */
    private Optional<Delegate> delegate;
    private final MutableLiveData<Optional<ObvBackupKeyInformation>> keyInformationLiveData;

    /**
     * Besides storing the delegate, this publishes the current key information at once, so
     * observers get a value without waiting for a notification; passing null makes Optional.of
     * throw.
     */
    public void setDelegate(Delegate delegate) {
        this.delegate = Optional.of(delegate);
        keyInformationLiveData.postValue(Api.getBackupApi().getBackupKeyInformation());
    }

    public MutableLiveData<Optional<ObvBackupKeyInformation>> getKeyInformationLiveData() {
        return keyInformationLiveData;
    }

    public interface Delegate {
        void newBackupSeed(String seed);

        void newBackup(byte[] encryptedContent, byte[] backupKeyUid, Integer version);
    }

    /**
     * Links each handled engine notification name to a constant; the names must match what the
     * engine emits or callback treats them as unknown.
     */
    enum BackupNotification {
        NEW_BACKUP_SEED_GENERATED ("engine_notification_new_backup_seed_generated"),
        BACKUP_KEY_VERIFICATION_SUCCESSFUL ("engine_notification_backup_key_verification_successful"),
        BACKUP_SEED_GENERATION_FAILED ("engine_notification_backup_seed_generation_failed"),
        BACKUP_FOR_EXPORT_FINISHED ("engine_notification_backup_for_export_finished"),
        BACKUP_FOR_EXPORT_FAILED ("engine_notification_backup_for_export_failed"),
        APP_BACKUP_REQUESTED ("engine_notification_app_backup_requested");


        public final String notificationName;

        BackupNotification(String name) {
            this.notificationName = name;
        }

        public String getNotificationName() {
            return notificationName;
        }

        /**
         * Gives the full list of names passed to the superclass constructor for subscription.
         */
        static String[] notifications() {
            return Arrays.stream(BackupNotification.values()).map(BackupNotification::getNotificationName).toArray(String[]::new);
        }

        /**
         * Reverse lookup by linear scan; an unknown name yields an empty Optional, which callback
         * logs and ignores.
         */
        static Optional<BackupNotification> of(String name) {
            return Arrays.stream(BackupNotification.values()).filter(n -> n.notificationName.equals(name)).findFirst();
        }
    }

    private BackupManager() {
        super(EngineWrapper.getInstance().getEngineInstance(), BackupNotification.notifications());
        this.delegate = Optional.empty();
        this.keyInformationLiveData = new MutableLiveData<>();
    }



    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        Optional<BackupNotification> notificationOpt = BackupNotification.of(notificationName);
        if (notificationOpt.isEmpty()) {
            this.logger.error("BackupManager::get callback from unknown notification" + notificationName);
            return;
        }
        BackupNotification notification = notificationOpt.get();

        switch (notification) {
            // The key information is refreshed only inside ifPresent, so with no delegate the new
            // seed changes nothing visible.
            case NEW_BACKUP_SEED_GENERATED -> {
                String backupSeed = (String) userInfo.get("seed");
                // notify the delegate of the new seed
                delegate.ifPresent(d -> {
                    d.newBackupSeed(backupSeed);
                    keyInformationLiveData.postValue(Api.getBackupApi().getBackupKeyInformation());
                });
            }
            case BACKUP_KEY_VERIFICATION_SUCCESSFUL -> {
                keyInformationLiveData.postValue(Api.getBackupApi().getBackupKeyInformation());
            }
            // All three userInfo entries are required; if any one is missing the notification is
            // dropped silently and the key information is not refreshed.
            case BACKUP_FOR_EXPORT_FINISHED -> {
                byte[] backupKeyUid = (byte[]) userInfo.get("backup_key_uid");
                Integer version = (Integer) userInfo.get("version");
                byte[] encryptedContent = (byte[]) userInfo.get("encrypted_content");
                if (backupKeyUid == null || version == null || encryptedContent == null) {
                    return;
                }
                // notify the delegate that a new backup is ready to be exported
                delegate.ifPresent(d -> d.newBackup(encryptedContent, backupKeyUid, version));
                keyInformationLiveData.postValue(Api.getBackupApi().getBackupKeyInformation());
            }
            // Answers the engine's request through appBackupSuccess, passing back the key uid and
            // version read from the notification.
            case APP_BACKUP_REQUESTED -> {
                byte[] backupKeyUid = (byte[]) userInfo.get("bytes_backup_key_uid");
                Integer version = (Integer) userInfo.get("version");
                if (backupKeyUid == null || version == null) {
                    return;
                }
                Api.getBackupApi().appBackupSuccess(backupKeyUid, version, null);
            }
            // The two failure notifications end up here and have no effect.
            default -> {

            }
        }
    }
}
