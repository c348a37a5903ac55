package io.olvid.windows.messenger.database.migrations.gen;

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
 * Row types for reading the contact group join, contact ref and discussion tables from within a
 * migration. Each record's column names must match those tables as they exist when the migration
 * runs, because every query selects all columns and reads them by name.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    /**
     * Join row with three required foreign keys and a required timestamp. All of them are read
     * with getLong.
     */
    protected record ContactGroupJoinV0Pojo (long genId,
                                             Id<OwnedIdentityV0Pojo> ownedIdentity,
                                             Id<ContactV0Pojo> contact,
                                             Id<GroupV0Pojo> group,
                                             long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV0Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // foreignKey(OwnedIdentity id)
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV0Pojo, ContactV0Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false); // foreignKey(Contact id)
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false); // foreignKey(Group id)
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME); // mandatory

        /**
         * The prefix is passed through to every column lookup, so prefixed column names can be
         * read. getAll passes an empty prefix because it selects the table's own columns directly.
         */
        public static ContactGroupJoinV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // gen_id
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_owned_identity
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // The raw key is only wrapped with its target type. Whether the referenced row exists
            // is not checked here.
            var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            // fk_contact
            var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            var contact = new Id<>(ContactV0Pojo.class, contactId);
            // fk_group
            var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            var group = new Id<>(GroupV0Pojo.class, groupId);
            // timestamp
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);


            // The argument order must follow the record's component order. Several components
            // share a type, such as long or Id, so a swap would still compile.
            return new ContactGroupJoinV0Pojo (
                    genId,
                    ownedIdentity,
                    contact,
                    group,
                    timestamp
            );
        }

        /**
         * Reads every row of contact_group_join_table in one list. There is no ordering clause, so
         * callers must not rely on row order.
         */
        public static List<ContactGroupJoinV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactGroupJoinV0Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // The SQLException from mapRow reaches the caller of getAll unchanged, not as
                    // a wrapped runtime exception.
                    throw rethrow$(e);
                }
            })) {
                // getResults builds the full list before the try block closes the raw results, so
                // the returned list stays usable afterwards. All rows are held in memory at once.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is not checked at runtime, so the original Throwable is thrown as
            // is. At the call site T is inferred as an unchecked type, which lets a checked
            // SQLException leave the mapper lambda without being wrapped. The declared
            // RuntimeException return value is never produced. It exists only so callers can write
            // "throw rethrow$(e)" and the compiler sees the lambda end there.
            throw (T) thrown;
        }
    }

    /**
     * Unlike the other foreign keys, contact may be null here. Its column is declared with true
     * and is read as a boxed value.
     */
    protected record ContactRefV0Pojo (long genId,
                                       Id<OwnedIdentityV0Pojo> ownedIdentity, // foreignKey(OwnedIdentity id)
                                       byte[] bytesContactIdentity, // mandatory
                                       Id<ContactV0Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV0Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // foreignKey(OwnedIdentity id)
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV0Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false); // mandatory
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactRefV0Pojo, ContactV0Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true); // foreignKey(Contact id)

        public static ContactRefV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // gen_id
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_owned_identity
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            // bytes_contact_identity
            var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // fk_contact
            Id<ContactV0Pojo> contact;
            {
                // The value is read boxed so that a SQL NULL becomes a null Id. Reading it with
                // getLong would leave no way to tell NULL apart from a stored key.
                final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
                if (contactId == null) {
                    contact = null;
                } else {
                    contact = new Id<>(ContactV0Pojo.class, contactId);
                }
            }


            return new ContactRefV0Pojo (
                    genId,
                    ownedIdentity,
                    bytesContactIdentity,
                    contact
            );
        }

        /**
         * Reads every row of contact_ref_table in one list, in no specified order.
         */
        public static List<ContactRefV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactRefV0Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Of the foreign keys, only ownedIdentity is required. lastUserMessageRef, lastSystemMessage,
     * contact, preContact, group and preGroup are each read as nullable. This code does not
     * enforce any rule about which of them are set together.
     */
    protected record DiscussionV0Pojo (long genId,
                                       byte[] bytesDiscussionIdentifier, // mandatory
                                       String lockedTitle,
                                       Id<OwnedIdentityV0Pojo> ownedIdentity, // foreignKey(ownedIdentity id)
                                       Status status, // mandatory
                                       UUID senderThreadIdentifier, // mandatory
                                       long lastOutboundMessageSequenceNumber, // mandatory
                                       Id<MessageRefV0Pojo> lastUserMessageRef,
                                       Id<SystemMessageV0Pojo> lastSystemMessage,
                                       long sortTimestamp, // mandatory
                                       Id<ContactV0Pojo> contact, // foreignKey(contact id)
                                       Id<PreContactV0Pojo> preContact, // foreignKey(pre contact id)
                                       Id<GroupV0Pojo> group, // foreignKey(group id)
                                       Id<PreGroupV0Pojo> preGroup, // foreignKey(pre group id)
                                       boolean unread) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV0Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV0Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false); // mandatory
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV0Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // foreignKey(ownedIdentity id)
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false); // mandatory
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false); // mandatory
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV0Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME); // mandatory
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV0Pojo, MessageRefV0Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true); // foreignKey(messageRef id)
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV0Pojo, SystemMessageV0Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true); // foreignKey(systemMessage id)
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV0Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME); // mandatory
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV0Pojo, ContactV0Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true); // foreignKey(contact id)
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV0Pojo, PreContactV0Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true); // foreignKey(pre contact id)
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true); // foreignKey(group id)
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV0Pojo, PreGroupV0Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true); // foreignKey(pre group id)
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV0Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME); // mandatory


        /**
         * The status is stored by constant name and decoded with valueOf. Renaming or removing a
         * constant makes rows that hold the old name fail to map. Reordering the constants does
         * not affect decoding here.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
            ;
        }
        public static DiscussionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // gen_id
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // bytes_discussion_identifier
            var bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            // locked_title
            var lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            // fk_owned_identity
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            // status
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // NullPointerException for a null value. Either one aborts the whole getAll call, not
            // just this row.
            var status = Status.valueOf(statusAsString);
            // sender_thread_identifier
            var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // last_outbound_message_sequence_number
            var lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // fk_last_user_message_ref
            Id<MessageRefV0Pojo> lastUserMessageRef;
            {
                // This nullable foreign key and the ones below all follow the same pattern: a
                // boxed read, with null kept as a null Id.
                final var lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
                if (lastUserMessageRefId == null) {
                    lastUserMessageRef = null;
                } else {
                    lastUserMessageRef = new Id<>(MessageRefV0Pojo.class, lastUserMessageRefId);
                }
            }
            // fk_last_system_message
            Id<SystemMessageV0Pojo> lastSystemMessage;
            {
                final var lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
                if (lastSystemMessageId == null) {
                    lastSystemMessage = null;
                } else {
                    lastSystemMessage = new Id<>(SystemMessageV0Pojo.class, lastSystemMessageId);
                }
            }
            // sort_timestamp
            var sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // fk_contact
            Id<ContactV0Pojo> contact;
            {
                final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
                if (contactId == null) {
                    contact = null;
                } else {
                    contact = new Id<>(ContactV0Pojo.class, contactId);
                }
            }
            // fk_pre_contact
            Id<PreContactV0Pojo> preContact;
            {
                final var preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
                if (preContactId == null) {
                    preContact = null;
                } else {
                    preContact = new Id<>(PreContactV0Pojo.class, preContactId);
                }
            }
            // fk_group
            Id<GroupV0Pojo> group;
            {
                final var groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV0Pojo.class, groupId);
                }
            }
            // fk_pre_group
            Id<PreGroupV0Pojo> preGroup;
            {
                final var preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV0Pojo.class, preGroupId);
                }
            }
            // unread
            var unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);


            // bytesDiscussionIdentifier, lockedTitle and senderThreadIdentifier are passed on as
            // returned by their readers. No null check is made here, even for columns commented as
            // mandatory.
            return new DiscussionV0Pojo (
                    genId,
                    bytesDiscussionIdentifier,
                    lockedTitle,
                    ownedIdentity,
                    status,
                    senderThreadIdentifier,
                    lastOutboundMessageSequenceNumber,
                    lastUserMessageRef,
                    lastSystemMessage,
                    sortTimestamp,
                    contact,
                    preContact,
                    group,
                    preGroup,
                    unread
            );
        }

        /**
         * Reads every row of discussion_table in one list, in no specified order. One row whose
         * status cannot be decoded makes the whole call fail.
         */
        public static List<DiscussionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM discussion_table";
            // The mapper runs once per row while the results are open. Any exception it throws
            // ends the iteration, and try-with-resources still closes the results.
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return DiscussionV0Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
