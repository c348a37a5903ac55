package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * DTO for the `app_db_schema_version` table.
 *
 * Generated automatically.
 */
@SuppressWarnings("unused")
@DatabaseTable(tableName = AppDbSchemaVersionV12.TABLE_NAME)
public class AppDbSchemaVersionV12 implements Table {
	/**
	 * The name of the database table.
	 */
	public static final String TABLE_NAME = "app_db_schema_version_table";

	/**
	 * The database column name for the {@link #version} field.
	 */
	private static final String VERSION_NAME = "version";

	/**
	 * {@link AppDbSchemaVersionV12} version field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<AppDbSchemaVersionV12, AppSchemaVersion>
			VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
	/**
	 * The schema version of the application's database.
	 */
	@DatabaseField(columnName = VERSION_NAME,
			canBeNull = false,
			id = true,
			dataType = DataType.ENUM_TO_STRING)
	protected AppSchemaVersion version;

	// region Constructors

	/**
	 * Default constructor (mostly for ORMLite).
	 */
	public AppDbSchemaVersionV12() {
	}

	/**
	 * Constructs a new DTO for the `app_db_schema_version` table with all fields.
	 */
	public AppDbSchemaVersionV12(AppSchemaVersion version) {
		// No null check here, but the column is declared non-null, so a null version fails only
		// when the row is written.
		this.version = version;
	}

	// endregion
	// region Accessors

	public AppSchemaVersion getVersion() {
		return version;
	}

	/**
	 * The version is this table's id column, so changing it on a loaded object makes it refer to a
	 * different row.
	 */
	public void setVersion(AppSchemaVersion version) {
		this.version = version;
	}

	// endregion
	// region Hooks

	protected Class<AppDbSchemaVersionV12> getClazz() {
		// Not an override: this class has no generated id base class, because the enum value
		// itself is the key.
		return AppDbSchemaVersionV12.class;
	}

	// endregion
}
