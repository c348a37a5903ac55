/*
 * Maps one row of pending_group_member_table through ORMLite: a contact, with its identity details
 * and a sort key, listed as pending in either a group or a pre-group. Both group links are
 * nullable. Two virtual columns replace a missing link with 0, so the unique combination of
 * contact, group and pre-group still applies when a link is absent. Getters turn the optional
 * links into Optional ids. areContentTheSame extends equals with a field-by-field check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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

@DatabaseTable(tableName = PendingGroupMemberV3.TABLE_NAME)
public class PendingGroupMemberV3 extends AbstractTableGenerated<PendingGroupMemberV3> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";
    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * true here and for the pre-group link: these are the two columns that may be null. The
     * contact and details links below pass false.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV3, GroupV3> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV3, PreGroupV3> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV3, ContactRefV3> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV3, IdentityDetailsV3> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV3, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV3> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

    /**
     * Nullable link with ON DELETE CASCADE: deleting the group deletes its pending members. The
     * pre-group link below behaves the same way.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV3 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV3 fkPreGroup;
    /**
     * NOT NULL, and deleting the contact row removes its pending entries. The contact link is one
     * part of the unique combination, together with the two virtual columns.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV3 fkContactRef;
    /**
     * NOT NULL but without UNIQUE, so several pending rows may share one identity-details row,
     * unlike the owned identity table.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV3 fkIdentityDetails;
    /**
     * A NOT NULL byte array.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;

    // virtual columns
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;


    public PendingGroupMemberV3() {
        super();
    }

    public PendingGroupMemberV3(long id) {
        super(id);
    }

    /**
     * Nothing here requires exactly one of group or preGroup; whatever is passed is stored as is.
     */
    public PendingGroupMemberV3(long id, GroupV3 group, PreGroupV3 preGroup, ContactRefV3 contactRef, IdentityDetailsV3 identityDetails, byte[] sortDisplayName, boolean declined) {
        super(id);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    public Optional<Id<GroupV3>> getGroupId() {
        // Empty when there is no group link; otherwise the linked row's id. getPreGroupId works
        // the same way for the pre-group.
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV3>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Both this getter and getIdentityDetailsId dereference their link without a check, so they
     * throw if it was never set.
     */
    public Id<ContactRefV3> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV3> getIdentityDetailsId() {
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
    public boolean areContentTheSame(Object object) {
        if (!equals(object))
            return false;
        PendingGroupMemberV3 that = getClazz().cast(object);
        // The virtual columns are left out, since they only mirror the two group links. The sort
        // key is compared byte by byte with Arrays.equals, and the nullable links with
        // Objects.equals.
        return Objects.equals(this.fkGroup, that.fkGroup) &&
                Objects.equals(this.fkPreGroup, that.fkPreGroup) &&
                Objects.equals(this.fkContactRef, that.fkContactRef) &&
                Objects.equals(this.fkIdentityDetails, that.fkIdentityDetails) &&
                Arrays.equals(this.sortDisplayName, that.sortDisplayName) &&
                this.declined == that.declined;
    }

    @Override
    protected Class<PendingGroupMemberV3> getClazz() {
        return PendingGroupMemberV3.class;
    }
}
