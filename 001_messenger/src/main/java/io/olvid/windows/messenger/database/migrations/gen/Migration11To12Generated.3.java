package io.olvid.windows.messenger.database.migrations.gen;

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
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds read-only snapshots of the version 11 rows that the 11-to-12 migration reads. These
 * records and their column names are frozen to the version 11 schema, so they must not follow
 * later changes to the live table classes.
 */
public abstract class Migration11To12Generated extends AbstractMigration {
    /**
     * One row of inbound_message_table as version 11 stored it. Components typed as a primitive or
     * a non-null Id are read with the primitive getters in mapRow. The nullable foreign keys,
     * body, the link-preview description and the image width are read as objects and may be null.
     */
    protected record InboundMessageV11Pojo(
        long genId,
        Id<DiscussionV11Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV11Pojo> replyTo,
        Id<LocationV11Pojo> location,
        InboundMessageV11Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        InboundMessageV11Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        InboundMessageV11Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV11Pojo> pollMessage,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<InboundMessageEphemeralInfoV11Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV11Pojo> sender,
        InboundMessageV11Pojo.Status status,
        boolean boxed
    ) {
        /**
         * Each *_NAME string must equal the version 11 column name, because mapRow looks columns
         * up through these Column objects.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV11Pojo> GEN_ID = new Column.IdColumn<>(
            GEN_ID_NAME
        );

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
            FK_DISCUSSION_NAME,
            false

        );

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(
            SENDER_SEQUENCE_NUMBER_NAME
        );

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(
            SORT_INDEX_NAME
        );

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(
            TIMESTAMP_NAME
        );

        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, String> BODY = new Column.ObjectColumn<>(
            BODY_NAME,
            true

        );

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV11Pojo, MessageRefV11Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(
            FK_REPLY_TO_NAME,
            true

        );

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV11Pojo, LocationV11Pojo> FK_LOCATION = new Column.ForeignColumn<>(
            FK_LOCATION_NAME,
            true

        );

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(
            WIPE_STATUS_NAME,
            false

        );

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(
            SENDER_THREAD_IDENTIFIER_NAME,
            false

        );

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV11Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(
            TOTAL_ATTACHMENT_COUNT_NAME
        );

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV11Pojo> IMAGE_COUNT = new Column.intColumn<>(
            IMAGE_COUNT_NAME
        );

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(
            LINK_PREVIEW_KIND_NAME,
            false

        );

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(
            LINK_PREVIEW_DESCRIPTION_NAME,
            true

        );

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(
            LINK_PREVIEW_IMAGE_WIDTH_NAME,
            true

        );

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(
            EDITION_STATUS_NAME,
            false

        );

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV11Pojo> FORWARDED = new Column.booleanColumn<>(
            FORWARDED_NAME
        );

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<InboundMessageV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(
            FK_POLL_MESSAGE_NAME,
            true

        );

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(
            RETURN_RECEIPT_NONCE_NAME,
            false

        );

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(
            RETURN_RECEIPT_KEY_NAME,
            false

        );

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
            ENGINE_MESSAGE_IDENTIFIER_NAME,
            false

        );

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV11Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(
            MISSED_MESSAGE_COUNT_NAME
        );

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV11Pojo, InboundMessageEphemeralInfoV11Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(
            FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            true

        );

        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV11Pojo, ContactRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(
            FK_SENDER_NAME,
            false

        );

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, Status> STATUS = new Column.ObjectColumn<>(
            STATUS_NAME,
            false

        );

        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV11Pojo> BOXED = new Column.booleanColumn<>(
            BOXED_NAME
        );

        /**
         * Builds one record from the current result row. prefix is handed unchanged to every
         * column read, and getAll passes "". Each enum column is converted with valueOf, so a
         * single bad enum value makes the whole read fail.
         */
        public static InboundMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(
                databaseResults, GEN_ID, prefix
            );

            long discussionId = AbstractTableGenerated.getLong(
                databaseResults, FK_DISCUSSION, prefix
            );

            // fk_discussion is read as a primitive long, so every message is given a discussion
            // Id.
            var discussion = new Id<>(DiscussionV11Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(
                databaseResults, SENDER_SEQUENCE_NUMBER, prefix
            );

            double sortIndex = AbstractTableGenerated.getDouble(
                databaseResults, SORT_INDEX, prefix
            );

            long timestamp = AbstractTableGenerated.getLong(
                databaseResults, TIMESTAMP, prefix
            );

            String body = AbstractTableGenerated.getStringObj(
                databaseResults, BODY, prefix
            );

            Long replyToId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_REPLY_TO, prefix
            );

            // A null fk_reply_to becomes a null Id rather than an Id wrapping a missing value. The
            // location, poll message and ephemeral info keys below follow the same rule.
            Id<MessageRefV11Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV11Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_LOCATION, prefix
            );

            Id<LocationV11Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV11Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(
                databaseResults, WIPE_STATUS, prefix
            );

            // Enum.valueOf needs the stored name to match a constant exactly. An unknown name
            // throws IllegalArgumentException and a null name throws NullPointerException, and
            // either one aborts reading the whole table. So the constants below must keep the
            // exact names written by version 11.
            WipeStatus wipeStatus = WipeStatus.valueOf(
                wipeStatusAsString
            );

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(
                databaseResults, SENDER_THREAD_IDENTIFIER, prefix
            );

            int totalAttachmentCount = AbstractTableGenerated.getInt(
                databaseResults, TOTAL_ATTACHMENT_COUNT, prefix
            );

            int imageCount = AbstractTableGenerated.getInt(
                databaseResults, IMAGE_COUNT, prefix
            );

            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(
                databaseResults, LINK_PREVIEW_KIND, prefix
            );

            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(
                linkPreviewKindAsString
            );

            String linkPreviewDescription = AbstractTableGenerated.getStringObj(
                databaseResults, LINK_PREVIEW_DESCRIPTION, prefix
            );

            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(
                databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix
            );

            String editionStatusAsString = AbstractTableGenerated.getEnumName(
                databaseResults, EDITION_STATUS, prefix
            );

            EditionStatus editionStatus = EditionStatus.valueOf(
                editionStatusAsString
            );

            boolean forwarded = AbstractTableGenerated.getBoolean(
                databaseResults, FORWARDED, prefix
            );

            Long pollMessageId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_POLL_MESSAGE, prefix
            );

            Id<PollMessageV11Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV11Pojo.class, pollMessageId);
            }

            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(
                databaseResults, RETURN_RECEIPT_NONCE, prefix
            );

            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(
                databaseResults, RETURN_RECEIPT_KEY, prefix
            );

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(
                databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix
            );

            long missedMessageCount = AbstractTableGenerated.getLong(
                databaseResults, MISSED_MESSAGE_COUNT, prefix
            );

            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix
            );

            Id<InboundMessageEphemeralInfoV11Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV11Pojo.class, inboundMessageEphemeralInfoId);
            }

            // fk_sender is read as a primitive long like fk_discussion, so sender is never null
            // here.
            long senderId = AbstractTableGenerated.getLong(
                databaseResults, FK_SENDER, prefix
            );

            var sender = new Id<>(ContactRefV11Pojo.class, senderId);

            String statusAsString = AbstractTableGenerated.getEnumName(
                databaseResults, STATUS, prefix
            );

            Status status = Status.valueOf(
                statusAsString
            );

            boolean boxed = AbstractTableGenerated.getBoolean(
                databaseResults, BOXED, prefix
            );

            // Arguments go in record-component order. The compiler rejects a type mismatch, but
            // same-typed neighbours would swap silently: senderSequenceNumber and timestamp as
            // longs, or the three byte arrays returnReceiptNonce, returnReceiptKey and
            // engineMessageIdentifier.
            return new InboundMessageV11Pojo(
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
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount,
                inboundMessageEphemeralInfo,
                sender,
                status,
                boxed
            );
        }

        /**
         * Loads every inbound message into one in-memory list. The query has no ORDER BY, so
         * callers must not rely on the order of the list. An empty table gives an empty list.
         */
        public static List<InboundMessageV11Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // Joining a single-element stream yields that element unchanged, so the query is just
            // the one SELECT.
            String query = (Stream.of(
                "SELECT * FROM inbound_message_table"
            )).collect(Collectors.joining(" \n"));

            // try-with-resources closes the query wrapper on return or on an exception thrown by
            // mapRow. The list returned is whatever getResults produced before that close.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Constant names are the values stored in wipe_status. Renaming or removing one breaks
         * mapRow for any row that holds it.
         */
        public static enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,

        }

        /**
         * Constant names are the values stored in link_preview_kind. Renaming or removing one
         * breaks valueOf in mapRow.
         */
        public static enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,

        }

        /**
         * Constant names are the values stored in edition_status. They must stay identical to the
         * version 11 names.
         */
        public static enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,

        }

        /**
         * Constant names are the values stored in status. They must stay identical to the version
         * 11 names.
         */
        public static enum Status implements IComparable<Status> {
            UNREAD,
            READ,

        }

    }

    /**
     * One row of inbound_message_sequence_interval_table as version 11 stored it. Every component
     * except senderThreadIdentifier is read with a primitive getter or built as a non-null Id.
     */
    protected record InboundMessageSequenceIntervalV11Pojo(
        long genId,
        Id<DiscussionV11Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        Id<ContactRefV11Pojo> sender
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV11Pojo> GEN_ID = new Column.IdColumn<>(
            GEN_ID_NAME
        );

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
            FK_DISCUSSION_NAME,
            false

        );

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(
            SENDER_THREAD_IDENTIFIER_NAME,
            false

        );

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(
            START_SEQUENCE_NUMBER_NAME
        );

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(
            END_SEQUENCE_NUMBER_NAME
        );

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV11Pojo> START_SORT_INDEX = new Column.doubleColumn<>(
            START_SORT_INDEX_NAME
        );

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV11Pojo> END_SORT_INDEX = new Column.doubleColumn<>(
            END_SORT_INDEX_NAME
        );

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> START_TIMESTAMP = new Column.longColumn<>(
            START_TIMESTAMP_NAME
        );

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> END_TIMESTAMP = new Column.longColumn<>(
            END_TIMESTAMP_NAME
        );

        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV11Pojo, ContactRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(
            FK_SENDER_NAME,
            false

        );

        /**
         * Same rules as the message mapper: prefix goes unchanged to each read, and both foreign
         * keys are required.
         */
        public static InboundMessageSequenceIntervalV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(
                databaseResults, GEN_ID, prefix
            );

            long discussionId = AbstractTableGenerated.getLong(
                databaseResults, FK_DISCUSSION, prefix
            );

            var discussion = new Id<>(DiscussionV11Pojo.class, discussionId);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(
                databaseResults, SENDER_THREAD_IDENTIFIER, prefix
            );

            long startSequenceNumber = AbstractTableGenerated.getLong(
                databaseResults, START_SEQUENCE_NUMBER, prefix
            );

            long endSequenceNumber = AbstractTableGenerated.getLong(
                databaseResults, END_SEQUENCE_NUMBER, prefix
            );

            double startSortIndex = AbstractTableGenerated.getDouble(
                databaseResults, START_SORT_INDEX, prefix
            );

            double endSortIndex = AbstractTableGenerated.getDouble(
                databaseResults, END_SORT_INDEX, prefix
            );

            long startTimestamp = AbstractTableGenerated.getLong(
                databaseResults, START_TIMESTAMP, prefix
            );

            long endTimestamp = AbstractTableGenerated.getLong(
                databaseResults, END_TIMESTAMP, prefix
            );

            long senderId = AbstractTableGenerated.getLong(
                databaseResults, FK_SENDER, prefix
            );

            var sender = new Id<>(ContactRefV11Pojo.class, senderId);

            // Start and end values share their types (long, long, double, double, long, long).
            // Swapping a start with its end in this argument list would still compile but would
            // invert the interval.
            return new InboundMessageSequenceIntervalV11Pojo(
                genId,
                discussion,
                senderThreadIdentifier,
                startSequenceNumber,
                endSequenceNumber,
                startSortIndex,
                endSortIndex,
                startTimestamp,
                endTimestamp,
                sender
            );
        }

        /**
         * Loads the whole interval table into memory, in no guaranteed order. An empty table gives
         * an empty list.
         */
        public static List<InboundMessageSequenceIntervalV11Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            String query = (Stream.of(
                "SELECT * FROM inbound_message_sequence_interval_table"
            )).collect(Collectors.joining(" \n"));

            // The result wrapper is closed on every exit, including when mapRow throws.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

}
