/*
 * Tests JavaFX screens of the main window headlessly: the left bar's discussion title, a tab
 * switch made during a fade, how modals stack on the modal layer, and which key handler a closed
 * modal leaves on the scene. Setup starts the headless app and the FX toolkit, makes sure a UI
 * action centre is registered and started, and initializes the view runtime once for every test.
 * Each UI step goes through onFx, which runs a supplier on the FX thread and blocks the test
 * thread for the result. TestApp.await polls through onFxQuiet, where a failure simply reads as
 * false. The modal tests each create a new ModalLayerController and replace the static MAIN_STAGE
 * with a new stage holding its layout.
 */
package io.olvid.windows.messenger.main_window;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelController;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalLayerController;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.owned_identities.OwnedIdentityCardController;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Labeled;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** The left bar opens on the discussion list; the modal layer: modals posted on the UI action centre stack (one per kind), and closing the top one shows the one below. */
class MainWindowTest {
    @BeforeAll
    static void start() {
        // The app is started before the FX toolkit; Platform.startup throws IllegalStateException
        // if the toolkit is already running in this JVM.
        TestApp.startHeadless();
        Platform.startup(() -> { });
        // Registered only when absent, so the setup works whether or not an earlier start already
        // registered the centre.
        if (NCRegistry.getUIActionNC() == null) {
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        }
        NCRegistry.getUIActionNC().startCenter();
        // as the window's scene set-up does (no stylesheet hot reload outside dev mode)
        AppRuntimeHelper.initializeViewRuntime(null);
    }

    static <T> T onFx(java.util.function.Supplier<T> s) throws Exception {
        // supplyAsync with Platform::runLater as its executor runs the supplier on the FX
        // application thread. get waits at most 10 s and throws TimeoutException on expiry, or
        // ExecutionException wrapping whatever the supplier threw.
        return CompletableFuture.supplyAsync(s, Platform::runLater).get(10, TimeUnit.SECONDS);
    }

    static ConfirmModalController confirm(String title) {
        // A confirmation modal with the given title, an empty message and a single OK action that
        // does nothing.
        ConfirmModalController modal = new ConfirmModalController(400);
        modal.configure(title, "", null, List.of(ConfirmModalController.ConfirmationAction.of("OK", List.of("c-button"), () -> { })));
        return modal;
    }

    @Test
    void theLeftBarOpensOnTheDiscussionList() throws Exception {
        // The panel is built on the FX thread and put into a throwaway Scene of 1000×800, so its
        // layout sits in a scene as it would in the window; only the layout is returned.
        Parent bar = onFx(() -> {
            Region layout = new LeftPanelController().getLayout();
            new Scene(new StackPane(layout), 1000, 800);
            return layout;
        });
        // Passes once any node with the label style class shows the localized discussion title
        // formatted with count 0. Each match is cast to Labeled.
        TestApp.await("discussion list shown", 10_000, () -> onFxQuiet(() -> bar.lookupAll(".label").stream()
                .anyMatch(n -> ((Labeled) n).getText() != null && ((Labeled) n).getText().equals(ViewControllerHelper.getString("left.panel.discussion.title", Pair.of("count", 0))))));
    }

    /**
     * Minimal controller that only hands out the given region; its attach and detach hooks do
     * nothing.
     */
    static BaseViewController tab(Region layout) {
        return new BaseViewController() {
            @Override
            public Region getLayout() {
                return layout;
            }

            @Override
            public void onLayoutAttached() {
            }

            @Override
            public void onLayoutDetached() {
            }
        };
    }

    @Test
    void aTabChosenWhileTheFirstTabFadesInIsTheOneShown() throws Exception {
        // the left bar's tab switch: the first tab fades into the empty container, another is chosen before the fade ends
        StackPane container = new StackPane();
        container.setId("tab_container");
        Region discussions = new StackPane();
        Region contacts = new StackPane();
        // LAZY mode with suppliers: each tab's controller is built from its supplier by the
        // manager.
        ViewControllerManager<String> manager = new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY);
        onFx(() -> {
            new Scene(container, 400, 600);
            manager.registerChildrenControllers(Map.of("discussions", () -> tab(discussions), "contacts", () -> tab(contacts)));
            // Both replaceView calls run in one FX task, so the second starts before the first
            // fade can finish.
            manager.replaceView("discussions", container, AnimationConfiguration.AnimationEnumType.FADE_IN, null);
            manager.replaceView("contacts", container, AnimationConfiguration.AnimationEnumType.FADE_IN, null);
            return null;
        });
        // The container must hold exactly the contacts region, with no leftover discussions region
        // from the interrupted fade.
        TestApp.await("the chosen tab shown alone", 5_000, () -> onFxQuiet(() -> container.getChildren().equals(List.of(contacts))));
        // The current view controller is compared with the key "contacts" that it was registered
        // under.
        assertEquals("contacts", onFx(manager::getCurrentViewController));
    }

    /**
     * Polling form of onFx: a timeout or an exception from the supplier yields false, so the await
     * keeps trying.
     */
    static boolean onFxQuiet(java.util.function.Supplier<Boolean> s) {
        try {
            return onFx(s);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void modalsStackOnePerKindAndClosingTheTopShowsTheOneBelow() throws Exception {
        // A fresh identity named Ivy is created synchronously and made the current one, so the
        // identity card has a profile to show.
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(OwnedIdentityApi.createIdentitySync(null, null, "Ivy", null, null, null, null));
        // the left bar follows the current profile, so the card finds it
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        // The selected-profile info must be both non-null and present before the card is built.
        TestApp.await("current profile", 10_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null
                && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isPresent());
        ModalLayerController layer = onFx(() -> {
            // the window as the start makes it: the modal sizes follow it
            ModalLayerController l = new ModalLayerController();
            // The static main stage is replaced with a new stage that holds this layer's layout in
            // a 1000×800 scene.
            ViewControllerHelper.MAIN_STAGE = new Stage();
            ViewControllerHelper.MAIN_STAGE.setScene(new Scene(new StackPane(l.getLayout()), 1000, 800));
            return l;
        });
        ConfirmModalController first = onFx(() -> confirm("first"));
        ConfirmModalController sameKind = onFx(() -> confirm("second of the same kind"));
        // The card is constructed on the FX thread through its no-argument constructor.
        OwnedIdentityCardController card = onFx(OwnedIdentityCardController::new);

        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(first, false));
        // A modal counts as shown once its layout is attached to a scene.
        TestApp.await("first modal shown", 10_000, () -> first.getLayout().getScene() != null);
        // Both notifications are posted back to back. The wait that follows is for the card, the
        // last one posted.
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(sameKind, false));
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(card, false));
        TestApp.await("card stacked on top", 10_000, () -> card.getLayout().getScene() != null);
        // sameKind never received a scene, because a ConfirmModalController, the first one, was
        // already open.
        assertNull(sameKind.getLayout().getScene(), "a second modal of a kind already open is dropped");
        // The layer still holds a modal beneath the card, namely the first confirmation.
        assertTrue(layer.hasQueuedModals());

        // the card's close button: only the top modal goes
        card.getCloseTopModalDelegate().run();
        // Closing the card detaches it from the scene, and the check below expects first to be
        // attached again.
        TestApp.await("card closed", 10_000, () -> card.getLayout().getScene() == null);
        assertNotNull(first.getLayout().getScene(), "the modal below is shown again");
    }

    @Test
    void closingTheLastModalRemovesAModalsKeyHandlerButNotTheScreens() throws Exception {
        // Same window set-up as the previous test, with a new layer and a new main stage.
        ModalLayerController layer = onFx(() -> {
            ModalLayerController l = new ModalLayerController();
            ViewControllerHelper.MAIN_STAGE = new Stage();
            ViewControllerHelper.MAIN_STAGE.setScene(new Scene(new StackPane(l.getLayout()), 1000, 800));
            return l;
        });
        // this layer alone gets the modals: it is driven directly, not through the shared centre
        Field listener = ModalLayerController.class.getDeclaredField("notificationListener");
        listener.setAccessible(true);
        NCRegistry.getUIActionNC().unSubscribe(UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL, (NotificationListener<?>) listener.get(layer));
        // The private handler that receives OPEN_MODAL notifications; it is invoked directly on
        // the FX thread in place of posting to the centre.
        Method open = ModalLayerController.class.getDeclaredMethod("modalNotificationListener", NotificationType.class);
        open.setAccessible(true);
        // The scene built at 1000×800 around this layer, whose key-pressed handler is inspected.
        Scene scene = layer.getLayout().getScene();
        // A distinct handler instance, so assertSame can tell it from any handler a modal
        // installs.
        EventHandler<KeyEvent> screenKeys = e -> { };
        // The screen handler is installed and the bare modal built on the FX thread. The modal
        // overrides only getLayout, returning an empty pane.
        BaseModalController noCloseKey = onFx(() -> {
            scene.setOnKeyPressed(screenKeys);
            StackPane pane = new StackPane();
            return new BaseModalController() {
                @Override
                public Region getLayout() {
                    return pane;
                }
            };
        });
        ConfirmModalController withCloseKey = onFx(() -> confirm("with a close key"));

        // a modal without a close key leaves the screen's key handler in place
        onFx(() -> invoke(open, layer, ModalNotification.of(noCloseKey, false)));
        // Runs the bare modal's close delegate, which closes it as the top modal.
        onFx(() -> { noCloseKey.getCloseTopModalDelegate().run(); return null; });
        // The exact screen handler installed above must still be on the scene.
        assertSame(screenKeys, onFx(scene::getOnKeyPressed));

        // one without a close key, one with a close key above it, both closed
        onFx(() -> invoke(open, layer, ModalNotification.of(noCloseKey, false)));
        // The confirmation modal opens above the bare one; they are then closed top first, then
        // bottom.
        onFx(() -> invoke(open, layer, ModalNotification.of(withCloseKey, false)));
        onFx(() -> { withCloseKey.getCloseTopModalDelegate().run(); return null; });
        onFx(() -> { noCloseKey.getCloseTopModalDelegate().run(); return null; });
        // After both closes the scene's key-pressed handler is expected to be null.
        assertNull(onFx(scene::getOnKeyPressed), "no closed modal's key handler stays on the scene");
    }

    /**
     * Adapts Method.invoke to the Supplier used by onFx. Checked reflection failures, including
     * InvocationTargetException wrapping an exception from the invoked method, are rethrown as
     * RuntimeException, and the method's result is returned.
     */
    static Object invoke(Method method, Object target, Object argument) {
        try {
            return method.invoke(target, argument);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
