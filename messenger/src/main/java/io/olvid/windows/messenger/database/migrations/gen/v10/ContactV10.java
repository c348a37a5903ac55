/*
 * Maps one row of contact_table for the v10 schema through ORMLite: each annotated field is a
 * column, and each column name is a private constant near the bottom that is also published as a
 * typed Column object. A contact points to its owned identity, its identity details and its
 * capabilities through foreign-key columns, and the pair of identity bytes and owned identity is
 * unique. After construction only the pre-key count and the recently-online flag can change.
 * areContentTheSame first defers to the inherited equals, then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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
 * The table name here and TABLE_NAME below are separate literals, so a rename must change both.
 */
@DatabaseTable(tableName = "contact_table")
public class ContactV10 extends AbstractTableGenerated<ContactV10> implements Table {
    public static final String TABLE_NAME = "contact_table";

    /**
     * The column name constants are declared further down; annotations can refer to them because
     * they are compile-time constants.
     */
    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * uniqueCombo together with fk_owned_identity makes the pair unique, so the same identity
     * bytes may appear once per owned identity but not twice under one.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false, uniqueCombo = true)
    protected byte[] bytesContactIdentity;

    /**
     * columnDefinition replaces the type ORMLite would generate; ON DELETE CASCADE removes a
     * contact's rows when its owned identity row is deleted.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", uniqueCombo = true)
    protected OwnedIdentityV10 fkOwnedIdentity;



    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * Stored as bytes, not as text, and declared non-null, so every insert must supply a value.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] sortDisplayName;

    /**
     * UNIQUE means at most one contact can reference a given identity details row; unlike
     * fk_owned_identity there is no ON DELETE clause.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV10 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name, so renaming a constant breaks reading existing rows,
     * while reordering constants does not.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
    protected int trustLevel;

    /**
     * Primitive int columns read and default to 0 rather than null.
     */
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
     * Like fk_identity_details, UNIQUE ties each capabilities row to at most one contact.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV10 fkCapabilities;

    /**
     * Persisted by constant name through the new_published_details column.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN }

    //region Table Constructors
    public ContactV10() {
        // ORMLite needs this no-argument constructor to build instances when reading rows.
        super();
    }
    public ContactV10(long genId) {
        // Sets only the id; the foreign references stay null, so the foreign-id getters would
        // throw on such an instance.
        super(genId);
    }
    /**
     * Parameters drop the fk prefix of the fields they fill; the byte arrays and foreign objects
     * are stored by reference, not copied.
     */
    public ContactV10(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV10 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV10 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV10 capabilities) {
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
    //endregion

    //region Getters
    /**
    * One to one
    */
    public boolean isOneToOne() {
        return oneToOne;
    }
    /**
    * Bytes contact identity
    */
    public byte[] getBytesContactIdentity() {
        // Returns the internal array itself, so writing into it changes this entity's state.
        return bytesContactIdentity;
    }
    /**
    * Fk owned identity
    */
    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        // Only the foreign object's id is read, so this works even when ORMLite filled in nothing
        // but the id; a null fkOwnedIdentity throws NullPointerException.
        return fkOwnedIdentity.getItemId();
    }
    /**
    * Custom display name
    */
    public Optional<String> getCustomDisplayName() {
        // customDisplayName is the only nullable text column besides customPhotoUrl, hence the
        // Optional.
        return Optional.ofNullable(customDisplayName);
    }
    /**
    * Sort display name
    */
    public byte[] getSortDisplayName() {
        // Also the internal array, not a copy.
        return sortDisplayName;
    }
    /**
    * Fk identity details
    */
    public Id<IdentityDetailsV10> getIdentityDetailsId() {
        // Same pattern as getOwnedIdentityId, including the NullPointerException on a null
        // reference.
        return fkIdentityDetails.getItemId();
    }
    /**
    * New published details
    */
    public UnpublishedDetails getNewPublishedDetails() {
        return newPublishedDetails;
    }
    /**
    * Trust level
    */
    public int getTrustLevel() {
        return trustLevel;
    }
    /**
    * Device count
    */
    public int getDeviceCount() {
        return deviceCount;
    }
    /**
    * Established channel count
    */
    public int getEstablishedChannelCount() {
        return establishedChannelCount;
    }
    /**
    * Pre key count
    */
    public int getPreKeyCount() {
        return preKeyCount;
    }
    /**
    * Custom photo url
    */
    public Optional<String> getCustomPhotoUrl() {
        // Empty when the column holds null.
        return Optional.ofNullable(customPhotoUrl);
    }
    /**
    * Keycloak managed
    */
    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }
    /**
    * Active
    */
    public boolean isActive() {
        return active;
    }
    /**
    * Recently online
    */
    public boolean isRecentlyOnline() {
        return recentlyOnline;
    }
    /**
    * Fk capabilities
    */
    public Id<CapabilitiesV10> getCapabilitiesId() {
        // Same pattern as the other foreign-id getters.
        return fkCapabilities.getItemId();
    }
    //endregion

    //region Setters
    /**
    * Pre key count
    */
    public void setPreKeyCount(int preKeyCount) {
        // One of only two mutators; all other columns are fixed once the object is built.
        this.preKeyCount = preKeyCount;
    }
    /**
    * Recently online
    */
    public void setRecentlyOnline(boolean recentlyOnline) {
        // Changing this in memory does not write to the database; the caller still has to persist
        // the entity.
        this.recentlyOnline = recentlyOnline;
    }
    //endregion

    //region Table toString and areSame
    @Override
    public String toString() {
        // Shows only the item id, so two contacts with different content but the same id print
        // alike.
        return String.format("Contact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        // Objects the inherited equals rejects return false here, so the cast below only runs on
        // objects equals accepted.
        if (!equals(object)) {
            return false;
        }
        ContactV10 other = getClazz().cast(object);

        // byte[] fields use Arrays.equals because array equals compares identity, enums use ==,
        // and nullable strings and foreign objects use Objects.equals, which treats two nulls as
        // equal.
        return this.oneToOne == other.oneToOne &&
            Arrays.equals(this.bytesContactIdentity, other.bytesContactIdentity) &&
            Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
            Objects.equals(this.customDisplayName, other.customDisplayName) &&
            Arrays.equals(this.sortDisplayName, other.sortDisplayName) &&
            Objects.equals(this.fkIdentityDetails, other.fkIdentityDetails) &&
            this.newPublishedDetails == other.newPublishedDetails &&
            this.trustLevel == other.trustLevel &&
            this.deviceCount == other.deviceCount &&
            this.establishedChannelCount == other.establishedChannelCount &&
            this.preKeyCount == other.preKeyCount &&
            Objects.equals(this.customPhotoUrl, other.customPhotoUrl) &&
            this.keycloakManaged == other.keycloakManaged &&
            this.active == other.active &&
            this.recentlyOnline == other.recentlyOnline &&
             Objects.equals(this.fkCapabilities, other.fkCapabilities);
    }

    @Override
    protected Class<ContactV10> getClazz() {
        // Supplies the class used by the cast in areContentTheSame.
        return ContactV10.class;
    }
    //endregion

    //region Table Column definitions
    private static final String ONE_TO_ONE_NAME = "one_to_one";
    /**
     * Typed handle for the one_to_one column, built from the same constant as the field annotation
     * so both name the same column.
     */
    public static final Column.booleanColumn<ContactV10> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    /**
     * The boolean argument is true only for custom_display_name and custom_photo_url, the two
     * columns whose fields may be null.
     */
    public static final Column.ObjectColumn<ContactV10, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Foreign columns pass false, matching the NOT NULL in each foreign columnDefinition above.
     */
    public static final Column.ForeignColumn<ContactV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV10, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV10, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV10, IdentityDetailsV10> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    /**
     * Typed by the enum so values passed to this column are UnpublishedDetails constants.
     */
    public static final Column.ObjectColumn<ContactV10, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV10> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV10> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV10> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    /**
     * The column behind setPreKeyCount, one of the two columns that can change after construction.
     */
    public static final Column.intColumn<ContactV10> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV10, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV10> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV10> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    /**
     * The column behind setRecentlyOnline.
     */
    public static final Column.booleanColumn<ContactV10> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    /**
     * Last of the three foreign columns; like the others it is declared non-null here and in its
     * columnDefinition.
     */
    public static final Column.ForeignColumn<ContactV10, CapabilitiesV10> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    //endregion
}
