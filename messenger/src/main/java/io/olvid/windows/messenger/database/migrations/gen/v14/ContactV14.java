/*
 * Maps one row of contact_table for schema version 14 as an ORMLite entity, whose annotated
 * protected fields the library fills and whose getters expose them. Static Column descriptors pair
 * each column name with its Java type, so query code can refer to columns without literal strings.
 * Foreign-key fields hold OwnedIdentityV14, IdentityDetailsV14 and CapabilitiesV14 objects, and
 * the getters return only their item ids. The only setters are for the pre-key count and the
 * recently-online flag, and areContentTheSame compares every persisted field once equals has
 * accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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

@DatabaseTable(tableName = "contact_table")
public class ContactV14 extends AbstractTableGenerated<ContactV14> implements Table {
	/**
	 * Names the same table as the annotation above, so the two strings must be changed together or
	 * code using this constant will address a different table than the one ORMLite maps.
	 */
	public static final String TABLE_NAME = "contact_table";

	// region column/enum names
	private static final String ONE_TO_ONE_NAME = "one_to_one";
	/**
	 * These constants feed both the DatabaseField annotations and the Column descriptors, so a
	 * rename here updates both; annotation values must be compile-time constants, which is why
	 * they are static final Strings.
	 */
	private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
	private static final String PERSONAL_NOTE_NAME = "personal_note";
	private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
	private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
	private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
	private static final String TRUST_LEVEL_NAME = "trust_level";
	private static final String DEVICE_COUNT_NAME = "device_count";
	private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
	private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
	private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
	private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
	private static final String ACTIVE_NAME = "active";
	private static final String RECENTLY_ONLINE_NAME = "recently_online";
	private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
	// endregion

	// region columns
	public static final Column.booleanColumn<ContactV14> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
	/**
	 * The boolean passed to object and foreign columns mirrors the field declarations below: false
	 * for columns declared canBeNull = false or NOT NULL, true for the custom display name,
	 * personal note and custom photo URL, whose getters wrap the value in Optional.
	 */
	public static final Column.ObjectColumn<ContactV14, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
	public static final Column.ForeignColumn<ContactV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	public static final Column.ObjectColumn<ContactV14, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
	public static final Column.ObjectColumn<ContactV14, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
	public static final Column.ObjectColumn<ContactV14, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
	public static final Column.ForeignColumn<ContactV14, IdentityDetailsV14> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
	public static final Column.ObjectColumn<ContactV14, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
	public static final Column.intColumn<ContactV14> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
	public static final Column.intColumn<ContactV14> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
	public static final Column.intColumn<ContactV14> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
	public static final Column.intColumn<ContactV14> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
	public static final Column.ObjectColumn<ContactV14, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
	public static final Column.booleanColumn<ContactV14> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
	public static final Column.booleanColumn<ContactV14> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
	public static final Column.booleanColumn<ContactV14> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
	public static final Column.ForeignColumn<ContactV14, CapabilitiesV14> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
	// endregion

	// region fields
	@DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
	protected boolean oneToOne;

	/**
	 * The uniqueCombo on this field and on fkOwnedIdentity makes the pair unique, so the same
	 * contact identity bytes can appear once per owned identity but may recur under a different
	 * owned identity.
	 */
	@DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY, uniqueCombo = true)
	protected byte[] bytesContactIdentity;

	/**
	 * The columnDefinition replaces the column type ORMLite would generate, adding NOT NULL and ON
	 * DELETE CASCADE so deleting the owned identity row deletes its contacts; the index supports
	 * lookups by owner.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", uniqueCombo = true)
	protected OwnedIdentityV14 fkOwnedIdentity;

	@DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
	protected String customDisplayName;

	@DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
	protected String personalNote;

	@DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] sortDisplayName;

	/**
	 * UNIQUE means each identity details row is referenced by at most one contact, and unlike the
	 * owned identity reference no ON DELETE action is declared.
	 */
	@DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
	protected IdentityDetailsV14 fkIdentityDetails;

	/**
	 * ENUM_NAME stores the constant's name as text, so reordering UnpublishedDetails constants
	 * keeps existing rows readable but renaming one would not match stored values.
	 */
	@DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected UnpublishedDetails newPublishedDetails;

	@DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
	protected int trustLevel;

	@DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
	protected int deviceCount;

	@DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
	protected int establishedChannelCount;

	@DatabaseField(columnName = PRE_KEY_COUNT_NAME, dataType = DataType.INTEGER)
	protected int preKeyCount;

	@DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
	protected String customPhotoUrl;

	@DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
	protected boolean keycloakManaged;

	@DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
	protected boolean active;

	@DatabaseField(columnName = RECENTLY_ONLINE_NAME, dataType = DataType.BOOLEAN)
	protected boolean recentlyOnline;

	/**
	 * Same shape as the identity details reference: one capabilities row per contact, NOT NULL,
	 * indexed, with no ON DELETE action.
	 */
	@DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
	protected CapabilitiesV14 fkCapabilities;

	// endregion

	// region enum
	public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
		NOTHING_NEW, NEW_UNSEEN, NEW_SEEN
	}

	// endregion

	// region constructors
	public ContactV14() {
	}

	/**
	 * Leaves every column field at its Java default (false, 0, null), so the id getters for
	 * foreign fields would throw NullPointerException on such an instance.
	 */
	public ContactV14 (long genId) {
		super(genId);
	}

	/**
	 * The itemId goes to the superclass; arrays and foreign objects are stored by reference, so
	 * later changes to the caller's byte arrays show through this entity.
	 */
	public ContactV14(long itemId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV14 fkOwnedIdentity, String customDisplayName, String personalNote, byte[] sortDisplayName, IdentityDetailsV14 fkIdentityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV14 fkCapabilities) {
		super(itemId);
		this.oneToOne = oneToOne;
		this.bytesContactIdentity = bytesContactIdentity;
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.customDisplayName = customDisplayName;
		this.personalNote = personalNote;
		this.sortDisplayName = sortDisplayName;
		this.fkIdentityDetails = fkIdentityDetails;
		this.newPublishedDetails = newPublishedDetails;
		this.trustLevel = trustLevel;
		this.deviceCount = deviceCount;
		this.establishedChannelCount = establishedChannelCount;
		this.preKeyCount = preKeyCount;
		this.customPhotoUrl = customPhotoUrl;
		this.keycloakManaged = keycloakManaged;
		this.active = active;
		this.recentlyOnline = recentlyOnline;
		this.fkCapabilities = fkCapabilities;
	}
	// endregion

	// region getters
	public boolean isOneToOne() {
		return oneToOne;
	}

	public byte[] getBytesContactIdentity() {
		return bytesContactIdentity;
	}

	public Id<OwnedIdentityV14> getOwnedIdentityId() {
		// Dereferences the foreign object, which must be non-null; only its item id is read, so
		// the referenced row does not need its other fields loaded.
		return fkOwnedIdentity.getItemId();
	}

	public Optional<String> getCustomDisplayName() {
		// Nullable columns are returned as Optional so callers must handle the absent case
		// explicitly.
		return Optional.ofNullable(customDisplayName);
	}

	public Optional<String> getPersonalNote() {
		return Optional.ofNullable(personalNote);
	}

	/**
	 * Returns the internal array itself, so a caller that modifies it changes this entity's value
	 * too.
	 */
	public byte[] getSortDisplayName() {
		return sortDisplayName;
	}

	public Id<IdentityDetailsV14> getIdentityDetailsId() {
		return fkIdentityDetails.getItemId();
	}

	public UnpublishedDetails getNewPublishedDetails() {
		return newPublishedDetails;
	}

	public int getTrustLevel() {
		return trustLevel;
	}

	public int getDeviceCount() {
		return deviceCount;
	}

	public int getEstablishedChannelCount() {
		return establishedChannelCount;
	}

	public int getPreKeyCount() {
		return preKeyCount;
	}

	public Optional<String> getCustomPhotoUrl() {
		return Optional.ofNullable(customPhotoUrl);
	}

	public boolean isKeycloakManaged() {
		return keycloakManaged;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isRecentlyOnline() {
		return recentlyOnline;
	}

	public Id<CapabilitiesV14> getCapabilitiesId() {
		return fkCapabilities.getItemId();
	}

	@Override
	public String toString() {
		// Shows only the item id, keeping identity bytes and names out of the string.
		return String.format("Contact[%s]", getItemId());
	}
	// endregion

	//region setters
	public void setPreKeyCount(int preKeyCount) {
		// Changes only this in-memory object; the row keeps its old value until the entity is
		// written back through a DAO.
		this.preKeyCount = preKeyCount;
	}

	public void setRecentlyOnline(boolean newRecentlyOnline) {
		this.recentlyOnline = newRecentlyOnline;
	}
	// endregion

	// region overrides
	@Override
	public boolean areContentTheSame(Object obj) {
		// Field comparison runs only for objects equals accepts; the cast below relies on equals
		// having rejected anything that is not a ContactV14, otherwise it would throw
		// ClassCastException.
		if (!this.equals(obj)) {
			return false;
		}
		ContactV14 casted = getClazz().cast(obj);
		// Byte arrays are compared by content with Arrays.equals, foreign objects through their
		// own equals via Objects.equals (null-safe), and the enum and primitives with ==; two
		// contacts differing only in sortDisplayName bytes therefore compare as different.
		return this.oneToOne == casted.oneToOne && Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity) && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) && Objects.equals(this.customDisplayName, casted.customDisplayName) && Objects.equals(this.personalNote, casted.personalNote) && Arrays.equals(this.sortDisplayName, casted.sortDisplayName) && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails) && this.newPublishedDetails == casted.newPublishedDetails && this.trustLevel == casted.trustLevel && this.deviceCount == casted.deviceCount && this.establishedChannelCount == casted.establishedChannelCount && this.preKeyCount == casted.preKeyCount && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl) && this.keycloakManaged == casted.keycloakManaged && this.active == casted.active && this.recentlyOnline == casted.recentlyOnline && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
	}

	@Override
	protected Class<ContactV14> getClazz() {
		// Supplies the concrete class that areContentTheSame uses for its cast.
		return ContactV14.class;
	}
	// endregion
}
