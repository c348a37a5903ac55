/*
 * Maps app_db_schema_version_table at schema version 14 through ORMLite. Its one column holds an
 * AppSchemaVersion enum. The enum is stored by its name and is the table's primary key. ORMLite
 * builds rows through the no-argument constructor when reading. The VERSION handle names the same
 * column for building queries.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV14.TABLE_NAME)
public class AppDbSchemaVersionV14 implements Table {

    public static final String TABLE_NAME = "app_db_schema_version_table";

    /*
       CREATE TABLE app_db_schema_version_table (
         version STRING NOT NULL PRIMARY KEY
       )
     */

    private static final String VERSION_NAME = "version";
    /**
     * The false flag here is the same one given to every other NOT NULL column in these classes.
     * Only the nullable fk_contact handle in ContactRefV14 gets true.
     */
    public static final Column.ObjectColumn<AppDbSchemaVersionV14,AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    /* FIELDS */

    @DatabaseField(id = true, canBeNull = false, columnName = VERSION_NAME, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    /* CONSTRUCTORS */

    public AppDbSchemaVersionV14() {}

    /**
     * Passing null leaves a value that the NOT NULL primary key refuses, so the later insert fails
     * rather than this constructor.
     */
    public AppDbSchemaVersionV14(AppSchemaVersion version) {
        this.version = version;
    }

    /* GETTERS */

    public AppSchemaVersion getVersion() {
        return version;
    }

    /* SETTERS */

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    /* OVERRIDES */

    protected Class<AppDbSchemaVersionV14> getClazz() {
        // Returns the class literal. This class has no generated base class, so the method carries
        // no @Override here.
        return AppDbSchemaVersionV14.class;
    }
}
