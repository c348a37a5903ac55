/*
 * Maps one row of the group table as seen by the v9 migration. A row holds an owned identity
 * reference, a byte-array group identifier, three enum state fields, a boolean flag and several
 * nullable text fields. The nested enums are stored by constant name, and the static Column
 * constants name each column for typed queries. Optional-typed getters and setters convert between
 * Optional and the nullable fields. Only some fields have setters, so the rest change only through
 * the full constructor, and areContentTheSame compares every stored value after the inherited
 * equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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

@DatabaseTable(tableName = GroupV9.TABLE_NAME)
public class GroupV9 extends AbstractTableGenerated<GroupV9> implements Table {

    /**
     * Stored by constant name (ENUM_NAME), so renaming a constant changes which stored values
     * match it, while reordering constants has no effect on stored data.
     */
    public enum Version implements IComparable<Version> {
        VERSION_1,
        VERSION_2
    }
    /**
     * Records the state of newly published group details; like the other two enums, its column is
     * declared non-null.
     */
    public enum PublishedDetails implements IComparable<PublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
        UNPUBLISHED_NEW
    }
    /**
     * Holds the value of update_in_progress. NONE is a real constant, so the absence of an update
     * is stored as a name rather than as null, which the column is declared not to accept.
     */
    public enum Update implements IComparable<Update> {
        NONE,
        SYNCING,
        CREATING
    }

    public static final String TABLE_NAME = "group_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<GroupV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME,  false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /**
     * The second argument is false for the identifier, version, published-details and update
     * columns, exactly the ones declared canBeNull = false; every string column passes true.
     */
    public static final Column.ObjectColumn<GroupV9, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME,  false);
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV9, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME,  false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV9> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV9, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME,  false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV9, String> NAME = new Column.ObjectColumn<>(NAME_NAME,  true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV9, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME,  true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV9, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME,  true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV9, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME,  true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV9, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME,  true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV9, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME,  true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV9, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME,  false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV9, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME,  true);


    /**
     * Forms the unique combination together with bytes_group_identifier, so one owned identity can
     * hold each group identifier at most once. Deleting the identity row cascades to its groups.
     */
    @DatabaseField(columnName = "fk_owned_identity", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    /**
     * The constructor keeps the caller's array reference and the getter returns it, so modifying
     * that array changes this object's value.
     */
    @DatabaseField(columnName = "bytes_group_identifier", uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    @DatabaseField(columnName = "version", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;
    @DatabaseField(columnName = "keycloak_managed", dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = "new_published_details", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;
    /**
     * The text columns from here on are nullable and are exposed through Optional getters; a SQL
     * NULL reads back as an empty Optional.
     */
    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    protected String name;
    @DatabaseField(columnName = "description", dataType = DataType.STRING)
    protected String description;
    @DatabaseField(columnName = "photo_url", dataType = DataType.STRING)
    protected String photoUrl;
    @DatabaseField(columnName = "custom_name", dataType = DataType.STRING)
    protected String customName;
    @DatabaseField(columnName = "group_members_names", dataType = DataType.STRING)
    protected String groupMembersNames;
    @DatabaseField(columnName = "custom_photo_url", dataType = DataType.STRING)
    protected String customPhotoUrl;
    @DatabaseField(columnName = "update_in_progress", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;
    @DatabaseField(columnName = "personal_note", dataType = DataType.STRING)
    protected String personalNote;

    /**
     * Used by the ORM when loading; every field starts as null or false, so the enum getters
     * return null until the row is filled.
     */
    public GroupV9() {
    }

    public GroupV9(long id) {
        super(id);
    }

    /**
     * Takes every field, including the non-null enums and identifier. Null is not rejected here;
     * the non-null columns refuse it when the row is stored.
     */
    public GroupV9(long id,
                   OwnedIdentityV9 ownedIdentity,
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
                   String personalNote) {
        super(id);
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


    /**
     * Throws a NullPointerException when the owned identity was never set, as after either of the
     * two short constructors.
     */
    public Id<OwnedIdentityV9> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy.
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
     * Published details, name, description, photo URL, member names and update state can change
     * after construction. Custom name, custom photo URL and personal note have no setter.
     */
    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    /**
     * An empty Optional stores null. The Optional itself must not be null, since orElse is called
     * on it, and the other Optional setters behave the same way.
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

    @Override
    public String toString() {
        return String.format("Group[%s]", getItemId());
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        GroupV9 casted = getClazz().cast(obj);

        if (!Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)) {
            return false;
        }
        // Arrays.equals compares contents, so two distinct arrays holding the same bytes count as
        // equal. Objects.equals would compare the array references and report them as different.
        if (!Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier)) {
            return false;
        }
        // Enum constants are single instances, so != compares their values, and null on both sides
        // also counts as equal.
        if (this.version != casted.version) {
            return false;
        }
        if (keycloakManaged != casted.keycloakManaged) {
            return false;
        }
        if (this.newPublishedDetails != casted.newPublishedDetails) {
            return false;
        }
        // Strings compare by value and null equals null, so two groups with no name match here;
        // the same holds for the remaining text fields.
        if (!Objects.equals(this.name, casted.name)) {
            return false;
        }
        if (!Objects.equals(this.description, casted.description)) {
            return false;
        }
        if (!Objects.equals(this.photoUrl, casted.photoUrl)) {
            return false;
        }
        if (!Objects.equals(this.customName, casted.customName)) {
            return false;
        }
        if (!Objects.equals(this.groupMembersNames, casted.groupMembersNames)) {
            return false;
        }
        if (!Objects.equals(this.customPhotoUrl, casted.customPhotoUrl)) {
            return false;
        }
        if (this.updateInProgress != casted.updateInProgress) {
            return false;
        }
        if (!Objects.equals(this.personalNote, casted.personalNote)) {
            return false;
        }

        return true;
    }

    @Override
    protected Class<GroupV9> getClazz() {
        // Supplies the class that areContentTheSame uses for its cast.
        return GroupV9.class;
    }
}
