/*
 * Maps a pending-group-member row to an ORMLite entity. The row has nullable links to a group and
 * to a pre-group, and required links to a contact reference and to identity details. Two generated
 * virtual columns join fk_contact_ref in one unique combination, so duplicates are caught even
 * when a group link is null. GroupMemberPermissions is the only table listed as pointing here, and
 * areContentTheSame compares the stored columns after the base equality check.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class PendingGroupMemberGenerated<T extends PendingGroupMemberGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";

    /**
     * The boolean passed to each descriptor is true exactly for the two nullable group links.
     */
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PendingGroupMember, Group> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMember, PreGroup> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMember, ContactRef> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMember, IdentityDetails> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMember, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMember> DECLINED = new Column.booleanColumn<>("declined");


    /**
     * Base columns come first, then this table's columns; the two generated virtual columns are
     * not listed.
     */
    public static final List<String> ALL_FIELDS;

    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_GROUP_NAME);
        fields.add(FK_PRE_GROUP_NAME);
        fields.add(FK_CONTACT_REF_NAME);
        fields.add(FK_IDENTITY_DETAILS_NAME);
        fields.add(SORT_DISPLAY_NAME_NAME);
        fields.add(DECLINED_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * Deleting a group or a pre-group cascades to its pending members. Neither link is NOT NULL,
     * so as far as the schema goes a row may carry either link, both or none.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected Group fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroup fkPreGroup;
    /**
     * uniqueCombo makes ORMLite build one unique constraint over every field marked with it: this
     * column and the two virtual columns below. Deleting the contact reference removes this row.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRef fkContactRef;
    /**
     * Unlike the other links this one has no UNIQUE and no ON DELETE action. Several pending
     * members can therefore share one identity-details row, and with foreign keys enforced that
     * row cannot be deleted while it is referenced.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetails fkIdentityDetails;
    /**
     * A required byte array rather than a string, compared by content in areContentTheSame.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;

    // these two dummy fields are here so that the unique index can treat null values as equal
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    /**
     * Worked case: two rows with contact ref 7, pre-group 5 and no group would both pass a plain
     * unique index, because SQL treats NULLs as distinct. COALESCE turns each into (7, 0, 5), so
     * the second insert fails. readOnly stops ORMLite from writing these columns, which the
     * database computes.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;

    public PendingGroupMemberGenerated() {
        super();
    }

    public PendingGroupMemberGenerated(long genId) {
        super(genId);
    }

    /**
     * Either group argument may be null, but contactRef and identityDetails must not be, since
     * their columns are NOT NULL.
     */
    public PendingGroupMemberGenerated(long genId, Group group, PreGroup preGroup, ContactRef contactRef, IdentityDetails identityDetails, byte[] sortDisplayName, boolean declined) {
        super(genId);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    /**
     * GroupMemberPermissions' getter already returns an Optional, so its nullable reference is
     * passed without wrapping.
     */
    public static final List<TableReference<?, PendingGroupMember>> references;

    static {
        List<TableReference<?, PendingGroupMember>> refs = new ArrayList<>();
        refs.add(new TableReference<>(GroupMemberPermissions.class, GroupMemberPermissions.FK_PENDING_GROUP_MEMBER, GroupMemberPermissions::getPendingGroupMemberId));
        references = List.copyOf(refs);
    }


    // region Getters/Setters
    public Optional<Id<Group>> getGroupId() {
        // A null foreign field maps to Optional.empty(); otherwise only the referenced row's id is
        // read.
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroup>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Id<ContactRef> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetails> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public boolean isDeclined() {
        return declined;
    }

    public void setDeclined(boolean declined) {
        this.declined = declined;
    }
    // endregion



    @Override
    public String toString() {
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    @Override
    @SuppressWarnings({"SimplifiableIfStatement", "unchecked"})
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        T casted = getClazz().cast(obj);

        // The virtual columns are left out because they are derived from fk_group and
        // fk_pre_group, which are compared directly.
        return Objects.equals(fkGroup, casted.fkGroup) &&
                Objects.equals(fkPreGroup, casted.fkPreGroup) &&
                Objects.equals(fkContactRef, casted.fkContactRef) &&
                Objects.equals(fkIdentityDetails, casted.fkIdentityDetails) &&
                Arrays.equals(sortDisplayName, casted.sortDisplayName) &&
                declined == casted.declined;
    }
}
