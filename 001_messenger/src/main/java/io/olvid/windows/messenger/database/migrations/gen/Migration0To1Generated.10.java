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
 * Holds read-only snapshots of version 0 tables, which a migration to version 1 loads through raw
 * queries. Each record's columns and types must match the version 0 schema, not the current one.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    /**
     * Snapshot of one group_member_permissions_table row. The boolean given to each ForeignColumn
     * matches how mapRow reads it. fk_owned_identity (false) is read as a primitive and always
     * yields an Id. The others (true) are read as Long objects and may yield null.
     */
    protected record GroupMemberPermissionsV0Pojo(long genId, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<GroupV0Pojo> group, Id<PreGroupV0Pojo> preGroup, Id<ContactGroupJoinV0Pojo> contactGroupJoin, Id<PendingGroupMemberV0Pojo> pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, PreGroupV0Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, ContactGroupJoinV0Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>("fk_contact_group_join", true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, PendingGroupMemberV0Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>("fk_pending_group_member", true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> ADMIN = new Column.booleanColumn<>("admin");
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>("remote_delete_anything");
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>("edit_or_remote_delete_own_messages");
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>("change_settings");
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> SEND_MESSAGE = new Column.booleanColumn<>("send_message");

        /**
         * Builds one record from the current row. joinedTable is passed unchanged to every column
         * getter. Columns are read in declaration order, and the first getter that throws aborts
         * the whole row.
         */
        public static GroupMemberPermissionsV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            Id<OwnedIdentityV0Pojo> ownedIdentity;
            Id<GroupV0Pojo> group;
            Id<PreGroupV0Pojo> preGroup;
            Id<ContactGroupJoinV0Pojo> contactGroupJoin;
            Id<PendingGroupMemberV0Pojo> pendingGroupMember;
            boolean admin;
            boolean remoteDeleteAnything;
            boolean editOrRemoteDeleteOwnMessages;
            boolean changeSettings;
            boolean sendMessage;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            {long longValue; longValue = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, joinedTable);
             // Read as a primitive long, so this field is never null. A NULL in this column is not
             // mapped to null here.
             ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, longValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, joinedTable);
             // A SQL NULL becomes a null Id rather than an Id wrapping 0, so callers must
             // null-check group, preGroup, contactGroupJoin and pendingGroupMember.
             group = longObjValue == null ? null : new Id<>(GroupV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, joinedTable);
             preGroup = longObjValue == null ? null : new Id<>(PreGroupV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, joinedTable);
             contactGroupJoin = longObjValue == null ? null : new Id<>(ContactGroupJoinV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, joinedTable);
             pendingGroupMember = longObjValue == null ? null : new Id<>(PendingGroupMemberV0Pojo.class, longObjValue);}

            admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, joinedTable);

            remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, joinedTable);

            editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, joinedTable);

            changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, joinedTable);

            sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, joinedTable);

            return new GroupMemberPermissionsV0Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Loads the whole table into memory in one list, which is empty if the table has no rows.
         * try-with-resources closes the raw results even when mapping a row fails. Any exception
         * propagates and no partial list is returned.
         */
        public static List<GroupMemberPermissionsV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            // The row mapper catches every Throwable only to rethrow it undeclared. Nothing is
            // swallowed and nothing is wrapped.
            try (GenericRawResults<GroupMemberPermissionsV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // The throw keyword only tells the compiler this path ends, since rethrow$
                    // never returns normally. Whatever mapRow threw, checked or not, reaches the
                    // caller as its original type.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at run time, so the throwable leaves this method
            // unchanged. At the call site T is inferred as RuntimeException, which lets checked
            // exceptions pass without being declared or wrapped.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one identity_details_table row. Every text column is declared nullable and read
     * with getStringObj, so any of the five strings may be null.
     */
    protected record IdentityDetailsV0Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> FIRST_NAME = new Column.ObjectColumn<>("first_name", true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> LAST_NAME = new Column.ObjectColumn<>("last_name", true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> COMPANY = new Column.ObjectColumn<>("company", true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> POSITION = new Column.ObjectColumn<>("position", true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);

        public static IdentityDetailsV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            String firstName;
            String lastName;
            String company;
            String position;
            String photoUrl;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, joinedTable);

            lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, joinedTable);

            company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, joinedTable);

            position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, joinedTable);

            photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, joinedTable);

            return new IdentityDetailsV0Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        public static List<IdentityDetailsV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one identity_ref_table row. Both foreign keys are nullable, so a row may
     * reference an owned identity, a contact ref, both, or neither.
     */
    protected record IdentityRefV0Pojo(long genId, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<ContactRefV0Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);

        public static IdentityRefV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            Id<OwnedIdentityV0Pojo> ownedIdentity;
            Id<ContactRefV0Pojo> contactRef;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, joinedTable);
             // A NULL column gives a null Id, the same as for contactRef below.
             ownedIdentity = longObjValue == null ? null : new Id<>(OwnedIdentityV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, joinedTable);
             contactRef = longObjValue == null ? null : new Id<>(ContactRefV0Pojo.class, longObjValue);}

            return new IdentityRefV0Pojo(genId, ownedIdentity, contactRef);
        }

        public static List<IdentityRefV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one invitation_table row. encodedData and sasToDisplay are arrays, so the
     * record's generated equals and hashCode compare them by reference, not by content.
     */
    protected record InvitationV0Pojo(long genId, InvitationV0Pojo.State state, UUID dialogUuid, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<DiscussionV0Pojo> discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, Id<ContactRefV0Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV0Pojo, State> STATE = new Column.ObjectColumn<>("state", false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV0Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>("dialog_uuid", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV0Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>("encoded_data", false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV0Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>("sas_to_display", true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV0Pojo, ContactRefV0Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>("fk_mediator_ref", true);

        public static InvitationV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            State state;
            UUID dialogUuid;
            Id<OwnedIdentityV0Pojo> ownedIdentity;
            Id<DiscussionV0Pojo> discussion;
            long timestamp;
            byte[] encodedData;
            byte[] sasToDisplay;
            Id<ContactRefV0Pojo> mediatorRef;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            {String stringValue; stringValue = AbstractTableGenerated.getEnumName(databaseResults, STATE, joinedTable);
             // The enum is matched by constant name, not by ordinal. Renaming or removing a State
             // constant makes valueOf throw IllegalArgumentException for stored rows that still
             // hold the old name. Adding or reordering constants does not affect this read.
             state = State.valueOf(stringValue);}

            dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, joinedTable);

            {long longValue; longValue = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, joinedTable);
             // fk_owned_identity and fk_discussion are declared non-nullable and read as
             // primitives, so both Ids are always built.
             ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, longValue);}

            {long longValue; longValue = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, joinedTable);
             discussion = new Id<>(DiscussionV0Pojo.class, longValue);}

            timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, joinedTable);

            encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, joinedTable);

            // sas_to_display is declared nullable, so sasToDisplay may be null. encoded_data is
            // declared non-nullable.
            sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, joinedTable);

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, joinedTable);
             // The mediator reference is optional. A NULL column leaves mediatorRef null.
             mediatorRef = longObjValue == null ? null : new Id<>(ContactRefV0Pojo.class, longObjValue);}

            return new InvitationV0Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        public static List<InvitationV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Rows store these constants by name, which mapRow resolves with State.valueOf. Keep every
         * name that existing rows may contain.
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
            GROUP_V2_INVITATION_FROZEN
        }
    }
}
