package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Read-only snapshots of rows as they are laid out at schema version 13, used by the 13 to 14
 * migration. Table names, column names and enum constants must keep matching the version 13
 * database, or reading existing rows during the upgrade will fail.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    /**
     * One row of fyle_table as it exists at version 13.
     */
    protected record FyleV13Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV13Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV13Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads one row from the current cursor position. The prefix is put in front of each
         * column name so the same mapper can read aliased columns from a joined query; getAll
         * passes "" to read the plain table.
         */
        public static FyleV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The id column is read as a primitive long because it is the row key.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV13Pojo(
                    genId,
                    filePath,
                    sha256
            );
        }
        
        /**
         * Loads every row of the table into memory at once, which is fine for a one-time migration
         * pass. An empty table gives an empty list.
         */
        public static List<FyleV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The table name is a fixed literal, so the query text never depends on input.
            String query = "SELECT * FROM " + "fyle_table";
            // The results are fully materialised by getResults before try-with-resources closes
            // the underlying cursor. Returning a lazy iterator here would leave it reading a
            // closed cursor.
            try (GenericRawResults<FyleV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of group_table as it exists at version 13. The owned identity is held as a typed Id,
     * not as a loaded row.
     */
    protected record GroupV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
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
            String personalNote,
            GroupType groupType
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV13Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV13Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV13Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV13Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV13Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV13Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV13Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV13Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV13Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV13Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV13Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV13Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String GROUP_TYPE_NAME = "group_type";
        public static final Column.ObjectColumn<GroupV13Pojo, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

        /**
         * The enum columns are stored by constant name and turned back into constants with
         * valueOf. Renaming or removing a constant here makes rows that still hold the old name
         * unreadable. The order of the constants does not affect reading.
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

        public static GroupV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // This foreign key is declared non-null, so it is read as a primitive long with no
            // null branch.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // The Id only records the target type and the raw key. It does not check that the
            // referenced owned identity row exists.
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // valueOf throws IllegalArgumentException if the stored name matches no constant, and
            // that aborts the whole getAll call.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            String groupTypeAsString = AbstractTableGenerated.getEnumName(databaseResults, GROUP_TYPE, prefix);
            GroupType groupType = GroupType.valueOf(groupTypeAsString);
            return new GroupV13Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    version,
                    keycloakManaged,
                    newPublishedDetails,
                    name,
                    description,
                    photoUrl,
                    customName,
                    groupMembersNames,
                    customPhotoUrl,
                    updateInProgress,
                    personalNote,
                    groupType
            );
        }
        
        /**
         * Same whole-table load as for fyle_table; every row must map cleanly or no list is
         * returned.
         */
        public static List<GroupV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "group_table";
            try (GenericRawResults<GroupV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of group_member_permissions_table as it exists at version 13. Apart from the owned
     * identity, a row points at any of a group, a pre-group, a contact-group join or a pending
     * group member through nullable foreign keys. The five booleans are the member's permission
     * flags.
     */
    protected record GroupMemberPermissionsV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<GroupV13Pojo> group,
            Id<PreGroupV13Pojo> preGroup,
            Id<ContactGroupJoinV13Pojo> contactGroupJoin,
            Id<PendingGroupMemberV13Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The four foreign keys declared with true are the ones read through getLongObj with a
         * null branch below, while the false one is read with getLong.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, PreGroupV13Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, ContactGroupJoinV13Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, PendingGroupMemberV13Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        public static GroupMemberPermissionsV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // getLongObj keeps a SQL NULL distinct from a stored 0. A NULL key becomes a null Id
            // rather than an Id pointing at row 0.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV13Pojo> group;
            if (groupId == null) {
                group = null;
                } else {
                group = new Id<>(GroupV13Pojo.class, groupId);
            }
            // Same null handling as for the group key.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV13Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
                } else {
                preGroup = new Id<>(PreGroupV13Pojo.class, preGroupId);
            }
            // Same null handling as for the group key.
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV13Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
                } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV13Pojo.class, contactGroupJoinId);
            }
            // Same null handling as for the group key.
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV13Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
                } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV13Pojo.class, pendingGroupMemberId);
            }
            // The permission flags are non-nullable boolean columns, so each is read as a
            // primitive.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            return new GroupMemberPermissionsV13Pojo(
                    genId,
                    ownedIdentity,
                    group,
                    preGroup,
                    contactGroupJoin,
                    pendingGroupMember,
                    admin,
                    remoteDeleteAnything,
                    editOrRemoteDeleteOwnMessages,
                    changeSettings,
                    sendMessage
            );
        }
        
        /**
         * Same whole-table load as the other snapshots. Callers receive the nullable Id fields as
         * null where the stored key was NULL.
         */
        public static List<GroupMemberPermissionsV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of identity_details_table as it exists at version 13. Every field except the id is a
     * nullable string, so any of them may come back null.
     */
    protected record IdentityDetailsV13Pojo(
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        public static IdentityDetailsV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV13Pojo(
                    genId,
                    firstName,
                    lastName,
                    company,
                    position,
                    photoUrl
            );
        }
        
        /**
         * Same whole-table load as the other snapshots.
         */
        public static List<IdentityDetailsV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "identity_details_table";
            try (GenericRawResults<IdentityDetailsV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
