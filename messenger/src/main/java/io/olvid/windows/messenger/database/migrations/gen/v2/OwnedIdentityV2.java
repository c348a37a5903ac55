/*
 * Maps a row of owned_identity_table onto a Java object through ORMLite annotations. The row holds
 * the identity bytes, an optional nickname, API-key state and permissions, two flags, and
 * references to an identity-details row and a capabilities row. Each column has a private name
 * constant, a public typed Column descriptor and an annotated field. Two nested enums list the
 * allowed values of the status columns, which store them by constant name. Only the two enum
 * states and the API-key expiration have setters, so the rest stays as constructed, and
 * areContentTheSame compares every column once equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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

@DatabaseTable(tableName = OwnedIdentityV2.TABLE_NAME)
public class OwnedIdentityV2 extends AbstractTableGenerated<OwnedIdentityV2>
    implements Table
{
    // region Fields

    public static final String TABLE_NAME = "owned_identity_table";
    /**
     * The name constant is reused by both the descriptor and the annotation, which keeps query
     * code and the table definition in step.
     */
    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";

    public static final Column.ObjectColumn<OwnedIdentityV2, byte[]> BYTES_OWNED_IDENTITY =
        new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
    private static final String NICKNAME_NAME = "nickname";

    public static final Column.ObjectColumn<OwnedIdentityV2, String> NICKNAME =
        new Column.ObjectColumn<>(NICKNAME_NAME, true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";

    /**
     * false matches the NOT NULL in this column's definition; in this class the flag is true only
     * for the nickname and the API-key expiration, the two nullable columns.
     */
    public static final Column.ForeignColumn<OwnedIdentityV2, IdentityDetailsV2> FK_IDENTITY_DETAILS =
        new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";

    public static final Column.ObjectColumn<OwnedIdentityV2, ApiKeyStatus> API_KEY_STATUS =
        new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";

    public static final Column.ObjectColumn<OwnedIdentityV2, UnpublishedDetails> UNPUBLISHED_DETAILS =
        new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";

    public static final Column.longColumn<OwnedIdentityV2> API_KEY_PERMISSIONS =
        new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";

    public static final Column.ObjectColumn<OwnedIdentityV2, Long> API_KEY_EXPIRATION_TIMESTAMP =
        new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";

    public static final Column.booleanColumn<OwnedIdentityV2> KEYCLOAK_MANAGED =
        new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";

    public static final Column.booleanColumn<OwnedIdentityV2> ACTIVE =
        new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";

    public static final Column.ForeignColumn<OwnedIdentityV2, CapabilitiesV2> FK_CAPABILITIES =
        new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * unique = true allows at most one row per identity byte string, so a second insert of the
     * same bytes fails.
     */
    @DatabaseField(
        columnName = BYTES_OWNED_IDENTITY_NAME,
        unique = true,
        canBeNull = false,
        dataType = DataType.BYTE_ARRAY
    )
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    /**
     * UNIQUE NOT NULL means each identity_details_table row backs at most one owned identity and
     * every owned identity needs one. No ON DELETE action is declared here, unlike the cascading
     * references in the device and pending-member tables.
     */
    @DatabaseField(
        columnName = FK_IDENTITY_DETAILS_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)"
    )
    protected IdentityDetailsV2 fkIdentityDetails;
    /**
     * ENUM_NAME stores the constant's name as text, so renaming an ApiKeyStatus constant leaves
     * existing rows with a name that no longer maps to a constant, while reordering constants
     * changes nothing stored.
     */
    @DatabaseField(
        columnName = API_KEY_STATUS_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(
        columnName = UNPUBLISHED_DETAILS_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected UnpublishedDetails unpublishedDetails;
    /**
     * A primitive long column: it cannot be null, and an instance built without arguments holds 0
     * until it is loaded.
     */
    @DatabaseField(
        columnName = API_KEY_PERMISSIONS_NAME,
        dataType = DataType.LONG
    )
    protected long apiKeyPermissions;
    /**
     * Boxed so the column can be null; the getter reports null as an empty Optional.
     */
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;
    /**
     * Follows the same rule as the details reference: each capabilities_table row serves at most
     * one owned identity, and the column may not be null.
     */
    @DatabaseField(
        columnName = FK_CAPABILITIES_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)"
    )
    protected CapabilitiesV2 fkCapabilities;

    /**
     * Values are persisted by name through apiKeyStatus, so adding constants keeps existing rows
     * readable but renaming or removing one does not.
     */
    public enum ApiKeyStatus implements IComparable<ApiKeyStatus>
    {
        // region Values

        UNKNOWN,
        VALID,
        LICENSES_EXHAUSTED,
        EXPIRED,
        OPEN_BETA_KEY,
        FREE_TRIAL_KEY,
        AWAITING_PAYMENT_GRACE_PERIOD,
        AWAITING_PAYMENT_ON_HOLD,
        FREE_TRIAL_KEY_EXPIRED;

        // endregion Values
    }

    /**
     * Stored by name through unpublishedDetails, under the same renaming rule as ApiKeyStatus.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails>
    {
        // region Values

        NOTHING_NEW,
        EXIST;

        // endregion Values
    }

    // endregion Fields

    // region Constructor

    public OwnedIdentityV2()
    {
        super();
    }

    public OwnedIdentityV2(long genId)
    {
        super(genId);
    }

    /**
     * Takes the referenced details and capabilities as objects; ORMLite writes the id of each into
     * its foreign-key column rather than copying the object's own columns.
     */
    public OwnedIdentityV2(
        long genId,
        byte[] bytesOwnedIdentity,
        String nickname,
        IdentityDetailsV2 identityDetails,
        ApiKeyStatus apiKeyStatus,
        UnpublishedDetails unpublishedDetails,
        long apiKeyPermissions,
        Long apiKeyExpirationTimestamp,
        boolean keycloakManaged,
        boolean active,
        CapabilitiesV2 capabilities
    )
    {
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

    // endregion Constructor

    // region Getters

    public byte[] getBytesOwnedIdentity()
    {
        // Returns the stored array without copying it, so mutating the result changes this
        // object's value.
        return this.bytesOwnedIdentity;
    }

    public Optional<String> getNickname()
    {
        return Optional.ofNullable(this.nickname);
    }

    public Id<IdentityDetailsV2> getIdentityDetailsId()
    {
        // Throws NullPointerException if fkIdentityDetails is null, as on an instance built with
        // only an id.
        return this.fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus()
    {
        return this.apiKeyStatus;
    }

    public UnpublishedDetails getUnpublishedDetails()
    {
        return this.unpublishedDetails;
    }

    public long getApiKeyPermissions()
    {
        return this.apiKeyPermissions;
    }

    public Optional<Long> getApiKeyExpirationTimestamp()
    {
        return Optional.ofNullable(this.apiKeyExpirationTimestamp);
    }

    public boolean isKeycloakManaged()
    {
        return this.keycloakManaged;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public Id<CapabilitiesV2> getCapabilitiesId()
    {
        // Follows the same null rule as getIdentityDetailsId.
        return this.fkCapabilities.getItemId();
    }

    // endregion Getters

    // region Setters

    public void setApiKeyStatus(ApiKeyStatus apiKeyStatus)
    {
        // Accepts null without a check, but the not-null column rejects null when the row is
        // written.
        this.apiKeyStatus = apiKeyStatus;
    }

    public void setUnpublishedDetails(UnpublishedDetails unpublishedDetails)
    {
        this.unpublishedDetails = unpublishedDetails;
    }

    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp)
    {
        // An empty Optional stores null in the nullable column; passing null instead of an
        // Optional throws NullPointerException.
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    // endregion Setters

    // region Override

    @Override
    public String toString()
    {
        return String.format("OwnedIdentity[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj)
    {
        if (!equals(obj))
            return false;
        var casted = getClazz().cast(obj);
        // Byte arrays are compared by content, and enums and primitives with ==, which is exact
        // for enum constants. The two references are compared through the referenced classes'
        // equals.
        return Arrays.equals(this.bytesOwnedIdentity, casted.bytesOwnedIdentity)
            && Objects.equals(this.nickname, casted.nickname)
            && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)
            && (this.apiKeyStatus == casted.apiKeyStatus)
            && (this.unpublishedDetails == casted.unpublishedDetails)
            && (this.apiKeyPermissions == casted.apiKeyPermissions)
            && Objects.equals(this.apiKeyExpirationTimestamp, casted.apiKeyExpirationTimestamp)
            && (this.keycloakManaged == casted.keycloakManaged)
            && (this.active == casted.active)
            && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV2> getClazz()
    {
        // Supplies the concrete class to the generic base, which areContentTheSame uses to cast
        // obj.
        return OwnedIdentityV2.class;
    }

    // endregion Override
}
