/*
 * Maps capabilities_table with ORMLite. Each row has an inherited generated id plus three boolean
 * flags: webrtc continuous ICE, groups v2 and one-to-one contacts. The getters expose the flags.
 * areContentTheSame first requires equals to hold and then compares all three flags, so two
 * objects match only when both checks pass.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV9.TABLE_NAME)
public class CapabilitiesV9 extends AbstractTableGenerated<CapabilitiesV9> implements Table {
    public static final String TABLE_NAME = "capabilities_table";

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV9> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV9> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV9> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);
    /**
     * These are primitive booleans. An object built with only a genId keeps all three flags false,
     * and false is what gets stored for them.
     */
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;


    // Constructors.

    public CapabilitiesV9() {
    }

    public CapabilitiesV9(long genId) {
        super(genId);
    }

    public CapabilitiesV9(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }


    // Getters for the row in database.

    public boolean isWebrtcContinuousIce() {
        return webrtcContinuousIce;
    }

    public boolean isGroupsV2() {
        return groupsV2;
    }

    public boolean isOneToOneContacts() {
        return oneToOneContacts;
    }


    @Override
    public String toString() {
        // Shows only the inherited item id. The flag values never appear in this text.
        return String.format("Capabilities[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // The equals check runs before the cast. When equals fails, for another type or another
        // row, the method returns false without casting. Any object that passes equals must be a
        // CapabilitiesV9, or the cast throws ClassCastException.
        if (!equals(other))
            return false;
        CapabilitiesV9 casted = getClazz().cast(other);
        return
            this.webrtcContinuousIce == casted.webrtcContinuousIce
        &&
            this.groupsV2 == casted.groupsV2
        &&
            this.oneToOneContacts == casted.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV9> getClazz() {
        return CapabilitiesV9.class;
    }

}
