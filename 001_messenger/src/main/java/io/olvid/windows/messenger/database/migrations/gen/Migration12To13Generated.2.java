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
 * Generated row records and column definitions for the version 12 ephemeral info and attachment
 * recipient info tables, read during the migration to version 13.
 */
public abstract class Migration12To13Generated extends AbstractMigration {
    /**
     * Snapshot of one attachment_recipient_info_table row as it is laid out at schema version 12.
     * Column names here must keep matching that version, not the current schema, or the reads in
     * mapRow fail.
     */
    @SuppressWarnings("unused")
    protected record AttachmentRecipientInfoV12Pojo(long genId,  Id<MessageRecipientInfoV12Pojo> messageRecipientInfo,  Id<OutboundAttachmentV12Pojo> attachment,  byte[] engineMessageIdentifier,  Long timestampCancelled,  Long timestampSent,  Long timestampDelivered,  Long timestampRead) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<AttachmentRecipientInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public final static Column.ForeignColumn<AttachmentRecipientInfoV12Pojo, MessageRecipientInfoV12Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>("fk_message_recipient_info", false);
        private final static String FK_ATTACHMENT_NAME = "fk_attachment";
        public final static Column.ForeignColumn<AttachmentRecipientInfoV12Pojo, OutboundAttachmentV12Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>("fk_attachment", false);
        private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private final static String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>("timestamp_cancelled", true);
        private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private final static String TIMESTAMP_READ_NAME = "timestamp_read";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Builds one record from the current row. Every column read receives the same prefix, so
         * all fields come from one consistent naming of the result columns.
         */
        public static AttachmentRecipientInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<MessageRecipientInfoV12Pojo> messageRecipientInfo;
            {
                // Only the stored key is read and wrapped in an Id. No join is made and the
                // referenced row is not fetched, so it must be resolved separately if needed.
                long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
                messageRecipientInfo = new Id<>(MessageRecipientInfoV12Pojo.class, messageRecipientInfoId);
            }
            final Id<OutboundAttachmentV12Pojo> attachment;
            {
                long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
                attachment = new Id<>(OutboundAttachmentV12Pojo.class, attachmentId);
            }
            // Read as an object rather than a primitive, so the record may hold null here.
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The four timestamps are boxed Long, so a row with no value can be carried as null
            // instead of being turned into a number.
            final Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            final Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            final Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            final Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            return new AttachmentRecipientInfoV12Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every row of the table into one list in memory. It must run while the table still
         * has its version 12 shape, because SELECT * is mapped by the version 12 column names.
         */
        public static List<AttachmentRecipientInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            // Try-with-resources closes the raw results even if mapping a row throws partway
            // through.
            try (GenericRawResults<AttachmentRecipientInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // SELECT * returns the bare column names, so the read is done with an empty
                    // prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // The row mapper cannot declare checked exceptions, so sneakyThrow passes the
                    // original exception, for example an SQLException, to the caller of getAll
                    // without wrapping it.
                    sneakyThrow(e);
                    // Never reached, because sneakyThrow always throws. The compiler still needs a
                    // return value on this path.
                    return null;
                }
            })) {
                // Reads all remaining rows into the list. An empty table gives an empty list
                // rather than null.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so no ClassCastException occurs and the
            // exception is thrown unchanged.
            throw (T) thrown;
        }
    }
    /**
     * Snapshot of one inbound_message_ephemeral_info_table row at schema version 12. Unlike the
     * outbound and owned variants, it has no retain_wiped_message column.
     */
    @SuppressWarnings("unused")
    protected record InboundMessageEphemeralInfoV12Pojo(long genId,  boolean readOnce,  Long visibilityDuration,  Long existenceDuration,  Long visibilityTimestamp,  Long existenceTimestamp) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageEphemeralInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<InboundMessageEphemeralInfoV12Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);

        public static InboundMessageEphemeralInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive boolean, so the record cannot hold null for this field.
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // The durations and timestamps are boxed Long, so each may be null.
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);

            return new InboundMessageEphemeralInfoV12Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Loads the whole version 12 table into memory. The table must not have been altered or
         * dropped yet when this runs.
         */
        public static List<InboundMessageEphemeralInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // SELECT * yields unprefixed column names, hence the empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original exception unchanged out of the lambda; the return
                    // below is never reached.
                    sneakyThrow(e);
                    return null;
                }
            })) {
                // All rows are read before the results are closed. No rows gives an empty list.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Snapshot of one outbound_message_ephemeral_info_table row at schema version 12. It has the
     * same columns as the owned variant, including retain_wiped_message.
     */
    @SuppressWarnings("unused")
    protected record OutboundMessageEphemeralInfoV12Pojo(long genId,  boolean readOnce,  Long visibilityDuration,  Long existenceDuration,  Long visibilityTimestamp,  Long existenceTimestamp,  boolean retainWipedMessage) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageEphemeralInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV12Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private final static String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV12Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        public static OutboundMessageEphemeralInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read as a primitive boolean, so the record cannot hold null for this field.
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

            return new OutboundMessageEphemeralInfoV12Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads the whole version 12 table into memory. It must run before the table changes
         * shape.
         */
        public static List<OutboundMessageEphemeralInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original exception unchanged out of the lambda; the return
                    // below is never reached.
                    sneakyThrow(e);
                    return null;
                }
            })) {
                // All rows are read before the results are closed. No rows gives an empty list.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Snapshot of one owned_message_ephemeral_info_table row at schema version 12. It has the same
     * columns as the outbound variant.
     */
    @SuppressWarnings("unused")
    protected record OwnedMessageEphemeralInfoV12Pojo(long genId,  boolean readOnce,  Long visibilityDuration,  Long existenceDuration,  Long visibilityTimestamp,  Long existenceTimestamp,  boolean retainWipedMessage) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageEphemeralInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV12Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private final static String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV12Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        public static OwnedMessageEphemeralInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read as a primitive boolean, so the record cannot hold null for this field.
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

            return new OwnedMessageEphemeralInfoV12Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads the whole version 12 table into memory. It must run before the table changes
         * shape.
         */
        public static List<OwnedMessageEphemeralInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original exception unchanged out of the lambda; the return
                    // below is never reached.
                    sneakyThrow(e);
                    return null;
                }
            })) {
                // All rows are read before the results are closed. No rows gives an empty list.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
