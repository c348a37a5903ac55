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
 * Each nested record mirrors one row of a table as read with SELECT *. Nothing in this class
 * writes to the database. The column name strings must match the existing table columns exactly,
 * because mapRow looks values up by those names.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * One row of fyle_table. Only sha256 is declared with true, and both text and byte columns are
     * read through the object getters.
     */
    protected record FyleV10Pojo(
            long genId,
            String filePath,
            byte[] sha256) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV10Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV10Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads the columns in declaration order and builds an immutable record. Any SQLException
         * from a getter propagates unchanged.
         */
        public static FyleV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV10Pojo(
                genId,
                filePath,
                sha256
            );
        }

        public static List<FyleV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            // Try-with-resources closes the raw results even when mapping a row throws. A single
            // failing row aborts the whole read, and no partial list is returned.
            try (GenericRawResults<FyleV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // rethrow$ always throws, but writing "throw" before the call lets the
                    // compiler see that the lambda cannot fall through. T is inferred as
                    // RuntimeException here, so checked exceptions from mapRow leave the row
                    // mapper without being wrapped or declared.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults collects every row into a list before the results are closed, so the
                // whole table is held in memory. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no cast happens at run time. The original
            // exception, such as an SQLException, propagates as the same object. This method never
            // returns normally.
            throw (T) thrown;
        }
    }

    /**
     * One row of group_table. The three enum columns are stored by constant name and converted
     * with valueOf in mapRow. The owned identity key is always read as a present value.
     */
    protected record GroupV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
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

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV10Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV10Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV10Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV10Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV10Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV10Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV10Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV10Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV10Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV10Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV10Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV10Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Every enum column read here has to hold a valid constant name. A single bad row makes
         * the whole group table unreadable through getAll.
         */
        public static GroupV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // This foreign key is declared with false and read with the primitive getLong, so it
            // is treated as always present. If it ever becomes nullable, change the declaration
            // and switch to getLongObj with a null branch like the ones below.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // Id pairs the raw key with the record class it refers to, so keys for different
            // tables are not interchangeable by type.
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // valueOf needs the stored text to equal a constant name exactly. An unknown name
            // throws IllegalArgumentException and a null one throws NullPointerException, which
            // fails the whole getAll. Renaming or removing a constant below therefore breaks
            // reading existing rows.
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
            return new GroupV10Pojo(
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
                personalNote
            );
        }

        public static List<GroupV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same unchecked rethrow as in FyleV10Pojo. It never returns, and the exception keeps
            // its original type.
            throw (T) thrown;
        }

        /**
         * The constant names are the values stored in the version column, read back through
         * valueOf. Keep them spelled exactly as they are.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }

        /**
         * As with Version, these names are matched against the stored new_published_details text,
         * and a row holding any other name cannot be read.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }

        /**
         * As with Version, these names are matched against the stored update_in_progress text, and
         * a row holding any other name cannot be read.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }
    }

    /**
     * One row of group_member_permissions_table. Only the owned identity key is read as always
     * present. The other four keys and the five boolean flags are copied as stored.
     */
    protected record GroupMemberPermissionsV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
            Id<GroupV10Pojo> group,
            Id<PreGroupV10Pojo> preGroup,
            Id<ContactGroupJoinV10Pojo> contactGroupJoin,
            Id<PendingGroupMemberV10Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, PreGroupV10Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, ContactGroupJoinV10Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, PendingGroupMemberV10Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        public static GroupMemberPermissionsV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            // The group, pre-group, contact-group-join and pending-member keys are declared with
            // true and read as Long. A null key stays a null Id rather than becoming an Id that
            // points at some row, so callers must null-check each of the four.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV10Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV10Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV10Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV10Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV10Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV10Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV10Pojo.class, pendingGroupMemberId);
            }
            // The boolean flags are read with the primitive getter, so each comes back as a plain
            // true or false.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            return new GroupMemberPermissionsV10Pojo(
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

        public static List<GroupMemberPermissionsV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same unchecked rethrow as in FyleV10Pojo. It never returns, and the exception keeps
            // its original type.
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_details_table. Every column except gen_id is declared with true and read
     * as a possibly null String.
     */
    protected record IdentityDetailsV10Pojo(
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        public static IdentityDetailsV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV10Pojo(
                genId,
                firstName,
                lastName,
                company,
                position,
                photoUrl
            );
        }

        public static List<IdentityDetailsV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same unchecked rethrow as in FyleV10Pojo. It never returns, and the exception keeps
            // its original type.
            throw (T) thrown;
        }
    }
}
