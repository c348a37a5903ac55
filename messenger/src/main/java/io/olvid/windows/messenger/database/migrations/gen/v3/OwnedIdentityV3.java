/*
 * Maps one row of owned_identity_table to a Java object through ORMLite annotations. Each row is
 * keyed by a unique identity byte string and links to exactly one identity-details row and one
 * capabilities row. Two enums, stored by constant name, describe the API key status and whether
 * unpublished details exist. Nullable columns surface as Optional. areContentTheSame extends
 * equals with a field-by-field check. Only the API key status, unpublished-details state and key
 * expiration have setters here. The identity bytes, nickname, links, permissions and the two flags
 * are set only through the full constructor or when ORMLite loads the row.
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

@DatabaseTable(tableName = OwnedIdentityV3.TABLE_NAME)
public class OwnedIdentityV3 extends AbstractTableGenerated<OwnedIdentityV3> implements Table {
    public static final String TABLE_NAME = "owned_identity_table";
    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public static final Column.ObjectColumn<OwnedIdentityV3, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV3, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<OwnedIdentityV3, IdentityDetailsV3> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentityV3, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";

    /**
     * Like every Column constant here, the boolean follows the column's nullability: false for the
     * NOT NULL identity, details, enum and capabilities columns, true for nickname and key
     * expiration.
     */
    public static final Column.ObjectColumn<OwnedIdentityV3, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentityV3> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV3, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV3> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV3> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV3, CapabilitiesV3> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * unique plus canBeNull=false: each identity byte string appears in at most one row and is
     * always present.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    /**
     * The UNIQUE in the column definition lets each identity-details row be linked from at most
     * one owned identity. Unlike the device table's link, there is no ON DELETE clause here.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV3 fkIdentityDetails;
    /**
     * ENUM_NAME stores the constant's name as text. Reordering constants leaves stored rows
     * readable, but renaming or removing a constant leaves rows whose stored name no longer
     * matches. The same holds for the unpublished-details column.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    /**
     * A primitive long column; it cannot hold null, and an object built without the full
     * constructor holds 0.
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
     * Same UNIQUE NOT NULL rule as the details link: one capabilities row per owned identity.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV3 fkCapabilities;

    /**
     * The constants' names are what the database stores, so they act as persisted values.
     */
    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED,
    }

    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW, EXIST
    }

    public OwnedIdentityV3() {
        super();
    }

    public OwnedIdentityV3(long id) {
        super(id);
    }

    /**
     * Stores every argument by reference, including the identity byte array. The two foreign
     * objects must be non-null for the id getters to work.
     */
    public OwnedIdentityV3(long id, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV3 identityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV3 capabilities) {
        super(id);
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
     * Dereferences fkIdentityDetails; getCapabilitiesId does the same for fkCapabilities. Either
     * throws NullPointerException if its link was never set.
     */
    public Id<IdentityDetailsV3> getIdentityDetailsId() {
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
     * An empty Optional clears the column to null; a null argument throws, because orElse is
     * called on it.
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

    public Id<CapabilitiesV3> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }


    @Override
    public String toString() {
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        if (!equals(object))
            return false;
        OwnedIdentityV3 that = getClazz().cast(object);
        // The byte array is compared by content with Arrays.equals. Enums are compared with ==
        // because each constant is a single instance. The linked details and capabilities rows are
        // compared through their own equals.
        return Arrays.equals(this.bytesOwnedIdentity, that.bytesOwnedIdentity) &&
                Objects.equals(this.nickname, that.nickname) &&
                Objects.equals(this.fkIdentityDetails, that.fkIdentityDetails) &&
                this.apiKeyStatus == that.apiKeyStatus &&
                this.unpublishedDetails == that.unpublishedDetails &&
                this.apiKeyPermissions == that.apiKeyPermissions &&
                Objects.equals(this.apiKeyExpirationTimestamp, that.apiKeyExpirationTimestamp) &&
                this.keycloakManaged == that.keycloakManaged &&
                this.active == that.active &&
                Objects.equals(this.fkCapabilities, that.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV3> getClazz() {
        return OwnedIdentityV3.class;
    }
}
