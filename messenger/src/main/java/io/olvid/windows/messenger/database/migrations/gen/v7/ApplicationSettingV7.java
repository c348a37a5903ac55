/*
 * Maps a key-value settings table in which each row pairs a GlobalAppSettings enum key with a
 * non-null string value. The key is stored as its constant name and serves as the primary key, so
 * each setting has at most one row. Values are set only through the constructor, while ORMLite
 * uses the no-argument constructor when reading rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV7.TABLE_NAME)
public class ApplicationSettingV7 implements Table {
	// region Fields

	// region Table Fields

	public static final String TABLE_NAME = "application_setting_table";

	// endregion

	// region Columns fields

	private static final String PREF_KEY_NAME = "pref_key";
	public static final Column.ObjectColumn<ApplicationSettingV7, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

	private static final String PREF_VALUE_NAME = "pref_value";
	/**
	 * Both column constants use the same name strings as the annotated fields, so queries built on
	 * them reach the mapped columns.
	 */
	public static final Column.ObjectColumn<ApplicationSettingV7, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

	// endregion

	// region Instance fields

	@DatabaseField(
			columnName = PREF_KEY_NAME,
			id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
	protected ApplicationSetting.GlobalAppSettings prefKey;

	/**
	 * With canBeNull false the column is NOT NULL, so a row built with a null value cannot be
	 * stored.
	 */
	@DatabaseField(
			columnName = PREF_VALUE_NAME,
			canBeNull = false, dataType = DataType.STRING)
	protected String prefValue;

	// endregion

	// endregion

	public ApplicationSettingV7() {
	}

	public ApplicationSettingV7(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
		this.prefKey = prefKey;
		this.prefValue = prefValue;
	}

	// region Getters
	public ApplicationSetting.GlobalAppSettings getPrefKey() {
		return prefKey;
	}

	public String getPrefValue() {
		return prefValue;
	}

	//endregion
	// region AbstractTableGenerated

	protected Class<ApplicationSettingV7> getClazz() {
		return ApplicationSettingV7.class;
	}

	//endregion AbstractTableGenerated
}
