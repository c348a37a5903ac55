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
 * Read-only snapshots of five tables as they are laid out at schema version 9. Each record queries
 * its table with raw SQL and literal column names. Those table and column strings must keep
 * matching the version-9 schema even when the current table classes change.
 */
public abstract class Migration9To10Generated extends AbstractMigration {
    /**
     * One row per recipient of an outbound message. The three timestamps are boxed and may be
     * null; the foreign keys are always read as plain longs. As a record with array components,
     * equals and hashCode compare the byte arrays by identity, not content. The implicit
     * constructor and accessors hand out the same arrays without copying.
     */
    protected record MessageRecipientInfoV9Pojo(
            long genId,
            Id<OutboundMessageV9Pojo> message,
            Id<IdentityRefV9Pojo> recipientRef,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead) {
        /**
         * The column name strings must equal the version-9 column names exactly, because rows are
         * read by name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * The second argument is true exactly on the columns that mapRow reads with getLongObj and
         * allows to be null; the same pairing holds for every column declared below.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV9Pojo, IdentityRefV9Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        public static MessageRecipientInfoV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Required foreign keys are read as primitive longs and always wrapped in an Id.
            // Unlike the nullable columns, they are never mapped to a null Id.
            Id<OutboundMessageV9Pojo> message = new Id<>(OutboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<IdentityRefV9Pojo> recipientRef = new Id<>(IdentityRefV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix));
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV9Pojo(
                    genId,
                    message,
                    recipientRef,
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    timestampSent,
                    timestampDelivered,
                    timestampRead);
        }

        /**
         * Returns every row of the table. The query has no ORDER BY, so the order is whatever the
         * database yields. An empty table gives an empty list.
         */
        public static List<MessageRecipientInfoV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM message_recipient_info_table";
            // The try-with-resources closes the raw results once the list is built, and also when
            // mapping throws partway through. All rows are loaded into memory at once, so the cost
            // grows with the table size.
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    // An empty prefix means columns are looked up by their bare names, as SELECT *
                    // returns them.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // mapRow throws the checked SQLException, which this row-mapping lambda cannot
                    // declare. rethrow lets that exception pass through unchanged instead of
                    // wrapped. Putting "throw" in front tells the compiler this branch never
                    // completes normally. rethrow itself always throws and never actually returns
                    // its RuntimeException.
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original exception object is thrown as it
            // is, with its own type and stack trace. T is inferred as RuntimeException at each
            // call site, which is why callers need no throws clause for it.
            throw (T) thrown;
        }
    }

    /**
     * Any of outbound, inbound and owned message ids may be null, and mapRow does not check how
     * many are set. Callers must test each one before use. senderSequenceNumber and
     * messageHasBeenReceived are primitives and always carry a value.
     */
    protected record MessageRefV9Pojo(
            long genId,
            Id<DiscussionV9Pojo> discussion,
            long senderSequenceNumber,
            UUID senderThreadIdentifier,
            byte[] senderIdentifier,
            boolean messageHasBeenReceived,
            Id<OutboundMessageV9Pojo> outboundMessage,
            Id<InboundMessageV9Pojo> inboundMessage,
            Id<OwnedMessageV9Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV9Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV9Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV9Pojo, OutboundMessageV9Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV9Pojo, InboundMessageV9Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV9Pojo, OwnedMessageV9Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // Each nullable foreign key is read as a boxed Long so that SQL NULL becomes a null Id
            // rather than an Id around zero. The braces scope the temporary id, so the next block
            // can reuse the name.
            Id<OutboundMessageV9Pojo> outboundMessage;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
                outboundMessage = id == null ? null : new Id<>(OutboundMessageV9Pojo.class, id);
            }
            Id<InboundMessageV9Pojo> inboundMessage;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
                inboundMessage = id == null ? null : new Id<>(InboundMessageV9Pojo.class, id);
            }
            Id<OwnedMessageV9Pojo> ownedMessage;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
                ownedMessage = id == null ? null : new Id<>(OwnedMessageV9Pojo.class, id);
            }
            return new MessageRefV9Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    senderThreadIdentifier,
                    senderIdentifier,
                    messageHasBeenReceived,
                    outboundMessage,
                    inboundMessage,
                    ownedMessage);
        }

        public static List<MessageRefV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM message_ref_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * All three foreign keys here are required. No column of this table is mapped to null.
     */
    protected record PendingMessageV9Pojo(
            long genId,
            Id<DiscussionV9Pojo> discussion,
            Id<OutboundMessageV9Pojo> message,
            Id<ContactRefV9Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        public static PendingMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<OutboundMessageV9Pojo> message = new Id<>(OutboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<ContactRefV9Pojo> contactRef = new Id<>(ContactRefV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix));
            return new PendingMessageV9Pojo(
                    genId,
                    discussion,
                    message,
                    contactRef);
        }

        public static List<PendingMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM pending_message_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Metadata row attached to an inbound message. The deleter is the only optional reference, and
     * timestamp is a primitive long that is always present.
     */
    protected record InboundMessageMetadataV9Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV9Pojo> deleter,
            Id<InboundMessageV9Pojo> message,
            InboundMessageMetadataV9Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV9Pojo, IdentityRefV9Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV9Pojo, InboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV9Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Constant names, not positions, are what the stored kind column is matched against in
         * mapRow.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static InboundMessageMetadataV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV9Pojo> deleter;
            {
                // Rows without a deleter map to a null Id, so callers must check it before use.
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                deleter = id == null ? null : new Id<>(IdentityRefV9Pojo.class, id);
            }
            Id<InboundMessageV9Pojo> message = new Id<>(InboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Kind kind;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // The kind is stored and read back by constant name. Renaming or removing a
                // constant of Kind makes valueOf throw IllegalArgumentException for every stored
                // row that still uses the old name, and a null name throws NullPointerException.
                // Either failure aborts the whole getAll. Reordering the constants does not affect
                // this read.
                kind = Kind.valueOf(value);
            }
            return new InboundMessageMetadataV9Pojo(
                    genId,
                    timestamp,
                    deleter,
                    message,
                    kind);
        }

        public static List<InboundMessageMetadataV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM inbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same layout as the inbound metadata, but message points to an outbound message and Kind has
     * its own set of constants.
     */
    protected record OutboundMessageMetadataV9Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV9Pojo> deleter,
            Id<OutboundMessageV9Pojo> message,
            OutboundMessageMetadataV9Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV9Pojo, IdentityRefV9Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV9Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OutboundMessageMetadataV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV9Pojo> deleter;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                deleter = id == null ? null : new Id<>(IdentityRefV9Pojo.class, id);
            }
            Id<OutboundMessageV9Pojo> message = new Id<>(OutboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Kind kind;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // The same rule holds as for the inbound table: constant names here must stay
                // equal to the names stored at version 9. This Kind is a separate type from the
                // inbound one, even where names such as EDITED coincide.
                kind = Kind.valueOf(value);
            }
            return new OutboundMessageMetadataV9Pojo(
                    genId,
                    timestamp,
                    deleter,
                    message,
                    kind);
        }

        public static List<OutboundMessageMetadataV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM outbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
