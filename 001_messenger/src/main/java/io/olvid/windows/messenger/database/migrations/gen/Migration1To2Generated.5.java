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
 * Read-only snapshots of version-1 rows used by the 1-to-2 migration. Each nested record mirrors
 * one version-1 table, so its column name strings must match that table as it existed before this
 * migration runs.
 */
public abstract class Migration1To2Generated extends AbstractMigration {

    /**
     * Record equality and hashing use every component, including the double sortIndex and the
     * nullable boxed fields.
     */
    protected record SystemMessageV1Pojo(long genId, Id<DiscussionV1Pojo> discussion, long senderSequenceNumber, double sortIndex,
                                         long timestamp, Category category, Id<IdentityRefV1Pojo> identityRef, Boolean readOnce,
                                         Long visibilityDuration, Long existenceDuration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        /**
         * The second argument is true only for columns read into nullable components here;
         * category is non-null and must hold a valid constant name.
         */
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Maps the current row of the results into a record. Non-null foreign keys are read as
         * primitive longs and always wrapped in an Id, while nullable ones go through getLongObj
         * so NULL can be told apart.
         */
        public static SystemMessageV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableNamePrefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, tableNamePrefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, tableNamePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableNamePrefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, tableNamePrefix);
            // valueOf needs the stored name to match a constant exactly, including case. A renamed
            // or removed constant makes the whole getAll call fail with IllegalArgumentException,
            // and a NULL name fails with NullPointerException.
            Category category = Category.valueOf(categoryAsString);
            Id<IdentityRefV1Pojo> identityRef;
            {
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, tableNamePrefix);
                // A NULL foreign key stays null rather than becoming an Id, so callers must
                // null-check identityRef.
                if (ref == null) {
                    identityRef = null;
                } else {
                    identityRef = new Id<>(IdentityRefV1Pojo.class, ref);
                }
            }
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, tableNamePrefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, tableNamePrefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, tableNamePrefix);
            return new SystemMessageV1Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }


        /**
         * Rows are mapped by constant name, so the names must stay exactly as in version-1 data.
         * Adding a constant is harmless for reading; renaming one breaks reading rows that hold
         * the old name.
         */
        public enum Category implements IComparable<Category> {
            DISCLAIMER,
            DATE_HEADER,
            GROUP_MEMBER_JOINED,
            GROUP_MEMBER_LEFT,
            LEFT_GROUP,
            CONTACT_DELETED,
            DISCUSSION_SETTINGS_UPDATE,
            DISCUSSION_REMOTELY_DELETED,
            NEW_PUBLISHED_DETAILS,
            CONTACT_REVOKED,
            CONTACT_FORCEFULLY_UNBLOCKED,
            CONTACT_RE_ADDED,
            RE_JOINED_GROUP,
            JOINED_GROUP,
            GAINED_GROUP_ADMIN,
            LOST_GROUP_ADMIN,
            GROUP_MEMBERS_JOINED,
            GROUP_MEMBERS_LEFT,
        }

        /**
         * Loads the whole table into memory in one list; an empty table yields an empty list. Any
         * failure while mapping a row aborts the entire read, so no partial list is returned.
         */
        public static List<SystemMessageV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            // Columns come from a single table, so mapRow is given an empty prefix.
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    // rethrow$ always throws, so this outer throw is never reached. It lets the
                    // compiler accept that the lambda does not fall through. The original
                    // throwable, checked or not, reaches the caller of getAll unwrapped, which is
                    // why getAll declares Exception.
                    throw rethrow$(throwable);
                }
            })) {
                // try-with-resources closes the raw results even when mapping throws, after
                // getResults has consumed every row.
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call site and the cast is erased, so no
            // ClassCastException is raised and the throwable keeps its real type.
            throw (T) thrown;
        }
    }

    /**
     * Record equality on the byte[] components compares array references, not contents, so two
     * rows with equal bytes are not equal records.
     */
    protected record MessageRecipientInfoV1Pojo(long genId, Id<OutboundMessageV1Pojo> message, Id<IdentityRefV1Pojo> recipientRef,
                                                byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                                Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV1Pojo, IdentityRefV1Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Read through getBytesObj, so the component type allows null even though this column is
         * declared non-nullable.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * The message and recipient keys are non-nullable and always wrapped in an Id. The three
         * timestamps may each be null independently.
         */
        public static MessageRecipientInfoV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, tableNamePrefix);
            Id<OutboundMessageV1Pojo> messageRef = new Id<>(OutboundMessageV1Pojo.class, messageId);
            long recipientId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, tableNamePrefix);
            Id<IdentityRefV1Pojo> recipientRef = new Id<>(IdentityRefV1Pojo.class, recipientId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, tableNamePrefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, tableNamePrefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, tableNamePrefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, tableNamePrefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, tableNamePrefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, tableNamePrefix);
            return new MessageRecipientInfoV1Pojo(genId, messageRef, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Same pattern as the other getAll methods: whole table in memory, and the first mapping
         * error aborts the read.
         */
        public static List<MessageRecipientInfoV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            try (GenericRawResults<MessageRecipientInfoV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Holds up to three optional message links, each read and null-checked on its own. No rule
     * here forces exactly one of them to be set.
     */
    protected record MessageRefV1Pojo(long genId, Id<DiscussionV1Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier,
                                      byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV1Pojo> outboundMessage,
                                      Id<InboundMessageV1Pojo> inboundMessage, Id<OwnedMessageV1Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV1Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV1Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV1Pojo, OutboundMessageV1Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV1Pojo, InboundMessageV1Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV1Pojo, OwnedMessageV1Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableNamePrefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, tableNamePrefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, tableNamePrefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, tableNamePrefix);
            // A primitive read, so this column is treated as never NULL.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, tableNamePrefix);
            // Each nullable link uses its own block so that the local ref can be reused without
            // clashing names.
            Id<OutboundMessageV1Pojo> outboundMessageRef;
            {
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, tableNamePrefix);
                if (ref == null) {
                    outboundMessageRef = null;
                } else {
                    outboundMessageRef = new Id<>(OutboundMessageV1Pojo.class, ref);
                }
            }
            Id<InboundMessageV1Pojo> inboundMessageRef;
            {
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, tableNamePrefix);
                if (ref == null) {
                    inboundMessageRef = null;
                } else {
                    inboundMessageRef = new Id<>(InboundMessageV1Pojo.class, ref);
                }
            }
            Id<OwnedMessageV1Pojo> ownedMessageRef;
            {
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, tableNamePrefix);
                if (ref == null) {
                    ownedMessageRef = null;
                } else {
                    ownedMessageRef = new Id<>(OwnedMessageV1Pojo.class, ref);
                }
            }
            return new MessageRefV1Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessageRef, inboundMessageRef, ownedMessageRef);
        }

        public static List<MessageRefV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * All three foreign keys are non-nullable, so every field holds an Id and none is null.
     */
    protected record PendingMessageV1Pojo(long genId, Id<DiscussionV1Pojo> discussion, Id<OutboundMessageV1Pojo> message,
                                          Id<ContactRefV1Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        public static PendingMessageV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableNamePrefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, tableNamePrefix);
            Id<OutboundMessageV1Pojo> message = new Id<>(OutboundMessageV1Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, tableNamePrefix);
            Id<ContactRefV1Pojo> contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
            return new PendingMessageV1Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Whole table in memory; the first mapping error aborts the read.
         */
        public static List<PendingMessageV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
