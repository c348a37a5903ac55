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
import java.util.UUID;

/**
 * Base for the schema version 1 to 2 migration. Each nested record describes one table as it is
 * stored at version 1 and reads every row of it with raw SQL, independently of the current table
 * classes.
 */
@SuppressWarnings("SimplifiableIfStatement")
public abstract class Migration1To2Generated extends AbstractMigration {

    /**
     * One group member permissions row at version 1. Only the owned identity is a required
     * reference. The group, pre-group, contact-group join and pending member references are
     * nullable.
     */
    @SuppressWarnings("unused")
    protected record GroupMemberPermissionsV1Pojo(long genId, Id<OwnedIdentityV1Pojo> ownedIdentity, Id<GroupV1Pojo> group,
                                                  Id<PreGroupV1Pojo> preGroup, Id<ContactGroupJoinV1Pojo> contactGroupJoin, Id<PendingGroupMemberV1Pojo> pendingGroupMember,
                                                  boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        /**
         * Each NAME string repeats the literal passed to the column on the next line. Both must
         * name the same SQL column.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, GroupV1Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, PreGroupV1Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, ContactGroupJoinV1Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>("fk_contact_group_join", true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, PendingGroupMemberV1Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>("fk_pending_group_member", true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> ADMIN = new Column.booleanColumn<>("admin");
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>("remote_delete_anything");
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>("edit_or_remote_delete_own_messages");
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>("change_settings");
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> SEND_MESSAGE = new Column.booleanColumn<>("send_message");

        public static GroupMemberPermissionsV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);            Id<OwnedIdentityV1Pojo> ownedIdentity;
            {
                // The owned identity column is declared with false and read as a primitive. Every
                // row yields an Id here.
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            }
            Id<GroupV1Pojo> group;
            {
                // Nullable foreign keys are read as Long. A SQL NULL is kept as a null Id rather
                // than an Id built from a default number. The same pattern repeats for the next
                // three references.
                Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV1Pojo.class, groupId);
                }
            }
            Id<PreGroupV1Pojo> preGroup;
            {
                Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV1Pojo.class, preGroupId);
                }
            }
            Id<ContactGroupJoinV1Pojo> contactGroupJoin;
            {
                Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
                if (contactGroupJoinId == null) {
                    contactGroupJoin = null;
                } else {
                    contactGroupJoin = new Id<>(ContactGroupJoinV1Pojo.class, contactGroupJoinId);
                }
            }
            Id<PendingGroupMemberV1Pojo> pendingGroupMember;
            {
                Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
                if (pendingGroupMemberId == null) {
                    pendingGroupMember = null;
                } else {
                    pendingGroupMember = new Id<>(PendingGroupMemberV1Pojo.class, pendingGroupMemberId);
                }
            }
            // The five permission flags are plain booleans, with no null state, in the order the
            // record declares them.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            return new GroupMemberPermissionsV1Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        @SuppressWarnings("unused")
        public static List<GroupMemberPermissionsV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            // Any exception from mapRow on any row leaves through queryRaw and stops the whole
            // read. No partial list is returned.
            try (GenericRawResults<GroupMemberPermissionsV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    // The query reads one table with SELECT *, so mapRow gets an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // rethrow$ never returns normally. Its RuntimeException return type exists
                    // only so this can be written as a throw, which tells the compiler that the
                    // catch branch ends here. T is inferred as an unchecked type, so the lambda
                    // needs no throws clause.
                    throw rethrow$(e);
                }
            })) {
                // getResults pulls every row into memory before try-with-resources closes the raw
                // results. The returned list stays usable after the close. An empty table gives an
                // empty list.
                @SuppressWarnings("UnnecessaryLocalVariable")
                List<GroupMemberPermissionsV1Pojo> toReturn = items.getResults();
                return toReturn;
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so it never fails: the original
            // throwable leaves unchanged, checked or not, with no RuntimeException wrapper around
            // it.
            throw (T) thrown;
        }

    }


    /**
     * One identity details row at version 1. Every text column is declared nullable, so any field
     * of the record may be null.
     */
    @SuppressWarnings("unused")
    protected record IdentityDetailsV1Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> FIRST_NAME = new Column.ObjectColumn<>("first_name", true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> LAST_NAME = new Column.ObjectColumn<>("last_name", true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> COMPANY = new Column.ObjectColumn<>("company", true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> POSITION = new Column.ObjectColumn<>("position", true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);

        public static IdentityDetailsV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Strings are read as objects, so a SQL NULL comes back as null and not as an empty
            // string.
            @SuppressWarnings("UnnecessaryLocalVariable")
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV1Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        @SuppressWarnings("unused")
        public static List<IdentityDetailsV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                @SuppressWarnings("UnnecessaryLocalVariable")
                List<IdentityDetailsV1Pojo> toReturn = items.getResults();
                return toReturn;
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    /**
     * One identity reference row at version 1. Unlike the permissions and invitation tables, the
     * owned identity column is nullable here. Either reference may be null.
     */
    @SuppressWarnings("unused")
    protected record IdentityRefV1Pojo(long genId, Id<OwnedIdentityV1Pojo> ownedIdentity, Id<ContactRefV1Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);

        public static IdentityRefV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);            Id<OwnedIdentityV1Pojo> ownedIdentity;
            {
                // Read as Long because the column is declared nullable. A row with no owned
                // identity gives a null Id.
                Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
                if (ownedIdentityId == null) {
                    ownedIdentity = null;
                } else {
                    ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
                }
            }
            Id<ContactRefV1Pojo> contactRef;
            {
                Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
                if (contactRefId == null) {
                    contactRef = null;
                } else {
                    contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
                }
            }
            return new IdentityRefV1Pojo(genId, ownedIdentity, contactRef);
        }

        @SuppressWarnings("unused")
        public static List<IdentityRefV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                @SuppressWarnings("UnnecessaryLocalVariable")
                List<IdentityRefV1Pojo> toReturn = items.getResults();
                return toReturn;
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    /**
     * One invitation row at version 1. Because this is a record, equals and hashCode compare
     * encodedData and sasToDisplay by array reference. Two rows holding equal bytes in separate
     * arrays are not equal.
     */
    @SuppressWarnings("unused")
    protected record InvitationV1Pojo(long genId, InvitationV1Pojo.State state, UUID dialogUuid,
                                      Id<OwnedIdentityV1Pojo> ownedIdentity, Id<DiscussionV1Pojo> discussion, long timestamp, byte[] encodedData,
                                      byte[] sasToDisplay, Id<ContactRefV1Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String STATE_NAME = "state";
        /**
         * Declared with false, like the other non-nullable columns in this file. Every row is
         * expected to carry a state name.
         */
        public static final Column.ObjectColumn<InvitationV1Pojo, State> STATE = new Column.ObjectColumn<>("state", false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV1Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>("dialog_uuid", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV1Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV1Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>("encoded_data", false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV1Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>("sas_to_display", true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV1Pojo, ContactRefV1Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>("fk_mediator_ref", true);

        /**
         * States are matched by name, not by position. Renaming or removing a constant breaks
         * reading any row that holds the old name. Reordering the constants does not.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,
            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN,
        }

        public static InvitationV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            State state;
            {
                String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
                // valueOf needs the exact constant name that was stored. A stored name with no
                // matching constant throws IllegalArgumentException, and a null name throws
                // NullPointerException. Either one aborts getAll for the whole table.
                state = State.valueOf(stateAsString);
            }
            @SuppressWarnings("UnnecessaryLocalVariable")
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);            Id<OwnedIdentityV1Pojo> ownedIdentity;
            {
                // The owned identity and the discussion are declared with false and read as
                // primitive longs. Each invitation therefore always gets an Id object for them,
                // never null.
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            }
            Id<DiscussionV1Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);            Id<ContactRefV1Pojo> mediatorRef;
            {
                // The mediator column is declared nullable. A SQL NULL stays a null reference
                // rather than becoming an Id.
                Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
                if (mediatorRefId == null) {
                    mediatorRef = null;
                } else {
                    mediatorRef = new Id<>(ContactRefV1Pojo.class, mediatorRefId);
                }
            }
            return new InvitationV1Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        @SuppressWarnings("unused")
        public static List<InvitationV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                @SuppressWarnings("UnnecessaryLocalVariable")
                List<InvitationV1Pojo> toReturn = items.getResults();
                return toReturn;
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
