/*
 * ORMLite mapping of capabilities_table, with one row per generated id holding three boolean
 * flags. The id is handed to AbstractTableGenerated through the constructors. areContentTheSame
 * builds on that superclass's equals and also compares the flags, so two objects can match by
 * equals yet differ in content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import org.jetbrains.annotations.Nullable;

@DatabaseTable(tableName = CapabilitiesV5.TABLE_NAME)
public class CapabilitiesV5 extends AbstractTableGenerated<CapabilitiesV5> implements Table {

    public static final String TABLE_NAME = "capabilities_table";

    // region columns

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV5> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = com.j256.ormlite.field.DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;

    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV5> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = com.j256.ormlite.field.DataType.BOOLEAN)
    protected boolean groupsV2;

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV5> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = com.j256.ormlite.field.DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    // endregion

    public CapabilitiesV5() {
        // empty constructor needed by ORMLITE
    }

    /**
     * Leaves all three flags at false, the primitive default.
     */
    public CapabilitiesV5(long genId) {
        super(genId);
    }

    /**
     * Sets all flags at once. There are no setters, so apart from ORMLite loading, this is the
     * only way to give a new object non-default flags.
     */
    public CapabilitiesV5(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }

    // region getters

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

    // region toString and areContentTheSame methods

    @Override
    public String toString() {
        // Only the item id is printed, so flag values never appear in this text.
        return String.format("Capabilities[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(@Nullable Object object) {
        // Content is compared only once equals has accepted the object; otherwise the result is
        // false.
        if (!this.equals(object)) {
            return false;
        }
        // The cast depends on the equals check above having accepted the object.
        CapabilitiesV5 other = getClazz().cast(object);

        // Example: two objects accepted by equals, one with groupsV2 true and one with it false,
        // give false here even if the other two flags match.
        return webrtcContinuousIce == other.webrtcContinuousIce
                && groupsV2 == other.groupsV2
                && oneToOneContacts == other.oneToOneContacts
                ;
    }

    // endregion

    // region methods from Table interface

    @Override
    protected Class<CapabilitiesV5> getClazz() {
        return CapabilitiesV5.class;
    }

    // endregion

}
