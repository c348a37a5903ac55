/*
 * Maps one ORMLite row of the group table, where each group belongs to one owned identity and is
 * unique per owned identity and group identifier bytes. Besides the required version, keycloak
 * flag, published-details state and update state, it holds optional text such as name,
 * description, photo URLs, custom name, member names and a personal note. Enum columns are stored
 * by constant name, and getters return the nullable text as Optional. Only some fields have
 * setters; these take an Optional and store null when it is empty. areContentTheSame compares
 * every stored column once base equality holds.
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

@DatabaseTable(tableName = GroupV7.TABLE_NAME)
public class GroupV7 extends AbstractTableGenerated<GroupV7> implements Table {
    public static final String TABLE_NAME = "group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<GroupV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /**
     * Non-null columns pass false as the second argument, and the nullable text columns pass true,
     * matching canBeNull on the fields below.
     */
    public static final Column.ObjectColumn<GroupV7, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV7, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV7> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV7, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV7, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV7, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV7, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV7, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV7, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV7, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV7, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV7, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    /**
     * Together with bytesGroupIdentifier this forms the unique combination, so the same identifier
     * bytes can exist once per owned identity; deleting the owned identity cascades to its groups.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType. BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    /**
     * ENUM_NAME stores the constant's name. Renaming a Version constant therefore breaks the
     * mapping of rows that hold the old name, while reordering or adding constants changes nothing
     * stored.
     */
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;

    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    /**
     * canBeNull is false, so every insert must carry a PublishedDetails value; the same applies to
     * updateInProgress below.
     */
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


    // region enums

    public enum Version implements IComparable<Version> {
        /**
         * These constant names are the stored values of the version column, so they must stay
         * stable.
         */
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
        CREATING
    }

    // endregion

    public GroupV7() {
        super();
    }

    public GroupV7(long genId) {
        super(genId);
    }

    /**
     * Copies every argument into its field as is, including the identifier array reference. The
     * three enum arguments must be non-null for an insert to satisfy their NOT NULL columns, and
     * ownedIdentity must be set because getOwnedIdentityId dereferences it.
     */
    public GroupV7(long genId, OwnedIdentityV7 ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote) {
        super(genId);
        fkOwnedIdentity = ownedIdentity;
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

    // region getters

    public Id<OwnedIdentityV7> getOwnedIdentityId() { return fkOwnedIdentity.getItemId(); }

    /**
     * Returns the field's own array, not a copy, so a caller that writes into it changes this
     * object.
     */
    public byte[] getBytesGroupIdentifier() { return bytesGroupIdentifier; }

    public Version getVersion() { return version; }

    public boolean isKeycloakManaged() { return keycloakManaged; }

    public GroupV7.PublishedDetails getNewPublishedDetails() { return newPublishedDetails; }

    public void setNewPublishedDetails(GroupV7.PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() { return Optional.ofNullable(name); }

    /**
     * An empty Optional stores null, so the column is written as NULL when the row is saved. A
     * null Optional argument throws NullPointerException from orElse; the other Optional setters
     * behave the same way.
     */
    public void setName(Optional<String> name) {
        this.name = name.orElse(null);
    }

    public Optional<String> getDescription() { return Optional.ofNullable(description); }

    public void setDescription(Optional<String> description) {
        this.description = description.orElse(null);
    }

    public Optional<String> getPhotoUrl() { return Optional.ofNullable(photoUrl); }

    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    /**
     * Custom name, custom photo URL and personal note have getters but no setters in this class,
     * so they are only set through the full constructor or by ORMLite.
     */
    public Optional<String> getCustomName() { return Optional.ofNullable(customName); }

    public Optional<String> getGroupMembersNames() { return Optional.ofNullable(groupMembersNames); }

    public void setGroupMembersNames(Optional<String> groupMembersNames) {
        this.groupMembersNames = groupMembersNames.orElse(null);
    }

    public Optional<String> getCustomPhotoUrl() { return Optional.ofNullable(customPhotoUrl); }

    public Update getUpdateInProgress() { return updateInProgress; }

    public void setUpdateInProgress(Update updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public Optional<String> getPersonalNote() { return Optional.ofNullable(personalNote); }


    // endregion

    // region toString

    @Override
    public String toString() {
        // Prints only the item id, not the name or other details.
        return String.format("Group[%s]", getItemId());
    }

    /**
     * Returns false unless the base equals accepts obj. It then compares enums and the boolean
     * with ==, and strings and the owned identity with Objects.equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        GroupV7 casted = getClazz().cast(obj);

        // Arrays.equals compares the identifier contents, so two loaded copies with equal bytes
        // match even though their arrays are distinct objects; Objects.equals would compare the
        // references instead.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
                version == casted.version &&
                keycloakManaged == casted.keycloakManaged &&
                newPublishedDetails == casted.newPublishedDetails &&
                Objects.equals(name, casted.name) &&
                Objects.equals(description, casted.description) &&
                Objects.equals(photoUrl, casted.photoUrl) &&
                Objects.equals(customName, casted.customName) &&
                Objects.equals(groupMembersNames, casted.groupMembersNames) &&
                Objects.equals(customPhotoUrl, casted.customPhotoUrl) &&
                updateInProgress == casted.updateInProgress &&
                Objects.equals(personalNote, casted.personalNote);
    }

    // endregion

    @Override
    protected Class<GroupV7> getClazz() {
        // Class object that areContentTheSame uses to cast obj.
        return  GroupV7.class;
    }
}
