/*
 * Maps one row of contact_table in the v3 migration schema, using ORMLite annotations. Each stored
 * field comes as a triple: a private column-name constant, a public typed Column descriptor for
 * building queries, and an annotated field that ORMLite reads and writes. A contact is unique per
 * pair of identity bytes and owning identity. It references an owned identity row, with cascading
 * delete, plus identity details and capabilities rows, each of which the UNIQUE constraints tie to
 * at most one contact. Getters expose those foreign rows only as Ids and the nullable strings as
 * Optional, while areContentTheSame compares all sixteen stored fields once the inherited equals
 * has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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
 * The table name comes from the shared constant, so queries built from the Column descriptors and
 * the annotation always target the same table.
 */
@DatabaseTable(tableName = ContactV3.TABLE_NAME)
public class ContactV3 extends AbstractTableGenerated<ContactV3> implements Table {
    public static final String TABLE_NAME = "contact_table";

    private static final String ONE_TO_ONE_NAME = "one_to_one";
    public static final Column.booleanColumn<ContactV3> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    /**
     * The boolean given to each ObjectColumn and ForeignColumn matches whether its column accepts
     * null: it is true only for the two nullable strings, custom_display_name and
     * custom_photo_url.
     */
    public static final Column.ObjectColumn<ContactV3, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    /**
     * uniqueCombo applies together with fk_owned_identity, so only the pair must be unique; the
     * same identity bytes may appear once under each owned identity.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    /**
     * columnDefinition replaces the DDL ORMLite would generate, so the NOT NULL and the cascade
     * live here: deleting an owned_identity_table row also deletes its contacts.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV3 fkOwnedIdentity;

    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV3, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    /**
     * Stored as bytes and not as a String, unlike custom_display_name, and it may not be null.
     */
    public static final Column.ObjectColumn<ContactV3, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV3, IdentityDetailsV3> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * UNIQUE makes the link to an identity details row one-to-one; unlike fk_owned_identity it has
     * no ON DELETE clause.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV3 fkIdentityDetails;

    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV3, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

    /**
     * These values are persisted by constant name through ENUM_NAME, so renaming a constant stops
     * stored rows from reading back, while reordering the constants does not.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {NOTHING_NEW, NEW_UNSEEN, NEW_SEEN}

    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV3> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

    /**
     * The int and boolean columns map to primitives, so they have no null state and an unset field
     * is stored as 0 or false.
     */
    @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
    protected int trustLevel;

    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV3> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

    @DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int deviceCount;

    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV3> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

    @DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
    protected int establishedChannelCount;

    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final Column.intColumn<ContactV3> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

    @DatabaseField(columnName = PRE_KEY_COUNT_NAME, dataType = DataType.INTEGER)
    protected int preKeyCount;

    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV3, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV3> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV3> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final Column.booleanColumn<ContactV3> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

    @DatabaseField(columnName = RECENTLY_ONLINE_NAME, dataType = DataType.BOOLEAN)
    protected boolean recentlyOnline;

    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV3, CapabilitiesV3> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * The capabilities row is linked one-to-one through UNIQUE, like identity details, and without
     * a cascade clause.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV3 fkCapabilities;


    // empty constructor
    public ContactV3() {
        super();
    }

    public ContactV3(long genId) {
        // Only the id is set; the references stay null, so the Id getters for foreign rows fail on
        // an entity built this way.
        super(genId);
    }

    /**
     * Parameters are assigned field by field. The byte arrays are kept as passed, without a copy,
     * so later changes to the caller's arrays show up in this entity.
     */
    public ContactV3(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV3 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV3 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV3 capabilities) {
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

    /**
     * Returns the stored array itself, so changing its contents changes the entity's value.
     */
    public byte[] getBytesContactIdentity() {return bytesContactIdentity;}

    /**
     * Requires fkOwnedIdentity to be set; a null reference throws NullPointerException here, and
     * the same holds for the two other Id getters.
     */
    public Id<OwnedIdentityV3> getOwnedIdentityId() {return fkOwnedIdentity.getItemId();}

    /**
     * Null in the column becomes Optional.empty(), so callers never receive null for a contact
     * with no custom name.
     */
    public Optional<String> getCustomDisplayName() {return Optional.ofNullable(customDisplayName);}

    public byte[] getSortDisplayName() {return sortDisplayName;}

    public Id<IdentityDetailsV3> getIdentityDetailsId() {return fkIdentityDetails.getItemId();}

    /**
     * Rows read from the database always carry a value here, because the column is NOT NULL.
     */
    public UnpublishedDetails getNewPublishedDetails() {return newPublishedDetails;}

    public int getTrustLevel() {return trustLevel;}

    public int getDeviceCount() {return deviceCount;}

    public int getEstablishedChannelCount() {return establishedChannelCount;}

    public int getPreKeyCount() {return preKeyCount;}

    /**
     * Along with setRecentlyOnline, this is one of only two setters; every other field is changed
     * only through the constructor or by ORMLite.
     */
    public void setPreKeyCount(int preKeyCount) {this.preKeyCount = preKeyCount;}

    public Optional<String> getCustomPhotoUrl() {return Optional.ofNullable(customPhotoUrl);}

    public boolean isKeycloakManaged() {return keycloakManaged;}

    public boolean isActive() {return active;}

    public boolean isRecentlyOnline() {return recentlyOnline;}

    public void setRecentlyOnline(boolean recentlyOnline) {this.recentlyOnline = recentlyOnline;}

    /**
     * Like the other foreign getters, this gives back only the referenced row's Id, not the
     * CapabilitiesV3 object.
     */
    public Id<CapabilitiesV3> getCapabilitiesId() {return fkCapabilities.getItemId();}

    // region IComparable

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals decides identity first; fields are compared only for objects it
        // already considers the same entity.
        if (!this.equals(obj)) {
            return false;
        }
        // getClazz supplies the concrete class, so the cast is typed to ContactV3 and not to the
        // generic parameter of the base class.
        final ContactV3 casted = getClazz().cast(obj);
        // Byte arrays go through Arrays.equals so that their contents are compared, where == would
        // compare references; the foreign rows go through their own equals, and the enum through
        // ==, since each constant is a single instance.
        return oneToOne == casted.oneToOne &&
                Arrays.equals(bytesContactIdentity, casted.bytesContactIdentity) &&
                Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Objects.equals(customDisplayName, casted.customDisplayName) &&
                Arrays.equals(sortDisplayName, casted.sortDisplayName) &&
                Objects.equals(fkIdentityDetails, casted.fkIdentityDetails) &&
                newPublishedDetails == casted.newPublishedDetails &&
                trustLevel == casted.trustLevel &&
                deviceCount == casted.deviceCount &&
                establishedChannelCount == casted.establishedChannelCount &&
                preKeyCount == casted.preKeyCount &&
                Objects.equals(customPhotoUrl, casted.customPhotoUrl) &&
                keycloakManaged == casted.keycloakManaged &&
                active == casted.active &&
                recentlyOnline == casted.recentlyOnline &&
                Objects.equals(fkCapabilities, casted.fkCapabilities);
    }

    // endregion

    // region Object

    @Override
    public String toString() {
        // Prints only the item id; use areContentTheSame to compare field contents.
        return String.format("Contact[%s]", getItemId());
    }

    // endregion

    @Override
    protected Class<ContactV3> getClazz() {return ContactV3.class;}
}
