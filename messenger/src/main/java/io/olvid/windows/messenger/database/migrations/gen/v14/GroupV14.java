/*
 * Maps one row of group_table through ORMLite: a group held by one owned identity and keyed
 * uniquely by that identity together with the group identifier bytes. Besides the identifier it
 * stores a version, a keycloak flag, the state of newly published details, optional display
 * strings, an update-in-progress state, a personal note and an optional group type, with the four
 * enums stored by constant name. Nullable columns are read as Optional and written back through
 * setters that turn an empty Optional into null. areContentTheSame compares every stored field
 * after the inherited equality check, comparing the identifier by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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

@DatabaseTable(tableName = GroupV14.TABLE_NAME)
public class GroupV14 extends AbstractTableGenerated<GroupV14> implements Table {
    public static final String TABLE_NAME = "group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Passes false like the other columns declared NOT NULL or canBeNull = false below, while the
     * nullable string columns and GROUP_TYPE pass true.
     */
    public static final Column.ForeignColumn<GroupV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<GroupV14, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV14, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV14> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV14, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV14, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV14, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV14, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV14, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);

    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV14, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);

    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV14, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<GroupV14, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);

    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV14, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    private static final String GROUP_TYPE_NAME = "group_type";
    public static final Column.ObjectColumn<GroupV14, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);



    /**
     * Every enum here is stored through DataType.ENUM_NAME, so the database holds each constant's
     * name: renaming a constant would stop existing rows holding the old name from mapping back to
     * it, while reordering constants changes nothing stored.
     */
    public enum Version implements IComparable<Version> {
        VERSION_1,
        VERSION_2;

    }

    public enum PublishedDetails implements IComparable<PublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
        UNPUBLISHED_NEW;

    }

    public enum Update implements IComparable<Update> {
        NONE,
        SYNCING,
        CREATING;

    }

    public enum GroupType implements IComparable<GroupType> {
        STANDARD,
        ADVANCED,
        READ_ONLY,
        MANAGED;

    }


    /**
     * Forms the unique combination together with bytesGroupIdentifier, so one owned identity
     * cannot hold two rows with the same identifier; deleting the owned identity row deletes its
     * groups.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

    /**
     * Required and stored as raw bytes; two identifiers match only by content, which is why
     * areContentTheSame uses Arrays.equals rather than a reference comparison.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    /**
     * Required, like newPublishedDetails and updateInProgress, so each must be set before the row
     * is inserted.
     */
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;

    /**
     * Primitive, so it is false unless set by the full constructor or loaded from the table.
     */
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;

    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;

    /**
     * The string columns from here on are nullable and their getters wrap them in Optional;
     * customName, customPhotoUrl and personalNote have no setter in this class.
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

    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;

    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    /**
     * Nullable unlike the other three enum columns, so a row may carry no group type, and
     * getGroupType then returns empty.
     */
    @DatabaseField(columnName = GROUP_TYPE_NAME, dataType = DataType.ENUM_NAME)
    protected GroupType groupType;



    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    @SuppressWarnings("unused")
    public GroupV14() {}



    /**
     * Sets only the id, so the getters for required fields return null and getOwnedIdentityId
     * would throw on such an instance.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public GroupV14(long id) {
        super(id);
    }

    /**
     * Assigns every field as given without validation; the caller must supply non-null values for
     * the required columns, or an insert would violate their NOT NULL constraints.
     */
    public GroupV14(long id, OwnedIdentityV14 fkOwnedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote, GroupType groupType) {
        super(id);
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


    /**
     * Dereferences the owned identity without a null check, relying on the NOT NULL column having
     * loaded it.
     */
    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the field's own array, so a caller that modifies it changes this object's
     * identifier.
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
    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }
    /**
     * The argument must itself be non-null because orElse is called on it; Optional.empty() stores
     * null in the column. The other Optional setters follow the same rule.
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

    public Optional<GroupType> getGroupType() {
        return Optional.ofNullable(groupType);
    }
    public void setGroupType(Optional<GroupType> groupType) {
        this.groupType = groupType.orElse(null);
    }



    @Override
    public String toString() {
        return String.format("Group[%s]", getItemId());
    }

    /**
     * Enums are compared with == because each constant is a single instance, the identifier with
     * Arrays.equals by content, and strings with Objects.equals, which treats two nulls as equal;
     * the owned identity is compared through its own equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        GroupV14 casted = getClazz().cast(obj);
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
                Objects.equals(this.personalNote, casted.personalNote) &&
                this.groupType == casted.groupType;
    }



    /**
     * Supplies the concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<GroupV14> getClazz() {
        return GroupV14.class;
    }
}
