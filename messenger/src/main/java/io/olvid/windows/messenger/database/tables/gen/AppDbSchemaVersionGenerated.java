/*
 * Generated ORMLite base for the schema-version table, whose only column holds an AppSchemaVersion
 * enum, stored by its name, and is also the primary key. The static members describe the table to
 * callers: the typed VERSION handle, ALL_FIELDS and an empty references list. The instance field
 * holds the value of one row.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.AppDbSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;

import java.util.ArrayList;
import java.util.List;

public abstract class AppDbSchemaVersionGenerated<T extends AppDbSchemaVersionGenerated<T>>
        implements Table {

    public static final String TABLE_NAME = "app_db_schema_version_table";

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<AppDbSchemaVersion, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(
            VERSION_NAME,
            false);

    public static final List<String> ALL_FIELDS;

    static {
        List<String> fields = new ArrayList<>();
        fields.add(VERSION_NAME);
        // List.copyOf makes ALL_FIELDS unmodifiable, so callers cannot add or remove column names.
        ALL_FIELDS = List.copyOf(fields);
    }

    // ********************************* beginning of regular column variables declaration *********************************

    @DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected AppSchemaVersion version;

    // ********************************* end of regular column variables declaration *********************************

    @SuppressWarnings("unused")
    public AppDbSchemaVersionGenerated() {
    }

    /**
     * Because version is the id column, there can be at most one row for each AppSchemaVersion
     * value, and inserting the same value twice conflicts.
     */
    @SuppressWarnings("unused")
    public AppDbSchemaVersionGenerated(AppSchemaVersion version) {
        this.version = version;
    }


    // ********************************* beginning of regular getters and setters *********************************

    public AppSchemaVersion getVersion() {
        return this.version;
    }

    public void setVersion(AppSchemaVersion version) {
        this.version = version;
    }

    // ********************************* end of regular getters and setters *********************************

    public static final List<TableReference<?, AppDbSchemaVersion>> references;

    static {
        // Declares no incoming references. List.of() returns an immutable empty list, never null.
        references = List.of();
    }

}
