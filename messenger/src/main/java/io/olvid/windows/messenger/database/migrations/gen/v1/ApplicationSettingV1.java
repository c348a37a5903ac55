/*
 * Maps a key-value settings table in which each GlobalAppSettings constant, stored by name as the
 * primary key, owns at most one row holding a non-null string value. Static Column handles expose
 * both column names to query code, while ORMLite fills the two annotated fields. There are no
 * setters, so a value is set only through the constructor or when ORMLite loads a row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting.GlobalAppSettings;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV1.TABLE_NAME)
public class ApplicationSettingV1 implements Table {
    public static final String TABLE_NAME = "application_setting_table";
    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV1, GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV1, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);
    /**
     * Because the key is the id, it cannot repeat, and a second row with the same constant would
     * violate the primary key.
     */
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected GlobalAppSettings prefKey;
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;
    public ApplicationSettingV1() {
    }
    public ApplicationSettingV1(
        GlobalAppSettings prefKey
        , String prefValue
    ) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }
    public GlobalAppSettings getPrefKey() {
        return prefKey;
    }
    public String getPrefValue() {
        return prefValue;
    }

    protected Class<ApplicationSettingV1> getClazz() {
        return ApplicationSettingV1.class;
    }
}
