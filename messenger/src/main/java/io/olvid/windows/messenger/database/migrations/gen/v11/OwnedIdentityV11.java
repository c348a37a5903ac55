/*
 * Maps one row of owned_identity_table in the v11 schema for ORMLite. Each row is an identity
 * keyed by unique raw bytes and linked through UNIQUE foreign keys to exactly one identity details
 * row and one capabilities row. It also carries API key status, permissions and expiration, plus
 * an enum that tracks unpublished details. Column names are private constants reused by the
 * annotations and the public Column descriptors. Instances come from ORMLite through the
 * no-argument constructor or from the all-fields constructor, and only the API key status, the
 * unpublished-details state and the API key expiration can be changed afterwards.
 * areContentTheSame adds a full field comparison on top of the inherited equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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
 * The annotation reads TABLE_NAME, keeping the mapped table and the referenced name identical.
 */
@DatabaseTable(tableName = OwnedIdentityV11.TABLE_NAME)
public class OwnedIdentityV11 extends AbstractTableGenerated<OwnedIdentityV11> implements Table {

    public static final String TABLE_NAME = "owned_identity_table";

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    private static final String NICKNAME_NAME = "nickname";
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    private static final String ACTIVE_NAME = "active";
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";

    /**
     * The flag is false for the identity bytes, both foreign keys and both enum columns, which may
     * not be null, and true for the nickname and the expiration timestamp, which may.
     */
    public static final Column.ObjectColumn<OwnedIdentityV11, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    public static final Column.ObjectColumn<OwnedIdentityV11, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    public static final Column.ForeignColumn<OwnedIdentityV11, IdentityDetailsV11> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    public static final Column.ObjectColumn<OwnedIdentityV11, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    public static final Column.ObjectColumn<OwnedIdentityV11, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    /**
     * A primitive long column, so it is never NULL and reads 0 on an object that has not been
     * filled.
     */
    public static final Column.longColumn<OwnedIdentityV11> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    public static final Column.ObjectColumn<OwnedIdentityV11, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    public static final Column.booleanColumn<OwnedIdentityV11> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    public static final Column.booleanColumn<OwnedIdentityV11> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    public static final Column.ForeignColumn<OwnedIdentityV11, CapabilitiesV11> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * unique=true together with NOT NULL means every row has identity bytes and no two rows share
     * the same bytes.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;

    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;

    /**
     * columnDefinition makes this column NOT NULL and UNIQUE, referencing identity_details_table's
     * gen_id, so each details row backs at most one identity. It has no ON DELETE clause, so
     * deleting a details row does not remove the identity that points at it.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV11 fkIdentityDetails;

    /**
     * Stored by constant name (ENUM_NAME): reordering is harmless, but renaming or dropping a
     * constant leaves stored rows that match no value.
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
        FREE_TRIAL_KEY_EXPIRED
    }

    /**
     * NOT NULL, so every stored identity must carry some ApiKeyStatus.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;

    /**
     * Also stored by name, so renaming either constant breaks reading rows saved with the old
     * text.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }

    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;

    /**
     * Primitive long, so it is never null and defaults to 0.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;

    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;

    /**
     * keycloakManaged and active default to false and have no setters, so they change only through
     * construction or loading.
     */
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Same pattern as fkIdentityDetails, pointing at capabilities_table: NOT NULL, UNIQUE and
     * without a cascade rule.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV11 fkCapabilities;



    /**
     * ORMLite uses this constructor to create an empty object before it fills the fields from a
     * row.
     */
    public OwnedIdentityV11() {
        super();
    }

    /**
     * Sets only the id; the two foreign references stay null, so getIdentityDetailsId and
     * getCapabilitiesId would throw until they are assigned.
     */
    public OwnedIdentityV11(long genId) {
        super(genId);
    }

    /**
     * Stores the arguments as given with no checks; the identity byte array is kept by reference
     * and returned unchanged by getBytesOwnedIdentity.
     */
    public OwnedIdentityV11(long genId, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV11 fkIdentityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV11 fkCapabilities) {
        super(genId);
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



    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(this.nickname);
    }

    /**
     * Reads the id from the referenced details object and throws NullPointerException if that
     * reference is null.
     */
    public Id<IdentityDetailsV11> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }

    /**
     * Accepts any value without checks; a null here conflicts with the column's NOT NULL rule once
     * the row is written.
     */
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
     * An empty Optional clears the expiration to NULL; a null Optional throws at orElse.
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

    /**
     * Same as getIdentityDetailsId, but reads through fkCapabilities.
     */
    public Id<CapabilitiesV11> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the item id, keeping the identity bytes and the nickname out of this text.
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Only objects the inherited equals accepts are compared further.
        if (!equals(o)) {
            return false;
        }
        OwnedIdentityV11 OwnedIdentityV11 = getClazz().cast(o);
        // The byte key is matched by content with Arrays.equals, the enums and primitives with ==,
        // the nickname and the nullable timestamp with Objects.equals, and both foreign objects
        // through their own equals.
        return Arrays.equals(this.bytesOwnedIdentity, OwnedIdentityV11.bytesOwnedIdentity) &&
                Objects.equals(this.nickname, OwnedIdentityV11.nickname) &&
                Objects.equals(this.fkIdentityDetails, OwnedIdentityV11.fkIdentityDetails) &&
                this.apiKeyStatus == OwnedIdentityV11.apiKeyStatus &&
                this.unpublishedDetails == OwnedIdentityV11.unpublishedDetails &&
                this.apiKeyPermissions == OwnedIdentityV11.apiKeyPermissions &&
                Objects.equals(this.apiKeyExpirationTimestamp, OwnedIdentityV11.apiKeyExpirationTimestamp) &&
                this.keycloakManaged == OwnedIdentityV11.keycloakManaged &&
                this.active == OwnedIdentityV11.active &&
                Objects.equals(this.fkCapabilities, OwnedIdentityV11.fkCapabilities);
    }

    /**
     * Gives areContentTheSame the concrete class it casts to.
     */
    @Override
    protected Class<OwnedIdentityV11> getClazz() {
        return OwnedIdentityV11.class;
    }

}
