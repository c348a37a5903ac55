/*
 * Maps each row of contact_table onto an ORMLite entity. Every column has a private name constant,
 * a public Column descriptor and an annotated protected field that all use the same name string.
 * Rows are built either by ORMLite through the no-argument constructor or by the full constructor.
 * Getters wrap the three nullable strings in Optional and turn the three foreign references into
 * Id values. areContentTheSame compares every persisted field once the base-class equals check has
 * passed, and getClazz supplies the class used for its cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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
 * The table name here is a literal and must stay identical to TABLE_NAME below, because the two
 * are declared separately.
 */
@DatabaseTable(tableName = "contact_table")
public class ContactV13 extends AbstractTableGenerated<ContactV13> implements Table {
    public static final String TABLE_NAME = "contact_table";
    /**
     * Values are persisted with DataType.ENUM_NAME, so each row stores the constant's name string.
     * Reordering constants leaves existing rows readable, but renaming one makes rows holding the
     * old name unreadable.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
    }

    // region columns and attributes
    private static final String ONE_TO_ONE_NAME = "one_to_one";
    public static final Column.booleanColumn<ContactV13> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    /**
     * The boolean passed to each ObjectColumn and ForeignColumn is true only for the three string
     * columns whose getters return Optional (custom display name, personal note, custom photo
     * URL).
     */
    public static final Column.ObjectColumn<ContactV13, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    /**
     * uniqueCombo here and on fk_owned_identity makes the pair unique, not each column alone. The
     * same identity bytes may appear under two different owned identities, but only once under the
     * same one.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    /**
     * The raw column definition adds a NOT NULL foreign key with ON DELETE CASCADE, so deleting an
     * owned_identity_table row also deletes its contacts at the database level.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV13 fkOwnedIdentity;

    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV13, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<ContactV13, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV13, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    /**
     * Declared non-null and kept as bytes rather than a String. areContentTheSame therefore
     * compares it by content with Arrays.equals.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME,  canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV13, IdentityDetailsV13> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    /**
     * UNIQUE means no two contacts can point at the same identity_details_table row. Unlike
     * fk_owned_identity, this definition has no ON DELETE CASCADE clause.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV13 fkIdentityDetails;

    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV13, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    /**
     * canBeNull is false, so the full constructor must receive a non-null value before the row is
     * written.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV13> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
    @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
    protected int trustLevel;

    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV13> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
    @DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int deviceCount;

    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV13> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    @DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
    protected int establishedChannelCount;

    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final Column.intColumn<ContactV13> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
    @DatabaseField(columnName = PRE_KEY_COUNT_NAME, dataType = DataType.INTEGER)
    protected int preKeyCount;

    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV13, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV13> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV13> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final Column.booleanColumn<ContactV13> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
    @DatabaseField(columnName = RECENTLY_ONLINE_NAME, dataType = DataType.BOOLEAN)
    protected boolean recentlyOnline;

    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV13, CapabilitiesV13> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
    /**
     * Same shape as fk_identity_details: each capabilities_table row can back at most one contact,
     * and it is not NOT NULL-optional.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV13 fkCapabilities;

    // endregion

    // region constructors
    public ContactV13() { }

    /**
     * Only the id is set; booleans stay false, ints 0 and references null. Calling
     * getOwnedIdentityId, getIdentityDetailsId or getCapabilitiesId on such an object throws
     * NullPointerException.
     */
    public ContactV13(long genId) {
        super(genId);
    }

    /**
     * Parameters map one to one onto fields in declaration order, with the fk prefix dropped from
     * the three reference parameters. The byte arrays are stored as the same references the caller
     * passed.
     */
    public ContactV13(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV13 ownedIdentity, String customDisplayName, String personalNote, byte[] sortDisplayName, IdentityDetailsV13 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV13 capabilities) {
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

    // endregion

    // region Getters and Setters
    public boolean isOneToOne() {
        return oneToOne;
    }

    public byte[] getBytesContactIdentity() {
        // Returns the stored array itself, so a caller that writes into it changes this entity's
        // state and the result of areContentTheSame.
        return bytesContactIdentity;
    }


    public Id<OwnedIdentityV13> getOwnedIdentityId() {
        // Only the referenced object's id is read through getItemId, and fkOwnedIdentity must be
        // non-null here.
        return fkOwnedIdentity.getItemId();
    }

    public Optional<String> getCustomDisplayName() {
        // A null column value becomes Optional.empty(), so callers never see null from this getter
        // or the other two Optional getters.
        return Optional.ofNullable(customDisplayName);
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public Id<IdentityDetailsV13> getIdentityDetailsId() {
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
     * One of only two setters in the class, together with setRecentlyOnline. It changes the field
     * in memory only; every other field is set by a constructor or by ORMLite.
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

    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    public Id<CapabilitiesV13> getCapabilitiesId() {
        // Like the other two Id getters, this reads only the foreign object's id and needs
        // fkCapabilities to be set.
        return fkCapabilities.getItemId();
    }

    // endregion

    // region toString and areContentTheSame
    @Override
    public String toString() {
        // Shows the item id only, so two contacts with the same id print identically even when
        // their other fields differ.
        return String.format("Contact[%s]", getItemId());
    }
    

    @Override
    public boolean areContentTheSame(Object obj) {
        // The base-class equals decides first. Any object it rejects is reported as different
        // without looking at the fields below.
        if (!this.equals(obj)) {
            return false;
        } else {
            // The cast is reached only after equals accepted obj, and it uses getClazz to name the
            // target type.
            ContactV13 other = getClazz().cast(obj);
            // Byte arrays use Arrays.equals because == would compare references, not contents.
            // Objects.equals is null-safe, so two contacts that both lack a custom display name
            // compare equal on that field. The foreign references compare through their own
            // equals.
            return    this.oneToOne == other.oneToOne
                    && Arrays.equals(this.bytesContactIdentity, other.bytesContactIdentity)
                    && Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
                    && Objects.equals(this.customDisplayName, other.customDisplayName)
                    && Objects.equals(this.personalNote, other.personalNote)
                    && Arrays.equals(this.sortDisplayName, other.sortDisplayName)
                    && Objects.equals(this.fkIdentityDetails, other.fkIdentityDetails)
                    && Objects.equals(this.newPublishedDetails, other.newPublishedDetails)
                    && this.trustLevel == other.trustLevel
                    && this.deviceCount == other.deviceCount
                    && this.establishedChannelCount == other.establishedChannelCount
                    && this.preKeyCount == other.preKeyCount
                    && Objects.equals(this.customPhotoUrl, other.customPhotoUrl)
                    && this.keycloakManaged == other.keycloakManaged
                    && this.active == other.active
                    && this.recentlyOnline == other.recentlyOnline
                    && Objects.equals(this.fkCapabilities, other.fkCapabilities);
        }
    }


    // endregion

    @Override
    protected Class<ContactV13> getClazz() {
        // Supplies the concrete class to the generic base and to the cast in areContentTheSame.
        return ContactV13.class;
    }
}
