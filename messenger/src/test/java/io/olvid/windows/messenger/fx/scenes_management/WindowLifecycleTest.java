/*
 * Runs the real start sequence on the JavaFX toolkit. Setup starts the local TCP server and writes
 * its port to a temp file, then counts the activation-link notifications it receives. It builds a
 * transparent stage, initialises AppScenesManager with that link as the start argument, pushes the
 * PREREQUISITE state and waits for the foreground state and the link's delivery. The tests then
 * act as a second program start by writing TcpMessages to that port, use the title bar's buttons
 * and mouse events, and read state through onFx. All tests share the one stage and the global
 * state context.
 */
package io.olvid.windows.messenger.fx.scenes_management;

import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.keycloak.listeners.ActivationLinkListener;
import io.olvid.windows.messenger.keycloak.listeners.InvitationLinkListener;
import io.olvid.windows.messenger.keycloak.listeners.KeycloakConfigurationUrlListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC.TcpMessageNotificationEnumType;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.misc.state_pattern.IFlowState;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;
import io.olvid.windows.messenger.start_up.OlvidLinkClassifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The real start on the JavaFX toolkit (as FXApp.start does it, with a link given on the command line): the link is
 * handed on once, the window hides and a second start brings it back, each link kind opens its flow,
 * the frameless title bar moves, maximises and restores the window.
 */
class WindowLifecycleTest {
    /**
     * Built once so that the start argument and the listener's comparison use the identical
     * string.
     */
    private static final String ACTIVATION_LINK = configurationLink("{\"server\":\"https://server.test\",\"apikey\":\"00000000-0000-0000-0000-000000000000\"}");
    /**
     * Incremented by the notification listener and read from the test thread, hence an atomic
     * counter.
     */
    private static final AtomicInteger linkPosts = new AtomicInteger();
    private static short port;
    private static Stage stage;

    @BeforeAll
    static void start() throws Exception {
        AppRuntimeHelper.initializeStaticConstants();
        // The temp file only receives the server's port, and it is removed when the JVM exits.
        File portFile = File.createTempFile("port", null);
        portFile.deleteOnExit();
        // Setup fails here if the TCP server could not start or could not save its port.
        assertTrue(AppRuntimeHelper.initiateTcpServerAndSavePort(FileChannel.open(portFile.toPath(), StandardOpenOption.WRITE)));
        port = (short) NCRegistry.getTCPServerNC().getPort();
        // Subscribed before the toolkit and the window start, so the first delivery of the start
        // link is counted too.
        NCRegistry.getTCPServerNC().subscribe(TcpMessageNotificationEnumType.CONFIGURATION_URI, (NotificationListener<TcpMessageNotification>) n -> {
            if (ACTIVATION_LINK.equals(n.data)) {
                linkPosts.incrementAndGet();
            }
        });
        Platform.startup(() -> {});
        // Keeps the JavaFX platform running when the only window hides, which the close button
        // does in the first test.
        Platform.setImplicitExit(false);
        onFx(() -> {
            // Records the FX thread id with DbManager, from the FX thread itself.
            DbManager.setUIThreadId(Thread.currentThread().threadId());
            stage = new Stage();
            // The transparent, frameless style is why the window has its own title bar, which the
            // tests drive.
            stage.initStyle(StageStyle.TRANSPARENT);
            ViewControllerHelper.setMainStage(stage);
            // Passes the activation link as a command-line start argument would arrive.
            new AppScenesManager().init(List.of(ACTIVATION_LINK));
            // PREREQUISITE is the first state pushed; setup then waits for the flow to reach
            // RUNNING_FOREGROUND.
            AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.PREREQUISITE));
            return null;
        });
        // Needs both the foreground state and at least one delivery of the start link before any
        // test runs.
        TestApp.await("the window after initialisation", 60_000, () -> state() == AppScenesManager.AppStateType.RUNNING_FOREGROUND
                && linkPosts.get() > 0);
    }

    @Test
    void theStartLinkIsHandedOnOnceAndTheWindowHidesAndComesBackOnASecondStart() throws Exception {
        // The close button is the title bar's last child.
        Button close = onFx(() -> (Button) titleBar().getChildren().getLast());
        // The X position is recorded so the window can be checked to come back where it was.
        double x = onFx(stage::getX);
        onFx(() -> { close.fire(); return null; });
        // Closing hides the window and moves the app to RUNNING_BACKGROUND, without exiting it.
        TestApp.await("hidden", 20_000, () -> state() == AppScenesManager.AppStateType.RUNNING_BACKGROUND && !onFx(stage::isShowing));

        // A NONE message with no link is what a second start without arguments sends.
        send(TcpMessageNotificationEnumType.NONE, null);
        TestApp.await("shown again", 20_000, () -> state() == AppScenesManager.AppStateType.RUNNING_FOREGROUND && onFx(stage::isShowing));
        // An empty task drains the FX queue, and flushing the TCP notification centre then lets
        // pending notifications arrive before the count is checked.
        onFx(() -> null);
        NCRegistry.getTCPServerNC().flush();
        // A count above one would mean the start link was handed on again when the window
        // returned.
        assertEquals(1, linkPosts.get(), "the start link is handed on once, not on every return to the foreground");
        assertEquals(x, onFx(stage::getX));
    }

    @Test
    void anInvitationLinkBringsTheHiddenWindowBack() {
        // Pushes the background state directly instead of using the close button.
        onFx(() -> { AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.RUNNING_BACKGROUND)); return null; });
        TestApp.await("hidden", 20_000, () -> !onFx(stage::isShowing));
        // Builds an invitation link for a three-byte identity named Dan.
        send(TcpMessageNotificationEnumType.INVITATION_URI, new ObvUrlIdentity(new byte[]{7, 8, 9}, "Dan").getUrlRepresentation(false));
        TestApp.await("shown again", 20_000, () -> onFx(stage::isShowing));
    }

    @Test
    void eachLinkKindOpensItsFlow() {
        String invitation = new ObvUrlIdentity(new byte[]{1, 2, 3}, "Bob").getUrlRepresentation(false);
        // Each call builds a fresh flow context and listener, so one link kind's flow cannot leak
        // into the next.
        assertFlow(InvitationLinkListener::new, TcpMessageNotificationEnumType.INVITATION_URI, invitation,
                IdentityManagementFlow.INVITATION_LINK, IdentityManagementFlow.InvitationLinkState.IDENTITY_SELECTION);
        // Both configuration links share the CONFIGURATION_URI type; their JSON decides the flow,
        // server and API key for licence activation and a keycloak block for the keycloak flow.
        assertFlow(ActivationLinkListener::new, TcpMessageNotificationEnumType.CONFIGURATION_URI,
                configurationLink("{\"server\":\"https://other.test\",\"apikey\":\"11111111-1111-1111-1111-111111111111\"}"),
                IdentityManagementFlow.LICENCE_ACTIVATION, IdentityManagementFlow.LicenceActivationState.IDENTITY_SELECTION);
        assertFlow(KeycloakConfigurationUrlListener::new, TcpMessageNotificationEnumType.CONFIGURATION_URI,
                configurationLink("{\"keycloak\":{\"server\":\"https://kc.test/\",\"cid\":\"desktop\"}}"),
                IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION);
    }

    @Test
    void theTitleBarMovesMaximisesAndRestoresTheWindow() {
        CustomTitleBar bar = onFx(WindowLifecycleTest::titleBar);
        // Starts from settled bounds so a move still in progress does not skew the deltas.
        Rectangle2D before = settledBounds();
        // The press point is 200 pixels right of and 10 below the window's top-left corner, in
        // screen coordinates, inside the title bar.
        double sx = before.getMinX() + 200, sy = before.getMinY() + 10;
        onFx(() -> {
            // Press, drag by (+50, +40), then release; the window must move by exactly that delta.
            // For example, a minX of 100 becomes 150.
            Event.fireEvent(bar, mouse(MouseEvent.MOUSE_PRESSED, sx, sy, 1));
            Event.fireEvent(bar, mouse(MouseEvent.MOUSE_DRAGGED, sx + 50, sy + 40, 1));
            Event.fireEvent(bar, mouse(MouseEvent.MOUSE_RELEASED, sx + 50, sy + 40, 1));
            return null;
        });
        Rectangle2D moved = settledBounds();
        assertEquals(before.getMinX() + 50, moved.getMinX(), 0.5);
        assertEquals(before.getMinY() + 40, moved.getMinY(), 0.5);

        // The maximise button is the title bar's second-to-last child, just before close.
        Button maximise = onFx(() -> (Button) bar.getChildren().get(bar.getChildren().size() - 2));
        onFx(() -> { maximise.fire(); return null; });
        // Maximised bounds must equal the primary screen's visual bounds, the area left free by
        // the taskbar.
        assertEquals(onFx(() -> Screen.getPrimary().getVisualBounds()), settledBounds());

        // A double click on the title bar restores the window to its moved position and original
        // size.
        onFx(() -> { Event.fireEvent(bar, mouse(MouseEvent.MOUSE_CLICKED, sx, sy, 2)); return null; });
        assertEquals(new Rectangle2D(before.getMinX() + 50, before.getMinY() + 40, before.getWidth(), before.getHeight()), settledBounds());
    }

    /** The window's bounds once the display has confirmed them (unchanged over five polls). */
    private static Rectangle2D settledBounds() {
        // Arrays act as mutable holders that the polling lambda can update. same resets to 0 on
        // any change, and the first poll compares with null, so six identical readings in a row
        // are needed to reach 5.
        Rectangle2D[] last = {null};
        int[] same = {0};
        TestApp.await("settled window bounds", 20_000, () -> {
            Rectangle2D now = onFx(() -> new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight()));
            same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
            last[0] = now;
            return same[0] >= 5;
        });
        return last[0];
    }

    /**
     * Subscribes a listener built by the factory on a fresh FlowStackContext, sends the link, and
     * waits until the context holds any state. It then compares that state with the expected flow
     * and step. The finally block unsubscribes even when an assertion fails, so the listener never
     * reacts to later tests' links.
     */
    private static void assertFlow(BiFunction<IdentityManagementFlowModel, FlowStackContext<IdentityManagementFlow>, NotificationListener<TcpMessageNotification>> listenerFactory,
                                   TcpMessageNotificationEnumType type, String link, IdentityManagementFlow flow, IFlowState<IdentityManagementFlow, ?> state) {
        FlowStackContext<IdentityManagementFlow> context = new FlowStackContext<>();
        NotificationListener<TcpMessageNotification> listener = listenerFactory.apply(new IdentityManagementFlowModel(context), context);
        NCRegistry.getTCPServerNC().subscribe(type, listener);
        try {
            send(type, link);
            TestApp.await(flow + " flow", 20_000, () -> context.getCurrentStateLiveData().getValue() != null);
            assertEquals(new FlowStackContext.State<>(flow, state), context.getCurrentStateLiveData().getValue());
        } finally {
            NCRegistry.getTCPServerNC().unSubscribe(type, listener);
        }
    }

    /** What a second start sends to the running program (AppRuntimeHelper.writeArgToClientSocket, as Launcher does). */
    private static void send(TcpMessageNotificationEnumType type, String link) {
        // Wraps the type's message id and the link in a TcpMessage, and asserts the socket write
        // succeeded.
        assertTrue(AppRuntimeHelper.writeArgToClientSocket(port, new TcpServerNC.TcpMessage(type.messageId, link)));
    }

    private static String configurationLink(String json) {
        // The link is https, the classifier's configuration host, and a fragment holding the
        // JSON's UTF-8 bytes in URL-safe Base64 without padding.
        return "https://" + OlvidLinkClassifier.URL_CONFIGURATION_HOST + "#"
                + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static CustomTitleBar titleBar() {
        // The custom title bar is the first child of the scene's root.
        return (CustomTitleBar) stage.getScene().getRoot().getChildrenUnmodifiable().getFirst();
    }

    private static AppScenesManager.AppStateType state() {
        AppScenesManager.GlobalAppState state = AppScenesManager.globalAppStateContext.getCurrentState();
        // Gives null while no state has been pushed yet.
        return state == null ? null : state.appStateType();
    }

    private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double screenX, double screenY, int clicks) {
        // Uses position 0,0 with the given screen coordinates and the primary button. The button
        // counts as held for press and drag but not for release or click, and stillSincePress is
        // set only for a double click.
        return new MouseEvent(type, 0, 0, screenX, screenY, MouseButton.PRIMARY, clicks, false, false, false, false,
                type != MouseEvent.MOUSE_RELEASED && type != MouseEvent.MOUSE_CLICKED, false, false, false, false, clicks == 2, null);
    }

    /**
     * Runs the action on the FX thread and waits up to 20 seconds. Failures inside the action and
     * timeouts both surface as AssertionError. It must not be called from the FX thread, because
     * it would then wait on a task queued behind itself until the timeout.
     */
    private static <T> T onFx(Supplier<T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
