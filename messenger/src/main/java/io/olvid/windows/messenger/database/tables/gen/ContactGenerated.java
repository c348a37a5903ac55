/*
 * Maps one row of contact_table to Java fields through ORMLite annotations and exposes typed
 * column handles for queries. Each column has a private name constant shared by its annotation,
 * its public Column handle and ALL_FIELDS, so renaming one constant moves all three together. Rows
 * are built in one of two ways: ORMLite uses the no-arg constructor, and code can use the full
 * constructor. Getters reduce foreign objects to ids and return nullable strings as Optional, and
 * areContentTheSame compares rows field by field. The references list records which other tables
 * point at a contact and how to read that pointer from each of their rows.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * T is the concrete subclass itself, so getClazz().cast in areContentTheSame yields an object
 * whose protected fields this class can read directly.
 */
public abstract class ContactGenerated<T extends ContactGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "contact_table";

    private static final String ONE_TO_ONE_NAME = "one_to_one";
    public static final Column.booleanColumn<Contact> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<Contact, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<Contact, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
    /**
     * For the object and foreign columns, the second constructor argument is true exactly for the
     * columns whose getters return Optional: custom display name, personal note and custom photo
     * URL. Primitive columns take only a name.
     */
    public static final Column.ObjectColumn<Contact, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<Contact, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
    private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
    public static final Column.ObjectColumn<Contact, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<Contact, IdentityDetails> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<Contact, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String TRUST_LEVEL_NAME = "trust_level";
    public static final Column.intColumn<Contact> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
    private static final String DEVICE_COUNT_NAME = "device_count";
    public static final Column.intColumn<Contact> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
    private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
    public static final Column.intColumn<Contact> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
    private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
    public static final Column.intColumn<Contact> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<Contact, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<Contact> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<Contact> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
    private static final String RECENTLY_ONLINE_NAME = "recently_online";
    public static final Column.booleanColumn<Contact> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<Contact, Capabilities> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

    /**
     * Base-class column names come first, then these 17 in declaration order. List.copyOf makes
     * the result unmodifiable, so callers cannot add to it.
     */
    public static final List<String> ALL_FIELDS = List.copyOf(Stream.concat(
        AbstractTableGenerated.ALL_FIELDS.stream(),
        Stream.of(
            ONE_TO_ONE_NAME,
            BYTES_CONTACT_IDENTITY_NAME,
            FK_OWNED_IDENTITY_NAME,
            CUSTOM_DISPLAY_NAME_NAME,
            PERSONAL_NOTE_NAME,
            SORT_DISPLAY_NAME_NAME,
            FK_IDENTITY_DETAILS_NAME,
            NEW_PUBLISHED_DETAILS_NAME,
            TRUST_LEVEL_NAME,
            DEVICE_COUNT_NAME,
            ESTABLISHED_CHANNEL_COUNT_NAME,
            PRE_KEY_COUNT_NAME,
            CUSTOM_PHOTO_URL_NAME,
            KEYCLOAK_MANAGED_NAME,
            ACTIVE_NAME,
            RECENTLY_ONLINE_NAME,
            FK_CAPABILITIES_NAME)
    ).collect(Collectors.toList()));

    /**
     * Stored by constant name (ENUM_NAME on the field below), so renaming a constant leaves
     * existing rows holding names that no longer match, while reordering constants changes nothing
     * stored.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
    }

    @DatabaseField(columnName = ONE_TO_ONE_NAME, dataType = DataType.BOOLEAN)
    protected boolean oneToOne;
    /**
     * Together with fk_owned_identity (both uniqueCombo) this makes the pair unique: one owned
     * identity cannot hold two contact rows with the same identity bytes, though different owned
     * identities can.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * The column SQL is spelled out in columnDefinition, so NOT NULL and the cascade come from
     * this text rather than from ORMLite defaults; deleting an owned identity row deletes its
     * contacts.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentity fkOwnedIdentity;
    @DatabaseField(columnName = CUSTOM_DISPLAY_NAME_NAME, dataType = DataType.STRING)
    protected String customDisplayName;
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;
    @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] sortDisplayName;
    /**
     * UNIQUE means no two contacts share one identity details row. No ON DELETE clause is given,
     * so the database's default action applies when that row is deleted.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetails fkIdentityDetails;
    /**
     * canBeNull = false, so a contact must carry one of the three enum states before it is saved.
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
     * Same pattern as fk_identity_details: UNIQUE ties each capabilities row to at most one
     * contact.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CAPABILITIES_NAME + " UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected Capabilities fkCapabilities;

    /**
     * ORMLite builds rows read from the database through this no-arg constructor and then fills
     * the annotated fields.
     */
    public ContactGenerated() {}

    public ContactGenerated(long genId) {
        super(genId);
    }

/**
 * Sets every column in one step. The byte arrays are kept by reference rather than copied, so
 * later changes to a caller's array also show up in this contact.
 */
public ContactGenerated(long genId, boolean oneToOne, byte[] bytesContactIdentity, OwnedIdentity ownedIdentity, String customDisplayName, String personalNote, byte[] sortDisplayName, IdentityDetails identityDetails, UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount, String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline, Capabilities capabilities) {
        super(genId);
this.oneToOne = oneToOne;
this.bytesContactIdentity = bytesContactIdentity;
this.fkOwnedIdentity = ownedIdentity;
this.customDisplayName = customDisplayName;
this.personalNote = personalNote;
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

    public boolean isOneToOne() {
        return oneToOne;
    }
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }
    /**
     * Only the id is read from the foreign object, so an object that ORMLite filled with just its
     * id is enough; the field must be set before this is called.
     */
    public Id<OwnedIdentity> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    /**
     * A nullable column, so absence comes back as an empty Optional instead of null; the personal
     * note and custom photo URL getters work the same way.
     */
    public Optional<String> getCustomDisplayName() {
        return Optional.ofNullable(customDisplayName);
    }
    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }
    public byte[] getSortDisplayName() {
        return sortDisplayName;
    }
    public Id<IdentityDetails> getIdentityDetailsId() {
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
     * Changes only the in-memory field; nothing here writes it back to the row, so a separate
     * database update is still needed to persist it.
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
    /**
     * As with setPreKeyCount, only the field changes until the row is updated elsewhere.
     */
    public void setRecentlyOnline(boolean recentlyOnline) {
        this.recentlyOnline = recentlyOnline;
    }
    public Id<Capabilities> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }

    @Override
    public String toString() {
        // Prints only the item id, so two objects for the same row look identical in logs even
        // when their columns differ.
        return String.format("Contact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only for objects that already pass the base equals check; anything
        // else returns false without reading fields.
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Byte arrays go through Arrays.equals because == would compare references: two separate
        // arrays both holding {1, 2} match here. The enum is compared with ==, which is exact for
        // enum constants, and foreign objects rely on their own equals.
        return oneToOne == casted.oneToOne &&
               Arrays.equals(bytesContactIdentity, casted.bytesContactIdentity) &&
               Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
               Objects.equals(customDisplayName, casted.customDisplayName) &&
               Objects.equals(personalNote, casted.personalNote) &&
               Arrays.equals(sortDisplayName, casted.sortDisplayName) &&
               Objects.equals(fkIdentityDetails, casted.fkIdentityDetails) &&
               newPublishedDetails == casted.newPublishedDetails &&
               trustLevel == casted.trustLevel &&
               deviceCount == casted.deviceCount &&
               establishedChannelCount == casted.establishedChannelCount &&
               preKeyCount == casted.preKeyCount &&
               Objects.equals(customPhotoUrl, casted.customPhotoUrl) &&
               keycloakManaged == casted.keycloakManaged &&
               active == casted.active &&
               recentlyOnline == casted.recentlyOnline &&
               Objects.equals(fkCapabilities, casted.fkCapabilities);
    }

    /**
     * Each entry names a table that points at contact_table, the column holding that pointer, and
     * a function that reads the referenced contact id from one of its rows as an Optional.
     */
    public static final List<TableReference<?, Contact>> references;

    static {
        List<TableReference<?, Contact>> refs = new ArrayList<>();

        // ContactGroupJoin.getContactId returns a bare Id, so it is wrapped in Optional.of.
        // ContactRef.getContactId already returns an Optional because its column can be null.
        refs.add(new TableReference<>(ContactGroupJoin.class, ContactGroupJoin.FK_CONTACT,
            x -> Optional.of(x.getContactId())));
        refs.add(new TableReference<>(ContactRef.class, ContactRef.FK_CONTACT,
            x -> x.getContactId()));
        refs.add(new TableReference<>(Discussion.class, Discussion.FK_CONTACT,
            x -> x.getContactId()));

        // List.copyOf freezes the list, so the static references cannot change after class
        // initialisation.
        references = List.copyOf(refs);
    }
}
