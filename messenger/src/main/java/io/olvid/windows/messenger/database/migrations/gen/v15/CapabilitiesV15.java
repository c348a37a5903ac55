/*
 * Maps capabilities_table through ORMLite as three boolean flags, webrtc_continuous_ice, groups_v2
 * and one_to_one_contacts, attached to an item id that AbstractTableGenerated holds and that the
 * itemId constructors pass up. The static column descriptors reuse the fields' name constants, so
 * queries and the mapping name identical columns. areContentTheSame builds on the inherited equals
 * and compares flags only for objects that equals already accepts.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

/**
 * This class is generated
 */

@DatabaseTable(tableName = CapabilitiesV15.TABLE_NAME)
public class CapabilitiesV15 extends AbstractTableGenerated<CapabilitiesV15> implements Table {
    public static final String TABLE_NAME = "capabilities_table";

    /*
     * Columns
     */
    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV15> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV15> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV15> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    /*
     * Attributes
     */
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    /**
     * A Java boolean cannot hold null, so an object built with the itemId-only constructor carries
     * false in every flag.
     */
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    /*
     * Constructors
     */
    public CapabilitiesV15() {
    }

    public CapabilitiesV15(long itemId) {
        super(itemId);
    }

    public CapabilitiesV15(long itemId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(itemId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }

    /*
     * Getters
     */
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
        // Only the item id is printed, so two rows with different flags render the same text.
        return String.format("Capabilities[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        // This cast is reached only when equals returned true; if obj were not a CapabilitiesV15
        // it would throw ClassCastException.
        CapabilitiesV15 other = getClazz().cast(obj);

        // Example: two objects that equals treats as the same, one with groupsV2 true and one with
        // false, yield false here, which signals changed content.
        return this.webrtcContinuousIce == other.webrtcContinuousIce
                && this.groupsV2 == other.groupsV2
                && this.oneToOneContacts == other.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV15> getClazz() {
        return CapabilitiesV15.class;
    }
}
