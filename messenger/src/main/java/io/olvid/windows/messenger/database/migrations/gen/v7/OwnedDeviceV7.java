/*
 * Maps one row of owned_device_table to a Java object through ORMLite field annotations, and ties
 * each row to an owned identity row by a non-null foreign key. The static Column constants pair
 * each column name with its value type, and the annotated fields hold the loaded values. Nullable
 * columns are exposed as Optional through getters and setters that turn empty into null and back.
 * areContentTheSame compares every stored field once the inherited equality check has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = OwnedDeviceV7.TABLE_NAME)
public class OwnedDeviceV7 extends AbstractTableGenerated<OwnedDeviceV7> implements Table {
  public static final String TABLE_NAME = "owned_device_table";

  // region fields

  private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
  /**
   * Each constant uses the same name string as its annotated field below, so both refer to one
   * column. The boolean passed to each Column constructor is false for the columns declared
   * non-null and true for the nullable ones.
   */
  public static final Column.ForeignColumn<OwnedDeviceV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
  private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
  public static final Column.ObjectColumn<OwnedDeviceV7, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
  private static final String DISPLAY_NAME_NAME = "display_name";
  public static final Column.ObjectColumn<OwnedDeviceV7, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
  private static final String CURRENT_DEVICE_NAME = "current_device";
  public static final Column.booleanColumn<OwnedDeviceV7> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
  private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
  public static final Column.booleanColumn<OwnedDeviceV7> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
  private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
  public static final Column.ObjectColumn<OwnedDeviceV7, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME,true);
  private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
  public static final Column.ObjectColumn<OwnedDeviceV7, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
  private static final String HAS_PREKEY_NAME = "has_prekey";
  public static final Column.booleanColumn<OwnedDeviceV7> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

  /**
   * The raw columnDefinition replaces ORMLite's generated SQL, so NOT NULL and the cascade exist
   * only in this string: deleting an owned identity row deletes its device rows in the database.
   * uniqueCombo pairs this column with bytesDeviceUid, so one device UID may appear under two
   * identities but only once per identity.
   */
  @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
  protected OwnedIdentityV7 fkOwnedIdentity;
  @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] bytesDeviceUid;
  @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
  protected String displayName;
  /**
   * Primitive booleans can't hold null, so an object built without the full constructor starts
   * with false here until a setter changes it.
   */
  @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
  protected boolean currentDevice;
  @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
  protected boolean channelConfirmed;
  /**
   * Boxed Long with LONG_OBJ lets the column store NULL, which getLastRegistrationTimestamp
   * reports as an empty Optional.
   */
  @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
  protected Long lastRegistrationTimestamp;
  @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
  protected Long expirationTimestamp;
  @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
  protected boolean hasPrekey;

  // endregion

  // region constructors

  public OwnedDeviceV7() {
    // ORMLite creates rows through a no-argument constructor and then fills the fields by
    // reflection.
    super();
  }

  public OwnedDeviceV7(long id) {
    super(id);
  }

  /**
   * Arguments are assigned as given, and the byte array is kept by reference, so later changes to
   * the caller's array show up in this object.
   */
  public OwnedDeviceV7(long id, OwnedIdentityV7 fkOwnedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
    super(id);

    this.fkOwnedIdentity = fkOwnedIdentity;
    this.bytesDeviceUid = bytesDeviceUid;
    this.displayName = displayName;
    this.currentDevice = currentDevice;
    this.channelConfirmed = channelConfirmed;
    this.lastRegistrationTimestamp = lastRegistrationTimestamp;
    this.expirationTimestamp = expirationTimestamp;
    this.hasPrekey = hasPrekey;
  }

  // endregion

  // region getters and setters

  public Id<OwnedIdentityV7> getOwnedIdentityId() {
    // Dereferences fkOwnedIdentity and throws NullPointerException if it was never set, as on an
    // object from either short constructor. Rows read from the table have it set because the
    // column is NOT NULL.
    return fkOwnedIdentity.getItemId();
  }

  public byte[] getBytesDeviceUid() {
    return this.bytesDeviceUid;
  }

  public Optional<String> getDisplayName() {
    return Optional.ofNullable(this.displayName);
  }
  public void setDisplayName(Optional<String> displayName) {
    // An empty Optional stores null, which ORMLite writes as SQL NULL. Passing a null Optional
    // itself throws NullPointerException.
    this.displayName = displayName.orElse(null);
  }

  public boolean isCurrentDevice() {
    return this.currentDevice;
  }
  public void setCurrentDevice(boolean currentDevice) {
    this.currentDevice = currentDevice;
  }

  public boolean isChannelConfirmed() {
    return this.channelConfirmed;
  }
  public void setChannelConfirmed(boolean channelConfirmed) {
    this.channelConfirmed = channelConfirmed;
  }

  public Optional<Long> getLastRegistrationTimestamp() {
    return Optional.ofNullable(this.lastRegistrationTimestamp);
  }
  public void setLastRegistrationTimestamp(Optional<Long> lastRegistrationTimestamp) {
    this.lastRegistrationTimestamp = lastRegistrationTimestamp.orElse(null);
  }

  public Optional<Long> getExpirationTimestamp() {
    return Optional.ofNullable(this.expirationTimestamp);
  }
  public void setExpirationTimestamp(Optional<Long> expirationTimestamp) {
    this.expirationTimestamp = expirationTimestamp.orElse(null);
  }

  public boolean isHasPrekey() {
    return this.hasPrekey;
  }
  public void setHasPrekey(boolean hasPrekey) {
    this.hasPrekey = hasPrekey;
  }

  // endregion

  // region toString

  @Override
  public String toString() {
    // Prints only the row id, so two objects with different field values can print the same text.
    return String.format("OwnedDevice[%s]", this.getItemId());
  }

  // endregion

  // region comparison

  @Override
  public boolean areContentTheSame(Object o) {
    // Field comparison runs only after the inherited equals accepts o, and the cast below depends
    // on that check having passed.
    if (! this.equals(o)) {
      return false;
    }
    var other = getClazz().cast(o);

    // byte[] is compared with Arrays.equals because Objects.equals on arrays tests identity, not
    // contents. For example, two loads of the same UID give two distinct arrays that still match
    // here. Foreign objects go through their own equals.
    return (
      Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
      Arrays.equals(this.bytesDeviceUid, other.bytesDeviceUid) &&
      Objects.equals(this.displayName, other.displayName) &&
      this.currentDevice == other.currentDevice &&
      this.channelConfirmed == other.channelConfirmed &&
      Objects.equals(this.lastRegistrationTimestamp, other.lastRegistrationTimestamp) &&
      Objects.equals(this.expirationTimestamp, other.expirationTimestamp) &&
      this.hasPrekey == other.hasPrekey
    );
  }

  @Override
  protected Class<OwnedDeviceV7> getClazz() {
    // Supplies the concrete class that areContentTheSame uses to cast the object it compares.
    return OwnedDeviceV7.class;
  }

  // endregion
}
