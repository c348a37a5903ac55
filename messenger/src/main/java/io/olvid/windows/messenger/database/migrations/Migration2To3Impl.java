/*
 * Adds per-contact and per-device columns through schema changes alone. setupMigration alters the
 * contact and owned device tables. The DAO hooks and performMigration are empty because no
 * existing row is read or rewritten in Java.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration2To3Generated;
import io.olvid.windows.messenger.database.migrations.gen.v3.ContactV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedDeviceV3;

import java.sql.SQLException;
import java.util.List;

// this migration adds ContactV3.preKeyCount, ContactV3.recentlyOnline and OwnedDeviceV3.hasPreKey
public class Migration2To3Impl extends Migration2To3Generated {
    @Override
    public void registerDaos() { }
    @Override
    public void unregisterDaos() { }

    @Override
    public void setupMigration() throws SQLException {
        // The DEFAULT clauses give existing rows their values. Every current contact starts with a
        // count of 0 and recently online set to 1, and every owned device starts with the pre-key
        // flag at 0.
        addColumn("contact_table", ContactV3.PRE_KEY_COUNT.name, DataType.INTEGER, List.of("DEFAULT (0)"));
        addColumn("contact_table", ContactV3.RECENTLY_ONLINE.name, DataType.BOOLEAN, List.of("DEFAULT (1)"));

        addColumn("owned_device_table", OwnedDeviceV3.HAS_PREKEY.name, DataType.BOOLEAN, List.of("DEFAULT (0)"));
    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
    }
}
