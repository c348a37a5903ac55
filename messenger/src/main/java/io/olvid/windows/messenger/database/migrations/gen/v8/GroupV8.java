/*
 * Maps rows of the group table to an ORMLite entity holding one group as seen by one owned
 * identity. Each row has a required owner and a binary group identifier, which together form a
 * composite unique key. It also has three enum states stored by constant name, a keycloak flag,
 * and several nullable text fields such as names, photo urls and a personal note. Nullable text is
 * exposed as Optional, and the setters take Optional and store empty as NULL. areContentTheSame
 * extends the inherited equality to every field, comparing the identifier bytes by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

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

@DatabaseTable(tableName = GroupV8.TABLE_NAME)
public class GroupV8 extends AbstractTableGenerated<GroupV8> implements Table {
    public static final String TABLE_NAME = "group_table";

    /////
    // columns
    //

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * false here matches the NOT NULL in the owned identity column definition.
     */
    public static final Column.ForeignColumn<GroupV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /**
     * The boolean argument is false for the four non-null columns (identifier, version, published
     * details, update) and true for every nullable text column.
     */
    public static final Column.ObjectColumn<GroupV8, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV8, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV8> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV8, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV8, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV8, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV8, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV8, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV8, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV8, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV8, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV8, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);



    /////
    // fields
    //

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;
    /**
     * Part of a uniqueCombo with fk_owned_identity. The same identifier bytes may appear under
     * different owned identities, but only once per identity.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant stops existing rows from
     * mapping back to it, while reordering constants leaves stored values unchanged.
     */
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;
    /**
     * Primitive boolean, so it defaults to false when not set.
     */
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;
    /**
     * Each nullable text column stores a null field as NULL, and its getter turns that into
     * Optional.empty.
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;
    @DatabaseField(columnName = CUSTOM_NAME_NAME, dataType = DataType.STRING)
    protected String customName;
    @DatabaseField(columnName = GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String groupMembersNames;
    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;
    /**
     * Declared canBeNull = false, so every persisted group needs one of the Update constants, even
     * when nothing is in progress.
     */
    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;


    /////
    // constructors
    //

    public GroupV8() {}

    /**
     * Only the id is set. Every other field keeps its default: null, or false for keycloakManaged.
     */
    public GroupV8(long genId) {
        super(genId);
    }

    /**
     * Assigns each argument directly. The caller must pass non-null values for the owned identity,
     * identifier, version, published details and update state to satisfy their non-null columns.
     */
    public GroupV8(long genId, OwnedIdentityV8 ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.version = version;
        this.keycloakManaged = keycloakManaged;
        this.newPublishedDetails = newPublishedDetails;
        this.name = name;
        this.description = description;
        this.photoUrl = photoUrl;
        this.customName = customName;
        this.groupMembersNames = groupMembersNames;
        this.customPhotoUrl = customPhotoUrl;
        this.updateInProgress = updateInProgress;
        this.personalNote = personalNote;
    }

    // AUTO-GENERATED - DO NOT MODIFY BELOW
    /////
    // fk getters
    //

    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        // Dereferences without a null check because the column is NOT NULL. It throws
        // NullPointerException on an id-only instance.
        return fkOwnedIdentity.getItemId();
    }
    
    /////
    // getters
    //

    public byte[] getBytesGroupIdentifier() {
        // Returns the stored array itself, not a copy, so writes through the result change this
        // entity's identifier.
        return bytesGroupIdentifier;
    }

    public Version getVersion() {
        return version;
    }


    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }


    public PublishedDetails getNewPublishedDetails() {
        return newPublishedDetails;
    }
    
    /**
     * Accepts any value, but a null here conflicts with the column's canBeNull = false when the
     * row is written.
     */
    public void setNewPublishedDetails(PublishedDetails value) {
        this.newPublishedDetails = value;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    /**
     * An empty Optional stores NULL. Passing a null Optional reference throws NullPointerException
     * at orElse.
     */
    public void setName(Optional<String> value) {
        this.name = value.orElse(null);
    }
    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public void setDescription(Optional<String> value) {
        this.description = value.orElse(null);
    }
    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(photoUrl);
    }

    public void setPhotoUrl(Optional<String> value) {
        this.photoUrl = value.orElse(null);
    }
    /**
     * Read-only in this class: only the full constructor assigns customName, and no setter exists
     * for it.
     */
    public Optional<String> getCustomName() {
        return Optional.ofNullable(customName);
    }


    public Optional<String> getGroupMembersNames() {
        return Optional.ofNullable(groupMembersNames);
    }

    public void setGroupMembersNames(Optional<String> value) {
        this.groupMembersNames = value.orElse(null);
    }
    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(customPhotoUrl);
    }


    public Update getUpdateInProgress() {
        return updateInProgress;
    }
    
    /**
     * As with setNewPublishedDetails, a null value conflicts with the non-null column.
     */
    public void setUpdateInProgress(Update value) {
        this.updateInProgress = value;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }


    /////
    // utils
    //

    @Override
    public String toString() {
        // Identifies the group only by item id, so the identifier bytes and name never appear in
        // logs through this method.
        return String.format("Group[%s]", getItemId());
    }

    /**
     * Stored by constant name, so VERSION_1 and VERSION_2 must keep their exact spelling for
     * existing rows to load.
     */
    public enum Version implements IComparable<Version> {
            VERSION_1,
    VERSION_2
    }
    public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
    NEW_UNSEEN,
    NEW_SEEN,
    UNPUBLISHED_NEW
    }
    /**
     * NONE is the value to use when no update runs, because the column cannot hold NULL.
     */
    public enum Update implements IComparable<Update> {
            NONE,
    SYNCING,
    CREATING
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Fields are compared only after the inherited equality passes.
        if (!this.equals(o)) {
            return false;
        }
        // IMPORTANT - don't forget the fields that are ignored in the equals method!
        GroupV8 other = getClazz().cast(o);
        // The identifier is compared with Arrays.equals, which checks content; equal bytes in
        // separate arrays count as the same. Enums use ==, which is exact for enum constants.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Arrays.equals(bytesGroupIdentifier,other.bytesGroupIdentifier)
                && version == other.version
                && keycloakManaged == other.keycloakManaged
                && newPublishedDetails == other.newPublishedDetails
                && Objects.equals(name, other.name)
                && Objects.equals(description, other.description)
                && Objects.equals(photoUrl, other.photoUrl)
                && Objects.equals(customName, other.customName)
                && Objects.equals(groupMembersNames, other.groupMembersNames)
                && Objects.equals(customPhotoUrl, other.customPhotoUrl)
                && updateInProgress == other.updateInProgress
                && Objects.equals(personalNote, other.personalNote);
    }

    @Override
    protected Class<GroupV8> getClazz() {
        // Gives areContentTheSame the class to cast to.
        return GroupV8.class;
    }
}
