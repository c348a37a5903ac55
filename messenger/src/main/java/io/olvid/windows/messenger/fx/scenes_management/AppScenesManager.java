package io.olvid.windows.messenger.fx.scenes_management;

import io.olvid.engine.secure_io.KeyManagerSingleton;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.css.CssHotReloadRegistry;
import io.olvid.windows.messenger.fx.css.GlobalPopupThemePropagator;
import io.olvid.windows.messenger.fx.css.ThemeManager;
import io.olvid.windows.messenger.fx.css.ThemeService;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * AppScenesManager is responsible for managing the lifecycle of the main application window's scenes,
 * including initialization, foreground/background transitions, and theme registration.
 * <p>
 * - Manages global app state via a SimpleContext<GlobalAppState>.
 * - Handles CSS and theme loading, including hot reload in dev mode.
 * - Manages window sizing and positioning based on state.
 * - Delegates state-driven UI view rendering to MainStackManager for foreground state.
 */
public class AppScenesManager {

    /**
     * Enum representing the possible application states for the UI.
     */
    public enum AppStateType {
        PREREQUISITE,
        INITIALIZING,
        RUNNING_FOREGROUND,
        RUNNING_BACKGROUND
    }

    /**
     * Immutable class holding the current global app state type.
     */
    public record GlobalAppState(AppStateType appStateType) {}

    // Raw launch args: the first one is either "--background" or an argument forwarded to the TCP notification center
    List<String> rawArgs;
    // Global state context for the app, shared across components
    public static SimpleContext<GlobalAppState> globalAppStateContext = new SimpleContext<>();
    /**
     * The method reference is stored once so the same listener instance is registered.
     */
    private final LiveDataListener<GlobalAppState> globalAppStateContextListener = this::globalAppStateContextListener;

    // Dimensions
    private static final double APP_RATIO = 1.6;
    /**
     * Example: with a 1040 px visual height, 1040 * 0.70 = 728, which is raised to the 780
     * minimum.
     */
    private static final double HEIGHT_RATIO = 0.70; // start at 70% height if possible
    private static final double WINDOW_MIN_PREF_HEIGHT = 780.0;
    private static final double WINDOW_MAX_PREF_HEIGHT = 1000.0;
    public static final double WINDOW_MIN_WIDTH = 750.0;
    public static final double WINDOW_MIN_HEIGHT = 500.0;
    /**
     * These stay null until the first hide to background and are restored on the next foreground
     * show.
     */
    private Double previousX = null;
    private Double previousY = null;
    // The main view stack shown in foreground state
    private MainStackManager mainStackManager;
    // Custom title bar of the window
    private CustomTitleBar titleBar;
    private FramelessWindowController windowController;
    // Root container for the scene
    private VBox sceneRoot;

    // List of notification types to listen for from the TCP server
    static TcpServerNC.TcpMessageNotificationEnumType[] notificationsToListen = {
            TcpServerNC.TcpMessageNotificationEnumType.NONE,
            TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI,
            TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI,
            TcpServerNC.TcpMessageNotificationEnumType.INVITATION_URI
    };

    /**
     * Initializes the scene manager, registers listeners and CSS handlers.
     */

    public void init(List<String> rawArgs) {
        for (String s : rawArgs) {
            AppLogger.d(s);
        }
        this.rawArgs = rawArgs;

        // Listen to changes in global app state
        globalAppStateContext.getCurrentStateLiveData().addListener(globalAppStateContextListener);
        // Theme change → reapply to current scene
        ThemeService.currentThemeProperty().addListener((obs, oldTheme, newTheme) ->
                ViewControllerHelper.smartUIUpdate(() -> {
                    Stage mainStage = ViewControllerHelper.MAIN_STAGE;
                    // The theme can change before any scene exists, so nothing is applied until
                    // one does.
                    if (mainStage.getScene() != null) {
                        ThemeManager.apply(mainStage.getScene().getRoot(), newTheme);

                        // Enlève l'affichage "vide" après le premier thème appliqué, maintenant que le root a les bonnes variables
                        mainStage.setOpacity(1.0);
                    }
                })
        );

        // TCP server subscriptions for notifications → refocus
        NCRegistry.getTCPServerNC().subscribe(notificationsToListen, notificationType -> {
            // only bring the window back when it is hidden
            if(globalAppStateContext.getCurrentState().appStateType != AppStateType.RUNNING_BACKGROUND) {
                return;
            }
            globalAppStateContext.pushState(new GlobalAppState(AppStateType.RUNNING_FOREGROUND));
        });
    }


    // --- PRIVATE METHODS ---

    /**
     * Reacts to state changes in the global app context and performs the appropriate UI actions.
     * Handles initialization, foreground restore, and background collapse.
     */
    private void globalAppStateContextListener(GlobalAppState newValue, GlobalAppState oldValue) {
        AppLogger.d("AppScenesManager::globalAppStateContextListener()");
        // This is a reference comparison. A new GlobalAppState carrying the same type still
        // triggers a full pass.
        if (newValue == null || newValue == oldValue) return;

        boolean runInBackground = !rawArgs.isEmpty() && "--background".equals(rawArgs.get(0));

        ViewControllerHelper.smartUIUpdate(() -> {
            Pane root = null;
            Stage mainStage = ViewControllerHelper.MAIN_STAGE;

            javafx.stage.Screen screen = javafx.stage.Screen.getPrimary();
            Rectangle2D visualBounds = screen.getVisualBounds();

            // Example: a 1280x1000 visual area gives desired 700, minH 780, maxH 1000, prefH 780
            // and maxW 1600. Since 1600 > 1280, the scale is 0.8, giving minH 624, prefH 624, minW
            // 998.4 and prefW 998.4.
            double desiredPrefHeight = visualBounds.getHeight() * HEIGHT_RATIO;
            double minH = Math.min(visualBounds.getHeight(), WINDOW_MIN_PREF_HEIGHT);
            double maxH = Math.min(visualBounds.getHeight(), WINDOW_MAX_PREF_HEIGHT);
            double prefH = Math.min(Math.max(minH, desiredPrefHeight), maxH);
            double maxW = maxH * APP_RATIO;
            // Only minH and prefH are scaled. maxH serves only to derive maxW.
            if(maxW > visualBounds.getWidth()){//if the largest window cannot fit in screen width then let's scale
                double scale = (visualBounds.getWidth() / maxW);
                minH *= scale;
                prefH *= scale;
            }
            double minW = minH * APP_RATIO;
            double prefW = prefH * APP_RATIO;

            // App state behavior
            switch (newValue.appStateType) {
                // PREREQUISITE immediately forwards to INITIALIZING. root stays null, so this pass
                // ends at the null check below.
                case PREREQUISITE -> {
                    globalAppStateContext.pushState(new GlobalAppState(AppStateType.INITIALIZING));
                }

                case INITIALIZING -> {
                    // Create the base scene and root container and install root part of CSS/Style
                    ensureSceneInitialized(mainStage, prefW, minW, minH);

                    // Add a generic splash while initializing (only if not already added)
                    if (!runInBackground && sceneRoot.getChildren().isEmpty()) {
                        Pane splash = buildSplashPane();
                        splash.setId("splash-pane");
                        splash.setPrefSize(prefW, prefH);  // optional

                        sceneRoot.getChildren().setAll(splash);
                        mainStage.show();
                    }

                    // Runs off the UI thread on every INITIALIZING pass. root stays null, so this
                    // pass shows no main view.
                    AsyncTaskExecutor.submitTask(() -> {
                        boolean keyMgrOk = KeyManagerSingleton.getInstance()
                                .tryToInitKeyManagement(
                                        AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH,
                                        "");

                        if (keyMgrOk) {
                            AppRuntimeHelper.initializeBackgroundComponents(false, runInBackground);
                            // One-time initial theme load after DB is ready (apply once)
                            ThemeService.initFromDatabase();
                        } else {
                            AppLogger.e("Couldn't initialize key manager, critical error ...");
                        }
                    });

                }

                case RUNNING_FOREGROUND -> {
                    if (mainStackManager == null)
                        mainStackManager = new MainStackManager(windowController);
                    root = mainStackManager.getContainer();


                    // Ensure title bar is added once
                    if (titleBar != null && !sceneRoot.getChildren().contains(titleBar)) {
                        sceneRoot.getChildren().clear();
                        sceneRoot.getChildren().add(titleBar);
                    }
                }

                case RUNNING_BACKGROUND -> {
                    // The position is saved before hiding so the next foreground show can put the
                    // window back where it was.
                    previousX = mainStage.getX();
                    previousY = mainStage.getY();
                    mainStage.hide();
                    // Returns before the rendering below, so the hidden window keeps its content.
                    return;
                }

                default -> {
                    AppLogger.d(newValue + " state not handled...");
                }
            }

            // Prevent rendering if root is still null
            if (root == null) {
                AppLogger.d("view container is null for global state --> " + newValue.appStateType);
                return;
            }

            root.requestFocus();

            // Initialize the scene for the current screen size
            ensureSceneInitialized(mainStage, prefW, minW, minH);

            // Remove old container if not titlebar
            if (sceneRoot.getChildren().size() > 1)
                sceneRoot.getChildren().remove(1, sceneRoot.getChildren().size());

            // Add new container
            sceneRoot.getChildren().add(root);
            VBox.setVgrow(root, Priority.ALWAYS);



            if (previousX != null && previousY != null) {
                mainStage.setX(previousX);
                mainStage.setY(previousY);
            }

            mainStage.show();

            Window window = mainStage.getScene().getWindow();

            // borderH is the window decoration height, the stage height minus the scene height.
            double borderH = window.getHeight() - mainStage.getScene().getHeight();

            // If the preferred height plus decorations overflows the screen, the stage is
            // shortened by borderH and its top is kept on screen.
            if (prefH + borderH > visualBounds.getHeight()) {
                mainStage.setHeight(mainStage.getHeight() - borderH);
                if (mainStage.getY() < 0) {
                    mainStage.setY(0);
                }
            }

            // A first arg other than "--background" (e.g. a uri) is posted to the TCP notification center, once
            if(!rawArgs.isEmpty() && !"--background".equals(rawArgs.getFirst())) {
                TcpServerNC.TcpMessageNotificationEnumType messageEnumType = AppRuntimeHelper.getArgType(rawArgs.getFirst());
                TcpMessageNotification tcpMessageNotification = new TcpMessageNotification(messageEnumType.messageId, rawArgs.getFirst());
                rawArgs = List.of();

                NCRegistry.getTCPServerNC().postNotification(tcpMessageNotification);
            }
        });
    }


    /**
     * Registers the scene with the AppRuntimeHelper and applies or hot-reloads CSS, themes, and fonts.
     */
    public static void addCssStyleSheet(Scene scene, Stage mainStage) {
        // The scene is registered before the CSS runtime is initialized.
        AppRuntimeHelper.registerMainScene(scene);

        Path projectRoot = Path.of(System.getProperty("user.dir"));

        // Load required fonts
        Font.loadFont(ViewControllerHelper.class.getClassLoader().getResource("fx/design_system/font/static/Inter-Regular.ttf").toExternalForm(), 16);
        Font.loadFont(ViewControllerHelper.class.getClassLoader().getResource("fx/design_system/font/static/Inter-Bold.ttf").toExternalForm(), 16);
        Font.loadFont(ViewControllerHelper.class.getClassLoader().getResource("fx/design_system/font/static/Inter-Italic.ttf").toExternalForm(), 16);
        Font.loadFont(ViewControllerHelper.class.getClassLoader().getResource("fx/design_system/font/static/Inter-Bold-Italic.ttf").toExternalForm(), 16);
        Font.loadFont(ViewControllerHelper.class.getClassLoader().getResource("fx/design_system/font/static/SourceCodePro-Regular.ttf").toExternalForm(), 16);
        Font.loadFont(ViewControllerHelper.class.getClassLoader().getResource("fx/design_system/font/static/Manrope-ExtraBold.ttf").toExternalForm(), 16);

        // Apply global CSS
        CssHotReloadRegistry devCss = new CssHotReloadRegistry(scene, projectRoot);
        devCss.registerGlobal("styles/styles.css");
        AppRuntimeHelper.initializeViewRuntime(devCss);

        // In dev mode the stylesheet is served through the hot-reload registry. Otherwise the
        // classpath copy is added here.
        if (!AppRuntimeHelper.isDevMode) {
            scene.getStylesheets().add(Objects.requireNonNull(
                    ViewControllerHelper.class.getClassLoader().getResource("styles/styles.css")
            ).toExternalForm());
        }

        // The theme is applied after the stylesheets so its variables reach the root.
        ThemeManager.apply(scene.getRoot(), ThemeService.getCurrent());

        // POPUPS: install a global filter to propagate the theme into Popup/PopupWindow roots
        GlobalPopupThemePropagator.install();
    }

    /**
     * Ensures the scene and root container are only initialized once.
     */
    private void ensureSceneInitialized(Stage mainStage, double prefW, double minW, double minH) {
        AppLogger.d("AppSceneManager::ensureSceneInitialized");
        // The whole setup runs once. Later calls with other sizes do not resize the scene.
        if (sceneRoot != null) return;
        AppLogger.d("AppSceneManager::ensureSceneInitialized sceneRoot not null");
        // windowController initialization for focus controlling
        if(windowController == null) windowController = new FramelessWindowController(mainStage);
        // The title bar depends on windowController, which must exist first.
        if (titleBar == null) titleBar = new CustomTitleBar(mainStage, windowController);

        sceneRoot = new VBox();
        sceneRoot.getStyleClass().addAll("o-container");
        // Apply current theme to the freshly created root so CSS vars are available at first layout
        ThemeManager.apply(sceneRoot, ThemeService.getCurrent());

        sceneRoot.setPrefWidth(prefW);
        sceneRoot.setMinWidth(minW);
        sceneRoot.setPrefHeight(prefW / APP_RATIO);
        sceneRoot.setMinHeight(minH);

        Scene scene = new Scene(sceneRoot);
        installWindowShortcuts(scene, mainStage, windowController);
        // A transparent fill replaces the default white, so only the root's own background is
        // drawn.
        scene.setFill(Color.TRANSPARENT);
        addCssStyleSheet(scene, mainStage);
        ResizeHelper.install(mainStage, scene, windowController);

        // The stage receives the scene only after shortcuts, CSS and resize handling are installed
        // on it.
        mainStage.setScene(scene);
        mainStage.setMinWidth(AppScenesManager.WINDOW_MIN_WIDTH);
        mainStage.setMinHeight(AppScenesManager.WINDOW_MIN_HEIGHT);
        AppLogger.d("AppSceneManager::ensureSceneInitialized done");
    }

    /**
     * Creates a centered splash view with logo and progress indicator.
     */
    private Pane buildSplashPane() {
        javafx.scene.layout.StackPane splash = new javafx.scene.layout.StackPane();
        // The splash color is fixed and does not follow the current theme.
        splash.setStyle("-fx-background-color: #1E1E1E;");

        // Use system appication icon alone
        javafx.scene.image.ImageView logo = new javafx.scene.image.ImageView();
        var imageURL = ViewControllerHelper.class.getClassLoader().getResource("fx/icons/olvid/ic-launcher.png");
        if (imageURL != null) {
            logo.setImage(new javafx.scene.image.Image(imageURL.toString()));
            logo.setFitWidth(80);
            logo.setPreserveRatio(true);
        }

        var spinner = new javafx.scene.control.ProgressIndicator();
        spinner.setMaxSize(32, 32);
        spinner.setStyle("-fx-progress-color: white;");

        VBox content = new VBox(16, logo, spinner);
        content.setAlignment(Pos.CENTER);
        splash.getChildren().add(content);
        return splash;
    }

    private void installWindowShortcuts(Scene scene, Stage stage, FramelessWindowController windowController) {
        // The setting is read at each key press, so toggling it needs no reinstall. It is read once the main view runs:
        // the Linux hook polls it from the splash on, and the settings cache must not load while migrations hold the database.
        BooleanSupplier positioningShortcutsEnable = () -> mainStackManager != null && ApplicationSettingsDatabaseCache.getInstance()
                .getAsBoolean(ApplicationSetting.GlobalAppSettings.WINDOW_POSITIONING_SHORTCUTS);

        String os = System.getProperty("os.name", "").toLowerCase();
        // Only Windows and Linux get a system keyboard hook. Other systems rely only on the scene
        // filter below.
        if (os.contains("windows")) {
            new WindowsKeyboardHook(windowController::handleMetaArrow, stage::isFocused, positioningShortcutsEnable).install();
        } else if (os.contains("linux")) {
            new LinuxKeyboardHook(windowController::handleMetaArrow, stage::isFocused, positioningShortcutsEnable).install();
        }

        // Panic button : Best-effort shortcuts for Alt+F4/F11/Ctrl+W when focused (scene-level)
        scene.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, e -> {
            //alt + f4
            boolean isAltF4 = e.isAltDown() && e.getCode() == KeyCode.F4;
            if (isAltF4) {
                    // Alt+F4 hides the window to background instead of closing it. The event is
                    // consumed so no later handler acts on it.
                    globalAppStateContext.pushState(new GlobalAppState(AppStateType.RUNNING_BACKGROUND));
                e.consume();
                return;
            }


            boolean isF11 = e.getCode() == KeyCode.F11;
            boolean isCtrlW = e.isControlDown() && e.getCode() == KeyCode.W;
            if (isF11 || isCtrlW) {
                // proceed if we permit web shortcuts
                boolean webShortcutsEnable = ApplicationSettingsDatabaseCache.getInstance()
                        .getAsBoolean(ApplicationSetting.GlobalAppSettings.WEB_SHORTCUTS);

                // With web shortcuts disabled, F11 and Ctrl+W pass through unconsumed.
                if(webShortcutsEnable) {
                    if (isF11) {
                        windowController.toggleMaximize();
                    } else {
                            // Like Alt+F4, Ctrl+W hides the window rather than quitting.
                            globalAppStateContext.pushState(new GlobalAppState(AppStateType.RUNNING_BACKGROUND));
                    }
                    e.consume();
                }
            }
        });
    }
}
