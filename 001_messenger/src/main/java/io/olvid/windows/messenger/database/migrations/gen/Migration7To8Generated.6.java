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
 * Base for the version 7 to 8 migration. Each nested record mirrors one version-7 table as it
 * exists before migrating, so its column names and types must keep matching that old layout and
 * not follow later schema changes.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    protected record MessageRecipientInfoV7Pojo(
        long genId,
        Id<OutboundMessageV7Pojo> message,
        Id<IdentityRefV7Pojo> recipientRef,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Long timestampSent,
        Long timestampDelivered,
        Long timestampRead
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV7Pojo, IdentityRefV7Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Maps one row of message_recipient_info_table. The prefix is passed to every column read,
         * so all columns are looked up with the same prefix.
         */
        public static MessageRecipientInfoV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Non-nullable columns are read as primitives. In every record, the boolean passed to
            // each ForeignColumn or ObjectColumn is true exactly where the record component is a
            // nullable wrapper or may be null.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Id only pairs the raw key with its target type. The referenced outbound message row
            // is not looked up or checked here.
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV7Pojo> recipientRef = new Id<>(IdentityRefV7Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The three timestamps are nullable columns read as Long. A NULL column stays null
            // here and is not turned into 0.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV7Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every row of the table in one query and returns them as a list, so memory grows
         * with the table size.
         */
        public static List<MessageRecipientInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // getResults is called inside the try, so the rows are collected before
            // try-with-resources closes the raw results. An exception from mapRow on any row
            // propagates out of getAll.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    protected record MessageRefV7Pojo(
        long genId,
        Id<DiscussionV7Pojo> discussion,
        long senderSequenceNumber,
        UUID senderThreadIdentifier,
        byte[] senderIdentifier,
        boolean messageHasBeenReceived,
        Id<OutboundMessageV7Pojo> outboundMessage,
        Id<InboundMessageV7Pojo> inboundMessage,
        Id<OwnedMessageV7Pojo> ownedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV7Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV7Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV7Pojo, OutboundMessageV7Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV7Pojo, InboundMessageV7Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV7Pojo, OwnedMessageV7Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);

        /**
         * Maps one row of message_ref_table. The sender sequence number and received flag are
         * non-nullable primitives, so they are read without null handling.
         */
        public static MessageRefV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // sender_thread_identifier is declared non-nullable, but it is read through the object
            // accessor into a UUID.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // All three message links are nullable and are read independently. mapRow does not
            // check how many of them are set.
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // fk_outbound_message is nullable, so it is read as a Long. NULL becomes a null Id
            // rather than an Id wrapping 0, which a primitive read could not tell apart from a
            // real key.
            final Id<OutboundMessageV7Pojo> outboundMessage; if (outboundMessageId == null) { outboundMessage = null; } else { outboundMessage = new Id<>(OutboundMessageV7Pojo.class, outboundMessageId); }
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            final Id<InboundMessageV7Pojo> inboundMessage; if (inboundMessageId == null) { inboundMessage = null; } else { inboundMessage = new Id<>(InboundMessageV7Pojo.class, inboundMessageId); }
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            final Id<OwnedMessageV7Pojo> ownedMessage; if (ownedMessageId == null) { ownedMessage = null; } else { ownedMessage = new Id<>(OwnedMessageV7Pojo.class, ownedMessageId); }
            return new MessageRefV7Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Same whole-table read as the other records, using an empty prefix for every column.
         */
        public static List<MessageRefV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    protected record PendingMessageV7Pojo(
        long genId,
        Id<DiscussionV7Pojo> discussion,
        Id<OutboundMessageV7Pojo> message,
        Id<ContactRefV7Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);

        /**
         * All three foreign keys of a pending message are non-nullable, so each is read as a
         * primitive long and always wrapped in an Id.
         */
        public static PendingMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            return new PendingMessageV7Pojo(genId, discussion, message, contactRef);
        }

        public static List<PendingMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Reads pending_message_table in full. Each row must have non-NULL values in all three
            // foreign key columns.
            String query = "SELECT * FROM pending_message_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    protected record InboundMessageMetadataV7Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV7Pojo> deleter,
        Id<InboundMessageV7Pojo> message,
        InboundMessageMetadataV7Pojo.Kind kind
    ) {
        /**
         * Rows hold these constants by name, so the names must stay as they were written in
         * version 7. Reordering is harmless for reading by name, but adding or renaming is not.
         */
        public enum Kind implements IComparable<Kind> { RECEIVED,READ,EDITED,UPLOADED,REMOTE_DELETED,LOCATION_SHARING_LATEST_UPDATE,LOCATION_SHARING_END }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV7Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV7Pojo, IdentityRefV7Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV7Pojo, InboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV7Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Maps one row of inbound_message_metadata_table. Timestamp and message key are required,
         * while the deleter may be absent.
         */
        public static InboundMessageMetadataV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // fk_deleter is nullable. A NULL column yields a null deleter, so callers must
            // null-check before use.
            final Id<IdentityRefV7Pojo> deleter; if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV7Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV7Pojo> message = new Id<>(InboundMessageV7Pojo.class, messageId);
            // The kind column is read as the stored enum name and converted on the next line.
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // valueOf needs the stored text to equal a constant name exactly. Renaming or removing
            // a constant here, or any unknown stored value, makes it throw
            // IllegalArgumentException, which aborts mapRow and the whole getAll.
            final Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV7Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<InboundMessageMetadataV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    protected record OutboundMessageMetadataV7Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV7Pojo> deleter,
        Id<OutboundMessageV7Pojo> message,
        OutboundMessageMetadataV7Pojo.Kind kind
    ) {
        /**
         * Stored by name, so these names must keep matching the text already present in the
         * version-7 table.
         */
        public enum Kind implements IComparable<Kind> { WIPED,EDITED,REMOTE_DELETED,UNDELIVERED,LOCATION_SHARING_LATEST_UPDATE,LOCATION_SHARING_END }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV7Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV7Pojo, IdentityRefV7Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV7Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Maps one row of outbound_message_metadata_table. It follows the same layout as the
         * inbound metadata, but the message key points to an outbound message and kind uses the
         * outbound enum.
         */
        public static OutboundMessageMetadataV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // Same nullable handling as in the inbound metadata: NULL fk_deleter gives a null Id.
            final Id<IdentityRefV7Pojo> deleter; if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV7Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Same rule as the inbound kind: the stored name must match one of these constants
            // exactly, or valueOf throws and the read of the table fails.
            final Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV7Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OutboundMessageMetadataV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
