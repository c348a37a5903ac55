/*
 * Maps a group row for ORMLite: each row is keyed per owned identity by a byte-array group
 * identifier and carries a version, a published-details state, an update state, an optional group
 * type and several optional text fields. The Column descriptors give each column name with its
 * value type. The annotations define the schema, with a unique pair of owned identity and
 * identifier, and a cascading foreign key to the owned identity. Nullable text and enum fields are
 * exposed as Optional and set from Optional, with empty stored as NULL. areContentTheSame compares
 * every persisted field once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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

@DatabaseTable(tableName = GroupV12.TABLE_NAME)
public class GroupV12 extends AbstractTableGenerated<GroupV12> implements Table {
	public static final String TABLE_NAME = "group_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<GroupV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
	/**
	 * As in the other descriptors in this file, false marks a column whose field is declared
	 * non-null, and true marks a nullable one.
	 */
	public static final Column.ObjectColumn<GroupV12, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

	private static final String VERSION_NAME = "version";
	public static final Column.ObjectColumn<GroupV12, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
	private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
	public static final Column.booleanColumn<GroupV12> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
	private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
	public static final Column.ObjectColumn<GroupV12, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
	private static final String NAME_NAME = "name";
	public static final Column.ObjectColumn<GroupV12, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
	private static final String DESCRIPTION_NAME = "description";
	public static final Column.ObjectColumn<GroupV12, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
	private static final String PHOTO_URL_NAME = "photo_url";
	public static final Column.ObjectColumn<GroupV12, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
	private static final String CUSTOM_NAME_NAME = "custom_name";
	public static final Column.ObjectColumn<GroupV12, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
	private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
	public static final Column.ObjectColumn<GroupV12, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
	private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
	public static final Column.ObjectColumn<GroupV12, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
	private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
	public static final Column.ObjectColumn<GroupV12, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
	private static final String PERSONAL_NOTE_NAME = "personal_note";
	public static final Column.ObjectColumn<GroupV12, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
	private static final String GROUP_TYPE_NAME = "group_type";
	public static final Column.ObjectColumn<GroupV12, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

	/**
	 * This column and bytesGroupIdentifier form a unique combination, so one owned identity holds
	 * at most one row per group identifier. Deleting the owned identity row cascades to its
	 * groups.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV12 fkOwnedIdentity;

	/**
	 * Stored as a BLOB. The database compares its bytes when checking uniqueness, whereas Java
	 * array equality is by reference, which is why areContentTheSame uses Arrays.equals.
	 */
	@DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesGroupIdentifier;

	/**
	 * ENUM_NAME stores the constant's name. Renaming a constant stops existing rows from loading,
	 * while reordering constants has no effect on stored data.
	 */
	@DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Version version;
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
	 * Unlike version, newPublishedDetails and updateInProgress, this enum column may be NULL,
	 * which is why its getter and setter use Optional.
	 */
	@DatabaseField(columnName = GROUP_TYPE_NAME, dataType = DataType.ENUM_NAME)
	protected GroupType groupType;

	/**
	 * The constant names are what gets stored in the version column, so they must keep their
	 * spelling.
	 */
	public enum Version implements IComparable<Version> {
		VERSION_1, VERSION_2
	}

	public enum PublishedDetails implements IComparable<PublishedDetails> {
		NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
	}

	public enum Update implements IComparable<Update> {
		NONE, SYNCING, CREATING
	}

	public enum GroupType implements IComparable<GroupType> {
		STANDARD, ADVANCED, READ_ONLY, MANAGED
	}

	// needed for ORMLite
	public GroupV12() { }
	public GroupV12(long genId) {
		super(genId);
	}

	/**
	 * The byte array is assigned as passed, not copied, so later changes to the caller's array
	 * also change this entity.
	 */
	public GroupV12(long genId, OwnedIdentityV12 ownedIdentity,
			byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged,
			PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName,
			String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote,
			GroupType groupType) {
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

	/**
	 * The owned identity column is NOT NULL, so this is only null-safe on rows loaded from the
	 * database or built with the full constructor.
	 */
	public Id<OwnedIdentityV12> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	/**
	 * Returns the internal array, so mutating the result mutates this entity.
	 */
	public byte[] getBytesGroupIdentifier() {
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

	/**
	 * Only the in-memory field changes; the row stays unchanged until the entity is saved.
	 */
	public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
		this.newPublishedDetails = newPublishedDetails;
	}

	public Optional<String> getName() {
		return Optional.ofNullable(name);
	}

	/**
	 * An empty Optional stores NULL. A null Optional reference throws NullPointerException at
	 * orElse.
	 */
	public void setName(Optional<String> name) {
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

	/**
	 * Empty when the column is NULL.
	 */
	public Optional<GroupType> getGroupType() {
		return Optional.ofNullable(groupType);
	}

	/**
	 * Same contract as the other Optional setters: empty clears the column, and a null argument
	 * throws.
	 */
	public void setGroupType(Optional<GroupType> groupType) {
		this.groupType = groupType.orElse(null);
	}

	@Override
	public String toString() {
		// Includes only the id, so two groups with the same id print identically whatever their
		// content.
		return String.format("Group[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Exits before the cast when equals rejects obj.
		if (!equals(obj)) {
			return false;
		}
		GroupV12 casted = getClazz().cast(obj);
		// Enums are compared with == because constants are singletons. Strings and the owned
		// identity use Objects.equals, which also treats two nulls as equal.
		return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
				this.version == casted.version &&
				this.keycloakManaged == casted.keycloakManaged &&
				this.newPublishedDetails == casted.newPublishedDetails &&
				Objects.equals(name, casted.name) &&
				Objects.equals(description, casted.description) &&
				Objects.equals(photoUrl, casted.photoUrl) &&
				Objects.equals(customName, casted.customName) &&
				Objects.equals(groupMembersNames, casted.groupMembersNames) &&
				Objects.equals(customPhotoUrl, casted.customPhotoUrl) &&
				this.updateInProgress == casted.updateInProgress &&
				Objects.equals(personalNote, casted.personalNote) &&
				this.groupType == casted.groupType;
	}

	@Override
	protected Class<GroupV12> getClazz() {
		// Supplies the concrete class used for the cast in areContentTheSame.
		return GroupV12.class;
	}

}
