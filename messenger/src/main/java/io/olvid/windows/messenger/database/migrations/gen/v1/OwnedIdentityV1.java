/*
 * Maps each row of owned_identity_table through ORMLite: the identity bytes (unique across the
 * table), an optional nickname, and single-owner links to an identity_details row and a
 * capabilities row. It also holds API key status, permissions and expiry, keycloak and active
 * flags, and an unpublished-details state. The two nested enums are stored by constant name. As
 * with the other mapped tables, static Column constants and annotated fields share the same name
 * strings, and nullable values pass through Optional. OwnedDeviceV1 rows point at this table's
 * gen_id and are removed with it.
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

/**
 * Must match TABLE_NAME. OwnedDeviceV1 builds its foreign key definition from TABLE_NAME, so the
 * two spellings must not drift apart.
 */
@DatabaseTable(tableName = "owned_identity_table")
public class OwnedIdentityV1 extends AbstractTableGenerated<OwnedIdentityV1> implements Table {
    public final static String TABLE_NAME = "owned_identity_table";

    private final static String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public final static Column.ObjectColumn<OwnedIdentityV1, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

    private final static String NICKNAME_NAME = "nickname";
    public final static Column.ObjectColumn<OwnedIdentityV1, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

    private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public final static Column.ForeignColumn<OwnedIdentityV1, IdentityDetailsV1> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    private final static String API_KEY_STATUS_NAME = "api_key_status";
    /**
     * Flag false follows the NOT NULL api_key_status column below, so every saved row needs a
     * status.
     */
    public final static Column.ObjectColumn<OwnedIdentityV1, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

    private final static String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public final static Column.ObjectColumn<OwnedIdentityV1, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

    private final static String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    /**
     * longColumn takes no nullability flag, since apiKeyPermissions is a primitive long that
     * defaults to 0.
     */
    public final static Column.longColumn<OwnedIdentityV1> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

    private final static String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public final static Column.ObjectColumn<OwnedIdentityV1, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

    private final static String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public final static Column.booleanColumn<OwnedIdentityV1> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private final static String ACTIVE_NAME = "active";
    public final static Column.booleanColumn<OwnedIdentityV1> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    private final static String FK_CAPABILITIES_NAME = "fk_capabilities";
    public final static Column.ForeignColumn<OwnedIdentityV1, CapabilitiesV1> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


    // enum subclasses

    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        /**
         * Stored with DataType.ENUM_NAME, so rows hold these constant names as text. Renaming a
         * constant leaves existing rows unreadable, while reordering constants does not affect
         * stored values.
         */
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
     * Two states, stored by name like ApiKeyStatus. The column is NOT NULL, so one of them must be
     * set before a row is written.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }


    // Table constructors
    public OwnedIdentityV1() {
        // ORMLite needs this no-argument constructor to create objects before filling them from a
        // row.
        super();
    }

    /**
     * Carries only genId; every other field stays at its default (null, false or 0).
     */
    public OwnedIdentityV1(long genId) {
        super(genId);
    }

    public OwnedIdentityV1(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            IdentityDetailsV1 identityDetails,
            ApiKeyStatus apiKeyStatus,
            UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            CapabilitiesV1 capabilities
    ) {
        // Arguments are kept as given: the byte array is not copied, and the two referenced rows
        // are stored as objects whose ids become the foreign key values.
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


    // region column fields

    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    /**
     * unique = true makes a second row with the same identity bytes fail the constraint on insert.
     * The returned array is the internal one.
     */
    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    /**
     * UNIQUE in the column definition lets each identity_details row belong to at most one owned
     * identity. There is no ON DELETE clause, unlike the device table's reference to this one, so
     * deleting a referenced details row does not remove this identity.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV1 fkIdentityDetails;
    /**
     * Dereferences the foreign object, so it throws NullPointerException on an object created
     * without identity details.
     */
    public Id<IdentityDetailsV1> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }
    /**
     * A null status can be set here but is rejected by the NOT NULL column when the row is
     * written.
     */
    public void setApiKeyStatus(ApiKeyStatus apiKeyStatus) {
        this.apiKeyStatus = apiKeyStatus;
    }

    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    public UnpublishedDetails getUnpublishedDetails() {
        return unpublishedDetails;
    }
    public void setUnpublishedDetails(UnpublishedDetails unpublishedDetails) {
        this.unpublishedDetails = unpublishedDetails;
    }

    /**
     * Primitive column with no setter in this class; its value comes from the full constructor or
     * from the row, and defaults to 0.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;
    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }

    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;
    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }
    /**
     * Optional.empty() writes NULL for the expiry; a null argument throws NullPointerException at
     * orElse.
     */
    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;
    public boolean isActive() {
        return active;
    }

    /**
     * Same single-owner rule as fk_identity_details: UNIQUE and NOT NULL, with no cascade from
     * capabilities_table.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV1 fkCapabilities;
    /**
     * Like getIdentityDetailsId, this needs fkCapabilities to be set.
     */
    public Id<CapabilitiesV1> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    // endregion


    // region override

    @Override
    public String toString() {
        // Prints only the item id, not the identity bytes or nickname.
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The field comparison below runs only after equals accepts o; the cast relies on o being
        // an OwnedIdentityV1.
        if (!equals(o)) {
            return false;
        }
        OwnedIdentityV1 other = getClazz().cast(o);
        // Enums and primitives compare with ==. Identity bytes compare by content through
        // Arrays.equals, and the two foreign rows compare through their own equals.
        return Arrays.equals(bytesOwnedIdentity, other.bytesOwnedIdentity) &&
                Objects.equals(nickname, other.nickname) &&
                Objects.equals(fkIdentityDetails, other.fkIdentityDetails) &&
                apiKeyStatus == other.apiKeyStatus &&
                unpublishedDetails == other.unpublishedDetails &&
                apiKeyPermissions == other.apiKeyPermissions &&
                Objects.equals(apiKeyExpirationTimestamp, other.apiKeyExpirationTimestamp) &&
                keycloakManaged == other.keycloakManaged &&
                active == other.active &&
                Objects.equals(fkCapabilities, other.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV1> getClazz() {
        // Supplies the concrete class used for the cast in areContentTheSame.
        return OwnedIdentityV1.class;
    }

    // endregion
}
