/*
 * Maps ORMLite rows of pending_group_member_table, where each row ties one contact ref and one
 * identity details row to a group, a pre-group, or neither, along with a byte-array sort key and a
 * declined flag. The static Column constants expose the column names so that queries can refer to
 * them. Two read-only virtual columns turn a missing group or pre-group link into 0, so the unique
 * combination with fk_contact_ref also holds when one of those links is NULL. Comparison first
 * relies on the base class equality and then checks each column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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

@DatabaseTable(tableName = PendingGroupMemberV14.TABLE_NAME)
public class PendingGroupMemberV14 extends AbstractTableGenerated<PendingGroupMemberV14> implements Table {
	public static final String TABLE_NAME = "pending_group_member_table";

	private static final String FK_GROUP_NAME = "fk_group";
	/**
	 * The boolean given to each column descriptor is true where the column definition below allows
	 * NULL, and false where it says NOT NULL or canBeNull is false.
	 */
	public static final Column.ForeignColumn<PendingGroupMemberV14, GroupV14> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
	public static final Column.ForeignColumn<PendingGroupMemberV14, PreGroupV14> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PendingGroupMemberV14, ContactRefV14> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
	private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
	public static final Column.ForeignColumn<PendingGroupMemberV14, IdentityDetailsV14> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
	private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
	public static final Column.ObjectColumn<PendingGroupMemberV14, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
	private static final String DECLINED_NAME = "declined";
	public static final Column.booleanColumn<PendingGroupMemberV14> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

	/**
	 * ON DELETE CASCADE removes pending member rows when their group row is deleted. This column
	 * is not itself in the unique combination; virtual_fk_group stands in for it.
	 */
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
	protected GroupV14 fkGroup;

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
	protected PreGroupV14 fkPreGroup;

	/**
	 * NOT NULL and part of the unique combination with the two virtual columns, so a contact ref
	 * can appear at most once per group or pre-group pairing.
	 */
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV14 fkContactRef;

	/**
	 * Has no ON DELETE clause, unlike the other links, so deleting identity details that a pending
	 * member still references is refused when SQLite enforces foreign keys.
	 */
	@DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
	protected IdentityDetailsV14 fkIdentityDetails;

	@DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] sortDisplayName;

	@DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
	protected boolean declined;

	/**
	 * SQLite treats NULLs as distinct in a UNIQUE constraint, so the raw fk_group could never
	 * cause a conflict. For example, two rows with contact ref 5, no group and pre-group 9 both
	 * become (5, 0, 9) and collide. readOnly keeps ORMLite from writing the generated value.
	 */
	@DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
	private long virtualGroup;

	@DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
	private long virtualPreGroup;

// constructors


	public PendingGroupMemberV14() {
	}

	/**
	 * Sets only the row id. The foreign links stay null, so the getters that call getItemId on
	 * them throw until the row is loaded.
	 */
	public PendingGroupMemberV14(long genId) {
		super(genId);
	}

	/**
	 * The sortDisplayName array is stored as given, so later changes to the caller's array are
	 * visible through this object.
	 */
	public PendingGroupMemberV14(long genId, GroupV14 fkGroup, PreGroupV14 fkPreGroup, ContactRefV14 fkContactRef, IdentityDetailsV14 fkIdentityDetails, byte[] sortDisplayName, boolean declined) {
		super(genId);
		this.fkGroup = fkGroup;
		this.fkPreGroup = fkPreGroup;
		this.fkContactRef = fkContactRef;
		this.fkIdentityDetails = fkIdentityDetails;
		this.sortDisplayName = sortDisplayName;
		this.declined = declined;
	}

// getters


	public Optional<Id<GroupV14>> getGroupId() {
		// Empty when the row is not attached to a group. The pre-group getter below behaves the
		// same way.
		return Optional.ofNullable(fkGroup).map(GroupV14::getItemId);
	}

	public Optional<Id<PreGroupV14>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup).map(PreGroupV14::getItemId);
	}

	public Id<ContactRefV14> getContactRefId() {
		// Throws NullPointerException when fkContactRef is null, as it is after the no-arg or
		// id-only constructor.
		return fkContactRef.getItemId();
	}

	public Id<IdentityDetailsV14> getIdentityDetailsId() {
		return fkIdentityDetails.getItemId();
	}

	public byte[] getSortDisplayName() {
		// Returns the stored array itself, so writing into it changes this entity.
		return sortDisplayName;
	}

	public boolean isDeclined() {
		return declined;
	}

// setters


	public void setDeclined(boolean declined) {
		// declined is the only column with a setter. The others are set by a constructor or by
		// loading.
		this.declined = declined;
	}

// others

	public String toString() {
		// Shows only the row id, not the column values.
		return String.format("PendingGroupMember[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Columns are compared only once the base class equality has matched, which keeps the cast
		// below from failing for other types.
		if (!equals(obj)) return false;
		PendingGroupMemberV14 casted = getClazz().cast(obj);
		// Arrays.equals compares the sort key by its bytes rather than by reference.
		// Objects.equals accepts the nullable group and pre-group links.
		return Objects.equals(fkGroup, casted.fkGroup) &&
				Objects.equals(fkPreGroup, casted.fkPreGroup) &&
				Objects.equals(fkContactRef, casted.fkContactRef) &&
				Objects.equals(fkIdentityDetails, casted.fkIdentityDetails) &&
				Arrays.equals(sortDisplayName, casted.sortDisplayName) &&
				declined == casted.declined;
	}

	@Override
	protected Class<PendingGroupMemberV14> getClazz() {
		return PendingGroupMemberV14.class;
	}
}
