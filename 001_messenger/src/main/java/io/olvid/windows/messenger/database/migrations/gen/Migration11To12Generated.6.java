package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Row readers for five tables in the layout this migration starts from. Each nested record maps
 * one row with mapRow and loads a whole table with getAll. They are protected so the concrete
 * migration extending this class can use them.
 */
@SuppressWarnings({"SqlResolve", "SqlNoDataSourceInspection", "DuplicatedCode"})
public abstract class Migration11To12Generated extends AbstractMigration {

    // One row of message_recipient_info_table. The message and recipientRef references are read
    // from columns declared with false and are never null here; the three timestamps are declared
    // with true and may be null.
    @SuppressWarnings("unused")
    protected record MessageRecipientInfoV11Pojo(long genId, Id<OutboundMessageV11Pojo> message, Id<IdentityRefV11Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRecipientInfoV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRecipientInfoV11Pojo, IdentityRefV11Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads only the current row of databaseResults and never advances the cursor. The prefix
         * is handed to every AbstractTableGenerated getter; getAll passes an empty one.
         */
        @SuppressWarnings("DuplicatedCode")
        public static MessageRecipientInfoV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // fk_message is read as a primitive long, so message is always a non-null Id.
            Id<OutboundMessageV11Pojo> message = new Id<> (OutboundMessageV11Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV11Pojo> recipientRef = new Id<> (IdentityRefV11Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The timestamp columns are read as boxed Long, so a missing value reaches the record
            // as null and is not turned into a number.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV11Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<MessageRecipientInfoV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // There is no ORDER BY, so row order is whatever the database returns and callers must
            // not rely on it.
            String query = "SELECT * FROM message_recipient_info_table";
            // try-with-resources closes the raw results and releases the cursor, also when a row
            // fails to map.
            try (GenericRawResults<MessageRecipientInfoV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    // rethrow$ never returns, and the throw keyword only tells the compiler this
                    // branch ends. Any Throwable, including a checked SQLException from mapRow,
                    // leaves the lambda as the same object rather than wrapped.
                    throw rethrow$(t);
                }
            })) {
                // getResults reads every row into a list before the results are closed, so the
                // whole table is held in memory at once. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so it cannot fail. With T inferred as
            // RuntimeException at the call site, a checked exception is thrown unchanged. The
            // declared RuntimeException return value is never produced.
            throw (T) thrown;
        }
    }

    // One row of message_ref_table. discussion is always set. The outbound, inbound and owned
    // message references are each nullable and read independently, so any combination of them may
    // be null in the record.
    @SuppressWarnings("unused")
    protected record MessageRefV11Pojo(long genId, Id<DiscussionV11Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV11Pojo> outboundMessage, Id<InboundMessageV11Pojo> inboundMessage, Id<OwnedMessageV11Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        @SuppressWarnings("unused")
        public static final Column.longColumn<MessageRefV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRefV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRefV11Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        @SuppressWarnings("unused")
        public static final Column.booleanColumn<MessageRefV11Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, OutboundMessageV11Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, InboundMessageV11Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, OwnedMessageV11Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        @SuppressWarnings("DuplicatedCode")
        public static MessageRefV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV11Pojo> discussion = new Id<> (DiscussionV11Pojo.class, discussionId);
            // sender_sequence_number is a plain long column read as a primitive, with no null
            // handling.
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // The UUID and byte[] columns are declared with false but are read through the Obj
            // getters, which return objects.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            // message_has_been_received is read as a primitive boolean, with no null handling.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // A nullable foreign key is read boxed and checked first, so no Id is ever built
            // around a null value. A NULL column yields a null reference.
            Id<OutboundMessageV11Pojo> outboundMessage = outboundMessageId == null ? null : new Id<> (OutboundMessageV11Pojo.class, outboundMessageId);
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV11Pojo> inboundMessage = inboundMessageId == null ? null : new Id<> (InboundMessageV11Pojo.class, inboundMessageId);
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV11Pojo> ownedMessage = ownedMessageId == null ? null : new Id<> (OwnedMessageV11Pojo.class, ownedMessageId);
            return new MessageRefV11Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<MessageRefV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // One row of pending_message_table. All three foreign keys are declared with false and read as
    // primitive longs, so discussion, message and contactRef are never null in the record.
    @SuppressWarnings("unused")
    protected record PendingMessageV11Pojo(long genId, Id<DiscussionV11Pojo> discussion, Id<OutboundMessageV11Pojo> message, Id<ContactRefV11Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PendingMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PendingMessageV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PendingMessageV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        @SuppressWarnings("DuplicatedCode")
        public static PendingMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV11Pojo> discussion = new Id<> (DiscussionV11Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV11Pojo> message = new Id<> (OutboundMessageV11Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV11Pojo> contactRef = new Id<> (ContactRefV11Pojo.class, contactRefId);
            return new PendingMessageV11Pojo(genId, discussion, message, contactRef);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<PendingMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // One row of poll_message_table. answer_type is kept as the stored String and is not parsed
    // here. expiration is declared with true and may be null.
    @SuppressWarnings("unused")
    protected record PollMessageV11Pojo(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ANSWER_TYPE_NAME = "answer_type";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageV11Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        private static final String QUESTION_NAME = "question";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageV11Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        @SuppressWarnings("unused")
        public static final Column.booleanColumn<PollMessageV11Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        private static final String EXPIRATION_NAME = "expiration";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageV11Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        @SuppressWarnings("DuplicatedCode")
        public static PollMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            String question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            // multiple_choice is read as a primitive boolean, with no null handling.
            boolean multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            Long expiration = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);
            return new PollMessageV11Pojo(genId, answerType, question, multipleChoice, expiration);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<PollMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_table";
            try (GenericRawResults<PollMessageV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // One row of poll_message_choice_table. fk_poll_message is declared with true, so pollMessage
    // can be null. Code that groups choices by poll must allow for that.
    @SuppressWarnings("unused")
    protected record PollMessageChoiceV11Pojo(long genId, Id<PollMessageV11Pojo> pollMessage, UUID externalIdentifier, String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PollMessageChoiceV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageChoiceV11Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        private static final String LABEL_NAME = "label";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageChoiceV11Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        @SuppressWarnings("DuplicatedCode")
        public static PollMessageChoiceV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The foreign key is read boxed so that a NULL maps to a null pollMessage instead of
            // an Id.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV11Pojo> pollMessage = pollMessageId == null ? null : new Id<> (PollMessageV11Pojo.class, pollMessageId);
            UUID externalIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            String label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);
            return new PollMessageChoiceV11Pojo(genId, pollMessage, externalIdentifier, label);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<PollMessageChoiceV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_choice_table";
            try (GenericRawResults<PollMessageChoiceV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
