/*
 * Generated ORMLite base for a table of three boolean feature flags, built on the id columns
 * inherited from AbstractTableGenerated. Its static metadata lists the column names, with the
 * inherited ones first. It also records that Contact and OwnedIdentity rows point to this table
 * through their FK_CAPABILITIES columns. areContentTheSame first requires equals and then compares
 * only the three flags, using the subclass's getClazz to cast the other object to the concrete
 * type.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class CapabilitiesGenerated<T extends CapabilitiesGenerated<T>>
        extends AbstractTableGenerated<T> implements Table {

    public static final String TABLE_NAME = "capabilities_table";

    private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
    public static final Column.booleanColumn<Capabilities> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(
            WEBRTC_CONTINUOUS_ICE_NAME);
    private static final String GROUPS_V2_NAME = "groups_v2";
    public static final Column.booleanColumn<Capabilities> GROUPS_V2 = new Column.booleanColumn<>(
            GROUPS_V2_NAME);
    private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
    public static final Column.booleanColumn<Capabilities> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(
            ONE_TO_ONE_CONTACTS_NAME);

    public static final List<String> ALL_FIELDS;

    static {
        // Starting from the parent's list makes ALL_FIELDS begin with the inherited column names,
        // followed by the three flags in declaration order.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(WEBRTC_CONTINUOUS_ICE_NAME);
        fields.add(GROUPS_V2_NAME);
        fields.add(ONE_TO_ONE_CONTACTS_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    // ********************************* beginning of regular column variables declaration *********************************

    @DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean webrtcContinuousIce;
    @DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
    protected boolean groupsV2;
    @DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOneContacts;

    // ********************************* end of regular column variables declaration *********************************

    @SuppressWarnings("unused")
    public CapabilitiesGenerated() {
        super();
    }

    @SuppressWarnings("unused")
    public CapabilitiesGenerated(long genId) {
        super(genId);
    }

    /**
     * genId goes to the parent, which owns the id column. Only the three flags are assigned here.
     */
    @SuppressWarnings("unused")
    public CapabilitiesGenerated(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        super(genId);
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }


    // ********************************* beginning of regular getters and setters *********************************

    public boolean isWebrtcContinuousIce() {
        return this.webrtcContinuousIce;
    }


    public boolean isGroupsV2() {
        return this.groupsV2;
    }


    public boolean isOneToOneContacts() {
        return this.oneToOneContacts;
    }

    // ********************************* end of regular getters and setters *********************************

    public static final List<TableReference<?, Capabilities>> references;

    static {
        List<TableReference<?, Capabilities>> refs = new ArrayList<>();

        // Each reference names the referencing class, its foreign-key column and a function that
        // extracts the id it holds. Optional.of throws on null, so this mapping requires
        // getCapabilitiesId to return a value for every Contact.
        refs.add(new TableReference<>(
                Contact.class,
                Contact.FK_CAPABILITIES,
                x -> Optional.of(x.getCapabilitiesId())));

        // Same pattern for owned identities. The fully qualified name and the import refer to the
        // same class.
        refs.add(new TableReference<>(
                io.olvid.windows.messenger.database.tables.OwnedIdentity.class,
                OwnedIdentity.FK_CAPABILITIES,
                x -> Optional.of(x.getCapabilitiesId())));

        // List.copyOf freezes the two references once the static block finishes.
        references = List.copyOf(refs);
    }

    // compares only the columns declared in this table
    @Override
    public boolean areContentTheSame(Object obj) {
        // Any object that equals rejects returns false before any flag is read.
        if(!this.equals(obj))
            return false;

        // This cast throws ClassCastException if equals ever accepts an object that is not of the
        // concrete type.
        T that = getClazz().cast(obj);

        // Example: two rows that are equal under equals but have groupsV2 true and false return
        // false here, which marks the content as changed.
        return webrtcContinuousIce == that.webrtcContinuousIce &&
                groupsV2 == that.groupsV2 &&
                oneToOneContacts == that.oneToOneContacts;
    }

    @Override
    public String toString() {
        // Shows only the item id, not the flags. For example, an id of 42 prints as
        // Capabilities[42].
        return String.format("Capabilities[%s]", getItemId());
    }


}
