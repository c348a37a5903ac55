package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * DTO for the `application_setting` table.
 *
 * Generated automatically.
 */
@SuppressWarnings({"unused"})
@DatabaseTable(tableName = ApplicationSettingV12.TABLE_NAME)
public class ApplicationSettingV12 implements Table {
	/**
	 * The name of the database table.
	 */
	public static final String TABLE_NAME = "application_setting_table";

	/**
	 * The database column name for the {@link #prefKey} field.
	 */
	private static final String PREF_KEY_NAME = "pref_key";

	/**
	 * {@link ApplicationSettingV12} prefKey field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<ApplicationSettingV12, ApplicationSetting.GlobalAppSettings>
			PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

	/**
	 * The database column name for the {@link #prefValue} field.
	 */
	private static final String PREF_VALUE_NAME = "pref_value";

	/**
	 * {@link ApplicationSettingV12} prefValue field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<ApplicationSettingV12, String>
			PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);
	// The primary key is stored as the enum constant's name. Renaming or removing a constant
	// leaves existing rows that no longer match any constant. Being the id, it allows only one row
	// per setting.
	@DatabaseField(columnName = PREF_KEY_NAME,
			canBeNull = false,
			id = true,
			dataType = DataType.ENUM_TO_STRING)
	protected ApplicationSetting.GlobalAppSettings prefKey;
	/**
	 * Serialized value for this setting.
	 */
	@DatabaseField(columnName = PREF_VALUE_NAME,
			canBeNull = false,
			dataType = DataType.STRING)
	protected String prefValue;

	// region Constructors

	/**
	 * Default constructor (mostly for ORMLite).
	 */
	public ApplicationSettingV12() {
	}

	/**
	 * Constructs a new DTO for the `application_setting` table with all fields.
	 */
	public ApplicationSettingV12(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
		// Both columns are non-null, so a null key or value is accepted here but fails on insert.
		this.prefKey = prefKey;
		this.prefValue = prefValue;
	}

	// endregion
	// region Accessors

	public ApplicationSetting.GlobalAppSettings getPrefKey() {
		return prefKey;
	}

	// The meaning and format of the stored text depend on the key; this DTO does no parsing.
	public String getPrefValue() {
		return prefValue;
	}

	// endregion
	// region Hooks

	protected Class<ApplicationSettingV12> getClazz() {
		// Not an override: this table is keyed by the enum, not by a generated id, so it has no
		// generated base class.
		return ApplicationSettingV12.class;
	}

	// endregion
}
