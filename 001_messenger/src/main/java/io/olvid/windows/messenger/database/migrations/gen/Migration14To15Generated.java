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
 * This class defines auto-generated pojos that were used during Version 14 of the DB
 */
public abstract class Migration14To15Generated extends AbstractMigration {
    /**
     * Pins this migration to the step from schema version 14 to 15. The records below mirror the
     * tables as they stood in version 14, so the migration can read old rows without using the
     * current table classes.
     */
    public Migration14To15Generated() {
        super(AppSchemaVersion.VERSION_14, AppSchemaVersion.VERSION_15);
    }

    /**
     * One row of inbound_attachment_table as it was in version 14. Record components, the column
     * constants and the argument order in mapRow must match, since the canonical constructor takes
     * them by position.
     */
    protected record InboundAttachmentV14Pojo(
            long genId,
            Id<FyleV14Pojo> fyle,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            Id<DiscussionV14Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            Status status,
            byte[] engineMessageIdentifier,
            Id<InboundMessageV14Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV14Pojo, FyleV14Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV14Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV14Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV14Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV14Pojo, InboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * The enum is read back by constant name through valueOf, so a stored row only maps if its
         * text equals one of these names exactly. Renaming or dropping a constant makes existing
         * rows with that value fail to load.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
            UNTRANSFERRED;
        }

        /**
         * Builds one record from the current result row. Every column is looked up with the same
         * prefix, so a caller can read these columns under a prefixed name and get the same
         * mapping.
         */
        public static InboundAttachmentV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Foreign keys are wrapped in Id typed by the target pojo, so a key from one table
            // cannot be passed where another table's key is expected.
            var fyle = new Id<>(FyleV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix));
            var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            var discussion = new Id<>(DiscussionV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException when the stored name matches no constant and
            // NullPointerException when it is null. Either one stops the whole getAll call, not
            // just this row.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var message = new Id<>(InboundMessageV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            return new InboundAttachmentV14Pojo(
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
                    status,
                    engineMessageIdentifier,
                    message);
        }

        /**
         * Loads every row of the version 14 table into memory at once. An empty table gives an
         * empty list. A row that fails to map makes the whole call throw.
         */
        public static List<InboundAttachmentV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results on both the normal and the exception path,
            // after getResults has copied the rows into the returned list.
            try (GenericRawResults<InboundAttachmentV14Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Same shape and column names as the inbound record, but its message key points to
     * OwnedMessageV14Pojo and it reads owned_attachment_table.
     */
    protected record OwnedAttachmentV14Pojo(
            long genId,
            Id<FyleV14Pojo> fyle,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            Id<DiscussionV14Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            Status status,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageV14Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV14Pojo, FyleV14Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV14Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV14Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV14Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV14Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV14Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV14Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV14Pojo, OwnedMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Kept as its own enum even though the constants match the inbound one. Each table's
         * stored names are then checked only against that table's version 14 values.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
            UNTRANSFERRED;
        }

        public static OwnedAttachmentV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyle = new Id<>(FyleV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix));
            var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            var discussion = new Id<>(DiscussionV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws on a null or unknown status name, as in the inbound mapper, and that aborts
            // getAll.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var message = new Id<>(OwnedMessageV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            return new OwnedAttachmentV14Pojo(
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
                    status,
                    engineMessageIdentifier,
                    message);
        }

        /**
         * Reads all of owned_attachment_table into memory. The same empty-table and failure rules
         * apply as for the inbound table.
         */
        public static List<OwnedAttachmentV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV14Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Differs from the other two records in two ways: it has no engine message identifier, and
     * message comes before status. The constructor call in mapRow must follow this order.
     */
    protected record OutboundAttachmentV14Pojo(
            long genId,
            Id<FyleV14Pojo> fyle,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            Id<DiscussionV14Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            Id<OutboundMessageV14Pojo> message,
            Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV14Pojo, FyleV14Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV14Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV14Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV14Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV14Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV14Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV14Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Outbound rows use a different set of status names from the inbound and owned tables. A
         * stored name must match one of these constants exactly, or valueOf rejects it.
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
            UNTRANSFERRED;
        }

        public static OutboundAttachmentV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyle = new Id<>(FyleV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix));
            var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            var discussion = new Id<>(DiscussionV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var message = new Id<>(OutboundMessageV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws on a null or unknown status name, and that aborts getAll.
            var status = Status.valueOf(statusAsString);
            return new OutboundAttachmentV14Pojo(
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
                    message,
                    status);
        }

        /**
         * Reads all of outbound_attachment_table into memory and closes the raw results before
         * returning.
         */
        public static List<OutboundAttachmentV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV14Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

}
