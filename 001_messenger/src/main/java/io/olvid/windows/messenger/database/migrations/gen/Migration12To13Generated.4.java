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
 * Holds the row shapes that the 12-to-13 migration reads. Each nested record copies the column
 * names and constant names of the tables as this migration finds them.
 */
public abstract class Migration12To13Generated extends AbstractMigration {


    /**
     * This record describes one row of owned_message_sequence_interval_table in the layout this
     * migration reads from. Its column names must match that table, not any later one.
     */
    protected record OwnedMessageSequenceIntervalV12Pojo(long genId, Id<DiscussionV12Pojo> discussion, // not null
                                                         UUID senderThreadIdentifier, long startSequenceNumber, // not null
                                                         long endSequenceNumber, // not null
                                                         double startSortIndex, // not null
                                                         double endSortIndex, // not null
                                                         long startTimestamp, // not null
                                                         long endTimestamp) { // not null
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV12Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV12Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * Reads one row into the record. The prefix is passed through to every column read, so all
         * columns of the row must be available under the same prefix.
         */
        public static OwnedMessageSequenceIntervalV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The Id only pairs the target class with the raw key. Nothing here checks that the
            // referenced discussion row exists.
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);

            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);

            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);

            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);

            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);

            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            // The record constructor is positional, so the arguments must follow the component
            // order exactly. Several neighbours share a type (the two sort indexes as doubles, the
            // sequence numbers and timestamps as longs), and swapping them still compiles.
            return new OwnedMessageSequenceIntervalV12Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Loads every interval row into memory at once. An empty table gives an empty list.
         */
        public static List<OwnedMessageSequenceIntervalV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String s = "SELECT * FROM owned_message_sequence_interval_table";
            // The empty prefix reads each column under its plain name, which is how SELECT * from
            // a single table returns them. try-with-resources closes the raw results once the list
            // has been built.
            try (GenericRawResults<OwnedMessageSequenceIntervalV12Pojo> items = migrationDelegate.queryRaw(s, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable e) {
                    // The throw keyword here only lets the lambda compile, because rethrow never
                    // returns. The caught throwable, including a checked SQLException from mapRow,
                    // leaves the mapper unchanged rather than wrapped in a RuntimeException.
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is unchecked and T is erased, so it never fails at runtime and any
            // Throwable passes through. The declared RuntimeException return type lets call sites
            // write throw rethrow(e), but it is never actually returned.
            throw (T) thrown;
        }

    }


    /**
     * The byte-array components make the record's generated equals and hashCode compare those
     * arrays by reference, not by content. Two rows with equal receipt bytes are therefore not
     * equal records.
     */
    protected record OwnedMessageV12Pojo(long genId, Id<DiscussionV12Pojo> discussion, // not null
                                         long senderSequenceNumber, // not null
                                         double sortIndex, // not null
                                         long timestamp, // not null
                                         String body, Id<MessageRefV12Pojo> replyTo, Id<LocationV12Pojo> location, OwnedMessageV12Pojo.WipeStatus wipeStatus, // not null
                                         UUID senderThreadIdentifier, // not null
                                         int totalAttachmentCount, // not null
                                         int imageCount, // not null
                                         OwnedMessageV12Pojo.LinkPreviewKind linkPreviewKind, // not null
                                         String linkPreviewDescription, Double linkPreviewImageWidth, OwnedMessageV12Pojo.EditionStatus editionStatus, // not null
                                         boolean forwarded, // not null
                                         Id<PollMessageV12Pojo> pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, // not null
                                         Id<OwnedMessageEphemeralInfoV12Pojo> OwnedMessageEphemeralInfo, OwnedMessageV12Pojo.Status status) { // not null
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, MessageRefV12Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, LocationV12Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV12Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV12Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV12Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV12Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, OwnedMessageEphemeralInfoV12Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * These enums are matched to stored text by constant name. Keep the names identical to
         * what the version-12 rows hold; reordering them does not affect reading.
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

        /**
         * SENT is the only constant, so every row read must hold exactly that name in status. Any
         * other stored value makes Status.valueOf throw while reading the row.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        /**
         * Reads one owned_message_table row. Nullable foreign keys become null Ids, and enum
         * columns are resolved by constant name, so an unknown name throws and aborts the whole
         * read.
         */
        public static OwnedMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // A nullable foreign key is read as a boxed Long so that SQL NULL stays null. It
            // becomes a null Id instead of an Id wrapping some default number.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV12Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV12Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV12Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV12Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // The enum is rebuilt from the stored constant name, so renaming a WipeStatus constant
            // breaks reading existing rows, while reordering constants does not. A stored name
            // with no matching constant throws IllegalArgumentException and stops the read.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);

            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);

            // The boxed Double keeps an absent width as null, distinct from a stored width of 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);

            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV12Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
            }

            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);

            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);

            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV12Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV12Pojo.class, OwnedMessageEphemeralInfoId);
            }

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            // The arguments must match the record's component order exactly. Many neighbours share
            // a type (the three byte arrays, the two int counts, the longs), so a swap compiles
            // and silently moves data between fields.
            return new OwnedMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Loads the whole owned_message_table into one list, so memory grows with the row count.
         * An empty table yields an empty list. Any row that fails to map aborts the whole call.
         */
        public static List<OwnedMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String s = "SELECT * FROM owned_message_table";
            // With an empty prefix, columns are read under their plain names from SELECT * on this
            // single table. The raw results are closed after getResults has collected every row.
            try (GenericRawResults<OwnedMessageV12Pojo> items = migrationDelegate.queryRaw(s, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable e) {
                    // The throw keyword only satisfies the compiler. rethrow always throws, so
                    // SQLException and unchecked errors from mapRow leave the mapper as they are.
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is erased and unchecked, so it cannot throw ClassCastException. The
            // RuntimeException return type is never produced.
            throw (T) thrown;
        }

    }

}
