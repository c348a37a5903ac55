/*
 * Checks that a change of the identity server's signing key is reported to the user and adopted
 * only after confirmation. Bob is enrolled, the fixture's key file is deleted and the server
 * restarted, and bob signs in again so that his sync can reach the newly signed details. The test
 * then waits for a KEYCLOAK_SIGNATURE_KEY_UPDATED notification and checks that the stored key
 * thumbprint is unchanged. After confirmation through setNullKeyAndForceSynchronize, it waits for
 * the thumbprint to change.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakDetailsSignatureUpdatedNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import static io.olvid.windows.messenger.TestApp.await;
import static org.junit.jupiter.api.Assertions.*;

/** The identity server's signature key changed: the user is told and, once confirmed, the new key is adopted. */
class KeycloakSignatureKeyTest {
    static KeycloakFixture keycloak;
    static byte[] bob;

    @BeforeAll
    static void start() throws Exception {
        keycloak = KeycloakFixture.start(KeycloakFixture.USERS);
        bob = keycloak.enrol("bob", Optional.empty());
    }

    /**
     * Returns the SHA-256 base64url thumbprint of the signature key in bob's engine Keycloak
     * state. Any failure, including an empty state, becomes an AssertionError.
     */
    static String storedKey() {
        try {
            return Api.getKeycloakApi().getOwnedIdentityKeycloakState(bob).orElseThrow().signatureKey.calculateBase64urlEncodedThumbprint("SHA-256");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void changedKeyIsReportedAndOnlyAdoptedOnceConfirmed() throws Exception {
        // Local list, subscribed before the key changes so that the report for bob cannot be
        // missed.
        CopyOnWriteArrayList<byte[]> changes = new CopyOnWriteArrayList<>();
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.KEYCLOAK_SIGNATURE_KEY_UPDATED,
                notification -> changes.add(((KeycloakDetailsSignatureUpdatedNotification) notification).ownedIdentity()));
        String oldKey = storedKey();
        // Removes the key file beside the users file, so the restart below runs without the old
        // signing key.
        Files.delete(keycloak.usersFile.resolveSibling("users.key.json"));
        keycloak.restart();

        // the session was signed with the old key: signing in again lets the sync reach the new signed details
        assertInstanceOf(AuthenticationProtocol.AuthenticationSuccessNotification.class, KeycloakFixture.reauthenticate(bob, "bob"));
        await("the key change to be reported", 20_000, () -> changes.stream().anyMatch(change -> Arrays.equals(bob, change)));
        // The report alone must not replace the stored key.
        assertEquals(oldKey, storedKey(), "not adopted before the user confirms");

        // The confirmation step. The call must answer true, and the sync it starts is expected to
        // store the server's new key.
        assertTrue(KeycloakManager.getInstance().setNullKeyAndForceSynchronize(bob));
        // AssertionError from storedKey is caught here, so a moment with no readable state counts
        // as "not yet adopted" instead of failing the wait.
        await("the new key to be adopted", 20_000, () -> { try { return !oldKey.equals(storedKey()); } catch (AssertionError e) { return false; } });
    }
}
