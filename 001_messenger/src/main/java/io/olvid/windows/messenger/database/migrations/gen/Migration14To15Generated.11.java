package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Snapshots of rows as they exist at schema version 14, read with raw SQL for the 14 to 15
 * migration. The records describe the old layout, so they stay fixed even if the current tables
 * change.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * One fyle_table row at version 14. sha256 is read as a nullable byte array.
     */
    protected record FyleV14Pojo(
            long genId,
            String filePath,
            byte[] sha256) {
        /**
         * The same prefix is applied to every column lookup. getAll passes an empty one for its
         * unqualified SELECT *.
         */
        public static FyleV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            String filePath  = AbstractTableGenerated.getStringObj(databaseResults,  FILE_PATH, prefix);
            byte[] sha256  = AbstractTableGenerated.getBytesObj(databaseResults,  SHA256, prefix);
            return new FyleV14Pojo(genId, filePath, sha256);
        }

        /**
         * Loads the entire table into memory in one call.
         */
        public static List<FyleV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return FyleV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    // A failure while mapping any single row propagates unwrapped out of getAll
                    // and aborts the whole read. No partial list is returned.
                    throw rethrow$(e);
                }
            })) {
                // getResults reads every row into a list before the try-with-resources block
                // closes the raw results. An empty table gives an empty list. The query has no
                // ORDER BY, so the list follows whatever order the database returns.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at run time, so the original throwable is
            // rethrown unchanged and unwrapped. The RuntimeException return type only lets callers
            // write "throw rethrow$(e)" so the compiler sees that branch end. This method never
            // returns normally.
            throw (T) thrown;
        }

        /**
         * Each column's string must match the version 14 column name, because mapRow reads values
         * by that name. The matching _NAME constant repeats the same text and must be kept equal
         * to it.
         */
        public static final IdColumn<FyleV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ObjectColumn<FyleV14Pojo, String> FILE_PATH = new ObjectColumn<>("file_path", false);
        private static final String FILE_PATH_NAME = "file_path";
        public static final ObjectColumn<FyleV14Pojo, byte[]> SHA256 = new ObjectColumn<>("sha256", true);
        private static final String SHA256_NAME = "sha256";
    }

    /**
     * One group_table row at version 14. The owned identity and the enum fields are always set.
     * Several text fields may be null.
     */
    protected record GroupV14Pojo (
            long genId,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            GroupV14Pojo.Version version,
            boolean keycloakManaged,
            GroupV14Pojo.PublishedDetails newPublishedDetails,
            String name,
            String description,
            String photoUrl,
            String customName,
            String groupMembersNames,
            String customPhotoUrl,
            GroupV14Pojo.Update updateInProgress,
            String personalNote,
            GroupV14Pojo.GroupType groupType) {

        /**
         * Constants are stored by name and read back through valueOf. Renaming or removing one
         * breaks reading version 14 rows that still hold the old name.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }
        
        /**
         * Stored by constant name, like Version. The names must stay as they appear in existing
         * version 14 rows.
         */
        public enum PublishedDetails implements IComparable <PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }
        
        /**
         * Stored by constant name, like Version. The names must stay as they appear in existing
         * version 14 rows.
         */
        public enum Update implements IComparable <Update> {
            NONE,
            SYNCING,
            CREATING,
        }
        
        /**
         * Stored by constant name, like Version. The names must stay as they appear in existing
         * version 14 rows.
         */
        public enum GroupType implements IComparable <GroupType> {
            STANDARD,
            ADVANCED,
            READ_ONLY,
            MANAGED,
        }

        /**
         * The four enum columns are stored as constant names and converted with valueOf, so each
         * must hold a name its enum declares.
         */
        public static GroupV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            // The owned identity reference is read as a primitive long and always wrapped in an
            // Id, with no null branch. The optional references below are handled differently.
            long ownedIdentityId  = AbstractTableGenerated.getLong(databaseResults,  FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity  = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier  = AbstractTableGenerated.getBytesObj(databaseResults,  BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString  = AbstractTableGenerated.getEnumName(databaseResults,  VERSION, prefix);
            // valueOf needs the stored name to match a constant exactly. A row holding any other
            // name makes the whole getAll call throw.
            Version version  = Version.valueOf(versionAsString);
            boolean keycloakManaged  = AbstractTableGenerated.getBoolean(databaseResults,  KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString  = AbstractTableGenerated.getEnumName(databaseResults,  NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails  = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name  = AbstractTableGenerated.getStringObj(databaseResults,  NAME, prefix);
            String description  = AbstractTableGenerated.getStringObj(databaseResults,  DESCRIPTION, prefix);
            String photoUrl  = AbstractTableGenerated.getStringObj(databaseResults,  PHOTO_URL, prefix);
            String customName  = AbstractTableGenerated.getStringObj(databaseResults,  CUSTOM_NAME, prefix);
            String groupMembersNames  = AbstractTableGenerated.getStringObj(databaseResults,  GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl  = AbstractTableGenerated.getStringObj(databaseResults,  CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString  = AbstractTableGenerated.getEnumName(databaseResults,  UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress  = Update.valueOf(updateInProgressAsString);
            String personalNote  = AbstractTableGenerated.getStringObj(databaseResults,  PERSONAL_NOTE, prefix);
            String groupTypeAsString  = AbstractTableGenerated.getEnumName(databaseResults,  GROUP_TYPE, prefix);
            GroupType groupType  = GroupType.valueOf(groupTypeAsString);
            // The arguments must follow the record's component order. Most of them are Strings, so
            // swapping two of them still compiles and silently moves values between fields.
            return new GroupV14Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote, groupType);
        }

        /**
         * Loads every group row at once. Any row with an unknown enum name fails the whole call.
         */
        public static List<GroupV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return GroupV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Column names here must match group_table as it stands at version 14, because mapRow
         * looks values up by these names.
         */
        public static final IdColumn<GroupV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ForeignColumn<GroupV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ObjectColumn<GroupV14Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new ObjectColumn<>("bytes_group_identifier", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.Version> VERSION = new ObjectColumn<>("version", false);
        private static final String VERSION_NAME = "version";
        public static final booleanColumn<GroupV14Pojo> KEYCLOAK_MANAGED = new booleanColumn<>("keycloak_managed");
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.PublishedDetails> NEW_PUBLISHED_DETAILS = new ObjectColumn<>("new_published_details", false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final ObjectColumn<GroupV14Pojo, String> NAME = new ObjectColumn<>("name", true);
        private static final String NAME_NAME = "name";
        public static final ObjectColumn<GroupV14Pojo, String> DESCRIPTION = new ObjectColumn<>("description", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final ObjectColumn<GroupV14Pojo, String> PHOTO_URL = new ObjectColumn<>("photo_url", true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final ObjectColumn<GroupV14Pojo, String> CUSTOM_NAME = new ObjectColumn<>("custom_name", true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final ObjectColumn<GroupV14Pojo, String> GROUP_MEMBERS_NAMES = new ObjectColumn<>("group_members_names", true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final ObjectColumn<GroupV14Pojo, String> CUSTOM_PHOTO_URL = new ObjectColumn<>("custom_photo_url", true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.Update> UPDATE_IN_PROGRESS = new ObjectColumn<>("update_in_progress", false);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final ObjectColumn<GroupV14Pojo, String> PERSONAL_NOTE = new ObjectColumn<>("personal_note", true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.GroupType> GROUP_TYPE = new ObjectColumn<>("group_type", true);
        private static final String GROUP_TYPE_NAME = "group_type";
    }



    /**
     * One group_member_permissions_table row at version 14. Only the owned identity reference is
     * mandatory. The other four references may each be null.
     */
    protected record GroupMemberPermissionsV14Pojo (
            long genId,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            Id<GroupV14Pojo> group,
            Id<PreGroupV14Pojo> preGroup,
            Id<ContactGroupJoinV14Pojo> contactGroupJoin,
            Id<PendingGroupMemberV14Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage) {

        /**
         * Each optional reference is resolved inside its own block, so the temporary Long can keep
         * a short local name without clashing.
         */
        public static GroupMemberPermissionsV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            long ownedIdentityId  = AbstractTableGenerated.getLong(databaseResults,  FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity  = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            Id<GroupV14Pojo> group;
            {
                // Read as a Long so that a NULL column stays null instead of becoming 0. The Id is
                // only built when a value is present.
                Long groupId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_GROUP, prefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV14Pojo.class, groupId);
                }
            }
            Id<PreGroupV14Pojo> preGroup;
            {
                // Same null handling as fk_group. A NULL pre-group reference leaves preGroup null.
                Long preGroupId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_PRE_GROUP, prefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV14Pojo.class, preGroupId);
                }
            }
            Id<ContactGroupJoinV14Pojo> contactGroupJoin;
            {
                // Same null handling as fk_group. A NULL contact-group-join reference leaves
                // contactGroupJoin null.
                Long contactGroupJoinId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_CONTACT_GROUP_JOIN, prefix);
                if (contactGroupJoinId == null) {
                    contactGroupJoin = null;
                } else {
                    contactGroupJoin = new Id<>(ContactGroupJoinV14Pojo.class, contactGroupJoinId);
                }
            }
            Id<PendingGroupMemberV14Pojo> pendingGroupMember;
            {
                // Same null handling as fk_group. A NULL pending-member reference leaves
                // pendingGroupMember null.
                Long pendingGroupMemberId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_PENDING_GROUP_MEMBER, prefix);
                if (pendingGroupMemberId == null) {
                    pendingGroupMember = null;
                } else {
                    pendingGroupMember = new Id<>(PendingGroupMemberV14Pojo.class, pendingGroupMemberId);
                }
            }
            // The permission flags are read as primitive booleans, so each one always holds true
            // or false.
            boolean admin  = AbstractTableGenerated.getBoolean(databaseResults,  ADMIN, prefix);
            boolean remoteDeleteAnything  = AbstractTableGenerated.getBoolean(databaseResults,  REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages  = AbstractTableGenerated.getBoolean(databaseResults,  EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings  = AbstractTableGenerated.getBoolean(databaseResults,  CHANGE_SETTINGS, prefix);
            boolean sendMessage  = AbstractTableGenerated.getBoolean(databaseResults,  SEND_MESSAGE, prefix);
            // The five booleans must follow the record's component order. Swapping two of them
            // still compiles and exchanges the permissions.
            return new GroupMemberPermissionsV14Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Loads every permissions row at once. The result list holds records, not live database
         * objects.
         */
        public static List<GroupMemberPermissionsV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return GroupMemberPermissionsV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * The boolean columns use booleanColumn, which takes no nullability flag. mapRow reads
         * them with getBoolean as primitives.
         */
        public static final IdColumn<GroupMemberPermissionsV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, GroupV14Pojo> FK_GROUP = new ForeignColumn<>("fk_group", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, PreGroupV14Pojo> FK_PRE_GROUP = new ForeignColumn<>("fk_pre_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, ContactGroupJoinV14Pojo> FK_CONTACT_GROUP_JOIN = new ForeignColumn<>("fk_contact_group_join", true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, PendingGroupMemberV14Pojo> FK_PENDING_GROUP_MEMBER = new ForeignColumn<>("fk_pending_group_member", true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> ADMIN = new booleanColumn<>("admin");
        private static final String ADMIN_NAME = "admin";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> REMOTE_DELETE_ANYTHING = new booleanColumn<>("remote_delete_anything");
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new booleanColumn<>("edit_or_remote_delete_own_messages");
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> CHANGE_SETTINGS = new booleanColumn<>("change_settings");
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> SEND_MESSAGE = new booleanColumn<>("send_message");
        private static final String SEND_MESSAGE_NAME = "send_message";
    }



    /**
     * One identity_details_table row at version 14. Every field except genId is read as a possibly
     * null String.
     */
    protected record IdentityDetailsV14Pojo (
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl) {

        public static IdentityDetailsV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            String firstName  = AbstractTableGenerated.getStringObj(databaseResults,  FIRST_NAME, prefix);
            String lastName  = AbstractTableGenerated.getStringObj(databaseResults,  LAST_NAME, prefix);
            String company  = AbstractTableGenerated.getStringObj(databaseResults,  COMPANY, prefix);
            String position  = AbstractTableGenerated.getStringObj(databaseResults,  POSITION, prefix);
            String photoUrl  = AbstractTableGenerated.getStringObj(databaseResults,  PHOTO_URL, prefix);
            // All five text arguments are Strings, so their order must be checked by eye against
            // the record components.
            return new IdentityDetailsV14Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads every identity details row at once into a list.
         */
        public static List<IdentityDetailsV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return IdentityDetailsV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Column names here must match identity_details_table as it stands at version 14, because
         * mapRow looks values up by these names.
         */
        public static final IdColumn<IdentityDetailsV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> FIRST_NAME = new ObjectColumn<>("first_name", true);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> LAST_NAME = new ObjectColumn<>("last_name", true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> COMPANY = new ObjectColumn<>("company", true);
        private static final String COMPANY_NAME = "company";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> POSITION = new ObjectColumn<>("position", true);
        private static final String POSITION_NAME = "position";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> PHOTO_URL = new ObjectColumn<>("photo_url", true);
        private static final String PHOTO_URL_NAME = "photo_url";
    }


}
