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
 * Base for the step from schema VERSION_1 to VERSION_2. The nested records mirror table rows
 * exactly as they stood at version 1, so the migration can read old data with its own column
 * names, types and enum names.
 */
public abstract class Migration1To2Generated extends AbstractMigration {
    public Migration1To2Generated() {
        super(AppSchemaVersion.VERSION_1, AppSchemaVersion.VERSION_2);
    }

    /**
     * One row of inbound_attachment_table at version 1. Every column must appear in the record and
     * in mapRow under the same name, or the read fails.
     */
    protected record InboundAttachmentV1Pojo(
            long genId,
            Id<FyleV1Pojo> fyle,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            Id<DiscussionV1Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            float downloadProgress,
            InboundAttachmentV1Pojo.Status status,
            byte[] engineMessageIdentifier,
            Id<InboundMessageV1Pojo> message) {
        // column name of the table

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * These names must match the version 1 columns exactly, because mapRow looks up each
         * column by name in the result of a SELECT *.
         */
        public static final Column.IdColumn<InboundAttachmentV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, FyleV1Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV1Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV1Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV1Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<InboundAttachmentV1Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, InboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * The status column holds the constant's name, and mapRow reads it back with valueOf.
         * Renaming or removing a constant makes every row stored under the old name fail to load.
         * Reordering the constants does not affect the read.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Builds one record from the current row of the results. The same prefix is applied to
         * every column read, and getAll passes an empty one.
         */
        public static InboundAttachmentV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Each foreign key is only wrapped as a typed Id. Nothing here checks that the
            // referenced row exists.
            Id<FyleV1Pojo> fyle = new Id<>(FyleV1Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            float downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws for a null value or for any name other than the four constants. One
            // such row therefore aborts the whole getAll.
            Status status = Status.valueOf(statusAsString);
            // Record equality compares array components by reference, so two records holding equal
            // identifier bytes in different arrays are not equal.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV1Pojo> message = new Id<>(InboundMessageV1Pojo.class, messageId);
            return new InboundAttachmentV1Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the whole table into memory in one list. There is no ORDER BY, so callers must not
         * rely on row order.
         */
        public static List<InboundAttachmentV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results whether mapping succeeds or throws.
            // getResults reads every row before the close.
            try (GenericRawResults<InboundAttachmentV1Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same layout as InboundAttachmentV1Pojo, read from owned_attachment_table. Here the message
     * key points to OwnedMessageV1Pojo instead of InboundMessageV1Pojo.
     */
    protected record OwnedAttachmentV1Pojo(
            long genId,
            Id<FyleV1Pojo> fyle,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            Id<DiscussionV1Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            float downloadProgress,
            OwnedAttachmentV1Pojo.Status status,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageV1Pojo> message) {
        // column name of the table

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * These names must match the version 1 columns of owned_attachment_table, because mapRow
         * reads them by name from a SELECT *.
         */
        public static final Column.IdColumn<OwnedAttachmentV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV1Pojo, FyleV1Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV1Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV1Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV1Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV1Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV1Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV1Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<OwnedAttachmentV1Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV1Pojo, OwnedMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * This is a separate type from InboundAttachmentV1Pojo.Status even though the names match.
         * Converting between the two has to go through the name. The same rule applies as for the
         * inbound enum: stored rows hold the name, so constants cannot be renamed or removed.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Builds one record from the current row, applying the same prefix to every column read.
         */
        public static OwnedAttachmentV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV1Pojo> fyle = new Id<>(FyleV1Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            float downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws for a null value or an unknown name, which stops the whole getAll on
            // the first bad row.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV1Pojo> message = new Id<>(OwnedMessageV1Pojo.class, messageId);
            return new OwnedAttachmentV1Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads every row of owned_attachment_table into memory, in no guaranteed order.
         */
        public static List<OwnedAttachmentV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            // The raw results are closed once getResults has read all rows, including when a row
            // fails to map.
            try (GenericRawResults<OwnedAttachmentV1Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
