/*
 * Maps one row of owned_device_table to an object through ORMLite annotations. Each column has a
 * private name constant, a public Column descriptor built from that name, and an annotated field
 * that holds the stored value. Every device row points to one owned identity row, and the pair of
 * owned identity and device uid may occur only once. Nullable columns are read and written as
 * Optional, and the getters and setters convert to and from null. areContentTheSame builds on the
 * inherited equals and then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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
public class OwnedDeviceV10 extends AbstractTableGenerated<OwnedDeviceV10> implements Table {
    public static final String TABLE_NAME = "owned_device_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The second constructor argument of each descriptor follows the column's nullability: false
     * here, where the definition says NOT NULL, and true for display_name and the two timestamps,
     * which are nullable.
     */
    public static final Column.ForeignColumn<OwnedDeviceV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV10, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV10, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV10> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV10> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV10, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV10, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV10> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

    /**
     * uniqueCombo is also set on bytesDeviceUid, so ORMLite adds one unique constraint over both
     * columns. A device uid can appear under several owned identities, but only once under each.
     * The column definition replaces the generated type, makes the column NOT NULL, and adds ON
     * DELETE CASCADE, so deleting an owned identity row also deletes its device rows.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;
    @DatabaseField(columnName = DISPLAY_NAME_NAME, canBeNull = true, dataType = DataType.STRING)
    protected String displayName;
    /**
     * The primitive booleans cannot hold null and start as false when a row is built without a
     * value.
     */
    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;
    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;
    /**
     * LONG_OBJ maps to a boxed Long, so a SQL NULL stays null instead of becoming 0. The Optional
     * accessors depend on this.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;
    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;



    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public OwnedDeviceV10() {}

    public OwnedDeviceV10(long genId) {
        super(genId);
    }

    /**
     * The arguments are stored as given, including the byte array, which is not copied. Nullable
     * arguments must be passed as null, not as Optional.
     */
    public OwnedDeviceV10(long genId, OwnedIdentityV10 ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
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
     * This dereferences fkOwnedIdentity, so it throws NullPointerException on an instance made by
     * the first two constructors before the field is set.
     */
    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * This returns the stored array itself, so a caller that changes its contents changes this
     * object.
     */
    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * Optional.empty() stores null. Passing a null Optional throws NullPointerException.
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

    @Override
    protected Class<OwnedDeviceV10> getClazz() {
        return OwnedDeviceV10.class;
    }

    @Override
    public String toString() {
        // Only the row id is printed. Field values do not show up in logs.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // If the inherited equals rejects o, the fields are never compared.
        if (!this.equals(o)) return false;
        // The cast throws ClassCastException if o is not an OwnedDeviceV10.
        OwnedDeviceV10 obj = getClazz().cast(o);
        // The foreign field is compared with OwnedIdentityV10's equals. Arrays.equals compares the
        // uid bytes by content, so two distinct arrays holding the same bytes count as equal.
        return Objects.equals(this.fkOwnedIdentity, obj.fkOwnedIdentity)
                && Arrays.equals(this.bytesDeviceUid, obj.bytesDeviceUid)
                && Objects.equals(this.displayName, obj.displayName)
                && this.currentDevice == obj.currentDevice
                && this.channelConfirmed == obj.channelConfirmed
                && Objects.equals(this.lastRegistrationTimestamp, obj.lastRegistrationTimestamp)
                && Objects.equals(this.expirationTimestamp, obj.expirationTimestamp)
                && this.hasPrekey == obj.hasPrekey
                ;
    }
}
