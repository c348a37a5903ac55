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

public abstract class Migration7To8Generated extends AbstractMigration {

    /**
     * Immutable row snapshot of owned_message_sequence_interval_table, read in the V7 layout. It
     * holds the discussion as an Id rather than a loaded object, so reading it never touches the
     * discussion table.
     */
    protected record OwnedMessageSequenceIntervalV7Pojo(long genId, Id<DiscussionV7Pojo> discussion,
                                                        UUID senderThreadIdentifier, long startSequenceNumber,
                                                        long endSequenceNumber, double startSortIndex,
                                                        double endSortIndex, long startTimestamp, long endTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier",
                false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>("start_sequence_number");
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>("end_sequence_number");
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV7Pojo> START_SORT_INDEX = new Column.doubleColumn<>("start_sort_index");
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV7Pojo> END_SORT_INDEX = new Column.doubleColumn<>("end_sort_index");
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> START_TIMESTAMP = new Column.longColumn<>("start_timestamp");
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> END_TIMESTAMP = new Column.longColumn<>("end_timestamp");

        /**
         * Builds one interval from the current row of the results. Each column is looked up with
         * the given prefix.
         */
        public static OwnedMessageSequenceIntervalV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            // Arguments are positional and several share a type. Swapping start and end sequence
            // numbers, sort indexes or timestamps still compiles but stores them in the wrong
            // fields, so the order must follow the record header.
            return new OwnedMessageSequenceIntervalV7Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        public static List<OwnedMessageSequenceIntervalV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Anything mapRow throws, including SQLException or an
                    // IllegalArgumentException from a bad enum name, is rethrown as is rather than
                    // wrapped. Callers of getAll therefore see the original exception type, and
                    // one bad row aborts the whole read.
                    throw sneakyThrow(e);
                }
            })) {
                // getResults reads every row into a list before the try block closes the raw
                // results. The returned list stays usable after the close, but the whole table is
                // held in memory at once.
                return items.getResults();
            }
        }

        // Rethrows any throwable without requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            // The cast is unchecked and erased, so it never fails at run time. The original
            // throwable leaves this method unchanged, and the method never returns normally.
            throw (T) throwable;
        }
    }

    /**
     * Immutable row snapshot of owned_message_table, read in the V7 layout by this migration.
     * Record equality compares the byte-array components by reference, so two snapshots with equal
     * nonce, key or identifier bytes are not equal unless they share the same arrays.
     */
    protected record OwnedMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber,
                                        double sortIndex, long timestamp, String body,
                                        Id<MessageRefV7Pojo> replyTo, Id<LocationV7Pojo> location,
                                        OwnedMessageV7Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier,
                                        int totalAttachmentCount, int imageCount,
                                        OwnedMessageV7Pojo.LinkPreviewKind linkPreviewKind,
                                        String linkPreviewDescription, Double linkPreviewImageWidth,
                                        OwnedMessageV7Pojo.EditionStatus editionStatus, boolean forwarded,
                                        byte[] returnReceiptNonce, byte[] returnReceiptKey,
                                        byte[] engineMessageIdentifier, long missedMessageCount,
                                        Id<OwnedMessageEphemeralInfoV7Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV7Pojo.Status status) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV7Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, String> BODY = new Column.ObjectColumn<>("body",
                true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, MessageRefV7Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to",
                true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, LocationV7Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location",
                true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status",
                false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier",
                false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV7Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV7Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind",
                false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description",
                true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width",
                true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status",
                false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV7Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce",
                false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key",
                false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier",
                false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV7Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>("missed_message_count");
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, OwnedMessageEphemeralInfoV7Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info",
                true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, Status> STATUS = new Column.ObjectColumn<>("status",
                false);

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

        public enum Status implements IComparable<Status> {
            SENT
        }

        /**
         * Builds one owned message from the current row of the results. Each column is looked up
         * with the given prefix, and the three enum columns are stored as names.
         */
        public static OwnedMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion reference is required, so it is read as a primitive and always
            // wrapped in an Id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Read as a boxed Long so that a missing reply stays null instead of becoming an Id.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV7Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV7Pojo.class, replyToId);
            }
            // A null location id gives a null Id, the same way as the reply reference.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV7Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV7Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException when the stored name matches no WipeStatus
            // constant. Constants must keep the exact names found in existing rows.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Same rule as wipe status: stored names must match LinkPreviewKind constants exactly,
            // or the whole read fails.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Kept boxed so that an absent preview width stays null rather than a number.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // Same rule: an EditionStatus name missing from the enum makes this row, and getAll,
            // fail.
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            // A null ephemeral-info id gives a null Id.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV7Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV7Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Status has only SENT, so any other stored name makes valueOf throw and stops getAll.
            // Enum constants are matched by name, so renaming a constant breaks reading rows that
            // hold the old name.
            Status status = Status.valueOf(statusAsString);
            // Arguments must follow the record header exactly. Many neighbours share a type
            // (longs, doubles, byte arrays), so a swap compiles and silently misplaces values.
            return new OwnedMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        public static List<OwnedMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Anything mapRow throws is rethrown unchanged rather than wrapped. One row
                    // with an unknown enum name or other read failure aborts the whole list.
                    throw sneakyThrow(e);
                }
            })) {
                // Every row is loaded eagerly so the list outlives the closed results. Memory use
                // grows with the size of the table.
                return items.getResults();
            }
        }

        // Rethrows any throwable without requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
