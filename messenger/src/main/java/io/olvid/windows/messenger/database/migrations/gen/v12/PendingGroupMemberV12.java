/*
 * Maps the version 12 layout of pending_group_member_table for ORMLite, where each row ties a
 * contact reference and an identity-details row to a group and/or a pre-group, with a byte-array
 * sort key and a declined flag. The static Column constants give typed handles on the same column
 * names the annotated fields use, so queries and the schema share one set of names. Uniqueness is
 * enforced over the contact reference plus two generated columns that fold null group links to 0.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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

@DatabaseTable(tableName = PendingGroupMemberV12.TABLE_NAME)
public class PendingGroupMemberV12 extends AbstractTableGenerated<PendingGroupMemberV12> implements Table {
    public static final String TABLE_NAME = "pending_group_member_table";




    

    
    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * The boolean passed here is true only for FK_GROUP and FK_PRE_GROUP, the two columns whose
     * definitions below lack NOT NULL.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV12, GroupV12> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<PendingGroupMemberV12, PreGroupV12> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingGroupMemberV12, ContactRefV12> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PendingGroupMemberV12, IdentityDetailsV12> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<PendingGroupMemberV12, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";
    public static final Column.booleanColumn<PendingGroupMemberV12> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

    
    /**
     * Deleting the referenced group row cascades to delete its pending-member rows; the column may
     * be null when the member belongs to a pre-group instead.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV12 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV12 fkPreGroup;

    /**
     * NOT NULL and part of the unique combo with the two virtual columns below, so one contact
     * reference appears at most once per group/pre-group pair.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV12 fkContactRef;

    /**
     * Unlike the other foreign keys this one has no ON DELETE clause, so removing identity details
     * does not cascade here.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV12 fkIdentityDetails;

    /**
     * Stored as raw bytes and compared with Arrays.equals in areContentTheSame, since
     * Objects.equals would only compare array references.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;

    

    

    /**
     * COALESCE turns a null fk_group into 0 so the unique combo still applies: in SQL two NULLs
     * are never equal, so without it rows (contact 5, group NULL, pre-group 7) could repeat, while
     * (5, 0, 7) collides with itself.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;

    /**
     * Same null-to-0 folding for fk_pre_group; readOnly because the database computes the value
     * and ORMLite must not write it.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;

    

    

    

    

    public PendingGroupMemberV12() {

    }

    public PendingGroupMemberV12(long genId) {
        super(genId);
    }

    /**
     * Stores the references as given without checks; fkContactRef, fkIdentityDetails and
     * sortDisplayName must be non-null to satisfy the NOT NULL columns on insert.
     */
    public PendingGroupMemberV12(
        long genId,
         GroupV12 fkGroup,
         PreGroupV12 fkPreGroup,
         ContactRefV12 fkContactRef,
         IdentityDetailsV12 fkIdentityDetails,
        byte[] sortDisplayName,
        boolean declined
    ) {
        super(genId);

        this.fkGroup = fkGroup;
        this.fkPreGroup = fkPreGroup;
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    

    /**
     * Empty when the member is linked only to a pre-group; otherwise maps the referenced row to
     * its id.
     */
    public Optional<Id<GroupV12>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV12>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Dereferences fkContactRef without a null check, so it needs an object loaded from a row or
     * built with a contact reference; the same holds for getIdentityDetailsId.
     */
    public Id<ContactRefV12> getContactRefId(){
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV12> getIdentityDetailsId(){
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
        // Fields are compared only once the inherited equals accepts obj, so the cast below cannot
        // fail for objects that pass it.
        if (!equals(obj)) {
            return false;
        }
        PendingGroupMemberV12 casted = getClazz().cast(obj);
        return Objects.equals(fkGroup, casted.fkGroup) &&
            Objects.equals(fkPreGroup, casted.fkPreGroup) &&
            Objects.equals(fkContactRef, casted.fkContactRef) &&
            Objects.equals(fkIdentityDetails, casted.fkIdentityDetails) &&
                Arrays.equals(sortDisplayName, casted.sortDisplayName) &&
                declined == casted.declined;
    }

    @Override
    protected Class<PendingGroupMemberV12> getClazz() {
        return PendingGroupMemberV12.class;
    }
}
