/*
 * Maps one row of app_db_schema_version_table with ORMLite. Its only column holds an
 * AppSchemaVersion enum, stored as the constant's name and used as the primary key, so each
 * version value can appear at most once.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV11.TABLE_NAME)
public class AppDbSchemaVersionV11
        implements Table
{
    public static final String TABLE_NAME = "app_db_schema_version_table";
    private static final String VERSION_NAME = "version";

    /**
     * Built from the same name constant as the annotated field below, so queries through this
     * descriptor address the same column the table is created with.
     */
    public static final Column.ObjectColumn<AppDbSchemaVersionV11,AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    public AppDbSchemaVersionV11() {
    }

    public AppDbSchemaVersionV11(AppSchemaVersion versionParam)
    {
        this.version = versionParam;
    }

    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    public AppSchemaVersion getVersion() {
        return version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    protected Class<AppDbSchemaVersionV11> getClazz() {
        return AppDbSchemaVersionV11.class;
    }
}
