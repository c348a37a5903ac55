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
 * Read-only snapshots of two tables as they stand at schema version 13, so the migration to 14 can
 * read old rows without depending on the current table classes.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    protected record OwnedMessageSequenceIntervalV13Pojo(long genId, Id<DiscussionV13Pojo> discussion, UUID senderThreadIdentifier,
                                                         long startSequenceNumber, long endSequenceNumber,
                                                         double startSortIndex, double endSortIndex,
                                                         long startTimestamp, long endTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The false flag here pairs with the always-present Id built in mapRow; in
         * OwnedMessageV13Pojo, foreign columns flagged true are the ones mapRow null-checks.
         */
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV13Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV13Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * The prefix is forwarded unchanged to every column read; getAll passes an empty one.
         */
        public static OwnedMessageSequenceIntervalV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.GEN_ID, prefix);
            // fk_discussion is read as a primitive long and always wrapped in an Id, unlike the
            // nullable foreign keys of the other record, which are null-checked first.
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.FK_DISCUSSION, prefix));
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OwnedMessageSequenceIntervalV13Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageSequenceIntervalV13Pojo.START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageSequenceIntervalV13Pojo.END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.END_TIMESTAMP, prefix);
            // Argument order must match the record components; start and end values share types,
            // so swapping them compiles without error.
            return new OwnedMessageSequenceIntervalV13Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Loads every row of the table into memory at once, with no filter or ordering; an empty
         * table yields an empty list.
         */
        public static List<OwnedMessageSequenceIntervalV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_sequence_interval_table";
            // Try-with-resources closes the raw results even when mapping a row fails partway
            // through.
            try (GenericRawResults<OwnedMessageSequenceIntervalV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedMessageSequenceIntervalV13Pojo.mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows the original throwable as is, with no wrapping, so callers see the
                    // real exception type and cause.
                    throw rethrow$(undeclared);
                }
            })) {
                // All rows are mapped into the list here, before the results are closed.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so the original throwable
            // propagates unchanged; the method never returns, and its RuntimeException return type
            // only lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }


    /**
     * Record equality and hash codes compare the three byte[] components by reference, not by
     * content, so two rows with equal bytes are not equal records.
     */
    protected record OwnedMessageV13Pojo(long genId, Id<DiscussionV13Pojo> discussion, long senderSequenceNumber,
                                         double sortIndex, long timestamp,
                                         String body,
                                         Id<MessageRefV13Pojo> replyTo,
                                         Id<LocationV13Pojo> location,
                                         OwnedMessageV13Pojo.WipeStatus wipeStatus, 
                                         UUID senderThreadIdentifier, int totalAttachmentCount,
                                         int imageCount, 
                                         OwnedMessageV13Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, 
                                         OwnedMessageV13Pojo.EditionStatus editionStatus,
                                         boolean forwarded, Id<PollMessageV13Pojo> pollMessage,
                                         String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                         long missedMessageCount,
                                         Id<OwnedMessageEphemeralInfoV13Pojo> OwnedMessageEphemeralInfo,
                                         OwnedMessageV13Pojo.Status status) {
        /**
         * Constant names must match the strings stored in wipe_status, because mapRow resolves
         * them by name; renaming or removing one breaks reading existing rows.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Constant names must match the strings stored in link_preview_kind, since mapRow resolves
         * them by name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Constant names must match the strings stored in edition_status, since mapRow resolves
         * them by name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Only SENT can be read back; every status name stored in the table must appear here.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, MessageRefV13Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, LocationV13Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV13Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV13Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV13Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV13Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, OwnedMessageEphemeralInfoV13Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * The prefix is forwarded unchanged to every column read; getAll passes an empty one.
         */
        public static OwnedMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.GEN_ID, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.FK_DISCUSSION, prefix));
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageV13Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV13Pojo.BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_REPLY_TO, prefix);
            // A null foreign key becomes a null Id rather than an Id wrapping a default number.
            Id<MessageRefV13Pojo> replyTo = (replyToId == null ? null : new Id<>(MessageRefV13Pojo.class, replyToId));
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_LOCATION, prefix);
            Id<LocationV13Pojo> location = (locationId == null ? null : new Id<LocationV13Pojo>(LocationV13Pojo.class, locationId));
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.WIPE_STATUS, prefix);
            // Enum.valueOf throws IllegalArgumentException when the stored name matches no
            // constant, and NullPointerException when it is null, so one unexpected value aborts
            // reading the whole table.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OwnedMessageV13Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV13Pojo.TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV13Pojo.IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV13Pojo.LINK_PREVIEW_DESCRIPTION, prefix);
            // Read as a boxed Double so a missing width stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, OwnedMessageV13Pojo.LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, OwnedMessageV13Pojo.FORWARDED, prefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_POLL_MESSAGE, prefix);
            Id<PollMessageV13Pojo> pollMessage = (pollMessageId == null ? null : new Id<>(PollMessageV13Pojo.class, pollMessageId));
            String mentions = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV13Pojo.MENTIONS, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV13Pojo.RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV13Pojo.RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV13Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.MISSED_MESSAGE_COUNT, prefix);
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            // Component and local names keep their leading capital to match the record component
            // OwnedMessageEphemeralInfo.
            Id<OwnedMessageEphemeralInfoV13Pojo> OwnedMessageEphemeralInfo = (OwnedMessageEphemeralInfoId == null ? null : new Id<>(OwnedMessageEphemeralInfoV13Pojo.class, OwnedMessageEphemeralInfoId));
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.STATUS, prefix);
            // Status has a single constant, so any stored status other than SENT makes this throw.
            Status status = Status.valueOf(statusAsString);
            // Arguments must follow the record component order exactly; several neighbours share a
            // type (long, String, three byte[]), so a swap would still compile and silently store
            // values in the wrong fields.
            return new OwnedMessageV13Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Loads every row of the table into memory at once, with no filter or ordering; an empty
         * table yields an empty list.
         */
        public static List<OwnedMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_table";
            // Try-with-resources closes the raw results even when mapping a row fails partway
            // through.
            try (GenericRawResults<OwnedMessageV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedMessageV13Pojo.mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows the original throwable as is, with no wrapping, so callers see the
                    // real exception type and cause.
                    throw rethrow$(undeclared);
                }
            })) {
                // All rows are mapped into the list here, before the results are closed.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so the original throwable
            // propagates unchanged; the method never returns, and its RuntimeException return type
            // only lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }

}
