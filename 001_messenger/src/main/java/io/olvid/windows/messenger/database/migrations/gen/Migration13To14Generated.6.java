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
 * Row snapshots of tables as they stood at schema version 13, read with raw SQL so the migration
 * does not depend on the current entity classes. Each record's column names must match the version
 * 13 schema, because rows are fetched with SELECT * and read back by name.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    /**
     * Recipient row of an outbound message. The byte[] components are compared by reference in the
     * record's equals and hashCode, so two rows with equal bytes are not equal records.
     */
    protected record MessageRecipientInfoV13Pojo(long genId,
                                                 Id<OutboundMessageV13Pojo> message,
                                                 Id<IdentityRefV13Pojo> recipientRef,
                                                 byte[] returnReceiptNonce,
                                                 byte[] returnReceiptKey,
                                                 byte[] engineMessageIdentifier,
                                                 Long timestampSent,
                                                 Long timestampDelivered,
                                                 Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * The boolean flag marks whether the column may hold NULL. Columns flagged false, like
         * this one, are read as primitive long; columns flagged true are read as boxed values.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV13Pojo, IdentityRefV13Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * The timestamps are nullable, so each one stays null in the record when the column is
         * NULL rather than turning into 0.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * The prefix is put before every column name, so the same mapper can read aliased columns
         * from a joined query. getAll passes an empty prefix because its query selects from one
         * table. Id only wraps the class and the raw key; the referenced row is never looked up.
         */
        public static MessageRecipientInfoV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(rs, FK_MESSAGE, prefix);
            Id<OutboundMessageV13Pojo> message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(rs, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV13Pojo> recipientRef = new Id<>(IdentityRefV13Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(rs, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(rs, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(rs, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(rs, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(rs, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(rs, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV13Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads the whole table into memory in one list. An empty table gives an empty list. A
         * failure in any row aborts the call, so no partial list is returned.
         */
        public static List<MessageRecipientInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // Any throwable from mapRow, checked or not, is passed through the mapper unchanged.
            // This keeps the lambda's signature free of checked exceptions.
            try (GenericRawResults<MessageRecipientInfoV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults reads every row before returning. The try-with-resources then closes
                // the underlying results, even when mapping fails partway.
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so it can never fail. The original object is
            // thrown with its real type; for example, an SQLException reaches the caller of getAll
            // as an SQLException.
            throw (T) thrown;
        }
    }

    /**
     * Reference row for a message in a discussion. At most three message links may be set; each
     * one is null when its column is NULL. This code does not enforce that exactly one of them is
     * set.
     */
    protected record MessageRefV13Pojo(long genId,
                                     Id<DiscussionV13Pojo> discussion,
                                     long senderSequenceNumber,
                                     UUID senderThreadIdentifier,
                                     byte[] senderIdentifier,
                                     boolean messageHasBeenReceived,
                                     Id<OutboundMessageV13Pojo> outboundMessage,
                                     Id<InboundMessageV13Pojo> inboundMessage,
                                     Id<OwnedMessageV13Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV13Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV13Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV13Pojo, OutboundMessageV13Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV13Pojo, InboundMessageV13Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV13Pojo, OwnedMessageV13Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        /**
         * Mandatory foreign keys are built into Id directly. The three optional message links keep
         * a null Id when their key is NULL.
         */
        public static MessageRefV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(rs, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(rs, SENDER_SEQUENCE_NUMBER, prefix);
            // Read through the boxed getter even though the column is flagged non-null, so the
            // result can still be null if the stored data holds NULL.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(rs, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(rs, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(rs, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // The boxed read separates NULL from a real key of 0, which a primitive read could not
            // do.
            Id<OutboundMessageV13Pojo> outboundMessage = null;
            Long outboundMessageId = AbstractTableGenerated.getLongObj(rs, FK_OUTBOUND_MESSAGE, prefix);
            if (outboundMessageId != null) {
                outboundMessage = new Id<>(OutboundMessageV13Pojo.class, outboundMessageId);
            }
            Id<InboundMessageV13Pojo> inboundMessage = null;
            Long inboundMessageId = AbstractTableGenerated.getLongObj(rs, FK_INBOUND_MESSAGE, prefix);
            if (inboundMessageId != null) {
                inboundMessage = new Id<>(InboundMessageV13Pojo.class, inboundMessageId);
            }
            Id<OwnedMessageV13Pojo> ownedMessage = null;
            Long ownedMessageId = AbstractTableGenerated.getLongObj(rs, FK_OWNED_MESSAGE, prefix);
            if (ownedMessageId != null) {
                ownedMessage = new Id<>(OwnedMessageV13Pojo.class, ownedMessageId);
            }
            return new MessageRefV13Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Same loading rules as the other getAll methods: the whole table is loaded, an empty
         * table gives an empty list, and any row failure aborts the call.
         */
        public static List<MessageRefV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast: the original throwable reaches the caller unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Pending-message row. All three foreign keys are mandatory, so every component is a non-null
     * Id and no null checks are needed.
     */
    protected record PendingMessageV13Pojo(long genId,
                                           Id<DiscussionV13Pojo> discussion,
                                           Id<OutboundMessageV13Pojo> message,
                                           Id<ContactRefV13Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Every key is read as a primitive long, as the non-null flags on the columns require.
         */
        public static PendingMessageV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(rs, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(rs, FK_MESSAGE, prefix);
            Id<OutboundMessageV13Pojo> message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(rs, FK_CONTACT_REF, prefix);
            Id<ContactRefV13Pojo> contactRef = new Id<>(ContactRefV13Pojo.class, contactRefId);
            return new PendingMessageV13Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Reads pending_message_table whole; an empty table gives an empty list.
         */
        public static List<PendingMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast: the original throwable reaches the caller unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Poll row. expiration is the only nullable column and stays null when unset. answerType is
     * kept as the raw stored string, with no mapping or check.
     */
    protected record PollMessageV13Pojo(long genId,
                                      String answerType,
                                      String question,
                                      boolean multipleChoice,
                                      Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ANSWER_TYPE_NAME = "answer_type";
        public static final Column.ObjectColumn<PollMessageV13Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        private static final String QUESTION_NAME = "question";
        public static final Column.ObjectColumn<PollMessageV13Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        public static final Column.booleanColumn<PollMessageV13Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        private static final String EXPIRATION_NAME = "expiration";
        /**
         * Flagged nullable, so mapRow reads it with getLongObj and keeps null.
         */
        public static final Column.ObjectColumn<PollMessageV13Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        /**
         * The boolean is read as a primitive, matching the non-nullable booleanColumn.
         */
        public static PollMessageV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            String answerType = AbstractTableGenerated.getStringObj(rs, ANSWER_TYPE, prefix);
            String question = AbstractTableGenerated.getStringObj(rs, QUESTION, prefix);
            boolean multipleChoice = AbstractTableGenerated.getBoolean(rs, MULTIPLE_CHOICE, prefix);
            Long expiration = AbstractTableGenerated.getLongObj(rs, EXPIRATION, prefix);
            return new PollMessageV13Pojo(genId, answerType, question, multipleChoice, expiration);
        }

        /**
         * Reads poll_message_table whole; an empty table gives an empty list.
         */
        public static List<PollMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_table";
            try (GenericRawResults<PollMessageV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast: the original throwable reaches the caller unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Choice row of a poll. Its link to the poll is nullable, so pollMessage may be null in the
     * record.
     */
    protected record PollMessageChoiceV13Pojo(long genId,
                                            Id<PollMessageV13Pojo> pollMessage,
                                            UUID externalIdentifier,
                                            String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Flagged nullable, unlike most foreign keys here. mapRow therefore reads it boxed and
         * keeps a null Id when it is NULL.
         */
        public static final Column.ForeignColumn<PollMessageChoiceV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        public static final Column.ObjectColumn<PollMessageChoiceV13Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        private static final String LABEL_NAME = "label";
        public static final Column.ObjectColumn<PollMessageChoiceV13Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        public static PollMessageChoiceV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            // Stays null when fk_poll_message is NULL, so callers must check it before following
            // the link to the poll.
            Id<PollMessageV13Pojo> pollMessage = null;
            Long pollMessageId = AbstractTableGenerated.getLongObj(rs, FK_POLL_MESSAGE, prefix);
            if (pollMessageId != null) {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            UUID externalIdentifier = AbstractTableGenerated.getUUIDObj(rs, EXTERNAL_IDENTIFIER, prefix);
            String label = AbstractTableGenerated.getStringObj(rs, LABEL, prefix);
            return new PollMessageChoiceV13Pojo(genId, pollMessage, externalIdentifier, label);
        }

        /**
         * Reads poll_message_choice_table whole; an empty table gives an empty list.
         */
        public static List<PollMessageChoiceV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_choice_table";
            try (GenericRawResults<PollMessageChoiceV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast: the original throwable reaches the caller unchanged.
            throw (T) thrown;
        }
    }
}
