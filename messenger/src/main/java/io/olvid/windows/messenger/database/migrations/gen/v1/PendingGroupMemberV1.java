/*
 * Maps each row of pending_group_member_table through ORMLite. Each row links a contact ref and an
 * identity details row to a group row, a pre-group row, or both, with both of those links
 * nullable. It also stores sort bytes and a declined flag. Because SQL unique constraints treat
 * NULLs as distinct, uniqueness over group, pre-group and contact ref is enforced through two
 * generated columns that turn NULL links into 0. Column constants, Optional getters for the
 * nullable links and a field-by-field areContentTheSame follow the same pattern as the other
 * mapped tables.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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
public class PendingGroupMemberV1 extends AbstractTableGenerated<PendingGroupMemberV1> implements Table {
    public final static String TABLE_NAME = "pending_group_member_table";

    private final static String FK_GROUP_NAME = "fk_group";
    /**
     * Flag true: a pending member may have no group, and getGroupId then returns an empty
     * Optional.
     */
    public final static Column.ForeignColumn<PendingGroupMemberV1, GroupV1> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
    public final static Column.ForeignColumn<PendingGroupMemberV1, PreGroupV1> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
    /**
     * Flag false follows the NOT NULL contact ref column, so every row must name a contact ref.
     */
    public final static Column.ForeignColumn<PendingGroupMemberV1, ContactRefV1> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public final static Column.ForeignColumn<PendingGroupMemberV1, IdentityDetailsV1> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private final static String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    /**
     * The sort key is held as raw bytes, not as a String, and may not be null.
     */
    public final static Column.ObjectColumn<PendingGroupMemberV1, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    private final static String DECLINED_NAME = "declined";
    public final static Column.booleanColumn<PendingGroupMemberV1> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


    // Table constructors
    public PendingGroupMemberV1() {
        super();
    }

    public PendingGroupMemberV1(long genId) {
        super(genId);
    }

    public PendingGroupMemberV1(
            long genId,
            GroupV1 group,
            PreGroupV1 preGroup,
            ContactRefV1 contactRef,
            IdentityDetailsV1 identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        // Either group reference may be passed as null; the byte array is stored without copying.
        super(genId);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }


    // region column fields

    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV1 fkGroup;
    /**
     * Empty when fkGroup is null; otherwise maps the linked row to its item id. Deleting the group
     * row removes its pending members through ON DELETE CASCADE.
     */
    public Optional<Id<GroupV1>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Same pattern as fk_group: nullable, indexed, and cascaded from pre_group_table. Uniqueness
     * for it goes through the virtual column below rather than this column.
     */
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV1 fkPreGroup;
    public Optional<Id<PreGroupV1>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * uniqueCombo here joins the two virtual columns below, not fk_group and fk_pre_group
     * themselves. NOT NULL with ON DELETE CASCADE, so removing a contact ref removes its pending
     * entries.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV1 fkContactRef;
    public Id<ContactRefV1> getContactRefId() {
        return fkContactRef.getItemId();
    }

    /**
     * No UNIQUE and no cascade here, unlike the owned identity's reference to
     * identity_details_table, so several pending members may share one details row.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV1 fkIdentityDetails;
    public Id<IdentityDetailsV1> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    /**
     * NOT NULL byte array column; the getter below returns the internal array.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;
    public boolean isDeclined() {
        return declined;
    }
    public void setDeclined(boolean declined) {
        this.declined = declined;
    }

    // endregion

    // region generated column fields (not read by us, important for uniqueCombos)
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;

    /**
     * This column and virtual_fk_group above compute COALESCE(link, 0), so a missing link reads as
     * 0 in the unique combo. For example, two rows each with fk_group NULL, fk_pre_group 5 and
     * fk_contact_ref 7 both become (0, 5, 7), so the second is rejected; on the raw nullable
     * columns both would pass. readOnly keeps ORMLite from writing these generated values.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;
    // endregion


    // region override

    @Override
    public String toString() {
        // Prints only the item id.
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!equals(o)) {
            return false;
        }
        PendingGroupMemberV1 other = getClazz().cast(o);
        // The virtual columns are not compared; they are derived from fk_group and fk_pre_group,
        // which are. Nullable links compare safely with Objects.equals, and the sort bytes compare
        // by content.
        return Objects.equals(fkGroup, other.fkGroup) &&
                Objects.equals(fkPreGroup, other.fkPreGroup) &&
                Objects.equals(fkContactRef, other.fkContactRef) &&
                Objects.equals(fkIdentityDetails, other.fkIdentityDetails) &&
                Arrays.equals(sortDisplayName, other.sortDisplayName) &&
                declined == other.declined;
    }

    @Override
    protected Class<PendingGroupMemberV1> getClazz() {
        // Gives the base class the concrete type used for the cast in areContentTheSame.
        return PendingGroupMemberV1.class;
    }

    // endregion
}
