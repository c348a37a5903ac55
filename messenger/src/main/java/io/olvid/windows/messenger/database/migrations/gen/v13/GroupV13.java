/*
 * Maps one row of group_table, a group seen from one owned identity, through ORMLite annotations.
 * Four nested enums give the allowed values of the version, published-details, update and
 * group-type columns. The Column constants name the columns for queries, and the annotated fields
 * hold the values, with a unique combination of owned identity and group identifier bytes. Getters
 * expose nullable columns as Optional, and setters take Optional and turn an empty one into null
 * before the ORM writes it. areContentTheSame compares every stored field after equals has matched
 * two rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupV13.TABLE_NAME)
public class GroupV13 extends AbstractTableGenerated<GroupV13> implements Table {
	public static final String TABLE_NAME = "group_table";

	/**
	 * Stored by constant name (ENUM_NAME on the version field), so renaming a constant would no
	 * longer match values already stored, while reordering or appending constants does not affect
	 * them. The same holds for the three enums below.
	 */
	public enum Version implements IComparable<Version> {
		VERSION_1,
		VERSION_2,
	}

	public enum PublishedDetails implements IComparable<PublishedDetails> {
		NOTHING_NEW,
		NEW_UNSEEN,
		NEW_SEEN,
		UNPUBLISHED_NEW,
	}

	public enum Update implements IComparable<Update> {
		NONE,
		SYNCING,
		CREATING,
	}

	public enum GroupType implements IComparable<GroupType> {
		STANDARD,
		ADVANCED,
		READ_ONLY,
		MANAGED,
	}

	// region column names
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity"; //$NON-NLS-1$
	private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier"; //$NON-NLS-1$
	private static final String VERSION_NAME = "version"; //$NON-NLS-1$
	private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed"; //$NON-NLS-1$
	private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details"; //$NON-NLS-1$
	private static final String NAME_NAME = "name"; //$NON-NLS-1$
	private static final String DESCRIPTION_NAME = "description"; //$NON-NLS-1$
	private static final String PHOTO_URL_NAME = "photo_url"; //$NON-NLS-1$
	private static final String CUSTOM_NAME_NAME = "custom_name"; //$NON-NLS-1$
	private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names"; //$NON-NLS-1$
	private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url"; //$NON-NLS-1$
	private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress"; //$NON-NLS-1$
	private static final String PERSONAL_NOTE_NAME = "personal_note"; //$NON-NLS-1$
	private static final String GROUP_TYPE_NAME = "group_type"; //$NON-NLS-1$

	/**
	 * The boolean argument is false for the columns declared NOT NULL or canBeNull = false below
	 * and true for the rest, GROUP_TYPE included.
	 */
	public static final Column.ForeignColumn<GroupV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	public static final Column.ObjectColumn<GroupV13, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
	public static final Column.ObjectColumn<GroupV13, GroupV13.Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
	public static final Column.booleanColumn<GroupV13> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
	public static final Column.ObjectColumn<GroupV13, GroupV13.PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
	public static final Column.ObjectColumn<GroupV13, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
	public static final Column.ObjectColumn<GroupV13, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
	public static final Column.ObjectColumn<GroupV13, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
	public static final Column.ObjectColumn<GroupV13, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
	public static final Column.ObjectColumn<GroupV13, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
	public static final Column.ObjectColumn<GroupV13, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
	public static final Column.ObjectColumn<GroupV13, GroupV13.Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
	public static final Column.ObjectColumn<GroupV13, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
	public static final Column.ObjectColumn<GroupV13, GroupV13.GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);
	// endregion

	// region fields
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV13 fkOwnedIdentity; // the owned identity this group belongs to

	/**
	 * Together with fk_owned_identity this forms the unique combination, so the same identifier
	 * bytes may appear only once per owned identity, while rows for different owned identities may
	 * share them. Stored as BYTE_ARRAY and required non-null.
	 */
	@DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesGroupIdentifier; // the id of the group, specific to a given owned identity

	/**
	 * canBeNull = false makes version, newPublishedDetails and updateInProgress NOT NULL columns,
	 * so the full constructor needs non-null enums for these three before the row is inserted.
	 */
	@DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Version version;

	/**
	 * Primitive boolean with no setter in this class; its value comes from the constructor or from
	 * the stored row.
	 */
	@DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
	protected boolean keycloakManaged;

	@DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected PublishedDetails newPublishedDetails;

	@DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
	protected String name;

	@DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
	protected String description;

	@DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
	protected String photoUrl;

	@DatabaseField(columnName = CUSTOM_NAME_NAME, dataType = DataType.STRING)
	protected String customName;

	@DatabaseField(columnName = GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
	protected String groupMembersNames;

	@DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
	protected String customPhotoUrl;

	@DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Update updateInProgress;

	@DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
	protected String personalNote;

	/**
	 * Unlike the other three enum columns this one may be null; getGroupType reports that as
	 * Optional.empty().
	 */
	@DatabaseField(columnName = GROUP_TYPE_NAME, dataType = DataType.ENUM_NAME)
	protected GroupType groupType;
	// endregion

	// region constructors
	public GroupV13() {
		super();
	}

	/**
	 * Sets only the id; fkOwnedIdentity stays null, so getOwnedIdentityId throws until it is
	 * assigned.
	 */
	public GroupV13(long genId) {
		super(genId);
	}

	/**
	 * Every argument is stored as given, with no copy of the byte array and no null checks;
	 * nullable String and GroupType arguments may be null.
	 */
	public GroupV13(long genId, OwnedIdentityV13 ownedIdentity, byte[] bytesGroupIdentifier, GroupV13.Version version, boolean keycloakManaged, GroupV13.PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, GroupV13.Update updateInProgress, String personalNote, GroupV13.GroupType groupType) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.bytesGroupIdentifier = bytesGroupIdentifier;
		this.version = version;
		this.keycloakManaged = keycloakManaged;
		this.newPublishedDetails = newPublishedDetails;
		this.name = name;
		this.description = description;
		this.photoUrl = photoUrl;
		this.customName = customName;
		this.groupMembersNames = groupMembersNames;
		this.customPhotoUrl = customPhotoUrl;
		this.updateInProgress = updateInProgress;
		this.personalNote = personalNote;
		this.groupType = groupType;
	}
	// endregion

	// region getters and setters
	public Id<OwnedIdentityV13> getOwnedIdentityId() {
		// Assumes fkOwnedIdentity is set, which holds for rows read from the table because the
		// column is NOT NULL.
		return fkOwnedIdentity.getItemId();
	}

	public byte[] getBytesGroupIdentifier() {
		// Returns the stored array itself, so writing into it changes this object's identifier and
		// its areContentTheSame result.
		return bytesGroupIdentifier;
	}

	public Version getVersion() {
		return version;
	}

	public boolean isKeycloakManaged() {
		return keycloakManaged;
	}

	public PublishedDetails getNewPublishedDetails() {
		return newPublishedDetails;
	}

	public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
		this.newPublishedDetails = newPublishedDetails;
	}

	public Optional<String> getName() {
		return Optional.ofNullable(name);
	}

	public void setName(Optional<String> name) {
		// orElse(null) turns an empty Optional back into the null the nullable column stores;
		// passing a null Optional instead throws NullPointerException. The other Optional setters
		// work the same way.
		this.name = name.orElse(null);
	}

	public Optional<String> getDescription() {
		return Optional.ofNullable(description);
	}

	public void setDescription(Optional<String> description) {
		this.description = description.orElse(null);
	}

	public Optional<String> getPhotoUrl() {
		return Optional.ofNullable(photoUrl);
	}

	public void setPhotoUrl(Optional<String> photoUrl) {
		this.photoUrl = photoUrl.orElse(null);
	}

	/**
	 * customName, customPhotoUrl and personalNote have getters only; within this class they are
	 * set by the full constructor or by the ORM.
	 */
	public Optional<String> getCustomName() {
		return Optional.ofNullable(customName);
	}

	public Optional<String> getGroupMembersNames() {
		return Optional.ofNullable(groupMembersNames);
	}

	public void setGroupMembersNames(Optional<String> groupMembersNames) {
		this.groupMembersNames = groupMembersNames.orElse(null);
	}

	public Optional<String> getCustomPhotoUrl() {
		return Optional.ofNullable(customPhotoUrl);
	}

	public Update getUpdateInProgress() {
		return updateInProgress;
	}

	public void setUpdateInProgress(Update updateInProgress) {
		this.updateInProgress = updateInProgress;
	}

	public Optional<String> getPersonalNote() {
		return Optional.ofNullable(personalNote);
	}

	public Optional<GroupType> getGroupType() {
		return Optional.ofNullable(groupType);
	}

	public void setGroupType(Optional<GroupType> groupType) {
		this.groupType = groupType.orElse(null);
	}

	// endregion

	// region helper methods
	@Override
	public String toString() {
		// Shows only the row id, leaving group names and notes out of the output.
		return String.format("Group[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		// The inherited equals is checked first, so only rows it matches reach the per-field
		// comparison.
		GroupV13 casted = getClazz().cast(obj);
		// Arrays.equals is used for the identifier bytes because array equals compares references,
		// so two loads of the same row would otherwise differ; enums are compared with == since
		// each constant is a single instance.
		return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
				&& Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier)
				&& version == casted.version
				&& keycloakManaged == casted.keycloakManaged
				&& newPublishedDetails == casted.newPublishedDetails
				&& Objects.equals(name, casted.name)
				&& Objects.equals(description, casted.description)
				&& Objects.equals(photoUrl, casted.photoUrl)
				&& Objects.equals(customName, casted.customName)
				&& Objects.equals(groupMembersNames, casted.groupMembersNames)
				&& Objects.equals(customPhotoUrl, casted.customPhotoUrl)
				&& updateInProgress == casted.updateInProgress
				&& Objects.equals(personalNote, casted.personalNote)
				&& groupType == casted.groupType;
	}

	@Override
	protected Class<GroupV13> getClazz() {
		// Gives areContentTheSame the class used for its cast.
		return GroupV13.class;
	}
	// endregion
}
