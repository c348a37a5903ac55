/*
 * ORMLite mapping of the schema-version table as it stood at v8: a row holds a single
 * AppSchemaVersion, which the constructor and setter assign and the getter reads back.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

// MIGRATION NOTE: DO NOT CHANGE
@DatabaseTable(tableName = AppDbSchemaVersionV8.TABLE_NAME)
public class AppDbSchemaVersionV8 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";

    // region Columns

    private static final String VERSION_NAME = "version";
    /**
     * version is the id column, so it is the primary key and the table holds at most one row per
     * enum constant. ENUM_TO_STRING stores the constant's name, so renaming a constant stops old
     * rows from matching it.
     */
    public static final Column.ObjectColumn<AppDbSchemaVersionV8, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    // endregion

    // region Constructors
    public AppDbSchemaVersionV8() { }
    /**
     * The empty constructor above serves ORMLite, which fills version by reflection. This one sets
     * version directly when building a row in code.
     */
    public AppDbSchemaVersionV8(AppSchemaVersion version) {
        this.version = version;
    }

    public AppSchemaVersion getVersion() {
        return version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }
    // endregion

    // region Implementation of abstract methods

    protected Class<AppDbSchemaVersionV8> getClazz() {
        return AppDbSchemaVersionV8.class;
    }
    // endregion
}
