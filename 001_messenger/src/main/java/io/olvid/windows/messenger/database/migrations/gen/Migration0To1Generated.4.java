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
 * Holds the row types used to read the existing tables. The class is abstract, so only a subclass
 * can run the migration.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    /**
     * Row of owned_message_table as read for the 0-to-1 migration. Its enums are their own types,
     * distinct from those of OutboundMessageV0Pojo even where the constants match. Being a record
     * with byte[] components, equals and hashCode compare the arrays by reference, so two rows
     * with equal nonce bytes are not equal.
     */
    protected record OwnedMessageV0Pojo(long genId,
                                        Id<DiscussionV0Pojo> discussion,
                                        long senderSequenceNumber,
                                        double sortIndex,
                                        long timestamp,
                                        String body,
                                        Id<MessageRefV0Pojo> replyTo,
                                        Id<LocationV0Pojo> location,
                                        OwnedMessageV0Pojo.WipeStatus wipeStatus,
                                        UUID senderThreadIdentifier,
                                        int totalAttachmentCount,
                                        int imageCount,
                                        int wipedAttachmentCount,
                                        OwnedMessageV0Pojo.EditionStatus editionStatus,
                                        boolean forwarded,
                                        byte[] returnReceiptNonce,
                                        byte[] returnReceiptKey,
                                        byte[] engineMessageIdentifier,
                                        Id<OwnedMessageEphemeralInfoV0Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV0Pojo.Status status) {

        /**
         * Constants are matched by name against the stored text, so their names must stay
         * unchanged.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        public enum Status implements IComparable<Status> {
            SENT
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * For the foreign columns, the boolean agrees with mapRow's null handling: false for
         * fk_discussion, which is read as a primitive, and true for the references read as
         * nullable Long.
         */
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, MessageRefV0Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, LocationV0Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV0Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV0Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OwnedMessageV0Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>("wiped_attachment_count");
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV0Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, OwnedMessageEphemeralInfoV0Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        /**
         * Builds one record from the current result row. Failed reads throw SQLException, and
         * valueOf throws an unchecked exception if an enum column holds an unknown name.
         */
        public static OwnedMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_discussion is read as a primitive, so every row is taken to have a discussion.
            // The three other references below may be null.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null key yields a null Id rather than an Id wrapping null, so users of the record
            // must null-check replyTo, location and the ephemeral info.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV0Pojo> replyTo = replyToId == null? null : new Id<>(MessageRefV0Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV0Pojo> location = locationId == null? null : new Id<>(LocationV0Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf needs the stored text to equal a constant name exactly. A null or unknown
            // value throws and aborts the whole read, so renaming or removing a constant below
            // makes existing rows unreadable.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV0Pojo> OwnedMessageEphemeralInfo = OwnedMessageEphemeralInfoId == null? null : new Id<>(OwnedMessageEphemeralInfoV0Pojo.class, OwnedMessageEphemeralInfoId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Only SENT exists in this enum, so an owned message stored with any other status name
            // fails to load.
            Status status = Status.valueOf(statusAsString);

            // Arguments are positional. The three int counts share a type, and so do the nonce and
            // key byte arrays, so swapping any of them here or in the record header would compile
            // yet put values in the wrong fields.
            return new OwnedMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Returns every row of owned_message_table. A single unreadable row fails the whole call,
         * and no partial list is returned.
         */
        public static List<OwnedMessageV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            // The results handle holds an open cursor; try-with-resources closes it even when
            // mapping fails partway through.
            try (GenericRawResults<OwnedMessageV0Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // rethrow$ always throws, so this throw is never reached; it only lets the
                    // lambda compile. Any failure from mapRow, checked or not, reaches the caller
                    // of getAll unwrapped.
                    throw rethrow$(e);
                }
            })) {
                // Reads every row into memory at once. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // rethrows a checked exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown as is, and
            // callers are not forced to declare it.
            throw (T) thrown;
        }
    }

    /**
     * Unlike the owned record, this one has no return receipt or engine identifier fields, and its
     * status has nine values rather than one.
     */
    protected record OutboundMessageV0Pojo(long genId, Id<DiscussionV0Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV0Pojo> replyTo, Id<LocationV0Pojo> location, OutboundMessageV0Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, int wipedAttachmentCount, OutboundMessageV0Pojo.EditionStatus editionStatus, boolean forwarded, Id<OutboundMessageEphemeralInfoV0Pojo> outboundMessageEphemeralInfo, OutboundMessageV0Pojo.Status status) {

        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        public enum Status implements IComparable<Status> {
            FAILED,
            UNDELIVERED,
            NO_CONTACT_RECIPIENTS,
            DRAFT,
            UNPROCESSED,
            PROCESSING,
            SENT,
            DELIVERED,
            READ
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, MessageRefV0Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, LocationV0Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV0Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV0Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OutboundMessageV0Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>("wiped_attachment_count");
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV0Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, OutboundMessageEphemeralInfoV0Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_outbound_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        /**
         * Mirrors the owned mapRow without the receipt and engine identifier columns. It carries
         * the same null rules for the reference columns and the same name matching for the enums.
         */
        public static OutboundMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV0Pojo> replyTo = replyToId == null? null : new Id<>(MessageRefV0Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV0Pojo> location = locationId == null? null : new Id<>(LocationV0Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV0Pojo> outboundMessageEphemeralInfo = outboundMessageEphemeralInfoId == null? null : new Id<>(OutboundMessageEphemeralInfoV0Pojo.class, outboundMessageEphemeralInfoId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The stored status must be one of the nine names declared above. Only the names are
            // matched, so their declared order plays no part in reading.
            Status status = Status.valueOf(statusAsString);

            // The same positional rule applies here: the three int counts can be swapped without a
            // compile error.
            return new OutboundMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Same as the owned variant, but for outbound_message_table.
         */
        public static List<OutboundMessageV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            try (GenericRawResults<OutboundMessageV0Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
