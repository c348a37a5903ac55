/*
 * Maps rows of owned_device_table to OwnedDeviceV12 objects through ORMLite annotations. Each row
 * belongs to one OwnedIdentityV12 through a foreign key, and a device uid is unique only together
 * with that owner. Typed Column descriptors share the column-name constants with the annotations.
 * Mutable device state (display name, flags, timestamps) has setters, while the owner and uid are
 * fixed by the constructor. getOwnedIdentityId reads the owner's id from the referenced object,
 * and areContentTheSame compares every persisted column after the inherited equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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

@DatabaseTable(tableName = OwnedDeviceV12.TABLE_NAME)
public class OwnedDeviceV12 extends AbstractTableGenerated<OwnedDeviceV12> implements Table {
    public static final String TABLE_NAME = "owned_device_table";

    /**** Column Definitions *********************************************************************/

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The SQL definition of this column is NOT NULL, references owned_identity_table(gen_id) and
     * declares ON DELETE CASCADE, so the database is told to delete a device row along with its
     * owned identity.
     */
    public static final Column.ForeignColumn<OwnedDeviceV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
    public static final Column.ObjectColumn<OwnedDeviceV12, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";
    public static final Column.ObjectColumn<OwnedDeviceV12, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";
    public static final Column.booleanColumn<OwnedDeviceV12> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
    public static final Column.booleanColumn<OwnedDeviceV12> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV12, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.ObjectColumn<OwnedDeviceV12, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
    private static final String HAS_PREKEY_NAME = "has_prekey";
    public static final Column.booleanColumn<OwnedDeviceV12> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

    /**** Column Annotated Fields ****************************************************************/

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES " + OwnedIdentityV12.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV12 fkOwnedIdentity;

    /**
     * uniqueCombo on this column and fk_owned_identity makes only the pair unique. The same uid
     * bytes may appear under identities 1 and 2, but not twice under identity 1.
     */
    @DatabaseField(columnName = BYTES_DEVICE_UID_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDeviceUid;

    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;

    /**
     * Boolean flags are primitives, so they are never null and default to false in an object built
     * without them.
     */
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

    /**** Constructors ***************************************************************************/

    public OwnedDeviceV12() {
        // Required by ORMLite to instantiate a row before filling its fields.
        super();
    }

    public OwnedDeviceV12(long genId) {
        // Leaves the owner null, so getOwnedIdentityId would throw a NullPointerException until a
        // loaded or fully constructed object is used.
        super(genId);
    }

    public OwnedDeviceV12(
            long genId,
            OwnedIdentityV12 ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        super(genId);
        // The whole identity object is stored, but as a foreign field ORMLite writes only its id
        // into fk_owned_identity.
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesDeviceUid = bytesDeviceUid;
        this.displayName = displayName;
        this.currentDevice = currentDevice;
        this.channelConfirmed = channelConfirmed;
        this.lastRegistrationTimestamp = lastRegistrationTimestamp;
        this.expirationTimestamp = expirationTimestamp;
        this.hasPrekey = hasPrekey;
    }

    /**** Getters And Setters ********************************************************************/

    public byte[] getBytesDeviceUid() {
        // The stored array itself is returned, not a copy, so writing into it changes this
        // entity's uid.
        return this.bytesDeviceUid;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(this.displayName);
    }

    /**
     * An empty Optional is stored as null. The argument itself must not be null, or orElse throws
     * a NullPointerException.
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

    /**
     * Same Optional-to-null conversion as the other Optional setters: Optional.of(5L) stores 5,
     * Optional.empty() stores null.
     */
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

    /**** Specific Methods ***********************************************************************/
    @Override
    public String toString() {
        // Only the item id is printed, not the uid or display name.
        return String.format("OwnedDevice[%s]", getItemId());
    }

    /***** Generated Part ************************************************************************/

    public Id<OwnedIdentityV12> getOwnedIdentityId() {
        // Dereferences the foreign object, so fkOwnedIdentity must be set. An ORMLite-loaded
        // foreign field carries its id even without refreshing the rest of the identity, which is
        // all this needs.
        return this.fkOwnedIdentity.getItemId();
    }

    /*** Repository implementation methods ***/

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals decides first whether obj is comparable; the column-by-column check
        // runs only if it passes.
        if (!this.equals(obj))
            return false;

        OwnedDeviceV12 that = getClazz().cast(obj);

        // Arrays.equals compares uid contents byte by byte, whereas Objects.equals on arrays would
        // only match the same array instance. The owner comparison uses the referenced entity's
        // own equals.
        return (Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
                && Arrays.equals(this.bytesDeviceUid, that.bytesDeviceUid)
                && Objects.equals(this.displayName, that.displayName)
                && this.currentDevice == that.currentDevice
                && this.channelConfirmed == that.channelConfirmed
                && Objects.equals(this.lastRegistrationTimestamp, that.lastRegistrationTimestamp)
                && Objects.equals(this.expirationTimestamp, that.expirationTimestamp)
                && this.hasPrekey == that.hasPrekey);
    }

    /*** Abstract class implementation methods ***/

    @Override
    protected Class<OwnedDeviceV12> getClazz() {
        // Supplies the class token used for the cast in areContentTheSame.
        return OwnedDeviceV12.class;
    }
}
