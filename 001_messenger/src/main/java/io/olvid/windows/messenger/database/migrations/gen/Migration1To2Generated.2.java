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
 * Version 1 row records used by the migration from database version 1 to version 2,
 * with their column descriptors and row mapping.
 */
public abstract class Migration1To2Generated extends AbstractMigration {










    /////////
    // Version 1 Records
    /////////

    protected record OutboundAttachmentV1Pojo(long genId, Id<FyleV1Pojo> fyle, Id<OwnedIdentityV1Pojo> ownedIdentity,
                                              Id<DiscussionV1Pojo> discussion,
                                              long size, String filename, String mimeType, String thumbnailPath,
                                              boolean thumbnailComputationFailed, int idx, Id<OutboundMessageV1Pojo> message,
                                              OutboundAttachmentV1Pojo.Status status,
                                              float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {

        /**
         * These names describe the version 1 schema and must stay as they are even if the current
         * table is renamed or restructured. Otherwise the migration could no longer read old
         * databases.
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

        public static final Column.IdColumn<OutboundAttachmentV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, FyleV1Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundAttachmentV1Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OutboundAttachmentV1Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OutboundAttachmentV1Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public static final Column.floatColumn<OutboundAttachmentV1Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        public static final Column.floatColumn<OutboundAttachmentV1Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        /**
         * The second argument is true only for the boxed Integer and Long columns in this file,
         * which are read with the nullable getters.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);


        /**
         * Constants are matched to stored strings by name, so renaming or removing one makes rows
         * holding the old name unreadable during this migration. Adding a constant does not affect
         * existing rows.
         */
        public enum Status implements IComparable<Status> {
            // stored by name in the database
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
            READ,
        }


        /**
         * The same prefix is passed to every column lookup, so all fields of one record are read
         * with one consistent prefix. getAll always passes the empty prefix.
         */
        public static OutboundAttachmentV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The foreign key is read as a primitive long and only wrapped in a typed Id. mapRow
            // issues no further query, so the referenced row is not checked for existence here.
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV1Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity =  new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV1Pojo.class, messageId);

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf is case-sensitive and matches names exactly. A stored name with no matching
            // constant throws IllegalArgumentException, and a null name throws
            // NullPointerException, which aborts the whole getAll call.
            var status = Status.valueOf(statusAsString);

            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // Read as a boxed Integer so that a null column value stays null instead of becoming
            // 0.
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);


            // Arguments are positional and must follow the record component order; size and the
            // three foreign ids are all long, so a swap would still compile.
            return new OutboundAttachmentV1Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
        }


        public static List<OutboundAttachmentV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = """
                    SELECT * FROM outbound_attachment_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            // The helper never returns; its RuntimeException return type only lets
                            // this line be written as a throw, so the compiler sees that the
                            // lambda cannot complete without a value.
                            throw rethrow$(t);
                        }
                    })
            ) {
                // The results are closed when this block exits, so the returned list must already
                // hold every mapped row. The whole table is loaded into memory at once, and an
                // empty table gives an empty list.
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased at runtime, so the original throwable propagates
            // unchanged. At the call site T is inferred as RuntimeException, which lets a checked
            // SQLException escape the lambda without the lambda declaring it.
            throw (T) thrown;
        }
    }

    /**
     * engineMessageIdentifier is an array, so the record's generated equals and hashCode compare
     * it by reference, not by content. Two records with equal bytes in distinct arrays are not
     * equal.
     */
    protected record AttachmentRecipientInfoV1Pojo(
            long genId,
            Id<MessageRecipientInfoV1Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV1Pojo> attachment,
            byte[] engineMessageIdentifier,
            float uploadProgress,
            float uploadSpeed,
            Integer uploadEta,
            Long timestampCancelled,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead) {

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

        public static final Column.IdColumn<AttachmentRecipientInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<AttachmentRecipientInfoV1Pojo, MessageRecipientInfoV1Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        public static final Column.ForeignColumn<AttachmentRecipientInfoV1Pojo, OutboundAttachmentV1Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.floatColumn<AttachmentRecipientInfoV1Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
        public static final Column.floatColumn<AttachmentRecipientInfoV1Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


        /**
         * Reads one attachment recipient row; both foreign keys are kept as typed ids only.
         */
        public static AttachmentRecipientInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            var messageRecipientInfo = new Id<>(MessageRecipientInfoV1Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            var attachment = new Id<>(OutboundAttachmentV1Pojo.class, attachmentId);

            // The bytes are read into the record's array component without any copy made here.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            // uploadEta and the four timestamps are boxed so that a null column value is kept as
            // null rather than turned into 0.
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            return new AttachmentRecipientInfoV1Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress, uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }


        /**
         * Same pattern as the other getAll methods: the whole table is read through mapRow and the
         * results are closed before returning.
         */
        public static List<AttachmentRecipientInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = """
                    SELECT * FROM attachment_recipient_info_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            // Failures from mapRow are rethrown unchanged rather than wrapped.
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            throw rethrow$(t);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Identical to the other records' helpers; each record keeps its own private copy
            // because the helper is not shared across nested types.
            throw (T) thrown;
        }
    }

    /**
     * The inbound variant has the same columns as the outbound one except for
     * retain_wiped_message. The two records are therefore not interchangeable.
     */
    protected record InboundMessageEphemeralInfoV1Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";

        public static final Column.IdColumn<InboundMessageEphemeralInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV1Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads one inbound ephemeral row using the same prefix for every column.
         */
        public static InboundMessageEphemeralInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // readOnce is a primitive boolean, while the durations and timestamps below are boxed
            // and keep a null column value as null.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Argument order follows the record components; the four Long values share one type,
            // so a swap would still compile.
            return new InboundMessageEphemeralInfoV1Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Returns one record per row of the version 1 inbound ephemeral table, read fully into
         * memory.
         */
        public static List<InboundMessageEphemeralInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = """
                    SELECT * FROM inbound_message_ephemeral_info_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            throw rethrow$(t);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * retainWipedMessage is read as a primitive boolean, unlike the nullable Long durations and
     * timestamps.
     */
    protected record OutboundMessageEphemeralInfoV1Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        public static final Column.IdColumn<OutboundMessageEphemeralInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV1Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV1Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads one outbound ephemeral row using the same prefix for every column.
         */
        public static OutboundMessageEphemeralInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // The four Long arguments share one type and must stay in component order; a swap
            // would still compile and silently exchange values.
            return new OutboundMessageEphemeralInfoV1Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns one record per row of the version 1 outbound ephemeral table, read fully into
         * memory.
         */
        public static List<OutboundMessageEphemeralInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = """
                    SELECT * FROM outbound_message_ephemeral_info_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            throw rethrow$(t);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
