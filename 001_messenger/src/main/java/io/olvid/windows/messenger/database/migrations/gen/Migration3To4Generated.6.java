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

// Record types mapping the message-related tables (recipient info, message references, pending messages,
// and inbound/outbound message metadata) for the version 3 to 4 migration.
public abstract class Migration3To4Generated extends AbstractMigration {
    /**
     * One row of message_recipient_info_table as laid out in version 3. The column name strings
     * must match that old schema, not the current one, or reads fail on databases being migrated.
     */
    protected record MessageRecipientInfoV3Pojo(long genId,
                                                Id<OutboundMessageV3Pojo> message,
                                                Id<IdentityRefV3Pojo> recipientRef,
                                                byte[] returnReceiptNonce,
                                                byte[] returnReceiptKey,
                                                byte[] engineMessageIdentifier,
                                                Long timestampSent,
                                                Long timestampDelivered,
                                                Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * The boolean marks nullability. Columns built with true are the ones mapRow reads through
         * the boxed getters and may hold null.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV3Pojo, IdentityRefV3Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * The three timestamps are nullable and read as Long, so a missing value stays null
         * instead of becoming 0.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads the row the cursor is currently on and does not advance it. Each column lookup is
         * given prefix, which getAll leaves empty.
         */
        public static MessageRecipientInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<IdentityRefV3Pojo> recipientRef = new Id<>(IdentityRefV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix));
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new MessageRecipientInfoV3Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        public static List<MessageRecipientInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // getResults loads every row into a list before try-with-resources closes the raw
            // results, so the whole table is held in memory. An empty table gives an empty list.
            try (GenericRawResults<MessageRecipientInfoV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM message_recipient_info_table", (databaseResults) -> {
                try {
                    // The query is a plain SELECT *, so columns come back under their bare names
                    // and no prefix is needed.
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // The row mapper cannot declare SQLException, so any failure in mapRow,
                    // including a Kind lookup failure, is rethrown as is and surfaces from getAll
                    // with its own type.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Because T is inferred as RuntimeException at each call site and the cast is erased,
            // the original exception, checked or not, leaves unchanged and unwrapped. This method
            // never returns normally; the RuntimeException return type only lets callers write
            // "throw rethrow$(e)" so the compiler treats the catch branch as ending there.
            throw (T) thrown;
        }
    }

    /**
     * One row of message_ref_table in version 3. The outbound, inbound and owned message links are
     * each nullable and are mapped independently, so any of them may be null in the record.
     */
    protected record MessageRefV3Pojo(long genId,
                                      Id<DiscussionV3Pojo> discussion,
                                      long senderSequenceNumber,
                                      java.util.UUID senderThreadIdentifier,
                                      byte[] senderIdentifier,
                                      boolean messageHasBeenReceived,
                                      Id<OutboundMessageV3Pojo> outboundMessage,
                                      Id<InboundMessageV3Pojo> inboundMessage,
                                      Id<OwnedMessageV3Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV3Pojo, java.util.UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV3Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV3Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV3Pojo, OutboundMessageV3Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV3Pojo, InboundMessageV3Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV3Pojo, OwnedMessageV3Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            // The sequence number column is not nullable and is read as a primitive long.
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Id<OutboundMessageV3Pojo> outboundMessage;
            {
                // Optional foreign keys are read as a boxed Long so an SQL NULL stays null and
                // yields a null Id rather than an Id around 0. Non-null foreign keys above use the
                // primitive getter instead.
                Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
                if (outboundMessageId == null) {
                    outboundMessage = null;
                } else {
                    outboundMessage = new Id<>(OutboundMessageV3Pojo.class, outboundMessageId);
                }
            }
            Id<InboundMessageV3Pojo> inboundMessage;
            {
                Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
                if (inboundMessageId == null) {
                    inboundMessage = null;
                } else {
                    inboundMessage = new Id<>(InboundMessageV3Pojo.class, inboundMessageId);
                }
            }
            Id<OwnedMessageV3Pojo> ownedMessage;
            {
                Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
                if (ownedMessageId == null) {
                    ownedMessage = null;
                } else {
                    ownedMessage = new Id<>(OwnedMessageV3Pojo.class, ownedMessageId);
                }
            }
            return new MessageRefV3Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        public static List<MessageRefV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<MessageRefV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM message_ref_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same mechanism as the other rethrow$ helpers: the erased cast lets the original
            // exception propagate unchanged.
            throw (T) thrown;
        }
    }

    /**
     * One row of pending_message_table in version 3. All three foreign keys are non-null and read
     * with the primitive getter, so every record carries all three Ids.
     */
    protected record PendingMessageV3Pojo(long genId,
                                          Id<DiscussionV3Pojo> discussion,
                                          Id<OutboundMessageV3Pojo> message,
                                          Id<ContactRefV3Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        public static PendingMessageV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<ContactRefV3Pojo> contactRef = new Id<>(ContactRefV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix));
            return new PendingMessageV3Pojo(genId, discussion, message, contactRef);
        }

        public static List<PendingMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<PendingMessageV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM pending_message_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_metadata_table in version 3. Only the deleter link is optional;
     * the message link and kind are always present.
     */
    protected record OutboundMessageMetadataV3Pojo(long genId,
                                                   long timestamp,
                                                   Id<IdentityRefV3Pojo> deleter,
                                                   Id<OutboundMessageV3Pojo> message,
                                                   OutboundMessageMetadataV3Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV3Pojo, IdentityRefV3Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV3Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


        /**
         * Rows hold these names as text, so renaming or removing a constant makes existing version
         * 3 rows unreadable here. Reordering or adding constants does not change how stored rows
         * are read.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OutboundMessageMetadataV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The timestamp column is not nullable and is read as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV3Pojo> deleter;
            {
                // A null deleter column leaves deleter null; callers must check before using it.
                Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (deleterId == null) {
                    deleter = null;
                } else {
                    deleter = new Id<>(IdentityRefV3Pojo.class, deleterId);
                }
            }
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Kind is stored by constant name, not by position. A stored name with no matching
            // constant makes valueOf throw IllegalArgumentException, which aborts the whole
            // getAll.
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV3Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OutboundMessageMetadataV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<OutboundMessageMetadataV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM outbound_message_metadata_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_metadata_table in version 3, shaped like the outbound metadata
     * but linked to an inbound message and using its own Kind.
     */
    protected record InboundMessageMetadataV3Pojo(long genId,
                                                  long timestamp,
                                                  Id<IdentityRefV3Pojo> deleter,
                                                  Id<InboundMessageV3Pojo> message,
                                                  InboundMessageMetadataV3Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV3Pojo, IdentityRefV3Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV3Pojo, InboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV3Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


        /**
         * Stored by name as in the outbound Kind, with a different set of constants, so a name
         * valid for one table may not be valid for the other.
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

        public static InboundMessageMetadataV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV3Pojo> deleter;
            {
                Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (deleterId == null) {
                    deleter = null;
                } else {
                    deleter = new Id<>(IdentityRefV3Pojo.class, deleterId);
                }
            }
            Id<InboundMessageV3Pojo> message = new Id<>(InboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // An unknown stored name throws IllegalArgumentException here and fails the whole read
            // of inbound_message_metadata_table.
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV3Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<InboundMessageMetadataV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<InboundMessageMetadataV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM inbound_message_metadata_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
