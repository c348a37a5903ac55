/*
 * Maps one row of owned_device_table, a device tied to an owned identity, onto a Java object
 * through ORMLite annotations. Each column has a private name constant, a public typed Column
 * descriptor built from that name, and an annotated field, so the SQL definition, query
 * descriptors and the object share one spelling. Constructors fill the fields and getters wrap
 * nullable values in Optional. Setters exist only for the display name, the two flags and the two
 * timestamps, so the owning identity and device uid stay as constructed. areContentTheSame extends
 * equals with a column-by-column comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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

@DatabaseTable(tableName = OwnedDeviceV2.TABLE_NAME)
public class OwnedDeviceV2 extends AbstractTableGenerated<OwnedDeviceV2>
    implements Table
{
    // region Fields

    public static final String TABLE_NAME = "owned_device_table";
    /**
     * The same constant feeds the Column descriptor, the annotation's columnName and the
     * CONSTRAINT name inside columnDefinition, so renaming it changes all three at once.
     */
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

    /**
     * In this class the boolean given to each descriptor is true exactly for the columns that may
     * hold null (display name and both timestamps) and false for the not-null ones.
     */
    public static final Column.ForeignColumn<OwnedDeviceV2, OwnedIdentityV2> FK_OWNED_IDENTITY =
        new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";

    public static final Column.ObjectColumn<OwnedDeviceV2, byte[]> BYTES_DEVICE_UID =
        new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
    private static final String DISPLAY_NAME_NAME = "display_name";

    public static final Column.ObjectColumn<OwnedDeviceV2, String> DISPLAY_NAME =
        new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
    private static final String CURRENT_DEVICE_NAME = "current_device";

    public static final Column.booleanColumn<OwnedDeviceV2> CURRENT_DEVICE =
        new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
    private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";

    public static final Column.booleanColumn<OwnedDeviceV2> CHANNEL_CONFIRMED =
        new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
    private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";

    public static final Column.ObjectColumn<OwnedDeviceV2, Long> LAST_REGISTRATION_TIMESTAMP =
        new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";

    public static final Column.ObjectColumn<OwnedDeviceV2, Long> EXPIRATION_TIMESTAMP =
        new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

    /**
     * uniqueCombo here and on the uid field makes the pair (owning identity, device uid) unique:
     * the same uid may appear under two identities but not twice under one. The hand-written
     * columnDefinition replaces ORMLite's generated SQL, so NOT NULL and ON DELETE CASCADE come
     * from it, and deleting an owned_identity_table row deletes its devices.
     */
    @DatabaseField(
        columnName = FK_OWNED_IDENTITY_NAME,
        uniqueCombo = true,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentityV2 fkOwnedIdentity;
    /**
     * BYTE_ARRAY stores the raw bytes, and canBeNull = false makes the column reject a null uid.
     */
    @DatabaseField(
        columnName = BYTES_DEVICE_UID_NAME,
        uniqueCombo = true,
        canBeNull = false,
        dataType = DataType.BYTE_ARRAY
    )
    protected byte[] bytesDeviceUid;
    @DatabaseField(columnName = DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String displayName;
    @DatabaseField(columnName = CURRENT_DEVICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean currentDevice;
    @DatabaseField(columnName = CHANNEL_CONFIRMED_NAME, dataType = DataType.BOOLEAN)
    protected boolean channelConfirmed;
    /**
     * LONG_OBJ with a boxed Long lets the column hold null, which the getter turns into an empty
     * Optional.
     */
    @DatabaseField(columnName = LAST_REGISTRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long lastRegistrationTimestamp;
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long expirationTimestamp;

    // endregion Fields

    // region Constructor

    public OwnedDeviceV2()
    {
        super();
    }

    /**
     * Sets only the id and leaves every other field null or false, so getOwnedIdentityId on such
     * an instance throws NullPointerException.
     */
    public OwnedDeviceV2(long genId)
    {
        super(genId);
    }

    public OwnedDeviceV2(
        long genId,
        OwnedIdentityV2 ownedIdentity,
        byte[] bytesDeviceUid,
        String displayName,
        boolean currentDevice,
        boolean channelConfirmed,
        Long lastRegistrationTimestamp,
        Long expirationTimestamp
    )
    {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesDeviceUid = bytesDeviceUid;
        this.displayName = displayName;
        this.currentDevice = currentDevice;
        this.channelConfirmed = channelConfirmed;
        this.lastRegistrationTimestamp = lastRegistrationTimestamp;
        this.expirationTimestamp = expirationTimestamp;
    }

    // endregion Constructor

    // region Getters

    public Id<OwnedIdentityV2> getOwnedIdentityId()
    {
        // Throws NullPointerException when fkOwnedIdentity is null, as after the no-arg or id-only
        // constructor.
        return this.fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesDeviceUid()
    {
        // Returns the stored array itself, so a caller that changes it also changes this object's
        // uid.
        return this.bytesDeviceUid;
    }

    public Optional<String> getDisplayName()
    {
        return Optional.ofNullable(this.displayName);
    }

    public boolean isCurrentDevice()
    {
        return this.currentDevice;
    }

    public boolean isChannelConfirmed()
    {
        return this.channelConfirmed;
    }

    public Optional<Long> getLastRegistrationTimestamp()
    {
        return Optional.ofNullable(this.lastRegistrationTimestamp);
    }

    public Optional<Long> getExpirationTimestamp()
    {
        return Optional.ofNullable(this.expirationTimestamp);
    }

    // endregion Getters

    // region Setters

    public void setDisplayName(Optional<String> displayName)
    {
        // An empty Optional stores null, clearing the column on the next update; a null Optional
        // itself throws NullPointerException.
        this.displayName = displayName.orElse(null);
    }

    public void setCurrentDevice(boolean currentDevice)
    {
        this.currentDevice = currentDevice;
    }

    public void setChannelConfirmed(boolean channelConfirmed)
    {
        this.channelConfirmed = channelConfirmed;
    }

    public void setLastRegistrationTimestamp(Optional<Long> lastRegistrationTimestamp)
    {
        this.lastRegistrationTimestamp = lastRegistrationTimestamp.orElse(null);
    }

    public void setExpirationTimestamp(Optional<Long> expirationTimestamp)
    {
        this.expirationTimestamp = expirationTimestamp.orElse(null);
    }

    // endregion Setters

    // region Override

    @Override
    public String toString()
    {
        // Shows only the item id, not any column values.
        return String.format("OwnedDevice[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj)
    {
        // Content is checked only after equals holds, so two objects have the same content only if
        // they are equal and also match in every column below.
        if (!this.equals(obj))
            return false;
        var casted = getClazz().cast(obj);
        // Arrays.equals compares the uid by its bytes, so two distinct arrays holding the same
        // bytes count as equal; the foreign field is compared through OwnedIdentityV2's equals.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Arrays.equals(this.bytesDeviceUid, casted.bytesDeviceUid)
            && Objects.equals(this.displayName, casted.displayName)
            && (this.currentDevice == casted.currentDevice)
            && (this.channelConfirmed == casted.channelConfirmed)
            && Objects.equals(this.lastRegistrationTimestamp, casted.lastRegistrationTimestamp)
            && Objects.equals(this.expirationTimestamp, casted.expirationTimestamp);
    }

    @Override
    protected Class<OwnedDeviceV2> getClazz()
    {
        // Gives the generic base class the concrete type, which areContentTheSame uses to cast
        // obj.
        return OwnedDeviceV2.class;
    }

    // endregion Override
}
