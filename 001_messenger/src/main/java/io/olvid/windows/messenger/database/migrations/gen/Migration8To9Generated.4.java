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
 * Holds row readers for two tables as migration 8 to 9 sees them. The records are only built from
 * query results here, and subclasses call getAll to load every row of a table.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * Snapshot of one row of owned_message_table. The component order is the constructor order
     * used at the end of mapRow, so adding or moving a component means editing that call to match.
     */
    protected record OwnedMessageV8Pojo (
            long genId,
            Id<DiscussionV8Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV8Pojo> replyTo,
            Id<LocationV8Pojo> location,
            OwnedMessageV8Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            OwnedMessageV8Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            OwnedMessageV8Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            long missedMessageCount,
            Id<OwnedMessageEphemeralInfoV8Pojo> OwnedMessageEphemeralInfo,
            OwnedMessageV8Pojo.Status status
    ) {
        /**
         * Each string must equal a column name in owned_message_table, because mapRow looks every
         * value up through these constants.
         */
        public static final Column.IdColumn<OwnedMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        public static final Column.longColumn<OwnedMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        public static final Column.doubleColumn<OwnedMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        public static final Column.longColumn<OwnedMessageV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, MessageRefV8Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, LocationV8Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.intColumn<OwnedMessageV8Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        public static final Column.intColumn<OwnedMessageV8Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        public static final Column.booleanColumn<OwnedMessageV8Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        public static final Column.ObjectColumn<OwnedMessageV8Pojo,byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        public static final Column.longColumn<OwnedMessageV8Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>("missed_message_count");
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, OwnedMessageEphemeralInfoV8Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        private final static String GEN_ID_NAME = "gen_id";
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private final static String SORT_INDEX_NAME = "sort_index";
        private final static String TIMESTAMP_NAME = "timestamp";
        private final static String BODY_NAME = "body";
        private final static String FK_REPLY_TO_NAME = "fk_reply_to";
        private final static String FK_LOCATION_NAME = "fk_location";
        private final static String WIPE_STATUS_NAME = "wipe_status";
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        private final static String IMAGE_COUNT_NAME = "image_count";
        private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        private final static String EDITION_STATUS_NAME = "edition_status";
        private final static String FORWARDED_NAME = "forwarded";
        private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private final static String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        private final static String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        private final static String STATUS_NAME = "status";


        /**
         * These enums are stored by constant name and read back with valueOf. Renaming or removing
         * a constant makes every row that still holds the old name fail to read.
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
         * Status has a single constant, so any row whose status holds another name makes mapRow
         * throw IllegalArgumentException.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        /**
         * Reads one row into a record. Every column read gets the same prefix. Nullable foreign
         * keys become null references, and non-nullable ones always become an Id.
         */
        public static OwnedMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // get the columns
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_discussion is read as a primitive with no null check, so every row gets a
            // discussion Id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Id<MessageRefV8Pojo> replyTo;
            // Read as a boxed Long so that SQL NULL stays null. A message with no reply gets
            // replyTo == null, not an Id holding some default number.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV8Pojo.class, replyToId);
            }
            Id<LocationV8Pojo> location;
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV8Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one. Either escapes the mapper, so getAll fails instead of returning a
            // partial list.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // A boxed Double keeps a NULL width distinct from 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            Id<OwnedMessageEphemeralInfoV8Pojo> OwnedMessageEphemeralInfo;
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV8Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            // Arguments are positional and several neighbours share a type (senderSequenceNumber
            // and timestamp are longs, totalAttachmentCount and imageCount are ints, then three
            // byte[] in a row). Swapping two of them still compiles and silently stores values in
            // the wrong field.
            return new OwnedMessageV8Pojo(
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
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    missedMessageCount,
                    OwnedMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Loads the whole table into memory at once. There is no ORDER BY, so the list order is
         * whatever the database returns, and an empty table gives an empty list. The
         * try-with-resources closes the raw results even when a row fails to map.
         */
        public static List<OwnedMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            // The mapper lambda catches everything and rethrows it through rethrow$, so a
            // SQLException or enum-name error from mapRow reaches the caller of getAll as the
            // original exception rather than wrapped in another type.
            try (GenericRawResults<OwnedMessageV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, so this unchecked, erased cast
            // lets any Throwable, checked or not, leave unchanged and unwrapped. The method never
            // returns; its RuntimeException return type exists only so callers can write "throw
            // rethrow$(...)" and end the branch for the compiler.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of owned_message_sequence_interval_table. Each row carries a start and
     * an end for sequence number, sort index and timestamp. mapRow reads each of them on its own
     * and checks no relation between start and end.
     */
    protected record OwnedMessageSequenceIntervalV8Pojo (
            long genId,
            Id<DiscussionV8Pojo> discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp
    ) {
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>("start_sequence_number");
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>("end_sequence_number");
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV8Pojo> START_SORT_INDEX = new Column.doubleColumn<>("start_sort_index");
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV8Pojo> END_SORT_INDEX = new Column.doubleColumn<>("end_sort_index");
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> START_TIMESTAMP = new Column.longColumn<>("start_timestamp");
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> END_TIMESTAMP = new Column.longColumn<>("end_timestamp");

        private final static String GEN_ID_NAME = "gen_id";
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private final static String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        private final static String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        private final static String START_SORT_INDEX_NAME = "start_sort_index";
        private final static String END_SORT_INDEX_NAME = "end_sort_index";
        private final static String START_TIMESTAMP_NAME = "start_timestamp";
        private final static String END_TIMESTAMP_NAME = "end_timestamp";


        /**
         * Same contract as the owned-message mapper. Only the thread identifier is read as an
         * object; every other column is read as a primitive.
         */
        public static OwnedMessageSequenceIntervalV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // get the columns
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            // Three adjacent same-typed pairs (long sequence numbers, double sort indexes, long
            // timestamps). Passing end before start still compiles and gives an inverted interval
            // with no error.
            return new OwnedMessageSequenceIntervalV8Pojo(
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
         * Loads every interval into memory with no defined order. Mapping errors surface
         * unwrapped, as in the owned-message getAll.
         */
        public static List<OwnedMessageSequenceIntervalV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
