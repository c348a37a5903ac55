/*
 * Generated ORMLite base for a key-value settings table. Each row pairs a GlobalAppSettings enum
 * key, stored by name and used as the primary key, with a non-null string value. The typed column
 * handles PREF_KEY and PREF_VALUE, together with ALL_FIELDS, name the two columns for callers. The
 * instance fields hold one row. The base exposes only getters, so the values are set through the
 * constructor or by the ORM when it loads a row.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplicationSettingGenerated<T extends ApplicationSettingGenerated<T>>
        implements Table {

    public static final String TABLE_NAME = "application_setting_table";

    private static final String PREF_KEY_NAME = "pref_key";
    public static final Column.ObjectColumn<ApplicationSetting, ApplicationSetting.GlobalAppSettings> PREF_KEY = new Column.ObjectColumn<>(
            PREF_KEY_NAME,
            false);
    private static final String PREF_VALUE_NAME = "pref_value";
    public static final Column.ObjectColumn<ApplicationSetting, String> PREF_VALUE = new Column.ObjectColumn<>(
            PREF_VALUE_NAME,
            false);

    public static final List<String> ALL_FIELDS;

    static {
        List<String> fields = new ArrayList<>();
        fields.add(PREF_KEY_NAME);
        fields.add(PREF_VALUE_NAME);
        // ALL_FIELDS holds the key and then the value, in declaration order, as an unmodifiable
        // copy.
        ALL_FIELDS = List.copyOf(fields);
    }

    // ********************************* beginning of regular column variables declaration *********************************

    @DatabaseField(columnName = PREF_KEY_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected ApplicationSetting.GlobalAppSettings prefKey;
    /**
     * The column is declared with canBeNull = false, so a null prefValue is rejected when the row
     * is written.
     */
    @DatabaseField(columnName = PREF_VALUE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String prefValue;

    // ********************************* end of regular column variables declaration *********************************

    @SuppressWarnings("unused")
    public ApplicationSettingGenerated() {
    }

    /**
     * prefKey is the primary key, so the table keeps one row per setting. A second row with the
     * same enum key conflicts with the first instead of adding a duplicate.
     */
    @SuppressWarnings("unused")
    public ApplicationSettingGenerated(ApplicationSetting.GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }


    // ********************************* beginning of regular getters and setters *********************************

    public ApplicationSetting.GlobalAppSettings getPrefKey() {
        return this.prefKey;
    }

    /**
     * Returns the raw stored string. This base does no conversion to typed values.
     */
    public String getPrefValue() {
        return this.prefValue;
    }

    // ********************************* end of regular getters and setters *********************************

    public static final List<TableReference<?, ApplicationSetting>> references;

    static {
        // No incoming references are declared, so this is an immutable empty list.
        references = List.of();
    }

}
