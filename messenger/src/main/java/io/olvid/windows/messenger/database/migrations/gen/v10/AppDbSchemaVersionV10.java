/*
 * Maps through ORMLite a table whose rows each hold one schema version value, read and replaced
 * through the getter and setter. The enum is the primary key, so each version value can occur in
 * at most one row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV10.TABLE_NAME)
public class AppDbSchemaVersionV10 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV10, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    public AppDbSchemaVersionV10() {
    }

    public AppDbSchemaVersionV10(AppSchemaVersion version) {
        this.version = version;
    }

    public AppSchemaVersion getVersion() {
        return version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    /**
     * ENUM_TO_STRING stores the constant's name rather than its ordinal, so reordering the enum
     * leaves stored rows readable, but renaming a constant would not.
     */
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_TO_STRING, id = true)
    protected AppSchemaVersion version;

    protected Class<AppDbSchemaVersionV10> getClazz() {
        return AppDbSchemaVersionV10.class;
    }
}
