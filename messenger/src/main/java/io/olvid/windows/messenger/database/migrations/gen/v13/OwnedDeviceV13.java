/*
 * Maps one row of owned_device_table, which points at a row of owned_identity_table, onto an
 * ORMLite entity. The owner is held as a foreign OwnedIdentityV13 reference whose SQL is written
 * out in columnDefinition, making it a NOT NULL foreign key that cascades deletes. The owner and
 * bytesDeviceUid together form a unique pair and have no setters. The name, status and timestamp
 * fields can be changed in memory through setters. Nullable columns pass through Optional both in
 * and out, and areContentTheSame compares every mapped field once the inherited equals has
 * matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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
public class OwnedDeviceV13 extends AbstractTableGenerated<OwnedDeviceV13> implements Table {

    public static final String TABLE_NAME = "owned_device_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The flag is false because the foreign key is declared NOT NULL in its columnDefinition
     * below.
     */
    public static final Column.ForeignColumn<OwnedDeviceV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV13, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV13, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    /**
     * booleanColumn takes no nullability flag; the columns built with it map to primitive boolean
     * fields.
     */
    public static final Column.booleanColumn<OwnedDeviceV13> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV13> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV13, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV13, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV13> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


    /**
     * columnDefinition replaces the SQL ORMLite would generate, so deleting the referenced
     * owned_identity_table row also deletes this row. uniqueCombo pairs this column with
     * bytesDeviceUid: one uid may appear under several identities, but only once per identity.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, uniqueCombo = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV13 fkOwnedIdentity;
    /**
     * NOT NULL, and compared by content in areContentTheSame through Arrays.equals, because array
     * equals only compares references.
     */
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


    // Constructors

    public OwnedDeviceV13() {
        // ORMLite needs this no-argument constructor to create an instance before filling its
        // fields from a row.
        super();
    }

    public OwnedDeviceV13(long genId) {
        // Only the id is set and fkOwnedIdentity stays null, so getOwnedIdentityId throws a
        // NullPointerException on such an object.
        super(genId);
    }

    public OwnedDeviceV13(
		long genId,
		OwnedIdentityV13 fkOwnedIdentity,
		byte[] bytesDeviceUid,
		String displayName,
		boolean currentDevice,
		boolean channelConfirmed,
		Long lastRegistrationTimestamp,
		Long expirationTimestamp,
		boolean hasPrekey
    ) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        // The array is kept by reference, not copied, so later writes to the caller's array change
        // this entity's uid.
        this.bytesDeviceUid = bytesDeviceUid;
        this.displayName = displayName;
        this.currentDevice = currentDevice;
        this.channelConfirmed = channelConfirmed;
        this.lastRegistrationTimestamp = lastRegistrationTimestamp;
        this.expirationTimestamp = expirationTimestamp;
        this.hasPrekey = hasPrekey;
    }

    // Getters

    public Id<OwnedIdentityV13> getOwnedIdentityId() {
        // Reads only the id of the referenced object. An ORMLite foreign field that is not
        // auto-refreshed loads an object carrying just its id, which is all this getter needs.
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesDeviceUid() {
        // Returns the stored array itself, so writing into the result changes this entity.
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public boolean isChannelConfirmed() {
        return channelConfirmed;
    }

    public Optional<Long> getLastRegistrationTimestamp() {
        return Optional.ofNullable(lastRegistrationTimestamp);
    }

    public Optional<Long> getExpirationTimestamp() {
        return Optional.ofNullable(expirationTimestamp);
    }

    public boolean isHasPrekey() {
        return hasPrekey;
    }

    // Setters


    public void setDisplayName(Optional<String> displayName) {
        // An empty Optional stores NULL; passing null instead of an Optional throws a
        // NullPointerException. The other Optional setters below behave the same way.
        this.displayName = displayName.orElse(null);
    }

    public void setCurrentDevice(boolean currentDevice) {
        // Setters change only this object in memory; nothing here writes to the database.
        this.currentDevice = currentDevice;
    }

    public void setChannelConfirmed(boolean channelConfirmed) {
        this.channelConfirmed = channelConfirmed;
    }

    public void setLastRegistrationTimestamp(Optional<Long> lastRegistrationTimestamp) {
        this.lastRegistrationTimestamp = lastRegistrationTimestamp.orElse(null);
    }

    public void setExpirationTimestamp(Optional<Long> expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp.orElse(null);
    }

    public void setHasPrekey(boolean hasPrekey) {
        this.hasPrekey = hasPrekey;
    }

	@Override
    public String toString() {
        // Shows only the item id, not the uid or display name.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Objects that the inherited equals rejects are never compared field by field, and the
        // cast below relies on this check having passed.
        if (!equals(other)) {
            return false;
        }
        var otherOwnedDevice = getClazz().cast(other);
        // Foreign references are compared through their own equals and the uid through
        // Arrays.equals. The boxed fields use Objects.equals, so two NULLs count as equal.
        return Objects.equals(fkOwnedIdentity, otherOwnedDevice.fkOwnedIdentity)
            && Arrays.equals(bytesDeviceUid, otherOwnedDevice.bytesDeviceUid)
            && Objects.equals(displayName, otherOwnedDevice.displayName)
            && currentDevice == otherOwnedDevice.currentDevice
            && channelConfirmed == otherOwnedDevice.channelConfirmed
            && Objects.equals(lastRegistrationTimestamp, otherOwnedDevice.lastRegistrationTimestamp)
            && Objects.equals(expirationTimestamp, otherOwnedDevice.expirationTimestamp)
            && hasPrekey == otherOwnedDevice.hasPrekey;
    }

    @Override
    protected Class<OwnedDeviceV13> getClazz() {
        // Supplies the runtime class used for the cast in areContentTheSame.
        return OwnedDeviceV13.class;
    }
}
