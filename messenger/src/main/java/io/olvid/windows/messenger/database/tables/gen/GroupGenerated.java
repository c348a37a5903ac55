/*
 * Maps one row of "group_table" through ORMLite annotations. Each column has a private name
 * constant, a public typed Column descriptor and an annotated protected field, all built from that
 * one name. ALL_FIELDS lists the parent's column names followed by this table's, and references
 * lists the five tables whose group foreign key points here. Values arrive either through the full
 * constructor or through ORMLite filling the fields after the no-arg constructor. Getters wrap
 * nullable text and the group type in Optional, and areContentTheSame compares every persisted
 * column once equals has matched.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * ORMLite assigns these fields by reflection when it loads a row, so they are left non-final and
 * this inspection is silenced.
 */
@SuppressWarnings("FieldMayBeFinal")
public abstract class GroupGenerated<T extends GroupGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    // region fields
    
    public static final String TABLE_NAME = "group_table";
    
    
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The flag passed to each descriptor is false for every column declared NOT NULL or canBeNull
     * = false, and true for each nullable text column and for GROUP_TYPE.
     */
    public static final Column.ForeignColumn<Group, OwnedIdentity> FK_OWNED_IDENTITY =
            new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<Group, byte[]> BYTES_GROUP_IDENTIFIER =
            new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    
    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<Group, Version> VERSION =
            new Column.ObjectColumn<>(VERSION_NAME, false);
    
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    /**
     * Unlike the other columns, this descriptor takes no flag; the backing field is a primitive
     * boolean, so it can never hold null and defaults to false.
     */
    public static final Column.booleanColumn<Group> KEYCLOAK_MANAGED =
            new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
    
    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<Group, PublishedDetails> NEW_PUBLISHED_DETAILS =
            new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
    
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<Group, String> NAME =
            new Column.ObjectColumn<>(NAME_NAME,  true);
    
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<Group, String> DESCRIPTION =
            new Column.ObjectColumn<>(DESCRIPTION_NAME,  true);
    
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<Group, String> PHOTO_URL =
            new Column.ObjectColumn<>(PHOTO_URL_NAME,  true);
    
    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<Group, String> CUSTOM_NAME =
            new Column.ObjectColumn<>(CUSTOM_NAME_NAME,  true);
    
    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<Group, String> GROUP_MEMBERS_NAMES =
            new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME,  true);
    
    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<Group, String> CUSTOM_PHOTO_URL =
            new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME,  true);
    
    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    public static final Column.ObjectColumn<Group, Update> UPDATE_IN_PROGRESS =
            new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
    
    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<Group, String> PERSONAL_NOTE =
            new Column.ObjectColumn<>(PERSONAL_NOTE_NAME,  true);
    
    private static final String GROUP_TYPE_NAME = "group_type";
    /**
     * GROUP_TYPE is the only enum column that may be null, which is why its getter and setter work
     * with Optional.
     */
    public static final Column.ObjectColumn<Group, GroupType> GROUP_TYPE =
            new Column.ObjectColumn<>(GROUP_TYPE_NAME,  true);
    
    public static final List<String> ALL_FIELDS;
    
    
    static {
        // Parent column names come first, then this table's in declaration order. The parent class
        // is initialised before this static block runs, so its ALL_FIELDS is already filled.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_OWNED_IDENTITY_NAME);
        fields.add(BYTES_GROUP_IDENTIFIER_NAME);
        fields.add(VERSION_NAME);
        fields.add(KEYCLOAK_MANAGED_NAME);
        fields.add(NEW_PUBLISHED_DETAILS_NAME);
        fields.add(NAME_NAME);
        fields.add(DESCRIPTION_NAME);
        fields.add(PHOTO_URL_NAME);
        fields.add(CUSTOM_NAME_NAME);
        fields.add(GROUP_MEMBERS_NAMES_NAME);
        fields.add(CUSTOM_PHOTO_URL_NAME);
        fields.add(UPDATE_IN_PROGRESS_NAME);
        fields.add(PERSONAL_NOTE_NAME);
        fields.add(GROUP_TYPE_NAME);
        // List.copyOf yields an unmodifiable list, so callers cannot add or remove column names.
        ALL_FIELDS = List.copyOf(fields);
    }
    

    // endregion fields
    
    
    public enum Version implements IComparable<Version> {
        /**
         * Enum columns are stored with ENUM_NAME, meaning the constant's name is written to the
         * row. Renaming a constant stops existing rows from loading, while reordering constants
         * does not affect storage.
         */
        VERSION_1,
        VERSION_2,
        ; // end enum
    }

    
    /**
     * Stored by constant name in the non-null new_published_details column.
     */
    public enum PublishedDetails implements IComparable<PublishedDetails> {
        NOTHING_NEW,
        NEW_UNSEEN,
        NEW_SEEN,
        UNPUBLISHED_NEW,
        ; // end enum
    }

    
    /**
     * Stored by constant name in the non-null update_in_progress column, which setUpdateInProgress
     * can change.
     */
    public enum Update implements IComparable<Update> {
        NONE,
        SYNCING,
        CREATING,
        ; // end enum
    }

    
    /**
     * Stored by constant name in the nullable group_type column; a missing value reads back as
     * Optional.empty.
     */
    public enum GroupType implements IComparable<GroupType> {
        STANDARD,
        ADVANCED,
        READ_ONLY,
        MANAGED,
        ; // end enum
    }

    
    // region constructor
    
    public GroupGenerated() {
    }
    
    /**
     * Sets only the generated id. Every other field keeps its Java default, so the owned identity
     * is null until it is assigned.
     */
    public GroupGenerated(long genId) {
        super(genId);
    }
    
    /**
     * Assigns every column as given, with no checks. The owned identity, identifier bytes,
     * version, published-details state and update state back NOT NULL columns, so the row cannot
     * be written while any of them is null. The byte array is kept by reference, not copied.
     */
    public GroupGenerated(long genId, OwnedIdentity ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote, GroupType groupType) {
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
        this.groupType = groupType;
    }
    
    // endregion constructor
    
    
    // region fields
    
    @DatabaseField(
        columnName = FK_OWNED_IDENTITY_NAME,
        uniqueCombo = true,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentity fkOwnedIdentity;

    /**
     * uniqueCombo on this column and on the owned-identity column makes the pair unique: one
     * identifier can appear once per owned identity. The owned-identity column is NOT NULL and
     * cascades on delete, so removing an owned_identity_table row removes its groups.
     */
    @DatabaseField(
        columnName = BYTES_GROUP_IDENTIFIER_NAME,
        uniqueCombo = true,
        canBeNull = false,
        dataType = DataType.BYTE_ARRAY
    )
    protected byte[] bytesGroupIdentifier;

    /**
     * Required column, stored by enum name.
     */
    @DatabaseField(
        columnName = VERSION_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected Version version;

    @DatabaseField(
        columnName = KEYCLOAK_MANAGED_NAME,
        dataType = DataType.BOOLEAN
    )
    protected boolean keycloakManaged;

    @DatabaseField(
        columnName = NEW_PUBLISHED_DETAILS_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected PublishedDetails newPublishedDetails;

    @DatabaseField(
        columnName = NAME_NAME,
        dataType = DataType.STRING
    )
    protected String name;

    @DatabaseField(
        columnName = DESCRIPTION_NAME,
        dataType = DataType.STRING
    )
    protected String description;

    @DatabaseField(
        columnName = PHOTO_URL_NAME,
        dataType = DataType.STRING
    )
    protected String photoUrl;

    @DatabaseField(
        columnName = CUSTOM_NAME_NAME,
        dataType = DataType.STRING
    )
    protected String customName;

    @DatabaseField(
        columnName = GROUP_MEMBERS_NAMES_NAME,
        dataType = DataType.STRING
    )
    protected String groupMembersNames;

    @DatabaseField(
        columnName = CUSTOM_PHOTO_URL_NAME,
        dataType = DataType.STRING
    )
    protected String customPhotoUrl;

    @DatabaseField(
        columnName = UPDATE_IN_PROGRESS_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected Update updateInProgress;

    @DatabaseField(
        columnName = PERSONAL_NOTE_NAME,
        dataType = DataType.STRING
    )
    protected String personalNote;

    /**
     * Nullable enum column, unlike the other three enum columns.
     */
    @DatabaseField(
        columnName = GROUP_TYPE_NAME,
        dataType = DataType.ENUM_NAME
    )
    protected GroupType groupType;

    // endregion fields
    
    
    // region getters
    
    
    public Id<OwnedIdentity> getOwnedIdentityId() {
        // Dereferences the foreign object directly, so this throws NullPointerException when
        // fkOwnedIdentity is unset, as after either short constructor.
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the internal array itself, so writing into the result changes this entity's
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

    /**
     * Only some columns have setters here. Version, the Keycloak flag, custom name, custom photo
     * URL and personal note can be set only through the full constructor or when ORMLite loads the
     * row.
     */
    public void setNewPublishedDetails(PublishedDetails newPublishedDetails) {
        this.newPublishedDetails = newPublishedDetails;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    /**
     * An empty Optional stores null in the nullable column. Passing a null Optional throws
     * NullPointerException from orElse. The other Optional setters below behave the same way.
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

    // endregion getters
    
    
    @Override
    public String toString() {
        // Prints only the item id, for example "Group[…]" with the id's own string form, and no
        // column contents.
        return String.format("Group[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Contents are compared only when equals already holds, so objects that equals rejects are
        // never treated as having the same content.
        if (!this.equals(obj)) {
            return false;
        }
        // The cast is reached only after equals has matched; getClazz supplies the concrete class.
        T casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier bytes element by element, because Objects.equals
        // would compare only the array references. Enums use == because each constant has a single
        // instance. The owned identity relies on OwnedIdentity's own equals.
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

    /**
     * Each entry names a table that holds a foreign key to a group, that key's column, and a
     * function reading the referenced group id from one of its rows.
     */
    public static final List<TableReference<?, Group>> references;

    static {
        final List<TableReference<?, Group>> refs = new ArrayList<>();
        refs.add(new TableReference<>(PollMessageVote.class, PollMessageVote.FK_GROUP, x -> x.getGroupId()));
        // ContactGroupJoin's id is wrapped with Optional.of, unlike the other four entries, whose
        // getters are passed through as they are.
        refs.add(new TableReference<>(ContactGroupJoin.class, ContactGroupJoin.FK_GROUP, x -> Optional.of(x.getGroupId())));
        refs.add(new TableReference<>(Discussion.class, Discussion.FK_GROUP, x -> x.getGroupId()));
        refs.add(new TableReference<>(GroupMemberPermissions.class, GroupMemberPermissions.FK_GROUP, x -> x.getGroupId()));
        refs.add(new TableReference<>(PendingGroupMember.class, PendingGroupMember.FK_GROUP, x -> x.getGroupId()));
        // Frozen with List.copyOf, so the set of referring tables cannot change at run time.
        references = List.copyOf(refs);
    }

}
