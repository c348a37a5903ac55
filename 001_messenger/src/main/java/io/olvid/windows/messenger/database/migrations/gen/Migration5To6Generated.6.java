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
 * Row readers for tables as they stand at schema version 5, used by the 5 to 6 migration. Table
 * and column names are fixed strings here, so they keep reading the old layout whatever the
 * current table classes become.
 */
public abstract class Migration5To6Generated extends AbstractMigration {

    /**
     * Snapshot of one row of message_recipient_info_table. The three byte arrays are read with
     * getBytesObj and may be null. The timestamps are boxed Longs, so a NULL column gives null
     * rather than 0.
     */
    protected record MessageRecipientInfoV5Pojo (
            long genId,
            Id<OutboundMessageV5Pojo> message,
            Id<IdentityRefV5Pojo> recipientRef,

            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,

            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV5Pojo, IdentityRefV5Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME,false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME,false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME,true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME,true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME,true);

        /**
         * The prefix is passed to every column read so the same mapping can serve result sets
         * whose column names carry one; getAll passes an empty prefix. Foreign keys are tagged
         * with the referenced record's class so ids of different tables cannot be mixed up.
         */
        public static MessageRecipientInfoV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV5Pojo> recipientRef = new Id<>(IdentityRefV5Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV5Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Returns every row of the table, or an empty list when it has none. Any row that fails to
         * map stops the read and no partial list is returned.
         */
        public static List<MessageRecipientInfoV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // try-with-resources closes the raw results even when a row fails to map. getResults
            // reads every row into one list before returning, so the whole table is held in memory
            // at once.
            try (GenericRawResults<MessageRecipientInfoV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // The RowMapper lambda cannot throw checked exceptions, so mapRow failures go
                    // through rethrow$. Writing "throw" in front of a method that never returns
                    // tells the compiler this branch ends here, so no return value is needed.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast to T does nothing at run time, so the original Throwable leaves
            // unchanged; a checked SQLException from mapRow is not wrapped and reaches the caller
            // of getResults as itself. The method never returns normally.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of message_ref_table. Discussion, sequence number and received flag are
     * always present, and each of the three message links may be absent.
     */
    protected record MessageRefV5Pojo (
            long genId,
            Id<DiscussionV5Pojo> discussion,

            long senderSequenceNumber,
            UUID senderThreadIdentifier,
            byte[] senderIdentifier,
            boolean messageHasBeenReceived,

            Id<OutboundMessageV5Pojo> outboundMessage,
            Id<InboundMessageV5Pojo> inboundMessage,
            Id<OwnedMessageV5Pojo> ownedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME,false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV5Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME,false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV5Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The true flag here goes with the nullable getLongObj read in mapRow, while the required
         * foreign keys use false and a primitive getLong.
         */
        public static final Column.ForeignColumn<MessageRefV5Pojo, OutboundMessageV5Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV5Pojo, InboundMessageV5Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV5Pojo, OwnedMessageV5Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            // Read as a primitive long, so this column is expected to be non-null.
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            // Read as a primitive boolean, so there is no null state for this flag.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // The three message references are each nullable and are read independently. Each one
            // is null when its column is NULL; nothing here checks how many of them are set.
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> outboundMessage;
            if (outboundMessageId == null) {
                outboundMessage = null;
            } else {
                outboundMessage = new Id<>(OutboundMessageV5Pojo.class, outboundMessageId);
            }
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> inboundMessage;
            if (inboundMessageId == null) {
                inboundMessage = null;
            } else {
                inboundMessage = new Id<>(InboundMessageV5Pojo.class, inboundMessageId);
            }
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> ownedMessage;
            if (ownedMessageId == null) {
                ownedMessage = null;
            } else {
                ownedMessage = new Id<>(OwnedMessageV5Pojo.class, ownedMessageId);
            }
            return new MessageRefV5Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Same loading pattern as the other getAll methods: all rows are read into one list, and
         * one bad row fails the whole call.
         */
        public static List<MessageRefV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of pending_message_table, which links a discussion, an outbound message
     * and a contact reference.
     */
    protected record PendingMessageV5Pojo (
            long genId,
            Id<DiscussionV5Pojo> discussion,
            Id<OutboundMessageV5Pojo> message,
            Id<ContactRefV5Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Every foreign key in this table is required and read as a primitive long, so no field of
         * the returned record is a null reference to another row.
         */
        public static PendingMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV5Pojo> contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            return new PendingMessageV5Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Same loading pattern: all rows are read, or the first mapping error is thrown.
         */
        public static List<PendingMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of inbound_message_metadata_table. The kind is stored as the enum
     * constant's name.
     */
    protected record InboundMessageMetadataV5Pojo (
            long genId,
            long timestamp,
            Id<IdentityRefV5Pojo> deleter,
            Id<InboundMessageV5Pojo> message,
            InboundMessageMetadataV5Pojo.Kind kind
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV5Pojo, IdentityRefV5Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV5Pojo, InboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV5Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME,false);

        /**
         * Rows are matched to these constants by name only, so renaming or removing one breaks
         * reading any row that stores the old name. Reordering has no effect here.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }

        public static InboundMessageMetadataV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The deleter is optional and stays null when the column is NULL, while the message
            // key is required and read as a primitive.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV5Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV5Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> message = new Id<>(InboundMessageV5Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // valueOf needs the stored text to exactly match a constant name below. An unknown
            // name throws IllegalArgumentException and a null throws NullPointerException, which
            // aborts the whole getAll, not just this row.
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV5Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<InboundMessageMetadataV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of outbound_message_metadata_table. It has the same layout as the
     * inbound record, but its own Kind set and a message key pointing at outbound messages.
     */
    protected record OutboundMessageMetadataV5Pojo (
            long genId,
            long timestamp,
            Id<IdentityRefV5Pojo> deleter,
            Id<OutboundMessageV5Pojo> message,
            OutboundMessageMetadataV5Pojo.Kind kind
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV5Pojo, IdentityRefV5Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV5Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME,false);

        /**
         * Constants are looked up by name, so each one must keep the exact text stored in the kind
         * column.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,

            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }

        public static OutboundMessageMetadataV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Same handling as for inbound metadata: a NULL deleter becomes null and is never
            // wrapped in an Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV5Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV5Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // The same name-matching rule applies: a stored kind missing from the Kind enum below
            // makes valueOf throw, failing the whole read.
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV5Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OutboundMessageMetadataV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
