/*
 * Maps each row of pending_group_member_table to an object linking a contact ref and its identity
 * details to a group, a pre-group, or both, since both parent references are nullable. Every
 * foreign key but the identity details one cascades on delete, so removing the group, pre-group or
 * contact ref row removes the pending member. Uniqueness combines the contact ref with two
 * generated columns computed by the database from the parent keys. Optional getters expose the
 * nullable parents, and areContentTheSame compares the stored fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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
public class PendingGroupMemberV6 extends AbstractTableGenerated<PendingGroupMemberV6> implements Table {
    /**
     * Must stay equal to the tableName in the annotation above.
     */
    public static final String TABLE_NAME = "pending_group_member_table";

    @Override
    protected Class<PendingGroupMemberV6> getClazz() {
        return PendingGroupMemberV6.class;
    }


    // region columns definitions

    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * Flag is true because the group column allows null; the pre-group column below does the same.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV6, GroupV6> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV6, PreGroupV6> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    /**
     * False flag matches NOT NULL: every pending member must name a contact ref.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV6, ContactRefV6> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV6, IdentityDetailsV6> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV6, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV6> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);
    // endregion

    // region columns

    @DatabaseField(columnName = FK_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV6 fkGroup;

    /**
     * Nullable and cascading like fkGroup; deleting the referenced pre-group row deletes this row.
     */
    @DatabaseField(columnName = FK_PRE_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV6 fkPreGroup;

    /**
     * The only stored field in the unique combo; the other two members of the combo are the
     * generated columns below.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV6 fkContactRef;

    /**
     * NOT NULL, without UNIQUE and without ON DELETE, so several rows may share one details row
     * and deleting the member leaves it in place.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV6 fkIdentityDetails;

    /**
     * Non-null byte array used for sorting; it must be supplied when constructing the row.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * Primitive boolean, so it reads as false when never set.
     */
    @DatabaseField(columnName = DECLINED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean declined;

    // generated columns mapping a null group / pre-group to 0 so they can take part in the unique combo
    @DatabaseField(columnName = "virtual_fk_group",
            uniqueCombo = true,
            readOnly = true,
            columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;

    /**
     * readOnly, so ORMLite reads the column but never writes it and SQLite computes it. Example:
     * contact ref 5 with no group and pre-group 9 gives the combo (5, 0, 9); a second such row
     * produces the same triple and is rejected, while with raw NULLs both inserts would be
     * accepted.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group",
            uniqueCombo = true,
            readOnly = true,
            columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;

    // endregion

    // region constructors

    public PendingGroupMemberV6() { }

    public PendingGroupMemberV6(long genId) {
        super(genId);
    }

    /**
     * Leaves the two generated fields untouched; their values only come back from the database.
     */
    public PendingGroupMemberV6(long genId,
                                GroupV6 group,
                                PreGroupV6 preGroup,
                                ContactRefV6 contactRef,
                                IdentityDetailsV6 identityDetails, byte[] sortDisplayName,
                                boolean declined) {
        super(genId);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    // endregion

    // region getters / service

    public Optional<Id<GroupV6>> getGroupId() {
        // A null group maps to Optional.empty() instead of throwing, unlike getContactRefId below.
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV6>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Id<ContactRefV6> getContactRefId() {
        // Dereferences fkContactRef and throws NullPointerException when it was never set.
        return this.fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV6> getIdentityDetailsId() {
        // Throws NullPointerException in the same case for fkIdentityDetails.
        return this.fkIdentityDetails.getItemId();
    }

    public byte[] getSortDisplayName() {
        // Returns the stored array itself, not a copy.
        return sortDisplayName;
    }

    public boolean isDeclined() {
        return declined;
    }

    public void setDeclined(boolean declined) {
        this.declined = declined;
    }

    @Override
    public String toString() {
        // Prints only the id.
        return String.format("PendingGroupMember[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Content is compared only after equals accepts other.
        if (!this.equals(other)) {
            return false;
        }
        PendingGroupMemberV6 otherEntity = this.getClazz().cast(other);
        // The generated fields are left out because they derive from fkGroup and fkPreGroup;
        // sortDisplayName is compared by content with Arrays.equals.
        return Objects.equals(this.fkGroup, otherEntity.fkGroup)
                && Objects.equals(this.fkPreGroup, otherEntity.fkPreGroup)
                && Objects.equals(this.fkContactRef, otherEntity.fkContactRef)
                && Objects.equals(this.fkIdentityDetails, otherEntity.fkIdentityDetails)
                && Arrays.equals(this.sortDisplayName, otherEntity.sortDisplayName)
                && this.declined == otherEntity.declined;
    }

    // endregion
}
