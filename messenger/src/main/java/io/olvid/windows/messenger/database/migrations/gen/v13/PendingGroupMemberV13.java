/*
 * Maps one row of pending_group_member_table through ORMLite. Each row holds a contact reference
 * and identity details, tied to a group or a pre-group row, plus a sort key and a declined flag.
 * Each constant pairs a column name with a typed Column descriptor, while the annotated fields
 * carry the SQL constraints. Two generated columns let a unique constraint cover rows whose group
 * or pre-group link is NULL. The getters reduce foreign rows to their ids, and areContentTheSame
 * compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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

@DatabaseTable(tableName = PendingGroupMemberV13.TABLE_NAME)
public class PendingGroupMemberV13
        extends AbstractTableGenerated<PendingGroupMemberV13>
        implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PendingGroupMemberV13, GroupV13> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV13, PreGroupV13> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV13, ContactRefV13> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV13, IdentityDetailsV13> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV13, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV13> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


    /**
     * Nullable. Deleting the referenced group row removes this row through ON DELETE CASCADE.
     * columnDefinition replaces ORMLite's own type and constraint text.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV13 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES " + PreGroupV13.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected PreGroupV13 fkPreGroup;

    /**
     * Together with the two virtual columns below, this forms the unique combination. Deleting the
     * contact reference cascades here.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV13 fkContactRef;

    /**
     * Unlike the other links, this one has no ON DELETE clause, so the database's default action
     * applies when identity details are deleted.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV13 fkIdentityDetails;

    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;

    /**
     * SQL treats NULLs as distinct in a unique constraint, so the raw nullable keys could not
     * enforce uniqueness, and COALESCE maps NULL to 0. Example: two rows with contact ref 5,
     * fk_group NULL and fk_pre_group 7 both yield (5, 0, 7), so the second insert fails. readOnly
     * keeps ORMLite from writing the computed value.
     */
    @DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;

    @DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;


    /**
     * ORMLite creates rows reflectively through this no-argument constructor and then fills the
     * fields.
     */
    public PendingGroupMemberV13() {
    }

    public PendingGroupMemberV13(long itemId) {
        super(itemId);
    }

    public PendingGroupMemberV13(long itemId, GroupV13 fkGroup, PreGroupV13 fkPreGroup, ContactRefV13 fkContactRef, IdentityDetailsV13 fkIdentityDetails, byte[] sortDisplayName, boolean declined) {
        super(itemId);
        this.fkGroup = fkGroup;
        this.fkPreGroup = fkPreGroup;
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    /**
     * Empty when the row is tied to no group, as for a member of a pre-group.
     */
    public Optional<Id<GroupV13>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV13>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Requires fkContactRef to be set, as it is for rows loaded from the table, where the column
     * is NOT NULL. On an instance built with the id-only constructor this throws
     * NullPointerException.
     */
    public Id<ContactRefV13> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV13> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this entity.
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
    protected Class<PendingGroupMemberV13> getClazz() {
        return PendingGroupMemberV13.class;
    }

    @Override
    public String toString() {
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Identity is checked first through the inherited equals, and the cast below relies on
        // that check having passed.
        if (!this.equals(other)) return false;
        PendingGroupMemberV13 that = getClazz().cast(other);

        // Arrays.equals compares the sort key by content, since array equals is reference
        // identity. The virtual columns are left out because they derive from the foreign keys.
        return Objects.equals(this.fkGroup, that.fkGroup)
                && Objects.equals(this.fkPreGroup, that.fkPreGroup)
                && Objects.equals(this.fkContactRef, that.fkContactRef)
                && Objects.equals(this.fkIdentityDetails, that.fkIdentityDetails)
                && Arrays.equals(this.sortDisplayName, that.sortDisplayName)
                && (this.declined == that.declined)
                ;
    }
}
