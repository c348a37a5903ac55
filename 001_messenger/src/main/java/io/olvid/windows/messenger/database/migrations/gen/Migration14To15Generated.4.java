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
 * Holds row snapshots of two tables for the 14 to 15 migration. The records are independent of the
 * live table classes, so they must keep matching the version-14 columns even when the current
 * schema changes.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * Row shape of owned_message_sequence_interval_table at version 14. Each row pairs a start and
     * an end value for sequence number, sort index and timestamp.
     */
    protected record OwnedMessageSequenceIntervalV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * false marks the discussion key as non-null, which is why mapRow reads it as a primitive
         * long.
         */
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>("start_sequence_number");
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>("end_sequence_number");
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV14Pojo> START_SORT_INDEX = new Column.doubleColumn<>("start_sort_index");
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV14Pojo> END_SORT_INDEX = new Column.doubleColumn<>("end_sort_index");
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> START_TIMESTAMP = new Column.longColumn<>("start_timestamp");
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> END_TIMESTAMP = new Column.longColumn<>("end_timestamp");

        /**
         * The prefix is prepended to each column name when reading, so the same mapper can read
         * columns that a join has prefixed; getAll passes "" for a plain SELECT *.
         */
        public static OwnedMessageSequenceIntervalV14Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {
            // convert the result line to a java object
            long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
            // The discussion key is declared non-null, so it is read as a primitive long and
            // always wrapped in an Id, never left null.
            Id<DiscussionV14Pojo> discussion;
            {
                long discussionIdGeneric = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV14Pojo.class, discussionIdGeneric);
            }
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(result, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(result, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(result, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(result, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(result, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(result, END_TIMESTAMP, prefix);

            return new OwnedMessageSequenceIntervalV14Pojo(
                genId,
                discussion,
                senderThreadIdentifier,
                startSequenceNumber,
                endSequenceNumber,
                startSortIndex,
                endSortIndex,
                startTimestamp,
                endTimestamp
            );
        }

        /**
         * Loads the whole table into memory in one list; an empty table yields an empty list. The
         * try-with-resources closes the raw results even when mapping throws.
         */
        public static List<OwnedMessageSequenceIntervalV14Pojo> getAll(MigrationDelegate migration) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV14Pojo> results = migration.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable undeclared$) {
                    // Any failure while mapping one row is thrown out of queryRaw as it was
                    // raised, so getAll returns no partial list and the migration step fails as a
                    // whole.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults reads every remaining row before the results are closed, so the
                // returned list stays usable afterwards.
                return results.getResults();
            }
        }

        // rethrows a checked exception from inside a mapper that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so nothing is checked here. At the call site T is
            // inferred as RuntimeException, which lets a checked SQLException leave the row mapper
            // unwrapped. The method never returns normally; the RuntimeException return type only
            // lets callers write "throw rethrow$(...)" so the lambda compiles.
            throw (T) thrown;
        }

    }
    /**
     * Row shape of owned_message_table at version 14. The three byte[] components take part in the
     * record's equals and hashCode by reference, not content, so two rows with equal bytes do not
     * compare equal.
     */
    protected record OwnedMessageV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV14Pojo> replyTo,
        Id<LocationV14Pojo> location,
        OwnedMessageV14Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OwnedMessageV14Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OwnedMessageV14Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV14Pojo> pollMessage,
        String mentions,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<OwnedMessageEphemeralInfoV14Pojo> OwnedMessageEphemeralInfo,
        OwnedMessageV14Pojo.Status status
    ) {
        /**
         * Constants are matched by name against stored values; see the valueOf calls in mapRow.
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
         * Only SENT exists here; any other stored status cannot be read.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV14Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV14Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * true marks fk_reply_to as nullable; mapRow relies on this when it turns a missing key
         * into a null Id.
         */
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, MessageRefV14Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, LocationV14Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV14Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV14Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV14Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>("fk_poll_message", true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, String> MENTIONS = new Column.ObjectColumn<>("mentions", true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV14Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>("missed_message_count");
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, OwnedMessageEphemeralInfoV14Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        /**
         * Reads one row with the same prefix rule as the interval mapper. Columns declared with
         * the nullable flag set to true are exactly those read through the boxed *Obj getters.
         */
        public static OwnedMessageV14Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {
            // convert the result line to a java object
            long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
            Id<DiscussionV14Pojo> discussion;
            {
                long discussionIdGeneric = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV14Pojo.class, discussionIdGeneric);
            }
            long senderSequenceNumber = AbstractTableGenerated.getLong(result, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(result, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(result, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(result, BODY, prefix);
            // Nullable foreign keys are read as a boxed Long so that SQL NULL stays a null Id
            // rather than an Id wrapping 0. The same pattern applies to location, poll message and
            // ephemeral info.
            Id<MessageRefV14Pojo> replyTo;
            {
                Long replyToIdGeneric = AbstractTableGenerated.getLongObj(result, FK_REPLY_TO, prefix);
                replyTo = replyToIdGeneric == null ? null : new Id<>(MessageRefV14Pojo.class, replyToIdGeneric);
            }
            Id<LocationV14Pojo> location;
            {
                Long locationIdGeneric = AbstractTableGenerated.getLongObj(result, FK_LOCATION, prefix);
                location = locationIdGeneric == null ? null : new Id<>(LocationV14Pojo.class, locationIdGeneric);
            }
            // Enum columns are read back by constant name through valueOf, so renaming or removing
            // a constant in these nested enums stops existing rows from mapping. The column is
            // declared non-null; valueOf throws NullPointerException on a null name.
            WipeStatus wipeStatus = WipeStatus.valueOf(AbstractTableGenerated.getEnumName(result, WIPE_STATUS, prefix));
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(result, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(result, IMAGE_COUNT, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(AbstractTableGenerated.getEnumName(result, LINK_PREVIEW_KIND, prefix));
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(result, LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed Double so that a row without a preview image width maps to null instead of
            // 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(result, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(AbstractTableGenerated.getEnumName(result, EDITION_STATUS, prefix));
            boolean forwarded = AbstractTableGenerated.getBoolean(result, FORWARDED, prefix);
            Id<PollMessageV14Pojo> pollMessage;
            {
                Long pollMessageIdGeneric = AbstractTableGenerated.getLongObj(result, FK_POLL_MESSAGE, prefix);
                pollMessage = pollMessageIdGeneric == null ? null : new Id<>(PollMessageV14Pojo.class, pollMessageIdGeneric);
            }
            String mentions = AbstractTableGenerated.getStringObj(result, MENTIONS, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(result, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(result, MISSED_MESSAGE_COUNT, prefix);
            Id<OwnedMessageEphemeralInfoV14Pojo> OwnedMessageEphemeralInfo;
            {
                Long ownedMessageEphemeralInfoIdGeneric = AbstractTableGenerated.getLongObj(result, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
                OwnedMessageEphemeralInfo = ownedMessageEphemeralInfoIdGeneric == null ? null : new Id<>(OwnedMessageEphemeralInfoV14Pojo.class, ownedMessageEphemeralInfoIdGeneric);
            }
            // Status has the single constant SENT, so a row whose stored status name is anything
            // else makes valueOf throw IllegalArgumentException and aborts getAll.
            Status status = Status.valueOf(AbstractTableGenerated.getEnumName(result, STATUS, prefix));

            return new OwnedMessageV14Pojo(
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
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                pollMessage,
                mentions,
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount,
                OwnedMessageEphemeralInfo,
                status
            );
        }

        /**
         * Same full-table read as the interval version: every row is materialised at once, and the
         * raw results are closed on exit.
         */
        public static List<OwnedMessageV14Pojo> getAll(MigrationDelegate migration) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV14Pojo> results = migration.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable undeclared$) {
                    // Same rethrow as above: one unreadable row aborts the whole read instead of
                    // being skipped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows a checked exception from inside a mapper that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
