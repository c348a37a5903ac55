/*
 * Maps one row of contact_table to a Java object through ORMLite annotations. Each persisted field
 * carries a @DatabaseField mapping, and a matching public Column constant names the same column
 * for query code. A contact row links to one owned identity, one identity details row and one
 * capabilities row through foreign keys whose SQL is written out in columnDefinition. ORMLite
 * builds instances through the no-argument constructor when it reads rows, and callers build them
 * through the full constructor. After that the object exposes nullable columns as Optional and
 * foreign rows only by id, and areContentTheSame compares every mapped field once the base
 * equality check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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

@DatabaseTable(tableName = "contact_table")
public class ContactV1 extends AbstractTableGenerated<ContactV1> implements io.olvid.windows.messenger.database.tables.Table {

    public static final String TABLE_NAME = "contact_table";

    private static final String ONE_TO_ONE_NAME = "one_to_one";
    /**
     * In the ObjectColumn constants below, the second argument is true only for
     * custom_display_name and custom_photo_url, the two fields that may hold null. It is false for
     * the columns declared not null, and the ForeignColumn constants pass false to match their NOT
     * NULL definitions.
     */
    public static final Column.booleanColumn<ContactV1> ONE_TO_ONE = new Column.booleanColumn<>("one_to_one");
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactV1, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>("bytes_contact_identity", false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV1, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>("custom_display_name", true);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV1, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV1, IdentityDetailsV1> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV1, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>("new_published_details", false);
    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV1> TRUST_LEVEL = new Column.intColumn<>("trust_level");
    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV1> DEVICE_COUNT = new Column.intColumn<>("device_count");
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV1> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>("established_channel_count");
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV1, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>("custom_photo_url", true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV1> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV1> ACTIVE = new Column.booleanColumn<>("active");
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV1, CapabilitiesV1> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN
    }




    @DatabaseField(
            columnName = "one_to_one",
            dataType = DataType.BOOLEAN
    )
    protected boolean oneToOne;

    /**
     * Setting uniqueCombo on this column and on fk_owned_identity makes ORMLite add one unique
     * constraint over the pair. The same contact identity bytes can therefore appear once per
     * owned identity, but may repeat under different owned identities.
     */
    @DatabaseField(
            columnName = "bytes_contact_identity",
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] bytesContactIdentity;

    /**
     * Because columnDefinition is given, ORMLite writes this SQL into CREATE TABLE as it stands,
     * so NOT NULL and ON DELETE CASCADE come from here and not from canBeNull. The cascade asks
     * the database to remove a owned identity's contacts when that owned identity row is deleted.
     */
    @DatabaseField(
            columnName = "fk_owned_identity",
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentityV1 fkOwnedIdentity;

    @DatabaseField(
            columnName = "custom_display_name",
            dataType = DataType.STRING
    )
    protected String customDisplayName;

    @DatabaseField(
            columnName = "sort_display_name",
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] sortDisplayName;

    /**
     * UNIQUE lets each identity details row be referenced by at most one contact. Unlike
     * fk_owned_identity, this reference has no ON DELETE clause, so deleting the details row does
     * not delete the contact.
     */
    @DatabaseField(
            columnName = "fk_identity_details",
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)"
    )
    protected IdentityDetailsV1 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant of UnpublishedDetails
     * would leave existing rows unreadable, while reordering the constants does not change any
     * stored value.
     */
    @DatabaseField(
            columnName = "new_published_details",
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected UnpublishedDetails newPublishedDetails;

    @DatabaseField(
            columnName = "trust_level",
            dataType = DataType.INTEGER
    )
    protected int trustLevel;

    @DatabaseField(
            columnName = "device_count",
            dataType = DataType.INTEGER
    )
    protected int deviceCount;

    @DatabaseField(
            columnName = "established_channel_count",
            dataType = DataType.INTEGER
    )
    protected int establishedChannelCount;

    @DatabaseField(
            columnName = "custom_photo_url",
            dataType = DataType.STRING
    )
    protected String customPhotoUrl;

    @DatabaseField(
            columnName = "keycloak_managed",
            dataType = DataType.BOOLEAN
    )
    protected boolean keycloakManaged;

    @DatabaseField(
            columnName = "active",
            dataType = DataType.BOOLEAN
    )
    protected boolean active;

    @DatabaseField(
            columnName = "fk_capabilities",
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)"
    )
    protected CapabilitiesV1 fkCapabilities;




    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the fields
     * from a row.
     */
    public ContactV1() {
    }

    /**
     * Leaves every column at its Java default: false, 0 or null. On such an instance the foreign
     * id getters below throw NullPointerException.
     */
    public ContactV1(long genId) {
        super(genId);
    }

    /**
     * Stores the arrays and referenced rows as given, without copying them. The parameters
     * ownedIdentity, identityDetails and capabilities fill the three fk fields.
     */
    public ContactV1(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV1 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV1 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, String customPhotoUrl, boolean keycloakManaged, boolean active, CapabilitiesV1 capabilities) {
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
        this.customPhotoUrl = customPhotoUrl;
        this.keycloakManaged = keycloakManaged;
        this.active = active;

        this.fkCapabilities = capabilities;
    }


    public boolean isOneToOne() {
        return this.oneToOne;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's value too.
     */
    public byte[] getBytesContactIdentity() {
        return this.bytesContactIdentity;
    }

    /**
     * Reads only the referenced row's id, which ORMLite fills in for a foreign field without
     * loading the rest of that row. A null fkOwnedIdentity makes this throw NullPointerException.
     */
    public Id<io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Returns an empty Optional when the column is NULL.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(this.customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return this.sortDisplayName;
    }

    public Id<IdentityDetailsV1> getIdentityDetailsId() {
        return this.fkIdentityDetails.getItemId();
    }

    public UnpublishedDetails getNewPublishedDetails() {
        return this.newPublishedDetails;
    }

    public int getTrustLevel() {
        return this.trustLevel;
    }

    public int getDeviceCount() {
        return this.deviceCount;
    }

    public int getEstablishedChannelCount() {
        return this.establishedChannelCount;
    }

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(this.customPhotoUrl);
    }

    public boolean isKeycloakManaged() {
        return this.keycloakManaged;
    }

    public boolean isActive() {
        return this.active;
    }

    public Id<CapabilitiesV1> getCapabilitiesId() {
        return this.fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the item id, so the output never includes the identity bytes or the display
        // names.
        return String.format("Contact[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Runs the base class equality check first, and compares column values only when it
        // passes.
        if (!this.equals(obj)) {
            return false;
        }
        ContactV1 casted = this.getClazz().cast(obj);
        // Compares byte arrays with Arrays.equals, so their content decides rather than their
        // identity. For example, two distinct arrays {1, 2} compare equal here, though == would
        // return false. Foreign rows are compared with their own equals, and the enum is compared
        // with == because each constant has a single instance.
        return this.oneToOne == casted.oneToOne && Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity) && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) && Objects.equals(this.customDisplayName, casted.customDisplayName) && Arrays.equals(this.sortDisplayName, casted.sortDisplayName) && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails) && this.newPublishedDetails == casted.newPublishedDetails && this.trustLevel == casted.trustLevel && this.deviceCount == casted.deviceCount && this.establishedChannelCount == casted.establishedChannelCount && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl) && this.keycloakManaged == casted.keycloakManaged && this.active == casted.active && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    }

    @Override
    protected Class<ContactV1> getClazz() {
        // Supplies the concrete type that areContentTheSame uses in its cast.
        return ContactV1.class;
    }
}
