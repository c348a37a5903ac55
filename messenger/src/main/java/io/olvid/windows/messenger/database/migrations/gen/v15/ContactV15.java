/*
 * ORMLite maps this entity onto contact_table, one row per contact, with three foreign links:
 * owned identity, identity details and capabilities. Each column has a name constant, a typed
 * Column descriptor, an annotated field and a getter, and the annotation and the descriptor share
 * the name constant, so renaming one constant changes both. Only pre-key count and recently-online
 * can change after construction. areContentTheSame compares every stored column once equals has
 * matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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
 * The table name comes from TABLE_NAME, so queries built on the Column descriptors and the ORMLite
 * mapping always point at the same table.
 */
@DatabaseTable(tableName = ContactV15.TABLE_NAME)
public class ContactV15 extends AbstractTableGenerated<ContactV15> implements Table {

    public static final String TABLE_NAME = "contact_table";


    /**
     * ORMLite needs a no-argument constructor to create an instance before it fills the fields
     * from a result row.
     */
    public ContactV15() {}

    /**
     * Every other field keeps its Java default: false, 0 or null. Several columns are declared not
     * null, so this instance must not be inserted without setting them first.
     */
    public ContactV15(long genId) {
        super(genId);
    }

    /**
     * Foreign arguments are stored as object references, and ORMLite writes only their id into the
     * matching fk_ column.
     */
    public ContactV15(long genId,
                  boolean oneToOne,
                  byte[] bytesContactIdentity,
                  OwnedIdentityV15 ownedIdentity,
                  String customDisplayName,
                  String personalNote,
                  byte[] sortDisplayName,
                  IdentityDetailsV15 identityDetails,
                  UnpublishedDetails newPublishedDetails,
                  int trustLevel,
                  int deviceCount,
                  int establishedChannelCount,
                  int preKeyCount,
                  String customPhotoUrl,
                  boolean keycloakManaged,
                  boolean active,
                  boolean recentlyOnline,
                  CapabilitiesV15 capabilities) {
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

    /**
     * areContentTheSame uses this to cast its argument to the concrete type.
     */
    @Override
    protected Class<ContactV15> getClazz() {
        return ContactV15.class;
    }


    // region columns

    private static final String ONE_TO_ONE_NAME = "one_to_one";
    /**
     * booleanColumn and intColumn take only a name. The ObjectColumn and ForeignColumn descriptors
     * take a second flag, which is true for exactly the three String columns that have no not-null
     * constraint and false for the rest.
     */
    public static final Column.booleanColumn<ContactV15> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactV15, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV15, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<ContactV15, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV15, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV15, IdentityDetailsV15> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV15, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV15> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV15> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV15> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final Column.intColumn<ContactV15> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV15, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV15> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV15> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final Column.booleanColumn<ContactV15> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV15, CapabilitiesV15> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    // endregion

    // region fields

    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    public boolean isOneToOne() {
        return oneToOne;
    }

    /**
     * uniqueCombo pairs this column with fk_owned_identity. The same identity bytes may appear
     * under several owned identities, but only once under each.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * columnDefinition replaces the SQL that ORMLite would generate. ON DELETE CASCADE removes
     * this owner's contacts when the owned identity row is deleted, and the index speeds lookups
     * of contacts by owner.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        // The foreign field is not auto-refreshed, so on read it holds little more than the id,
        // which is all this getter needs. It throws NullPointerException if the reference was
        // never set, for example after the genId-only constructor.
        return fkOwnedIdentity.getItemId();
    }

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * The column is nullable, so null is returned as Optional.empty() rather than exposed to
     * callers.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }

    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }

    /**
     * This field is stored as raw bytes, not as text, and areContentTheSame compares it by content
     * with Arrays.equals.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    /**
     * UNIQUE means an identity details row can belong to at most one contact. Unlike the owned
     * identity link, this one has no ON DELETE clause.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV15 fkIdentityDetails;

    public Id<IdentityDetailsV15> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a constant makes existing rows
     * unreadable. Reordering the constants does not.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    public UnpublishedDetails getNewPublishedDetails() {
        return newPublishedDetails;
    }

    @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
    protected int trustLevel;

    public int getTrustLevel() {
        return trustLevel;
    }

    @DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int deviceCount;

    public int getDeviceCount() {
        return deviceCount;
    }

    @DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
    protected int establishedChannelCount;

    public int getEstablishedChannelCount() {
        return establishedChannelCount;
    }

    @DatabaseField(columnName = PRE_KEY_COUNT_NAME, dataType = DataType.INTEGER)
    protected int preKeyCount;

    public int getPreKeyCount() {
        return preKeyCount;
    }

    /**
     * This changes only the in-memory value, and the row is not updated until the entity is
     * written back through its DAO.
     */
    public void setPreKeyCount(int preKeyCount) {
        this.preKeyCount = preKeyCount;
    }

    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(customPhotoUrl);
    }

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    public boolean isActive() {
        return active;
    }

    @DatabaseField(columnName = RECENTLY_ONLINE_NAME, dataType = DataType.BOOLEAN)
    protected boolean recentlyOnline;

    public boolean isRecentlyOnline() {
        return recentlyOnline;
    }

    /**
     * Like setPreKeyCount, this changes only the in-memory field.
     */
    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    /**
     * As with identity details, UNIQUE limits a capabilities row to one contact, and no delete
     * rule is given.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV15 fkCapabilities;

    public Id<CapabilitiesV15> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    // endregion

    @Override
    public String toString() {
        // Only the id is printed, which keeps names and identity bytes out of log output.
        return String.format("Contact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The identity check comes first. Two objects that fail equals are never reported as
        // having the same content, even when every column matches.
        if (!this.equals(obj)) {
            return false;
        }
        // This cast depends on equals having just returned true for obj.
        ContactV15 o = getClazz().cast(obj);
        // byte[] fields use Arrays.equals because == on arrays compares references; for example,
        // two separate arrays {1,2} are unequal by == but equal here. Foreign entities use
        // Objects.equals and so defer to their own equals. Enum and primitive fields use ==.
        return oneToOne == o.oneToOne
                && Arrays.equals(bytesContactIdentity, o.bytesContactIdentity)
                && Objects.equals(fkOwnedIdentity, o.fkOwnedIdentity)
                && Objects.equals(customDisplayName, o.customDisplayName)
                && Objects.equals(personalNote, o.personalNote)
                && Arrays.equals(sortDisplayName, o.sortDisplayName)
                && Objects.equals(fkIdentityDetails, o.fkIdentityDetails)
                && newPublishedDetails == o.newPublishedDetails
                && trustLevel == o.trustLevel
                && deviceCount == o.deviceCount
                && establishedChannelCount == o.establishedChannelCount
                && preKeyCount == o.preKeyCount
                && Objects.equals(customPhotoUrl, o.customPhotoUrl)
                && keycloakManaged == o.keycloakManaged
                && active == o.active
                && recentlyOnline == o.recentlyOnline
                && Objects.equals(fkCapabilities, o.fkCapabilities);
    }

    /**
     * Three states, persisted by name through the new_published_details column. Implementing
     * IComparable lets the values be passed wherever the UI layer expects that interface.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN
    }
}
