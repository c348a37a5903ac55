package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.gen.AppDbSchemaVersionGenerated;

/**
 * Utility table tracking the Windows app database schema version
 * ({@link io.olvid.windows.messenger.database.management.gen.AppSchemaVersion}).
 */
@DatabaseTable(tableName = "app_db_schema_version_table")
public class AppDbSchemaVersion extends AppDbSchemaVersionGenerated<AppDbSchemaVersion> {

    /** Needed by ORMLite. */
    AppDbSchemaVersion() {
    }

    /**
     * Builds a row for the given schema version. ORMLite loads rows through the package-private
     * no-arg constructor instead.
     */
    public AppDbSchemaVersion(AppSchemaVersion version) {
        super(version);
    }
}
