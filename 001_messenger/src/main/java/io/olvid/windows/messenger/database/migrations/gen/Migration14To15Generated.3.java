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
 * Snapshot of the rows as they stood at schema version 14, read by the 14-to-15 migration. These
 * types and column names must stay frozen even if the live tables change later, or old databases
 * can no longer be read.
 */
public abstract class Migration14To15Generated extends AbstractMigration {
    /**
     * One row of inbound_message_table at version 14. Components are in the same order as the
     * constructor call at the end of mapRow.
     */
    protected record InboundMessageV14Pojo(long genId, Id<DiscussionV14Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV14Pojo> replyTo, Id<LocationV14Pojo> location, InboundMessageV14Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, InboundMessageV14Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, InboundMessageV14Pojo.EditionStatus editionStatus, boolean forwarded, Id<PollMessageV14Pojo> pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV14Pojo> inboundMessageEphemeralInfo, Id<ContactRefV14Pojo> sender, InboundMessageV14Pojo.Status status, boolean boxed, boolean mentioned) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each *_NAME string must equal the column name in the version 14 table exactly. mapRow
         * looks columns up by these names, so a rename here breaks reading old data.
         */
        public static final Column.IdColumn<InboundMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * For the foreign columns, the second argument matches how mapRow reads them. Columns
         * marked false are read as a primitive long and always yield an Id. Columns marked true
         * are read as a nullable Long.
         */
        public static final Column.ForeignColumn<InboundMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV14Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, MessageRefV14Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, LocationV14Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV14Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV14Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV14Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV14Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, InboundMessageEphemeralInfoV14Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, ContactRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV14Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);
        private static final String MENTIONED_NAME = "mentioned";
        public static final Column.booleanColumn<InboundMessageV14Pojo> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

        /**
         * The stored text is turned back into a constant with valueOf, so these names must match
         * what version 14 wrote. Renaming or removing a constant makes the migration throw.
         * Reordering them is harmless.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        public enum Status implements IComparable<Status> {
            UNREAD,
            READ,
        }

        /**
         * Builds one record from the current result row. tablePrefix is put in front of every
         * column name, and getAll passes "" because it selects unqualified columns. The enum
         * columns go through valueOf, so an unknown or NULL name throws instead of mapping to a
         * default.
         */
        public static InboundMessageV14Pojo mapRow(DatabaseResults results, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, tablePrefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, tablePrefix);
            // fk_discussion is declared non-nullable, so this Id is never null.
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, tablePrefix);
            double sortIndex = AbstractTableGenerated.getDouble(results, SORT_INDEX, tablePrefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, tablePrefix);
            String body = AbstractTableGenerated.getStringObj(results, BODY, tablePrefix);
            Long replyToId = AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, tablePrefix);
            // A NULL foreign key gives a null Id, not an Id wrapping 0. Callers must null-check
            // replyTo, location, pollMessage, inboundMessageEphemeralInfo and sender.
            Id<MessageRefV14Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV14Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(results, FK_LOCATION, tablePrefix);
            Id<LocationV14Pojo> location = locationId == null ? null : new Id<>(LocationV14Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(results, WIPE_STATUS, tablePrefix);
            // Throws IllegalArgumentException if the stored name is not one of the constants
            // above. That aborts the whole getAll call rather than skipping the row.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, tablePrefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, tablePrefix);
            int imageCount = AbstractTableGenerated.getInt(results, IMAGE_COUNT, tablePrefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, tablePrefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, tablePrefix);
            // Boxed so that a missing width stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, tablePrefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(results, EDITION_STATUS, tablePrefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(results, FORWARDED, tablePrefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(results, FK_POLL_MESSAGE, tablePrefix);
            Id<PollMessageV14Pojo> pollMessage = pollMessageId == null ? null : new Id<>(PollMessageV14Pojo.class, pollMessageId);
            String mentions = AbstractTableGenerated.getStringObj(results, MENTIONS, tablePrefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, tablePrefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, tablePrefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, tablePrefix);
            long missedMessageCount = AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, tablePrefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, tablePrefix);
            Id<InboundMessageEphemeralInfoV14Pojo> inboundMessageEphemeralInfo = inboundMessageEphemeralInfoId == null ? null : new Id<>(InboundMessageEphemeralInfoV14Pojo.class, inboundMessageEphemeralInfoId);
            Long senderId = AbstractTableGenerated.getLongObj(results, FK_SENDER, tablePrefix);
            Id<ContactRefV14Pojo> sender = senderId == null ? null : new Id<>(ContactRefV14Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(results, STATUS, tablePrefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(results, BOXED, tablePrefix);
            boolean mentioned = AbstractTableGenerated.getBoolean(results, MENTIONED, tablePrefix);
            // Many components share a type (long, String, byte[], boolean). Swapping two arguments
            // would still compile but would silently put values in the wrong fields, so keep this
            // list in record order.
            return new InboundMessageV14Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed, mentioned);
        }

        /**
         * Reads the whole table into memory at once. An empty table gives an empty list.
         */
        public static List<InboundMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";
            // The row mapper cannot declare SQLException, so the catch below rethrows the original
            // exception unchanged instead of wrapping it. Callers therefore see the same
            // SQLException or enum error that mapRow raised.
            try (GenericRawResults<InboundMessageV14Pojo> items = migrationDelegate.queryRaw(query, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable exception) {
                    // Written as "throw rethrow(...)" so the compiler sees this branch end.
                    // rethrow itself never returns.
                    throw rethrow(exception);
                }
            })) {
                // The try-with-resources closes the raw results even if mapping a later row
                // throws. The list is fully built before the close.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it, so the row mapper lambda can propagate it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so it never fails. The original Throwable,
            // checked or not, propagates as is, and the declared return value is never produced.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_sequence_interval_table at version 14. Unlike inbound messages,
     * fk_sender here is non-nullable, so sender is always set.
     */
    protected record InboundMessageSequenceIntervalV14Pojo(long genId, Id<DiscussionV14Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV14Pojo> sender) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV14Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV14Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Declared non-nullable, unlike FK_SENDER on the inbound message record. mapRow relies on
         * this and reads it as a primitive.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV14Pojo, ContactRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        public static InboundMessageSequenceIntervalV14Pojo mapRow(DatabaseResults results, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, tablePrefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, tablePrefix);
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, tablePrefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(results, START_SEQUENCE_NUMBER, tablePrefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(results, END_SEQUENCE_NUMBER, tablePrefix);
            double startSortIndex = AbstractTableGenerated.getDouble(results, START_SORT_INDEX, tablePrefix);
            double endSortIndex = AbstractTableGenerated.getDouble(results, END_SORT_INDEX, tablePrefix);
            long startTimestamp = AbstractTableGenerated.getLong(results, START_TIMESTAMP, tablePrefix);
            long endTimestamp = AbstractTableGenerated.getLong(results, END_TIMESTAMP, tablePrefix);
            // Read as a primitive because the column is declared non-nullable, so no null branch
            // is needed.
            long senderId = AbstractTableGenerated.getLong(results, FK_SENDER, tablePrefix);
            Id<ContactRefV14Pojo> sender = new Id<>(ContactRefV14Pojo.class, senderId);
            // Start and end fields of the same kind share a type. Keep each start value before its
            // end value, in record order, or the bounds of the interval get swapped without any
            // compile error.
            return new InboundMessageSequenceIntervalV14Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        public static List<InboundMessageSequenceIntervalV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Loads every interval row into memory. An empty table gives an empty list.
            String query = "SELECT * FROM inbound_message_sequence_interval_table";
            try (GenericRawResults<InboundMessageSequenceIntervalV14Pojo> items = migrationDelegate.queryRaw(query, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable exception) {
                    // Same rethrow pattern as for inbound messages: mapping errors reach the
                    // caller unwrapped.
                    throw rethrow(exception);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it, so the row mapper lambda can propagate it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased cast: throws the original Throwable unchanged and never returns.
            throw (T) thrown;
        }
    }

}
