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
 * Base for the 10-to-11 migration that reads five tables through its own nested records, so the
 * migration step does not depend on the current table classes. Each record pairs its column
 * constants with a mapRow/getAll reader.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * One row of message_recipient_info_table. Both foreign keys are declared non-nullable and are
     * read as primitive longs, while the three timestamps are nullable and stay null when unset.
     */
    protected record MessageRecipientInfoV10Pojo(long genId, Id<OutboundMessageV10Pojo> message, Id<IdentityRefV10Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV10Pojo, IdentityRefV10Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Reads each column by its name plus prefix. getAll passes an empty prefix because SELECT
         * * returns bare column names. A non-empty prefix would be needed only where result
         * columns carry one.
         */
        public static MessageRecipientInfoV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<OutboundMessageV10Pojo> message;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV10Pojo.class, id);
            }
            final Id<IdentityRefV10Pojo> recipientRef;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
                recipientRef = new Id<>(IdentityRefV10Pojo.class, id);
            }
            final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            final Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            final Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            final Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV10Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads the whole table into memory in one list. An empty table gives an empty list, not
         * null, and a failure on any row aborts the whole read.
         */
        public static List<MessageRecipientInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";

            // try-with-resources closes the raw results even when mapRow throws partway through
            // the rows.
            try (GenericRawResults<MessageRecipientInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The leading throw tells the compiler the lambda never falls through.
                    // rethrow$ always throws, so its return value is never used. Catching
                    // Throwable lets an SQLException or an Error leave the row mapper with its own
                    // type, without wrapping.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults reads every remaining row before the results are closed at the end of
                // this block.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so it never fails at run time. At the call site T
            // is inferred as RuntimeException, which lets a checked exception pass through a
            // mapper that cannot declare it.
            throw (T) thrown;
        }
    }


    /**
     * One row of message_ref_table. The outbound, inbound and owned message keys are each nullable
     * and are read independently. mapRow does not check how many of them are set.
     */
    protected record MessageRefV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV10Pojo> outboundMessage, Id<InboundMessageV10Pojo> inboundMessage, Id<OwnedMessageV10Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV10Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV10Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV10Pojo, OutboundMessageV10Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV10Pojo, InboundMessageV10Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV10Pojo, OwnedMessageV10Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);

        /**
         * Same prefix rule as the other mapRow methods. sender_sequence_number and
         * message_has_been_received are primitives, so these columns are read without a null path.
         */
        public static MessageRefV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<DiscussionV10Pojo> discussion;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV10Pojo.class, id);
            }
            final long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            final boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            final Id<OutboundMessageV10Pojo> outboundMessage;
            {
                // Nullable foreign keys are read as a boxed Long, and SQL NULL becomes a null Id
                // rather than an Id wrapping a number. Reading them with getLong would lose that
                // distinction.
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
                outboundMessage = (id == null) ? null : new Id<>(OutboundMessageV10Pojo.class, id);
            }
            final Id<InboundMessageV10Pojo> inboundMessage;
            {
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
                inboundMessage = (id == null) ? null : new Id<>(InboundMessageV10Pojo.class, id);
            }
            final Id<OwnedMessageV10Pojo> ownedMessage;
            {
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
                ownedMessage = (id == null) ? null : new Id<>(OwnedMessageV10Pojo.class, id);
            }
            return new MessageRefV10Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Same whole-table read as the other getAll methods: empty table gives an empty list, one
         * bad row fails the call.
         */
        public static List<MessageRefV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";

            try (GenericRawResults<MessageRefV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Same unchanged rethrow as in the other readers.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of pending_message_table. All three foreign keys are declared non-nullable, so every
     * field is built as a non-null Id.
     */
    protected record PendingMessageV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, Id<OutboundMessageV10Pojo> message, Id<ContactRefV10Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);

        public static PendingMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<DiscussionV10Pojo> discussion;
            {
                // Id carries the referenced record's class, so a discussion key cannot be passed
                // where a message or contact key is expected.
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV10Pojo.class, id);
            }
            final Id<OutboundMessageV10Pojo> message;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV10Pojo.class, id);
            }
            final Id<ContactRefV10Pojo> contactRef;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
                contactRef = new Id<>(ContactRefV10Pojo.class, id);
            }
            return new PendingMessageV10Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Whole-table read, same rules as the other getAll methods.
         */
        public static List<PendingMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";

            try (GenericRawResults<PendingMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of poll_message_table. answer_type and question are declared non-nullable.
     * expiration is the only nullable column and stays a boxed Long.
     */
    protected record PollMessageV10Pojo(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String ANSWER_TYPE_NAME = "answer_type";
        public static final Column.ObjectColumn<PollMessageV10Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>("answer_type", false);
        private static final String QUESTION_NAME = "question";
        public static final Column.ObjectColumn<PollMessageV10Pojo, String> QUESTION = new Column.ObjectColumn<>("question", false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        public static final Column.booleanColumn<PollMessageV10Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>("multiple_choice");
        private static final String EXPIRATION_NAME = "expiration";
        public static final Column.ObjectColumn<PollMessageV10Pojo, Long> EXPIRATION = new Column.ObjectColumn<>("expiration", true);

        public static PollMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            final String question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            // multiple_choice is read as a primitive boolean, so there is no null state for this
            // column.
            final boolean multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            // A null expiration is kept as null; it is not replaced with zero or any other value.
            final Long expiration = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);
            return new PollMessageV10Pojo(genId, answerType, question, multipleChoice, expiration);
        }

        /**
         * Whole-table read, same rules as the other getAll methods.
         */
        public static List<PollMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_table";

            try (GenericRawResults<PollMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of poll_message_choice_table. Its link to the poll is declared nullable, so a choice
     * may carry a null pollMessage. external_identifier and label are declared non-nullable.
     */
    protected record PollMessageChoiceV10Pojo(long genId, Id<PollMessageV10Pojo> pollMessage, UUID externalIdentifier, String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageChoiceV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>("fk_poll_message", true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        public static final Column.ObjectColumn<PollMessageChoiceV10Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>("external_identifier", false);
        private static final String LABEL_NAME = "label";
        public static final Column.ObjectColumn<PollMessageChoiceV10Pojo, String> LABEL = new Column.ObjectColumn<>("label", false);

        public static PollMessageChoiceV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<PollMessageV10Pojo> pollMessage;
            {
                // Boxed read so a missing poll link yields a null Id. This matches the true flag
                // on FK_POLL_MESSAGE.
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
                pollMessage = (id == null) ? null : new Id<>(PollMessageV10Pojo.class, id);
            }
            // The UUID is read through a dedicated getter rather than as raw bytes or text, so the
            // record holds a UUID object.
            final UUID externalIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            final String label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);
            return new PollMessageChoiceV10Pojo(genId, pollMessage, externalIdentifier, label);
        }

        /**
         * Whole-table read, same rules as the other getAll methods.
         */
        public static List<PollMessageChoiceV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_choice_table";

            try (GenericRawResults<PollMessageChoiceV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
