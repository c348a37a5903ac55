package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;

/**
 * Read-only snapshots of the version 11 tables as they stood before this migration. The concrete
 * migration reads them through getAll. Every column and table name here must keep matching that
 * old schema, not the current one.
 */
public abstract class Migration11To12Generated extends AbstractMigration {
    /**
     * Because of the byte[] component, the generated equals and hashCode compare the array by
     * reference. Two rows with equal identifier bytes are therefore not equal records.
     */
    protected record AttachmentRecipientInfoV11Pojo(long genId, @NonNull Id<MessageRecipientInfoV11Pojo> messageRecipientInfo,
                                                    @NonNull Id<OutboundAttachmentV11Pojo> attachment, byte @NonNull[] engineMessageIdentifier, @Nullable Long timestampCancelled,
                                                    @Nullable Long timestampSent, @Nullable Long timestampDelivered, @Nullable Long timestampRead) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";
        public final static @NonNull Column.IdColumn<AttachmentRecipientInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public final static @NonNull Column.ForeignColumn<AttachmentRecipientInfoV11Pojo, MessageRecipientInfoV11Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);

        private final static @NonNull String FK_ATTACHMENT_NAME = "fk_attachment";
        public final static @NonNull Column.ForeignColumn<AttachmentRecipientInfoV11Pojo, OutboundAttachmentV11Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);

        private final static @NonNull String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public final static @NonNull Column.ObjectColumn<AttachmentRecipientInfoV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private final static @NonNull String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public final static @NonNull Column.ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);

        private final static @NonNull String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public final static @NonNull Column.ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

        private final static @NonNull String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public final static @NonNull Column.ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

        private final static @NonNull String TIMESTAMP_READ_NAME = "timestamp_read";
        public final static @NonNull Column.ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one record from the current row of a raw result. The same prefix is applied to
         * every column read, and each field is read in the order the record declares it.
         */
        public static @NonNull AttachmentRecipientInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
                // Only the raw key is kept, typed against the V11 snapshot class. No join is
                // performed, so the referenced row is neither loaded nor checked to exist.
                final var messageRecipientInfo = new Id<>(MessageRecipientInfoV11Pojo.class, messageRecipientInfoId);
                final long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
                final var attachment = new Id<>(OutboundAttachmentV11Pojo.class, attachmentId);
                // Read as an object column with the non-null flag, so the record assumes the
                // identifier is present on every row.
                final byte @NonNull[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
                // Nullable columns (flag true) go into a boxed Long so a missing timestamp can
                // stay null. The primitive getLong is used only for the non-null id and key
                // columns.
                final @Nullable Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
                final @Nullable Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
                final @Nullable Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
                final @Nullable Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
                return new AttachmentRecipientInfoV11Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads the whole version 11 table in one query. An SQLException from the query or from
         * any row mapping aborts the call, and no partial list is returned.
         */
        public static @NonNull List<@NonNull AttachmentRecipientInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // This table name belongs to the version 11 schema. It must not follow later renames,
            // or the migration stops finding the old rows.
            final String query = "SELECT * FROM attachment_recipient_info_table";
            // The mapper runs once per row with an empty prefix, so each column is read under the
            // plain name declared above. Rows come back in whatever order the database yields,
            // since the query has no ORDER BY.
            try (final GenericRawResults<@NonNull AttachmentRecipientInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // getResults reads every row into a list before try-with-resources closes the raw
                // results, so the returned list stays usable afterwards. An empty table gives an
                // empty list, and a large table is held entirely in memory.
                return items.getResults();
            }
        }
    }

    /**
     * Unlike the outbound and owned snapshots, the inbound table has no retain_wiped_message
     * column, so this record has one component fewer.
     */
    protected record InboundMessageEphemeralInfoV11Pojo(long genId, boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration,
                                                        @Nullable Long visibilityTimestamp, @Nullable Long existenceTimestamp) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";
        public final static @NonNull Column.IdColumn<InboundMessageEphemeralInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String READ_ONCE_NAME = "read_once";
        public final static @NonNull Column.booleanColumn<InboundMessageEphemeralInfoV11Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private final static @NonNull String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static @NonNull Column.ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static @NonNull String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static @NonNull Column.ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private final static @NonNull String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static @NonNull Column.ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private final static @NonNull String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static @NonNull Column.ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        public static @NonNull InboundMessageEphemeralInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                // booleanColumn takes no nullability flag and lands in a primitive boolean, so
                // this column is expected to hold a value on every row.
                final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
                final @Nullable Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
                final @Nullable Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
                final @Nullable Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
                final @Nullable Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
                return new InboundMessageEphemeralInfoV11Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        public static @NonNull List<@NonNull InboundMessageEphemeralInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (final GenericRawResults<@NonNull InboundMessageEphemeralInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same layout as the inbound snapshot plus retain_wiped_message. Its constants, mapRow and
     * record components must stay in step with each other.
     */
    protected record OutboundMessageEphemeralInfoV11Pojo(long genId, boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration,
                                                         @Nullable Long visibilityTimestamp, @Nullable Long existenceTimestamp, boolean retainWipedMessage) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";
        public final static @NonNull Column.IdColumn<OutboundMessageEphemeralInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String READ_ONCE_NAME = "read_once";
        public final static @NonNull Column.booleanColumn<OutboundMessageEphemeralInfoV11Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private final static @NonNull String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static @NonNull Column.ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static @NonNull String EXISTENCE_DURATION_NAME = "existence_duration";

        public final static @NonNull Column.ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private final static @NonNull String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";

        public final static @NonNull Column.ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private final static @NonNull String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static @NonNull Column.ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        private final static @NonNull String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static @NonNull Column.booleanColumn<OutboundMessageEphemeralInfoV11Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads the seven columns into a record whose components follow the same order. A
         * reordered constructor call would silently swap values of the same type, such as the four
         * Long fields.
         */
        public static @NonNull OutboundMessageEphemeralInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
                final @Nullable Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
                final @Nullable Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
                final @Nullable Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
                final @Nullable Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
                final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
                return new OutboundMessageEphemeralInfoV11Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static @NonNull List<@NonNull OutboundMessageEphemeralInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (final GenericRawResults<@NonNull OutboundMessageEphemeralInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same columns as the outbound snapshot but read from owned_message_ephemeral_info_table. Keep
     * the two in step when editing either.
     */
    protected record OwnedMessageEphemeralInfoV11Pojo(long genId, boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration,
                                                      @Nullable Long visibilityTimestamp, @Nullable Long existenceTimestamp, boolean retainWipedMessage) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";

        public final static @NonNull Column.IdColumn<OwnedMessageEphemeralInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String READ_ONCE_NAME = "read_once";

        public final static @NonNull Column.booleanColumn<OwnedMessageEphemeralInfoV11Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private final static @NonNull String VISIBILITY_DURATION_NAME = "visibility_duration";

        public final static @NonNull Column.ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static @NonNull String EXISTENCE_DURATION_NAME = "existence_duration";

        public final static @NonNull Column.ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private final static @NonNull String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";

        public final static @NonNull Column.ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private final static @NonNull String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static @NonNull Column.ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        private final static @NonNull String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        public final static @NonNull Column.booleanColumn<OwnedMessageEphemeralInfoV11Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        public static @NonNull OwnedMessageEphemeralInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
                final @Nullable Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
                final @Nullable Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
                final @Nullable Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
                final @Nullable Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
                final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
                return new OwnedMessageEphemeralInfoV11Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static @NonNull List<@NonNull OwnedMessageEphemeralInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (final GenericRawResults<@NonNull OwnedMessageEphemeralInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
