/*
 * Checks restoring a deleted profile from a device backup. A profile is created, a backup key
 * ensured and a backup made through the backups settings model, then the profile is deleted from
 * both app and engine. The restoration view model is then driven as the user would: a wrong key
 * must fail, the real key must list exactly one device backup, and the first profile snapshot of
 * that device is restored through the backup API. The profile counts as back once its database row
 * has the first name Alice again and the engine lists it.
 */
package io.olvid.windows.messenger.owned_identity;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.ProfileRestoredController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display.BackupManagementViewController.BackupManagementDataState;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupFetchResult;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.misc.DeviceUtils;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** Restore a profile from a server backup made with the backups page: the typed key finds it, a wrong key is refused. */
class RestoreTest {
    /**
     * Same headless startup as the other test classes; the UI action center is registered only
     * when absent.
     */
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        if (NCRegistry.getUIActionNC() == null) {
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        }
    }

    @Test
    void theBackupKeyRestoresTheDeletedProfileAndAWrongKeyIsRefused() {
        OwnedIdentity alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", "Acme", null, null);
        // Settings > Backups: a key is shown, then "back up now"
        BackupSettingsViewModel backups = new BackupSettingsViewModel();
        // A key is generated only when none exists yet, and the test waits for it before reading
        // it; the same string is later typed into the restoration form.
        if (backups.seedProperty.get() == null) {
            backups.generateDeviceBackupSeed();
            TestApp.await("backup key", 20_000, () -> backups.seedProperty.get() != null);
        }
        String seed = backups.seedProperty.get();
        // The backup runs on the FX thread; the data state must reach BACKUP_NOW_SUCCESS before
        // the profile is deleted.
        Platform.runLater(backups::generateBackupNow);
        TestApp.await("backed up", 20_000, () -> backups.dataStateProp.get() == BackupManagementDataState.BACKUP_NOW_SUCCESS);
        OwnedIdentityApi.deleteOwnedIdentity(alice);
        // The engine must hold zero owned identities, so this wait passes only when Alice was the
        // engine's only profile.
        TestApp.await("profile gone", 20_000, () -> DbManager.getInstance().getOwnedIdentityDao().get(alice.getBytesOwnedIdentity()) == null
                && EngineWrapper.getInstance().getEngineInstance().getOwnedIdentities().length == 0);

        FlowStackContext<IdentityManagementFlow> context = new FlowStackContext<>();
        BackupRestorationViewModel restore = new BackupRestorationViewModel(context, true);
        // A key other than the stored one; the fetch must end with any status but SUCCESS, and
        // with fetchFailed set.
        restore.seedProperty.set("AAAA AAAA AAAA AAAA AAAA AAAA AAAA AAAA");
        restore.fetchDeviceBackupList();
        TestApp.await("wrong key refused", 20_000, () -> restore.deviceBackupFetchStatus.get() != null);
        assertNotEquals(DeviceBackupFetchResult.FetchStatus.SUCCESS, restore.deviceBackupFetchStatus.get());
        assertTrue(restore.fetchFailed.get());

        // Clears the status left by the failed fetch, on the FX thread, before fetching again with
        // the real key.
        Platform.runLater(() -> restore.deviceBackupFetchStatus.set(null));
        restore.seedProperty.set(seed);
        restore.fetchDeviceBackupList();
        // Success must come with exactly one device backup, the one made above.
        TestApp.await("the profile listed", 20_000, () -> restore.deviceBackupFetchStatus.get() == DeviceBackupFetchResult.FetchStatus.SUCCESS
                && restore.deviceBackupLiveData.getValue().size() == 1);
        // The listed device is chosen and its profile snapshots fetched; the first snapshot
        // becomes the one to restore.
        restore.selectedDeviceBackupInfo.set(restore.deviceBackupLiveData.getValue().getFirst());
        restore.fetchProfileBackupList();
        TestApp.await("its snapshots", 20_000, () -> restore.selectedProfileBackupFetchResult.get() != null && !restore.profileBackupsLiveData.getValue().isEmpty());
        restore.selectedProfileSnapshot.set(restore.profileBackupsLiveData.getValue().getFirst());

        // as the profile choice (or the single-device warning) does, then the "profile restored" screen shows
        assertTrue(Api.getBackupApi().restoreProfile(restore.selectedProfileSnapshot.get().snapshot(), DeviceUtils.getSystemDeviceName(), java.util.Optional.empty()));
        Platform.runLater(() -> new ProfileRestoredController(restore, context).onLayoutAttached());

        // Polled until the identity bytes have a row again whose details keep the first name from
        // before the deletion.
        TestApp.await("the profile back in the app", 20_000, () -> {
            OwnedIdentity back = DbManager.getInstance().getOwnedIdentityDao().get(alice.getBytesOwnedIdentity());
            return back != null && "Alice".equals(DbManager.getInstance().getIdentityDetailsDao().get(back.getIdentityDetailsId()).getFirstName().orElse(null));
        });
        assertTrue(Arrays.stream(EngineWrapper.getInstance().getEngineInstance().getOwnedIdentities())
                .anyMatch(id -> Arrays.equals(id.getBytesIdentity(), alice.getBytesOwnedIdentity())));
    }
}
