/*
 * Maps capabilities_table at schema version 14. Each row has a generated id from
 * AbstractTableGenerated plus three boolean flags. Rows are built empty for ORMLite reads, by id
 * alone, or with all flags given. The flags have no setters. areContentTheSame first requires the
 * inherited equals to hold and only then compares the flags. So two objects with the same identity
 * but different flags are equal, yet not the same content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV14.TABLE_NAME)
public class CapabilitiesV14
        extends AbstractTableGenerated<CapabilitiesV14>
        implements Table {

    public static final String TABLE_NAME = "capabilities_table";

    /*
       CREATE TABLE capabilities_table (
         gen_id                                         ITEM_ID PRIMARY KEY,
         webrtc_continuous_ice                          BOOL,
         groups_v2                                      BOOL,
         one_to_one_contacts                            BOOL
       )
     */

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    /**
     * Boolean column handles take only a name, unlike the object and foreign handles, which also
     * take a flag. The fields behind them are primitive and so never hold null.
     */
    public static final Column.booleanColumn<CapabilitiesV14> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV14> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV14> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

    /* FIELDS */

    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    /**
     * The schema leaves these columns nullable, but the Java fields are primitive booleans.
     */
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    /* CONSTRUCTORS */

    public CapabilitiesV14() {
        super();
    }

    /**
     * Sets only the id. All three flags keep Java's default of false until ORMLite fills them on a
     * read.
     */
    public CapabilitiesV14(long genId) {
        super(genId);
    }

    /**
     * Arguments map one to one onto the columns in schema order, after the id.
     */
    public CapabilitiesV14(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }

    /* GETTERS */

    public boolean isWebrtcContinuousIce() {
        return webrtcContinuousIce;
    }

    public boolean isGroupsV2() {
        return groupsV2;
    }

    public boolean isOneToOneContacts() {
        return oneToOneContacts;
    }

    /* OVERRIDES */

    @Override
    public String toString() {
        // Only the id goes into the text; the flags are left out. The id is rendered by its own
        // toString.
        return String.format("Capabilities[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below relies on equals having already turned away objects that are not
        // CapabilitiesV14. Without this check, a foreign object would throw ClassCastException.
        if (!this.equals(obj))
            return false;
        CapabilitiesV14 other = getClazz().cast(obj);
        // Example: two objects with the same id, one with groupsV2 true and one false, pass equals
        // but return false here.
        return webrtcContinuousIce == other.webrtcContinuousIce &&
                groupsV2 == other.groupsV2 &&
                oneToOneContacts == other.oneToOneContacts;
    }

    @Override
    protected Class<CapabilitiesV14> getClazz() {
        return CapabilitiesV14.class;
    }
}
