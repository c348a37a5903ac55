/*
 * Rebuilds the full-text-search tables for inbound, outbound and owned messages by running the
 * SQLite FTS rebuild command on each. setupMigration is empty.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration7To8Generated;

import java.sql.SQLException;

public class Migration7To8Impl extends Migration7To8Generated {
    /**
     * The SQLite FTS rebuild command inserts into a column named after the table itself, so both
     * placeholders receive the same table name.
     */
    public static final String REBUILD_STATEMENT = "INSERT INTO %s(%s) VALUES('rebuild');";

    @Override
    public void setupMigration() throws Exception, SQLException {

    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
        // rebuild inbound_message_table_fts
        {
            final String tableName = "inbound_message_table_fts";
            // Each statement runs through the DAO of the matching message table.
            getInboundMessageDao().executeRaw(String.format(REBUILD_STATEMENT, tableName, tableName));
        }
        // rebuild outbound_message_table_fts
        {
            final String tableName = "outbound_message_table_fts";
            getOutboundMessageDao().executeRaw(String.format(REBUILD_STATEMENT, tableName, tableName));
        }
        {
            final String tableName = "owned_message_table_fts";
            getOwnedMessageDao().executeRaw(String.format(REBUILD_STATEMENT, tableName, tableName));
        }
    }

}
