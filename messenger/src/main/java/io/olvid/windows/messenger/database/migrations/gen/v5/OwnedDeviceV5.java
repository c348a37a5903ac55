/*
 * Maps one row of the owned-device table to a Java object through ORMLite annotations, at version
 * five of the schema. Each row belongs to one owned identity through a non-null foreign key, and
 * the pair of that key and the device UID bytes must be unique. The static Column handles name
 * each column for query code, the annotated fields hold the row's values, and the getters and
 * setters expose them, wrapping the nullable ones in Optional. areContentTheSame compares every
 * stored field once the inherited equals has matched, using getClazz to cast the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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

@DatabaseTable(tableName = OwnedDeviceV5.TABLE_NAME)
public class OwnedDeviceV5 extends AbstractTableGenerated<OwnedDeviceV5> implements Table {
    public static final String TABLE_NAME = "owned_device_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";


    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";


    private static final String DISPLAY_NAME_NAME = "display_name";


    private static final String CURRENT_DEVICE_NAME = "current_device";


    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";


    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";


    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";


    private static final String HAS_PREKEY_NAME = "has_prekey";


    /**
     * The boolean passed to each object or foreign handle matches the column's nullability below:
     * false where the schema forbids null, as for the owner key and the UID, and true for the
     * display name and both timestamps; the boolean handles take no such flag.
     */
    public static final Column.ForeignColumn<OwnedDeviceV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    public static final Column.ObjectColumn<OwnedDeviceV5, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

    public static final Column.ObjectColumn<OwnedDeviceV5, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

    public static final Column.booleanColumn<OwnedDeviceV5> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

    public static final Column.booleanColumn<OwnedDeviceV5> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

    public static final Column.ObjectColumn<OwnedDeviceV5, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

    public static final Column.ObjectColumn<OwnedDeviceV5, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

    public static final Column.booleanColumn<OwnedDeviceV5> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


    /**
     * The columnDefinition replaces ORMLite's generated type with SQL that makes the key NOT NULL
     * and cascades deletion, so deleting an owned identity row deletes the device rows that
     * reference it. With uniqueCombo, one identity cannot hold two rows with equal device UID
     * bytes.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;


    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;


    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;


    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;


    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;


    /**
     * LONG_OBJ keeps the boxed Long so a missing timestamp stays null in the column, unlike the
     * primitive boolean fields, which always hold true or false.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;


    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;


    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;


    /**
     * ORMLite builds loaded rows through a no-argument constructor before filling the annotated
     * fields.
     */
    public OwnedDeviceV5() {
        super();
    }

    public OwnedDeviceV5(long id) {
        super(id);
    }

    /**
     * Stores every argument as given, including the UID array reference, so later changes to that
     * array show through this object.
     */
    public OwnedDeviceV5(long id, OwnedIdentityV5 fkOwnedIdentity,
                         byte[] bytesDeviceUid,
                         String displayName,
                         boolean currentDevice,
                         boolean channelConfirmed,
                         Long lastRegistrationTimestamp,
                         Long expirationTimestamp,
                         boolean hasPrekey) {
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

    // region getters/setters

    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        // Reads the id from the referenced identity object, so fkOwnedIdentity must not be null;
        // an object built with a null owner throws NullPointerException here.
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBytesDeviceUid() {
        return this.bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(this.displayName);
    }

    /**
     * Optional.empty() clears the column to null; the Optional argument itself must not be null,
     * or orElse throws.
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

    // endregion

    @Override
    public String toString() {
        // Prints only the item id, so the output never includes the UID bytes or display name.
        return String.format("OwnedDevice[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only for objects the inherited equals already accepts; anything it
        // rejects yields false at once.
        if (!this.equals(obj)) {
            return false;
        }

        OwnedDeviceV5 casted = this.getClazz().cast(obj);

        if (!Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)) return false;
        // Arrays.equals compares the UID bytes element by element, whereas Objects.equals on
        // arrays would only compare references.
        if (!Arrays.equals(this.bytesDeviceUid, casted.bytesDeviceUid)) return false;
        if (!Objects.equals(this.displayName, casted.displayName)) return false;
        // Primitive booleans are compared with !=, while the nullable Long fields go through
        // Objects.equals, which treats two nulls as equal.
        if (this.currentDevice != casted.currentDevice) return false;
        if (this.channelConfirmed != casted.channelConfirmed) return false;
        if (!Objects.equals(this.lastRegistrationTimestamp, casted.lastRegistrationTimestamp)) return false;
        if (!Objects.equals(this.expirationTimestamp, casted.expirationTimestamp)) return false;
        return this.hasPrekey == casted.hasPrekey;
    }

    @Override
    protected Class<OwnedDeviceV5> getClazz() {
        // Supplies the class used for the cast in areContentTheSame.
        return OwnedDeviceV5.class;
    }
}
