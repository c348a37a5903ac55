/*
 * JavaFX entry point: main hands control to the JavaFX launcher, which calls init and then start
 * on the application thread. init installs a process-wide handler for uncaught exceptions. start
 * records the UI thread id for DbManager, sets up the transparent primary stage with its title,
 * icon and close behaviour, and registers the stage with ViewControllerHelper. It then builds the
 * AppScenesManager from the raw command-line arguments and pushes the PREREQUISITE state onto the
 * static globalAppStateContext. When background mode is supported, closing the window pushes
 * RUNNING_BACKGROUND and the runtime stays alive after the last window closes.
 */
package io.olvid.windows.messenger;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionViewModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.scenes_management.AppScenesManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.net.URL;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class FXApp extends Application {
    private final static AppLogger logger = new AppLogger(FXApp.class);

    public static void main(String[] args) {
        launch(args);
    }


    @Override
    public void init() throws Exception {
        // Installed in init, before any scene is built, so an exception escaping any thread that
        // has no handler of its own is logged together with the thread's name.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                FXApp.logger.error("Exception in thread \"" + t.getName() + "\"", e);
            }
        });
        super.init();
    }

    @Override
    public void start(Stage primaryStage) {
        // start already runs on the JavaFX application thread, so the runnable records that same
        // thread's id, but only after start returns; DbManager can then tell whether a caller is
        // on the UI thread.
        Platform.runLater(() -> DbManager.setUIThreadId(Thread.currentThread().threadId()));

        primaryStage.initStyle(StageStyle.TRANSPARENT);

        // The event is not consumed, so the window still closes; only the pushed state differs.
        // Without background support nothing is pushed, and closing the last window ends the
        // JavaFX runtime.
        primaryStage.setOnCloseRequest(event -> {
            if (AppRuntimeHelper.isBackgroundModeSupported()) {
                AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.RUNNING_BACKGROUND));
            }
        });

        primaryStage.setTitle("Olvid Desktop");
        // The icon is looked up through ViewControllerHelper's class loader; if the resource is
        // absent, the stage keeps the platform's default icon.
        URL imageURL = ViewControllerHelper.class.getClassLoader().getResource("fx/icons/olvid/ic-launcher.png");

        if (imageURL != null) {
            primaryStage.getIcons().add(new Image(imageURL.toString()));
        }
        ViewControllerHelper.setMainStage(primaryStage);
        AppScenesManager appScenesManager = new AppScenesManager();

        Parameters appArgs = getParameters();

        // getRaw passes every argument unparsed, exactly as it was given to main.
        appScenesManager.init(appArgs.getRaw());
        // This is the first state pushed at startup; the close handler above may later push
        // RUNNING_BACKGROUND onto the same static context.
        AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.PREREQUISITE));

        if (AppRuntimeHelper.isBackgroundModeSupported()) {
            // keep the application running when the last window is closed
            Platform.setImplicitExit(false);
        }
        
        ReactionViewModel.initializeEmojiCache();

    }


}
