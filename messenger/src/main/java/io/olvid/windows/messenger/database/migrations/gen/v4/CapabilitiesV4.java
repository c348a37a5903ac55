/*
 * Maps a table of three boolean capability flags, with the row id handled by
 * AbstractTableGenerated through the genId given to the constructors. ORMLite reads rows through
 * the no-arg constructor. The genId-only constructor leaves every flag at false, and the full
 * constructor sets all three. areContentTheSame first defers to the inherited equals and only then
 * compares the flags, so callers can tell apart a row that is the same item from one whose content
 * also matches.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

/**
 * Generated class, DO NOT MODIFY!
 */

@DatabaseTable(tableName = CapabilitiesV4.TABLE_NAME)
public class CapabilitiesV4 extends AbstractTableGenerated<CapabilitiesV4> implements Table {
    public static final String TABLE_NAME = "capabilities_table";


    // Columns fields declaration
    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    /**
     * Each descriptor reuses the name constant of its field, keeping queries and the ORMLite
     * mapping on the same column name.
     */
    public static final Column.booleanColumn<CapabilitiesV4> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV4> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV4> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);


    // annotated Fields declaration
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;

    /**
     * The fields are primitive booleans, so a freshly built object reads false for any flag not
     * passed to the constructor.
     */
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;

    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;


    // default constructor
    public CapabilitiesV4() {
    }


    // Constructor
    public CapabilitiesV4(long genId) {
        // Only the id is set, so all three flags stay false, the Java default, until ORMLite or a
        // caller fills them.
        super(genId);
    }

    public CapabilitiesV4(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }


    // Getters
    public boolean isWebrtcContinuousIce() {
        return webrtcContinuousIce;
    }

    public boolean isGroupsV2() {
        return groupsV2;
    }

    public boolean isOneToOneContacts() {
        return oneToOneContacts;
    }


    // ToString
    @Override
    public String toString() {
        // Only the id is printed, not the flags; for example, an item whose id prints as 7 gives
        // "Capabilities[7]".
        return String.format("Capabilities[%s]", getItemId());
    }


    // Contents comparison
    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast relies on equals having accepted obj first. Two objects that equals matches but
        // whose flags differ return false, which marks changed content.
        if (! this.equals(obj)) return false;
        final CapabilitiesV4 item = getClazz().cast(obj);

        return this.webrtcContinuousIce == item.webrtcContinuousIce
                && this.groupsV2 == item.groupsV2
                && this.oneToOneContacts == item.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV4> getClazz() {
        return CapabilitiesV4.class;
    }
}
