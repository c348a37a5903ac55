/*
 * Drives the backup-restoration screens of identity management by holding the JavaFX properties
 * and live data a view binds to. Setting seedProperty and calling fetchDeviceBackupList loads the
 * device backups from the configured server; once selectedDeviceBackupInfo is chosen,
 * fetchProfileBackupList loads that profile's snapshots. For a snapshot that carries keycloak
 * info, startAuthenticationProtocol registers this object as listener, and onReceived then
 * restores the snapshot and pushes the next flow state. Fetches run through AsyncTaskExecutor,
 * with property writes wrapped in ViewControllerHelper.smartUIUpdate and live data changed via
 * postValue, while reset clears file, error and seed state and stops any running protocol.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.helpers.BackupApiHelper;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.misc.ClipboardDelegate;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.protocol.AbstractProtocol;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DeviceUtils;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Acts both as the single-file import target for ClipboardDelegate (through importFile) and as the
 * receiver of keycloak authentication notifications (through onReceived).
 */
public class BackupRestorationViewModel implements ClipboardDelegate.SingleFile, NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> {
    private final AppLogger logger = new AppLogger(BackupRestorationViewModel.class);

    /**
     * Both fetch methods set LOADING before the network call and LOADED once statuses are applied,
     * failed fetches included, so failures reach the view through fetchFailed and errorText rather
     * than through this state.
     */
    public enum DataState {
        LOADED,
        LOADING,
        ERROR
    }

    // region SingleFileChooserController
    private final ObjectProperty<File> selectedFile = new SimpleObjectProperty<>();
    /**
     * Together with checkStatus and success, this is file-chooser state that reset sets back to
     * null or false.
     */
    private final ObjectProperty<byte[]> backupContent = new SimpleObjectProperty<>();
    private final ObjectProperty<Integer> checkStatus = new SimpleObjectProperty<>();
    private final BooleanProperty success = new SimpleBooleanProperty(false);

    // endregion

    // region RestoreBackupData

    public final MutableLiveData<List<DeviceBackupInfo>> deviceBackupLiveData = new MutableLiveData<>(List.of());
    /**
     * Starts as an empty list and is replaced only when a fetch returns a list whose content
     * differs, which spares observers a notification for an identical result.
     */
    public final MutableLiveData<List<ProfileBackupsInfo>> profileBackupsLiveData = new MutableLiveData<>(List.of());
    public final ObjectProperty<DeviceBackupFetchResult.FetchStatus> deviceBackupFetchStatus = new SimpleObjectProperty<>();
    public final ObjectProperty<ProfileBackupFetchResult.FetchStatus> profileBackupFetchStatus = new SimpleObjectProperty<>();
    /**
     * Shared by both fetch methods; only the device fetch's PERMANENT_ERROR case fills all four
     * texts, while the profile fetch writes only this one.
     */
    public final StringProperty errorText = new SimpleStringProperty();
    public final StringProperty errorTextP1 = new SimpleStringProperty();
    public final StringProperty retryKeyHyperLinkText = new SimpleStringProperty();
    public final StringProperty legacyHyperLinkText = new SimpleStringProperty();
    public final ObjectProperty<DataState> dataStateProp = new SimpleObjectProperty<>();
    /**
     * While null, fetchDeviceBackupList submits a task that does nothing, so the seed must be set
     * before fetching.
     */
    public final StringProperty seedProperty = new SimpleStringProperty(null);
    /**
     * Must be non-null before fetchProfileBackupList runs, since its identity bytes, profile
     * backup seed and identity details are read without a null check.
     */
    public final ObjectProperty<DeviceBackupInfo> selectedDeviceBackupInfo = new SimpleObjectProperty<>(null);
    /**
     * Written at the end of fetchProfileBackupList; onReceived reads its multiDevice flag on
     * authentication success, so a profile fetch must finish first.
     */
    public final ObjectProperty<ProfileBackupFetchResult> selectedProfileBackupFetchResult = new SimpleObjectProperty<>(null);

    /**
     * startAuthenticationProtocol calls get() on this snapshot's keycloak Optional, so it needs a
     * non-null snapshot whose keycloak info is present, or it throws NoSuchElementException.
     */
    public final ObjectProperty<ProfileBackupsInfo> selectedProfileSnapshot = new SimpleObjectProperty<>();
    public final MutableLiveData<List<DeviceInfo>> selectedProfileSnapshotDeviceList = new MutableLiveData<>(List.of());

    public final StringProperty redirectInput = new SimpleStringProperty();
    public final BooleanProperty showManualRedirectInput = new SimpleBooleanProperty(false);
    /**
     * Set to true when a protocol starts and back to false by stopAuthenticationProtocol, which
     * reset also calls.
     */
    public final BooleanProperty loading = new SimpleBooleanProperty(false);
    public final BooleanProperty fetchFailed = new SimpleBooleanProperty(false);

    private final FlowStackContext<IdentityManagementFlow> identityManagementFlowFlowContext;
    /**
     * Both counts take the size of the latest fetched list, failed fetches included.
     */
    public final IntegerProperty deviceBackupCnt = new SimpleIntegerProperty(0);
    public final IntegerProperty profileBackupCnt = new SimpleIntegerProperty(0);
    public final StringProperty selectedProfileToBackupFirstLastName = new SimpleStringProperty(null);

    public final BooleanProperty emptyIdentityList = new SimpleBooleanProperty(true);

    /**
     * Holds the auth state from the last success notification whose fetch result was multi-device,
     * stored before the restore outcome is known.
     */
    public Optional<String> serializedAuthState = Optional.empty();
    /**
     * Holds the last protocol started, so stopAuthenticationProtocol can stop it.
     */
    private Optional<AuthenticationProtocol> authenticationProtocolInstance = Optional.empty();

    public BackupRestorationViewModel(FlowStackContext<IdentityManagementFlow> identityManagementFlowFlowContext, boolean emptyIdentityList) {
        this.identityManagementFlowFlowContext = identityManagementFlowFlowContext;
        this.emptyIdentityList.set(emptyIdentityList);

    }

    /**
     * The fetch and both postValue calls run on the executor's thread, and each group of property
     * writes is handed to smartUIUpdate. The final block sets the name, status, result, count and
     * LOADED whatever the status was.
     */
    public void fetchProfileBackupList() {
        AsyncTaskExecutor.submitTask(() -> {

            ViewControllerHelper.smartUIUpdate(() -> {
                dataStateProp.set(DataState.LOADING);
            });
            // Blocks the background task until the result comes back; its fetch status, snapshot
            // list and device list drive everything below.
            ProfileBackupFetchResult profileBackupsInfosList = BackupApiHelper.fetchProfileBackupInfo(selectedDeviceBackupInfo.get().ownedIdentityBytes(), selectedDeviceBackupInfo.get().profileBackupSeed());

            // The device list is posted only together with a changed snapshot list, so an
            // unchanged snapshot list also leaves selectedProfileSnapshotDeviceList as it was.
            if(!DiffUtils.areContentTheSame(profileBackupsInfosList.profileBackupsInfoList(), profileBackupsLiveData.getValue())) {
                profileBackupsLiveData.postValue(profileBackupsInfosList.profileBackupsInfoList());
                selectedProfileSnapshotDeviceList.postValue(profileBackupsInfosList.deviceList());
            }

            ViewControllerHelper.smartUIUpdate(() -> {
                switch (profileBackupsInfosList.fetchStatus()) {
                    case SUCCESS -> {
                        fetchFailed.set(false);
                    }
                    case NETWORK_ERROR -> {
                        fetchFailed.set(true);
                        errorText.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_network_error_text"));
                    }
                    // A TRUNCATED result is reported with the same permanent-error text as
                    // PERMANENT_ERROR.
                    case PERMANENT_ERROR, TRUNCATED -> {
                        fetchFailed.set(true);
                        errorText.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_permanent_error_standalone_text"));
                    }
                    case ERROR -> {
                        fetchFailed.set(true);
                        errorText.setValue(ViewControllerHelper.getString("backup_fetch_general_error_text"));
                    }
                }

                selectedProfileToBackupFirstLastName.set(selectedDeviceBackupInfo.get().identityDetails().formatFirstAndLastName("%f %l", false));
                profileBackupFetchStatus.set(profileBackupsInfosList.fetchStatus());
                selectedProfileBackupFetchResult.set(profileBackupsInfosList);
                profileBackupCnt.set(profileBackupsInfosList.profileBackupsInfoList().size());

                dataStateProp.set(DataState.LOADED);
            });

        });
    }

    /**
     * Reads the server name from EngineConfiguration and the seed from seedProperty, then mirrors
     * fetchProfileBackupList: LOADING, the blocking fetch, a conditional live-data post, and a UI
     * block that ends in LOADED.
     */
    public void fetchDeviceBackupList() {
        AsyncTaskExecutor.submitTask(() -> {
            if (seedProperty.get() != null) {
                ViewControllerHelper.smartUIUpdate(() -> {
                    dataStateProp.set(DataState.LOADING);
                });
                DeviceBackupFetchResult deviceBackupFetchResult = BackupApiHelper.fetchDeviceBackupInfos(EngineConfiguration.getInstance().getServerName(), seedProperty.get());

                if(!DiffUtils.areContentTheSame(deviceBackupLiveData.getValue(), deviceBackupFetchResult.deviceBackupInfos())) {
                    deviceBackupLiveData.postValue(deviceBackupFetchResult.deviceBackupInfos());
                }

                ViewControllerHelper.smartUIUpdate(() -> {
                    switch (deviceBackupFetchResult.fetchStatus()) {
                        case SUCCESS -> {
                            fetchFailed.set(false);
                            // resetErrorText(true) clears all four texts. The network and general
                            // error cases pass false so that the main text they set stays, while
                            // the secondary texts from an earlier PERMANENT_ERROR are cleared.
                            resetErrorText(true);
                        }
                        case NETWORK_ERROR -> {
                            fetchFailed.set(true);
                            resetErrorText(false);
                            errorText.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_network_error_text"));
                        }
                        // The only case that fills the secondary line and both hyperlink texts; it
                        // does not clear anything first, but it overwrites all four texts.
                        case PERMANENT_ERROR -> {
                            fetchFailed.set(true);
                            errorText.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_permanent_error_text"));
                            errorTextP1.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_permanent_error_1_text"));
                            legacyHyperLinkText.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_legacy_file_hyperlink_error_text"));
                            retryKeyHyperLinkText.setValue(ViewControllerHelper.getString("on_boarding_flow_backup_retry_key_hyperlink"));
                        }
                        case ERROR -> {
                            fetchFailed.set(true);
                            errorText.setValue(ViewControllerHelper.getString("backup_fetch_general_error_text"));
                            // Setting the main text before resetErrorText(false) is harmless
                            // because false leaves errorText untouched.
                            resetErrorText(false);
                        }
                    }
                    deviceBackupFetchStatus.set(deviceBackupFetchResult.fetchStatus());
                    deviceBackupCnt.set(deviceBackupFetchResult.deviceBackupInfos().size());
                    dataStateProp.set(DataState.LOADED);
                });
            }
        });
    }

    @Override
    public void onReceived(AuthenticationProtocol.KeycloakAuthenticationNotification keycloakAuthenticationNotification) {
        logger.info("BackupRestorationViewModel::onReceived receiverd authentication protocol notification --> " + keycloakAuthenticationNotification.getClass().getName());
        switch (keycloakAuthenticationNotification) {
            case AuthenticationProtocol.WaitingForAccessTokenNotification ignored -> {}
            case AuthenticationProtocol.DiscoveringNotification ignored -> {}
            case AuthenticationProtocol.AuthenticationSuccessNotification successNotification -> {
                // Requires selectedProfileBackupFetchResult and selectedProfileSnapshot to be set.
                // Without multi-device the snapshot is not restored and the license warning is
                // pushed instead.
                if(selectedProfileBackupFetchResult.get().multiDevice()) {
                    serializedAuthState = successNotification.serializedAuthState();
                    // The snapshot is restored under the system device name with the fresh auth
                    // state; only a true result moves the flow on, while false is logged and the
                    // flow stays on the current state.
                    boolean restoreResult = Api.getBackupApi().restoreProfile(selectedProfileSnapshot.get().snapshot(), DeviceUtils.getSystemDeviceName(), successNotification.serializedAuthState());
                    if(restoreResult) {
                        identityManagementFlowFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.RESTORE_OTHER_PROFILE_CHOICE);
                    } else {
                        logger.error("BackupRestorationViewModel::onReceived authentication success, but restore failed");
                    }

                } else {
                    identityManagementFlowFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.WARNING_MULTIDEVICE_LICENSE);
                }
            }
            case AuthenticationProtocol.WaitingForAuthorizationCodeNotification
                    waitingForAuthorizationCodeNotification -> {
                try {
                    // Opens the system browser on the authentication URL from the notification; an
                    // IOException is rethrown unchecked from the notification callback.
                    AppRuntimeHelper.launchBrowser(waitingForAuthorizationCodeNotification.authenticationUrl());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            case AuthenticationProtocol.AuthenticationProtocolFailed ignored -> {}
        }
    }

    public File getSelectedFile() {
        return selectedFile.get();
    }

    public ObjectProperty<File> selectedFileProperty() {
        return selectedFile;
    }

    @Override
    public void importFile(File file) {
        setSelectedFile(file);
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile.set(selectedFile);
    }

    public ObjectProperty<byte[]> backupContentProperty() {
        return backupContent;
    }

    public void setBackupContent(byte[] backupContent) {
        this.backupContent.set(backupContent);
    }

    public Integer getCheckStatus() {
        return checkStatus.get();
    }

    public ObjectProperty<Integer> checkStatusProperty() {
        return checkStatus;
    }

    /**
     * Takes a primitive int that is boxed into the property, so only reset can put null back.
     */
    public void setCheckStatus(int checkStatus) {
        this.checkStatus.set(checkStatus);
    }

    public boolean isSuccess() {
        return success.get();
    }

    public BooleanProperty successProperty() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success.set(success);
    }


    /**
     * The selected snapshot supplies the server URL, client id and client secret, with RESTRICTED
     * redirect and the two other optional arguments empty. Either.right(this) passes this view
     * model as the listener, so progress arrives in onReceived. loading is set before start so the
     * view shows progress from the first notification on.
     */
    public void startAuthenticationProtocol() {
        loading.set(true);

        AuthenticationProtocol authenticationProtocol = AuthenticationProtocol.of(this.selectedProfileSnapshot.get().keycloakInfoOpt().get().serverUrl(),
                this.selectedProfileSnapshot.get().keycloakInfoOpt().get().clientId(),
                this.selectedProfileSnapshot.get().keycloakInfoOpt().get().clientSecret(),
                Optional.empty(),
                KeycloakManager.RedirectType.RESTRICTED,
                Optional.empty(),
                Either.right(this)
        );
        authenticationProtocol.start();
        authenticationProtocolInstance = Optional.of(authenticationProtocol);
    }

    /**
     * Stops the stored protocol if one was started, and otherwise only clears loading; the stored
     * reference is kept.
     */
    public void stopAuthenticationProtocol() {
        loading.set(false);
        authenticationProtocolInstance.ifPresent(AbstractProtocol::stop);
    }

    /**
     * With includeMain false the main errorText is kept, so a caller can set it before or after
     * this call; the secondary line and both hyperlink texts are always cleared.
     */
    private void resetErrorText(boolean includeMain) {
        if (includeMain) {
            errorText.setValue(null);
        }
        errorTextP1.setValue(null);
        legacyHyperLinkText.setValue(null);
        retryKeyHyperLinkText.setValue(null);
    }

    /**
     * Clears file-chooser state, error texts and the seed, but leaves the fetched lists, counts,
     * selections, dataStateProp and serializedAuthState as they are.
     */
    public void reset() {
        selectedFile.set(null);
        backupContent.set(null);
        checkStatus.set(null);
        success.set(false);
        fetchFailed.set(false);
        errorText.set(null);
        errorTextP1.set(null);
        retryKeyHyperLinkText.set(null);
        legacyHyperLinkText.set(null);

        seedProperty.set(null);
        // Called last so that loading ends false and any protocol started for a snapshot is
        // stopped along with the rest of the reset.
        stopAuthenticationProtocol();
    }
}
