/*
 * Exercises the settings layer against a headless app: general preferences written through
 * GeneralSettingsViewModel and read back from storage, the manual engine-to-app database resync
 * and its notifications, muting through MuteDuration, and which profile SettingsModalModel edits.
 * One @BeforeAll starts the headless app and the JavaFX toolkit and creates a single profile
 * shared by all tests. SettingsModalModel is always built on the JavaFX thread by passing
 * Platform::runLater as the executor. The last test requires that no earlier test has put a
 * profile into SelectedOwnedIdentitySingleton, which is static.
 */
package io.olvid.windows.messenger.settings;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting.GlobalAppSettings;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.fx.css.ThemeManager;
import io.olvid.windows.messenger.fx.settings.SettingsModalModel;
import io.olvid.windows.messenger.fx.settings.general.GeneralSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.fx.settings.misc.ThemeOption;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.EngineAppDbSyncNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Launch at start-up, general preferences, manual resync with reconciliation, notification settings, the profile the settings edit. */
class SettingsTest {
    /**
     * Created once for the whole class; the resync test finds its stored row by its identity
     * bytes, and the last test selects it.
     */
    static OwnedIdentity alice;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        // Starts the JavaFX toolkit with no initial action, which Platform::runLater needs; JavaFX
        // throws IllegalStateException if it is started twice in one JVM.
        Platform.startup(() -> {});
        // followed as the left bar does; no profile is selected until a test selects one
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        // Created synchronously, so the profile is already in the app database when the tests run.
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
    }

    @Test
    void launchAtStartupIsOfferedOnlyWhereTheRegistryExists() {
        // The availability flag is checked on every platform, but concrete values only off
        // Windows, where no registry can hold a startup entry.
        GeneralSettingsViewModel model = new GeneralSettingsViewModel();
        // on Linux: no Run key to read or write, the rows are hidden and the mode stays NONE
        assertEquals(AppRuntimeHelper.isWindows(), model.notificationCenterAvailableProp.get());
        // Off Windows the startup mode must be NONE, and both launch toggles must start unchecked.
        if (!AppRuntimeHelper.isWindows()) {
            assertEquals(AppRuntimeHelper.StartupMode.NONE, AppRuntimeHelper.getStartupMode());
            assertFalse(model.launchOnStartProp.get());
            assertFalse(model.launchInBackgroundProp.get());
        }
    }

    @Test
    void generalPreferencesAreStoredAndReadBack() {
        GeneralSettingsViewModel model = new GeneralSettingsViewModel();
        // The current value is captured so the test expects its inverse whatever was stored
        // before: true must end up stored as "false".
        boolean readReceipts = model.sendReadReceiptProp.get();

        // The setters take no argument; the test expects read receipts inverted and web shortcuts
        // stored as "false".
        model.setSendReadReceipt();
        model.setWebShortcuts();
        // Stored under THEME_KEY as the name of DARK's theme, not of the ThemeOption itself, as
        // the await below checks.
        model.setTheme(ThemeOption.DARK);

        // the cache writes to the database on a background task
        TestApp.await("settings stored", 10_000, () -> String.valueOf(!readReceipts).equals(TestApp.storedSetting(GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY))
                && "false".equals(TestApp.storedSetting(GlobalAppSettings.WEB_SHORTCUTS))
                && ThemeOption.DARK.theme.name().equals(TestApp.storedSetting(GlobalAppSettings.THEME_KEY)));
        // A new model reads the stored strings back, so this checks that they map back to the
        // properties, including the theme name back to ThemeOption.DARK.
        GeneralSettingsViewModel reopened = new GeneralSettingsViewModel();
        assertEquals(!readReceipts, reopened.sendReadReceiptProp.get());
        assertFalse(reopened.webShortcutsProp.get());
        assertEquals(ThemeOption.DARK, reopened.themeOptionProp.get());
    }

    @Test
    void manualResyncRestoresTheEngineStateInTheAppDatabase() {
        // The stored row gives the identity-details id, which is used to corrupt the details and
        // later to read them again.
        OwnedIdentity stored = DbManager.getInstance().getOwnedIdentityDao().get(alice.getBytesOwnedIdentity());
        // Only the app database is changed, so it now disagrees with the engine; the sync must
        // bring back "Alice".
        DbManager.getInstance().getIdentityDetailsDao().updateDetails(stored.getIdentityDetailsId(), new JsonIdentityDetails("Mallory", "Martin", null, null));
        // The list is thread-safe because notifications may arrive on another thread while the
        // test polls it.
        List<EngineAppDbSyncNotification.State> states = new CopyOnWriteArrayList<>();
        NotificationListener<EngineAppDbSyncNotification> listener = n -> states.add(n.state());
        // Subscribing before the request makes sure the STARTED state cannot be missed.
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.ENGINE_APP_DB_SYNC_STATE, listener);
        GeneralSettingsViewModel model = new GeneralSettingsViewModel();
        // The model is plugged before the request and unplugged at the end; the test waits for it
        // to clear its in-progress flag by itself once the sync ends.
        model.plug();

        model.requestDatabaseSync();

        // Checked straight after the call, so requestDatabaseSync must set the flag before it
        // returns.
        assertTrue(model.databaseSyncInProgressProp.get(), "button disabled while running");
        TestApp.await("sync done", 20_000, () -> states.contains(EngineAppDbSyncNotification.State.COMPLETED));
        assertEquals(EngineAppDbSyncNotification.State.STARTED, states.getFirst());
        // A separate wait, because the flag may clear only after COMPLETED has been delivered.
        TestApp.await("button enabled again", 5_000, () -> !model.databaseSyncInProgressProp.get());
        IdentityDetails details = DbManager.getInstance().getIdentityDetailsDao().get(stored.getIdentityDetailsId());
        assertEquals("Alice", details.getFirstName().orElse(null));
        // A finished sync must also record when it last ran.
        assertTrue(DbManager.getInstance().getApplicationSettingsDao().getLastEngineSyncTimestamp().isPresent());
        model.unplug();
    }

    @Test
    void muteForAnHourThenUnmute() throws Exception {
        // Built on the JavaFX thread, with at most 10 seconds to wait for it.
        SettingsModalModel settings = CompletableFuture.supplyAsync(SettingsModalModel::new, Platform::runLater).get(10, TimeUnit.SECONDS);
        // update() writes the mute setting itself; the model below only reflects it.
        MuteDuration.ONE_HOUR.update();

        AppSettingsHelper.Timestamp muted = AppSettingsHelper.getMuteNotificationsTimestamp();
        assertEquals(AppSettingsHelper.Timestamp.Kind.LIMITED, muted.kind());
        long inAnHour = System.currentTimeMillis() + 3_600_000L;
        // A tolerance of one minute: if now is T ms, the stored end must fall between T+3,540,000
        // and T+3,660,000.
        assertTrue(Math.abs(muted.timestamp() - inAnHour) < 60_000L);
        // The model's properties follow the stored setting asynchronously, hence the wait.
        TestApp.await("the settings show notifications disabled for an hour", 20_000,
                () -> settings.muteDurationProp.get() == MuteDuration.ONE_HOUR && settings.notificationDisabledProp.get());

        MuteDuration.INDEFINITELY.update();
        assertEquals(AppSettingsHelper.Timestamp.Kind.UNLIMITED, AppSettingsHelper.getMuteNotificationsTimestamp().kind());

        MuteDuration.NONE.update();
        assertEquals(AppSettingsHelper.Timestamp.Kind.NONE, AppSettingsHelper.getMuteNotificationsTimestamp().kind());
        // NONE removes the key from the cache instead of storing a value, so get returns null.
        assertNull(ApplicationSettingsDatabaseCache.getInstance().get(GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP));
    }

    @Test
    void aProfileSelectedAfterTheSettingsWereBuiltIsTheOneTheyEdit() throws Exception {
        SettingsModalModel settings = CompletableFuture.supplyAsync(SettingsModalModel::new, Platform::runLater).get(10, TimeUnit.SECONDS);
        // The model was built before any profile was selected, so it has none.
        assertNull(settings.currentIdentityInfo.getValue(), "no profile was selected yet");
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        // Selection reaches the singleton asynchronously.
        TestApp.await("Alice selected", 10_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isPresent());

        // Adding a context listener on the JavaFX thread is what makes the model pick up the
        // profile selected after it was built.
        CompletableFuture.runAsync(() -> settings.addContextListener((n, o) -> { }), Platform::runLater).get(10, TimeUnit.SECONDS);
        TestApp.await("the settings edit Alice", 10_000, () -> settings.currentIdentityInfo.getValue() != null
                && settings.currentIdentityInfo.getValue().genId().equals(alice.getItemId()));
    }
}
