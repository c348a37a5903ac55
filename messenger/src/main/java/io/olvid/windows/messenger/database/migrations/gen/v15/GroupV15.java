/*
 * Maps one row of group_table in the version 15 schema through ORMLite, unique per owning identity
 * and raw group identifier bytes. Four nested enums are stored by constant name, and most text
 * attributes are nullable columns read through Optional getters, with setters that turn an empty
 * Optional into null. Rows of group_member_permissions_table reference this table's gen_id with ON
 * DELETE CASCADE, so deleting a group row also deletes its permission rows, and the group row
 * itself goes when its owned identity is deleted. areContentTheSame compares every stored field,
 * using Arrays.equals for the identifier bytes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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

@DatabaseTable(tableName = GroupV15.TABLE_NAME)
public class GroupV15 extends AbstractTableGenerated<GroupV15> implements Table {
    public static final String TABLE_NAME = "group_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The flag is false here, matching the NOT NULL constraint on the column; nullable columns
     * such as NAME and GROUP_TYPE pass true.
     */
    public static final Column.ForeignColumn<GroupV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<GroupV15, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV15, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV15> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV15, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV15, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV15, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV15, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV15, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV15, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV15, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV15, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV15, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
    private static final String GROUP_TYPE_NAME = "group_type";
    public static final Column.ObjectColumn<GroupV15, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

    /**
     * The enums are stored with DataType.ENUM_NAME, so rows hold each constant's name. Reordering
     * constants keeps existing rows readable, while renaming or removing one leaves stored rows
     * whose text no longer matches any constant.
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

    public enum Update implements IComparable<Update> {
        NONE,
        SYNCING,
        CREATING
    }

    public enum GroupType implements IComparable<GroupType> {
        STANDARD,
        ADVANCED,
        READ_ONLY,
        MANAGED
    }

    /**
     * Together with bytesGroupIdentifier this forms the uniqueness rule. One owned identity cannot
     * hold two rows with the same identifier bytes, while different identities may share the same
     * bytes.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;

    /**
     * canBeNull=false makes the identifier mandatory, so both parts of the unique combination are
     * always present and NULL cannot defeat the constraint. The optional references in the
     * permissions table need virtual columns for this; this key does not.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;

    /**
     * Primitive boolean, so it reads false when no value has been set.
     */
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;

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
     * Mandatory, like version and newPublishedDetails; the database rejects a row inserted with
     * null here.
     */
    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;

    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    /**
     * The only nullable enum column; its getter returns Optional and its setter clears it when
     * given an empty Optional.
     */
    @DatabaseField(columnName = GROUP_TYPE_NAME, dataType = DataType.ENUM_NAME)
    protected GroupType groupType;

    // region constructors

    public GroupV15() {
        super();
    }

    public GroupV15(long itemId) {
        super(itemId);
    }

    /**
     * Stores the arguments as given, with no checks. The byte array is kept by reference, and
     * version, newPublishedDetails and updateInProgress must be non-null for the row to be
     * inserted.
     */
    public GroupV15(
            long itemId,
            OwnedIdentityV15 fkOwnedIdentity,
            byte[] bytesGroupIdentifier,
            Version version,
            boolean keycloakManaged,
            PublishedDetails newPublishedDetails,
            String name,
            String description,
            String photoUrl,
            String customName,
            String groupMembersNames,
            String customPhotoUrl,
            Update updateInProgress,
            String personalNote, GroupType groupType
    ) {
        super(itemId);
        this.fkOwnedIdentity = fkOwnedIdentity;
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
        this.groupType = groupType;
    }

    // endregion


    // region getters

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        // No null check, relying on the NOT NULL foreign column.
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so a caller that changes its contents changes this entity
     * too.
     */
    public byte[] getBytesGroupIdentifier() {
        return this.bytesGroupIdentifier;
    }

    public Version getVersion() {
        return this.version;
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public GroupV15.PublishedDetails getNewPublishedDetails() {
        return newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(this.name);
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(this.description);
    }

    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(this.photoUrl);
    }

    public Optional<String> getCustomName() {
        return Optional.ofNullable(this.customName);
    }

    public Optional<String> getGroupMembersNames() {
        return Optional.ofNullable(this.groupMembersNames);
    }

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(this.customPhotoUrl);
    }

    public Update getUpdateInProgress() {
        return this.updateInProgress;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(this.personalNote);
    }

    public Optional<GroupV15.GroupType> getGroupType() {
        return Optional.ofNullable(this.groupType);
    }

    // endregion


    // region setters

    public void setNewPublishedDetails(GroupV15.PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    /**
     * An empty Optional stores null and clears the column, while passing null instead of an
     * Optional throws NullPointerException at orElse. customName, customPhotoUrl, personalNote,
     * the identifier bytes, version and keycloakManaged have no setters; they are set only through
     * the full constructor or by ORMLite when it loads a row.
     */
    public void setName(Optional<String> name) {
        this.name = name.orElse(null);
    }

    public void setDescription(Optional<String> description) {
        this.description = description.orElse(null);
    }

    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    public void setGroupMembersNames(Optional<String> groupMembersNames) {
        this.groupMembersNames = groupMembersNames.orElse(null);
    }

    public void setUpdateInProgress(GroupV15.Update updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public void setGroupType(Optional<GroupV15.GroupType> groupType) {
        this.groupType = groupType.orElse(null);
    }

    // endregion


    // region utils

    @Override
    public String toString() {
        // Prints only the item id; the name and identifier bytes are left out.
        return String.format(
                "Group[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false at once when equals rejects obj, so the cast below runs only after equals
        // has accepted it.
        if (!this.equals(obj)) {
            return false;
        }

        GroupV15 casted = this.getClazz().cast(obj);

        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier)
                && version == casted.version
                && keycloakManaged == casted.keycloakManaged
                && newPublishedDetails == casted.newPublishedDetails
                && Objects.equals(name, casted.name)
                && Objects.equals(description, casted.description)
                && Objects.equals(photoUrl, casted.photoUrl)
                && Objects.equals(customName, casted.customName)
                && Objects.equals(groupMembersNames, casted.groupMembersNames)
                && Objects.equals(customPhotoUrl, casted.customPhotoUrl)
                && updateInProgress == casted.updateInProgress
                && Objects.equals(personalNote, casted.personalNote)
                && groupType == casted.groupType;
    }

    // endregion

    @Override
    protected Class<GroupV15> getClazz() {
        return GroupV15.class;
    }
}
