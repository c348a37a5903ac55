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
 * Base for the step that moves the app schema from version 13 to version 14. The nested records
 * are frozen snapshots of the version 13 rows, so the migration can read old data without
 * depending on the current table classes.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    public Migration13To14Generated() {
        // Fixes both ends of this step; the source and target must stay VERSION_13 and VERSION_14
        // for the step to apply to the right databases.
        super(AppSchemaVersion.VERSION_13, AppSchemaVersion.VERSION_14);
    }

    /**
     * Row of inbound_attachment_table as it exists at version 13. Component order must match the
     * constructor call in mapRow, since the record is built positionally.
     */
    protected record InboundAttachmentV13Pojo(
            long genId,
            Id<FyleV13Pojo> fyle,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<DiscussionV13Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            InboundAttachmentV13Pojo.Status status,
            byte[] engineMessageIdentifier,
            Id<InboundMessageV13Pojo> message
    ) {
        /**
         * Stored rows hold these constant names, and mapRow resolves them with valueOf, so
         * renaming or removing a constant makes rows with the old name fail to load; reordering is
         * harmless.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }
        @SuppressWarnings("DuplicatedCode")
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each column name below must equal the version 13 column name exactly, because rows are
         * read by these names rather than by position.
         */
        public static final Column.IdColumn<InboundAttachmentV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, FyleV13Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV13Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV13Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV13Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Being a record component, this array makes equals and hashCode compare by array
         * reference, so two rows with equal identifier bytes are still unequal.
         */
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, InboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        public static InboundAttachmentV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV13Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant here, and
            // NullPointerException for null, which aborts the whole read.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV13Pojo.class, messageId);
            // Arguments follow the record component order, with message last for this table.
            return new InboundAttachmentV13Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        @SuppressWarnings("SqlSourceToSinkFlow")
        public static List<InboundAttachmentV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query="SELECT * FROM inbound_attachment_table";
            // The mapper cannot throw checked exceptions, so any failure from mapRow is passed
            // through unchanged by rethrowUnchecked instead of being wrapped.
            try (var items = migrationDelegate.queryRaw(query, row -> {
                try {
                    // The prefix is empty because SELECT * on a single table returns unqualified
                    // column names.
                    return mapRow(row, "");
                } catch (Throwable ex) {
                    throw rethrowUnchecked(ex);
                }
            })) {
                // The try-with-resources closes the raw results only after all rows are collected
                // into the returned list.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast is erased at runtime, so the original throwable, checked or not, propagates
            // as is. At the call site T is inferred as RuntimeException, which lets the compiler
            // accept it. It never returns normally; the RuntimeException return type only allows
            // callers to write "throw rethrowUnchecked(ex)".
            throw (T) thrown;
        }
    }

    /**
     * Row of owned_attachment_table at version 13. It has the same columns as the inbound row, but
     * message points to an owned message.
     */
    protected record OwnedAttachmentV13Pojo(
            long genId,
            Id<FyleV13Pojo> fyle,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<DiscussionV13Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            OwnedAttachmentV13Pojo.Status status,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageV13Pojo> message
    ) {
        /**
         * A separate type from the inbound Status despite the same constants, so values of one
         * cannot be assigned to the other. Constant names must match the stored names, as valueOf
         * resolves them by name.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }
        @SuppressWarnings("DuplicatedCode")
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, FyleV13Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV13Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV13Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV13Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * As a record component, this array makes equals and hashCode use array identity, not
         * contents.
         */
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, OwnedMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        public static OwnedAttachmentV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV13Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws for a stored name missing from Status or for null, failing the whole query.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV13Pojo.class, messageId);
            // Arguments follow the record component order, with message last as in the inbound
            // row.
            return new OwnedAttachmentV13Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        @SuppressWarnings("SqlSourceToSinkFlow")
        public static List<OwnedAttachmentV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query="SELECT * FROM owned_attachment_table";
            // Checked exceptions from mapRow escape the mapper through rethrowUnchecked with their
            // original type.
            try (var items = migrationDelegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable ex) {
                    throw rethrowUnchecked(ex);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The erased cast rethrows the original throwable unchanged; the declared return only
            // lets the call sit after a throw.
            throw (T) thrown;
        }
    }

    /**
     * Row of outbound_attachment_table at version 13. Here message comes before status, unlike the
     * inbound and owned rows, and there is no engine message identifier column.
     */
    protected record OutboundAttachmentV13Pojo(
            long genId,
            Id<FyleV13Pojo> fyle,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<DiscussionV13Pojo> discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            Id<OutboundMessageV13Pojo> message,
            OutboundAttachmentV13Pojo.Status status
    ) {
        /**
         * A different set of states from the inbound and owned enums. Stored names must match
         * these constants exactly for valueOf to succeed.
         */
        public enum Status implements IComparable<Status> { CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED, UPLOADING, SENT, DELIVERED, READ, UNTRANSFERRED }
        @SuppressWarnings("DuplicatedCode")
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV13Pojo, FyleV13Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV13Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV13Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV13Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV13Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV13Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV13Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


        public static OutboundAttachmentV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV13Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws for an unknown or null stored name, aborting the read of the whole table.
            var status = Status.valueOf(statusAsString);
            // Positional, so message precedes status here to match this record's component order.
            return new OutboundAttachmentV13Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }

        @SuppressWarnings("SqlSourceToSinkFlow")
        public static List<OutboundAttachmentV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query="SELECT * FROM outbound_attachment_table";
            // The mapper cannot declare checked exceptions; rethrowUnchecked lets SQLException
            // from mapRow propagate unwrapped.
            try (var items = migrationDelegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable ex) {
                    throw rethrowUnchecked(ex);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Erasure makes this cast a no-op at runtime, so the original throwable is rethrown as
            // is.
            throw (T) thrown;
        }
    }

}
