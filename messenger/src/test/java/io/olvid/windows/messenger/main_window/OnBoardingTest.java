/*
 * Checks the identity-management layer on a fresh data directory: it opens on on-boarding, its two
 * buttons lead to the creation and restore screens, and the back button returns to on-boarding.
 * Setup starts the headless app and the FX toolkit, registers the UI action and TCP server
 * centres, and initializes the view runtime. The test builds the flow controller on a new main
 * stage. It then drives it through FX-thread actions and waits on the shows helper, which compares
 * the #title text with a screen's localized title and requires exactly one child in #container.
 */
package io.olvid.windows.messenger.main_window;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.OnBoardingController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.RestaureProfileController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.creation.IdentityCreationViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentitiesManagementFlowController;
import io.olvid.windows.messenger.fx.scenes_management.FramelessWindowController;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

/** On a fresh data directory (no profile) the identity layer opens on the on-boarding choice; its two buttons and the back button move between the screens. */
class OnBoardingTest {
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        // Both centres are registered unconditionally before the view runtime is set up.
        for (NCRegistry.NCTypes type : new NCRegistry.NCTypes[]{NCRegistry.NCTypes.UI_ACTION_NC, NCRegistry.NCTypes.TCP_SERVER_NC}) {
            NCRegistry.registerNotificationCenter(type);
        }
        AppRuntimeHelper.initializeViewRuntime(null);
    }

    /**
     * Runs the supplier on the FX application thread and waits at most 10 s for its result, as in
     * the other UI tests.
     */
    static <T> T onFx(Supplier<T> s) throws Exception {
        return CompletableFuture.supplyAsync(s, Platform::runLater).get(10, TimeUnit.SECONDS);
    }

    @Test
    void theTwoButtonsOpenCreationAndRestoreAndBackReturnsToOnBoarding() throws Exception {
        // the identity layer as MainStackManager builds it
        Parent root = onFx(() -> {
            Stage stage = new Stage();
            // Registers the new stage as the main stage before the flow controller is created with
            // a frameless window controller wrapping that stage.
            ViewControllerHelper.setMainStage(stage);
            IdentitiesManagementFlowController flow = new IdentitiesManagementFlowController(new FramelessWindowController(stage));
            stage.setScene(new Scene(new StackPane(flow.getLayout()), 1000, 800));
            return flow.getLayout();
        });
        // The screen container is found by its id within the layer's layout.
        Pane container = (Pane) onFx(() -> root.lookup("#container"));
        // Besides the on-boarding screen, MainStackManager's shared layer state must report the
        // owned-identity management layer as the displayed one.
        TestApp.await("on-boarding shown", 20_000, () -> shows(root, container, OnBoardingController.DISPLAY_TEXT_MODEL)
                && MainStackManager.displayedLayerState.getCurrentState() != null
                && MainStackManager.displayedLayerState.getCurrentState().displayedLayer == MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT);

        onFx(() -> { button(container, 1).fire(); return null; }); // "create"
        TestApp.await("creation screen", 20_000, () -> shows(root, container, IdentityCreationViewController.DISPLAY_TEXT_MODEL));

        // The back button is looked up by id; it must be visible on the creation screen.
        Node back = onFx(() -> root.lookup("#back_button"));
        assertTrue(onFx(back::isVisible));
        // Delivers a synthetic primary-button single click with no modifier keys straight to the
        // back node, instead of calling fire on it.
        onFx(() -> { Event.fireEvent(back, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, false, false, false, false, false, true, null)); return null; });
        TestApp.await("back on on-boarding", 20_000, () -> shows(root, container, OnBoardingController.DISPLAY_TEXT_MODEL));
        // Once back on on-boarding the back button is hidden.
        assertFalse(onFx(back::isVisible), "on-boarding has no previous step");

        onFx(() -> { button(container, 0).fire(); return null; }); // "already have one"
        TestApp.await("restore screen", 20_000, () -> shows(root, container, RestaureProfileController.DISPLAY_TEXT_MODEL));
    }

    /**
     * Takes the last child of the container as a Parent and returns its child at the given index,
     * cast to Button. Another layout would throw ClassCastException or IndexOutOfBoundsException.
     */
    private static Button button(Pane container, int index) {
        return (Button) ((Parent) container.getChildren().getLast()).getChildrenUnmodifiable().get(index);
    }

    /** The layer shows this screen: its title, and one child view in the container. */
    private static boolean shows(Parent root, Pane container, DisplayTextModel screen) {
        // Runs the check on the FX thread. Any failure, such as a timeout, a missing #title node
        // or a failed cast, returns false so the await keeps polling.
        try {
            return onFx(() -> container.getChildren().size() == 1
                    && ViewControllerHelper.getString(screen.title()).equals(((Text) root.lookup("#title")).getText()));
        } catch (Exception e) {
            return false;
        }
    }
}
