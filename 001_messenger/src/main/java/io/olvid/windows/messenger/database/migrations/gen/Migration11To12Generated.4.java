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
 * These are row snapshots of the version-11 tables, read by the 11-to-12 migration. Column names
 * and types describe that schema, so they must stay as they are even when current tables change.
 */
public abstract class Migration11To12Generated extends AbstractMigration {
    /**
     * This record holds one interval per discussion and sender thread. Each start/end pair bounds
     * a run of sequence numbers, with the sort indexes and timestamps at its two ends.
     */
    protected record OwnedMessageSequenceIntervalV11Pojo(long genId,
        Id<DiscussionV11Pojo> discussion, UUID senderThreadIdentifier,
        long startSequenceNumber, long endSequenceNumber, double startSortIndex,
        double endSortIndex, long startTimestamp, long endTimestamp) {

        /**
         * Each name must equal the column name in the version-11 table. mapRow looks up result
         * columns by these strings.
         */
        private static final String GEN_ID_NAME = "gen_id";

        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";

        private static final String START_SORT_INDEX_NAME = "start_sort_index";

        private static final String END_SORT_INDEX_NAME = "end_sort_index";

        private static final String START_TIMESTAMP_NAME = "start_timestamp";

        private static final String END_TIMESTAMP_NAME = "end_timestamp";

        /**
         * The boolean passed to the foreign and object columns below is false for the columns that
         * mapRow reads as required.
         */
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV11Pojo> GEN_ID = new Column.IdColumn<>(OwnedMessageSequenceIntervalV11Pojo.GEN_ID_NAME);

        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(OwnedMessageSequenceIntervalV11Pojo.FK_DISCUSSION_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(OwnedMessageSequenceIntervalV11Pojo.SENDER_THREAD_IDENTIFIER_NAME, false);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.START_SEQUENCE_NUMBER_NAME);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.END_SEQUENCE_NUMBER_NAME);

        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV11Pojo> START_SORT_INDEX = new Column.doubleColumn<>(OwnedMessageSequenceIntervalV11Pojo.START_SORT_INDEX_NAME);

        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV11Pojo> END_SORT_INDEX = new Column.doubleColumn<>(OwnedMessageSequenceIntervalV11Pojo.END_SORT_INDEX_NAME);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> START_TIMESTAMP = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.START_TIMESTAMP_NAME);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> END_TIMESTAMP = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.END_TIMESTAMP_NAME);

        /**
         * This maps the current row of a raw result. The prefix is applied to every column lookup,
         * so the same mapper can read columns selected under a prefixed name. fk_discussion is
         * read as a plain long, and the Id is built around that value.
         */
        public static OwnedMessageSequenceIntervalV11Pojo mapRow(DatabaseResults databaseResults,
                String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            // The sender thread identifier is stored as a UUID object and is not nullable in this
            // schema.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            // The arguments are positional and follow the record component order, so a reordered
            // component silently swaps same-typed values, such as the two sort indexes.
            return new OwnedMessageSequenceIntervalV11Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * This loads every interval row into memory at once and returns them as a list.
         */
        public static List<OwnedMessageSequenceIntervalV11Pojo> getAll(MigrationDelegate
                migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";

            // The raw results are closed by try-with-resources even when a mapping throws.
            try (GenericRawResults<OwnedMessageSequenceIntervalV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // An empty prefix is passed because the query selects this single table's
                    // columns under their plain names.
                    return OwnedMessageSequenceIntervalV11Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // A lambda passed to queryRaw cannot throw the checked SQLException from
                    // mapRow. Inference picks an unchecked type for T here, so the exception
                    // passes through undeclared and reaches the caller of getAll as the same
                    // SQLException.
                    throw rethrow$(e);
                }
            })) {
                // getResults drains the result set before the try block closes it. The returned
                // list stays usable after closing.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased at runtime, so it never fails. The original
            // throwable propagates unchanged, whatever its type. Callers write "throw rethrow$(e)"
            // only so the compiler sees a throw; this method never returns normally.
            throw (T) thrown;
        }
    }

    /**
     * This is the full version-11 shape of an owned message, including optional links to a reply
     * target, location, poll and ephemeral info. The enum fields are restored by name.
     */
    protected record OwnedMessageV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
        long senderSequenceNumber, double sortIndex, long timestamp,
        String body, Id<MessageRefV11Pojo> replyTo,
        Id<LocationV11Pojo> location, OwnedMessageV11Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount,
        OwnedMessageV11Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OwnedMessageV11Pojo.EditionStatus editionStatus, boolean forwarded,
        Id<PollMessageV11Pojo> pollMessage,
        byte[] returnReceiptNonce, byte[] returnReceiptKey,
        byte[] engineMessageIdentifier, long missedMessageCount,
        Id<OwnedMessageEphemeralInfoV11Pojo> OwnedMessageEphemeralInfo,
        OwnedMessageV11Pojo.Status status) {

        private static final String GEN_ID_NAME = "gen_id";

        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

        private static final String SORT_INDEX_NAME = "sort_index";

        private static final String TIMESTAMP_NAME = "timestamp";

        private static final String BODY_NAME = "body";

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";

        private static final String FK_LOCATION_NAME = "fk_location";

        private static final String WIPE_STATUS_NAME = "wipe_status";

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";

        private static final String IMAGE_COUNT_NAME = "image_count";

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";

        private static final String EDITION_STATUS_NAME = "edition_status";

        private static final String FORWARDED_NAME = "forwarded";

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";

        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";

        private static final String STATUS_NAME = "status";

        public static final Column.IdColumn<OwnedMessageV11Pojo> GEN_ID = new Column.IdColumn<>(OwnedMessageV11Pojo.GEN_ID_NAME);

        public static final Column.ForeignColumn<OwnedMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_DISCUSSION_NAME, false);

        public static final Column.longColumn<OwnedMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(OwnedMessageV11Pojo.SENDER_SEQUENCE_NUMBER_NAME);

        public static final Column.doubleColumn<OwnedMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(OwnedMessageV11Pojo.SORT_INDEX_NAME);

        public static final Column.longColumn<OwnedMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(OwnedMessageV11Pojo.TIMESTAMP_NAME);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, String> BODY = new Column.ObjectColumn<>(OwnedMessageV11Pojo.BODY_NAME, true);

        public static final Column.ForeignColumn<OwnedMessageV11Pojo, MessageRefV11Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_REPLY_TO_NAME, true);

        public static final Column.ForeignColumn<OwnedMessageV11Pojo, LocationV11Pojo> FK_LOCATION = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_LOCATION_NAME, true);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(OwnedMessageV11Pojo.WIPE_STATUS_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(OwnedMessageV11Pojo.SENDER_THREAD_IDENTIFIER_NAME, false);

        public static final Column.intColumn<OwnedMessageV11Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(OwnedMessageV11Pojo.TOTAL_ATTACHMENT_COUNT_NAME);

        public static final Column.intColumn<OwnedMessageV11Pojo> IMAGE_COUNT = new Column.intColumn<>(OwnedMessageV11Pojo.IMAGE_COUNT_NAME);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(OwnedMessageV11Pojo.LINK_PREVIEW_KIND_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(OwnedMessageV11Pojo.LINK_PREVIEW_DESCRIPTION_NAME, true);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(OwnedMessageV11Pojo.LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(OwnedMessageV11Pojo.EDITION_STATUS_NAME, false);

        public static final Column.booleanColumn<OwnedMessageV11Pojo> FORWARDED = new Column.booleanColumn<>(OwnedMessageV11Pojo.FORWARDED_NAME);

        public static final Column.ForeignColumn<OwnedMessageV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_POLL_MESSAGE_NAME, true);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(OwnedMessageV11Pojo.RETURN_RECEIPT_NONCE_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(OwnedMessageV11Pojo.RETURN_RECEIPT_KEY_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(OwnedMessageV11Pojo.ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        public static final Column.longColumn<OwnedMessageV11Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(OwnedMessageV11Pojo.MISSED_MESSAGE_COUNT_NAME);

        public static final Column.ForeignColumn<OwnedMessageV11Pojo, OwnedMessageEphemeralInfoV11Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, Status> STATUS = new Column.ObjectColumn<>(OwnedMessageV11Pojo.STATUS_NAME, false);

        /**
         * Rows are mapped by constant name through valueOf in mapRow. Rows in this table depend on
         * these names as spelled here.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * SENT is the only constant, so any other stored status stops mapRow and aborts getAll.
         */
        public enum Status implements IComparable<Status> {
            SENT;
        }

        /**
         * Required scalar columns are read with primitive getters. Optional ones are read with the
         * Obj getters and may come back null.
         */
        public static OwnedMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws
            SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Nullable foreign keys are read as boxed Long. SQL NULL becomes a null Id rather than
            // an Id wrapping 0. The non-null fk_discussion is read with getLong instead.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV11Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV11Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV11Pojo> location = locationId == null ? null : new Id<>(LocationV11Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf needs the stored name to match a constant exactly. Renaming a constant in
            // any enum below makes existing rows fail with IllegalArgumentException, and a null
            // name fails with NullPointerException.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // A boxed Double keeps SQL NULL distinct from a width of 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV11Pojo> pollMessage = pollMessageId == null ? null : new Id<>(PollMessageV11Pojo.class, pollMessageId);
            // The receipt nonce, receipt key and engine identifier are read as byte arrays exactly
            // as stored. They are copied into the record without checks.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            // The ephemeral-info link is optional. A null column leaves the record component null.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV11Pojo> OwnedMessageEphemeralInfo = OwnedMessageEphemeralInfoId == null ? null : new Id<>(OwnedMessageEphemeralInfoV11Pojo.class, OwnedMessageEphemeralInfoId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            // The constructor arguments follow the record component order. Adding or moving a
            // component means changing this call in the same order.
            return new OwnedMessageV11Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * This reads all owned messages at once. Memory use grows with the number of rows in the
         * table.
         */
        public static List<OwnedMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws
            SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";

            try (GenericRawResults<OwnedMessageV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedMessageV11Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // The same unchecked rethrow as in the interval record. A row that fails to
                    // map aborts the whole read with the original exception.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
