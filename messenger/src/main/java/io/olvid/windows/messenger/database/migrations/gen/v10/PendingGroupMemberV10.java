/*
 * Maps one row of pending_group_member_table to an object through ORMLite annotations. Each row
 * links a contact ref and its identity details to a group, a pre group, or both. The group and pre
 * group keys are both nullable and cascade on delete. The two virtual columns turn those nullable
 * keys into non-null values so that the unique constraint over contact ref, group and pre group
 * also holds when a key is null. Nullable foreign keys come back as Optional ids, and
 * areContentTheSame compares only the stored fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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

@DatabaseTable(tableName = "pending_group_member_table")
public class PendingGroupMemberV10 extends AbstractTableGenerated<PendingGroupMemberV10> implements Table {
    /**
     * This must stay equal to the tableName literal in the annotation.
     */
    public static final String TABLE_NAME = "pending_group_member_table";


    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * true matches the nullable fk_group column. The pre group descriptor below is nullable in the
     * same way.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV10, GroupV10> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV10, PreGroupV10> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV10, ContactRefV10> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV10, IdentityDetailsV10> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV10, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV10> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

    /**
     * No NOT NULL here, so a row may have no group. Deleting the referenced group row deletes this
     * row too.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV10 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV10 fkPreGroup;
    /**
     * This column joins the two virtual columns in the uniqueCombo, not fk_group or fk_pre_group
     * directly.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV10 fkContactRef;
    /**
     * This is NOT NULL but has no cascade, unlike the other three foreign keys.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV10 fkIdentityDetails;
    /**
     * The sort key is stored as bytes, must not be null, and is kept by reference without a copy.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;
    /**
     * A unique constraint treats NULL values as distinct from one another, so using fk_group
     * directly would let duplicate rows with a null group through. COALESCE stores 0 instead. For
     * example, two rows with contact ref 5, no group and pre group 7 both become (5, 0, 7) and
     * collide. readOnly stops ORMLite from writing the column, and the database computes its
     * value.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    /**
     * Same idea for the pre group: a null fk_pre_group counts as 0 in the unique combination.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;



    public PendingGroupMemberV10() {}

    public PendingGroupMemberV10(long genId) {
        super(genId);
    }

    /**
     * The virtual fields are not set here because the database derives them from fkGroup and
     * fkPreGroup.
     */
    public PendingGroupMemberV10(long genId, GroupV10 group, PreGroupV10 preGroup, ContactRefV10 contactRef, IdentityDetailsV10 identityDetails, byte[] sortDisplayName, boolean declined) {
        super(genId);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    public Optional<Id<GroupV10>> getGroupId() {
        // A null group gives Optional.empty() instead of an exception.
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV10>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * This throws NullPointerException when fkContactRef is unset.
     */
    public Id<ContactRefV10> getContactRefId() {
        return fkContactRef.getItemId();
    }

    /**
     * This throws NullPointerException when fkIdentityDetails is unset.
     */
    public Id<IdentityDetailsV10> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    /**
     * The stored array is returned without a copy.
     */
    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public boolean isDeclined() {
        return declined;
    }

    public void setDeclined(boolean declined) {
        this.declined = declined;
    }

    @Override
    protected Class<PendingGroupMemberV10> getClazz() {
        return PendingGroupMemberV10.class;
    }

    @Override
    public String toString() {
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Nothing more is compared unless the inherited equals accepts o.
        if (!this.equals(o)) return false;
        PendingGroupMemberV10 obj = getClazz().cast(o);
        // The virtual columns are left out because they only mirror fkGroup and fkPreGroup. The
        // sort key is compared by content.
        return Objects.equals(this.fkGroup, obj.fkGroup)
                && Objects.equals(this.fkPreGroup, obj.fkPreGroup)
                && Objects.equals(this.fkContactRef, obj.fkContactRef)
                && Objects.equals(this.fkIdentityDetails, obj.fkIdentityDetails)
                && Arrays.equals(this.sortDisplayName, obj.sortDisplayName)
                && this.declined == obj.declined
                ;
    }
}
