/*
 * Maps a table of three boolean feature flags, keyed by the generated id inherited from
 * AbstractTableGenerated. The genId-only constructor leaves every flag false, and the full
 * constructor sets all three. areContentTheSame lets callers check whether two rows that already
 * pass equals also carry the same flags, while toString reports only the item id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = CapabilitiesV1.TABLE_NAME)
public class CapabilitiesV1 extends AbstractTableGenerated<CapabilitiesV1> implements Table {
    public static final String TABLE_NAME = "capabilities_table";
    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<CapabilitiesV1> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<CapabilitiesV1> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<CapabilitiesV1> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);
    /**
     * These flags set no canBeNull, and a Java boolean field defaults to false, so an instance
     * built without the flags is stored with every feature off.
     */
    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;
    public CapabilitiesV1() {
    }
    public CapabilitiesV1(
        long genId
    ) {
        super(genId);
    }
    public CapabilitiesV1(
        long genId
        , boolean webrtcContinuousIce
        , boolean groupsV2
        , boolean oneToOneContacts
    ) {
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
        return String.format("Capabilities[%s]", this.getItemId());
    }

    /**
     * The cast is reached only after equals(obj) returned true. The three primitive flags are then
     * compared with ==, so a single differing flag, such as groupsV2 true against false, makes the
     * result false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;
        CapabilitiesV1 casted = getClazz().cast(obj);
        return this.webrtcContinuousIce == casted.webrtcContinuousIce
            && this.groupsV2 == casted.groupsV2
            && this.oneToOneContacts == casted.oneToOneContacts;
    }

    protected Class<CapabilitiesV1> getClazz() {
        return CapabilitiesV1.class;
    }
}
