/*
 * Startup and runtime helper for the desktop client. Its static fields capture JVM system
 * properties and environment values. initializeStaticConstants turns them into the detected
 * platform, native-library and log properties, and the data directory path; it must run first,
 * because computeDataDir, setSQLiteSystemProps and every data-dir-based path read platform or
 * OLVID_DATA_DIR_ABSOLUTE_PATH, which stay null until then. initializeBackgroundComponents then
 * creates directories, migrates and opens the databases, starts the engine and, unless headless,
 * the UI caches and notification centers. Other helpers hand arguments over local TCP, manage the
 * Windows launch-at-login registry value, and react to utility notifications.
 */
package io.olvid.windows.messenger.start_up;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import io.olvid.windows.messenger.FXApp;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.configuration.AppConfiguration;
import io.olvid.windows.messenger.configuration.AppDatabaseConfiguration;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.sync.EngineAppSyncCoordinator;
import io.olvid.windows.messenger.database.sync.FyleCleanupCoordinator;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.tasks.CleanStaleCopyingAttachmentsTask;
import io.olvid.windows.messenger.engine.manager.BackupManager;
import io.olvid.windows.messenger.engine.service.MessageExpirationService;
import io.olvid.windows.messenger.fx.css.CssHotReloadRegistry;
import io.olvid.windows.messenger.fx.css.ViewRuntime;
import io.olvid.windows.messenger.fx.modal.confirmation.LatestVersionDownloadConfirmationModalController;
import io.olvid.windows.messenger.fx.notifications.NotificationCenter;
import io.olvid.windows.messenger.fx.scenes_management.AppScenesManager;
import io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination.HistoryTransferDestinationModalController;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.logger.SenderDbCheck;
import io.olvid.windows.messenger.logger.SenderDiagnostics;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.io.IOUtils;
import io.olvid.windows.messenger.misc.network.OuroborosKillerProxySelector;
import io.olvid.windows.messenger.misc.network.tcp.ClientSocketUtils;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.misc.startupJob.StartupJobExecutor;

import java.awt.SystemTray;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ProxySelector;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.scene.Scene;

public class AppRuntimeHelper {

    public static final String OLVID_DOWNLOAD_PAGE_URL = "https://olvid.io/download/en/";

    /**
     * We build at runtime the client db path,
     * it is based on it's launch mode.
     */
    private static final String WORKING_DIR_NAME = "data";
    /**
     * Platforms the client can run on; each constant carries the shared library file extension
     * that setSQLiteSystemProps appends to the sqlcipher library base name.
     */
    public enum SupportedPlatform {
        WINDOWS(".dll"),
        LINUX_DISTRIBUTION(".so"),
        MACOS(".dylib");
        public final String sharedLibExtension;

        SupportedPlatform(String ext) {
            this.sharedLibExtension = ext;
        }
    }
    public enum OlvidPlatforms {
        IPHONE,
        IPAD,
        MAC,
        ANDROID,
        WINDOWS,
        LINUX,
        BOT,
        UNKNOWN
    }

    /**
     * Snapshot of the update check, posted through appVersionInfo by the VERSION_DETECTED listener
     * branch. latestVersion and minVersion use the same encoding as buildVersion.
     */
    public record AppVersionInfo(String currentAppVersion, boolean updateNeeded, int latestVersion, int minVersion, boolean updated, boolean outdated) {
        public static AppVersionInfo of(String currentAppVersion, boolean updateNeeded, int latestVersion, int minVersion, boolean updated, boolean outdated) {
            return new AppVersionInfo(currentAppVersion, updateNeeded, latestVersion, minVersion, updated, outdated);
        }
    }

    /**
     * JVM option keys used to configure JNA, JavaFX and SQLite.
     */
    private static final String JFX_CACHE_DIR_JVM_OPTION_KEY = "javafx.cachedir";
    private static final String JNA_LIB_PATH_JVM_OPTION_KEY = "jna.boot.library.path";
    private static final String JNA_NO_UNPACK_JVM_OPTION_KEY = "jna.nounpack";
    private static final String JNA_NO_SYS_JVM_OPTION_KEY = "jna.nosys";
    private static final String SQLITE_LIB_PATH_JVM_OPTION_KEY = "org.sqlite.lib.path";
    private static final String SQLITE_LIB_NAME_JVM_OPTION_KEY = "org.sqlite.lib.name";

    /**
     * Platform
     */
    public static final String OS_NAME = System.getProperty("os.name").toLowerCase();
    public static final String OS_VERSION = System.getProperty("os.version").toLowerCase();

    /**
     * User home directory
     */
    public static final String USER_HOME_DIR_ABSOLUTE_PATH = System.getProperty("user.home");
    /**
     * Reads the same property as JRE_DIR_ABSOLUTE_PATH, so both constants always hold the same
     * value.
     */
    public static final String JAVA_HOME_ABSOLUTE_PATH = System.getProperty("java.home");

    /**
     * JRE directory
     */
    public static final String JRE_DIR_ABSOLUTE_PATH = System.getProperty("java.home");

    /**
     * Null when the variable is unset; computeDataDir falls back to XDG_FALLBACK_APPS_DATA_DIR in
     * that case and when it is empty.
     */
    public static final String XDG_DATA_HOME = System.getenv("XDG_DATA_HOME");
    public static final String XDG_FALLBACK_APPS_DATA_DIR =
            AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH
                    + File.separator
                    + ".local"
                    + File.separator
                    + "share";

    /**
     * Application launch directory
     */
    public static final String LAUNCH_DIR_ABSOLUTE_PATH = System.getProperty("user.dir");

    /**
     * Detect packaged mode
     */
    public static final boolean isPackaged = Boolean.parseBoolean(System.getProperty("olvid.packaged"));
    public static final boolean isDebugMode = Boolean.parseBoolean(System.getProperty("olvid.debug"));
    public static final boolean isDevMode = Boolean.parseBoolean(System.getProperty("olvid.dev"));
    public static final boolean isDataBaseEncrypted = Boolean.parseBoolean(System.getProperty("olvid.sqlcipher"));
    /**
     * Null if the JVM option is missing. buildVersion, declared further down, reads it during
     * class initialization, so it must keep its textual position before that field.
     */
    public static final String appVersion = System.getProperty("olvid.version");
    /**
     * Null until initializeStaticConstants runs; assigned only there.
     */
    public static SupportedPlatform platform;
    /**
     * Always ends with a file separator (see computeDataDir), which is why callers append
     * sub-directory names directly without one.
     */
    public static String OLVID_DATA_DIR_ABSOLUTE_PATH;

    /**
     * System Temp Directory
     */
    public static final String JRE_TEMP_DIR = System.getProperty("java.io.tmpdir");

    /**
     * Relative directories and file names
     */
    private static final String BIN_DIR_NAME = "bin";
    private static final String LIB_DIR_NAME = "lib";

    // Relative paths for OpenJFX cache dir
    private static final String JFX_CACHE_RELATIVE_PATH = ".openjfx" + File.separator + "cache";

    /**
     * Name of the sqlcipher shared library without OS depending extension ( .so, .dll,
     * .dylib)
     */
    private static final String SQLCIPHER_LIB_NAME = "sqlcipher-jdbc";

    /**
     * name of the system property holding the log file dir absolute path ( used to log user
     * problems to a file )
     */
    public static final String OLVID_LOG_FILE_DIR_JVM_OPTION_KEY = "olvid.logFileDir";
    private static final String LOG_DIR = "logs";
    static final String PORT_FILE = "port";

    /**
     * Method reference kept in a field so the same listener instance is passed to the utility
     * notification center subscription.
     */
    private static final NotificationListener<? extends NotificationType> utilityNotificationsListener
            = AppRuntimeHelper::utilityNotificationListener;

    /**
     * Computed once at class load from appVersion. If appVersion is missing or doesn't have
     * exactly three dot-separated numeric parts, class initialization fails.
     */
    public static final int buildVersion = buildVersionFromAppVersion();

    /**
     * Updated from the notification listener with postValue, so observers receive values after the
     * thread hop MutableLiveData performs.
     */
    public static final MutableLiveData<AppVersionInfo> appVersionInfo = new MutableLiveData<>();

    /**
     * Loaded from AppConfiguration in initializeStaticConstants; gates whether version
     * notifications open the download modal.
     */
    public static boolean notifyNewVersion;

    /**
     * The two notification types handled by utilityNotificationListener; a type added here also
     * needs a branch there, or it only reaches the default log line.
     */
    static UtilityNC.UtilityNotificationEnumType[] subscribedUtilityNotificationsTypes
            = new UtilityNC.UtilityNotificationEnumType[] {
            UtilityNC.UtilityNotificationEnumType.VERSION_DETECTED,
            UtilityNC.UtilityNotificationEnumType.HISTORY_TRANSFER_CONTROL_MESSAGE_RECEIVED
    };
    /**
     * Always present with value 2, so initializeBackgroundComponents always schedules the Watches
     * dump every 2 minutes.
     */
    public static final Optional<Integer> watchLogDelay = Optional.of(2);
    /**
     * Single thread, so the periodic print and clear of Watches never overlap with each other.
     */
    private static final ScheduledExecutorService logExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Null until registerMainScene is called.
     */
    private static Scene MAIN_SCENE;
    public static ViewRuntime viewRuntime;

    /**
     * This allows us to properly init our static fields at runtime
     */
    public static void initializeStaticConstants() {
        // The order matters: platform must be set before computeDataDir and setSQLiteSystemProps,
        // which both switch on it, and the data dir must be known before the log dir property is
        // derived from it.
        System.out.println("Static runtime initialization...");
        Objects.requireNonNull(OS_NAME);
        Objects.requireNonNull(USER_HOME_DIR_ABSOLUTE_PATH);

        // Checks run in this order. An os.name containing none of the three substrings aborts
        // startup with IllegalStateException.
        if(isWindows())
            platform = SupportedPlatform.WINDOWS;
        else if (isLinux())
            platform = SupportedPlatform.LINUX_DISTRIBUTION;
        else if (isMac())
            platform = SupportedPlatform.MACOS;
        else throw new IllegalStateException("AppRuntimeHelper::static Unrecognized Platform");


        /**
         * we only properly use custom JNA properties in packaged distributions for windows,
         */
        if(isPackaged && platform == SupportedPlatform.WINDOWS) {
            // Packaged Windows builds point JNA at the bundled JRE bin directory and turn off
            // unpacking and system-library lookup, so JNA loads only from that directory. JavaFX
            // caches under the same bin directory.
            Objects.requireNonNull(JAVA_HOME_ABSOLUTE_PATH);
            System.setProperty(JNA_LIB_PATH_JVM_OPTION_KEY, JRE_DIR_ABSOLUTE_PATH +
                    File.separator
                    + BIN_DIR_NAME);
            System.setProperty(JNA_NO_UNPACK_JVM_OPTION_KEY, Boolean.toString(true));
            System.setProperty(JNA_NO_SYS_JVM_OPTION_KEY, Boolean.toString(true));
            System.setProperty(JFX_CACHE_DIR_JVM_OPTION_KEY,
                    JRE_DIR_ABSOLUTE_PATH +
                            File.separator +
                            BIN_DIR_NAME +
                            File.separator +
                            JFX_CACHE_RELATIVE_PATH);

        }
        // setSQLiteSystemProps throws if called when encryption is off, so this guard is required,
        // not just an optimization.
        if(isDataBaseEncrypted) {
            setSQLiteSystemProps();
        }

        /**
         * compute data dir
         */
        OLVID_DATA_DIR_ABSOLUTE_PATH = computeDataDir();

        /**
         * setting log file dir
         */
        String logFileDir = OLVID_DATA_DIR_ABSOLUTE_PATH + LOG_DIR;
        // The property is set before AppLogger is reconfigured and initialized.
        System.setProperty(OLVID_LOG_FILE_DIR_JVM_OPTION_KEY, logFileDir);
        AppLogger.reconfigureLog(AppConfiguration.getInstance().getConfigurationDir());
        AppLogger.init(FXApp.class);

        /**
         * Set proxy so all protocol connections goes through it
         */
        ProxySelector.setDefault(new OuroborosKillerProxySelector(ProxySelector.getDefault()));
        System.setProperty("javax.accessibility.assistive_technologies", "");
        notifyNewVersion = AppConfiguration.getInstance().getNotifyOnUpdateProperty();

        // Diagnostic dump of the resolved settings. The SQLite lines print null when encryption is
        // off, because setSQLiteSystemProps was not called.
        System.out.println("sqlcipher : " + (isDataBaseEncrypted));
        System.out.println("dev : " + isDevMode);
        System.out.println("version : " + appVersion);
        System.out.println("Data dir path  -> " + OLVID_DATA_DIR_ABSOLUTE_PATH);
        System.out.println("launch dir abs path-> " + LAUNCH_DIR_ABSOLUTE_PATH);
        System.out.println("JRE abs path  -> " + JRE_DIR_ABSOLUTE_PATH);
        System.out.println(JNA_LIB_PATH_JVM_OPTION_KEY + "  -> " + System.getProperty(JNA_LIB_PATH_JVM_OPTION_KEY));
        System.out.println(JFX_CACHE_DIR_JVM_OPTION_KEY + " -> " + System.getProperty(JFX_CACHE_DIR_JVM_OPTION_KEY));
        System.out.println(SQLITE_LIB_PATH_JVM_OPTION_KEY + "  -> " + System.getProperty(SQLITE_LIB_PATH_JVM_OPTION_KEY));
        System.out.println(SQLITE_LIB_NAME_JVM_OPTION_KEY + "  -> " + System.getProperty(SQLITE_LIB_NAME_JVM_OPTION_KEY));
    }

    /**
     * Shuts down in this order: engine, database connections, then both executors with
     * shutdownNow, which interrupts running tasks. After this, logExecutor rejects new tasks, so
     * the Watches schedule cannot be re-armed in the same process.
     */
    public static void closeBackgroundComponents() {
        EngineWrapper.getInstance().clearEngine();
        DbManager.clearConnections();
        AsyncTaskExecutor.shutdownNow();
        logExecutor.shutdownNow();
    }

    /**
     * Builds the runtime after initializeStaticConstants. Directories first, then migration, then
     * the client database and engine, then the jobs that use them. Any exception logs and ends the
     * process with status 1. isHeadless skips every UI-facing component. backgroundMode only picks
     * which global app state is pushed and is ignored when headless.
     */
    public static void initializeBackgroundComponents(boolean isHeadless, boolean backgroundMode) {
        try {
            // The || chain stops at the first directory that fails, so later directories are not
            // attempted. All four must exist, or the process exits.
            if  (!IOUtils.createDir(OLVID_DATA_DIR_ABSOLUTE_PATH + "tmp")
                    || !IOUtils.createDir(OLVID_DATA_DIR_ABSOLUTE_PATH + "fyles")
                    || !IOUtils.createDir(OLVID_DATA_DIR_ABSOLUTE_PATH + "thumbnails")
                    || !IOUtils.createDir(OLVID_DATA_DIR_ABSOLUTE_PATH + LOG_DIR)) {
                AppLogger.e("Couldn't create working dirs for application...Exiting sadly sniff ");
                System.exit(1);
            }

            // Migration runs and is disposed before DbManager is first instantiated, so the
            // singleton opens an already migrated database.
            DbMigration dbMigration = new DbMigration();
            dbMigration.performMigration();
            dbMigration.dispose();

            //instantiate db manager singleton
            DbManager.getInstance();
            DbManager.getInstance().vacuumDatabase();
            UnreadMessageCountCache.getInstance().initialize();

            // explicitly instantiate utility notification center
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UTILITY_NC);
            // The utility center is registered just above, because the subscription goes through
            // NCRegistry.getUtilityNC().
            NCRegistry.getUtilityNC().subscribe(
                    subscribedUtilityNotificationsTypes,
                    utilityNotificationsListener);

            // start EngineWrapper
            EngineWrapper.getInstance().init(AppRuntimeHelper::computeDataDir);
            EngineWrapper.getInstance().getEngineInstance().vacuumDatabase();

            //start network jobs coordinators
            Api.getLifecycleApi().startNetworkJobsCoordinators();

            // run startup jobs
            new StartupJobExecutor().run();

            // instantiate backup manager singleton
            BackupManager.getInstance();

            // instantiate selected singleton class
            SelectedOwnedIdentitySingleton.getInstance();

            // instantiate message expiration service
            MessageExpirationService.getInstance();

            //start keycloak manager singleton
            KeycloakManager.getInstance().init();

            // clean message ref
            DbManager.getInstance().getMessageRefDao().cleanUnreferencedMessageRef();

            //run clean stale copying attachment task
            new CleanStaleCopyingAttachmentsTask().run();

            // synchronize keycloak managed identities
            KeycloakManager.synchronizeAllManagedIdentities();

            // Everything in this block touches UI-oriented caches, notification centers or the
            // scene state, so it is skipped in headless runs.
            if(!isHeadless) {
                // static db caches
                DbCache.getInstance();

                //initialize notification center to customize notifications displayed
                NotificationCenter.getInstance();
                ApplicationSettingsDatabaseCache.getInstance();

                EngineAppSyncCoordinator.getInstance().init();
                FyleCleanupCoordinator.getInstance().init();

                //collect system and client app infos
                SenderDiagnostics.sessionStarted(appVersion);
                //collect all client db writting entities reference
                AsyncTaskExecutor.submitTask(SenderDbCheck::run);

                // register UI action and toast notification centers
                NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
                NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.TOAST_NC);


                // Exactly one global state is pushed, depending on backgroundMode.
                if(backgroundMode) {
                    AppScenesManager.globalAppStateContext.pushState(
                            new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.RUNNING_BACKGROUND)
                    );
                }else {
                    AppScenesManager.globalAppStateContext.pushState(
                            new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.RUNNING_FOREGROUND)
                    );
                }

            }
            if(watchLogDelay.isPresent()) {
                int logDelay = watchLogDelay.get();
                // The first run happens after logDelay minutes, then every logDelay minutes after
                // the previous run ends; each run prints then clears, so each dump covers one
                // interval.
                logExecutor.scheduleWithFixedDelay(
                        () -> {
                            Watches.getInstance().print();
                            Watches.getInstance().clear();
                        },
                        logDelay, logDelay, TimeUnit.MINUTES);
            }
        } catch (Exception e) {
            AppLogger.e("Cannot initialize background components, Please report", e);
            System.exit(1);
        }
    }

    /**
     * Helpers
     */
    public static boolean isWindows() {
        // Substring match on the lowercased os.name, for example "windows 11" matches "win".
        return (OS_NAME.contains("win"));
    }

    public static boolean isLinux() {
        return (OS_NAME.contains("lin"));
    }

    public static boolean isMac() {
        return (OS_NAME.contains("mac"));
    }

    /**
     * Opens the URL with the platform's desktop handler in a separate process that is not waited
     * on. Null throws NullPointerException, and blank input throws IllegalArgumentException. On an
     * OS matching none of the three checks, nothing happens and no error is raised.
     */
    public static void launchBrowser(String url) throws IOException, IllegalArgumentException{
        Objects.requireNonNull(url);
        String trimmedUrl = url.trim();
        if(trimmedUrl.isEmpty()) {
            throw new IllegalArgumentException("Empty url");
        }
        if (isWindows()) {
            new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", trimmedUrl).start();
        } else if (isMac()) {
            new ProcessBuilder("open", trimmedUrl).start();
        } else if (isLinux()) {
            new ProcessBuilder("xdg-open", trimmedUrl).start();
        }
    }

    /**
     * Extracts the type of a command-line argument received at application startup.
     * <p>
     * This method delegates the classification to {@link OlvidLinkClassifier#classify(String)}
     * and converts the resulting classification into the corresponding
     * {@link TcpServerNC.TcpMessageNotificationEnumType} used by the application.
     *
     * @param arg the raw command-line argument provided by the JVM.
     * @return the corresponding {@link TcpServerNC.TcpMessageNotificationEnumType}.
     */
    public static TcpServerNC.TcpMessageNotificationEnumType getArgType(String arg) {
        // A switch expression over the enum has no default, so adding a classifier constant
        // without a mapping here fails compilation.
        var toRet = switch (OlvidLinkClassifier.classify(arg)) {
            case CONFIGURATION -> TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI;
            case KEYCLOAK_REDIRECT -> TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI;
            case INVITATION -> TcpServerNC.TcpMessageNotificationEnumType.INVITATION_URI;
            case UNKNOWN -> TcpServerNC.TcpMessageNotificationEnumType.UNKNOWN;
        };

        AppLogger.i("AppRuntimeHelper::getArgType found argtype -> " + toRet.name());
        return toRet;
    }

    /**
     * Starts the TCP server and writes its port to the given file channel.
     */
    public static boolean initiateTcpServerAndSavePort(FileChannel fc) throws IOException {
        // Returns false without writing anything when the center fails to start. The channel's
        // position advances by two bytes on success.
        AppLogger.i("AppRuntimeHelper::initiateTcpServerAndSavePort Starting tcp server....");

        // Registered before startCenter, because getTCPServerNC is used to start it.
        NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.TCP_SERVER_NC);
        if(NCRegistry.getTCPServerNC().startCenter()) {
            // A port of -1 is written as 0. The value is cast to short, so the 16 port bits are
            // stored as-is.
            short port = (short) (NCRegistry.getTCPServerNC().getPort() == -1 ? 0 : NCRegistry.getTCPServerNC().getPort());
            // ByteBuffer is big-endian by default, so the file holds the port high byte first.
            // rewind resets the position from 2 back to 0; without it, write would see no
            // remaining bytes and write nothing.
            ByteBuffer portBytes = ByteBuffer.allocate(2).putShort(port);
            portBytes.rewind();
            int w = fc.write(portBytes);
            // A short write (fewer than 2 bytes) is treated as fatal by throwing RuntimeException.
            if(w != portBytes.array().length) {
                 throw new RuntimeException();
            }
            return true;
        }
        return false;
    }

    public static boolean writeArgToClientSocket(short port, TcpServerNC.TcpMessage arg) {
        try (Socket connectedTcpSocket = ClientSocketUtils.getBindedTcpSocket("127.0.0.1", port);) {
            connectedTcpSocket
                    .getOutputStream()
                    .write(EngineWrapper.getJsonObjectMapper()
                            .writeValueAsString(arg)
                            .getBytes(StandardCharsets.UTF_8)
                    );
            return true;
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("Error in the json parsing before connect to server socket", jsonProcessingException);
        } catch (IOException ioException) {
            AppLogger.e("Couldn't connect to server socket to share url...this is bad", ioException);
        }
        return false;
    }

    /**
     * Returns a copy of the array without the first occurrence of the element.
     */
    public static String[] removeElementFromArray(String[] array, Object element) {
        // Empty input and a missing element both return the same array instance, not a copy.
        // Entries must be non-null, since equals is called on each one.
        if (array.length > 0) {
            int index = -1;
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(element)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // For example, removing "b" from [a, b, c] finds index 1 and allocates length 2.
                // The first copy moves a, and the second copies one element (c) from index 2 into
                // index 1.
                String[] copy = (String[]) Array.newInstance(String[].class.getComponentType(), array.length - 1);
                if (copy.length > 0) {
                    System.arraycopy(array, 0, copy, 0, index);
                    System.arraycopy(array, index + 1, copy, index, copy.length - index);
                }
                return copy;
            }
            return array;
        }
        return array;
    }
    /**
     * Properly returns the path to the Olvid data dir where is the client and engine database.
     *
     * @return Absolute path to data dir.
     */
    public static String computeDataDir() {
        Objects.requireNonNull(platform);
        String dataDir = LAUNCH_DIR_ABSOLUTE_PATH;
        if(!isPackaged) {
            /**
             * data dir path == <launch dir>/data
             */
            System.out.println("getDataDir() NOT PACKAGE CASE");
            dataDir = dataDir + File.separator + WORKING_DIR_NAME + File.separator;
        }else {
            System.out.println("getDataDir() PACKAGED CASE");
            switch (platform) {
                // getWindowsDataDirPath itself throws if platform is not WINDOWS, but this branch
                // is only reached when it is.
                case WINDOWS -> dataDir = getWindowsDataDirPath() + File.separator + WORKING_DIR_NAME + File.separator;
                case LINUX_DISTRIBUTION -> {
                    if(XDG_DATA_HOME != null && !XDG_DATA_HOME.isEmpty()) {
                        dataDir = XDG_DATA_HOME + File.separator + "olvid" + File.separator;
                    }else {
                        /**
                         * We fallback to $HOME/.local/share/olvid dir
                         */
                        dataDir = XDG_FALLBACK_APPS_DATA_DIR + File.separator + "olvid" + File.separator;
                    }
                }
                case MACOS ->
                        dataDir = USER_HOME_DIR_ABSOLUTE_PATH + File.separator + "Library" + File.separator
                                + "Application Support" + File.separator + WORKING_DIR_NAME + File.separator;
            }
        }
        System.out.println("getDataDir() data dir path = " + dataDir);
        return dataDir;
    }

    /**
     * This method returns the Windows Registry String value of Olvid data dir path if it is present
     * Otherwise returns %LOCALAPPDATA%\OlvidData
     */
    private static String getWindowsDataDirPath() {
        System.out.println("registriedGetStringValue: " + AppDatabaseConfiguration.getInstance().getDataDirRegistryKey());
        if(platform != SupportedPlatform.WINDOWS)
            throw new IllegalStateException("Can't can't call this method on other platforms than Windows");
        try {
            String registriedGetStringValue = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER,
                    AppDatabaseConfiguration.getInstance().getDataDirRegistryKey(), "");
            System.out.println("registriedGetStringValue: " + registriedGetStringValue);
            return registriedGetStringValue;

        }catch (Win32Exception e) {
            System.out.println("registriedGetStringValue: NOT FOUND.... using LOCALAPPDATA");
            return System.getenv("LOCALAPPDATA") + File.separator + "OlvidData";
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            throw unsatisfiedLinkError;
        }
    }

    public enum StartupMode {
        NONE, FOREGROUND, BACKGROUND
    }

    /**
     * Null means not yet computed. getStartupMode fills it, and setStartupLaunchMode resets it to
     * null.
     */
    private static StartupMode startupModeCache = null;

    /**
     * Derives the mode from the current user's Run registry value: absent means NONE, a command
     * ending in --background means BACKGROUND, and any other command means FOREGROUND. Non-Windows
     * systems and any registry error both yield NONE, the latter after logging.
     */
    private static StartupMode computeStartupMode() {
        if (!AppRuntimeHelper.isWindows()) {
            return StartupMode.NONE;
        }
        try {
            if (!Advapi32Util.registryValueExists(
                    WinReg.HKEY_CURRENT_USER,
                    "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run",
                    "Olvid"
            )) {
                return StartupMode.NONE;
            }
            String cmd = Advapi32Util.registryGetStringValue(
                    WinReg.HKEY_CURRENT_USER,
                    "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run",
                    "Olvid"
            );
            if (cmd.endsWith("--background")) {
                return StartupMode.BACKGROUND;
            } else {
                return StartupMode.FOREGROUND;
            }
        } catch (Exception e) {
            AppLogger.e("Unable to determine if Olvid is launched at startup", e);
            return StartupMode.NONE;
        }
    }

    /**
     * Synchronized with setStartupLaunchMode on the class, so a reader never sees the cache
     * mid-update. The registry is read only on the first call after a reset.
     */
    public synchronized static StartupMode getStartupMode() {
        if (startupModeCache == null) {
            startupModeCache = computeStartupMode();
        }
        return startupModeCache;
    }

    /**
     * NONE deletes the Run value. The other two modes write a command that points to an executable
     * in the parent of java.home, with --background appended for BACKGROUND, which is the suffix
     * computeStartupMode looks for. Registry errors are logged, not rethrown. The cache is cleared
     * in both outcomes, so the next getStartupMode reflects what the registry actually holds.
     */
    public synchronized static void setStartupLaunchMode(StartupMode mode) {
        try {
            switch (mode) {
                case NONE -> {
                    Advapi32Util.registryDeleteValue(
                            WinReg.HKEY_CURRENT_USER,
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run",
                            "Olvid"
                    );
                }
                case FOREGROUND, BACKGROUND -> {
                    String parent = new File(AppRuntimeHelper.JAVA_HOME_ABSOLUTE_PATH).getParent();
                    StringBuilder builder = new StringBuilder();
                    builder.append(parent).append("\\Olvid.exe");
                    if (mode == StartupMode.BACKGROUND) {
                        builder.append(" --background");
                    }
                    String cmd = builder.toString();
                    Advapi32Util.registrySetStringValue(
                            WinReg.HKEY_CURRENT_USER,
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run",
                            "Olvid",
                            cmd
                    );
                }
            }
        } catch (Exception e) {
            AppLogger.e("Unable to set launch at startup value in registry", e);
        }
        startupModeCache = null;
    }

    /**
     *  Sets sqlcipher jdbc jar lib absolute path in system properties
     */
    private static void setSQLiteSystemProps() {
        // Builds the directory and file name the sqlcipher JDBC driver loads its native library
        // from. Packaged Windows uses the JRE bin directory, and packaged Linux uses the JRE lib
        // directory. Unpackaged runs use paths under the launch directory. macOS throws, so
        // encrypted databases abort startup there.
        String libDirPath = null;
        String libName = null;
        if(isDataBaseEncrypted) {
            switch (platform) {
                case WINDOWS -> {
                    libDirPath = isPackaged ? JRE_DIR_ABSOLUTE_PATH + File.separator + BIN_DIR_NAME :
                            LAUNCH_DIR_ABSOLUTE_PATH + File.separator + "libs/" + SQLCIPHER_LIB_NAME +
                                    "/windows/x86_64";
                    libName = SQLCIPHER_LIB_NAME + SupportedPlatform.WINDOWS.sharedLibExtension;
                }

                case LINUX_DISTRIBUTION -> {
                    // Linux has three cases: packaged, dev mode (per-architecture folder under
                    // libs), and an unpackaged non-dev launch (lib/runtime/lib under the launch
                    // directory).
                    libDirPath = isPackaged ? JRE_DIR_ABSOLUTE_PATH + File.separator + LIB_DIR_NAME :
                            isDevMode ?
                                    LAUNCH_DIR_ABSOLUTE_PATH + File.separator + "libs/" + SQLCIPHER_LIB_NAME
                                            + "/linux/x86_64" :
                                    LAUNCH_DIR_ABSOLUTE_PATH + File.separator + LIB_DIR_NAME + File.separator
                                            + "runtime" + File.separator
                                            + LIB_DIR_NAME;
                    libName = SQLCIPHER_LIB_NAME + SupportedPlatform.LINUX_DISTRIBUTION.sharedLibExtension;
                }
                case MACOS -> {
                    throw new IllegalStateException("AppRuntimeHelper::setLibDirPathInSystem libPath not handled on os :" + System.getProperty("os.name"));
                }
            }
            System.out.println("SQLCIPHER lib abs path = " + libDirPath);
            System.setProperty(SQLITE_LIB_PATH_JVM_OPTION_KEY, libDirPath);
            System.setProperty(SQLITE_LIB_NAME_JVM_OPTION_KEY, libName);
        }else {
            throw new IllegalStateException("AppRuntimeHelper::setLibDirPathInSystem Can't call this method if database encryption property is not enabled");
        }
    }

    /**
     * Encodes major.minor.patch as major*10000 + minor*100 + patch, so versions compare as plain
     * integers. For example, 2.1.5 gives 20000 + 100 + 5 = 20105.
     */
    private static int buildVersionFromAppVersion() {
        Objects.requireNonNull(appVersion);
        String[] versionParticules = appVersion.split("\\.");
        if(versionParticules.length != 3) {
            throw new IllegalStateException("AppRuntimeHelper::buildVersionFromAppVersion");
        }
        int buildVersion = 0;
        buildVersion += Integer.parseInt(versionParticules[0]) * 10000;
        buildVersion += Integer.parseInt(versionParticules[1]) * 100;
        buildVersion += Integer.parseInt(versionParticules[2]);
        System.out.println("AppRuntimeHelper::buildVersionFromAppVersion build version = " + buildVersion);
        return buildVersion;
    }

    public static boolean isBackgroundModeSupported() {
        // Background mode requires a system tray
        if (!SystemTray.isSupported()) {
            return false;
        }
        // Background mode is not available on Linux
        if (isLinux()) {
            return false;
        }
        return true;
    }

    /**
     * Runs for every subscribed utility notification. The instanceof patterns skip notifications
     * whose type tag doesn't match the expected record class.
     */
    private static void utilityNotificationListener(NotificationType notification) {
        AppLogger.i("AppRuntimeHelper::UtilityNotificationListener notification value: " + notification.getNotificationType());
        switch (notification.getNotificationType()) {
            case UtilityNC.UtilityNotificationEnumType.VERSION_DETECTED -> {
                if(notification instanceof UtilityNC.NewerVersionDetectedNotification n) {
                    // For example, with buildVersion 20105, latest 20200, min 20000, updated true
                    // and notifyNewVersion true, the result is updateNeeded and notify but not
                    // outdated. A min of 20200 would also set outdated. outdated is only set when
                    // the modal is shown, while appVersionInfo is posted in every case.
                    boolean updateNeeded = false;
                    boolean notify = false;
                    boolean outdated = false;
                    if (n.latest() > buildVersion) {
                        updateNeeded = true;
                        if (n.updated() && notifyNewVersion) {
                            notify = true;
                        }
                    }
                    if(n.minVersion() > buildVersion) {
                        updateNeeded = true;
                        if(n.updated() && notifyNewVersion) {
                            notify = true;
                            outdated = true;
                        }
                    }
                    if(notify) {
                        NCRegistry.getUIActionNC().
                                postNotification(ModalNotification.of(
                                        new LatestVersionDownloadConfirmationModalController(outdated),
                                        false));
                    }
                    appVersionInfo.postValue(AppVersionInfo.of(appVersion, updateNeeded, n.latest(), n.minVersion(), n.updated(), outdated));
                }
            }
            case UtilityNC.UtilityNotificationEnumType.HISTORY_TRANSFER_CONTROL_MESSAGE_RECEIVED -> {
                if(notification instanceof UtilityNC.HistoryTransferControlMessageNotification n) {
                    // The modal opens only for a REQUEST_TRANSFER message whose sending device is
                    // among the selected identity's owned devices and whose identity bytes equal
                    // the selected identity. Every other case is dropped silently.
                    if(n.jsonWebrtcHistoryTransferMessage() != null
                            && n.jsonWebrtcHistoryTransferMessage().type == JsonWebrtcHistoryTransferControl.TransferControlMessageType.REQUEST_TRANSFER){
                        Optional<OwnedIdentityInfo> info = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
                        if(info.isPresent()) {
                            // getAllSync queries the database on the calling thread.
                            List<OwnedDevice> ownedDevices = DbManager.getInstance().getOwnedDeviceDao().getAllSync(info.get().genId());
                            Optional<OwnedDevice> targetDevice = ownedDevices
                                    .stream()
                                    .filter(ownedDevice -> Arrays.equals(ownedDevice.getBytesDeviceUid(), n.otherDeviceUidBytes()))
                                    .findFirst();
                            if(targetDevice.isPresent()) {
                                if(Arrays.equals(info.get().bytesOwnedIdentity(), n.ownedIdentityBytes())) {
                                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(new HistoryTransferDestinationModalController(
                                            info.get(), targetDevice.get().getBytesDeviceUid(),
                                            n.jsonWebrtcHistoryTransferMessage()
                                            ), false
                                    ));

                                }
                            }
                        }
                    }
                }
            }
            default -> AppLogger.i("SelectedOwnedIdentitySingleton::UtilityNotificationListener Unexpected value: "
                    + notification.getNotificationType());
        }
    }

    /**
     * Replaces any previous ViewRuntime. devCss is passed straight to the ViewRuntime constructor.
     */
    public static void initializeViewRuntime(CssHotReloadRegistry devCss) {
        AppRuntimeHelper.viewRuntime = new ViewRuntime(devCss);
    }

    /**
     * Stores the scene returned later by getMainScene. There is no synchronization, so the caller
     * and readers share one thread or otherwise order their access.
     */
    public static void registerMainScene(Scene scene) {
        MAIN_SCENE = scene;
    }

    public static Scene getMainScene() {
        return MAIN_SCENE;
    }
}
