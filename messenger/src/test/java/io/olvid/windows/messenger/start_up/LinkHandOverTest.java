/*
 * Tests the single-instance hand-over and link handling at start-up: the command-line parser, how
 * the three link kinds are classified, a second JVM handing its link to the running program over
 * TCP, and HandleRedirectStep taking a keycloak redirect that arrives through the same TCP server.
 * @BeforeAll plays the first instance: it locks the port file, starts the TCP server and keeps its
 * port. The tests then send to that port as a later start would. The redirect tests run the step
 * on a background future and send the redirect again and again until the step has finished.
 */
package io.olvid.windows.messenger.start_up;

import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.authentication.steps.HandleRedirectStep;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC.TcpMessageNotificationEnumType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Command line, a second start hands its link to the running program, link kinds and the keycloak redirect step. */
class LinkHandOverTest {
    /**
     * Kept as a short, the type the tests pass to writeArgToClientSocket.
     */
    private static short port;

    /** The first instance as Launcher.main sets it up: port file locked, TCP server started, its port saved. */
    @BeforeAll
    static void firstInstance() throws Exception {
        // Sets static paths such as OLVID_DATA_DIR_ABSOLUTE_PATH, which the next line uses.
        AppRuntimeHelper.initializeStaticConstants();
        File portFile = new File(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH + AppRuntimeHelper.PORT_FILE);
        Files.createDirectories(portFile.toPath().getParent());
        // A port file left from an earlier run is removed, so the file starts empty.
        Files.deleteIfExists(portFile.toPath());
        FileChannel fc = FileChannel.open(portFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
        // An exclusive lock over the whole file is held while the server starts and its port is
        // written.
        var lock = fc.tryLock(0L, Long.MAX_VALUE, false);
        assertTrue(AppRuntimeHelper.initiateTcpServerAndSavePort(fc));
        lock.close();
        // Swaps the exclusive lock for a shared one; tryLock returns null if the lock could not be
        // taken, so the assert checks that it was granted.
        assertNotNull(fc.tryLock(0L, Long.MAX_VALUE, true));
        port = (short) NCRegistry.getTCPServerNC().getPort();
    }

    @Test
    void helpPrintsTheUsage() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The usage text goes to standard output, so it is captured; the finally block puts
        // System.out back even if parsing throws.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        OlvidArgs args;
        try {
            args = PicocliArgsParser.parse(new String[]{"--help"});
        } finally {
            System.setOut(out);
        }
        String usage = buffer.toString(StandardCharsets.UTF_8);
        assertTrue(usage.contains("Usage:") && usage.contains("--background") && usage.contains("--link"), usage);
        // Even with --help, parsing still returns arguments, with no link.
        assertEquals(Optional.empty(), args.link());
        // Both options together give a Link whose text is "x" and whose flag is true.
        assertEquals(new OlvidArgs.Link("x", true), PicocliArgsParser.parse(new String[]{"--background", "--link", "x"}));
    }

    @Test
    void theThreeLinkKindsAreRecognisedAsTheAppProducesThem() {
        String configuration = "https://" + OlvidLinkClassifier.URL_CONFIGURATION_HOST + "#" + b64("{\"server\":\"https://s.test\",\"apikey\":\"k\"}");
        String invitation = new ObvUrlIdentity(new byte[]{1, 2, 3}, "Bob").getUrlRepresentation(false);
        String redirect = KeycloakUtils.KEYCLOAK_REDIRECT_URL + "?code=c1&state=ENROLLEMENT";

        assertEquals(TcpMessageNotificationEnumType.CONFIGURATION_URI, AppRuntimeHelper.getArgType(configuration));
        assertEquals(TcpMessageNotificationEnumType.INVITATION_URI, AppRuntimeHelper.getArgType(invitation));
        assertEquals(TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI, AppRuntimeHelper.getArgType(redirect));
        // A link with a fragment on an unknown host is UNKNOWN.
        assertEquals(TcpMessageNotificationEnumType.UNKNOWN, AppRuntimeHelper.getArgType("https://elsewhere.test/#abc"));
    }

    @Test
    void secondStartHandsItsLinkToTheRunningProgramAndExits() throws Exception {
        // Different bytes and name from the previous test, so this link cannot be confused with
        // one built earlier.
        String invitation = new ObvUrlIdentity(new byte[]{4, 5, 6}, "Carol").getUrlRepresentation(false);
        List<TcpMessageNotification> received = new CopyOnWriteArrayList<>();
        NotificationListener<TcpMessageNotification> listener = received::add;
        // Subscribing to every type records a wrongly classified link as well, so its type can
        // then be checked.
        NCRegistry.getTCPServerNC().subscribe(TcpMessageNotificationEnumType.values(), listener);
        try {
            // A separate JVM runs Launcher with the invitation as its argument; its output is
            // thrown away.
            Process second = TestApp.programJvm(Launcher.class, invitation).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            assertTrue(second.waitFor(30, TimeUnit.SECONDS), "the second start exits");
            // The second start must exit by itself within 30 seconds with code 0 once it has
            // handed over its link.
            assertEquals(0, second.exitValue());
            // The TCP message reaches the listener asynchronously.
            TestApp.await("the link over TCP", 20_000, () -> !received.isEmpty());
            assertEquals(TcpMessageNotificationEnumType.INVITATION_URI, received.getFirst().getNotificationType());
            assertEquals(invitation, received.getFirst().data);
        } finally {
            // Unsubscribed in the finally block so later tests' TCP messages are not collected
            // here.
            NCRegistry.getTCPServerNC().unSubscribe(TcpMessageNotificationEnumType.values(), listener);
        }
    }

    @Test
    void keycloakRedirectReachesTheWaitingStepWithItsCode() throws Exception {
        AuthenticationProtocolContext context = context();
        HandleRedirectStep step = new HandleRedirectStep();
        // execute blocks until a redirect arrives, so it runs on the common pool while the test
        // sends.
        CompletableFuture<AbstractStep.Result> result = CompletableFuture.supplyAsync(() -> step.execute(context));
        // State comes before code here, the reverse of the classification test, so the step must
        // read the query by parameter name.
        sendUntilDone(result, KeycloakUtils.KEYCLOAK_REDIRECT_URL + "?state=ENROLLEMENT&code=the-code");
        assertEquals(AbstractStep.Result.SUCCESS, result.get());
        assertEquals("the-code", context.getAuthorizationCode());
    }

    @Test
    void aRedirectOnAnotherHostIsRefused() throws Exception {
        AuthenticationProtocolContext context = context();
        HandleRedirectStep step = new HandleRedirectStep();
        CompletableFuture<AbstractStep.Result> result = CompletableFuture.supplyAsync(() -> step.execute(context));
        // Same path and query, but the host differs from KEYCLOAK_REDIRECT_URL, so the step must
        // fail and keep no code.
        sendUntilDone(result, "https://openid-redirect.elsewhere.test/?state=ENROLLEMENT&code=the-code");
        assertEquals(AbstractStep.Result.FAILED, result.get());
        assertNull(context.getAuthorizationCode());
    }

    private static AuthenticationProtocolContext context() {
        // The ENROLLEMENT redirect type matches the state=ENROLLEMENT in the URLs the tests send;
        // the callback does nothing.
        return AuthenticationProtocolContext.of("https://kc.test/", "cid", Optional.empty(), Optional.empty(),
                KeycloakManager.RedirectType.ENROLLEMENT, Optional.empty(), Either.right(n -> {}));
    }

    /** The step subscribes once it runs: the redirect is sent again until the step has taken it. */
    private static void sendUntilDone(CompletableFuture<?> step, String redirect) {
        // Each poll sends the redirect and then waits up to 300 ms for the step. A timeout, or a
        // step that ended with an exception, gives false and another send, until 20 seconds have
        // passed.
        TestApp.await("the redirect step", 20_000, () -> {
            AppRuntimeHelper.writeArgToClientSocket(port, new TcpServerNC.TcpMessage(
                    TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId, redirect));
            try {
                step.get(300, TimeUnit.MILLISECONDS);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static String b64(String json) {
        // URL-safe base64 without padding: "{}" becomes "e30".
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
