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
 * Base for the migration from schema 7 to 8. Each nested record is a read-only snapshot of one
 * table as it stood at version 7, so the migration can read old rows without depending on the
 * current table classes. Column names here must keep matching the version 7 tables, whatever later
 * schemas rename.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    /**
     * Row of group_table at version 7. Component order must match the constructor call at the end
     * of mapRow, since all components are positional.
     */
    protected record GroupV7Pojo(long genId, Id<OwnedIdentityV7Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                 GroupV7Pojo.Version version, boolean keycloakManaged,
                                 GroupV7Pojo.PublishedDetails newPublishedDetails, String name, String description,
                                 String photoUrl, String customName, String groupMembersNames,
                                 String customPhotoUrl, GroupV7Pojo.Update updateInProgress,
                                 String personalNote) {

        /**
         * Constants are read back by name through valueOf in mapRow, so their names must stay as
         * stored at version 7.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1, VERSION_2
        }

        /**
         * Names must stay as stored at version 7; mapRow resolves them with valueOf.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
        }

        /**
         * Names must stay as stored at version 7; mapRow resolves them with valueOf.
         */
        public enum Update implements IComparable<Update> {
            NONE, SYNCING, CREATING
        }

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each *_NAME string is the literal column name that mapRow reads. Changing one makes that
         * column unreadable in an existing version 7 database.
         */
        public static final Column.IdColumn<GroupV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV7Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV7Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV7Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV7Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV7Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV7Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV7Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV7Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV7Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV7Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV7Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV7Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        // endregion

        public static GroupV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FK_OWNED_IDENTITY (fk_owned_identity)
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // fk_owned_identity is declared non-nullable here, so it is read as a primitive long
            // and always wrapped in an Id.
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            // parsing value for BYTES_GROUP_IDENTIFIER (bytes_group_identifier)
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            // parsing value for VERSION (version)
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // Enum.valueOf matches the stored constant name exactly. An unknown name throws
            // IllegalArgumentException and a null throws NullPointerException, so renaming a
            // constant in Version breaks reading version 7 rows that hold the old name.
            Version version = Version.valueOf(versionAsString);
            // parsing value for KEYCLOAK_MANAGED (keycloak_managed)
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            // parsing value for NEW_PUBLISHED_DETAILS (new_published_details)
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // Same exact-name rule as for version: every name stored in new_published_details must
            // still exist in PublishedDetails, or the whole getAll call fails.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            // parsing value for NAME (name)
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            // parsing value for DESCRIPTION (description)
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            // parsing value for PHOTO_URL (photo_url)
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // parsing value for CUSTOM_NAME (custom_name)
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            // parsing value for GROUP_MEMBERS_NAMES (group_members_names)
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            // parsing value for CUSTOM_PHOTO_URL (custom_photo_url)
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            // parsing value for UPDATE_IN_PROGRESS (update_in_progress)
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // Same exact-name rule: the update_in_progress values stored at version 7 must all
            // still exist in Update.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            // parsing value for PERSONAL_NOTE (personal_note)
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // Argument order must follow the record components exactly. Neighbouring String and
            // boolean arguments would swap silently without a compile error.
            return new GroupV7Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Loads every row of the table into memory in one list; an empty table yields an empty
         * list. Any failure while mapping a row aborts the whole call.
         */
        public static List<GroupV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            // The empty prefix means columns are looked up by their bare names, which is what
            // "SELECT *" on a single table returns.
            try (GenericRawResults<GroupV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The row mapper cannot declare SQLException, so mapRow's checked exceptions
                    // are passed through unwrapped by rethrow instead of being wrapped.
                    throw rethrow(throwable);
                }
            })) {
                // try-with-resources closes the raw results whether getResults succeeds or throws.
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original exception, checked or not,
            // propagates unchanged and unwrapped. The method never returns normally; the
            // RuntimeException return type exists only so callers can write "throw rethrow(...)"
            // and satisfy the compiler.
            throw (T) thrown;
        }
    }

    /**
     * Row of group_member_permissions_table at version 7. Only fk_owned_identity is mandatory; the
     * other four foreign keys are nullable and mapRow does not check which of them are set.
     */
    protected record GroupMemberPermissionsV7Pojo(long genId, Id<OwnedIdentityV7Pojo> ownedIdentity,
                                                  Id<GroupV7Pojo> group, Id<PreGroupV7Pojo> preGroup,
                                                  Id<ContactGroupJoinV7Pojo> contactGroupJoin,
                                                  Id<PendingGroupMemberV7Pojo> pendingGroupMember, boolean admin,
                                                  boolean remoteDeleteAnything,
                                                  boolean editOrRemoteDeleteOwnMessages, boolean changeSettings,
                                                  boolean sendMessage) {

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The true flag on these foreign columns matches mapRow reading them with getLongObj and
         * mapping SQL NULL to a null Id.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, PreGroupV7Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, ContactGroupJoinV7Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, PendingGroupMemberV7Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        // endregion

        public static GroupMemberPermissionsV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FK_OWNED_IDENTITY (fk_owned_identity)
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            // parsing value for FK_GROUP (fk_group)
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // A NULL fk_group becomes a null Id, never an Id that wraps an absent value. Consumers
            // must null-check this and the three following references.
            Id<GroupV7Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV7Pojo.class, groupId);
            }
            // parsing value for FK_PRE_GROUP (fk_pre_group)
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            // A NULL fk_pre_group becomes a null Id.
            Id<PreGroupV7Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV7Pojo.class, preGroupId);
            }
            // parsing value for FK_CONTACT_GROUP_JOIN (fk_contact_group_join)
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            // A NULL fk_contact_group_join becomes a null Id.
            Id<ContactGroupJoinV7Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV7Pojo.class, contactGroupJoinId);
            }
            // parsing value for FK_PENDING_GROUP_MEMBER (fk_pending_group_member)
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            // A NULL fk_pending_group_member becomes a null Id.
            Id<PendingGroupMemberV7Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV7Pojo.class, pendingGroupMemberId);
            }
            // parsing value for ADMIN (admin)
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            // parsing value for REMOTE_DELETE_ANYTHING (remote_delete_anything)
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            // parsing value for EDIT_OR_REMOTE_DELETE_OWN_MESSAGES (edit_or_remote_delete_own_messages)
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            // parsing value for CHANGE_SETTINGS (change_settings)
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            // parsing value for SEND_MESSAGE (send_message)
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Argument order must follow the record components. The five booleans are adjacent, so
            // swapping two of them compiles without error.
            return new GroupMemberPermissionsV7Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Loads all permission rows at once; an empty table gives an empty list, and one bad row
         * fails the whole call.
         */
        public static List<GroupMemberPermissionsV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Passes mapRow's checked exceptions out of the row mapper lambda unchanged.
                    throw rethrow(throwable);
                }
            })) {
                // The raw results are closed on both the success path and the failure path.
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row of identity_details_table at version 7. Every column except gen_id is nullable, so any
     * of the five strings may be null.
     */
    protected record IdentityDetailsV7Pojo(long genId, String firstName, String lastName, String company,
                                           String position, String photoUrl) {

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        // endregion

        public static IdentityDetailsV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FIRST_NAME (first_name)
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            // parsing value for LAST_NAME (last_name)
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            // parsing value for COMPANY (company)
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            // parsing value for POSITION (position)
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            // parsing value for PHOTO_URL (photo_url)
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV7Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Reads the whole identity_details_table into memory; an empty table gives an empty list.
         */
        public static List<IdentityDetailsV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Passes mapRow's checked exceptions out of the row mapper lambda unchanged.
                    throw rethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row of identity_ref_table at version 7. Unlike the other tables here, fk_owned_identity is
     * nullable in this one, so either reference may be null.
     */
    protected record IdentityRefV7Pojo(long genId, Id<OwnedIdentityV7Pojo> ownedIdentity,
                                       Id<ContactRefV7Pojo> contactRef) {

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * The true flag differs from the other tables, so this column is read with getLongObj
         * rather than getLong.
         */
        public static final Column.ForeignColumn<IdentityRefV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        // endregion

        public static IdentityRefV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FK_OWNED_IDENTITY (fk_owned_identity)
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            // A NULL fk_owned_identity yields a null Id; nothing checks that at least one of the
            // two references is set.
            Id<OwnedIdentityV7Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            }
            // parsing value for FK_CONTACT_REF (fk_contact_ref)
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            // A NULL fk_contact_ref yields a null Id.
            Id<ContactRefV7Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            }
            // Either ownedIdentity or contactRef, or both, may be null here.
            return new IdentityRefV7Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Reads the whole identity_ref_table into memory; an empty table gives an empty list.
         */
        public static List<IdentityRefV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Passes mapRow's checked exceptions out of the row mapper lambda unchanged.
                    throw rethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
