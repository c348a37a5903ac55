/*
 * Maps rows of owned_device_table to objects through OrmLite annotations: the static Column
 * descriptors pair each column name with its value type, the annotated fields hold one row's
 * values, and the accessors expose them, turning nullable columns into Optional. Each row points
 * at one OwnedIdentityV9 row and is removed along with it through the cascading foreign key.
 * areContentTheSame runs the inherited equals check and then compares every stored value.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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

@DatabaseTable(
    tableName = OwnedDeviceV9.TABLE_NAME
)
public class OwnedDeviceV9 extends AbstractTableGenerated<OwnedDeviceV9> implements Table {

    public static final String TABLE_NAME = "owned_device_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<OwnedDeviceV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV9, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV9, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV9> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV9> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV9, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV9, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV9> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

    /**
     * Together with bytes_device_uid this forms a uniqueCombo, so one owned identity cannot hold
     * two rows with the same device UID, while different identities may share one; the custom
     * column definition replaces the generated SQL type so it can add NOT NULL and ON DELETE
     * CASCADE, which deletes devices along with their identity.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV9.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    /**
     * Stored as a raw blob; canBeNull = false plus the uniqueCombo make it half of the row's
     * natural key.
     */
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;
    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;
    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;
    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;
    /**
     * LONG_OBJ keeps SQL NULL distinct from zero, and the Optional accessors below rely on that to
     * report an absent timestamp.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;
    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;

    /**
     * OrmLite needs this no-argument constructor to instantiate rows before it fills the fields
     * from a query.
     */
    public OwnedDeviceV9() {
        super();
    }

    public OwnedDeviceV9(long id) {
        super(id);
    }

    /**
     * Fills every column in one call; the byte array is stored as given, so later writes to the
     * caller's array show through.
     */
    public OwnedDeviceV9(long id, OwnedIdentityV9 fkOwnedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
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

    /**
     * Reads only the id of the foreign object, which OrmLite fills without loading the identity
     * row unless it is refreshed; it needs fkOwnedIdentity to be set, as it is for stored rows
     * because the column is NOT NULL.
     */
    public Id<OwnedIdentityV9> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so a caller writing into it alters this entity.
     */
    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * An empty Optional writes null to the column; passing null instead of an Optional throws
     * NullPointerException from orElse.
     */
    public void setDisplayName(Optional<String> newDisplayName) {
        displayName = newDisplayName.orElse(null);
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean newCurrentDevice) {
        currentDevice = newCurrentDevice;
    }

    public boolean isChannelConfirmed() {
        return channelConfirmed;
    }

    public void setChannelConfirmed(boolean newChannelConfirmed) {
        channelConfirmed = newChannelConfirmed;
    }

    public Optional<Long> getLastRegistrationTimestamp() {
        return Optional.ofNullable(lastRegistrationTimestamp);
    }

    public void setLastRegistrationTimestamp(Optional<Long> newLastRegistrationTimestamp) {
        lastRegistrationTimestamp = newLastRegistrationTimestamp.orElse(null);
    }

    public Optional<Long> getExpirationTimestamp() {
        return Optional.ofNullable(expirationTimestamp);
    }

    public void setExpirationTimestamp(Optional<Long> newExpirationTimestamp) {
        expirationTimestamp = newExpirationTimestamp.orElse(null);
    }

    public boolean isHasPrekey() {
        return hasPrekey;
    }

    public void setHasPrekey(boolean newHasPrekey) {
        hasPrekey = newHasPrekey;
    }

    @Override
    public String toString() {
        // Only the row id is printed, so rows with the same id and different contents read the
        // same in logs.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Field values are compared only after the inherited equals accepts obj, so the cast below
        // runs only on objects that equals let through.
        if (!equals(obj)) return false;
        OwnedDeviceV9 other = getClazz().cast(obj);
        // The device UID uses Arrays.equals because array equals would test reference identity;
        // the foreign identity goes through its own equals, and the nullable name and timestamps
        // through Objects.equals, so two nulls count as a match.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity) &&
        Arrays.equals(bytesDeviceUid, other.bytesDeviceUid) &&
        Objects.equals(displayName, other.displayName) &&
        (currentDevice == other.currentDevice) &&
        (channelConfirmed == other.channelConfirmed) &&
        Objects.equals(lastRegistrationTimestamp, other.lastRegistrationTimestamp) &&
        Objects.equals(expirationTimestamp, other.expirationTimestamp) &&
        (hasPrekey == other.hasPrekey);
    }

    @Override
    protected Class<OwnedDeviceV9> getClazz() {
        return OwnedDeviceV9.class;
    }
}
