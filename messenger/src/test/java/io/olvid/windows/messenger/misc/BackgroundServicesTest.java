/*
 * Exercises background services against one headless app: start-up jobs, a timer-backed LiveData,
 * clean-up of orphan files, logging into the data folder, the new-version check with its download
 * prompt, and the licence status query. Setup starts the FX toolkit with a new main stage,
 * subscribes a listener that collects the value of every OPEN_MODAL notification into the shared
 * modals list, and creates the Alice identity used by the later tests. The version test clears
 * modals before each phase, so only prompts raised in that phase are counted.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.StartupJob;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.LatestVersionDownloadConfirmationModalController;
import io.olvid.windows.messenger.fx.settings.SettingsModalModel;
import io.olvid.windows.messenger.fx.settings.update.UpdateSettingController;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.misc.startupJob.StartupJobExecutor;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/** Start-up jobs, file clean-up, logging to the log folder, new-version check with the update page, licence status refresh. */
class BackgroundServicesTest {
    static OwnedIdentity alice;
    /**
     * Copy-on-write, so the OPEN_MODAL listener can add entries while await lambdas stream over
     * the list.
     */
    static final List<Object> modals = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        // the modals size themselves on the main window
        Platform.startup(() -> ViewControllerHelper.setMainStage(new Stage()));
        TestApp.await("main stage", 5_000, () -> ViewControllerHelper.MAIN_STAGE != null);
        NotificationListener<ModalNotification> listener = n -> modals.add(n.getIncomingValue());
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL, listener);
        // Created synchronously, so alice's stored row exists before any test reads it.
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
    }

    @Test
    void startupJobsRunOnceAndAreRemoved() {
        // Two jobs of different kinds. The size check below expects exactly two, so the job table
        // must be empty beforehand.
        DbManager.getInstance().getStartupJobDao().insert(new StartupJob(StartupJobKind.CLEAN_CONTACT_GROUP_JOIN), new StartupJob(StartupJobKind.CLEAN_INBOUND_MESSAGE_EPHEMERAL_INFO));
        assertEquals(2, DbManager.getInstance().getStartupJobDao().getAll().size());

        // run executes on the test thread; the emptiness check right after relies on it having
        // finished.
        new StartupJobExecutor().run();

        assertTrue(DbManager.getInstance().getStartupJobDao().getAll().isEmpty());
    }

    @Test
    void aTimerComputesOnlyWhileObserved() throws Exception {
        AtomicInteger computed = new AtomicInteger();
        // The supplier counts each computation, so the counter shows whether the timer is ticking.
        LiveData<Integer> timer = LiveDataFactory.buildTimerLiveData(20, computed::incrementAndGet);
        LiveDataListener<Integer> listener = (newValue, oldValue) -> { };
        timer.addListener(listener);
        // More than three computations must happen while a listener is attached.
        TestApp.await("ticks while observed", 5_000, () -> computed.get() > 3);
        timer.removeListener(listener);
        // The 100 ms pause lets a tick already under way finish before the baseline is read; the
        // following 300 ms must then add no computation.
        Thread.sleep(100);
        int afterRemoval = computed.get();
        Thread.sleep(300);
        assertEquals(afterRemoval, computed.get(), "no ticks once nobody observes");
        timer.addListener(listener);
        // Re-attaching a listener must restart the ticks, with at least four more computations
        // past the baseline.
        TestApp.await("ticks again once observed", 5_000, () -> computed.get() > afterRemoval + 3);
        timer.removeListener(listener);
    }

    @Test
    void fileCleanUpDeletesUntrackedFilesOnly() throws Exception {
        // A randomly named file in the data directory's fyles folder. The path is built by plain
        // concatenation, so the data directory path is taken to end with a separator.
        File stray = new File(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH + "fyles", "stray-" + UUID.randomUUID());
        Files.writeString(stray.toPath(), "left over");

        // The clean-up task runs synchronously here, so the checks below see its result.
        FileApi._cleanupOrphanFylesTask();

        assertFalse(stray.exists());
        // Only the stray file goes; the fyles folder itself must remain.
        assertTrue(new File(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH + "fyles").isDirectory());
    }

    @Test
    void logLinesGoToTheLogFolderWithTheShippedConfiguration() throws Exception {
        // the configuration the start loads from the conf folder (messenger/conf here)
        AppLogger.reconfigureLog("conf" + File.separator);
        // A unique marker, so a match cannot come from an earlier run's lines in the same log
        // file.
        String marker = "log-check-" + UUID.randomUUID();
        new AppLogger(BackgroundServicesTest.class).info(marker);

        // app.log inside the folder named by the olvid.logFileDir system property, where the
        // reloaded configuration is expected to write.
        Path log = Path.of(System.getProperty("olvid.logFileDir"), "app.log");
        // Polled, because the line need not be on disk as soon as info returns; read errors simply
        // count as "not yet".
        TestApp.await("log line in " + log, 10_000, () -> {
            try {
                return Files.exists(log) && Files.readString(log).contains(marker);
            } catch (Exception e) {
                return false;
            }
        });
        // The log file must lie inside the app's data directory.
        assertTrue(log.startsWith(Path.of(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH)));
    }

    @Test
    void newerVersionShowsTheDownloadPromptAndTheSameVersionNone() throws Exception {
        // well_known.json in the server directory named by a system property; it supplies the
        // app_info block with the latest and minimum desktop versions.
        Path wellKnown = Path.of(System.getProperty("engine.standin.server.dir"), "well_known.json");
        // The latest version is 100 above the running build and the minimum equals it. With a
        // build of 250: latest 350, min 250, so an update is needed but the app is not outdated.
        Files.writeString(wellKnown, "{\"app_info\":{\"latest_desktop\":" + (AppRuntimeHelper.buildVersion + 100) + ",\"min_desktop\":" + AppRuntimeHelper.buildVersion + "}}");

        // Reconnecting is what makes the engine fetch the well-known data again; the version check
        // follows from that.
        EngineWrapper.getInstance().connectWebsocket();

        TestApp.await("version detected", 20_000, () -> AppRuntimeHelper.appVersionInfo.getValue() != null && AppRuntimeHelper.appVersionInfo.getValue().updateNeeded());
        TestApp.await("download prompt", 20_000, () -> modals.stream().anyMatch(m -> m instanceof LatestVersionDownloadConfirmationModalController));
        assertFalse(AppRuntimeHelper.appVersionInfo.getValue().outdated());

        // the update page shows the badge and its row opens the same prompt
        modals.clear();
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        // A no-op listener on the current identity info, as in the other UI tests, so the selected
        // profile info gets filled in.
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        TestApp.await("Alice selected", 10_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null);
        SettingsModalModel settings = new SettingsModalModel();
        // The update page is built on the shared settings model with two fresh string properties.
        UpdateSettingController page = new UpdateSettingController(settings, new SimpleStringProperty(), new SimpleStringProperty());
        TestApp.await("update badge", 5_000, settings.updateNeededProperty::get);
        // Calls the version row's click handler directly with a null event.
        page.versionSettingItem.getOnMouseClicked().handle(null);
        TestApp.await("prompt from the update page", 5_000, () -> modals.stream().anyMatch(m -> m instanceof LatestVersionDownloadConfirmationModalController));

        modals.clear();
        // Latest equals minimum equals the running build, so no update should be needed.
        Files.writeString(wellKnown, "{\"app_info\":{\"latest_desktop\":" + AppRuntimeHelper.buildVersion + ",\"min_desktop\":" + AppRuntimeHelper.buildVersion + "}}");
        EngineWrapper.getInstance().connectWebsocket();

        TestApp.await("same version detected", 20_000, () -> !AppRuntimeHelper.appVersionInfo.getValue().updateNeeded());
        // Flushing both centres delivers any queued notification before the check, so a late
        // prompt would land in modals before it is inspected.
        NCRegistry.getUtilityNC().flush();
        NCRegistry.getUIActionNC().flush();
        assertTrue(modals.isEmpty(), "no prompt for the same version");
    }

    @Test
    void licenceStatusQueryAnswersAnUnknownKeyAndNoValidLicenceIsShown() {
        // Collects every API_KEY_QUERY_RESULT notification published after this subscription.
        List<UtilityNC.ApiKeyQueryResultNotification> results = new CopyOnWriteArrayList<>();
        NotificationListener<UtilityNC.ApiKeyQueryResultNotification> listener = results::add;
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_RESULT, listener);

        // A random UUID is a key the licence server does not know.
        Api.getLicenceApi().queryApiKeyStatus(alice.getBytesOwnedIdentity(), UUID.randomUUID());

        TestApp.await("query answered", 20_000, () -> !results.isEmpty());
        // The first answer must report the UNKNOWN status.
        assertEquals(OwnedIdentityGenerated.ApiKeyStatus.UNKNOWN, results.getFirst().status());
        OwnedIdentity stored = DbManager.getInstance().getOwnedIdentityDao().get(alice.getBytesOwnedIdentity());
        // Alice's stored status stays anything but VALID, and her permissions do not include
        // MULTI_DEVICE.
        assertNotEquals(OwnedIdentityGenerated.ApiKeyStatus.VALID, stored.getApiKeyStatus());
        assertFalse(stored.getApiKeyPermissionsEnum().contains(OwnedIdentity.ApiKeyPermission.MULTI_DEVICE));
    }
}
