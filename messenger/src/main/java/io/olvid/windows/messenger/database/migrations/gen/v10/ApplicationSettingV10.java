/*
 * Maps the key/value settings table through ORMLite: each row pairs one setting enum constant with
 * its value text. The key is the primary key and is stored as the constant's name, so a setting
 * has at most one row, and both columns reject null. Instances come from the two-argument
 * constructor or from ORMLite loading a row through the no-argument one. Only getters are exposed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV10.TABLE_NAME)
public class ApplicationSettingV10 implements Table {
    public static final String TABLE_NAME = "application_setting_table";
    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV10, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV10, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

    public ApplicationSettingV10() {
    }

    public ApplicationSettingV10(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    @DatabaseField(columnName = PREF_KEY_NAME, canBeNull = false, dataType = DataType.ENUM_TO_STRING, id = true)
    protected ApplicationSetting.GlobalAppSettings prefKey;
    /**
     * Every setting's value is kept as plain text; nothing here parses the string or checks it
     * against the key it is stored under.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;

    protected Class<ApplicationSettingV10> getClazz() {
        return ApplicationSettingV10.class;
    }
}
