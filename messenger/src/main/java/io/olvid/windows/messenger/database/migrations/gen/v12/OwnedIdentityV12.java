/*
 * Maps rows of owned_identity_table to OwnedIdentityV12 objects through ORMLite annotations and
 * exposes typed Column descriptors that share the column-name constants. Each row carries unique
 * identity bytes and holds unique, non-null foreign keys to an identity-details row and a
 * capabilities row. API key state is stored as enums by name plus a permissions number and an
 * optional expiration. Only API key status, unpublished-details state and API key expiration have
 * setters; other fields are set by the constructor or ORMLite. areContentTheSame runs the
 * inherited equals and then compares every persisted column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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

@DatabaseTable(tableName = OwnedIdentityV12.TABLE_NAME)
public class OwnedIdentityV12 extends AbstractTableGenerated<OwnedIdentityV12> implements Table {
    public static final String TABLE_NAME = "owned_identity_table";

    /**** Column Definitions *********************************************************************/

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    /**
     * The boolean flag is false for identity bytes and both enum columns, matching their canBeNull
     * = false annotations, and true for nickname and the API key expiration.
     */
    public static final Column.ObjectColumn<OwnedIdentityV12, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV12, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    /**
     * Foreign descriptors are typed with the referenced entity, so queries on these columns work
     * in terms of IdentityDetailsV12 and CapabilitiesV12 rather than raw ids.
     */
    public static final Column.ForeignColumn<OwnedIdentityV12, IdentityDetailsV12> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentityV12, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV12, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentityV12> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV12, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV12> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV12> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV12, CapabilitiesV12> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**** Column Annotated Fields ****************************************************************/

    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;

    /**
     * Nullable, surfaced through getNickname as Optional.
     */
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;

    /**
     * UNIQUE NOT NULL makes each identity-details row belong to at most one owned identity. Unlike
     * the device foreign key, no ON DELETE action is declared, and the target table is named by a
     * literal string.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV12 fkIdentityDetails;

    /**
     * Both enum columns use ENUM_NAME, so stored rows hold constant names. Renaming a constant
     * breaks matching of existing rows, while reordering does not.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;

    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;

    /**
     * Primitive long, never null; nothing in this class interprets its bits.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;

    /**
     * Boxed, so a missing expiration is NULL in the table and Optional.empty() from the getter.
     */
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Same one-to-one constraint as fk_identity_details: UNIQUE NOT NULL, no ON DELETE action, and
     * a literal target table name.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV12 fkCapabilities;

    /**** Columns Specific to OwnedIdentityV12 ***************************************************************/

    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        /**
         * Persisted by name, so each constant's spelling is part of the stored data.
         */
        UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED;
    }

    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW, EXIST;
    }

    /**** Constructors ***************************************************************************/

    public OwnedIdentityV12() {
        // ORMLite instantiates rows through this constructor before setting fields.
        super();
    }

    public OwnedIdentityV12(long genId) {
        // Leaves both foreign references null, so getIdentityDetailsId and getCapabilitiesId throw
        // a NullPointerException on such an object.
        super(genId);
    }

    public OwnedIdentityV12(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            IdentityDetailsV12 identityDetails,
            ApiKeyStatus apiKeyStatus,
            UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            CapabilitiesV12 capabilities
    ) {
        // No validation happens here; nulls for the not-null enum, byte or foreign columns are
        // rejected only when the row is written.
        super(genId);
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.nickname = nickname;
        this.fkIdentityDetails = identityDetails;
        this.apiKeyStatus = apiKeyStatus;
        this.unpublishedDetails = unpublishedDetails;
        this.apiKeyPermissions = apiKeyPermissions;
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
        this.fkCapabilities = capabilities;
    }

    /**** Getters And Setters ********************************************************************/

    public byte[] getBytesOwnedIdentity() {
        // Returns the stored array itself, so changes made by a caller alter this entity's
        // identity bytes.
        return this.bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(this.nickname);
    }

    /**
     * Reads the id from the referenced details object, which must be non-null; a loaded foreign
     * field carries at least its id.
     */
    public Id<IdentityDetailsV12> getIdentityDetailsId() {
        return this.fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return this.apiKeyStatus;
    }

    /**
     * One of only three mutators on this entity; identity bytes, nickname, keys, flags and
     * permissions cannot be changed after construction through this class.
     */
    public void setApiKeyStatus(ApiKeyStatus apiKeyStatus) {
        this.apiKeyStatus = apiKeyStatus;
    }

    public UnpublishedDetails getUnpublishedDetails() {
        return this.unpublishedDetails;
    }

    public void setUnpublishedDetails(UnpublishedDetails unpublishedDetails) {
        this.unpublishedDetails = unpublishedDetails;
    }

    public long getApiKeyPermissions() {
        return this.apiKeyPermissions;
    }

    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(this.apiKeyExpirationTimestamp);
    }

    /**
     * Empty stores null in the nullable column. Passing a null Optional throws a
     * NullPointerException.
     */
    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return this.keycloakManaged;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Same precondition as getIdentityDetailsId: fkCapabilities must be set before calling.
     */
    public Id<CapabilitiesV12> getCapabilitiesId() {
        return this.fkCapabilities.getItemId();
    }

    /**** Specific Methods ***********************************************************************/
    @Override
    public String toString() {
        // Prints only the item id, never the identity bytes or nickname.
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    /***** Generated Part ************************************************************************/

    /*** Repository implementation methods ***/

    @Override
    public boolean areContentTheSame(Object obj) {
        // Column comparison only happens after the inherited equals has accepted obj, which also
        // makes the cast below succeed.
        if (!this.equals(obj))
            return false;

        OwnedIdentityV12 that = getClazz().cast(obj);

        // Byte content is compared with Arrays.equals, enums and primitives with ==, and nullable
        // or foreign values with Objects.equals, so two null nicknames count as equal.
        return (Arrays.equals(this.bytesOwnedIdentity, that.bytesOwnedIdentity)
                && Objects.equals(this.nickname, that.nickname)
                && Objects.equals(this.fkIdentityDetails, that.fkIdentityDetails)
                && this.apiKeyStatus == that.apiKeyStatus
                && this.unpublishedDetails == that.unpublishedDetails
                && this.apiKeyPermissions == that.apiKeyPermissions
                && Objects.equals(this.apiKeyExpirationTimestamp, that.apiKeyExpirationTimestamp)
                && this.keycloakManaged == that.keycloakManaged
                && this.active == that.active
                && Objects.equals(this.fkCapabilities, that.fkCapabilities));
    }

    /*** Abstract class implementation methods ***/

    @Override
    protected Class<OwnedIdentityV12> getClazz() {
        // Class token used by the cast in areContentTheSame.
        return OwnedIdentityV12.class;
    }
}
