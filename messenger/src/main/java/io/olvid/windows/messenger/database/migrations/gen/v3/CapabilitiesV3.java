/*
 * Maps rows of capabilities_table to objects holding three boolean flags, built on
 * AbstractTableGenerated, whose genId is passed through the constructors to identify the row. Each
 * flag has a Column constant and an annotated field that share one column-name string.
 * areContentTheSame first defers to the inherited equals and only then compares the three flags,
 * while toString shows only the item id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV3.TABLE_NAME)
public class CapabilitiesV3 extends AbstractTableGenerated<CapabilitiesV3>  implements Table {

    // region Table Names

    public static final String TABLE_NAME = "capabilities_table";

    // endregion

    // region Column Names

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";

    private static final String GROUPS_V2_NAME = "groups_v2";

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";

    // endregion

    // region Columns

    public static final Column.booleanColumn<CapabilitiesV3> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

    public static final Column.booleanColumn<CapabilitiesV3> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

    public static final Column.booleanColumn<CapabilitiesV3> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    // endregion

    // region Fields

    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = WEBRTC_CONTINUOUS_ICE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean webrtcContinuousIce;

    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = GROUPS_V2_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean groupsV2;

    /**
     * Like the other two flags, this is a primitive boolean with no canBeNull setting, so an
     * instance always holds true or false and a freshly built one starts at false.
     */
    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = ONE_TO_ONE_CONTACTS_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean oneToOneContacts;

    // endregion

    // region Constructors

    public CapabilitiesV3() { super(); }

    /**
     * Builds an object with the given id and all three flags at the Java default; for example new
     * CapabilitiesV3(7) has webrtcContinuousIce, groupsV2 and oneToOneContacts all false.
     */
    public CapabilitiesV3(long genId) {
        super(genId);
    }

    public CapabilitiesV3(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }

    // endregion

    // region Getters

    public boolean isWebrtcContinuousIce() {
        return this.webrtcContinuousIce;
    }

    public boolean isGroupsV2() {
        return this.groupsV2;
    }

    public boolean isOneToOneContacts() {
        return this.oneToOneContacts;
    }

    // endregion

    // region Class specific methods

    @Override
    public String toString() {
        // Only the item id appears in the text, so two objects with the same id but different
        // flags print the same.
        return String.format("Capabilities[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that the inherited equals already tells apart are reported as different without
        // reading any flag.
        if (!this.equals(obj))
            return false;
        // The cast runs only after equals returned true and throws ClassCastException if obj is
        // not a CapabilitiesV3.
        final CapabilitiesV3 o = this.getClazz().cast(obj);
        // Content matches only when all three flags agree; for example, the same id with groupsV2
        // true on one side and false on the other gives false.
        return (this.webrtcContinuousIce == o.webrtcContinuousIce) &&
                (this.groupsV2 == o.groupsV2) &&
                (this.oneToOneContacts == o.oneToOneContacts);
    }

    @Override
    protected Class<CapabilitiesV3> getClazz() {
        // Supplies the class used by areContentTheSame for its checked cast.
        return CapabilitiesV3.class;
    }

    // endregion

}
