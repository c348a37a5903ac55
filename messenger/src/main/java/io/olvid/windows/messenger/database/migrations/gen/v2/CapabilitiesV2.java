/*
 * Maps one row of three capability flags per item id, read through getters. Identity and equality
 * come from the generic base class. areContentTheSame adds a flag-by-flag comparison on top of the
 * inherited equals. That lets callers tell a row with the same identity but changed flags from a
 * row with different content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV2.TABLE_NAME)
public class CapabilitiesV2 extends AbstractTableGenerated<CapabilitiesV2> implements Table {

    public static final String TABLE_NAME = "capabilities_table";

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV2> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV2> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV2> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    /**
     * The columns accept NULL, but the fields are primitives, so a flag is never null in Java. The
     * constructors that take only an id leave all three flags false.
     */
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, canBeNull = true, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    @DatabaseField(columnName = GROUPS_V2_NAME, canBeNull = true, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, canBeNull = true, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;


    public CapabilitiesV2() {
        super();
    }

    public CapabilitiesV2(long id) {
        super(id);
    }

    public CapabilitiesV2(long id, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(id);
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
        // Shows only the item id; the flag values are left out.
        return String.format("Capabilities[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns early when the inherited equals rejects obj, so the cast below only runs on
        // objects that equals accepted.
        if (!equals(obj)) {
            return false;
        }
        CapabilitiesV2 other = getClazz().cast(obj);

        // Example: with the same id, groupsV2 true here and false in other, equals gives true but
        // this method gives false.
        return webrtcContinuousIce == other.webrtcContinuousIce
                && groupsV2 == other.groupsV2
                && oneToOneContacts == other.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV2> getClazz() {
        return CapabilitiesV2.class;
    }
}
