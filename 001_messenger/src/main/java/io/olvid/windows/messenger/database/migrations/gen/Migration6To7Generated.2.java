package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * getAll declares both SQLException and Exception, so the redundant-throws warning is silenced
 * here rather than at each reader.
 */
@SuppressWarnings({"WeakerAccess", "RedundantThrows"})
public abstract class Migration6To7Generated extends AbstractMigration {

    // Row shape of attachment_recipient_info_table as read by the 6-to-7 migration. Because the
    // record holds a byte[], its generated equals and hashCode compare engineMessageIdentifier by
    // array identity. Two rows with the same bytes are therefore not equal, and such records
    // should not be used as set or map keys.
    protected record AttachmentRecipientInfoV6Pojo(long genId,
                                                   Id<MessageRecipientInfoV6Pojo> messageRecipientInfo,
                                                   Id<OutboundAttachmentV6Pojo> attachment,
                                                   byte[] engineMessageIdentifier,
                                                   float uploadProgress, float uploadSpeed, Integer uploadEta,
                                                   Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        /**
         * Each _NAME string repeats the name given to the column declared just above it. Keep both
         * identical when a name changes.
         */
        public static final Column.IdColumn<AttachmentRecipientInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV6Pojo, MessageRecipientInfoV6Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>("fk_message_recipient_info", false);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV6Pojo, OutboundAttachmentV6Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>("fk_attachment", false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.floatColumn<AttachmentRecipientInfoV6Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>("upload_progress");
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        public static final Column.floatColumn<AttachmentRecipientInfoV6Pojo> UPLOAD_SPEED = new Column.floatColumn<>("upload_speed");
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>("upload_eta", true);
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>("timestamp_cancelled", true);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";


        /**
         * The prefix is passed unchanged to every column read, so all columns of one row are read
         * under the same prefix. getAll passes an empty one for its plain SELECT *.
         */
        public static AttachmentRecipientInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            // The raw foreign key is wrapped in a typed Id. The compiler then rejects passing a
            // message-recipient key where an attachment key is expected, which a bare long would
            // allow.
            Id<MessageRecipientInfoV6Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV6Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV6Pojo> attachment = new Id<>(OutboundAttachmentV6Pojo.class, attachmentId);
            // Nullable values go through the Obj readers into boxed fields, while non-nullable
            // columns use primitive readers. Changing a boxed field to a primitive would lose the
            // ability to hold an absent value.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Arguments are positional. The four timestamps are all Long, so swapping any two
            // still compiles and silently stores, for example, a sent time as a delivered time.
            // Keep this order identical to the record components.
            return new AttachmentRecipientInfoV6Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress, uploadSpeed, uploadEta,
                    timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Reads the whole table into memory in one list. An empty table yields an empty list.
         */
        public static List<AttachmentRecipientInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            // try-with-resources closes the raw results even when mapRow throws partway through
            // the rows. The exception then propagates to the migration.
            try (GenericRawResults<AttachmentRecipientInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    // Row shape of inbound_message_ephemeral_info_table as read by the 6-to-7 migration. Unlike
    // the outbound and owned shapes, it has no retainWipedMessage column.
    protected record InboundMessageEphemeralInfoV6Pojo(long genId,
                                                       boolean readOnce,
                                                       Long visibilityDuration, Long existenceDuration,
                                                       Long visibilityTimestamp, Long existenceTimestamp) {
        public static final Column.IdColumn<InboundMessageEphemeralInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV6Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";


        /**
         * The four duration and timestamp columns may be absent, so they are read as boxed Longs
         * that can be null. Only readOnce is read as a primitive.
         */
        public static InboundMessageEphemeralInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // visibilityDuration, existenceDuration, visibilityTimestamp and existenceTimestamp
            // are all Long, so a swapped pair compiles. Keep them in record-component order.
            return new InboundMessageEphemeralInfoV6Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Loads every row of the inbound table. The result list is fully built before the raw
         * results are closed.
         */
        public static List<InboundMessageEphemeralInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    // Row shape of outbound_message_ephemeral_info_table. It has the same columns as the owned
    // shape and differs from it only in the table read.
    protected record OutboundMessageEphemeralInfoV6Pojo(long genId,
                                                        boolean readOnce,
                                                        Long visibilityDuration, Long existenceDuration,
                                                        Long visibilityTimestamp, Long existenceTimestamp,
                                                        boolean retainWipedMessage) {
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV6Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV6Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";


        /**
         * retainWipedMessage is read last and as a primitive boolean, matching its non-nullable
         * column. The column order in the table does not matter, since each read is by name.
         */
        public static OutboundMessageEphemeralInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // The four Long arguments share one type, so their order here is the only thing tying
            // each value to its column.
            return new OutboundMessageEphemeralInfoV6Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads every row of the outbound table into one list, which is empty when the table has
         * no rows.
         */
        public static List<OutboundMessageEphemeralInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    // Row shape of owned_message_ephemeral_info_table, with the same columns as the outbound
    // shape. A change to one of these two shapes usually needs the same change in the other.
    protected record OwnedMessageEphemeralInfoV6Pojo(long genId,
                                                     boolean readOnce,
                                                     Long visibilityDuration, Long existenceDuration,
                                                     Long visibilityTimestamp, Long existenceTimestamp,
                                                     boolean retainWipedMessage) {
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV6Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV6Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";


        /**
         * The mapping mirrors the outbound shape field for field. Only the record type built at
         * the end differs.
         */
        public static OwnedMessageEphemeralInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV6Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads every row of the owned table. The raw results are closed on both normal return and
         * failure.
         */
        public static List<OwnedMessageEphemeralInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
