/*
 * Maps one row of the owned-identity table to an object through ORMLite annotations, at version
 * five of the schema. The identity bytes are unique and non-null, and each row points to one
 * identity-details row and one capabilities row through UNIQUE NOT NULL keys, so no two owned
 * identities share either, and neither key cascades deletion. Two nested enums hold the API key
 * status and whether unpublished details exist, each stored by constant name. Only the API key
 * status, unpublished-details state and API key expiration have setters; the other fields come
 * from the constructor or from ORMLite when a row is read.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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

@DatabaseTable(tableName = OwnedIdentityV5.TABLE_NAME)
public class OwnedIdentityV5 extends AbstractTableGenerated<OwnedIdentityV5> implements Table {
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
     * The flag passed to each object or foreign handle is false for columns the schema keeps
     * non-null; only the nickname and API key expiration handles pass true, matching their
     * nullable columns.
     */
    public static final Column.ObjectColumn<OwnedIdentityV5, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

    public static final Column.ObjectColumn<OwnedIdentityV5, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

    public static final Column.ForeignColumn<OwnedIdentityV5, IdentityDetailsV5> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    public static final Column.ObjectColumn<OwnedIdentityV5, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

    public static final Column.ObjectColumn<OwnedIdentityV5, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

    public static final Column.longColumn<OwnedIdentityV5> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

    public static final Column.ObjectColumn<OwnedIdentityV5, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

    public static final Column.booleanColumn<OwnedIdentityV5> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    public static final Column.booleanColumn<OwnedIdentityV5> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

    public static final Column.ForeignColumn<OwnedIdentityV5, CapabilitiesV5> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


    /**
     * Stored by constant name in api_key_status, so renaming a constant breaks the match with rows
     * already saved under the old name, while reordering or adding constants leaves them valid.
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
     * Stored by name like ApiKeyStatus; the column is non-null, so a saved row records one of
     * these two states.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }

    /**
     * unique = true declares a uniqueness constraint on the identity bytes, so a second row with
     * equal bytes is rejected by the database.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;


    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;


    /**
     * UNIQUE in the column definition keeps one details row from serving two owned identities;
     * with no ON DELETE clause, deleting the referenced details row does not cascade to this
     * table, unlike the device table's owner key.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV5 fkIdentityDetails;


    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;


    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;


    /**
     * A primitive long, so unlike the expiration timestamp below there is no absent value and no
     * Optional getter.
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
     * Same pattern as the details key: one capabilities row per owned identity, required, with no
     * cascade on deletion.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV5 fkCapabilities;


    public OwnedIdentityV5() {
        super();
    }

    public OwnedIdentityV5(long id) {
        super(id);
    }

    /**
     * Assigns every column field, including the identity array reference, without copying it.
     */
    public OwnedIdentityV5(long id,
                           byte[] bytesOwnedIdentity,
                           String nickname,
                           IdentityDetailsV5 fkIdentityDetails,
                           ApiKeyStatus apiKeyStatus,
                           UnpublishedDetails unpublishedDetails,
                           long apiKeyPermissions,
                           Long apiKeyExpirationTimestamp,
                           boolean keycloakManaged,
                           boolean active,
                           CapabilitiesV5 fkCapabilities) {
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

    // region getters/setters

    public byte[] getBytesOwnedIdentity() {
        return this.bytesOwnedIdentity;
    }

    public Optional<String> getNickname() {
        return Optional.ofNullable(this.nickname);
    }

    /**
     * Requires fkIdentityDetails to be set; a null reference throws NullPointerException rather
     * than yielding an empty result, and getCapabilitiesId below behaves the same way.
     */
    public Id<IdentityDetailsV5> getIdentityDetailsId() {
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

    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(this.apiKeyExpirationTimestamp);
    }

    /**
     * Optional.empty() stores null, which getApiKeyExpirationTimestamp turns back into an empty
     * Optional; a null Optional argument throws.
     */
    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return this.keycloakManaged;
    }

    public boolean isActive() {
        return this.active;
    }

    public Id<CapabilitiesV5> getCapabilitiesId() {
        return this.fkCapabilities.getItemId();
    }

    // endregion

    @Override
    public String toString() {
        // Prints only the item id, so the identity bytes and nickname never appear in the output.
        return String.format("OwnedIdentity[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        OwnedIdentityV5 casted = this.getClazz().cast(obj);

        // The identity bytes need Arrays.equals; enums and primitives use !=, and the nullable
        // nickname, timestamp and both foreign objects go through Objects.equals, which relies on
        // those objects' own equals.
        if (!Arrays.equals(this.bytesOwnedIdentity, casted.bytesOwnedIdentity)) return false;
        if (!Objects.equals(this.nickname, casted.nickname)) return false;
        if (!Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)) return false;
        if (this.apiKeyStatus != casted.apiKeyStatus) return false;
        if (this.unpublishedDetails != casted.unpublishedDetails) return false;
        if (this.apiKeyPermissions != casted.apiKeyPermissions) return false;
        if (!Objects.equals(this.apiKeyExpirationTimestamp, casted.apiKeyExpirationTimestamp)) return false;
        if (this.keycloakManaged != casted.keycloakManaged) return false;
        if (this.active != casted.active) return false;
        return Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    }

    @Override
    protected Class<OwnedIdentityV5> getClazz() {
        // Supplies the class used for the cast in areContentTheSame.
        return OwnedIdentityV5.class;
    }
}
