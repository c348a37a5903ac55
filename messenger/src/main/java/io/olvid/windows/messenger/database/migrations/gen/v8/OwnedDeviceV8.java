/*
 * Maps rows of owned_device_table to objects through ORMLite, where each object is one device tied
 * to an owned identity by a foreign key that cascades deletes. The static Column constants name
 * each column for building queries, while the annotated fields hold the stored values. The
 * constructors fill those fields, and the accessors expose the nullable ones as Optional.
 * areContentTheSame first lets equals decide, then compares all eight stored fields, so two
 * objects that equals accepts but whose content differs are told apart.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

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

@DatabaseTable(tableName = OwnedDeviceV8.TABLE_NAME)
public class OwnedDeviceV8 extends AbstractTableGenerated<OwnedDeviceV8> implements Table {

    @SuppressWarnings("unused")
    public static final String TABLE_NAME = "owned_device_table";

    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Across these Column constants, the boolean argument is true exactly for the reference-typed
     * fields whose column allows NULL.
     */
    @SuppressWarnings("unused")
    public final static Column.ForeignColumn<OwnedDeviceV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private final static String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedDeviceV8, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private final static String DISPLAY_NAME_NAME = "display_name";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedDeviceV8, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private final static String CURRENT_DEVICE_NAME = "current_device";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OwnedDeviceV8> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private final static String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OwnedDeviceV8> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private final static String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedDeviceV8, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private final static String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<OwnedDeviceV8, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private final static String HAS_PREKEY_NAME = "has_prekey";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OwnedDeviceV8> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


    /**
     * The uniqueCombo flag here and on bytesDeviceUid forbids two rows with the same identity and
     * the same device UID, while the same UID may still appear under different identities. The
     * columnDefinition replaces ORMLite's generated SQL, so NOT NULL and ON DELETE CASCADE come
     * from this text: deleting an owned identity row deletes its devices. Building the reference
     * from OwnedIdentityV8.TABLE_NAME keeps it pointing at that table's gen_id.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV8.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;
    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;
    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;
    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;
    /**
     * LONG_OBJ on a Long keeps a missing value as SQL NULL, while the primitive boolean columns
     * always hold a value, false by default.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;
    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;

    /**
     * ORMLite builds objects through this no-argument constructor when it reads rows, then fills
     * the annotated fields.
     */
    public OwnedDeviceV8() {
    }

    public OwnedDeviceV8(long genId) {
        super(genId);
    }

    /**
     * The array is stored as given, not copied, so later changes to it by the caller show through
     * this object.
     */
    public OwnedDeviceV8(long genId, OwnedIdentityV8 ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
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
     * The foreign reference must be set, because a null fkOwnedIdentity makes this call throw
     * NullPointerException.
     */
    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * An empty Optional stores null, which is written as SQL NULL, and passing a null Optional
     * throws NullPointerException.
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
        // Only the item id is printed, so device UIDs and names stay out of log output.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below relies on equals having accepted obj as this type, and a false result
        // returns before any field is read.
        if (!this.equals(obj)) {
            return false;
        }
        OwnedDeviceV8 o = getClazz().cast(obj);
        // Arrays.equals compares the UID bytes by content; byte[].equals would only compare
        // references. The owned identity is compared through its own equals.
        return Objects.equals(fkOwnedIdentity, o.fkOwnedIdentity)
                && Arrays.equals(bytesDeviceUid, o.bytesDeviceUid)
                && Objects.equals(displayName, o.displayName)
                && currentDevice == o.currentDevice
                && channelConfirmed == o.channelConfirmed
                && Objects.equals(lastRegistrationTimestamp, o.lastRegistrationTimestamp)
                && Objects.equals(expirationTimestamp, o.expirationTimestamp)
                && hasPrekey == o.hasPrekey;
    }

    /**
     * Supplies the concrete class that areContentTheSame uses for its cast.
     */
    @Override
    protected Class<OwnedDeviceV8> getClazz() {
        return OwnedDeviceV8.class;
    }
}
