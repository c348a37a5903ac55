/*
 * Maps one row of owned_identity_table to an object through ORMLite annotations, using the same
 * pattern of name constant, Column descriptor and annotated field for each column. Each owned
 * identity is keyed by unique identity bytes. It references one identity details row and one
 * capabilities row, and each of those references is declared UNIQUE NOT NULL, so no two owned
 * identities can share them. The two nested enums are stored by constant name, and nullable
 * columns are exposed as Optional. Device rows in owned_device_table point back here with
 * cascading delete.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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

@DatabaseTable(tableName = "owned_identity_table")
public class OwnedIdentityV10 extends AbstractTableGenerated<OwnedIdentityV10> implements Table {
    public static final String TABLE_NAME = "owned_identity_table";


    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public static final Column.ObjectColumn<OwnedIdentityV10, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV10, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<OwnedIdentityV10, IdentityDetailsV10> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    /**
     * The descriptor is typed with the nested enum, but the column itself holds the constant's
     * name as text.
     */
    public static final Column.ObjectColumn<OwnedIdentityV10, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV10, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentityV10> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV10, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV10> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV10> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV10, CapabilitiesV10> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * unique = true allows at most one row for a given byte content of the identity.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, canBeNull = true, dataType = DataType.STRING)
    protected String nickname;
    /**
     * The UNIQUE in the column definition makes this a one-to-one link, so two owned identities
     * cannot point at the same details row. There is no ON DELETE clause here, unlike the owned
     * device foreign key.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV10 fkIdentityDetails;
    /**
     * ENUM_NAME writes the constant's name rather than its ordinal. Reordering ApiKeyStatus keeps
     * stored rows readable, but renaming or removing a constant breaks rows that hold the old
     * name.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    /**
     * Because the field is a primitive long, a missing value is 0, never null.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;
    /**
     * This is one-to-one like fk_identity_details: UNIQUE and NOT NULL, referencing
     * capabilities_table.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV10 fkCapabilities;



    public OwnedIdentityV10() {}

    public OwnedIdentityV10(long genId) {
        super(genId);
    }

    /**
     * Fields are assigned as given, and the identity byte array is kept without a copy.
     * apiKeyStatus and unpublishedDetails should be non-null, because their columns are canBeNull
     * = false.
     */
    public OwnedIdentityV10(long genId, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV10 identityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV10 capabilities) {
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

    /**
     * The returned array is the stored one, so changing it changes this object.
     */
    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }


    /**
     * This throws NullPointerException if fkIdentityDetails was never set, for example after the
     * no-argument or genId constructor.
     */
    public Id<IdentityDetailsV10> getIdentityDetailsId() {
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

    /**
     * This value has no setter in this class. It changes only through the full constructor or when
     * ORMLite loads a row.
     */
    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }


    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }

    /**
     * Optional.empty() stores null in the nullable column. A null Optional throws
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

    /**
     * This dereferences fkCapabilities and fails with NullPointerException the same way as
     * getIdentityDetailsId.
     */
    public Id<CapabilitiesV10> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    protected Class<OwnedIdentityV10> getClazz() {
        return OwnedIdentityV10.class;
    }

    @Override
    public String toString() {
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The field comparison runs only after the inherited equals accepts o.
        if (!this.equals(o)) return false;
        OwnedIdentityV10 obj = getClazz().cast(o);
        // The enum fields are compared with == because each constant is a single instance. The
        // identity bytes are compared by content, and the two foreign objects by their own equals.
        return Arrays.equals(this.bytesOwnedIdentity, obj.bytesOwnedIdentity)
                && Objects.equals(this.nickname, obj.nickname)
                && Objects.equals(this.fkIdentityDetails, obj.fkIdentityDetails)
                && this.apiKeyStatus == obj.apiKeyStatus
                && this.unpublishedDetails == obj.unpublishedDetails
                && this.apiKeyPermissions == obj.apiKeyPermissions
                && Objects.equals(this.apiKeyExpirationTimestamp, obj.apiKeyExpirationTimestamp)
                && this.keycloakManaged == obj.keycloakManaged
                && this.active == obj.active
                && Objects.equals(this.fkCapabilities, obj.fkCapabilities)
                ;
    }

    /**
     * Rows hold these names as text, so each constant name is part of the stored format.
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
     * Stored by name through ENUM_NAME, as ApiKeyStatus is.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }
}
