/*
 * Maps one row of owned_identity_table at schema version 15. A row holds the identity bytes, an
 * optional nickname, key status fields, two flags, and links to one identity-details row and one
 * capabilities row. ORMLite reads and writes the annotated fields by column name, and the public
 * Column descriptors reuse the same name constants. OwnedDeviceV15 points at these rows through a
 * cascading foreign key and reads the id inherited here. Only the key status, the
 * unpublished-details marker and the key expiration have setters; the rest come from the
 * constructor or from ORMLite.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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

@DatabaseTable(tableName = OwnedIdentityV15.TABLE_NAME)
public class OwnedIdentityV15 extends AbstractTableGenerated<OwnedIdentityV15> implements Table {

    public static final String TABLE_NAME = "owned_identity_table";

    /**
     * Stored by name through ENUM_NAME, so each constant's name is what sits in existing rows.
     * Renaming or removing one leaves those rows without a matching constant. Adding or reordering
     * constants changes nothing that is stored.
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
     * Uses the same by-name storage as ApiKeyStatus. The column is non-null, so every stored row
     * holds one of these two names.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }

    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    /**
     * The flag is false here and on the other non-null columns. It is true only on the nickname
     * and key expiration columns, whose fields may be null.
     */
    public static final Column.ObjectColumn<OwnedIdentityV15, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentityV15, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<OwnedIdentityV15, IdentityDetailsV15> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentityV15, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentityV15, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentityV15> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentityV15, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentityV15> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentityV15> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentityV15, CapabilitiesV15> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    // region fields

    @DatabaseField(unique = true, dataType = DataType.BYTE_ARRAY, columnName = BYTES_OWNED_IDENTITY_NAME, canBeNull = false)
    protected byte[] bytesOwnedIdentity;
    /**
     * Nullable; getNickname turns NULL into an empty Optional.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = NICKNAME_NAME)
    protected String nickname;
    /**
     * UNIQUE and NOT NULL in SQL, so each identity_details_table row belongs to at most one owned
     * identity. Unlike the cascading key in OwnedDeviceV15, this constraint has no ON DELETE
     * clause. It also names the target table as a literal, so renaming that table means editing
     * this string.
     */
    @DatabaseField(foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)", columnName = FK_IDENTITY_DETAILS_NAME)
    protected IdentityDetailsV15 fkIdentityDetails;
    @DatabaseField(dataType = DataType.ENUM_NAME, columnName = API_KEY_STATUS_NAME, canBeNull = false)
    protected OwnedIdentityV15.ApiKeyStatus apiKeyStatus;
    @DatabaseField(dataType = DataType.ENUM_NAME, columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false)
    protected OwnedIdentityV15.UnpublishedDetails unpublishedDetails;
    /**
     * A primitive long, so a row never given a value holds 0 rather than NULL, and no setter
     * exists for it.
     */
    @DatabaseField(dataType = DataType.LONG, columnName = API_KEY_PERMISSIONS_NAME)
    protected long apiKeyPermissions;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME)
    protected Long apiKeyExpirationTimestamp;
    /**
     * Both flags are primitive booleans without setters; they default to false and change only
     * through the constructor or ORMLite.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = KEYCLOAK_MANAGED_NAME)
    protected boolean keycloakManaged;
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = ACTIVE_NAME)
    protected boolean active;
    /**
     * Follows the same one-to-one rule as fk_identity_details, naming capabilities_table as a
     * literal.
     */
    @DatabaseField(foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)", columnName = FK_CAPABILITIES_NAME)
    protected CapabilitiesV15 fkCapabilities;
    // endregion

    // region constructors

    public OwnedIdentityV15() { super(); }

    /**
     * Sets only the id. Both foreign references stay null, so getIdentityDetailsId and
     * getCapabilitiesId throw NullPointerException until ORMLite fills them.
     */
    public OwnedIdentityV15(long genId) {
        super(genId);
    }

    /**
     * Takes every column in declaration order. apiKeyStatus and unpublishedDetails should be
     * non-null to satisfy their column declarations.
     */
    public OwnedIdentityV15(long genId, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV15 fkIdentityDetails, OwnedIdentityV15.ApiKeyStatus apiKeyStatus, OwnedIdentityV15.UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV15 fkCapabilities) {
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
    // endregion

    // region gettersSetters

    public byte[] getBytesOwnedIdentity() {
        // Returns the stored array itself, not a copy, so modifying it changes this object.
        return bytesOwnedIdentity;
    }
    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }
    public Id<IdentityDetailsV15> getIdentityDetailsId() {
        // Reads the id from the foreign object, which is all a plain ORMLite load fills in. A null
        // reference throws NullPointerException.
        return fkIdentityDetails.getItemId();
    }
    public OwnedIdentityV15.ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }
    public void setApiKeyStatus(OwnedIdentityV15.ApiKeyStatus apiKeyStatus) {
        this.apiKeyStatus = apiKeyStatus;
    }
    public OwnedIdentityV15.UnpublishedDetails getUnpublishedDetails() {
        return unpublishedDetails;
    }
    public void setUnpublishedDetails(OwnedIdentityV15.UnpublishedDetails unpublishedDetails) {
        this.unpublishedDetails = unpublishedDetails;
    }
    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }
    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }
    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        // An empty Optional sets the column to NULL. A null argument throws NullPointerException.
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }
    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }
    public boolean isActive() {
        return active;
    }
    public Id<CapabilitiesV15> getCapabilitiesId() {
        // Follows the same dereference rule as getIdentityDetailsId, applied to the capabilities
        // reference.
        return fkCapabilities.getItemId();
    }
    // endregion

    // region override methods

    @Override
    public String toString() {
        // Prints only the row id, with no identity bytes or nickname.
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Runs the inherited equals first; the column-by-column comparison happens only after it
        // accepts o.
        if (!this.equals(o)) {
            return false;
        }
        OwnedIdentityV15 other = getClazz().cast(o);
        // The bytes are compared with Arrays.equals for content rather than identity. Enums use ==
        // because each constant is a single instance. The two foreign references use their own
        // equals, so their outcome depends on IdentityDetailsV15 and CapabilitiesV15.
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
    protected Class<OwnedIdentityV15> getClazz() {
        // Supplies the concrete class to the generic superclass and to the cast in
        // areContentTheSame.
        return OwnedIdentityV15.class;
    }

    // endregion

}
