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
 * Row types for reading four tables during this migration. Each record keeps its own column names
 * and row mapper, and its getAll loads every row of one table at once.
 */
public abstract class Migration7To8Generated extends AbstractMigration {
    // region Generated V7 entities

    protected record AttachmentRecipientInfoV7Pojo (long genId, Id<MessageRecipientInfoV7Pojo> messageRecipientInfo,
                                                    Id<OutboundAttachmentV7Pojo> attachment, byte[] engineMessageIdentifier,
                                                    Long timestampCancelled, Long timestampSent, Long timestampDelivered,
                                                    Long timestampRead) {
        /**
         * These strings must equal the column names in the table, because values are looked up by
         * name in the results of SELECT *.
         */
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME= "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV7Pojo, MessageRecipientInfoV7Pojo> FK_MESSAGE_RECIPIENT_INFO= new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME= "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV7Pojo, OutboundAttachmentV7Pojo> FK_ATTACHMENT= new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME= "engine_message_identifier";
        /**
         * The second argument is true exactly for the columns whose record component is a boxed
         * Long that may hold null.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER= new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME= "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_CANCELLED= new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME= "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_SENT= new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME= "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_DELIVERED= new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME= "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_READ= new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        public static AttachmentRecipientInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // gen_id and both foreign keys are read as primitive long. The timestamps are read
            // with getLongObj into Long components, which can carry null.
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var messageRecipientInfoId =  AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, alias);
            // Only the key value is wrapped here. No referenced row is loaded, so nothing checks
            // that it exists.
            final var messageRecipientInfo = new Id<>(MessageRecipientInfoV7Pojo.class, messageRecipientInfoId);
            final var attachmentId =  AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, alias);
            final var attachment = new Id<>(OutboundAttachmentV7Pojo.class, attachmentId);
            final var engineMessageIdentifier =  AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, alias);
            final var timestampCancelled =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, alias);
            final var timestampSent =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, alias);
            final var timestampDelivered =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, alias);
            final var timestampRead =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, alias);
            // The record constructor is positional. If the components are reordered without
            // updating this call, values of the same type swap silently, for example the four Long
            // timestamps.
            return new AttachmentRecipientInfoV7Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        public static List<AttachmentRecipientInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM attachment_recipient_info_table";
            // The mapper runs once per row. Anything it throws, checked SQLException included,
            // passes through rethrow$ unchanged and leaves getAll.
            try (GenericRawResults<AttachmentRecipientInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    // rethrow$ never returns; this throw only tells the compiler that the branch
                    // ends here.
                    throw rethrow$(t);
                }
            })) {
                // Every row is copied into a list before returning. The try block closes the raw
                // results even when a row fails to map. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so it never fails at runtime. T is inferred as
            // RuntimeException at the call site, so callers need no throws clause for checked
            // exceptions.
            throw (T) thrown;
        }
    }

    /**
     * Same columns as the outbound and owned records, minus retain_wiped_message, which is not
     * read from this table.
     */
    protected record InboundMessageEphemeralInfoV7Pojo (long genId, boolean readOnce, Long visibilityDuration,
                                                        Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME= "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV7Pojo> READ_ONCE= new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME= "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_DURATION= new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME= "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_DURATION= new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME= "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_TIMESTAMP= new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME= "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_TIMESTAMP= new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        public static InboundMessageEphemeralInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // read_once goes into a primitive boolean. Unlike the Long columns, its column
            // definition has no nullable flag.
            final var readOnce =  AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            final var visibilityDuration =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            final var existenceDuration =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            final var visibilityTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            final var existenceTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            return new InboundMessageEphemeralInfoV7Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        public static List<InboundMessageEphemeralInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The table name is fixed and the query takes no parameters, so no input reaches the
            // query text.
            final var query= "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same layout as OwnedMessageEphemeralInfoV7Pojo; the two differ only in the table that getAll
     * reads.
     */
    protected record OutboundMessageEphemeralInfoV7Pojo (long genId, boolean readOnce, Long visibilityDuration,
                                                         Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp,
                                                         boolean retainWipedMessage) {
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME= "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV7Pojo> READ_ONCE= new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME= "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_DURATION= new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME= "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_DURATION= new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME= "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_TIMESTAMP= new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME= "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_TIMESTAMP= new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME= "retain_wiped_message";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV7Pojo> RETAIN_WIPED_MESSAGE= new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        public static OutboundMessageEphemeralInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var readOnce =  AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            final var visibilityDuration =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            final var existenceDuration =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            final var visibilityTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            final var existenceTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            // retain_wiped_message is read last here, matching its position as the last component
            // of this record.
            final var retainWipedMessage =  AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            return new OutboundMessageEphemeralInfoV7Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OutboundMessageEphemeralInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record OwnedMessageEphemeralInfoV7Pojo (long genId, boolean readOnce, Long visibilityDuration,
                                                      Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp,
                                                      boolean retainWipedMessage) {
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME= "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV7Pojo> READ_ONCE= new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME= "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> VISIBILITY_DURATION= new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME= "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> EXISTENCE_DURATION= new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME= "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> VISIBILITY_TIMESTAMP= new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME= "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> EXISTENCE_TIMESTAMP= new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME= "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV7Pojo> RETAIN_WIPED_MESSAGE= new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        public static OwnedMessageEphemeralInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var readOnce =  AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            final var visibilityDuration =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            final var existenceDuration =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            final var visibilityTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            final var existenceTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            final var retainWipedMessage =  AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            return new OwnedMessageEphemeralInfoV7Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OwnedMessageEphemeralInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
