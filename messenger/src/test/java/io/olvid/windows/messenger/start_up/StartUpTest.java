/*
 * Checks a fresh start: right after the headless app starts, the app database is at the current
 * schema version and has no owned identity, and creating one synchronously makes
 * hasOwnedIdentities true and stores an active row.
 */
package io.olvid.windows.messenger.start_up;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Initialisation, first-screen choice and profile creation on a fresh data directory. */
class StartUpTest {
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
    }

    @Test
    void freshStartMigratesToCurrentSchemaAndHasNoProfileUntilOneIsCreated() throws Exception {
        // This relies on startHeadless having already brought the database to the current schema.
        assertEquals(AppSchemaVersion.current, DbManager.getInstance().getAppDbSchemaVersionDao().getCurrentVersion().orElseThrow());
        // Holds only on a fresh data directory, before any identity has been created in it.
        assertFalse(Api.getOwnedIdentityApi().hasOwnedIdentities(), "fresh start shows the on-boarding");

        OwnedIdentity created = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", "Acme", "Engineer", null);

        assertNotNull(created);
        assertTrue(Api.getOwnedIdentityApi().hasOwnedIdentities(), "with a profile the main window shows");
        // Read back by its identity bytes, to check that the profile was stored and not only
        // returned.
        OwnedIdentity stored = DbManager.getInstance().getOwnedIdentityDao().get(created.getBytesOwnedIdentity());
        assertNotNull(stored);
        assertTrue(stored.isActive());
    }
}
