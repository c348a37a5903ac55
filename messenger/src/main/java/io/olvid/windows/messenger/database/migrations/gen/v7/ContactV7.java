/*
 * Maps one row of contact_table for the v7 migration package onto a Java object through ORMLite.
 * Each column appears three times: as a private name string, as a public typed Column descriptor,
 * and as an annotated field, all built from the same name string. ORMLite builds instances with
 * the no-argument constructor and fills the fields reflectively, while code that builds rows
 * itself uses the full constructor. The class exposes mostly read-only accessors, and
 * areContentTheSame compares two rows field by field once equals has matched them.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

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
 * The annotation needs a compile-time constant, so the table name is a static final String rather
 * than a computed value.
 */
@DatabaseTable(tableName = ContactV7.TABLE_NAME)
public class ContactV7 extends AbstractTableGenerated<ContactV7> implements Table {
    public static final String TABLE_NAME = "contact_table";

    // region Columns
    private static final String ONE_TO_ONE_NAME = "one_to_one";
    public static final Column.booleanColumn<ContactV7> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactV7, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    public static final Column.ObjectColumn<ContactV7, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<ContactV7, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<ContactV7, IdentityDetailsV7> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<ContactV7, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<ContactV7> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<ContactV7> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<ContactV7> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final Column.intColumn<ContactV7> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<ContactV7, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<ContactV7> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<ContactV7> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final Column.booleanColumn<ContactV7> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<ContactV7, CapabilitiesV7> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
    // endregion

    // region Variables
    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;

    /**
     * Together with fk_owned_identity, this forms a composite unique key. The same contact
     * identity bytes may appear once under each owned identity, but never twice under the same
     * one.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * columnDefinition is raw SQL that replaces ORMLite's generated column type, so the constraint
     * name and the referenced owned_identity_table(gen_id) must match that table exactly. ON
     * DELETE CASCADE removes a contact when its owned identity row is deleted.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;

    /**
     * This is declared non-null, so inserting a row with a null sort key fails at the database
     * level.
     */
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;

    /**
     * UNIQUE ties each identity details row to at most one contact. Unlike fk_owned_identity,
     * there is no ON DELETE clause here.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV7 fkIdentityDetails;

    /**
     * ENUM_NAME stores the constant's name as text. Reordering the enum is harmless, but renaming
     * a constant leaves existing rows unreadable.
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

    /**
     * The same shape as fk_identity_details: each capabilities row belongs to at most one contact,
     * and there is no cascade on delete.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected CapabilitiesV7 fkCapabilities;
    // endregion

    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
    }

    /**
     * ORMLite creates the object here, then assigns every annotated field from the row.
     */
    public ContactV7() {
        // empty constructor required by ormlite
    }

    /**
     * Carries only the generated id. Every column field keeps its Java default, so the foreign
     * fields stay null.
     */
    public ContactV7(long genId) {
        super(genId);
    }

    /**
     * Stores the byte arrays and foreign objects by reference without copying them. Later changes
     * to the caller's arrays show up in this entity.
     */
    public ContactV7(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentityV7 ownedIdentity, String customDisplayName, byte[] sortDisplayName, IdentityDetailsV7 identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, CapabilitiesV7 capabilities) {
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

    // region Getters & Setters
    public boolean isOneToOne() {
        return oneToOne;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it alters this entity's
     * identity bytes.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * ORMLite fills a foreign field that is not auto-refreshed with an object holding only its id,
     * which is enough here. On an instance from the id-only constructor, the field is null and
     * this call throws NullPointerException.
     */
    public Id<OwnedIdentityV7> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * The column is nullable, so an absent display name comes back as an empty Optional rather
     * than null.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }

    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }

    /**
     * Dereferences the foreign object just as getOwnedIdentityId does, and fails the same way when
     * it is null.
     */
    public Id<IdentityDetailsV7> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public UnpublishedDetails getNewPublishedDetails() {
        return newPublishedDetails;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getEstablishedChannelCount() {
        return establishedChannelCount;
    }

    public int getPreKeyCount() {
        return preKeyCount;
    }

    /**
     * Apart from recentlyOnline, this is the only column that can change after construction.
     */
    public void setPreKeyCount(int preKeyCount) {
        this.preKeyCount = preKeyCount;
    }

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(customPhotoUrl);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRecentlyOnline() {
        return recentlyOnline;
    }

    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }

    /**
     * Dereferences the foreign object just as getOwnedIdentityId does, and fails the same way when
     * it is null.
     */
    public Id<CapabilitiesV7> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }
    // endregion

    @Override
    public String toString() {
        // Shows only the row id. Contact names and identity bytes never appear in the string.
        return String.format("Contact[%s]", getItemId());
    }

    @Override
    protected Class<ContactV7> getClazz() {
        // Supplies the concrete type that areContentTheSame uses for its cast.
        return ContactV7.class;
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The field comparison runs only after equals accepts obj. The cast below relies on that
        // check having rejected any obj that is not a ContactV7.
        if (!equals(obj)) {
            return false;
        }

        ContactV7 casted = getClazz().cast(obj);

        // Arrays.equals compares the byte arrays by content, where == would compare only
        // references, and it treats two null arrays as equal. The enum can use == because each
        // constant is a single instance. For example, two rows that are equal by equals but differ
        // only in recentlyOnline (true versus false) return false here.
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
}
