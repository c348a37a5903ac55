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
 * Row types and readers for the tables this migration reads. Each column name string must match
 * the stored table exactly, because the readers query with SELECT * and look columns up by name.
 */
public abstract class Migration12To13Generated extends AbstractMigration {
    /**
     * Immutable snapshot of one message_recipient_info_table row. Because it is a record, equals
     * and hashCode compare the byte[] fields by array reference, not content. Two rows with equal
     * nonces or keys are not equal records, and these arrays are unsuitable as map keys.
     */
    protected record MessageRecipientInfoV12Pojo (long genId,
                                                  Id<OutboundMessageV12Pojo> message, Id<IdentityRefV12Pojo> recipientRef,
                                                  byte[] returnReceiptNonce, byte[] returnReceiptKey,
                                                  byte[] engineMessageIdentifier,
                                                  Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * The boolean is the column's nullable flag. Non-nullable foreign keys are read with
         * getLong into a primitive and always wrapped in an Id. Nullable ones are read with
         * getLongObj so SQL NULL stays null. A flag change must switch the getter in mapRow with
         * it.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV12Pojo, IdentityRefV12Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one record from the current row. Every lookup goes through the same prefix, so
         * all columns of a row must be named with it. getAll passes "" because its query selects
         * from a single table.
         */
        public static MessageRecipientInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageLong = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV12Pojo> messageId = new Id<>(OutboundMessageV12Pojo.class, messageLong);
            long recipientRefLong = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV12Pojo> recipientRefId = new Id<>(IdentityRefV12Pojo.class, recipientRefLong);
            byte[] returnReceiptNonceBytes = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKeyBytes = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifierBytes = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The three timestamps are nullable, so each may be null independently of the others.
            Long timestampSentLong = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDeliveredLong = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampReadLong = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV12Pojo(genIdLong, messageId, recipientRefId,
                    returnReceiptNonceBytes, returnReceiptKeyBytes, engineMessageIdentifierBytes,
                    timestampSentLong, timestampDeliveredLong, timestampReadLong);
        }

        /**
         * Reads the whole recipient info table. SQLException from mapping arrives here unchanged.
         */
        public static List<MessageRecipientInfoV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_recipient_info_table";
            // The raw results hold an open database cursor. Try-with-resources closes it even when
            // mapping a row throws partway through.
            try (final GenericRawResults<MessageRecipientInfoV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Wrapping here would change the exception type that reaches getAll's caller.
                    // The helper rethrows the original throwable as is.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults reads every row into a list before the cursor closes, so the whole
                // table is held in memory. An empty table yields an empty list, not null.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Never returns. At the call site T is inferred as RuntimeException, so a checked
            // SQLException from mapRow leaves the row-mapper lambda unwrapped and uncast. The
            // RuntimeException return type only lets callers write "throw rethrow$(...)" so the
            // compiler sees the lambda as always ending.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one message_ref_table row. Of the three message links, any may be null. The
     * sender identifier array is compared by reference in equals.
     */
    protected record MessageRefV12Pojo (long genId,
                                        Id<DiscussionV12Pojo> discussion, long senderSequenceNumber,
                                        UUID senderThreadIdentifier, byte[] senderIdentifier,
                                        boolean messageHasBeenReceived,
                                        Id<OutboundMessageV12Pojo> outboundMessage, Id<InboundMessageV12Pojo> inboundMessage, Id<OwnedMessageV12Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV12Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV12Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The outbound, inbound and owned message links are the only nullable columns in this
         * record. The discussion link is never null.
         */
        public static final Column.ForeignColumn<MessageRefV12Pojo, OutboundMessageV12Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV12Pojo, InboundMessageV12Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV12Pojo, OwnedMessageV12Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionLong = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussionId = new Id<>(DiscussionV12Pojo.class, discussionLong);
            // Read as a primitive long. The column is declared with longColumn and has no nullable
            // flag.
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // The thread identifier is read through the UUID getter. Its column is declared
            // non-nullable, unlike the message links below.
            UUID senderThreadIdentifierUuid = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifierBytes = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // A null column becomes a null Id rather than an Id holding a placeholder number.
            // Callers must null-check each of the three links.
            Long outboundLong = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV12Pojo> outboundId = outboundLong == null ? null : new Id<>(OutboundMessageV12Pojo.class, outboundLong);
            Long inboundLong = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV12Pojo> inboundId = inboundLong == null ? null : new Id<>(InboundMessageV12Pojo.class, inboundLong);
            Long ownedLong = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV12Pojo> ownedId = ownedLong == null ? null : new Id<>(OwnedMessageV12Pojo.class, ownedLong);
            return new MessageRefV12Pojo(genIdLong, discussionId, senderSequenceNumber, senderThreadIdentifierUuid, senderIdentifierBytes,
                    messageHasBeenReceived, outboundId, inboundId, ownedId);
        }

        /**
         * Reads the whole message ref table. Nullable links in each record keep their nulls.
         */
        public static List<MessageRefV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_ref_table";
            try (final GenericRawResults<MessageRefV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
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
     * Snapshot of one pending_message_table row. All three links are non-nullable, so every field
     * except genId is a non-null Id.
     */
    protected record PendingMessageV12Pojo (long genId,
                                            Id<DiscussionV12Pojo> discussion, Id<OutboundMessageV12Pojo> message, Id<ContactRefV12Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Every foreign key here is read as a primitive long and always wrapped.
         */
        public static PendingMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionLong = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussionId = new Id<>(DiscussionV12Pojo.class, discussionLong);
            long messageLong = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV12Pojo> messageId = new Id<>(OutboundMessageV12Pojo.class, messageLong);
            long contactRefLong = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV12Pojo> contactRefId = new Id<>(ContactRefV12Pojo.class, contactRefLong);
            return new PendingMessageV12Pojo(genIdLong, discussionId, messageId, contactRefId);
        }

        /**
         * Reads the whole pending message table.
         */
        public static List<PendingMessageV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_message_table";
            try (final GenericRawResults<PendingMessageV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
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
     * Snapshot of one poll_message_table row. The answer type is kept as the stored string, with
     * no conversion. Only expiration may be null.
     */
    protected record PollMessageV12Pojo (long genId,
                                         String answerType, String question, boolean multipleChoice,
                                         Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ANSWER_TYPE_NAME = "answer_type";
        public static final Column.ObjectColumn<PollMessageV12Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        private static final String QUESTION_NAME = "question";
        public static final Column.ObjectColumn<PollMessageV12Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        public static final Column.booleanColumn<PollMessageV12Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        private static final String EXPIRATION_NAME = "expiration";
        public static final Column.ObjectColumn<PollMessageV12Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        public static PollMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            String question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            // multiple_choice is declared with booleanColumn and read as a primitive, so there is
            // no null case.
            boolean multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            // Expiration is nullable, so it is read as a boxed Long and passed through as is.
            Long expirationLong = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);
            return new PollMessageV12Pojo(genIdLong, answerType, question, multipleChoice, expirationLong);
        }

        /**
         * Reads the whole poll message table.
         */
        public static List<PollMessageV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM poll_message_table";
            try (final GenericRawResults<PollMessageV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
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
     * Snapshot of one poll_message_choice_table row. Unlike the other links in this file, the poll
     * message link is declared nullable, so pollMessage may be null.
     */
    protected record PollMessageChoiceV12Pojo (long genId,
                                               Id<PollMessageV12Pojo> pollMessage,
                                               UUID externalIdentifier, String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable, so mapRow reads it with getLongObj. A choice row may carry no poll message
         * link.
         */
        public static final Column.ForeignColumn<PollMessageChoiceV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        public static final Column.ObjectColumn<PollMessageChoiceV12Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        private static final String LABEL_NAME = "label";
        public static final Column.ObjectColumn<PollMessageChoiceV12Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        public static PollMessageChoiceV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long pollMessageLong = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            // A null column gives a null pollMessage. Code grouping choices by poll must handle
            // that case.
            Id<PollMessageV12Pojo> pollMessageId = pollMessageLong == null ? null : new Id<>(PollMessageV12Pojo.class, pollMessageLong);
            UUID externalIdentifierUuid = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            String label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);
            return new PollMessageChoiceV12Pojo(genIdLong, pollMessageId, externalIdentifierUuid, label);
        }

        /**
         * Reads the whole poll choice table, including rows with no poll message link.
         */
        public static List<PollMessageChoiceV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM poll_message_choice_table";
            try (final GenericRawResults<PollMessageChoiceV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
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
