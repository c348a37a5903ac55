/*
 * Maps one row of owned_device_table in the v11 schema for ORMLite; each row is a device tied to
 * one owned identity row through a foreign key. Column names sit in private constants shared by
 * the field annotations and the public Column descriptors. The owner and the device uid are fixed
 * once constructed. The display name, the three flags and the two timestamps have setters, so a
 * loaded instance can be changed and written back, and the nullable ones pass in and out as
 * Optional. areContentTheSame extends the inherited equals to a full field comparison, matching
 * the uid bytes by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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

/**
 * The table name comes from the constant, so mapping and queries share one string.
 */
@DatabaseTable(tableName = OwnedDeviceV11.TABLE_NAME)
public class OwnedDeviceV11 extends AbstractTableGenerated<OwnedDeviceV11> implements Table {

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
     * FK_OWNED_IDENTITY and BYTES_DEVICE_UID pass false, matching fields that may not be null,
     * while the display name and both timestamps, which may be null, pass true.
     */
    public static final Column.ForeignColumn<OwnedDeviceV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    public static final Column.ObjectColumn<OwnedDeviceV11, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    public static final Column.ObjectColumn<OwnedDeviceV11, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    public static final Column.booleanColumn<OwnedDeviceV11> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    public static final Column.booleanColumn<OwnedDeviceV11> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    public static final Column.ObjectColumn<OwnedDeviceV11, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    public static final Column.ObjectColumn<OwnedDeviceV11, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    public static final Column.booleanColumn<OwnedDeviceV11> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

    /**
     * columnDefinition sets the SQL directly: the column is NOT NULL and references
     * owned_identity_table's gen_id, and ON DELETE CASCADE deletes these device rows when their
     * identity row is deleted. uniqueCombo here and on bytesDeviceUid makes the (identity, uid)
     * pair unique, so one uid may appear under two identities but only once under each.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV11 fkOwnedIdentity;

    /**
     * NOT NULL and the second half of the unique pair; the array is stored as raw bytes.
     */
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;

    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;

    /**
     * Plain booleans default to false, so an object built by the no-argument or id-only
     * constructor reads as not current, not confirmed and without prekey until it is set or
     * loaded.
     */
    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;

    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;

    /**
     * Both timestamps are nullable wrappers; absence is stored as NULL and surfaces as
     * Optional.empty().
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;

    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;

    @DatabaseField(columnName = HAS_PREKEY_NAME, dataType = DataType.BOOLEAN)
    protected boolean hasPrekey;

    /**
     * ORMLite needs this constructor to create objects before it fills them from a row.
     */
    public OwnedDeviceV11() {
        super();
    }

    /**
     * Sets only the generated id; the owner reference stays null, so getOwnedIdentityId would
     * throw until it is assigned.
     */
    public OwnedDeviceV11(long genId) {
        super(genId);
    }

    /**
     * The uid array is kept by reference, not copied, and getBytesDeviceUid returns that same
     * array, so a caller that changes it changes this object.
     */
    public OwnedDeviceV11(long genId, OwnedIdentityV11 fkOwnedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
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

    /**
     * Reads the id from the referenced identity object; a null fkOwnedIdentity makes this throw
     * NullPointerException.
     */
    public Id<OwnedIdentityV11> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * An empty Optional stores NULL; passing a null Optional instead throws NullPointerException
     * at orElse.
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
     * Same convention as setDisplayName: empty clears the column to NULL, and a null argument
     * throws.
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
        // Prints only the item id, so the uid and the display name stay out of this text.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Objects the inherited equals rejects are never content-equal; only the accepted ones
        // reach the cast.
        if (!equals(o)) {
            return false;
        }
        OwnedDeviceV11 OwnedDeviceV11 = getClazz().cast(o);
        // The owner is compared with its own equals, and the uid with Arrays.equals, because == on
        // arrays matches only the same instance; the nullable fields use Objects.equals, so two
        // NULLs are equal.
        return Objects.equals(this.fkOwnedIdentity, OwnedDeviceV11.fkOwnedIdentity) &&
                Arrays.equals(this.bytesDeviceUid, OwnedDeviceV11.bytesDeviceUid) &&
                Objects.equals(this.displayName, OwnedDeviceV11.displayName) &&
                this.currentDevice == OwnedDeviceV11.currentDevice &&
                this.channelConfirmed == OwnedDeviceV11.channelConfirmed &&
                Objects.equals(this.lastRegistrationTimestamp, OwnedDeviceV11.lastRegistrationTimestamp) &&
                Objects.equals(this.expirationTimestamp, OwnedDeviceV11.expirationTimestamp) &&
                this.hasPrekey == OwnedDeviceV11.hasPrekey;
    }

    /**
     * Gives areContentTheSame the concrete class it casts to.
     */
    @Override
    protected Class<OwnedDeviceV11> getClazz() {
        return OwnedDeviceV11.class;
    }

}
