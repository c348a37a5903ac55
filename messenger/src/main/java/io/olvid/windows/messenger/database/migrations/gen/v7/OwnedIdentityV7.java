/*
 * Maps one row of owned_identity_table through ORMLite annotations. Each row holds the identity
 * bytes, status enums, API key data and flags, plus foreign keys to an identity details row and a
 * capabilities row, each unique to this identity. Enum columns are stored by constant name, and
 * nullable values are exposed as Optional. Only three columns have setters here. areContentTheSame
 * checks inherited equality first and then every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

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

@DatabaseTable(tableName = OwnedIdentityV7.TABLE_NAME)
public class OwnedIdentityV7 extends AbstractTableGenerated<OwnedIdentityV7> implements Table {
  public static final String TABLE_NAME = "owned_identity_table";

  // region fields

  private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
  /**
   * Constants share their name strings with the annotated fields below. The boolean flag is false
   * where the field is declared non-null and true where it may be null.
   */
  public static final Column.ObjectColumn<OwnedIdentityV7, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
  private static final String NICKNAME_NAME = "nickname";
  public static final Column.ObjectColumn<OwnedIdentityV7, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
  private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
  public static final Column.ForeignColumn<OwnedIdentityV7, IdentityDetailsV7> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
  private static final String API_KEY_STATUS_NAME = "api_key_status";
  public static final Column.ObjectColumn<OwnedIdentityV7, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
  private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
  public static final Column.ObjectColumn<OwnedIdentityV7, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
  private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
  public static final Column.longColumn<OwnedIdentityV7> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
  private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
  public static final Column.ObjectColumn<OwnedIdentityV7, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME,true);
  private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
  public static final Column.booleanColumn<OwnedIdentityV7> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
  private static final String ACTIVE_NAME = "active";
  public static final Column.booleanColumn<OwnedIdentityV7> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
  private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
  public static final Column.ForeignColumn<OwnedIdentityV7, CapabilitiesV7> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

  /**
   * unique = true on this single column means no two rows may share the same identity bytes, and
   * canBeNull = false rejects rows that lack them.
   */
  @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] bytesOwnedIdentity;
  @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
  protected String nickname;
  /**
   * The UNIQUE in the definition lets one identity details row back at most one owned identity. No
   * ON DELETE clause is given, so removing this row does not remove the referenced details row.
   */
  @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
  protected IdentityDetailsV7 fkIdentityDetails;
  /**
   * ENUM_NAME stores the constant's name as text. Reordering ApiKeyStatus is harmless, but
   * renaming or removing a constant makes existing stored values stop matching any constant.
   */
  @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
  protected ApiKeyStatus apiKeyStatus;
  @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
  protected UnpublishedDetails unpublishedDetails;
  /**
   * Primitive long, so the field can't hold null, and an object built without the full constructor
   * holds 0.
   */
  @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
  protected long apiKeyPermissions;
  /**
   * Boxed, so a missing expiration is stored as NULL and returned as an empty Optional.
   */
  @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
  protected Long apiKeyExpirationTimestamp;
  @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
  protected boolean keycloakManaged;
  @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
  protected boolean active;
  /**
   * Same shape as fk_identity_details: non-null, indexed, unique per owned identity, and with no
   * cascade.
   */
  @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
  protected CapabilitiesV7 fkCapabilities;

  // endregion

  // region enums

  public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
    /**
     * Values of the api_key_status column. They are stored by name, so each constant's spelling is
     * part of the stored data.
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
   * Two-state marker stored by name in unpublished_details. It is never null in stored rows
   * because the column is declared non-null.
   */
  public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
    NOTHING_NEW,
    EXIST,
  }

  // endregion

  // region constructors

  public OwnedIdentityV7() {
    // No-argument constructor for ORMLite, which fills the fields after creating the object. Until
    // then the foreign-key getters throw on their null references.
    super();
  }

  public OwnedIdentityV7(long id) {
    super(id);
  }

  /**
   * Assigns every column in one step. Arrays and foreign objects are kept by reference, not
   * copied.
   */
  public OwnedIdentityV7(long id, byte[] bytesOwnedIdentity, String nickname, IdentityDetailsV7 fkIdentityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, CapabilitiesV7 fkCapabilities) {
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

  // endregion

  // region getters and setters

  public byte[] getBytesOwnedIdentity() {
    return this.bytesOwnedIdentity;
  }

  public Optional<String> getNickname() {
    return Optional.ofNullable(this.nickname);
  }

  public Id<IdentityDetailsV7> getIdentityDetailsId() {
    // Dereferences the foreign object, so it throws NullPointerException if fkIdentityDetails was
    // never set. getCapabilitiesId behaves the same way for fkCapabilities.
    return fkIdentityDetails.getItemId();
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
  public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
    // An empty Optional becomes null, and so SQL NULL when saved. A null Optional throws here.
    this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
  }

  public boolean isKeycloakManaged() {
    return this.keycloakManaged;
  }

  public boolean isActive() {
    return this.active;
  }

  public Id<CapabilitiesV7> getCapabilitiesId() {
    return fkCapabilities.getItemId();
  }

  // endregion

  // region toString

  @Override
  public String toString() {
    // Only the row id is printed, so differing content doesn't show in the output.
    return String.format("OwnedIdentity[%s]", this.getItemId());
  }

  // endregion

  // region comparison

  @Override
  public boolean areContentTheSame(Object o) {
    // Field comparison proceeds only after the inherited equals accepts o, and the cast below
    // relies on that.
    if (! this.equals(o)) {
      return false;
    }
    var other = getClazz().cast(o);

    // Arrays.equals compares the identity bytes by content. Enums use == because each constant is
    // a single instance, and the two foreign objects rely on their own equals.
    return (
      Arrays.equals(this.bytesOwnedIdentity, other.bytesOwnedIdentity) &&
      Objects.equals(this.nickname, other.nickname) &&
      Objects.equals(this.fkIdentityDetails, other.fkIdentityDetails) &&
      this.apiKeyStatus == other.apiKeyStatus &&
      this.unpublishedDetails == other.unpublishedDetails &&
      this.apiKeyPermissions == other.apiKeyPermissions &&
      Objects.equals(this.apiKeyExpirationTimestamp, other.apiKeyExpirationTimestamp) &&
      this.keycloakManaged == other.keycloakManaged &&
      this.active == other.active &&
      Objects.equals(this.fkCapabilities, other.fkCapabilities)
    );
  }

  @Override
  protected Class<OwnedIdentityV7> getClazz() {
    // Class object used to cast the argument in areContentTheSame.
    return OwnedIdentityV7.class;
  }

  // endregion
}
