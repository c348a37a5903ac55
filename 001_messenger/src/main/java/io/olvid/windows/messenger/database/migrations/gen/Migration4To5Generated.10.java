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
 * Holds the V4 record types used when migrating the database from version 4 to version 5,
 * each with its column definitions, row mapping and bulk loading.
 */
public abstract class Migration4To5Generated extends AbstractMigration {
    /**
     * Row of group_table as version 4 stored it, with one constant per column giving its SQL name.
     * The three enum components are required in mapRow: a NULL or unknown name there fails the
     * read.
     */
    protected record GroupV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            GroupV4Pojo.Version version,
            boolean keycloakManaged,
            GroupV4Pojo.PublishedDetails newPublishedDetails,
            String name,
            String description,
            String photoUrl,
            String customName,
            String groupMembersNames,
            String customPhotoUrl,
            GroupV4Pojo.Update updateInProgress,
            String personalNote
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<GroupV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        
        public static final Column.ForeignColumn<GroupV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        
        public static final Column.ObjectColumn<GroupV4Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        
        /**
         * Rows hold these constants by name, so each name must stay exactly as written for stored
         * rows to map back in mapRow.
         */
        public enum Version implements IComparable<Version> { VERSION_1, VERSION_2 }
        
        private static final String VERSION_NAME = "version";
        
        public static final Column.ObjectColumn<GroupV4Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        
        public static final Column.booleanColumn<GroupV4Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        
        /**
         * Same rule as Version: the table holds these names, and mapRow fails on any name that is
         * not listed here.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW }
        
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        
        public static final Column.ObjectColumn<GroupV4Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        
        private static final String NAME_NAME = "name";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        
        private static final String DESCRIPTION_NAME = "description";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        
        private static final String PHOTO_URL_NAME = "photo_url";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        
        private static final String CUSTOM_NAME_NAME = "custom_name";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        
        /**
         * Same rule as Version: a stored name missing from this list makes mapRow throw.
         */
        public enum Update implements IComparable<Update> { NONE, SYNCING, CREATING }
        
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        
        public static final Column.ObjectColumn<GroupV4Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        
        /**
         * Builds one record from the current result row. Every getter receives the same prefix, so
         * all columns of one record are read under a single prefix.
         */
        public static GroupV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owned identity column is built with false as its second argument and is read as
            // a primitive long. The foreign columns built with true are read through getLongObj
            // and may come back null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // valueOf needs the exact stored constant name. A NULL cell throws a
            // NullPointerException and an unknown name throws an IllegalArgumentException, and
            // either one aborts the whole getAll call. Renaming a Version constant breaks reading
            // existing rows. Reordering the constants does not, because the name is read, not the
            // ordinal.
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
            // Seven String components sit next to each other, so a swapped argument still
            // compiles. Keep this argument order equal to the record header.
            return new GroupV4Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }
        
        public static List<GroupV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
// The closing delimiter sits on the query line, so the text block carries no trailing newline.
// SELECT * returns every column of the table, and mapRow reads only the columns declared above.
String query = """
               SELECT * FROM group_table""";
            // getResults reads every row into a list before try-with-resources closes the raw
            // results, so the returned list stays usable after the close. The whole table is held
            // in memory at once, and an empty table gives an empty list.
            try (GenericRawResults<GroupV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
    /**
     * Row of group_member_permissions_table. Only the owned identity is read as always present.
     * The group, pre-group, contact-group-join and pending-member links are each read as optional.
     */
    protected record GroupMemberPermissionsV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<GroupV4Pojo> group,
            Id<PreGroupV4Pojo> preGroup,
            Id<ContactGroupJoinV4Pojo> contactGroupJoin,
            Id<PendingGroupMemberV4Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<GroupMemberPermissionsV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        
        private static final String FK_GROUP_NAME = "fk_group";
        
        /**
         * The foreign keys from here down are built with true and mapped to a nullable Id in
         * mapRow.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, PreGroupV4Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, ContactGroupJoinV4Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, PendingGroupMemberV4Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        
        private static final String ADMIN_NAME = "admin";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        
        private static final String SEND_MESSAGE_NAME = "send_message";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);
        
        public static GroupMemberPermissionsV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            // Each of these four references is read the same way. A NULL cell gives a null Id, and
            // any other value gives an Id of the target type. mapRow sets no rule between them, so
            // any combination, including all four null, comes through as stored.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV4Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV4Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV4Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV4Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV4Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV4Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV4Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV4Pojo.class, pendingGroupMemberId);
            }
            // The five flags are read as primitives, so each one is always true or false in the
            // record, never null.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            return new GroupMemberPermissionsV4Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }
        
        /**
         * Loads the whole permissions table the same way as GroupV4Pojo.getAll: all rows go into
         * one list, the raw results are closed, and any mapping failure ends the call.
         */
        public static List<GroupMemberPermissionsV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
String query = """
               SELECT * FROM group_member_permissions_table""";
            try (GenericRawResults<GroupMemberPermissionsV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
    /**
     * Row of identity_details_table. Every component except genId is read with getStringObj and
     * may be null.
     */
    protected record IdentityDetailsV4Pojo(
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<IdentityDetailsV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FIRST_NAME_NAME = "first_name";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        
        private static final String LAST_NAME_NAME = "last_name";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        
        private static final String COMPANY_NAME = "company";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        
        private static final String POSITION_NAME = "position";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        
        private static final String PHOTO_URL_NAME = "photo_url";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        
        public static IdentityDetailsV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV4Pojo(genId, firstName, lastName, company, position, photoUrl);
        }
        
        public static List<IdentityDetailsV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
String query = """
               SELECT * FROM identity_details_table""";
            try (GenericRawResults<IdentityDetailsV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
    /**
     * Row of identity_ref_table. Both references are read as nullable, so either or both may be
     * null.
     */
    protected record IdentityRefV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<ContactRefV4Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<IdentityRefV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        
        /**
         * Built with true, unlike the owned identity columns of the group and permissions records,
         * which mapRow reads as primitives.
         */
        public static final Column.ForeignColumn<IdentityRefV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        
        public static final Column.ForeignColumn<IdentityRefV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);
        
        public static IdentityRefV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Unlike in GroupV4Pojo, the owned identity column here is built with true and read as
            // a Long. ownedIdentity can therefore be null in the record.
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            }
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV4Pojo.class, contactRefId);
            }
            return new IdentityRefV4Pojo(genId, ownedIdentity, contactRef);
        }
        
        public static List<IdentityRefV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
String query = """
               SELECT * FROM identity_ref_table""";
            try (GenericRawResults<IdentityRefV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
}
