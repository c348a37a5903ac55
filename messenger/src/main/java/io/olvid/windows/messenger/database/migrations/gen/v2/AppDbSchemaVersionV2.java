/*
 * Maps a one-column table whose primary key is the schema version enum, stored as its name in
 * text; instances are plain holders that ORMLite reads and writes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV2.TABLE_NAME)
public class AppDbSchemaVersionV2 implements Table {

    public static final String TABLE_NAME = "app_db_schema_version_table";

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV2, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);


    /**
     * Because this column is also the id, each enum constant can appear in at most one row.
     * Storing the name instead of the ordinal keeps rows valid if the constants are reordered.
     */
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    public AppDbSchemaVersionV2() { }

    public AppDbSchemaVersionV2(AppSchemaVersion version) {
        this.version = version;
    }


    public AppSchemaVersion getVersion() {
        return version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }


    protected Class<AppDbSchemaVersionV2> getClazz() {
        return AppDbSchemaVersionV2.class;
    }
}
