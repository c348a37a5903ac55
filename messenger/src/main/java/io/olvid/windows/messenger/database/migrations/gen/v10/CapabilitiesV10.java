/*
 * Maps the capabilities table through ORMLite: one row per item id inherited from
 * AbstractTableGenerated, with three boolean flags. The flags are set only by the full constructor
 * or by ORMLite filling the fields from a row. areContentTheSame builds on the inherited equals:
 * first it checks that the other object is the same item, then it compares the flags one by one,
 * so two instances can be equal yet differ in content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV10.TABLE_NAME)
public class CapabilitiesV10 extends AbstractTableGenerated<CapabilitiesV10> implements Table {
    public static final String TABLE_NAME = "capabilities_table";
    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV10> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV10> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV10> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    public CapabilitiesV10() {
    }

    /**
     * Only the id is set; every flag stays false, Java's default, until ORMLite fills the fields
     * from a row.
     */
    public CapabilitiesV10(long genId) {
        super(genId);
    }

    public CapabilitiesV10(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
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

    @Override
    public String toString() {
        // Prints only the id, not the flags, so two rows with the same id but different flags
        // print alike.
        return String.format("Capabilities[%s]", getItemId());
    }

    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    @Override
    public boolean areContentTheSame(Object other) {
        // The cast below runs only after the inherited equals accepts other, so that check must
        // reject objects of other classes, or the cast would throw ClassCastException.
        if (!equals(other)) {
            return false;
        }
        CapabilitiesV10 otherCapabilities = getClazz().cast(other);
        return webrtcContinuousIce == otherCapabilities.webrtcContinuousIce &&
                groupsV2 == otherCapabilities.groupsV2 &&
                oneToOneContacts == otherCapabilities.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV10> getClazz() {
        return CapabilitiesV10.class;
    }
}
