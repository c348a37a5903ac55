/*
 * Maps a key-value settings table. Each global setting enum is the primary key, and its value is
 * held as a non-null string. Rows are built with the two-argument constructor and read back
 * through the getters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV2.TABLE_NAME)
public class ApplicationSettingV2 implements Table {

    public static final String TABLE_NAME = "application_setting_table";

    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSettingV2, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV2, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);


    /**
     * Keyed by the enum name, so each setting has at most one row.
     */
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;

    /**
     * Only text is stored, so the caller must encode any other value type as a string first; the
     * column rejects null.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;

    /**
     * ORMLite creates instances through this no-argument constructor when reading rows, then fills
     * the annotated fields.
     */
    public ApplicationSettingV2() { }

    public ApplicationSettingV2(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    protected Class<ApplicationSettingV2> getClazz() {
        return ApplicationSettingV2.class;
    }
}
