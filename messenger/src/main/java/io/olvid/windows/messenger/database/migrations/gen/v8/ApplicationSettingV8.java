/*
 * ORMLite mapping of the application-settings table as it stood at v8: each row pairs a
 * GlobalAppSettings key with a string value. The key is the primary key and is stored by enum
 * name, so the table holds at most one value per setting. Rows are built either empty, for ORMLite
 * to fill, or with both parts through the second constructor, and are read back only through the
 * two getters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

// MIGRATION NOTE: DO NOT CHANGE
@DatabaseTable(tableName = ApplicationSettingV8.TABLE_NAME)
public class ApplicationSettingV8 implements Table {
    public static final String TABLE_NAME = "application_setting_table";

    // region Columns

    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV8, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV8, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;

    /**
     * The value column is NOT NULL, so every setting row must carry a string, and a null prefValue
     * makes the insert fail.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;

    // endregion

    // region Constructors
    public ApplicationSettingV8() { }
    public ApplicationSettingV8(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }
    // endregion

    // region Implementation of abstract methods

    protected Class<ApplicationSettingV8> getClazz() {
        return ApplicationSettingV8.class;
    }
    // endregion
}
