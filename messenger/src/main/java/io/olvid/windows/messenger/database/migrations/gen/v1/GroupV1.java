/*
 * Maps the ORMLite table holding group rows of an owned identity, kept unique by that identity
 * together with the group identifier bytes. Descriptive strings are nullable and exposed as
 * Optional, while the version, published-details state and update state are non-null enums stored
 * by constant name. Each column name lives in one private string shared by its public Column
 * descriptor and its @DatabaseField, and areContentTheSame compares all stored fields once equals
 * has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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

@DatabaseTable(tableName = "group_table")
public class GroupV1 extends AbstractTableGenerated<GroupV1> implements Table {
    public static final String TABLE_NAME = "group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /* nullable = false - IdType.LONG */
    public static final Column.ForeignColumn<GroupV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    /**
     * The owned identity and these bytes form the table's unique combination, so one owned
     * identity cannot hold two rows with the same group identifier, while two identities may share
     * one.
     */
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /* nullable = false - byte[] */
    public static final Column.ObjectColumn<GroupV1, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    /**
     * Enum columns are declared as ObjectColumn of the enum type with nullable false, matching
     * canBeNull = false on their fields.
     */
    private static final String VERSION_NAME = "version";
    /* nullable = false - Version */
    public static final Column.ObjectColumn<GroupV1, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    /* nullable = false - boolean */
    public static final Column.booleanColumn<GroupV1> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    /* nullable = false - PublishedDetails */
    public static final Column.ObjectColumn<GroupV1, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    /**
     * This and the following String columns, and personal_note, are nullable; their fields are
     * null when unset and their getters wrap them in Optional.
     */
    private static final String NAME_NAME = "name";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    /* nullable = false - Update */
    public static final Column.ObjectColumn<GroupV1, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    /* nullable = true - String */
    public static final Column.ObjectColumn<GroupV1, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    // region generated
    // doc - @DbField - false
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;

    // doc - @DbField - false
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    // doc - @DbField - false
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;

    // doc - @DbField - false
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    // doc - @DbField - false
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;

    // doc - @DbField - true
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    // doc - @DbField - true
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    // doc - @DbField - true
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    // doc - @DbField - true
    @DatabaseField(columnName = CUSTOM_NAME_NAME, dataType = DataType.STRING)
    protected String customName;

    // doc - @DbField - true
    @DatabaseField(columnName = GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String groupMembersNames;

    // doc - @DbField - true
    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    // doc - @DbField - false
    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;

    // doc - @DbField - true
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    /**
     * Stored by constant name (DataType.ENUM_NAME), so renaming a constant leaves existing rows
     * holding a name this enum no longer has, while reordering or appending constants does not
     * change stored values.
     */
    public enum Version implements IComparable<Version> {
        VERSION_1,
        VERSION_2,
    }

    /**
     * Also stored by name; getNewPublishedDetails and setNewPublishedDetails are the only
     * accessors here that read or change it.
     */
    public enum PublishedDetails implements IComparable<PublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
        UNPUBLISHED_NEW,
    }

    /**
     * Stored by name in the non-null update_in_progress column; getUpdateInProgress and
     * setUpdateInProgress read and change it.
     */
    public enum Update implements IComparable<Update> {
        NONE,
        SYNCING,
        CREATING,
    }

    // we need a non-argument constructor for ORMLite
    public GroupV1() {
        super();
    }

    /**
     * Leaves every field at its Java default, with references, strings and all three enums null
     * and keycloakManaged false, so saving it as is would violate the non-null columns.
     */
    public GroupV1(long genId) {
        super(genId);
    }

    /**
     * Stores the array reference and all values without copying or checking; callers must supply
     * non-null fkOwnedIdentity, bytesGroupIdentifier, version, newPublishedDetails and
     * updateInProgress for the non-null columns.
     */
    public GroupV1(
        long genId,
        OwnedIdentityV1 fkOwnedIdentity,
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
        String personalNote
    ) {
        super(genId);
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
    }

    /**
     * Throws NullPointerException when fkOwnedIdentity was never set, since the reference is
     * dereferenced without a check.
     */
    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so writing into the result changes this object's identifier
     * as well.
     */
    public byte[] getBytesGroupIdentifier() {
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
     * Accepts null without a check, and a null value is then rejected by the non-null column when
     * the row is saved.
     */
    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    /**
     * Takes an Optional so clearing is explicit: Optional.empty() stores null, and passing a null
     * Optional throws NullPointerException from orElse.
     */
    public void setName(Optional<String> name) {
        this.name = name.orElse(null);
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public void setDescription(Optional<String> description) {
        this.description = description.orElse(null);
    }

    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(photoUrl);
    }

    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    /**
     * customName, customPhotoUrl and personalNote have getters but no setters in this class; their
     * values come from the full constructor or from the loaded row.
     */
    public Optional<String> getCustomName() {
        return Optional.ofNullable(customName);
    }

    public Optional<String> getGroupMembersNames() {
        return Optional.ofNullable(groupMembersNames);
    }

    public void setGroupMembersNames(Optional<String> groupMembersNames) {
        this.groupMembersNames = groupMembersNames.orElse(null);
    }

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(customPhotoUrl);
    }

    public Update getUpdateInProgress() {
        return updateInProgress;
    }

    /**
     * Like setNewPublishedDetails, performs no null check even though update_in_progress is
     * non-null.
     */
    public void setUpdateInProgress(Update updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }

    // endregion

    @Override
    public String toString() {
        // Prints only the item id.
        return String.format(
            "Group[%s]",
            getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only after equals has matched; a failed equals returns false at
        // once.
        if (!this.equals(obj)) {
            return false;
        }

        // getClazz supplies the cast target, so obj must be a GroupV1 here. Below, the byte array
        // goes through Arrays.equals because Objects.equals on arrays compares only references,
        // and enums use == because each constant is a single instance.
        GroupV1 casted = getClazz().cast(obj);

        // region generated

        return true
            && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier)
            && (this.version == casted.version)
            && (this.keycloakManaged == casted.keycloakManaged)
            && (this.newPublishedDetails == casted.newPublishedDetails)
            && Objects.equals(this.name, casted.name)
            && Objects.equals(this.description, casted.description)
            && Objects.equals(this.photoUrl, casted.photoUrl)
            && Objects.equals(this.customName, casted.customName)
            && Objects.equals(this.groupMembersNames, casted.groupMembersNames)
            && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl)
            && (this.updateInProgress == casted.updateInProgress)
            && Objects.equals(this.personalNote, casted.personalNote)
        ;

        // endregion
    }

    // region generated

    @Override
    protected Class<GroupV1> getClazz() {
        // Supplies the concrete type that areContentTheSame uses for its cast.
        return GroupV1.class;
    }

    // endregion
}
