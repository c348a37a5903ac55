/*
 * Reads the tables of a schema-version-4 database into immutable records and manages version-5
 * DAOs on the migrationDelegate inherited from AbstractMigration. Each nested record mirrors one
 * table: column-name strings feed typed Column constants, mapRow builds a record from the current
 * result row through AbstractTableGenerated getters, and getAll sends SELECT * through queryRaw
 * and returns every row as a List. Foreign keys are not joined; the raw key goes with the target
 * record class into the Id constructor, and a key read as a boxed null yields a null reference.
 * Enum columns are read by name and resolved with valueOf. registerDaos must run before
 * unregisterDaos or any typed getter.
 */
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
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import java.util.UUID;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v5.ApplicationSettingV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.CapabilitiesV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactGroupJoinV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionCustomizationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.GroupMemberPermissionsV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.GroupV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityDetailsV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.InvitationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.KnownCertificateV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedDeviceV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.PendingGroupMemberV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.PreContactV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.PreGroupV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.StartupJobV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.AttachmentRecipientInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.InboundAttachmentV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.OutboundAttachmentV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.OwnedAttachmentV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.InboundMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.OutboundMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.OwnedMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageSequenceIntervalV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRecipientInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OutboundMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageSequenceIntervalV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.PendingMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.SystemMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.metadata.InboundMessageMetadataV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.metadata.OutboundMessageMetadataV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.metadata.OwnedMessageMetadataV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.reaction.InboundMessageReactionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.reaction.OutboundMessageReactionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.reaction.OwnedMessageReactionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest.RemoteDeleteRequestV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest.RemoteEditRequestV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest.RemoteReactionRequestV5;

import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getFloat;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getInt;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj;

// Generated migration from schema version 4 to 5.
// Holds the row records for the inbound and owned attachment tables, with their column
// constants, status enums, row mapping and query helpers.
public abstract class Migration4To5Generated extends AbstractMigration {
    /**
     * Passes VERSION_4 first and VERSION_5 second to the AbstractMigration constructor; the nested
     * records read tables in the version 4 column layout, while registerDaos sets up DAOs for the
     * V5 entity classes.
     */
    public Migration4To5Generated() {
        super(AppSchemaVersion.VERSION_4, AppSchemaVersion.VERSION_5);
    }

    /**
     * One row of inbound_attachment_table in the version 4 layout. All four foreign keys (fyle,
     * owned identity, discussion, inbound message) are read with getLong, so each component always
     * holds an Id, never null. The byte[] component takes part in the record's generated equals
     * and hashCode by array identity, so two records holding equal bytes in different arrays are
     * not equal; compare with Arrays.equals if content matters.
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
         * Download state kept by name in the status column. mapRow resolves it with valueOf, so a
         * stored value that is not exactly one of these four names, letter case included, makes
         * valueOf throw IllegalArgumentException and aborts the whole getAll. Renaming or removing
         * a constant breaks reading rows that still hold the old name; reordering them does not
         * affect this mapping, since only names are matched.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        /**
         * Each private name string must equal the version 4 column name exactly, because the
         * Column constant built from it is what mapRow reads; changing one silently reads a
         * different column or fails at query time.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key column; mapRow reads it with getLong into the primitive genId.
         */
        public static final Column.IdColumn<InboundAttachmentV4Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Throughout this class the second ForeignColumn argument is false on the keys mapRow
         * reads with getLong and true on those it reads with getLongObj and null-checks, so this
         * key is treated as always present.
         */
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, FyleV4Pojo> FK_FYLE =
                new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, DiscussionV4Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        /**
         * Read with getLong into a primitive long, so the record cannot tell a stored NULL from
         * whatever value getLong yields for it.
         */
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
        /**
         * Read with getBoolean into a primitive, so this flag always has a value in the record.
         */
        public static final Column.booleanColumn<InboundAttachmentV4Pojo> THUMBNAIL_COMPUTATION_FAILED =
                new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV4Pojo> IDX =
                new Column.intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        /**
         * Read with getFloat into a primitive float; no range check is made, so any stored value,
         * outside 0 to 1 or not, passes through unchanged.
         */
        public static final Column.floatColumn<InboundAttachmentV4Pojo> DOWNLOAD_PROGRESS =
                new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        /**
         * Typed with the nested Status enum, but mapRow does not read it as an enum: it takes the
         * stored name through getEnumName and converts it with valueOf itself.
         */
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, Status> STATUS =
                new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Read with getBytesObj; the array object returned is stored in the record as is, so
         * whoever holds the record can change its contents.
         */
        public static final Column.ObjectColumn<InboundAttachmentV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
                new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Typed to InboundMessageV4Pojo, which is what mapRow uses as the target class when it
         * builds the message Id.
         */
        public static final Column.ForeignColumn<InboundAttachmentV4Pojo, InboundMessageV4Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one record from the row the DatabaseResults currently points at, reading columns
         * in record order through getters that take the Column constant and the prefix; the prefix
         * is passed unchanged to every getter and getAll supplies the empty string. The first
         * getter or valueOf that throws ends the call with that exception, and no partial record
         * is returned.
         */
        public static InboundAttachmentV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = getLong(databaseResults, GEN_ID, prefix);
            long fyleId = getLong(databaseResults, FK_FYLE, prefix);
            // The raw key is handed with FyleV4Pojo.class to the Id constructor; nothing checks
            // fyle_table here, so a key with no matching row still yields a record.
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
            // Enum columns take two steps: getEnumName returns the stored name, then valueOf maps
            // it to a constant. A null name makes valueOf throw NullPointerException and an
            // unknown one IllegalArgumentException.
            String statusAsString = getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // engineMessageIdentifier is read as an object, so it may be null if getBytesObj
            // returns null; nothing here checks its length.
            byte[] engineMessageIdentifier = getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> message = new Id<>(InboundMessageV4Pojo.class, messageId);

            // Arguments must follow the record header order because records take positional
            // constructor arguments; filename, mimeType and thumbnailPath are all Strings, so
            // swapping two of them would compile and silently store values in the wrong
            // components.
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
         * Loads the whole table in one pass: queryRaw runs the SELECT * with the lambda as row
         * mapper, getResults collects every mapped row into a List, and try-with-resources closes
         * the raw results afterwards, also when mapping throws. The whole table sits in memory at
         * once; an empty table yields an empty list.
         */
        public static List<InboundAttachmentV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            // The lambda catches any Throwable from mapRow, errors included, and throws it again
            // through rethrow$, so exceptions leave the lambda unwrapped and reach the getAll
            // caller with their original type.
            try (GenericRawResults<InboundAttachmentV4Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The throw keyword is needed because rethrow$ is declared to return a
                    // RuntimeException: it tells the compiler this path ends, although rethrow$
                    // itself always throws and never returns.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and after erasure the cast
            // checks nothing at run time, so the original throwable is thrown as is, keeping its
            // class and stack trace.
            throw (T) thrown;
        }
    }

    /**
     * Same columns as the inbound attachment record but read from owned_attachment_table, with
     * fk_message typed to OwnedMessageV4Pojo. It has its own Status enum with the same four names;
     * the two enums are distinct types, so a constant of one cannot be assigned to the other even
     * though the stored names coincide.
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
        /**
         * Resolved by name through valueOf in mapRow; the stored text must match one of these
         * names exactly or the row cannot be read.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        /**
         * Same column names as the inbound attachment record; they are repeated here rather than
         * shared, so a change to one table's layout has to be made in its own record.
         */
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
        /**
         * The false flag matches the getBytesObj read below, which hands whatever array or null
         * the getter returns straight to the record.
         */
        public static final Column.ObjectColumn<OwnedAttachmentV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
                new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Typed to OwnedMessageV4Pojo, so mapRow builds the message Id against
         * OwnedMessageV4Pojo.class rather than the inbound message class.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV4Pojo, OwnedMessageV4Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the same columns in the same order as the inbound mapper; only the message Id
         * target and the Status type differ.
         */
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
            // Resolves to this record's own Status; a name missing from it throws
            // IllegalArgumentException even if the inbound enum had it.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = getLong(databaseResults, FK_MESSAGE, prefix);
            // Unlike the discussion or fyle keys, this Id points into the owned message table; the
            // Id class argument is the only thing that distinguishes it here.
            Id<OwnedMessageV4Pojo> message = new Id<>(OwnedMessageV4Pojo.class, messageId);

            // Positional construction in header order; the three String components can be swapped
            // without a compile error, so keep the order aligned with the header when editing.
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

        /**
         * Reads owned_attachment_table fully into memory; the try-with-resources closes the raw
         * results whether or not mapping succeeds.
         */
        public static List<OwnedAttachmentV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV4Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Keeps the exception thrown by mapRow, such as an SQLException from a getter
                    // or an IllegalArgumentException from valueOf, unchanged for the getAll
                    // caller.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // After erasure this cast checks nothing, so the throwable passed in is thrown without
            // wrapping.
            throw (T) thrown;
        }
    }


    /**
     * Row of outbound_attachment_table. Instead of downloadProgress and engineMessageIdentifier it
     * carries upload figures, places message before status, and holds maxUploadEta as a boxed
     * Integer that may be null; the shared column names match the other attachment records.
     */
    protected record OutboundAttachmentV4Pojo(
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
            Id<OutboundMessageV4Pojo> message,
            Status status,
            float uploadAverageProgress,
            float totalUploadSpeed,
            Integer maxUploadEta
    ) {
        /**
         * Send state stored by name; the trailing comma after READ is only syntax and adds no
         * constant. valueOf must find the stored name among these ten constants.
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

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key, read with getLong into genId.
         */
        public static final Column.IdColumn<OutboundAttachmentV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Required key: the false flag matches the getLong read in mapRow.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV4Pojo, FyleV4Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV4Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV4Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV4Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV4Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV4Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV4Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key into outbound_message_table; mapRow builds the Id with
         * OutboundMessageV4Pojo.class.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        /**
         * Typed to the nested Status but read in mapRow as a name and converted with valueOf.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV4Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        /**
         * Read with getFloat into a primitive, so the record always holds a number here.
         */
        public static final Column.floatColumn<OutboundAttachmentV4Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        /**
         * Also a primitive float read with getFloat; no unit or range is enforced by this code.
         */
        public static final Column.floatColumn<OutboundAttachmentV4Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
        /**
         * The true flag goes with the getIntObj read below, which lets the record carry null for
         * this Integer.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV4Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

        /**
         * Calls every getter through AbstractTableGenerated by name; getIntObj is not among the
         * static imports, so it has to be qualified, while the others would resolve either way to
         * the same methods.
         */
        public static OutboundAttachmentV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Each Id is built inline from the getLong result and the target class; no existence
            // check against the fyle table is made.
            var fyle = new Id<>(FyleV4Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix));
            var ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            var discussion = new Id<>(DiscussionV4Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // message is read before status here, which matches the header order of this record,
            // not that of the inbound and owned attachment records.
            var message = new Id<>(OutboundMessageV4Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The name from getEnumName must match one of the ten Status constants exactly;
            // otherwise valueOf throws and the table read fails.
            var status = Status.valueOf(statusAsString);
            var uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            var totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // maxUploadEta may be null, and the record keeps it so; code that unboxes it must
            // check first or risk a NullPointerException.
            var maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
            // Arguments follow the header order; message and status come before the three upload
            // figures.
            return new OutboundAttachmentV4Pojo(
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
                    status,
                    uploadAverageProgress,
                    totalUploadSpeed,
                    maxUploadEta
            );
        }

        /**
         * Passes mapRow directly as the mapper, without a catch wrapper, which compiles only
         * because the mapper type accepted by queryRaw lets SQLException, the only checked
         * exception mapRow declares, be thrown.
         */
        public static List<OutboundAttachmentV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM outbound_attachment_table";
            // try-with-resources closes the raw results after getResults has gathered every row or
            // once mapping throws.
            try (final GenericRawResults<OutboundAttachmentV4Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Per-recipient upload state for one outbound attachment, linking a MessageRecipientInfoV4Pojo
     * row to an OutboundAttachmentV4Pojo row. uploadEta and the four timestamps are boxed and read
     * with the Obj getters, so each can be null independently; nothing here enforces any order
     * among sent, delivered and read.
     */
    protected record AttachmentRecipientInfoV4Pojo(
            long genId,
            Id<MessageRecipientInfoV4Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV4Pojo> attachment,
            byte[] engineMessageIdentifier,
            float uploadProgress,
            float uploadSpeed,
            Integer uploadEta,
            Long timestampCancelled,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Required key into message_recipient_info_table, read with getLong.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV4Pojo, MessageRecipientInfoV4Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * Required key into outbound_attachment_table; its Id uses OutboundAttachmentV4Pojo.class.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV4Pojo, OutboundAttachmentV4Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Read with getBytesObj; the array is stored by reference.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        /**
         * Primitive progress value read with getFloat; no clamping is applied.
         */
        public static final Column.floatColumn<AttachmentRecipientInfoV4Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        public static final Column.floatColumn<AttachmentRecipientInfoV4Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        /**
         * True flag paired with the getIntObj read, so the record may hold null for this Integer.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV4Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * The four timestamp columns share the same pattern: a true flag, a getLongObj read and a
         * Long component that may be null.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV4Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV4Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV4Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV4Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads the eleven columns in header order; the two keys become Ids and the five boxed
         * values keep any null the getters return.
         */
        public static AttachmentRecipientInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Built inline: the getLong result and the target class go straight into the Id
            // constructor.
            var messageRecipientInfo = new Id<>(MessageRecipientInfoV4Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix));
            var attachment = new Id<>(OutboundAttachmentV4Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix));
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            var uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            // getIntObj is used rather than getInt so that a missing ETA stays null instead of a
            // number.
            var uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            // Each timestamp is read on its own; a row may have timestampRead set while
            // timestampSent is null, and the record keeps that as is.
            var timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            var timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            var timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            var timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Positional construction; the four Long timestamps share a type, so swapping two
            // would compile and misplace values.
            return new AttachmentRecipientInfoV4Pojo(
                    genId,
                    messageRecipientInfo,
                    attachment,
                    engineMessageIdentifier,
                    uploadProgress,
                    uploadSpeed,
                    uploadEta,
                    timestampCancelled,
                    timestampSent,
                    timestampDelivered,
                    timestampRead
            );
        }

        /**
         * Reads attachment_recipient_info_table fully into a List; the direct mapRow reference
         * relies on the mapper type allowing SQLException.
         */
        public static List<AttachmentRecipientInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM attachment_recipient_info_table";
            try (final GenericRawResults<AttachmentRecipientInfoV4Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Ephemerality settings of an inbound message; InboundMessageV4Pojo points here through its
     * nullable fk_inbound_message_ephemeral_info. readOnce is a primitive that always has a value,
     * while both durations and both timestamps are boxed and may each be null.
     */
    protected record InboundMessageEphemeralInfoV4Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key, matched by the ephemeral info key of InboundMessageV4Pojo.
         */
        public static final Column.IdColumn<InboundMessageEphemeralInfoV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Read with getBoolean into a primitive, unlike the boxed readOnce of the system message
         * record.
         */
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV4Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * True flag paired with getLongObj, so a null duration is kept as null in the record.
         */
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        /**
         * Like the durations, both timestamps are boxed and read with getLongObj; this code does
         * not compare them to the durations.
         */
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV4Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV4Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads six columns in header order; only genId and readOnce are primitives, the other
         * four keep any null returned by getLongObj.
         */
        public static InboundMessageEphemeralInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // The duration values are kept exactly as stored; no unit conversion happens here.
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Positional construction: the four Long components share a type, so their order must
            // match the header exactly.
            return new InboundMessageEphemeralInfoV4Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp
            );
        }

        /**
         * Reads inbound_message_ephemeral_info_table fully; an empty table yields an empty list.
         */
        public static List<InboundMessageEphemeralInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (final GenericRawResults<InboundMessageEphemeralInfoV4Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Same columns as the inbound ephemeral record plus retainWipedMessage, read from
     * outbound_message_ephemeral_info_table and referenced by OutboundMessageV4Pojo through
     * fk_outbound_message_ephemeral_info.
     */
    protected record OutboundMessageEphemeralInfoV4Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        /**
         * The column names are given here as string literals, and these literals are what mapRow
         * reads through the constants.
         */
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV4Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        /**
         * The one column the inbound ephemeral record lacks; read with getBoolean into a
         * primitive.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV4Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        /**
         * Reads seven columns; the final local variables only prevent reassignment, not changes to
         * what they hold.
         */
        public static OutboundMessageEphemeralInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // retainWipedMessage is primitive, so this getter's result is unboxed into the record.
            final var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // Positional construction; readOnce and retainWipedMessage are both booleans, so
            // swapping them would compile and misassign flags.
            return new OutboundMessageEphemeralInfoV4Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Loads outbound_message_ephemeral_info_table; var infers the raw results type from
         * queryRaw, and try-with-resources closes them.
         */
        public static List<OutboundMessageEphemeralInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Any throwable from mapRow leaves the lambda through rethrow$ with its
                    // original type.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast: nothing is checked at run time, and the original throwable is thrown
            // unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Twin of the outbound ephemeral record, read from owned_message_ephemeral_info_table and
     * referenced from OwnedMessageV4Pojo through fk_owned_message_ephemeral_info.
     */
    protected record OwnedMessageEphemeralInfoV4Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        /**
         * Literal column names again; the Column constants, not the private strings, are what
         * mapRow reads.
         */
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV4Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        /**
         * Same flag as in the outbound record, read with getBoolean.
         */
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV4Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        /**
         * Same reading order as the outbound ephemeral mapper; any change to one table layout must
         * be mirrored only where that table changed.
         */
        public static OwnedMessageEphemeralInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Primitive read; the value is always present in the record.
            final var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV4Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Reads owned_message_ephemeral_info_table fully into memory.
         */
        public static List<OwnedMessageEphemeralInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows whatever mapRow threw, without wrapping.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the throwable goes out as it came in.
            throw (T) thrown;
        }
    }

    /**
     * A received message row. discussion and sender (a ContactRefV4Pojo key) are required and read
     * with getLong; replyTo, location and the ephemeral info are optional and become null when
     * their keys come back null. Four nested enums cover wipe, link preview, edition and read
     * state, each stored by name. The three byte arrays compare by identity in the generated
     * equals.
     */
    protected record InboundMessageV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV4Pojo> replyTo,
            Id<LocationV4Pojo> location,
            InboundMessageV4Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            InboundMessageV4Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            InboundMessageV4Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<InboundMessageEphemeralInfoV4Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV4Pojo> sender,
            InboundMessageV4Pojo.Status status,
            boolean boxed
    ) {
        public static final Column.IdColumn<InboundMessageV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<InboundMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        /**
         * Per-sender sequence number kept as a primitive long; nothing here checks uniqueness.
         */
        public static final Column.longColumn<InboundMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        /**
         * Double ordering value read with getDouble; note getDouble is not statically imported, so
         * mapRow qualifies it.
         */
        public static final Column.doubleColumn<InboundMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        public static final Column.longColumn<InboundMessageV4Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        /**
         * Nullable text: the true flag matches a String component that may be null.
         */
        public static final Column.ObjectColumn<InboundMessageV4Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        /**
         * Optional key into message_ref_table, not into a message table; mapRow null-checks it
         * before building the Id.
         */
        public static final Column.ForeignColumn<InboundMessageV4Pojo, MessageRefV4Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        public static final Column.ForeignColumn<InboundMessageV4Pojo, LocationV4Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        /**
         * Stored by name and resolved with WipeStatus.valueOf.
         */
        public static final Column.ObjectColumn<InboundMessageV4Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        /**
         * Read with getUUIDObj; the UUID is passed to the record as returned.
         */
        public static final Column.ObjectColumn<InboundMessageV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.intColumn<InboundMessageV4Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        public static final Column.intColumn<InboundMessageV4Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        public static final Column.ObjectColumn<InboundMessageV4Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        /**
         * Boxed Double with a true flag, read with getDoubleObj so an absent width stays null.
         */
        public static final Column.ObjectColumn<InboundMessageV4Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        public static final Column.booleanColumn<InboundMessageV4Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        /**
         * Receipt nonce and key arrays are read as objects and stored by reference.
         */
        public static final Column.ObjectColumn<InboundMessageV4Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        /**
         * Optional key into inbound_message_ephemeral_info_table; null means the message has no
         * ephemeral info row referenced.
         */
        public static final Column.ForeignColumn<InboundMessageV4Pojo, InboundMessageEphemeralInfoV4Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_inbound_message_ephemeral_info", true);
        /**
         * Required key into contact_ref_table, read with getLong; the false flag matches.
         */
        public static final Column.ForeignColumn<InboundMessageV4Pojo, ContactRefV4Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        /**
         * Read with getBoolean into a primitive.
         */
        public static final Column.booleanColumn<InboundMessageV4Pojo> BOXED = new Column.booleanColumn<>("boxed");

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SORT_INDEX_NAME = "sort_index";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String BODY_NAME = "body";
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        private static final String FK_LOCATION_NAME = "fk_location";
        private static final String WIPE_STATUS_NAME = "wipe_status";
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        private static final String IMAGE_COUNT_NAME = "image_count";
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        private static final String EDITION_STATUS_NAME = "edition_status";
        private static final String FORWARDED_NAME = "forwarded";
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String STATUS_NAME = "status";
        private static final String BOXED_NAME = "boxed";

        /**
         * Stored by name; renaming a constant breaks reading rows that hold the old name.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED
        }

        /**
         * Link preview state resolved by name; the order of constants plays no part in valueOf.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE, DOWNLOADING, PARTIAL, FULL
        }

        /**
         * Edition state stored by name; valueOf needs an exact match.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE, UNSEEN, SEEN
        }

        /**
         * Only two states; any other stored name makes the row unreadable.
         */
        public enum Status implements IComparable<Status> {
            UNREAD, READ
        }

        /**
         * Reads all 24 columns in header order; four optional keys go through the same null-check
         * pattern and four enum columns through getEnumName plus valueOf, any of which can throw
         * and end the table read.
         */
        public static InboundMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final var discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            final var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // getDouble is qualified since it is not among the static imports.
            final var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // fk_reply_to is read as a boxed Long so that NULL can be told apart; only a non-null
            // key is wrapped, otherwise replyTo stays null.
            final var replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            final Id<MessageRefV4Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV4Pojo.class, replyToId);
            }
            // Same pattern for location: a null key gives a null location, never an Id.
            final var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV4Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV4Pojo.class, locationId);
            }
            final var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // wipeStatus must be one of the four WipeStatus names or valueOf throws.
            final var wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // getUUIDObj returns the UUID object directly; no parsing happens in this mapper.
            final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            final var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            final var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Link preview kind is resolved by name like the other enums.
            final var linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            final var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // getDoubleObj lets the width stay null in the record.
            final var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            final var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // EditionStatus.valueOf throws IllegalArgumentException for a stored name it does not
            // know.
            final var editionStatus = EditionStatus.valueOf(editionStatusAsString);
            final var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            final var returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            final var returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            final var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The ephemeral info key is optional; a null key leaves the component null.
            final var inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV4Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV4Pojo.class, inboundMessageEphemeralInfoId);
            }
            // sender is required: read with getLong and wrapped unconditionally.
            final var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            final var sender = new Id<>(ContactRefV4Pojo.class, senderId);
            final var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Status has only UNREAD and READ; any other stored name stops the read here.
            final var status = Status.valueOf(statusAsString);
            final var boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // 24 positional arguments in header order; the three byte arrays and the two Ids of
            // the same target class could be swapped without a compile error.
            return new InboundMessageV4Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    sortIndex,
                    timestamp,
                    body,
                    replyTo,
                    location,
                    wipeStatus,
                    senderThreadIdentifier,
                    totalAttachmentCount,
                    imageCount,
                    linkPreviewKind,
                    linkPreviewDescription,
                    linkPreviewImageWidth,
                    editionStatus,
                    forwarded,
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    inboundMessageEphemeralInfo,
                    sender,
                    status,
                    boxed
            );
        }

        /**
         * Reads inbound_message_table fully; a failing row ends the whole read.
         */
        public static List<InboundMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Lets any throwable out of the lambda with its original type.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Row of owned_message_table: same columns as the inbound message up to the ephemeral info
     * key, but without sender and boxed. The ephemeral component is spelled
     * OwnedMessageEphemeralInfo with a leading capital, and the generated accessor keeps that
     * spelling.
     */
    protected record OwnedMessageV4Pojo(long genId, Id<DiscussionV4Pojo> discussion, long senderSequenceNumber,
                                        double sortIndex, long timestamp, String body, Id<MessageRefV4Pojo> replyTo,
                                        Id<LocationV4Pojo> location, OwnedMessageV4Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier,
                                        int totalAttachmentCount, int imageCount, OwnedMessageV4Pojo.LinkPreviewKind linkPreviewKind,
                                        String linkPreviewDescription, Double linkPreviewImageWidth,
                                        OwnedMessageV4Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce,
                                        byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                        Id<OwnedMessageEphemeralInfoV4Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV4Pojo.Status status) {
        /**
         * Name strings are interleaved with the Column constants built from them; as compile-time
         * constants they are inlined into each constructor call.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Optional key into message_ref_table; the true flag matches the null-checked read in
         * mapRow.
         */
        public static final Column.ForeignColumn<OwnedMessageV4Pojo, MessageRefV4Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV4Pojo, LocationV4Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV4Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV4Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV4Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Optional key into owned_message_ephemeral_info_table, read with getLongObj and
         * null-checked.
         */
        public static final Column.ForeignColumn<OwnedMessageV4Pojo, OwnedMessageEphemeralInfoV4Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Typed to the Status enum below, which holds a single constant.
         */
        public static final Column.ObjectColumn<OwnedMessageV4Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Trailing semicolons after the constants are only syntax; these enums add no body.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED;
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE, DOWNLOADING, PARTIAL, FULL;
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE, UNSEEN, SEEN;
        }

        /**
         * Single constant: any stored status other than SENT makes valueOf throw and aborts the
         * table read.
         */
        public enum Status implements IComparable<Status> {
            SENT;
        }

        /**
         * Reads 22 columns in header order; three optional keys are null-checked and four enum
         * names resolved with valueOf.
         */
        public static OwnedMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion =  new Id<>(DiscussionV4Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null reply key leaves replyTo null.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV4Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV4Pojo.class, replyToId);
            }
            // Same optional-key pattern for the location.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV4Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV4Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Must match one of the four WipeStatus names exactly.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The local keeps the capitalised spelling of the component; a null key leaves the
            // component null.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV4Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV4Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // With only SENT defined, valueOf rejects every other name.
            Status status = Status.valueOf(statusAsString);
            // Positional construction on one line; the three byte arrays share a type, so their
            // order must match the header.
            return new OwnedMessageV4Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Reads owned_message_table fully; the lambda parameter is named databaseResults here,
         * with the same behaviour as in the other readers.
         */
        public static List<OwnedMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV4Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable thrown) {
                    // Rethrows without wrapping, so callers see mapRow's own exception.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable is thrown unchanged.
            throw (T) thrown;
        }
    }


    // region outbound_message_table section

    protected record OutboundMessageV4Pojo(
        long genId,
        Id<DiscussionV4Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV4Pojo> replyTo,
        Id<LocationV4Pojo> location,
        OutboundMessageV4Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OutboundMessageV4Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OutboundMessageV4Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<OutboundMessageEphemeralInfoV4Pojo> outboundMessageEphemeralInfo,
        OutboundMessageV4Pojo.Status status
    ) {
        /**
         * Enums of the outbound message row, declared in one line each and stored by name. This
         * record has no return receipt or engine identifier columns; those live per recipient in
         * MessageRecipientInfoV4Pojo.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED}
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {NONE, DOWNLOADING, PARTIAL, FULL}
        public enum EditionStatus implements IComparable<EditionStatus> {NONE, UNSEEN, SEEN}
        /**
         * Fourteen send and delivery states; valueOf must find the stored name among them exactly.
         */
        public enum Status implements IComparable<Status> {FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ}
        
        /**
         * Declared before the Column constants that use them; as compile-time constants they are
         * inlined where used.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SORT_INDEX_NAME = "sort_index";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String BODY_NAME = "body";
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        private static final String FK_LOCATION_NAME = "fk_location";
        private static final String WIPE_STATUS_NAME = "wipe_status";
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        private static final String IMAGE_COUNT_NAME = "image_count";
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        private static final String EDITION_STATUS_NAME = "edition_status";
        private static final String FORWARDED_NAME = "forwarded";
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        private static final String STATUS_NAME = "status";
        
        /**
         * Row key read with getLong.
         */
        public static final Column.IdColumn<OutboundMessageV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        public static final Column.doubleColumn<OutboundMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        public static final Column.longColumn<OutboundMessageV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        /**
         * Optional key into message_ref_table, read with getLongObj.
         */
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, MessageRefV4Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        /**
         * Optional location key; null stays null in the record.
         */
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, LocationV4Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        public static final Column.intColumn<OutboundMessageV4Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        public static final Column.intColumn<OutboundMessageV4Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        public static final Column.booleanColumn<OutboundMessageV4Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        /**
         * Optional key into outbound_message_ephemeral_info_table.
         */
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, OutboundMessageEphemeralInfoV4Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        
        /**
         * Reads 19 columns; optional keys start as null and are replaced only when the key is
         * present.
         */
        public static OutboundMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // Starting at null and assigning only when the key is present gives the same result as
            // the if/else form used in the inbound and owned mappers.
            Id<MessageRefV4Pojo> replyTo = null;
            if (replyToId != null) {
                replyTo = new Id<>(MessageRefV4Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV4Pojo> location = null;
            if (locationId != null) {
                location = new Id<>(LocationV4Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // wipeStatus must be one of the four WipeStatus names.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Link preview kind is resolved by stored name.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // The ephemeral key is optional; a null key leaves the component null.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV4Pojo> outboundMessageEphemeralInfo = null;
            if (outboundMessageEphemeralInfoId != null) {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV4Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The stored status must match one of the fourteen names exactly.
            Status status = Status.valueOf(statusAsString);
            // Positional construction; the two Strings body and linkPreviewDescription could be
            // swapped without a compile error.
            return new OutboundMessageV4Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Reads outbound_message_table fully into a List.
         */
        public static List<OutboundMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";

            // The mapper lambda calls mapRow directly; its SQLException passes through the mapper
            // type that queryRaw accepts.
            try (GenericRawResults<OutboundMessageV4Pojo> items = migrationDelegate.queryRaw(query, x -> mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    // endregion
    
    // region system_message_table section

    protected record SystemMessageV4Pojo(
        long genId,
        Id<DiscussionV4Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        SystemMessageV4Pojo.Category category,
        Id<IdentityRefV4Pojo> identityRef,
        Boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration
    ) {
        /**
         * The kinds of system entries, stored by name in the category column and resolved with
         * valueOf; a stored name not listed here makes the table unreadable.
         */
        public enum Category implements IComparable<Category> {DISCLAIMER, DATE_HEADER, GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT}
        
        /**
         * Name strings come first and are inlined into the Column constants that follow.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SORT_INDEX_NAME = "sort_index";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String CATEGORY_NAME = "category";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        
        public static final Column.IdColumn<SystemMessageV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<SystemMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<SystemMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        public static final Column.doubleColumn<SystemMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        public static final Column.longColumn<SystemMessageV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        /**
         * Typed to Category but read as a name with getEnumName.
         */
        public static final Column.ObjectColumn<SystemMessageV4Pojo, SystemMessageV4Pojo.Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        /**
         * Optional key into identity_ref_table, null-checked in mapRow.
         */
        public static final Column.ForeignColumn<SystemMessageV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        /**
         * An ObjectColumn of Boolean with a true flag, unlike the booleanColumn read_once of the
         * ephemeral records, so this value may be null.
         */
        public static final Column.ObjectColumn<SystemMessageV4Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        public static final Column.ObjectColumn<SystemMessageV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<SystemMessageV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        
        /**
         * Reads ten columns; identityRef is optional and the last three values are boxed.
         */
        public static SystemMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            // Category must match one of the eighteen names exactly.
            Category category = Category.valueOf(categoryAsString);
            // A null key leaves identityRef null.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRef = null;
            if (identityRefId != null) {
                identityRef = new Id<>(IdentityRefV4Pojo.class, identityRefId);
            }
            // getBooleanObj keeps a missing flag as null, so the record has three possible values
            // here: null, true or false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            // Positional construction; the two Long durations share a type and must stay in header
            // order.
            return new SystemMessageV4Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Reads system_message_table fully into memory.
         */
        public static List<SystemMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            
            // try-with-resources closes the raw results once every row is mapped or mapping
            // throws.
            try (GenericRawResults<SystemMessageV4Pojo> items = migrationDelegate.queryRaw(query, x -> mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    // endregion

    protected record MessageRecipientInfoV4Pojo(long genId, Id<OutboundMessageV4Pojo> message,
                                                Id<IdentityRefV4Pojo> recipientRef,
                                                byte[] returnReceiptNonce, byte[] returnReceiptKey,
                                                byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        /**
         * Per-recipient delivery data for one outbound message, linking an OutboundMessageV4Pojo
         * row to an IdentityRefV4Pojo row. Both keys are required; the three timestamps are boxed
         * and may each be null.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The literal "gen_id" is what the Column uses; the private string beside it holds the
         * same text.
         */
        public static final Column.IdColumn<MessageRecipientInfoV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key into outbound_message_table, read with getLong.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * Required key into identity_ref_table.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV4Pojo, IdentityRefV4Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * The receipt nonce, key and engine identifier are read as byte arrays and stored by
         * reference.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * True flag paired with getLongObj, so a missing timestamp stays null.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV4Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);


        /**
         * Reads nine columns into locals suffixed _tmp and _id, then builds the record; both keys
         * are wrapped without a null check.
         */
        public static MessageRecipientInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The Id for the message uses OutboundMessageV4Pojo.class as its target.
            Id<OutboundMessageV4Pojo> message_id = new Id<>(OutboundMessageV4Pojo.class, message_tmp);
            long recipientRef_tmp = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            // The recipient Id points into identity_ref_table.
            Id<IdentityRefV4Pojo> recipientRef_id = new Id<>(IdentityRefV4Pojo.class, recipientRef_tmp);
            byte[] returnReceiptNonce_tmp = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey_tmp = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier_tmp = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Each timestamp keeps any null returned by getLongObj.
            Long timestampSent_tmp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered_tmp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead_tmp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Positional construction; the three byte arrays and the three Long timestamps each
            // share a type, so their order must follow the header.
            return new MessageRecipientInfoV4Pojo(
                genId_tmp,
                message_id,
                recipientRef_id,
                returnReceiptNonce_tmp,
                returnReceiptKey_tmp,
                engineMessageIdentifier_tmp,
                timestampSent_tmp,
                timestampDelivered_tmp,
                timestampRead_tmp
            );
        }

        /**
         * Reads message_recipient_info_table fully into a List.
         */
        public static List<MessageRecipientInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // Mapper lambda with a direct mapRow call; the result set is closed by
            // try-with-resources.
            try (GenericRawResults<MessageRecipientInfoV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * A reference to a message by discussion, sender sequence number, sender thread UUID and
     * sender identifier bytes, with three optional links into the outbound, inbound and owned
     * message tables. mapRow resolves each link on its own and does not check how many of them are
     * set.
     */
    protected record MessageRefV4Pojo(long genId, Id<DiscussionV4Pojo> discussion, long senderSequenceNumber,
                                      UUID senderThreadIdentifier, byte[] senderIdentifier,
                                      boolean messageHasBeenReceived, Id<OutboundMessageV4Pojo> outboundMessage,
                                      Id<InboundMessageV4Pojo> inboundMessage, Id<OwnedMessageV4Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key, which other records reference as replyTo, messageRef or lastUserMessageRef.
         */
        public static final Column.IdColumn<MessageRefV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key, read with getLong.
         */
        public static final Column.ForeignColumn<MessageRefV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Read with getUUIDObj.
         */
        public static final Column.ObjectColumn<MessageRefV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Sender identifier bytes, read as an object and stored by reference.
         */
        public static final Column.ObjectColumn<MessageRefV4Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Primitive flag read with getBoolean; it is not derived from which of the three links are
         * set.
         */
        public static final Column.booleanColumn<MessageRefV4Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The three optional message keys all carry a true flag and are read with getLongObj.
         */
        public static final Column.ForeignColumn<MessageRefV4Pojo, OutboundMessageV4Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV4Pojo, InboundMessageV4Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV4Pojo, OwnedMessageV4Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);


        /**
         * Reads nine columns; the three message links go through the same null-check, so any
         * combination of present and absent links is accepted.
         */
        public static MessageRefV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussion_tmp = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion_id = new Id<>(DiscussionV4Pojo.class, discussion_tmp);
            long senderSequenceNumber_tmp = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier_tmp = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier_tmp = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived_tmp = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // A null outbound key leaves outboundMessage_id null.
            Long outboundMessage_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> outboundMessage_id;
            if (outboundMessage_tmp == null) {
                outboundMessage_id = null;
            } else {
                outboundMessage_id = new Id<>(OutboundMessageV4Pojo.class, outboundMessage_tmp);
            }
            // Same null handling for the inbound link.
            Long inboundMessage_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> inboundMessage_id;
            if (inboundMessage_tmp == null) {
                inboundMessage_id = null;
            } else {
                inboundMessage_id = new Id<>(InboundMessageV4Pojo.class, inboundMessage_tmp);
            }
            // Same null handling for the owned link.
            Long ownedMessage_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> ownedMessage_id;
            if (ownedMessage_tmp == null) {
                ownedMessage_id = null;
            } else {
                ownedMessage_id = new Id<>(OwnedMessageV4Pojo.class, ownedMessage_tmp);
            }
            // Positional construction; the three message Ids have different target types, so the
            // compiler catches a swap among them.
            return new MessageRefV4Pojo(
                genId_tmp,
                discussion_id,
                senderSequenceNumber_tmp,
                senderThreadIdentifier_tmp,
                senderIdentifier_tmp,
                messageHasBeenReceived_tmp,
                outboundMessage_id,
                inboundMessage_id,
                ownedMessage_id
            );
        }

        /**
         * Reads message_ref_table fully into memory.
         */
        public static List<MessageRefV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Row of pending_message_table tying a discussion, an outbound message and a contact reference
     * together; all three keys are required and read with getLong.
     */
    protected record PendingMessageV4Pojo(long genId, Id<DiscussionV4Pojo> discussion, Id<OutboundMessageV4Pojo> message,
                                          Id<ContactRefV4Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key read with getLong.
         */
        public static final Column.IdColumn<PendingMessageV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key into outbound_message_table.
         */
        public static final Column.ForeignColumn<PendingMessageV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required key into contact_ref_table.
         */
        public static final Column.ForeignColumn<PendingMessageV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);


        /**
         * Reads four columns and wraps each key without a null check.
         */
        public static PendingMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussion_tmp = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion_id = new Id<>(DiscussionV4Pojo.class, discussion_tmp);
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message_id = new Id<>(OutboundMessageV4Pojo.class, message_tmp);
            long contactRef_tmp = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef_id = new Id<>(ContactRefV4Pojo.class, contactRef_tmp);
            return new PendingMessageV4Pojo(
                genId_tmp,
                discussion_id,
                message_id,
                contactRef_id
            );
        }

        /**
         * Reads pending_message_table fully into a List.
         */
        public static List<PendingMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * A metadata event on an inbound message: a timestamp, an optional deleter identity, the
     * required message key and a Kind stored by name.
     */
    protected record InboundMessageMetadataV4Pojo(long genId, long timestamp, Id<IdentityRefV4Pojo> deleter,
                                                  Id<InboundMessageV4Pojo> message, InboundMessageMetadataV4Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV4Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional key into identity_ref_table, null-checked in mapRow.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV4Pojo, IdentityRefV4Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required message key, read with getLong.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV4Pojo, InboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        /**
         * The fully qualified type names the same nested Kind enum declared below.
         */
        public static final Column.ObjectColumn<InboundMessageMetadataV4Pojo, io.olvid.windows.messenger.database.migrations.gen.Migration4To5Generated.InboundMessageMetadataV4Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Seven event kinds; the trailing comma adds no constant. A stored name outside this list
         * makes valueOf throw.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * Reads five columns; the deleter key is the only optional one.
         */
        public static InboundMessageMetadataV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp_tmp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // A null deleter key leaves deleter_id null.
            Long deleter_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV4Pojo> deleter_id;
            if (deleter_tmp == null) {
                deleter_id = null;
            } else {
                deleter_id = new Id<>(IdentityRefV4Pojo.class, deleter_tmp);
            }
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> message_id = new Id<>(InboundMessageV4Pojo.class, message_tmp);
            // The kind name from getEnumName is resolved against this record's own Kind.
            String kindAsString_tmp = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind_tmp = Kind.valueOf(kindAsString_tmp);
            return new InboundMessageMetadataV4Pojo(
                genId_tmp,
                timestamp_tmp,
                deleter_id,
                message_id,
                kind_tmp
            );
        }

        /**
         * Reads inbound_message_metadata_table fully into a List.
         */
        public static List<InboundMessageMetadataV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Metadata events on outbound messages; same columns as the inbound metadata record but with
     * its own Kind and a message key into outbound_message_table.
     */
    protected record OutboundMessageMetadataV4Pojo(long genId, long timestamp, Id<IdentityRefV4Pojo> deleter,
                                                   Id<OutboundMessageV4Pojo> message, OutboundMessageMetadataV4Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV4Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV4Pojo, IdentityRefV4Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key typed to OutboundMessageV4Pojo.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV4Pojo, io.olvid.windows.messenger.database.migrations.gen.Migration4To5Generated.OutboundMessageMetadataV4Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Six kinds, a different set from the inbound Kind; each record resolves names against its
         * own enum only.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * Same read order as the inbound metadata mapper.
         */
        public static OutboundMessageMetadataV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_tmp = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp_tmp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Optional deleter key; null stays null.
            Long deleter_tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV4Pojo> deleter_id;
            if (deleter_tmp == null) {
                deleter_id = null;
            } else {
                deleter_id = new Id<>(IdentityRefV4Pojo.class, deleter_tmp);
            }
            long message_tmp = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message_id = new Id<>(OutboundMessageV4Pojo.class, message_tmp);
            String kindAsString_tmp = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Resolves against the outbound Kind; a name only valid for inbound rows throws here.
            Kind kind_tmp = Kind.valueOf(kindAsString_tmp);
            return new OutboundMessageMetadataV4Pojo(
                genId_tmp,
                timestamp_tmp,
                deleter_id,
                message_id,
                kind_tmp
            );
        }

        /**
         * Reads outbound_message_metadata_table fully into a List.
         */
        public static List<OutboundMessageMetadataV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV4Pojo> items = migrationDelegate.queryRaw(query,
                result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Metadata events on owned messages; same columns as the other metadata records, with the
     * message key into owned_message_table and an eight-constant Kind.
     */
    protected record OwnedMessageMetadataV4Pojo(long genId, long timestamp, Id<IdentityRefV4Pojo> deleter,
                                                Id<OwnedMessageV4Pojo> message, OwnedMessageMetadataV4Pojo.Kind kind) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The Column nested types are named without the Column prefix through their own imports;
         * they are the same classes used elsewhere in this file.
         */
        public static final IdColumn<OwnedMessageMetadataV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<OwnedMessageMetadataV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final ForeignColumn<OwnedMessageMetadataV4Pojo, IdentityRefV4Pojo> FK_DELETER = new ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required message key typed to OwnedMessageV4Pojo.
         */
        public static final ForeignColumn<OwnedMessageMetadataV4Pojo, OwnedMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * Typed to this record's Kind; read by name in mapRow.
         */
        public static final ObjectColumn<OwnedMessageMetadataV4Pojo, Kind> KIND = new ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight event kinds; a stored name outside them stops the read.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }

        /**
         * Uses the statically imported getters, so no AbstractTableGenerated prefix is needed
         * here.
         */
        public static OwnedMessageMetadataV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            // A null deleter key leaves deleter null.
            Long deleterId = getLongObj(results, FK_DELETER, prefix);
            Id<IdentityRefV4Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV4Pojo.class, deleterId);
            }
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> message = new Id<>(OwnedMessageV4Pojo.class, messageId);
            String kindAsString = getEnumName(results, KIND, prefix);
            // valueOf against this record's Kind only.
            Kind kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV4Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads owned_message_metadata_table fully; results are closed by try-with-resources.
         */
        public static List<OwnedMessageMetadataV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's exception unwrapped through rethrow$.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable goes out unchanged.
            throw (T) thrown;
        }

    }


    /**
     * A reaction on an inbound message: the reacting identity, the emoji text, a timestamp and the
     * message key. Both keys are required and read with getLong.
     */
    protected record InboundMessageReactionV4Pojo(long genId, Id<IdentityRefV4Pojo> sender, String emoji,
                                                  long timestamp, Id<InboundMessageV4Pojo> message) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<InboundMessageReactionV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required key into identity_ref_table.
         */
        public static final ForeignColumn<InboundMessageReactionV4Pojo, IdentityRefV4Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji text with a true flag; the String component may be null.
         */
        public static final ObjectColumn<InboundMessageReactionV4Pojo, String> EMOJI = new ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<InboundMessageReactionV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<InboundMessageReactionV4Pojo, InboundMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads five columns with the statically imported getters and wraps both keys
         * unconditionally.
         */
        public static InboundMessageReactionV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long senderId = getLong(results, FK_SENDER, prefix);
            Id<IdentityRefV4Pojo> sender = new Id<>(IdentityRefV4Pojo.class, senderId);
            String emoji = getStringObj(results, EMOJI, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> message = new Id<>(InboundMessageV4Pojo.class, messageId);
            // Positional construction in header order.
            return new InboundMessageReactionV4Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads inbound_message_reaction_table fully into a List.
         */
        public static List<InboundMessageReactionV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Passes mapRow's exception on unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; nothing is checked at run time.
            throw (T) thrown;
        }

    }


    /**
     * A reaction on an outbound message, with the same columns as the inbound reaction record and
     * its message key into outbound_message_table.
     */
    protected record OutboundMessageReactionV4Pojo(long genId, Id<IdentityRefV4Pojo> sender, String emoji,
                                                   long timestamp, Id<OutboundMessageV4Pojo> message) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OutboundMessageReactionV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final ForeignColumn<OutboundMessageReactionV4Pojo, IdentityRefV4Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final ObjectColumn<OutboundMessageReactionV4Pojo, String> EMOJI = new ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<OutboundMessageReactionV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key typed to OutboundMessageV4Pojo.
         */
        public static final ForeignColumn<OutboundMessageReactionV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Same read order as the inbound reaction mapper.
         */
        public static OutboundMessageReactionV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long senderId = getLong(results, FK_SENDER, prefix);
            Id<IdentityRefV4Pojo> sender = new Id<>(IdentityRefV4Pojo.class, senderId);
            String emoji = getStringObj(results, EMOJI, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message = new Id<>(OutboundMessageV4Pojo.class, messageId);
            return new OutboundMessageReactionV4Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads outbound_message_reaction_table fully into a List.
         */
        public static List<OutboundMessageReactionV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows without wrapping.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable is thrown unchanged.
            throw (T) thrown;
        }

    }


    /**
     * A reaction on an owned message, same columns again, with the message key into
     * owned_message_table.
     */
    protected record OwnedMessageReactionV4Pojo(long genId, Id<IdentityRefV4Pojo> sender, String emoji, long timestamp,
                                                Id<OwnedMessageV4Pojo> message
    ) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OwnedMessageReactionV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final ForeignColumn<OwnedMessageReactionV4Pojo, IdentityRefV4Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final ObjectColumn<OwnedMessageReactionV4Pojo, String> EMOJI = new ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<OwnedMessageReactionV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key typed to OwnedMessageV4Pojo.
         */
        public static final ForeignColumn<OwnedMessageReactionV4Pojo, OwnedMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads five columns and wraps both keys without null checks.
         */
        public static OwnedMessageReactionV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long senderId = getLong(results, FK_SENDER, prefix);
            Id<IdentityRefV4Pojo> sender = new Id<>(IdentityRefV4Pojo.class, senderId);
            String emoji = getStringObj(results, EMOJI, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> message = new Id<>(OwnedMessageV4Pojo.class, messageId);
            return new OwnedMessageReactionV4Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads owned_message_reaction_table fully into a List.
         */
        public static List<OwnedMessageReactionV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's exception unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable goes out unchanged.
            throw (T) thrown;
        }

    }


    /**
     * A remote delete request row: the discussion, the requesting identity and the targeted
     * message reference, plus a timestamp. The target is a MessageRefV4Pojo key, not a message
     * table key, and all three keys are required.
     */
    protected record RemoteDeleteRequestV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            Id<IdentityRefV4Pojo> identityRef,
            Id<MessageRefV4Pojo> messageRef,
            long timestamp
    ) {

        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<RemoteDeleteRequestV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final ForeignColumn<RemoteDeleteRequestV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final ForeignColumn<RemoteDeleteRequestV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required key into message_ref_table.
         */
        public static final ForeignColumn<RemoteDeleteRequestV4Pojo, MessageRefV4Pojo> FK_MESSAGE_REF = new ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive timestamp read with getLong.
         */
        public static final longColumn<RemoteDeleteRequestV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);

        // mapper

        public static RemoteDeleteRequestV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            // Reads five columns in header order and wraps each key unconditionally.
            long genId = getLong(results, GEN_ID, prefix);
            long discussionId = getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long identityRefId = getLong(results, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRef = new Id<>(IdentityRefV4Pojo.class, identityRefId);
            // The Id points into message_ref_table; resolving it to an actual message goes through
            // the links of MessageRefV4Pojo.
            long messageRefId = getLong(results, FK_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> messageRef = new Id<>(MessageRefV4Pojo.class, messageRefId);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            // Positional construction.
            return new RemoteDeleteRequestV4Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        // static methods

        public static List<RemoteDeleteRequestV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            // Reads remote_delete_request_table fully into a List.
            String sql = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's exception unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable is rethrown.
            throw (T) thrown;
        }
    }


    /**
     * A remote edit request: same keys and timestamp as the delete request, plus the new body
     * text, which may be null.
     */
    protected record RemoteEditRequestV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            Id<IdentityRefV4Pojo> identityRef,
            Id<MessageRefV4Pojo> messageRef,
            long timestamp,
            String body
    ) {

        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<RemoteEditRequestV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final ForeignColumn<RemoteEditRequestV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final ForeignColumn<RemoteEditRequestV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final ForeignColumn<RemoteEditRequestV4Pojo, MessageRefV4Pojo> FK_MESSAGE_REF = new ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<RemoteEditRequestV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * True flag on the body; the String may be null.
         */
        public static final ObjectColumn<RemoteEditRequestV4Pojo, String> BODY = new ObjectColumn<>(BODY_NAME, true);

        // mapper

        public static RemoteEditRequestV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            // Reads six columns; the body is the only nullable value.
            long genId = getLong(results, GEN_ID, prefix);
            long discussionId = getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long identityRefId = getLong(results, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRef = new Id<>(IdentityRefV4Pojo.class, identityRefId);
            long messageRefId = getLong(results, FK_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> messageRef = new Id<>(MessageRefV4Pojo.class, messageRefId);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            // Read with getStringObj and stored as is.
            String body = getStringObj(results, BODY, prefix);
            return new RemoteEditRequestV4Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        // static methods

        public static List<RemoteEditRequestV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            // Reads remote_edit_request_table fully into a List.
            String sql = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows without wrapping.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable is rethrown unchanged.
            throw (T) thrown;
        }
    }






    /**
     * A contact reference: the owning identity key, the contact identity bytes and an optional key
     * into contact_table. The optional key is null-checked; the identity bytes are stored by
     * reference.
     */
    protected record ContactRefV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte[] bytesContactIdentity,
            Id<ContactV4Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactRefV4Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Optional key into contact_table; the true flag matches the null-checked read.
         */
        public static final Column.ForeignColumn<ContactRefV4Pojo, ContactV4Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


        /**
         * Reads four columns; only the contact key may come back null.
         */
        public static ContactRefV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, fkOwnedIdentity);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(results, BYTES_CONTACT_IDENTITY, prefix);
            Long fkContact = AbstractTableGenerated.getLongObj(results, FK_CONTACT, prefix);
            // A null key gives a null contact, otherwise the key is wrapped in an Id for
            // ContactV4Pojo.
            Id<ContactV4Pojo> contact = fkContact == null ? null : new Id<>(ContactV4Pojo.class, fkContact);

            return new ContactRefV4Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Reads contact_ref_table fully into a List.
         */
        public static List<ContactRefV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM contact_ref_table";

            try(GenericRawResults<ContactRefV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows mapRow's exception unwrapped.
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable unchanged; no @SuppressWarnings is
            // present, so the compiler may warn about the cast.
            throw (T) thrown;
        }
    }



    /**
     * A remote reaction request: discussion, requesting identity, targeted message reference,
     * timestamp and an emoji that may be null.
     */
    protected record RemoteReactionRequestV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            Id<IdentityRefV4Pojo> identityRef,
            Id<MessageRefV4Pojo> messageRef,
            long timestamp,
            String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV4Pojo, MessageRefV4Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * True flag on the emoji text; the String may be null.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV4Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);



        /**
         * Reads six columns and wraps each of the three keys unconditionally.
         */
        public static RemoteReactionRequestV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            // In this mapper the local named discussion holds the raw key and discussionId holds
            // the Id, the reverse of the naming used in other mappers; the same goes for
            // identityRef and messageRef.
            long discussion = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussionId = new Id<>(DiscussionV4Pojo.class, discussion);
            long identityRef = AbstractTableGenerated.getLong(results, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRefId = new Id<>(IdentityRefV4Pojo.class, identityRef);
            long messageRef = AbstractTableGenerated.getLong(results, FK_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> messageRefId = new Id<>(MessageRefV4Pojo.class, messageRef);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            String emoji = AbstractTableGenerated.getStringObj(results, EMOJI, prefix);

            // The Id locals are passed in header order.
            return new RemoteReactionRequestV4Pojo(genId, discussionId, identityRefId, messageRefId, timestamp, emoji);
        }

        /**
         * Reads remote_reaction_request_table fully into a List.
         */
        public static List<RemoteReactionRequestV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM remote_reaction_request_table";

            try(GenericRawResults<RemoteReactionRequestV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows without wrapping.
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable goes out unchanged.
            throw (T) thrown;
        }

    }



    /**
     * A capabilities row of three flags, referenced by contact and owned identity rows through
     * their fk_capabilities keys.
     */
    protected record CapabilitiesV4Pojo(
            long genId,
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        /**
         * The three flags are booleanColumns read with getBoolean into primitives.
         */
        public static final Column.booleanColumn<CapabilitiesV4Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV4Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV4Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);


        /**
         * Reads four columns; no field can be null.
         */
        public static CapabilitiesV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(results, WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(results, GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(results, ONE_TO_ONE_CONTACTS, prefix);


            // Positional construction; the three booleans share a type, so their order must match
            // the header.
            return new CapabilitiesV4Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Reads capabilities_table fully into a List.
         */
        public static List<CapabilitiesV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM capabilities_table";

            try(GenericRawResults<CapabilitiesV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows mapRow's exception unwrapped.
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable is thrown.
            throw (T) thrown;
        }
    }






    /**
     * A contact row: identity bytes, owning identity, display data, counters, flags and required
     * keys to identity details and capabilities. newPublishedDetails holds an UnpublishedDetails
     * enum stored by name; customDisplayName and customPhotoUrl may be null.
     */
    protected record ContactV4Pojo(
        long genId,
        boolean oneToOne,
        byte[] bytesContactIdentity,
        Id<OwnedIdentityV4Pojo> ownedIdentity,
        String customDisplayName,
        byte[] sortDisplayName,
        Id<IdentityDetailsV4Pojo> identityDetails,
        UnpublishedDetails newPublishedDetails,
        int trustLevel,
        int deviceCount,
        int establishedChannelCount,
        int preKeyCount,
        String customPhotoUrl,
        boolean keycloakManaged,
        boolean active,
        boolean recentlyOnline,
        Id<CapabilitiesV4Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV4Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes, read with getBytesObj and stored by reference.
         */
        public static final Column.ObjectColumn<ContactV4Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV4Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort key kept as bytes, not as a String; read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV4Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required key into identity_details_table.
         */
        public static final Column.ForeignColumn<ContactV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Column new_published_details typed to the UnpublishedDetails enum below.
         */
        public static final Column.ObjectColumn<ContactV4Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * The four counters are intColumns read with getInt into primitives.
         */
        public static final Column.intColumn<ContactV4Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV4Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV4Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV4Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV4Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV4Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV4Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV4Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required key into capabilities_table.
         */
        public static final Column.ForeignColumn<ContactV4Pojo, CapabilitiesV4Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Three states stored by name; this enum is separate from the OwnedIdentityV4Pojo enum of
         * the same simple name, which has different constants.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN;}



        /**
         * Reads seventeen columns in header order; the required keys are wrapped without null
         * checks and the one enum column goes through valueOf.
         */
        public static ContactV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(results, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(results, BYTES_CONTACT_IDENTITY, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, fkOwnedIdentity);
            String customDisplayName = AbstractTableGenerated.getStringObj(results, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(results, SORT_DISPLAY_NAME, prefix);
            long fkIdentityDetails = AbstractTableGenerated.getLong(results, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, fkIdentityDetails);
            String newPublishedDetailsString = AbstractTableGenerated.getEnumName(results, NEW_PUBLISHED_DETAILS, prefix);
            // A stored name outside NOTHING_NEW, NEW_UNSEEN and NEW_SEEN makes valueOf throw.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsString);
            int trustLevel = AbstractTableGenerated.getInt(results, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(results, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(results, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(results, PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(results, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(results, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(results, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(results, RECENTLY_ONLINE, prefix);
            long fkCapabilities = AbstractTableGenerated.getLong(results, FK_CAPABILITIES, prefix);
            // The capabilities Id local is called fkCapabilitiesId while the raw key is
            // fkCapabilities.
            Id<CapabilitiesV4Pojo> fkCapabilitiesId = new Id<>(CapabilitiesV4Pojo.class, fkCapabilities);

            // Positional construction; the four int counters and the four boolean flags each share
            // a type, so swaps within them would compile unnoticed.
            return new ContactV4Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails,
                newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active,
                recentlyOnline, fkCapabilitiesId);
        }

        /**
         * Reads contact_table fully into a List.
         */
        public static List<ContactV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM contact_table";

            try(GenericRawResults<ContactV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows without wrapping.
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable is rethrown.
            throw (T) thrown;
        }
    }



    /**
     * Membership row linking a contact to a group for one owned identity, with a timestamp; all
     * three keys are required.
     */
    protected record ContactGroupJoinV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<ContactV4Pojo> contact,
            Id<GroupV4Pojo> group,
            long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Required key into contact_table.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV4Pojo, ContactV4Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Required key into group_table.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * Reads five columns and wraps the three keys unconditionally.
         */
        public static ContactGroupJoinV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, fkOwnedIdentity);
            long fkContact = AbstractTableGenerated.getLong(results, FK_CONTACT, prefix);
            Id<ContactV4Pojo> fkContactId = new Id<>(ContactV4Pojo.class, fkContact);
            long fkGroup = AbstractTableGenerated.getLong(results, FK_GROUP, prefix);
            Id<GroupV4Pojo> fkGroupId = new Id<>(GroupV4Pojo.class, fkGroup);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);

            // The Id locals fkContactId and fkGroupId go to contact and group in header order.
            return new ContactGroupJoinV4Pojo(genId, ownedIdentity, fkContactId, fkGroupId, timestamp);
        }

        /**
         * Reads contact_group_join_table fully into a List.
         */
        public static List<ContactGroupJoinV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM contact_group_join_table";

            try(GenericRawResults<ContactGroupJoinV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows mapRow's exception unwrapped.
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable is thrown unchanged.
            throw (T) thrown;
        }
    }

	/**
	 * A discussion row: identifier bytes, an optional locked title, the owning identity, a Status
	 * stored by name, a sender thread UUID, the last outbound sequence number, a sort timestamp,
	 * an unread flag, and six optional keys. Of the contact, pre-contact, group and pre-group
	 * keys, mapRow reads each on its own and does not check how many are set.
	 */
	@SuppressWarnings({"CanBeFinal", "unused"})
    protected record DiscussionV4Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, Id<OwnedIdentityV4Pojo> ownedIdentity, DiscussionV4Pojo.Status status, java.util.UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, Id<MessageRefV4Pojo> lastUserMessageRef, Id<SystemMessageV4Pojo> lastSystemMessage, long sortTimestamp, Id<ContactV4Pojo> contact, Id<PreContactV4Pojo> preContact, Id<GroupV4Pojo> group, Id<PreGroupV4Pojo> preGroup, boolean unread) {
        // Four states stored by name; the trailing comma adds no constant.
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        // Discussion identifier bytes, read with getBytesObj.
        public static final Column.ObjectColumn<DiscussionV4Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        // Locked title may be null; the true flag matches the nullable String.
        public static final Column.ObjectColumn<DiscussionV4Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV4Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        // Read with getUUIDObj; java.util.UUID is the same type as the imported UUID.
        public static final Column.ObjectColumn<DiscussionV4Pojo, java.util.UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME,false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        // Primitive long read with getLong.
        public static final Column.longColumn<DiscussionV4Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        // Optional key into message_ref_table, null-checked in mapRow.
        public static final Column.ForeignColumn<DiscussionV4Pojo, MessageRefV4Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        // Optional key into system_message_table.
        public static final Column.ForeignColumn<DiscussionV4Pojo, SystemMessageV4Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV4Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private static final String FK_CONTACT_NAME = "fk_contact";
        // The four counterpart keys (contact, pre-contact, group, pre-group) are all optional and
        // read with getLongObj.
        public static final Column.ForeignColumn<DiscussionV4Pojo, ContactV4Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV4Pojo, PreContactV4Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV4Pojo, PreGroupV4Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String UNREAD_NAME = "unread";
        // Read with getBoolean into a primitive.
        public static final Column.booleanColumn<DiscussionV4Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        // Reads fifteen columns; the six optional keys go through the same null-check and only the
        // status goes through valueOf.
        public static DiscussionV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored status outside the four names makes valueOf throw.
            Status status = Status.valueOf(statusAsString);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // A null key leaves lastUserMessageRef null.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV4Pojo.class, lastUserMessageRefId);
            }
            // Same null handling for the last system message.
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV4Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV4Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // The contact, pre-contact, group and pre-group keys are read one after another with
            // the same null check, so any combination of present keys is kept.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV4Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV4Pojo.class, contactId);
            }
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV4Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV4Pojo.class, preContactId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV4Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV4Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV4Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV4Pojo.class, preGroupId);
            }
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Positional construction; the Ids have distinct target types, so the compiler rejects
            // a swap among them.
            return new DiscussionV4Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        // Reads discussion_table fully into a List.
        public static List<DiscussionV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";

            try (GenericRawResults<DiscussionV4Pojo> items = migrationDelegate.queryRaw(
                    query,
                    (databaseResults) -> mapRow(databaseResults, "")
            )) {
                return items.getResults();
            }
        }
    }

    /**
     * Per-discussion customisation: appearance strings, several preferences that may be null
     * (Boolean and Long) next to primitive ones, a shared settings version and the shared
     * ephemeral settings. A null preference is kept as null in the record.
     */
    protected record DiscussionCustomizationV4Pojo(long genId, Id<DiscussionV4Pojo> discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required key into discussion_table.
         */
        public static final Column.ForeignColumn<DiscussionCustomizationV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * Boxed Boolean with a true flag, read with getBooleanObj, so it can hold null, true or
         * false.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * Primitive flag, unlike the boxed preferences around it.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV4Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        /**
         * Optional mute timestamp read with getLongObj.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * Primitive int read with getInt.
         */
        public static final Column.intColumn<DiscussionCustomizationV4Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        /**
         * Both setting durations are boxed Longs that may be null; setting_read_once beside them
         * is primitive.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV4Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV4Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        /**
         * Reads fifteen columns; boxed values keep any null from the Obj getters and primitives
         * are always set.
         */
        public static DiscussionCustomizationV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // getBooleanObj keeps a null preference as null.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            // getBoolean gives a primitive, so this preference always has a value.
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // Shared settings version read as a primitive int.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);

            // Positional construction; the several Boolean and Long components share types, so
            // their order must follow the header exactly.
            return new DiscussionCustomizationV4Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        /**
         * Reads discussion_customization_table fully into a List.
         */
        public static List<DiscussionCustomizationV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";

            try (GenericRawResults<DiscussionCustomizationV4Pojo> items = migrationDelegate.queryRaw(
                    query,
                    (databaseResults) -> mapRow(databaseResults, "")
            )) {
                return items.getResults();
            }
        }
    }

    /**
     * A stored file row: a path and an optional SHA-256 digest as bytes; attachment records point
     * here through fk_fyle.
     */
    protected record FyleV4Pojo(long genId, String filePath, byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        /**
         * File path with a false flag; read with getStringObj.
         */
        public static final Column.ObjectColumn<FyleV4Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        /**
         * Digest bytes with a true flag; the array may be null.
         */
        public static final Column.ObjectColumn<FyleV4Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads three columns; the byte array is stored by reference.
         */
        public static FyleV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV4Pojo(genId, filePath, sha256);
        }

        /**
         * Reads fyle_table fully into a List.
         */
        public static List<FyleV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";

            try (GenericRawResults<FyleV4Pojo> items = migrationDelegate.queryRaw(
                    query,
                    (databaseResults) -> mapRow(databaseResults, "")
            )) {
                return items.getResults();
            }
        }
    }

	/**
	 * Holds the V4 record types used when migrating the database from version 4 to version 5,
	 * each with its column definitions, row mapping and bulk loading.
	 */
    protected record GroupV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            GroupV4Pojo.Version version,
            boolean keycloakManaged,
            GroupV4Pojo.PublishedDetails newPublishedDetails,
            String name,
            String description,
            String photoUrl,
            String customName,
            String groupMembersNames,
            String customPhotoUrl,
            GroupV4Pojo.Update updateInProgress,
            String personalNote
    ) {
        /**
         * Group row: the owning identity, identifier bytes, a Version, an update state and a
         * published-details state, each stored by name, plus optional display strings.
         */
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<GroupV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        
        public static final Column.ForeignColumn<GroupV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        
        public static final Column.ObjectColumn<GroupV4Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        
        /**
         * Two versions stored by name; valueOf in mapRow must find the stored name here.
         */
        public enum Version implements IComparable<Version> { VERSION_1, VERSION_2 }
        
        private static final String VERSION_NAME = "version";
        
        /**
         * Typed to Version but read as a name with getEnumName.
         */
        public static final Column.ObjectColumn<GroupV4Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        
        public static final Column.booleanColumn<GroupV4Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        
        /**
         * Four states stored by name, one more than the contact enum of similar meaning; the two
         * are separate types.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW }
        
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        
        public static final Column.ObjectColumn<GroupV4Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        
        private static final String NAME_NAME = "name";
        
        /**
         * Name, description, photo URL, custom name, members' names and custom photo URL all carry
         * a true flag and may be null.
         */
        public static final Column.ObjectColumn<GroupV4Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        
        private static final String DESCRIPTION_NAME = "description";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        
        private static final String PHOTO_URL_NAME = "photo_url";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        
        private static final String CUSTOM_NAME_NAME = "custom_name";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        
        public static final Column.ObjectColumn<GroupV4Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        
        /**
         * Update state stored by name; a stored name outside NONE, SYNCING and CREATING stops the
         * read.
         */
        public enum Update implements IComparable<Update> { NONE, SYNCING, CREATING }
        
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        
        /**
         * Typed to Update; read by name.
         */
        public static final Column.ObjectColumn<GroupV4Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        
        /**
         * Personal note may be null.
         */
        public static final Column.ObjectColumn<GroupV4Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        
        /**
         * Reads fourteen columns; three enum columns are resolved with valueOf, any of which can
         * throw and end the whole table read.
         */
        public static GroupV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // Must match VERSION_1 or VERSION_2 exactly.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // Resolved against the four PublishedDetails names.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // Resolved against NONE, SYNCING and CREATING.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // Positional construction; the six nullable Strings share a type, so their order must
            // follow the header exactly.
            return new GroupV4Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }
        
        /**
         * Reads group_table fully into a List.
         */
        public static List<GroupV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
// The text block strips all leading indentation from its single line and, with the closing
// delimiter on that line, adds no newline, so the query text equals the plain literal "SELECT *
// FROM group_table".
String query = """
               SELECT * FROM group_table""";
            try (GenericRawResults<GroupV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
    /**
     * Per-member permissions of a group for one owned identity. Exactly which of group, preGroup,
     * contactGroupJoin and pendingGroupMember is set is not checked; each is read on its own as
     * optional, and the five permission flags are primitives.
     */
    protected record GroupMemberPermissionsV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<GroupV4Pojo> group,
            Id<PreGroupV4Pojo> preGroup,
            Id<ContactGroupJoinV4Pojo> contactGroupJoin,
            Id<PendingGroupMemberV4Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<GroupMemberPermissionsV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        
        private static final String FK_GROUP_NAME = "fk_group";
        
        /**
         * Optional key into group_table.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, PreGroupV4Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        
        /**
         * Optional key into contact_group_join_table.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, ContactGroupJoinV4Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        
        /**
         * Optional key into pending_group_member_table.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV4Pojo, PendingGroupMemberV4Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        
        private static final String ADMIN_NAME = "admin";
        
        /**
         * The five permission flags are booleanColumns read with getBoolean.
         */
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        
        private static final String SEND_MESSAGE_NAME = "send_message";
        
        public static final Column.booleanColumn<GroupMemberPermissionsV4Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);
        
        /**
         * Reads eleven columns; the owned identity key is required while the four others go
         * through the same null check.
         */
        public static GroupMemberPermissionsV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            // A null group key leaves group null.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV4Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV4Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV4Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV4Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV4Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV4Pojo.class, contactGroupJoinId);
            }
            // Same null handling for the pending member key.
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV4Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV4Pojo.class, pendingGroupMemberId);
            }
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Positional construction; the five boolean flags share a type, so swapping two would
            // compile and misassign a permission.
            return new GroupMemberPermissionsV4Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }
        
        /**
         * Reads group_member_permissions_table fully into a List.
         */
        public static List<GroupMemberPermissionsV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
// Text block with all indentation stripped and no trailing newline, so it equals the one-line
// query string.
String query = """
               SELECT * FROM group_member_permissions_table""";
            try (GenericRawResults<GroupMemberPermissionsV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
    /**
     * Identity details: five optional strings (first name, last name, company, position, photo
     * URL), referenced by contact, owned identity and pending member rows.
     */
    protected record IdentityDetailsV4Pojo(
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<IdentityDetailsV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FIRST_NAME_NAME = "first_name";
        
        /**
         * All five text columns carry a true flag and are read with getStringObj.
         */
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        
        private static final String LAST_NAME_NAME = "last_name";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        
        private static final String COMPANY_NAME = "company";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        
        private static final String POSITION_NAME = "position";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        
        private static final String PHOTO_URL_NAME = "photo_url";
        
        public static final Column.ObjectColumn<IdentityDetailsV4Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        
        /**
         * Reads six columns; every text value may be null.
         */
        public static IdentityDetailsV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV4Pojo(genId, firstName, lastName, company, position, photoUrl);
        }
        
        /**
         * Reads identity_details_table fully into a List; the text block holds just the query
         * line.
         */
        public static List<IdentityDetailsV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
String query = """
               SELECT * FROM identity_details_table""";
            try (GenericRawResults<IdentityDetailsV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    
    /**
     * An identity reference holding two optional keys, one to an owned identity and one to a
     * contact reference; mapRow accepts either, both or neither.
     */
    protected record IdentityRefV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<ContactRefV4Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        
        public static final Column.IdColumn<IdentityRefV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        
        /**
         * Optional key, unlike the required fk_owned_identity of most other records.
         */
        public static final Column.ForeignColumn<IdentityRefV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        
        public static final Column.ForeignColumn<IdentityRefV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);
        
        /**
         * Reads three columns; both keys are null-checked.
         */
        public static IdentityRefV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // A null key leaves ownedIdentity null.
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            }
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV4Pojo.class, contactRefId);
            }
            // Positional construction.
            return new IdentityRefV4Pojo(genId, ownedIdentity, contactRef);
        }
        
        /**
         * Reads identity_ref_table fully into a List.
         */
        public static List<IdentityRefV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
String query = """
               SELECT * FROM identity_ref_table""";
            try (GenericRawResults<IdentityRefV4Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * An invitation row: a State stored by name, a dialog UUID, required owned identity and
     * discussion keys, a timestamp, encoded data bytes, optional SAS bytes and an optional
     * mediator contact reference.
     */
    protected record InvitationV4Pojo(
            long genId,
            InvitationV4Pojo.State state,
            UUID dialogUuid,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<DiscussionV4Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV4Pojo> mediatorRef
    ) {
        /**
         * Thirteen states stored by name; the trailing comma adds no constant.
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

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        /**
         * Typed to State but read by name.
         */
        public static final Column.ObjectColumn<InvitationV4Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        /**
         * Read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InvitationV4Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV4Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * Optional bytes with a true flag; the array may be null.
         */
        public static final Column.ObjectColumn<InvitationV4Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * Optional key into contact_ref_table, null-checked in mapRow.
         */
        public static final Column.ForeignColumn<InvitationV4Pojo, ContactRefV4Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Reads nine columns; only state goes through valueOf and only the mediator key is
         * optional.
         */
        public static InvitationV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // A stored name outside the thirteen State constants makes valueOf throw.
            State state = State.valueOf(stateAsString);
            // The dialog UUID is passed to the record as returned by getUUIDObj.
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // A null mediator key leaves mediatorRef null.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV4Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV4Pojo.class, mediatorRefId);
            }
            // Positional construction; encodedData and sasToDisplay are both byte arrays, so
            // swapping them would compile.
            return new InvitationV4Pojo(
                    genId,
                    state,
                    dialogUuid,
                    ownedIdentity,
                    discussion,
                    timestamp,
                    encodedData,
                    sasToDisplay,
                    mediatorRef
            );
        }
        
        /**
         * Reads invitation_table fully into a List.
         */
        public static List<InvitationV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            // Block lambda calling the mapper through the record name; same behaviour as an
            // expression lambda.
            try (GenericRawResults<InvitationV4Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return InvitationV4Pojo.mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * A known certificate row: the domain, the certificate bytes, an optional trust timestamp, a
     * required expiration timestamp, the issuers text and the encoded chain.
     */
    protected record KnownCertificateV4Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV4Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV4Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * True flag paired with getLongObj, so a null trust timestamp is kept.
         */
        public static final Column.ObjectColumn<KnownCertificateV4Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Primitive long, read with getLong.
         */
        public static final Column.longColumn<KnownCertificateV4Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV4Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV4Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads seven columns; only the trust timestamp may be null by type.
         */
        public static KnownCertificateV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // A missing trust timestamp stays null; nothing here compares it with the expiration.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV4Pojo(
                    genId,
                    domainName,
                    certificateBytes,
                    trustTimestamp,
                    expirationTimestamp,
                    issuers,
                    encodedFullChain
            );
        }
        
        /**
         * Reads known_certificate_table fully into a List.
         */
        public static List<KnownCertificateV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV4Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return KnownCertificateV4Pojo.mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * A location row: a Type stored by name, a timestamp, optional count and sharing values,
     * primitive latitude and longitude, optional altitude and precision, and an optional address.
     */
    protected record LocationV4Pojo(
            long genId,
            LocationV4Pojo.Type type,
            long timestamp,
            Long count,
            Long sharingInterval,
            Long sharingExpiration,
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address
    ) {
        /**
         * Three types stored by name; the trailing comma adds no constant.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV4Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        /**
         * The count and both sharing values are boxed Longs with a true flag.
         */
        public static final Column.ObjectColumn<LocationV4Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV4Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV4Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        /**
         * Latitude and longitude are primitive doubles read with getDouble; no range check is
         * made.
         */
        public static final Column.doubleColumn<LocationV4Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV4Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV4Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        /**
         * Precision is a boxed Float, read with getFloatObj.
         */
        public static final Column.ObjectColumn<LocationV4Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV4Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Reads eleven columns; the type goes through valueOf and the boxed values keep any null
         * from their getters.
         */
        public static LocationV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // A stored type outside SEND, SHARE and SHARE_FINISHED makes valueOf throw.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // getDoubleObj keeps a missing altitude as null.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            // getFloatObj keeps a missing precision as null.
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV4Pojo(
                    genId,
                    type,
                    timestamp,
                    count,
                    sharingInterval,
                    sharingExpiration,
                    latitude,
                    longitude,
                    altitude,
                    precision,
                    address
            );
        }
        
        /**
         * Reads location_table fully into a List.
         */
        public static List<LocationV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV4Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return LocationV4Pojo.mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * An owned identity row: identity bytes, an optional nickname, required identity details and
     * capabilities keys, two enums stored by name, the API key permissions and an optional
     * expiration timestamp, and two flags.
     */
    protected record OwnedIdentityV4Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV4Pojo> identityDetails,
            OwnedIdentityV4Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV4Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV4Pojo> capabilities
    ) {
        /**
         * Nine key states stored by name; a stored name outside them stops the read.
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
         * Two states, distinct from the ContactV4Pojo enum of the same simple name.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV4Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV4Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV4Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV4Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Permissions stored as a primitive long; this code does not interpret its bits.
         */
        public static final Column.longColumn<OwnedIdentityV4Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV4Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV4Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV4Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required key into capabilities_table.
         */
        public static final Column.ForeignColumn<OwnedIdentityV4Pojo, CapabilitiesV4Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Reads eleven columns; two enum columns go through valueOf and both keys are wrapped
         * without null checks.
         */
        public static OwnedIdentityV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Must match one of the nine ApiKeyStatus names exactly.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Must match NOTHING_NEW or EXIST exactly.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV4Pojo> capabilities = new Id<>(CapabilitiesV4Pojo.class, capabilitiesId);
            // Positional construction; keycloakManaged and active are both booleans, so their
            // order must follow the header.
            return new OwnedIdentityV4Pojo(
                    genId,
                    bytesOwnedIdentity,
                    nickname,
                    identityDetails,
                    apiKeyStatus,
                    unpublishedDetails,
                    apiKeyPermissions,
                    apiKeyExpirationTimestamp,
                    keycloakManaged,
                    active,
                    capabilities
            );
        }
        
        /**
         * Reads owned_identity_table fully into a List.
         */
        public static List<OwnedIdentityV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV4Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return OwnedIdentityV4Pojo.mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }


// region get old pojos

    protected record PendingGroupMemberV4Pojo(
            long genId,
            @Nullable Id<GroupV4Pojo> group,
            @Nullable Id<PreGroupV4Pojo> preGroup,
            @NotNull Id<ContactRefV4Pojo> contactRef,
            @NotNull Id<IdentityDetailsV4Pojo> identityDetails,
            byte @NotNull [] sortDisplayName,
            boolean declined
    ) {
        /**
         * Pending group member row: optional group and pre-group keys, required contact reference
         * and identity details keys, sort bytes and a declined flag. The annotations state
         * expectations for static analysis only; mapRow adds no runtime null checks for them.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, PreGroupV4Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required key into contact_ref_table.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort key bytes with a false flag.
         */
        public static final Column.ObjectColumn<PendingGroupMemberV4Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV4Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Reads seven columns; the two optional keys are null-checked and the other keys are
         * wrapped directly.
         */
        public static @NotNull PendingGroupMemberV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // A null group key leaves group null.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV4Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV4Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV4Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV4Pojo.class, preGroupId);
            }
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef = new Id<>(ContactRefV4Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, identityDetailsId);
            // The array returned by getBytesObj goes to the record as is.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            // Positional construction; group and preGroup have different Id target types, so a
            // swap would not compile.
            return new PendingGroupMemberV4Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Reads pending_group_member_table fully into a List.
         */
        public static @NotNull List<PendingGroupMemberV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * A pre-contact row: a required contact reference key and a required identity details key.
     */
    protected record PreContactV4Pojo(
            long genId,
            @NotNull Id<ContactRefV4Pojo> contactRef,
            @NotNull Id<IdentityDetailsV4Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Reads three columns and wraps both keys without null checks.
         */
        public static @NotNull PreContactV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef = new Id<>(ContactRefV4Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, identityDetailsId);

            return new PreContactV4Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Reads pre_contact_table fully into a List.
         */
        public static @NotNull List<PreContactV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * A pre-group row: the owning identity, group identifier bytes and three optional strings.
     */
    protected record PreGroupV4Pojo(
            long genId,
            @NotNull Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte @NotNull [] bytesGroupIdentifier,
            @Nullable String name,
            @Nullable String description,
            @Nullable String preGroupMembersNames
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV4Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV4Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV4Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV4Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Reads six columns; the three Strings may be null.
         */
        public static @NotNull PreGroupV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

            return new PreGroupV4Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Reads pre_group_table fully into a List.
         */
        public static @NotNull List<PreGroupV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * An owned device row: the owning identity, device UID bytes, an optional display name, three
     * primitive flags and two optional timestamps.
     */
    protected record OwnedDeviceV4Pojo(
            long genId,
            @NotNull Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte @NotNull [] bytesDeviceUid,
            @Nullable String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            @Nullable Long lastRegistrationTimestamp,
            @Nullable Long expirationTimestamp,
            boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        /**
         * Device UID bytes with a false flag, stored by reference.
         */
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV4Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV4Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV4Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

        /**
         * Reads nine columns; the two timestamps keep any null returned by getLongObj.
         */
        public static @NotNull OwnedDeviceV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // The registration and expiration timestamps are read on their own; no ordering
            // between them is checked.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            // Positional construction; the three booleans and the two Long timestamps share types,
            // so their order must follow the header.
            return new OwnedDeviceV4Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        /**
         * Reads owned_device_table fully into a List.
         */
        public static @NotNull List<OwnedDeviceV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

// endregion

	/**
	 * Registers and unregisters the version 5 data access objects with the migration delegate,
	 * and provides typed getters for them.
	 */

    @Override
    public void registerDaos() throws SQLException {

        // Each DAO is an anonymous subclass with an empty body, built on the connection source of
        // migrationDelegate and registered for one V5 entity class; unregisterDaos and the typed
        // getters look these up again by that class.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV5.class) {
        });
        // The two sequence interval classes get DAOs here like the other V5 entities.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV5.class) {
        });
        // The last two registrations use OlvidAbstractDao instead of OlvidDao.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV5.class) {
        });
        // StartupJobV5 is registered last; unregisterDaos removes it last as well.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV5.class) {
        });
    }

    /**
     * Removes each DAO registered by registerDaos, looked up by entity class through getDao, in
     * the same order as registration.
     */
    @Override
    public void unregisterDaos() throws SQLException {

        // Depends on registerDaos having registered a DAO for this class first.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageSequenceIntervalV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageSequenceIntervalV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV5.class));
    }

    /**
     * The typed getters return the DAO registered for each V5 class; the raw cast makes the
     * generic type unchecked, so the result is only correct because registerDaos registered an
     * OlvidDao for that same class.
     */
    public OlvidDao<InboundAttachmentV5> getInboundAttachmentDao() {
        // A cast to the raw OlvidDao type; if the registered DAO were not an OlvidDao this line
        // would throw ClassCastException.
        return (OlvidDao) migrationDelegate.getDao(InboundAttachmentV5.class);
    }

    public OlvidDao<OwnedAttachmentV5> getOwnedAttachmentDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedAttachmentV5.class);
    }

    public OlvidDao<OutboundAttachmentV5> getOutboundAttachmentDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundAttachmentV5.class);
    }

    public OlvidDao<AttachmentRecipientInfoV5> getAttachmentRecipientInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(AttachmentRecipientInfoV5.class);
    }

    public OlvidDao<InboundMessageEphemeralInfoV5> getInboundMessageEphemeralInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageEphemeralInfoV5.class);
    }

    public OlvidDao<OutboundMessageEphemeralInfoV5> getOutboundMessageEphemeralInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageEphemeralInfoV5.class);
    }

    public OlvidDao<OwnedMessageEphemeralInfoV5> getOwnedMessageEphemeralInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageEphemeralInfoV5.class);
    }

    /**
     * Returns the DAO registered for InboundMessageV5 through the same unchecked cast.
     */
    public OlvidDao<InboundMessageV5> getInboundMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageV5.class);
    }

    public OlvidDao<InboundMessageSequenceIntervalV5> getInboundMessageSequenceIntervalDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageSequenceIntervalV5.class);
    }

    public OlvidDao<OwnedMessageSequenceIntervalV5> getOwnedMessageSequenceIntervalDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageSequenceIntervalV5.class);
    }

    public OlvidDao<OwnedMessageV5> getOwnedMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageV5.class);
    }

    public OlvidDao<OutboundMessageV5> getOutboundMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageV5.class);
    }

    public OlvidDao<SystemMessageV5> getSystemMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(SystemMessageV5.class);
    }

    public OlvidDao<MessageRecipientInfoV5> getMessageRecipientInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(MessageRecipientInfoV5.class);
    }

    public OlvidDao<MessageRefV5> getMessageRefDao() {
        return (OlvidDao) migrationDelegate.getDao(MessageRefV5.class);
    }

    public OlvidDao<PendingMessageV5> getPendingMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(PendingMessageV5.class);
    }

    public OlvidDao<InboundMessageMetadataV5> getInboundMessageMetadataDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageMetadataV5.class);
    }

    public OlvidDao<OutboundMessageMetadataV5> getOutboundMessageMetadataDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageMetadataV5.class);
    }

    public OlvidDao<OwnedMessageMetadataV5> getOwnedMessageMetadataDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageMetadataV5.class);
    }

    /**
     * Returns the DAO registered for InboundMessageReactionV5; like the others, it needs
     * registerDaos to have run first.
     */
    public OlvidDao<InboundMessageReactionV5> getInboundMessageReactionDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageReactionV5.class);
    }

    public OlvidDao<OutboundMessageReactionV5> getOutboundMessageReactionDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageReactionV5.class);
    }
}
