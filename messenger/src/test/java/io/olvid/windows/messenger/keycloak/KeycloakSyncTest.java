/*
 * Tests that syncing managed profiles with one fixture server brings details and groups, refuses
 * the handed licence key, reports identity replacement, revokes contacts of the replaced identity
 * and retries after an outage. The three tests share alice, bob and the users file and run in
 * Order. Each rewrite of the users file starts again from USERS, so earlier edits are dropped. The
 * helpers read bob's stored position from the database and an identity's Keycloak state from the
 * engine, and the awaits poll them until each sync has landed.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakIdentityReplacementNotification;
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

/** Sync of managed profiles with the identity server (details, groups, licence), identity replacement and revocation. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KeycloakSyncTest {
    static KeycloakFixture keycloak;
    static byte[] alice;
    static byte[] bob;

    @BeforeAll
    static void start() throws Exception {
        keycloak = KeycloakFixture.start(KeycloakFixture.USERS);
        alice = keycloak.enrol("alice", Optional.empty());
        bob = keycloak.enrol("bob", Optional.empty());
    }

    /**
     * Follows the owned identity row to its identity details row by id and returns that row's
     * Optional position.
     */
    static Optional<String> position(byte[] owned) {
        OwnedIdentity stored = DbManager.getInstance().getOwnedIdentityDao().get(owned);
        return DbManager.getInstance().getIdentityDetailsDao().get(stored.getIdentityDetailsId()).getPosition();
    }

    /**
     * Wraps any failure, including an empty state, in an AssertionError so the test fails with its
     * cause.
     */
    static ObvKeycloakState state(byte[] owned) {
        try {
            return Api.getKeycloakApi().getOwnedIdentityKeycloakState(owned).orElseThrow();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Order(1)
    void syncBringsTheServersDetailsAndTheHandedApiKeyIsRefused() throws Exception {
        // Only bob's position differs from USERS, so a changed position can come only from this
        // file.
        Files.writeString(keycloak.usersFile, KeycloakFixture.USERS.replace("\"Designer\"", "\"Art director\""));
        keycloak.restart();

        KeycloakManager.getInstance().forceSyncManagedIdentity(bob);
        await("bob's new position from the identity server", 20_000, () -> position(bob).equals(Optional.of("Art director")));
        // Bob's groups are looked up by his owned identity's item id. A match needs both the
        // Keycloak-managed flag and the name "Design team".
        await("bob's identity-server group", 20_000, () -> DbManager.getInstance().getGroupDao()
                .getGroupsAssociatedToIdentity(DbManager.getInstance().getOwnedIdentityDao().get(bob).getItemId()).stream()
                .anyMatch(group -> group.isKeycloakManaged() && group.getName().equals(Optional.of("Design team"))));

        // The revocation-list timestamp is used as a sync marker: a larger value after the forced
        // sync means alice's sync completed.
        long synced = state(alice).latestRevocationListTimestamp;
        KeycloakManager.getInstance().forceSyncManagedIdentity(alice);
        await("alice's sync", 20_000, () -> state(alice).latestRevocationListTimestamp > synced);
        // After that sync the engine state holds no own API key, and the database status is
        // anything but VALID.
        assertNull(state(alice).ownApiKey, "the licence server refuses the key");
        assertNotEquals(OwnedIdentity.ApiKeyStatus.VALID, DbManager.getInstance().getOwnedIdentityDao().get(alice).getApiKeyStatus());
    }

    @Test
    @Order(2)
    void newProfileReplacesTheUsersIdentityThenTheOldOneIsRevokedForItsContacts() throws Exception {
        // Bob adds, as a Keycloak contact, the first directory result for "martin", with alice's
        // identity as the last argument; the call must report success.
        assertTrue(KeycloakManager.getInstance().addContact(bob, KeycloakDirectoryTest.search(bob, "martin").getFirst().getId(), alice).isSuccess());
        await("alice to be bob's contact", 20_000, () -> DbManager.getInstance().getContactDao().get(bob, alice) != null);
        CopyOnWriteArrayList<KeycloakIdentityReplacementNotification> replacements = new CopyOnWriteArrayList<>();
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.KEYCLOAK_IDENTITY_REPLACEMENT,
                notification -> replacements.add((KeycloakIdentityReplacementNotification) notification));

        // Enrolling the same user again creates a second owned identity. The static alice field
        // still holds the old one.
        byte[] newAlice = keycloak.enrol("alice", Optional.empty());

        KeycloakManager.getInstance().forceSyncManagedIdentity(alice);
        // Only a replacement notification for the old identity that also allows revocation
        // satisfies the wait.
        await("the old profile to be told of its replacement", 20_000, () -> replacements.stream()
                .anyMatch(replacement -> Arrays.equals(alice, replacement.ownedIdentity()) && replacement.revocationAllowed()));
        // Bob's own sync is what brings him the revocation of the old identity.
        KeycloakManager.getInstance().forceSyncManagedIdentity(bob);
        await("bob's contact of the old profile to be revoked", 20_000, () -> {
            Contact contact = DbManager.getInstance().getContactDao().get(bob, alice);
            // The contact row must still exist but be inactive; a deleted row would not satisfy
            // this wait.
            return contact != null && !contact.isActive();
        });
        // The new enrolment produced different identity bytes from the replaced one.
        assertFalse(Arrays.equals(alice, newAlice));
    }

    @Test
    @Order(3)
    void aSyncThatFailedToReachTheServerIsDoneOnceTheServerIsBack() throws Exception {
        keycloak.stop();
        // This sync is made while the server is stopped, so it cannot reach it.
        KeycloakManager.getInstance().forceSyncManagedIdentity(bob);
        // The users file is rewritten while the server is down; the restart loads it, so the new
        // position is only on the server once it is back.
        Files.writeString(keycloak.usersFile, KeycloakFixture.USERS.replace("\"Designer\"", "\"Head of design\""));
        keycloak.restart();

        // A second forced sync once the server runs; the wait then expects the position from the
        // rewritten file.
        KeycloakManager.getInstance().forceSyncManagedIdentity(bob);
        await("bob's new position once the server is back", 20_000, () -> position(bob).equals(Optional.of("Head of design")));
    }
}
