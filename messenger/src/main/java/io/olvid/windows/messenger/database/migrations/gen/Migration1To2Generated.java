/*
 * Reads every table of an application database at schema version 1 into immutable Java records,
 * and registers the version 2 DAOs that a subclass reaches through the getters at the end of the
 * class. Each nested V1 record pairs column descriptors with a static mapRow and a static getAll.
 * mapRow turns the current result row into a record through the AbstractTableGenerated getters.
 * getAll runs SELECT * on one table through the MigrationDelegate and returns all rows as a list.
 * Foreign keys stay as Id values holding a target class and a key, so mapping never fetches a
 * referenced row. The DAO getters look up what registerDaos registered, so they are meant for use
 * between registerDaos and unregisterDaos.
 */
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
import java.util.UUID;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v2.ApplicationSettingV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.CapabilitiesV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactGroupJoinV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionCustomizationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.GroupMemberPermissionsV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.GroupV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityDetailsV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.InvitationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.KnownCertificateV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedDeviceV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.PendingGroupMemberV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.PreContactV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.PreGroupV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.StartupJobV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.AttachmentRecipientInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.InboundAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.OutboundAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.OwnedAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.InboundMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.OutboundMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.OwnedMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.InboundMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRecipientInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OutboundMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OwnedMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.PendingMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.SystemMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.metadata.InboundMessageMetadataV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.metadata.OutboundMessageMetadataV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.metadata.OwnedMessageMetadataV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.reaction.InboundMessageReactionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.reaction.OutboundMessageReactionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.reaction.OwnedMessageReactionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest.RemoteDeleteRequestV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest.RemoteEditRequestV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest.RemoteReactionRequestV2;

/**
 * Fixes the version pair for AbstractMigration and declares the version 1 row shapes, but converts
 * no rows itself. Being abstract, it leaves the conversion to a subclass, which can load old rows
 * with the records' getAll methods and reach the version 2 tables through the typed DAO getters.
 * migrationDelegate, used by the DAO methods, comes from AbstractMigration. Every version 2 entity
 * registered below has a matching V1 record here except ApplicationSettingV2 and StartupJobV2,
 * which have no version 1 reader in this class.
 */
public abstract class Migration1To2Generated extends AbstractMigration {
    public Migration1To2Generated() {
        // Hands the source and target schema versions to AbstractMigration, so this migration
        // covers the single step from VERSION_1 to VERSION_2. The constructor takes no arguments,
        // so a subclass inherits this pair and cannot pass another.
        super(AppSchemaVersion.VERSION_1, AppSchemaVersion.VERSION_2);
    }

    /**
     * One row of inbound_attachment_table as stored at version 1. The Id components fyle,
     * ownedIdentity, discussion and message hold only keys read from the fk_ columns, and status
     * is the enum parsed from its stored name. engineMessageIdentifier is held as the array
     * getBytesObj returned. A record's generated equals compares array components by reference, so
     * two records with equal bytes but different arrays are not equal.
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
         * gen_id is read with getLong into the primitive genId, so the mapped record always has a
         * numeric key and cannot carry a null one.
         */
        public static final Column.IdColumn<InboundAttachmentV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * The false flag matches how mapRow reads this key: with getLong into a primitive and no
         * null branch. Every inbound attachment record therefore gets a non-null Id for its file.
         */
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, FyleV1Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        /**
         * size is a long column read into a primitive, so files larger than the int range keep
         * their full value through mapping.
         */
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
        /**
         * Declared as an object column of the Status enum, but mapRow reads it back by name
         * through getEnumName. The stored text, not the constant's position in the enum, decides
         * the status.
         */
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * fk_message points into the inbound message table. The Id built from it is typed by
         * InboundMessageV1Pojo, which keeps it apart from owned and outbound message keys at
         * compile time. Nothing checks that the message row exists.
         */
        public static final Column.ForeignColumn<InboundAttachmentV1Pojo, InboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Constants are matched by exact name when rows are read. Renaming one makes rows that
         * still hold the old name fail in mapRow, while reordering the constants changes nothing
         * read here.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Builds one record from the current row of databaseResults, passing the same prefix to
         * every getter. It keeps no state and never moves the results forward, so the caller
         * drives the iteration. Columns are read in record order, and the first read that fails
         * stops the mapping with its SQLException.
         */
        public static InboundAttachmentV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Wraps the bare key: fk_fyle 7, for example, becomes an Id of FyleV1Pojo with 7. The
            // file row itself is not looked up, so a key with no matching row still maps without
            // error.
            Id<FyleV1Pojo> fyle = new Id<>(FyleV1Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            // filename, mimeType and thumbnailPath are read with getStringObj. A NULL in any of
            // them reaches the record as null rather than as some default text.
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            float downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf needs an exact constant name. DOWNLOADING maps to Status.DOWNLOADING, while
            // any other text, lower-case downloading included, throws IllegalArgumentException and
            // aborts the whole getAll. A null name makes valueOf throw NullPointerException.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV1Pojo> message = new Id<>(InboundMessageV1Pojo.class, messageId);
            // Arguments follow the record's component order exactly. Several neighbours share a
            // type (three Id components, three Strings), so swapping two of them would still
            // compile but would put values in the wrong components.
            return new InboundAttachmentV1Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the whole inbound attachment table in one query and returns it as a list, so
         * memory grows with the row count; an empty table gives an empty list. The lambda passes
         * mapRow straight to queryRaw, which compiles only because the mapper type queryRaw takes
         * may throw SQLException.
         */
        public static List<InboundAttachmentV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // There is no WHERE or ORDER BY: every row is read, and the list order is whatever
            // order the database returns.
            String query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV1Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // getResults reads every remaining row into a list before the try block closes the
                // raw results. The returned list therefore stays usable after the close.
                return items.getResults();
            }
        }
    }

    /**
     * Same columns and types as the inbound attachment record, read from owned_attachment_table.
     * The only type difference is that message holds an OwnedMessageV1Pojo key. Its Status is a
     * separate enum with the same four names, so a value of one cannot be passed where the other
     * is expected.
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
         * The key descriptor is typed by OwnedAttachmentV1Pojo. A descriptor from the inbound
         * record cannot be handed to this record's mapRow, even though both name the column
         * gen_id.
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
        /**
         * The Id built from this column is typed by OwnedMessageV1Pojo, the one place where this
         * record's types differ from the inbound attachment record. The key is wrapped without
         * checking that the row exists.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV1Pojo, OwnedMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * mapRow turns the stored status text into one of these four constants. An owned
         * attachment row holding any other name makes valueOf throw, and getAll then returns
         * nothing for the table.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Mirrors the inbound attachment mapper column for column. The only divergence is the Id
         * type built from fk_message, so a change to one mapper usually needs the same change in
         * the other.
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
            // Parsed by name, so a stored COMPLETE becomes Status.COMPLETE of this record's own
            // enum, not of the inbound one.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV1Pojo> message = new Id<>(OwnedMessageV1Pojo.class, messageId);
            // The constructor call keeps the record's component order. A column added to the table
            // must also be added to the record, read above and passed here in the same position.
            return new OwnedAttachmentV1Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Returns every owned attachment row. As in the inbound loader, mapRow's SQLException
         * leaves the lambda directly, without the rethrow$ helper the records further down use.
         */
        public static List<OwnedAttachmentV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV1Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // All rows are copied out before the resource is closed, so callers get a plain
                // list that is detached from the database cursor.
                return items.getResults();
            }
        }
    }

	/**
	 * Version 1 row records used by the migration from database version 1 to version 2,
	 * with their column descriptors and row mapping.
	 */










    /////////
    // Version 1 Records
    /////////

    protected record OutboundAttachmentV1Pojo(long genId, Id<FyleV1Pojo> fyle, Id<OwnedIdentityV1Pojo> ownedIdentity,
                                              Id<DiscussionV1Pojo> discussion,
                                              long size, String filename, String mimeType, String thumbnailPath,
                                              boolean thumbnailComputationFailed, int idx, Id<OutboundMessageV1Pojo> message,
                                              OutboundAttachmentV1Pojo.Status status,
                                              float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {

        /**
         * The outbound attachment row at version 1. Beyond the shared attachment columns it
         * carries upload figures: two primitive floats and a nullable Integer ETA, so a missing
         * ETA stays null instead of turning into zero. All column names are grouped first and the
         * descriptors after them, but each descriptor still takes its name from one of these
         * constants.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String STATUS_NAME = "status";
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";

        /**
         * Each descriptor binds a name constant to a column kind and to this record's type. mapRow
         * reads them in its own order, which is independent of the order they are declared in.
         */
        public static final Column.IdColumn<OutboundAttachmentV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, FyleV1Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundAttachmentV1Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OutboundAttachmentV1Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OutboundAttachmentV1Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        /**
         * fk_message here points at the outbound message table, unlike the two attachment records
         * above whose message keys target inbound and owned messages.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Status is read by name, as the comment on the enum below says. Only the constant names
         * matter when loading.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public static final Column.floatColumn<OutboundAttachmentV1Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        public static final Column.floatColumn<OutboundAttachmentV1Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        /**
         * Flagged true and typed Integer. mapRow reads this column with getIntObj, so a NULL ETA
         * reaches the record as null rather than 0.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV1Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);


        /**
         * Declares the eleven status names that mapRow can read back for an outbound attachment.
         */
        public enum Status implements IComparable<Status> {
            // stored by name in the database
            CANCELLED,
            /**
             * mapRow accepts these eleven names only. Any other stored text makes Status.valueOf
             * throw, and then getAll fails for the whole table.
             */
            FAILED,
            NO_CONTACT_RECIPIENTS,
            COPYING,
            DRAFT_READY,
            UNPROCESSED,
            UPLOADING,
            UPLOADED,
            SENT,
            DELIVERED,
            READ,
        }


        /**
         * Reads fk_message before status and the upload figures, following this record's component
         * order rather than the order of the two attachment mappers above. The var locals infer
         * types such as Id of FyleV1Pojo from the constructor calls.
         */
        public static OutboundAttachmentV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // var infers Id of FyleV1Pojo from the class literal, so the type stays as precise as
            // an explicit declaration would be.
            var fyle = new Id<>(FyleV1Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity =  new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // The message key is read as a primitive long with no null branch, so every outbound
            // attachment record points at some message key.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV1Pojo.class, messageId);

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // var infers the nested OutboundAttachmentV1Pojo.Status. For example, a stored
            // UPLOADED yields Status.UPLOADED, and an unknown name throws
            // IllegalArgumentException.
            var status = Status.valueOf(statusAsString);

            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // getIntObj keeps a NULL as null. A row with no ETA therefore gives maxUploadEta null
            // while the two float figures, read as primitives, still hold numbers.
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);


            // Argument order matches the record header, where message comes before status. This
            // differs from the inbound and owned attachment records, whose message component comes
            // last.
            return new OutboundAttachmentV1Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
        }


        /**
         * Runs the query and maps each row. Any throwable from mapRow, SQLException included, goes
         * through rethrow$ unchanged, so the lambda body compiles whatever the mapper type
         * declares.
         */
        public static List<OutboundAttachmentV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The closing quotes sit on the same line as the query, so the text block holds the
            // bare SELECT with no trailing newline, and its indentation is stripped.
            final var query = """
                    SELECT * FROM outbound_attachment_table""";
            // The results are opened in a try-with-resources header, so they are closed whether
            // getResults returns or throws.
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        // Wraps only the mapRow call. Anything thrown while mapping one row leaves
                        // through the catch below and ends the whole query.
                        try {
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            // catch Throwable also covers Errors and unchecked exceptions. All of
                            // them leave the lambda unchanged, not wrapped, so the caller of
                            // getAll sees the original exception type.
                            throw rethrow$(t);
                        }
                    })
            ) {
                // getResults maps every row before returning. An empty table gives an empty list,
                // and a bad row anywhere fails the whole call.
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is erased, so this cast checks nothing at run time. At each call site the compiler
            // infers T as RuntimeException, so checked exceptions such as SQLException pass
            // without a throws clause. The method never returns normally; its RuntimeException
            // return type only lets callers write throw rethrow$(t) so the compiler sees the
            // lambda end.
            throw (T) thrown;
        }
    }

    /**
     * One recipient's view of an outbound attachment. It links a MessageRecipientInfoV1Pojo key
     * with an OutboundAttachmentV1Pojo key and stores that recipient's upload figures and four
     * nullable timestamps. The timestamps are boxed Long, so an unset one stays null, and the
     * mapper checks no ordering between them.
     */
    protected record AttachmentRecipientInfoV1Pojo(
            long genId,
            Id<MessageRecipientInfoV1Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV1Pojo> attachment,
            byte[] engineMessageIdentifier,
            float uploadProgress,
            float uploadSpeed,
            Integer uploadEta,
            Long timestampCancelled,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead) {

        /**
         * Column names for this table. fk_message_recipient_info and fk_attachment are the two
         * links that tie each row to a recipient and an attachment.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";

        /**
         * Key descriptor for this table, read with getLong into the primitive genId.
         */
        public static final Column.IdColumn<AttachmentRecipientInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<AttachmentRecipientInfoV1Pojo, MessageRecipientInfoV1Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        /**
         * Typed to OutboundAttachmentV1Pojo, so the Id that mapRow builds from this key records
         * which table the key belongs to.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV1Pojo, OutboundAttachmentV1Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        /**
         * upload_progress and upload_speed are float columns read into primitives, so both always
         * carry a number in the mapped record.
         */
        public static final Column.floatColumn<AttachmentRecipientInfoV1Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
        public static final Column.floatColumn<AttachmentRecipientInfoV1Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
        /**
         * Nullable Integer column, read with getIntObj so a missing ETA stays null.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
        /**
         * The four timestamp descriptors are flagged true and read with getLongObj, which keeps
         * NULL distinct from a stored 0.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV1Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


        /**
         * Reads both foreign keys as primitives and the timestamps as boxed values. A row sent at
         * 1000 but not yet delivered, for example, gives timestampSent 1000L and
         * timestampDelivered null.
         */
        public static AttachmentRecipientInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            var messageRecipientInfo = new Id<>(MessageRecipientInfoV1Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            var attachment = new Id<>(OutboundAttachmentV1Pojo.class, attachmentId);

            // The engine message identifier bytes are kept as returned by getBytesObj; equality on
            // the record compares this array by reference.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            // Like the attachment-level ETA, the per-recipient ETA uses getIntObj, so null means
            // no value was stored.
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            // The last of four independent nullable reads. A cancelled row can still carry a read
            // time, because nothing here makes the timestamps depend on each other.
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            // Argument order is genId, the two keys, the identifier, the upload figures, then the
            // four timestamps, exactly as in the record header.
            return new AttachmentRecipientInfoV1Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress, uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }


        /**
         * Loads every row of attachment_recipient_info_table into memory. Mapping errors pass
         * through rethrow$ unchanged to the caller.
         */
        public static List<AttachmentRecipientInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Text block whose closing quotes end the query line, so the string carries no newline
            // after the table name.
            final var query = """
                    SELECT * FROM attachment_recipient_info_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            // Called once per row by queryRaw with an empty prefix, the same
                            // prefix every other loader in this class passes.
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            // Rethrows the original throwable. A SQLException raised while reading
                            // a column reaches the caller as that same SQLException.
                            throw rethrow$(t);
                        }
                    })
            ) {
                // Copies every mapped row into the returned list before the resource block closes
                // the raw results.
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast of the erased T compiles to no check, so the throwable is
            // rethrown as it is, whatever its static type.
            throw (T) thrown;
        }
    }

    /**
     * Ephemeral settings of one inbound message: a primitive readOnce flag plus two durations and
     * two timestamps, all boxed so that an unset one is null. The record has no foreign key of its
     * own; InboundMessageV1Pojo points at it through fk_inbound_message_ephemeral_info.
     */
    protected record InboundMessageEphemeralInfoV1Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";

        /**
         * gen_id of this table is the value that fk_inbound_message_ephemeral_info in the inbound
         * message table refers to.
         */
        public static final Column.IdColumn<InboundMessageEphemeralInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * read_once is a boolean column read into a primitive, so the mapped flag is always true
         * or false, never null.
         */
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV1Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        /**
         * Durations and timestamps are nullable object columns. mapRow uses getLongObj for each,
         * so 0 and NULL stay different values after mapping.
         */
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads six columns in record order with no branching. A row with a visibility duration
         * but no existence duration, for example, maps to a Long for the first and null for the
         * second.
         */
        public static InboundMessageEphemeralInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The only primitive besides genId; a NULL here is not turned into null, because the
            // component is a plain boolean.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // visibility_duration and existence_duration are independent, and both may be null in
            // the same record.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Passes the six values in header order. Both pairs are Long, so swapping a duration
            // with a timestamp would compile unnoticed.
            return new InboundMessageEphemeralInfoV1Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Reads the whole inbound ephemeral info table. An empty table yields an empty list, and a
         * failing row aborts the whole load.
         */
        public static List<InboundMessageEphemeralInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Text block query with no trailing newline, selecting every column so that mapRow
            // finds each name it asks for.
            final var query = """
                    SELECT * FROM inbound_message_ephemeral_info_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            throw rethrow$(t);
                        }
                    })
            ) {
                // Every row is mapped and copied into the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased-cast rethrow as in the other records: no run-time check, so the original
            // throwable propagates untouched.
            throw (T) thrown;
        }
    }


    /**
     * Outbound counterpart of the inbound ephemeral record, with one extra primitive flag,
     * retainWipedMessage. OutboundMessageV1Pojo refers to it through
     * fk_outbound_message_ephemeral_info, whose Id type points at this record.
     */
    protected record OutboundMessageEphemeralInfoV1Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        /**
         * The only column name that the inbound ephemeral table does not have.
         */
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        public static final Column.IdColumn<OutboundMessageEphemeralInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV1Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV1Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        /**
         * A plain boolean column read with getBoolean, so unlike the durations this flag is never
         * null in the record.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV1Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads the six shared columns as the inbound mapper does, then retain_wiped_message last,
         * matching the header order.
         */
        public static OutboundMessageEphemeralInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read last because it is the last component. The read order here only follows the
            // header; mapRow never uses column position.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV1Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads every outbound ephemeral info row into a list, and lets any throwable from a row
         * reach the caller unchanged.
         */
        public static List<OutboundMessageEphemeralInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = """
                    SELECT * FROM outbound_message_ephemeral_info_table""";
            try (
                    var items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable t) {
                            // The rethrow keeps the exception's identity, so the caller can still
                            // catch SQLException specifically.
                            throw rethrow$(t);
                        }
                    })
            ) {
                // getResults collects all rows before the try-with-resources block closes the
                // results.
                return items.getResults();
            }
        }

        // rethrows any throwable from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to erased T compiles to nothing, so this line simply throws the argument.
            throw (T) thrown;
        }
    }


    /**
     * Same seven columns as the outbound ephemeral record, read from
     * owned_message_ephemeral_info_table and referenced by OwnedMessageV1Pojo. It is kept as a
     * separate type, so Id values pointing at owned and outbound settings cannot be swapped.
     */
    protected record OwnedMessageEphemeralInfoV1Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        /**
         * Each name constant sits right above the descriptor that uses it, so a renamed column is
         * changed in one place per field.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV1Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV1Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV1Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Primitive boolean column. As in the outbound record, a mapped value is always true or
         * false.
         */
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV1Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);



        /**
         * Reads seven columns with no null branches; the four Long values keep NULL as null
         * through getLongObj.
         */
        public static OwnedMessageEphemeralInfoV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read after the four Long columns, matching the record header where it is the last
            // component.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

            // Arguments follow the header order. retainWipedMessage and readOnce are both
            // booleans, so their positions must not be swapped.
            return new OwnedMessageEphemeralInfoV1Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Uses a plain String query and calls OwnedMessageEphemeralInfoV1Pojo.mapRow explicitly.
         * It behaves like the other loaders: every row is mapped, and any throwable reaches the
         * caller unchanged.
         */
        public static List<OwnedMessageEphemeralInfoV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects all columns of owned_message_ephemeral_info_table, with no filter or
            // ordering.
            String query = "SELECT * FROM owned_message_ephemeral_info_table";

            // The try-with-resources header opens the raw results and closes them when the block
            // ends, whether or not mapping fails.
            try (GenericRawResults<OwnedMessageEphemeralInfoV1Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> {
                        try {
                            // The qualified call is the same static mapRow as an unqualified one,
                            // since the lambda sits inside this record.
                            return OwnedMessageEphemeralInfoV1Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows the exact throwable caught, with no wrapping and no cause
                            // chain added.
                            throw rethrow$(e);
                        }
                    })) {
                // Returns the fully built list; no cursor stays open once the block ends.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The throw compiles without declaring checked exceptions, because the inferred T is
            // unchecked at every call site.
            throw (T) thrown;
        }
    }

    /**
     * A received message row at version 1. It holds ordering data (senderSequenceNumber,
     * sortIndex, timestamp), nullable links to a replied-to MessageRefV1Pojo, to a location and to
     * ephemeral settings, three status enums, and receipt material as byte arrays. fk_sender is a
     * non-nullable ContactRefV1Pojo key. The record is public, unlike most V1 records here, so
     * code outside this class hierarchy can name it.
     */
    public record InboundMessageV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV1Pojo> replyTo,
            Id<LocationV1Pojo> location,
            InboundMessageV1Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            InboundMessageV1Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<InboundMessageEphemeralInfoV1Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV1Pojo> sender,
            InboundMessageV1Pojo.Status status,
            boolean boxed
    ) {
        /**
         * gen_id of this table is what Id values of InboundMessageV1Pojo elsewhere carry, such as
         * the inbound attachment's message key.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Primitive long, so a sequence number is always present in the mapped record.
         */
        public static final Column.longColumn<InboundMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * sort_index is a double column read with getDouble, so a fractional position such as 12.5
         * is kept as it is.
         */
        public static final Column.doubleColumn<InboundMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        /**
         * body is flagged nullable; a message without text maps to body null.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Flagged nullable, and mapRow turns a NULL into a null replyTo instead of building an Id.
         */
        public static final Column.ForeignColumn<InboundMessageV1Pojo, MessageRefV1Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Optional link to a location row; a NULL becomes a null location component.
         */
        public static final Column.ForeignColumn<InboundMessageV1Pojo, LocationV1Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Read by name through getEnumName and then parsed with WipeStatus.valueOf.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID object column read with getUUIDObj into senderThreadIdentifier.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * The three attachment counts are int columns read into primitives.
         */
        public static final Column.intColumn<InboundMessageV1Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV1Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<InboundMessageV1Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);

        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * Parsed into this record's EditionStatus by exact constant name.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        /**
         * Primitive boolean; a forwarded message maps to true, any other row to false.
         */
        public static final Column.booleanColumn<InboundMessageV1Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Receipt nonce and key are non-nullable byte array columns. The record keeps the arrays
         * returned by getBytesObj, and record equality compares them by reference.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV1Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Identifier bytes kept as returned, with the same reference-equality note as the receipt
         * arrays.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Nullable: a message without ephemeral settings has NULL here, and mapRow builds a null
         * Id from it.
         */
        public static final Column.ForeignColumn<InboundMessageV1Pojo, InboundMessageEphemeralInfoV1Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Non-nullable sender key typed to ContactRefV1Pojo, read as a primitive long.
         */
        public static final Column.ForeignColumn<InboundMessageV1Pojo, ContactRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        private static final String STATUS_NAME = "status";
        /**
         * Inbound status column, parsed into the two-value Status enum below.
         */
        public static final Column.ObjectColumn<InboundMessageV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String BOXED_NAME = "boxed";
        /**
         * The last column of the row, a primitive boolean read with getBoolean.
         */
        public static final Column.booleanColumn<InboundMessageV1Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);


        /**
         * Names accepted from wipe_status. Any other stored text makes mapRow throw, which aborts
         * the whole inbound message load.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED;
        }


        /**
         * Three names for edition_status; parsed by name, so their order is irrelevant to reading.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN;
        }


        /**
         * Two states, UNREAD and READ. The inbound Status is a type distinct from the outbound and
         * owned Status enums, even where names overlap.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ;
        }




        /**
         * Reads 22 columns in record order. Nullable foreign keys go through getLongObj and a
         * ternary, so fk_reply_to 31 gives an Id of MessageRefV1Pojo with 31 while NULL gives
         * null. Three enum columns are parsed by name, and any unknown name aborts the mapping
         * with IllegalArgumentException.
         */
        public static InboundMessageV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The discussion key is non-nullable and wrapped directly, without looking up the
            // discussion row.
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // getDouble keeps the full double value, so two messages with close sort indexes stay
            // distinct.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // The ternary keeps a missing reply as null. A present key is wrapped without checking
            // that the message_ref row exists.
            Id<MessageRefV1Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV1Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            // Same pattern as the reply: a NULL location key gives null, any number gives an Id of
            // LocationV1Pojo.
            Id<LocationV1Pojo> location = locationId == null ? null : new Id<>(LocationV1Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Exact-name parse: REMOTE_DELETED maps to WipeStatus.REMOTE_DELETED, while anything
            // else throws.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // The UUID comes back through getUUIDObj as a java.util.UUID object.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Counts are read as primitive ints. Nothing here checks that imageCount or
            // wipedAttachmentCount stay within totalAttachmentCount.
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // Receipt nonce, key and engine identifier are read in turn as byte arrays; no null
            // handling is applied to them here.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            // Long ternary line: a NULL ephemeral key gives a null component, and a present key
            // gives an Id of InboundMessageEphemeralInfoV1Pojo.
            Id<InboundMessageEphemeralInfoV1Pojo> inboundMessageEphemeralInfo = inboundMessageEphemeralInfoId == null ? null : new Id<>(InboundMessageEphemeralInfoV1Pojo.class, inboundMessageEphemeralInfoId);
            // fk_sender is read as a primitive, so every inbound message record gets a sender Id.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV1Pojo> sender = new Id<>(ContactRefV1Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Status is parsed last among the enums; UNREAD and READ are the only names that pass.
            Status status = Status.valueOf(statusAsString);
            // boxed is a primitive flag read just before the record is built.
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

            // One long constructor call in component order. The three byte arrays sit side by
            // side, so their order must match the header exactly.
            return new InboundMessageV1Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Returns every inbound message row as a list held entirely in memory; an empty table
         * gives an empty list.
         */
        public static List<InboundMessageV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";

            // Opens the raw results in try-with-resources with an inline lambda mapper.
            try (GenericRawResults<InboundMessageV1Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> {
                        try {
                            // Each row is mapped with the same prefix; there is no per-row state.
                            return InboundMessageV1Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {
                // All rows are mapped and collected before the block closes the results.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the caught throwable as it is, since the cast to the erased T does nothing at
            // run time.
            throw (T) thrown;
        }
    }

    /**
     * A row of owned_message_table. It has the inbound message's columns except fk_sender and
     * boxed, and its Status enum has SENT as its only constant, so every stored status must be
     * SENT for the row to map. The component OwnedMessageEphemeralInfo keeps the capitalised name
     * given here, and callers must use that accessor name.
     */
    public record OwnedMessageV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV1Pojo> replyTo,
            Id<LocationV1Pojo> location,
            OwnedMessageV1Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            OwnedMessageV1Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageEphemeralInfoV1Pojo> OwnedMessageEphemeralInfo,
            OwnedMessageV1Pojo.Status status
    ) {
        /**
         * Name constants and descriptors alternate line by line, with no blank lines, in the same
         * order as the record components.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Non-nullable discussion key, read with getLong into an Id.
         */
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Nullable reply link, mapped to null when the column is NULL.
         */
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, MessageRefV1Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, LocationV1Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Parsed into OwnedMessageV1Pojo.WipeStatus, which has the same four names as the inbound
         * enum but is a separate type.
         */
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV1Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV1Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OwnedMessageV1Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV1Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Nullable link to owned ephemeral settings; mapRow turns NULL into a null Id.
         */
        public static final Column.ForeignColumn<OwnedMessageV1Pojo, OwnedMessageEphemeralInfoV1Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Status column of owned messages; only the name SENT can be parsed.
         */
        public static final Column.ObjectColumn<OwnedMessageV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        /**
         * Four names on one line; read by name, so their order does not matter when loading.
         */
        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
        /**
         * Same three edition names as the other message records, declared again as this record's
         * own type.
         */
        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
        /**
         * A single constant: any stored status other than SENT, say DELIVERED, makes
         * Status.valueOf throw and owned message loading fail.
         */
        public enum Status implements IComparable<Status> { SENT }

        /**
         * Same reading order as the inbound mapper up to the receipt fields, then the ephemeral
         * key and the status. Nullable keys go through explicit if/else blocks instead of
         * ternaries, with the same outcome.
         */
        public static OwnedMessageV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The discussion Id is built from the primitive key right after it is read.
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // Declared without a value so each branch below assigns it exactly once.
            Id<MessageRefV1Pojo> replyTo;
            // No reply stored: replyTo stays null instead of an Id with some default key.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV1Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            // Same if/else shape as the reply link: NULL gives null, and a key gives an Id of
            // LocationV1Pojo.
            Id<LocationV1Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV1Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // An unknown wipe status name throws here, before any later column is read.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

            // Read as a UUID object; this record keeps it in senderThreadIdentifier.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);

            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);

            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            // The local keeps the capitalised spelling of the record component it fills.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            // Assigned once in the if/else below: null when the key is NULL, otherwise an Id of
            // OwnedMessageEphemeralInfoV1Pojo.
            Id<OwnedMessageEphemeralInfoV1Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV1Pojo.class, OwnedMessageEphemeralInfoId);
            }

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Succeeds only for SENT, since that is the enum's single constant.
            Status status = Status.valueOf(statusAsString);

            // Passes twenty values, one per line, in the record's component order.
            return new OwnedMessageV1Pojo(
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
                    wipedAttachmentCount,
                    editionStatus,
                    forwarded,
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    OwnedMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Loads every owned message row; a throwable from any row ends the load unchanged.
         */
        public static List<OwnedMessageV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            // The lambda spans the try header; its body maps one row per call.
            try (GenericRawResults<OwnedMessageV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrown without wrapping, so a caller catching SQLException still catches
                    // it.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Returns all mapped rows; the list outlives the closed results.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows via the erased cast, which compiles to a plain throw of the argument.
            throw (T) thrown;
        }
    }

    /**
     * A sent-message row at version 1: the shared message columns plus a nullable link to outbound
     * ephemeral settings and a nine-value Status. It has no receipt or engine identifier columns;
     * MessageRecipientInfoV1Pojo carries those per recipient, each pointing back through its
     * message Id.
     */
    public record OutboundMessageV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV1Pojo> replyTo,
            Id<LocationV1Pojo> location,
            OutboundMessageV1Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            OutboundMessageV1Pojo.EditionStatus editionStatus,
            boolean forwarded,
            Id<OutboundMessageEphemeralInfoV1Pojo> outboundMessageEphemeralInfo,
            OutboundMessageV1Pojo.Status status
    ) {
        /**
         * gen_id here is what PendingMessageV1Pojo, MessageRecipientInfoV1Pojo and the outbound
         * attachment, metadata and reaction records refer to through their message Ids.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Nullable reply link typed to MessageRefV1Pojo, as in the other message records.
         */
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, MessageRefV1Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, LocationV1Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Parsed into the outbound record's own WipeStatus enum.
         */
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV1Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV1Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OutboundMessageV1Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV1Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Nullable link to OutboundMessageEphemeralInfoV1Pojo rows.
         */
        public static final Column.ForeignColumn<OutboundMessageV1Pojo, OutboundMessageEphemeralInfoV1Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Read by name into the nine-value Status declared below.
         */
        public static final Column.ObjectColumn<OutboundMessageV1Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        /**
         * Same four names as the inbound and owned wipe enums, declared again as a separate type.
         */
        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
        /**
         * Nine statuses, parsed by name. A stored UNPROCESSED becomes Status.UNPROCESSED; this
         * SENT and the owned message's SENT are constants of different enums.
         */
        public enum Status implements IComparable<Status> { FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, READ }

        /**
         * Reads 17 columns in component order, handling the three nullable keys with explicit
         * if/else blocks.
         */
        public static OutboundMessageV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // Non-nullable discussion key, wrapped directly.
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // Filled by the if/else below; a NULL reply key leaves it null.
            Id<MessageRefV1Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV1Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV1Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV1Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Throws IllegalArgumentException on an unknown name, which stops the whole load.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);

            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            // Null when fk_outbound_message_ephemeral_info is NULL; otherwise an Id carrying that
            // key.
            Id<OutboundMessageEphemeralInfoV1Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV1Pojo.class, outboundMessageEphemeralInfoId);
            }

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Fails unless the stored name is one of the nine Status constants.
            Status status = Status.valueOf(statusAsString);

            // Passes seventeen values in the record's component order.
            return new OutboundMessageV1Pojo(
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
                    wipedAttachmentCount,
                    editionStatus,
                    forwarded,
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Loads every outbound message row into a list.
         */
        public static List<OutboundMessageV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            // The lambda maps one row per call with the same prefix, keeping no state between
            // rows.
            try (GenericRawResults<OutboundMessageV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows the caught throwable as it is, so its type is preserved for the
                    // caller.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Copies all rows out before the results close.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast to the erased T compiles to no check, so the original throwable
            // is thrown.
            throw (T) thrown;
        }
    }


    /**
     * A system notice in a discussion, kept in a table of its own. category is parsed by name from
     * eighteen constants, identityRef is a nullable IdentityRefV1Pojo key, and readOnce and both
     * durations are boxed so each may be null.
     */
    protected record SystemMessageV1Pojo(long genId, Id<DiscussionV1Pojo> discussion, long senderSequenceNumber, double sortIndex,
                                         long timestamp, Category category, Id<IdentityRefV1Pojo> identityRef, Boolean readOnce,
                                         Long visibilityDuration, Long existenceDuration) {
        /**
         * gen_id of this table is what DiscussionV1Pojo's fk_last_system_message refers to.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV1Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        /**
         * Category column, read by name through getEnumName.
         */
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Nullable identity link, mapped to null when the column is NULL.
         */
        public static final Column.ForeignColumn<SystemMessageV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * read_once is an object column of Boolean here, unlike the primitive flag in the
         * ephemeral info records, so a system message can leave it NULL.
         */
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Both durations are nullable Long columns read with getLongObj.
         */
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV1Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * The prefix parameter is named tableNamePrefix here. The category is parsed before the
         * identity link, which is resolved inside its own block so the temporary ref variable
         * stays local to it.
         */
        public static SystemMessageV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableNamePrefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, tableNamePrefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, tableNamePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableNamePrefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, tableNamePrefix);
            // A stored GROUP_MEMBERS_LEFT becomes Category.GROUP_MEMBERS_LEFT. The singular
            // GROUP_MEMBER_LEFT is a separate constant, so the two names are not interchangeable.
            Category category = Category.valueOf(categoryAsString);
            // Declared before the block below, which assigns it exactly once.
            Id<IdentityRefV1Pojo> identityRef;
            {
                // ref exists only inside this block, so a later block can reuse the same name.
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, tableNamePrefix);
                if (ref == null) {
                    identityRef = null;
                } else {
                    identityRef = new Id<>(IdentityRefV1Pojo.class, ref);
                }
            }
            // getBooleanObj keeps NULL as null, so a mapped record can hold true, false or null
            // here.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, tableNamePrefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, tableNamePrefix);
            // Existence duration may be null independently of the visibility duration read just
            // before.
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, tableNamePrefix);
            // Builds the record in header order; readOnce is passed as a Boolean object, not
            // unboxed.
            return new SystemMessageV1Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }


        /**
         * Declared after mapRow. Its place in the file has no effect, since a nested enum is a
         * member of the record wherever it appears.
         */
        public enum Category implements IComparable<Category> {
            DISCLAIMER,
            DATE_HEADER,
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
         * Loads every system message row; the parameter is named delegate here but plays the same
         * role as migrationDelegate elsewhere.
         */
        public static List<SystemMessageV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            // The lambda parameter is named row; it is the same DatabaseResults that mapRow reads
            // from.
            try (GenericRawResults<SystemMessageV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    // Rethrows the throwable unchanged, keeping its original type.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the full list once every row is mapped.
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast compiles to nothing, so the caught throwable is thrown as it is.
            throw (T) thrown;
        }
    }

    /**
     * Delivery tracking for one recipient of one outbound message: keys to the message and to an
     * IdentityRefV1Pojo recipient, a receipt nonce and key, the engine identifier, and three
     * nullable timestamps. Both foreign keys are non-nullable and read as primitives.
     */
    protected record MessageRecipientInfoV1Pojo(long genId, Id<OutboundMessageV1Pojo> message, Id<IdentityRefV1Pojo> recipientRef,
                                                byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                                Long timestampSent, Long timestampDelivered, Long timestampRead) {
        /**
         * gen_id here is what AttachmentRecipientInfoV1Pojo's fk_message_recipient_info refers to.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Non-nullable link to the outbound message, typed so the Id names OutboundMessageV1Pojo.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * Non-nullable recipient link to an identity reference.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV1Pojo, IdentityRefV1Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Receipt nonce and key are stored per recipient here, unlike inbound and owned messages,
         * which keep them on the message row.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * Sent, delivered and read times are nullable Long columns.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV1Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads nine columns in header order with no null branches for the keys, since both are
         * declared non-nullable.
         */
        public static MessageRecipientInfoV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, tableNamePrefix);
            // The local is named messageRef but holds an Id of OutboundMessageV1Pojo, which fills
            // the record's message component.
            Id<OutboundMessageV1Pojo> messageRef = new Id<>(OutboundMessageV1Pojo.class, messageId);
            long recipientId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, tableNamePrefix);
            // The recipient key is wrapped in an Id of IdentityRefV1Pojo without looking up that
            // row.
            Id<IdentityRefV1Pojo> recipientRef = new Id<>(IdentityRefV1Pojo.class, recipientId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, tableNamePrefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, tableNamePrefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, tableNamePrefix);
            // Sent, delivered and read times are each null until set. Delivered at 2000 with no
            // read, for example, gives timestampDelivered 2000L and timestampRead null.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, tableNamePrefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, tableNamePrefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, tableNamePrefix);
            // The local messageRef goes into the message component, the second constructor
            // argument.
            return new MessageRecipientInfoV1Pojo(genId, messageRef, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every message recipient info row into a list.
         */
        public static List<MessageRecipientInfoV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // Maps each row with the same prefix; no state carries over between rows.
            try (GenericRawResults<MessageRecipientInfoV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    // Any failure is rethrown as it is, so the caller sees the real exception
                    // type.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the complete list once all rows are mapped.
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the given throwable without wrapping; the cast has no run-time effect.
            throw (T) thrown;
        }
    }

    /**
     * A reference to a message by sender coordinates (discussion, senderSequenceNumber,
     * senderThreadIdentifier and senderIdentifier bytes), plus up to three optional keys naming
     * the concrete outbound, inbound or owned message. The mapper resolves the three keys
     * independently and requires neither that any is set nor that only one is.
     */
    protected record MessageRefV1Pojo(long genId, Id<DiscussionV1Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier,
                                      byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV1Pojo> outboundMessage,
                                      Id<InboundMessageV1Pojo> inboundMessage, Id<OwnedMessageV1Pojo> ownedMessage) {
        /**
         * gen_id here is what message reply links, remote requests and DiscussionV1Pojo's
         * fk_last_user_message_ref refer to.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Non-nullable discussion key for the referenced message.
         */
        public static final Column.ForeignColumn<MessageRefV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV1Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column of the sender's thread, read with getUUIDObj.
         */
        public static final Column.ObjectColumn<MessageRefV1Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Raw sender identifier bytes, kept as the array getBytesObj returns.
         */
        public static final Column.ObjectColumn<MessageRefV1Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Primitive boolean; the mapped value is always true or false.
         */
        public static final Column.booleanColumn<MessageRefV1Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The three message keys are each nullable, and a row with all three NULL still maps.
         */
        public static final Column.ForeignColumn<MessageRefV1Pojo, OutboundMessageV1Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV1Pojo, InboundMessageV1Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV1Pojo, OwnedMessageV1Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        /**
         * Reads the sender coordinates first, then resolves the three optional message keys in
         * separate blocks.
         */
        public static MessageRefV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableNamePrefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, tableNamePrefix);
            // The sender thread UUID and sender sequence number are the coordinates stored
            // alongside the discussion key.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, tableNamePrefix);
            // Read as a byte array; record equality compares it by reference.
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, tableNamePrefix);
            // A primitive flag read before the optional keys.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, tableNamePrefix);
            // Each key is resolved in its own block that reuses the local name ref.
            // fk_outbound_message NULL and fk_inbound_message 12, for example, give
            // outboundMessage null and inboundMessage an Id with 12.
            Id<OutboundMessageV1Pojo> outboundMessageRef;
            {
                // ref here is the outbound key; the later blocks declare their own ref.
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, tableNamePrefix);
                if (ref == null) {
                    outboundMessageRef = null;
                } else {
                    outboundMessageRef = new Id<>(OutboundMessageV1Pojo.class, ref);
                }
            }
            // Same pattern for the inbound key, assigned once by the if/else inside the block.
            Id<InboundMessageV1Pojo> inboundMessageRef;
            {
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, tableNamePrefix);
                if (ref == null) {
                    inboundMessageRef = null;
                } else {
                    inboundMessageRef = new Id<>(InboundMessageV1Pojo.class, ref);
                }
            }
            // Same pattern for the owned key; its Id is typed to OwnedMessageV1Pojo.
            Id<OwnedMessageV1Pojo> ownedMessageRef;
            {
                Long ref = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, tableNamePrefix);
                if (ref == null) {
                    ownedMessageRef = null;
                } else {
                    ownedMessageRef = new Id<>(OwnedMessageV1Pojo.class, ref);
                }
            }
            // Passes the three resolved references in outbound, inbound, owned order, matching the
            // header.
            return new MessageRefV1Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessageRef, inboundMessageRef, ownedMessageRef);
        }

        /**
         * Loads every message reference row into memory.
         */
        public static List<MessageRefV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the list after every row has been mapped.
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged; no wrapper exception is created.
            throw (T) thrown;
        }
    }

    /**
     * Links one outbound message to one contact reference within a discussion, all three as
     * non-nullable keys. The record has no other data, so each row is a pure association.
     */
    protected record PendingMessageV1Pojo(long genId, Id<DiscussionV1Pojo> discussion, Id<OutboundMessageV1Pojo> message,
                                          Id<ContactRefV1Pojo> contactRef) {
        /**
         * gen_id of the association row itself, separate from the three keys it joins.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Typed to OutboundMessageV1Pojo: pending rows only point at outbound messages.
         */
        public static final Column.ForeignColumn<PendingMessageV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * The contact side of the association, a ContactRefV1Pojo key.
         */
        public static final Column.ForeignColumn<PendingMessageV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Reads four primitives and wraps three of them in Ids; no branch is needed, as no column
         * here is nullable.
         */
        public static PendingMessageV1Pojo mapRow(DatabaseResults databaseResults, String tableNamePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableNamePrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableNamePrefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, tableNamePrefix);
            Id<OutboundMessageV1Pojo> message = new Id<>(OutboundMessageV1Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, tableNamePrefix);
            Id<ContactRefV1Pojo> contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
            // Builds the association from the three wrapped keys.
            return new PendingMessageV1Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Loads every pending message row into a list.
         */
        public static List<PendingMessageV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV1Pojo> result = delegate.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable throwable) {
                    // Rethrows unchanged, so a SQLException from a column read stays a
                    // SQLException.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns all rows once the query is drained.
                return result.getResults();
            }
        }

        // rethrows any throwable unchecked, so it can leave a lambda that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast means this throws whatever it receives.
            throw (T) thrown;
        }
    }

    /**
     * A timestamped event on an inbound message. kind is one of seven names, and deleter is a
     * nullable IdentityRefV1Pojo key that is non-null only where fk_deleter is not NULL.
     */
    protected record InboundMessageMetadataV1Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV1Pojo> deleter,
            Id<InboundMessageV1Pojo> message,
            InboundMessageMetadataV1Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Flagged nullable and read with getLongObj, so a NULL deleter maps to null.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV1Pojo, IdentityRefV1Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV1Pojo, InboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * Kind column read by name through getEnumName.
         */
        public static final Column.ObjectColumn<InboundMessageMetadataV1Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Reads five columns. kind EDITED with fk_deleter NULL, for example, yields deleter null
         * and Kind.EDITED; the mapper ties the presence of a deleter to no particular kind.
         */
        public static InboundMessageMetadataV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read of the deleter key, resolved to an Id or null just below.
            Long fkDeleter = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV1Pojo> deleter;
            if (fkDeleter == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV1Pojo.class, fkDeleter);
            }
            // The message key is non-nullable and read as a primitive.
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV1Pojo> message = new Id<>(InboundMessageV1Pojo.class, fkMessage);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Declared apart from its assignment; this has no effect on the result.
            Kind kind;
            // Exact-name parse; an unknown kind stops the load with IllegalArgumentException.
            kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV1Pojo(
                genId,
                timestamp,
                deleter,
                message,
                kind
            );
        }

        /**
         * Loads every inbound metadata row into memory.
         */
        public static List<InboundMessageMetadataV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            // SQL keywords are case-insensitive, so the lower-case from behaves like FROM in the
            // other loaders.
            String query = "SELECT * from inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the full list once every row is mapped.
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows as it is; the unchecked cast is not checked at run time.
            throw (T) thrown;
        }

        /**
         * Seven names. Outbound and owned metadata have their own Kind enums with other sets: READ
         * exists only here, and UNDELIVERED is missing here, so a name that is valid in one table
         * can fail in another.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED, READ, EDITED, UPLOADED, REMOTE_DELETED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END
        }
        
    }

    /**
     * A timestamped event on an outbound message, with the same five columns as the inbound
     * metadata record but a message key typed to OutboundMessageV1Pojo and its own six-name Kind.
     */
    protected record OutboundMessageMetadataV1Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV1Pojo> deleter,
            Id<OutboundMessageV1Pojo> message,
            OutboundMessageMetadataV1Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable deleter key, null in the record when the column is NULL.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV1Pojo, IdentityRefV1Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV1Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Same steps as the inbound metadata mapper, parsing the name with this record's Kind.
         */
        public static OutboundMessageMetadataV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // getLongObj returns null for a NULL deleter, and the branch below keeps it null.
            Long fkDeleter = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV1Pojo> deleter;
            if (fkDeleter == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV1Pojo.class, fkDeleter);
            }
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The message Id is typed to the outbound message table.
            Id<OutboundMessageV1Pojo> message = new Id<>(OutboundMessageV1Pojo.class, fkMessage);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind;
            // An inbound-only name such as READ fails here, since this Kind lacks it.
            kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV1Pojo(
                genId,
                timestamp,
                deleter,
                message,
                kind
            );
        }

        /**
         * Loads every outbound metadata row into a list.
         */
        public static List<OutboundMessageMetadataV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            // Lower-case from, equivalent to FROM in SQL.
            String query = "SELECT * from outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the received throwable unchanged.
            throw (T) thrown;
        }

        /**
         * Six names: WIPED and UNDELIVERED appear here, but RECEIVED, READ and UPLOADED do not.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED, EDITED, REMOTE_DELETED, UNDELIVERED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END
        }
        
    }

    /**
     * A timestamped event on an owned message: the same five columns as the other metadata
     * records, with a message key typed to OwnedMessageV1Pojo and the widest Kind enum.
     */
    protected record OwnedMessageMetadataV1Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV1Pojo> deleter,
            Id<OwnedMessageV1Pojo> message,
            OwnedMessageMetadataV1Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable deleter key, mapped to null when absent.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV1Pojo, IdentityRefV1Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV1Pojo, OwnedMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV1Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Same reading steps as the other two metadata mappers, parsed into this record's Kind.
         */
        public static OwnedMessageMetadataV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read, so the check below can tell a NULL deleter from a key.
            Long fkDeleter = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV1Pojo> deleter;
            if (fkDeleter == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV1Pojo.class, fkDeleter);
            }
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Non-nullable key into the owned message table.
            Id<OwnedMessageV1Pojo> message = new Id<>(OwnedMessageV1Pojo.class, fkMessage);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind;
            // Accepts any of the eight names below; READ is not among them.
            kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV1Pojo(
                genId,
                timestamp,
                deleter,
                message,
                kind
            );
        }

        /**
         * Loads every owned metadata row into memory.
         */
        public static List<OwnedMessageMetadataV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the complete list after mapping.
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the argument as it is.
            throw (T) thrown;
        }

        /**
         * Eight names, the widest set: every outbound kind plus RECEIVED and UPLOADED, but no
         * READ.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED, EDITED, RECEIVED, UPLOADED, REMOTE_DELETED, UNDELIVERED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END
        }
        
    }

    /**
     * One emoji reaction on an inbound message: a non-nullable sender key, the nullable emoji text
     * and a timestamp.
     */
    protected record InboundMessageReactionV1Pojo(
            long genId,
            Id<IdentityRefV1Pojo> sender,
            String emoji,
            long timestamp,
            Id<InboundMessageV1Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Sender key typed to IdentityRefV1Pojo, read as a primitive.
         */
        public static final Column.ForeignColumn<InboundMessageReactionV1Pojo, IdentityRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Flagged nullable; mapRow reads it with getStringObj and keeps a NULL emoji as null.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV1Pojo, InboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads five columns in header order; only the emoji may come back null.
         */
        public static InboundMessageReactionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkSender = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV1Pojo> sender = new Id<>(IdentityRefV1Pojo.class, fkSender);
            // The emoji text is taken as stored, without any check of its content.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV1Pojo> message = new Id<>(InboundMessageV1Pojo.class, fkMessage);
            // Builds the reaction record from the five values.
            return new InboundMessageReactionV1Pojo(
                genId, sender, emoji, timestamp, message
            );
        }

        /**
         * Loads every inbound reaction row into a list.
         */
        public static List<InboundMessageReactionV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            // Selects all columns of inbound_message_reaction_table; lower-case from is equivalent
            // to FROM.
            String query = "SELECT * from inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged through the erased cast.
            throw (T) thrown;
        }

    }

    /**
     * Same shape as the inbound reaction record, but the message key points at
     * OutboundMessageV1Pojo.
     */
    protected record OutboundMessageReactionV1Pojo(
            long genId,
            Id<IdentityRefV1Pojo> sender,
            String emoji,
            long timestamp,
            Id<OutboundMessageV1Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV1Pojo, IdentityRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji column; a NULL reaches the record as null.
         */
        public static final Column.ObjectColumn<OutboundMessageReactionV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Mirrors the inbound reaction mapper apart from the message Id type.
         */
        public static OutboundMessageReactionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkSender = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV1Pojo> sender = new Id<>(IdentityRefV1Pojo.class, fkSender);
            // Text read with getStringObj; no default replaces a NULL.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV1Pojo> message = new Id<>(OutboundMessageV1Pojo.class, fkMessage);
            return new OutboundMessageReactionV1Pojo(
                genId, sender, emoji, timestamp, message
            );
        }

        /**
         * Loads every outbound reaction row into a list.
         */
        public static List<OutboundMessageReactionV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows whatever was caught, unchanged.
            throw (T) thrown;
        }

    }

    /**
     * Same shape as the other reaction records, with the message key typed to OwnedMessageV1Pojo.
     */
    protected record OwnedMessageReactionV1Pojo(
            long genId,
            Id<IdentityRefV1Pojo> sender,
            String emoji,
            long timestamp,
            Id<OwnedMessageV1Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV1Pojo, IdentityRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji column, as in the other two reaction tables.
         */
        public static final Column.ObjectColumn<OwnedMessageReactionV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV1Pojo, OwnedMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the five reaction columns; sender and message keys are wrapped as non-nullable
         * Ids.
         */
        public static OwnedMessageReactionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkSender = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV1Pojo> sender = new Id<>(IdentityRefV1Pojo.class, fkSender);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Typed to the owned message table, the only difference from the other reaction
            // mappers.
            Id<OwnedMessageV1Pojo> message = new Id<>(OwnedMessageV1Pojo.class, fkMessage);
            return new OwnedMessageReactionV1Pojo(
                genId, sender, emoji, timestamp, message
            );
        }

        /**
         * Loads every owned reaction row into a list.
         */
        public static List<OwnedMessageReactionV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument without wrapping.
            throw (T) thrown;
        }

    }


    /**
     * A stored remote delete request in a discussion. It names the requesting identity and points
     * at the target through a MessageRefV1Pojo key, so the target is given by reference rather
     * than as a concrete message row.
     */
    protected record RemoteDeleteRequestV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            Id<IdentityRefV1Pojo> identityRef,
            Id<MessageRefV1Pojo> messageRef,
            long timestamp
    ) {
        /**
         * gen_id of the request row.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Non-nullable key into message_ref_table, read as a primitive.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV1Pojo, MessageRefV1Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive timestamp, always present in the mapped record.
         */
        public static final Column.longColumn<RemoteDeleteRequestV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads five columns, all non-nullable, and wraps the three keys; the final prefix cannot
         * be reassigned inside.
         */
        public static RemoteDeleteRequestV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV1Pojo> identityRef = new Id<>(IdentityRefV1Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV1Pojo> messageRef = new Id<>(MessageRefV1Pojo.class, messageRefId);
            // Timestamp read as the last column, matching the header.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new RemoteDeleteRequestV1Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Loads every remote delete request row into a list.
         */
        public static List<RemoteDeleteRequestV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            // queryRaw takes the query and a multi-line lambda; the try-with-resources closes the
            // results at the end of the block.
            try (GenericRawResults<RemoteDeleteRequestV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                // Returns all mapped requests.
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged; the cast does nothing at run time.
            throw (T) thrown;
        }
    }
    /**
     * Same keys and timestamp as the delete request plus the new body, which is nullable.
     */
    protected record RemoteEditRequestV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            Id<IdentityRefV1Pojo> identityRef,
            Id<MessageRefV1Pojo> messageRef,
            long timestamp,
            String body
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV1Pojo, MessageRefV1Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        /**
         * Nullable body; a NULL maps to null rather than to empty text.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Reads six columns: the five shared with the delete request, then the body.
         */
        public static RemoteEditRequestV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV1Pojo> identityRef = new Id<>(IdentityRefV1Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV1Pojo> messageRef = new Id<>(MessageRefV1Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The body is read with getStringObj, so NULL stays null.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV1Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Loads every remote edit request row into a list.
         */
        public static List<RemoteEditRequestV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the caught throwable as it is.
            throw (T) thrown;
        }
    }
    /**
     * Same keys and timestamp as the other remote requests, plus a nullable emoji.
     */
    protected record RemoteReactionRequestV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            Id<IdentityRefV1Pojo> identityRef,
            Id<MessageRefV1Pojo> messageRef,
            long timestamp,
            String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV1Pojo, MessageRefV1Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji; null in the record when the column is NULL.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Reads six columns in header order, the emoji last.
         */
        public static RemoteReactionRequestV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV1Pojo> identityRef = new Id<>(IdentityRefV1Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV1Pojo> messageRef = new Id<>(MessageRefV1Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Emoji text taken as stored by getStringObj.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            return new RemoteReactionRequestV1Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Loads every remote reaction request row into a list.
         */
        public static List<RemoteReactionRequestV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged through the erased cast.
            throw (T) thrown;
        }
    }
    /**
     * Three primitive capability flags per row. ContactV1Pojo and OwnedIdentityV1Pojo each point
     * at one row through a non-nullable fk_capabilities key.
     */
    protected record CapabilitiesV1Pojo(
            long genId,
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        /**
         * Each flag is a boolean column read into a primitive, so the mapped values are never
         * null.
         */
        public static final Column.booleanColumn<CapabilitiesV1Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV1Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV1Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * Reads the key and three flags; no branches, as nothing here is nullable.
         */
        public static CapabilitiesV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV1Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Loads every capabilities row into a list.
         */
        public static List<CapabilitiesV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }
    /**
     * A contact of an owned identity: the contact's identity bytes, display data, a
     * published-details state, trust and device counts, two flags, and non-nullable keys to
     * identity details and capabilities. sortDisplayName is a byte array rather than text.
     */
    protected record ContactV1Pojo(
            long genId,
            boolean oneToOne,
            byte[] bytesContactIdentity,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            String customDisplayName,
            byte[] sortDisplayName,
            Id<IdentityDetailsV1Pojo> identityDetails,
            ContactV1Pojo.UnpublishedDetails newPublishedDetails,
            int trustLevel,
            int deviceCount,
            int establishedChannelCount,
            String customPhotoUrl,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV1Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV1Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes, non-nullable and kept as returned.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        /**
         * Nullable custom display name; null when the user set none in the row.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort name stored as bytes; record equality compares this array by reference.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Column new_published_details holds UnpublishedDetails constants, read by name.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * trust_level, device_count and established_channel_count are int columns read into
         * primitives.
         */
        public static final Column.intColumn<ContactV1Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV1Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV1Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        /**
         * Nullable custom photo URL text.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV1Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV1Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Non-nullable key into capabilities_table.
         */
        public static final Column.ForeignColumn<ContactV1Pojo, CapabilitiesV1Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Three names for the contact's new_published_details column. GroupV1Pojo.PublishedDetails
         * has a fourth, UNPUBLISHED_NEW, so the two enums are not interchangeable.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }

        /**
         * Reads fifteen columns in header order. The two nullable strings stay null when NULL, and
         * the three foreign keys are read as primitives and wrapped in Ids.
         */
        public static ContactV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            // Identity bytes read with getBytesObj and kept unchanged.
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            // Sort name bytes read as an array, not decoded into text.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // Exact-name parse; NEW_UNSEEN becomes UnpublishedDetails.NEW_UNSEEN, and any other
            // name throws.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // Capabilities key read as a primitive and wrapped just below.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV1Pojo> capabilities = new Id<>(CapabilitiesV1Pojo.class, capabilitiesId);
            // One constructor call with fifteen arguments in component order.
            return new ContactV1Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, customPhotoUrl, keycloakManaged, active, capabilities);
        }

        /**
         * Loads every contact row into a list held in memory.
         */
        public static List<ContactV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged; the erased cast adds no check.
            throw (T) thrown;
        }
    }


    /**
     * Membership of a contact in a group for one owned identity, with a primitive timestamp. All
     * three keys are non-nullable. GroupMemberPermissionsV1Pojo can point at a row of this table
     * through fk_contact_group_join.
     */
    protected record ContactGroupJoinV1Pojo(
            long genId,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            Id<ContactV1Pojo> contact,
            Id<GroupV1Pojo> group,
            long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Descriptor built from the literal gen_id, the same text as GEN_ID_NAME.
         */
        public static final Column.IdColumn< ContactGroupJoinV1Pojo > GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn< ContactGroupJoinV1Pojo, OwnedIdentityV1Pojo > FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn< ContactGroupJoinV1Pojo, ContactV1Pojo > FK_CONTACT = new Column.ForeignColumn<>("fk_contact", false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn< ContactGroupJoinV1Pojo, GroupV1Pojo > FK_GROUP = new Column.ForeignColumn<>("fk_group", false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive timestamp column.
         */
        public static final Column.longColumn< ContactGroupJoinV1Pojo > TIMESTAMP = new Column.longColumn<>("timestamp");

        /**
         * The final var locals infer long for the keys and an Id of the target class for each
         * wrapper. Nothing here is nullable, so no branch is needed.
         */
        public static ContactGroupJoinV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            final var contact = new Id<>(ContactV1Pojo.class, contactId);
            final var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            final var group = new Id<>(GroupV1Pojo.class, groupId);
            // The timestamp is read after the three keys, as in the header.
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // Builds the membership from three Ids and the timestamp.
            return new ContactGroupJoinV1Pojo(
                    genId,
                    ownedIdentity,
                    contact,
                    group,
                    timestamp
            );
        }

        /**
         * Loads every contact-group membership row; the extra parentheses around the lambda have
         * no effect.
         */
        public static List<ContactGroupJoinV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";
            // The lambda's parameter is named databaseResults and is passed straight to mapRow.
            try (GenericRawResults<ContactGroupJoinV1Pojo> items = migrationDelegate.queryRaw(query,
                    (databaseResults -> {
                        try {
                            return mapRow(databaseResults, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })
            )) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }

    /**
     * A reference to a contact by owned identity and contact identity bytes, with an optional key
     * to the ContactV1Pojo row. A NULL fk_contact maps to a null contact, so a reference can exist
     * without a contact row.
     */
    protected record ContactRefV1Pojo(
            long genId,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            byte[] bytesContactIdentity,
            Id<ContactV1Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn< ContactRefV1Pojo > GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn< ContactRefV1Pojo, OwnedIdentityV1Pojo > FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes, non-nullable and kept as the array returned.
         */
        public static final Column.ObjectColumn< ContactRefV1Pojo, byte[] > BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>("bytes_contact_identity", false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Nullable contact key; the only optional column of this table.
         */
        public static final Column.ForeignColumn< ContactRefV1Pojo, ContactV1Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);

        /**
         * Reads four columns; only the contact key needs a null check.
         */
        public static ContactRefV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // getLongObj keeps a missing contact key as null; fk_contact 5, for example, gives an
            // Id of ContactV1Pojo with 5.
            final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV1Pojo> contact;

            // The final contact local is assigned exactly once by this if/else.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV1Pojo.class, contactId);
            }
            // Builds the reference with the contact Id possibly null.
            return new ContactRefV1Pojo(
                    genId,
                    ownedIdentity,
                    bytesContactIdentity,
                    contact
            );
        }

        /**
         * Loads every contact reference row into a list.
         */
        public static List<ContactRefV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV1Pojo> items = migrationDelegate.queryRaw(query,
                    (databaseResults -> {
                        try {
                            return mapRow(databaseResults, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })
            )) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged.
            throw (T) thrown;
        }
    }

    /**
     * A discussion of an owned identity: identifier bytes, an optional locked title, a four-value
     * Status, the sender thread UUID, the last outbound sequence number, nullable links to the
     * last user message reference and last system message, a sort timestamp, four nullable links
     * to a contact, pre-contact, group or pre-group, and an unread flag. The mapper reads the four
     * partner links independently and enforces no rule on how many are set.
     */
    protected record DiscussionV1Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            DiscussionV1Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV1Pojo> lastUserMessageRef,
            Id<SystemMessageV1Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV1Pojo> contact,
            Id<PreContactV1Pojo> preContact,
            Id<GroupV1Pojo> group,
            Id<PreGroupV1Pojo> preGroup,
            boolean unread
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn< DiscussionV1Pojo > GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * Discussion identifier bytes, non-nullable.
         */
        public static final Column.ObjectColumn< DiscussionV1Pojo, byte[] > BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn< DiscussionV1Pojo, String > LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn< DiscussionV1Pojo, OwnedIdentityV1Pojo > FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        /**
         * Status column parsed by name into the four-value enum below.
         */
        public static final Column.ObjectColumn< DiscussionV1Pojo, DiscussionV1Pojo.Status > STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * The discussion's own sender thread UUID.
         */
        public static final Column.ObjectColumn< DiscussionV1Pojo, UUID > SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        /**
         * Primitive long, always present in the mapped record.
         */
        public static final Column.longColumn< DiscussionV1Pojo > LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * Nullable link to the last user message reference.
         */
        public static final Column.ForeignColumn< DiscussionV1Pojo, MessageRefV1Pojo > FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        /**
         * Nullable link to the last system message row.
         */
        public static final Column.ForeignColumn< DiscussionV1Pojo, SystemMessageV1Pojo > FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        /**
         * Primitive sort timestamp.
         */
        public static final Column.longColumn< DiscussionV1Pojo > SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * The four partner links, this one and the three after it, are each nullable.
         */
        public static final Column.ForeignColumn< DiscussionV1Pojo, ContactV1Pojo > FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn< DiscussionV1Pojo, PreContactV1Pojo > FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn< DiscussionV1Pojo, GroupV1Pojo > FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn< DiscussionV1Pojo, PreGroupV1Pojo > FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        /**
         * Primitive unread flag read last.
         */
        public static final Column.booleanColumn< DiscussionV1Pojo > UNREAD = new Column.booleanColumn<>("unread");
        /**
         * Four statuses parsed by name; an unknown name aborts the load.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        /**
         * Six nullable keys each get their own null check. A row with only fk_group 8 set, for
         * example, maps to a group Id with 8 and null for contact, preContact and preGroup.
         */
        public static DiscussionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            final var lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Exact-name parse; LOCKED becomes Status.LOCKED.
            final var status = Status.valueOf(statusAsString);
            final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final var lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // Boxed read of the last user message key, resolved below.
            final var lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            final Id<MessageRefV1Pojo> lastUserMessageRef;

            // A NULL key leaves lastUserMessageRef null instead of wrapping a default.
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV1Pojo.class, lastUserMessageRefId);
            }
            final var lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV1Pojo> lastSystemMessage;

            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV1Pojo.class, lastSystemMessageId);
            }
            // The sort timestamp is primitive and read without a branch.
            final var sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV1Pojo> contact;

            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV1Pojo.class, contactId);
            }
            final var preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            final Id<PreContactV1Pojo> preContact;

            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV1Pojo.class, preContactId);
            }
            final var groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV1Pojo> group;

            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV1Pojo.class, groupId);
            }
            // Last of the four partner keys, handled like the other three.
            final var preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV1Pojo> preGroup;

            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV1Pojo.class, preGroupId);
            }
            // Primitive flag, always true or false.
            final var unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Fifteen arguments in component order; the four partner Ids may each be null.
            return new DiscussionV1Pojo(
                    genId,
                    bytesDiscussionIdentifier,
                    lockedTitle,
                    ownedIdentity,
                    status,
                    senderThreadIdentifier,
                    lastOutboundMessageSequenceNumber,
                    lastUserMessageRef,
                    lastSystemMessage,
                    sortTimestamp,
                    contact,
                    preContact,
                    group,
                    preGroup,
                    unread
            );
        }

        /**
         * Loads every discussion row into a list.
         */
        public static List<DiscussionV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV1Pojo> items = migrationDelegate.queryRaw(query,
                    (databaseResults -> {
                        try {
                            return mapRow(databaseResults, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })
            )) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


	/**
	 * Per-discussion display and preference settings. The components marked may be null are boxed
	 * and read with getBooleanObj or getLongObj, so null stays distinct from false or 0.
	 * prefMuteNotifications, sharedSettingsVersion and settingReadOnce are primitives and always
	 * hold a value.
	 */
	protected record DiscussionCustomizationV1Pojo(long genId,
												   Id<DiscussionV1Pojo> discussion,
												   String serializedColorJson, // may be null
												   String backgroundImageUrl, // may be null
												   Boolean prefSendReadReceipt, // may be null
												   boolean prefMuteNotifications,
												   Long prefMuteNotificationsTimestamp, // may be null
												   Boolean prefAutoOpenLimitedVisibilityInboundMessages, // may be null
												   Boolean prefRetainWipedOutboundMessages, // may be null
												   Long prefDiscussionRetentionCount, // may be null
												   Long prefDiscussionRetentionDuration, // may be null
												   int sharedSettingsVersion,
												   Long settingExistenceDuration, // may be null
												   Long settingVisibilityDuration, // may be null
												   boolean settingReadOnce
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<DiscussionCustomizationV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<DiscussionCustomizationV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
		/**
		 * Nullable colour JSON text, kept as a string and not parsed here.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
		private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
		private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
		/**
		 * Boolean object column flagged nullable: the three states true, false and null all
		 * survive mapping.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
		private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
		/**
		 * Primitive boolean column, unlike the nullable preference flags around it.
		 */
		public static final Column.booleanColumn<DiscussionCustomizationV1Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
		private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
		/**
		 * Nullable timestamp paired with the mute flag; the mapper checks no link between them.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
		private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
		private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
		/**
		 * Retention count and duration are nullable Long columns.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
		private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
		/**
		 * Primitive int column read with getInt.
		 */
		public static final Column.intColumn<DiscussionCustomizationV1Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
		private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
		private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
		private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
		/**
		 * Primitive boolean, whereas SystemMessageV1Pojo stores read_once as a nullable Boolean.
		 */
		public static final Column.booleanColumn<DiscussionCustomizationV1Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

		/**
		 * Reads fifteen columns in component order. pref_discussion_retention_count NULL and
		 * pref_discussion_retention_duration 86400, for example, give prefDiscussionRetentionCount
		 * null and prefDiscussionRetentionDuration 86400L.
		 */
		public static DiscussionCustomizationV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
			String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
			String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
			// getBooleanObj keeps NULL as null for this preference.
			Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
			boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
			Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
			Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
			Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
			// Retention count read as a boxed Long; null when unset.
			Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
			Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
			// The shared settings version is read as a plain int.
			int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
			Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
			Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
			boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
			// Builds the record with fifteen arguments, one per line in component order.
			return new DiscussionCustomizationV1Pojo(
					genId,
					discussion,
					serializedColorJson,
					backgroundImageUrl,
					prefSendReadReceipt,
					prefMuteNotifications,
					prefMuteNotificationsTimestamp,
					prefAutoOpenLimitedVisibilityInboundMessages,
					prefRetainWipedOutboundMessages,
					prefDiscussionRetentionCount,
					prefDiscussionRetentionDuration,
					sharedSettingsVersion,
					settingExistenceDuration,
					settingVisibilityDuration,
					settingReadOnce
			);
		}

		/**
		 * Loads every discussion customization row into a list.
		 */
		public static List<DiscussionCustomizationV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM discussion_customization_table";
			// The query is run through queryRaw with an inline mapper lambda.
			try (GenericRawResults<DiscussionCustomizationV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked ones included, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Rethrows unchanged; the cast is erased.
			throw (T) thrown;
		}
	}

	/**
	 * A stored file: its path and an optional SHA-256 digest as raw bytes. Attachment records
	 * point here through fk_fyle.
	 */
	protected record FyleV1Pojo(long genId,
								String filePath,
								byte[] sha256 // may be null
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<FyleV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FILE_PATH_NAME = "file_path";
		/**
		 * Non-nullable file path text.
		 */
		public static final Column.ObjectColumn<FyleV1Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
		private static final String SHA256_NAME = "sha256";
		/**
		 * Nullable bytes; a file row without a digest maps to sha256 null.
		 */
		public static final Column.ObjectColumn<FyleV1Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

		/**
		 * Reads three columns with no branching.
		 */
		public static FyleV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
			// The digest bytes are kept as returned, with no length check.
			byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
			return new FyleV1Pojo(
					genId,
					filePath,
					sha256
			);
		}

		/**
		 * Loads every file row into a list.
		 */
		public static List<FyleV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM fyle_table";
			try (GenericRawResults<FyleV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked ones included, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Throws the argument as it is.
			throw (T) thrown;
		}
	}

	/**
	 * A group of an owned identity: identifier bytes, three enums (Version, PublishedDetails,
	 * Update) stored by name, a flag, and seven nullable text fields.
	 */
	protected record GroupV1Pojo(long genId,
								 Id<OwnedIdentityV1Pojo> ownedIdentity,
								 byte[] bytesGroupIdentifier,
								 Version version,
								 boolean keycloakManaged,
								 PublishedDetails newPublishedDetails,
								 String name, // may be null
								 String description, // may be null
								 String photoUrl, // may be null
								 String customName, // may be null
								 String groupMembersNames, // may be null
								 String customPhotoUrl, // may be null
								 Update updateInProgress,
								 String personalNote // may be null
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<GroupV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<GroupV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		/**
		 * Group identifier bytes, non-nullable.
		 */
		public static final Column.ObjectColumn<GroupV1Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
		private static final String VERSION_NAME = "version";
		/**
		 * version holds VERSION_1 or VERSION_2 by name. These constants belong to
		 * GroupV1Pojo.Version, not to the AppSchemaVersion passed to the constructor.
		 */
		public static final Column.ObjectColumn<GroupV1Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<GroupV1Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		/**
		 * Parsed into PublishedDetails, which has four names.
		 */
		public static final Column.ObjectColumn<GroupV1Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
		private static final String NAME_NAME = "name";
		public static final Column.ObjectColumn<GroupV1Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
		private static final String DESCRIPTION_NAME = "description";
		public static final Column.ObjectColumn<GroupV1Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
		private static final String PHOTO_URL_NAME = "photo_url";
		public static final Column.ObjectColumn<GroupV1Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
		private static final String CUSTOM_NAME_NAME = "custom_name";
		public static final Column.ObjectColumn<GroupV1Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
		private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
		/**
		 * Nullable text of member names, read as one string.
		 */
		public static final Column.ObjectColumn<GroupV1Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<GroupV1Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
		private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
		/**
		 * Non-nullable Update column read by name.
		 */
		public static final Column.ObjectColumn<GroupV1Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
		private static final String PERSONAL_NOTE_NAME = "personal_note";
		public static final Column.ObjectColumn<GroupV1Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

		/**
		 * Two names only; any other stored version name fails the group load.
		 */
		public enum Version implements IComparable<Version> {
			VERSION_1,
			VERSION_2,
		}

		/**
		 * Four names, one more than the contact's UnpublishedDetails.
		 */
		public enum PublishedDetails implements IComparable<PublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
			UNPUBLISHED_NEW,
		}

		/**
		 * Three names for update_in_progress.
		 */
		public enum Update implements IComparable<Update> {
			NONE,
			SYNCING,
			CREATING,
		}

		/**
		 * Parses three enums, and any unknown name aborts the row and so the whole load. Nullable
		 * text fields pass through getStringObj and stay null when NULL.
		 */
		public static GroupV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
			byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
			// Exact-name parse; VERSION_2 becomes Version.VERSION_2.
			Version version = Version.valueOf(versionAsString);
			boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			// UNPUBLISHED_NEW is valid here though not in the contact's enum.
			PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
			String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
			String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
			String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
			// The last enum parse; SYNCING becomes Update.SYNCING.
			Update updateInProgress = Update.valueOf(updateInProgressAsString);
			String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
			// Fourteen arguments in component order.
			return new GroupV1Pojo(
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
		 * Loads every group row into a list.
		 */
		public static List<GroupV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM group_table";
			try (GenericRawResults<GroupV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked ones included, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Rethrows unchanged through the erased cast.
			throw (T) thrown;
		}
	}


    /**
     * Permission flags of one group member: a non-nullable owned identity key, nullable keys to a
     * group or pre-group and to a contact membership or pending member, and five primitive flags.
     * mapRow checks each nullable key on its own and does not require one of each pair.
     */
    @SuppressWarnings({"SimplifiableIfStatement", "unused"})
    protected record GroupMemberPermissionsV1Pojo(long genId, Id<OwnedIdentityV1Pojo> ownedIdentity, Id<GroupV1Pojo> group,
                                                  Id<PreGroupV1Pojo> preGroup, Id<ContactGroupJoinV1Pojo> contactGroupJoin, Id<PendingGroupMemberV1Pojo> pendingGroupMember,
                                                  boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_GROUP_NAME = "fk_group";
        // Nullable group key; fk_pre_group below is nullable too.
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, GroupV1Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, PreGroupV1Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        // Nullable link to a contact-group membership row.
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, ContactGroupJoinV1Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>("fk_contact_group_join", true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        // Nullable link to a pending member row.
        public static final Column.ForeignColumn<GroupMemberPermissionsV1Pojo, PendingGroupMemberV1Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>("fk_pending_group_member", true);
        private static final String ADMIN_NAME = "admin";
        // The five permission flags are primitive boolean columns.
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> ADMIN = new Column.booleanColumn<>("admin");
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>("remote_delete_anything");
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>("edit_or_remote_delete_own_messages");
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>("change_settings");
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV1Pojo> SEND_MESSAGE = new Column.booleanColumn<>("send_message");

        // Reads each key inside its own block, then the five flags.
        public static GroupMemberPermissionsV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The owned identity key is read inside its own block, so its raw long stays local
            // there; the other keys follow the same block pattern with a null check.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);            Id<OwnedIdentityV1Pojo> ownedIdentity;
            {
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            }
            Id<GroupV1Pojo> group;
            {
                // Boxed read, so a NULL group key yields a null group Id.
                Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV1Pojo.class, groupId);
                }
            }
            Id<PreGroupV1Pojo> preGroup;
            {
                Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV1Pojo.class, preGroupId);
                }
            }
            Id<ContactGroupJoinV1Pojo> contactGroupJoin;
            {
                // Boxed read of the membership key, resolved to an Id or null.
                Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
                if (contactGroupJoinId == null) {
                    contactGroupJoin = null;
                } else {
                    contactGroupJoin = new Id<>(ContactGroupJoinV1Pojo.class, contactGroupJoinId);
                }
            }
            Id<PendingGroupMemberV1Pojo> pendingGroupMember;
            {
                Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
                if (pendingGroupMemberId == null) {
                    pendingGroupMember = null;
                } else {
                    pendingGroupMember = new Id<>(PendingGroupMemberV1Pojo.class, pendingGroupMemberId);
                }
            }
            // The five flags are primitives read with getBoolean, so each is true or false in the
            // record.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Eleven arguments; the four optional Ids may be null.
            return new GroupMemberPermissionsV1Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        // Loads every permissions row into a list.
        @SuppressWarnings("unused")
        public static List<GroupMemberPermissionsV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            // The lambda declares its DatabaseResults parameter type explicitly; behaviour is the
            // same as elsewhere.
            try (GenericRawResults<GroupMemberPermissionsV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }

    }


    /**
     * First name, last name, company, position and photo URL of an identity, all nullable text.
     * ContactV1Pojo, OwnedIdentityV1Pojo, PendingGroupMemberV1Pojo and PreContactV1Pojo point here
     * through fk_identity_details.
     */
    @SuppressWarnings("unused")
    protected record IdentityDetailsV1Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * Every text column of this table is flagged nullable.
         */
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> FIRST_NAME = new Column.ObjectColumn<>("first_name", true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> LAST_NAME = new Column.ObjectColumn<>("last_name", true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> COMPANY = new Column.ObjectColumn<>("company", true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> POSITION = new Column.ObjectColumn<>("position", true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV1Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);

        /**
         * Reads six columns; each text value stays null when the column is NULL.
         */
        public static IdentityDetailsV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The annotation only silences an editor inspection on the local; it has no effect on
            // the result.
            @SuppressWarnings("UnnecessaryLocalVariable")
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // Builds the record in header order.
            return new IdentityDetailsV1Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads every identity details row into a list.
         */
        @SuppressWarnings("unused")
        public static List<IdentityDetailsV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged.
            throw (T) thrown;
        }

    }


    /**
     * Names an identity either as an owned identity or through a contact reference. Both keys are
     * nullable, and the mapper accepts a row with either, both or neither set.
     */
    @SuppressWarnings("unused")
    protected record IdentityRefV1Pojo(long genId, Id<OwnedIdentityV1Pojo> ownedIdentity, Id<ContactRefV1Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Nullable owned identity key, unlike the non-nullable fk_owned_identity in most other
         * tables.
         */
        public static final Column.ForeignColumn<IdentityRefV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Nullable contact reference key.
         */
        public static final Column.ForeignColumn<IdentityRefV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);

        /**
         * Reads the key and resolves two optional links in separate blocks.
         */
        public static IdentityRefV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Two keys are read in separate blocks; fk_owned_identity 2 with fk_contact_ref NULL,
            // for example, gives ownedIdentity an Id with 2 and contactRef null.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);            Id<OwnedIdentityV1Pojo> ownedIdentity;
            {
                Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
                if (ownedIdentityId == null) {
                    ownedIdentity = null;
                } else {
                    ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
                }
            }
            Id<ContactRefV1Pojo> contactRef;
            {
                // Boxed read, so NULL leaves contactRef null.
                Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
                if (contactRefId == null) {
                    contactRef = null;
                } else {
                    contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
                }
            }
            // Builds the reference with either link possibly null.
            return new IdentityRefV1Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads every identity reference row into a list.
         */
        @SuppressWarnings("unused")
        public static List<IdentityRefV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }

    }


    /**
     * An invitation dialog entry: a State of thirteen names, its dialog UUID, non-nullable owned
     * identity and discussion keys, a timestamp, encoded data bytes, optional SAS bytes and an
     * optional mediator contact reference.
     */
    @SuppressWarnings("unused")
    protected record InvitationV1Pojo(long genId, InvitationV1Pojo.State state, UUID dialogUuid,
                                      Id<OwnedIdentityV1Pojo> ownedIdentity, Id<DiscussionV1Pojo> discussion, long timestamp, byte[] encodedData,
                                      byte[] sasToDisplay, Id<ContactRefV1Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV1Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String STATE_NAME = "state";
        /**
         * State column read by name.
         */
        public static final Column.ObjectColumn<InvitationV1Pojo, State> STATE = new Column.ObjectColumn<>("state", false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        /**
         * Non-nullable dialog UUID.
         */
        public static final Column.ObjectColumn<InvitationV1Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>("dialog_uuid", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV1Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String ENCODED_DATA_NAME = "encoded_data";
        /**
         * Encoded data bytes, kept unchanged.
         */
        public static final Column.ObjectColumn<InvitationV1Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>("encoded_data", false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * Nullable SAS bytes; null when the column is NULL.
         */
        public static final Column.ObjectColumn<InvitationV1Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>("sas_to_display", true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * Nullable mediator key into contact_ref_table.
         */
        public static final Column.ForeignColumn<InvitationV1Pojo, ContactRefV1Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>("fk_mediator_ref", true);

        /**
         * Thirteen names; any other stored state fails mapRow.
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
         * Parses the state first, inside its own block, so an unknown state name stops the mapping
         * before any key is read.
         */
        public static InvitationV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            State state;
            {
                // Local to the block; only the parsed state leaves it.
                String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
                // Exact-name parse; GROUP_V2_INVITATION_FROZEN becomes
                // State.GROUP_V2_INVITATION_FROZEN.
                state = State.valueOf(stateAsString);
            }
            // The dialog UUID is read with getUUIDObj, and the owned identity block follows on the
            // same line.
            @SuppressWarnings("UnnecessaryLocalVariable")
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);            Id<OwnedIdentityV1Pojo> ownedIdentity;
            {
                // Primitive owned identity key, wrapped right after.
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            }
            Id<DiscussionV1Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            }
            // Primitive timestamp.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            @SuppressWarnings("UnnecessaryLocalVariable")
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            // SAS bytes read just before the mediator block.
            @SuppressWarnings("UnnecessaryLocalVariable")
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);            Id<ContactRefV1Pojo> mediatorRef;
            {
                // Boxed mediator key, so a NULL gives a null mediatorRef.
                Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
                if (mediatorRefId == null) {
                    mediatorRef = null;
                } else {
                    mediatorRef = new Id<>(ContactRefV1Pojo.class, mediatorRefId);
                }
            }
            // Nine arguments in component order.
            return new InvitationV1Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads every invitation row into a list.
         */
        @SuppressWarnings("unused")
        public static List<InvitationV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV1Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable from inside the row-mapping lambda without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged.
            throw (T) thrown;
        }

    }

	/**
	 * Row shapes of four tables as they stand at schema version 1. Each has its own column names, row
	 * mapper and full-table loader, so the 1-to-2 migration reads old rows apart from the current
	 * table classes.
	 */
    // V1 POJOs
    protected record KnownCertificateV1Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        /**
         * A certificate known for a domain: the certificate bytes, an optional trust timestamp, a
         * primitive expiration timestamp, the issuers text and the encoded full chain.
         * trustTimestamp is the only nullable column.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Nullable Long; read with getLongObj.
         */
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Primitive expiration timestamp, always present.
         */
        public static final Column.longColumn<KnownCertificateV1Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);
        /**
         * Reads seven columns; only trustTimestamp can come back null.
         */
        public static KnownCertificateV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // A NULL trust timestamp stays null in the record.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV1Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }
        /**
         * Loads every known certificate row into a list.
         */
        public static List<KnownCertificateV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            // var infers String for the query.
            var q = "SELECT * FROM known_certificate_table";
            // var infers the raw results type from queryRaw, and the try-with-resources closes it
            // after getResults has copied every row.
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                // Returns the full list.
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the argument unchanged.
            throw (T) thrown;
        }
    }

    /**
     * A location: a Type of SEND, SHARE or SHARE_FINISHED, a timestamp, optional count, sharing
     * interval and expiration, primitive latitude and longitude, and optional altitude, precision
     * and address. Message records point here through fk_location.
     */
    protected record LocationV1Pojo(
            long genId,
            Type type,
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
         * Declared before the columns; its constants are read by name from the type column.
         */
        public enum Type implements IComparable<Type> { SEND, SHARE, SHARE_FINISHED }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV1Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        /**
         * Count, sharing interval and sharing expiration are nullable Long columns.
         */
        public static final Column.ObjectColumn<LocationV1Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV1Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV1Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        /**
         * Latitude and longitude are double columns read into primitives.
         */
        public static final Column.doubleColumn<LocationV1Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV1Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        /**
         * Nullable Double altitude.
         */
        public static final Column.ObjectColumn<LocationV1Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        /**
         * Nullable Float precision.
         */
        public static final Column.ObjectColumn<LocationV1Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV1Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);
        /**
         * The coordinates are primitive doubles and always present, while altitude and precision
         * come back boxed through getDoubleObj and getFloatObj. A point with no altitude maps to
         * altitude null, not 0.0.
         */
        public static LocationV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // Exact-name parse; SHARE_FINISHED becomes Type.SHARE_FINISHED.
            var type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // getDoubleObj keeps NULL distinct from 0.0.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            // getFloatObj keeps NULL distinct from 0.0f.
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV1Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }
        /**
         * Loads every location row into a list.
         */
        public static List<LocationV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM location_table";
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }

    /**
     * An owned identity: identity bytes, a nickname, non-nullable keys to identity details and
     * capabilities, two enums stored by name, a permissions long, an optional key expiration time
     * and two flags.
     */
    protected record OwnedIdentityV1Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV1Pojo> identityDetails,
            ApiKeyStatus apiKeyStatus,
            UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV1Pojo> capabilities
    ) {
        /**
         * Nine names parsed from api_key_status; any other stored value fails the mapping.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED
        }
        /**
         * Two names, NOTHING_NEW and EXIST; a separate type from the contact's three-name
         * UnpublishedDetails.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> { NOTHING_NEW, EXIST }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * Owned identity bytes, non-nullable.
         */
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Non-nullable identity details key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * API key status column read by name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Stored as one long; the mapper copies it as it is and does not split it into flags.
         */
        public static final Column.longColumn<OwnedIdentityV1Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Nullable expiration timestamp.
         */
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV1Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV1Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Non-nullable capabilities key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV1Pojo, CapabilitiesV1Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
        /**
         * Builds the two Id values inline from getLong calls instead of named locals; the reading
         * order still follows the record.
         */
        public static OwnedIdentityV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // Wraps the identity details key in the same expression that reads it.
            Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix));
            var apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Exact-name parse; FREE_TRIAL_KEY_EXPIRED becomes
            // ApiKeyStatus.FREE_TRIAL_KEY_EXPIRED.
            var apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            var unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            var unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // The capabilities key is read and wrapped in one expression.
            Id<CapabilitiesV1Pojo> capabilities = new Id<>(CapabilitiesV1Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix));
            return new OwnedIdentityV1Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }
        /**
         * Loads every owned identity row into a list.
         */
        public static List<OwnedIdentityV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM owned_identity_table";
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged.
            throw (T) thrown;
        }
    }

    /**
     * A device of an owned identity: device UID bytes, an optional display name, current-device
     * and channel flags, and two optional timestamps.
     */
    protected record OwnedDeviceV1Pojo(
            long genId,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Key descriptor of the device row.
         */
        public static final Column.IdColumn<OwnedDeviceV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        /**
         * Non-nullable device UID bytes.
         */
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        /**
         * current_device and channel_confirmed are primitive boolean columns.
         */
        public static final Column.booleanColumn<OwnedDeviceV1Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV1Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * The last registration and expiration timestamps are nullable Long columns.
         */
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        /**
         * Reads eight columns, wrapping the owned identity key inline.
         */
        public static OwnedDeviceV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Non-nullable owner key, read and wrapped in one expression.
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // Both timestamps stay null when the columns are NULL.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            return new OwnedDeviceV1Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp);
        }
        /**
         * Loads every owned device row into a list.
         */
        public static List<OwnedDeviceV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM owned_device_table";
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


    /**
     * A pending member of a group or pre-group: both group keys nullable, a non-nullable contact
     * reference and identity details key, sort name bytes and a declined flag.
     */
    protected record PendingGroupMemberV1Pojo(long genId, Id<GroupV1Pojo> group, Id<PreGroupV1Pojo> preGroup, Id<ContactRefV1Pojo> contactRef, Id<IdentityDetailsV1Pojo> identityDetails, byte[] sortDisplayName, boolean declined) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key; fk_pre_group below is nullable too.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, GroupV1Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, PreGroupV1Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Non-nullable contact reference key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Non-nullable sort name bytes.
         */
        public static final Column.ObjectColumn<PendingGroupMemberV1Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV1Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Reads seven columns, resolving both optional group keys with ternaries.
         */
        public static PendingGroupMemberV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // fk_group NULL gives group null; fk_group 3 gives an Id of GroupV1Pojo with 3.
            final Id<GroupV1Pojo> group = groupId == null ? null : new Id<>(GroupV1Pojo.class, groupId);
            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV1Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV1Pojo.class, preGroupId);
            // Primitive contact reference key, wrapped just below.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV1Pojo> contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, identityDetailsId);
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV1Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Loads every pending group member row into a list.
         */
        public static List<PendingGroupMemberV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_group_member_table";
            // The whole mapping lambda sits on one line; its helper is named sneakyThrow here but
            // works like rethrow$ elsewhere.
            try (GenericRawResults<PendingGroupMemberV1Pojo> items = migrationDelegate
                    .queryRaw(query, (r) -> { try { return mapRow(r, ""); } catch (Throwable t) { throw sneakyThrow(t); }})) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the argument unchanged, with no run-time check from the erased cast.
            throw (T) thrown;
        }
    }

    /**
     * A pre-contact: non-nullable keys to a contact reference and to identity details, and nothing
     * else.
     */
    protected record PreContactV1Pojo(long genId, Id<ContactRefV1Pojo> contactRef, Id<IdentityDetailsV1Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Non-nullable contact reference key.
         */
        public static final Column.ForeignColumn<PreContactV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Reads three primitives and wraps two of them in Ids.
         */
        public static PreContactV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV1Pojo> contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, identityDetailsId);
            // Builds the record from the key and the two Ids.
            return new PreContactV1Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Loads every pre-contact row into a list.
         */
        public static List<PreContactV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV1Pojo> items = migrationDelegate
                    .queryRaw(query, (r) -> { try { return mapRow(r, ""); } catch (Throwable t) { throw sneakyThrow(t); }})) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Rethrows unchanged.
            throw (T) thrown;
        }
    }

    /**
     * A pre-group: a non-nullable owned identity key, identifier bytes, and nullable name,
     * description and member-names text.
     */
    protected record PreGroupV1Pojo(long genId, Id<OwnedIdentityV1Pojo> ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        /**
         * Non-nullable group identifier bytes.
         */
        public static final Column.ObjectColumn<PreGroupV1Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV1Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV1Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        /**
         * Nullable member-names text.
         */
        public static final Column.ObjectColumn<PreGroupV1Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Reads six columns; the three text fields stay null when NULL.
         */
        public static PreGroupV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            final String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            // Builds the record in header order.
            return new PreGroupV1Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every pre-group row into a list.
         */
        public static List<PreGroupV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV1Pojo> items = migrationDelegate
                    .queryRaw(query, (r) -> { try { return mapRow(r, ""); } catch (Throwable t) { throw sneakyThrow(t); }})) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Registers one DAO per version 2 entity with the delegate, each built on the delegate's
     * connection source. Each new expression ending in braces creates an anonymous subclass. The
     * getters below find these DAOs again by entity class, so they work only after this method has
     * run.
     */
    @Override
    public void registerDaos() throws SQLException {
        // The entity class passed here is the key that getDao later uses to find this DAO.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV2.class) {});
        // Application settings and startup jobs use the abstract DAO type rather than the concrete
        // one used above, which is why getStartupJobDao returns that type without a cast. Neither
        // entity has a V1 record in this class.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV2.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV2.class) {});
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // The list must name the same entity classes as registerDaos, 44 in all. A class
        // registered there but left out here is never unregistered by this method.
        for (Class<?> tableClass : List.of(InboundAttachmentV2.class, OwnedAttachmentV2.class, OutboundAttachmentV2.class,
                AttachmentRecipientInfoV2.class, InboundMessageEphemeralInfoV2.class, OutboundMessageEphemeralInfoV2.class,
                OwnedMessageEphemeralInfoV2.class, InboundMessageV2.class, OwnedMessageV2.class, OutboundMessageV2.class,
                SystemMessageV2.class, MessageRecipientInfoV2.class, MessageRefV2.class, PendingMessageV2.class,
                InboundMessageMetadataV2.class, OutboundMessageMetadataV2.class, OwnedMessageMetadataV2.class,
                InboundMessageReactionV2.class, OutboundMessageReactionV2.class, OwnedMessageReactionV2.class,
                RemoteDeleteRequestV2.class, RemoteEditRequestV2.class, RemoteReactionRequestV2.class, CapabilitiesV2.class,
                ContactV2.class, ContactGroupJoinV2.class, ContactRefV2.class, DiscussionV2.class,
                DiscussionCustomizationV2.class, FyleV2.class, GroupV2.class, GroupMemberPermissionsV2.class,
                IdentityDetailsV2.class, IdentityRefV2.class, InvitationV2.class, KnownCertificateV2.class, LocationV2.class,
                OwnedIdentityV2.class, OwnedDeviceV2.class, PendingGroupMemberV2.class, PreContactV2.class, PreGroupV2.class,
                ApplicationSettingV2.class, StartupJobV2.class)) {
            // Each DAO is looked up by entity class right before removal, so this relies on
            // registerDaos having run with the same classes.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }

    /**
     * Unchecked cast: only the raw DAO class is checked at run time, and the InboundMessageV2 type
     * argument is erased.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<InboundMessageV2> getInboundMessageDao() {
        // Returns the DAO registered for InboundMessageV2.
        return (OlvidDao<InboundMessageV2>) migrationDelegate.getDao(InboundMessageV2.class);
    }

    /**
     * Same unchecked cast pattern, for inbound attachments.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<InboundAttachmentV2> getInboundAttachmentDao() {
        // The cast fails only if the registered object is not the DAO type; the entity type
        // argument is not verified.
        return (OlvidDao<InboundAttachmentV2>) migrationDelegate.getDao(InboundAttachmentV2.class);
    }

    /**
     * Typed access to the outbound message DAO registered above.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<OutboundMessageV2> getOutboundMessageDao() {
        return (OlvidDao<OutboundMessageV2>) migrationDelegate.getDao(OutboundMessageV2.class);
    }

    /**
     * Typed access to the outbound attachment DAO.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<OutboundAttachmentV2> getOutboundAttachmentDao() {
        return (OlvidDao<OutboundAttachmentV2>) migrationDelegate.getDao(OutboundAttachmentV2.class);
    }

    /**
     * Typed access to the owned message DAO.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedMessageV2> getOwnedMessageDao() {
        return (OlvidDao<OwnedMessageV2>) migrationDelegate.getDao(OwnedMessageV2.class);
    }

    /**
     * Typed access to the owned attachment DAO.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedAttachmentV2> getOwnedAttachmentDao() {
        return (OlvidDao<OwnedAttachmentV2>) migrationDelegate.getDao(OwnedAttachmentV2.class);
    }

    /**
     * Typed access to the file DAO; the same erased-generic cast applies.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<FyleV2> getFyleDao() {
        return (OlvidDao<FyleV2>) migrationDelegate.getDao(FyleV2.class);
    }

    /**
     * No cast here: getDao's result is used directly as the abstract DAO type, matching how
     * StartupJobV2 was registered.
     */
    public OlvidAbstractDao<StartupJobV2> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV2.class);
    }
}
