/*
 * Maps one row of app_db_schema_version_table through ORMLite, keyed by an AppSchemaVersion enum
 * value, so each schema version can be recorded at most once. The VERSION handle lets query code
 * refer to that column by a typed constant.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = "app_db_schema_version_table")
public class AppDbSchemaVersionV13 implements Table {
    public static final String TABLE_NAME = "app_db_schema_version_table";

	private static final String VERSION_NAME = "version";
	public static final Column.ObjectColumn<AppDbSchemaVersionV13, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

	/**
	 * id = true makes this the primary key, and ENUM_TO_STRING stores the enum constant's name, so
	 * renaming a constant stops existing rows from matching it.
	 */
	@DatabaseField(columnName = VERSION_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
	protected AppSchemaVersion version;

	public AppDbSchemaVersionV13() {
	}

	public AppDbSchemaVersionV13(AppSchemaVersion version) {
		this.version = version;
	}

	public AppSchemaVersion getVersion() {
		return version;
	}

	public void setVersion(AppSchemaVersion version) {
		this.version = version;
	}

	protected Class<AppDbSchemaVersionV13> getClazz() {
		return AppDbSchemaVersionV13.class;
	}
}
