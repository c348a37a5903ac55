/*
 * Maps one row of the contact table, in its schema version 12 layout, to a Java object through
 * ORMLite annotations, so migration code can load and store contacts in that shape. Each column is
 * named once in a private constant, and that name feeds both the @DatabaseField annotation and a
 * public typed Column descriptor, which keeps queries and mapping on the same column. Three
 * foreign keys point at owned identity, identity details and capabilities rows, and the getters
 * expose only their ids. areContentTheSame first defers to the inherited equals, then compares
 * every mapped field, using getClazz for the cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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
 * The table name is kept in a constant so the annotation and outside code use the same string.
 */
@DatabaseTable(tableName = ContactV12.TABLE_NAME)
public class ContactV12 extends AbstractTableGenerated<ContactV12> implements Table {

  public static final String TABLE_NAME = "contact_table";

  private static final String ONE_TO_ONE_NAME = "one_to_one";
  /**
   * Boolean and int descriptors take only a name; the object and foreign descriptors below take a
   * second flag, which is true exactly for the columns the fields declare nullable.
   */
  public static final Column.booleanColumn<ContactV12> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

  private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
  public static final Column.ObjectColumn<ContactV12, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

  private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
  public static final Column.ForeignColumn<ContactV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

  private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
  public static final Column.ObjectColumn<ContactV12, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

  private static final String PERSONAL_NOTE_NAME = "personal_note";
  public static final Column.ObjectColumn<ContactV12, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

  private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
  public static final Column.ObjectColumn<ContactV12, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

  private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
  public static final Column.ForeignColumn<ContactV12, IdentityDetailsV12> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

  private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
  public static final Column.ObjectColumn<ContactV12, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

  private static final String TRUST_LEVEL_NAME = "trust_level";
  public static final Column.intColumn<ContactV12> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

  private static final String DEVICE_COUNT_NAME = "device_count";
  public static final Column.intColumn<ContactV12> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

  private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
  public static final Column.intColumn<ContactV12> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

  private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
  public static final Column.intColumn<ContactV12> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

  private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
  public static final Column.ObjectColumn<ContactV12, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

  private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
  public static final Column.booleanColumn<ContactV12> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

  private static final String ACTIVE_NAME = "active";
  public static final Column.booleanColumn<ContactV12> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

  private static final String RECENTLY_ONLINE_NAME = "recently_online";
  public static final Column.booleanColumn<ContactV12> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

  private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
  public static final Column.ForeignColumn<ContactV12, CapabilitiesV12> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

  @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
  protected boolean oneToOne;

  /**
   * Together with fkOwnedIdentity this forms a unique combination, so one contact identity can
   * appear at most once per owned identity; inserting the same pair twice is rejected by the
   * database.
   */
  @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] bytesContactIdentity;

  /**
   * The explicit column definition replaces ORMLite's generated one and adds ON DELETE CASCADE, so
   * deleting an owned identity row also deletes all its contacts.
   */
  @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true)
  protected OwnedIdentityV12 fkOwnedIdentity;

  @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
  protected String customDisplayName;

  @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
  protected String personalNote;

  /**
   * Kept as bytes rather than text and declared not null, so every row must carry a sort key.
   */
  @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] sortDisplayName;

  /**
   * UNIQUE means one identity details row can belong to at most one contact; unlike the owned
   * identity key there is no ON DELETE clause here.
   */
  @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)", columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true)
  protected IdentityDetailsV12 fkIdentityDetails;

  /**
   * ENUM_NAME stores the constant's name as text, so reordering the enum is harmless but renaming
   * a constant leaves existing rows unreadable.
   */
  @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
  protected UnpublishedDetails newPublishedDetails;

  @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
  protected int trustLevel;

  @DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
  protected int deviceCount;

  @DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
  protected int establishedChannelCount;

  @DatabaseField(columnName = PRE_KEY_COUNT_NAME, dataType = DataType.INTEGER)
  protected int preKeyCount;

  @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
  protected String customPhotoUrl;

  @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
  protected boolean keycloakManaged;

  @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
  protected boolean active;

  @DatabaseField(columnName = RECENTLY_ONLINE_NAME, dataType = DataType.BOOLEAN)
  protected boolean recentlyOnline;

  /**
   * Same shape as the identity details key: unique, not null, and without a delete action.
   */
  @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)", columnName = FK_CAPABILITIES_NAME, foreign = true, index = true)
  protected CapabilitiesV12 fkCapabilities;

  /**
   * Stored by name through the newPublishedDetails column, so these three names are part of the
   * schema.
   */
  public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
    NOTHING_NEW,
    NEW_UNSEEN,
    NEW_SEEN,
  }

  /**
   * ORMLite builds rows through this no-argument constructor and then fills the annotated fields.
   */
  public ContactV12() {
    super();
  }

  /**
   * Only the id is set; booleans and ints stay false and zero, and references stay null, so the
   * foreign id getters would throw on such an instance.
   */
  public ContactV12(long genId) {
    super(genId);
  }

  @SuppressWarnings("java:S107")
  public ContactV12(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV12 ownedIdentity, String customDisplayName, String personalNote, byte[] sortDisplayName, IdentityDetailsV12 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV12 capabilities) {
    // The arguments are stored as given, so the byte arrays are shared with the caller and later
    // changes to them show up in this object.
    super(genId);

    this.oneToOne = oneToOne;
    this.bytesContactIdentity = bytesContactIdentity;
    this.fkOwnedIdentity = ownedIdentity;
    this.customDisplayName = customDisplayName;
    this.personalNote = personalNote;
    this.sortDisplayName = sortDisplayName;
    this.fkIdentityDetails = identityDetails;
    this.newPublishedDetails = newPublishedDetails;
    this.trustLevel = trustLevel;
    this.deviceCount = deviceCount;
    this.establishedChannelCount = establishedChannelCount;
    this.preKeyCount = preKeyCount;
    this.customPhotoUrl = customPhotoUrl;
    this.keycloakManaged = keycloakManaged;
    this.active = active;
    this.recentlyOnline = recentlyOnline;
    this.fkCapabilities = capabilities;
  }

  public boolean isOneToOne() {
    return oneToOne;
  }

  public byte[] getBytesContactIdentity() {
    return bytesContactIdentity;
  }

  public Id<OwnedIdentityV12> getOwnedIdentityId() {
    // Dereferences the foreign object without a null check, so a row whose owned identity field
    // was never set throws here.
    return fkOwnedIdentity.getItemId();
  }

  /**
   * The three nullable string columns are wrapped in Optional, while the not-null columns are
   * returned directly.
   */
  public Optional<String> getCustomDisplayName() {
    return Optional.ofNullable(customDisplayName);
  }

  public Optional<String> getPersonalNote() {
    return Optional.ofNullable(personalNote);
  }

  public byte[] getSortDisplayName() {
    return sortDisplayName;
  }

  public Id<IdentityDetailsV12> getIdentityDetailsId() {
    // Relies on the foreign object being present, as ORMLite fills it with at least its id when
    // loading.
    return fkIdentityDetails.getItemId();
  }

  public UnpublishedDetails getNewPublishedDetails() {
    return newPublishedDetails;
  }

  public int getTrustLevel() {
    return trustLevel;
  }

  public int getDeviceCount() {
    return deviceCount;
  }

  public int getEstablishedChannelCount() {
    return establishedChannelCount;
  }

  public int getPreKeyCount() {
    return preKeyCount;
  }

  /**
   * Only the pre key count and the recently online flag have setters; changing them updates this
   * object only until it is written back through a DAO.
   */
  public void setPreKeyCount(int preKeyCount) {
    this.preKeyCount = preKeyCount;
  }

  public Optional<String> getCustomPhotoUrl() {
    return Optional.ofNullable(customPhotoUrl);
  }

  public boolean isKeycloakManaged() {
    return keycloakManaged;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isRecentlyOnline() {
    return recentlyOnline;
  }

  public void setRecentlyOnline(boolean recentlyOnline) {
    this.recentlyOnline = recentlyOnline;
  }

  public Id<CapabilitiesV12> getCapabilitiesId() {
    return fkCapabilities.getItemId();
  }

  @Override
  public String toString() {
    // Prints just the item id, so two contacts with equal ids print identically whatever their
    // content.
    return String.format("Contact[%s]", getItemId());
  }

  @SuppressWarnings("java:S1126")
  @Override
  public boolean areContentTheSame(Object obj) {
    // The inherited equals decides whether both objects stand for the same row; a false result
    // there returns false without looking at content.
    if (this.equals(obj)) {
      // The cast relies on equals having matched, so obj is expected to be a ContactV12 at this
      // point.
      ContactV12 casted = getClazz().cast(obj);

      // Byte arrays go through Arrays.equals because their own equals compares references, the
      // enum is compared with == since each constant is a single instance, and foreign objects use
      // their own equals.
      return this.oneToOne == casted.oneToOne
        && Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity)
        && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
        && Objects.equals(this.customDisplayName, casted.customDisplayName)
        && Objects.equals(this.personalNote, casted.personalNote)
        && Arrays.equals(this.sortDisplayName, casted.sortDisplayName)
        && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails)
        && this.newPublishedDetails == casted.newPublishedDetails
        && this.trustLevel == casted.trustLevel
        && this.deviceCount == casted.deviceCount
        && this.establishedChannelCount == casted.establishedChannelCount
        && this.preKeyCount == casted.preKeyCount
        && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl)
        && this.keycloakManaged == casted.keycloakManaged
        && this.active == casted.active
        && this.recentlyOnline == casted.recentlyOnline
        && Objects.equals(this.fkCapabilities, casted.fkCapabilities);
    } else {
      // Different rows are never reported as having the same content, even if all their fields
      // match.
      return false;
    }
  }

  @Override
  protected Class<ContactV12> getClazz() {
    // Gives the generic superclass the concrete class, used above to cast the compared object.
    return ContactV12.class;
  }

}
