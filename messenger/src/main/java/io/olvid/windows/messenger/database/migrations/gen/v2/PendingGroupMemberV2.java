/*
 * Maps a row of pending_group_member_table onto a Java object through ORMLite annotations: a
 * contact reference and identity details attached to a group row or a pre-group row, a byte sort
 * key and a declined flag. Two read-only generated columns turn missing group references into
 * zeros so they can take part in a uniqueness rule. Getters expose the references by id, with the
 * group and pre-group ids optional. The declined flag is the only value with a setter.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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

@DatabaseTable(tableName = PendingGroupMemberV2.TABLE_NAME)
public class PendingGroupMemberV2 extends AbstractTableGenerated<PendingGroupMemberV2>
    implements Table
{
    // region Fields

    public static final String TABLE_NAME = "pending_group_member_table";
    private static final String FK_GROUP_NAME = "fk_group";

    /**
     * true because this reference may be null, as may the pre-group one; the other descriptors
     * here pass false for not-null columns.
     */
    public static final Column.ForeignColumn<PendingGroupMemberV2, GroupV2> FK_GROUP =
        new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";

    public static final Column.ForeignColumn<PendingGroupMemberV2, PreGroupV2> FK_PRE_GROUP =
        new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

    public static final Column.ForeignColumn<PendingGroupMemberV2, ContactRefV2> FK_CONTACT_REF =
        new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";

    public static final Column.ForeignColumn<PendingGroupMemberV2, IdentityDetailsV2> FK_IDENTITY_DETAILS =
        new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";

    public static final Column.ObjectColumn<PendingGroupMemberV2, byte[]> SORT_DISPLAY_NAME =
        new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String DECLINED_NAME = "declined";

    public static final Column.booleanColumn<PendingGroupMemberV2> DECLINED =
        new Column.booleanColumn<>(DECLINED_NAME);

    /**
     * Nullable, with ON DELETE CASCADE, so deleting the group_table row deletes its pending
     * members. This field is not in the unique combo itself; its virtual copy below is.
     */
    @DatabaseField(
        columnName = FK_GROUP_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE"
    )
    protected GroupV2 fkGroup;
    @DatabaseField(
        columnName = FK_PRE_GROUP_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE"
    )
    protected PreGroupV2 fkPreGroup;
    /**
     * The contact reference forms the unique combo together with the two virtual columns, and
     * deleting its contact_ref_table row also removes the pending member.
     */
    @DatabaseField(
        columnName = FK_CONTACT_REF_NAME,
        uniqueCombo = true,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected ContactRefV2 fkContactRef;
    @DatabaseField(
        columnName = FK_IDENTITY_DETAILS_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " NOT NULL REFERENCES identity_details_table(gen_id)"
    )
    protected IdentityDetailsV2 fkIdentityDetails;
    /**
     * Stored as raw bytes and required; areContentTheSame compares it by content.
     */
    @DatabaseField(
        columnName = SORT_DISPLAY_NAME_NAME,
        canBeNull = false,
        dataType = DataType.BYTE_ARRAY
    )
    protected byte[] sortDisplayName;
    @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
    protected boolean declined;

    // region Virtual Columns

    @DatabaseField(
        columnName = "virtual_fk_group",
        uniqueCombo = true,
        readOnly = true,
        columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL"
    )
    private long virtualGroup;
    /**
     * This column and virtual_fk_group above replace a null pre-group or group with 0. SQL treats
     * NULLs as distinct in a unique constraint, so a combo over the raw columns would let the same
     * contact be added twice with no group. With COALESCE, contact 7 in group 3 with no pre-group
     * yields (7, 3, 0), and a second such row is rejected. readOnly keeps ORMLite from writing
     * values the database computes.
     */
    @DatabaseField(
        columnName = "virtual_fk_pre_group",
        uniqueCombo = true,
        readOnly = true,
        columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL"
    )
    private long virtualPreGroup;

    // endregion Virtual Columns

    // endregion Fields

    // region Constructor

    public PendingGroupMemberV2()
    {
        super();
    }

    public PendingGroupMemberV2(long genId)
    {
        super(genId);
    }

    /**
     * group and preGroup may each be null, while contactRef and identityDetails are required by
     * their NOT NULL column definitions.
     */
    public PendingGroupMemberV2(
        long genId,
        GroupV2 group,
        PreGroupV2 preGroup,
        ContactRefV2 contactRef,
        IdentityDetailsV2 identityDetails,
        byte[] sortDisplayName,
        boolean declined
    )
    {
        super(genId);
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
        this.sortDisplayName = sortDisplayName;
        this.declined = declined;
    }

    // endregion Constructor

    // region Getters

    public Optional<Id<GroupV2>> getGroupId()
    {
        // Maps a present group to its id and returns an empty Optional when no group is set.
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV2>> getPreGroupId()
    {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Id<ContactRefV2> getContactRefId()
    {
        // Throws NullPointerException if fkContactRef is null, as on an instance made by the
        // id-only constructor.
        return this.fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV2> getIdentityDetailsId()
    {
        return this.fkIdentityDetails.getItemId();
    }

    public byte[] getSortDisplayName()
    {
        // Returns the stored array itself, not a copy.
        return this.sortDisplayName;
    }

    public boolean isDeclined()
    {
        return this.declined;
    }

    // endregion Getters

    // region Setters

    public void setDeclined(boolean declined)
    {
        // The change reaches the database only when the row is next updated.
        this.declined = declined;
    }

    // endregion Setters

    // region Override

    @Override
    public String toString()
    {
        return String.format("PendingGroupMember[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj)
    {
        if (!equals(obj))
            return false;
        var casted = getClazz().cast(obj);
        // The virtual columns are left out because they derive from fkGroup and fkPreGroup, which
        // are compared here.
        return Objects.equals(this.fkGroup, casted.fkGroup)
            && Objects.equals(this.fkPreGroup, casted.fkPreGroup)
            && Objects.equals(this.fkContactRef, casted.fkContactRef)
            && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)
            && Arrays.equals(this.sortDisplayName, casted.sortDisplayName)
            && (this.declined == casted.declined);
    }

    @Override
    protected Class<PendingGroupMemberV2> getClazz()
    {
        // Gives the generic base the concrete class, which areContentTheSame uses to cast obj.
        return PendingGroupMemberV2.class;
    }

    // endregion Override
}
