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
 * Reads the three attachment tables as they stand at schema version 12 into plain records. The
 * step to version 13 then works on the old column layout, whatever the current table classes look
 * like. The constructor fixes the from and to versions of this step.
 */
public abstract class Migration12To13Generated extends AbstractMigration {
    public Migration12To13Generated() {
        super(AppSchemaVersion.VERSION_12, AppSchemaVersion.VERSION_13);
    }

    /**
     * One inbound_attachment_table row at version 12. Because a component is a byte[], the
     * record's equals and hashCode compare that array by reference, so two rows with the same
     * identifier bytes are still unequal records.
     */
    protected record InboundAttachmentV12Pojo(
        long genId,
        Id<FyleV12Pojo> fyle,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<DiscussionV12Pojo> discussion,
        long size,
        String filename,
        String mimeType,
        String thumbnailPath,
        boolean thumbnailComputationFailed,
        int idx,
        InboundAttachmentV12Pojo.Status status,
        byte[] engineMessageIdentifier,
        Id<InboundMessageV12Pojo> message
    ) {
        /**
         * Each name string must match the version 12 column exactly, since mapRow reads the
         * columns through these constants.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, FyleV12Pojo> FK_FYLE =
            new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY =
            new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, DiscussionV12Pojo> FK_DISCUSSION =
            new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV12Pojo> SIZE =
            new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, String> FILENAME =
            new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, String> MIME_TYPE =
            new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, String> THUMBNAIL_PATH =
            new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV12Pojo> THUMBNAIL_COMPUTATION_FAILED =
            new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV12Pojo> IDX =
            new Column.intColumn<>(IDX_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, Status> STATUS =
            new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
            new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, InboundMessageV12Pojo> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Rows store the status by constant name. Renaming or dropping a constant makes old rows
         * holding that name fail to load, while reordering the constants does not affect reading.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }

        /**
         * Builds one record from the current row, wrapping each raw long foreign key in an Id
         * typed to its target record.
         */
        public static InboundAttachmentV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV12Pojo> fyle = new Id<>(FyleV12Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            // A local named SIZE is in scope from its own initializer on and shadows the static
            // column. That is why this read and the ones after it name the column as
            // InboundAttachmentV12Pojo.SIZE and the like.
            long SIZE = AbstractTableGenerated.getLong(databaseResults, InboundAttachmentV12Pojo.SIZE, prefix);
            String FILENAME = AbstractTableGenerated.getStringObj(databaseResults, InboundAttachmentV12Pojo.FILENAME, prefix);
            String MIME_TYPE = AbstractTableGenerated.getStringObj(databaseResults, InboundAttachmentV12Pojo.MIME_TYPE, prefix);
            String THUMBNAIL_PATH = AbstractTableGenerated.getStringObj(databaseResults, InboundAttachmentV12Pojo.THUMBNAIL_PATH, prefix);
            boolean THUMBNAIL_COMPUTATION_FAILED = AbstractTableGenerated.getBoolean(databaseResults, InboundAttachmentV12Pojo.THUMBNAIL_COMPUTATION_FAILED, prefix);
            int IDX = AbstractTableGenerated.getInt(databaseResults, InboundAttachmentV12Pojo.IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant and
            // NullPointerException for a null name. One bad status therefore aborts the whole
            // getAll.
            Status status = Status.valueOf(statusAsString);
            byte[] ENGINE_MESSAGE_IDENTIFIER = AbstractTableGenerated.getBytesObj(databaseResults, InboundAttachmentV12Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV12Pojo> message = new Id<>(InboundMessageV12Pojo.class, messageId);
            // Arguments must follow the record component order. filename, mimeType and
            // thumbnailPath are all String, so swapping two of them still compiles and silently
            // moves the data.
            return new InboundAttachmentV12Pojo(genId, fyle, ownedIdentity, discussion, SIZE, FILENAME, MIME_TYPE, THUMBNAIL_PATH, THUMBNAIL_COMPUTATION_FAILED, IDX, status, ENGINE_MESSAGE_IDENTIFIER, message);
        }

        /**
         * Loads every row into memory at once, and an empty table gives an empty list.
         * Try-with-resources closes the results even when a row fails to map.
         */
        public static List<InboundAttachmentV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV12Pojo> items = migrationDelegate.queryRaw(query,
                (result) -> {
                    try {
                        // The empty prefix reads each column under its bare name, as a
                        // single-table SELECT * returns it.
                        return mapRow(result, "");
                    } catch (Throwable e) {
                        // A checked exception from mapRow, such as SQLException, leaves the lambda
                        // unwrapped and reaches the caller of getAll as the same exception.
                        throw sneakyThrow(e);
                    }
                })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is unchecked and erased, and T is inferred as RuntimeException at the call
            // site, so callers declare nothing. The RuntimeException return type only lets callers
            // write throw sneakyThrow(e) so the compiler sees the lambda end there. The method
            // itself never returns.
            throw (T) thrown;
        }
    }

    /**
     * One owned_attachment_table row at version 12, with the same columns as the inbound row
     * except that the message key points at OwnedMessageV12Pojo. Its byte[] component is likewise
     * compared by reference in equals and hashCode.
     */
    protected record OwnedAttachmentV12Pojo(
        long genId,
        Id<FyleV12Pojo> fyle,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<DiscussionV12Pojo> discussion,
        long size,
        String filename,
        String mimeType,
        String thumbnailPath,
        boolean thumbnailComputationFailed,
        int idx,
        OwnedAttachmentV12Pojo.Status status,
        byte[] engineMessageIdentifier,
        Id<OwnedMessageV12Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV12Pojo, FyleV12Pojo> FK_FYLE =
            new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY =
            new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV12Pojo, DiscussionV12Pojo> FK_DISCUSSION =
            new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV12Pojo> SIZE =
            new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV12Pojo, String> FILENAME =
            new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV12Pojo, String> MIME_TYPE =
            new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV12Pojo, String> THUMBNAIL_PATH =
            new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV12Pojo> THUMBNAIL_COMPUTATION_FAILED =
            new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV12Pojo> IDX =
            new Column.intColumn<>(IDX_NAME);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV12Pojo, Status> STATUS =
            new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
            new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV12Pojo, OwnedMessageV12Pojo> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Has the same constant names as the inbound Status but is a separate type, so a value of
         * one cannot be assigned to the other. Names must match what the rows store, for the same
         * reason as the inbound enum.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }

        public static OwnedAttachmentV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV12Pojo> fyle = new Id<>(FyleV12Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            long SIZE = AbstractTableGenerated.getLong(databaseResults, OwnedAttachmentV12Pojo.SIZE, prefix);
            String FILENAME = AbstractTableGenerated.getStringObj(databaseResults, OwnedAttachmentV12Pojo.FILENAME, prefix);
            String MIME_TYPE = AbstractTableGenerated.getStringObj(databaseResults, OwnedAttachmentV12Pojo.MIME_TYPE, prefix);
            String THUMBNAIL_PATH = AbstractTableGenerated.getStringObj(databaseResults, OwnedAttachmentV12Pojo.THUMBNAIL_PATH, prefix);
            boolean THUMBNAIL_COMPUTATION_FAILED = AbstractTableGenerated.getBoolean(databaseResults, OwnedAttachmentV12Pojo.THUMBNAIL_COMPUTATION_FAILED, prefix);
            int IDX = AbstractTableGenerated.getInt(databaseResults, OwnedAttachmentV12Pojo.IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws on an unknown or null stored name, which ends the read of the whole table.
            Status status = Status.valueOf(statusAsString);
            byte[] ENGINE_MESSAGE_IDENTIFIER = AbstractTableGenerated.getBytesObj(databaseResults, OwnedAttachmentV12Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV12Pojo> message = new Id<>(OwnedMessageV12Pojo.class, messageId);
            // Arguments must follow the component order. The three String components can be
            // swapped without any compile error.
            return new OwnedAttachmentV12Pojo(genId, fyle, ownedIdentity, discussion, SIZE, FILENAME, MIME_TYPE, THUMBNAIL_PATH, THUMBNAIL_COMPUTATION_FAILED, IDX, status, ENGINE_MESSAGE_IDENTIFIER, message);
        }

        /**
         * Reads the full table into a list and closes the results on success or failure. An empty
         * table gives an empty list.
         */
        public static List<OwnedAttachmentV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV12Pojo> items = migrationDelegate.queryRaw(query,
                (result) -> {
                    try {
                        return mapRow(result, "");
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One outbound_attachment_table row at version 12. It has no engine_message_identifier column,
     * and message comes before status here, unlike in the other two records.
     */
    protected record OutboundAttachmentV12Pojo(
        long genId,
        Id<FyleV12Pojo> fyle,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<DiscussionV12Pojo> discussion,
        long size,
        String filename,
        String mimeType,
        String thumbnailPath,
        boolean thumbnailComputationFailed,
        int idx,
        Id<OutboundMessageV12Pojo> message,
        OutboundAttachmentV12Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV12Pojo, FyleV12Pojo> FK_FYLE =
            new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY =
            new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV12Pojo, DiscussionV12Pojo> FK_DISCUSSION =
            new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV12Pojo> SIZE =
            new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV12Pojo, String> FILENAME =
            new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV12Pojo, String> MIME_TYPE =
            new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV12Pojo, String> THUMBNAIL_PATH =
            new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV12Pojo> THUMBNAIL_COMPUTATION_FAILED =
            new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV12Pojo> IDX =
            new Column.intColumn<>(IDX_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV12Pojo, Status> STATUS =
            new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Stored by constant name, so every name present in old rows must still exist here. The
         * order of the constants does not matter for reading.
         */
        public enum Status implements IComparable<Status> { CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED, UPLOADING, SENT, DELIVERED, READ, UNTRANSFERRED }

        public static OutboundAttachmentV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV12Pojo> fyle = new Id<>(FyleV12Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            long SIZE = AbstractTableGenerated.getLong(databaseResults, OutboundAttachmentV12Pojo.SIZE, prefix);
            String FILENAME = AbstractTableGenerated.getStringObj(databaseResults, OutboundAttachmentV12Pojo.FILENAME, prefix);
            String MIME_TYPE = AbstractTableGenerated.getStringObj(databaseResults, OutboundAttachmentV12Pojo.MIME_TYPE, prefix);
            String THUMBNAIL_PATH = AbstractTableGenerated.getStringObj(databaseResults, OutboundAttachmentV12Pojo.THUMBNAIL_PATH, prefix);
            boolean THUMBNAIL_COMPUTATION_FAILED = AbstractTableGenerated.getBoolean(databaseResults, OutboundAttachmentV12Pojo.THUMBNAIL_COMPUTATION_FAILED, prefix);
            int IDX = AbstractTableGenerated.getInt(databaseResults, OutboundAttachmentV12Pojo.IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV12Pojo> message = new Id<>(OutboundMessageV12Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws on an unknown or null stored name, which aborts the read of every outbound
            // row.
            Status status = Status.valueOf(statusAsString);
            // Arguments follow this record's own order, with message before status. Copying the
            // argument list from the other records would not compile here.
            return new OutboundAttachmentV12Pojo(genId, fyle, ownedIdentity, discussion, SIZE, FILENAME, MIME_TYPE, THUMBNAIL_PATH, THUMBNAIL_COMPUTATION_FAILED, IDX, message, status);
        }

        /**
         * Same contract as the other getAll methods: all rows in memory, an empty list for an
         * empty table, and results closed on every path.
         */
        public static List<OutboundAttachmentV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV12Pojo> items = migrationDelegate.queryRaw(query,
                (result) -> {
                    try {
                        return mapRow(result, "");
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
