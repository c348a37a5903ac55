package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.floatColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.intColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Read-side helpers for the version 6 to 7 upgrade. The records are protected so that subclasses
 * can load whole version-6 attachment tables through getAll.
 */
public abstract class Migration6To7Generated extends AbstractMigration {
    public Migration6To7Generated() {
        // This pair fixes which upgrade step the migration performs. The V6 records below describe
        // the tables as they stand at the first of these two versions.
        super(AppSchemaVersion.VERSION_6, AppSchemaVersion.VERSION_7);
    }

    /**
     * Snapshot of one inbound_attachment_table row as read under schema version 6. Foreign keys
     * are kept as typed Id values, so an id from one table cannot be passed where another table's
     * id is expected without a compile error.
     */
    protected record InboundAttachmentV6Pojo(long genId,
                                             Id<FyleV6Pojo> fyle,
                                             Id<OwnedIdentityV6Pojo> ownedIdentity,
                                             Id<DiscussionV6Pojo> discussion,
                                             long size,
                                             String filename,
                                             String mimeType,
                                             String thumbnailPath,
                                             boolean thumbnailComputationFailed,
                                             int idx,
                                             float downloadProgress,
                                             Status status,
                                             byte[] engineMessageIdentifier,
                                             Id<InboundMessageV6Pojo> message) {
        /**
         * These name strings are the column names the mapper reads from the version-6 table. They
         * must stay as they were in that schema even if live tables later rename columns.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<InboundAttachmentV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final ForeignColumn<InboundAttachmentV6Pojo, FyleV6Pojo> FK_FYLE = new ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ForeignColumn<InboundAttachmentV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final ForeignColumn<InboundAttachmentV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final longColumn<InboundAttachmentV6Pojo> SIZE = new longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final ObjectColumn<InboundAttachmentV6Pojo, String> FILENAME = new ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final ObjectColumn<InboundAttachmentV6Pojo, String> MIME_TYPE = new ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final ObjectColumn<InboundAttachmentV6Pojo, String> THUMBNAIL_PATH = new ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final booleanColumn<InboundAttachmentV6Pojo> THUMBNAIL_COMPUTATION_FAILED = new booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final intColumn<InboundAttachmentV6Pojo> IDX = new intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final floatColumn<InboundAttachmentV6Pojo> DOWNLOAD_PROGRESS = new floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        public static final ObjectColumn<InboundAttachmentV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final ObjectColumn<InboundAttachmentV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<InboundAttachmentV6Pojo, InboundMessageV6Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Each record declares its own Status, so the three enums are distinct types even where
         * their constants match. A value from one cannot be passed where another record's Status
         * is expected.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED}

        /**
         * Reads one row into a record. Every column is looked up through its Column constant
         * together with prefix, and getAll always passes "".
         */
        public static InboundAttachmentV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Tagging the raw id with FyleV6Pojo.class makes the reference typed. No check is made
            // here that a row with that id exists.
            Id<FyleV6Pojo> fyle = new Id<>(FyleV6Pojo.class, fyleId);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);

            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            float downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The stored text must equal one of the Status constant names exactly, or valueOf
            // throws IllegalArgumentException (NullPointerException for a null). That exception
            // escapes getAll and ends the whole read, so renaming a constant here breaks rows
            // written under the old name.
            Status status = Status.valueOf(statusAsString);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV6Pojo> message = new Id<>(InboundMessageV6Pojo.class, messageId);

            // Records compare array components by reference, so two instances with equal
            // engineMessageIdentifier contents are not equal. The accessor also hands back the
            // array this instance holds, not a copy.
            return new InboundAttachmentV6Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);

        }

        public static List<InboundAttachmentV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The query has no ORDER BY, so SQL gives no guarantee about the order of the returned
            // list.
            String query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV6Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable e) {
                    // sneakyThrow is declared to return RuntimeException so this line can say
                    // "throw" and the lambda compiles without a return after it. The exception
                    // actually thrown is the original one from mapRow, not a wrapper.
                    throw sneakyThrow(e);
                }
            })) {
                // getResults maps every row into one in-memory list; an empty table yields an
                // empty list. The try-with-resources closes the raw results even when mapping a
                // row throws.
                return items.getResults();
            }

        }

        // Rethrows a checked exception unchanged from inside a lambda that cannot declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Generics are erased, so this cast checks nothing at runtime. T is inferred as
            // RuntimeException at the call site, which spares the lambda from declaring the
            // checked exception while the original object is still thrown.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one owned_attachment_table row under schema version 6. Its components mirror the
     * inbound record, except that message points at OwnedMessageV6Pojo.
     */
    protected record OwnedAttachmentV6Pojo(long genId,
                                           Id<FyleV6Pojo> fyle,
                                           Id<OwnedIdentityV6Pojo> ownedIdentity,
                                           Id<DiscussionV6Pojo> discussion,
                                           long size,
                                           String filename,
                                           String mimeType,
                                           String thumbnailPath,
                                           boolean thumbnailComputationFailed,
                                           int idx,
                                           float downloadProgress,
                                           Status status,
                                           byte[] engineMessageIdentifier,
                                           Id<OwnedMessageV6Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OwnedAttachmentV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final ForeignColumn<OwnedAttachmentV6Pojo, FyleV6Pojo> FK_FYLE = new ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ForeignColumn<OwnedAttachmentV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final ForeignColumn<OwnedAttachmentV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final longColumn<OwnedAttachmentV6Pojo> SIZE = new longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final ObjectColumn<OwnedAttachmentV6Pojo, String> FILENAME = new ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final ObjectColumn<OwnedAttachmentV6Pojo, String> MIME_TYPE = new ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final ObjectColumn<OwnedAttachmentV6Pojo, String> THUMBNAIL_PATH = new ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final booleanColumn<OwnedAttachmentV6Pojo> THUMBNAIL_COMPUTATION_FAILED = new booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final intColumn<OwnedAttachmentV6Pojo> IDX = new intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final floatColumn<OwnedAttachmentV6Pojo> DOWNLOAD_PROGRESS = new floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        public static final ObjectColumn<OwnedAttachmentV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final ObjectColumn<OwnedAttachmentV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<OwnedAttachmentV6Pojo, OwnedMessageV6Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED}

        /**
         * Reads one owned_attachment_table row into a record, in the same way as the inbound
         * mapper.
         */
        public static OwnedAttachmentV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV6Pojo> fyle = new Id<>(FyleV6Pojo.class, fyleId);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);

            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            float downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Same rule as the inbound mapper: the stored name must match an
            // OwnedAttachmentV6Pojo.Status constant exactly, or valueOf throws and the whole read
            // fails.
            Status status = Status.valueOf(statusAsString);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV6Pojo> message = new Id<>(OwnedMessageV6Pojo.class, messageId);

            return new OwnedAttachmentV6Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);

        }

        public static List<OwnedAttachmentV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV6Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable e) {
                    // The same rethrow as in the inbound getAll: a failure in any row propagates
                    // unchanged and no partial list is returned.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }

        }

        // Rethrows a checked exception unchanged from inside a lambda that cannot declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one outbound_attachment_table row under schema version 6. Compared with the
     * other two records, it has upload progress, upload speed and an optional upload ETA in place
     * of download progress and an engine message identifier.
     */
    protected record OutboundAttachmentV6Pojo(long genId,
                                              Id<FyleV6Pojo> fyle,
                                              Id<OwnedIdentityV6Pojo> ownedIdentity,
                                              Id<DiscussionV6Pojo> discussion,
                                              long size,
                                              String filename,
                                              String mimeType,
                                              String thumbnailPath,
                                              boolean thumbnailComputationFailed,
                                              int idx,
                                              Id<OutboundMessageV6Pojo> message,
                                              Status status,
                                              float uploadAverageProgress,
                                              float totalUploadSpeed,
                                              Integer maxUploadEta) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OutboundAttachmentV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final ForeignColumn<OutboundAttachmentV6Pojo, FyleV6Pojo> FK_FYLE = new ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ForeignColumn<OutboundAttachmentV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final ForeignColumn<OutboundAttachmentV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final longColumn<OutboundAttachmentV6Pojo> SIZE = new longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final ObjectColumn<OutboundAttachmentV6Pojo, String> FILENAME = new ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final ObjectColumn<OutboundAttachmentV6Pojo, String> MIME_TYPE = new ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final ObjectColumn<OutboundAttachmentV6Pojo, String> THUMBNAIL_PATH = new ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final booleanColumn<OutboundAttachmentV6Pojo> THUMBNAIL_COMPUTATION_FAILED = new booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final intColumn<OutboundAttachmentV6Pojo> IDX = new intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<OutboundAttachmentV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final ObjectColumn<OutboundAttachmentV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        public static final floatColumn<OutboundAttachmentV6Pojo> UPLOAD_AVERAGE_PROGRESS = new floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        public static final floatColumn<OutboundAttachmentV6Pojo> TOTAL_UPLOAD_SPEED = new floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
        /**
         * This is the only column in this file built with true as its second argument, and the
         * only one read into a boxed type.
         */
        public static final ObjectColumn<OutboundAttachmentV6Pojo, Integer> MAX_UPLOAD_ETA = new ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

        /**
         * valueOf in mapRow resolves stored names against exactly these ten constants. Removing or
         * renaming one makes any row still holding that name unreadable.
         */
        public enum Status implements IComparable<Status> { CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED, UPLOADING, SENT, DELIVERED, READ}

        /**
         * Reads one outbound_attachment_table row into a record. maxUploadEta is the only value
         * here that can come back as null.
         */
        public static OutboundAttachmentV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV6Pojo> fyle = new Id<>(FyleV6Pojo.class, fyleId);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);

            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);

            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // This Status has a different set of constants from the inbound and owned ones, so a
            // name that is valid for one of those tables fails here.
            Status status = Status.valueOf(statusAsString);

            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // Read as Integer rather than int, so the record can hold null here, unlike the
            // primitive float fields above it.
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);

            // The arguments must follow the component order of this record, where message comes
            // right after idx. That differs from the inbound and owned records, where message is
            // last.
            return new OutboundAttachmentV6Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);

        }

        public static List<OutboundAttachmentV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV6Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }

        }

        // Rethrows a checked exception unchanged from inside a lambda that cannot declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
