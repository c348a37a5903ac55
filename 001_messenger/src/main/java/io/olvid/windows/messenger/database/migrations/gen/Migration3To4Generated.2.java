package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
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
 * Read-only views of the version 3 tables used by the 3 to 4 migration. Each nested record pairs
 * column definitions with a mapRow and a getAll for one table.
 */
public abstract class Migration3To4Generated extends AbstractMigration {

    /**
     * Snapshot of one row of outbound_attachment_table as laid out at schema version 3. Its fields
     * and column names have to stay as they were at that version, not follow later schema changes,
     * or reading old databases breaks.
     */
    public record OutboundAttachmentV3Pojo(long genId, Id<FyleV3Pojo> fyle,
                                           Id<OwnedIdentityV3Pojo> ownedIdentity, Id<DiscussionV3Pojo> discussion,
                                           long size, String filename, String mimeType,
                                           String thumbnailPath, boolean thumbnailComputationFailed,
                                           int idx, Id<OutboundMessageV3Pojo> message,
                                           OutboundAttachmentV3Pojo.Status status,
                                           float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
        /**
         * Constant names are read back by name from version 3 rows, so renaming or removing one
         * makes those rows unreadable. Enum compareTo follows declaration order, so moving a
         * constant changes the result of any ordering comparison on Status.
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


        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each name string must equal the column name in the version 3 table. A mismatch only
         * shows up when mapRow runs against a real row.
         */
        public static final Column.IdColumn<OutboundAttachmentV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, FyleV3Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV3Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV3Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV3Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        public static final Column.floatColumn<OutboundAttachmentV3Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        public static final Column.floatColumn<OutboundAttachmentV3Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
        /**
         * The flag is true exactly for columns read into boxed types, which may hold null.
         * Primitive fields such as size or idx have no null value.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);
        
        public static OutboundAttachmentV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // The raw key is wrapped in an Id typed by the referenced record, so a key from one
            // table cannot be passed where another table's key is expected.
            Id<FyleV3Pojo> fyle = new Id<>(FyleV3Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf requires the stored text to match a constant name exactly. An unknown name
            // throws IllegalArgumentException and a null one throws NullPointerException, either
            // of which aborts getAll.
            Status status = Status.valueOf(statusAsString);
            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // Read as Integer so that a missing ETA stays null rather than becoming 0.
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
            return new OutboundAttachmentV3Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
        }
        
        public static List<OutboundAttachmentV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            // The whole table is materialised. getResults collects every row into a list before
            // try-with-resources closes the raw results, so the returned list stays usable after
            // the close. An empty table yields an empty list.
            try (GenericRawResults<OutboundAttachmentV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // An empty prefix means columns are looked up by their bare names, which
                    // matches a plain SELECT * over a single table.
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast to T is erased at runtime, so the original throwable propagates
            // unchanged, checked or not, with no wrapping. This method never returns normally.
            throw (T) thrown;
        }
    }
    
    /**
     * Snapshot of one row of attachment_recipient_info_table at schema version 3. The byte[]
     * component means the record's equals and hashCode compare that array by reference, not by
     * content.
     */
    protected record AttachmentRecipientInfoV3Pojo(long genId, Id<MessageRecipientInfoV3Pojo> messageRecipientInfo,
                                              Id<OutboundAttachmentV3Pojo> attachment, byte[] engineMessageIdentifier,
                                              float uploadProgress, float uploadSpeed, Integer uploadEta,
                                              Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead
                                              ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV3Pojo, MessageRecipientInfoV3Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV3Pojo, OutboundAttachmentV3Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        public static final Column.floatColumn<AttachmentRecipientInfoV3Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        public static final Column.floatColumn<AttachmentRecipientInfoV3Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        public static AttachmentRecipientInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            Id<MessageRecipientInfoV3Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV3Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV3Pojo> attachment = new Id<>(OutboundAttachmentV3Pojo.class, attachmentId);
            // Read into a boxed array object. The record holds the returned array itself, so
            // changes to it are visible through the record.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            // Each timestamp stays null until that event has happened for this recipient, so null
            // and 0 must not be treated as the same.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new AttachmentRecipientInfoV3Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress, uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }
        public static List<AttachmentRecipientInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Same pattern as the outbound attachment getAll: the full table is loaded into memory
            // and any mapping failure aborts the whole read.
            String query = "SELECT * FROM attachment_recipient_info_table";
            try (GenericRawResults<AttachmentRecipientInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    
    /**
     * Snapshot of one row of inbound_message_ephemeral_info_table at schema version 3. The
     * durations and timestamps are nullable Longs, so an unset value stays null rather than 0.
     */
    protected record InboundMessageEphemeralInfoV3Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV3Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        
        public static InboundMessageEphemeralInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Primitive boolean, so this column has no null case.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV3Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }
        
        public static List<InboundMessageEphemeralInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    
}
