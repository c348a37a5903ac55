/*
 * Maps one row of group_table: the owned identity it belongs to, a group identifier as raw bytes,
 * three enum states stored by constant name, a flag, and optional text fields. The owned identity
 * and the identifier together form a unique combination, so each owned identity has at most one
 * row per identifier. Nullable text columns go through Optional in their accessors, while the enum
 * states use plain getters and setters. areContentTheSame checks equals first and then every
 * stored value, comparing the byte array by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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

/**
 * ORMLite maps this class to the table named by TABLE_NAME.
 */
@DatabaseTable(tableName = GroupV4.TABLE_NAME)
public class GroupV4 extends AbstractTableGenerated<GroupV4> implements Table {

	public static final String TABLE_NAME = "group_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<GroupV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
	/**
	 * false is passed for exactly the columns declared NOT NULL or canBeNull = false, and true for
	 * the nullable text columns.
	 */
	public static final Column.ObjectColumn<GroupV4, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
	private static final String VERSION_NAME = "version";
	public static final Column.ObjectColumn<GroupV4, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
	private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
	public static final Column.booleanColumn<GroupV4> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
	private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
	public static final Column.ObjectColumn<GroupV4, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
	private static final String NAME_NAME = "name";
	public static final Column.ObjectColumn<GroupV4, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
	private static final String DESCRIPTION_NAME = "description";
	public static final Column.ObjectColumn<GroupV4, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
	private static final String PHOTO_URL_NAME = "photo_url";
	public static final Column.ObjectColumn<GroupV4, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
	private static final String CUSTOM_NAME_NAME = "custom_name";
	public static final Column.ObjectColumn<GroupV4, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
	private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
	public static final Column.ObjectColumn<GroupV4, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
	private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
	public static final Column.ObjectColumn<GroupV4, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
	private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
	public static final Column.ObjectColumn<GroupV4, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
	private static final String PERSONAL_NOTE_NAME = "personal_note";
	public static final Column.ObjectColumn<GroupV4, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

	/**
	 * The three enums are stored with DataType.ENUM_NAME, so each row holds the constant's name.
	 * Renaming a constant leaves rows that still hold the old name unmatched by any constant,
	 * while reordering constants changes nothing that is stored.
	 */
	public enum Version implements IComparable<Version> {
		VERSION_1,
		VERSION_2
	}

	public enum PublishedDetails implements IComparable<PublishedDetails> {
		NOTHING_NEW,
		NEW_UNSEEN,
		NEW_SEEN,
		UNPUBLISHED_NEW
	}

	public enum Update implements IComparable<Update> {
		NONE,
		SYNCING,
		CREATING
	}

	/**
	 * NOT NULL with ON DELETE CASCADE means each group needs an owned identity and is deleted
	 * along with it. Permission rows that reference the group through fk_group are then removed by
	 * their own cascade.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV4 fkOwnedIdentity;
	/**
	 * Part of the unique combination with fk_owned_identity. Two rows with the same identity and
	 * identical identifier bytes cannot both exist, but the same bytes under a different identity
	 * are allowed.
	 */
	@DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesGroupIdentifier;
	/**
	 * canBeNull = false, so a row whose version is null is rejected on insert, and the full
	 * constructor must receive a value.
	 */
	@DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Version version;
	/**
	 * The field is a primitive boolean, so it defaults to false and can never be null.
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
	/**
	 * Also NOT NULL. Unlike the text fields, its setter takes the value directly, so passing null
	 * is accepted in memory and only fails once the row is written.
	 */
	@DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Update updateInProgress;
	@DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
	protected String personalNote;

	public GroupV4() {
		super();
	}

	public GroupV4(long genId) {
		super(genId);
	}

	public GroupV4(long genId, OwnedIdentityV4 fkOwnedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote) {
		super(genId);
		this.fkOwnedIdentity = fkOwnedIdentity;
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
	}

	/**
	 * Throws NullPointerException when fkOwnedIdentity is null, for example on an instance made
	 * with the id-only constructor.
	 */
	public Id<OwnedIdentityV4> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	/**
	 * Returns the stored array itself, so a caller that modifies it changes this object's
	 * identifier.
	 */
	public byte[] getBytesGroupIdentifier() {
		return this.bytesGroupIdentifier;
	}

	public Version getVersion() {
		return this.version;
	}

	public boolean isKeycloakManaged() {
		return this.keycloakManaged;
	}

	public PublishedDetails getNewPublishedDetails() {
		return this.newPublishedDetails;
	}

	public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
		this.newPublishedDetails = newPublishedDetails;
	}

	public Optional<String> getName() {
		return Optional.ofNullable(this.name);
	}

	/**
	 * An empty Optional stores null in the column. Passing null instead of an Optional throws
	 * NullPointerException at orElse.
	 */
	public void setName(Optional<String> name) {
		this.name = name.orElse(null);
	}

	public Optional<String> getDescription() {
		return Optional.ofNullable(this.description);
	}

	public void setDescription(Optional<String> description) {
		this.description = description.orElse(null);
	}

	public Optional<String> getPhotoUrl() {
		return Optional.ofNullable(this.photoUrl);
	}

	public void setPhotoUrl(Optional<String> photoUrl) {
		this.photoUrl = photoUrl.orElse(null);
	}

	public Optional<String> getCustomName() {
		return Optional.ofNullable(this.customName);
	}

	public Optional<String> getGroupMembersNames() {
		return Optional.ofNullable(this.groupMembersNames);
	}

	public void setGroupMembersNames(Optional<String> groupMembersNames) {
		this.groupMembersNames = groupMembersNames.orElse(null);
	}

	public Optional<String> getCustomPhotoUrl() {
		return Optional.ofNullable(this.customPhotoUrl);
	}

	public Update getUpdateInProgress() {
		return this.updateInProgress;
	}

	public void setUpdateInProgress(Update updateInProgress) {
		this.updateInProgress = updateInProgress;
	}

	public Optional<String> getPersonalNote() {
		return Optional.ofNullable(this.personalNote);
	}

	@Override
	public String toString() {
		// Only the id is printed, so names, descriptions and notes never appear in the string.
		return String.format("Group[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(final Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		final GroupV4 tmpObj = getClazz().cast(obj);
		// The identifier is compared with Arrays.equals because == on arrays compares references:
		// two objects each holding its own array of bytes 01 02 would otherwise differ. Enums are
		// compared with ==, and text through Objects.equals, so two nulls count as equal.
		return Objects.equals(fkOwnedIdentity, tmpObj.fkOwnedIdentity) &&
				Arrays.equals(bytesGroupIdentifier, tmpObj.bytesGroupIdentifier) &&
				version == tmpObj.version &&
				keycloakManaged == tmpObj.keycloakManaged &&
				newPublishedDetails == tmpObj.newPublishedDetails &&
				Objects.equals(name, tmpObj.name) &&
				Objects.equals(description, tmpObj.description) &&
				Objects.equals(photoUrl, tmpObj.photoUrl) &&
				Objects.equals(customName, tmpObj.customName) &&
				Objects.equals(groupMembersNames, tmpObj.groupMembersNames) &&
				Objects.equals(customPhotoUrl, tmpObj.customPhotoUrl) &&
				updateInProgress == tmpObj.updateInProgress &&
				Objects.equals(personalNote, tmpObj.personalNote);
	}

	@Override
	protected Class<GroupV4> getClazz() {
		return GroupV4.class;
	}

}
