/*
 * Maps each row of the schema-version table to one AppSchemaVersion value, which is also the row's
 * primary key, so a given version can be stored at most once. The VERSION constant reuses the same
 * column name, so typed queries and the annotated field always refer to the same column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV6.TABLE_NAME)
public class AppDbSchemaVersionV6 implements Table {

    public static final String TABLE_NAME = "app_db_schema_version_table";

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV6, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    /**
     * ENUM_TO_STRING writes the constant's name, so renaming an enum constant changes the stored
     * text and it no longer matches rows written earlier.
     */
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    /**
     * ORMLite needs a no-argument constructor to create the object before it fills the fields from
     * a row.
     */
    public AppDbSchemaVersionV6() {
    }

    public AppDbSchemaVersionV6(AppSchemaVersion version) {
        this.version = version;
    }

    public AppSchemaVersion getVersion() {
        return version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    protected Class<AppDbSchemaVersionV6> getClazz() {
        return AppDbSchemaVersionV6.class;
    }
}
