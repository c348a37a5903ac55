/*
 * Maps one group row for ORMLite: an owned identity, a group identifier byte array, a version, a
 * boolean flag, several nullable display strings and two enum-valued state columns. The static
 * Column constants give typed handles to each column name, and the annotated fields hold the
 * stored values. The owned identity and the identifier together form a composite unique key, so an
 * owned identity holds at most one row per identifier. Getters wrap nullable strings in Optional
 * and setters store an empty Optional as NULL, and areContentTheSame compares every stored column
 * once the inherited equality check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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

@DatabaseTable(tableName = GroupV5.TABLE_NAME)
public class GroupV5 extends AbstractTableGenerated<GroupV5> implements Table {
    /**
     * GroupMemberPermissionsV5 also uses this name to build its fk_group REFERENCES clause, so
     * renaming it changes the target of that foreign key.
     */
    public static final String TABLE_NAME = "group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<GroupV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /**
     * The second argument is false for the columns declared canBeNull = false below and true for
     * the nullable string columns.
     */
    public static final Column.ObjectColumn<GroupV5, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV5, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV5> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV5, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV5, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV5, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV5, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV5, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV5, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV5, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV5, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV5, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    // region Enums
    public enum Version implements IComparable<Version> {
        /**
         * Values are stored by constant name (ENUM_NAME), so renaming a constant breaks reading
         * existing rows while reordering constants does not. The same holds for PublishedDetails
         * and Update.
         */
        VERSION_1,
        VERSION_2,
        ;
    }

    public enum PublishedDetails implements IComparable<PublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
        UNPUBLISHED_NEW,
        ;
    }

    public enum Update implements IComparable<Update> {
        NONE,
        SYNCING,
        CREATING,
        ;
    }
    //endregion

    // region Columns definition

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;
    /**
     * Together with fkOwnedIdentity, which is also marked uniqueCombo, this column forms one
     * UNIQUE constraint. Neither column is nullable, so unlike the permissions table no virtual
     * COALESCE column is needed.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    /**
     * canBeNull = false makes an insert fail when version is null, so a value must be supplied.
     * The same applies to newPublishedDetails and updateInProgress.
     */
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;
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
    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;
    //endregion

    // region Constructors
    public GroupV5() {
        super();
    }

    public GroupV5(long genId) {
        // Builds an entity holding only its id, with references, enums and strings left null.
        super(genId);
    }

    /**
     * Full constructor. ownedIdentity, bytesGroupIdentifier, version, newPublishedDetails and
     * updateInProgress must be non-null for the row to satisfy the NOT NULL columns, while the six
     * strings may be null.
     */
    public GroupV5(long genId, OwnedIdentityV5 ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote) {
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
    // endregion

    // region Getters/Setters
    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        // Dereferences fkOwnedIdentity directly and relies on the NOT NULL column to give every
        // stored row an owned identity.
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesGroupIdentifier() {
        // Returns the internal array itself, so writing into it changes this entity's identifier.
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
     * The enum setters store the value as given. A null value here leaves the entity unable to be
     * written, because the column is NOT NULL.
     */
    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public void setName(Optional<String> name) {
        // An empty Optional is stored as NULL. The Optional itself must not be null, because
        // calling orElse on a null reference throws NullPointerException. The other Optional
        // setters behave the same way.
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
     * Custom name, custom photo URL and personal note have getters only, so their values come only
     * from the full constructor or from ORMLite filling the fields.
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

    public void setUpdateInProgress(Update updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(personalNote);
    }
    // endregion

    // region Misc

    @Override
    public String toString() {
        // Shows only the row id, not the group's name or identifier.
        return String.format("Group[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false as soon as the inherited equals rejects obj, before any field is compared.
        if (!equals(obj)) {
            return false;
        }
        GroupV5 casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier bytes element by element. Objects.equals on arrays
        // compares references, so two separately read copies {1, 2} and {1, 2} would count as
        // different. Enums are compared with == because each constant is a single instance.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
                this.version == casted.version &&
                this.keycloakManaged == casted.keycloakManaged &&
                this.newPublishedDetails == casted.newPublishedDetails &&
                Objects.equals(this.name, casted.name) &&
                Objects.equals(this.description, casted.description) &&
                Objects.equals(this.photoUrl, casted.photoUrl) &&
                Objects.equals(this.customName, casted.customName) &&
                Objects.equals(this.groupMembersNames, casted.groupMembersNames) &&
                Objects.equals(this.customPhotoUrl, casted.customPhotoUrl) &&
                this.updateInProgress == casted.updateInProgress &&
                Objects.equals(this.personalNote, casted.personalNote);
    }

    /**
     * Supplies the class that areContentTheSame uses for its cast.
     */
    @Override
    protected Class<GroupV5> getClazz() {
        return GroupV5.class;
    }
    //endregion
}
