/*
 * Maps application_setting_table with ORMLite as a key–value store. Each row pairs one
 * GlobalAppSettings constant, used as the primary key, with the setting's text. Rows are built
 * with the two-argument constructor and read back through the getters. There is no setter, so
 * changing a value means building a new object with the same key.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV9.TABLE_NAME)
public class ApplicationSettingV9 implements Table {
    public static final String TABLE_NAME = "application_setting_table";

    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV9, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV9, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);
    /**
     * The key is stored as the constant's name and is the id, so each setting has at most one row.
     */
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;
    /**
     * The value is declared non-null, so every row must carry some text. It is stored as a plain
     * string whatever kind of value the setting represents.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;


    // Constructors.

    public ApplicationSettingV9() {
    }

    public ApplicationSettingV9(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }


    // Getters for the row in database.

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }


    protected Class<ApplicationSettingV9> getClazz() {
        return ApplicationSettingV9.class;
    }

}
