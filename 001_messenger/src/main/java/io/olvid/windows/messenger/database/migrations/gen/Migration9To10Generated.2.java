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

public abstract class Migration9To10Generated extends AbstractMigration {
    /**
     * Read-only snapshot of attachment_recipient_info_table as it stands at schema version 9, used
     * while migrating to version 10. The column names below must keep matching that version's
     * layout, even if the live table changes later.
     */
    protected record AttachmentRecipientInfoV9Pojo(long genId, Id<MessageRecipientInfoV9Pojo> messageRecipientInfo,
                                                   Id<OutboundAttachmentV9Pojo> attachment,
                                                   byte[] engineMessageIdentifier, Long timestampCancelled,
                                                   Long timestampSent, Long timestampDelivered,
                                                   Long timestampRead) {
        private static final String TABLE_NAME = "attachment_recipient_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV9Pojo, MessageRecipientInfoV9Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV9Pojo, OutboundAttachmentV9Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one record from the current row. Every column is looked up with the same prefix,
         * so callers must pass the prefix used for this table's columns in their query.
         */
        public static AttachmentRecipientInfoV9Pojo mapRow(DatabaseResults
                                                                   databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Foreign key columns are declared non-nullable, so they are read as primitive longs.
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            // Id only pairs the referenced class with the raw key. The referenced row is not
            // loaded here.
            Id<MessageRecipientInfoV9Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV9Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV9Pojo> attachment = new Id<>(OutboundAttachmentV9Pojo.class, attachmentId);
            // The identifier column is declared non-nullable, but it is read as an object, so the
            // array reference comes straight from the column reader.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Nullable timestamp columns are read as Long, so a missing value stays null instead
            // of turning into 0.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Argument order must follow the record component order, since every component after
            // genId is either an Id or a nullable Long/byte[] of similar type.
            return new AttachmentRecipientInfoV9Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads the whole table into memory in one pass. This is meant for one-off migration
         * reads, not for paging.
         */
        public static List<AttachmentRecipientInfoV9Pojo> getAll(MigrationDelegate
                                                                         migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM " + TABLE_NAME;
            // The mapper may not declare SQLException, so any failure from mapRow is rethrown
            // unchecked and unwrapped. Callers still see the original SQLException, which getAll
            // declares.
            try (GenericRawResults<AttachmentRecipientInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // getAll reads a single table with SELECT *, so it passes an empty prefix to
                    // match the plain column names.
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // rethrow never returns normally. The leading throw only tells the compiler
                    // this branch ends here, so the lambda needs no return value on this path.
                    throw rethrow(undeclared);
                }
            })) {
                // getResults reads every row into a list before the try block closes the raw
                // results. The cursor is released even when mapping throws partway through. An
                // empty table yields an empty list, not null.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Read-only snapshot of inbound_message_ephemeral_info_table at schema version 9. Unlike the
     * outbound and owned variants, it has no retain_wiped_message column.
     */
    protected record InboundMessageEphemeralInfoV9Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                       Long existenceDuration, Long visibilityTimestamp,
                                                       Long existenceTimestamp) {
        private static final String TABLE_NAME = "inbound_message_ephemeral_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV9Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * read_once is a non-null boolean column. The two durations and two timestamps are
         * nullable and stay null when unset.
         */
        public static InboundMessageEphemeralInfoV9Pojo mapRow(DatabaseResults
                                                                       databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // The four Long arguments share one type, so swapping visibility and existence values
            // would still compile. Their order must match the record components.
            return new InboundMessageEphemeralInfoV9Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Same single-pass, all-rows read as the other snapshots, with the raw results closed
         * before returning.
         */
        public static List<InboundMessageEphemeralInfoV9Pojo> getAll(MigrationDelegate
                                                                             migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM " + TABLE_NAME;
            try (GenericRawResults<InboundMessageEphemeralInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Read-only snapshot of outbound_message_ephemeral_info_table at schema version 9. It carries
     * retain_wiped_message in addition to the inbound columns.
     */
    protected record OutboundMessageEphemeralInfoV9Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                        Long existenceDuration, Long visibilityTimestamp,
                                                        Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String TABLE_NAME = "outbound_message_ephemeral_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV9Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV9Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Booleans are read as primitives, while durations and timestamps are read as nullable
         * Longs.
         */
        public static OutboundMessageEphemeralInfoV9Pojo mapRow(DatabaseResults
                                                                        databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // The four Long arguments and the two booleans must stay in record order. A swap
            // between same-typed values would not be caught by the compiler.
            return new OutboundMessageEphemeralInfoV9Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads every row of the outbound ephemeral table at once and closes the raw results
         * before returning.
         */
        public static List<OutboundMessageEphemeralInfoV9Pojo> getAll(MigrationDelegate
                                                                              migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM " + TABLE_NAME;
            try (GenericRawResults<OutboundMessageEphemeralInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Read-only snapshot of owned_message_ephemeral_info_table at schema version 9. Its columns
     * match the outbound variant one for one and differ only in table name.
     */
    protected record OwnedMessageEphemeralInfoV9Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                     Long existenceDuration, Long visibilityTimestamp,
                                                     Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String TABLE_NAME = "owned_message_ephemeral_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV9Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV9Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Same column reading as the outbound variant. Keep the two in step if either layout is
         * edited.
         */
        public static OwnedMessageEphemeralInfoV9Pojo mapRow(DatabaseResults
                                                                     databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // The four Long arguments and the two booleans must stay in record order. A swap
            // between same-typed values would not be caught by the compiler.
            return new OwnedMessageEphemeralInfoV9Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads every row of the owned ephemeral table at once and closes the raw results before
         * returning.
         */
        public static List<OwnedMessageEphemeralInfoV9Pojo> getAll(MigrationDelegate
                                                                           migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM " + TABLE_NAME;
            try (GenericRawResults<OwnedMessageEphemeralInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
