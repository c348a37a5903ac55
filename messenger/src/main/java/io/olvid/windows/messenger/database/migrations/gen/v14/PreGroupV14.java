/*
 * Maps ORMLite rows of pre_group_table, each owned by one owned identity and keyed within it by a
 * byte-array group identifier. It also holds an optional name, an optional description and an
 * optional members-names string. Nullable columns are handed out as Optional, and the only setter
 * takes an Optional and stores its absence as NULL. Comparison first relies on the base class
 * equality and then checks each column, comparing the identifier by its bytes.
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

@DatabaseTable(tableName = PreGroupV14.TABLE_NAME)
public class PreGroupV14 extends AbstractTableGenerated<PreGroupV14> implements Table {

	public static final String TABLE_NAME = "pre_group_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * false here because the column definition is NOT NULL. NAME, DESCRIPTION and
	 * PRE_GROUP_MEMBERS_NAMES pass true because those columns allow NULL.
	 */
	public static final Column.ForeignColumn<PreGroupV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
	public static final Column.ObjectColumn<PreGroupV14, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

	private static final String NAME_NAME = "name";
	public static final Column.ObjectColumn<PreGroupV14, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

	private static final String DESCRIPTION_NAME = "description";
	public static final Column.ObjectColumn<PreGroupV14, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

	private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
	public static final Column.ObjectColumn<PreGroupV14, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

	/**
	 * The unique combination with bytes_group_identifier allows one pre-group per identifier per
	 * owned identity. For example, owned identity 3 cannot hold identifier X twice, but identity 4
	 * may also use X. Deleting the owned identity cascades to its pre-groups.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV14 fkOwnedIdentity;

	/**
	 * Byte arrays in the unique combination are compared by their stored bytes in SQLite, not by
	 * Java reference.
	 */
	@DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesGroupIdentifier;

	@DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
	protected String name;

	@DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
	protected String description;

	/**
	 * Stored as one string column. Nothing in this class parses or splits it.
	 */
	@DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
	protected String preGroupMembersNames;

// constructors


	public PreGroupV14() {
	}

	public PreGroupV14(long genId) {
		super(genId);
	}

	/**
	 * Keeps the identifier array reference as given, so later changes to the caller's array show
	 * up here.
	 */
	public PreGroupV14(long genId, OwnedIdentityV14 fkOwnedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
		super(genId);
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.bytesGroupIdentifier = bytesGroupIdentifier;
		this.name = name;
		this.description = description;
		this.preGroupMembersNames = preGroupMembersNames;
	}

// getters

	public Id<OwnedIdentityV14> getOwnedIdentityId() {
		// Throws NullPointerException when fkOwnedIdentity is null, as it is after the no-arg or
		// id-only constructor.
		return fkOwnedIdentity.getItemId();
	}

	public byte[] getBytesGroupIdentifier() {
		// Returns the stored array itself, not a copy.
		return bytesGroupIdentifier;
	}

	public Optional<String> getName() {
		// Empty when the column is NULL. The description and members-names getters follow the same
		// rule.
		return Optional.ofNullable(name);
	}

	public Optional<String> getDescription() {
		return Optional.ofNullable(description);
	}

	public Optional<String> getPreGroupMembersNames() {
		return Optional.ofNullable(this.preGroupMembersNames);
	}
// setters


	public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
		// An empty Optional stores NULL. A null argument throws NullPointerException at orElse.
		this.preGroupMembersNames = preGroupMembersNames.orElse(null);
	}
// others

	public String toString() {
		return String.format("PreGroup[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) return false;
		PreGroupV14 casted = getClazz().cast(obj);
		// Arrays.equals compares the identifier by content. The nullable strings are compared with
		// Objects.equals.
		return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
				Objects.equals(name, casted.name) &&
				Objects.equals(description, casted.description) &&
				Objects.equals(preGroupMembersNames, casted.preGroupMembersNames);
	}

	@Override
	protected Class<PreGroupV14> getClazz() {
		return PreGroupV14.class;
	}
}
