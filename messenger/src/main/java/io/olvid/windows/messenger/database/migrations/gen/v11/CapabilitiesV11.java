/*
 * Maps one row of capabilities_table with ORMLite: an item id kept by AbstractTableGenerated plus
 * three boolean flags, each stored in its own column. A row is built either with only an id,
 * leaving all flags false, or with every flag given. areContentTheSame first requires equals to
 * hold and then compares the three flags.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV11.TABLE_NAME)
public class CapabilitiesV11
        extends AbstractTableGenerated<CapabilitiesV11>
        implements Table
{
    public static final String TABLE_NAME = "capabilities_table";
    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";

    public static final Column.booleanColumn<CapabilitiesV11> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV11> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV11> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    /**
     * Used by ORMLite to create the instance before filling the fields, after which the flags hold
     * the stored values.
     */
    public CapabilitiesV11() {
    }

    /**
     * Sets only the id; the primitive boolean fields keep Java's default of false.
     */
    public CapabilitiesV11(long itemIdParam)
    {
        super(itemIdParam);
    }

    public CapabilitiesV11(long itemIdParam, boolean webrtcContinuousIceParam, boolean groupsV2Param, boolean oneToOneContactsParam)
    {
        super(itemIdParam);
        this.webrtcContinuousIce = webrtcContinuousIceParam;
        this.groupsV2 = groupsV2Param;
        this.oneToOneContacts = oneToOneContactsParam;
    }

    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    public boolean isWebrtcContinuousIce() {
        return webrtcContinuousIce;
    }

    public boolean isGroupsV2() {
        return groupsV2;
    }

    public boolean isOneToOneContacts() {
        return oneToOneContacts;
    }

    /**
     * Prints only the item id, so two rows with the same id but different flags print alike.
     */
    @Override
    public String toString()
    {
        return String.format("Capabilities[%s]", getItemId());
    }

    /**
     * Returns false as soon as equals fails, so the cast below runs only on an object that equals
     * accepted. All three flags must then match; for example, groupsV2 true against false gives
     * false.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        var theo = getClazz().cast(o);
        return webrtcContinuousIce == theo.webrtcContinuousIce &&
                groupsV2 == theo.groupsV2 &&
                oneToOneContacts == theo.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV11> getClazz() {
        return CapabilitiesV11.class;
    }
}
