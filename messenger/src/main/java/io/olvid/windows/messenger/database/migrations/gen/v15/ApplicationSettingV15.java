/*
 * Maps application_setting_table through ORMLite as a key/value store. pref_key holds an
 * ApplicationSetting.GlobalAppSettings constant stored by its name and is the primary key, so each
 * setting has at most one row, while pref_value carries its value as a non-null string. Rows are
 * filled either by ORMLite through the no-argument constructor or by the two-argument constructor.
 * The class exposes no setters, so a value stays fixed once the object is built.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV15.TABLE_NAME)
public class ApplicationSettingV15 implements Table {
    public static final String TABLE_NAME = "application_setting_table";

    /*
     * Columns
     */
    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV15, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV15, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

    /*
     * Attributes
     */
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;

    /**
     * canBeNull = false makes the column NOT NULL, so persisting a row whose prefValue is null
     * fails in the database.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;

    /*
     * Constructors
     */
    public ApplicationSettingV15() {
    }

    public ApplicationSettingV15(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    /*
     * Getters
     */
    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    protected Class<ApplicationSettingV15> getClazz() {
        return ApplicationSettingV15.class;
    }
}
