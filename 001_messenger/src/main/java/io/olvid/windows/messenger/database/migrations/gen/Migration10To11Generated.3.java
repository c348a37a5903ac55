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
 * Holds frozen snapshots of the version 10 tables that the 10 to 11 migration reads. These records
 * must keep describing the old schema even after the live tables change.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * Mirrors one row of inbound_message_table as it stood at version 10. The component order must
     * match the constructor call at the end of mapRow.
     */
    protected record InboundMessageV10Pojo(
            long genId,
            Id<DiscussionV10Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV10Pojo> replyTo,
            Id<LocationV10Pojo> location,
            WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            EditionStatus editionStatus,
            boolean forwarded,
            Id<PollMessageV10Pojo> pollMessage,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            long missedMessageCount,
            Id<InboundMessageEphemeralInfoV10Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV10Pojo> sender,
            Status status,
            boolean boxed) {

        /**
         * Column names must match the version 10 table exactly. getAll selects every column with
         * SELECT * and mapRow looks each one up by name, so a mismatch fails at read time, not at
         * compile time.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * For the foreign columns, the flag lines up with how mapRow reads them. False columns are
         * read with getLong and always wrapped in an Id; true columns are read with getLongObj and
         * may come back null.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV10Pojo, MessageRefV10Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV10Pojo, LocationV10Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV10Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV10Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV10Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<InboundMessageV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV10Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV10Pojo, InboundMessageEphemeralInfoV10Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV10Pojo, ContactRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV10Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * Constant names must match the strings already written in version 10 databases exactly.
         * Only names are read back here, so adding a constant is harmless but renaming one breaks
         * mapRow.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
            ;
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
            ;
        }

        public enum Status implements IComparable<Status> {
            UNREAD,
            READ,
            ;
        }

        /**
         * Every column read is given the same prefix, so one call maps one row under a single
         * naming scheme. getAll passes an unqualified prefix because it selects from a single
         * table.
         */
        public static InboundMessageV10Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            final long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            final double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            final Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // A null foreign key stays a null Id rather than an Id wrapping zero. Code consuming
            // these pojos must check for null before following the reference.
            final Id<MessageRefV10Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV10Pojo.class, replyToId);
            final Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV10Pojo> location = locationId == null ? null : new Id<>(LocationV10Pojo.class, locationId);
            final String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // The enum is stored by constant name and parsed with valueOf. Renaming or removing a
            // constant makes every existing row with that name throw IllegalArgumentException, and
            // a null name throws NullPointerException, which aborts the whole getAll.
            final WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            final int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            final String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            final LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            final String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            final Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            final String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            final EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            final boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            final Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            final Id<PollMessageV10Pojo> pollMessage = pollMessageId == null ? null : new Id<>(PollMessageV10Pojo.class, pollMessageId);
            final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            final long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            final Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV10Pojo> inboundMessageEphemeralInfo = inboundMessageEphemeralInfoId == null ? null : new Id<>(InboundMessageEphemeralInfoV10Pojo.class, inboundMessageEphemeralInfoId);
            // The sender is read as a primitive long and always wrapped, so this record assumes
            // every version 10 inbound message row has a sender.
            final long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            final Id<ContactRefV10Pojo> sender = new Id<>(ContactRefV10Pojo.class, senderId);
            final String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final Status status = Status.valueOf(statusAsString);
            final boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            return new InboundMessageV10Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Loads the whole table into memory in one list. Memory use grows with the number of
         * inbound messages, and an empty table yields an empty list.
         */
        public static List<InboundMessageV10Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query =
                    "SELECT * FROM inbound_message_table";

            // try-with-resources closes the raw results even when a row fails to map. getResults
            // has already copied every row into the list before the close.
            try (GenericRawResults<InboundMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // The row mapper lambda cannot declare SQLException, so any failure is
                    // rethrown as is. A bad enum name or an SQLException reaches the caller of
                    // getAll with its own type.
                    throw rethrow$(undeclared);
                }
            })) {
                // All rows are mapped here. One failing row makes the whole call throw, and no
                // partial list is returned.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased, and T is inferred as RuntimeException at the call site, so
            // the original checked or unchecked throwable leaves unchanged and unwrapped. The
            // method never returns normally.
            throw (T) thrown;
        }
    }

    /**
     * Mirrors one row of inbound_message_sequence_interval_table as it stood at version 10. Each
     * row pairs start and end values for the sequence number, sort index and timestamp, and they
     * are read as stored without any ordering check.
     */
    protected record InboundMessageSequenceIntervalV10Pojo(
            long genId,
            Id<DiscussionV10Pojo> discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp,
            Id<ContactRefV10Pojo> sender) {

        /**
         * These names must match the version 10 columns exactly, because getAll relies on SELECT *
         * and lookup by name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV10Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV10Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV10Pojo, ContactRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Both foreign keys are read as primitive longs and always wrapped, so a row whose
         * discussion or sender is null cannot be mapped by this method.
         */
        public static InboundMessageSequenceIntervalV10Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            final long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            final double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            final double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            final long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            final long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            final long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            final Id<ContactRefV10Pojo> sender = new Id<>(ContactRefV10Pojo.class, senderId);
            return new InboundMessageSequenceIntervalV10Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Loads every interval row at once. An empty table gives an empty list, and any row that
         * fails to map makes the whole call throw.
         */
        public static List<InboundMessageSequenceIntervalV10Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query =
                    "SELECT * FROM inbound_message_sequence_interval_table";

            try (GenericRawResults<InboundMessageSequenceIntervalV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows the mapping failure with its original type, as in the inbound
                    // message reader above.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erasure turns this cast into a plain throw of the original throwable, which bypasses
            // checked exception declarations.
            throw (T) thrown;
        }
    }
}
