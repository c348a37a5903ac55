/*
 * Maps rows of application_setting_table through ORMLite, each row pairing a GlobalAppSettings key
 * with its value as text. The key is the primary key and is stored by enum constant name, so there
 * is at most one row per setting constant. The Column constants PREF_KEY and PREF_VALUE reuse the
 * same name strings as the annotated fields, so both point at the same SQL columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = ApplicationSettingV3.TABLE_NAME)
public class ApplicationSettingV3 implements Table {

    // region Table Names

    public static final String TABLE_NAME = "application_setting_table";

    // endregion

    // region Column Names

    private static final String PREF_KEY_NAME = "pref_key";

    private static final String PREF_VALUE_NAME = "pref_value";

    // endregion

    // region Columns

    public static final Column.ObjectColumn<ApplicationSettingV3, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(PREF_KEY_NAME, false);

    public static final Column.ObjectColumn<ApplicationSettingV3, String> PREF_VALUE = new Column.ObjectColumn<>(PREF_VALUE_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(
            columnName = PREF_KEY_NAME,
            id = true,
            canBeNull = false,
            dataType = DataType.ENUM_TO_STRING
    )
    protected ApplicationSetting.GlobalAppSettings prefKey;

    /**
     * Values of every kind are kept as plain strings, and canBeNull = false creates the column NOT
     * NULL, so callers convert to and from text themselves and cannot store a missing value as
     * null.
     */
    @DatabaseField(
            columnName = PREF_VALUE_NAME,
            canBeNull = false,
            dataType = DataType.STRING
    )
    protected String prefValue;

    // endregion

    // region Constructors

    public ApplicationSettingV3() {
        // ORMLite needs this no-argument constructor to create objects when reading rows; both
        // fields stay null until it fills them.
        super();
    }

    /**
     * Neither argument is checked here; a null key or value only fails when the row is written,
     * since both columns are NOT NULL.
     */
    public ApplicationSettingV3(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        super();
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    // endregion

    // region Getters

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return this.prefKey;
    }

    public String getPrefValue() {
        return this.prefValue;
    }

    // endregion

    // region Class specific methods

    protected Class<ApplicationSettingV3> getClazz() {
        // Returns the class literal; not an override, as this class implements Table directly.
        return ApplicationSettingV3.class;
    }

    // endregion

}
