package io.olvid.windows.messenger.database.migrations.gen;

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
 * Row snapshots of the tables as this migration reads them, kept apart from the live table
 * classes. Column names and nullability here must match the stored schema, not the current one.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    // region POJOs

    protected record MessageRecipientInfoV14Pojo(
        long genId,
        Id<OutboundMessageV14Pojo> message,
        Id<IdentityRefV14Pojo> recipientRef,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Long timestampSent,
        Long timestampDelivered,
        Long timestampRead
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * These strings must equal the column names already stored in the table. Renaming one
         * makes the read fail on existing databases.
         */
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";

        public static final Column.IdColumn<MessageRecipientInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * The boolean is the nullability flag. Columns marked false are read as primitives in
         * mapRow, and those marked true are read as boxed values that may be null.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        public static final Column.ForeignColumn<MessageRecipientInfoV14Pojo, IdentityRefV14Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        // endregion

        public static MessageRecipientInfoV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The prefix is passed to every column read, so one mapper can serve a query whose
            // columns carry a prefix. getAll passes no prefix.
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The required foreign key is read as a primitive long and always wrapped in an Id, so
            // message is never null here.
            var __messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var __message = new Id<>(OutboundMessageV14Pojo.class, __messageId);
            var __recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            var __recipientRef = new Id<>(IdentityRefV14Pojo.class, __recipientRefId);
            var __returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            var __returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            var __engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The timestamps are nullable, so they stay boxed Longs, and null is kept rather than
            // turned into 0.
            var __timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            var __timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            var __timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            return new MessageRecipientInfoV14Pojo(__genId, __message, __recipientRef, __returnReceiptNonce, __returnReceiptKey, __engineMessageIdentifier, __timestampSent, __timestampDelivered, __timestampRead);
        }

        /**
         * Loads every row of the table into memory at once. An empty table gives an empty list.
         */
        public static List<MessageRecipientInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM message_recipient_info_table";
            // The lambda wraps mapRow so its checked SQLException can escape, and rethrow$ passes
            // it on unchanged rather than wrapped. getResults collects all rows before the try
            // block closes the raw results, so the returned list stays usable afterwards.
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Three separate nullable links to outbound, inbound and owned messages. mapRow reads each
     * independently and does not check how many are set.
     */
    protected record MessageRefV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        long senderSequenceNumber,
        UUID senderThreadIdentifier,
        byte[] senderIdentifier,
        boolean messageHasBeenReceived,
        Id<OutboundMessageV14Pojo> outboundMessage,
        Id<InboundMessageV14Pojo> inboundMessage,
        Id<OwnedMessageV14Pojo> ownedMessage
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";

        public static final Column.IdColumn<MessageRefV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<MessageRefV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        /**
         * Primitive column types take no nullability flag and are read with the primitive getters.
         */
        public static final Column.longColumn<MessageRefV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        public static final Column.ObjectColumn<MessageRefV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<MessageRefV14Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        public static final Column.booleanColumn<MessageRefV14Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        public static final Column.ForeignColumn<MessageRefV14Pojo, OutboundMessageV14Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        public static final Column.ForeignColumn<MessageRefV14Pojo, InboundMessageV14Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        public static final Column.ForeignColumn<MessageRefV14Pojo, OwnedMessageV14Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        // endregion

        public static MessageRefV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var __discussion = new Id<>(DiscussionV14Pojo.class, __discussionId);
            var __senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // The UUID column is declared non-null yet read through the boxed getter, so the
            // record field is a UUID object.
            var __senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            var __senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            // Read as a primitive boolean, so the field cannot be null.
            var __messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // A nullable foreign key is read boxed first, so that a NULL in the column becomes a
            // null Id rather than an Id wrapping a missing value.
            var __outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV14Pojo> __outboundMessage;
            if (__outboundMessageId == null) {
                __outboundMessage = null;
            } else {
                __outboundMessage = new Id<>(OutboundMessageV14Pojo.class, __outboundMessageId);
            }
            var __inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV14Pojo> __inboundMessage;
            if (__inboundMessageId == null) {
                __inboundMessage = null;
            } else {
                __inboundMessage = new Id<>(InboundMessageV14Pojo.class, __inboundMessageId);
            }
            var __ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV14Pojo> __ownedMessage;
            if (__ownedMessageId == null) {
                __ownedMessage = null;
            } else {
                __ownedMessage = new Id<>(OwnedMessageV14Pojo.class, __ownedMessageId);
            }

            return new MessageRefV14Pojo(__genId, __discussion, __senderSequenceNumber, __senderThreadIdentifier, __senderIdentifier, __messageHasBeenReceived, __outboundMessage, __inboundMessage, __ownedMessage);
        }

        public static List<MessageRefV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM message_ref_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Every link in this row is required, so each of the three foreign keys is read as a primitive
     * and wrapped without a null check.
     */
    protected record PendingMessageV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<OutboundMessageV14Pojo> message,
        Id<ContactRefV14Pojo> contactRef
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

        public static final Column.IdColumn<PendingMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<PendingMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.ForeignColumn<PendingMessageV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        public static final Column.ForeignColumn<PendingMessageV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        // endregion

        public static PendingMessageV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var __discussion = new Id<>(DiscussionV14Pojo.class, __discussionId);
            var __messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var __message = new Id<>(OutboundMessageV14Pojo.class, __messageId);
            var __contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            var __contactRef = new Id<>(ContactRefV14Pojo.class, __contactRefId);

            return new PendingMessageV14Pojo(__genId, __discussion, __message, __contactRef);
        }

        public static List<PendingMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM pending_message_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Only expiration is nullable. answerType and question are declared non-null but are still
     * read through the boxed String getter.
     */
    protected record PollMessageV14Pojo(
        long genId,
        String answerType,
        String question,
        boolean multipleChoice,
        Long expiration
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String ANSWER_TYPE_NAME = "answer_type";
        private static final String QUESTION_NAME = "question";
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        private static final String EXPIRATION_NAME = "expiration";

        public static final Column.IdColumn<PollMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ObjectColumn<PollMessageV14Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        public static final Column.ObjectColumn<PollMessageV14Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        public static final Column.booleanColumn<PollMessageV14Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        public static final Column.ObjectColumn<PollMessageV14Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        // endregion

        public static PollMessageV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            var __question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            var __multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            // Kept as a boxed Long so that a missing expiration stays null instead of becoming 0.
            var __expiration = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);

            return new PollMessageV14Pojo(__genId, __answerType, __question, __multipleChoice, __expiration);
        }

        public static List<PollMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM poll_message_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The link to the owning poll is declared nullable, so a choice row may carry no poll
     * reference.
     */
    protected record PollMessageChoiceV14Pojo(
        long genId,
        Id<PollMessageV14Pojo> pollMessage,
        UUID externalIdentifier,
        String label
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        private static final String LABEL_NAME = "label";

        public static final Column.IdColumn<PollMessageChoiceV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<PollMessageChoiceV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        public static final Column.ObjectColumn<PollMessageChoiceV14Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<PollMessageChoiceV14Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        // endregion

        public static PollMessageChoiceV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // When fk_poll_message is NULL, pollMessage is set to null, so code reading this
            // record must check it before use.
            var __pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV14Pojo> __pollMessage;
            if (__pollMessageId == null) {
                __pollMessage = null;
            } else {
                __pollMessage = new Id<>(PollMessageV14Pojo.class, __pollMessageId);
            }
            var __externalIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            var __label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);

            return new PollMessageChoiceV14Pojo(__genId, __pollMessage, __externalIdentifier, __label);
        }

        public static List<PollMessageChoiceV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM poll_message_choice_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion
}
