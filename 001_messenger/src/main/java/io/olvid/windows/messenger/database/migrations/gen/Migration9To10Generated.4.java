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
 * Record snapshots of the rows this migration reads. Each getAll loads a whole table into memory
 * at once, so memory use grows with the row count.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    // <editor-fold desc="POJOs">

    protected record OwnedMessageSequenceIntervalV9Pojo(
        long genId,
        Id<DiscussionV9Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp
    ) {

        /**
         * Each string constant is the column name looked up in the row, so it must match the table
         * as it stands when this migration reads it. A name that no longer matches the stored
         * column breaks mapRow for every row.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV9Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV9Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * Builds one record from the current row and reads every column with the same prefix.
         * getAll passes an empty prefix because its query selects the table's own columns with no
         * alias.
         */
        public static OwnedMessageSequenceIntervalV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion key is read as a primitive long and wrapped without checking that the
            // referenced row exists.
            long _tempDiscussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, _tempDiscussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            return new OwnedMessageSequenceIntervalV9Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Returns every row in whatever order the database yields, since the query has no ORDER
         * BY. An empty table gives an empty list, and one row that fails to map fails the whole
         * call.
         */
        public static List<OwnedMessageSequenceIntervalV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";
            // Anything mapRow throws, checked or not, leaves the lambda through rethrow as the
            // same exception object rather than wrapped in another one.
            try (GenericRawResults<OwnedMessageSequenceIntervalV9Pojo> items = migrationDelegate.queryRaw(query, (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            })) {
                // getResults reads every remaining row into a list before returning. The
                // try-with-resources then closes the raw results, so the underlying statement is
                // released even when mapping a row throws.
                return items.getResults();
            }
        }

        /**
         * Rethrows t unchanged while the compiler treats it as unchecked, because T is inferred as
         * RuntimeException at the call site. The RuntimeException return type only lets callers
         * write "throw rethrow(e)" so the branch counts as ending; the method never returns
         * normally.
         */
        @SuppressWarnings({"unchecked"})
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * The byte[] components make the record's generated equals and hashCode compare those arrays
     * by reference. Two records holding identical bytes are therefore not equal.
     */
    protected record OwnedMessageV9Pojo(
        long genId,
        Id<DiscussionV9Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV9Pojo> replyTo,
        Id<LocationV9Pojo> location,
        OwnedMessageV9Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OwnedMessageV9Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OwnedMessageV9Pojo.EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<OwnedMessageEphemeralInfoV9Pojo> OwnedMessageEphemeralInfo,
        OwnedMessageV9Pojo.Status status
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, MessageRefV9Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, LocationV9Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV9Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV9Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV9Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV9Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, OwnedMessageEphemeralInfoV9Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Enum columns are read back by constant name through valueOf, so renaming or removing a
         * constant breaks mapping of rows that store the old name. Reordering constants does not
         * affect how these rows are read.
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
         * SENT is the only constant, so a row whose stored status is any other name makes valueOf
         * throw, and the whole getAll call fails.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        public static OwnedMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long _tempDiscussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, _tempDiscussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Nullable foreign keys are read as a boxed Long so that a NULL column can be told
            // apart and mapped to a null Id instead of being wrapped.
            Long _tempReplyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV9Pojo> replyTo;
            if (_tempReplyToId == null) {
               replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV9Pojo.class, _tempReplyToId);
            }
            Long _tempLocationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV9Pojo> location;
            if (_tempLocationId == null) {
               location = null;
            } else {
                location = new Id<>(LocationV9Pojo.class, _tempLocationId);
            }
            String _tempWipeStatus = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one. Either stops the mapping of the whole table, not just this row.
            WipeStatus wipeStatus = WipeStatus.valueOf(_tempWipeStatus);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String _tempLinkPreviewKind = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(_tempLinkPreviewKind);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String _tempEditionStatus = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(_tempEditionStatus);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            Long _tempOwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV9Pojo> OwnedMessageEphemeralInfo;
            if (_tempOwnedMessageEphemeralInfoId == null) {
               OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV9Pojo.class, _tempOwnedMessageEphemeralInfoId);
            }
            String _tempStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(_tempStatus);
            return new OwnedMessageV9Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * This is the same whole-table load as the interval getAll: rows come back unordered, an
         * empty table gives an empty list, and one unmappable row fails the entire call.
         */
        public static List<OwnedMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV9Pojo> items = migrationDelegate.queryRaw(query, (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        @SuppressWarnings({"unchecked"})
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    // </editor-fold desc="POJOs">
}
