/*
 * Checks that a managed profile whose refresh token has expired gets a new session, first through
 * a prompted sign-in and then silently once the server offers identity-based authentication. One
 * fixture server is started with 2-second access tokens and 4-second refresh tokens and serves
 * both tests. The tests must run in order, because the second one rewrites the users file the
 * fixture reads and compares against the session left by the first. Every
 * KEYCLOAK_AUTHENTICATION_REQUIRED notification adds its owned identity to the shared prompts
 * list, which the second test clears before its own sync.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakAuthenticationRequiredNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import static io.olvid.windows.messenger.TestApp.await;
import static org.junit.jupiter.api.Assertions.*;

/** Re-authenticate when the session expired (tokens of a few seconds): by signing in again, or silently by identity. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KeycloakReauthenticationTest {
    static KeycloakFixture keycloak;
    static byte[] alice;
    static long enrolled;
    /**
     * Copy-on-write, so the subscriber can add entries while an await lambda streams over the list
     * without a ConcurrentModificationException.
     */
    static final CopyOnWriteArrayList<byte[]> prompts = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The token lifetimes are spliced in right after the revocationAllowed entry of USERS. If
        // that exact text were absent, replace would change nothing, and the default lifetimes
        // would outlast the waits below.
        keycloak = KeycloakFixture.start(KeycloakFixture.USERS.replace("\"revocationAllowed\": true,", "\"revocationAllowed\": true, \"accessTokenSeconds\": 2, \"refreshTokenSeconds\": 4,"));
        alice = keycloak.enrol("alice", Optional.empty());
        // Reference time for the first expiry wait: 4 s of refresh lifetime plus a 1 s margin
        // gives the 5 000 ms used below.
        enrolled = System.currentTimeMillis();
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.KEYCLOAK_AUTHENTICATION_REQUIRED,
                notification -> prompts.add(((KeycloakAuthenticationRequiredNotification) notification).ownedIdentity()));
    }

    @Test
    @Order(1)
    void expiredSessionPromptsForAuthenticationAndSigningInAgainRestoresIt() throws Exception {
        // Serialized state before expiry; a different value after signing in again proves a new
        // session was stored.
        String session = KeycloakManager.getInstance().getSerializedAuthState(alice).orElseThrow();
        await("the refresh token to expire", 10_000, () -> System.currentTimeMillis() > enrolled + 5_000);

        // A forced sync has to use the expired session, which is expected to raise the
        // authentication-required notification for alice.
        KeycloakManager.getInstance().forceSyncManagedIdentity(alice);
        await("the authentication prompt", 20_000, () -> prompts.stream().anyMatch(prompt -> Arrays.equals(alice, prompt)));

        assertInstanceOf(AuthenticationProtocol.AuthenticationSuccessNotification.class, KeycloakFixture.reauthenticate(alice, "alice"));
        assertNotEquals(session, KeycloakManager.getInstance().getSerializedAuthState(alice).orElseThrow());
    }

    @Test
    @Order(2)
    void serverOfferingIdentityBasedAuthenticationRenewsAnExpiredSessionSilently() throws Exception {
        // Turns on idBasedAuth in the users file; the restart is what makes the server read it.
        Files.writeString(keycloak.usersFile, Files.readString(keycloak.usersFile).replace("\"revocationAllowed\": true,", "\"revocationAllowed\": true, \"idBasedAuth\": true,"));
        keycloak.restart();
        String session = KeycloakManager.getInstance().getSerializedAuthState(alice).orElseThrow();
        // The expiry wait is measured from now, so the session stored by the first test has also
        // passed its 4-second refresh lifetime.
        long start = System.currentTimeMillis();
        await("the refresh token to expire", 10_000, () -> System.currentTimeMillis() > start + 5_000);
        // Cleared after the wait, so prompts from the first test or raised during the wait do not
        // count.
        prompts.clear();

        KeycloakManager.getInstance().forceSyncManagedIdentity(alice);

        await("a new session without signing in", 20_000, () -> !session.equals(KeycloakManager.getInstance().getSerializedAuthState(alice).orElseThrow()));
        // No authentication prompt was raised for any identity while the session was renewed.
        assertTrue(prompts.isEmpty());
    }
}
