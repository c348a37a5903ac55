/*
 * Maps one group row owned by an identity and identified by a byte-array identifier, the pair
 * being unique. It stores a version, a published-details state and an update state as required
 * enums saved by constant name, a flag, and optional text fields such as name, description, photo
 * URLs and a personal note. Getters wrap nullable strings in Optional, and some setters accept
 * Optional and store empty as NULL. areContentTheSame compares every stored field after the
 * inherited equality check, using content comparison for the identifier bytes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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

/**
 * The annotation repeats the literal held in TABLE_NAME; both must stay equal for code using
 * TABLE_NAME to reach the mapped table.
 */
@DatabaseTable(tableName = "group_table")
public class GroupV3 extends AbstractTableGenerated<GroupV3> implements Table {
    public static final String TABLE_NAME = "group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The false flag matches the NOT NULL reference below; the text columns that may be empty pass
     * true instead.
     */
    public static final Column.ForeignColumn<GroupV3,OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /**
     * Passed false like the canBeNull = false on the identifier field below.
     */
    public static final Column.ObjectColumn<GroupV3,byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

    private static final String VERSION_NAME = "version";
    public static final Column.ObjectColumn<GroupV3,Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<GroupV3> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

    private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
    public static final Column.ObjectColumn<GroupV3,PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<GroupV3,String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<GroupV3,String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<GroupV3,String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    private static final String CUSTOM_NAME_NAME = "custom_name";
    public static final Column.ObjectColumn<GroupV3,String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);

    private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
    public static final Column.ObjectColumn<GroupV3,String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);

    private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
    public static final Column.ObjectColumn<GroupV3,String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

    private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
    /**
     * The three enum descriptors pass false, matching canBeNull = false on their fields.
     */
    public static final Column.ObjectColumn<GroupV3,Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);

    private static final String PERSONAL_NOTE_NAME = "personal_note";
    public static final Column.ObjectColumn<GroupV3,String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

    /**
     * The owned identity and the identifier bytes form one unique combination: the same identifier
     * may exist under two owned identities, but a second row with identity 5 and the same bytes
     * under identity 5 is rejected.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV3 fkOwnedIdentity;
    /**
     * Stored as raw bytes; uniqueness is checked by the database on byte content, not on Java
     * array identity.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    /**
     * ENUM_NAME saves the constant's name, so renaming a constant makes stored rows unreadable,
     * while adding or reordering constants does not.
     */
    @DatabaseField(columnName = VERSION_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Version version;
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    /**
     * Required; saving an object whose value is null fails the NOT NULL constraint.
     */
    @DatabaseField(columnName = NEW_PUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected PublishedDetails newPublishedDetails;
    /**
     * The string columns have no canBeNull = false, so NULL marks an absent value and the getters
     * turn it into an empty Optional.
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
     * Required like version; the no-argument and id-only constructors leave it null, so it must be
     * set before saving.
     */
    @DatabaseField(columnName = UPDATE_IN_PROGRESS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Update updateInProgress;
    @DatabaseField(columnName = PERSONAL_NOTE_NAME, dataType = DataType.STRING)
    protected String personalNote;

    /**
     * Constants are persisted by name through the ENUM_NAME columns above, so their spelling is
     * part of the stored format.
     */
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

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public GroupV3() {
        // ORMLite creates instances through this no-argument form before filling fields, so all
        // references, enums and strings start as null.
        super();
    }

    public GroupV3(long genId) {
        // Only the id is set; the required enums, identifier and owned identity stay null until
        // assigned.
        super(genId);
    }

    public GroupV3(
        long genId,
        OwnedIdentityV3 ownedIdentity,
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
        // Values are stored as given without copies or null checks, so the caller's byte array
        // becomes this object's identifier.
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
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        // No null check: loaded rows always carry the owned identity because of NOT NULL, while
        // objects built without it cannot answer here.
        return this.fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesGroupIdentifier() {
        // The stored array itself is returned, so changing its bytes changes this object's
        // identifier too.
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
        // The argument must be a non-null Optional; an empty one stores NULL, and the other
        // Optional setters follow the same rule.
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
        // No null check here, although the column rejects NULL when the row is saved.
        this.updateInProgress = updateInProgress;
    }

    public Optional<String> getPersonalNote() {
        return Optional.ofNullable(this.personalNote);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public String toString() {
        // Only the id is printed, not the group's name or identifier.
        return String.format("Group[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equality runs first, and a false result skips every field comparison.
        if (!equals(obj)) return false;
        // The cast assumes equals accepts only instances of this class; any other type reaching
        // here would throw ClassCastException.
        final var casted = getClazz().cast(obj);
        // Arrays.equals compares identifier bytes by content, and enums compare with == because
        // each constant has exactly one instance.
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
            && Objects.equals(this.personalNote, casted.personalNote);
    }
    // </editor-fold>

    @Override
    protected Class<GroupV3> getClazz() {
        return GroupV3.class;
    }
}
