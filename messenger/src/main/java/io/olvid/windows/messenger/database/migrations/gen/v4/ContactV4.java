/*
 * Maps one row of the contact table in the v4 migration schema to an ORMLite entity. Each column
 * is declared three times: as a name constant, as a typed Column descriptor for building queries,
 * and as an annotated field that ORMLite reads and writes. ORMLite fills instances through the
 * no-arg constructor, while the full constructor builds a row in code. A contact is linked by
 * foreign keys to an owned identity, an identity details row and a capabilities row.
 * areContentTheSame runs after an equality check and then compares every persisted field.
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
 * ORMLite binds the class to the table named by TABLE_NAME, and field annotations below use the
 * same constants.
 */
@DatabaseTable(tableName = ContactV4.TABLE_NAME)
public class ContactV4 extends AbstractTableGenerated<ContactV4> implements Table {

    public static final String TABLE_NAME = "contact_table";

    /**
     * Stored by constant name (ENUM_NAME) in new_published_details, so renaming a constant would
     * make existing rows unreadable, while reordering constants would not.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
    }

    // region Columns names

    private static final String ONE_TO_ONE_NAME = "one_to_one";
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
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

    // region Columns

    public static final Column.booleanColumn<ContactV4> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
    /**
     * The second constructor argument is true only for the two string columns whose fields lack
     * canBeNull = false.
     */
    public static final Column.ObjectColumn<ContactV4, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    public static final Column.ForeignColumn<ContactV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    public static final Column.ObjectColumn<ContactV4, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    public static final Column.ObjectColumn<ContactV4, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    public static final Column.ForeignColumn<ContactV4, IdentityDetailsV4> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    public static final Column.ObjectColumn<ContactV4, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    public static final Column.intColumn<ContactV4> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
    public static final Column.intColumn<ContactV4> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
    public static final Column.intColumn<ContactV4> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    public static final Column.intColumn<ContactV4> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
    public static final Column.ObjectColumn<ContactV4, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    public static final Column.booleanColumn<ContactV4> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    public static final Column.booleanColumn<ContactV4> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    public static final Column.booleanColumn<ContactV4> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
    public static final Column.ForeignColumn<ContactV4, CapabilitiesV4> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * uniqueCombo with fk_owned_identity means one contact identity can appear once per owned
     * identity; the same bytes under two different owned identities give two valid rows.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * columnDefinition replaces ORMLite's generated column type, so NOT NULL and the foreign key
     * live here; ON DELETE CASCADE removes a contact when its owned identity row is deleted.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * The sort key is kept as raw bytes rather than a string and may not be null.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * UNIQUE means each identity details row can be referenced by at most one contact.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV4 fkIdentityDetails;

    /**
     * Must always hold one of the three enum constants, since the column rejects null.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    /**
     * The int and boolean columns have no canBeNull setting; primitives default to 0 or false when
     * left unset.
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
     * UNIQUE, as for identity details: one capabilities row per contact.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV4 fkCapabilities;

    // endregion

    // region Constructors

    @SuppressWarnings("unused")
    public ContactV4() {
        // ORMLite needs a no-arg constructor to create instances when reading rows; it then sets
        // the fields by reflection.
        super();
    }

    /**
     * Only the id is set; every column field keeps its Java default (false, 0 or null).
     */
    public ContactV4(long identity) {
        super(identity);
    }

    @SuppressWarnings("unused")
    public ContactV4(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV4 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV4 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV4 capabilities) {
        // The constructor parameters ownedIdentity, identityDetails and capabilities are stored in
        // the corresponding fk fields.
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

    // endregion

    // region Getters

    public boolean isOneToOne() {
        return oneToOne;
    }

    /**
     * Returns the stored array itself, so changes made by the caller also change this entity.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Dereferences the foreign object directly, so it throws NullPointerException when
     * fkOwnedIdentity is null, as it is after the id-only constructor.
     */
    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Wrapped in Optional because custom_display_name is the nullable column; an empty Optional
     * means no custom name is set.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public Id<IdentityDetailsV4> getIdentityDetailsId() {
        // Like the other foreign-id getters, this needs a non-null foreign object.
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
     * Changes only this object; the row changes only when the entity is written back through a
     * DAO.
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
     * As with setPreKeyCount, the stored row is not touched here.
     */
    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    public Id<CapabilitiesV4> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        // Only the item id is printed, so two contacts with the same id but different fields give
        // the same text.
        return String.format("Contact[%s]", this.getItemId());
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals check runs first; the cast below depends on it having returned
        // true.
        if (!equals(obj)) {
            return false;
        }
        // getClazz supplies ContactV4.class, so this is a checked cast to this entity type.
        ContactV4 casted = getClazz().cast(obj);

        // Byte arrays go through Arrays.equals to compare content, not references. Foreign objects
        // go through Objects.equals, so their result depends on those classes' equals. Enums and
        // primitives use ==. For example, two rows that differ only in recentlyOnline are equal
        // but return false here.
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

    /**
     * Gives the shared base class the concrete entity type used for the cast in areContentTheSame.
     */
    @Override
    protected Class<ContactV4> getClazz() {
        return ContactV4.class;
    }
}
