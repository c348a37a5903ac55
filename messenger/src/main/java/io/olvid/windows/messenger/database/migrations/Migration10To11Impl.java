/*
 * Adds a personal_note string column to contact_table and a group_type column to group_table; the
 * DAO and setup hooks do nothing.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration10To11Generated;

import java.sql.SQLException;
import java.util.List;

public class Migration10To11Impl extends Migration10To11Generated {

  @Override
  public void registerDaos() {

  }

  @Override
  public void unregisterDaos() {

  }

  @Override
  public void setupMigration() throws Exception, SQLException {

  }

  @Override
  public void performMigration() throws SQLException, DbMigration.DbMigrationException {
    // No constraints are given, so existing rows hold NULL in the new columns.
    addColumn("contact_table", "personal_note", DataType.STRING, List.of());
    addColumn("group_table", "group_type", DataType.ENUM_NAME, List.of());
  }

}
