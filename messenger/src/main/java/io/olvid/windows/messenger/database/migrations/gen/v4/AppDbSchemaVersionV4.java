/*
 * Maps a one-column table whose primary key is an AppSchemaVersion enum, stored as the enum's name
 * string through ORMLite's ENUM_TO_STRING type. Because the enum value is the id, each version can
 * appear in at most one row. ORMLite builds rows through the no-arg constructor and fills the
 * field reflectively; code that creates rows uses the one-argument constructor.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * Generated class, DO NOT MODIFY!
 */

@DatabaseTable(tableName = AppDbSchemaVersionV4.TABLE_NAME)
public class AppDbSchemaVersionV4 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";


    // Columns fields declaration
    private static final String VERSION_NAME = "version";
    /**
     * The descriptor reuses VERSION_NAME, so queries built through it name the same column that
     * the annotated field maps.
     */
    public static final Column.ObjectColumn<AppDbSchemaVersionV4, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);


    // annotated Fields declaration
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;


    // default constructor
    public AppDbSchemaVersionV4() {
    }


    // Constructor
    public AppDbSchemaVersionV4(AppSchemaVersion version) {
        this.version = version;
    }


    // Getters
    public AppSchemaVersion getVersion() {
        return version;
    }


    // Setters
    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }


    /**
     * This class does not extend AbstractTableGenerated and has no generated id, so the enum key
     * alone identifies a row.
     */
    protected Class<AppDbSchemaVersionV4> getClazz() {
        return AppDbSchemaVersionV4.class;
    }
}
