/*
 * Adds an archived boolean to discussion_table through the inherited addColumn. The other
 * overrides do nothing beyond calling the parent.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration14To15Generated;

import java.sql.SQLException;
import java.util.List;

public class Migration14To15Impl extends Migration14To15Generated {

    @Override
    public void registerDaos() throws SQLException {
        super.registerDaos();
    }

    @Override
    public void setupMigration() throws Exception, SQLException {
    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
        // NOT NULL DEFAULT 0 sets archived to 0 on each existing discussion and meets SQLite's
        // rule that an added NOT NULL column needs a non-null default.
        addColumn("discussion_table", "archived", DataType.BOOLEAN, List.of("NOT NULL DEFAULT 0"));
    }
}
