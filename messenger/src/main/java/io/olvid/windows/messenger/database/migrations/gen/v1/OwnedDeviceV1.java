/*
 * Maps each row of owned_device_table through ORMLite, tying one device UID to one owned identity
 * row along with an optional display name, current-device and channel-confirmed flags, and two
 * optional timestamps. The static Column constants pair each column name with the Java type it
 * holds. The annotated protected fields reuse the same name strings, so queries built from the
 * constants match what ORMLite reads and writes. Nullable columns go through Optional getters and
 * setters. areContentTheSame compares every stored value, but only after equals has accepted the
 * other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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
 * The table name is spelled here and again in TABLE_NAME, so a rename must change both or queries
 * built from TABLE_NAME will miss the mapped table.
 */
@DatabaseTable(tableName = "owned_device_table")
public class OwnedDeviceV1 extends AbstractTableGenerated<OwnedDeviceV1> implements Table {
    public final static String TABLE_NAME = "owned_device_table";

    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The boolean flag on each Column follows whether the column may hold null: false here, where
     * the column definition says NOT NULL, and true for display name and the timestamps.
     */
    public final static Column.ForeignColumn<OwnedDeviceV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private final static String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public final static Column.ObjectColumn<OwnedDeviceV1, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

    private final static String DISPLAY_NAME_NAME = "display_name";
    public final static Column.ObjectColumn<OwnedDeviceV1, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

    private final static String CURRENT_DEVICE_NAME = "current_device";
    /**
     * booleanColumn takes no nullability flag, because the backing field is a primitive boolean
     * that cannot hold null.
     */
    public final static Column.booleanColumn<OwnedDeviceV1> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

    private final static String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public final static Column.booleanColumn<OwnedDeviceV1> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

    private final static String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public final static Column.ObjectColumn<OwnedDeviceV1, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

    private final static String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public final static Column.ObjectColumn<OwnedDeviceV1, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);


    // Table constructors
    public OwnedDeviceV1() {
        // ORMLite builds instances through this no-argument constructor and then fills the fields
        // from a row, so it must stay.
        super();
    }

    /**
     * Only genId is set; the references stay null and the flags stay false, so getOwnedIdentityId
     * on such an object throws NullPointerException.
     */
    public OwnedDeviceV1(long genId) {
        super(genId);
    }

    public OwnedDeviceV1(
            long genId,
            OwnedIdentityV1 ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp
    ) {
        // Arguments are stored as given and the byte array is not copied, so later changes to the
        // caller's array change this row's value.
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesDeviceUid = bytesDeviceUid;
        this.displayName = displayName;
        this.currentDevice = currentDevice;
        this.channelConfirmed = channelConfirmed;
        this.lastRegistrationTimestamp = lastRegistrationTimestamp;
        this.expirationTimestamp = expirationTimestamp;
    }


    // region column fields

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV1.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;
    /**
     * Deleting the referenced owned identity row removes its devices through ON DELETE CASCADE.
     * This getter dereferences fkOwnedIdentity, so it needs a loaded or constructed reference.
     */
    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * uniqueCombo together with fk_owned_identity makes the pair unique. The same UID may appear
     * under two identities, but a second row with the same UID under one identity is rejected.
     */
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;
    /**
     * Returns the internal array itself, so a caller that writes into it changes this object.
     */
    public byte[] getBytesDeviceUid() {
        return bytesDeviceUid;
    }

    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;
    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }
    /**
     * Optional.empty() stores null in the column. Passing null instead of an Optional throws
     * NullPointerException at orElse.
     */
    public void setDisplayName(Optional<String> displayName) {
        this.displayName = displayName.orElse(null);
    }

    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;
    public boolean isCurrentDevice() {
        return currentDevice;
    }
    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;
    public boolean isChannelConfirmed() {
        return channelConfirmed;
    }
    public void setChannelConfirmed(boolean channelConfirmed) {
        this.channelConfirmed = channelConfirmed;
    }

    /**
     * LONG_OBJ with a boxed Long lets the column hold NULL, kept apart from 0. The primitive LONG
     * type used elsewhere cannot do that.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;
    public Optional<Long> getLastRegistrationTimestamp() {
        return Optional.ofNullable(lastRegistrationTimestamp);
    }
    public void setLastRegistrationTimestamp(Optional<Long> lastRegistrationTimestamp) {
        this.lastRegistrationTimestamp = lastRegistrationTimestamp.orElse(null);
    }

    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;
    public Optional<Long> getExpirationTimestamp() {
        return Optional.ofNullable(expirationTimestamp);
    }
    public void setExpirationTimestamp(Optional<Long> expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp.orElse(null);
    }

    // endregion


    // region override

    @Override
    public String toString() {
        // Only the item id goes into the text, so two objects with the same id print alike even
        // when their columns differ.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // If equals rejects o, the field checks are skipped. If equals accepted an object of
        // another class, the cast below would throw ClassCastException.
        if (!equals(o)) {
            return false;
        }
        OwnedDeviceV1 other = getClazz().cast(o);
        // Arrays.equals compares the UID bytes by content, since byte[] equality is identity.
        // Objects.equals handles the nullable boxed and String fields without
        // NullPointerException.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity) &&
                Arrays.equals(bytesDeviceUid, other.bytesDeviceUid) &&
                Objects.equals(displayName, other.displayName) &&
                currentDevice == other.currentDevice &&
                channelConfirmed == other.channelConfirmed &&
                Objects.equals(lastRegistrationTimestamp, other.lastRegistrationTimestamp) &&
                Objects.equals(expirationTimestamp, other.expirationTimestamp);
    }

    @Override
    protected Class<OwnedDeviceV1> getClazz() {
        // Gives the base class the concrete type. areContentTheSame uses it to cast the compared
        // object.
        return OwnedDeviceV1.class;
    }

    // endregion
}
