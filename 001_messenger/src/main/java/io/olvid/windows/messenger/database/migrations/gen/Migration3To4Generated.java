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
 * Base for the step that moves the app database from schema VERSION_3 to VERSION_4. The records
 * below capture rows as they exist at version 3, so a subclass can read old data after later
 * schemas drop or change these classes.
 */
public abstract class Migration3To4Generated extends AbstractMigration {
    public Migration3To4Generated() {
        super(AppSchemaVersion.VERSION_3, AppSchemaVersion.VERSION_4);
    }

    /**
     * Row shape of inbound_attachment_table at version 3. Record equality and hashCode compare
     * engineMessageIdentifier by array reference, not by content. Two rows with equal identifier
     * bytes are therefore not equal records.
     */
    protected record InboundAttachmentV3Pojo (
        long genId,
        Id<FyleV3Pojo> fyle,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        Id<DiscussionV3Pojo> discussion,
        long size,
        String filename,
        String mimeType,
        String thumbnailPath,
        boolean thumbnailComputationFailed,
        int idx,
        float downloadProgress,
        InboundAttachmentV3Pojo.Status status,
        byte[] engineMessageIdentifier,
        Id<InboundMessageV3Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV3Pojo, FyleV3Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV3Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV3Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV3Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<InboundAttachmentV3Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV3Pojo, InboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Values are read back by constant name through getEnumName and valueOf. Renaming or
         * removing a constant makes every version 3 row that holds the old name fail to load. Keep
         * this list in line with what version 3 actually wrote.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED
        }

        /**
         * Builds one record from the current row. Each column is looked up with the same prefix so
         * that all fields come from one row.
         */
        public static InboundAttachmentV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            {
                genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            }
            // Foreign keys are read as raw longs and wrapped in Id. The referenced row is not
            // loaded or checked to exist here.
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV3Pojo> fyle = new Id<>(FyleV3Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long size;
            {
                size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            }
            String filename;
            {
                filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            }
            String mimeType;
            {
                mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            }
            String thumbnailPath;
            {
                thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            }
            boolean thumbnailComputationFailed;
            {
                thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            }
            int idx;
            {
                idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            }
            float downloadProgress;
            {
                downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final Status status;
            {
                // valueOf throws IllegalArgumentException for a name that is not a constant and
                // NullPointerException if the column gave no name. Either one aborts mapRow for
                // the whole row.
                status = Status.valueOf(statusAsString);
            }
            byte[] engineMessageIdentifier;
            {
                engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV3Pojo> message = new Id<>(InboundMessageV3Pojo.class, messageId);
            return new InboundAttachmentV3Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the whole table into memory in one list. A row that fails to map ends the call
         * with an exception, and no partial list is returned.
         */
        public static List<InboundAttachmentV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "inbound_attachment_table";
            // The mapper rethrows whatever mapRow throws unchanged, so the original exception
            // reaches the caller of getAll.
            try (GenericRawResults<InboundAttachmentV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw t;
                }
            })) {
                // The list is fully built before try-with-resources closes the raw results. The
                // returned records therefore do not depend on the open cursor.
                return items.getResults();
            }
        }
    }

    /**
     * Row shape of owned_attachment_table at version 3. The columns are the same as
     * InboundAttachmentV3Pojo. Only the message key type differs: it points to OwnedMessageV3Pojo.
     * Keep the two records in step when editing column names. Records compare
     * engineMessageIdentifier by array reference.
     */
    protected record OwnedAttachmentV3Pojo (
        long genId,
        Id<FyleV3Pojo> fyle,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        Id<DiscussionV3Pojo> discussion,
        long size,
        String filename,
        String mimeType,
        String thumbnailPath,
        boolean thumbnailComputationFailed,
        int idx,
        float downloadProgress,
        OwnedAttachmentV3Pojo.Status status,
        byte[] engineMessageIdentifier,
        Id<OwnedMessageV3Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV3Pojo, FyleV3Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV3Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV3Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV3Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV3Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV3Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV3Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<OwnedAttachmentV3Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV3Pojo, OwnedMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Separate from InboundAttachmentV3Pojo.Status even though it has the same constants. The
         * two cannot be assigned to each other, and they are parsed independently from each table.
         * Constant names must match what version 3 stored in owned_attachment_table.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED
        }

        /**
         * Same column order and lookups as InboundAttachmentV3Pojo.mapRow. A change to one mapper
         * usually needs the same change in the other.
         */
        public static OwnedAttachmentV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            {
                genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            }
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV3Pojo> fyle = new Id<>(FyleV3Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long size;
            {
                size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            }
            String filename;
            {
                filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            }
            String mimeType;
            {
                mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            }
            String thumbnailPath;
            {
                thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            }
            boolean thumbnailComputationFailed;
            {
                thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            }
            int idx;
            {
                idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            }
            float downloadProgress;
            {
                downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final Status status;
            {
                // An unknown or missing status name throws here and stops the whole row from
                // loading.
                status = Status.valueOf(statusAsString);
            }
            byte[] engineMessageIdentifier;
            {
                engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            }
            // The message key is wrapped as an OwnedMessageV3Pojo id without checking that the
            // message row exists.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV3Pojo> message = new Id<>(OwnedMessageV3Pojo.class, messageId);
            return new OwnedAttachmentV3Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Reads every row of owned_attachment_table into memory. One row that fails to map aborts
         * the call, and no partial list is returned.
         */
        public static List<OwnedAttachmentV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "owned_attachment_table";
            // The mapper passes mapRow's exception through unchanged.
            try (GenericRawResults<OwnedAttachmentV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw t;
                }
            })) {
                // Results are collected before the raw results are closed on leaving the try
                // block.
                return items.getResults();
            }
        }
    }
}
