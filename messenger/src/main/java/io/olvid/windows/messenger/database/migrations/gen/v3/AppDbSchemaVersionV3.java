/*
 * Maps each row of app_db_schema_version_table to an object through ORMLite annotations, with a
 * single column holding an AppSchemaVersion value that is also the primary key. The Column
 * constant VERSION and the annotated field share one column-name string, so both refer to the same
 * SQL column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * Because version is the id column, the table holds at most one row per AppSchemaVersion constant,
 * and ENUM_TO_STRING stores the constant's name, so renaming a constant leaves stored rows no
 * longer matching it.
 */
@DatabaseTable(tableName = AppDbSchemaVersionV3.TABLE_NAME)
public class AppDbSchemaVersionV3 implements Table {

    // region Table Names

    public static final String TABLE_NAME = "app_db_schema_version_table";

    // endregion

    // region Column Names

    private static final String VERSION_NAME = "version";

    // endregion

    // region Columns

    public static final Column.ObjectColumn<AppDbSchemaVersionV3, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(
            columnName = VERSION_NAME,
            id = true,
            canBeNull = false,
            dataType = DataType.ENUM_TO_STRING
    )
    protected AppSchemaVersion version;

    // endregion

    // region Constructors

    public AppDbSchemaVersionV3() {
        // ORMLite needs this no-argument constructor to build instances when reading rows; version
        // stays null until it is filled.
        super();
    }

    public AppDbSchemaVersionV3(AppSchemaVersion version) {
        super();
        this.version = version;
    }

    // endregion

    // region Getters

    public AppSchemaVersion getVersion() {
        return this.version;
    }

    // endregion

    // region Setters

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    // endregion

    // region Class specific methods

    protected Class<AppDbSchemaVersionV3> getClazz() {
        // Returns the class literal; this class implements Table directly without extending
        // AbstractTableGenerated, so this is not an override.
        return AppDbSchemaVersionV3.class;
    }

    // endregion

}
