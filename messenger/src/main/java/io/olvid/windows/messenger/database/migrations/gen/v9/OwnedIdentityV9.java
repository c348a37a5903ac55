/*
 * Maps rows of owned_identity_table to objects through OrmLite annotations, with static Column
 * descriptors naming each column and annotated fields holding one row. Each row is keyed by the
 * unique identity bytes and links one-to-one to an identity-details row and a capabilities row
 * through UNIQUE NOT NULL foreign keys. Two nested enums give the allowed values of the API key
 * status and unpublished-details columns, which are stored by constant name. Only some columns
 * have setters, and areContentTheSame compares every stored value after the inherited equals
 * check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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

@DatabaseTable(
    tableName = OwnedIdentityV9.TABLE_NAME
)
public class OwnedIdentityV9 extends AbstractTableGenerated<OwnedIdentityV9> implements Table {

    public static final String TABLE_NAME = "owned_identity_table";

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public static final Column.ObjectColumn<OwnedIdentityV9, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV9, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<OwnedIdentityV9, IdentityDetailsV9> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    /**
     * These descriptors are typed by the nested enums, and their false flag matches the canBeNull
     * = false on the corresponding fields.
     */
    public static final Column.ObjectColumn<OwnedIdentityV9, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV9, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentityV9> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV9, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV9> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV9> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV9, CapabilitiesV9> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * Persisted through DataType.ENUM_NAME, so the column holds the constant names: reordering or
     * adding constants leaves stored rows readable, while renaming or removing one leaves rows
     * whose stored text no longer matches any constant.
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
        FREE_TRIAL_KEY_EXPIRED;
    }

    /**
     * Also stored by name, giving the unpublished-details column two possible states.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST;
    }

    /**
     * unique = true allows one row per identity byte string, and canBeNull = false forbids a row
     * without one.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    /**
     * The UNIQUE clause lets each identity-details row back at most one owned identity; this
     * reference has no ON DELETE clause, so removing a details row does not cascade to the
     * identity.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV9 fkIdentityDetails;
    /**
     * ENUM_NAME writes the constant name as text, and canBeNull = false means every row must carry
     * one of the nested enum's values.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    /**
     * A primitive long, so the field can never be null and starts at 0 on a new object, unlike the
     * nullable timestamp below.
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
     * Same one-to-one shape as the details reference: the column is NOT NULL, and each
     * capabilities row may be referenced by at most one owned identity.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV9 fkCapabilities;

    /**
     * No-argument constructor that OrmLite uses when it builds objects from query results.
     */
    public OwnedIdentityV9() {
        super();
    }

    public OwnedIdentityV9(long id) {
        super(id);
    }

    /**
     * Sets every column at once; fkIdentityDetails and fkCapabilities must be non-null for an
     * insert to pass the NOT NULL constraints.
     */
    public OwnedIdentityV9(long id, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV9 fkIdentityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV9 fkCapabilities) {
        super(id);
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.nickname = nickname;
        this.fkIdentityDetails = fkIdentityDetails;
        this.apiKeyStatus = apiKeyStatus;
        this.unpublishedDetails = unpublishedDetails;
        this.apiKeyPermissions = apiKeyPermissions;
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
        this.fkCapabilities = fkCapabilities;
    }

    /**
     * Hands back the stored array itself, not a copy.
     */
    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    /**
     * Uses only the id of the foreign object, which OrmLite fills without loading the details row;
     * it needs the reference to be set, as it is for every stored row.
     */
    public Id<IdentityDetailsV9> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }

    public void setApiKeyStatus(ApiKeyStatus newApiKeyStatus) {
        apiKeyStatus = newApiKeyStatus;
    }

    public UnpublishedDetails getUnpublishedDetails() {
        return unpublishedDetails;
    }

    public void setUnpublishedDetails(UnpublishedDetails newUnpublishedDetails) {
        unpublishedDetails = newUnpublishedDetails;
    }

    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }

    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }

    /**
     * An empty Optional clears the column to NULL; passing null itself throws NullPointerException
     * from orElse.
     */
    public void setApiKeyExpirationTimestamp(Optional<Long> newApiKeyExpirationTimestamp) {
        apiKeyExpirationTimestamp = newApiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public Id<CapabilitiesV9> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Field values are compared only after the inherited equals accepts obj, so the cast runs
        // only on objects that equals let through.
        if (!equals(obj)) return false;
        OwnedIdentityV9 other = getClazz().cast(obj);
        // The identity bytes use Arrays.equals to compare content; enums and primitives use ==,
        // the nullable nickname and timestamp use Objects.equals so two nulls match, and the two
        // foreign references go through their own equals.
        return Arrays.equals(bytesOwnedIdentity, other.bytesOwnedIdentity) &&
        Objects.equals(nickname, other.nickname) &&
        Objects.equals(fkIdentityDetails, other.fkIdentityDetails) &&
        (apiKeyStatus == other.apiKeyStatus) &&
        (unpublishedDetails == other.unpublishedDetails) &&
        (apiKeyPermissions == other.apiKeyPermissions) &&
        Objects.equals(apiKeyExpirationTimestamp, other.apiKeyExpirationTimestamp) &&
        (keycloakManaged == other.keycloakManaged) &&
        (active == other.active) &&
        Objects.equals(fkCapabilities, other.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV9> getClazz() {
        return OwnedIdentityV9.class;
    }
}
