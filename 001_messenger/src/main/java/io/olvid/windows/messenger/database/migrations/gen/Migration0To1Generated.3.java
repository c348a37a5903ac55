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

public abstract class Migration0To1Generated extends AbstractMigration {
    /**
     * Row layout of owned_message_ephemeral_info_table as this migration reads it. The column
     * names below must match that table before the migration runs. The duration and timestamp
     * columns are nullable; read_once and retain_wiped_message are not.
     */
    protected record OwnedMessageEphemeralInfoV0Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage) {
        /**
         * The *_NAME strings are the exact column names in the table. Changing one makes mapRow
         * look up a column that does not exist.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV0Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * The boolean flag marks the column nullable. Every column flagged true is read with a
         * boxed getter in mapRow (getLongObj here), which keeps SQL NULL as null. The flag and the
         * getter have to stay in agreement.
         */
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV0Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * The prefix is handed to every column read, so all columns must carry the same prefix in
         * the result set.
         */
        public static OwnedMessageEphemeralInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV0Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads the whole table into memory in one pass. Each row goes through mapRow, so one
         * unreadable row fails the whole call.
         */
        public static List<OwnedMessageEphemeralInfoV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<Migration0To1Generated.OwnedMessageEphemeralInfoV0Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults dr) -> {
                try {
                    // No prefix is passed because SELECT * on a single table yields the plain
                    // column names.
                    return OwnedMessageEphemeralInfoV0Pojo.mapRow(dr, "");
                } catch (Throwable undeclared) {
                    // Wrapping in "throw" tells the compiler this branch ends, though rethrow$
                    // never returns normally. A SQLException from mapRow therefore reaches the
                    // caller as itself, not wrapped in another exception.
                    throw rethrow$(undeclared);
                }
            })) {
                // getResults reads every row into a list before the try block closes the raw
                // results. The returned list stays usable after the close, and an empty table
                // gives an empty list.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased at run time, so any Throwable passes through
            // unchanged. At the call sites T is inferred as RuntimeException, so the compiler asks
            // for no throws clause.
            throw (T) thrown;
        }
    }

    /**
     * Arrays in record components are compared by reference in the generated equals and hashCode,
     * so two pojos holding equal byte contents are still not equal.
     */
    protected record InboundMessageV0Pojo(
            long genId,
            Id<DiscussionV0Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV0Pojo> replyTo,
            Id<LocationV0Pojo> location,
            InboundMessageV0Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            InboundMessageV0Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<InboundMessageEphemeralInfoV0Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV0Pojo> sender,
            InboundMessageV0Pojo.Status status,
            boolean boxed) {
        /**
         * Values are read back by constant name (getEnumName plus valueOf), so renaming or
         * removing a constant makes existing rows of this table unreadable.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED;
        }
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN;
        }
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ;
        }

        /**
         * Same naming rule as above: each *_NAME string must equal the column name in
         * inbound_message_table.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, MessageRefV0Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, LocationV0Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV0Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV0Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<InboundMessageV0Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV0Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, InboundMessageEphemeralInfoV0Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, ContactRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV0Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        public static InboundMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_discussion is declared non-null (false), so it is read as a primitive long and
            // always becomes an Id. fk_reply_to, fk_location and fk_inbound_message_ephemeral_info
            // are nullable and go through the Long branches below.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV0Pojo> replyTo;
            // A SQL NULL foreign key becomes a null Id, not an Id wrapping some placeholder
            // number, so callers must check for null before using it.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV0Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV0Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV0Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf needs the stored text to equal a constant name exactly. An unknown name
            // throws IllegalArgumentException and a null throws NullPointerException. Either one
            // aborts the whole getAll.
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
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV0Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV0Pojo.class, inboundMessageEphemeralInfoId);
            }
            // fk_sender is non-null, so it is read as a primitive long and always yields an Id.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV0Pojo> sender = new Id<>(ContactRefV0Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // The argument order must match the record components exactly. Neighbouring components
            // share types (three int counts, three byte[] values), so a swap would still compile
            // and would silently mix up columns.
            return new InboundMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Same loading pattern as OwnedMessageEphemeralInfoV0Pojo.getAll: the whole table is
         * mapped row by row into one list.
         */
        public static List<InboundMessageV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";
            try (GenericRawResults<Migration0To1Generated.InboundMessageV0Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults dr) -> {
                try {
                    return InboundMessageV0Pojo.mapRow(dr, "");
                } catch (Throwable undeclared) {
                    // Same pattern as in OwnedMessageEphemeralInfoV0Pojo.getAll: the original
                    // exception from mapRow is rethrown unwrapped.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
