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
 * Holds the version 7 shapes of the tables that the 7-to-8 migration reads. These records keep
 * their V7 layout even when the live tables change, so rows written before the migration can still
 * be read.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    /**
     * One row of inbound_message_table as laid out at version 7. The column objects below carry
     * only a name, so each name must match the stored column exactly or mapRow cannot find the
     * value.
     */
    protected record InboundMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber,
                                          double sortIndex, long timestamp, String body,
                                          Id<MessageRefV7Pojo> replyTo, Id<LocationV7Pojo> location,
                                          InboundMessageV7Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier,
                                          int totalAttachmentCount, int imageCount, InboundMessageV7Pojo.LinkPreviewKind linkPreviewKind,
                                          String linkPreviewDescription, Double linkPreviewImageWidth,
                                          InboundMessageV7Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce,
                                          byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                          long missedMessageCount,
                                          Id<InboundMessageEphemeralInfoV7Pojo> inboundMessageEphemeralInfo,
                                          Id<ContactRefV7Pojo> sender, InboundMessageV7Pojo.Status status, boolean boxed) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * For the foreign columns, the second argument is true exactly for the keys that mapRow
         * reads as nullable (reply_to, location, ephemeral info). Discussion and sender are false
         * and are read as plain longs.
         */
        public static final Column.ForeignColumn<InboundMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, MessageRefV7Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, LocationV7Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV7Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV7Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV7Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV7Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, InboundMessageEphemeralInfoV7Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, ContactRefV7Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV7Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * Enum columns are read back by constant name through valueOf. Renaming a constant breaks
         * rows that store the old name. Reordering the constants does not affect reading.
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

        public enum Status implements IComparable<Status> {
            UNREAD,
            READ
        }

        /**
         * Builds one record from the current result row. The prefix is passed unchanged to every
         * column read. The argument order in the final constructor call must follow the record
         * components, because records bind arguments by position.
         */
        public static InboundMessageV7Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            // The discussion key is read as a primitive long, so a discussion Id is always built.
            // Only the nullable foreign keys below can produce a null Id.
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(results, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(results, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, prefix);
            Id<MessageRefV7Pojo> replyTo;
            // A NULL reply_to column gives a null Id rather than an Id wrapping a placeholder
            // number. Location and ephemeral info follow the same rule.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV7Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(results, FK_LOCATION, prefix);
            Id<LocationV7Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV7Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(results, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant of this
            // enum, and NullPointerException for a null name. Either one aborts the whole getAll
            // call. The same applies to the other enum columns.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(results, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(results, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(results, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, prefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV7Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV7Pojo.class, inboundMessageEphemeralInfoId);
            }
            long senderId = AbstractTableGenerated.getLong(results, FK_SENDER, prefix);
            Id<ContactRefV7Pojo> sender = new Id<>(ContactRefV7Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(results, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(results, BOXED, prefix);
            // Keep this argument list in record-component order. Several neighbours share a type,
            // for example the three byte[] fields and the two int counts, so a swap would still
            // compile and silently mix up values.
            return new InboundMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Loads every row of inbound_message_table into memory at once. An empty table gives an
         * empty list. Any failure while mapping a row propagates out unchanged, because rethrow$
         * does not wrap it.
         */
        public static List<InboundMessageV7Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
        	String query = "SELECT * FROM inbound_message_table";
        	try (GenericRawResults<InboundMessageV7Pojo> rs = delegate.queryRaw(query, (results) -> {
				try {
					return InboundMessageV7Pojo.mapRow(results, "");
				} catch (Throwable e) { throw rethrow$(e); }
			})) {
                // getResults reads all rows before try-with-resources closes the raw results. That
                // makes the returned list usable after the close.
                return rs.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules inside the row mapper.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no conversion happens and the original
            // throwable is what propagates. The RuntimeException return type exists only so
            // callers can write "throw rethrow$(e)". This method never returns normally.
            throw (T) thrown;
        }

    }


    /**
     * One row of inbound_message_sequence_interval_table at version 7. Each row pairs start and
     * end values for sequence number, sort index and timestamp, for one discussion, sender and
     * sender thread.
     */
    protected record InboundMessageSequenceIntervalV7Pojo(long genId, Id<DiscussionV7Pojo> discussion,
                                                          UUID senderThreadIdentifier, long startSequenceNumber,
                                                          long endSequenceNumber, double startSortIndex,
                                                          double endSortIndex, long startTimestamp, long endTimestamp,
                                                          Id<ContactRefV7Pojo> sender) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV7Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV7Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV7Pojo, ContactRefV7Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Builds one interval record from the current result row. Discussion and sender are read
         * as primitive longs, so both Ids are always present. The argument order in the
         * constructor call must follow the record components.
         */
        public static InboundMessageSequenceIntervalV7Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(results, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(results, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(results, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(results, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(results, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(results, END_TIMESTAMP, prefix);
            long senderId = AbstractTableGenerated.getLong(results, FK_SENDER, prefix);
            Id<ContactRefV7Pojo> sender = new Id<>(ContactRefV7Pojo.class, senderId);
            // Adjacent components share types: start and end longs, and start and end doubles.
            // Swapping two of them would compile but invert the interval.
            return new InboundMessageSequenceIntervalV7Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Same contract as the inbound message getAll. Every row is loaded at once, an empty table
         * gives an empty list, and mapping failures propagate unchanged.
         */
        public static List<InboundMessageSequenceIntervalV7Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
        	String query = "SELECT * FROM inbound_message_sequence_interval_table";
        	try (GenericRawResults<InboundMessageSequenceIntervalV7Pojo> rs = delegate.queryRaw(query, (results) -> {
				try {
					return InboundMessageSequenceIntervalV7Pojo.mapRow(results, "");
				} catch (Throwable e) { throw rethrow$(e); }
			})) {
                return rs.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules inside the row mapper.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Identical to the rethrow$ in the inbound message record. It is kept private so each
            // record stands alone.
            throw (T) thrown;
        }

    }
}
