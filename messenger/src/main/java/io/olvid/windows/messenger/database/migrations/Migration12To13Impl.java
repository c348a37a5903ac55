/*
 * Adds message-mention columns: a nullable string "mentions" to the inbound, outbound and owned
 * message tables, and a boolean "mentioned" to inbound messages only. setupMigration does nothing
 * and registerDaos only defers to the parent.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration12To13Generated;

import java.sql.SQLException;
import java.util.List;

public class Migration12To13Impl extends Migration12To13Generated {

    @Override
    public void registerDaos() throws SQLException {
        super.registerDaos();
    }

    @Override
    public void setupMigration() throws Exception, SQLException {
    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
        addColumn("inbound_message_table", "mentions", DataType.STRING, List.of("DEFAULT NULL"));
        addColumn("outbound_message_table", "mentions", DataType.STRING, List.of("DEFAULT NULL"));
        addColumn("owned_message_table", "mentions", DataType.STRING, List.of("DEFAULT NULL"));
        // NOT NULL needs the DEFAULT here because existing rows must get a value when the column
        // is added, so every one of them reads 0.
        addColumn("inbound_message_table", "mentioned", DataType.BOOLEAN, List.of("NOT NULL DEFAULT 0"));
    }
}
