/*
 * Enrols two profiles with an identity server started by KeycloakFixture and checks its directory
 * search and adding a contact from a result. search fails the test with the server's error when a
 * call does not succeed, otherwise returns the result list. One test expects exactly one hit for a
 * last name and waits for the added contact to be stored as managed. The other changes one bit of
 * a result's identity and expects the add to be refused.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.keycloak.pojos.KeycloakSearchResponsePojo;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import static io.olvid.windows.messenger.TestApp.await;
import static org.junit.jupiter.api.Assertions.*;

/** Search the identity server's directory, add a contact from it (alice and bob: two managed profiles of one program). */
class KeycloakDirectoryTest {
    /**
     * Shared by both tests: the server and the identity bytes that enrol returned for each
     * profile.
     */
    static KeycloakFixture keycloak;
    static byte[] alice;
    static byte[] bob;

    @BeforeAll
    static void start() throws Exception {
        keycloak = KeycloakFixture.start(KeycloakFixture.USERS);
        alice = keycloak.enrol("alice", Optional.empty());
        bob = keycloak.enrol("bob", Optional.empty());
    }

    static List<JsonKeycloakUserDetails> search(byte[] owned, String query) {
        KeycloakCallReturn<KeycloakSearchResponsePojo> found = KeycloakManager.getInstance().search(owned, query);
        assertTrue(found.isSuccess(), () -> "search failed: " + found.getError());
        return found.getResult().results;
    }

    @Test
    void directorySearchFindsOtherUsersThenOneIsAddedAsAManagedContact() {
        List<JsonKeycloakUserDetails> results = search(alice, "durand");
        assertEquals(1, results.size());
        JsonKeycloakUserDetails found = results.getFirst();
        assertEquals("Bob", found.getFirstName());
        assertArrayEquals(bob, found.getIdentity());

        // The result's id and identity are passed together; the contact is stored later, hence the
        // wait below.
        assertTrue(KeycloakManager.getInstance().addContact(alice, found.getId(), found.getIdentity()).isSuccess());

        await("bob to be alice's contact", 20_000, () -> {
            Contact contact = DbManager.getInstance().getContactDao().get(alice, bob);
            return contact != null && contact.isKeycloakManaged();
        });
    }

    @Test
    void contactWhoseSignedIdentityDiffersFromTheResultIsRefused() {
        JsonKeycloakUserDetails found = search(bob, "martin").getFirst();
        byte[] other = Arrays.copyOf(found.getIdentity(), found.getIdentity().length);
        // Flipping the lowest bit of the last byte gives identity bytes one bit away from the
        // signed ones.
        other[other.length - 1] ^= 1;

        assertFalse(KeycloakManager.getInstance().addContact(bob, found.getId(), other).isSuccess());
        assertNull(DbManager.getInstance().getContactDao().get(bob, other));
    }
}
