/*
 * ORMLite entity for rows of pending_group_member_table in the version 11 schema, used by database
 * migrations. Each row ties a contact reference and its identity details to a group or a
 * pre-group, together with a byte-array sort key and a declined flag. The static Column handles
 * pair each SQL column name with a typed accessor for building queries, while the annotated fields
 * are what ORMLite reads and writes. Uniqueness is enforced by a composite key over the contact
 * reference and two generated columns that replace a missing group link with 0.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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
public class PendingGroupMemberV11 extends AbstractTableGenerated<PendingGroupMemberV11> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";

    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * The group and pre-group handles pass true here, and they are the only two links whose SQL
     * definitions lack NOT NULL.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV11, GroupV11> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV11, PreGroupV11> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV11, ContactRefV11> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV11, IdentityDetailsV11> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV11, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV11> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

    /**
     * ON DELETE CASCADE removes the pending member when its group row is deleted; the pre-group
     * link below behaves the same way.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV11 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV11 fkPreGroup;
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV11 fkContactRef;
    /**
     * Unlike the other links, this reference has no cascade, so deleting identity details does not
     * delete pending members that still point at them.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV11 fkIdentityDetails;
    /**
     * Stored as raw bytes and not nullable, which is why areContentTheSame compares it with
     * Arrays.equals rather than by reference.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;
    /**
     * SQL UNIQUE treats NULLs as distinct, so a NULL group link would defeat the unique key.
     * COALESCE turns it into 0 instead. Example: fk_group NULL and fk_pre_group 7 give the key
     * (contact, 0, 7), and a second row for the same contact and pre-group collides with it. The
     * column is read-only, so ORMLite never writes it.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;


    // Empty constructor for ORMLite
    @SuppressWarnings("unused")
    public PendingGroupMemberV11() {
    }

    /**
     * Only the gen id is set and every link stays null, so getContactRefId and
     * getIdentityDetailsId throw NullPointerException on this instance.
     */
    public PendingGroupMemberV11(long genId) {
        super(genId);
    }

    /**
     * Group and pre-group are stored as given, and either may be null.
     */
    public PendingGroupMemberV11(long genId, GroupV11 group, PreGroupV11 preGroup, ContactRefV11 contactRef, IdentityDetailsV11 identityDetails, byte[] sortDisplayName, boolean declined) {
        super(genId);

        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    /**
     * Returns an empty Optional when the row has no group link.
     */
    public Optional<Id<GroupV11>> getGroupId() {
        return Optional.ofNullable(fkGroup)
                .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV11>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup)
                .map(AbstractTableGenerated::getItemId);
    }

    /**
     * Dereferences the link directly, relying on the NOT NULL column to guarantee it was loaded.
     */
    public Id<ContactRefV11> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV11> getIdentityDetailsId() {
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

    @Override
    public String toString() {
        return String.format("PendingGroupMember[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The row must first be equal to obj under the inherited equals, which makes the cast
        // below succeed. It then compares every persisted field. The virtual key columns are left
        // out because they are derived from the group links.
        if (!this.equals(obj))
            return false;
        PendingGroupMemberV11 casted = getClazz().cast(obj);
        return Objects.equals(fkGroup, casted.fkGroup)
                && Objects.equals(fkPreGroup, casted.fkPreGroup)
                && Objects.equals(fkContactRef, casted.fkContactRef)
                && Objects.equals(fkIdentityDetails, casted.fkIdentityDetails)
                && Arrays.equals(sortDisplayName, casted.sortDisplayName)
                && declined == casted.declined;
    }

    @Override
    protected Class<PendingGroupMemberV11> getClazz() {
        return PendingGroupMemberV11.class;
    }


}
