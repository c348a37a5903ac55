/*
 * Maps one row of the pending group member table as it stands at schema version 15, so that
 * migration code can read and write it through OrmLite. Each row ties a contact reference and its
 * identity details to a group or to a pre-group, along with a sort key and a declined flag. The
 * static Column constants expose the column names for typed queries. A row is unique over its
 * contact reference plus two generated columns that turn a null group or pre-group into 0. This
 * matters because SQLite never treats two NULLs as equal in a UNIQUE index.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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

@DatabaseTable(tableName = PendingGroupMemberV15.TABLE_NAME)
public class PendingGroupMemberV15 extends AbstractTableGenerated<PendingGroupMemberV15> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PendingGroupMemberV15, GroupV15> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV15, PreGroupV15> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV15, ContactRefV15> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV15, IdentityDetailsV15> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV15, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV15> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

    /**
     * Nullable, so rows that belong to a pre-group leave it empty. Deleting the referenced group
     * deletes this row as well.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV15 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV15 fkPreGroup;
    /**
     * NOT NULL and part of the unique combination. Deleting the contact reference removes every
     * pending membership that points to it.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE", uniqueCombo = true)
    protected ContactRefV15 fkContactRef;
    /**
     * Unlike the other references, this one has no ON DELETE clause, so deleting identity details
     * does not cascade to these rows.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV15 fkIdentityDetails;
    /**
     * Stored as raw bytes, which is why areContentTheSame compares it with Arrays.equals rather
     * than Objects.equals.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;
    /**
     * Example: with fk_group 7 and fk_pre_group NULL, the row gets virtual_fk_group 7 and
     * virtual_fk_pre_group 0. A second row for the same contact and group 7 then collides in the
     * unique index. The column is read-only, so OrmLite never writes it and SQLite computes it.
     */
    @DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL", uniqueCombo = true)
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL", uniqueCombo = true)
    private long virtualPreGroup;

    public PendingGroupMemberV15() {
        super();
    }

    public PendingGroupMemberV15(long genId) {
        super(genId);
    }

    /**
     * Leaves the two virtual fields unset, because the database derives them from fk_group and
     * fk_pre_group.
     */
    public PendingGroupMemberV15(long genId, GroupV15 fkGroup, PreGroupV15 fkPreGroup, ContactRefV15 fkContactRef, IdentityDetailsV15 fkIdentityDetails, byte[] sortDisplayName, boolean declined) {
        super(genId);
        this.fkGroup = fkGroup;
        this.fkPreGroup = fkPreGroup;
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    /**
     * Empty when the row has no group, which is the case for a pre-group membership.
     */
    public Optional<Id<GroupV15>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV15>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Not wrapped in Optional, matching the NOT NULL column. It relies on fkContactRef having been
     * set or loaded.
     */
    public Id<ContactRefV15> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV15> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    /**
     * Returns the stored array itself, so changes made through it alter this object.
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
    public String toString() {
        // Shows only the id, not the member's contact or group.
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    /**
     * Returns true only if equals accepts otherItem and every persisted field also matches. The
     * generated virtual columns are left out because they follow from the group and pre-group
     * fields.
     */
    @Override
    public boolean areContentTheSame(Object otherItem) {
        if (!this.equals(otherItem)) {
            return false;
        }
        PendingGroupMemberV15 other = this.getClazz().cast(otherItem);
        return Objects.equals(this.fkGroup, other.fkGroup) &&
                Objects.equals(this.fkPreGroup, other.fkPreGroup) &&
                Objects.equals(this.fkContactRef, other.fkContactRef) &&
                Objects.equals(this.fkIdentityDetails, other.fkIdentityDetails) &&
                Arrays.equals(this.sortDisplayName, other.sortDisplayName) &&
                this.declined == other.declined;
    }

    @Override
    protected Class<PendingGroupMemberV15> getClazz() {
        return PendingGroupMemberV15.class;
    }
}
