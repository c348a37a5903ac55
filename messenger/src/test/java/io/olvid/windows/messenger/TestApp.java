package io.olvid.windows.messenger;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.secure_io.KeyManagerSingleton;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting.GlobalAppSettings;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.helpers.AutoInvitationHelper;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the program's background components (database, migrations, engine stand-in, services) the way the start
 * does after the key manager is unlocked, headless, on a fresh data directory and server folder (set by the build, one JVM per test class).
 */
public final class TestApp {
    private static boolean started;

    private TestApp() {
    }

    public static void startHeadless() {
        startHeadless(true);
    }

    /** With fresh false, the data directory and server folder are kept (another device of a test's program joins them). */
    public static synchronized void startHeadless(boolean fresh) {
        if (started) {
            return;
        }
        started = true;
        if (fresh) {
            wipe(System.getenv("XDG_DATA_HOME"));
            wipe(System.getProperty("engine.standin.server.dir"));
        }
        AppRuntimeHelper.initializeStaticConstants();
        if (!KeyManagerSingleton.getInstance().tryToInitKeyManagement(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH, "")) {
            throw new IllegalStateException("key manager");
        }
        AppRuntimeHelper.initializeBackgroundComponents(true, false);
        // registered by the non-headless start and started by the main window (MainStackManager) in the program
        NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.TOAST_NC);
        NCRegistry.getUtilityNC().startCenter();
        NCRegistry.getUIActionNC().startCenter();
        NCRegistry.getToastNC().startCenter();
    }

    /** Polls the condition every 50 ms until it holds; fails the test after the timeout. */
    public static void await(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes two profiles of this program contacts through the invitation link and the SAS exchange, the
     * program's dev auto-invitation helper accepting and typing the SAS on both sides.
     */
    public static void makeContacts(OwnedIdentity a, OwnedIdentity b) {
        AutoInvitationHelper.getInstance().startAutoInvitation();
        String link = InvitationApi.getUrlRepresentation(new OwnedIdentityInfo(b, DbManager.getInstance().getIdentityDetailsDao().get(b.getIdentityDetailsId())));
        if (!InvitationApi.sendInvitation(link, a.getBytesOwnedIdentity())) {
            throw new AssertionError("invitation not sent");
        }
        // each side's contact row and then its discussion are written in one transaction
        await("discussions on both sides", 20_000, () -> DbManager.getInstance().getDiscussionDao().getWithContactBytes(a.getItemId(), b.getBytesOwnedIdentity()).isPresent()
                && DbManager.getInstance().getDiscussionDao().getWithContactBytes(b.getItemId(), a.getBytesOwnedIdentity()).isPresent());
        AutoInvitationHelper.getInstance().stopAutoInvitation();
    }

    /** Listens to one notification of another engine (a second device or install in the test's JVM). */
    public static void listen(Engine engine, String notification, Consumer<HashMap<String, Object>> callback) {
        engine.addNotificationListener(notification, new EngineNotificationListener() {
            long number = -1;

            @Override
            public void callback(String name, HashMap<String, Object> userInfo) {
                callback.accept(userInfo);
            }

            @Override
            public void setEngineNotificationListenerRegistrationNumber(long n) {
                number = n;
            }

            @Override
            public long getEngineNotificationListenerRegistrationNumber() {
                return number;
            }

            @Override
            public boolean hasEngineNotificationListenerRegistrationNumber() {
                return number != -1;
            }
        });
    }

    /** Sets both settings a profile's snapshot carries (backups, transfers), as the settings screen does, and waits until they are stored. */
    public static void setSyncedSettings(String value) {
        ApplicationSettingsDatabaseCache.getInstance().set(GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, value);
        ApplicationSettingsDatabaseCache.getInstance().set(GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION, value);
        await("settings stored", 10_000, () -> value.equals(storedSetting(GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY))
                && value.equals(storedSetting(GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION)));
    }

    public static String storedSetting(GlobalAppSettings key) {
        return DbManager.getInstance().getApplicationSettingsDao().getAppConfigSettingItem(key).map(s -> s.getPrefValue()).orElse(null);
    }

    /** Another JVM of the program on the test's class path, started as the README's start command does on the test's server folder, its main class given. */
    public static ProcessBuilder programJvm(Class<?> mainClass, String... args) {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--enable-native-access=ALL-UNNAMED", "-Dolvid.version=" + AppRuntimeHelper.appVersion,
                "-Dolvid.packaged=" + AppRuntimeHelper.isPackaged, "-Dengine.standin.server.dir=" + System.getProperty("engine.standin.server.dir"), "-cp", classPath(), mainClass.getName()));
        command.addAll(List.of(args));
        return new ProcessBuilder(command);
    }

    /** The test's own class path (the console launcher loads it through a class loader of its own). */
    private static String classPath() {
        if (TestApp.class.getClassLoader() instanceof URLClassLoader loader && loader.getURLs().length > 0) {
            return Arrays.stream(loader.getURLs()).map(u -> new File(u.getPath()).getPath())
                    .collect(Collectors.joining(File.pathSeparator)) + File.pathSeparator + System.getProperty("java.class.path");
        }
        return System.getProperty("java.class.path");
    }

    private static void wipe(String dir) {
        if (dir == null || !new File(dir).exists()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(Path.of(dir))) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
