/*
 * Maps app_db_schema_version_table through ORMLite. Its one column, version, stores an
 * AppSchemaVersion enum by its constant name and is the non-null primary key, so each distinct
 * version value can occupy at most one row. The VERSION descriptor and the annotated field share
 * one name constant, which keeps query code and the mapping naming the same column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * An {@link AppDbSchemaVersionV15} is a class that contains the current version of the application database.
 */

@DatabaseTable(tableName = AppDbSchemaVersionV15.TABLE_NAME)
public class AppDbSchemaVersionV15 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";

    /*
     * Columns
     */
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersionV15, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    /*
     * Attributes
     */
    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    /*
     * Constructors
     */
    public AppDbSchemaVersionV15() {
    }

    /**
     * The no-argument constructor above is what ORMLite uses when it reads rows, and this one
     * builds a row to insert.
     */
    public AppDbSchemaVersionV15(AppSchemaVersion version) {
        this.version = version;
    }

    public AppSchemaVersion getVersion() {
        return version;
    }

    /**
     * Because version is the id, changing it on a persisted object changes which row a later
     * update by id targets.
     */
    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    protected Class<AppDbSchemaVersionV15> getClazz() {
        return AppDbSchemaVersionV15.class;
    }
}
