/*
 * Maps one row of the capabilities table, identified by the generated id from
 * AbstractTableGenerated, holding three boolean flags. Each flag has a matching column constant
 * built from the same name, for typed queries. areContentTheSame first requires the inherited
 * equals to accept the other object, then compares all three flags, so two rows with the same
 * identity but different flags count as changed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV6.TABLE_NAME)
public class CapabilitiesV6 extends AbstractTableGenerated<CapabilitiesV6> implements Table {
    public static final String TABLE_NAME = "capabilities_table";

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV6> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV6> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV6> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);


    /**
     * The flags are primitive booleans, so a row built with only a gen id stores false for each of
     * them rather than null.
     */
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;

    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;

    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;


    public CapabilitiesV6() {
    }

    /**
     * Leaves all three flags at Java's default of false.
     */
    public CapabilitiesV6(long genId) {
        super(genId);
    }

    public CapabilitiesV6(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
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


    /**
     * Prints only the item id, so two rows with different flags print the same text.
     */
    @Override
    public String toString() {
        return String.format("Capabilities[%s]", getItemId());
    }

    /**
     * For example, two objects that equals accepts but whose groupsV2 values are true and false
     * give false here.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!equals(o)) {
            return false;
        }

        // The cast throws ClassCastException if o is not a CapabilitiesV6, because getClazz
        // supplies the target type.
        var other = getClazz().cast(o);

        return this.webrtcContinuousIce == other.webrtcContinuousIce
               && this.groupsV2 == other.groupsV2
               && this.oneToOneContacts == other.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV6> getClazz() {
        return CapabilitiesV6.class;
    }
}
