/*
 * Maps one row of group_table through ORMLite. A row is a group as held by one owned identity,
 * keyed by that identity together with the group identifier bytes. It carries a version, a
 * published-details state, an update state, a flag and several optional texts. The three nested
 * enums are stored by constant name in NOT NULL columns. Nullable strings are read as Optional,
 * and the few setters turn an empty Optional back into NULL. areContentTheSame checks the
 * inherited equals first and then compares every stored field, using content comparison for the
 * identifier bytes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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
@SuppressWarnings({ "unused", "FieldCanBeLocal", "RedundantSuppression" })
public class GroupV2 extends AbstractTableGenerated<GroupV2> implements Table {
    public static final String TABLE_NAME = "group_table";

    // As in the other tables, each *_NAME string feeds both the annotated field and its Column
    // constant. The boolean argument is false for the columns declared non-nullable below (owned
    // identity, identifier bytes and the three enums) and true for the nullable strings.
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<GroupV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<GroupV2, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV2, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV2> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV2, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV2, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV2, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV2, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV2, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV2, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV2, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV2, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV2, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    // This reference is required and cascades on delete. Together with bytes_group_identifier it
    // forms the uniqueCombo, so one owned identity holds at most one row per group identifier,
    // while two identities may each hold the same identifier.
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;

    // The getter returns this array itself, not a copy, so a caller that writes into it changes
    // this instance.
    @DatabaseField(columnName =  BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    // ENUM_NAME stores the constant's name as text. Reordering constants leaves stored rows
    // readable, but renaming one makes rows holding the old name stop matching it. Like the other
    // two enum columns this is NOT NULL, so it needs a value before insert.
    @DatabaseField(columnName =  VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;

    @DatabaseField(columnName =  KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName =  NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;

    // The string columns are nullable; NULL means the value is absent, and the getters return it
    // as an empty Optional.
    @DatabaseField(columnName =  NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName =  DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName =  PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    @DatabaseField(columnName =  CUSTOM_NAME_NAME, dataType = DataType.STRING)
    protected String customName;

    @DatabaseField(columnName =  GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String groupMembersNames;

    @DatabaseField(columnName =  CUSTOM_PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String customPhotoUrl;

    @DatabaseField(columnName =  UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;

    @DatabaseField(columnName =  PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;


    // region enums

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

    // endregion


    public GroupV2() {
        /* This constructor is used by ORMLite */
    }

    // Builds an id-only instance: the reference, identifier and enum fields stay null, so it
    // cannot be inserted as is, and getOwnedIdentityId cannot be called on it.
    public GroupV2(long genId) {
        super(genId);
    }

    // The identifier array is stored without copying, and version, newPublishedDetails and
    // updateInProgress must be non-null for insertion. Unlike the Optional-taking setters, this
    // constructor takes nullable strings as plain null.
    public GroupV2(long genId, OwnedIdentityV2 ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote) {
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

    // Assumes fkOwnedIdentity is set, which the NOT NULL column ensures for rows that are read
    // back.
    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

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

    // Changes only this object; ORMLite writes the new value when the instance is next updated
    // through its DAO.
    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    // An empty Optional stores NULL; passing null instead of an Optional throws
    // NullPointerException from orElse.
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

    public void setUpdateInProgress(Update updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }


    // region generated methods

    @Override
    public String toString() {
        // Shows only the row id.
        return String.format("Group[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below runs only for objects that the inherited equals accepted.
        if (!this.equals(obj)) return false;
        GroupV2 casted = getClazz().cast(obj);
        // The identifier bytes go through Arrays.equals because Objects.equals on arrays compares
        // references, so two loaded rows holding equal bytes would otherwise differ. Enum fields
        // compare by identity through Objects.equals.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier)
                && Objects.equals(this.version, casted.version)
                && this.keycloakManaged == casted.keycloakManaged
                && Objects.equals(this.newPublishedDetails, casted.newPublishedDetails)
                && Objects.equals(this.name, casted.name)
                && Objects.equals(this.description, casted.description)
                && Objects.equals(this.photoUrl, casted.photoUrl)
                && Objects.equals(this.customName, casted.customName)
                && Objects.equals(this.groupMembersNames, casted.groupMembersNames)
                && Objects.equals(this.customPhotoUrl, casted.customPhotoUrl)
                && Objects.equals(this.updateInProgress, casted.updateInProgress)
                && Objects.equals(this.personalNote, casted.personalNote);
    }

    // Gives the cast in areContentTheSame its concrete type.
    @Override
    protected Class<GroupV2> getClazz() {
        return GroupV2.class;
    }

    // endregion
}
