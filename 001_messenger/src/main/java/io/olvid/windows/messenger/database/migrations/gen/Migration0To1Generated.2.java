package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Holds read-only row types for four tables, for use by subclasses. Each type has a row mapper and
 * a getAll that loads its full table.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    /**
     * One row of outbound_attachment_table. Each Id component pairs a raw foreign key with the row
     * type it points to, so ids of different tables cannot be mixed up at compile time.
     */
    protected record OutboundAttachmentV0Pojo(long genId, Id<FyleV0Pojo> fyle, Id<OwnedIdentityV0Pojo> ownedIdentity,
            Id<DiscussionV0Pojo> discussion, long size, String filename, String mimeType, String thumbnailPath,
            boolean thumbnailComputationFailed, int idx, Id<OutboundMessageV0Pojo> message,
            OutboundAttachmentV0Pojo.Status status, float uploadAverageProgress, float totalUploadSpeed,
            Integer maxUploadEta) {
        /**
         * These constant names must stay exactly equal to the strings stored in the status column,
         * because mapRow converts them back with Status.valueOf.
         */
        public enum Status implements IComparable<Status> {
            CANCELLED,
            FAILED,
            NO_CONTACT_RECIPIENTS,
            COPYING,
            DRAFT_READY,
            UNPROCESSED,
            UPLOADING,
            UPLOADED,
            SENT,
            DELIVERED,
            READ
        }

        /**
         * Builds one record from the current row of databaseResults. The same prefix is passed to
         * every column read, so every column of the row must carry it. Foreign keys are read as
         * raw longs and wrapped in typed Id values; the referenced rows are not loaded.
         */
        public static OutboundAttachmentV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV0Pojo> fyle = new Id<>(FyleV0Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults,
                    THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV0Pojo> message = new Id<>(OutboundMessageV0Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The status column stores the enum constant's name, so renaming or removing a
            // constant in Status makes valueOf throw IllegalArgumentException for rows that still
            // hold the old name. A null name makes it throw NullPointerException.
            Status status = Status.valueOf(statusAsString);
            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS,
                    prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
            // Arguments are positional and must follow the record component order. Several
            // neighbours share a type (three Strings, two floats, three Ids), so swapping two of
            // them still compiles and silently misplaces values.
            return new OutboundAttachmentV0Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress,
                    totalUploadSpeed, maxUploadEta);
        }

        /**
         * Loads every row in one call, with no paging or filtering, so memory use grows with the
         * table.
         */
        public static List<OutboundAttachmentV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException,
                Exception {
            var query = "SELECT * FROM outbound_attachment_table";
            // The whole table is collected into a list before try-with-resources closes the raw
            // results, so the returned list stays usable afterwards. The empty prefix means each
            // column is looked up by its bare name. An empty table gives an empty list.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * These strings must match the column names of outbound_attachment_table, which getAll
         * queries. mapRow reads every column through the Column constants built from these names.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String STATUS_NAME = "status";
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
        /**
         * GEN_ID is the row key. AttachmentRecipientInfoV0Pojo points at these rows through its
         * own FK_ATTACHMENT column, so both must agree on this id.
         */
        public static final Column.IdColumn<OutboundAttachmentV0Pojo> GEN_ID = new Column.IdColumn<>(
                OutboundAttachmentV0Pojo.GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, FyleV0Pojo> FK_FYLE = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundAttachmentV0Pojo> SIZE = new Column.longColumn<>(
                OutboundAttachmentV0Pojo.SIZE_NAME);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, String> FILENAME = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.FILENAME_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OutboundAttachmentV0Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                OutboundAttachmentV0Pojo.THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OutboundAttachmentV0Pojo> IDX = new Column.intColumn<>(
                OutboundAttachmentV0Pojo.IDX_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_MESSAGE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, Status> STATUS = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.STATUS_NAME, false);
        public static final Column.floatColumn<OutboundAttachmentV0Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(
                OutboundAttachmentV0Pojo.UPLOAD_AVERAGE_PROGRESS_NAME);
        public static final Column.floatColumn<OutboundAttachmentV0Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(
                OutboundAttachmentV0Pojo.TOTAL_UPLOAD_SPEED_NAME);
        /**
         * The trailing flag is true only for MAX_UPLOAD_ETA in this record, the one column read
         * into a boxed Integer through getIntObj. The String columns pass false even though they
         * are read with getStringObj.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.MAX_UPLOAD_ETA_NAME, true);
    }

    /**
     * Record equals and hashCode compare engineMessageIdentifier by array reference, not by
     * content. Two rows with identical identifier bytes are therefore not equal as records, and a
     * record used as a map key will not match a copy.
     */
    protected record AttachmentRecipientInfoV0Pojo(long genId, Id<MessageRecipientInfoV0Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV0Pojo> attachment, byte[] engineMessageIdentifier, float uploadProgress,
            float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered,
            Long timestampRead) {
        /**
         * Follows the same contract as OutboundAttachmentV0Pojo.mapRow. uploadEta and the four
         * timestamps are read as boxed values through getIntObj and getLongObj, matching their
         * true flags, while the progress and speed floats are primitives.
         */
        public static AttachmentRecipientInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO,
                    prefix);
            Id<MessageRecipientInfoV0Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV0Pojo.class,
                    messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV0Pojo> attachment = new Id<>(OutboundAttachmentV0Pojo.class, attachmentId);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults,
                    ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new AttachmentRecipientInfoV0Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier,
                    uploadProgress, uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered,
                    timestampRead);
        }

        /**
         * Reads the whole attachment_recipient_info_table into memory and closes the raw results
         * before returning, like the other getAll methods.
         */
        public static List<AttachmentRecipientInfoV0Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM attachment_recipient_info_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        /**
         * GEN_ID is the row key of attachment_recipient_info_table. The two ForeignColumns below
         * hold the keys of the message recipient info row and the outbound attachment row.
         */
        public static final Column.IdColumn<AttachmentRecipientInfoV0Pojo> GEN_ID = new Column.IdColumn<>(
                AttachmentRecipientInfoV0Pojo.GEN_ID_NAME);
        public static final Column.ForeignColumn<AttachmentRecipientInfoV0Pojo, MessageRecipientInfoV0Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(
                AttachmentRecipientInfoV0Pojo.FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        public static final Column.ForeignColumn<AttachmentRecipientInfoV0Pojo, OutboundAttachmentV0Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(
                AttachmentRecipientInfoV0Pojo.FK_ATTACHMENT_NAME, false);
        /**
         * The flag is false here, unlike the boxed timestamp columns below, even though the value
         * is read with getBytesObj.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.floatColumn<AttachmentRecipientInfoV0Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(
                AttachmentRecipientInfoV0Pojo.UPLOAD_PROGRESS_NAME);
        public static final Column.floatColumn<AttachmentRecipientInfoV0Pojo> UPLOAD_SPEED = new Column.floatColumn<>(
                AttachmentRecipientInfoV0Pojo.UPLOAD_SPEED_NAME);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.UPLOAD_ETA_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_CANCELLED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_SENT_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_DELIVERED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_READ_NAME, true);
    }

    /**
     * One row of inbound_message_ephemeral_info_table. The two durations and two timestamps are
     * boxed, and their columns are flagged true. readOnce is a primitive boolean.
     */
    protected record InboundMessageEphemeralInfoV0Pojo(long genId, boolean readOnce, Long visibilityDuration,
            Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        public static InboundMessageEphemeralInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV0Pojo(genId, readOnce, visibilityDuration, existenceDuration,
                    visibilityTimestamp, existenceTimestamp);
        }

        public static List<InboundMessageEphemeralInfoV0Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV0Pojo> GEN_ID = new Column.IdColumn<>(
                InboundMessageEphemeralInfoV0Pojo.GEN_ID_NAME);
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV0Pojo> READ_ONCE = new Column.booleanColumn<>(
                InboundMessageEphemeralInfoV0Pojo.READ_ONCE_NAME);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.EXISTENCE_TIMESTAMP_NAME, true);
    }

    /**
     * Has the same columns as InboundMessageEphemeralInfoV0Pojo plus retain_wiped_message. The two
     * records are distinct types, so a row of one table cannot be passed where the other is
     * expected.
     */
    protected record OutboundMessageEphemeralInfoV0Pojo(long genId, boolean readOnce, Long visibilityDuration,
            Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        public static OutboundMessageEphemeralInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Only this outbound mapper reads retain_wiped_message. The inbound mapper never asks
            // for it, so that column is not required in the inbound table.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE,
                    prefix);
            return new OutboundMessageEphemeralInfoV0Pojo(genId, readOnce, visibilityDuration, existenceDuration,
                    visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OutboundMessageEphemeralInfoV0Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV0Pojo> GEN_ID = new Column.IdColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.GEN_ID_NAME);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV0Pojo> READ_ONCE = new Column.booleanColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.READ_ONCE_NAME);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.EXISTENCE_TIMESTAMP_NAME, true);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV0Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.RETAIN_WIPED_MESSAGE_NAME);
    }
}
