/*
 * Maps each row of owned_device_table to an object through ORMLite annotations, with one static
 * Column descriptor per column whose flag tracks whether the column accepts null. Every device row
 * points to one owned identity through a NOT NULL foreign key declared ON DELETE CASCADE, so
 * deleting that identity row deletes its devices as well. Nullable columns are exposed as Optional
 * by the getters, and the setters unwrap them back to null. areContentTheSame first requires
 * equals to accept the other object, then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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

@DatabaseTable(tableName = "owned_device_table")
public class OwnedDeviceV6 extends AbstractTableGenerated<OwnedDeviceV6> implements Table {
    /**
     * Must stay equal to the tableName in the annotation above, since both name the same table.
     */
    public static final String TABLE_NAME = "owned_device_table";

    /**
     * Gives the concrete class to the generic base; areContentTheSame uses it for its cast.
     */
    @Override
    protected Class<OwnedDeviceV6> getClazz() {
        return OwnedDeviceV6.class;
    }


    // region columns definitions

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The false flag matches the NOT NULL in the column definition of fkOwnedIdentity below.
     */
    public static final Column.ForeignColumn<OwnedDeviceV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV6, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV6, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV6> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV6> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV6, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV6, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV6> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);
    // endregion

    // region columns

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV6.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV6 fkOwnedIdentity;

    /**
     * Marked uniqueCombo like fkOwnedIdentity, so the pair is unique: one device uid can appear
     * under two identities but only once under the same identity.
     */
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME,
            canBeNull = false,
            uniqueCombo = true,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;

    /**
     * No canBeNull setting, so the column accepts null; the Optional getter and setter below
     * depend on that.
     */
    @DatabaseField(columnName = DISPLAY_NAME_NAME,
            dataType = DataType.STRING)
    protected String displayName;

    /**
     * Held as a primitive, so this field can only be true or false, unlike the Long columns below.
     */
    @DatabaseField(columnName = CURRENT_DEVICE_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean currentDevice;

    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;

    /**
     * LONG_OBJ keeps a missing value as null instead of 0, so an unset timestamp stays distinct
     * from a stored 0.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;

    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;

    @DatabaseField(columnName = HAS_PREKEY_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;

    // endregion

    // region constructors

    public OwnedDeviceV6() {}

    /**
     * Builds an instance holding only its id; the foreign reference stays null, so
     * getOwnedIdentityId would throw on it.
     */
    public OwnedDeviceV6(long genId) {
        super(genId);
    }

    /**
     * Stores every argument as given; the byte array is kept by reference, not copied.
     */
    public OwnedDeviceV6(long genId,
                         OwnedIdentityV6 ownedIdentity,
                         byte[] bytesDeviceUid,
                         String displayName,
                         boolean currentDevice,
                         boolean channelConfirmed,
                         Long lastRegistrationTimestamp,
                         Long expirationTimestamp,
                         boolean hasPrekey) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesDeviceUid = bytesDeviceUid;
        this.displayName = displayName;
        this.currentDevice = currentDevice;
        this.channelConfirmed = channelConfirmed;
        this.lastRegistrationTimestamp = lastRegistrationTimestamp;
        this.expirationTimestamp = expirationTimestamp;
        this.hasPrekey = hasPrekey;
    }

    // endregion

    // region getters / service

    public Id<OwnedIdentityV6> getOwnedIdentityId() {
        // Dereferences fkOwnedIdentity, so it throws NullPointerException on an instance built by
        // either of the first two constructors.
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so a caller who changes it changes this entity.
     */
    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * Optional.empty() clears the column to null; a null Optional argument throws
     * NullPointerException in orElse's receiver call.
     */
    public void setDisplayName(Optional<String> displayName) {
        this.displayName = displayName.orElse(null);
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    public boolean isChannelConfirmed() {
        return channelConfirmed;
    }

    public void setChannelConfirmed(boolean channelConfirmed) {
        this.channelConfirmed = channelConfirmed;
    }

    public Optional<Long> getLastRegistrationTimestamp() {
        return Optional.ofNullable(lastRegistrationTimestamp);
    }

    /**
     * Same unwrapping as setDisplayName: empty means store null.
     */
    public void setLastRegistrationTimestamp(Optional<Long> lastRegistrationTimestamp) {
        this.lastRegistrationTimestamp = lastRegistrationTimestamp.orElse(null);
    }

    public Optional<Long> getExpirationTimestamp() {
        return Optional.ofNullable(expirationTimestamp);
    }

    public void setExpirationTimestamp(Optional<Long> expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp.orElse(null);
    }
    
    public boolean isHasPrekey() {
        return hasPrekey;
    }
  
    public void setHasPrekey(boolean hasPrekey) {
        this.hasPrekey = hasPrekey;
    }

    @Override
    public String toString() {
        // Prints only the id, so two rows with different content but the same id print alike.
        return String.format("OwnedDevice[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Requires equals to accept other before any field is compared, so objects it rejects are
        // never content-equal.
        if (!this.equals(other)) {
            return false;
        }
        // getClazz() supplies the type for the cast.
        OwnedDeviceV6 otherEntity = this.getClazz().cast(other);
        // Arrays.equals compares the device uid by content, so two separate arrays holding the
        // same bytes count as equal; the identity reference is compared with its own equals, and
        // the primitives with ==.
        return Objects.equals(this.fkOwnedIdentity, otherEntity.fkOwnedIdentity)
                && Arrays.equals(this.bytesDeviceUid, otherEntity.bytesDeviceUid)
                && Objects.equals(this.displayName, otherEntity.displayName)
                && this.currentDevice == otherEntity.currentDevice
                && this.channelConfirmed == otherEntity.channelConfirmed
                && Objects.equals(this.lastRegistrationTimestamp, otherEntity.lastRegistrationTimestamp)
                && Objects.equals(this.expirationTimestamp, otherEntity.expirationTimestamp)
                && this.hasPrekey == otherEntity.hasPrekey;
    }

    // endregion
}
