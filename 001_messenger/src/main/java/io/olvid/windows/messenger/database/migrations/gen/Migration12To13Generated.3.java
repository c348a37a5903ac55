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
 * Abstract holder of v12 row snapshots for the 12-to-13 migration; a concrete subclass is needed
 * to run it, and it can read old rows through these records.
 */
public abstract class Migration12To13Generated extends AbstractMigration {

    /**
     * Snapshot of an inbound_message_table row as it stood in schema 12, kept apart from the live
     * table classes. Record equals and hashCode compare the byte[] components by reference, so two
     * pojos holding equal bytes are not equal.
     */
    protected record InboundMessageV12Pojo(
        long genId,
        Id<DiscussionV12Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV12Pojo> replyTo,
        Id<LocationV12Pojo> location,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV12Pojo> pollMessage,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<InboundMessageEphemeralInfoV12Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV12Pojo> sender,
        Status status,
        boolean boxed) {
        /**
         * Constant names must stay exactly as written in v12 rows, because mapRow resolves them
         * with valueOf; this applies to every enum in this record.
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
         * Column name strings must match the v12 schema, since every read in mapRow goes through
         * these Column objects.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The boolean flag follows nullability: fk_discussion passes false and is read as a
         * primitive long, while optional keys such as fk_reply_to pass true and are read as a
         * Long.
         */
        public static final Column.ForeignColumn<InboundMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV12Pojo, MessageRefV12Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV12Pojo, LocationV12Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV12Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV12Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV12Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<InboundMessageV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV12Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV12Pojo, InboundMessageEphemeralInfoV12Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Unlike fk_sender in the interval table, this sender key is nullable, so sender may be
         * null in the returned record.
         */
        public static final Column.ForeignColumn<InboundMessageV12Pojo, ContactRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV12Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);


        /**
         * Builds one record from the current result row. prefix is forwarded unchanged to every
         * column read, so all columns are resolved with the same prefix.
         */
        public static InboundMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null key yields a null Id rather than an Id wrapping some default number.
            // Location, pollMessage, inboundMessageEphemeralInfo and sender follow the same
            // pattern.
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
            // The enum is rebuilt from its stored name, so renaming or removing a WipeStatus
            // constant makes valueOf throw IllegalArgumentException on existing rows, and a null
            // name throws NullPointerException. The same holds for the three other enums read
            // below.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // A Double wrapper keeps a missing width as null instead of turning it into 0.0.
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
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV12Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV12Pojo.class, inboundMessageEphemeralInfoId);
            }
            Long senderId = AbstractTableGenerated.getLongObj(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV12Pojo> sender;
            if (senderId == null) {
                sender = null;
            } else {
                sender = new Id<>(ContactRefV12Pojo.class, senderId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

            // Arguments must follow the record component order exactly. Many neighbours share a
            // type, such as the three byte[] values, the two int counts, or forwarded and boxed,
            // so a swap would still compile and silently mix up fields.
            return new InboundMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        @SuppressWarnings("SqlResolve")
        public static List<InboundMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";
            // getResults reads every row into a list before try-with-resources closes the raw
            // results, so the returned list stays usable after the method returns; the whole table
            // is held in memory at once.
            try (GenericRawResults<InboundMessageV12Pojo> items = migrationDelegate.queryRaw(query, result -> InboundMessageV12Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of an inbound_message_sequence_interval_table row in schema 12. Each row pairs a
     * start and end sequence number, sort index and timestamp for one sender thread of one sender
     * in one discussion.
     */
    protected record InboundMessageSequenceIntervalV12Pojo(
        long genId,
        Id<DiscussionV12Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        Id<ContactRefV12Pojo> sender) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV12Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV12Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Here fk_sender is not nullable and is read with getLong, so every interval carries a
         * sender Id.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV12Pojo, ContactRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);


        public static InboundMessageSequenceIntervalV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV12Pojo> sender = new Id<>(ContactRefV12Pojo.class, senderId);

            // The start and end values come in same-typed pairs, so swapping them here would
            // compile and invert the interval.
            return new InboundMessageSequenceIntervalV12Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        @SuppressWarnings("SqlResolve")
        public static List<InboundMessageSequenceIntervalV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_sequence_interval_table";
            // As above, the list is fully read before the raw results are closed, and the whole
            // table is loaded at once.
            try (GenericRawResults<InboundMessageSequenceIntervalV12Pojo> items = migrationDelegate.queryRaw(query, result -> InboundMessageSequenceIntervalV12Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
