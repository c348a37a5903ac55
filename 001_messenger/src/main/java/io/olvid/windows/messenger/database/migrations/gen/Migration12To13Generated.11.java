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
 * Row shapes of the fyle, group, group member permissions and identity details tables as the
 * version 12 to 13 migration reads them. Each record reads its rows by its own column names, so a
 * later change to a table's live mapping does not alter what this migration reads.
 */
public abstract class Migration12To13Generated extends AbstractMigration {
    /**
     * One row of fyle_table. sha256 is read with getBytesObj, so it can come back null.
     */
    protected record FyleV12Pojo(long genId,
                                 String filePath,
                                 byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV12Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV12Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Every field is read through its column descriptor and the caller's prefix, not by
         * position, so the column order of the result set does not matter.
         */
        public static FyleV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV12Pojo(genId, filePath, sha256);
        }

        /**
         * The whole table is loaded into a list before the raw results are closed by the
         * try-with-resources. Memory use grows with the row count, and an empty table gives an
         * empty list.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<FyleV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            // The row mapper handed to queryRaw cannot throw the checked SQLException from mapRow,
            // so any failure is passed on through rethrow$ unwrapped. A single bad row aborts the
            // whole read.
            try (GenericRawResults<FyleV12Pojo> messageAttachments = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return messageAttachments.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of group_table. The owned identity reference is kept only as its key, and the
     * referenced row is not read.
     */
    protected record GroupV12Pojo(long genId,
                                  Id<OwnedIdentityV12Pojo> ownedIdentity,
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
                                  GroupType groupType) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV12Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV12Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV12Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV12Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV12Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV12Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV12Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV12Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV12Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV12Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV12Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV12Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String GROUP_TYPE_NAME = "group_type";
        public static final Column.ObjectColumn<GroupV12Pojo, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

        /**
         * The enum values are rebuilt from the stored constant names with valueOf, so renaming a
         * constant makes existing rows unreadable. Reordering the constants does not affect that
         * lookup.
         */
        public enum Version implements IComparable<Version> { VERSION_1, VERSION_2 }
        public enum PublishedDetails implements IComparable<PublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW }
        public enum Update implements IComparable<Update> { NONE, SYNCING, CREATING }
        public enum GroupType implements IComparable<GroupType> { STANDARD, ADVANCED, READ_ONLY, MANAGED }

        public static GroupV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // fk_owned_identity is read as a primitive long and always becomes a non-null Id.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            // valueOf throws IllegalArgumentException when the stored name matches no constant of
            // Version. That exception ends getAll through the mapper's rethrow.
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            // The same name lookup applies to PublishedDetails: any stored value outside its four
            // constants fails the read.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults,GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            // The same name lookup applies to Update. The stored name has to be NONE, SYNCING or
            // CREATING.
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            String groupTypeAsString = AbstractTableGenerated.getEnumName(databaseResults, GROUP_TYPE, prefix);
            GroupType groupType = GroupType.valueOf(groupTypeAsString);

            return new GroupV12Pojo(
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
         * Same loading rule as for fyle_table: every group row is materialised at once, and an
         * empty table yields an empty list.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<GroupV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            // Any SQLException or enum lookup failure from mapRow leaves the mapper unwrapped
            // through rethrow$.
            try (GenericRawResults<GroupV12Pojo> groups = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return groups.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of group_member_permissions_table. Only fk_owned_identity is always present. The
     * group, pre group, contact group join and pending group member references are each read as
     * nullable.
     */
    protected record GroupMemberPermissionsV12Pojo(long genId,
                                                   Id<OwnedIdentityV12Pojo> ownedIdentity,
                                                   Id<GroupV12Pojo> group,
                                                   Id<PreGroupV12Pojo> preGroup,
                                                   Id<ContactGroupJoinV12Pojo> contactGroupJoin,
                                                   Id<PendingGroupMemberV12Pojo> pendingGroupMember,
                                                   boolean admin,
                                                   boolean remoteDeleteAnything,
                                                   boolean editOrRemoteDeleteOwnMessages,
                                                   boolean changeSettings,
                                                   boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, PreGroupV12Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, ContactGroupJoinV12Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, PendingGroupMemberV12Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        public static GroupMemberPermissionsV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive long, so this reference is never null in the record.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            // getLongObj returns null for a SQL NULL, and the Id is then left null instead of
            // wrapping a zero key. That keeps "no reference" apart from a reference to key 0.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV12Pojo> group = groupId == null ? null : new Id<>(GroupV12Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV12Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV12Pojo.class, preGroupId);
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV12Pojo> contactGroupJoin = contactGroupJoinId == null ? null : new Id<>(ContactGroupJoinV12Pojo.class, contactGroupJoinId);
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV12Pojo> pendingGroupMember = pendingGroupMemberId == null ? null : new Id<>(PendingGroupMemberV12Pojo.class, pendingGroupMemberId);
            // The five permission flags are read as primitive booleans, so each one is either true
            // or false and never null.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

            return new GroupMemberPermissionsV12Pojo(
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
         * Loads every permission row in one list, and the raw results are closed on return or on
         * any exception.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<GroupMemberPermissionsV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            // A failure while mapping any row is rethrown unchanged and stops the whole read.
            try (GenericRawResults<GroupMemberPermissionsV12Pojo> groupMemberPermissions = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return groupMemberPermissions.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_details_table. Apart from gen_id every column is read as a possibly null
     * string, so any of the five text fields can be null.
     */
    protected record IdentityDetailsV12Pojo(long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);


        /**
         * gen_id is the only primitive here. The text fields are copied as read and not
         * normalised.
         */
        public static IdentityDetailsV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

            return new IdentityDetailsV12Pojo(
                    genId,
                    firstName,
                    lastName,
                    company,
                    position,
                    photoUrl);
        }

        /**
         * Same pattern as the other tables: the full table in memory, with the raw results closed
         * before returning.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<IdentityDetailsV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            // Checked exceptions from mapRow leave the mapper through rethrow$ without wrapping.
            try (GenericRawResults<IdentityDetailsV12Pojo> identityDetails = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return identityDetails.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
