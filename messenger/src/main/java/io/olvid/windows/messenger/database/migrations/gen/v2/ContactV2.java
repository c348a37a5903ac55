/*
 * Maps one row of contact_table for the v2 migration through ORMLite annotations on protected
 * fields, with a parallel set of static Column descriptors that name the same columns. Instances
 * are created in one of two ways: ORMLite fills the fields after using the no-arg constructor, or
 * the all-fields constructor sets every field at once. After that the class offers only getters.
 * Foreign keys are held as referenced row objects and returned as typed ids, and nullable strings
 * are returned as Optional. areContentTheSame compares every persisted column once the inherited
 * equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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
 * TABLE_NAME feeds this annotation, so the constant and the mapped table name are kept in one
 * place.
 */
@DatabaseTable(tableName = ContactV2.TABLE_NAME)
public class ContactV2 extends AbstractTableGenerated<ContactV2> implements Table {

    public static final String TABLE_NAME = "contact_table";
    private static final String ONE_TO_ONE_NAME = "one_to_one";
    public static final Column.booleanColumn<ContactV2> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactV2, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV2, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV2, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV2, IdentityDetailsV2> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV2, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV2> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV2> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV2> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV2, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV2> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV2> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV2, CapabilitiesV2> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * Because uniqueCombo is set both here and on fk_owned_identity, the pair of columns is
     * unique. The same contact identity bytes may appear once per owned identity, and inserting a
     * second row for the same pair fails.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * The column DDL is written out by hand: NOT NULL, indexed, and ON DELETE CASCADE, so deleting
     * an owned_identity_table row also deletes all of its contacts.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * UNIQUE means one identity details row can back at most one contact; unlike the owned
     * identity link, deleting the referenced row does not cascade.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV2 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant of UnpublishedDetails
     * therefore leaves existing rows unreadable, while reordering the constants does not affect
     * them.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
    protected int trustLevel;

    @DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int deviceCount;

    @DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
    protected int establishedChannelCount;

    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Like the identity details link, this is UNIQUE NOT NULL with no cascade, so each
     * capabilities row belongs to at most one contact.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV2 fkCapabilities;

    /**
     * ORMLite uses this constructor when loading rows and then fills the annotated fields; until
     * then every field holds its Java default.
     */
    public ContactV2() {
        super();
    }

    public ContactV2(long genId) {
        super(genId);
    }

    /**
     * Arguments are stored without checks or copies, in field declaration order. Adjacent
     * parameters share types (two byte arrays, three ints), so swapped arguments still compile and
     * land in the wrong column.
     */
    public ContactV2(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV2 fkOwnedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV2 fkIdentityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, String customPhotoUrl, boolean keycloakManaged, boolean active, CapabilitiesV2 fkCapabilities) {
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
        this.customPhotoUrl = customPhotoUrl;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
        this.fkCapabilities = fkCapabilities;
    }

    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN
    }

    public boolean isOneToOne() {
        return oneToOne;
    }

    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Precondition: fkOwnedIdentity must be set, as on a row loaded by the ORM or built with the
     * full constructor. On an instance made by the no-arg or id-only constructor it is null and
     * this throws NullPointerException. The same holds for the other two foreign-key getters.
     */
    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * A NULL column becomes Optional.empty(), so callers can tell an absent custom name apart from
     * an empty string.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    public Id<IdentityDetailsV2> getIdentityDetailsId() {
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

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(customPhotoUrl);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public Id<CapabilitiesV2> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the label and the inherited item id, none of the column values.
        return "Contact[" + getItemId() + "]";
    }

    @Override
    protected Class<ContactV2> getClazz() {
        return ContactV2.class;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // Reached only after equals has returned true for obj; getClazz supplies the target class
        // of the cast.
        ContactV2 that = getClazz().cast(obj);
        // Byte arrays use Arrays.equals because == would compare array references. The enum and
        // the primitives use ==, and nullable strings and foreign rows use Objects.equals, which
        // treats two nulls as equal.
        return this.oneToOne == that.oneToOne
                && Arrays.equals(this.bytesContactIdentity, that.bytesContactIdentity)
                && Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
                && Objects.equals(this.customDisplayName, that.customDisplayName)
                && Arrays.equals(this.sortDisplayName, that.sortDisplayName)
                && Objects.equals(this.fkIdentityDetails, that.fkIdentityDetails)
                && this.newPublishedDetails == that.newPublishedDetails
                && this.trustLevel == that.trustLevel
                && this.deviceCount == that.deviceCount
                && this.establishedChannelCount == that.establishedChannelCount
                && Objects.equals(this.customPhotoUrl, that.customPhotoUrl)
                && this.keycloakManaged == that.keycloakManaged
                && this.active == that.active
                && Objects.equals(this.fkCapabilities, that.fkCapabilities);
    }
}
