/*
 * Maps the contact table as it stands at database schema version 8, as an ORMLite entity used by
 * the migration code. Each column has a private name constant that feeds both the field's
 * @DatabaseField annotation and a public typed column descriptor, so the two always name the same
 * column. Rows are built either by ORMLite through the no-argument constructor or by callers
 * through the full constructor. Callers read the rest through getters; only the pre-key count and
 * the recently-online flag can be changed afterwards. areContentTheSame extends the identity check
 * from equals to a comparison of every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.intColumn;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * The table name must match the existing table so this class reads and writes the rows that the
 * migration is meant to transform.
 */
@DatabaseTable(tableName = ContactV8.TABLE_NAME)
public class ContactV8 extends AbstractTableGenerated<ContactV8> implements Table {

    public static final String TABLE_NAME = "contact_table";

    /**
     * For ObjectColumn and ForeignColumn the second argument is true only for the custom display
     * name and custom photo URL, the two columns whose getters wrap the value in Optional.
     */
    private static final String ONE_TO_ONE_NAME = "one_to_one";
    public static final booleanColumn<ContactV8> ONE_TO_ONE = new booleanColumn<>(ONE_TO_ONE_NAME);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final ObjectColumn<ContactV8, byte[]> BYTES_CONTACT_IDENTITY = new ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final ForeignColumn<ContactV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final ObjectColumn<ContactV8, String> CUSTOM_DISPLAY_NAME = new ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final ObjectColumn<ContactV8, byte[]> SORT_DISPLAY_NAME = new ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final ForeignColumn<ContactV8, IdentityDetailsV8> FK_IDENTITY_DETAILS = new ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final ObjectColumn<ContactV8, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final intColumn<ContactV8> TRUST_LEVEL = new intColumn<>(TRUST_LEVEL_NAME);
    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final intColumn<ContactV8> DEVICE_COUNT = new intColumn<>(DEVICE_COUNT_NAME);
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final intColumn<ContactV8> ESTABLISHED_CHANNEL_COUNT = new intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final intColumn<ContactV8> PRE_KEY_COUNT = new intColumn<>(PRE_KEY_COUNT_NAME);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final ObjectColumn<ContactV8, String> CUSTOM_PHOTO_URL = new ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final booleanColumn<ContactV8> KEYCLOAK_MANAGED = new booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String ACTIVE_NAME = "active";
    public static final booleanColumn<ContactV8> ACTIVE = new booleanColumn<>(ACTIVE_NAME);
    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final booleanColumn<ContactV8> RECENTLY_ONLINE = new booleanColumn<>(RECENTLY_ONLINE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final ForeignColumn<ContactV8, CapabilitiesV8> FK_CAPABILITIES = new ForeignColumn<>(FK_CAPABILITIES_NAME, false);


    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * uniqueCombo puts this column and fkOwnedIdentity into a single unique constraint, so one
     * contact identity can appear once per owned identity, and inserting a duplicate pair fails.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY, uniqueCombo = true)
    protected byte[] bytesContactIdentity;

    /**
     * The explicit columnDefinition replaces the SQL ORMLite would generate; NOT NULL plus ON
     * DELETE CASCADE mean deleting an owned identity row also deletes its contacts. As a foreign
     * field, only the referenced gen_id is stored and loaded into the object.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", uniqueCombo = true)
    protected OwnedIdentityV8 fkOwnedIdentity;

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * Stored as bytes rather than a string and required non-null, so every contact must be given a
     * sort key at construction.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * UNIQUE ties each identity details row to at most one contact; unlike fk_owned_identity there
     * is no cascade clause.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV8 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a constant in UnpublishedDetails
     * would make existing rows unreadable, while reordering the constants does not matter.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    /**
     * Primitive int columns cannot hold null and read as 0 on an object made by either of the
     * shorter constructors.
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
     * Same pattern as fk_identity_details: each capabilities row belongs to at most one contact,
     * and the column must be set.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV8 fkCapabilities;

    /**
     * Persisted by name through NEW_PUBLISHED_DETAILS; the IComparable interface lets the values
     * be compared through that shared contract.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
    }

    /**
     * ORMLite needs a no-argument constructor to build objects when reading rows; every field is
     * then filled from the result set.
     */
    public ContactV8() {}

    /**
     * Only the id is set; the foreign fields stay null, so the three foreign id getters would
     * throw a NullPointerException on such an object.
     */
    public ContactV8(long genId) {
        super(genId);
    }

    /**
     * Arrays and referenced objects are stored as given without copying, so later changes to a
     * passed byte array also change this contact.
     */
    public ContactV8(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV8 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV8 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV8 capabilities) {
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

    public boolean isOneToOne() {
        return oneToOne;
    }

    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Reads the id from the foreign object, which ORMLite fills with just its gen_id; throws
     * NullPointerException if the reference is null.
     */
    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * The column allows null, so absence is wrapped in Optional instead of returning null.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public Id<IdentityDetailsV8> getIdentityDetailsId() {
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

    /**
     * Changes only the in-memory value; the row is unchanged until the caller persists this object
     * through a DAO.
     */
    public void setPreKeyCount(int preKeyCount) {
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

    /**
     * Like setPreKeyCount, this updates memory only and needs a separate save to reach the
     * database.
     */
    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    public Id<CapabilitiesV8> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the item id, so two contacts with the same id print identically whatever
        // their other fields hold.
        return String.format("Contact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false whenever equals does, so the field comparison below only runs for objects
        // equals already accepts, which also makes the cast safe.
        if (!this.equals(obj)) {
            return false;
        }
        // Byte arrays go through Arrays.equals because array equals is identity; with it, two rows
        // holding {1,2} in separate arrays compare as the same content. The enum uses == since
        // each constant is a single instance.
        ContactV8 casted = getClazz().cast(obj);
        return this.oneToOne == casted.oneToOne
                && Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity)
                && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Objects.equals(this.customDisplayName, casted.customDisplayName)
                && Arrays.equals(this.sortDisplayName, casted.sortDisplayName)
                && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)
                && this.newPublishedDetails == casted.newPublishedDetails
                && this.trustLevel == casted.trustLevel
                && this.deviceCount == casted.deviceCount
                && this.establishedChannelCount == casted.establishedChannelCount
                && this.preKeyCount == casted.preKeyCount
                && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl)
                && this.keycloakManaged == casted.keycloakManaged
                && this.active == casted.active
                && this.recentlyOnline == casted.recentlyOnline
                && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    }

    @Override
    protected Class<ContactV8> getClazz() {
        return ContactV8.class;
    }
}
