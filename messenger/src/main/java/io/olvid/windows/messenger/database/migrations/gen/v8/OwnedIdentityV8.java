/*
 * Maps rows of owned_identity_table through ORMLite, where each object is one owned identity: its
 * identity bytes, an optional nickname, API key state, two flags, and foreign keys to one identity
 * details row and one capabilities row. The static Column constants give each column's name and
 * value type for queries, and the annotated fields hold the row values. The two nested enums are
 * written to the database as their constant names. The accessors wrap the nullable nickname and
 * API key expiration in Optional, and areContentTheSame compares each stored field once equals has
 * agreed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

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

@DatabaseTable(tableName = OwnedIdentityV8.TABLE_NAME)
public class OwnedIdentityV8 extends AbstractTableGenerated<OwnedIdentityV8> implements Table {

    /**
     * OwnedDeviceV8 builds its foreign key SQL from this constant, so changing it moves that
     * reference as well.
     */
    @SuppressWarnings("unused")
    public static final String TABLE_NAME = "owned_identity_table";

    private final static String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedIdentityV8, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private final static String NICKNAME_NAME = "nickname";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedIdentityV8, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    @SuppressWarnings("unused")
    public final static Column.ForeignColumn<OwnedIdentityV8, IdentityDetailsV8> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private final static String API_KEY_STATUS_NAME = "api_key_status";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedIdentityV8, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private final static String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedIdentityV8, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private final static String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    @SuppressWarnings("unused")
    public final static Column.longColumn<OwnedIdentityV8> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private final static String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedIdentityV8, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private final static String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OwnedIdentityV8> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private final static String ACTIVE_NAME = "active";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OwnedIdentityV8> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private final static String FK_CAPABILITIES_NAME = "fk_capabilities";
    @SuppressWarnings("unused")
    public final static Column.ForeignColumn<OwnedIdentityV8, CapabilitiesV8> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * The API_KEY_STATUS column stores these constants by name through ENUM_NAME, so reordering
     * them or appending new ones leaves stored rows unchanged. Renaming or removing a constant
     * breaks the mapping of rows that still hold the old name.
     */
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
     * These constants are stored by name in the same way, with two states for whether the identity
     * has details that are not yet published.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }


    /**
     * unique plus canBeNull = false means each row holds distinct, non-null identity bytes, so at
     * most one object per identity can be stored.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    /**
     * UNIQUE in this hand-written definition lets one identity details row belong to at most one
     * owned identity. Unlike the device table's reference, no ON DELETE action is declared here,
     * and the target table is written as a literal name.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV8 fkIdentityDetails;
    /**
     * Both enum columns reject NULL, so apiKeyStatus and unpublishedDetails must be set before an
     * insert; the no-argument constructors leave them null.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    /**
     * The primitive long always has a value, 0 when never set, so no Optional is needed.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;
    /**
     * Same one-to-one rule as the identity details reference: each capabilities row is referenced
     * by at most one owned identity.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV8 fkCapabilities;

    public OwnedIdentityV8() {
    }

    public OwnedIdentityV8(long genId) {
        super(genId);
    }

    /**
     * Values go in unchecked, so a null passed for a NOT NULL column is only rejected by the
     * database when the row is written.
     */
    public OwnedIdentityV8(long genId, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV8 identityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV8 capabilities) {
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

    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    /**
     * Requires fkIdentityDetails to be set, since a null reference throws NullPointerException;
     * getCapabilitiesId below has the same requirement.
     */
    public Id<IdentityDetailsV8> getIdentityDetailsId() {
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
     * An empty Optional clears the expiration to SQL NULL, and a null Optional throws
     * NullPointerException.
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

    public Id<CapabilitiesV8> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the item id, leaving identity bytes and nickname out of log output.
        return String.format("OwnedIdentity[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedIdentityV8 o = getClazz().cast(obj);
        // The identity bytes use Arrays.equals for a content comparison. The enums can be compared
        // with == because each constant is a single instance, and the two foreign references are
        // compared through their own equals.
        return Arrays.equals(bytesOwnedIdentity, o.bytesOwnedIdentity)
                && Objects.equals(nickname, o.nickname)
                && Objects.equals(fkIdentityDetails, o.fkIdentityDetails)
                && apiKeyStatus == o.apiKeyStatus
                && unpublishedDetails == o.unpublishedDetails
                && apiKeyPermissions == o.apiKeyPermissions
                && Objects.equals(apiKeyExpirationTimestamp, o.apiKeyExpirationTimestamp)
                && keycloakManaged == o.keycloakManaged
                && active == o.active
                && Objects.equals(fkCapabilities, o.fkCapabilities);
    }

    /**
     * Gives areContentTheSame the concrete type for its cast.
     */
    @Override
    protected Class<OwnedIdentityV8> getClazz() {
        return OwnedIdentityV8.class;
    }
}
