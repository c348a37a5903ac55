/*
 * Maps one row of pre_group_table for ORMLite: a pre-group tied to an owned identity by foreign
 * key and keyed by a group identifier byte array, with an optional name, description and
 * member-names text. The static Column constants and ALL_FIELDS expose the column names for
 * building queries. The annotated protected fields hold the row values; the constructors fill them
 * and the getters read them. areContentTheSame adds a field-by-field comparison to the inherited
 * equality check. references lists the three tables whose rows point back to a pre-group.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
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

/**
 * T is the concrete subclass type, which areContentTheSame uses to cast the object it compares.
 */
public abstract class PreGroupGenerated<T extends PreGroupGenerated<T>> extends AbstractTableGenerated<T> implements Table {
	
	public final static String TABLE_NAME = "pre_group_table";


	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * Handle for queries on the owned identity that this pre-group belongs to.
	 */
	public static final Column.ForeignColumn<PreGroup, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
	public static final Column.ObjectColumn<PreGroup, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

	private static final String NAME_NAME = "name";
	public static final Column.ObjectColumn<PreGroup, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

	private static final String DESCRIPTION_NAME = "description";
	public static final Column.ObjectColumn<PreGroup, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

	private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
	public static final Column.ObjectColumn<PreGroup, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


	/**
	 * Holds the column names in order: the inherited base columns first, then this table's five.
	 * List.copyOf makes the list unmodifiable, so a new column must also be appended in this
	 * static block.
	 */
	public final static List<String> ALL_FIELDS;
	static {
		List<String> allFields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		allFields.add(FK_OWNED_IDENTITY_NAME);
		allFields.add(BYTES_GROUP_IDENTIFIER_NAME);
		allFields.add(NAME_NAME);
		allFields.add(DESCRIPTION_NAME);
		allFields.add(PRE_GROUP_MEMBERS_NAMES_NAME);
		ALL_FIELDS = List.copyOf(allFields);
	}

	/**
	 * This column forms a uniqueCombo with bytes_group_identifier, so one owned identity holds at
	 * most one row per group identifier. ON DELETE CASCADE removes its pre-groups when the owned
	 * identity row is deleted.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", index = true)
	protected OwnedIdentity fkOwnedIdentity;

	/**
	 * This non-null array is part of the unique pair above, and areContentTheSame compares it by
	 * content.
	 */
	@DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] bytesGroupIdentifier;

	@DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
	protected String name;

	@DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
	protected String description;

	@DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
	protected String preGroupMembersNames;


	
	/**
	 * ORMLite needs this no-argument constructor to build instances from the rows it reads.
	 */
	public PreGroupGenerated() {
		super();
	}

	public PreGroupGenerated(long id) {
		super(id);
	}
	
	/**
	 * Stores the arguments as given. The byte array is not copied, so later edits to the caller's
	 * array show up in this object.
	 */
	public PreGroupGenerated(long id, OwnedIdentity ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
		super(id);
		this.fkOwnedIdentity = ownedIdentity;
		this.bytesGroupIdentifier = bytesGroupIdentifier;
		this.name = name;
		this.description = description;
		this.preGroupMembersNames = preGroupMembersNames;
	}

	/**
	 * Throws NullPointerException when fkOwnedIdentity is null, for example on an instance built
	 * with the id-only constructor.
	 */
	public Id<OwnedIdentity> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

    public byte[] getBytesGroupIdentifier() {
		return bytesGroupIdentifier;
	}

	/**
	 * A null column value comes back as Optional.empty() rather than null.
	 */
	public Optional<String> getName() {
		return Optional.ofNullable(name);
	}

	public Optional<String> getDescription() {
		return Optional.ofNullable(description);
	}

	public Optional<String> getPreGroupMembersNames() {
		return Optional.ofNullable(preGroupMembersNames);
	}

	/**
	 * Optional.empty() stores null in the column, and Optional.of(s) stores s. Passing a null
	 * Optional throws NullPointerException. The change is in memory only, since nothing here
	 * writes the row.
	 */
	public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
		this.preGroupMembersNames = preGroupMembersNames.orElse(null);
	}

	@Override
	public String toString() {
		return String.format("PreGroup[%s]", getItemId());
	}

	@SuppressWarnings("null")
	@Override
	public boolean areContentTheSame(Object obj) {
		// Runs the inherited equality check first and stops on a mismatch, so the cast below only
		// receives objects that check accepted.
		if (!this.equals(obj)) {
			return false;
		}
		@SuppressWarnings("unchecked")
		T casted = getClazz().cast(obj);
		// Arrays.equals compares the identifiers by content. Two rows whose identifiers are
		// separate arrays holding the same bytes therefore still match, where == would not.
		return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
				Objects.equals(this.name, casted.name) &&
				Objects.equals(this.description, casted.description) &&
				Objects.equals(this.preGroupMembersNames, casted.preGroupMembersNames);
	}

	/**
	 * Each entry gives a referencing table class, that table's foreign-key column to pre-groups,
	 * and an accessor that reads the pre-group id from one of its rows. The list is unmodifiable.
	 */
	public static final List<TableReference<?, PreGroup>> references;
	static {
		List<TableReference<?, PreGroup>> refs = new ArrayList<>();
		refs.add(new TableReference<>(Discussion.class, Discussion.FK_PRE_GROUP, x -> x.getPreGroupId()));
		refs.add(new TableReference<>(GroupMemberPermissions.class, GroupMemberPermissions.FK_PRE_GROUP, x -> x.getPreGroupId()));
		refs.add(new TableReference<>(PendingGroupMember.class, PendingGroupMember.FK_PRE_GROUP, x -> x.getPreGroupId()));
		references = List.copyOf(refs);
	}		

}
