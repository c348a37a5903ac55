package io.olvid.windows.messenger.database.migrations.gen;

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
 * Row shapes frozen at schema version 2, kept apart from the live table classes so later schema
 * changes cannot alter what this migration reads.
 */
public abstract class Migration2To3Generated extends AbstractMigration {
    public Migration2To3Generated() {
        // Fixes the step this migration covers: from VERSION_2 to VERSION_3.
        super(AppSchemaVersion.VERSION_2, AppSchemaVersion.VERSION_3);
    }


    /**
     * Snapshot of one inbound_attachment_table row as it stood in version 2. Record equality
     * compares engineMessageIdentifier by array reference, not by content.
     */
    protected record InboundAttachmentV2Pojo(long genId,
                                             Id<FyleV2Pojo> fyle,
                                             Id<OwnedIdentityV2Pojo> ownedIdentity,
                                             Id<DiscussionV2Pojo> discussion,
                                             long size,
                                             String filename,
                                             String mimeType,
                                             String thumbnailPath,
                                             boolean thumbnailComputationFailed,
                                             int idx,
                                             float downloadProgress,
                                             Status status,
                                             byte[] engineMessageIdentifier,
                                             Id<InboundMessageV2Pojo> message
    )  {
        /**
         * These column names must match the version 2 table exactly, since rows are read by name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, FyleV2Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV2Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV2Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV2Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<InboundAttachmentV2Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, InboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Nested per record, so this type is distinct from the owned attachment Status even though
         * the constants are the same.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Reads one row into a record. The prefix is passed to every column lookup; getAll uses an
         * empty prefix, so plain column names are read. Each foreign key is wrapped in a typed Id
         * straight from the stored long, without checking that the target row exists.
         */
        public static InboundAttachmentV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV2Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV2Pojo.class, discussionId);

            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf matches the exact stored constant name and throws IllegalArgumentException
            // for any other text, so one unknown status string fails the whole getAll. Renaming or
            // removing a constant below breaks reading existing rows.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV2Pojo.class, messageId);

            return new InboundAttachmentV2Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads every inbound attachment row into memory at once, with no ordering; an empty table
         * gives an empty list.
         */
        public static List<InboundAttachmentV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_attachment_table";
            // The try-with-resources closes the raw query result after the list is built, on both
            // the normal and the exception path.
            try (var items =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // The throw keeps the compiler satisfied that the lambda never falls through.
                    // rethrow$ itself always throws, so the exception from mapRow reaches the
                    // caller of getAll unwrapped, as its original SQLException or runtime type.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, even a checked one
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so nothing is checked at runtime; the return type
            // exists only so callers can write "throw rethrow$(...)".
            throw (T) thrown;
        }

    }

    /**
     * Snapshot of one owned_attachment_table row as it stood in version 2. Same columns as the
     * inbound record, except that fk_message points to an owned message. Record equality compares
     * engineMessageIdentifier by array reference, not by content.
     */
    protected record OwnedAttachmentV2Pojo(long genId,
                                           Id<FyleV2Pojo> fyle,
                                           Id<OwnedIdentityV2Pojo> ownedIdentity,
                                           Id<DiscussionV2Pojo> discussion,
                                           long size,
                                           String filename,
                                           String mimeType,
                                           String thumbnailPath,
                                           boolean thumbnailComputationFailed,
                                           int idx,
                                           float downloadProgress,
                                           Status status,
                                           byte[] engineMessageIdentifier,
                                           Id<OwnedMessageV2Pojo> message
    )  {
        /**
         * These column names must match the version 2 table exactly, since rows are read by name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, FyleV2Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV2Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV2Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV2Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<OwnedAttachmentV2Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, OwnedMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Nested per record, so this type is distinct from the inbound attachment Status even
         * though the constants are the same.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Reads one row into a record. The prefix is passed to every column lookup; getAll uses an
         * empty prefix, so plain column names are read. Each foreign key is wrapped in a typed Id
         * straight from the stored long, without checking that the target row exists.
         */
        public static OwnedAttachmentV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV2Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV2Pojo.class, discussionId);

            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf matches the exact stored constant name and throws IllegalArgumentException
            // for any other text, so one unknown status string fails the whole getAll. Renaming or
            // removing a constant below breaks reading existing rows.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV2Pojo.class, messageId);

            return new OwnedAttachmentV2Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads every owned attachment row into memory at once, with no ordering; an empty table
         * gives an empty list.
         */
        public static List<OwnedAttachmentV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_attachment_table";
            // The try-with-resources closes the raw query result after the list is built, on both
            // the normal and the exception path.
            try (var items =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // The throw keeps the compiler satisfied that the lambda never falls through.
                    // rethrow$ itself always throws, so the exception from mapRow reaches the
                    // caller of getAll unwrapped, as its original SQLException or runtime type.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, even a checked one
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so nothing is checked at runtime; the return type
            // exists only so callers can write "throw rethrow$(...)".
            throw (T) thrown;
        }

    }

}
