/*
 * Maps one row of contact_table to a Java object through ORMLite and describes each column a
 * second time as a typed Column descriptor. Each column name lives in one private constant, which
 * feeds both the descriptor and the @DatabaseField annotation, so the mapping and any query built
 * from the descriptors use the same string. Rows reach other tables only through three foreign
 * references (owned identity, identity details, capabilities), and the getters expose those only
 * as Ids. Most fields are fixed once the object is built, since only the pre-key count and the
 * recently-online flag have setters. Change detection first asks the inherited equals and then
 * compares every mapped field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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
 * The table name appears here and again in TABLE_NAME, so a rename must change both.
 */
@DatabaseTable(tableName = "contact_table")
public class ContactV11 extends AbstractTableGenerated<ContactV11> implements Table {
	public static final String TABLE_NAME = "contact_table";

	/**
	 * Annotation attributes need compile-time constants, which is why the name is a separate
	 * private constant rather than read back from the public descriptor. In the ObjectColumn and
	 * ForeignColumn descriptors below, the second argument is true for exactly the three String
	 * fields whose getters return Optional.
	 */
	private static final String ONE_TO_ONE_NAME = "one_to_one";
	public static final Column.booleanColumn<ContactV11> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
	private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
	public static final Column.ObjectColumn<ContactV11, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<ContactV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
	public static final Column.ObjectColumn<ContactV11, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
	private static final String PERSONAL_NOTE_NAME = "personal_note";
	public static final Column.ObjectColumn<ContactV11, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
	private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
	public static final Column.ObjectColumn<ContactV11, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
	private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
	public static final Column.ForeignColumn<ContactV11, IdentityDetailsV11> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
	private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
	public static final Column.ObjectColumn<ContactV11, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
	private static final String TRUST_LEVEL_NAME = "trust_level";
	public static final Column.intColumn<ContactV11> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
	private static final String DEVICE_COUNT_NAME = "device_count";
	public static final Column.intColumn<ContactV11> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
	private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
	public static final Column.intColumn<ContactV11> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
	private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
	public static final Column.intColumn<ContactV11> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
	private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
	public static final Column.ObjectColumn<ContactV11, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
	private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
	public static final Column.booleanColumn<ContactV11> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
	private static final String ACTIVE_NAME = "active";
	public static final Column.booleanColumn<ContactV11> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
	private static final String RECENTLY_ONLINE_NAME = "recently_online";
	public static final Column.booleanColumn<ContactV11> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
	private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
	public static final Column.ForeignColumn<ContactV11, CapabilitiesV11> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

	@DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
	protected boolean oneToOne;
	/**
	 * uniqueCombo pairs this column with fk_owned_identity, so one contact identity can be stored
	 * once per owned identity. The same bytes under two different owned identities are still
	 * allowed.
	 */
	@DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesContactIdentity;
	/**
	 * The explicit columnDefinition replaces ORMLite's generated SQL, so NOT NULL and the cascade
	 * live only in this string. Deleting an owned_identity_table row deletes all of its contacts.
	 * The index serves lookups of contacts by owner.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV11 fkOwnedIdentity;
	@DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
	protected String customDisplayName;
	@DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
	protected String personalNote;
	/**
	 * The sort key is stored as raw bytes and must never be null on insert.
	 */
	@DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] sortDisplayName;
	/**
	 * UNIQUE means one identity details row can belong to at most one contact. Unlike
	 * fk_owned_identity, this definition has no ON DELETE clause.
	 */
	@DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
	protected IdentityDetailsV11 fkIdentityDetails;
	/**
	 * ENUM_NAME stores the constant's name rather than its ordinal. Renaming an UnpublishedDetails
	 * constant therefore breaks reading existing rows, while reordering the constants does not.
	 */
	@DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected UnpublishedDetails newPublishedDetails;
	/**
	 * The primitive int and boolean fields hold 0 or false on objects built with the no-arg or
	 * id-only constructor until ORMLite fills them.
	 */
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
	 * Same pattern as fk_identity_details: each capabilities row is unique to one contact, and
	 * there is no cascade on delete.
	 */
	@DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
	protected CapabilitiesV11 fkCapabilities;

	/**
	 * ORMLite instantiates rows through this constructor and then sets the fields by reflection.
	 */
	public ContactV11() {
	}

	/**
	 * Produces an object carrying only its id, with all foreign fields left null, so the Id
	 * getters below would throw on it.
	 */
	public ContactV11(long genId) {
		super(genId);
	}

	/**
	 * Byte arrays are stored by reference, not copied, so a caller that later changes an array it
	 * passed in also changes this object. The foreign parameters drop the fk prefix but fill the
	 * fk fields.
	 */
	public ContactV11(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV11 ownedIdentity, String customDisplayName, String personalNote, byte[] sortDisplayName, IdentityDetailsV11 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV11 capabilities) {
		super(genId);
		this.oneToOne = oneToOne;
		this.bytesContactIdentity = bytesContactIdentity;
		this.fkOwnedIdentity = ownedIdentity;
		this.customDisplayName = customDisplayName;
		this.personalNote = personalNote;
		this.sortDisplayName = sortDisplayName;
		this.fkIdentityDetails = identityDetails;
		this.newPublishedDetails = newPublishedDetails;
		this.trustLevel = trustLevel;
		this.deviceCount = deviceCount;
		this.establishedChannelCount = establishedChannelCount;
		this.preKeyCount = preKeyCount;
		this.customPhotoUrl = customPhotoUrl;
		this.keycloakManaged = keycloakManaged;
		this.active = active;
		this.recentlyOnline = recentlyOnline;
		this.fkCapabilities = capabilities;
	}

	// <editor-fold defaultstate="collapsed" desc="getters">
	public boolean isOneToOne() {
		return oneToOne;
	}

	/**
	 * Returns the internal array itself, so a caller that writes into it alters this object and
	 * what areContentTheSame sees.
	 */
	public byte[] getBytesContactIdentity() {
		return bytesContactIdentity;
	}

	/**
	 * Goes through the foreign object, so this throws NullPointerException whenever
	 * fkOwnedIdentity is null. The same holds for the other two Id getters.
	 */
	public Id<OwnedIdentityV11> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	/**
	 * A NULL column becomes Optional.empty(). The three nullable String columns are the only ones
	 * read this way.
	 */
	public Optional<String> getCustomDisplayName() {
		return Optional.ofNullable(customDisplayName);
	}

	public Optional<String> getPersonalNote() {
		return Optional.ofNullable(personalNote);
	}

	public byte[] getSortDisplayName() {
		return sortDisplayName;
	}

	public Id<IdentityDetailsV11> getIdentityDetailsId() {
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

	public Id<CapabilitiesV11> getCapabilitiesId() {
		return fkCapabilities.getItemId();
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="setters">
	public void setPreKeyCount(int preKeyCount) {
		this.preKeyCount = preKeyCount;
	}

	public void setRecentlyOnline(boolean recentlyOnline) {
		this.recentlyOnline = recentlyOnline;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Object&Comparable&Enum">
	@Override
	public String toString() {
		// Prints only the id, for example "Contact[...]" with the getItemId value, and never any
		// of the field contents.
		return String.format("Contact[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// The inherited equals decides identity; only objects that pass it go on to the
		// field-by-field content check.
		if (!this.equals(obj)) {
			return false;
		}
		// getClazz().cast throws ClassCastException if obj is not a ContactV11.
		var casted = this.getClazz().cast(obj);
		// Byte arrays are compared by content with Arrays.equals, because == would only match the
		// very same array. The enum and primitive fields use ==, and the foreign rows and Strings
		// use Objects.equals, which treats two nulls as equal.
		return this.oneToOne == casted.oneToOne &&
				Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity) &&
				Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Objects.equals(this.customDisplayName, casted.customDisplayName) &&
				Objects.equals(this.personalNote, casted.personalNote) &&
				Arrays.equals(this.sortDisplayName, casted.sortDisplayName) &&
				Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails) &&
				this.newPublishedDetails == casted.newPublishedDetails &&
				this.trustLevel == casted.trustLevel &&
				this.deviceCount == casted.deviceCount &&
				this.establishedChannelCount == casted.establishedChannelCount &&
				this.preKeyCount == casted.preKeyCount &&
				Objects.equals(this.customPhotoUrl, casted.customPhotoUrl) &&
				this.keycloakManaged == casted.keycloakManaged &&
				this.active == casted.active &&
				this.recentlyOnline == casted.recentlyOnline &&
				Objects.equals(this.fkCapabilities, casted.fkCapabilities);
	}

	/**
	 * Supplies the concrete class to the generic parent, which has no other way to know it at
	 * runtime.
	 */
	@Override
	protected Class<ContactV11> getClazz() {
		return ContactV11.class;
	}
	// </editor-fold>

	public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
		NOTHING_NEW,
		NEW_UNSEEN,
		NEW_SEEN,
	}
}
