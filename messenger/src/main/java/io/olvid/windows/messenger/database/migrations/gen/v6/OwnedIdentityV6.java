/*
 * Maps each row of owned_identity_table to an object, keeping the identity bytes unique across the
 * table and linking each row to exactly one identity details row and one capabilities row. Both
 * links are UNIQUE NOT NULL foreign keys with no ON DELETE clause, so no two identities share
 * either row, unlike the cascading link OwnedDeviceV6 declares toward this table. The two nested
 * enums are persisted by constant name. Nullable columns reach callers as Optional, and
 * areContentTheSame compares every persisted field once equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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
public class OwnedIdentityV6 extends AbstractTableGenerated<OwnedIdentityV6> implements Table {
    /**
     * Must match the annotation above; OwnedDeviceV6 builds its foreign-key clause from this
     * constant.
     */
    public static final String TABLE_NAME = "owned_identity_table";

    @Override
    protected Class<OwnedIdentityV6> getClazz() {
        return OwnedIdentityV6.class;
    }


    // region nested enums

    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        /**
         * Stored with ENUM_NAME, so rows hold the constant's name: reordering constants keeps
         * existing rows readable, but renaming or removing one leaves stored names that no
         * constant matches.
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
     * Also stored by name in a NOT NULL column, so renaming or removing a constant leaves stored
     * names that no constant matches, while reordering is harmless.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }

    // endregion


    // region columns definitions

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    /**
     * False flag matches the unique, non-null bytes column below; unlike the device uid in
     * OwnedDeviceV6, this value is unique across the whole table.
     */
    public static final Column.ObjectColumn<OwnedIdentityV6, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV6, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    /**
     * False flag matches the NOT NULL in the identity details column definition.
     */
    public static final Column.ForeignColumn<OwnedIdentityV6, IdentityDetailsV6> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentityV6, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV6, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    /**
     * Declared with longColumn rather than ObjectColumn, matching the primitive long field, which
     * cannot hold null.
     */
    public static final Column.longColumn<OwnedIdentityV6> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV6, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV6> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV6> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV6, CapabilitiesV6> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
    // endregion

    // region columns

    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME,
            unique = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;

    @DatabaseField(columnName = NICKNAME_NAME,
            dataType = DataType.STRING)
    protected String nickname;

    /**
     * UNIQUE makes the link one-to-one, so inserting a second identity that points to an already
     * used details row fails the constraint.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV6 fkIdentityDetails;

    /**
     * canBeNull = false means a row must always carry a status; construct with a constant, not
     * null.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;

    /**
     * Non-null like the status, so an UnpublishedDetails value must always be given when the row
     * is written.
     */
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;

    /**
     * Primitive long under DataType.LONG, so a missing value reads as 0 rather than null.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME,
            dataType = DataType.LONG)
    protected long apiKeyPermissions;

    /**
     * LONG_OBJ keeps an absent expiration as null, exposed as Optional.empty() by the getter
     * below.
     */
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Same one-to-one rule as the details link: UNIQUE NOT NULL, and no ON DELETE action toward
     * capabilities_table.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV6 fkCapabilities;

    // endregion

    // region constructors

    public OwnedIdentityV6() {}

    /**
     * Only the id is set; both foreign references stay null until filled in.
     */
    public OwnedIdentityV6(long genId) {
        super(genId);
    }

    /**
     * Stores each argument as given; the identity byte array is kept by reference, not copied.
     */
    public OwnedIdentityV6(long genId,
                           byte[] bytesOwnedIdentity,
                           String nickname,
                           IdentityDetailsV6 identityDetails,
                           ApiKeyStatus apiKeyStatus,
                           UnpublishedDetails unpublishedDetails,
                           long apiKeyPermissions,
                           Long apiKeyExpirationTimestamp, boolean keycloakManaged,
                           boolean active,
                           CapabilitiesV6 capabilities) {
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

    // endregion

    // region getters / service

    public byte[] getBytesOwnedIdentity() {
        // Returns the stored array itself, so changes made by the caller affect this entity.
        return bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    public Id<IdentityDetailsV6> getIdentityDetailsId() {
        // Dereferences fkIdentityDetails, so it throws NullPointerException when that reference
        // was never set.
        return this.fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }

    /**
     * Status, unpublished details and the api key expiration are the only fields given setters in
     * this class.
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

    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        // Optional.empty() stores null, which the LONG_OBJ column keeps as an absent timestamp.
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public Id<CapabilitiesV6> getCapabilitiesId() {
        // Throws NullPointerException like getIdentityDetailsId when fkCapabilities is null.
        return this.fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Only the id appears in the text.
        return String.format("OwnedIdentity[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Any object that equals rejects is never treated as having the same content.
        if (!this.equals(other)) {
            return false;
        }
        // The cast takes its type from getClazz().
        OwnedIdentityV6 otherEntity = this.getClazz().cast(other);
        // Identity bytes use Arrays.equals, so equal content in distinct arrays matches; enums and
        // primitives use ==, and the Long and the two foreign references use Objects.equals, which
        // also treats two nulls as equal.
        return Arrays.equals(this.bytesOwnedIdentity, otherEntity.bytesOwnedIdentity)
                && Objects.equals(this.nickname, otherEntity.nickname)
                && Objects.equals(this.fkIdentityDetails, otherEntity.fkIdentityDetails)
                && this.apiKeyStatus == otherEntity.apiKeyStatus
                && this.unpublishedDetails == otherEntity.unpublishedDetails
                && this.apiKeyPermissions == otherEntity.apiKeyPermissions
                && Objects.equals(this.apiKeyExpirationTimestamp, otherEntity.apiKeyExpirationTimestamp)
                && this.keycloakManaged == otherEntity.keycloakManaged
                && this.active == otherEntity.active
                && Objects.equals(this.fkCapabilities, otherEntity.fkCapabilities);
    }

    // endregion
}
