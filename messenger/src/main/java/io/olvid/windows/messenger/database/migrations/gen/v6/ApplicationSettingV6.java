/*
 * Maps a key-value settings table where each row pairs one GlobalAppSettings key with a string
 * value. The key is the primary key, so there is at most one row per setting. The PREF_KEY and
 * PREF_VALUE constants reuse the same column names as the annotated fields, so queries built from
 * them hit the same columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV6.TABLE_NAME)
public class ApplicationSettingV6 implements Table {
    public static final String TABLE_NAME = "application_setting_table";

    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV6, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV6, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);


    /**
     * The key is stored by enum constant name, so renaming a constant breaks the match with rows
     * already saved.
     */
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;

    /**
     * The column rejects null, so callers must pass a non-null string even for an empty setting.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;


    /**
     * Used by ORMLite to build the object before it sets the fields from a row.
     */
    public ApplicationSettingV6() {
    }

    public ApplicationSettingV6(ApplicationSetting.GlobalAppSettings key, String value) {
        this.prefKey = key;
        this.prefValue = value;
    }


    // region Getters


    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    // endregion


    protected Class<ApplicationSettingV6> getClazz() {
        return ApplicationSettingV6.class;
    }
}
