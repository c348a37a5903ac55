/*
 * ORMLite mapping of the capabilities table as it stood at v8: a row of three boolean flags keyed
 * by the generated id the superclass holds. A row is built empty for ORMLite, with only an id, or
 * with an id and all three flags. areContentTheSame then tells whether an object that already
 * passes equals also agrees on every flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

// MIGRATION NOTE: DO NOT CHANGE
@DatabaseTable(tableName = CapabilitiesV8.TABLE_NAME)
public class CapabilitiesV8 extends AbstractTableGenerated<CapabilitiesV8> implements Table {
    public static final String TABLE_NAME = "capabilities_table";

    // region Columns

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV8> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV8> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV8> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    // endregion

    // region Fields

    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;

    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;

    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    // endregion

    // region Constructors
    public CapabilitiesV8() { }
    /**
     * The flags are primitive booleans, so a row built with only an id holds false for each of
     * them.
     */
    public CapabilitiesV8(long genId) {
        super(genId);
    }

    public CapabilitiesV8(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }

    public boolean isWebrtcContinuousIce() {
        return webrtcContinuousIce;
    }

    public boolean isGroupsV2() {
        return groupsV2;
    }

    public boolean isOneToOneContacts() {
        return oneToOneContacts;
    }
    // endregion

    // region Override methods

    @Override
    public String toString() {
        // Only the id is printed, so two objects with different flags give the same text;
        // areContentTheSame tells them apart.
        return String.format("Capabilities[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item) {
        // The cast below runs only for items that pass equals; any other item returns false here.
        if (!this.equals(item)) { return false; }
        CapabilitiesV8 other = getClazz().cast(item);
        // Each flag must match. For example, if item passes equals but has groupsV2 false while
        // this object has true, the result is false.
        return webrtcContinuousIce == other.webrtcContinuousIce
                && groupsV2 == other.groupsV2
                && oneToOneContacts == other.oneToOneContacts;
    }
    // endregion

    // region Implementation of abstract methods

    @Override
    protected Class<CapabilitiesV8> getClazz() {
        return CapabilitiesV8.class;
    }
    // endregion
}
