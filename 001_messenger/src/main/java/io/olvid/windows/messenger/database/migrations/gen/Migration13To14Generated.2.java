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

// Row records of the version 13 schema for the attachment recipient info and the ephemeral
// message info tables, each with its column constants, a row mapper and a query helper.
@SuppressWarnings("unused")
public abstract class Migration13To14Generated extends AbstractMigration {
    /**
     * Snapshot of one row of attachment_recipient_info_table in the version 13 layout. The
     * migration depends on these records matching that layout. Reshaping them to follow a later
     * schema would make them read columns a version 13 database may not have.
     */
    protected record AttachmentRecipientInfoV13Pojo(
            long genId,
            Id<MessageRecipientInfoV13Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV13Pojo> attachment,
            byte[] engineMessageIdentifier,
            Long timestampCancelled,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead
    ) {
        /**
         * Each column is kept as a name constant plus a typed column object built from it. mapRow
         * reads every field through these objects, so a renamed column has to change here.
         */
        private static final String GEN_ID_NAME = "gen_id";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<AttachmentRecipientInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Both foreign columns and the engine message identifier are declared with false. Every
         * Long timestamp column below is declared with true, matching the nullable Long components
         * of the record.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ForeignColumn<AttachmentRecipientInfoV13Pojo, MessageRecipientInfoV13Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ForeignColumn<AttachmentRecipientInfoV13Pojo, OutboundAttachmentV13Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one row record from the current result row. The same prefix is handed to every
         * column read, so all fields of one record come from the same set of prefixed columns. The
         * caller owns the results and their cursor position.
         */
        public static AttachmentRecipientInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The foreign keys are read with getLong into a primitive long and wrapped in an Id
            // typed with the version 13 record of the referenced table. That keeps them distinct
            // from ids of other tables at compile time.
            Id<MessageRecipientInfoV13Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix));
            Id<OutboundAttachmentV13Pojo> attachment = new Id<>(OutboundAttachmentV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix));
            // The engine message identifier is read as a byte array object. It is declared with a
            // false flag, unlike the Long timestamps, which are all declared with true.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The timestamps are read with getLongObj into Long, so a row with no value keeps null
            // here instead of becoming zero.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Arguments follow the record component order. Two fields of the same type in swapped
            // places would still compile but store values under the wrong names.
            return new AttachmentRecipientInfoV13Pojo(
                    genId,
                    messageRecipientInfo,
                    attachment,
                    engineMessageIdentifier,
                    timestampCancelled,
                    timestampSent,
                    timestampDelivered,
                    timestampRead
            );
        }

        /**
         * Loads every row of the table at version 13 in one list. The query is a fixed string with
         * no parameters, and each row goes through mapRow with an empty prefix.
         */
        public static List<AttachmentRecipientInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM attachment_recipient_info_table";
            // getResults collects every row into a list before the try block closes the raw
            // results, so the returned list stays usable afterwards. An empty table yields an
            // empty list. A failure in mapRow on any row ends the whole call with an exception and
            // returns no partial list.
            try (GenericRawResults<AttachmentRecipientInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one row of inbound_message_ephemeral_info_table at version 13. Unlike the
     * outbound and owned variants, it has no retain_wiped_message column.
     */
    protected record InboundMessageEphemeralInfoV13Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<InboundMessageEphemeralInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * read_once is a booleanColumn read with getBoolean into a primitive, so it always yields
         * true or false. The four duration and timestamp columns are Long and may stay null.
         */
        private static final String READ_ONCE_NAME = "read_once";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV13Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Same reading order as the record components. read_once is the only non-id column that
         * cannot come back null.
         */
        public static InboundMessageEphemeralInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV13Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp
            );
        }

        /**
         * Loads all inbound ephemeral info rows at version 13, closing the raw results before
         * returning the collected list.
         */
        public static List<InboundMessageEphemeralInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one row of outbound_message_ephemeral_info_table at version 13. It has the same
     * columns as the inbound variant plus retain_wiped_message.
     */
    protected record OutboundMessageEphemeralInfoV13Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV13Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        /**
         * retain_wipedMessage is a booleanColumn like read_once and is read into a primitive
         * boolean.
         */
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV13Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads the same six columns as the inbound mapper, then retain_wiped_message last, in
         * record component order.
         */
        public static OutboundMessageEphemeralInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV13Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Loads all outbound ephemeral info rows at version 13, closing the raw results before
         * returning the collected list.
         */
        public static List<OutboundMessageEphemeralInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one row of owned_message_ephemeral_info_table at version 13. Its columns and
     * mapping match the outbound variant field for field, but it reads its own table and keeps its
     * own column constants.
     */
    protected record OwnedMessageEphemeralInfoV13Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV13Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV13Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Same reading order as the outbound mapper. The two are kept separate so each record type
         * gets its own typed column objects.
         */
        public static OwnedMessageEphemeralInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV13Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Loads all owned ephemeral info rows at version 13, closing the raw results before
         * returning the collected list.
         */
        public static List<OwnedMessageEphemeralInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
