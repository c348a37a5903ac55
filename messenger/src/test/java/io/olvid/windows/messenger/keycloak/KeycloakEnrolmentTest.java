/*
 * Checks enrolling profiles with an identity server run by KeycloakFixture, and leaving it. A
 * profile counts as managed when its stored row says so, and managed polls that flag. New and
 * existing profiles go through the fixture's enrol. The test then checks the database and the
 * keycloak state from the API, and leaves through the account settings view model. The last test
 * starts the enrolment itself and signs in. It then hands back the redirect with its code replaced
 * and expects a failure with the number of profiles unchanged.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.settings.account.AccountSettingViewModel;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static io.olvid.windows.messenger.TestApp.await;
import static org.junit.jupiter.api.Assertions.*;

/** Open a keycloak configuration link, authenticate and enrol a new profile, bind an existing one, leave the identity provider. */
class KeycloakEnrolmentTest {
    static KeycloakFixture keycloak;

    @BeforeAll
    static void start() throws Exception {
        keycloak = KeycloakFixture.start(KeycloakFixture.USERS);
    }

    /**
     * False for an unknown identity as well as for one not bound to a server.
     */
    static boolean managed(byte[] bytesOwnedIdentity) {
        OwnedIdentity stored = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        return stored != null && stored.isKeycloakManaged();
    }

    @Test
    void configurationLinkAuthenticatesAndEnrolsANewManagedProfile() throws Exception {
        // The link is parsed back, so the server and client id set into it by the fixture must
        // come out unchanged.
        ConfigurationPojo configuration = KeycloakUtils.getConfigurationFromUri(keycloak.configurationLink());
        assertEquals(keycloak.url(), configuration.getKeycloak().getServer());
        assertEquals("messenger", configuration.getKeycloak().getClientId());

        byte[] alice = keycloak.enrol("alice", Optional.empty());

        await("the new profile to be managed", 20_000, () -> managed(alice));
        assertTrue(Api.getKeycloakApi().getOwnedIdentityKeycloakState(alice).isPresent());
    }

    @Test
    void existingProfileIsBoundAndThenLeavesTheIdentityProvider() throws Exception {
        byte[] existing = OwnedIdentityApi.createIdentitySync(null, null, "Robert", "D", null, null, null).getBytesOwnedIdentity();
        assertFalse(managed(existing));

        // Given the existing bytes, enrol binds that profile instead of creating one.
        keycloak.enrol("bob", Optional.of(existing));
        await("the existing profile to be managed", 20_000, () -> managed(existing));

        // The view model gets the stored profile on its property before leaveIdentityProvider is
        // called.
        AccountSettingViewModel account = new AccountSettingViewModel(null);
        OwnedIdentity stored = DbManager.getInstance().getOwnedIdentityDao().get(existing);
        account.ownedIdentityInfoProperty.set(new OwnedIdentityInfo(stored, DbManager.getInstance().getIdentityDetailsDao().get(stored.getIdentityDetailsId())));
        account.leaveIdentityProvider();

        await("the profile to be no longer managed", 20_000, () -> !managed(existing));
        assertTrue(Api.getKeycloakApi().getOwnedIdentityKeycloakState(existing).isEmpty());
    }

    @Test
    void redirectWithAForgedCodeFailsTheEnrolment() throws Exception {
        // Counted before starting, to show after the failure that no profile was created.
        int profiles = DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndex().size();
        BlockingQueue<EnrollementProtocol.KeycloakEnrollementOutputNotification> out = new LinkedBlockingQueue<>();
        KeycloakManager.getInstance().startEnrollementProtocol(keycloak.url(), "messenger", Optional.of("stand-in-client-secret"), Optional.empty(), out::add);
        String authUrl = KeycloakFixture.next(out, EnrollementProtocol.WaitingUserForAuthentication.class).authUrl();
        String redirect = KeycloakFixture.signIn(authUrl, "alice", "alice");

        // Only the first code parameter is replaced, up to the next ampersand; the rest of the
        // redirect is kept as is.
        KeycloakFixture.handOver(redirect.replaceFirst("code=[^&]+", "code=forged"));

        EnrollementProtocol.KeycloakEnrollementOutputNotification outcome;
        // Reads outcomes until a failure or a request to bind an identity, skipping other
        // progress; reaching the bind step means the forged code passed, which the assertion after
        // the loop rejects.
        do {
            outcome = out.poll(20, TimeUnit.SECONDS);
            assertNotNull(outcome);
        } while (!(outcome instanceof EnrollementProtocol.EnrollementFailed) && !(outcome instanceof EnrollementProtocol.WaitingIdentityToBind));
        assertInstanceOf(EnrollementProtocol.EnrollementFailed.class, outcome);
        assertEquals(profiles, DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndex().size());
    }
}
