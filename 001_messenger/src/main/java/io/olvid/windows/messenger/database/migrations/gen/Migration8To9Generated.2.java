package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the version 8 to 9 migration. Each nested record is a read-only snapshot of one table
 * as it stands at version 8, so the migration can read old rows without relying on the current
 * table classes.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * One row of attachment_recipient_info_table at version 8. The component order must match the
     * constructor call at the end of mapRow, because the values are passed by position.
     */
    protected record AttachmentRecipientInfoV8Pojo(long genId,
                                                   Id<MessageRecipientInfoV8Pojo> messageRecipientInfo,
                                                   Id<OutboundAttachmentV8Pojo> attachment,
                                                   byte[] engineMessageIdentifier,
                                                   Long timestampCancelled,
                                                   Long timestampSent,
                                                   Long timestampDelivered,
                                                   Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * The foreign keys use false and the timestamps use true. In this record, true goes only
         * to columns held as a boxed Long and read with getLongObj, so a SQL NULL comes back as
         * null rather than a number.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV8Pojo, MessageRecipientInfoV8Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>("fk_message_recipient_info", false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV8Pojo, OutboundAttachmentV8Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>("fk_attachment", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>("timestamp_cancelled", true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Builds one record from the current row. Every value is looked up through its Column and
         * the prefix, not by position, so the order of columns in SELECT * does not matter. The
         * prefix lets the same mapper read columns that carry a prefix, for example in a joined
         * result; getAll passes an empty prefix.
         */
        public static AttachmentRecipientInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            // The raw key is wrapped in an Id typed with the target record. This keeps a message
            // recipient info key from being passed where an attachment key is expected.
            var messageRecipientInfo = new Id<>(MessageRecipientInfoV8Pojo.class, messageRecipientInfoId);
            var attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            var attachment = new Id<>(OutboundAttachmentV8Pojo.class, attachmentId);
            // The identifier is read with getBytesObj, the same family of calls that returns null
            // for the nullable timestamps, even though its column is declared with false.
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            var timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            var timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            var timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new AttachmentRecipientInfoV8Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every row of the table at once. An empty table gives an empty list. A failing
         * query or a failing mapRow call surfaces as an exception instead of returning a partial
         * list.
         */
        public static List<AttachmentRecipientInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            // The raw results are opened in try-with-resources so the underlying statement is
            // closed whether mapping succeeds or throws.
            try (var items = migrationDelegate.<AttachmentRecipientInfoV8Pojo>queryRaw(query, (dr) -> mapRow(dr, ""))) {
                // getResults reads every row into a list before the try block closes the results,
                // so the returned list stays usable after the close.
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of inbound_message_ephemeral_info_table at version 8. It has the same leading
     * columns as the outbound and owned records but no retain_wiped_message column, so it needs
     * its own mapper.
     */
    protected record InboundMessageEphemeralInfoV8Pojo(long genId,
                                                       boolean readOnce,
                                                       Long visibilityDuration,
                                                       Long existenceDuration,
                                                       Long visibilityTimestamp,
                                                       Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV8Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);

        public static InboundMessageEphemeralInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // read_once is held as a primitive boolean, unlike the duration and timestamp columns,
            // which stay boxed so that an unset value remains null.
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV8Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        public static List<InboundMessageEphemeralInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.<InboundMessageEphemeralInfoV8Pojo>queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of outbound_message_ephemeral_info_table at version 8. Its shape matches the owned
     * record exactly. The two are kept separate so that each getAll reads only its own table and
     * the resulting lists cannot be mixed up by type.
     */
    protected record OutboundMessageEphemeralInfoV8Pojo(long genId,
                                                        boolean readOnce,
                                                        Long visibilityDuration,
                                                        Long existenceDuration,
                                                        Long visibilityTimestamp,
                                                        Long existenceTimestamp,
                                                        boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV8Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV8Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        public static OutboundMessageEphemeralInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // retain_wiped_message is read last only to match the component order. Reading it by
            // Column means its position in the table does not matter.
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV8Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OutboundMessageEphemeralInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.<OutboundMessageEphemeralInfoV8Pojo>queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of owned_message_ephemeral_info_table at version 8. Its fields and mapping are the
     * same as the outbound record; only the table name in getAll differs.
     */
    protected record OwnedMessageEphemeralInfoV8Pojo(long genId,
                                                     boolean readOnce,
                                                     Long visibilityDuration,
                                                     Long existenceDuration,
                                                     Long visibilityTimestamp,
                                                     Long existenceTimestamp,
                                                     boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV8Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV8Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        public static OwnedMessageEphemeralInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV8Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OwnedMessageEphemeralInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (var items = migrationDelegate.<OwnedMessageEphemeralInfoV8Pojo>queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

}
