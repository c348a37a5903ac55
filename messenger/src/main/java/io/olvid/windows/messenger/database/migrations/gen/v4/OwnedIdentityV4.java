/*
 * Maps one row of owned_identity_table through ORMLite, holding the identity bytes, an optional
 * nickname, links to an identity details row and a capabilities row, the API key status,
 * permissions and expiry, the unpublished-details state and keycloak-managed and active flags.
 * Each column name sits in one private constant shared by its public Column descriptor and its
 * @DatabaseField. Optional getters wrap the two nullable columns. Only the API key status, the
 * unpublished-details state and the API key expiration have setters; the other fields are set by a
 * constructor or by ORMLite when loading.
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

@DatabaseTable(tableName = OwnedIdentityV4.TABLE_NAME)
public class OwnedIdentityV4 extends AbstractTableGenerated<OwnedIdentityV4> implements Table {
    public static final String TABLE_NAME = "owned_identity_table";

    /**
     * Columns passed true, the nickname and the API key expiration, are the ones whose fields may
     * hold null; the others are NOT NULL or primitive.
     */
    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public static final Column.ObjectColumn<OwnedIdentityV4, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV4, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<OwnedIdentityV4, IdentityDetailsV4> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentityV4, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV4, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentityV4> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV4, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV4> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV4> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV4, CapabilitiesV4> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


    /**
     * Stored by constant name (ENUM_NAME below), so renaming a constant leaves existing rows
     * holding a name that no longer matches any constant, while reordering or appending constants
     * keeps stored rows readable.
     */
    @SuppressWarnings("unused")
    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        UNKNOWN,
        VALID,
        LICENSES_EXHAUSTED,
        EXPIRED,
        OPEN_BETA_KEY,
        FREE_TRIAL_KEY,
        AWAITING_PAYMENT_GRACE_PERIOD,
        AWAITING_PAYMENT_ON_HOLD,
        FREE_TRIAL_KEY_EXPIRED,
    }

    /**
     * Also stored by name; the column is NOT NULL, so one of the two constants must be set before
     * insert.
     */
    @SuppressWarnings("unused")
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }

    /**
     * Unique and NOT NULL: each identity byte value appears in at most one row, while
     * owned_device_table links here through gen_id rather than these bytes.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;

    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;

    /**
     * UNIQUE means each identity details row backs at most one owned identity; unlike the owned
     * device reference there is no ON DELETE clause, so no cascade runs from that table.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV4 fkIdentityDetails;

    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;

    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;

    /**
     * Primitive, so it never holds null; an instance from the no-argument constructor has 0 here
     * and false in keycloakManaged and active.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;

    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long  apiKeyExpirationTimestamp;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Same one-to-one shape as fk_identity_details: UNIQUE, NOT NULL, no cascade, pointing at
     * capabilities_table.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV4 fkCapabilities;

    public OwnedIdentityV4() {

    }

    public OwnedIdentityV4(long genId) {
        super(genId);
    }

    /**
     * Takes itemId where the other constructors take genId; both go to the same superclass
     * constructor, and objects and the byte array are stored without copying.
     */
    public OwnedIdentityV4(long itemId, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV4 identityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV4 capabilities) {
        super(itemId);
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

    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    /**
     * Dereferences fkIdentityDetails, so the field must be set; loaded rows have it because the
     * column is NOT NULL. getCapabilitiesId relies on the same rule.
     */
    public Id<IdentityDetailsV4> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }

    public void setApiKeyStatus(ApiKeyStatus apiKeyStatus) {
        this.apiKeyStatus = apiKeyStatus;
    }

    public UnpublishedDetails getUnpublishedDetails() {
        return unpublishedDetails;
    }

    public void setUnpublishedDetails(UnpublishedDetails unpublishedDetails) {
        this.unpublishedDetails = unpublishedDetails;
    }

    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }

    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }

    /**
     * Empty clears the expiration to SQL NULL on the next update; the Optional itself must be
     * non-null.
     */
    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public Id<CapabilitiesV4> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    /**
     * Enums and primitives are compared with ==, which is exact for enum constants; the identity
     * bytes use Arrays.equals so equal contents in different arrays match, and the two foreign
     * references use their own equals. The cast relies on the inherited equals having returned
     * true.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (! this.equals(obj)) { return false; }
        OwnedIdentityV4 casted = getClazz().cast(obj);
        return Arrays.equals(this.bytesOwnedIdentity, casted.bytesOwnedIdentity) && Objects.equals(this.nickname, casted.nickname) && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails) && this.apiKeyStatus == casted.apiKeyStatus && this.unpublishedDetails == casted.unpublishedDetails && this.apiKeyPermissions == casted.apiKeyPermissions && Objects.equals(this.apiKeyExpirationTimestamp, casted.apiKeyExpirationTimestamp) && this.keycloakManaged == casted.keycloakManaged && this.active == casted.active && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV4> getClazz() {
        return OwnedIdentityV4.class;
    }
}
