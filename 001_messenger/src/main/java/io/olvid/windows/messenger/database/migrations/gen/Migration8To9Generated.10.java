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
 * Holds row records for reading tables in their version 8 layout. Each record's column names must
 * match the version 8 table exactly, because rows are looked up by these names and not by any
 * current table class.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * Row of identity_details_table. Every text column is read with getStringObj, so any of them
     * may come back null.
     */
    protected record IdentityDetailsV8Pojo (
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * The same prefix is applied to every column read, so all columns of one row must share
         * it.
         */
        public static IdentityDetailsV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

            return new IdentityDetailsV8Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads the whole table into memory in one list. An empty table gives an empty list, and a
         * failure in mapRow on any row aborts the whole call. The try-with-resources closes the
         * raw results only after getResults has built the list, so the list stays usable after
         * return.
         */
        public static List<IdentityDetailsV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";

            try (GenericRawResults<IdentityDetailsV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> IdentityDetailsV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of identity_ref_table. Both foreign keys are read as nullable and may be null
     * independently of each other.
     */
    protected record IdentityRefV8Pojo (
            long genId,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            Id<ContactRefV8Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        public static IdentityRefV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            // A NULL column gives a null Id rather than an Id wrapping a placeholder value, so
            // callers must null-check before following the reference.
            Id<OwnedIdentityV8Pojo> ownedIdentity = ownedIdentityId == null ? null : new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = contactRefId == null ? null : new Id<>(ContactRefV8Pojo.class, contactRefId);

            return new IdentityRefV8Pojo(genId, ownedIdentity, contactRef);
        }

        public static List<IdentityRefV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";

            try (GenericRawResults<IdentityRefV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> IdentityRefV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of group_table. Because bytesGroupIdentifier is an array, the record's generated equals
     * and hashCode compare it by reference. Two rows with equal identifier bytes are therefore not
     * equal records.
     */
    protected record GroupV8Pojo (
            long genId,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,

            GroupV8Pojo.Version version,
            boolean keycloakManaged,
            GroupV8Pojo.PublishedDetails newPublishedDetails,

            String name,
            String description,
            String photoUrl,
            String customName, // nullable
            String groupMembersNames, // nullable
            String customPhotoUrl,
            GroupV8Pojo.Update updateInProgress,
            String personalNote
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV8Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV8Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV8Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV8Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV8Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV8Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV8Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV8Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV8Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV8Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV8Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV8Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        public static GroupV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owner key is read with primitive getLong, unlike the nullable foreign keys
            // elsewhere, so the owner Id is always built and never null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);

            // Enum columns are stored by constant name. Enum.valueOf throws NullPointerException
            // on a null name and IllegalArgumentException on a name that matches no constant.
            // Either way, one bad row makes mapRow, and so getAll, fail.
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            Version version = GroupV8Pojo.Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = GroupV8Pojo.PublishedDetails.valueOf(newPublishedDetailsAsString);

            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);

            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress = GroupV8Pojo.Update.valueOf(updateInProgressAsString);

            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);

            // Arguments are positional and several neighbours are Strings. Swapping two of them
            // compiles but silently moves data between fields, so this order must track the record
            // components.
            return new GroupV8Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames,
                    customPhotoUrl, updateInProgress, personalNote);
        }

        public static List<GroupV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";

            try (GenericRawResults<GroupV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> GroupV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }

        /**
         * Constants are matched by their spelling in stored rows, so renaming or removing one
         * breaks reading existing version 8 data.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1, VERSION_2
        }


        /**
         * Same rule as Version: each stored name must still have a constant here, or valueOf fails
         * for that row.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
        }


        /**
         * Same rule as Version: stored values are resolved through valueOf, so the constant names
         * must stay as written in version 8 rows.
         */
        public enum Update implements IComparable<Update> {
            NONE, SYNCING, CREATING
        }
    }

    /**
     * Row of group_member_permissions_table. The owner key is always present. The group,
     * pre-group, contact-group-join and pending-member keys are each read as nullable, and any of
     * them may be null.
     */
    protected record GroupMemberPermissionsV8Pojo (
            long genId,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            Id<GroupV8Pojo> group,
            Id<PreGroupV8Pojo> preGroup,
            Id<ContactGroupJoinV8Pojo> contactGroupJoin,
            Id<PendingGroupMemberV8Pojo> pendingGroupMember,

            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, PreGroupV8Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, ContactGroupJoinV8Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, PendingGroupMemberV8Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        public static GroupMemberPermissionsV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive, like the group owner key, so this Id is never null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            // Each nullable key below follows the same pattern: a NULL column gives a null Id.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV8Pojo> group = groupId == null ? null : new Id<>(GroupV8Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV8Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV8Pojo.class, preGroupId);
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV8Pojo> contactGroupJoin = contactGroupJoinId == null ? null : new Id<>(ContactGroupJoinV8Pojo.class, contactGroupJoinId);
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV8Pojo> pendingGroupMember = pendingGroupMemberId == null ? null : new Id<>(PendingGroupMemberV8Pojo.class, pendingGroupMemberId);
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

            // Five booleans sit next to each other in this call. Swapping any two still compiles
            // and would grant or remove the wrong permission, so keep this order equal to the
            // record components.
            return new GroupMemberPermissionsV8Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Same whole-table load as the other getAll methods. Every row must map cleanly, or no
         * list is returned.
         */
        public static List<GroupMemberPermissionsV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";

            try (GenericRawResults<GroupMemberPermissionsV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> GroupMemberPermissionsV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }
    }

}
