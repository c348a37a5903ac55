package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Generated migration from schema version 5 to 6, with record types describing the version 5 tables,
 * their column definitions, row mapping and full-table query helpers.
 */
public abstract class Migration5To6Generated extends AbstractMigration {
    /**
     * Fixes this migration to the single step from version 5 to version 6. The records below
     * describe only the version 5 layout.
     */
    public Migration5To6Generated() {
        super(AppSchemaVersion.VERSION_5, AppSchemaVersion.VERSION_6);
    }

    /**
     * Version 5 row of inbound_attachment_table. The column names and types must match that old
     * schema exactly, so they should not be changed to follow later versions.
     * engineMessageIdentifier is an array, so the record's equals and hashCode compare it by
     * reference. Two rows with equal bytes are therefore not equal records, and the accessor
     * returns the array itself.
     */
    protected record InboundAttachmentV5Pojo(long genId, Id<FyleV5Pojo> fyle, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                             Id<DiscussionV5Pojo> discussion, long size, String filename,
                                             String mimeType, String thumbnailPath,
                                             boolean thumbnailComputationFailed, int idx, float downloadProgress,
                                             Status status, byte[] engineMessageIdentifier,
                                             Id<InboundMessageV5Pojo> message) {
        /**
         * Status type private to this record. It is a different type from the Status enums of the
         * other records, even where the constants are the same. Constant names must match the text
         * stored in the status column.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        /**
         * SQL column names in the version 5 table. They are used both to build the Column
         * constants and, through those constants, to read each row.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME =
                "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        private static final String STATUS_NAME = "status";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String FK_MESSAGE_NAME = "fk_message";

        public static final Column.IdColumn<InboundAttachmentV5Pojo> GEN_ID = new Column.IdColumn<>(
                GEN_ID_NAME);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, FyleV5Pojo> FK_FYLE = new Column.ForeignColumn<>(
                FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<InboundAttachmentV5Pojo> SIZE = new Column.longColumn<>(
                SIZE_NAME);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, String> FILENAME = new Column.ObjectColumn<>(
                FILENAME_NAME, false);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<InboundAttachmentV5Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<InboundAttachmentV5Pojo> IDX = new Column.intColumn<>(
                IDX_NAME);
        public static final Column.floatColumn<InboundAttachmentV5Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(
                DOWNLOAD_PROGRESS_NAME);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
                ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, InboundMessageV5Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one record from the current result row. The same prefix is passed to every
         * getter, so all columns must share it. Any SQLException from a getter propagates
         * unchanged.
         */
        public static InboundAttachmentV5Pojo mapRow(DatabaseResults databaseResults,
                                                     String prefix) throws SQLException {
            var genId =
                    AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId =
                    AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // The raw foreign key is wrapped with the target class, so keys for different tables
            // cannot be mixed up at compile time. No existence check is made here.
            Id<FyleV5Pojo> fyle = new Id<>(FyleV5Pojo.class, fyleId);
            var ownedIdentityId =
                    AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity =
                    new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            var discussionId =
                    AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion =
                    new Id<>(DiscussionV5Pojo.class, discussionId);
            var size =
                    AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename =
                    AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType =
                    AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath =
                    AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed =
                    AbstractTableGenerated.getBoolean(databaseResults,
                            THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx =
                    AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress =
                    AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString =
                    AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf matches the stored text against constant names exactly and case-sensitively.
            // A name that is not a constant of this enum throws IllegalArgumentException, and a
            // null name throws NullPointerException. Either one aborts the whole getAll call, so
            // renaming or removing a constant makes existing version 5 rows unreadable.
            Status status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults,
                    ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId =
                    AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> message =
                    new Id<>(InboundMessageV5Pojo.class, messageId);

            // Arguments are matched by position. genId and size are both long, and filename,
            // mimeType and thumbnailPath are all String, so a reordering here still compiles but
            // stores values in the wrong fields.
            return new InboundAttachmentV5Pojo(genId, fyle, ownedIdentity, discussion, size,
                    filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx,
                    downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads every row of the table into memory at once, and the list is complete before it is
         * returned. An empty table gives an empty list. A single row that fails to map fails the
         * whole call.
         */
        public static List<InboundAttachmentV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results even when mapRow throws partway through
            // the rows.
            try (GenericRawResults<InboundAttachmentV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Version 5 row of owned_attachment_table. It has the same columns, order and Status constants
     * as the inbound record, except that message points at OwnedMessageV5Pojo. A change to one of
     * these mappings usually has to be made in the other as well. The byte[] component is compared
     * by reference in equals and hashCode.
     */
    protected record OwnedAttachmentV5Pojo(long genId, Id<FyleV5Pojo> fyle, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                           Id<DiscussionV5Pojo> discussion, long size, String filename,
                                           String mimeType, String thumbnailPath,
                                           boolean thumbnailComputationFailed, int idx, float downloadProgress,
                                           Status status, byte[] engineMessageIdentifier,
                                           Id<OwnedMessageV5Pojo> message) {
        /**
         * Separate from InboundAttachmentV5Pojo.Status even though the constants are the same, so
         * values of the two enums cannot be assigned to each other.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME =
                "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        private static final String STATUS_NAME = "status";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String FK_MESSAGE_NAME = "fk_message";

        public static final Column.IdColumn<OwnedAttachmentV5Pojo> GEN_ID = new Column.IdColumn<>(
                GEN_ID_NAME);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, FyleV5Pojo> FK_FYLE = new Column.ForeignColumn<>(
                FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OwnedAttachmentV5Pojo> SIZE = new Column.longColumn<>(
                SIZE_NAME);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, String> FILENAME = new Column.ObjectColumn<>(
                FILENAME_NAME, false);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OwnedAttachmentV5Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OwnedAttachmentV5Pojo> IDX = new Column.intColumn<>(
                IDX_NAME);
        public static final Column.floatColumn<OwnedAttachmentV5Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(
                DOWNLOAD_PROGRESS_NAME);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
                ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, OwnedMessageV5Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedAttachmentV5Pojo mapRow(DatabaseResults databaseResults,
                                                   String prefix) throws SQLException {
            var genId =
                    AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId =
                    AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV5Pojo> fyle = new Id<>(FyleV5Pojo.class, fyleId);
            var ownedIdentityId =
                    AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity =
                    new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            var discussionId =
                    AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion =
                    new Id<>(DiscussionV5Pojo.class, discussionId);
            var size =
                    AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename =
                    AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType =
                    AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath =
                    AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed =
                    AbstractTableGenerated.getBoolean(databaseResults,
                            THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx =
                    AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress =
                    AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString =
                    AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored name with no matching constant here throws, and that failure ends the whole
            // table read.
            Status status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults,
                    ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId =
                    AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> message =
                    new Id<>(OwnedMessageV5Pojo.class, messageId);

            return new OwnedAttachmentV5Pojo(genId, fyle, ownedIdentity, discussion, size,
                    filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx,
                    downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Whole-table read of owned attachments with no filtering or ordering in the query.
         */
        public static List<OwnedAttachmentV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Version 5 row of outbound_attachment_table. Unlike the other two records, message comes
     * right after idx, and the download fields are replaced by upload fields plus a nullable ETA.
     * The component order, the mapRow reads and the constructor call must stay in step.
     */
    protected record OutboundAttachmentV5Pojo(long genId, Id<FyleV5Pojo> fyle,
                                              Id<OwnedIdentityV5Pojo> ownedIdentity,
                                              Id<DiscussionV5Pojo> discussion, long size, String filename,
                                              String mimeType, String thumbnailPath,
                                              boolean thumbnailComputationFailed, int idx,
                                              Id<OutboundMessageV5Pojo> message, Status status,
                                              float uploadAverageProgress, float totalUploadSpeed,
                                              Integer maxUploadEta) {
        /**
         * Constant names must match the stored status text. Adding a constant is harmless for
         * reading, but renaming one breaks rows that hold the old name.
         */
        public enum Status implements IComparable<Status> {
            CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED,
            UPLOADING, SENT, DELIVERED, READ
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME =
                "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String STATUS_NAME = "status";
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";

        public static final Column.IdColumn<OutboundAttachmentV5Pojo> GEN_ID = new Column.IdColumn<>(
                GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, FyleV5Pojo> FK_FYLE = new Column.ForeignColumn<>(
                FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundAttachmentV5Pojo> SIZE = new Column.longColumn<>(
                SIZE_NAME);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, String> FILENAME = new Column.ObjectColumn<>(
                FILENAME_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OutboundAttachmentV5Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OutboundAttachmentV5Pojo> IDX = new Column.intColumn<>(
                IDX_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public static final Column.floatColumn<OutboundAttachmentV5Pojo> UPLOAD_AVERAGE_PROGRESS =
                new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        public static final Column.floatColumn<OutboundAttachmentV5Pojo> TOTAL_UPLOAD_SPEED =
                new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        /**
         * This is the only column in these records built with true as its second argument. Its
         * value is an Integer rather than an int, so the record can carry a null ETA.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, Integer> MAX_UPLOAD_ETA =
                new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

        public static OutboundAttachmentV5Pojo mapRow(DatabaseResults databaseResults,
                                                      String prefix) throws SQLException {
            var genId =
                    AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId =
                    AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV5Pojo> fyle = new Id<>(FyleV5Pojo.class, fyleId);
            var ownedIdentityId =
                    AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity =
                    new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            var discussionId =
                    AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion =
                    new Id<>(DiscussionV5Pojo.class, discussionId);
            var size =
                    AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename =
                    AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType =
                    AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath =
                    AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed =
                    AbstractTableGenerated.getBoolean(databaseResults,
                            THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx =
                    AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // Read before status because the outbound record declares message ahead of status.
            var messageId =
                    AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message =
                    new Id<>(OutboundMessageV5Pojo.class, messageId);
            var statusAsString =
                    AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Any name outside the ten constants below throws, and a null name throws
            // NullPointerException. Either one stops the migration from reading this table.
            Status status = Status.valueOf(statusAsString);
            var uploadAverageProgress =
                    AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS,
                            prefix);
            var totalUploadSpeed =
                    AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // getIntObj yields an Integer, which lets a null stored value reach the record intact
            // instead of being forced into a primitive.
            var maxUploadEta =
                    AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);

            // Arguments are positional and must follow the component order, which here puts
            // message before status. uploadAverageProgress and totalUploadSpeed are both float, so
            // swapping them still compiles and quietly mixes the values up.
            return new OutboundAttachmentV5Pojo(genId, fyle, ownedIdentity, discussion, size,
                    filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message,
                    status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
        }

        /**
         * Whole-table read of outbound attachments. A row whose status is not a constant of the
         * outbound Status enum makes this call throw.
         */
        public static List<OutboundAttachmentV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
}
