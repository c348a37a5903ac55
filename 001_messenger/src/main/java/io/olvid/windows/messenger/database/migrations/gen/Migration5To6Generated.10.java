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
 * Snapshot of the version 5 tables, read during the move to version 6. Each nested record copies
 * one table's columns as they were in version 5. Keep these names and types matching the old
 * schema even after the current tables change.
 */
@SuppressWarnings("unused")
public abstract class Migration5To6Generated extends AbstractMigration {

    // region group

    protected record GroupV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                 Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails,
                                 String name, String description, String photoUrl, String customName,
                                 String groupMembersNames, String customPhotoUrl, Update updateInProgress,
                                 String personalNote) {
        /**
         * Versions are stored by constant name and read back with valueOf. Renaming or removing a
         * constant makes rows that hold the old name fail to map.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2
        }

        /**
         * Also stored by constant name, so the same rule applies: keep the existing names so old
         * rows can still be read.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW
        }

        /**
         * Also stored by constant name. Renaming or removing NONE, SYNCING or CREATING breaks
         * reading rows that use them.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING
        }

        /**
         * Column names here must match the version 5 column names exactly. A mismatch only shows
         * up when mapRow runs against the old table.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * In this record the flag is false for the owner key, the identifier bytes and the enum
         * columns. It is true for the text columns, which mapRow keeps as Strings that may be
         * null.
         */
        public static final Column.ForeignColumn<GroupV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV5Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV5Pojo, GroupV5Pojo.Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV5Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV5Pojo, GroupV5Pojo.PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV5Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV5Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV5Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV5Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV5Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV5Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV5Pojo, GroupV5Pojo.Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV5Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Builds one record from the current row. columnPrefix is passed to every getter
         * unchanged, and getAll passes an empty one.
         */
        public static GroupV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            // The Id only wraps the stored number. Nothing here checks that an owned identity row
            // with that id exists.
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, columnPrefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, columnPrefix);
            // valueOf throws IllegalArgumentException for a name that is not a Version constant,
            // and NullPointerException for null. Either one leaves getAll unchanged. The same
            // holds for the other two enum columns below.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, columnPrefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, columnPrefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, columnPrefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, columnPrefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, columnPrefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, columnPrefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, columnPrefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, columnPrefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, columnPrefix);
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, columnPrefix);
            return new GroupV5Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails,
                    name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Loads the whole table into one list in memory. An empty table gives an empty list.
         */
        public static List<GroupV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM group_table";

            try (GenericRawResults<GroupV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        // Any failure in mapRow is caught and rethrown through rethrow$, so it
                        // leaves getAll as the original exception, not wrapped.
                        try {
                            return GroupV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            // rethrow$ never returns. Its RuntimeException return type only lets
                            // this be written as a throw, so the lambda needs no value on this
                            // path.
                            throw rethrow$(e);
                        }
                    })) {

                // getResults reads every row into a list before try-with-resources closes the raw
                // results. The returned list stays usable after the close.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is erased, so this cast checks nothing and cannot fail. The T inferred at the call
            // site lets the compiler accept any throwable without a throws clause.
            throw (T) thrown;
        }
    }
    // endregion

    // region groupMemberPermission

    protected record GroupMemberPermissionsV5Pojo(long genId,
                                                  Id<OwnedIdentityV5Pojo> ownedIdentity,
                                                  Id<GroupV5Pojo> group,
                                                  Id<PreGroupV5Pojo> preGroup,
                                                  Id<ContactGroupJoinV5Pojo> contactGroupJoin,
                                                  Id<PendingGroupMemberV5Pojo> pendingGroupMember,
                                                  boolean admin,
                                                  boolean remoteDeleteAnything,
                                                  boolean editOrRemoteDeleteOwnMessages,
                                                  boolean changeSettings,
                                                  boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Only the owner key is required here. The group, pre-group, contact-group-join and
         * pending-member keys may each be null, and mapRow turns a null key into a null Id.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, GroupV5Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, PreGroupV5Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, ContactGroupJoinV5Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, PendingGroupMemberV5Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Builds one permission row. The four optional keys are read one by one, and nothing here
         * requires any particular one of them to be set.
         */
        public static GroupMemberPermissionsV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            // An object getter is used so that a NULL key stays null instead of being wrapped in
            // an Id.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, columnPrefix);
            Id<GroupV5Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV5Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, columnPrefix);
            Id<PreGroupV5Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV5Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, columnPrefix);
            Id<ContactGroupJoinV5Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV5Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, columnPrefix);
            Id<PendingGroupMemberV5Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV5Pojo.class, pendingGroupMemberId);
            }
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, columnPrefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, columnPrefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, columnPrefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, columnPrefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, columnPrefix);
            return new GroupMemberPermissionsV5Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember,
                    admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Same pattern as the group table: all rows are read eagerly, and mapping failures pass
         * through unchanged.
         */
        public static List<GroupMemberPermissionsV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM group_member_permissions_table";

            try (GenericRawResults<GroupMemberPermissionsV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return GroupMemberPermissionsV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion

    // region identities

    protected record IdentityDetailsV5Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        /**
         * Apart from genId, every column here is optional text, so any of the five strings may be
         * null.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        public static IdentityDetailsV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, columnPrefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, columnPrefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, columnPrefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, columnPrefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, columnPrefix);
            return new IdentityDetailsV5Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        public static List<IdentityDetailsV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM identity_details_table";

            try (GenericRawResults<IdentityDetailsV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return IdentityDetailsV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Unlike the other records, both foreign keys here are optional. As far as this mapping goes,
     * a row may point at an owned identity, a contact reference, both or neither, so callers must
     * null-check both Ids.
     */
    protected record IdentityRefV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, Id<ContactRefV5Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        public static IdentityRefV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            // The owner key is nullable in this table, unlike in the group and permission tables,
            // so it is read with the object getter.
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            }
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, columnPrefix);
            Id<ContactRefV5Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            }
            return new IdentityRefV5Pojo(genId, ownedIdentity, contactRef);
        }

        public static List<IdentityRefV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM identity_ref_table";

            try (GenericRawResults<IdentityRefV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return IdentityRefV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion

}
