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
 * Suppressed because the generated name constants and records are only partly used by the concrete
 * migration.
 */
@SuppressWarnings("UnusedVariable")
public abstract class Migration3To4Generated extends AbstractMigration {


    /**
     * Snapshot of one identity_details_table row in the version 3 layout. Every text field is read
     * with getStringObj, so null stays null rather than becoming a default.
     */
    protected record IdentityDetailsV3Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        /**
         * These names must match the version 3 column names exactly, because mapRow looks columns
         * up by name in a SELECT * result.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * The prefix is put in front of each column name at lookup. getAll passes "" so the bare
         * column names are used.
         */
        public static IdentityDetailsV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV3Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads every row of the version 3 table for the migration to transform.
         */
        public static List<IdentityDetailsV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            // Any throwable from mapRow is passed to rethrow$ so it escapes the lambda unwrapped,
            // and the leading "throw" tells the compiler the catch branch never completes
            // normally. The try-with-resources closes the raw results even when mapping a row
            // fails partway through.
            try (GenericRawResults<IdentityDetailsV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                // getResults reads every row into one list in memory. An empty table gives an
                // empty list, and a failure on any row aborts the whole read.
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at run time, so it never fails and the original
            // throwable, even a checked SQLException, leaves unchanged. The declared
            // RuntimeException return is never produced; it exists so call sites can write "throw
            // rethrow$(...)".
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one identity_ref_table row in the version 3 layout. Both references are nullable
     * and read independently, so a row may have either, both or neither.
     */
    protected record IdentityRefV3Pojo(long genId, Id<OwnedIdentityV3Pojo> ownedIdentity,
                                                     Id<ContactRefV3Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        public static IdentityRefV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // getLongObj keeps a missing reference as null, and the Id is built only when a value
            // is present. Later code must therefore handle a null ownedIdentity.
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            }
            // Handled the same way as ownedIdentity: no stored value means a null contactRef.
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV3Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV3Pojo.class, contactRefId);
            }
            return new IdentityRefV3Pojo(genId, ownedIdentity, contactRef);
        }

        public static List<IdentityRefV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one group_table row in the version 3 layout. Because bytesGroupIdentifier is an
     * array, the record's generated equals and hashCode compare it by reference, not by content.
     */
    protected record GroupV3Pojo(long genId, Id<OwnedIdentityV3Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                               GroupV3Pojo.Version version, boolean keycloakManaged, GroupV3Pojo.PublishedDetails newPublishedDetails, String name,
                                               String description, String photoUrl, String customName,
                                               String groupMembersNames, String customPhotoUrl, GroupV3Pojo.Update updateInProgress, String personalNote) {
        /**
         * These names must match the version 3 column names, because mapRow reads the SELECT *
         * result by name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV3Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV3Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV3Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV3Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV3Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV3Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV3Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV3Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV3Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV3Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV3Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV3Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Values are stored and read back by constant name, so renaming or removing a constant
         * makes existing rows unreadable here. Reordering or appending constants is harmless.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }
        /**
         * As with Version, rows hold the constant name, so these names must stay exactly as they
         * are in stored data.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }
        /**
         * As with Version, rows hold the constant name, so these names must stay exactly as they
         * are in stored data.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }

        public static GroupV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive long, so every group gets an owned-identity Id, unlike the
            // nullable references elsewhere in this file.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            // The group identifier is read as an object, so a missing value arrives as null.
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // valueOf matches the stored constant name exactly. An unknown name throws
            // IllegalArgumentException and a null name throws NullPointerException; either one
            // propagates out of getAll.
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
            return new GroupV3Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged,
                    newPublishedDetails, name, description, photoUrl, customName, groupMembersNames,
                    customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Loads every group row. One row with an unreadable enum name fails the whole call.
         */
        public static List<GroupV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one group_member_permissions_table row in the version 3 layout. The owned
     * identity is always set, while the four other references are each nullable.
     */
    protected record GroupMemberPermissionsV3Pojo(long genId, Id<OwnedIdentityV3Pojo> ownedIdentity,
                                                                Id<GroupV3Pojo> group, Id<PreGroupV3Pojo> preGroup,
                                                                Id<ContactGroupJoinV3Pojo> contactGroupJoin,
                                                                Id<PendingGroupMemberV3Pojo> pendingGroupMember,
                                                                boolean admin, boolean remoteDeleteAnything,
                                                                boolean editOrRemoteDeleteOwnMessages, boolean changeSettings,
                                                                boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, PreGroupV3Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, ContactGroupJoinV3Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, PendingGroupMemberV3Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        public static GroupMemberPermissionsV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owned identity is read as a primitive, so it always yields an Id. The references
            // that follow may each be null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            // Each nullable foreign key gives a null Id when the column holds no value. Nothing
            // here enforces that exactly one of the four references is set.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV3Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV3Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV3Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV3Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV3Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV3Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV3Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV3Pojo.class, pendingGroupMemberId);
            }
            // The permission flags are read as primitive booleans and carry no null state.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            return new GroupMemberPermissionsV3Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin,
                    pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages,
                    changeSettings, sendMessage);
        }

        /**
         * Loads every permissions row for the migration. A failure on any row aborts the load.
         */
        public static List<GroupMemberPermissionsV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
