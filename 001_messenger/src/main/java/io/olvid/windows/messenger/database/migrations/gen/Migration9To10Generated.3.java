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
 * Row shapes for the two inbound message tables, read by this migration through raw queries rather
 * than through the current table classes.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    /**
     * One row of inbound_message_table. Foreign keys are kept as Id values, not loaded rows.
     * Because the record has byte[] components, its equals and hashCode compare those arrays by
     * reference, so two rows with equal bytes are still unequal.
     */
    protected record InboundMessageV9Pojo(long genId, Id<DiscussionV9Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV9Pojo> replyTo, Id<LocationV9Pojo> location, InboundMessageV9Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, InboundMessageV9Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, InboundMessageV9Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV9Pojo> inboundMessageEphemeralInfo, Id<ContactRefV9Pojo> sender, InboundMessageV9Pojo.Status status, boolean boxed) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV9Pojo, MessageRefV9Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV9Pojo, LocationV9Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV9Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV9Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV9Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV9Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV9Pojo, InboundMessageEphemeralInfoV9Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV9Pojo, ContactRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV9Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);
        /**
         * These enums are read back by constant name through valueOf. Renaming or removing a
         * constant makes existing rows with the old name fail to map.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED}
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {NONE, DOWNLOADING, PARTIAL, FULL}
        public enum EditionStatus implements IComparable<EditionStatus> {NONE, UNSEEN, SEEN}
        public enum Status implements IComparable<Status> {UNREAD, READ}

        public static InboundMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<DiscussionV9Pojo>(DiscussionV9Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            final Id<MessageRefV9Pojo> replyTo;
            // A NULL reply reference stays null instead of becoming an Id, so later code can tell
            // a missing reply apart from an Id holding some number.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<MessageRefV9Pojo>(MessageRefV9Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV9Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<LocationV9Pojo>(LocationV9Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant, and
            // NullPointerException for null. Either one aborts the whole getAll, not just this
            // row.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // The record stores whatever array reference it is given and hands the same reference
            // out from its accessor. Changing the array through one holder is seen by every other
            // holder.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV9Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<InboundMessageEphemeralInfoV9Pojo>(InboundMessageEphemeralInfoV9Pojo.class, inboundMessageEphemeralInfoId);
            }
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV9Pojo> sender = new Id<ContactRefV9Pojo>(ContactRefV9Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // Arguments are positional and must follow the record component order. Several
            // neighbours share a type, for example returnReceiptNonce and returnReceiptKey (both
            // byte[]) or sortIndex and timestamp next to other numbers. Swapping them still
            // compiles and silently stores values in the wrong fields.
            return new InboundMessageV9Pojo(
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
                inboundMessageEphemeralInfo,
                sender,
                status,
                boxed
            );
        }

        /**
         * Loads the entire table into memory. An empty table gives an empty list. The first row
         * that fails to map ends the read with that row's exception, and no partial list is
         * returned.
         */
        public static List<InboundMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // There is no ORDER BY, so the list order is whatever order the database returns.
            String query = "SELECT * FROM inbound_message_table";
            try (GenericRawResults<InboundMessageV9Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        // Any failure from mapRow, including the valueOf exceptions, leaves the
                        // lambda unwrapped. Callers therefore see the original exception type.
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared) {
                            throw rethrow$(undeclared);
                        }
                    }
            )) {
                // getResults reads every row before try-with-resources closes the raw results.
                // Returning a lazy iterator over them instead would fail once they are closed.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased, so it never throws ClassCastException. The RuntimeException
            // return type is never produced; it only lets callers write "throw rethrow$(...)" so
            // the compiler accepts that the lambda ends there.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_sequence_interval_table: a start and end sequence number, sort
     * index and timestamp for one sender and sender thread. The values are returned exactly as
     * stored, with no check between start and end.
     */
    protected record InboundMessageSequenceIntervalV9Pojo(long genId, Id<DiscussionV9Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV9Pojo> sender) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV9Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV9Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV9Pojo, ContactRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Every foreign key here is read as a primitive long, and each one is wrapped in an Id
         * unconditionally. No field of this record is set to null by this method.
         */
        public static InboundMessageSequenceIntervalV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<DiscussionV9Pojo>(DiscussionV9Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV9Pojo> sender = new Id<ContactRefV9Pojo>(ContactRefV9Pojo.class, senderId);
            // Each start value is followed by its matching end value of the same type. Swapping
            // startSequenceNumber and endSequenceNumber, or the sort index or timestamp pairs,
            // compiles without complaint and turns the interval around.
            return new InboundMessageSequenceIntervalV9Pojo(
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

        public static List<InboundMessageSequenceIntervalV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // There is no ORDER BY, so intervals come back in database order, not sorted by sender
            // or sequence number.
            String query = "SELECT * FROM inbound_message_sequence_interval_table";
            try (GenericRawResults<InboundMessageSequenceIntervalV9Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared) {
                            // Same unwrapped rethrow as for inbound messages: a mapping failure on
                            // any row ends the read with that row's original exception.
                            throw rethrow$(undeclared);
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
