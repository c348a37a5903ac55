/*
 * Maps one ORMLite table whose only column holds an AppSchemaVersion enum. The enum is stored as
 * its constant name and serves as the primary key, so each version value can appear in at most one
 * row. VERSION pairs the column name with a typed Column handle for query code, while ORMLite
 * reads and writes the annotated field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV1.TABLE_NAME)
public class AppDbSchemaVersionV1 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV1, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;
    /**
     * ORMLite builds rows through this no-argument constructor and then fills the annotated field
     * by reflection.
     */
    public AppDbSchemaVersionV1() {
    }
    public AppDbSchemaVersionV1(
        AppSchemaVersion version
    ) {
        this.version = version;
    }
    public AppSchemaVersion getVersion() {
        return version;
    }
    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    protected Class<AppDbSchemaVersionV1> getClazz() {
        return AppDbSchemaVersionV1.class;
    }
}
