/*
 * Maps one row of pending_group_member_table: a contact reference, its identity details, a sort
 * key held as bytes and a declined flag, attached through a group link and a pre-group link that
 * may each be null. Two read-only generated columns turn a missing link into 0 so that the unique
 * combination of contact, group and pre-group also catches rows where a link is null. Getters
 * return the nullable links as Optional ids, and areContentTheSame compares the stored fields
 * after the inherited equals matches.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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

@DatabaseTable(tableName = PendingGroupMemberV4.TABLE_NAME)
public class PendingGroupMemberV4 extends AbstractTableGenerated<PendingGroupMemberV4> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";

    /**
     * FK_GROUP and FK_PRE_GROUP are passed true, matching their nullable columns; the contact and
     * identity details references are passed false and are NOT NULL.
     */
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PendingGroupMemberV4, GroupV4> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV4, PreGroupV4> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV4, ContactRefV4> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV4, IdentityDetailsV4> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV4, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV4> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


    /**
     * Deleting the referenced group, pre-group or contact ref row deletes this row too;
     * fk_identity_details has no cascade.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV4 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV4 fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV4 fkContactRef;

    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV4 fkIdentityDetails;

    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;

    /**
     * SQL treats each NULL as distinct in a unique constraint, so a combo over fk_group itself
     * would let duplicates through whenever it is null. COALESCE maps null to 0: for contact ref
     * 7, no group and pre-group 3, two rows both give (7, 0, 3) and the second is rejected.
     * readOnly keeps ORMLite from writing these columns, which the database computes.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;

    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;

    public PendingGroupMemberV4() {

    }

    public PendingGroupMemberV4(long genId) {
        super(genId);
    }

    /**
     * Pass null for group or preGroup to leave that link empty; contactRef and identityDetails
     * must be non-null for the insert to meet NOT NULL.
     */
    public PendingGroupMemberV4(long genId,  GroupV4 group, PreGroupV4 preGroup, ContactRefV4 contactRef, IdentityDetailsV4 identityDetails, byte[] sortDisplayName, boolean declined) {
        super(genId);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    /**
     * Empty when no group is linked, otherwise the id held by the foreign object ORMLite fills;
     * getPreGroupId works the same way.
     */
    public Optional<Id<GroupV4>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV4>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Unlike the two group getters this dereferences directly, relying on the NOT NULL contact ref
     * column.
     */
    public Id<ContactRefV4> getContactRefId() {
        return fkContactRef.getItemId();

    }

    public Id<IdentityDetailsV4> getIdentityDetailsId() {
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

    /**
     * sortDisplayName is compared by content with Arrays.equals and the four foreign references
     * with their own equals; the two virtual columns are left out because they derive only from
     * fk_group and fk_pre_group.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        PendingGroupMemberV4 casted = getClazz().cast(obj);
        return Objects.equals(this.fkGroup, casted.fkGroup) && Objects.equals(this.fkPreGroup, casted.fkPreGroup) && Objects.equals(this.fkContactRef, casted.fkContactRef) && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails) && Arrays.equals(this.sortDisplayName, casted.sortDisplayName) && this.declined == casted.declined;
    }

    @Override
    protected Class<PendingGroupMemberV4> getClazz() {
        return PendingGroupMemberV4.class;
    }
}
