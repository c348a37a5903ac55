/*
 * Maps one row of contact_table to a Java object through ORMLite annotations, and publishes a
 * typed Column constant for each persisted column. Each column's private name string is shared by
 * its public Column constant and its @DatabaseField mapping, so queries built from the constants
 * and the ORM mapping refer to the same SQL column. A row links to an owned identity, an identity
 * details row and a capabilities row through foreign keys. ORMLite fills instances through the
 * no-argument constructor, while code can build a complete instance with the full constructor.
 * After that, only the pre-key count and the recently-online flag can be changed, and
 * areContentTheSame compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * The table name comes from TABLE_NAME, so the annotation and any code using the constant name the
 * same table.
 */
@DatabaseTable(tableName = ContactV6.TABLE_NAME)
public class ContactV6 extends AbstractTableGenerated<ContactV6> implements Table {
    /**
     * The full name of this table.
     */
    public static final String TABLE_NAME = "contact_table";



    // region Columns


    private static final String ONE_TO_ONE_NAME = "one_to_one";
    /**
     * Is this one to one status.
     * Type {@code Type(boolean)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.booleanColumn<ContactV6> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);


    /**
     * The second constructor argument is false here and for every non-String column, and true only
     * for the two String columns, the only fields here whose annotations lack canBeNull = false
     * and whose getters wrap the value in Optional.
     */
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    /**
     * Encoded contact identity.
     * Type {@code Type(byte[])}.
     * <br/>
     * Constraints: {@code immuable}.
     */
    public static final Column.ObjectColumn<ContactV6, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);


    /**
     * The matching field below declares this column as NOT NULL with ON DELETE CASCADE, so a
     * contact row cannot exist without its owned identity row.
     */
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * {@link OwnedIdentityV6} linked to this item.
     * Type {@code Type(OwnedIdentity)}.
     * <br/>
     * Constraints: {@code immuable}.
     */
    public static final Column.ForeignColumn<ContactV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);


    /**
     * The getter for this column returns an Optional, because the field may hold null.
     */
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    /**
     * User custom name for this identity.
     * Type {@code Type(String)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.ObjectColumn<ContactV6, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);


    /**
     * Stored as raw bytes rather than text. The getter returns the stored array itself.
     */
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    /**
     * An ASCII name used to sort contact.
     * Type {@code Type(byte[])}.
     * <br/>
     * Constraints: {@code immuable}.
     */
    public static final Column.ObjectColumn<ContactV6, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);


    /**
     * The field's SQL definition adds UNIQUE, so two contacts can never share one identity details
     * row.
     */
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    /**
     * Identity details associated to this item.
     * Type {@code Type(IdentityDetails)}.
     * Foreign owner: {@link IdentityDetailsV6}
     */
    public static final Column.ForeignColumn<ContactV6, IdentityDetailsV6> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


    /**
     * The field stores the enum constant's name, not its position.
     */
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    /**
     * State of newly published details for this item.
     * Type {@code Type(UnpublishedDetails)}.
     * <br/>
     * Constraints: {@code immuable}.
     */
    public static final Column.ObjectColumn<ContactV6, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);


    /**
     * The field is a primitive int, so an instance built without a value holds 0.
     */
    private static final String TRUST_LEVEL_NAME = "trust_level";
    /**
     * Trust level for this identity.
     * Type {@code Type(int)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.intColumn<ContactV6> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);


    /**
     * Read only through getDeviceCount; this class offers no setter for it.
     */
    private static final String DEVICE_COUNT_NAME = "device_count";
    /**
     * Device count for this identity.
     * Type {@code Type(int)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.intColumn<ContactV6> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);


    /**
     * Like the device count, this can only be set through the full constructor or when ORMLite
     * loads a row.
     */
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    /**
     * Count of communication channel for this identity.
     * Type {@code Type(int)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.intColumn<ContactV6> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);


    /**
     * One of only two columns with a setter in this class, so it can change after construction.
     */
    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    /**
     * Count of available pre keys for this identity.
     * Type {@code Type(int)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.intColumn<ContactV6> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);


    /**
     * The field may hold null, and the getter wraps it in an Optional.
     */
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    /**
     * User custom photo URL for this identity.
     * Type {@code Type(String)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.ObjectColumn<ContactV6, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);


    /**
     * The field is a primitive boolean, so it reads false unless set.
     */
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    /**
     * Indicate if this identity is managed by a keycloak server.
     * Type {@code Type(boolean)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.booleanColumn<ContactV6> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);


    /**
     * Set only through the full constructor or when ORMLite loads a row.
     */
    private static final String ACTIVE_NAME = "active";
    /**
     * Indicate if this contact is active.
     * Type {@code Type(boolean)}.
     * <br/>
     * Constraints: {@code nullable}.
     */
    public static final Column.booleanColumn<ContactV6> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);


    /**
     * The other column with a setter, alongside the pre-key count.
     */
    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    /**
     * Set to {@code true} if the contact was recently online.
     * Type {@code Type(boolean)}.
     */
    public static final Column.booleanColumn<ContactV6> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);


    /**
     * The field's SQL definition makes this reference UNIQUE and NOT NULL, so each capabilities
     * row serves at most one contact.
     */
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    /**
     * {@link CapabilitiesV6} linked to this item.
     * Type {@code Type(Capabilities)}.
     * Foreign owner: {@link CapabilitiesV6}
     */
    public static final Column.ForeignColumn<ContactV6, CapabilitiesV6> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);



    // endregion
    // region Fields


    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * uniqueCombo here and on fkOwnedIdentity makes the pair unique. The same contact identity
     * bytes may therefore appear once per owned identity, and a second insert of the same pair is
     * rejected.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * columnDefinition replaces the column type ORMLite would generate. The cascade deletes a
     * contact when its owned identity row is deleted, and the index speeds lookups of all contacts
     * of one owned identity.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV6 fkOwnedIdentity;

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * NOT NULL applies, so an insert with a null sort name fails.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * Unlike the owned identity reference, this declares no ON DELETE action, so deleting the
     * contact does not remove the details row through this constraint.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV6 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant would leave existing rows
     * unreadable as that value, but reordering the constants is harmless.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails newPublishedDetails;

    @DatabaseField(columnName = TRUST_LEVEL_NAME, dataType = DataType.INTEGER)
    protected int trustLevel;

    @DatabaseField(columnName = DEVICE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int deviceCount;

    @DatabaseField(columnName = ESTABLISHED_CHANNEL_COUNT_NAME, dataType = DataType.INTEGER)
    protected int establishedChannelCount;

    @DatabaseField(columnName = PRE_KEY_COUNT_NAME, dataType = DataType.INTEGER)
    protected int preKeyCount;

    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;

    @DatabaseField(columnName = RECENTLY_ONLINE_NAME, dataType = DataType.BOOLEAN)
    protected boolean recentlyOnline;

    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV6 fkCapabilities;



    // endregion
    // region Enums


    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        /**
         * Declaration order matters only in memory, since the column stores names.
         */
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
    }



    // endregion
    // region Constructors


    public ContactV6() {
    }

    /**
     * Leaves every mapped field at its Java default: false, 0 or null.
     */
    public ContactV6(long genId) {
        super(genId);
    }

    /**
     * Parameters without the fk prefix fill the fk fields. Arrays and objects are stored as
     * passed, without copying.
     */
    public ContactV6(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV6 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV6 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV6 capabilities) {
        super(genId);
        this.oneToOne = oneToOne;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkOwnedIdentity = ownedIdentity;
        this.customDisplayName = customDisplayName;
        this.sortDisplayName = sortDisplayName;
        this.fkIdentityDetails = identityDetails;
        this.newPublishedDetails = newPublishedDetails;
        this.trustLevel = trustLevel;
        this.deviceCount = deviceCount;
        this.establishedChannelCount = establishedChannelCount;
        this.preKeyCount = preKeyCount;
        this.customPhotoUrl = customPhotoUrl;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
        this.recentlyOnline = recentlyOnline;
        this.fkCapabilities = capabilities;
    }


    // endregion
    // region Parameter getters


    public boolean isOneToOne() {
        return this.oneToOne;
    }

    public byte[] getBytesContactIdentity() {
        return this.bytesContactIdentity;
    }

    /**
     * Dereferences the foreign object, so this throws NullPointerException on an instance whose
     * fkOwnedIdentity is still null, such as one built with the genId-only constructor.
     */
    public Id<OwnedIdentityV6> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Turns a null column into Optional.empty() instead of returning null.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(this.customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return this.sortDisplayName;
    }

    /**
     * Throws NullPointerException when fkIdentityDetails is null, for the same reason as
     * getOwnedIdentityId.
     */
    public Id<IdentityDetailsV6> getIdentityDetailsId() {
        return this.fkIdentityDetails.getItemId();
    }

    public UnpublishedDetails getNewPublishedDetails() {
        return this.newPublishedDetails;
    }

    public int getTrustLevel() {
        return this.trustLevel;
    }

    public int getDeviceCount() {
        return this.deviceCount;
    }

    public int getEstablishedChannelCount() {
        return this.establishedChannelCount;
    }

    public int getPreKeyCount() {
        return this.preKeyCount;
    }

    /**
     * Changes only this object. Nothing here writes the new value to the database.
     */
    public void setPreKeyCount(int preKeyCount) {
        this.preKeyCount = preKeyCount;
    }

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(this.customPhotoUrl);
    }

    public boolean isKeycloakManaged() {
        return this.keycloakManaged;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isRecentlyOnline() {
        return this.recentlyOnline;
    }

    /**
     * Like setPreKeyCount, this only updates the in-memory field.
     */
    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    /**
     * Throws NullPointerException if fkCapabilities has not been set.
     */
    public Id<CapabilitiesV6> getCapabilitiesId() {
        return this.fkCapabilities.getItemId();
    }



    // endregion
    // region Utility methods


    @Override
    public String toString() {
        // Uses only the item id, so two instances with the same id but different content print
        // alike. For example, id 7 prints as Contact[7] whatever the other fields hold.
        return String.format("Contact[%s]", getItemId());
    }

    /**
     * Compares the full content once identity equality holds. This separates objects that are the
     * same row from objects that also carry identical values.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // Rejects anything equals rejects, before any field is read.
        if (!equals(obj))
            return false;
        // The cast relies on equals having accepted obj. If equals admitted another type, this
        // would throw ClassCastException.
        ContactV6 casted = getClazz().cast(obj);
        // Byte arrays use Arrays.equals because == would compare references. Two distinct arrays
        // {1,2} and {1,2} are equal by content but not by ==. Strings and foreign objects use the
        // null-safe Objects.equals, and enums and primitives use ==.
        return oneToOne == casted.oneToOne
            && Arrays.equals(bytesContactIdentity, casted.bytesContactIdentity)
            && Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
            && Objects.equals(customDisplayName, casted.customDisplayName)
            && Arrays.equals(sortDisplayName, casted.sortDisplayName)
            && Objects.equals(fkIdentityDetails, casted.fkIdentityDetails)
            && newPublishedDetails == casted.newPublishedDetails
            && trustLevel == casted.trustLevel
            && deviceCount == casted.deviceCount
            && establishedChannelCount == casted.establishedChannelCount
            && preKeyCount == casted.preKeyCount
            && Objects.equals(customPhotoUrl, casted.customPhotoUrl)
            && keycloakManaged == casted.keycloakManaged
            && active == casted.active
            && recentlyOnline == casted.recentlyOnline
            && Objects.equals(fkCapabilities, casted.fkCapabilities);
    }

    /**
     * Supplies the concrete class that areContentTheSame uses for its cast.
     */
    @Override
    protected Class<ContactV6> getClazz() {
        return ContactV6.class;
    }


    // endregion
}
