/*
 * Maps a single-column table whose primary key is an AppSchemaVersion enum stored as its constant
 * name, so the table holds at most one row per version value. ORMLite uses the no-argument
 * constructor to build instances when reading rows, and the other constructor and the setter fill
 * the key for writes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = AppDbSchemaVersionV7.TABLE_NAME)
public class AppDbSchemaVersionV7 implements Table {

	// region Fields

	// region Table Fields

	public static final String TABLE_NAME = "app_db_schema_version_table";

	// endregion

	// region Columns fields

	private static final String VERSION_NAME = "version";
	/**
	 * The column constant reuses VERSION_NAME, the same string given to the annotated field below,
	 * so queries built from it address the mapped column.
	 */
	public static final Column.ObjectColumn<AppDbSchemaVersionV7, AppSchemaVersion> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

	// endregion

	// region Instance fields

	@DatabaseField(
			columnName = VERSION_NAME,
			id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
	protected AppSchemaVersion version;

	// endregion

	// endregion


	public AppDbSchemaVersionV7() {
	}

	public AppDbSchemaVersionV7(AppSchemaVersion version) {
		this.version = version;
	}


	// region Getters
	public AppSchemaVersion getVersion() {
		return version;
	}


	public void setVersion(AppSchemaVersion version) {
		this.version = version;
	}

	//endregion
	// region AbstractTableGenerated

	protected Class<AppDbSchemaVersionV7> getClazz() {
		return AppDbSchemaVersionV7.class;
	}

	//endregion AbstractTableGenerated
}
