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
 * Row shapes of tables as they stand at schema version 9, each with its own column names and
 * mappers. The migration can read old rows without depending on the current table classes. The
 * column name strings must match the version 9 schema exactly.
 */
public abstract class Migration9To10Generated extends AbstractMigration {
    /**
     * One row of fyle_table at version 9. The second argument of each ObjectColumn matches which
     * fields may be null: file_path is declared false and sha256 true.
     */
    protected record FyleV9Pojo (
            long genId,
            String filePath,
            byte[] sha256
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV9Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV9Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads columns by name, so the order of columns in the query does not matter for mapping.
         */
        public static FyleV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV9Pojo(genId, filePath, sha256);
        }

        /**
         * Loads the whole of fyle_table into memory in one call. Any row that fails to map aborts
         * the entire read.
         */
        public static List<FyleV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // An empty prefix means columns are read under their bare names, which fits a
                    // SELECT * on a single table.
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // The leading throw tells the compiler this branch never returns a value. What
                    // propagates out of queryRaw is the original exception, e.g. the SQLException
                    // from mapRow, not a wrapper.
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                // getResults reads every row into a list while the results are still open; the try
                // block then closes the cursor. An empty table yields an empty list.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased at run time, so the original throwable leaves
            // unchanged and unwrapped. The RuntimeException return type is never produced; it only
            // lets callers write "throw rethrow$(...)".
            throw (T) thrown;
        }
    }

    /**
     * One row of group_table at version 9. The owner, identifier, version, published-details state
     * and update state are non-null. Every name, photo and note field may be null.
     */
    protected record GroupV9Pojo (
        long genId,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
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
    )
    {
        /**
         * Stored by constant name. Renaming or removing a constant makes valueOf throw on existing
         * rows and stops the migration. A constant can be added safely.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }

        /**
         * Stored by name, like Version, so the same renaming rule applies.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }

        /**
         * Stored by name, like Version, so the same renaming rule applies.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV9Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV9Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV9Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV9Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV9Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV9Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV9Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV9Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV9Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV9Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV9Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV9Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        public static GroupV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owner foreign key is non-null, so it is read as a primitive long. The Id only
            // pairs the class with the raw value and does not check that the referenced row
            // exists.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // valueOf throws IllegalArgumentException for a stored name with no matching constant.
            // It throws NullPointerException if the column is null, which its non-null declaration
            // rules out.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // The same rule as for version applies: an unknown stored name aborts the mapping.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // The same rule as for version applies: an unknown stored name aborts the mapping.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);

            return new GroupV9Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Loads all groups into memory. A single row with an unrecognised enum name makes the
         * whole call fail.
         */
        public static List<GroupV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of group_member_permissions_table at version 9. Only the owner is mandatory. Group,
     * pre-group, contact-group-join and pending-member references are each nullable. This mapper
     * does not require exactly one of them to be set.
     */
    protected record GroupMemberPermissionsV9Pojo (
        long genId,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        Id<GroupV9Pojo> group,
        Id<PreGroupV9Pojo> preGroup,
        Id<ContactGroupJoinV9Pojo> contactGroupJoin,
        Id<PendingGroupMemberV9Pojo> pendingGroupMember,
        boolean admin,
        boolean remoteDeleteAnything,
        boolean editOrRemoteDeleteOwnMessages,
        boolean changeSettings,
        boolean sendMessage
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, PreGroupV9Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, ContactGroupJoinV9Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, PendingGroupMemberV9Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Rebuilds every reference as an Id of the version 9 row type, so the migration can match
         * rows across the tables loaded here by genId.
         */
        public static GroupMemberPermissionsV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            // A NULL foreign key becomes a null Id, not an Id with value 0. This is why the object
            // getter is used here instead of getLong.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV9Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV9Pojo.class, groupId);
            }
            // The same null handling as for the group reference applies here.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV9Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV9Pojo.class, preGroupId);
            }
            // The same null handling as for the group reference applies here.
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV9Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV9Pojo.class, contactGroupJoinId);
            }
            // The same null handling as for the group reference applies here.
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV9Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV9Pojo.class, pendingGroupMemberId);
            }
            // Permission flags are non-null booleans and carry no null state.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

            return new GroupMemberPermissionsV9Pojo(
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
         * Loads the whole permissions table at once; an empty table gives an empty list.
         */
        public static List<GroupMemberPermissionsV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_details_table at version 9. Apart from genId, every field is nullable
     * and is mapped as-is, with no defaulting to empty strings.
     */
    protected record IdentityDetailsV9Pojo (
        long genId,
        String firstName,
        String lastName,
        String company,
        String position,
        String photoUrl
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        public static IdentityDetailsV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

            return new IdentityDetailsV9Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        public static List<IdentityDetailsV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
