/*
 * Maps one row of owned_device_table at schema version 15, each row tying a device uid to an owned
 * identity row through a foreign key. ORMLite fills the annotated fields by column name, and the
 * public Column descriptors reuse the same private name constants. Several columns have setters,
 * so a loaded object can be changed and written back. The identity reference and the device uid
 * are set only by the constructor or by ORMLite. Nullable columns are read and written as
 * Optional, and areContentTheSame compares every stored column once the inherited equals has
 * matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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

@DatabaseTable(tableName = OwnedDeviceV15.TABLE_NAME)
public class OwnedDeviceV15 extends AbstractTableGenerated<OwnedDeviceV15> implements Table {

    public static final String TABLE_NAME = "owned_device_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Declared non-nullable here. The field's column definition adds NOT NULL and ON DELETE
     * CASCADE, so in SQL deleting an owned_identity_table row also removes its device rows. The
     * target table name comes from OwnedIdentityV15.TABLE_NAME, so renaming it there updates this
     * constraint too.
     */
    public static final Column.ForeignColumn<OwnedDeviceV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV15, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV15, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV15> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV15> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV15, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV15, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV15> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


    // region fields

    @DatabaseField(uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV15.TABLE_NAME + "(gen_id) ON DELETE CASCADE", columnName = FK_OWNED_IDENTITY_NAME)
    protected OwnedIdentityV15 fkOwnedIdentity;
    /**
     * Forms a unique pair with fk_owned_identity through uniqueCombo. The same uid may appear
     * under two different identities, but not twice under one. The uid itself must be non-null.
     */
    @DatabaseField(uniqueCombo = true, dataType = DataType.BYTE_ARRAY, columnName = BYTES_DEVICE_UID_NAME, canBeNull = false)
    protected byte[] bytesDeviceUid;
    @DatabaseField(dataType = DataType.STRING, columnName = DISPLAY_NAME_NAME)
    protected String displayName;
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = CURRENT_DEVICE_NAME)
    protected boolean currentDevice;
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = CHANNEL_CONFIRMED_NAME)
    protected boolean channelConfirmed;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = LAST_REGISTRATION_TIMESTAMP_NAME)
    protected Long lastRegistrationTimestamp;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = EXPIRATION_TIMESTAMP_NAME)
    protected Long expirationTimestamp;
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = HAS_PREKEY_NAME)
    protected boolean hasPrekey;
    // endregion

    // region constructors

    public OwnedDeviceV15() { super(); }

    /**
     * Sets only the id. fkOwnedIdentity stays null, so getOwnedIdentityId throws
     * NullPointerException on such an object until ORMLite fills it.
     */
    public OwnedDeviceV15(long genId) {
        super(genId);
    }


    /**
     * The uid array is kept as given, not copied, so later changes to the caller's array show up
     * in this object.
     */
    public OwnedDeviceV15(long genId, OwnedIdentityV15 fkOwnedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
        super(genId);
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

    // region gettersSetters

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        // Reads the id from the referenced object. For a row loaded by ORMLite without foreign
        // auto-refresh, that object carries only its id, which is all this method needs. A null
        // reference throws NullPointerException.
        return fkOwnedIdentity.getItemId();
    }
    public byte[] getBytesDeviceUid() {
        // Returns the stored array itself, so a caller that modifies it changes this object's uid
        // as well.
        return bytesDeviceUid;
    }
    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }
    /**
     * An empty Optional sets the column to NULL. Passing null instead of an Optional throws
     * NullPointerException.
     */
    public void setDisplayName(Optional<String> displayName) {
        this.displayName = displayName.orElse(null);
    }
    public boolean isCurrentDevice() {
        return currentDevice;
    }
    /**
     * The boolean columns have no null state; a row never given a value holds false.
     */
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
        // Same Optional-to-NULL rule as setDisplayName.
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
    // endregion

    // region override methods

    @Override
    public String toString() {
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        OwnedDeviceV15 other = getClazz().cast(o);
        // The uid is compared with Arrays.equals because equals on arrays compares identity; two
        // distinct arrays both holding {1, 2} match here. The identity reference is compared
        // through its own equals.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity) &&
                Arrays.equals(bytesDeviceUid, other.bytesDeviceUid) &&
                Objects.equals(displayName, other.displayName) &&
                currentDevice == other.currentDevice &&
                channelConfirmed == other.channelConfirmed &&
                Objects.equals(lastRegistrationTimestamp, other.lastRegistrationTimestamp) &&
                Objects.equals(expirationTimestamp, other.expirationTimestamp) &&
                hasPrekey == other.hasPrekey;
    }

    @Override
    protected Class<OwnedDeviceV15> getClazz() {
        // Supplies the concrete class to the generic superclass and to the cast in
        // areContentTheSame.
        return OwnedDeviceV15.class;
    }

    // endregion

}
