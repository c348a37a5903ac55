/*
 * Maps one row of owned_identity_table to a Java object through ORMLite annotations, with a static
 * Column descriptor for each column. Each row is keyed by a unique byte array. It points through
 * NOT NULL, UNIQUE foreign keys at one identity_details_table row and one capabilities_table row,
 * so no two identities share either. Two enums are stored by constant name. Setters can change the
 * API key status, the unpublished-details flag and the key expiration; the other columns stay as
 * constructed. areContentTheSame compares every column, comparing the byte key by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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
public class OwnedIdentityV14 extends AbstractTableGenerated<OwnedIdentityV14> implements Table {
    public static final String TABLE_NAME = "owned_identity_table";

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    /**
     * false here lines up with canBeNull = false on the field; nickname and the key expiration
     * pass true because they may be NULL.
     */
    static public final Column.ObjectColumn<OwnedIdentityV14, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

    private static final String NICKNAME_NAME = "nickname";
    static public final Column.ObjectColumn<OwnedIdentityV14, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    /**
     * Both foreign descriptors pass false, matching the NOT NULL in their column definitions.
     */
    static public final Column.ForeignColumn<OwnedIdentityV14, IdentityDetailsV14> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private static final String API_KEY_STATUS_NAME = "api_key_status";
    static public final Column.ObjectColumn<OwnedIdentityV14, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    static public final Column.ObjectColumn<OwnedIdentityV14, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    /**
     * API_KEY_PERMISSIONS is a primitive long column, so it is never NULL and holds 0 on an
     * instance built without values.
     */
    static public final Column.longColumn<OwnedIdentityV14> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    static public final Column.ObjectColumn<OwnedIdentityV14, java.lang.Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    static public final Column.booleanColumn<OwnedIdentityV14> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String ACTIVE_NAME = "active";
    static public final Column.booleanColumn<OwnedIdentityV14> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    static public final Column.ForeignColumn<OwnedIdentityV14, CapabilitiesV14> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


    /**
     * unique = true makes the database reject a second row with the same identity bytes, and
     * canBeNull = false rejects a missing value.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;

    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;

    /**
     * The explicit definition adds UNIQUE, so each details row belongs to at most one identity,
     * and NOT NULL. With no ON DELETE clause, a details row that is still referenced cannot be
     * deleted while the database enforces foreign keys.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_IDENTITY_DETAILS_NAME +" UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV14 fkIdentityDetails;

    /**
     * ENUM_NAME writes the constant's name, so constants can be added or reordered without
     * touching stored rows, while renaming one leaves rows whose name matches no constant.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;

    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;

    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;

    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected java.lang.Long apiKeyExpirationTimestamp;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Same pattern as fk_identity_details: each capabilities row is referenced by at most one
     * identity and cannot be left unset.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_CAPABILITIES_NAME +" UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV14 fkCapabilities;


    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED
    }

    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW, EXIST
    }

    /**
     * ORMLite calls this constructor before filling the annotated fields from a row.
     */
    public OwnedIdentityV14() { }

    public OwnedIdentityV14(long genId) {
        super(genId);
    }

    /**
     * Values are stored without checks. The NOT NULL and UNIQUE constraints apply only when the
     * row is written, so a null enum, or a details or capabilities object already used by another
     * identity, fails then and not here.
     */
    public OwnedIdentityV14(long genId, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV14 identityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, java.lang.Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV14 capabilities) {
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
     * Returns the stored array itself, so writing into it changes this object.
     */
    public byte[] getBytesOwnedIdentity() {
        return this.bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(this.nickname);
    }

    /**
     * Reads the id from the foreign object, which ORMLite fills with just the id when loading; it
     * throws NullPointerException if no details object was ever set.
     */
    public Id<IdentityDetailsV14> getIdentityDetailsId() {
        return this.fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return this.apiKeyStatus;
    }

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

    public Optional<java.lang.Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(this.apiKeyExpirationTimestamp);
    }

    /**
     * An empty Optional clears the expiration to NULL; a null Optional argument throws
     * NullPointerException.
     */
    public void setApiKeyExpirationTimestamp(Optional<java.lang.Long> apiKeyExpirationTimestamp) {
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return this.keycloakManaged;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Like getIdentityDetailsId, this requires fkCapabilities to be set.
     */
    public Id<CapabilitiesV14> getCapabilitiesId() {
        return this.fkCapabilities.getItemId();
    }


    @Override
    public String toString() {
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Only pairs that the inherited equals accepts go on to the column comparison.
        if (!this.equals(obj)) {
            return false;
        }
        OwnedIdentityV14 casted = getClazz().cast(obj);
        // Arrays.equals compares the key by content, the enums are compared with == because each
        // constant has a single instance, and the foreign objects rely on their own equals.
        return Arrays.equals(this.bytesOwnedIdentity, casted.bytesOwnedIdentity)
                && Objects.equals(this.nickname, casted.nickname)
                && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)
                && this.apiKeyStatus == casted.apiKeyStatus
                && this.unpublishedDetails == casted.unpublishedDetails
                && this.apiKeyPermissions == casted.apiKeyPermissions
                && Objects.equals(this.apiKeyExpirationTimestamp, casted.apiKeyExpirationTimestamp)
                && this.keycloakManaged == casted.keycloakManaged
                && this.active == casted.active
                && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV14> getClazz() {
        return OwnedIdentityV14.class;
    }
}
