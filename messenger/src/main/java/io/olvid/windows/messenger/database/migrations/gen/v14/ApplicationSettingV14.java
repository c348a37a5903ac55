/*
 * Maps application_setting_table at schema version 14. Each row pairs a GlobalAppSettings key,
 * stored by its enum name, with a string value. The key is the primary key, so each setting has at
 * most one row. ORMLite reads rows through the no-argument constructor, and rows are built for
 * writing through the two-argument one. The class offers getters but no setters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV14.TABLE_NAME)
public class ApplicationSettingV14 implements Table {

    public static final String TABLE_NAME = "application_setting_table";

    /*
       CREATE TABLE application_setting_table (
         pref_key                                       STRING NOT NULL PRIMARY KEY,
         pref_value                                     STRING NOT NULL
       )
     */

    private static final String PREF_KEY_NAME = "pref_key";
    /**
     * The key column serves as the row id. Writing a second row with the same key collides with
     * the existing one instead of adding a duplicate setting.
     */
    public static final Column.ObjectColumn<ApplicationSettingV14, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);
    private static final String PREF_VALUE_NAME = "pref_value";
    /**
     * The false flag matches the NOT NULL value column, as on the key handle above.
     */
    public static final Column.ObjectColumn<ApplicationSettingV14, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

    /* FIELDS */

    @DatabaseField(id = true, canBeNull = false, columnName = PREF_KEY_NAME, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;
    /**
     * Every setting value is held as plain text, whatever the key means. canBeNull = false makes
     * ORMLite refuse null here.
     */
    @DatabaseField(canBeNull = false, columnName = PREF_VALUE_NAME, dataType = DataType.STRING)
    protected String prefValue;

    /* CONSTRUCTORS */

    public ApplicationSettingV14() {}

    /**
     * Both arguments land in NOT NULL columns. A null for either makes the later insert fail, not
     * this constructor.
     */
    public ApplicationSettingV14(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    /* GETTERS */

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return prefKey;
    }

    /**
     * Returns the raw stored string. Turning it into any other type is left to the caller.
     */
    public String getPrefValue() {
        return prefValue;
    }

    /* OVERRIDES */

    protected Class<ApplicationSettingV14> getClazz() {
        // Returns the class literal. Like the schema-version class, this one has no generated base
        // class, so there is no @Override.
        return ApplicationSettingV14.class;
    }
}
