/*
 * Reads every row of the schema-version-6 tables into immutable records and offers typed DAOs for
 * the version-7 entities, so a migration from version 6 to version 7 can read old data and write
 * new data. For each old table, a nested record declares Column constants, a static mapRow that
 * turns one DatabaseResults row into a record, and a static getAll that runs a SELECT * through
 * MigrationDelegate.queryRaw and returns all mapped rows as a List. Foreign keys are kept as Id
 * values and never resolved, so no getAll depends on another having run first. The DAO getters use
 * the inherited migrationDelegate, while getAll takes a delegate as a parameter.
 */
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
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.common.gen.Column.doubleColumn;
import java.util.UUID;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v7.ApplicationSettingV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactGroupJoinV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionCustomizationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.GroupMemberPermissionsV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.GroupV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityDetailsV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.InvitationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.KnownCertificateV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedDeviceV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.PendingGroupMemberV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.PreContactV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.PreGroupV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.StartupJobV7;

import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj;

/**
 * The class is abstract, so it is only ever instantiated through a subclass, which inherits the
 * nested V6 records and the V7 DAO getters. Every nested record is protected, so it can be used by
 * subclasses and by code in the same package, but not by unrelated callers elsewhere.
 */
public abstract class Migration6To7Generated extends AbstractMigration {
    public Migration6To7Generated() {
        // Passes VERSION_6 first and VERSION_7 second to AbstractMigration. The constructor takes
        // no arguments, so no subclass can choose a different pair of versions through it.
        super(AppSchemaVersion.VERSION_6, AppSchemaVersion.VERSION_7);
    }

    /**
     * One row of inbound_attachment_table. The component order is positional: mapRow passes its
     * locals to the canonical constructor in exactly this order, so adding or moving a component
     * means editing that call too. fyle, ownedIdentity, discussion and message are Id values, so
     * the record holds keys only; the referenced rows must be read by their own getAll. The
     * record's equals and hashCode compare the byte[] component by reference, so two rows with the
     * same engineMessageIdentifier bytes are still unequal.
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
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * GEN_ID is built from the string held in GEN_ID_NAME, and each Column constant below is
         * built from the private _NAME string just above it. Renaming a column in the table
         * therefore means changing only that one string.
         */
        public static final IdColumn<InboundAttachmentV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Among the ForeignColumn constants in this file, the boolean is true where mapRow reads
         * the key with getLongObj and may produce a null Id. It is false where mapRow reads the
         * key with getLong, as it does for fk_fyle.
         */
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
        /**
         * STATUS is an ObjectColumn over the nested Status enum. mapRow does not read it as an
         * enum directly: it takes the stored name through getEnumName and converts it with
         * Status.valueOf.
         */
        public static final ObjectColumn<InboundAttachmentV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final ObjectColumn<InboundAttachmentV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<InboundAttachmentV6Pojo, InboundMessageV6Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Stored statuses are matched to these constants by name. Renaming a constant makes rows
         * that hold the old name unreadable; reordering the constants does not change how a name
         * is resolved. OwnedAttachmentV6Pojo declares its own Status with the same four names, but
         * the two are different types and only convert through their names.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED}

        /**
         * Builds one record from the current row by reading each column through its Column
         * constant, in component order, passing the same prefix to every read. The four foreign
         * keys are read with getLong into primitives, so none of them becomes a null Id here. An
         * SQLException from any getter leaves the method at once, and no partial record is
         * returned.
         */
        public static InboundAttachmentV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Example: an fk_fyle value of 17 gives an Id built from FyleV6Pojo.class and 17. The
            // fyle_table row with gen_id 17 is not looked up here.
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

            // Enum columns are read in two steps. A stored 'DOWNLOADING' becomes
            // Status.DOWNLOADING. A name not spelled exactly like a constant, such as
            // 'downloading', makes valueOf throw IllegalArgumentException, and a null name makes
            // it throw NullPointerException; either one ends getAll for the whole table.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV6Pojo> message = new Id<>(InboundMessageV6Pojo.class, messageId);

            // The arguments follow the record header. Swapping two components of the same type,
            // such as filename and mimeType, would still compile and would silently exchange their
            // values.
            return new InboundAttachmentV6Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);

        }

        /**
         * Reads every row of inbound_attachment_table in one query and returns one record per row,
         * in whatever order the database gives, since the query has no ORDER BY. The whole table
         * is held in memory at once. An empty table gives an empty list, and the raw results are
         * closed when the try block ends, including when a row fails to map.
         */
        public static List<InboundAttachmentV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            // The lambda is the row mapper given to queryRaw. It calls mapRow with the prefix ""
            // for each row and routes any failure through sneakyThrow, so the lambda does not need
            // to declare a checked exception.
            try (GenericRawResults<InboundAttachmentV6Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable e) {
                    // sneakyThrow always throws, so its return value is never used. The
                    // RuntimeException return type only lets this line be written as a throw
                    // statement, which tells the compiler the lambda ends here without returning a
                    // record.
                    throw sneakyThrow(e);
                }
            })) {
                // getResults gathers the mapped records into the returned list. That list lives in
                // memory and stays usable after the try-with-resources closes the raw results.
                return items.getResults();
            }

        }

        // Rethrows a checked exception unchanged from inside a lambda that cannot declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the original throwable, such as an
            // SQLException from getLong, is thrown unchanged rather than wrapped. At the call site
            // T is inferred as RuntimeException, which is why the caller needs no throws clause.
            throw (T) thrown;
        }
    }

    /**
     * Same columns as InboundAttachmentV6Pojo, read from owned_attachment_table, with message
     * typed on OwnedMessageV6Pojo instead of InboundMessageV6Pojo. Because the records are
     * separate, their Id component types differ. An Id typed on one message record cannot be
     * passed where the other is expected, which keeps keys from the two tables apart at compile
     * time.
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
        /**
         * These column names repeat the inbound table's names. Each Column constant is typed on
         * its own record, so OwnedAttachmentV6Pojo.SIZE and InboundAttachmentV6Pojo.SIZE are
         * distinct objects even though both name the size column.
         */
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

        /**
         * Same constant names as the inbound Status. A stored name is resolved against this enum
         * only, by an exact, case-sensitive match.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED}

        /**
         * Reads the current row in component order and returns a new record. Nothing is cached
         * between rows, so each call allocates fresh Id objects, even when two rows share the same
         * foreign key values.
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

            // Example: a stored 'DOWNLOAD_FAILED' yields this record's Status.DOWNLOAD_FAILED. Any
            // other name outside the four constants makes valueOf throw IllegalArgumentException
            // and aborts the surrounding getAll.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            // fk_message is read as a primitive key. A value of 5 gives an Id typed on
            // OwnedMessageV6Pojo with 5; that record's getAll reads owned_message_table.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV6Pojo> message = new Id<>(OwnedMessageV6Pojo.class, messageId);

            return new OwnedAttachmentV6Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);

        }

        /**
         * Same flow as the inbound getAll, on owned_attachment_table: one raw query, one mapRow
         * call per row, and the list returned after the try block closes the results. Closing is
         * tied to the try block, so a mapping failure still releases the results before the
         * exception leaves.
         */
        public static List<OwnedAttachmentV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV6Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable e) {
                    // Rethrows whatever mapRow raised, unchanged and unwrapped. A caller of getAll
                    // therefore sees the same SQLException type that the column getter threw.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }

        }

        // Rethrows a checked exception unchanged from inside a lambda that cannot declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The only statement is the throw, so this method never returns normally. The declared
            // RuntimeException result exists only so the call site can use the form throw
            // sneakyThrow(e).
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_attachment_table. Instead of downloadProgress and
     * engineMessageIdentifier it carries upload figures, and message comes right after idx rather
     * than last, so its constructor argument order differs from the other two attachment records.
     * maxUploadEta is a boxed Integer so a missing value can be held as null. The two float
     * components are primitives and always hold a value.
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
        /**
         * fk_message is declared between idx and status, matching the component order. The
         * position of this constant has no effect on reading, which follows the order of
         * statements in mapRow.
         */
        public static final ForeignColumn<OutboundAttachmentV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final ObjectColumn<OutboundAttachmentV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        public static final floatColumn<OutboundAttachmentV6Pojo> UPLOAD_AVERAGE_PROGRESS = new floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        public static final floatColumn<OutboundAttachmentV6Pojo> TOTAL_UPLOAD_SPEED = new floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
        /**
         * This is the only column of the record constructed with true. Its component is the boxed
         * Integer maxUploadEta.
         */
        public static final ObjectColumn<OutboundAttachmentV6Pojo, Integer> MAX_UPLOAD_ETA = new ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

        /**
         * Ten constants, matched by name like the other enums here. Because a stored value is
         * resolved through valueOf, the declared order does not affect how a name is read.
         */
        public enum Status implements IComparable<Status> { CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED, UPLOADING, SENT, DELIVERED, READ}

        /**
         * Reads the columns in component order, with message before status. The boxed maxUploadEta
         * comes from getIntObj and is passed to the record exactly as returned.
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

            // Here message is read before status, unlike in the inbound and owned attachment
            // mapRow methods, so the locals appear in this record's component order. The read
            // order does not change the values.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);

            // Example: a stored 'UPLOADING' yields Status.UPLOADING. Names from the inbound
            // attachment Status, such as 'DOWNLOADING', are not constants of this enum, so valueOf
            // throws IllegalArgumentException.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // The boxed type lets a null from getIntObj reach the record unchanged. Unboxing that
            // null into an int later would throw NullPointerException.
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);

            return new OutboundAttachmentV6Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);

        }

        /**
         * Loads all of outbound_attachment_table into a list of records. Each row's foreign keys
         * stay raw, so a caller that needs the referenced rows must match message and fyle against
         * the lists from OutboundMessageV6Pojo.getAll and FyleV6Pojo.getAll itself.
         */
        public static List<OutboundAttachmentV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV6Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable e) {
                    // The catch takes Throwable, so errors as well as exceptions go through
                    // sneakyThrow, which throws each of them again unchanged.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }

        }

        // Rethrows a checked exception unchanged from inside a lambda that cannot declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // After erasure this is a plain throw of the same object, so its type and stack trace
            // are kept.
            throw (T) thrown;
        }
    }

	/**
	 * One row of attachment_recipient_info_table, linking a MessageRecipientInfoV6Pojo row to an
	 * OutboundAttachmentV6Pojo row, with upload progress and speed per recipient. uploadEta and
	 * the four timestamps are boxed so they can hold null; uploadProgress and uploadSpeed are
	 * primitive floats. Its getAll passes mapRow straight to queryRaw with no rethrow wrapper and
	 * returns the same kind of list. The annotation switches off two IDE inspections for this
	 * record only.
	 */
	@SuppressWarnings({"WeakerAccess", "RedundantThrows"})

    protected record AttachmentRecipientInfoV6Pojo(long genId,
                                                   Id<MessageRecipientInfoV6Pojo> messageRecipientInfo,
                                                   Id<OutboundAttachmentV6Pojo> attachment,
                                                   byte[] engineMessageIdentifier,
                                                   float uploadProgress, float uploadSpeed, Integer uploadEta,
                                                   Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        // Each Column in this record is built from a string literal, and that literal is the
        // column name mapRow reads with. A rename in the table has to change the literal passed
        // here.
        public static final Column.IdColumn<AttachmentRecipientInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        // fk_message_recipient_info and fk_attachment are both built with false and read with
        // getLong, so every row yields two non-null Id values.
        public static final Column.ForeignColumn<AttachmentRecipientInfoV6Pojo, MessageRecipientInfoV6Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>("fk_message_recipient_info", false);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV6Pojo, OutboundAttachmentV6Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>("fk_attachment", false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.floatColumn<AttachmentRecipientInfoV6Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>("upload_progress");
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        public static final Column.floatColumn<AttachmentRecipientInfoV6Pojo> UPLOAD_SPEED = new Column.floatColumn<>("upload_speed");
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        // upload_eta and the four timestamp columns are the ones flagged true here. mapRow reads
        // them with getIntObj and getLongObj into boxed components.
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>("upload_eta", true);
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>("timestamp_cancelled", true);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV6Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";


        // Reads the eleven columns in component order with no enum conversion, so the only
        // failures come from the column getters themselves.
        public static AttachmentRecipientInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            // Example: an fk_message_recipient_info value of 8 gives an Id typed on
            // MessageRecipientInfoV6Pojo with 8; the referenced row is the one whose genId is 8.
            Id<MessageRecipientInfoV6Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV6Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV6Pojo> attachment = new Id<>(OutboundAttachmentV6Pojo.class, attachmentId);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            // Each of the four timestamps is read independently, so any subset may be null.
            // Nothing here checks that timestampRead is set only when timestampDelivered is.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new AttachmentRecipientInfoV6Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress, uploadSpeed, uploadEta,
                    timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        // Reads attachment_recipient_info_table. mapRow is passed directly, which compiles only
        // because the mapper type accepted by queryRaw lets mapRow's SQLException through. Such an
        // exception leaves getAll exactly as it was thrown.
        public static List<AttachmentRecipientInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            try (GenericRawResults<AttachmentRecipientInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of inbound_message_ephemeral_info_table: a primitive readOnce flag plus four boxed
     * Long values named for visibility and existence durations and timestamps, any of which may be
     * null. The record has no foreign key of its own; InboundMessageV6Pojo points at it through
     * fk_inbound_message_ephemeral_info.
     */
    protected record InboundMessageEphemeralInfoV6Pojo(long genId,
                                                       boolean readOnce,
                                                       Long visibilityDuration, Long existenceDuration,
                                                       Long visibilityTimestamp, Long existenceTimestamp) {
        /**
         * Like AttachmentRecipientInfoV6Pojo's constants, these are built from literals. The
         * string passed here is the name mapRow reads with, so it must match the table.
         */
        public static final Column.IdColumn<InboundMessageEphemeralInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV6Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";


        /**
         * Reads genId and readOnce as primitives and the other four columns as boxed Longs, in
         * component order. The record has no enum or foreign key, so a row maps without any
         * conversion.
         */
        public static InboundMessageEphemeralInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // Durations and timestamps are separate columns, so a row may have a duration without
            // a timestamp or the reverse. mapRow passes on whatever combination it finds.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV6Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Returns every row of inbound_message_ephemeral_info_table. To tie a row to its message,
         * the caller matches genId against the inboundMessageEphemeralInfo Id held by
         * InboundMessageV6Pojo records.
         */
        public static List<InboundMessageEphemeralInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same columns as the inbound ephemeral info plus retain_wiped_message, read from
     * outbound_message_ephemeral_info_table. OwnedMessageEphemeralInfoV6Pojo has the identical
     * layout on its own table. Keeping three separate types means the Id in each message record
     * names the right one.
     */
    protected record OutboundMessageEphemeralInfoV6Pojo(long genId,
                                                        boolean readOnce,
                                                        Long visibilityDuration, Long existenceDuration,
                                                        Long visibilityTimestamp, Long existenceTimestamp,
                                                        boolean retainWipedMessage) {
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV6Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV6Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        /**
         * The extra boolean column of the outbound and owned variants. It is read with getBoolean
         * into a primitive, so the record always holds true or false.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV6Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";


        /**
         * Same reads as the inbound variant, followed by retainWipedMessage, which is the last
         * component.
         */
        public static OutboundMessageEphemeralInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV6Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads outbound_message_ephemeral_info_table. OutboundMessageV6Pojo refers to these rows
         * through its fk_outbound_message_ephemeral_info key.
         */
        public static List<OutboundMessageEphemeralInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Layout identical to OutboundMessageEphemeralInfoV6Pojo, read from
     * owned_message_ephemeral_info_table and referenced by OwnedMessageV6Pojo's
     * OwnedMessageEphemeralInfo component.
     */
    protected record OwnedMessageEphemeralInfoV6Pojo(long genId,
                                                     boolean readOnce,
                                                     Long visibilityDuration, Long existenceDuration,
                                                     Long visibilityTimestamp, Long existenceTimestamp,
                                                     boolean retainWipedMessage) {
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV6Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV6Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV6Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";


        /**
         * Reads seven columns in component order. The two booleans are primitives and the four
         * Longs are boxed, so only the Long components can come back null.
         */
        public static OwnedMessageEphemeralInfoV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV6Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns every row of owned_message_ephemeral_info_table. Like every getAll here the
         * query has no WHERE clause, so rows that no owned message refers to are returned too.
         */
        public static List<OwnedMessageEphemeralInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

	/**
	 * One row of inbound_message_table. The formatter markers keep the formatter from rewrapping
	 * the long one-line header. Its 25 components cover ordering (senderSequenceNumber, sortIndex,
	 * timestamp), content and link preview, return-receipt bytes, and keys to the discussion,
	 * reply target, location, ephemeral info and sender. Four nested enums are stored by name. The
	 * annotation above applies to the record declaration.
	 */
	@SuppressWarnings("unused")

	// @formatter:off
	protected record InboundMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV6Pojo> replyTo, Id<LocationV6Pojo> location, InboundMessageV6Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, InboundMessageV6Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, InboundMessageV6Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV6Pojo> inboundMessageEphemeralInfo, Id<ContactRefV6Pojo> sender, InboundMessageV6Pojo.Status status, boolean boxed) {
		/**
		 * These three enums have the same constant names as those nested in OwnedMessageV6Pojo and
		 * OutboundMessageV6Pojo, but each is a separate type. Copying a value from one record to
		 * another has to go through name() and valueOf.
		 */
		public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }
		public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
		/**
		 * This Status has only UNREAD and READ, so a stored name taken from the outbound Status,
		 * such as 'SENT', makes valueOf throw.
		 */
		public enum Status implements IComparable<Status> { UNREAD, READ }

		/**
		 * These strings are compile-time constants, so the Column constants below receive their
		 * values no matter where the strings are declared in the body.
		 */
		private final static String GEN_ID_NAME="gen_id";
		private final static String FK_DISCUSSION_NAME="fk_discussion";
		private final static String SENDER_SEQUENCE_NUMBER_NAME="sender_sequence_number";
		private final static String SORT_INDEX_NAME="sort_index";
		private final static String TIMESTAMP_NAME="timestamp";
		private final static String BODY_NAME="body";
		private final static String FK_REPLY_TO_NAME="fk_reply_to";
		private final static String FK_LOCATION_NAME="fk_location";
		private final static String WIPE_STATUS_NAME="wipe_status";
		private final static String SENDER_THREAD_IDENTIFIER_NAME="sender_thread_identifier";
		private final static String TOTAL_ATTACHMENT_COUNT_NAME="total_attachment_count";
		private final static String IMAGE_COUNT_NAME="image_count";
		private final static String LINK_PREVIEW_KIND_NAME="link_preview_kind";
		private final static String LINK_PREVIEW_DESCRIPTION_NAME="link_preview_description";
		private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME="link_preview_image_width";
		private final static String EDITION_STATUS_NAME="edition_status";
		private final static String FORWARDED_NAME="forwarded";
		private final static String RETURN_RECEIPT_NONCE_NAME="return_receipt_nonce";
		private final static String RETURN_RECEIPT_KEY_NAME="return_receipt_key";
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME="engine_message_identifier";
		private final static String MISSED_MESSAGE_COUNT_NAME="missed_message_count";
		private final static String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME="fk_inbound_message_ephemeral_info";
		private final static String FK_SENDER_NAME="fk_sender";
		private final static String STATUS_NAME="status";
		private final static String BOXED_NAME="boxed";

		public final static IdColumn<InboundMessageV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
		public final static ForeignColumn<InboundMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
		public final static longColumn<InboundMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		public final static doubleColumn<InboundMessageV6Pojo> SORT_INDEX = new doubleColumn<>(SORT_INDEX_NAME);
		public final static longColumn<InboundMessageV6Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
		/**
		 * BODY, fk_reply_to, fk_location, link_preview_description, link_preview_image_width and
		 * fk_inbound_message_ephemeral_info are the only columns built with true. The three
		 * foreign keys among them become null Ids whenever getLongObj yields null.
		 */
		public final static ObjectColumn<InboundMessageV6Pojo, String> BODY = new ObjectColumn<>(BODY_NAME, true);
		public final static ForeignColumn<InboundMessageV6Pojo, MessageRefV6Pojo> FK_REPLY_TO = new ForeignColumn<>(FK_REPLY_TO_NAME, true);
		public final static ForeignColumn<InboundMessageV6Pojo, LocationV6Pojo> FK_LOCATION = new ForeignColumn<>(FK_LOCATION_NAME, true);
		public final static ObjectColumn<InboundMessageV6Pojo, WipeStatus> WIPE_STATUS = new ObjectColumn<>(WIPE_STATUS_NAME, false);
		/**
		 * sender_thread_identifier is typed UUID and read with getUUIDObj, which decides how the
		 * stored column becomes a UUID.
		 */
		public final static ObjectColumn<InboundMessageV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		public final static intColumn<InboundMessageV6Pojo> TOTAL_ATTACHMENT_COUNT = new intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		public final static intColumn<InboundMessageV6Pojo> IMAGE_COUNT = new intColumn<>(IMAGE_COUNT_NAME);
		public final static ObjectColumn<InboundMessageV6Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, String> LINK_PREVIEW_DESCRIPTION = new ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		public final static ObjectColumn<InboundMessageV6Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		public final static ObjectColumn<InboundMessageV6Pojo, EditionStatus> EDITION_STATUS = new ObjectColumn<>(EDITION_STATUS_NAME, false);
		public final static booleanColumn<InboundMessageV6Pojo> FORWARDED = new booleanColumn<>(FORWARDED_NAME);
		public final static ObjectColumn<InboundMessageV6Pojo, byte[]> RETURN_RECEIPT_NONCE = new ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, byte[]> RETURN_RECEIPT_KEY = new ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		public final static longColumn<InboundMessageV6Pojo> MISSED_MESSAGE_COUNT = new longColumn<>(MISSED_MESSAGE_COUNT_NAME);
		public final static ForeignColumn<InboundMessageV6Pojo, InboundMessageEphemeralInfoV6Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		public final static ForeignColumn<InboundMessageV6Pojo, ContactRefV6Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
		public final static booleanColumn<InboundMessageV6Pojo> BOXED = new booleanColumn<>(BOXED_NAME);

		/**
		 * Reads the 25 columns in component order into final locals and returns the record. Each
		 * nullable foreign key gets a small block that reads a boxed Long and turns null into a
		 * null Id; mandatory keys are read inline with getLong. Four enum columns go through
		 * getEnumName and valueOf, so an unknown name in any of them stops the whole table read.
		 */
		public static InboundMessageV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			// discussion is mandatory: the key is read as a primitive and wrapped in the same
			// expression, with no null branch.
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix));
			final long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
			final double sortIndex = AbstractTableGenerated.getDouble(results, SORT_INDEX, prefix);
			final long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
			final String body = AbstractTableGenerated.getStringObj(results, BODY, prefix);
			final Id<MessageRefV6Pojo> replyTo;
			{
				// The braces limit v to this block, so the next nullable key can reuse the same
				// name. replyTo is final and assigned on both branches, which satisfies the
				// compiler's definite-assignment check before the constructor call.
				final Long v = AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, prefix);
				// Only a null from getLongObj takes this branch. An fk_reply_to of 0, for example,
				// still gives a non-null Id holding 0.
				if (v == null) {
					replyTo = null;
				} else {
					replyTo = new Id<>(MessageRefV6Pojo.class, v);
				}
			}
			final Id<LocationV6Pojo> location;
			{
				// Same pattern for the optional location: a value of 3 gives an Id over
				// LocationV6Pojo.class and 3, and a null gives a null location.
				final Long v = AbstractTableGenerated.getLongObj(results, FK_LOCATION, prefix);
				if (v == null) {
					location = null;
				} else {
					location = new Id<>(LocationV6Pojo.class, v);
				}
			}
			// The three enum components are read inline as valueOf(getEnumName(...)). A stored
			// 'WIPED' becomes WipeStatus.WIPED, while a null name makes valueOf throw
			// NullPointerException.
			final WipeStatus wipeStatus = WipeStatus.valueOf(AbstractTableGenerated.getEnumName(results, WIPE_STATUS, prefix));
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
			final int totalAttachmentCount = AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, prefix);
			final int imageCount = AbstractTableGenerated.getInt(results, IMAGE_COUNT, prefix);
			final LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, prefix));
			final String linkPreviewDescription = AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, prefix);
			// linkPreviewImageWidth is a boxed Double, so a null stays null. It is the only
			// floating-point column of this record read with an object getter; sortIndex uses
			// getDouble.
			final Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			final EditionStatus editionStatus = EditionStatus.valueOf(AbstractTableGenerated.getEnumName(results, EDITION_STATUS, prefix));
			final boolean forwarded = AbstractTableGenerated.getBoolean(results, FORWARDED, prefix);
			// The two return-receipt arrays and the engine identifier are stored exactly as
			// getBytesObj returns them. The record's canonical constructor does not copy them, so
			// later changes to those arrays show through the record's accessors.
			final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
			final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long missedMessageCount = AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, prefix);
			final Id<InboundMessageEphemeralInfoV6Pojo> inboundMessageEphemeralInfo;
			{
				// The ephemeral info key is optional. Without a value the message has no ephemeral
				// info Id; with one, the Id names a row read by
				// InboundMessageEphemeralInfoV6Pojo.getAll.
				final Long v = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
				if (v == null) {
					inboundMessageEphemeralInfo = null;
				} else {
					inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV6Pojo.class, v);
				}
			}
			// sender is mandatory and typed on ContactRefV6Pojo, so the sender is kept as a
			// contact-reference key rather than a contact key.
			final Id<ContactRefV6Pojo> sender = new Id<>(ContactRefV6Pojo.class, AbstractTableGenerated.getLong(results, FK_SENDER, prefix));
			// The status of an inbound message must be UNREAD or READ; valueOf rejects any other
			// stored name.
			final Status status = Status.valueOf(AbstractTableGenerated.getEnumName(results, STATUS, prefix));
			final boolean boxed = AbstractTableGenerated.getBoolean(results, BOXED, prefix);

			// The 25 arguments follow the header order. This positional call is the only link
			// between locals and components, so adding a column means editing the header, a local
			// and this call together.
			return new InboundMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
		}

		/**
		 * Reads all of inbound_message_table, with mapRow passed straight to queryRaw. The var
		 * types are inferred from queryRaw's return, and res is closed once its results are in the
		 * list.
		 */
		public static List<InboundMessageV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var sql = "SELECT * FROM inbound_message_table";
			try (var res = migrationDelegate.queryRaw(sql, results -> mapRow(results, ""))) {
				return res.getResults();
			}
		}

	}
	// @formatter:on

	// @formatter:off
	protected record InboundMessageSequenceIntervalV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV6Pojo> sender) {
		/**
		 * Each row of inbound_message_sequence_interval_table holds start and end values for
		 * sequence number, sort index and timestamp, keyed by discussion, sender thread identifier
		 * and sender. mapRow keeps the six bounds as primitives and does not check that start is
		 * at most end: a row with start 10 and end 4 is read as it is.
		 */
		private final static String GEN_ID_NAME="gen_id";
		private final static String FK_DISCUSSION_NAME="fk_discussion";
		private final static String SENDER_THREAD_IDENTIFIER_NAME="sender_thread_identifier";
		private final static String START_SEQUENCE_NUMBER_NAME="start_sequence_number";
		private final static String END_SEQUENCE_NUMBER_NAME="end_sequence_number";
		private final static String START_SORT_INDEX_NAME="start_sort_index";
		private final static String END_SORT_INDEX_NAME="end_sort_index";
		private final static String START_TIMESTAMP_NAME="start_timestamp";
		private final static String END_TIMESTAMP_NAME="end_timestamp";
		private final static String FK_SENDER_NAME="fk_sender";

		public final static IdColumn<InboundMessageSequenceIntervalV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
		public final static ForeignColumn<InboundMessageSequenceIntervalV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
		public final static ObjectColumn<InboundMessageSequenceIntervalV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> START_SEQUENCE_NUMBER = new longColumn<>(START_SEQUENCE_NUMBER_NAME);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> END_SEQUENCE_NUMBER = new longColumn<>(END_SEQUENCE_NUMBER_NAME);
		public final static doubleColumn<InboundMessageSequenceIntervalV6Pojo> START_SORT_INDEX = new doubleColumn<>(START_SORT_INDEX_NAME);
		public final static doubleColumn<InboundMessageSequenceIntervalV6Pojo> END_SORT_INDEX = new doubleColumn<>(END_SORT_INDEX_NAME);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> START_TIMESTAMP = new longColumn<>(START_TIMESTAMP_NAME);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> END_TIMESTAMP = new longColumn<>(END_TIMESTAMP_NAME);
		public final static ForeignColumn<InboundMessageSequenceIntervalV6Pojo, ContactRefV6Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);

		/**
		 * Reads ten columns, all mandatory. The two keys are read with getLong and wrapped
		 * directly, so this record never carries a null Id.
		 */
		public static InboundMessageSequenceIntervalV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix));
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
			final long startSequenceNumber = AbstractTableGenerated.getLong(results, START_SEQUENCE_NUMBER, prefix);
			final long endSequenceNumber = AbstractTableGenerated.getLong(results, END_SEQUENCE_NUMBER, prefix);
			final double startSortIndex = AbstractTableGenerated.getDouble(results, START_SORT_INDEX, prefix);
			final double endSortIndex = AbstractTableGenerated.getDouble(results, END_SORT_INDEX, prefix);
			final long startTimestamp = AbstractTableGenerated.getLong(results, START_TIMESTAMP, prefix);
			final long endTimestamp = AbstractTableGenerated.getLong(results, END_TIMESTAMP, prefix);
			// Unlike OwnedMessageSequenceIntervalV6Pojo, this interval has a sender key typed on
			// ContactRefV6Pojo, the same type as InboundMessageV6Pojo.sender.
			final Id<ContactRefV6Pojo> sender = new Id<>(ContactRefV6Pojo.class, AbstractTableGenerated.getLong(results, FK_SENDER, prefix));

			return new InboundMessageSequenceIntervalV6Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
		}

		/**
		 * Reads the whole interval table. The list order is whatever the database returns for an
		 * unordered SELECT, so a caller that needs intervals sorted by start must sort them
		 * itself.
		 */
		public static List<InboundMessageSequenceIntervalV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var sql = "SELECT * FROM inbound_message_sequence_interval_table";
			try (var res = migrationDelegate.queryRaw(sql, results -> mapRow(results, ""))) {
				return res.getResults();
			}
		}
	}
	// @formatter:on


	protected record OwnedMessageSequenceIntervalV6Pojo(long genId,
														Id<DiscussionV6Pojo> discussion,
														UUID senderThreadIdentifier,
														long startSequenceNumber,
														long endSequenceNumber,
														double startSortIndex,
														double endSortIndex,
														long startTimestamp,
														long endTimestamp) {
		/**
		 * Rows of owned_message_sequence_interval_table carry the same bounds as the inbound
		 * intervals but no fk_sender. The record therefore has nine components instead of ten, and
		 * its mapRow reads one column fewer.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageSequenceIntervalV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
		private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
		private static final String START_SORT_INDEX_NAME = "start_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV6Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
		private static final String END_SORT_INDEX_NAME = "end_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV6Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
		private static final String START_TIMESTAMP_NAME = "start_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
		private static final String END_TIMESTAMP_NAME = "end_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

		/**
		 * The locals use var, so their types come from the getters: long from getLong, double from
		 * getDouble and UUID from getUUIDObj, matching the record components. discussion alone is
		 * given an explicit type.
		 */
		public static OwnedMessageSequenceIntervalV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			final var startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
			final var endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
			final var startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
			final var endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
			final var startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
			final var endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

			return new OwnedMessageSequenceIntervalV6Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
		}

		/**
		 * Mapping failures go through sneakyThrow inside the lambda, so whatever mapRow throws
		 * leaves getAll as the same throwable.
		 */
		public static List<OwnedMessageSequenceIntervalV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM owned_message_sequence_interval_table";
			try (GenericRawResults<OwnedMessageSequenceIntervalV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try { return mapRow(result, ""); } catch (Throwable exception) { throw sneakyThrow(exception); }
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchecked, so it can escape the row-mapping lambda
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The @SuppressWarnings above covers this cast. Being erased, the cast neither checks
			// nor converts the throwable.
			throw (T) thrown;
		}
	}

	/**
	 * One row of owned_message_table with 23 components. The layout is the inbound message's
	 * without sender and boxed, with the ephemeral key typed on OwnedMessageEphemeralInfoV6Pojo.
	 * Its Status enum has the single constant SENT, so every row read must hold that name in its
	 * status column.
	 */
	protected record OwnedMessageV6Pojo(long genId,
										Id<DiscussionV6Pojo> discussion,
										long senderSequenceNumber,
										double sortIndex,
										long timestamp,
										String body,
										Id<MessageRefV6Pojo> replyTo,
										Id<LocationV6Pojo> location,
										OwnedMessageV6Pojo.WipeStatus wipeStatus,
										UUID senderThreadIdentifier,
										int totalAttachmentCount,
										int imageCount,
										OwnedMessageV6Pojo.LinkPreviewKind linkPreviewKind,
										String linkPreviewDescription,
										Double linkPreviewImageWidth,
										OwnedMessageV6Pojo.EditionStatus editionStatus,
										boolean forwarded,
										byte[] returnReceiptNonce,
										byte[] returnReceiptKey,
										byte[] engineMessageIdentifier,
										long missedMessageCount,
										Id<OwnedMessageEphemeralInfoV6Pojo> OwnedMessageEphemeralInfo,
										OwnedMessageV6Pojo.Status status) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<OwnedMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<OwnedMessageV6Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OwnedMessageV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, MessageRefV6Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, LocationV6Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<OwnedMessageV6Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<OwnedMessageV6Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<OwnedMessageV6Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
		public static final Column.longColumn<OwnedMessageV6Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
		private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
		/**
		 * The only foreign key here that names the owned ephemeral table. It is flagged true and
		 * read with getLongObj.
		 */
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, OwnedMessageEphemeralInfoV6Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String STATUS_NAME = "status";
		/**
		 * STATUS spells out OwnedMessageV6Pojo.Status; inside the record, the short name would
		 * resolve to the same nested enum.
		 */
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, OwnedMessageV6Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		/**
		 * Same four names as InboundMessageV6Pojo.WipeStatus, declared again so that this record
		 * has its own type. The trailing comma after the last constant is allowed and has no
		 * effect.
		 */
		public enum WipeStatus implements IComparable<WipeStatus> {
			NONE,
			WIPE_ON_READ,
			WIPED,
			REMOTE_DELETED,
		}
		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
			NONE,
			DOWNLOADING,
			PARTIAL,
			FULL,
		}
		public enum EditionStatus implements IComparable<EditionStatus> {
			NONE,
			UNSEEN,
			SEEN,
		}
		/**
		 * With SENT as its only constant, valueOf accepts exactly one stored name: 'SENT' maps,
		 * while 'DELIVERED' throws IllegalArgumentException.
		 */
		public enum Status implements IComparable<Status> {
			SENT,
		}

		/**
		 * Reads the 23 columns in component order. Each enum is read into a String local first and
		 * converted on the next line, and each nullable key goes through an if on the boxed Long
		 * rather than a braced block.
		 */
		public static OwnedMessageV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			final var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			final var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// replyToId stays boxed so that null can be tested. Only a non-null value reaches the
			// Id constructor, where it is unboxed.
			final var replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			final Id<MessageRefV6Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV6Pojo.class, replyToId);
			}
			final var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			final Id<LocationV6Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV6Pojo.class, locationId);
			}
			final var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			final var wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			final var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			final var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
			final var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			final var linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			final var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			final var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			final var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			final var editionStatus = EditionStatus.valueOf(editionStatusAsString);
			final var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			final var returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
			final var returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
			final var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final var missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
			// The local keeps the capitalised name of the record component. A value of 12 gives an
			// Id typed on OwnedMessageEphemeralInfoV6Pojo with 12, and a null gives a null
			// component.
			final var OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
			final Id<OwnedMessageEphemeralInfoV6Pojo> OwnedMessageEphemeralInfo;
			if (OwnedMessageEphemeralInfoId == null) {
				OwnedMessageEphemeralInfo = null;
			} else {
				OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV6Pojo.class, OwnedMessageEphemeralInfoId);
			}
			// status is resolved against this record's one-constant Status, so any owned message
			// row whose status is not SENT cannot be read by this method.
			final var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			final var status = Status.valueOf(statusAsString);

			return new OwnedMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
		}

		/**
		 * Reads owned_message_table through queryRaw, with a lambda that routes any Throwable
		 * through sneakyThrow. The try-with-resources closes items after getResults has built the
		 * list.
		 */
		public static List<OwnedMessageV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM owned_message_table";
			try (GenericRawResults<OwnedMessageV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try { return mapRow(result, ""); } catch (Throwable exception) { throw sneakyThrow(exception); }
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchecked, so it can escape the row-mapping lambda
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// Never completes normally. Its RuntimeException result type exists only so callers
			// can write throw sneakyThrow(...).
			throw (T) thrown;
		}
	}


    /**
     * One row of outbound_message_table with 19 components. It lacks the return-receipt bytes,
     * engine identifier and missed-message count that inbound and owned messages carry;
     * MessageRecipientInfoV6Pojo rows keyed back to this message hold those per recipient. Its
     * Status enum has 14 constants, from FAILED to FULLY_DELIVERED_FULLY_READ.
     */
    protected record OutboundMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV6Pojo> replyTo, Id<LocationV6Pojo> location, OutboundMessageV6Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OutboundMessageV6Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OutboundMessageV6Pojo.EditionStatus editionStatus, boolean forwarded, Id<OutboundMessageEphemeralInfoV6Pojo> outboundMessageEphemeralInfo, OutboundMessageV6Pojo.Status status) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV6Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, MessageRefV6Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, LocationV6Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV6Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV6Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV6Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, OutboundMessageEphemeralInfoV6Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Fourteen names, and a stored value must match one exactly. For example,
         * 'PARTIALLY_DELIVERED_NOT_READ' maps to that constant, while 'PARTIALLY_DELIVERED' throws
         * IllegalArgumentException.
         */
        public enum Status implements IComparable<Status> {
            FAILED,
            UNDELIVERED,
            NO_CONTACT_RECIPIENTS,
            DRAFT,
            UNPROCESSED,
            PROCESSING,
            SENT,
            DELIVERED,
            DELIVERED_AND_READ,
            PARTIALLY_DELIVERED_NOT_READ,
            PARTIALLY_DELIVERED_PARTIALLY_READ,
            FULLY_DELIVERED_NOT_READ,
            FULLY_DELIVERED_PARTIALLY_READ,
            FULLY_DELIVERED_FULLY_READ,
        }

        /**
         * Every Column is qualified as OutboundMessageV6Pojo.X, which reaches the same constants
         * the bare names would inside the record. Each nullable key and each enum is computed in
         * its own braced block, so helper locals such as idReplyTo go out of scope afterwards.
         */
        public static OutboundMessageV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, OutboundMessageV6Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, OutboundMessageV6Pojo.BODY, prefix);
            // replyTo is declared without a value and assigned in exactly one branch. Although it
            // is not final, the compiler still requires it to be definitely assigned before the
            // constructor call.
            Id<MessageRefV6Pojo> replyTo;
            {
                Long idReplyTo = AbstractTableGenerated.getLongObj(databaseResults, OutboundMessageV6Pojo.FK_REPLY_TO, prefix);
                if (idReplyTo == null) {
                    replyTo = null;
                } else {
                    replyTo = new Id<>(MessageRefV6Pojo.class, idReplyTo);
                }
            }
            Id<LocationV6Pojo> location;
            {
                Long idLocation = AbstractTableGenerated.getLongObj(databaseResults, OutboundMessageV6Pojo.FK_LOCATION, prefix);
                if (idLocation == null) {
                    location = null;
                } else {
                    location = new Id<>(LocationV6Pojo.class, idLocation);
                }
            }
            // A stored 'WIPE_ON_READ' becomes this record's own WipeStatus.WIPE_ON_READ.
            WipeStatus wipeStatus;
            {
                String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.WIPE_STATUS, prefix);
                wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            }
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OutboundMessageV6Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, OutboundMessageV6Pojo.TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, OutboundMessageV6Pojo.IMAGE_COUNT, prefix);
            LinkPreviewKind linkPreviewKind;
            {
                String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.LINK_PREVIEW_KIND, prefix);
                linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            }
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, OutboundMessageV6Pojo.LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, OutboundMessageV6Pojo.LINK_PREVIEW_IMAGE_WIDTH, prefix);
            EditionStatus editionStatus;
            {
                String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.EDITION_STATUS, prefix);
                editionStatus = EditionStatus.valueOf(editionStatusAsString);
            }
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, OutboundMessageV6Pojo.FORWARDED, prefix);
            Id<OutboundMessageEphemeralInfoV6Pojo> outboundMessageEphemeralInfo;
            {
                // Optional link to outbound_message_ephemeral_info_table: a key of 9 gives an Id
                // typed on OutboundMessageEphemeralInfoV6Pojo with 9, and a missing value gives
                // null.
                Long idOutboundMessageEphemeralInfo = AbstractTableGenerated.getLongObj(databaseResults, OutboundMessageV6Pojo.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
                if (idOutboundMessageEphemeralInfo == null) {
                    outboundMessageEphemeralInfo = null;
                } else {
                    outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV6Pojo.class, idOutboundMessageEphemeralInfo);
                }
            }
            Status status;
            {
                String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.STATUS, prefix);
                status = Status.valueOf(statusAsString);
            }

            // The 19 arguments follow the header order; outboundMessageEphemeralInfo comes just
            // before status, matching the last two components.
            return new OutboundMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Same flow as the other getAll methods, here on outbound_message_table, with rethrow$ as
         * the rethrowing helper. The final modifiers on the parameter and the resource only
         * prevent reassignment.
         */
        public static List<OutboundMessageV6Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";

            try (final GenericRawResults<OutboundMessageV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // rethrow$ throws the caught object itself. The throw keyword here only marks
                    // the statement, for the compiler, as ending the lambda.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased at run time, so whatever was caught is thrown again with its own type and
            // stack trace.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table: the ordering fields shared with user messages, a Category
     * enum, an optional identity reference and three optional settings values. Here readOnce is a
     * boxed Boolean, unlike the primitive readOnce of the ephemeral info records, so a row can
     * leave it unset.
     */
    protected record SystemMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, SystemMessageV6Pojo.Category category, Id<IdentityRefV6Pojo> identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV6Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * fk_identity_ref is flagged true, and mapRow turns a missing key into a null identityRef.
         */
        public static final Column.ForeignColumn<SystemMessageV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Sixteen categories, stored by name. GROUP_MEMBER_JOINED and GROUP_MEMBERS_JOINED differ
         * by a single letter, and valueOf matches exactly, so a misspelt stored name throws
         * instead of matching the nearer constant.
         */
        public enum Category implements IComparable<Category> {
            GROUP_MEMBER_JOINED,
            GROUP_MEMBER_LEFT,
            LEFT_GROUP,
            CONTACT_DELETED,
            DISCUSSION_SETTINGS_UPDATE,
            DISCUSSION_REMOTELY_DELETED,
            NEW_PUBLISHED_DETAILS,
            CONTACT_REVOKED,
            CONTACT_FORCEFULLY_UNBLOCKED,
            CONTACT_RE_ADDED,
            RE_JOINED_GROUP,
            JOINED_GROUP,
            GAINED_GROUP_ADMIN,
            LOST_GROUP_ADMIN,
            GROUP_MEMBERS_JOINED,
            GROUP_MEMBERS_LEFT,
        }

        /**
         * Reads ten columns in component order: category through getEnumName and valueOf, the
         * identity key through a null check, and the three settings as boxed values that may each
         * be null.
         */
        public static SystemMessageV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SystemMessageV6Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.TIMESTAMP, prefix);
            Category category;
            {
                String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, SystemMessageV6Pojo.CATEGORY, prefix);
                category = Category.valueOf(categoryAsString);
            }
            Id<IdentityRefV6Pojo> identityRef;
            {
                Long idIdentityRef = AbstractTableGenerated.getLongObj(databaseResults, SystemMessageV6Pojo.FK_IDENTITY_REF, prefix);
                if (idIdentityRef == null) {
                    identityRef = null;
                } else {
                    identityRef = new Id<>(IdentityRefV6Pojo.class, idIdentityRef);
                }
            }
            // getBooleanObj keeps readOnce boxed, so a null passes through. Unboxing it later
            // without a check would throw NullPointerException.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, SystemMessageV6Pojo.READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SystemMessageV6Pojo.VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SystemMessageV6Pojo.EXISTENCE_DURATION, prefix);

            return new SystemMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Returns every row of system_message_table. DiscussionV6Pojo.lastSystemMessage holds Ids
         * typed on this record, keyed by these rows' genId.
         */
        public static List<SystemMessageV6Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";

            try (final GenericRawResults<SystemMessageV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


	/**
	 * One row of message_recipient_info_table. For one outbound message and one recipient identity
	 * reference, it holds the return-receipt nonce and key, the engine message identifier and
	 * three optional timestamps. Both keys are mandatory, so each row yields two non-null Id
	 * values.
	 */
	protected record MessageRecipientInfoV6Pojo(long genId, Id<OutboundMessageV6Pojo> message,
			Id<IdentityRefV6Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey,
			byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<MessageRecipientInfoV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<MessageRecipientInfoV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
		public static final Column.ForeignColumn<MessageRecipientInfoV6Pojo, IdentityRefV6Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
		private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
		private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
		private final static String TIMESTAMP_READ_NAME = "timestamp_read";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

		public static MessageRecipientInfoV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			// This @SuppressWarnings only silences an inspection about the local variable; it has
			// no effect at run time.
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);
			final long recipientRefId = AbstractTableGenerated.getLong(results, FK_RECIPIENT_REF, prefix);
			final Id<IdentityRefV6Pojo> recipientRef = new Id<>(IdentityRefV6Pojo.class, recipientRefId);
			final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
			final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// Each timestamp is read on its own, so each may be null independently of the others.
			final Long timestampSent = AbstractTableGenerated.getLongObj(results, TIMESTAMP_SENT, prefix);
			final Long timestampDelivered = AbstractTableGenerated.getLongObj(results, TIMESTAMP_DELIVERED, prefix);
			final Long timestampRead = AbstractTableGenerated.getLongObj(results, TIMESTAMP_READ, prefix);

			return new MessageRecipientInfoV6Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey,
					engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
		}

		/**
		 * Loads message_recipient_info_table. The SqlResolve suppression on queryString affects
		 * only IDE checking of the SQL text, not the query that runs.
		 */
		public static List<MessageRecipientInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM message_recipient_info_table";
			try (GenericRawResults<MessageRecipientInfoV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// undeclared$ is just the catch parameter's name; rethrow$ throws that object
					// again unchanged.
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * One row of message_ref_table. It identifies a message by discussion, sender sequence number,
	 * sender thread identifier and sender identifier bytes, and has three optional keys to an
	 * outbound, inbound or owned message. mapRow accepts any combination of those three being
	 * null; nothing here checks how many are set.
	 */
	protected record MessageRefV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber,
			UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived,
			Id<OutboundMessageV6Pojo> outboundMessage, Id<InboundMessageV6Pojo> inboundMessage,
			Id<OwnedMessageV6Pojo> ownedMessage) {
		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<MessageRefV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<MessageRefV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<MessageRefV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<MessageRefV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private final static String SENDER_IDENTIFIER_NAME = "sender_identifier";
		public static final Column.ObjectColumn<MessageRefV6Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
		private final static String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
		public static final Column.booleanColumn<MessageRefV6Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
		private final static String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
		public static final Column.ForeignColumn<MessageRefV6Pojo, OutboundMessageV6Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
		private final static String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
		public static final Column.ForeignColumn<MessageRefV6Pojo, InboundMessageV6Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
		private final static String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
		public static final Column.ForeignColumn<MessageRefV6Pojo, OwnedMessageV6Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

		public static MessageRefV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
			final byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(results, SENDER_IDENTIFIER, prefix);
			// messageHasBeenReceived is a primitive boolean read with getBoolean, so the record
			// always holds true or false for it.
			final boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(results, MESSAGE_HAS_BEEN_RECEIVED, prefix);
			// The three message keys all use the null-to-null-Id pattern. A row with
			// fk_inbound_message 21 and the other two missing gives inboundMessage typed on
			// InboundMessageV6Pojo with 21, and null outboundMessage and ownedMessage.
			final Long outboundMessageId = AbstractTableGenerated.getLongObj(results, FK_OUTBOUND_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> outboundMessage;
			if (outboundMessageId == null) {
				outboundMessage = null;
			} else {
				outboundMessage = new Id<>(OutboundMessageV6Pojo.class, outboundMessageId);
			}
			final Long inboundMessageId = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE, prefix);
			final Id<InboundMessageV6Pojo> inboundMessage;
			if (inboundMessageId == null) {
				inboundMessage = null;
			} else {
				inboundMessage = new Id<>(InboundMessageV6Pojo.class, inboundMessageId);
			}
			final Long ownedMessageId = AbstractTableGenerated.getLongObj(results, FK_OWNED_MESSAGE, prefix);
			final Id<OwnedMessageV6Pojo> ownedMessage;
			if (ownedMessageId == null) {
				ownedMessage = null;
			} else {
				ownedMessage = new Id<>(OwnedMessageV6Pojo.class, ownedMessageId);
			}

			return new MessageRefV6Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
		}

		/**
		 * Reads all of message_ref_table. The rows named by replyTo components, by remote requests
		 * and by DiscussionV6Pojo.lastUserMessageRef are in this list, identified by genId.
		 */
		public static List<MessageRefV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM message_ref_table";
			try (GenericRawResults<MessageRefV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * One row of pending_message_table with three mandatory keys: a discussion, an outbound
	 * message and a contact reference. mapRow reads all three with getLong, so none is null in the
	 * record.
	 */
	protected record PendingMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion,
			Id<OutboundMessageV6Pojo> message, Id<ContactRefV6Pojo> contactRef) {
		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<PendingMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<PendingMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<PendingMessageV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final Column.ForeignColumn<PendingMessageV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

		/**
		 * Each key is read, then wrapped, on two lines. For example, fk_message 4 and
		 * fk_contact_ref 9 give message typed on OutboundMessageV6Pojo with 4 and contactRef typed
		 * on ContactRefV6Pojo with 9.
		 */
		public static PendingMessageV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);
			final long contactRefId = AbstractTableGenerated.getLong(results, FK_CONTACT_REF, prefix);
			final Id<ContactRefV6Pojo> contactRef = new Id<>(ContactRefV6Pojo.class, contactRefId);

			return new PendingMessageV6Pojo(genId, discussion, message, contactRef);
		}

		/**
		 * Returns every row of pending_message_table; nothing here groups rows that share a
		 * message key.
		 */
		public static List<PendingMessageV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM pending_message_table";
			try (GenericRawResults<PendingMessageV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * One row of inbound_message_metadata_table: a timestamp, an optional deleter identity
	 * reference, the inbound message and a Kind. The Kind enum is declared first in the body,
	 * before the column constants. Its seven names include RECEIVED and READ, which the outbound
	 * Kind lacks.
	 */
	protected record InboundMessageMetadataV6Pojo(long genId, long timestamp, Id<IdentityRefV6Pojo> deleter,
			Id<InboundMessageV6Pojo> message, InboundMessageMetadataV6Pojo.Kind kind) {
		public enum Kind implements IComparable<InboundMessageMetadataV6Pojo.Kind> {
			RECEIVED,
			READ,
			EDITED,
			UPLOADED,
			REMOTE_DELETED,
			LOCATION_SHARING_LATEST_UPDATE,
			LOCATION_SHARING_END,
		}

		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundMessageMetadataV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<InboundMessageMetadataV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private final static String FK_DELETER_NAME = "fk_deleter";
		public static final Column.ForeignColumn<InboundMessageMetadataV6Pojo, IdentityRefV6Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<InboundMessageMetadataV6Pojo, InboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String KIND_NAME = "kind";
		public static final Column.ObjectColumn<InboundMessageMetadataV6Pojo, InboundMessageMetadataV6Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

		/**
		 * Reads five columns. The deleter key may be missing and then becomes a null Id; the
		 * message key is mandatory; the kind name is resolved with valueOf, so 'EDITED' becomes
		 * Kind.EDITED.
		 */
		public static InboundMessageMetadataV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
			final Long deleterId = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
			final Id<IdentityRefV6Pojo> deleter;
			if (deleterId == null) {
				deleter = null;
			} else {
				deleter = new Id<>(IdentityRefV6Pojo.class, deleterId);
			}
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<InboundMessageV6Pojo> message = new Id<>(InboundMessageV6Pojo.class, messageId);
			final String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
			final InboundMessageMetadataV6Pojo.Kind kind = InboundMessageMetadataV6Pojo.Kind.valueOf(kindAsString);

			return new InboundMessageMetadataV6Pojo(genId, timestamp, deleter, message, kind);
		}

		/**
		 * Loads inbound_message_metadata_table into one list, holding the whole table in memory.
		 */
		public static List<InboundMessageMetadataV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM inbound_message_metadata_table";
			try (GenericRawResults<InboundMessageMetadataV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * Same shape as the inbound metadata record, on outbound_message_metadata_table, with message
	 * typed on OutboundMessageV6Pojo. Its Kind has six names, so a stored 'READ' or 'RECEIVED'
	 * makes valueOf throw.
	 */
	protected record OutboundMessageMetadataV6Pojo(long genId, long timestamp, Id<IdentityRefV6Pojo> deleter,
			Id<OutboundMessageV6Pojo> message, OutboundMessageMetadataV6Pojo.Kind kind) {
		public enum Kind implements IComparable<OutboundMessageMetadataV6Pojo.Kind> {
			WIPED,
			EDITED,
			REMOTE_DELETED,
			UNDELIVERED,
			LOCATION_SHARING_LATEST_UPDATE,
			LOCATION_SHARING_END,
		}

		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OutboundMessageMetadataV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OutboundMessageMetadataV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private final static String FK_DELETER_NAME = "fk_deleter";
		public static final Column.ForeignColumn<OutboundMessageMetadataV6Pojo, IdentityRefV6Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<OutboundMessageMetadataV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String KIND_NAME = "kind";
		public static final Column.ObjectColumn<OutboundMessageMetadataV6Pojo, OutboundMessageMetadataV6Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

		/**
		 * The deleter is optional and read through getLongObj: a key of 2 gives an Id typed on
		 * IdentityRefV6Pojo with 2, and a missing key gives null.
		 */
		public static OutboundMessageMetadataV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
			final Long deleterId = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
			final Id<IdentityRefV6Pojo> deleter;
			if (deleterId == null) {
				deleter = null;
			} else {
				deleter = new Id<>(IdentityRefV6Pojo.class, deleterId);
			}
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);
			final String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
			final OutboundMessageMetadataV6Pojo.Kind kind = OutboundMessageMetadataV6Pojo.Kind.valueOf(kindAsString);

			return new OutboundMessageMetadataV6Pojo(genId, timestamp, deleter, message, kind);
		}

		/**
		 * Returns every outbound metadata row. Several rows may share a message key, and they come
		 * back in the database's order.
		 */
		public static List<OutboundMessageMetadataV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM outbound_message_metadata_table";
			try (GenericRawResults<OutboundMessageMetadataV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}



    /**
     * Same shape as the other metadata records, on owned_message_metadata_table. Its Kind has
     * eight names: the six outbound names plus RECEIVED and UPLOADED.
     */
    protected record OwnedMessageMetadataV6Pojo(
        long genId, 
        long timestamp, 
        Id<IdentityRefV6Pojo> deleter, 
        Id<OwnedMessageV6Pojo> message, 
        Kind kind
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV6Pojo, IdentityRefV6Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV6Pojo, OwnedMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV6Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * deleter starts as null and is replaced only when a key is present, which gives the same
         * result as the if/else form in the other metadata records. message and kind are read
         * inline.
         */
        public static OwnedMessageMetadataV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // the deleter is optional: a null foreign key gives a null id
            Id<IdentityRefV6Pojo> deleter = null;
            {
                Long tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (tmp != null) {
                    deleter = new Id<>(IdentityRefV6Pojo.class, tmp);
                }
            }
            Id<OwnedMessageV6Pojo> message = new Id<>(OwnedMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            // Names are resolved against this record's eight constants, so 'READ', which is valid
            // for inbound metadata, throws here.
            Kind kind = Kind.valueOf(AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix));

            return new OwnedMessageMetadataV6Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * mapRow is passed directly as the mapper, and var types items from queryRaw's result. The
         * returned list holds every owned metadata row.
         */
        public static List<OwnedMessageMetadataV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * One row of inbound_message_reaction_table: the sender identity reference, an emoji string, a
     * timestamp and the inbound message. emoji is flagged true and read with getStringObj, so a
     * row may carry a null emoji; both keys are mandatory.
     */
    protected record InboundMessageReactionV6Pojo(
        long genId, 
        Id<IdentityRefV6Pojo> sender, 
        String emoji, 
        long timestamp, 
        Id<InboundMessageV6Pojo> message
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV6Pojo, IdentityRefV6Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV6Pojo, InboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the five columns in component order and wraps both keys inline. For example,
         * fk_sender 6 and fk_message 30 give sender typed on IdentityRefV6Pojo with 6 and message
         * typed on InboundMessageV6Pojo with 30.
         */
        public static InboundMessageReactionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV6Pojo> sender = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<InboundMessageV6Pojo> message = new Id<>(InboundMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));

            return new InboundMessageReactionV6Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns all reactions on inbound messages; grouping them per message is left to the
         * caller, through the message Id.
         */
        public static List<InboundMessageReactionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * Same layout as the inbound reaction record, on outbound_message_reaction_table; only the
     * message key's target type differs.
     */
    protected record OutboundMessageReactionV6Pojo(
        long genId, 
        Id<IdentityRefV6Pojo> sender, 
        String emoji, 
        long timestamp, 
        Id<OutboundMessageV6Pojo> message
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV6Pojo, IdentityRefV6Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Same reads as the inbound reaction mapRow, except that the message key is paired with
         * OutboundMessageV6Pojo.class.
         */
        public static OutboundMessageReactionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV6Pojo> sender = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));

            return new OutboundMessageReactionV6Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns every row of outbound_message_reaction_table; a mapping failure propagates, and
         * the results are still closed.
         */
        public static List<OutboundMessageReactionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * The third copy of the reaction layout, on owned_message_reaction_table, with message typed
     * on OwnedMessageV6Pojo. In all three reaction records, sender is an identity reference.
     */
    protected record OwnedMessageReactionV6Pojo(
        long genId, 
        Id<IdentityRefV6Pojo> sender, 
        String emoji, 
        long timestamp, 
        Id<OwnedMessageV6Pojo> message
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV6Pojo, IdentityRefV6Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV6Pojo, OwnedMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the id, sender key, emoji, timestamp and message key in header order; the emoji
         * alone may be null.
         */
        public static OwnedMessageReactionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV6Pojo> sender = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OwnedMessageV6Pojo> message = new Id<>(OwnedMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));

            return new OwnedMessageReactionV6Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns every row of owned_message_reaction_table in the database's order.
         */
        public static List<OwnedMessageReactionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of remote_delete_request_table: discussion, identity reference and message reference
     * keys plus a timestamp, all mandatory. The target message is named through MessageRefV6Pojo
     * rather than through a message record's own key.
     */
    protected record RemoteDeleteRequestV6Pojo(
        long genId, 
        Id<DiscussionV6Pojo> discussion, 
        Id<IdentityRefV6Pojo> identityRef, 
        Id<MessageRefV6Pojo> messageRef, 
        long timestamp
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV6Pojo, MessageRefV6Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads the three keys inline and the timestamp last, matching the header. Every column
         * here is read with a primitive getter, so there is no null branch.
         */
        public static RemoteDeleteRequestV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<IdentityRefV6Pojo> identityRef = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
            Id<MessageRefV6Pojo> messageRef = new Id<>(MessageRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new RemoteDeleteRequestV6Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Returns every remote delete request; the caller pairs messageRef with
         * MessageRefV6Pojo.getAll to find the message it names.
         */
        public static List<RemoteDeleteRequestV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * Same keys and timestamp as the remote delete request, plus a body flagged true and read with
     * getStringObj as the last component.
     */
    protected record RemoteEditRequestV6Pojo(
        long genId, 
        Id<DiscussionV6Pojo> discussion, 
        Id<IdentityRefV6Pojo> identityRef, 
        Id<MessageRefV6Pojo> messageRef, 
        long timestamp, 
        String body
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV6Pojo, MessageRefV6Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV6Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Reads six columns in component order. body is the only value that can come back null.
         */
        public static RemoteEditRequestV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<IdentityRefV6Pojo> identityRef = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
            Id<MessageRefV6Pojo> messageRef = new Id<>(MessageRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            return new RemoteEditRequestV6Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Returns every remote edit request in the database's order.
         */
        public static List<RemoteEditRequestV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }

	/**
	 * Same keys as the other remote requests, with a nullable emoji last. Unlike their getAll
	 * methods, this one wraps mapRow in a try block that rethrows through rethrow$.
	 */
	protected record RemoteReactionRequestV6Pojo (long genId,
												  Id<DiscussionV6Pojo> discussion,
												  Id<IdentityRefV6Pojo> identityRef,
												  Id<MessageRefV6Pojo> messageRef,
												  long timestamp,
												  String emoji){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<RemoteReactionRequestV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<RemoteReactionRequestV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		public static final Column.ForeignColumn<RemoteReactionRequestV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		public static final Column.ForeignColumn<RemoteReactionRequestV6Pojo, MessageRefV6Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<RemoteReactionRequestV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String EMOJI_NAME = "emoji";
		public static final Column.ObjectColumn<RemoteReactionRequestV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

		/**
		 * Reads each key into a long local before wrapping it. For example, fk_message_ref 13
		 * gives messageRef typed on MessageRefV6Pojo with 13.
		 */
		public static RemoteReactionRequestV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV6Pojo> identityRef = new Id<>(IdentityRefV6Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV6Pojo> messageRef = new Id<>(MessageRefV6Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			return new RemoteReactionRequestV6Pojo (genId, discussion, identityRef, messageRef, timestamp, emoji);
		}

		/**
		 * Reads remote_reaction_request_table, catching any Throwable from mapRow and passing it
		 * to rethrow$.
		 */
		public static List<RemoteReactionRequestV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_reaction_request_table";
			try (GenericRawResults<RemoteReactionRequestV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Erased cast, so the caught object is thrown unchanged.
			throw (T) thrown;
		}
	}

	/**
	 * One row of capabilities_table: three boolean flags read with getBoolean. ContactV6Pojo and
	 * OwnedIdentityV6Pojo each hold a mandatory key into this table.
	 */
	protected record CapabilitiesV6Pojo (long genId,
										 boolean webrtcContinuousIce,
										 boolean groupsV2,
										 boolean oneToOneContacts){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<CapabilitiesV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
		public static final Column.booleanColumn<CapabilitiesV6Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

		private static final String GROUPS_V2_NAME = "groups_v2";
		public static final Column.booleanColumn<CapabilitiesV6Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

		private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
		public static final Column.booleanColumn<CapabilitiesV6Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

		/**
		 * Reads the id and the three flags in header order. With only primitive getters, a row
		 * yields either a complete record or an exception.
		 */
		public static CapabilitiesV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
			boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
			boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
			return new CapabilitiesV6Pojo (genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
		}

		/**
		 * Returns every capabilities row, including rows that no contact or owned identity refers
		 * to, since the query has no condition.
		 */
		public static List<CapabilitiesV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM capabilities_table";
			try (GenericRawResults<CapabilitiesV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * One row of contact_table with 17 components: identity bytes, the owning identity, names,
	 * trust and device counters, flags, and keys to identity details and capabilities.
	 * customDisplayName and customPhotoUrl are the columns flagged true; the other object columns
	 * are built with false.
	 */
	protected record ContactV6Pojo (long genId,
									boolean oneToOne,
									byte[] bytesContactIdentity,
									Id<OwnedIdentityV6Pojo> ownedIdentity,
									String customDisplayName,
									byte[] sortDisplayName,
									Id<IdentityDetailsV6Pojo> identityDetails,
									UnpublishedDetails newPublishedDetails,
									int trustLevel,
									int deviceCount,
									int establishedChannelCount,
									int preKeyCount,
									String customPhotoUrl,
									boolean keycloakManaged,
									boolean active,
									boolean recentlyOnline,
									Id<CapabilitiesV6Pojo> capabilities){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String ONE_TO_ONE_NAME = "one_to_one";
		public static final Column.booleanColumn<ContactV6Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		public static final Column.ObjectColumn<ContactV6Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
		public static final Column.ObjectColumn<ContactV6Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

		private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
		/**
		 * sort_display_name is stored as bytes, not as a String, and read with getBytesObj.
		 */
		public static final Column.ObjectColumn<ContactV6Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final Column.ForeignColumn<ContactV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		/**
		 * new_published_details holds a name from the UnpublishedDetails enum declared below. The
		 * column and component are named for published details, while the enum type is
		 * UnpublishedDetails.
		 */
		public static final Column.ObjectColumn<ContactV6Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

		private static final String TRUST_LEVEL_NAME = "trust_level";
		public static final Column.intColumn<ContactV6Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

		private static final String DEVICE_COUNT_NAME = "device_count";
		public static final Column.intColumn<ContactV6Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

		private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
		public static final Column.intColumn<ContactV6Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

		private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
		public static final Column.intColumn<ContactV6Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<ContactV6Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<ContactV6Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

		private static final String ACTIVE_NAME = "active";
		public static final Column.booleanColumn<ContactV6Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

		private static final String RECENTLY_ONLINE_NAME = "recently_online";
		public static final Column.booleanColumn<ContactV6Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

		private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
		public static final Column.ForeignColumn<ContactV6Pojo, CapabilitiesV6Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

		/**
		 * This enum is distinct from OwnedIdentityV6Pojo.UnpublishedDetails. This one has
		 * NOTHING_NEW, NEW_UNSEEN and NEW_SEEN; that one has NOTHING_NEW and EXIST. A name valid
		 * for one table can therefore fail for the other.
		 */
		public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
		}

		/**
		 * Reads 17 columns in component order. The two keys and the enum are read as mandatory,
		 * the four int counters come from getInt, and the strings and byte arrays come from object
		 * getters.
		 */
		public static ContactV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
			byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
			String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
			byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
			long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsId);
			// Example: a stored 'NEW_SEEN' gives UnpublishedDetails.NEW_SEEN, while 'EXIST', valid
			// for owned identities, throws IllegalArgumentException here.
			String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
			int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
			int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
			int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
			int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
			String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
			boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
			// capabilities is read as a primitive key, so every contact row yields a non-null
			// capabilities Id. A value of 11 gives an Id typed on CapabilitiesV6Pojo with 11.
			long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
			Id<CapabilitiesV6Pojo> capabilities = new Id<>(CapabilitiesV6Pojo.class, capabilitiesId);
			return new ContactV6Pojo (genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
		}

		/**
		 * Returns every contact row. Mapping stops at the first row whose enum name or column read
		 * fails, and that exception reaches the caller unchanged through rethrow$.
		 */
		public static List<ContactV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM contact_table";
			try (GenericRawResults<ContactV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * One row of contact_group_join_table, linking a contact to a group under an owned identity,
	 * with a timestamp; all three keys and the timestamp are mandatory.
	 * GroupMemberPermissionsV6Pojo may point at these rows through its optional contactGroupJoin
	 * key.
	 */
	protected record ContactGroupJoinV6Pojo (long genId,
											 Id<OwnedIdentityV6Pojo> ownedIdentity,
											 Id<ContactV6Pojo> contact,
											 Id<GroupV6Pojo> group,
											 long timestamp){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactGroupJoinV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactGroupJoinV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<ContactGroupJoinV6Pojo, ContactV6Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

		private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<ContactGroupJoinV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<ContactGroupJoinV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		/**
		 * Reads the three keys into long locals and wraps each one. For example, fk_contact 7 and
		 * fk_group 2 give contact typed on ContactV6Pojo with 7 and group typed on GroupV6Pojo
		 * with 2.
		 */
		public static ContactGroupJoinV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
			long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
			Id<ContactV6Pojo> contact = new Id<>(ContactV6Pojo.class, contactId);
			long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
			Id<GroupV6Pojo> group = new Id<>(GroupV6Pojo.class, groupId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			return new ContactGroupJoinV6Pojo (genId, ownedIdentity, contact, group, timestamp);
		}

		/**
		 * Returns every contact-group join row, with rethrow$ passing failures through unchanged.
		 */
		public static List<ContactGroupJoinV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM contact_group_join_table";
			try (GenericRawResults<ContactGroupJoinV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * One row of contact_ref_table: an owned identity key, the contact's identity bytes and an
	 * optional key into contact_table. Messages, pending messages and invitations refer to senders
	 * and mediators through this record rather than to ContactV6Pojo directly, so a reference can
	 * exist while contact is null.
	 */
	protected record ContactRefV6Pojo (long genId,
									   Id<OwnedIdentityV6Pojo> ownedIdentity,
									   byte[] bytesContactIdentity,
									   Id<ContactV6Pojo> contact){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactRefV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactRefV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		public static final Column.ObjectColumn<ContactRefV6Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<ContactRefV6Pojo, ContactV6Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

		/**
		 * ownedIdentity is mandatory. contact is read with getLongObj and left null when absent,
		 * while bytesContactIdentity is read regardless of the contact key.
		 */
		public static ContactRefV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
			byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
			Id<ContactV6Pojo> contact;
			if (contactId == null) {
				contact = null;
			} else {
				contact = new Id<>(ContactV6Pojo.class, contactId);
			}
			return new ContactRefV6Pojo (genId, ownedIdentity, bytesContactIdentity, contact);
		}

		/**
		 * Returns every contact reference. Several other records hold Ids typed on this record,
		 * keyed by these rows' genId.
		 */
		public static List<ContactRefV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM contact_ref_table";
			try (GenericRawResults<ContactRefV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

    /**
     * One row of discussion_table. It holds identifier bytes, an optional locked title, the owning
     * identity, a Status, a sender thread identifier, the last outbound sequence number, optional
     * keys to the last user message reference and last system message, a sort timestamp, four
     * optional keys to a contact, pre-contact, group or pre-group, and an unread flag. mapRow does
     * not check which of those four keys are set.
     */
    protected record DiscussionV6Pojo(long genId,
                                      byte[] bytesDiscussionIdentifier,
                                      String lockedTitle,
                                      Id<OwnedIdentityV6Pojo> ownedIdentity,
                                      Status status,
                                      UUID senderThreadIdentifier,
                                      long lastOutboundMessageSequenceNumber,
                                      Id<MessageRefV6Pojo> lastUserMessageRef,
                                      Id<SystemMessageV6Pojo> lastSystemMessage,
                                      long sortTimestamp,
                                      Id<ContactV6Pojo> contact,
                                      Id<PreContactV6Pojo> preContact,
                                      Id<GroupV6Pojo> group,
                                      Id<PreGroupV6Pojo> preGroup,
                                      boolean unread) {
        /**
         * Four statuses, stored by name; 'LOCKED', for example, maps to Status.LOCKED. lockedTitle
         * is a separate nullable column, read whatever the status is.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV6Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV6Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV6Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV6Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV6Pojo, MessageRefV6Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV6Pojo, SystemMessageV6Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV6Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV6Pojo, ContactV6Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV6Pojo, PreContactV6Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV6Pojo, PreGroupV6Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV6Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Reads 15 columns in component order. Six optional keys each go through getLongObj and an
         * if/else, so up to six Id components can be null in one row.
         */
        public static DiscussionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // Example: fk_last_user_message_ref 40 gives an Id typed on MessageRefV6Pojo with 40,
            // a key into message_ref_table rather than into a message table.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV6Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV6Pojo.class, lastUserMessageRefId);
            }
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV6Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV6Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // The four target keys are read one after another with the same pattern. A row with
            // fk_group 5 and the rest missing yields group set and contact, preContact and
            // preGroup all null.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV6Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV6Pojo.class, contactId);
            }
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV6Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV6Pojo.class, preContactId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV6Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV6Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV6Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV6Pojo.class, preGroupId);
            }
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            return new DiscussionV6Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * mapRow is passed directly, so its SQLException passes through the mapper. The results
         * are closed by try-with-resources either way.
         */
        public static List<DiscussionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    /**
     * One row of discussion_customization_table: one discussion key plus per-discussion
     * preferences and shared settings. Preferences that can be unset are boxed (Boolean or Long)
     * and may be null. prefMuteNotifications, sharedSettingsVersion and settingReadOnce are
     * primitives and always hold a value.
     */
    protected record DiscussionCustomizationV6Pojo(long genId,
                                                   Id<DiscussionV6Pojo> discussion,
                                                   String serializedColorJson,
                                                   String backgroundImageUrl,
                                                   Boolean prefSendReadReceipt,
                                                   boolean prefMuteNotifications,
                                                   Long prefMuteNotificationsTimestamp,
                                                   Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                   Boolean prefRetainWipedOutboundMessages,
                                                   Long prefDiscussionRetentionCount,
                                                   Long prefDiscussionRetentionDuration,
                                                   int sharedSettingsVersion,
                                                   Long settingExistenceDuration,
                                                   Long settingVisibilityDuration,
                                                   boolean settingReadOnce) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * pref_mute_notifications is a plain boolean column, while its timestamp in the next
         * column is a nullable Long. The two are read independently.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV6Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * shared_settings_version is an int read with getInt. It sits between the preference
         * columns and the three setting_ columns.
         */
        public static final Column.intColumn<DiscussionCustomizationV6Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV6Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        /**
         * Reads 15 columns in component order. Three getBooleanObj and five getLongObj calls give
         * boxed values that keep null; the remaining reads are primitive or string reads.
         */
        public static DiscussionCustomizationV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // A Boolean from getBooleanObj has three states, true, false or null, whereas
            // prefMuteNotifications below has only two.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);

            return new DiscussionCustomizationV6Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        /**
         * Returns every customization row. Matching a row to its discussion is done by comparing
         * the discussion Id with DiscussionV6Pojo genId values.
         */
        public static List<DiscussionCustomizationV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    /**
     * One row of fyle_table: a file path and an optional byte array from the sha256 column.
     * Attachment records hold keys into this table, and nothing here prevents several attachments
     * from naming the same fyle row.
     */
    protected record FyleV6Pojo(long genId,
                                String filePath,
                                byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV6Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV6Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads the three columns in order. sha256 is flagged true, so the array component may be
         * null.
         */
        public static FyleV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV6Pojo(genId, filePath, sha256);
        }

        /**
         * Returns every fyle row, whether or not any attachment refers to it.
         */
        public static List<FyleV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

	protected record GroupV6Pojo(
			long genId,
			Id<OwnedIdentityV6Pojo> ownedIdentity,
			byte @NotNull [] bytesGroupIdentifier,
			@NotNull GroupV6Pojo.Version version,
			boolean keycloakManaged,
			@NotNull GroupV6Pojo.PublishedDetails newPublishedDetails,
			@Nullable String name,
			@Nullable String description,
			@Nullable String photoUrl,
			@Nullable String customName,
			@Nullable String groupMembersNames,
			@Nullable String customPhotoUrl,
			@NotNull GroupV6Pojo.Update updateInProgress,
			@Nullable String personalNote
	) {
		/**
		 * VERSION_1 and VERSION_2 are the only names the version column can hold for a row to be
		 * read.
		 */
		public enum Version implements IComparable<Version> {
			VERSION_1,
			VERSION_2,
		}
		/**
		 * Four names, including UNPUBLISHED_NEW, which neither ContactV6Pojo.UnpublishedDetails
		 * nor OwnedIdentityV6Pojo.UnpublishedDetails has.
		 */
		public enum PublishedDetails implements IComparable<PublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
			UNPUBLISHED_NEW,
		}
		public enum Update implements IComparable<Update> {
			NONE,
			SYNCING,
			CREATING,
		}
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<GroupV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static @NotNull Column.ForeignColumn<GroupV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private final static @NotNull String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, byte @NotNull []> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
		private final static @NotNull String VERSION_NAME = "version";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @NotNull Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
		private final static @NotNull String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public final static @NotNull Column.booleanColumn<GroupV6Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
		private final static @NotNull String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @NotNull PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
		private final static @NotNull String NAME_NAME = "name";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
		private final static @NotNull String DESCRIPTION_NAME = "description";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
		private final static @NotNull String PHOTO_URL_NAME = "photo_url";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
		private final static @NotNull String CUSTOM_NAME_NAME = "custom_name";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
		private final static @NotNull String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
		private final static @NotNull String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
		private final static @NotNull String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @NotNull Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
		private final static @NotNull String PERSONAL_NOTE_NAME = "personal_note";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

		/**
		 * Reads 14 columns into var locals. Enums are read into underscore-prefixed String locals
		 * and converted on the next line, and the owning identity key is read into value before
		 * being wrapped.
		 */
		public static GroupV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// Example: value 3 gives ownedIdentity as an Id over OwnedIdentityV6Pojo.class and 3,
			// its type inferred through var.
			final var value = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final var ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, value);
			final var bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			// Example: a stored 'VERSION_2' gives Version.VERSION_2, while 'VERSION_3' would throw
			// IllegalArgumentException.
			final var _version = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
			final var version = Version.valueOf(_version);
			final var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			final var _newPublishedDetails = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			final var newPublishedDetails = PublishedDetails.valueOf(_newPublishedDetails);
			final var name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			final var description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			final var photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			final var customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
			final var groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
			final var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			final var _updateInProgress = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
			final var updateInProgress = Update.valueOf(_updateInProgress);
			final var personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
			return new GroupV6Pojo(
				genId,
				ownedIdentity,
				bytesGroupIdentifier,
				version,
				keycloakManaged,
				newPublishedDetails,
				name,
				description,
				photoUrl,
				customName,
				groupMembersNames,
				customPhotoUrl,
				updateInProgress,
				personalNote
			);
		}

		/**
		 * The lambda qualifies the call as GroupV6Pojo.mapRow. The semicolon after the resource
		 * declaration is allowed syntax and does nothing.
		 */
		public static @NotNull List<@NotNull GroupV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM group_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> GroupV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

	/**
	 * One row of group_member_permissions_table: an owning identity, four optional keys naming a
	 * group or pre-group and a contact join or pending member, and five permission flags. mapRow
	 * reads the four keys independently and does not check how many are set.
	 */
	protected record GroupMemberPermissionsV6Pojo(
			long genId,
			Id<OwnedIdentityV6Pojo> ownedIdentity,
			@Nullable Id<GroupV6Pojo> group,
			@Nullable Id<PreGroupV6Pojo> preGroup,
			@Nullable Id<ContactGroupJoinV6Pojo> contactGroupJoin,
			@Nullable Id<PendingGroupMemberV6Pojo> pendingGroupMember,
			boolean admin,
			boolean remoteDeleteAnything,
			boolean editOrRemoteDeleteOwnMessages,
			boolean changeSettings,
			boolean sendMessage
	) {
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<GroupMemberPermissionsV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private final static @NotNull String FK_GROUP_NAME = "fk_group";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
		private final static @NotNull String FK_PRE_GROUP_NAME = "fk_pre_group";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, PreGroupV6Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
		private final static @NotNull String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, ContactGroupJoinV6Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
		private final static @NotNull String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, PendingGroupMemberV6Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
		private final static @NotNull String ADMIN_NAME = "admin";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
		private final static @NotNull String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
		private final static @NotNull String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
		private final static @NotNull String CHANGE_SETTINGS_NAME = "change_settings";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
		private final static @NotNull String SEND_MESSAGE_NAME = "send_message";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

		/**
		 * Reads the owning identity key as a primitive, then each optional key into an underscore
		 * local that decides between a new Id and null. The five flags come last, from getBoolean.
		 */
		public static GroupMemberPermissionsV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var value = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final var ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, value);
			// The test is written as != null, with the Id in the first branch, the reverse of most
			// records here; the result is the same. fk_group 6 gives an Id typed on GroupV6Pojo
			// with 6, and a missing fk_group gives null.
			final var _group = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
			final @Nullable Id<GroupV6Pojo> group;
			if (_group != null) {
				group = new Id<>(GroupV6Pojo.class, _group);
			} else {
				group = null;
			}
			final var _preGroup = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
			final @Nullable Id<PreGroupV6Pojo> preGroup;
			if (_preGroup != null) {
				preGroup = new Id<>(PreGroupV6Pojo.class, _preGroup);
			} else {
				preGroup = null;
			}
			// contactGroupJoin and pendingGroupMember point at ContactGroupJoinV6Pojo and
			// PendingGroupMemberV6Pojo rows respectively.
			final var _contactGroupJoin = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
			final @Nullable Id<ContactGroupJoinV6Pojo> contactGroupJoin;
			if (_contactGroupJoin != null) {
				contactGroupJoin = new Id<>(ContactGroupJoinV6Pojo.class, _contactGroupJoin);
			} else {
				contactGroupJoin = null;
			}
			final var _pendingGroupMember = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
			final @Nullable Id<PendingGroupMemberV6Pojo> pendingGroupMember;
			if (_pendingGroupMember != null) {
				pendingGroupMember = new Id<>(PendingGroupMemberV6Pojo.class, _pendingGroupMember);
			} else {
				pendingGroupMember = null;
			}
			// Five independent flags. In this code admin is read like the others and does not set
			// any of the other four.
			final var admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
			final var remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
			final var editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
			final var changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
			final var sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
			return new GroupMemberPermissionsV6Pojo(
				genId,
				ownedIdentity,
				group,
				preGroup,
				contactGroupJoin,
				pendingGroupMember,
				admin,
				remoteDeleteAnything,
				editOrRemoteDeleteOwnMessages,
				changeSettings,
				sendMessage
			);
		}

		/**
		 * Returns every permissions row. A row's group or pre-group key must be matched by the
		 * caller against GroupV6Pojo or PreGroupV6Pojo rows.
		 */
		public static @NotNull List<@NotNull GroupMemberPermissionsV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM group_member_permissions_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> GroupMemberPermissionsV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

	/**
	 * One row of identity_details_table: five nullable strings. Contacts, owned identities,
	 * pre-contacts and pending group members point at these rows through mandatory
	 * identity-details keys.
	 */
	protected record IdentityDetailsV6Pojo(
			long genId,
			@Nullable String firstName,
			@Nullable String lastName,
			@Nullable String company,
			@Nullable String position,
			@Nullable String photoUrl
	) {
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<IdentityDetailsV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FIRST_NAME_NAME = "first_name";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
		private final static @NotNull String LAST_NAME_NAME = "last_name";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
		private final static @NotNull String COMPANY_NAME = "company";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
		private final static @NotNull String POSITION_NAME = "position";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
		private final static @NotNull String PHOTO_URL_NAME = "photo_url";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

		/**
		 * Six reads with no keys or enums, so only the column getters can fail; any of the five
		 * strings may come back null.
		 */
		public static IdentityDetailsV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
			final var lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
			final var company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
			final var position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
			final var photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			return new IdentityDetailsV6Pojo(
				genId,
				firstName,
				lastName,
				company,
				position,
				photoUrl
			);
		}

		/**
		 * Returns every identity details row in the database's order.
		 */
		public static @NotNull List<@NotNull IdentityDetailsV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM identity_details_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> IdentityDetailsV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

	/**
	 * One row of identity_ref_table, with two optional keys: one to an owned identity and one to a
	 * contact reference. mapRow keeps whichever are present and does not check that exactly one is
	 * set.
	 */
	protected record IdentityRefV6Pojo(
			long genId,
			@Nullable Id<OwnedIdentityV6Pojo> ownedIdentity,
			@Nullable Id<ContactRefV6Pojo> contactRef
	) {
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<IdentityRefV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static @NotNull Column.ForeignColumn<IdentityRefV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
		private final static @NotNull String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public final static @NotNull Column.ForeignColumn<IdentityRefV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

		/**
		 * Example: a row with fk_owned_identity 1 and no fk_contact_ref gives ownedIdentity typed
		 * on OwnedIdentityV6Pojo with 1, and contactRef null.
		 */
		public static IdentityRefV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var _ownedIdentity = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
			final @Nullable Id<OwnedIdentityV6Pojo> ownedIdentity;
			if (_ownedIdentity != null) {
				ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, _ownedIdentity);
			} else {
				ownedIdentity = null;
			}
			final var _contactRef = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
			final @Nullable Id<ContactRefV6Pojo> contactRef;
			if (_contactRef != null) {
				contactRef = new Id<>(ContactRefV6Pojo.class, _contactRef);
			} else {
				contactRef = null;
			}
			return new IdentityRefV6Pojo(
				genId,
				ownedIdentity,
				contactRef
			);
		}

		/**
		 * Returns every identity reference. Metadata deleters, reaction senders, recipient refs
		 * and remote requests all hold Ids typed on this record.
		 */
		public static @NotNull List<@NotNull IdentityRefV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM identity_ref_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> IdentityRefV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

    /**
     * One row of invitation_table: a State enum, a dialog UUID, owning identity and discussion
     * keys, a timestamp, encoded data bytes, optional display bytes and an optional mediator
     * contact reference. Its getAll uses a void sneakyThrow, so the lambda needs a return null
     * after the call that is never reached.
     */
    protected record InvitationV6Pojo(long genId, InvitationV6Pojo.State state, UUID dialogUuid,
                                      Id<OwnedIdentityV6Pojo> ownedIdentity, Id<DiscussionV6Pojo> discussion,
                                      long timestamp, byte[] encodedData,
                                      byte[] sasToDisplay, Id<ContactRefV6Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV6Pojo, InvitationV6Pojo.State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV6Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV6Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV6Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV6Pojo, ContactRefV6Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


        /**
         * Thirteen states, stored by name. 'GROUP_V2_INVITATION_FROZEN', for example, maps to that
         * constant; an unknown name throws IllegalArgumentException and stops getAll.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,
            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN,
        }


        /**
         * Reads nine columns in component order: the state right after the id, then the dialog
         * UUID, two mandatory keys, the timestamp, two byte arrays and the optional mediator key.
         */
        public static InvitationV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // Example: fk_mediator_ref 14 gives an Id typed on ContactRefV6Pojo with 14, and a
            // missing value gives a null mediatorRef.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV6Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV6Pojo.class, mediatorRefId);
            }
            return new InvitationV6Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Reads invitation_table with a lambda that catches any Throwable and hands it to the void
         * sneakyThrow.
         */
        public static List<InvitationV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // sneakyThrow always throws, but because it is void the compiler
                            // cannot know that. The return null that follows is needed for the
                            // lambda to compile and is never executed.
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            // Erased cast, so the caught object is thrown unchanged with its own type.
            throw (T) thrown;
        }
    }


    /**
     * One row of known_certificate_table: domain name, certificate bytes, an optional trust
     * timestamp, a mandatory expiration timestamp, and the issuers and full chain as strings. Of
     * the two timestamps only trustTimestamp is boxed, so only it may be null.
     */
    protected record KnownCertificateV6Pojo(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp,
                                            long expirationTimestamp, String issuers, String encodedFullChain) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV6Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);


        /**
         * Reads seven columns in component order; there are no enums or keys to convert.
         */
        public static KnownCertificateV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV6Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Returns every known certificate row, using the void sneakyThrow pattern for mapping
         * failures.
         */
        public static List<KnownCertificateV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // The return null that follows is never reached, because sneakyThrow
                            // always throws; it only satisfies the lambda's return requirement.
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of location_table: a Type, a timestamp, optional count, sharing interval and sharing
     * expiration, mandatory latitude and longitude, optional altitude and precision, and an
     * optional address. Latitude and longitude are primitive doubles; altitude is a boxed Double
     * and precision a boxed Float, so those two can be null.
     */
    protected record LocationV6Pojo(long genId, LocationV6Pojo.Type type, long timestamp, Long count,
                                    Long sharingInterval, Long sharingExpiration,
                                    double latitude, double longitude, Double altitude, Float precision,
                                    String address) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV6Pojo, LocationV6Pojo.Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV6Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV6Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV6Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV6Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV6Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV6Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV6Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV6Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


        /**
         * SEND, SHARE or SHARE_FINISHED. The message records' location keys point at rows of this
         * table whatever their type.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }


        /**
         * Reads eleven columns in component order. getFloatObj is used only for precision, the one
         * float column of this record.
         */
        public static LocationV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Example: a stored 'SHARE' gives Type.SHARE, while a null type name makes valueOf
            // throw NullPointerException.
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV6Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Returns every location row, including rows that no message refers to.
         */
        public static List<LocationV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of owned_identity_table: identity bytes, an optional nickname, keys to identity
     * details and capabilities, two enums, API key permissions as a long, an optional API key
     * expiration timestamp and two flags. Both keys are mandatory and read with getLong.
     */
    protected record OwnedIdentityV6Pojo(long genId, byte[] bytesOwnedIdentity, String nickname,
                                         Id<IdentityDetailsV6Pojo> identityDetails, OwnedIdentityV6Pojo.ApiKeyStatus apiKeyStatus,
                                         OwnedIdentityV6Pojo.UnpublishedDetails unpublishedDetails, long apiKeyPermissions,
                                         Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active,
                                         Id<CapabilitiesV6Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, OwnedIdentityV6Pojo.ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, OwnedIdentityV6Pojo.UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * api_key_permissions is a long read with getLong; this code keeps it as one plain number.
         */
        public static final Column.longColumn<OwnedIdentityV6Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV6Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV6Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV6Pojo, CapabilitiesV6Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Nine names. 'FREE_TRIAL_KEY_EXPIRED' maps to that constant, for example, while
         * 'FREE_TRIAL_EXPIRED' throws IllegalArgumentException.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN,
            VALID,
            LICENSES_EXHAUSTED,
            EXPIRED,
            OPEN_BETA_KEY,
            FREE_TRIAL_KEY,
            AWAITING_PAYMENT_GRACE_PERIOD,
            AWAITING_PAYMENT_ON_HOLD,
            FREE_TRIAL_KEY_EXPIRED,
        }


        /**
         * Only NOTHING_NEW and EXIST; ContactV6Pojo declares a three-name enum with the same
         * simple name.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }


        /**
         * Reads 11 columns in component order and converts the two enum names with valueOf; either
         * conversion can end the read of the whole table.
         */
        public static OwnedIdentityV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV6Pojo> capabilities = new Id<>(CapabilitiesV6Pojo.class, capabilitiesId);
            return new OwnedIdentityV6Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Returns every owned identity row, in the database's order.
         */
        public static List<OwnedIdentityV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Old generated POJOs">
    protected record OwnedDeviceV6Pojo(
            long genId, // not null
            Id<OwnedIdentityV6Pojo> ownedIdentity, // not null
            byte[] bytesDeviceUid, // not null
            String displayName, // nullable
            boolean currentDevice, // not null
            boolean channelConfirmed, // not null
            Long lastRegistrationTimestamp, // nullable
            Long expirationTimestamp, // nullable
            boolean hasPrekey // not null

    ) {
        /**
         * Rows of owned_device_table. The comments on the header components give nullability, and
         * they match the flag passed to each Column below. mapRow calls the statically imported
         * getLong, getBytesObj, getStringObj, getBoolean and getLongObj without the
         * AbstractTableGenerated prefix.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV6Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV6Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV6Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * Reads nine columns in component order. hasPrekey comes from getBoolean, so it is always
         * true or false, while the two timestamps stay boxed.
         */
        public static OwnedDeviceV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            // Example: fk_owned_identity 2 gives an Id typed on OwnedIdentityV6Pojo with 2.
            long ownedIdentityLong = getLong(resultSet, FK_OWNED_IDENTITY, extraColumnNamesFilterPrefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityLong);
            byte[] bytesDeviceUid = getBytesObj(resultSet, BYTES_DEVICE_UID, extraColumnNamesFilterPrefix);
            String displayName = getStringObj(resultSet, DISPLAY_NAME, extraColumnNamesFilterPrefix);
            boolean currentDevice = getBoolean(resultSet, CURRENT_DEVICE, extraColumnNamesFilterPrefix);
            boolean channelConfirmed = getBoolean(resultSet, CHANNEL_CONFIRMED, extraColumnNamesFilterPrefix);
            Long lastRegistrationTimestamp = getLongObj(resultSet, LAST_REGISTRATION_TIMESTAMP, extraColumnNamesFilterPrefix);
            Long expirationTimestamp = getLongObj(resultSet, EXPIRATION_TIMESTAMP, extraColumnNamesFilterPrefix);
            boolean hasPrekey = getBoolean(resultSet, HAS_PREKEY, extraColumnNamesFilterPrefix);
            return new OwnedDeviceV6Pojo(
                    genId,
                    ownedIdentity,
                    bytesDeviceUid,
                    displayName,
                    currentDevice,
                    channelConfirmed,
                    lastRegistrationTimestamp,
                    expirationTimestamp,
                    hasPrekey
            );
        }

        /**
         * Returns every owned device row; rethrow$ passes any mapping failure through unchanged.
         */
        public static List<OwnedDeviceV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record PendingGroupMemberV6Pojo(
            long genId, // not null
            Id<GroupV6Pojo> group, // nullable
            Id<PreGroupV6Pojo> preGroup, // nullable
            Id<ContactRefV6Pojo> contactRef, // not null
            Id<IdentityDetailsV6Pojo> identityDetails, // not null
            byte[] sortDisplayName, // not null
            boolean declined // not null

    ) {
        /**
         * Rows of pending_group_member_table: optional group and pre-group keys, mandatory contact
         * reference and identity details keys, a sort display name as bytes, and a declined flag.
         * The header's nullable notes match the true flag on fk_group and fk_pre_group.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, PreGroupV6Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV6Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV6Pojo> DECLINED = new Column.booleanColumn<>("declined");

        /**
         * Example: a row with fk_pre_group 8 and no fk_group gives preGroup set and group null.
         * Nothing here requires either of the two to be present.
         */
        public static PendingGroupMemberV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            Long groupLong = getLongObj(resultSet, FK_GROUP, extraColumnNamesFilterPrefix);
            Id<GroupV6Pojo> group;
            if (groupLong == null) {
                group = null;
            } else {
                group = new Id<>(GroupV6Pojo.class, groupLong);
            }
            Long preGroupLong = getLongObj(resultSet, FK_PRE_GROUP, extraColumnNamesFilterPrefix);
            Id<PreGroupV6Pojo> preGroup;
            if (preGroupLong == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV6Pojo.class, preGroupLong);
            }
            long contactRefLong = getLong(resultSet, FK_CONTACT_REF, extraColumnNamesFilterPrefix);
            Id<ContactRefV6Pojo> contactRef = new Id<>(ContactRefV6Pojo.class, contactRefLong);
            long identityDetailsLong = getLong(resultSet, FK_IDENTITY_DETAILS, extraColumnNamesFilterPrefix);
            Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsLong);
            byte[] sortDisplayName = getBytesObj(resultSet, SORT_DISPLAY_NAME, extraColumnNamesFilterPrefix);
            boolean declined = getBoolean(resultSet, DECLINED, extraColumnNamesFilterPrefix);
            return new PendingGroupMemberV6Pojo(
                    genId,
                    group,
                    preGroup,
                    contactRef,
                    identityDetails,
                    sortDisplayName,
                    declined
            );
        }

        /**
         * Returns every pending group member row in the database's order.
         */
        public static List<PendingGroupMemberV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record PreContactV6Pojo(
            long genId, // not null
            Id<ContactRefV6Pojo> contactRef, // not null
            Id<IdentityDetailsV6Pojo> identityDetails // not null

    ) {
        /**
         * Rows of pre_contact_table: just two mandatory keys, to a contact reference and to
         * identity details. DiscussionV6Pojo may point at these rows through its optional
         * preContact key.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        /**
         * Three primitive reads and two wraps. With no nullable column, the record never holds a
         * null Id.
         */
        public static PreContactV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            long contactRefLong = getLong(resultSet, FK_CONTACT_REF, extraColumnNamesFilterPrefix);
            Id<ContactRefV6Pojo> contactRef = new Id<>(ContactRefV6Pojo.class, contactRefLong);
            long identityDetailsLong = getLong(resultSet, FK_IDENTITY_DETAILS, extraColumnNamesFilterPrefix);
            Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsLong);
            return new PreContactV6Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        /**
         * Returns every pre-contact row.
         */
        public static List<PreContactV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record PreGroupV6Pojo(
            long genId, // not null
            Id<OwnedIdentityV6Pojo> ownedIdentity, // not null
            byte[] bytesGroupIdentifier, // not null
            String name, // nullable
            String description, // nullable
            String preGroupMembersNames // nullable

    ) {
        /**
         * Rows of pre_group_table: the owning identity key, group identifier bytes and three
         * nullable strings. Discussions, permissions and pending group members can point at these
         * rows through their optional preGroup keys.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV6Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV6Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV6Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV6Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);

        /**
         * Reads six columns in component order; only the three strings may come back null.
         */
        public static PreGroupV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            long ownedIdentityLong = getLong(resultSet, FK_OWNED_IDENTITY, extraColumnNamesFilterPrefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityLong);
            byte[] bytesGroupIdentifier = getBytesObj(resultSet, BYTES_GROUP_IDENTIFIER, extraColumnNamesFilterPrefix);
            String name = getStringObj(resultSet, NAME, extraColumnNamesFilterPrefix);
            String description = getStringObj(resultSet, DESCRIPTION, extraColumnNamesFilterPrefix);
            String preGroupMembersNames = getStringObj(resultSet, PRE_GROUP_MEMBERS_NAMES, extraColumnNamesFilterPrefix);
            return new PreGroupV6Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    name,
                    description,
                    preGroupMembersNames
            );
        }

        /**
         * Returns every pre-group row, whether or not anything refers to it.
         */
        public static List<PreGroupV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // </editor-fold>

	// Accessors returning the data access objects for each version 7 entity, fetched through the
	// migration delegate.

    public OlvidDao<ContactV7> getContactDao() {
        // Narrows the DAO the delegate returns for ContactV7 to its typed interface. Generics are
        // erased, so the cast checks only the interface at run time, not the type argument. Each
        // getter calls getDao afresh; whether repeated calls share one DAO is up to the delegate.
        return (OlvidDao<ContactV7>) migrationDelegate.getDao(ContactV7.class);
    }

    public OlvidDao<ContactGroupJoinV7> getContactGroupJoinDao() {
        // Same narrowing for ContactGroupJoinV7. These getters use the inherited
        // migrationDelegate, so they rely on it being set before they are called.
        return (OlvidDao<ContactGroupJoinV7>) migrationDelegate.getDao(ContactGroupJoinV7.class);
    }

    public OlvidDao<ContactRefV7> getContactRefDao() {
        return (OlvidDao<ContactRefV7>) migrationDelegate.getDao(ContactRefV7.class);
    }

    public OlvidDao<DiscussionV7> getDiscussionDao() {
        // Typed DAO for DiscussionV7, obtained from the delegate on every call.
        return (OlvidDao<DiscussionV7>) migrationDelegate.getDao(DiscussionV7.class);
    }

    public OlvidDao<DiscussionCustomizationV7> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV7>) migrationDelegate.getDao(DiscussionCustomizationV7.class);
    }

    public OlvidDao<FyleV7> getFyleDao() {
        return (OlvidDao<FyleV7>) migrationDelegate.getDao(FyleV7.class);
    }

    public OlvidDao<GroupV7> getGroupDao() {
        // Typed DAO for GroupV7, through the same cast.
        return (OlvidDao<GroupV7>) migrationDelegate.getDao(GroupV7.class);
    }

    public OlvidDao<GroupMemberPermissionsV7> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV7>) migrationDelegate.getDao(GroupMemberPermissionsV7.class);
    }

    public OlvidDao<IdentityDetailsV7> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV7>) migrationDelegate.getDao(IdentityDetailsV7.class);
    }

    public OlvidDao<IdentityRefV7> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV7>) migrationDelegate.getDao(IdentityRefV7.class);
    }

    public OlvidDao<InvitationV7> getInvitationDao() {
        return (OlvidDao<InvitationV7>) migrationDelegate.getDao(InvitationV7.class);
    }

    public OlvidDao<KnownCertificateV7> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV7>) migrationDelegate.getDao(KnownCertificateV7.class);
    }

    public OlvidDao<LocationV7> getLocationDao() {
        return (OlvidDao<LocationV7>) migrationDelegate.getDao(LocationV7.class);
    }

    public OlvidDao<OwnedIdentityV7> getOwnedIdentityDao() {
        // Typed DAO for OwnedIdentityV7.
        return (OlvidDao<OwnedIdentityV7>) migrationDelegate.getDao(OwnedIdentityV7.class);
    }

    public OlvidDao<OwnedDeviceV7> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV7>) migrationDelegate.getDao(OwnedDeviceV7.class);
    }

    public OlvidDao<PendingGroupMemberV7> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV7>) migrationDelegate.getDao(PendingGroupMemberV7.class);
    }

    public OlvidDao<PreContactV7> getPreContactDao() {
        return (OlvidDao<PreContactV7>) migrationDelegate.getDao(PreContactV7.class);
    }

    public OlvidDao<PreGroupV7> getPreGroupDao() {
        return (OlvidDao<PreGroupV7>) migrationDelegate.getDao(PreGroupV7.class);
    }

    public OlvidAbstractDao<ApplicationSettingV7> getApplicationSettingDao() {
        // Returns getDao's result without a cast, so for ApplicationSettingV7 the delegate's
        // return type already fits the abstract DAO type. The same holds for getStartupJobDao
        // below.
        return migrationDelegate.getDao(ApplicationSettingV7.class);
    }

    public OlvidAbstractDao<StartupJobV7> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV7.class);
    }
}
