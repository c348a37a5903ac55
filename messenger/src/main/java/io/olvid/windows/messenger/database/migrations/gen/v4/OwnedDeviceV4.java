/*
 * Maps one row of owned_device_table through ORMLite annotations, tying a device uid to the owned
 * identity it belongs to, along with a display name, current-device, channel-confirmed and prekey
 * flags and two optional timestamps. Each column name is held once in a private constant that
 * feeds both the public Column descriptor and the matching @DatabaseField, so the two cannot drift
 * apart. Nullable columns are exposed as Optional by their getters and setters. areContentTheSame
 * compares every mapped field once the inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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

@DatabaseTable(tableName = OwnedDeviceV4.TABLE_NAME)
public class OwnedDeviceV4 extends AbstractTableGenerated<OwnedDeviceV4> implements Table {
    public static final String TABLE_NAME = "owned_device_table";

    /**
     * The boolean passed to each Column below matches the field's nullability: false for the
     * identity reference and device uid, which are NOT NULL, and true for the display name and
     * both timestamps.
     */
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<OwnedDeviceV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV4, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV4, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV4> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV4> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV4, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV4, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV4> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


    /**
     * The raw column definition replaces ORMLite's generated type, so the NOT NULL and the cascade
     * live here: deleting an owned identity row removes its device rows. uniqueCombo with
     * bytes_device_uid allows one row per identity and uid pair, so a uid may appear under two
     * identities but not twice under one.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;

    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;

    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;

    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;

    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;

    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;

    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;

    /**
     * ORMLite uses this constructor and then fills the fields by reflection when loading a row; an
     * instance built here has no identity reference until one is set.
     */
    public OwnedDeviceV4() {

    }

    public OwnedDeviceV4(long genId) {
        super(genId);
    }

    /**
     * genId goes to the superclass; the identity object and the byte array are stored as given,
     * not copied, so later changes to the array show in this row.
     */
    public OwnedDeviceV4(long genId,  OwnedIdentityV4 ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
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

    /**
     * Reads the id from the referenced identity object; with an ORMLite foreign field that object
     * carries the id even when its other columns were not loaded. Requires fkOwnedIdentity to be
     * set, which holds for loaded rows because the column is NOT NULL.
     */
    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * Optional.empty() stores null and so writes SQL NULL on the next update; the Optional
     * argument itself must not be null, since orElse would throw. The two timestamp setters follow
     * the same rule.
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

    /**
     * Shows only the item id and no field values, so log lines carry no display name or uid bytes.
     */
    @Override
    public String toString() {
        return String.format("OwnedDevice[%s]", getItemId());
    }

    /**
     * The cast below relies on the inherited equals having returned true for obj. Arrays.equals
     * compares uid contents, so two separate arrays {1, 2} count as equal where == would not; the
     * identity reference uses its own equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedDeviceV4 casted = getClazz().cast(obj);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) && Arrays.equals(this.bytesDeviceUid, casted.bytesDeviceUid) && Objects.equals(this.displayName, casted.displayName) && this.currentDevice == casted.currentDevice && this.channelConfirmed == casted.channelConfirmed && Objects.equals(this.lastRegistrationTimestamp, casted.lastRegistrationTimestamp) && Objects.equals(this.expirationTimestamp, casted.expirationTimestamp) && this.hasPrekey == casted.hasPrekey;
    }

    @Override
    protected Class<OwnedDeviceV4> getClazz() {
        return OwnedDeviceV4.class;
    }
}
