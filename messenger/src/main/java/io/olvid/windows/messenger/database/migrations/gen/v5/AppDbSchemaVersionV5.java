/*
 * ORMLite mapping of app_db_schema_version_table. Its only column holds an AppSchemaVersion value
 * as the primary key, so the table records which schema versions are present, each at most once.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

import org.jetbrains.annotations.NotNull;

@DatabaseTable(tableName = AppDbSchemaVersionV5.TABLE_NAME)
public class AppDbSchemaVersionV5 implements Table {

    public static final String TABLE_NAME = "app_db_schema_version_table";

    // region columns

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV5, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    /**
     * The version is both the id and non-nullable, so it is the row key. ENUM_TO_STRING stores the
     * constant's toString text, so changing that text changes how existing rows are read back.
     */
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = com.j256.ormlite.field.DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    // endregion

    public AppDbSchemaVersionV5() {
        // empty constructor needed by ORMLITE
    }

    /**
     * Used to build a row for insertion; the no-argument constructor leaves version null until
     * ORMLite fills it.
     */
    public AppDbSchemaVersionV5(@NotNull AppSchemaVersion appSchemaVersion) {
        this.version = appSchemaVersion;
    }

    // region getters

    public AppSchemaVersion getVersion() {
        return version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    // endregion

    // region methods from Table interface

    protected Class<AppDbSchemaVersionV5> getClazz() {
        return AppDbSchemaVersionV5.class;
    }

    // endregion
}
