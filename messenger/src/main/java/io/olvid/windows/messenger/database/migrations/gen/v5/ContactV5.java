/*
 * Maps rows of contact_table to Java objects through ORMLite annotations, and exposes a typed
 * Column descriptor for each column for use in queries. Each column name lives in one private
 * constant that both the field annotation and the public descriptor read, so the two cannot drift
 * apart. Links to the owned identity, identity details and capabilities rows are held as foreign
 * objects, and their getters hand back only the referenced ids. Once built, the object changes
 * only through the setters for preKeyCount and recentlyOnline. areContentTheSame compares every
 * mapped field, but only after the inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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
 * The table name comes from TABLE_NAME, so renaming the constant renames the table the mapping
 * reads and writes.
 */
@DatabaseTable(tableName = ContactV5.TABLE_NAME)
public class ContactV5
        extends AbstractTableGenerated<ContactV5>
        implements Table {
    public static final String TABLE_NAME = "contact_table";
    private static final String ONE_TO_ONE_NAME = "one_to_one";
    /**
     * For every ObjectColumn and ForeignColumn below, the boolean argument equals the nullability
     * of the matching annotated field: true for the two nullable strings, false for every column
     * declared NOT NULL or canBeNull = false.
     */
    public static final Column.booleanColumn<ContactV5> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactV5, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV5, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV5, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV5, IdentityDetailsV5> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV5, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV5> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV5> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV5> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final Column.intColumn<ContactV5> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV5, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV5> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV5> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final Column.booleanColumn<ContactV5> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV5, CapabilitiesV5> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * uniqueCombo together with fkOwnedIdentity makes the pair unique. The same contact identity
     * bytes may appear under several owned identities, but only once under each.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * columnDefinition replaces the generated column SQL. NOT NULL plus ON DELETE CASCADE means
     * that deleting an owned_identity_table row also deletes every contact that points to it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * Stored as a byte array rather than a string, and required, so every insert must supply it.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * UNIQUE means no two contacts can share one identity_details_table row. No ON DELETE action
     * is declared, unlike fkOwnedIdentity.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV5 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant of UnpublishedDetails
     * makes existing rows unreadable, while reordering the constants does not.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    /**
     * The int and boolean columns are primitives, so an instance made through a short constructor
     * holds 0 or false until values are assigned.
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
     * Same rules as fkIdentityDetails: required, indexed, and unique per contact, so each
     * capabilities_table row belongs to at most one contact.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV5 fkCapabilities;


    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows, and fills the
     * fields afterwards.
     */
    public ContactV5() {
    }

    /**
     * Sets only the id. The foreign fields stay null, so the id getters below would throw on such
     * an instance.
     */
    public ContactV5(long genId) {
        super(genId);
    }

    /**
     * Arrays and foreign objects are assigned as given, without copies, so the caller still shares
     * them with this entity.
     */
    public ContactV5(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV5 fkOwnedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV5 fkIdentityDetails, ContactV5.UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV5 fkCapabilities) {
        super(genId);
        this.oneToOne = oneToOne;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.customDisplayName = customDisplayName;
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

    public boolean isOneToOne() {
        return oneToOne;
    }

    /**
     * Returns the stored array itself, so writing into it changes this entity and what
     * areContentTheSame compares.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Dereferences the foreign object directly, so it throws NullPointerException when
     * fkOwnedIdentity was never set.
     */
    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * An empty Optional stands for a NULL column, the only nullable kind of value besides
     * customPhotoUrl.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public Id<IdentityDetailsV5> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public ContactV5.UnpublishedDetails getNewPublishedDetails() {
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
     * Only changes the field in memory. The row changes when this object is written back through
     * the ORM.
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
     * Like setPreKeyCount, this is a plain field assignment with no validation.
     */
    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    /**
     * Throws NullPointerException like the other id getters if fkCapabilities is unset.
     */
    public Id<CapabilitiesV5> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the id, for example Contact[42] when getItemId renders as 42, so no identity
        // bytes or names reach logs.
        return String.format("Contact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Delegates the first check to the inherited equals. When that returns false, no field is
        // compared.
        if (!this.equals(obj)) {
            return false;
        }
        // Casts through getClazz, the same hook the superclass can call for the concrete type.
        final ContactV5 casted = getClazz().cast(obj);
        // Arrays are compared by content with Arrays.equals, foreign objects with their own
        // equals, and the enum by reference. Two rows alike except for recentlyOnline (true
        // against false) return false here.
        return this.oneToOne == casted.oneToOne &&
                Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity) &&
                Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Objects.equals(this.customDisplayName, casted.customDisplayName) &&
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
     * Supplies the concrete class to the generic superclass, which uses it, among other things,
     * for the cast in areContentTheSame.
     */
    @Override
    protected Class<ContactV5> getClazz() {
        return ContactV5.class;
    }

    /**
     * Values are persisted by name through NEW_PUBLISHED_DETAILS. IComparable is implemented with
     * no extra members here.
     */
    public enum UnpublishedDetails implements IComparable<ContactV5.UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN
    }
}
