/*
 * Maps rows of application_setting_table through ORMLite as key/value pairs. The key is a
 * GlobalAppSettings enum value stored by name and used as the primary key, so each setting has at
 * most one row, and the value is a non-null string. With no setters, instances get their values
 * only from the two-argument constructor or from ORMLite when it reads a row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = "application_setting_table")
public class ApplicationSettingV13 implements Table {
    public static final String TABLE_NAME = "application_setting_table";

	private static final String PREF_KEY_NAME = "pref_key";
	public static final Column.ObjectColumn<ApplicationSettingV13, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
	private static final String PREF_VALUE_NAME = "pref_value";
	public static final Column.ObjectColumn<ApplicationSettingV13, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

	@DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
	protected ApplicationSetting.GlobalAppSettings prefKey;

	@DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String prefValue;

	public ApplicationSettingV13() {
	}

	public ApplicationSettingV13(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
		this.prefKey = prefKey;
		this.prefValue = prefValue;
	}

	public ApplicationSetting.GlobalAppSettings getPrefKey() {
		return prefKey;
	}

	public String getPrefValue() {
		return prefValue;
	}

	protected Class<ApplicationSettingV13> getClazz() {
		return ApplicationSettingV13.class;
	}
}
