package io.olvid.windows.messenger.database.migrations.gen.v10;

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

@DatabaseTable(tableName = GroupV10.TABLE_NAME)
public class GroupV10 extends AbstractTableGenerated<GroupV10> implements Table {
    public final static String TABLE_NAME = "group_table";

    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public final static Column.ForeignColumn<GroupV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, uniqueCombo = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;

    private final static String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public final static Column.ObjectColumn<GroupV10, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    private final static String VERSION_NAME = "version";
    public final static Column.ObjectColumn<GroupV10, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;

    private final static String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public final static Column.booleanColumn<GroupV10> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    private final static String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public final static Column.ObjectColumn<GroupV10, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;

    private final static String NAME_NAME = "name";
    public final static Column.ObjectColumn<GroupV10, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    private final static String DESCRIPTION_NAME = "description";
    public final static Column.ObjectColumn<GroupV10, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    private final static String PHOTO_URL_NAME = "photo_url";
    public final static Column.ObjectColumn<GroupV10, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    private final static String CUSTOM_NAME_NAME = "custom_name";
    public final static Column.ObjectColumn<GroupV10, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    @DatabaseField(columnName = CUSTOM_NAME_NAME, dataType = DataType.STRING)
    protected String customName;

    private final static String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public final static Column.ObjectColumn<GroupV10, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    @DatabaseField(columnName = GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String groupMembersNames;

    private final static String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public final static Column.ObjectColumn<GroupV10, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    @DatabaseField(columnName = CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    private final static String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public final static Column.ObjectColumn<GroupV10, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;

    private final static String PERSONAL_NOTE_NAME = "personal_note";
    public final static Column.ObjectColumn<GroupV10, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    // region Constructors
    public GroupV10() { /* Constructor required by ORMLite, DO NOT EDIT */ }

    public GroupV10(long fakeId) { super(fakeId); }

    public GroupV10(long id, OwnedIdentityV10 ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote) { super(id); this.fkOwnedIdentity = ownedIdentity; this.bytesGroupIdentifier = bytesGroupIdentifier; this.version = version; this.keycloakManaged = keycloakManaged; this.newPublishedDetails = newPublishedDetails; this.name = name; this.description = description; this.photoUrl = photoUrl; this.customName = customName; this.groupMembersNames = groupMembersNames; this.customPhotoUrl = customPhotoUrl; this.updateInProgress = updateInProgress; this.personalNote = personalNote; }
    // endregion Constructors

    // region Getters

    public enum Version implements IComparable<Version> {
        VERSION_1,
        VERSION_2,
    }

    public enum PublishedDetails implements IComparable<PublishedDetails> {
        NOTHING_NEW,

        NEW_UNSEEN,

        NEW_SEEN,

        UNPUBLISHED_NEW,
    }

    public enum Update implements IComparable<Update> {
        NONE,

        SYNCING,

        CREATING,
    }

    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesGroupIdentifier() {
        return this.bytesGroupIdentifier;
    }

    public Version getVersion() {
        return this.version;
    }

    public boolean isKeycloakManaged() {
        return this.keycloakManaged;
    }

    public PublishedDetails getNewPublishedDetails() {
        return this.newPublishedDetails;
    }

    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(this.name);
    }

    public void setName(Optional<String> name) {
        this.name = name.orElse(null);
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(this.description);
    }

    public void setDescription(Optional<String> description) {
        this.description = description.orElse(null);
    }

    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(this.photoUrl);
    }

    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    public Optional<String> getCustomName() {
        return Optional.ofNullable(this.customName);
    }

    public Optional<String> getGroupMembersNames() {
        return Optional.ofNullable(this.groupMembersNames);
    }

    public void setGroupMembersNames(Optional<String> groupMembersNames) {
        this.groupMembersNames = groupMembersNames.orElse(null);
    }

    public Optional<String> getCustomPhotoUrl() {
        return Optional.ofNullable(this.customPhotoUrl);
    }

    public Update getUpdateInProgress() {
        return this.updateInProgress;
    }

    public void setUpdateInProgress(Update updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(this.personalNote);
    }

    // endregion Getters

    // region Misc Overrides

    @Override
    public String toString() {
        return String.format("Group[%s]", this.getItemId());
    }

    // endregion

    // region Implements IContent

    @Override
    public boolean areContentTheSame(Object that) {
        if (!this.equals(that)) return false;
        GroupV10 casted = this.getClazz().cast(that);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier)
            && this.version == casted.version
            && this.keycloakManaged == casted.keycloakManaged
            && this.newPublishedDetails == casted.newPublishedDetails
            && Objects.equals(this.name, casted.name)
            && Objects.equals(this.description, casted.description)
            && Objects.equals(this.photoUrl, casted.photoUrl)
            && Objects.equals(this.customName, casted.customName)
            && Objects.equals(this.groupMembersNames, casted.groupMembersNames)
            && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl)
            && this.updateInProgress == casted.updateInProgress
            && Objects.equals(this.personalNote, casted.personalNote)
        ;
    }

    @Override
    protected Class<GroupV10> getClazz() { return GroupV10.class; }

    // endregion Implements IContent
}
