/*
 * Maps one row of owned_device_table to a Java object through ORMLite annotations, with a static
 * Column descriptor for each column. Each device is tied to a row of owned_identity_table, held as
 * a foreign object whose id getOwnedIdentityId reads. The column definition asks the database to
 * delete the device row when that identity row is deleted. The uid and owner form a unique pair,
 * the flags and timestamps can be changed through setters, and areContentTheSame compares every
 * column, comparing the uid bytes by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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
public class OwnedDeviceV14 extends AbstractTableGenerated<OwnedDeviceV14> implements Table {
    public static final String TABLE_NAME = "owned_device_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * ForeignColumn descriptors name the column that holds the referenced row's id; false mirrors
     * the NOT NULL in the field's column definition.
     */
    static public final Column.ForeignColumn<OwnedDeviceV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    /**
     * The uid is stored as raw bytes and may not be null.
     */
    static public final Column.ObjectColumn<OwnedDeviceV14, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

    private static final String DISPLAY_NAME_NAME = "display_name";
    static public final Column.ObjectColumn<OwnedDeviceV14, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

    private static final String CURRENT_DEVICE_NAME = "current_device";
    static public final Column.booleanColumn<OwnedDeviceV14> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    static public final Column.booleanColumn<OwnedDeviceV14> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    static public final Column.ObjectColumn<OwnedDeviceV14, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    static public final Column.ObjectColumn<OwnedDeviceV14, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

    private static final String HAS_PREKEY_NAME = "has_prekey";
    static public final Column.booleanColumn<OwnedDeviceV14> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


    /**
     * columnDefinition replaces ORMLite's own column SQL with a NOT NULL reference to the
     * identity's gen_id using ON DELETE CASCADE, so removing an identity removes its devices when
     * the database enforces foreign keys. uniqueCombo pairs this column with bytes_device_uid: one
     * identity cannot list the same uid twice, but two identities may each hold it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV14.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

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
     * Required by ORMLite, which creates rows through it and then sets the annotated fields.
     */
    public OwnedDeviceV14() { }

    public OwnedDeviceV14(long genId) {
        super(genId);
    }

    /**
     * The identity argument is stored as fkOwnedIdentity, and ORMLite writes its id into
     * fk_owned_identity when this row is saved.
     */
    public OwnedDeviceV14(long genId, OwnedIdentityV14 ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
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
     * Dereferences the foreign object, so this throws NullPointerException when no identity was
     * set, as after the no-argument or id-only constructor. For rows loaded by ORMLite without
     * auto-refresh, the foreign object carries only its id, which is all this getter needs.
     */
    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object.
     */
    public byte[] getBytesDeviceUid() {
        return this.bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(this.displayName);
    }

    /**
     * Optional.empty() stores null and clears the column; passing a null Optional throws
     * NullPointerException.
     */
    public void setDisplayName(Optional<String> displayName) {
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


    @Override
    public String toString() {
        // Only the row id is printed; the uid bytes and display name are left out.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals decides first, and the column values are compared only after it
        // passes.
        if (!this.equals(obj)) {
            return false;
        }
        OwnedDeviceV14 casted = getClazz().cast(obj);
        // Arrays.equals compares the uid bytes element by element, since == on arrays matches only
        // the same instance. The foreign identity is compared with its own equals, and the
        // booleans with ==.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(this.bytesDeviceUid, casted.bytesDeviceUid)
                && Objects.equals(this.displayName, casted.displayName)
                && this.currentDevice == casted.currentDevice
                && this.channelConfirmed == casted.channelConfirmed
                && Objects.equals(this.lastRegistrationTimestamp, casted.lastRegistrationTimestamp)
                && Objects.equals(this.expirationTimestamp, casted.expirationTimestamp)
                && this.hasPrekey == casted.hasPrekey;
    }

    @Override
    protected Class<OwnedDeviceV14> getClazz() {
        return OwnedDeviceV14.class;
    }
}
