/*
 * Maps rows of pending_group_member_table through OrmLite annotations; each row ties a contact
 * reference and its identity details to a group or pre-group through two nullable foreign keys
 * that cascade deletes. Two read-only virtual columns, computed by the database from those keys,
 * join the contact reference in a uniqueCombo, so duplicates are caught even when a key is NULL.
 * Accessors expose the nullable references as Optional ids, and areContentTheSame compares every
 * stored value after the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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

@DatabaseTable(
    tableName = PendingGroupMemberV9.TABLE_NAME
)
public class PendingGroupMemberV9 extends AbstractTableGenerated<PendingGroupMemberV9> implements Table {

    public static final String TABLE_NAME = "pending_group_member_table";

    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * The true flag here marks the two foreign keys that may be NULL; the other descriptors pass
     * false.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV9, GroupV9> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV9, PreGroupV9> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV9, ContactRefV9> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV9, IdentityDetailsV9> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV9, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV9> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

    /**
     * Neither group key is NOT NULL, and both cascade on delete, so removing a group or pre-group
     * row also removes its pending members.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV9 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV9 fkPreGroup;
    /**
     * Part of the uniqueCombo with the two virtual columns below; NOT NULL and ON DELETE CASCADE
     * tie each pending member to an existing contact reference.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV9 fkContactRef;
    /**
     * This reference does not cascade, so deleting an identity-details row never removes the
     * pending member that points at it.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV9 fkIdentityDetails;
    /**
     * Held as a byte array and compared by content in areContentTheSame.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;
    /**
     * A UNIQUE constraint treats NULLs as distinct, so putting fk_group itself in the uniqueCombo
     * would let duplicates through; COALESCE turns NULL into 0 first. For example, two rows with
     * contact ref 5, no group and pre-group 7 both yield (0, 7, 5), so the second insert is
     * rejected. readOnly stops OrmLite from writing this value, which the database computes.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    /**
     * Plays the same role for fk_pre_group, so a member of a group with no pre-group is also
     * deduplicated per group and contact.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;

    /**
     * No-argument constructor that OrmLite uses to create objects from query rows.
     */
    public PendingGroupMemberV9() {
        super();
    }

    public PendingGroupMemberV9(long id) {
        super(id);
    }

    public PendingGroupMemberV9(long id, GroupV9 fkGroup, PreGroupV9 fkPreGroup, ContactRefV9 fkContactRef, IdentityDetailsV9 fkIdentityDetails, byte[] sortDisplayName, boolean declined) {
        super(id);
        this.fkGroup = fkGroup;
        this.fkPreGroup = fkPreGroup;
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    /**
     * Empty when the row has no group; otherwise it gives the id of the foreign object, read
     * without loading the group row.
     */
    public Optional<Id<GroupV9>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(GroupV9::getItemId);
    }

    public Optional<Id<PreGroupV9>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(PreGroupV9::getItemId);
    }

    /**
     * Needs fkContactRef to be set, which the NOT NULL column guarantees for stored rows.
     */
    public Id<ContactRefV9> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV9> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public boolean isDeclined() {
        return declined;
    }

    public void setDeclined(boolean newDeclined) {
        declined = newDeclined;
    }

    @Override
    public String toString() {
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only once the inherited equals accepts obj; the byte array uses
        // Arrays.equals, and the nullable group keys use Objects.equals, so two absent groups
        // match.
        if (!equals(obj)) return false;
        PendingGroupMemberV9 other = getClazz().cast(obj);
        return Objects.equals(fkGroup, other.fkGroup) &&
        Objects.equals(fkPreGroup, other.fkPreGroup) &&
        Objects.equals(fkContactRef, other.fkContactRef) &&
        Objects.equals(fkIdentityDetails, other.fkIdentityDetails) &&
        Arrays.equals(sortDisplayName, other.sortDisplayName) &&
        (declined == other.declined);
    }

    @Override
    protected Class<PendingGroupMemberV9> getClazz() {
        return PendingGroupMemberV9.class;
    }
}
