/*
 * Maps a row of the pending-group-member table, linking a contact reference and its identity
 * details to a group or a pre-group, through ORMLite annotations at schema version five. Either
 * group key may be null, while the contact reference, identity details and sort bytes are
 * required. Uniqueness holds on the contact reference together with two generated columns that
 * turn a null group key into 0, so a contact appears once per group and pre-group pair. Only the
 * declined flag has a setter, and areContentTheSame compares every mapped field except the two
 * generated ones.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PendingGroupMemberV5.TABLE_NAME)
public class PendingGroupMemberV5 extends AbstractTableGenerated<PendingGroupMemberV5> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";


    private static final String FK_GROUP_NAME = "fk_group";


    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";


    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";


    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";


    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";


    private static final String DECLINED_NAME = "declined";


    /**
     * Both group handles pass true because neither foreign key is NOT NULL; the contact reference
     * and details handles pass false.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV5, GroupV5> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    public static final Column.ForeignColumn<PendingGroupMemberV5, PreGroupV5> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    public static final Column.ForeignColumn<PendingGroupMemberV5, ContactRefV5> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    public static final Column.ForeignColumn<PendingGroupMemberV5, IdentityDetailsV5> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    public static final Column.ObjectColumn<PendingGroupMemberV5, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    public static final Column.booleanColumn<PendingGroupMemberV5> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


    /**
     * Deleting the group removes its pending members through ON DELETE CASCADE; fkGroup itself is
     * not in the unique combo, its generated mirror takes its place there.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV5 fkGroup;


    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV5 fkPreGroup;


    /**
     * Deleting the contact reference cascades here as well; this is the only stored foreign key
     * that belongs to the unique combo.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV5 fkContactRef;


    /**
     * Required, but declared without cascade, so removing a details row is not propagated to
     * pending members.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV5 fkIdentityDetails;


    /**
     * Kept as raw bytes in a non-null column; getSortDisplayName returns this stored array itself.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;


    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;


    // Non-null mirrors of fk_group / fk_pre_group, so the unique combo also holds when one of them is null
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;


    /**
     * Example: contact 3 in group 7 with no pre-group gives the combo (3, 7, 0); a second such row
     * gives the same triple and is rejected, whereas two raw fk_pre_group NULLs would not collide.
     * readOnly keeps ORMLite from writing these computed columns.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;


    public PendingGroupMemberV5() {
        super();
    }

    public PendingGroupMemberV5(long id) {
        super(id);
    }

    /**
     * The generated columns are not set here; the database computes them from fk_group and
     * fk_pre_group.
     */
    public PendingGroupMemberV5(long id,
                                GroupV5 fkGroup,
                                PreGroupV5 fkPreGroup,
                                ContactRefV5 fkContactRef,
                                IdentityDetailsV5 fkIdentityDetails,
                                byte[] sortDisplayName,
                                boolean declined) {
        super(id);

        this.fkGroup = fkGroup;
        this.fkPreGroup = fkPreGroup;
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    // region getters/setters

    public Optional<Id<GroupV5>> getGroupId() {
        // A null group reference becomes an empty Optional instead of throwing, unlike
        // getContactRefId and getIdentityDetailsId, which require their references to be set.
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV5>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Id<ContactRefV5> getContactRefId() {
        return this.fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV5> getIdentityDetailsId() {
        return this.fkIdentityDetails.getItemId();
    }

    public byte[] getSortDisplayName() {
        return this.sortDisplayName;
    }

    public boolean isDeclined() {
        return this.declined;
    }

    public void setDeclined(boolean declined) {
        this.declined = declined;
    }

    // endregion

    @Override
    public String toString() {
        return String.format("PendingGroupMember[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        PendingGroupMemberV5 casted = this.getClazz().cast(obj);

        // The generated fields are not compared, since they follow from fkGroup and fkPreGroup,
        // which are compared directly.
        if (!Objects.equals(this.fkGroup, casted.fkGroup)) return false;
        if (!Objects.equals(this.fkPreGroup, casted.fkPreGroup)) return false;
        if (!Objects.equals(this.fkContactRef, casted.fkContactRef)) return false;
        if (!Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)) return false;
        // The sort bytes need Arrays.equals, since array equality by reference would differ for
        // separately loaded rows.
        if (!Arrays.equals(this.sortDisplayName, casted.sortDisplayName)) return false;
        return this.declined == casted.declined;
    }

    @Override
    protected Class<PendingGroupMemberV5> getClazz() {
        return PendingGroupMemberV5.class;
    }
}
