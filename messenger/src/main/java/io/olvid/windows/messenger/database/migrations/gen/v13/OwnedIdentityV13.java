/*
 * Maps one row of owned_identity_table onto an ORMLite entity that links to exactly one
 * identity_details_table row and one capabilities_table row. Both links are foreign references
 * whose hand-written SQL makes them NOT NULL and UNIQUE, so no two identities can share a details
 * row or a capabilities row. The identity bytes are also unique across the table. Only the API key
 * status, the unpublished-details value and the API key expiration have setters; the other fields
 * are fixed after construction. areContentTheSame checks the inherited equals first, then every
 * mapped field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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
public class OwnedIdentityV13 extends AbstractTableGenerated<OwnedIdentityV13> implements Table {

    public static final String TABLE_NAME = "owned_identity_table";

    /**
     * Stored by constant name (DataType.ENUM_NAME). Renaming a constant means rows already written
     * with the old name no longer match it, while adding or reordering constants leaves stored
     * data unaffected.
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
     * Also stored by name in a NOT NULL column, so every written row holds one of these two
     * constants.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST
    }

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public static final Column.ObjectColumn<OwnedIdentityV13, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV13, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    /**
     * The flag is false because this foreign key is NOT NULL in its columnDefinition below.
     */
    public static final Column.ForeignColumn<OwnedIdentityV13, IdentityDetailsV13> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentityV13, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV13, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    /**
     * A plain long, so it cannot be NULL; an object built with the id-only constructor starts at
     * 0.
     */
    public static final Column.longColumn<OwnedIdentityV13> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV13, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV13> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV13> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV13, CapabilitiesV13> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * unique = true makes the database reject a second row with the same identity bytes.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    /**
     * UNIQUE NOT NULL, so each details row belongs to at most one identity. Unlike
     * owned_device_table's reference to this table, no ON DELETE CASCADE is declared here.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV13 fkIdentityDetails;
    /**
     * Must hold a value before the row is written, because the column is NOT NULL and
     * setApiKeyStatus does not check for null.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;
    /**
     * The same UNIQUE NOT NULL rule as fkIdentityDetails, applied to capabilities_table.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV13 fkCapabilities;


    // Constructors

    public OwnedIdentityV13() {
        // ORMLite needs this no-argument constructor to create an instance before filling its
        // fields from a row.
        super();
    }

    public OwnedIdentityV13(long genId) {
        // Only the id is set and both foreign references stay null, so getIdentityDetailsId and
        // getCapabilitiesId throw a NullPointerException on such an object.
        super(genId);
    }

    public OwnedIdentityV13(
		long genId,
		byte[] bytesOwnedIdentity,
		String nickname,
		IdentityDetailsV13 fkIdentityDetails,
		ApiKeyStatus apiKeyStatus,
		UnpublishedDetails unpublishedDetails,
		long apiKeyPermissions,
		Long apiKeyExpirationTimestamp,
		boolean keycloakManaged,
		boolean active,
		CapabilitiesV13 fkCapabilities
    ) {
        // No checks run here; the NOT NULL and UNIQUE rules declared above are left to the
        // database. The byte array is kept by reference, not copied.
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

    // Getters

    public byte[] getBytesOwnedIdentity() {
        // Returns the stored array itself, so writing into the result changes this entity.
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    public Id<IdentityDetailsV13> getIdentityDetailsId() {
        // Reads only the id of the referenced object; a null fkIdentityDetails throws a
        // NullPointerException.
        return fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }

    public UnpublishedDetails getUnpublishedDetails() {
        return unpublishedDetails;
    }

    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }

    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public Id<CapabilitiesV13> getCapabilitiesId() {
        // Reads only the id of the referenced object; a null fkCapabilities throws a
        // NullPointerException.
        return fkCapabilities.getItemId();
    }

    // Setters

    public void setApiKeyStatus(ApiKeyStatus apiKeyStatus) {
        // Setters change only this object in memory; nothing here writes to the database.
        this.apiKeyStatus = apiKeyStatus;
    }

    public void setUnpublishedDetails(UnpublishedDetails unpublishedDetails) {
        this.unpublishedDetails = unpublishedDetails;
    }

    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        // An empty Optional stores NULL; passing null instead of an Optional throws a
        // NullPointerException.
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

	@Override
    public String toString() {
        // Shows only the item id, not the identity bytes or nickname.
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Objects that the inherited equals rejects are never compared field by field, and the
        // cast below relies on this check having passed.
        if (!equals(other)) {
            return false;
        }
        var otherOwnedIdentity = getClazz().cast(other);
        // The identity bytes are compared by content. Enum fields use ==, which is exact for enum
        // constants. Foreign references go through their own equals, and nullable fields through
        // Objects.equals, where two NULLs count as equal.
        return Arrays.equals(bytesOwnedIdentity, otherOwnedIdentity.bytesOwnedIdentity)
            && Objects.equals(nickname, otherOwnedIdentity.nickname)
            && Objects.equals(fkIdentityDetails, otherOwnedIdentity.fkIdentityDetails)
            && apiKeyStatus == otherOwnedIdentity.apiKeyStatus
            && unpublishedDetails == otherOwnedIdentity.unpublishedDetails
            && apiKeyPermissions == otherOwnedIdentity.apiKeyPermissions
            && Objects.equals(apiKeyExpirationTimestamp, otherOwnedIdentity.apiKeyExpirationTimestamp)
            && keycloakManaged == otherOwnedIdentity.keycloakManaged
            && active == otherOwnedIdentity.active
            && Objects.equals(fkCapabilities, otherOwnedIdentity.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV13> getClazz() {
        // Supplies the runtime class used for the cast in areContentTheSame.
        return OwnedIdentityV13.class;
    }
}
