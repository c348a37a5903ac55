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
 * Base for the version 10 to 11 migration. Each nested record is a frozen copy of one table as it
 * stands at schema version 10, so the migration reads the old layout no matter how the live table
 * classes change later.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * One row of attachment_recipient_info_table at version 10. The column names below must keep
     * matching the version 10 schema on disk. Renaming one to follow a later schema breaks reading
     * existing databases.
     */
    protected record AttachmentRecipientInfoV10Pojo(long genId, Id<MessageRecipientInfoV10Pojo> messageRecipientInfo,
                                                    Id<OutboundAttachmentV10Pojo> attachment,
                                                    byte[] engineMessageIdentifier, Long timestampCancelled,
                                                    Long timestampSent, Long timestampDelivered,
                                                    Long timestampRead) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * The false flag marks the foreign key as not nullable, so mapRow reads it as a primitive
         * long and wraps it in an Id.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV10Pojo, MessageRecipientInfoV10Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV10Pojo, OutboundAttachmentV10Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * Nullable columns are declared with true and typed Long rather than long, so an unset
         * timestamp can be carried as null.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true); // nullable
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true); // nullable
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true); // nullable
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true); // nullable

        /**
         * Builds one record from the current result row. Every column is read with the same alias,
         * which must match how the columns are named in the query. The constructor arguments
         * follow the record's component order, so adding or moving a column means changing both in
         * step.
         */
        public static AttachmentRecipientInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // This value becomes the genId component.
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            Id<MessageRecipientInfoV10Pojo> fkMessageRecipientInfo = new Id<>(MessageRecipientInfoV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, alias));
            Id<OutboundAttachmentV10Pojo> fkAttachment = new Id<>(OutboundAttachmentV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, alias));
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, alias);
            // The four timestamps are read as boxed Long to match their nullable declarations
            // above.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, alias);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, alias);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, alias);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, alias);
            return new AttachmentRecipientInfoV10Pojo(id, fkMessageRecipientInfo, fkAttachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every row of the version 10 table into one list. An empty table gives an empty
         * list. The whole table is held in memory at once.
         */
        public static List<AttachmentRecipientInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            // try-with-resources closes the raw results even when mapRow throws partway through.
            // mapRow is given an empty alias, matching the unaliased single-table query above.
            try (GenericRawResults<AttachmentRecipientInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of inbound_message_ephemeral_info_table at version 10. Unlike the outbound and owned
     * records, it has no retain_wiped_message column.
     */
    protected record InboundMessageEphemeralInfoV10Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                        Long existenceDuration,
                                                        Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * read_once is a plain boolean column, so mapRow reads it with getBoolean into a
         * primitive.
         */
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV10Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME); // cannot be null, just boolean
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true); // nullable
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true); // nullable
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true); // nullable
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true); // nullable

        /**
         * Same pattern as the attachment mapRow. The durations and timestamps stay boxed because
         * their columns are declared nullable.
         */
        public static InboundMessageEphemeralInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            return new InboundMessageEphemeralInfoV10Pojo(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Returns all rows of the inbound table as a list, which may be empty. The results are
         * closed when the block exits.
         */
        public static List<InboundMessageEphemeralInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of outbound_message_ephemeral_info_table at version 10. It has the same columns as
     * the inbound record plus retain_wiped_message.
     */
    protected record OutboundMessageEphemeralInfoV10Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                         Long existenceDuration,
                                                         Long visibilityTimestamp, Long existenceTimestamp,
                                                         boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV10Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME); // cannot be null, just boolean
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true); // nullable
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true); // nullable
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true); // nullable
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true); // nullable
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * Declared not nullable and read as a primitive boolean, like read_once.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV10Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME); // not null

        /**
         * The argument order must match the record components, with retainWipedMessage last.
         */
        public static OutboundMessageEphemeralInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            return new OutboundMessageEphemeralInfoV10Pojo(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads all rows of the outbound table into memory. The try block closes the raw results
         * on both success and failure.
         */
        public static List<OutboundMessageEphemeralInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of owned_message_ephemeral_info_table at version 10. Its column set is identical to
     * the outbound record, but it reads a different table.
     */
    protected record OwnedMessageEphemeralInfoV10Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                      Long existenceDuration,
                                                      Long visibilityTimestamp, Long existenceTimestamp,
                                                      boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV10Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME); // cannot be null, just boolean
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true); // nullable
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true); // nullable
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true); // nullable
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true); // nullable
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV10Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME); // not null

        /**
         * Same mapping as the outbound record. Only the target type and table differ.
         */
        public static OwnedMessageEphemeralInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            return new OwnedMessageEphemeralInfoV10Pojo(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns every row of the owned table, or an empty list when the table has no rows.
         */
        public static List<OwnedMessageEphemeralInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }
}
