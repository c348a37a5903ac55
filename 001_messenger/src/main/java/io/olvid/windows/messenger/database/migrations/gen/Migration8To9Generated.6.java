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
 * Record types used by the version 8 to 9 migration for message-related tables, each with its
 * column definitions, row mapping and a query helper that reads all of its rows.
 */
public abstract class Migration8To9Generated extends AbstractMigration {


    /**
     * Row of message_recipient_info_table in its version 8 layout. Because of the byte[]
     * components, the generated equals and hashCode compare those arrays by identity, not by
     * contents.
     */
    protected record MessageRecipientInfoV8Pojo(
            long genId, // primary key
            Id<OutboundMessageV8Pojo> message, // fk OutboundMessage
            Id<IdentityRefV8Pojo> recipientRef, // fk IdentityRef
            byte[] returnReceiptNonce, // not null
            byte[] returnReceiptKey, // not null
            byte[] engineMessageIdentifier, // not null
            Long timestampSent, // maybe null
            Long timestampDelivered, // maybe null
            Long timestampRead // maybe null
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The boolean given to each column marks it nullable. It is true exactly for the fields
         * the record header comments as maybe null.
         */
        public static final Column.IdColumn<MessageRecipientInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV8Pojo, IdentityRefV8Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * The constructor arguments must follow the record header order. Swapping two byte[] or
         * two Long arguments still compiles and silently misplaces data. The timestamps are read
         * as Long objects, so an absent value stays null instead of becoming zero.
         */
        public static MessageRecipientInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Required foreign key, read as a primitive long and wrapped in a typed Id without
            // checking that the referenced row exists.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV8Pojo> recipientRef = new Id<>(IdentityRefV8Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV8Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }
        /**
         * Loads the whole table into one in-memory list, and an empty table yields an empty list.
         * The try-with-resources block closes the raw results only after getResults has
         * materialised every row.
         */
        public static List<MessageRecipientInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_recipient_info_table";
            try (GenericRawResults<MessageRecipientInfoV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    // Any failure in mapRow, checked or not, aborts the whole read and keeps its
                    // original type instead of being wrapped.
                    throw Migration8To9Generated.MessageRecipientInfoV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * The type parameter is inferred as RuntimeException at the call site, so the compiler
         * sees nothing checked being thrown. Because the cast is erased, the original Throwable
         * escapes the row-mapping lambda unchanged, SQLException included. The method never
         * returns; its RuntimeException return type only lets callers write "throw", so the lambda
         * has no fall-through path.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Row of message_ref_table in its version 8 layout. Its three message links are separate
     * nullable foreign keys, and this mapping puts no rule on how many of them are set.
     */
    protected record MessageRefV8Pojo(
            long genId, // primary key
            Id<DiscussionV8Pojo> discussion, // fk Discussion
            long senderSequenceNumber,
            UUID senderThreadIdentifier, // not null
            byte[] senderIdentifier, // not null
            boolean messageHasBeenReceived,
            Id<OutboundMessageV8Pojo> outboundMessage, // maybe null fk OutboundMessage
            Id<InboundMessageV8Pojo> inboundMessage, // maybe null fk InboundMessage
            Id<OwnedMessageV8Pojo> ownedMessage // maybe null fk OwnedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV8Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV8Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV8Pojo, OutboundMessageV8Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV8Pojo, InboundMessageV8Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV8Pojo, OwnedMessageV8Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);

        /**
         * The three optional links are read as Long objects so that a missing link maps to a null
         * Id. The discussion link is required and read as a primitive.
         */
        public static MessageRefV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // Nullable foreign keys stay null rather than wrapping an id, so callers must check
            // each of the three links before use.
            Id<OutboundMessageV8Pojo> outboundMessage = (outboundMessageId == null) ? null : new Id<>(OutboundMessageV8Pojo.class, outboundMessageId);
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV8Pojo> inboundMessage = (inboundMessageId == null) ? null : new Id<>(InboundMessageV8Pojo.class, inboundMessageId);
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV8Pojo> ownedMessage = (ownedMessageId == null) ? null : new Id<>(OwnedMessageV8Pojo.class, ownedMessageId);
            return new MessageRefV8Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }
        /**
         * Same loading as the recipient rows: the whole table is read at once and the results are
         * closed after reading.
         */
        public static List<MessageRefV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.MessageRefV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Row of pending_message_table in its version 8 layout. All three links are required foreign
     * keys and are read as primitive longs.
     */
    protected record PendingMessageV8Pojo(
            long genId, // primary key
            Id<DiscussionV8Pojo> discussion, // fk Discussion
            Id<OutboundMessageV8Pojo> message, // fk OutboundMessage
            Id<ContactRefV8Pojo> contactRef // fk ContactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);

        /**
         * No column here is nullable, so every read goes through getLong and no null check is
         * made.
         */
        public static PendingMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = new Id<>(ContactRefV8Pojo.class, contactRefId);
            return new PendingMessageV8Pojo(genId, discussion, message, contactRef);
        }
        public static List<PendingMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.PendingMessageV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Row of inbound_message_metadata_table in its version 8 layout. deleter is the only optional
     * column, and kind holds a constant name of the nested Kind.
     */
    protected record InboundMessageMetadataV8Pojo(
            long genId, // primary key
            long timestamp,
            Id<IdentityRefV8Pojo> deleter, // maybe null fk IdentityRef
            Id<InboundMessageV8Pojo> message, // not null fk InboundMessage
            InboundMessageMetadataV8Pojo.Kind kind // not null
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV8Pojo, IdentityRefV8Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV8Pojo, InboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV8Pojo, InboundMessageMetadataV8Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);


        /**
         * Constant names must stay equal to the names stored in the kind column of the version 8
         * table.
         */
        public static enum Kind implements IComparable<InboundMessageMetadataV8Pojo.Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }


        public static InboundMessageMetadataV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The deleter is optional, so it is read as a Long and only wrapped when present.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV8Pojo> deleter = (deleterId == null) ? null : new Id<>(IdentityRefV8Pojo.class, deleterId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV8Pojo> message = new Id<>(InboundMessageV8Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Rows are matched to constants by their stored name. Renaming or removing a constant
            // makes valueOf throw IllegalArgumentException for existing rows, and a null name
            // throws NullPointerException. Reordering the constants does not affect this lookup.
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV8Pojo(genId, timestamp, deleter, message, kind);
        }
        public static List<InboundMessageMetadataV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.InboundMessageMetadataV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Same layout as the inbound metadata row, but linked to OutboundMessage and using its own
     * Kind constants.
     */
    protected record OutboundMessageMetadataV8Pojo(
            long genId, // primary key
            long timestamp,
            Id<IdentityRefV8Pojo> deleter, // maybe null fk IdentityRef
            Id<OutboundMessageV8Pojo> message, // not null fk OutboundMessage
            OutboundMessageMetadataV8Pojo.Kind kind // not null
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV8Pojo, IdentityRefV8Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV8Pojo, OutboundMessageMetadataV8Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);


        /**
         * Several names are shared with the inbound Kind, but the two enums are distinct types. A
         * value only crosses between them by name.
         */
        public static enum Kind implements IComparable<OutboundMessageMetadataV8Pojo.Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }


        public static OutboundMessageMetadataV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Same optional-deleter handling as in the inbound metadata mapping.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV8Pojo> deleter = (deleterId == null) ? null : new Id<>(IdentityRefV8Pojo.class, deleterId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Same name-based lookup as the inbound metadata. One unknown stored kind fails the
            // whole getAll, not just that row.
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV8Pojo(genId, timestamp, deleter, message, kind);
        }
        public static List<OutboundMessageMetadataV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.OutboundMessageMetadataV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


}
