/*
 * ORMLite mapping of application_setting_table, a key-value store in which each GlobalAppSettings
 * constant keys one row holding its value as a string. Rows are built through the two-argument
 * constructor or filled by ORMLite, and are read through the two getters. There are no setters, so
 * changing a value means writing a new object for the same key.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

import org.jetbrains.annotations.NotNull;

@DatabaseTable(tableName = ApplicationSettingV5.TABLE_NAME)
public class ApplicationSettingV5 implements Table {

    public static final String TABLE_NAME = "application_setting_table";

    // region columns

    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV5, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
    /**
     * The key is the primary key, so each setting has at most one row; it is stored as the enum's
     * toString text.
     */
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = com.j256.ormlite.field.DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;

    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV5, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);
    /**
     * Values are plain strings and cannot be null, so a setting must be turned into non-null text
     * before it is stored.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.STRING)
    protected String prefValue;

    // endregion

    public ApplicationSettingV5() {
        // empty constructor needed by ORMLITE
    }

    public ApplicationSettingV5(@NotNull ApplicationSetting.GlobalAppSettings prefKey, @NotNull String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    // region getters

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    // endregion

    // region methods from Table interface

    protected Class<ApplicationSettingV5> getClazz() {
        return ApplicationSettingV5.class;
    }

    // endregion
}
