/*
 * Maps the single-column table app_db_schema_version_table through ORMLite annotations. Each row
 * holds one AppSchemaVersion value, which is also the row's primary key.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV9.TABLE_NAME)
public class AppDbSchemaVersionV9 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV9, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    /**
     * The value is stored as the enum constant's name (ENUM_TO_STRING), so renaming a constant
     * changes the text that is written and matched. Because this field is the id, a given version
     * value can occupy at most one row.
     */
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;


    // Constructors.

    public AppDbSchemaVersionV9() {
    }

    public AppDbSchemaVersionV9(AppSchemaVersion version) {
        this.version = version;
    }


    // Getters for the row in database.

    public AppSchemaVersion getVersion() {
        return version;
    }


    // Setters for the row in database.

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }


    protected Class<AppDbSchemaVersionV9> getClazz() {
        return AppDbSchemaVersionV9.class;
    }

}
