/*
 * Adds three default-setting columns to discussion_customization_table during setupMigration and
 * has no data step, so existing rows take only the column defaults.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration8To9Generated;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionCustomizationV9;

import java.sql.SQLException;
import java.util.List;

/**
 * Adds the default discussion settings to existing customizations.
 */
public class Migration8To9Impl extends Migration8To9Generated {

    /**
     * The read-once column below is BOOLEAN with DEFAULT (0), so every existing customization
     * starts with read-once off.
     */
    @Override
    public void setupMigration() throws Exception, SQLException {
        // add the new default discussion settings
        addColumn("discussion_customization_table", DiscussionCustomizationV9.PREF_DEFAULT_SETTING_READ_ONCE.name, DataType.BOOLEAN, List.of("DEFAULT (0)"));
        // The duration columns are nullable LONG_OBJ with DEFAULT NULL, so existing rows hold no
        // duration rather than zero.
        addColumn("discussion_customization_table", DiscussionCustomizationV9.PREF_DEFAULT_SETTING_EXISTENCE_DURATION.name, DataType.LONG_OBJ, List.of("DEFAULT NULL"));
        addColumn("discussion_customization_table", DiscussionCustomizationV9.PREF_DEFAULT_SETTING_VISIBILITY_DURATION.name, DataType.LONG_OBJ, List.of("DEFAULT NULL"));
    }

    /**
     * Empty, since the column defaults already fill every existing row.
     */
    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
    }
}
