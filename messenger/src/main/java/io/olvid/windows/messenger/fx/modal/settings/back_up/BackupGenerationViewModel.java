/*
 * Bridges engine backup notifications to the backup settings screen. Two MutableLiveData values,
 * the current backup seed and the backup key information, feed the listeners passed in by the
 * caller. Engine notifications reach callback, which dispatches to one handler per notification
 * name. When a backup finishes, the encrypted bytes go either to the caller's consumer or to an
 * asynchronous cloud upload, depending on the automatic backup setting. The upload callbacks and
 * the seed failure handler write that same setting back, so the outcome of one upload decides
 * where the next finished backup goes.
 */
package io.olvid.windows.messenger.fx.modal.settings.back_up;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.notifications.AbstractNotificationListener;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.HashMap;
import java.util.function.Consumer;

public class BackupGenerationViewModel extends AbstractNotificationListener {

    private final MutableLiveData<ObvBackupKeyInformation> backupKeyInformation;
    private byte [] exportBackupContent;
    private int exportBackupVersion;
    private byte [] exportBackupKeyUid;
    private final Consumer<byte[]> onBackupFinished;
    private final MutableLiveData<String> backupSeed;
    private final LiveDataListener<ObvBackupKeyInformation> obvBackupKeyInformationLiveDataListener;
    private final LiveDataListener<String> backupSeedListener;


    /**
     * Key information is posted here on construction, so the listener gets an initial value before
     * any notification arrives.
     */
    public BackupGenerationViewModel(Consumer<byte[]> onBackupFinished , LiveDataListener<String> backupSeedChanged,LiveDataListener<ObvBackupKeyInformation> obvBackupKeyInformationLiveDataListener) {
        super(EngineWrapper.getInstance().getEngineInstance(), notificationsToSubscribe);

        this.backupKeyInformation = new MutableLiveData<>();
        this.obvBackupKeyInformationLiveDataListener = obvBackupKeyInformationLiveDataListener;
        this.backupKeyInformation.addListener(this.obvBackupKeyInformationLiveDataListener);

        this.onBackupFinished = onBackupFinished;
        this.backupSeedListener = backupSeedChanged;
        this.backupSeed = new MutableLiveData<>();
        this.backupSeed.addListener(backupSeedListener);
        this.backupKeyInformation.postValue(EngineWrapper.getInstance().getBackupKeyInformation());
    }


    public boolean getAutoBackupGenerationEnabled(){
        // Boolean.parseBoolean returns false for null or for any text other than "true" (case
        // ignored), so a missing setting reads as disabled.
        return Boolean.parseBoolean(ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.AUTOMATIC_BACKUP_SETTING_KEY));
    }

    public ObvBackupKeyInformation getBackupKeyInformation() {
        return backupKeyInformation.getValue();
    }


    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        // Each handler casts userInfo values directly; a wrong type throws ClassCastException,
        // which the catch below logs rather than passing it back to the engine.
        try {
            logger.debug("BackupGenerationViewModel::callback : Received notification from engine : " + notificationName);
            switch (notificationName) {
                case "engine_notification_new_backup_seed_generated" -> onNewBackUpSeedGeneratedNotification(userInfo);
                case "engine_notification_app_backup_requested" -> onAppBackupRequestedNotification(userInfo);
                case "engine_notification_backup_finished" -> onBackupFinishedNotification(userInfo);
                case "engine_notification_backup_key_verification_successful" -> onBackUpKeyVerificationSuccessfulNotification();
                case "engine_notification_backup_seed_generation_failed" -> onBackupSeedGenerationFailed();
                // Subscribed names without a case here, such as the export notifications, end up
                // in this branch and are ignored.
                default -> {
                }
            }
        } catch (Exception e) {
            logger.error("BackupGenerationViewModel::callback Something wen wrong handling notification : " + notificationName, e);
        }
    }

    /**
     * Detaches both LiveData listeners and the engine subscription; bindListeners reverses this
     * with the same listener objects and notification list.
     */
    public void unBindListeners(){
        this.backupSeed.removeAllListeners();
        this.backupKeyInformation.removeAllListeners();
        unRegisterListener(notificationsToSubscribe);
    }

    public void bindListeners(){
        this.backupSeed.addListener(backupSeedListener);
        this.backupKeyInformation.addListener(obvBackupKeyInformationLiveDataListener);
        registerListener(notificationsToSubscribe);

    }

    /**
     * Does nothing unless backup_key_uid, version and encrypted_content are all present.
     */
    private void onBackupFinishedNotification(HashMap<String, Object> userInfo) {
        logger.debug("BackupGenerationViewModel::onBackupFinishedNotification");
        byte[] backupKeyUid = (byte[]) userInfo.get("backup_key_uid");
        Integer version = (Integer) userInfo.get("version");
        byte[] encryptedContent = (byte[]) userInfo.get("encrypted_content");
        if (backupKeyUid != null && version != null && encryptedContent != null) {
            // With automatic backup off, the encrypted bytes go to the caller's consumer, if one
            // was given, and no upload or markBackupUploaded happens here.
            if (!getAutoBackupGenerationEnabled()) {
                logger.debug("BackupGenerationViewModel::callback : autoBackupGeneration disabled ");
                if(onBackupFinished != null) {
                    onBackupFinished.accept(encryptedContent);
                }
            }
            else {
                logger.debug("BackupGenerationViewModel::callback : autoBackupGeneration enabled calling upload task ");
                // The upload runs off the notification thread. If no cloud provider configuration
                // is stored, the task ends silently and the backup is neither uploaded nor handed
                // to the consumer.
                AsyncTaskExecutor.submitTask(() -> {
                    logger.debug("BackupGenerationViewModel::callback : autoBackupGeneration enabled calling upload task began ");
                    String serializedCloudProviderConfiguration = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.CLOUD_PROVIDER_BACKUP_CONF_SETTING_KEY);
                    if (serializedCloudProviderConfiguration != null) {
                        try {
                            BackupCloudProviderHelper.CloudProviderConfiguration cloudProviderConfiguration = EngineWrapper.getJsonObjectMapper().readValue(
                                    serializedCloudProviderConfiguration,
                                    BackupCloudProviderHelper.CloudProviderConfiguration.class);

                            // A new callback object captures the key uid, version and content, so
                            // a later retry or success report refers to this exact backup.
                            BackupCloudProviderHelper.uploadBackup(cloudProviderConfiguration, encryptedContent, new onBackupUploadCallBacks(cloudProviderConfiguration, backupKeyUid, version, encryptedContent));

                        } catch (JsonProcessingException e) {
                            AppLogger.e("BackupGenerationViewModel::callback couldn't deserialize configuration");
                        }
                    }
                });
            }

        }
    }

    private void onAppBackupRequestedNotification(HashMap<String, Object> userInfo) {
        logger.debug("BackupGenerationViewModel::onAppBackupRequestedNotification");
        // This notification carries the uid under "bytes_backup_key_uid", not "backup_key_uid" as
        // in the finished notification.
        byte[] backupKeyUid = (byte[]) userInfo.get("bytes_backup_key_uid");
        Integer version = (Integer) userInfo.get("version");
        if (backupKeyUid != null && version != null) {
            // Reports the app backup as successful straight away, with null as the third argument,
            // so no app-side data is attached.
            EngineWrapper.getInstance().appBackupSuccess(backupKeyUid, version, null);
        }
    }


    private void onNewBackUpSeedGeneratedNotification(HashMap<String, Object> userInfo) {
        logger.debug("BackupGenerationViewModel::onNewBackUpSeedGeneratedNotification");
        String backupSeed = (String) userInfo.get("seed");
        if (backupSeed != null) {
            // The seed is posted before the key information is refreshed, so the seed listener
            // fires first.
            this.backupSeed.postValue(backupSeed);
            this.backupKeyInformation.postValue(EngineWrapper.getInstance().getBackupKeyInformation());
        }
    }

    private void onBackUpKeyVerificationSuccessfulNotification() {
        logger.debug("BackupGenerationViewModel::onBackUpKeyVerificationSuccessfulNotification");
        ObvBackupKeyInformation obvBackupKeyInformation = EngineWrapper.getInstance().getBackupKeyInformation();
        // A null result from the engine is not posted, so the last known key information stays in
        // place.
        if (obvBackupKeyInformation != null) {
            backupKeyInformation.postValue(obvBackupKeyInformation);
        }
    }

    private void onBackupSeedGenerationFailed() {
        logger.debug("BackupGenerationViewModel::onBackupSeedGenerationFailed");
        // A failed seed generation turns automatic backup off, so later finished backups go to the
        // consumer instead of to an upload.
        if (this.getAutoBackupGenerationEnabled()) {
            ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.AUTOMATIC_BACKUP_SETTING_KEY, "false");
        }
        logger.error("BackupGenerationViewModel::callback : Engine Couldn't generate back up seed for some reason");
    }

    /**
     * Static, so it already exists when the constructor passes it to super. The same array drives
     * registerListener and unRegisterListener, keeping subscribe and unsubscribe symmetric.
     */
    final static String[] notificationsToSubscribe = new String[]{
            "engine_notification_new_backup_seed_generated",
            "engine_notification_backup_key_verification_successful",
            "engine_notification_backup_seed_generation_failed",
            "engine_notification_backup_for_export_finished",
            "engine_notification_backup_for_export_failed",
            "engine_notification_backup_finished",
            "engine_notification_app_backup_requested"
    };

    /**
     * Holds the configuration and content so a failed upload can be rescheduled with the same
     * bytes, and holds the uid and version for markBackupUploaded on success.
     */
    class onBackupUploadCallBacks implements BackupCloudProviderHelper.OnBackupsUploadCallback {
        final BackupCloudProviderHelper.CloudProviderConfiguration cloudProviderConfiguration;
        final byte[] backupKeyUid;
        final Integer version;
        final byte[] encryptedContent;


        onBackupUploadCallBacks(BackupCloudProviderHelper.CloudProviderConfiguration cloudProviderConfiguration, byte[] backupKeyUid, Integer version, byte[] encryptedContent) {
            this.cloudProviderConfiguration = cloudProviderConfiguration;
            this.backupKeyUid = backupKeyUid;
            this.version = version;
            this.encryptedContent = encryptedContent;
        }

        @Override
        public void onUploadSuccess() {
            logger.debug("BackupGenerationViewModel::callback::onUploadSuccess");
            // Marking the backup uploaded and then setting automatic backup to "true" re-enables
            // automatic upload if an earlier failure had turned it off.
            EngineWrapper.getInstance().markBackupUploaded(backupKeyUid, version);
            ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.AUTOMATIC_BACKUP_SETTING_KEY, "true");
        }

        @Override
        public void onUploadFailure(int error) {
            logger.debug("BackupGenerationViewModel::callback::onUploadFailure");
            // For example, error 5 stops here with no retry, while error 3 falls to default and is
            // rescheduled. In both cases the setting is set to "false" below.
            switch (error) {
                // these error codes are not retried
                case 2:
                case 5:
                case 10:
                    break;

                default:
                    // Passing this callback means a retried upload reports back through the same
                    // object, so its success can mark the same uid and version.
                    BackupCloudProviderHelper.rescheduleBackupUpload(cloudProviderConfiguration, encryptedContent,this);
                    break;
            }
            // Runs for every error code, retried or not. Until an upload succeeds, the next
            // finished backup is sent to the consumer instead of the cloud.
            ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.AUTOMATIC_BACKUP_SETTING_KEY, "false");

        }
    }
}
