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
 * Base for the version 10 to 11 migration. It keeps its own snapshot of the version 10 row shapes,
 * so the migration reads the old tables as they were stored rather than through the current table
 * classes. Subclasses supply the migration steps.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    public Migration10To11Generated() {
        // Fixes the migration to the source and target schema versions. A migration runner can key
        // on this pair, so two migrations must not declare the same pair.
        super(AppSchemaVersion.VERSION_10, AppSchemaVersion.VERSION_11);
    }



    /**
     * Row of inbound_attachment_table as stored at version 10. Each column name below must match
     * the version 10 column exactly, because rows are read by name. Record equals and hashCode
     * compare engineMessageIdentifier by array identity, so two rows holding equal bytes are not
     * equal.
     */
    protected record InboundAttachmentV10Pojo(long genId, Id<FyleV10Pojo> fyle, Id<OwnedIdentityV10Pojo> ownedIdentity,
                                              Id<DiscussionV10Pojo> discussion, long size, String filename, String mimeType,
                                              String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status,
                                              byte[] engineMessageIdentifier, Id<InboundMessageV10Pojo> message) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, FyleV10Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV10Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV10Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV10Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, InboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Stored by constant name and read back with valueOf. Renaming or removing a constant
         * makes rows holding the old name fail to load. This type is separate from the other
         * records' Status types even where the constants match.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }


        /**
         * Builds one row from the current result position. The prefix is passed to every column
         * read; getAll passes "" for unprefixed column names. Foreign keys are only wrapped into
         * Id values; nothing checks that the referenced row exists.
         */
        public static InboundAttachmentV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV10Pojo> fyle = new Id<>(FyleV10Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // NullPointerException if the stored name is null. Either exception aborts the whole
            // getAll.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV10Pojo> message = new Id<>(InboundMessageV10Pojo.class, messageId);
            
            // Arguments must follow the record component order, not the order the columns were
            // read in.
            return new InboundAttachmentV10Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }
        
        /**
         * Loads every row of the table into memory at once, so memory use grows with the table
         * size. An empty table gives an empty list.
         */
        public static List<InboundAttachmentV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String queryString = "SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results even when mapping a row throws partway
            // through.
            try (GenericRawResults<InboundAttachmentV10Pojo> items = migrationDelegate.queryRaw(queryString, (result) -> {
                try {
                    return InboundAttachmentV10Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the original exception unchanged, so callers see the real
                    // SQLException or IllegalArgumentException rather than a wrapper. The throw
                    // keyword is only there so the compiler sees that the lambda never falls
                    // through; rethrow$ itself never returns.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased at runtime, so it cannot raise ClassCastException. The original
            // throwable object is thrown as it is.
            throw (T) thrown;
        }
    }


    /**
     * Row of owned_attachment_table as stored at version 10. It has the same columns as the
     * inbound record, but message points to an OwnedMessageV10Pojo. Column names must match the
     * version 10 table. Equality compares engineMessageIdentifier by array identity.
     */
    protected record OwnedAttachmentV10Pojo(long genId, Id<FyleV10Pojo> fyle, Id<OwnedIdentityV10Pojo> ownedIdentity,
                                            Id<DiscussionV10Pojo> discussion, long size, String filename, String mimeType,
                                            String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status,
                                            byte[] engineMessageIdentifier, Id<OwnedMessageV10Pojo> message) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV10Pojo, FyleV10Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV10Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV10Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV10Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV10Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV10Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV10Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV10Pojo, OwnedMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Stored by constant name, so names must stay as written for old rows to load. This is a
         * distinct type from the inbound Status and is not interchangeable with it.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }


        /**
         * Reads one row, with the prefix applied to every column name. Foreign keys are wrapped as
         * Id values without any existence check.
         */
        public static OwnedAttachmentV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV10Pojo> fyle = new Id<>(FyleV10Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // An unknown or null stored name throws here and fails the whole load.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV10Pojo> message = new Id<>(OwnedMessageV10Pojo.class, messageId);

            // Arguments must follow the record component order.
            return new OwnedAttachmentV10Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Reads all rows into memory; an empty table gives an empty list. The results are closed
         * even if a row fails to map.
         */
        public static List<OwnedAttachmentV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String queryString = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV10Pojo> items = migrationDelegate.queryRaw(queryString, (result) -> {
                try {
                    return OwnedAttachmentV10Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Passes the original throwable through unwrapped; the throw only satisfies
                    // the compiler's flow analysis.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast: the throwable is thrown unchanged, with no ClassCastException.
            throw (T) thrown;
        }
    }


    /**
     * Row of outbound_attachment_table as stored at version 10. Unlike the other two records, it
     * has no engineMessageIdentifier, and message comes before status in the component order.
     */
    protected record OutboundAttachmentV10Pojo(long genId, Id<FyleV10Pojo> fyle, Id<OwnedIdentityV10Pojo> ownedIdentity,
                                             Id<DiscussionV10Pojo> discussion, long size, String filename, String mimeType,
                                             String thumbnailPath, boolean thumbnailComputationFailed, int idx, Id<OutboundMessageV10Pojo> message,
                                             Status status) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV10Pojo, FyleV10Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV10Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV10Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV10Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV10Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV10Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV10Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Stored by constant name and read back with valueOf. Renaming or removing a constant
         * breaks loading of rows that still hold the old name.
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
         * Reads one row, with the prefix applied to every column name. Foreign keys are wrapped as
         * Id values without any existence check.
         */
        public static OutboundAttachmentV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV10Pojo> fyle = new Id<>(FyleV10Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV10Pojo> message = new Id<>(OutboundMessageV10Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // An unknown or null stored name throws here and aborts getAll.
            Status status = Status.valueOf(statusAsString);

            // message precedes status here, matching this record's component order. Copying the
            // argument order from the other records would not compile, because the types differ.
            return new OutboundAttachmentV10Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }

        /**
         * Loads the whole table into memory; an empty table gives an empty list. The raw results
         * are closed even if mapping throws.
         */
        public static List<OutboundAttachmentV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String queryString = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV10Pojo> items = migrationDelegate.queryRaw(queryString, (result) -> {
                try {
                    return OutboundAttachmentV10Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the original throwable without wrapping; rethrow$ never returns.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the original throwable is thrown unchanged.
            throw (T) thrown;
        }
    }


}
