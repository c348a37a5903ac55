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
 * Snapshots of rows as they are laid out in schema version 14, used while migrating to version 15.
 * The column names below must match the version 14 tables exactly. Renaming one to follow a later
 * schema breaks reading existing databases, because rows are fetched with SELECT * and then looked
 * up by column name.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * One row of attachment_recipient_info_table at version 14. The two foreign keys are kept as
     * typed Ids holding only the raw row id. Nothing in this record loads the rows they point to.
     */
    protected record AttachmentRecipientInfoV14Pojo(long genId, Id<MessageRecipientInfoV14Pojo> messageRecipientInfo, Id<OutboundAttachmentV14Pojo> attachment, byte[] engineMessageIdentifier, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {

        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<AttachmentRecipientInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public final static Column.ForeignColumn<AttachmentRecipientInfoV14Pojo, MessageRecipientInfoV14Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public final static Column.ForeignColumn<AttachmentRecipientInfoV14Pojo, OutboundAttachmentV14Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);
        /**
         * Builds the record from the current row. The prefix is handed to every column lookup
         * unchanged. getAll always passes an empty prefix, because its query reads a single table.
         */
        public static AttachmentRecipientInfoV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Both foreign key columns are declared non-nullable, so they are read as primitive
            // longs and then wrapped in Id objects typed by the version 14 record they reference.
            final long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            final Id<MessageRecipientInfoV14Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV14Pojo.class, messageRecipientInfoId);
            final long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            final Id<OutboundAttachmentV14Pojo> attachment = new Id<>(OutboundAttachmentV14Pojo.class, attachmentId);
            // This column is declared non-nullable but is read as an object. The record component
            // is a byte[] and has no primitive form.
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The four timestamp columns are nullable and are kept as Long, so a null column stays
            // null and is not turned into 0.
            final Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            final Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            final Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            final Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new AttachmentRecipientInfoV14Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }
        /**
         * Reads every row of the version 14 table, in whatever order the database returns them.
         * The query has no filter and no ORDER BY.
         */
        public static List<AttachmentRecipientInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM attachment_recipient_info_table";
            // try-with-resources closes the raw results even if mapping a row fails partway, so a
            // failed migration does not leave the cursor open.
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return AttachmentRecipientInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        // The row mapper lambda cannot declare the SQLException that mapRow
                        // throws, so the exception is rethrown through rethrow$ and reaches the
                        // caller of getAll as the same SQLException, not wrapped.
                        throw rethrow$(exception);
                    }
                }
            )) {
                // The rows are collected into the list here, before the try block closes the
                // results. The whole table is held in memory at once, and an empty table gives an
                // empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased at run time, so the original exception, checked or not, leaves
            // unchanged and never becomes a ClassCastException. The RuntimeException return type
            // is never produced; it lets callers write "throw rethrow$(...)" so the compiler sees
            // that the lambda path ends.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_ephemeral_info_table at version 14. Unlike the outbound and owned
     * tables, it has no retain_wiped_message column.
     */
    protected record InboundMessageEphemeralInfoV14Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageEphemeralInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Boolean columns take no nullability flag and are read into primitive booleans. Durations
         * and timestamps are nullable Longs, so an absent value stays distinguishable from 0.
         */
        public final static Column.booleanColumn<InboundMessageEphemeralInfoV14Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * The column order read here follows the record components, not the table layout. Lookups
         * are by name, so the order of columns in the table does not matter.
         */
        public static InboundMessageEphemeralInfoV14Pojo mapRow(final DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV14Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }
        /**
         * Returns all inbound ephemeral rows, or an empty list when the table has none. A failure
         * while mapping any row aborts the whole read with that row's exception.
         */
        public static List<InboundMessageEphemeralInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return InboundMessageEphemeralInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_ephemeral_info_table at version 14. It has the same columns as
     * the owned record, but it is read from its own table and is a distinct type. Rows from the
     * two tables therefore cannot be mixed.
     */
    protected record OutboundMessageEphemeralInfoV14Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageEphemeralInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV14Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        /**
         * Present on the outbound and owned tables only. The inbound record above does not read
         * it.
         */
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV14Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        public static OutboundMessageEphemeralInfoV14Pojo mapRow(final DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read last but stored as the seventh record component, after existenceTimestamp. This
            // matches the constructor order on the next line.
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV14Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }
        public static List<OutboundMessageEphemeralInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return OutboundMessageEphemeralInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_ephemeral_info_table at version 14. Its layout is identical to
     * OutboundMessageEphemeralInfoV14Pojo. A column change must be made in both records if the two
     * tables change together.
     */
    protected record OwnedMessageEphemeralInfoV14Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageEphemeralInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV14Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV14Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        public static OwnedMessageEphemeralInfoV14Pojo mapRow(final DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV14Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }
        public static List<OwnedMessageEphemeralInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Reads a different table from the outbound query, although the columns are the same.
            // Keep the table names distinct when editing.
            final var query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return OwnedMessageEphemeralInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
