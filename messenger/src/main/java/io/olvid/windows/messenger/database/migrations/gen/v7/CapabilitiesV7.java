/*
 * Maps a table of three boolean flags per row, keyed by the generated id that
 * AbstractTableGenerated handles. Rows are built through the constructors, which pass genId to the
 * superclass and set the flags. There are no setters, so a row's flags are fixed once it is built.
 * areContentTheSame starts from the superclass equality check and adds a comparison of the three
 * flags, so two instances that pass equals but differ in a flag report different content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV7.TABLE_NAME)
public class CapabilitiesV7 extends AbstractTableGenerated<CapabilitiesV7> implements Table {

    // region Fields

    // region Table Fields

    public static final String TABLE_NAME = "capabilities_table";

    // endregion

    // region Columns fields

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV7> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV7> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV7> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    // endregion

    // region Instance fields

    @DatabaseField(
            columnName = WEBRTC_CONTINUOUS_ICE_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;

    @DatabaseField(
            columnName = GROUPS_V2_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean groupsV2;

    @DatabaseField(
            columnName = ONE_TO_ONE_CONTACTS_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    // endregion

    // endregion

    public CapabilitiesV7() {
        // ORMLite uses the no-argument form to instantiate rows read from the table, and all three
        // flags stay false until the fields are filled.
        super();
    }

    public CapabilitiesV7(long genId) {
        // Creating a row with only an id leaves every flag at the Java default of false.
        super(genId);
    }

    public CapabilitiesV7(long genId,
                   boolean webrtcContinuousIce,
                   boolean groupsV2,
                   boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }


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

    // endregion Getters
    // region Object Overrides

    @Override
    public String toString() {
        // Only the item id is printed, not the flag values.
        return String.format("Capabilities[%s]",
                getItemId());
    }

    // endregion Object Overrides
    // region AbstractTableGenerated

    @Override
    public boolean areContentTheSame(Object that) {
        // The superclass equality check runs first, and when it returns false the method returns
        // before the cast below is attempted.
        if (!this.equals(that)) {
            return false;
        }
        CapabilitiesV7 casted = this.getClazz().cast(that);
        // Booleans are compared with ==. For example, two instances that pass equals but hold
        // groupsV2 values of true and false give false here.
        return this.webrtcContinuousIce == casted.webrtcContinuousIce
                && this.groupsV2 == casted.groupsV2
                && this.oneToOneContacts == casted.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV7> getClazz() {
        return CapabilitiesV7.class;
    }

    // endregion AbstractTableGenerated
}
