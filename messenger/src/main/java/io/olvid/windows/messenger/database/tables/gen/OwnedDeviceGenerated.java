/*
 * Maps one row of owned_device_table onto Java fields through ORMLite and gives each column a
 * typed Column constant for queries. Each row belongs to an owned identity through a foreign key
 * and is told apart within it by the device uid bytes, the pair being unique. Nullable columns are
 * stored boxed and returned as Optional, and the setters unwrap Optional back to null so callers
 * can change those fields in place. Static blocks fix the column-name list and the (empty)
 * reference list, and areContentTheSame compares every column once inherited equality holds.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class OwnedDeviceGenerated<T extends OwnedDeviceGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "owned_device_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * false marks the owning identity as required, matching the NOT NULL in the column definition
     * below.
     */
    public static final Column.ForeignColumn<OwnedDevice, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDevice, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDevice, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDevice> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDevice> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDevice, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDevice, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDevice> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

    /**
     * Base-table column names come first, then these eight in declaration order; the copied list
     * cannot be modified.
     */
    public static final List<String> ALL_FIELDS;
    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_OWNED_IDENTITY_NAME);
        fields.add(BYTES_DEVICE_UID_NAME);
        fields.add(DISPLAY_NAME_NAME);
        fields.add(CURRENT_DEVICE_NAME);
        fields.add(CHANNEL_CONFIRMED_NAME);
        fields.add(LAST_REGISTRATION_TIMESTAMP_NAME);
        fields.add(EXPIRATION_TIMESTAMP_NAME);
        fields.add(HAS_PREKEY_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * The raw column definition makes a NOT NULL foreign key to owned_identity_table(gen_id) with
     * ON DELETE CASCADE, so deleting an owned identity row makes the database delete its devices
     * too; uniqueCombo together with bytes_device_uid lets the same uid appear under different
     * identities but only once per identity.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentity fkOwnedIdentity;

    /**
     * Required, and unique only in combination with the owning identity, not on its own.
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

    /**
     * ORMLite builds rows through a no-argument constructor and then fills the annotated fields.
     */
    public OwnedDeviceGenerated() {
        super();
    }

    /**
     * fkOwnedIdentity stays null here, so getOwnedIdentityId throws until the field is set.
     */
    public OwnedDeviceGenerated(long genId) {
        super(genId);
    }

    /**
     * The ownedIdentity argument goes into the foreign-key field, and its id is what the
     * fk_owned_identity column stores.
     */
    public OwnedDeviceGenerated(long genId,
                          OwnedIdentity ownedIdentity,
                          byte[] bytesDeviceUid,
                          String displayName,
                          boolean currentDevice,
                          boolean channelConfirmed,
                          Long lastRegistrationTimestamp,
                          Long expirationTimestamp,
                          boolean hasPrekey) {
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
     * Dereferences the foreign object without a null check, so an instance whose fkOwnedIdentity
     * is null throws NullPointerException here.
     */
    public Id<OwnedIdentity> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it alter this object's uid.
     */
    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    /**
     * The Optional argument must not itself be null; Optional.empty() clears the column to null,
     * and the timestamp setters below unwrap the same way.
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

    // References
    public static final List<TableReference<?, OwnedDevice>> references;
    static {
        // No table is recorded as referencing owned devices, so this list stays empty.
        List<TableReference<?, OwnedDevice>> refs = new ArrayList<>();

        references = List.copyOf(refs);
    }

    @Override
    public String toString() {
        // Prints only the item id, not the uid or display name.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that fail the inherited equals never reach the field comparison, and the cast
        // through getClazz relies on that check having passed.
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Arrays.equals compares the uid by content, since Objects.equals on two arrays only
        // matches the same array instance; the identity comparison relies on OwnedIdentity's own
        // equals.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(bytesDeviceUid, casted.bytesDeviceUid)
                && Objects.equals(displayName, casted.displayName)
                && currentDevice == casted.currentDevice
                && channelConfirmed == casted.channelConfirmed
                && Objects.equals(lastRegistrationTimestamp, casted.lastRegistrationTimestamp)
                && Objects.equals(expirationTimestamp, casted.expirationTimestamp)
                && hasPrekey == casted.hasPrekey;
    }
}
