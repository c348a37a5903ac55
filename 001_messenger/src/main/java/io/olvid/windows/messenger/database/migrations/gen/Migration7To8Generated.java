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
 * This class fixes the migration as going from schema version 7 to version 8. Its nested records
 * read the version 7 attachment tables as they were before any change this migration makes.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    /**
     * The version pair passed here is the only state this class sets up.
     */
    public Migration7To8Generated() {
        super(AppSchemaVersion.VERSION_7, AppSchemaVersion.VERSION_8);
    }

    /**
     * This record is one row of inbound_attachment_table in the version 7 layout. Foreign keys are
     * kept as typed Id values and are never resolved or checked against their target tables.
     */
    protected record InboundAttachmentV7Pojo(
            long genId, // not null
            Id<FyleV7Pojo> fyle, // not null
            Id<OwnedIdentityV7Pojo> ownedIdentity, // not null
            Id<DiscussionV7Pojo> discussion, // not null
            long size, // not null
            String filename, // can be null
            String mimeType, // can be null
            String thumbnailPath, // can be null
            boolean thumbnailComputationFailed, // not null
            int idx, // not null
            InboundAttachmentV7Pojo.Status status, // not null
            byte[] engineMessageIdentifier,
            Id<InboundMessageV7Pojo> message // not null
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, FyleV7Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV7Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV7Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV7Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, InboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Constant names must stay spelled exactly as they are stored in the status column,
         * because rows are read back with valueOf. Adding constants is harmless for reading, but
         * renaming or removing one breaks every row that still holds the old name.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Reads one row of the current cursor position into a record. The prefix is passed
         * unchanged to every getter, and getAll passes an empty prefix so that plain column names
         * are used.
         */
        public static InboundAttachmentV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV7Pojo> fyle = new Id<>(FyleV7Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The status is stored by constant name, so valueOf throws IllegalArgumentException
            // for any stored string that matches no constant here. A null name makes it throw
            // NullPointerException. Either failure escapes getAll and stops the read of the whole
            // table.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV7Pojo> message = new Id<>(InboundMessageV7Pojo.class, messageId);
            return new InboundAttachmentV7Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Returns every row of inbound_attachment_table in whatever order the database yields
         * them, since the query has no ORDER BY.
         */
        public static List<InboundAttachmentV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // language=sql
            String query = "SELECT * FROM inbound_attachment_table";
            // The try-with-resources closes the raw results cursor even when mapping a row throws.
            try (GenericRawResults<InboundAttachmentV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable th) {
                    // The result of rethrow$ is never actually returned, since it always throws.
                    // Writing "throw" here only tells the compiler that this branch ends the
                    // lambda.
                    throw rethrow$(th);
                }
            })) {
                // All rows are loaded into memory at once, and an empty table gives an empty list.
                // An exception from any row aborts the call, and no partial list is returned.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate SQLException
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so the original throwable
            // propagates as is, without being wrapped. At the call site T is inferred as
            // RuntimeException, which lets the mapper lambda throw a checked SQLException it could
            // not otherwise declare.
            throw (T) thrown;
        }
    }

    /**
     * This record is one row of outbound_attachment_table in the version 7 layout. Unlike the
     * inbound and owned rows, it has no engine message identifier.
     */
    protected record OutboundAttachmentV7Pojo(
            long genId, // not null
            Id<FyleV7Pojo> fyle, // not null
            Id<OwnedIdentityV7Pojo> ownedIdentity, // not null
            Id<DiscussionV7Pojo> discussion, // not null
            long size, // not null
            String filename, // can be null
            String mimeType, // can be null
            String thumbnailPath, // can be null
            boolean thumbnailComputationFailed, // not null
            int idx, // not null
            Id<OutboundMessageV7Pojo> message, // not null
            OutboundAttachmentV7Pojo.Status status // not null
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, FyleV7Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV7Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV7Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV7Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Constant names must match the stored status strings exactly, because mapRow uses
         * valueOf. This is a separate type from the inbound and owned Status enums, so values
         * cannot be passed between them.
         */
        public enum Status implements IComparable<Status> {
            CANCELLED,
            FAILED,
            NO_CONTACT_RECIPIENTS,
            COPYING,
            DRAFT_READY,
            UNPROCESSED,
            UPLOADING,
            SENT,
            DELIVERED,
            READ,
        }

        /**
         * Reads the columns in the same order as the record components, so message is read before
         * status.
         */
        public static OutboundAttachmentV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV7Pojo> fyle = new Id<>(FyleV7Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // The arguments must follow this record's component order, where message comes before
            // status. That order differs from the inbound and owned records, so copying a call
            // between them would not compile.
            return new OutboundAttachmentV7Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }

        /**
         * Returns every row of outbound_attachment_table with no defined order. The list is empty
         * for an empty table, and the first row that fails to map aborts the whole read.
         */
        public static List<OutboundAttachmentV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // language=sql
            String query = "SELECT * FROM outbound_attachment_table";
            // Closing the raw results here releases the cursor whether mapping succeeds or throws.
            try (GenericRawResults<OutboundAttachmentV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable th) {
                    throw rethrow$(th);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate SQLException
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The throwable escapes unwrapped, because the erased cast adds no exception type of
            // its own.
            throw (T) thrown;
        }
    }

    /**
     * This record is one row of owned_attachment_table in the version 7 layout. Its columns match
     * the inbound record, but its message key points to OwnedMessageV7Pojo.
     */
    protected record OwnedAttachmentV7Pojo(
            long genId, // not null
            Id<FyleV7Pojo> fyle, // not null
            Id<OwnedIdentityV7Pojo> ownedIdentity, // not null
            Id<DiscussionV7Pojo> discussion, // not null
            long size, // not null
            String filename, // can be null
            String mimeType, // can be null
            String thumbnailPath, // can be null
            boolean thumbnailComputationFailed, // not null
            int idx, // not null
            OwnedAttachmentV7Pojo.Status status, // not null
            byte[] engineMessageIdentifier, // can be null
            Id<OwnedMessageV7Pojo> message // not null
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, FyleV7Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV7Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV7Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV7Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, OwnedMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * This enum has the same constants as the inbound attachment Status but is a distinct
         * type. Changing a name here affects only rows of owned_attachment_table.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        public static OwnedAttachmentV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV7Pojo> fyle = new Id<>(FyleV7Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // An unknown or null stored status name throws here and aborts the whole getAll call.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV7Pojo> message = new Id<>(OwnedMessageV7Pojo.class, messageId);
            return new OwnedAttachmentV7Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Returns every row of owned_attachment_table with no defined order. The rows are fully
         * materialized before the cursor is closed.
         */
        public static List<OwnedAttachmentV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // language=sql
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable th) {
                    throw rethrow$(th);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate SQLException
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The throwable escapes unwrapped, so callers of getAll see the original SQLException
            // rather than a RuntimeException around it.
            throw (T) thrown;
        }
    }
}
