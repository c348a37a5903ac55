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
 * Holds read-only snapshots of the version 1 message tables, so the migration can read old rows
 * without depending on the current table classes.
 */
public abstract class Migration1To2Generated extends AbstractMigration {
    /**
     * One row of owned_message_table. Record equality compares the byte[] components by reference,
     * so two instances holding equal bytes are still unequal.
     */
    public record OwnedMessageV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV1Pojo> replyTo,
            Id<LocationV1Pojo> location,
            OwnedMessageV1Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            OwnedMessageV1Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageEphemeralInfoV1Pojo> OwnedMessageEphemeralInfo,
            OwnedMessageV1Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The boolean is false here and true for the reply, location and ephemeral info keys.
         * mapRow reads only those three through the null-tolerant getter.
         */
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, MessageRefV1Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, LocationV1Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV1Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV1Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OwnedMessageV1Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV1Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, OwnedMessageEphemeralInfoV1Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        /**
         * Stored values are matched by constant name through valueOf, so renaming or removing a
         * constant makes rows holding the old name unreadable.
         */
        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
        /**
         * SENT is the only status accepted for owned messages. A row with any other stored status
         * makes mapRow throw.
         */
        public enum Status implements IComparable<Status> { SENT }

        /**
         * Builds one record from the current row. The prefix is passed to every getter, which lets
         * the same mapping read columns that carry a prefix. Any unmapped enum name fails the
         * whole row rather than being skipped.
         */
        public static OwnedMessageV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // The discussion key is not nullable, so it is read as a primitive long and always
            // wrapped in an Id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // Read as a boxed Long so SQL NULL stays null instead of turning into 0. That keeps
            // "no reply" distinct from an Id of 0.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV1Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV1Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV1Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV1Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant and
            // NullPointerException for null.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);

            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);

            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            // Same NULL-preserving read as the reply and location keys. A missing ephemeral info
            // becomes a null Id.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV1Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV1Pojo.class, OwnedMessageEphemeralInfoId);
            }

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws for every stored status except SENT, which aborts getAll for the whole table.
            Status status = Status.valueOf(statusAsString);

            return new OwnedMessageV1Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    sortIndex,
                    timestamp,
                    body,
                    replyTo,
                    location,
                    wipeStatus,
                    senderThreadIdentifier,
                    totalAttachmentCount,
                    imageCount,
                    wipedAttachmentCount,
                    editionStatus,
                    forwarded,
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    OwnedMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Loads every row of the table into memory at once. The raw results are closed by
         * try-with-resources even when mapping fails partway.
         */
        public static List<OwnedMessageV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            // The row mapper passed to queryRaw cannot declare SQLException, so checked failures
            // from mapRow are routed through rethrow$.
            try (GenericRawResults<OwnedMessageV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // The empty prefix matches the unqualified column names that SELECT * returns
                    // from a single table.
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // rethrow$ never returns normally. The throw only tells the compiler that this
                    // branch ends the lambda.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults gathers all mapped rows into a list before the results are closed.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Because of erasure the cast to T is unchecked and does nothing at run time. The
            // original throwable, checked or not, propagates unchanged with its own type and stack
            // trace.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_table, mapped the same way as OwnedMessageV1Pojo but without the
     * return receipt and engine identifier columns.
     */
    public record OutboundMessageV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV1Pojo> replyTo,
            Id<LocationV1Pojo> location,
            OutboundMessageV1Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            OutboundMessageV1Pojo.EditionStatus editionStatus,
            boolean forwarded,
            Id<OutboundMessageEphemeralInfoV1Pojo> outboundMessageEphemeralInfo,
            OutboundMessageV1Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, MessageRefV1Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, LocationV1Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV1Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV1Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OutboundMessageV1Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV1Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Nullable, like the reply and location keys. mapRow reads it through the boxed getter.
         */
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, OutboundMessageEphemeralInfoV1Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
        /**
         * All nine names are accepted. Stored values must match one of them exactly, case
         * included, or valueOf throws.
         */
        public enum Status implements IComparable<Status> { FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, READ }

        /**
         * Same column order and null handling as OwnedMessageV1Pojo.mapRow. Any stored enum name
         * outside the constants declared here fails the row.
         */
        public static OutboundMessageV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV1Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV1Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV1Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV1Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);

            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            // A boxed read keeps SQL NULL apart from an id of 0. A null result becomes a null Id
            // instead of an Id wrapping 0.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV1Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV1Pojo.class, outboundMessageEphemeralInfoId);
            }

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Unlike the owned table, every status in this enum is valid here, so only unknown or
            // null names throw.
            Status status = Status.valueOf(statusAsString);

            return new OutboundMessageV1Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    sortIndex,
                    timestamp,
                    body,
                    replyTo,
                    location,
                    wipeStatus,
                    senderThreadIdentifier,
                    totalAttachmentCount,
                    imageCount,
                    wipedAttachmentCount,
                    editionStatus,
                    forwarded,
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Reads the whole outbound table into a list. The first row that fails to map aborts the
         * call, and no partial list is returned.
         */
        public static List<OutboundMessageV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            try (GenericRawResults<OutboundMessageV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // The empty prefix matches the unqualified column names that SELECT * returns
                    // from a single table.
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same unchecked cast as in OwnedMessageV1Pojo. At run time it rethrows the original
            // throwable unchanged.
            throw (T) thrown;
        }
    }

}
