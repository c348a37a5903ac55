/*
 * Maps a key/value settings table in which each row pairs a GlobalAppSettings enum key with a
 * non-null String value. The key is stored as the enum's name and is the primary key, so each
 * setting has at most one row. Any value that is not text must be encoded as a String before it is
 * stored. There is no setter, so after construction only ORMLite's reflective loading writes the
 * fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * Generated class, DO NOT MODIFY!
 */

@DatabaseTable(tableName = ApplicationSettingV4.TABLE_NAME)
public class ApplicationSettingV4 implements Table {
    public static final String TABLE_NAME = "application_setting_table";


    // Columns fields declaration
    private static final String PREF_KEY_NAME = "pref_key";
    /**
     * The column descriptors share their name constants with the annotated fields below, so a
     * rename must change only the constant.
     */
    public static final Column.ObjectColumn<ApplicationSettingV4, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSettingV4, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);


    // annotated Fields declaration
    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;

    /**
     * canBeNull = false makes the column NOT NULL, so a row with a null value is rejected when
     * written, not when built.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;


    // default constructor
    public ApplicationSettingV4() {
    }


    // Constructor
    public ApplicationSettingV4(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        // Nulls are not checked here; the NOT NULL key and value columns reject them only when the
        // row is saved.
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }


    // Getters
    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }


    protected Class<ApplicationSettingV4> getClazz() {
        return ApplicationSettingV4.class;
    }
}
