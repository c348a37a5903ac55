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
 * Row snapshots of the schema-1 tables, read by column name through raw queries so that the
 * migration does not depend on the current table classes.
 */
public abstract class Migration1To2Generated extends AbstractMigration {

    /**
     * One row of contact_group_join_table in schema 1. All three foreign keys are non-nullable and
     * are read as primitive longs, so every row yields non-null Ids.
     */
    protected record ContactGroupJoinV1Pojo(
            long genId,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            Id<ContactV1Pojo> contact,
            Id<GroupV1Pojo> group,
            long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn< ContactGroupJoinV1Pojo > GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn< ContactGroupJoinV1Pojo, OwnedIdentityV1Pojo > FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn< ContactGroupJoinV1Pojo, ContactV1Pojo > FK_CONTACT = new Column.ForeignColumn<>("fk_contact", false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn< ContactGroupJoinV1Pojo, GroupV1Pojo > FK_GROUP = new Column.ForeignColumn<>("fk_group", false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn< ContactGroupJoinV1Pojo > TIMESTAMP = new Column.longColumn<>("timestamp");

        /**
         * Column names are looked up as prefix plus the column name. getAll passes an empty
         * prefix, so the plain names must exist in the result set.
         */
        public static ContactGroupJoinV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            final var contact = new Id<>(ContactV1Pojo.class, contactId);
            final var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            final var group = new Id<>(GroupV1Pojo.class, groupId);
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new ContactGroupJoinV1Pojo(
                    genId,
                    ownedIdentity,
                    contact,
                    group,
                    timestamp
            );
        }

        public static List<ContactGroupJoinV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * is fine here because mapRow reads each column by name rather than by
            // position.
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV1Pojo> items = migrationDelegate.queryRaw(query,
                    (databaseResults -> {
                        try {
                            // Any throwable from mapRow, checked or not, leaves the lambda
                            // unchanged instead of being wrapped.
                            return mapRow(databaseResults, "");
                        } catch (Throwable undeclared$) {
                            // rethrow$ never returns. The throw keyword only tells the compiler
                            // that this branch ends the lambda.
                            throw rethrow$(undeclared$);
                        }
                    })
            )) {
                // All rows are read into a list before the try block closes the raw results, so
                // the returned list stays usable. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so it never fails and the original throwable
            // propagates as is.
            throw (T) thrown;
        }
    }

    /**
     * Records compare array components by reference, so two instances with equal identity bytes
     * are not equal under equals or hashCode.
     */
    protected record ContactRefV1Pojo(
            long genId,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            byte[] bytesContactIdentity,
            Id<ContactV1Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn< ContactRefV1Pojo > GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn< ContactRefV1Pojo, OwnedIdentityV1Pojo > FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn< ContactRefV1Pojo, byte[] > BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>("bytes_contact_identity", false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn< ContactRefV1Pojo, ContactV1Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);

        /**
         * fk_contact may be SQL NULL. The other columns are read as non-null.
         */
        public static ContactRefV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV1Pojo> contact;

            // A NULL column becomes a null Id rather than an Id wrapping 0, which a primitive read
            // would have produced.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV1Pojo.class, contactId);
            }
            return new ContactRefV1Pojo(
                    genId,
                    ownedIdentity,
                    bytesContactIdentity,
                    contact
            );
        }

        public static List<ContactRefV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV1Pojo> items = migrationDelegate.queryRaw(query,
                    (databaseResults -> {
                        try {
                            return mapRow(databaseResults, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })
            )) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_table in schema 1. The contact, preContact, group and preGroup links
     * are each independently nullable; this code does not require exactly one of them to be set.
     * The byte array component is compared by reference in equals and hashCode.
     */
    protected record DiscussionV1Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            DiscussionV1Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV1Pojo> lastUserMessageRef,
            Id<SystemMessageV1Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV1Pojo> contact,
            Id<PreContactV1Pojo> preContact,
            Id<GroupV1Pojo> group,
            Id<PreGroupV1Pojo> preGroup,
            boolean unread
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn< DiscussionV1Pojo > GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn< DiscussionV1Pojo, byte[] > BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn< DiscussionV1Pojo, String > LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn< DiscussionV1Pojo, OwnedIdentityV1Pojo > FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn< DiscussionV1Pojo, DiscussionV1Pojo.Status > STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn< DiscussionV1Pojo, UUID > SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn< DiscussionV1Pojo > LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn< DiscussionV1Pojo, MessageRefV1Pojo > FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn< DiscussionV1Pojo, SystemMessageV1Pojo > FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn< DiscussionV1Pojo > SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn< DiscussionV1Pojo, ContactV1Pojo > FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn< DiscussionV1Pojo, PreContactV1Pojo > FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn< DiscussionV1Pojo, GroupV1Pojo > FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn< DiscussionV1Pojo, PreGroupV1Pojo > FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn< DiscussionV1Pojo > UNREAD = new Column.booleanColumn<>("unread");
        /**
         * Stored values are matched to these constants by name, so renaming a constant makes
         * existing schema-1 rows unreadable.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        /**
         * Nullable foreign keys are read with getLongObj and become null Ids. Non-null ones are
         * read as primitive longs.
         */
        public static DiscussionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            final var lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException when the stored name matches no constant and
            // NullPointerException when it is null. Either case aborts the whole getAll call.
            final var status = Status.valueOf(statusAsString);
            final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Read as a primitive long, so this column must not be NULL in schema 1.
            final var lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            final var lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            final Id<MessageRefV1Pojo> lastUserMessageRef;

            // The same null-to-null-Id rule applies to every nullable foreign key below.
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV1Pojo.class, lastUserMessageRefId);
            }
            final var lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV1Pojo> lastSystemMessage;

            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV1Pojo.class, lastSystemMessageId);
            }
            final var sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV1Pojo> contact;

            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV1Pojo.class, contactId);
            }
            final var preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            final Id<PreContactV1Pojo> preContact;

            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV1Pojo.class, preContactId);
            }
            final var groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV1Pojo> group;

            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV1Pojo.class, groupId);
            }
            final var preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV1Pojo> preGroup;

            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV1Pojo.class, preGroupId);
            }
            // Read as a primitive boolean.
            final var unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            return new DiscussionV1Pojo(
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
         * Loads the entire table into memory in one list. Memory use grows with the row count of
         * discussion_table.
         */
        public static List<DiscussionV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV1Pojo> items = migrationDelegate.queryRaw(query,
                    (databaseResults -> {
                        try {
                            return mapRow(databaseResults, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })
            )) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
