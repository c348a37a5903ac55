/*
 * Maps one row of owned_device_table to a Java object through ORMLite annotations: one device
 * belonging to an owned identity, keyed by that identity plus a device UID. Public Column
 * constants pair each column name with its value type. The annotated fields hold the row values.
 * Columns that allow NULL are exposed as Optional through their getters and setters.
 * areContentTheSame adds a field-by-field comparison on top of equals, so two objects for the same
 * row can be checked for changed content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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

@DatabaseTable(tableName = OwnedDeviceV3.TABLE_NAME)
public class OwnedDeviceV3 extends AbstractTableGenerated<OwnedDeviceV3> implements Table {
    public static final String TABLE_NAME = "owned_device_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Each Column constant pairs a column name with this row type and the value type. The boolean
     * passed matches the annotated nullability: false for the NOT NULL owner and UID columns, true
     * for the nullable display name and timestamps.
     */
    public static final Column.ForeignColumn<OwnedDeviceV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV3, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV3, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV3> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV3> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV3, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV3, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV3> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

    /**
     * columnDefinition supplies the DDL for this column, so NOT NULL and ON DELETE CASCADE come
     * from this text: deleting an owned identity row deletes its device rows. With uniqueCombo on
     * the UID as well, a device UID may appear under several identities but only once per
     * identity.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV3 fkOwnedIdentity;
    /**
     * Stored as a BLOB that must not be null; it is the second half of the per-identity uniqueness
     * pair.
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
     * The Long wrapper lets the column hold NULL, which the getter turns into Optional.empty; the
     * expiration timestamp below works the same way.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;
    /**
     * Primitive booleans cannot hold null; an object built with the no-argument constructor starts
     * with false here and in the other flags.
     */
    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows; it then fills
     * the annotated fields.
     */
    public OwnedDeviceV3() {
        super();
    }

    public OwnedDeviceV3(long id) {
        super(id);
    }

    /**
     * Arguments are stored as given, so the caller's UID array is kept rather than copied;
     * changing that array later changes this object's value.
     */
    public OwnedDeviceV3(long id, OwnedIdentityV3 ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
        super(id);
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
     * Reads the id from the referenced identity object, so fkOwnedIdentity must be set; an object
     * built without one throws NullPointerException here.
     */
    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * An empty Optional stores null; the argument itself must not be null, because orElse is
     * called on it. The other Optional setters follow the same rule.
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
    public String toString() {
        // Only the item id goes into the text, so two objects with different content but the same
        // id print alike.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        // Content is compared only when equals already holds; any object equals rejects is
        // reported as different.
        if (!equals(object))
            return false;
        OwnedDeviceV3 that = getClazz().cast(object);
        // Arrays.equals compares the UID byte by byte, since equals on an array only checks
        // identity. Objects.equals handles the nullable fields, so two nulls count as equal. The
        // owner is compared through the referenced object's own equals.
        return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
                Arrays.equals(this.bytesDeviceUid, that.bytesDeviceUid) &&
                Objects.equals(this.displayName, that.displayName) &&
                this.currentDevice == that.currentDevice &&
                this.channelConfirmed == that.channelConfirmed &&
                Objects.equals(this.lastRegistrationTimestamp, that.lastRegistrationTimestamp) &&
                Objects.equals(this.expirationTimestamp, that.expirationTimestamp) &&
                this.hasPrekey == that.hasPrekey;
    }

    @Override
    protected Class<OwnedDeviceV3> getClazz() {
        return OwnedDeviceV3.class;
    }
}
