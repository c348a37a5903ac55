/*
 * Holds the backup state that the settings screens share: the device backup seed, the fetched
 * device and profile backup lists, their fetch statuses, a data state and error flags. The
 * constructor reads any existing seed synchronously. The fetch methods and the backup action run
 * on `AsyncTaskExecutor`, call the backup API or `BackupApiHelper`, and hand property updates to
 * the UI thread through `ViewControllerHelper.smartUIUpdate`. Lists go out through
 * `MutableLiveData.postValue`. `dataStateProp` is the common progress signal: it moves to
 * `LOADING` or `BACKUP_NOW_IN_PROGRESS` while work is running, then to a loaded, success or
 * `ERROR` state, and failures also raise an error modal.
 */
package io.olvid.windows.messenger.fx.settings.backups;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.helpers.BackupApiHelper;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display.BackupManagementViewController;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class BackupSettingsViewModel {

    private final AppLogger logger = new AppLogger(BackupSettingsViewModel.class);
    /**
     * Null means no device backup seed is configured; the settings controller's panel visibility
     * is bound to this being null or not.
     */
    public final StringProperty seedProperty = new SimpleStringProperty();

    /**
     * Both lists start as empty lists, so observers see an empty collection rather than null
     * before the first fetch completes.
     */
    private final MutableLiveData<List<DeviceBackupInfo>> deviceBackupProfiles = new MutableLiveData<>(List.of());
    private final MutableLiveData<List<ProfileBackupsInfo>> profileBackupSnapshot = new MutableLiveData<>(List.of());
    private final ObjectProperty<ProfileBackupFetchResult> profileBackupsInfoFetchResult = new SimpleObjectProperty<>();
    public final ObjectProperty<DeviceBackupInfo> selectedDeviceBackupInfo = new SimpleObjectProperty<>();
    public final ObjectProperty<DeviceBackupFetchResult.FetchStatus> deviceBackupFetchStatus = new SimpleObjectProperty<>();
    public final ObjectProperty<ProfileBackupFetchResult.FetchStatus> profileBackupFetchStatus = new SimpleObjectProperty<>();
    public final ObjectProperty<BackupManagementViewController.BackupManagementDataState> dataStateProp = new SimpleObjectProperty<>();
    public final StringProperty error = new SimpleStringProperty();
    public final BooleanProperty fetchFailed = new SimpleBooleanProperty();

    public BackupSettingsViewModel() {
        try {
            final Optional<String> seed = Api.getBackupApi().getDeviceBackupSeed();
            // If no seed is stored, or the API call throws and the error is only logged, the
            // property stays null and the screen shows the unconfigured panel.
            seed.ifPresent(seedProperty::setValue);
        } catch (Exception e) {
            logger.error("SettingsModalModel::Unexpected state ", e);
        }
    }

    /**
     * Fetches the profile backups for the given identity bytes and profile seed in the background.
     * The state first shows `LOADING`, then the fetch status is published and the list is posted.
     * Only `SUCCESS` changes `dataStateProp` afterwards; the error cases set `fetchFailed` and
     * show a modal.
     */
    public void fetchProfileBackupList(ByteArray byteArray, String profileSeed) {
        AsyncTaskExecutor.submitTask(() -> {
            // show the loading state
            ViewControllerHelper.smartUIUpdate(() -> dataStateProp.set(BackupManagementViewController.BackupManagementDataState.LOADING));
            // make the fetch backup profile
            ProfileBackupFetchResult fetchResult = BackupApiHelper.fetchProfileBackupInfo(byteArray, profileSeed);

            ViewControllerHelper.smartUIUpdate(() -> profileBackupFetchStatus.set(fetchResult.fetchStatus()));

            // Posts the new list only when `DiffUtils` reports the content differs from the
            // current snapshot, so observers are not notified again for an identical list.
            if(!DiffUtils.areContentTheSame(fetchResult.profileBackupsInfoList(), this.profileBackupSnapshot.getValue())){
                profileBackupSnapshot.postValue(fetchResult.profileBackupsInfoList());
            }

            // Keeps the full result for `getProfileBackupsInfoFetchResult`, which callers read
            // without going through the LiveData.
            this.profileBackupsInfoFetchResult.set(fetchResult);
            ViewControllerHelper.smartUIUpdate(() -> {
                switch (fetchResult.fetchStatus()) {
                    case SUCCESS -> {
                        fetchFailed.set(false);
                        error.setValue(null);
                        this.dataStateProp.set(BackupManagementViewController.BackupManagementDataState.PROFILE_BACKUP_LIST_LOADED);
                    }

                    case NETWORK_ERROR -> {
                        fetchFailed.set(true);
                        NCRegistry.getUIActionNC().postNotification(
                                ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("on_boarding_flow_backup_network_error_text"), null), false)
                        );
                    }
                    // A truncated listing is reported with the same permanent-error message as a
                    // permanent failure.
                    case PERMANENT_ERROR, TRUNCATED -> {
                        fetchFailed.set(true);
                        NCRegistry.getUIActionNC().postNotification(
                                ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("backup_list_fetch_permanent_error"), null), false)
                        );
                    }
                    case ERROR -> {
                        fetchFailed.set(true);
                        NCRegistry.getUIActionNC().postNotification(
                                ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("backup_fetch_general_error_text"), null), false)
                        );
                    }
                }
            });
        });
    }

    /**
     * Fetches device backups only when both a seed and a selected owned identity exist. If either
     * is missing, no fetch runs and the switch below acts on whatever status an earlier fetch left
     * in `deviceBackupFetchStatus`.
     */
    public void fetchDeviceBackupList() {
        AsyncTaskExecutor.submitTask(() -> {
            final Optional<OwnedIdentityInfo> selectedOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
            if (seedProperty.get() != null && selectedOwnedIdentity.isPresent()) {

                // show the loading state
                ViewControllerHelper.smartUIUpdate(() -> dataStateProp.set(BackupManagementViewController.BackupManagementDataState.LOADING));
                // The lookup is keyed by the configured engine server name together with the
                // current seed.
                final DeviceBackupFetchResult deviceBackupFetchResult = BackupApiHelper.fetchDeviceBackupInfos(EngineConfiguration.getInstance().getServerName(),seedProperty.get());

                deviceBackupFetchStatus.set(deviceBackupFetchResult.fetchStatus());

                // Observers of `getDeviceBackupProfilesLD` receive the fetched list through
                // `postValue`.
                deviceBackupProfiles.postValue(deviceBackupFetchResult.deviceBackupInfos());
            }

            ViewControllerHelper.smartUIUpdate(() -> {
                // Unlike the profile fetch, every error case here sets `dataStateProp` to `ERROR`
                // as well as showing a modal.
                switch (deviceBackupFetchStatus.get()){
                    case SUCCESS -> {
                        dataStateProp.set(BackupManagementViewController.BackupManagementDataState.DEVICE_BACKUP_LIST_LOADED);
                        error.setValue(null);
                    }

                    case NETWORK_ERROR -> {
                        dataStateProp.set(BackupManagementViewController.BackupManagementDataState.ERROR);
                        NCRegistry.getUIActionNC().postNotification(
                                ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("on_boarding_flow_backup_network_error_text"), null), false)
                        );
                    }
                    case PERMANENT_ERROR -> {
                        NCRegistry.getUIActionNC().postNotification(
                                ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("backup_list_fetch_permanent_error"), null), false)
                        );
                        dataStateProp.set(BackupManagementViewController.BackupManagementDataState.ERROR);
                    }
                    case ERROR -> {
                        dataStateProp.set(BackupManagementViewController.BackupManagementDataState.ERROR);
                        NCRegistry.getUIActionNC().postNotification(
                                ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("backup_fetch_general_error_text"), null), false)
                        );
                    }
                }
            });
        });
    }

    /**
     * Seed generation runs on the background executor, and the caller waits for its result: true
     * only when a seed was generated. The seed itself reaches seedProperty later, on the UI
     * thread. On failure the seed is set to null and the state to ERROR.
     */
    public boolean generateDeviceBackupSeed() {
        try {
          // The trailing `get()` makes this call synchronous: the caller's thread waits for the
          // API call. Any exception from the task or from waiting ends in the catch below and
          // returns false.
          return AsyncTaskExecutor.submitTask(() -> {
              logger.debug("BackupSettingsViewModel::generateDeviceBackupSeed compromised reset,regeneration needed");
              Optional<String> seed = Api.getBackupApi().generateDeviceBackupSeed(EngineConfiguration.getInstance().getServerName());

              if(seed.isPresent()) {
                  ViewControllerHelper.smartUIUpdate(() -> {
                      ViewControllerHelper.smartUIUpdate(() -> seedProperty.setValue(seed.get()));
                  });
                  return true;
              } else {
                  logger.error("BackupSettingsViewModel::generateDeviceBackupSeed couldn't generate key ");
                  ViewControllerHelper.smartUIUpdate(() -> {
                      seedProperty.setValue(null);
                      dataStateProp.set(BackupManagementViewController.BackupManagementDataState.ERROR);
                  });
              }

              return false;
          }).get();
        } catch (Exception e) {
            logger.error("BackupSettingsViewModel::generateDeviceBackupSeed couldn't generate key ", e);
            return false;
        }
    }

    /**
     * Deletes the seed through the API when one is known and clears the property, then asks the
     * API again. It returns true only if no seed is stored any more. For example, with a null
     * property no delete call is made, and the result depends only on the API reporting no seed.
     * If the check throws, the result is false.
     */
    public boolean deleteDeviceBackupSeed() {
        if(seedProperty.get() != null) {
            Api.getBackupApi().deleteDeviceBackupSeed(seedProperty.get());
            seedProperty.setValue(null);
        }

        try {
            return Api.getBackupApi().getDeviceBackupSeed().isEmpty();
        } catch (Exception e) {
            logger.error("BackupSettingsViewModel::deleteDeviceBackupSeed couldn't delete key ");
        }

        return false;
    }

    public void generateBackupNow() {
        // Set synchronously, before the task is queued, so the progress ring bound to this state
        // appears at once when it is called from a click handler.
        dataStateProp.setValue(BackupManagementViewController.BackupManagementDataState.BACKUP_NOW_IN_PROGRESS);
        AsyncTaskExecutor.submitTask(() -> {
            final boolean backupNowResult = Api.getBackupApi().backupDeviceAndProfilesNow();
            if(backupNowResult) {
                ViewControllerHelper.smartUIUpdate(() -> {
                    dataStateProp.setValue(BackupManagementViewController.BackupManagementDataState.BACKUP_NOW_SUCCESS);
                    error.setValue(null);
                    // add toast on success
                    Toast.success(ViewControllerHelper.getString("toast_backup_saved_title"), ViewControllerHelper.getString("toast_backup_saved_message"));
                });
            } else {
                ViewControllerHelper.smartUIUpdate(() -> {
                    dataStateProp.setValue(BackupManagementViewController.BackupManagementDataState.ERROR);
                    // trigger error dialog
                    NCRegistry.getUIActionNC().postNotification(
                            ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("backup_fetch_general_error_text"), null), false)
                    );
                });
            }
        });
    }

    /**
     * Returns the last stored profile fetch result, or null before any profile fetch has
     * completed.
     */
    public ProfileBackupFetchResult getProfileBackupsInfoFetchResult(){
        return this.profileBackupsInfoFetchResult.get();
    }



    /**
     * Exposed as read-only `LiveData`, so only this view model posts new lists.
     */
    public LiveData<List<DeviceBackupInfo>> getDeviceBackupProfilesLD() {
        return deviceBackupProfiles;
    }

    public LiveData<List<ProfileBackupsInfo>> getProfileSnapshots() {
        return profileBackupSnapshot;
    }


}
