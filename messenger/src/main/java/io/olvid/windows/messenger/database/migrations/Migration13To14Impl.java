/*
 * Adds the pinned flag to discussion_table with one raw ALTER TABLE. The DAO hooks and
 * setupMigration are empty overrides, so nothing else runs for this step.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration13To14Generated;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;

import java.sql.SQLException;

public class Migration13To14Impl extends Migration13To14Generated {
    @Override
    public void registerDaos() { }
    @Override
    public void unregisterDaos() { }

    @Override
    public void setupMigration() { }

    /*
     * We just add the pinned column to the discussion_table
     */
    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
        // The column name comes from DiscussionV14.PINNED. DEFAULT 0 gives every existing
        // discussion a value, as SQLite requires when adding a NOT NULL column.
        migrationDelegate.executeRaw("ALTER TABLE discussion_table ADD COLUMN " + DiscussionV14.PINNED.name + " INTEGER NOT NULL DEFAULT 0");
    }
}
