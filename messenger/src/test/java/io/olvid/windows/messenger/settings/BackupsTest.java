/*
 * Tests backups against the server folder named by the engine.standin.server.dir system property.
 * The tests cover turning backups on with a key, backing up now, listing and deleting profile
 * snapshots, resetting the key, a profile snapshot round trip, and the engine asking the app for
 * its part. Setup starts JavaFX with a main stage and selects Alice as the current profile, then
 * waits for the selected profile info to be present. enabledModel reuses the stored key or makes
 * one, and backUpNow waits for the success state and then clears it. All tests share one engine
 * and key state, so a key removed in one test is made again by the next enabledModel.
 */
package io.olvid.windows.messenger.settings;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting.GlobalAppSettings;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.sync.AppBackupAndSyncDelegate;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.backups.management.DeleteProfileSnapshotConfirmationController;
import io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display.BackupManagementViewController.BackupManagementDataState;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;
import io.olvid.windows.messenger.engine.helpers.helpers.BackupApiHelper;
import io.olvid.windows.messenger.misc.ByteArray;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Enable automatic backups, manage backups, back up now, key security and reset, the engine's backup hooks. */
class BackupsTest {
    static OwnedIdentity alice;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        // Platform.startup may be called only once per JVM; the main stage is created on the
        // JavaFX thread it starts.
        Platform.startup(() -> ViewControllerHelper.setMainStage(new Stage()));
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        // as the creation flow does
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        SelectedOwnedIdentitySingleton.getInstance().addListener((n, o) -> {});
        // Waits until the selected profile info exists and is present.
        TestApp.await("selected profile", 20_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null
                && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isPresent());
    }

    /**
     * Returns the paths of every regular file under backups/<sub> in the server folder, e.g. sub
     * "device", "profile" or "legacy".
     */
    private static Set<String> serverFiles(String sub) throws IOException {
        Path dir = Path.of(System.getProperty("engine.standin.server.dir"), "backups", sub);
        // A folder that does not exist yet gives an empty set, meaning nothing was uploaded there.
        if (!Files.exists(dir)) {
            return Set.of();
        }
        // Files.walk holds the directory open, so the stream is closed by try-with-resources.
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).map(Path::toString).collect(Collectors.toSet());
        }
    }

    private static BackupSettingsViewModel enabledModel() {
        BackupSettingsViewModel model = new BackupSettingsViewModel();
        // A key is generated only when none is stored, so tests reuse whatever key earlier tests
        // left.
        if (model.seedProperty.get() == null) {
            model.generateDeviceBackupSeed();
            TestApp.await("backup key", 20_000, () -> model.seedProperty.get() != null);
        }
        return model;
    }

    private static void backUpNow(BackupSettingsViewModel model) {
        // Queued on the JavaFX thread; the test thread only polls dataStateProp.
        Platform.runLater(model::generateBackupNow);
        TestApp.await("backup now", 20_000, () -> model.dataStateProp.get() == BackupManagementDataState.BACKUP_NOW_SUCCESS);
        // Clears the success state so the next backUpNow cannot pass on a leftover
        // BACKUP_NOW_SUCCESS.
        Platform.runLater(() -> model.dataStateProp.set(null));
        TestApp.await("state reset", 5_000, () -> model.dataStateProp.get() == null);
    }

    @Test
    void enablingShowsAKeyAndBackupNowLandsInTheServerFolderRestorableWithThatKeyOnly() throws Exception {
        BackupSettingsViewModel model = enabledModel();
        String seed = model.seedProperty.get();
        // With spaces removed the key must have at least 16 characters.
        assertTrue(seed.replace(" ", "").length() >= 16, "a backup key is shown: " + seed);
        assertEquals(seed, Api.getBackupApi().getDeviceBackupSeed().orElseThrow());
        // Profile snapshots already present, taken before the backup so a new one can be detected.
        Set<String> profileSnapshots = serverFiles("profile");

        backUpNow(model);

        assertFalse(serverFiles("device").isEmpty(), "device backup in the server folder");
        // Fails unless at least one profile file now is not in the set taken before.
        assertFalse(profileSnapshots.containsAll(serverFiles("profile")), "new profile snapshot in the server folder");
        // what the on-boarding restore reads back with the key
        DeviceBackupFetchResult restored = BackupApiHelper.fetchDeviceBackupInfos(EngineConfiguration.getInstance().getServerName(), seed);
        assertEquals(DeviceBackupFetchResult.FetchStatus.SUCCESS, restored.fetchStatus());
        assertTrue(restored.deviceBackupInfos().stream().anyMatch(i -> i.ownedIdentityBytes().equals(new ByteArray(alice.getBytesOwnedIdentity()))));
        // Any key other than the generated one must not fetch the backup.
        String wrongSeed = "AAAA AAAA AAAA AAAA AAAA AAAA AAAA AAAA";
        assertNotEquals(DeviceBackupFetchResult.FetchStatus.SUCCESS, BackupApiHelper.fetchDeviceBackupInfos(EngineConfiguration.getInstance().getServerName(), wrongSeed).fetchStatus());
    }

    @Test
    void manageListsProfileSnapshotsAndDeletesOne() {
        BackupSettingsViewModel model = enabledModel();
        // Two backups in a row so at least two snapshots exist, as the wait below needs.
        backUpNow(model);
        backUpNow(model);
        model.fetchDeviceBackupList();
        TestApp.await("device backups", 20_000, () -> !model.getDeviceBackupProfilesLD().getValue().isEmpty());
        DeviceBackupInfo device = model.getDeviceBackupProfilesLD().getValue().getFirst();
        // The device backup is selected before its profile snapshots are fetched.
        model.selectedDeviceBackupInfo.set(device);
        model.fetchProfileBackupList(device.ownedIdentityBytes(), device.profileBackupSeed());
        TestApp.await("profile snapshots", 20_000, () -> model.getProfileSnapshots().getValue().size() >= 2);
        List<ProfileBackupsInfo> snapshots = model.getProfileSnapshots().getValue();
        // The last snapshot listed is the one deleted.
        ProfileBackupsInfo victim = snapshots.getLast();
        assertTrue(snapshots.stream().allMatch(ProfileBackupsInfo::thisDevice));

        // as DeleteProfileSnapshotConfirmationController does
        assertTrue(Api.getBackupApi().deleteProfileBackupSnapshot(device.ownedIdentityBytes().byteArray(), device.profileBackupSeed(), victim.threadId().byteArray(), victim.version()));

        model.fetchProfileBackupList(device.ownedIdentityBytes(), device.profileBackupSeed());
        // The list must shrink by exactly one and no longer hold the deleted thread id and version
        // pair.
        TestApp.await("snapshot gone", 20_000, () -> model.getProfileSnapshots().getValue().size() == snapshots.size() - 1
                && model.getProfileSnapshots().getValue().stream().noneMatch(s -> s.version() == victim.version() && s.threadId().equals(victim.threadId())));
    }

    @Test
    void aQuickDoubleClickOnDeletingASnapshotSendsOneDelete() throws Exception {
        BackupSettingsViewModel model = enabledModel();
        backUpNow(model);
        model.fetchDeviceBackupList();
        TestApp.await("device backups", 20_000, () -> !model.getDeviceBackupProfilesLD().getValue().isEmpty());
        DeviceBackupInfo device = model.getDeviceBackupProfilesLD().getValue().getFirst();
        model.selectedDeviceBackupInfo.set(device);
        model.fetchProfileBackupList(device.ownedIdentityBytes(), device.profileBackupSeed());
        TestApp.await("profile snapshots", 20_000, () -> !model.getProfileSnapshots().getValue().isEmpty());
        ProfileBackupsInfo victim = model.getProfileSnapshots().getValue().getLast();
        AtomicInteger closed = new AtomicInteger();

        // two clicks in one go; as the scene does, a disabled button is not picked and takes no click
        int taken = CompletableFuture.supplyAsync(() -> {
            // Built inside supplyAsync with Platform::runLater as executor, so the modal and the
            // clicks run on the JavaFX thread.
            DeleteProfileSnapshotConfirmationController modal = DeleteProfileSnapshotConfirmationController.of(model, victim);
            modal.setCloseModalDelegate(closed::incrementAndGet);
            // The validate button is found by its danger style class.
            Node validate = modal.getLayout().lookup(".c-button--danger");
            int clicks = 0;
            for (int i = 0; i < 2; i++) {
                // A click counts only while the button is enabled, as the scene would not pick a
                // disabled one.
                if (!validate.isDisabled()) {
                    Event.fireEvent(validate, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                            false, false, false, false, false, false, false, false, false, true, null));
                    clicks++;
                }
            }
            return clicks;
        }, Platform::runLater).get(10, TimeUnit.SECONDS);

        assertEquals(1, taken, "the button is disabled by the first click");
        // The modal's close delegate must run exactly once.
        TestApp.await("deleted and closed", 20_000, () -> closed.get() == 1);
    }

    @Test
    void resetDeletesTheKeyAndTheDeviceBackupAndACompromisedResetMakesANewKey() throws Exception {
        BackupSettingsViewModel model = enabledModel();
        String oldSeed = model.seedProperty.get();
        backUpNow(model);

        // ResetKeyConfirmationModalController, not compromised
        assertTrue(model.deleteDeviceBackupSeed());
        assertTrue(Api.getBackupApi().getDeviceBackupSeed().isEmpty());
        // After the reset the old key no longer fetches a backup.
        assertNotEquals(DeviceBackupFetchResult.FetchStatus.SUCCESS, BackupApiHelper.fetchDeviceBackupInfos(EngineConfiguration.getInstance().getServerName(), oldSeed).fetchStatus());

        // compromised: delete then generate
        BackupSettingsViewModel again = enabledModel();
        String second = again.seedProperty.get();
        again.deleteDeviceBackupSeed();
        again.generateDeviceBackupSeed();
        TestApp.await("new key", 20_000, () -> again.seedProperty.get() != null);
        // The key made after delete then generate differs from both earlier keys.
        assertNotEquals(second, again.seedProperty.get());
        assertNotEquals(oldSeed, again.seedProperty.get());
    }

    @Test
    void aProfileSnapshotWrittenAndReadBackRestoresBothSyncedSettings() throws Exception {
        // The snapshot is taken while the synced settings hold "true", then they are set to
        // "false", so the "true" values asserted below can only come from the restore.
        TestApp.setSyncedSettings("true");
        // the app's part of a profile backup (or of a device transfer), as the engine stores it and reads it back
        AppBackupAndSyncDelegate delegate = new AppBackupAndSyncDelegate();
        String snapshot = delegate.serialize(delegate.getProfileSnapshot(alice.getBytesOwnedIdentity()));
        TestApp.setSyncedSettings("false");

        // The serialized string goes back through deserialize before the restore, covering the
        // full write and read path.
        delegate.restoreProfileSnapshot(alice.getBytesOwnedIdentity(), delegate.deserializeProfileSnapshot(snapshot));

        assertEquals("true", TestApp.storedSetting(GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY));
        assertEquals("true", TestApp.storedSetting(GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION));
    }

    @Test
    void engineBackupRequestIsAnsweredAndTheBackupUploaded() throws Exception {
        // Legacy files already present, so the wait can tell when a new one is uploaded.
        Set<String> legacy = serverFiles("legacy");
        // the engine asks the app for its part (app_backup_requested); BackupManager answers
        Api.getBackupApi().initiateBackup(false);
        TestApp.await("legacy backup uploaded", 20_000, () -> {
            try {
                return !legacy.containsAll(serverFiles("legacy"));
            } catch (IOException e) {
                return false;
            }
        });
        // After the upload, backup key information must be present.
        assertTrue(Api.getBackupApi().getBackupKeyInformation().isPresent());
    }
}
