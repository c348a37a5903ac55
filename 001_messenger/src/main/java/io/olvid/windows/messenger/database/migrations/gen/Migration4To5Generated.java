package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getFloat;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getInt;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj;

// Generated migration from schema version 4 to 5.
// Holds the row records for the inbound and owned attachment tables, with their column
// constants, status enums, row mapping and query helpers.
public abstract class Migration4To5Generated extends AbstractMigration {
    public Migration4To5Generated() {
        // Fixes this migration to run only from schema version 4 to version 5.
        super(AppSchemaVersion.VERSION_4, AppSchemaVersion.VERSION_5);
    }

    /**
     * Read-only image of one row of inbound_attachment_table as it stands in schema version 4. The
     * record's generated equals and hashCode compare engineMessageIdentifier by array reference,
     * not by content, so two rows with equal bytes are not equal records.
     */
    protected record InboundAttachmentV4Pojo(
            long genId,
            Id<FyleV4Pojo> fyle,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<DiscussionV4Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            float downloadProgress,
            InboundAttachmentV4Pojo.Status status,
            byte[] engineMessageIdentifier,
            Id<InboundMessageV4Pojo> message
    ) {
        /**
         * This enum is distinct from OwnedAttachmentV4Pojo.Status, even though the constants are
         * the same, so values of one cannot be assigned to the other.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        /**
         * These names must match the version 4 column names exactly, because mapRow reads each
         * value by them.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV4Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, FyleV4Pojo> FK_FYLE =
                new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, DiscussionV4Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV4Pojo> SIZE =
                new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, String> FILENAME =
                new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, String> MIME_TYPE =
                new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, String> THUMBNAIL_PATH =
                new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV4Pojo> THUMBNAIL_COMPUTATION_FAILED =
                new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV4Pojo> IDX =
                new Column.intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<InboundAttachmentV4Pojo> DOWNLOAD_PROGRESS =
                new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, Status> STATUS =
                new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
                new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, InboundMessageV4Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one record from the current result row. The foreign keys are wrapped in typed Id
         * values holding the raw stored long. A failure on any column aborts the whole row.
         */
        public static InboundAttachmentV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = getLong(databaseResults, GEN_ID, prefix);
            long fyleId = getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV4Pojo> fyle = new Id<>(FyleV4Pojo.class, fyleId);
            long ownedIdentityId = getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            long discussionId = getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long size = getLong(databaseResults, SIZE, prefix);
            String filename = getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = getInt(databaseResults, IDX, prefix);
            float downloadProgress = getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            String statusAsString = getEnumName(databaseResults, STATUS, prefix);
            // The status column is read back by constant name, so renaming or removing a constant
            // makes valueOf throw IllegalArgumentException for rows that still hold the old name.
            // A null name throws NullPointerException. Reordering the constants does not affect
            // this lookup.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> message = new Id<>(InboundMessageV4Pojo.class, messageId);

            // Arguments must follow the record component order. genId and size are both long, and
            // filename, mimeType and thumbnailPath are all String, so swapping any two of them
            // still compiles but silently puts values in the wrong fields.
            return new InboundAttachmentV4Pojo(
                    genId,
                    fyle,
                    ownedIdentity,
                    discussion,
                    size,
                    filename,
                    mimeType,
                    thumbnailPath,
                    thumbnailComputationFailed,
                    idx,
                    downloadProgress,
                    status,
                    engineMessageIdentifier,
                    message
            );
        }

        /**
         * Loads every version 4 inbound attachment row for the migration to work on.
         */
        public static List<InboundAttachmentV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV4Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // This single-table query passes an empty prefix to mapRow.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The row mapper lambda cannot declare arbitrary checked exceptions, so any
                    // failure from mapRow is rethrown as is. The caller of getAll sees the
                    // original type, such as SQLException or IllegalArgumentException, not a
                    // wrapper. The throw keyword only tells the compiler that this branch ends.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults reads every row into a list before try-with-resources closes the raw
                // results. The returned list stays usable after the close. An empty table yields
                // an empty list, and the whole table is held in memory at once.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so the original throwable is thrown unchanged and
            // unwrapped. T is inferred as RuntimeException at the call site, so the compiler asks
            // for no throws clause there. This method never returns normally.
            throw (T) thrown;
        }
    }

    /**
     * Read-only image of one row of owned_attachment_table in schema version 4. It mirrors
     * InboundAttachmentV4Pojo, except that message refers to OwnedMessageV4Pojo. The same
     * array-reference equality applies to engineMessageIdentifier.
     */
    protected record OwnedAttachmentV4Pojo(
            long genId,
            Id<FyleV4Pojo> fyle,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<DiscussionV4Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            float downloadProgress,
            OwnedAttachmentV4Pojo.Status status,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageV4Pojo> message
    ) {
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV4Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV4Pojo, FyleV4Pojo> FK_FYLE =
                new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV4Pojo, DiscussionV4Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV4Pojo> SIZE =
                new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV4Pojo, String> FILENAME =
                new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV4Pojo, String> MIME_TYPE =
                new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV4Pojo, String> THUMBNAIL_PATH =
                new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV4Pojo> THUMBNAIL_COMPUTATION_FAILED =
                new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV4Pojo> IDX =
                new Column.intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<OwnedAttachmentV4Pojo> DOWNLOAD_PROGRESS =
                new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV4Pojo, Status> STATUS =
                new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
                new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV4Pojo, OwnedMessageV4Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedAttachmentV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = getLong(databaseResults, GEN_ID, prefix);
            long fyleId = getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV4Pojo> fyle = new Id<>(FyleV4Pojo.class, fyleId);
            long ownedIdentityId = getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            long discussionId = getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long size = getLong(databaseResults, SIZE, prefix);
            String filename = getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = getInt(databaseResults, IDX, prefix);
            float downloadProgress = getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            String statusAsString = getEnumName(databaseResults, STATUS, prefix);
            // The same rule applies as for inbound rows: a stored name that no longer matches a
            // constant throws IllegalArgumentException.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> message = new Id<>(OwnedMessageV4Pojo.class, messageId);

            // Argument order must follow the record components, because the adjacent long and
            // String components can be swapped without a compile error.
            return new OwnedAttachmentV4Pojo(
                    genId,
                    fyle,
                    ownedIdentity,
                    discussion,
                    size,
                    filename,
                    mimeType,
                    thumbnailPath,
                    thumbnailComputationFailed,
                    idx,
                    downloadProgress,
                    status,
                    engineMessageIdentifier,
                    message
            );
        }

        public static List<OwnedAttachmentV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV4Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The original exception reaches the caller of getAll unwrapped.
                    throw rethrow$(throwable);
                }
            })) {
                // All rows are materialized before the results are closed.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same unchecked rethrow as the inbound helper; this method never returns normally.
            throw (T) thrown;
        }
    }

}
