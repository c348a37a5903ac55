package io.olvid.windows.messenger.keycloak;

import com.sun.net.httpserver.HttpServer;

import io.olvid.windows.keycloak.standin.KeycloakStandin;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The keycloak stand-in started in-process on a free port with a users file, and the user's side of a sign-in: its
 * form posted with an HTTP client instead of a browser, the redirect handed to the program's TCP server as a second
 * start does.
 */
final class KeycloakFixture {
    /** Users alice and bob (password = username, alice with an API key the licence server must refuse), both in one group. */
    static final String USERS = """
            {"client": {"id": "messenger", "secret": "stand-in-client-secret"}, "revocationAllowed": true,
             "users": [
              {"username": "alice", "password": "alice", "firstName": "Alice", "lastName": "Martin", "company": "Example Corp", "position": "Engineer", "apiKey": "3f1c2a9e-5b7d-4e21-9a60-2c8f4d1b7e35"},
              {"username": "bob", "password": "bob", "firstName": "Bob", "lastName": "Durand", "company": "Example Corp", "position": "Designer"}],
             "groups": [{"id": "design-team", "name": "Design team", "members": ["alice", "bob"]}]}""";

    final Path usersFile;
    final int port;
    private HttpServer server;

    private KeycloakFixture(Path usersFile, int port) {
        this.usersFile = usersFile;
        this.port = port;
    }

    /** Starts the program headless with its TCP server, as its start does, then the stand-in with these users. */
    static KeycloakFixture start(String users) throws Exception {
        TestApp.startHeadless();
        Path portFile = Files.createTempFile("port", null);
        assertTrue(AppRuntimeHelper.initiateTcpServerAndSavePort(FileChannel.open(portFile, StandardOpenOption.WRITE)));
        Path dir = Files.createTempDirectory("keycloak-standin");
        Path file = dir.resolve("users.json");
        Files.writeString(file, users);
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        KeycloakFixture fixture = new KeycloakFixture(file, port);
        fixture.restart();
        return fixture;
    }

    /** (Re)starts the stand-in on the same port, reading its files again. */
    void restart() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        server = KeycloakStandin.start(port, usersFile);
    }

    /** Stops the stand-in, as a server that cannot be reached; restart brings it back. */
    void stop() {
        server.stop(0);
        server = null;
    }

    String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    String configurationLink() {
        String json = "{\"keycloak\":{\"server\":\"" + url() + "\",\"cid\":\"messenger\",\"secret\":\"stand-in-client-secret\"}}";
        return "https://configuration.olvid.io/#" + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** Posts the stand-in's sign-in form for this authorization URL; returns where it redirects. */
    static String signIn(String authUrl, String username, String password) throws Exception {
        int query = authUrl.indexOf('?');
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(authUrl.substring(0, query)))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(authUrl.substring(query + 1) + "&username=" + username + "&password=" + password))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(302, response.statusCode(), response.body());
        return response.headers().firstValue("Location").orElseThrow();
    }

    /** Hands the redirect link to the running program over its TCP server, as a second start with the link does. */
    static void handOver(String redirect) {
        assertTrue(AppRuntimeHelper.writeArgToClientSocket((short) NCRegistry.getTCPServerNC().getPort(),
                new TcpServerNC.TcpMessage(TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId, redirect)));
    }

    /**
     * Opens the configuration link and runs the enrolment as the on-boarding does: the user signs in, the redirect
     * comes back, then a new profile (toBind empty) or the given one is bound. Returns the bound profile's bytes.
     */
    byte[] enrol(String username, Optional<byte[]> toBind) throws Exception {
        ConfigurationPojo configuration = KeycloakUtils.getConfigurationFromUri(configurationLink());
        BlockingQueue<EnrollementProtocol.KeycloakEnrollementOutputNotification> out = new LinkedBlockingQueue<>();
        KeycloakManager.getInstance().startEnrollementProtocol(configuration.getKeycloak().getServer(), configuration.getKeycloak().getClientId(),
                Optional.ofNullable(configuration.getKeycloak().getClientSecret()), Optional.ofNullable(configuration.getMagic()), out::add);
        String authUrl = next(out, EnrollementProtocol.WaitingUserForAuthentication.class).authUrl();
        handOver(signIn(authUrl, username, username));
        next(out, EnrollementProtocol.WaitingIdentityToBind.class);
        // the step that takes the choice subscribes just after this notification: a user's click always comes later,
        // an immediate one may come first and be lost, so it is given again until binding starts
        EnrollementProtocol.KeycloakEnrollementOutputNotification progress = null;
        for (int tries = 0; progress == null && tries < 10; tries++) {
            KeycloakManager.getInstance().shareIdentityToBind(toBind.map(BytesKey::of));
            progress = out.poll(2, TimeUnit.SECONDS);
        }
        assertNotNull(progress, "the choice of profile was not taken");
        out.add(progress);
        OwnedIdentity created = next(out, EnrollementProtocol.EnrollementSuccess.class).ownedIdentity();
        return toBind.orElseGet(created::getBytesOwnedIdentity);
    }

    /** Re-authenticates the profile as the authentication-required prompt does (browser flow); returns the protocol's last notification. */
    static AuthenticationProtocol.KeycloakAuthenticationNotification reauthenticate(byte[] owned, String username) throws Exception {
        BlockingQueue<AuthenticationProtocol.KeycloakAuthenticationNotification> out = new LinkedBlockingQueue<>();
        KeycloakManager.getInstance().startAuthenticationProtocol(owned, Optional.empty(), out::add);
        while (true) {
            var notification = out.poll(20, TimeUnit.SECONDS);
            assertNotNull(notification, "timed out waiting for the authentication");
            switch (notification) {
                case AuthenticationProtocol.WaitingForAuthorizationCodeNotification waiting -> handOver(signIn(waiting.authenticationUrl(), username, username));
                case AuthenticationProtocol.AuthenticationSuccessNotification success -> { return success; }
                case AuthenticationProtocol.AuthenticationProtocolFailed failed -> { return failed; }
                default -> { }
            }
        }
    }

    /** The next output of this type, skipping others; fails on a failed enrolment or after 20 s. */
    static <T> T next(BlockingQueue<EnrollementProtocol.KeycloakEnrollementOutputNotification> out, Class<T> type) throws InterruptedException {
        while (true) {
            var notification = out.poll(20, TimeUnit.SECONDS);
            assertNotNull(notification, "timed out waiting for " + type.getSimpleName());
            if (notification instanceof EnrollementProtocol.EnrollementFailed failed) {
                fail("enrolment failed: " + failed.reason());
            }
            if (type.isInstance(notification)) {
                return type.cast(notification);
            }
        }
    }
}
