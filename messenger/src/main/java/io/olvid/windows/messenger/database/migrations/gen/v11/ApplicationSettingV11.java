/*
 * Maps one row of application_setting_table with ORMLite as a key/value pair. The key is a
 * GlobalAppSettings enum constant, stored by name and serving as primary key, so each setting has
 * at most one row; the value is a non-null string.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV11.TABLE_NAME)
public class ApplicationSettingV11
        implements Table
{
    public static final String TABLE_NAME = "application_setting_table";
    private static final String PREF_KEY_NAME = "pref_key";

    /**
     * Each column descriptor reuses the name constant of its annotated field, which keeps queries
     * and the created schema on the same column names.
     */
    public static final Column.ObjectColumn<ApplicationSettingV11,ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV11, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

    /**
     * No-argument constructor for ORMLite, which creates the instance and then fills the fields
     * from the row.
     */
    public ApplicationSettingV11() {
    }

    public ApplicationSettingV11(ApplicationSetting.GlobalAppSettings prefKeyParam, String prefValueParam)
    {
        this.prefKey = prefKeyParam;
        this.prefValue = prefValueParam;
    }

    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    protected Class<ApplicationSettingV11> getClazz() {
        return ApplicationSettingV11.class;
    }
}
