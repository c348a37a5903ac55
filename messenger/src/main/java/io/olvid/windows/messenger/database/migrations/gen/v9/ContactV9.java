/*
 * Maps rows of contact_table to Java objects through ORMLite annotations on protected fields. Each
 * column has a private name constant that is shared by its @DatabaseField annotation and by a
 * public typed Column descriptor, so the mapping and any query built from the descriptors use the
 * same column name. A row is unique per pair of contact identity bytes and owning identity.
 * Objects are built either by ORMLite through the no-argument constructor or by the full
 * constructor, and afterwards only the pre-key count and the recently-online flag have setters.
 * areContentTheSame first requires equals, then compares every mapped field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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
 * The annotation reads TABLE_NAME, so renaming the constant and renaming the table are the same
 * change.
 */
@DatabaseTable(tableName = ContactV9.TABLE_NAME)
public class ContactV9 extends AbstractTableGenerated<ContactV9> implements Table {

	public static final String TABLE_NAME = "contact_table";

	private static final String ONE_TO_ONE_NAME = "one_to_one";
	public static final Column.booleanColumn<ContactV9> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

	private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
	/**
	 * In the ObjectColumn and ForeignColumn descriptors, the boolean argument is true only for the
	 * two String columns whose fields may hold null. Every other descriptor passes false.
	 */
	public static final Column.ObjectColumn<ContactV9, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<ContactV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
	public static final Column.ObjectColumn<ContactV9, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

	private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
	public static final Column.ObjectColumn<ContactV9, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

	private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
	public static final Column.ForeignColumn<ContactV9, IdentityDetailsV9> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

	private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
	/**
	 * The descriptor's value type is the enum, while the column itself stores the constant's name
	 * (see the field below).
	 */
	public static final Column.ObjectColumn<ContactV9, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

	private static final String TRUST_LEVEL_NAME = "trust_level";
	public static final Column.intColumn<ContactV9> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

	private static final String DEVICE_COUNT_NAME = "device_count";
	public static final Column.intColumn<ContactV9> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

	private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
	public static final Column.intColumn<ContactV9> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

	private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
	public static final Column.intColumn<ContactV9> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

	private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
	public static final Column.ObjectColumn<ContactV9, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

	private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
	public static final Column.booleanColumn<ContactV9> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

	private static final String ACTIVE_NAME = "active";
	public static final Column.booleanColumn<ContactV9> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

	private static final String RECENTLY_ONLINE_NAME = "recently_online";
	public static final Column.booleanColumn<ContactV9> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

	private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
	public static final Column.ForeignColumn<ContactV9, CapabilitiesV9> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

	/**
	 * Stored by constant name, so renaming a constant leaves existing rows unreadable. Reordering
	 * the constants or adding new ones does not affect stored values.
	 */
	public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
		NOTHING_NEW,
		NEW_UNSEEN,
		NEW_SEEN,
	}

	@DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
	protected boolean oneToOne;

	/**
	 * uniqueCombo pairs this column with fkOwnedIdentity. The same contact identity bytes may
	 * appear once under each owned identity, but not twice under one.
	 */
	@DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesContactIdentity;

	/**
	 * The explicit columnDefinition replaces ORMLite's generated SQL for this column. Deleting an
	 * owned_identity_table row deletes all of its contacts through ON DELETE CASCADE.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV9 fkOwnedIdentity;

	@DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
	protected String customDisplayName;

	/**
	 * This column is NOT NULL, so a row cannot be inserted while sortDisplayName is still null.
	 */
	@DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] sortDisplayName;

	/**
	 * The UNIQUE constraint lets each identity_details_table row back at most one contact. There
	 * is no ON DELETE clause here, unlike the owned identity key.
	 */
	@DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
	protected IdentityDetailsV9 fkIdentityDetails;

	/**
	 * ENUM_NAME writes the constant's name as text rather than its ordinal.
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
	 * As with identity details, each capabilities_table row can belong to only one contact and
	 * carries no cascade rule.
	 */
	@DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
	protected CapabilitiesV9 fkCapabilities;

	/**
	 * ORMLite needs a no-argument constructor to create instances before filling the fields from a
	 * result row.
	 */
	public ContactV9() {
		super();
	}

	/**
	 * Only the id is set here. Every other field keeps its Java default (false, 0 or null), which
	 * includes the NOT NULL byte arrays and foreign keys.
	 */
	public ContactV9(long genId) {
		super(genId);
	}

	/**
	 * The parameters drop the fk prefix of the fields they fill. Byte arrays and foreign objects
	 * are stored by reference, so later changes to the caller's arrays show through this object.
	 */
	public ContactV9(
		long genId,
		boolean oneToOne,
		byte[] bytesContactIdentity,
		OwnedIdentityV9 ownedIdentity,
		String customDisplayName,
		byte[] sortDisplayName,
		IdentityDetailsV9 identityDetails,
		UnpublishedDetails newPublishedDetails,
		int trustLevel,
		int deviceCount,
		int establishedChannelCount,
		int preKeyCount,
		String customPhotoUrl,
		boolean keycloakManaged,
		boolean active,
		boolean recentlyOnline,
		CapabilitiesV9 capabilities) {
		super(genId);
		this.oneToOne = oneToOne;
		this.bytesContactIdentity = bytesContactIdentity;
		this.fkOwnedIdentity = ownedIdentity;
		this.customDisplayName = customDisplayName;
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

	// Getters / Setters

	public boolean isOneToOne() {
		return oneToOne;
	}

	public byte[] getBytesContactIdentity() {
		return bytesContactIdentity;
	}

	public Id<OwnedIdentityV9> getOwnedIdentityId() {
		// ORMLite fills a non-auto-refreshed foreign field with only its id, so this id is
		// available without another query. It throws NullPointerException if fkOwnedIdentity was
		// never set, for example after the id-only constructor.
		return fkOwnedIdentity.getItemId();
	}

	public Optional<String> getCustomDisplayName() {
		// The column is nullable, so absence is returned as an empty Optional rather than null.
		return Optional.ofNullable(customDisplayName);
	}

	public byte[] getSortDisplayName() {
		return sortDisplayName;
	}

	public Id<IdentityDetailsV9> getIdentityDetailsId() {
		// This dereferences the foreign object the same way as getOwnedIdentityId and fails the
		// same way when the field is null.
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

	public void setPreKeyCount(int preKeyCount) {
		// Only the in-memory field changes. The stored row stays as it was until the object is
		// written back.
		this.preKeyCount = preKeyCount;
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

	public void setRecentlyOnline(boolean recentlyOnline) {
		// As with setPreKeyCount, this value reaches the database only on a later write.
		this.recentlyOnline = recentlyOnline;
	}

	public Id<CapabilitiesV9> getCapabilitiesId() {
		// This dereferences the foreign object the same way as the other foreign-key getters.
		return fkCapabilities.getItemId();
	}

	@Override
	public String toString() {
		// Only the id is printed, so two objects with the same id but different content print
		// identically.
		return String.format("Contact[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only when equals already matches. Otherwise the result is false
		// before any cast.
		if (!this.equals(obj)) {
			return false;
		}
		ContactV9 casted = getClazz().cast(obj);
		// The byte arrays go through Arrays.equals, because == would compare references. Nullable
		// strings and foreign objects go through Objects.equals, which accepts null on either
		// side, and enum constants and primitives use ==.
		return oneToOne == casted.oneToOne
					&& Arrays.equals(bytesContactIdentity, casted.bytesContactIdentity)
					&& Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
					&& Objects.equals(customDisplayName, casted.customDisplayName)
					&& Arrays.equals(sortDisplayName, casted.sortDisplayName)
					&& Objects.equals(fkIdentityDetails, casted.fkIdentityDetails)
					&& newPublishedDetails == casted.newPublishedDetails
					&& trustLevel == casted.trustLevel
					&& deviceCount == casted.deviceCount
					&& establishedChannelCount == casted.establishedChannelCount
					&& preKeyCount == casted.preKeyCount
					&& Objects.equals(customPhotoUrl, casted.customPhotoUrl)
					&& keycloakManaged == casted.keycloakManaged
					&& active == casted.active
					&& recentlyOnline == casted.recentlyOnline
					&& Objects.equals(fkCapabilities, casted.fkCapabilities);
	}

	@Override
	protected Class<ContactV9> getClazz() {
		// This supplies the concrete class used by the cast in areContentTheSame.
		return ContactV9.class;
	}
}
