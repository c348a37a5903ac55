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
 * Row records for the tables this migration reads, each with its column descriptors, a row mapper
 * and a loader that selects every row of its table.
 */
public abstract class Migration4To5Generated extends AbstractMigration {
    /**
     * The byte[] components make the record's generated equals and hashCode compare those arrays
     * by reference, so two rows with equal bytes are not equal records.
     */
    protected record MessageRecipientInfoV4Pojo(long genId, Id<OutboundMessageV4Pojo> message,
                                                Id<IdentityRefV4Pojo> recipientRef,
                                                byte[] returnReceiptNonce, byte[] returnReceiptKey,
                                                byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV4Pojo, IdentityRefV4Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);


        /**
         * The prefix is passed to every column read. getAll passes an empty string because its
         * query selects the table's own columns unqualified.
         */
        public static MessageRecipientInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Foreign keys declared with false are read as a primitive long. Each is wrapped in an
            // Id with its target class, so keys for different tables keep distinct types.
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message_id = new Id<>(OutboundMessageV4Pojo.class, message_tmp);
            long recipientRef_tmp = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV4Pojo> recipientRef_id = new Id<>(IdentityRefV4Pojo.class, recipientRef_tmp);
            byte[] returnReceiptNonce_tmp = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey_tmp = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier_tmp = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The three timestamps are declared with true and read as Long objects, so a null
            // column stays null in the record instead of failing.
            Long timestampSent_tmp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered_tmp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead_tmp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV4Pojo(
                genId_tmp,
                message_id,
                recipientRef_id,
                returnReceiptNonce_tmp,
                returnReceiptKey_tmp,
                engineMessageIdentifier_tmp,
                timestampSent_tmp,
                timestampDelivered_tmp,
                timestampRead_tmp
            );
        }

        /**
         * Loads the whole table into one list, and an empty table gives an empty list.
         * Try-with-resources closes the raw results even when a row fails to map, and a mapping
         * failure ends the whole call.
         */
        public static List<MessageRecipientInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            try (GenericRawResults<MessageRecipientInfoV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * The outbound, inbound and owned message links are each nullable and read independently.
     * Nothing here checks how many of them are set on one row.
     */
    protected record MessageRefV4Pojo(long genId, Id<DiscussionV4Pojo> discussion, long senderSequenceNumber,
                                      UUID senderThreadIdentifier, byte[] senderIdentifier,
                                      boolean messageHasBeenReceived, Id<OutboundMessageV4Pojo> outboundMessage,
                                      Id<InboundMessageV4Pojo> inboundMessage, Id<OwnedMessageV4Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV4Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV4Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV4Pojo, OutboundMessageV4Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV4Pojo, InboundMessageV4Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV4Pojo, OwnedMessageV4Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);


        /**
         * The required columns are read first as primitives. Each nullable foreign key then goes
         * through its own null check, so a missing link becomes a null Id.
         */
        public static MessageRefV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussion_tmp = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion_id = new Id<>(DiscussionV4Pojo.class, discussion_tmp);
            long senderSequenceNumber_tmp = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier_tmp = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier_tmp = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived_tmp = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // getLongObj keeps the null. Reading this column with getLong would force a primitive
            // and lose the difference between no link and a real key.
            Long outboundMessage_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> outboundMessage_id;
            if (outboundMessage_tmp == null) {
                outboundMessage_id = null;
            } else {
                outboundMessage_id = new Id<>(OutboundMessageV4Pojo.class, outboundMessage_tmp);
            }
            Long inboundMessage_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> inboundMessage_id;
            if (inboundMessage_tmp == null) {
                inboundMessage_id = null;
            } else {
                inboundMessage_id = new Id<>(InboundMessageV4Pojo.class, inboundMessage_tmp);
            }
            Long ownedMessage_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> ownedMessage_id;
            if (ownedMessage_tmp == null) {
                ownedMessage_id = null;
            } else {
                ownedMessage_id = new Id<>(OwnedMessageV4Pojo.class, ownedMessage_tmp);
            }
            return new MessageRefV4Pojo(
                genId_tmp,
                discussion_id,
                senderSequenceNumber_tmp,
                senderThreadIdentifier_tmp,
                senderIdentifier_tmp,
                messageHasBeenReceived_tmp,
                outboundMessage_id,
                inboundMessage_id,
                ownedMessage_id
            );
        }

        public static List<MessageRefV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * All three foreign keys are declared with false and read as primitive longs, so every pending
     * row is mapped with a discussion, a message and a contact reference.
     */
    protected record PendingMessageV4Pojo(long genId, Id<DiscussionV4Pojo> discussion, Id<OutboundMessageV4Pojo> message,
                                          Id<ContactRefV4Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);


        public static PendingMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussion_tmp = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion_id = new Id<>(DiscussionV4Pojo.class, discussion_tmp);
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message_id = new Id<>(OutboundMessageV4Pojo.class, message_tmp);
            long contactRef_tmp = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef_id = new Id<>(ContactRefV4Pojo.class, contactRef_tmp);
            return new PendingMessageV4Pojo(
                genId_tmp,
                discussion_id,
                message_id,
                contactRef_id
            );
        }

        public static List<PendingMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Only the deleter link is optional. The message link and the kind are required for every row.
     */
    protected record InboundMessageMetadataV4Pojo(long genId, long timestamp, Id<IdentityRefV4Pojo> deleter,
                                                  Id<InboundMessageV4Pojo> message, InboundMessageMetadataV4Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV4Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV4Pojo, IdentityRefV4Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV4Pojo, InboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV4Pojo, io.olvid.windows.messenger.database.migrations.gen.Migration4To5Generated.InboundMessageMetadataV4Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Kinds are read back by name through valueOf, so renaming or removing a constant stops
         * existing rows with that name from loading. Reordering the constants does not change what
         * this mapper reads. This enum is separate from the outbound Kind, even where constant
         * names match.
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

        public static InboundMessageMetadataV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp_tmp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The deleter is declared nullable, so an absent deleter maps to a null Id rather than
            // an error.
            Long deleter_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV4Pojo> deleter_id;
            if (deleter_tmp == null) {
                deleter_id = null;
            } else {
                deleter_id = new Id<>(IdentityRefV4Pojo.class, deleter_tmp);
            }
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> message_id = new Id<>(InboundMessageV4Pojo.class, message_tmp);
            // The kind column holds the constant's name, which is why it is read as a string here
            // rather than as a number.
            String kindAsString_tmp = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // valueOf needs an exact, case-sensitive match. An unknown name throws
            // IllegalArgumentException and a null name throws NullPointerException. Either one
            // stops getAll for the whole table.
            Kind kind_tmp = Kind.valueOf(kindAsString_tmp);
            return new InboundMessageMetadataV4Pojo(
                genId_tmp,
                timestamp_tmp,
                deleter_id,
                message_id,
                kind_tmp
            );
        }

        public static List<InboundMessageMetadataV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Same shape as the inbound metadata record, but the message link points to outbound messages
     * and the kind uses its own enum.
     */
    protected record OutboundMessageMetadataV4Pojo(long genId, long timestamp, Id<IdentityRefV4Pojo> deleter,
                                                   Id<OutboundMessageV4Pojo> message, OutboundMessageMetadataV4Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV4Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV4Pojo, IdentityRefV4Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV4Pojo, io.olvid.windows.messenger.database.migrations.gen.Migration4To5Generated.OutboundMessageMetadataV4Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Also read back by name, so the rules for the inbound Kind apply here: renaming or
         * dropping a constant breaks loading rows that use it, and order does not matter. WIPED
         * and UNDELIVERED exist only on this side.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OutboundMessageMetadataV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp_tmp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The deleter is nullable here too, and a null column yields a null Id.
            Long deleter_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV4Pojo> deleter_id;
            if (deleter_tmp == null) {
                deleter_id = null;
            } else {
                deleter_id = new Id<>(IdentityRefV4Pojo.class, deleter_tmp);
            }
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message_id = new Id<>(OutboundMessageV4Pojo.class, message_tmp);
            String kindAsString_tmp = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // An unknown or null stored name throws here and aborts loading every outbound
            // metadata row.
            Kind kind_tmp = Kind.valueOf(kindAsString_tmp);
            return new OutboundMessageMetadataV4Pojo(
                genId_tmp,
                timestamp_tmp,
                deleter_id,
                message_id,
                kind_tmp
            );
        }

        public static List<OutboundMessageMetadataV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
