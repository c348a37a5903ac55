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
 * Holds the row records the 2-to-3 migration reads. Each record maps one table through mapRow and
 * exposes getAll to read the whole table.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

    /**
     * Row shape of message_recipient_info_table as read by the 2-to-3 migration. Field order must
     * match the constructor call in mapRow.
     */
    protected record MessageRecipientInfoV2Pojo(long genId, Id<OutboundMessageV2Pojo> message, Id<IdentityRefV2Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {

        /**
         * Every *_NAME constant must equal the column name in the table; mapRow looks columns up
         * by these names. The boolean passed to each column is true exactly for the columns read
         * as nullable objects (the timestamps here).
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV2Pojo, IdentityRefV2Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private final static String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * The foreign keys and byte columns are flagged not nullable and the foreign keys are read
         * with getLong, so a NULL in them does not surface as null. The timestamps are read as
         * Long, so each one may be null.
         */
        public static MessageRecipientInfoV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long outboundMessageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, outboundMessageId);
            long recipientId = AbstractTableGenerated.getLong(results, FK_RECIPIENT_REF, prefix);
            // The recipient id is typed as an IdentityRefV2Pojo id and fills the recipientRef
            // component.
            Id<IdentityRefV2Pojo> contact = new Id<>(IdentityRefV2Pojo.class, recipientId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(results, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(results, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(results, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV2Pojo(genId, message, contact, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every recipient-info row in one query; there is no filtering or paging.
         */
        public static List<MessageRecipientInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // Try-with-resources closes the raw results even when mapRow throws partway through
            // the table. An empty prefix is used because SELECT * returns the table's own column
            // names without a prefix.
            try (GenericRawResults<MessageRecipientInfoV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return MessageRecipientInfoV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    // Any Throwable from mapRow, including a checked SQLException, leaves the
                    // callback unchanged rather than wrapped. The caller of getAll therefore sees
                    // the original exception type.
                    throw sneakyThrow(throwable);
                }
            })) {
                // getResults maps every row before the results are closed, so the whole table is
                // held in memory at once. An empty table yields an empty list.
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so it never fails at runtime. At the call site T is
            // inferred as an unchecked type, so nothing has to be declared. The RuntimeException
            // return type exists only so callers can write "throw"; this method never returns
            // normally.
            throw (T) thrown;
        }
    }

    /**
     * Row shape of message_ref_table. At most all three of outboundMessage, inboundMessage and
     * ownedMessage may be null, because each is read independently.
     */
    protected record MessageRefV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV2Pojo> outboundMessage, Id<InboundMessageV2Pojo> inboundMessage, Id<OwnedMessageV2Pojo> ownedMessage) {
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV2Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private final static String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV2Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private final static String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV2Pojo, OutboundMessageV2Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private final static String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV2Pojo, InboundMessageV2Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private final static String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV2Pojo, OwnedMessageV2Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            // The sequence number uses a primitive column, so it is never null in the record.
            long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
            // The UUID column is flagged not nullable, yet it is read with the object getter.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(results, SENDER_IDENTIFIER, prefix);
            // The flag is a primitive boolean, so it is never null in the record.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(results, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageIdl = AbstractTableGenerated.getLongObj(results, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> outboundMessage;
            // The three message foreign keys are nullable, so they are read as Long. A SQL NULL
            // becomes a null Id rather than an Id with value 0, which getLong would produce.
            if (outboundMessageIdl == null) {
                outboundMessage = null;
            } else {
                outboundMessage = new Id<>(OutboundMessageV2Pojo.class, outboundMessageIdl);
            }
            Long inboundMessageIdl = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV2Pojo> inboundMessage;
            if (inboundMessageIdl == null) {
                inboundMessage = null;
            } else {
                inboundMessage = new Id<>(InboundMessageV2Pojo.class, inboundMessageIdl);
            }
            Long ownedMessageIdl = AbstractTableGenerated.getLongObj(results, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV2Pojo> ownedMessage;
            if (ownedMessageIdl == null) {
                ownedMessage = null;
            } else {
                ownedMessage = new Id<>(OwnedMessageV2Pojo.class, ownedMessageIdl);
            }
            return new MessageRefV2Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Loads every message_ref_table row in one query.
         */
        public static List<MessageRefV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return MessageRefV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row shape of pending_message_table. All three foreign keys are non-nullable and read with
     * getLong.
     */
    protected record PendingMessageV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<OutboundMessageV2Pojo> message, Id<ContactRefV2Pojo> contactRef) {

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Unlike the other records, the contact here points to ContactRefV2Pojo, not
         * IdentityRefV2Pojo.
         */
        public static final Column.ForeignColumn<PendingMessageV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        public static PendingMessageV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(results, FK_CONTACT_REF, prefix);
            Id<ContactRefV2Pojo> contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
            return new PendingMessageV2Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Loads every pending_message_table row in one query.
         */
        public static List<PendingMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return PendingMessageV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row shape of inbound_message_metadata_table. Only the deleter is optional; the message and
     * kind are required.
     */
    protected record InboundMessageMetadataV2Pojo(long genId, long timestamp, Id<IdentityRefV2Pojo> deleter, Id<InboundMessageV2Pojo> message, InboundMessageMetadataV2Pojo.Kind kind) {
        /**
         * The constant names are the values stored in the kind column, so changing a name changes
         * which stored rows can be read.
         */
        public enum Kind implements IComparable<InboundMessageMetadataV2Pojo.Kind> { RECEIVED, READ, EDITED, UPLOADED, REMOTE_DELETED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END }

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV2Pojo, IdentityRefV2Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV2Pojo, InboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV2Pojo, InboundMessageMetadataV2Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static InboundMessageMetadataV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            // The deleter is nullable, so a missing deleter becomes a null Id rather than an Id
            // with value 0.
            Long deleterIdl = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
            Id<IdentityRefV2Pojo> deleter;
            if (deleterIdl == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV2Pojo.class, deleterIdl);
            }
            // The message id is non-nullable and read as a primitive, so it is always set.
            long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<InboundMessageV2Pojo> message = new Id<>(InboundMessageV2Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
            // valueOf matches the stored name exactly, so renaming or removing a Kind constant
            // makes any row holding the old name fail with IllegalArgumentException and aborts the
            // whole getAll. A NULL kind fails with NullPointerException. Constant order does not
            // matter here because the kind is read by name.
            InboundMessageMetadataV2Pojo.Kind kind = InboundMessageMetadataV2Pojo.Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV2Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every inbound metadata row in one query.
         */
        public static List<InboundMessageMetadataV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return InboundMessageMetadataV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row shape of outbound_message_metadata_table. It mirrors the inbound metadata record but
     * links to OutboundMessageV2Pojo and has its own Kind set.
     */
    protected record OutboundMessageMetadataV2Pojo(long genId, long timestamp, Id<IdentityRefV2Pojo> deleter, Id<OutboundMessageV2Pojo> message, OutboundMessageMetadataV2Pojo.Kind kind) {
        /**
         * The stored kind values must be among these names. The two Kind enums overlap in some
         * names, but they are separate types and are not interchangeable.
         */
        public enum Kind implements IComparable<OutboundMessageMetadataV2Pojo.Kind> { WIPED, EDITED, REMOTE_DELETED, UNDELIVERED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END  }

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV2Pojo, IdentityRefV2Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV2Pojo, OutboundMessageMetadataV2Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static OutboundMessageMetadataV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            // The deleter is nullable and is read the same way as in the inbound metadata: NULL
            // gives a null Id.
            Long deleterIdl = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
            Id<IdentityRefV2Pojo> deleter;
            if (deleterIdl == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV2Pojo.class, deleterIdl);
            }
            long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
            // Same rule as the inbound kind: every name stored in outbound_message_metadata_table
            // must still exist in Kind, or reading the table throws IllegalArgumentException.
            OutboundMessageMetadataV2Pojo.Kind kind = OutboundMessageMetadataV2Pojo.Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV2Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every outbound metadata row in one query.
         */
        public static List<OutboundMessageMetadataV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return OutboundMessageMetadataV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
