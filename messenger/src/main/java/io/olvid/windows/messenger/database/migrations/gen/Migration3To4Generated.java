/*
 * Reads every row of the version-3 database tables into immutable Java records and registers DAOs
 * for the version-4 entity classes, forming one migration step from VERSION_3 to VERSION_4. Each
 * nested record pairs private column-name strings with public typed Column constants. A static
 * mapRow turns the current result row into one record. A static getAll runs SELECT * on one table
 * through migrationDelegate.queryRaw and returns all rows as a list. Foreign keys stay as raw keys
 * inside Id values and are never resolved, so callers join the lists from separate getAll calls by
 * genId. The DAO getters at the end look up what registerDaos registered, and unregisterDaos
 * removes the same DAOs again.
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
import io.olvid.windows.messenger.database.migrations.gen.v4.ApplicationSettingV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.CapabilitiesV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactGroupJoinV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionCustomizationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.GroupMemberPermissionsV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.GroupV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityDetailsV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.InvitationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.KnownCertificateV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedDeviceV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.PendingGroupMemberV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.PreContactV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.PreGroupV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.StartupJobV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.AttachmentRecipientInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.InboundAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.OutboundAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.OwnedAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.InboundMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.OutboundMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.OwnedMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.InboundMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRecipientInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OutboundMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OwnedMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.PendingMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.SystemMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.metadata.InboundMessageMetadataV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.metadata.OutboundMessageMetadataV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.metadata.OwnedMessageMetadataV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.reaction.InboundMessageReactionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.reaction.OutboundMessageReactionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.reaction.OwnedMessageReactionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest.RemoteDeleteRequestV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest.RemoteEditRequestV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest.RemoteReactionRequestV4;

/**
 * Declared abstract, so only a subclass is ever instantiated. That subclass inherits the row
 * records, the DAO registration pair and the typed DAO getters. It also uses the migrationDelegate
 * field, which is not declared in this class and so comes from AbstractMigration.
 */
public abstract class Migration3To4Generated extends AbstractMigration {
    public Migration3To4Generated() {
        // Hands the source and target versions to AbstractMigration. The V3 records below read the
        // old tables and the V4 classes in registerDaos describe the new ones, which matches this
        // VERSION_3 to VERSION_4 pair.
        super(AppSchemaVersion.VERSION_3, AppSchemaVersion.VERSION_4);
    }

    /**
     * One row of inbound_attachment_table. mapRow passes values to the canonical constructor by
     * position, so the order of these components and the order of the constructor arguments must
     * change together. Swapping two components of the same type, such as the three String ones,
     * would still compile but would silently exchange their values.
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
        /**
         * The private string names the SQL column and the public Column constant is built from it.
         * mapRow passes that Column constant to every AbstractTableGenerated getter, so this
         * string is the only link between a record component and its table column.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * This ForeignColumn is built with false, and mapRow reads the key with getLong into a
         * plain long. In this file the foreign columns built with true are the ones read with
         * getLongObj and turned into null when no key is present.
         */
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
        /**
         * The boolean column has its own Column subtype and is read with getBoolean into a
         * primitive, so a value always reaches the record without boxing.
         */
        public static final Column.booleanColumn<InboundAttachmentV3Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV3Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        /**
         * Download progress is read as a primitive float with getFloat. This code does not check
         * it against any range.
         */
        public static final Column.floatColumn<InboundAttachmentV3Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
        private static final String STATUS_NAME = "status";
        /**
         * The status value is read back as a name string by getEnumName and resolved with
         * Status.valueOf. For this mapping only the stored names must match the constant names;
         * the order of the constants plays no part.
         */
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * byte[] components take part in the record's generated equals and hashCode by array
         * identity, not content. Two records read from identical rows therefore compare unequal.
         * Use Arrays.equals when matching engine identifiers across records.
         */
        public static final Column.ObjectColumn<InboundAttachmentV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV3Pojo, InboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * These are the version-3 attachment states. A row maps only if its status name is exactly
         * one of these four, because Enum.valueOf is case-sensitive and knows no aliases.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED
        }

        /**
         * Builds one record from the current row of databaseResults and forwards prefix unchanged
         * to every getter. Reads run top to bottom in component order. The first getter or valueOf
         * call that throws ends the call, so no record is produced for that row.
         */
        public static InboundAttachmentV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            {
                genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            }
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Only the key number goes into the Id, together with the FyleV3Pojo class. No row of
            // fyle_table is read here, so the caller resolves the file separately.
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
                // Filename, MIME type and thumbnail path are all read with getStringObj. Each one
                // reaches the record exactly as returned, with no trimming or defaulting.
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
            // getEnumName yields the stored constant name. Status.valueOf throws
            // IllegalArgumentException for a name that matches no constant and
            // NullPointerException for null. Example: a stored COMPLETE maps to Status.COMPLETE,
            // but a stored complete throws and makes the whole getAll call fail.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final Status status;
            {
                status = Status.valueOf(statusAsString);
            }
            byte[] engineMessageIdentifier;
            {
                // The engine message identifier is kept as raw bytes from getBytesObj. It is not
                // parsed or validated here.
                engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The message key is typed to InboundMessageV3Pojo. A join with inbound message rows
            // must compare it with InboundMessageV3Pojo.genId.
            Id<InboundMessageV3Pojo> message = new Id<>(InboundMessageV3Pojo.class, messageId);
            // Fourteen arguments in header order, genId first and message last. Any new component
            // needs a matching read above and an argument at the same position here.
            return new InboundAttachmentV3Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the whole table in one call. The query selects all columns of all rows, the lambda
         * maps each row with mapRow, and getResults collects them into a list before
         * try-with-resources closes the raw results. An empty table gives an empty list. No ORDER
         * BY is given, so the list order is whatever the database returns.
         */
        public static List<InboundAttachmentV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                // The catch block leaves behavior unchanged. t is an effectively final catch
                // parameter, so Java's precise rethrow throws it as only the checked types the try
                // body can throw, here SQLException. The same throwable object propagates to the
                // caller.
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw t;
                }
            })) {
                // getResults materializes all rows before the resource closes, so the returned
                // list stays usable afterwards. If mapping any row throws, getAll exits before
                // return: the caller never gets a partial list, and the raw results are still
                // closed.
                return items.getResults();
            }
        }
    }

    /**
     * One row of owned_attachment_table. It has the same fourteen columns and the same mapping as
     * InboundAttachmentV3Pojo, except that FK_MESSAGE points at OwnedMessageV3Pojo and Status is a
     * separate enum type. A status from one record can only be moved to the other by converting
     * its name.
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
        /**
         * The names and Column types match those of the inbound attachment record one for one.
         * Only the generic owner type differs, which keeps the constants of the two records from
         * being mixed up at compile time.
         */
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
        /**
         * The message key is typed to OwnedMessageV3Pojo, so the matching rows are the ones
         * returned by OwnedMessageV3Pojo.getAll.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV3Pojo, OwnedMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Holds the same four names as the inbound attachment Status. A conversion such as
         * InboundAttachmentV3Pojo.Status.valueOf(status.name()) works only while the two name
         * lists stay identical.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED
        }

        /**
         * Reads the row in the same order as the inbound variant, and forwards the prefix
         * unchanged to every getter. The first failing read ends the call without a record.
         */
        public static OwnedAttachmentV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            {
                genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            }
            // The owned identity and discussion keys are required keys read with getLong. Each one
            // only keeps its number, with no lookup of the referenced row.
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
            // An unknown or missing status name makes Status.valueOf throw. That aborts this row
            // and, through getAll, the whole table read.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final Status status;
            {
                status = Status.valueOf(statusAsString);
            }
            byte[] engineMessageIdentifier;
            {
                engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Only the key number is kept here; no owned_message_table row is fetched.
            Id<OwnedMessageV3Pojo> message = new Id<>(OwnedMessageV3Pojo.class, messageId);
            // The argument order matches the header exactly, with fyle, ownedIdentity and
            // discussion in the second to fourth positions.
            return new OwnedAttachmentV3Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Same loading pattern as the inbound variant: SELECT * over owned_attachment_table, one
         * mapRow per row, and the whole result list returned after the raw results close. An empty
         * table gives an empty list.
         */
        public static List<OwnedAttachmentV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // The precise rethrow below lets SQLException and unchecked throwables escape
                    // unchanged; nothing is wrapped or logged.
                    return mapRow(result, "");
                } catch (Throwable t) {
                    throw t;
                }
            })) {
                return items.getResults();
            }
        }
    }


    /**
     * One row of outbound_attachment_table. It is public, as is OutboundMessageV3Pojo; the other
     * records here are protected. Unlike the other attachment records, the message key comes
     * before status, and three upload figures follow it, the last one a boxed Integer.
     */
    public record OutboundAttachmentV3Pojo(long genId, Id<FyleV3Pojo> fyle,
                                           Id<OwnedIdentityV3Pojo> ownedIdentity, Id<DiscussionV3Pojo> discussion,
                                           long size, String filename, String mimeType,
                                           String thumbnailPath, boolean thumbnailComputationFailed,
                                           int idx, Id<OutboundMessageV3Pojo> message,
                                           OutboundAttachmentV3Pojo.Status status,
                                           float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
        /**
         * Eleven outbound states. As elsewhere, mapRow matches stored names exactly, so a renamed
         * constant makes rows that hold the old name fail to map.
         */
        public enum Status implements IComparable<Status> {
            CANCELLED,
            FAILED,
            NO_CONTACT_RECIPIENTS,
            COPYING,
            DRAFT_READY,
            UNPROCESSED,
            UPLOADING,
            UPLOADED,
            SENT,
            DELIVERED,
            READ
        }


        /**
         * The same column names as the other attachment records, typed to this record, followed by
         * message, status and upload columns that only this table has.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, FyleV3Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV3Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV3Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV3Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        public static final Column.floatColumn<OutboundAttachmentV3Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        public static final Column.floatColumn<OutboundAttachmentV3Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
        /**
         * MAX_UPLOAD_ETA is built with true and maps to a boxed Integer, so a null from getIntObj
         * passes through to the record. Code that unboxes maxUploadEta must check for null first.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV3Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);
        
        /**
         * Each local here is declared and read in one statement, in the same order as the
         * components. The first failing read still ends the call with no record.
         */
        public static OutboundAttachmentV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV3Pojo> fyle = new Id<>(FyleV3Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, messageId);
            // getEnumName plus Status.valueOf turns the stored name back into a constant. A name
            // outside the eleven above throws IllegalArgumentException.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // Average progress and total speed are primitive floats from getFloat, while the ETA
            // next to them stays boxed and may be null.
            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
            // Fifteen arguments. message and status are passed in this record's own order, which
            // differs from the other attachment records.
            return new OutboundAttachmentV3Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
        }
        
        /**
         * Selects all rows of outbound_attachment_table and maps each through mapRow. The full
         * list is collected before the raw results close.
         */
        public static List<OutboundAttachmentV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no type check runs and the original
            // throwable leaves unchanged. At the call site T appears only in the throws clause and
            // is inferred as RuntimeException, which is why the lambda needs no throws declaration
            // for checked exceptions.
            throw (T) thrown;
        }
    }
    
    /**
     * One row of attachment_recipient_info_table. It links an outbound attachment to a
     * message-recipient entry through two required keys, and adds upload figures and four optional
     * timestamps.
     */
    protected record AttachmentRecipientInfoV3Pojo(long genId, Id<MessageRecipientInfoV3Pojo> messageRecipientInfo,
                                              Id<OutboundAttachmentV3Pojo> attachment, byte[] engineMessageIdentifier,
                                              float uploadProgress, float uploadSpeed, Integer uploadEta,
                                              Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead
                                              ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV3Pojo, MessageRecipientInfoV3Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * The attachment key refers to OutboundAttachmentV3Pojo, so matching attachments come from
         * OutboundAttachmentV3Pojo.getAll, joined on genId.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV3Pojo, OutboundAttachmentV3Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        public static final Column.floatColumn<AttachmentRecipientInfoV3Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        public static final Column.floatColumn<AttachmentRecipientInfoV3Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        /**
         * The upload ETA and the four timestamps below are boxed and read with Obj getters. Any of
         * them can reach the record as null, independently of the others.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV3Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads the row in component order. The two required keys become Ids, the floats stay
         * primitive, and the five nullable values keep null as read.
         */
        public static AttachmentRecipientInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            Id<MessageRecipientInfoV3Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV3Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV3Pojo> attachment = new Id<>(OutboundAttachmentV3Pojo.class, attachmentId);
            // The engine identifier is kept as raw bytes, and it is compared by reference in the
            // record's equals.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            // mapRow does not check how the four timestamps relate to each other. A row with
            // timestampRead set and timestampSent null maps unchanged.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Eleven arguments in header order, with the nullable timestamps last.
            return new AttachmentRecipientInfoV3Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress, uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }
        /**
         * Loads every attachment-recipient row into memory in one call. An empty table yields an
         * empty list.
         */
        public static List<AttachmentRecipientInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            try (GenericRawResults<AttachmentRecipientInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Checked exceptions from mapRow leave the lambda unchanged through rethrow$,
                    // whose throw cannot complete normally.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast means nothing is wrapped: the caller catches exactly the type mapRow
            // threw.
            throw (T) thrown;
        }
    }
    
    /**
     * One row of inbound_message_ephemeral_info_table. readOnce is a primitive flag, while both
     * durations and both timestamps are boxed Longs that may each be null.
     */
    protected record InboundMessageEphemeralInfoV3Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * This table has no foreign key of its own. Inbound messages point at it through
         * FK_INBOUND_MESSAGE_EPHEMERAL_INFO.
         */
        public static final Column.IdColumn<InboundMessageEphemeralInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV3Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        
        /**
         * Six reads in component order. getBoolean fills the primitive flag and getLongObj fills
         * the four nullable numbers.
         */
        public static InboundMessageEphemeralInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // No default such as zero is substituted for a missing value. A null duration
            // therefore stays distinct from a zero duration for whatever reads this record.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Arguments follow the header order: flag first, then the two durations, then the two
            // timestamps.
            return new InboundMessageEphemeralInfoV3Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }
        
        /**
         * Selects every row of inbound_message_ephemeral_info_table and returns them all as one
         * list. An empty table gives an empty list.
         */
        public static List<InboundMessageEphemeralInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Any throwable from mapRow propagates unchanged through rethrow$ and ends the
                    // read before a list is returned.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked, erased cast is what lets a checked SQLException pass through a lambda
            // without being declared there.
            throw (T) thrown;
        }
    }


	/**
	 * One row of outbound_message_ephemeral_info_table. It has the six ephemeral fields of the
	 * inbound variant plus retainWipedMessage, a primitive flag read last.
	 */
	protected record OutboundMessageEphemeralInfoV3Pojo(
			long genId,
			boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration,
			Long visibilityTimestamp,
			Long existenceTimestamp,
			boolean retainWipedMessage) {
		private static final String GEN_ID_NAME = "gen_id";
		/**
		 * The constants mirror the inbound ephemeral record, with one extra boolean column for
		 * retainWipedMessage.
		 */
		public static final Column.IdColumn<OutboundMessageEphemeralInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String READ_ONCE_NAME = "read_once";
		public static final Column.booleanColumn<OutboundMessageEphemeralInfoV3Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
		private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
		private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
		private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
		/**
		 * retainWipedMessage is a booleanColumn read with getBoolean, so it reaches the record
		 * without boxing.
		 */
		public static final Column.booleanColumn<OutboundMessageEphemeralInfoV3Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

		/**
		 * Seven reads in header order. The four Long values may be null, while both flags are
		 * primitives.
		 */
		public static OutboundMessageEphemeralInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
			Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
			boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

			// Argument order matches the header, with retainWipedMessage last.
			return new OutboundMessageEphemeralInfoV3Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
		}

		/**
		 * Maps every row of outbound_message_ephemeral_info_table and returns the collected list
		 * after closing the raw results.
		 */
		public static List<OutboundMessageEphemeralInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_ephemeral_info_table";
			try (GenericRawResults<OutboundMessageEphemeralInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable t) {
					// The mapping lambda hands anything it catches to rethrow$, which throws the
					// same object without wrapping.
					throw rethrow$(t);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Erasure removes the cast at runtime, so the throwable is neither checked nor
			// wrapped.
			throw (T) thrown;
		}
	}

	/**
	 * One row of owned_message_ephemeral_info_table. It has the same seven components as the
	 * outbound ephemeral record but is a separate type, so Ids and columns of the two cannot be
	 * mixed at compile time.
	 */
	protected record OwnedMessageEphemeralInfoV3Pojo(
			long genId,
			boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration,
			Long visibilityTimestamp,
			Long existenceTimestamp,
			boolean retainWipedMessage) {
		private static final String GEN_ID_NAME = "gen_id";
		/**
		 * The constants repeat the outbound ephemeral names and are typed to this record.
		 */
		public static final Column.IdColumn<OwnedMessageEphemeralInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String READ_ONCE_NAME = "read_once";
		public static final Column.booleanColumn<OwnedMessageEphemeralInfoV3Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
		private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
		private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
		private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
		public static final Column.booleanColumn<OwnedMessageEphemeralInfoV3Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

		/**
		 * Reads the same seven columns as the outbound variant, in the same order, with null
		 * preserved for the four Long values.
		 */
		public static OwnedMessageEphemeralInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
			Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
			boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

			// Seven arguments in header order; retainWipedMessage comes last.
			return new OwnedMessageEphemeralInfoV3Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
		}

		/**
		 * Loads owned_message_ephemeral_info_table in full. Owned messages point at these rows
		 * through FK_OWNED_MESSAGE_EPHEMERAL_INFO.
		 */
		public static List<OwnedMessageEphemeralInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_message_ephemeral_info_table";
			try (GenericRawResults<OwnedMessageEphemeralInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable t) {
					// A failure on any row ends the whole call, because the rethrown exception
					// leaves getResults before the return.
					throw rethrow$(t);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is erased, so the original exception type is what the caller catches.
			throw (T) thrown;
		}
	}

	/**
	 * One row of inbound_message_table with twenty-four components: required discussion and sender
	 * keys, three optional keys, four enum-valued columns, counters, link preview data, byte
	 * arrays and flags. Positional construction means the header, the reads in mapRow and the
	 * constructor call must stay in the same order.
	 */
	protected record InboundMessageV3Pojo(
			long genId,
			Id<DiscussionV3Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp,
			String body,
			Id<MessageRefV3Pojo> replyTo,
			Id<LocationV3Pojo> location,
			InboundMessageV3Pojo.WipeStatus wipeStatus,
			UUID senderThreadIdentifier,
			int totalAttachmentCount,
			int imageCount,
			InboundMessageV3Pojo.LinkPreviewKind linkPreviewKind,
			String linkPreviewDescription,
			Double linkPreviewImageWidth,
			InboundMessageV3Pojo.EditionStatus editionStatus,
			boolean forwarded,
			byte[] returnReceiptNonce,
			byte[] returnReceiptKey,
			byte[] engineMessageIdentifier,
			Id<InboundMessageEphemeralInfoV3Pojo> inboundMessageEphemeralInfo,
			Id<ContactRefV3Pojo> sender,
			InboundMessageV3Pojo.Status status,
			boolean boxed) {
		/**
		 * The four nested enums (WipeStatus, LinkPreviewKind, EditionStatus, Status) are each
		 * resolved by name in mapRow. Every row must hold a valid name in all four columns, or
		 * mapping fails.
		 */
		public static enum WipeStatus implements IComparable<WipeStatus> {
			NONE,
			WIPE_ON_READ,
			WIPED,
			REMOTE_DELETED;
		}
		public static enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
			NONE,
			DOWNLOADING,
			PARTIAL,
			FULL;
		}
		public static enum EditionStatus implements IComparable<EditionStatus> {
			NONE,
			UNSEEN,
			SEEN;
		}
		/**
		 * Only two statuses exist for inbound messages, so any other stored name makes valueOf
		 * throw.
		 */
		public static enum Status implements IComparable<Status> {
			UNREAD,
			READ;
		}
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<InboundMessageV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		/**
		 * sortIndex is a double column read with getDouble; this code does not derive it from
		 * timestamp or the sequence number.
		 */
		public static final Column.doubleColumn<InboundMessageV3Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<InboundMessageV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		/**
		 * BODY is built with true and read with getStringObj, so the body may be null.
		 */
		public static final Column.ObjectColumn<InboundMessageV3Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		/**
		 * The reply, location and ephemeral-info keys are built with true and read with
		 * getLongObj, so each is optional. The discussion and sender keys are built with false and
		 * read with getLong.
		 */
		public static final Column.ForeignColumn<InboundMessageV3Pojo, MessageRefV3Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, LocationV3Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		/**
		 * The sender thread identifier is read through getUUIDObj straight into a UUID. No string
		 * parsing happens in this code.
		 */
		public static final Column.ObjectColumn<InboundMessageV3Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<InboundMessageV3Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<InboundMessageV3Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<InboundMessageV3Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		/**
		 * The return-receipt nonce and key are raw byte arrays from getBytesObj. They are not
		 * inspected here, and they compare by identity in the record's equals.
		 */
		public static final Column.ObjectColumn<InboundMessageV3Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
		/**
		 * The ephemeral info link is optional. A null key means this message has no row in
		 * inbound_message_ephemeral_info_table.
		 */
		public static final Column.ForeignColumn<InboundMessageV3Pojo, InboundMessageEphemeralInfoV3Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String FK_SENDER_NAME = "fk_sender";
		/**
		 * The sender is a required key to ContactRefV3Pojo, not to a contact record, and mapRow
		 * reads it with getLong.
		 */
		public static final Column.ForeignColumn<InboundMessageV3Pojo, ContactRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String BOXED_NAME = "boxed";
		public static final Column.booleanColumn<InboundMessageV3Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

		/**
		 * Twenty-four reads in component order, with four name-to-enum conversions, any of which
		 * can throw. Optional keys become null rather than Ids holding a placeholder number.
		 */
		public static InboundMessageV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// A null key means no reply target, and replyTo stays null; any other value becomes an
			// Id for MessageRefV3Pojo. Example: fk_reply_to 57 gives an Id with key 57, while NULL
			// gives null, so callers must null-check replyTo.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV3Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV3Pojo.class, replyToId);
			}
			// Same null handling as the reply key: no location row gives a null component, and a
			// key becomes an Id for LocationV3Pojo.
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV3Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV3Pojo.class, locationId);
			}
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// WipeStatus.valueOf needs an exact constant name, so a missing or unknown wipe status
			// fails the row and the whole getAll call.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			// Attachment and image counts are primitive ints from getInt. Nothing here checks them
			// against the attachment rows that reference this message.
			int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
			String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			// The link preview kind is converted the same way, and it is independent of whether
			// the description and image width below are null.
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			// The image width is a boxed Double from getDoubleObj, so it may be null even when a
			// link preview kind is set.
			Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			// EditionStatus must be NONE, UNSEEN or SEEN exactly, or valueOf throws.
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
			boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
			byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// The ephemeral info key is optional. A null makes inboundMessageEphemeralInfo null,
			// and a key becomes an Id for InboundMessageEphemeralInfoV3Pojo.
			Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<InboundMessageEphemeralInfoV3Pojo> inboundMessageEphemeralInfo;
			if (inboundMessageEphemeralInfoId == null) {
				inboundMessageEphemeralInfo = null;
			} else {
				inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV3Pojo.class, inboundMessageEphemeralInfoId);
			}
			// The sender key is required and read with getLong, so it is never turned into null
			// here.
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<ContactRefV3Pojo> sender = new Id<>(ContactRefV3Pojo.class, senderId);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);
			// The last primitive flag, read with getBoolean.
			boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

			// Twenty-four arguments in header order. The byte arrays come just before the
			// ephemeral key, sender, status and boxed.
			return new InboundMessageV3Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
		}

		/**
		 * Reads all of inbound_message_table into one list. With a large history this holds every
		 * message, body included, in memory at once.
		 */
		public static List<InboundMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_message_table";
			try (GenericRawResults<InboundMessageV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable t) {
					// Any failure while mapping a row passes through rethrow$ unchanged and ends
					// the read.
					throw rethrow$(t);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The erased cast throws the original object, so SQLException keeps its type and its
			// cause chain.
			throw (T) thrown;
		}
	}

    /**
     * One row of owned_message_table with twenty-two components. It has no sender and no boxed
     * flag, unlike the inbound record. The component OwnedMessageEphemeralInfo starts with a
     * capital letter, so its accessor is OwnedMessageEphemeralInfo().
     */
    protected record OwnedMessageV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV3Pojo> replyTo, Id<LocationV3Pojo> location, OwnedMessageV3Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OwnedMessageV3Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OwnedMessageV3Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Id<OwnedMessageEphemeralInfoV3Pojo> OwnedMessageEphemeralInfo, OwnedMessageV3Pojo.Status status){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        /**
         * The constants below use the same column names as the inbound message record and are
         * typed to OwnedMessageV3Pojo.
         */
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV3Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        /**
         * BODY is nullable here as well, read with getStringObj.
         */
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV3Pojo, MessageRefV3Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV3Pojo, LocationV3Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV3Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV3Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV3Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * The ephemeral key points at OwnedMessageEphemeralInfoV3Pojo and is optional, read with
         * getLongObj.
         */
        public static final Column.ForeignColumn<OwnedMessageV3Pojo, OwnedMessageEphemeralInfoV3Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * The enums here carry trailing commas, which Java allows after the last constant. They
         * hold the same names as the inbound message enums but are distinct types.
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
         * SENT is the only owned-message status. A row holding any other name makes Status.valueOf
         * throw and aborts the whole table read.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        /**
         * Each line reads one column and, where needed, converts it in the same statement. The
         * packed if/else lines keep the usual rule: a null key gives a null component, and
         * anything else becomes an Id.
         */
        public static OwnedMessageV3Pojo mapRow(DatabaseResults databaseResults,  String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // The reply and location keys follow the nullable pattern: the Long from getLongObj is
            // tested for null before any Id is built.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix); Id<MessageRefV3Pojo> replyTo;if (replyToId == null) replyTo = null;else {replyTo = new Id<>(MessageRefV3Pojo.class, replyToId);}
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix); Id<LocationV3Pojo> location;if (locationId == null) location = null;else {location = new Id<>(LocationV3Pojo.class, locationId);}
            // Wipe status, link preview kind, edition status and status are all resolved by name.
            // Each one is a possible failure point for this row.
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix); WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix); LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix); EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // Return-receipt nonce and key and the engine identifier are read as raw bytes,
            // exactly as in the inbound record.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The ephemeral key becomes an Id for OwnedMessageEphemeralInfoV3Pojo only when the
            // column is not null.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix); Id<OwnedMessageEphemeralInfoV3Pojo> OwnedMessageEphemeralInfo;if (OwnedMessageEphemeralInfoId == null) OwnedMessageEphemeralInfo = null;else {OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV3Pojo.class, OwnedMessageEphemeralInfoId);}
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix); Status status = Status.valueOf(statusAsString);

            // Twenty-two arguments in header order, with OwnedMessageEphemeralInfo and status
            // last.
            return new OwnedMessageV3Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Reads all of owned_message_table at once. The lambda parameter is named results here but
         * is still a single row cursor for mapRow.
         */
        public static List<OwnedMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV3Pojo> items = migrationDelegate.queryRaw(query, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable thrown) {
                    // Checked exceptions from mapRow leave the lambda unwrapped through rethrow$.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so the throwable keeps its original type for the
            // caller.
            throw (T) thrown;
        }
    }


    /**
     * One row of outbound_message_table with nineteen components. It has no return-receipt or
     * engine identifier fields; MessageRecipientInfoV3Pojo, which references an outbound message,
     * carries fields with those names. It is public, like OutboundAttachmentV3Pojo.
     */
    public record OutboundMessageV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, long senderSequenceNumber,
                                        double sortIndex,
                                        long timestamp,
                                        String body,
                                        Id<MessageRefV3Pojo> replyTo,
                                        Id<LocationV3Pojo> location,
                                        OutboundMessageV3Pojo.WipeStatus wipeStatus,
                                        UUID senderThreadIdentifier,
                                        int totalAttachmentCount,
                                        int imageCount,
                                        OutboundMessageV3Pojo.LinkPreviewKind linkPreviewKind,
                                        String linkPreviewDescription,
                                        Double linkPreviewImageWidth,
                                        OutboundMessageV3Pojo.EditionStatus editionStatus,
                                        boolean forwarded,
                                        Id<OutboundMessageEphemeralInfoV3Pojo> outboundMessageEphemeralInfo,
                                        OutboundMessageV3Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV3Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * BODY is nullable; reply, location and ephemeral keys below are optional, while the
         * discussion key is required.
         */
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV3Pojo, MessageRefV3Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV3Pojo, LocationV3Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV3Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV3Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV3Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * The ephemeral key targets OutboundMessageEphemeralInfoV3Pojo and is read with
         * getLongObj, so it may end up null.
         */
        public static final Column.ForeignColumn<OutboundMessageV3Pojo, OutboundMessageEphemeralInfoV3Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE, // 0
            UNSEEN, // 1
            SEEN, // 2
        }

        /**
         * Nine outbound statuses. Stored names must match one of them exactly, or the row fails to
         * map.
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
            READ
        }

        /**
         * Nineteen reads in component order. Three optional keys are null-checked and four enums
         * are resolved by name.
         */
        public static OutboundMessageV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null reply key leaves replyTo null. Otherwise the key becomes an Id for
            // MessageRefV3Pojo, the same target type the inbound and owned records use.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV3Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV3Pojo.class, replyToId);
            }
            
            // Same nullable handling for the location key, whose target type is LocationV3Pojo.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV3Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV3Pojo.class, locationId);
            }
            
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Each valueOf here can throw IllegalArgumentException on an unknown name or
            // NullPointerException on null.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // The image width stays a boxed Double and may be null.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // The ephemeral key becomes an Id only when present, and is otherwise null.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV3Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV3Pojo.class, outboundMessageEphemeralInfoId);
            }

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The status must be one of the nine names declared above.
            Status status = Status.valueOf(statusAsString);

            // Nineteen arguments. forwarded is followed by the ephemeral key and status, matching
            // the header.
            return new OutboundMessageV3Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Selects every outbound message row and returns them all in one list. An empty table
         * gives an empty list.
         */
        public static List<OutboundMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            try (GenericRawResults<OutboundMessageV3Pojo> items = migrationDelegate.queryRaw(query, (res) -> {
                try {
                    return mapRow(res, "");
                } catch (Throwable undeclared$) {
                    // rethrow$ is called inside throw so the compiler sees the lambda end here,
                    // even though rethrow$ never returns.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (sneaky throw)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased generic cast lets a checked exception pass without being declared; it is
            // not wrapped.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table. It shares discussion, sequence number, sort index and
     * timestamp with the other message records and adds a category, an optional identity reference
     * and three nullable ephemeral settings.
     */
    protected record SystemMessageV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, long senderSequenceNumber,
                                         double sortIndex,
                                         long timestamp,
                                         SystemMessageV3Pojo.Category category,
                                         Id<IdentityRefV3Pojo> identityRef,
                                         Boolean readOnce,
                                         Long visibilityDuration,
                                         Long existenceDuration
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV3Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        /**
         * Category is stored by name and converted with Category.valueOf in mapRow.
         */
        public static final Column.ObjectColumn<SystemMessageV3Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * readOnce is a nullable Boolean here, read with getBooleanObj. In the ephemeral info
         * records it is a primitive boolean.
         */
        public static final Column.ObjectColumn<SystemMessageV3Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Only the constant names matter to mapRow. The numbers in the trailing comments are not
         * read anywhere in this file, and an unknown stored name fails the row.
         */
        public enum Category implements IComparable<Category> {
            DISCLAIMER, // 0
            DATE_HEADER, // 1
            GROUP_MEMBER_JOINED, // 2
            GROUP_MEMBER_LEFT, // 3
            LEFT_GROUP, // 4
            CONTACT_DELETED, // 5
            DISCUSSION_SETTINGS_UPDATE, // 6
            DISCUSSION_REMOTELY_DELETED, // 7
            NEW_PUBLISHED_DETAILS, // 8
            CONTACT_REVOKED, // 9
            CONTACT_FORCEFULLY_UNBLOCKED, // 10
            CONTACT_RE_ADDED, // 11
            RE_JOINED_GROUP, // 12
            JOINED_GROUP, // 13
            GAINED_GROUP_ADMIN, // 14
            LOST_GROUP_ADMIN, // 15
            GROUP_MEMBERS_JOINED, // 16
            GROUP_MEMBERS_LEFT, // 17
        }

        public static SystemMessageV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // An unknown or null category name makes valueOf throw, which aborts the whole system
            // message read.
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Category.valueOf(categoryAsString);
            // The identity reference is optional. A null key gives null, and any other key becomes
            // an Id for IdentityRefV3Pojo.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV3Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV3Pojo.class, identityRefId);
            }
            // A null readOnce stays null rather than becoming false, so the three states remain
            // distinguishable.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

            // Ten arguments in header order, with the three nullable ephemeral values last.
            return new SystemMessageV3Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Loads every row of system_message_table in a single list.
         */
        public static List<SystemMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV3Pojo> items = migrationDelegate.queryRaw(query, (res) -> {
                try {
                    return mapRow(res, "");
                } catch (Throwable undeclared$) {
                    // A failing row rethrows its original exception through rethrow$ and ends the
                    // read.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (sneaky throw)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the given object as is.
            throw (T) thrown;
        }
    }

	// Record types mapping the message-related tables (recipient info, message references, pending messages,
	// and inbound/outbound message metadata) for the version 3 to 4 migration.
    protected record MessageRecipientInfoV3Pojo(long genId,
                                                Id<OutboundMessageV3Pojo> message,
                                                Id<IdentityRefV3Pojo> recipientRef,
                                                byte[] returnReceiptNonce,
                                                byte[] returnReceiptKey,
                                                byte[] engineMessageIdentifier,
                                                Long timestampSent,
                                                Long timestampDelivered,
                                                Long timestampRead) {
        /**
         * One row of message_recipient_info_table, linking a required outbound message key to a
         * required identity reference. It also holds return-receipt bytes, an engine identifier
         * and three nullable timestamps.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV3Pojo, IdentityRefV3Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV3Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        public static MessageRecipientInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Both keys are read with getLong inside the Id constructor call, so neither is
            // null-checked here.
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<IdentityRefV3Pojo> recipientRef = new Id<>(IdentityRefV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix));
            // Three byte arrays read raw with getBytesObj; equals on this record compares them by
            // reference.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The sent, delivered and read timestamps are each nullable, and mapRow does not
            // relate them to each other.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Nine arguments in header order.
            return new MessageRecipientInfoV3Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * The query is passed inline rather than through a local variable, but it is still SELECT
         * * over the whole table. The returned list holds one record per row.
         */
        public static List<MessageRecipientInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<MessageRecipientInfoV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM message_recipient_info_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // A throwable from mapRow leaves through rethrow$ without being wrapped.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast does nothing at runtime, so the original exception reaches the
            // caller.
            throw (T) thrown;
        }
    }

    /**
     * One row of message_ref_table. Besides the discussion key, sequence number, thread identifier
     * and sender identifier bytes, it holds three optional message keys: outbound, inbound and
     * owned. mapRow does not check how many of the three are set.
     */
    protected record MessageRefV3Pojo(long genId,
                                      Id<DiscussionV3Pojo> discussion,
                                      long senderSequenceNumber,
                                      java.util.UUID senderThreadIdentifier,
                                      byte[] senderIdentifier,
                                      boolean messageHasBeenReceived,
                                      Id<OutboundMessageV3Pojo> outboundMessage,
                                      Id<InboundMessageV3Pojo> inboundMessage,
                                      Id<OwnedMessageV3Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * The thread identifier is read as a UUID and the sender identifier as raw bytes. Together
         * with the sequence number they are the row's own data, independent of the three optional
         * message keys.
         */
        public static final Column.ObjectColumn<MessageRefV3Pojo, java.util.UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV3Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * A primitive flag read with getBoolean. This code does not check whether it agrees with
         * the presence of the inbound key.
         */
        public static final Column.booleanColumn<MessageRefV3Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV3Pojo, OutboundMessageV3Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV3Pojo, InboundMessageV3Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV3Pojo, OwnedMessageV3Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads the row in component order. Each optional message key gets its own block so
            // that its Long local cannot leak into the next read.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Id<OutboundMessageV3Pojo> outboundMessage;
            {
                // The pattern is the same for all three keys: getLongObj, then null stays null and
                // a value becomes an Id for the matching message record. Example: outbound 12,
                // inbound NULL, owned NULL gives one Id and two nulls.
                Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
                if (outboundMessageId == null) {
                    outboundMessage = null;
                } else {
                    outboundMessage = new Id<>(OutboundMessageV3Pojo.class, outboundMessageId);
                }
            }
            Id<InboundMessageV3Pojo> inboundMessage;
            {
                // The inbound key targets InboundMessageV3Pojo and follows the same null-to-null
                // rule.
                Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
                if (inboundMessageId == null) {
                    inboundMessage = null;
                } else {
                    inboundMessage = new Id<>(InboundMessageV3Pojo.class, inboundMessageId);
                }
            }
            Id<OwnedMessageV3Pojo> ownedMessage;
            {
                // The owned key targets OwnedMessageV3Pojo and follows the same null-to-null rule.
                Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
                if (ownedMessageId == null) {
                    ownedMessage = null;
                } else {
                    ownedMessage = new Id<>(OwnedMessageV3Pojo.class, ownedMessageId);
                }
            }
            // Nine arguments in header order, ending with the outbound, inbound and owned keys.
            return new MessageRefV3Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Loads every message reference row. Message and system records point at these rows by
         * genId through their reply and last-message keys.
         */
        public static List<MessageRefV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<MessageRefV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM message_ref_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Checked exceptions from mapRow leave the lambda unwrapped.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the thrown object is exactly what mapRow threw.
            throw (T) thrown;
        }
    }

    /**
     * One row of pending_message_table, made only of four keys: the row's own genId and required
     * links to a discussion, an outbound message and a contact reference.
     */
    protected record PendingMessageV3Pojo(long genId,
                                          Id<DiscussionV3Pojo> discussion,
                                          Id<OutboundMessageV3Pojo> message,
                                          Id<ContactRefV3Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * All three links are read with getLong and wrapped at once; none is treated as optional.
         */
        public static PendingMessageV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<ContactRefV3Pojo> contactRef = new Id<>(ContactRefV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix));
            // Four arguments in header order.
            return new PendingMessageV3Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Returns every pending message row. An empty table gives an empty list.
         */
        public static List<PendingMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<PendingMessageV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM pending_message_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Mapping failures pass through rethrow$ and end the read.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast rethrows the same object.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_metadata_table: a timestamp, an optional deleter identity
     * reference, a required outbound message key and a Kind stored by name.
     */
    protected record OutboundMessageMetadataV3Pojo(long genId,
                                                   long timestamp,
                                                   Id<IdentityRefV3Pojo> deleter,
                                                   Id<OutboundMessageV3Pojo> message,
                                                   OutboundMessageMetadataV3Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The deleter is built with true and read with getLongObj, so rows without a deleter map
         * to null.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV3Pojo, IdentityRefV3Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV3Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


        /**
         * Six outbound metadata kinds. RECEIVED and READ exist only in the inbound list below, so
         * a stored RECEIVED in this table would fail to map.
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
         * Reads the row in component order. The deleter gets its own block so its Long local stays
         * scoped.
         */
        public static OutboundMessageMetadataV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV3Pojo> deleter;
            {
                // A null deleter key gives a null component, and any other key becomes an Id for
                // IdentityRefV3Pojo.
                Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (deleterId == null) {
                    deleter = null;
                } else {
                    deleter = new Id<>(IdentityRefV3Pojo.class, deleterId);
                }
            }
            // The message key is required and wrapped at once.
            Id<OutboundMessageV3Pojo> message = new Id<>(OutboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // An unknown or null kind name makes valueOf throw, which ends the whole table read.
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV3Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every outbound metadata row into one list.
         */
        public static List<OutboundMessageMetadataV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<OutboundMessageMetadataV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM outbound_message_metadata_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Any throwable from mapRow is rethrown unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erasure turns the cast into a no-op; the caller sees the original exception type.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_metadata_table, with the same five components as the outbound
     * metadata record. Here the message key targets InboundMessageV3Pojo and Kind is a different
     * enum.
     */
    protected record InboundMessageMetadataV3Pojo(long genId,
                                                  long timestamp,
                                                  Id<IdentityRefV3Pojo> deleter,
                                                  Id<InboundMessageV3Pojo> message,
                                                  InboundMessageMetadataV3Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The deleter key is optional here too.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV3Pojo, IdentityRefV3Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV3Pojo, InboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV3Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


        /**
         * Seven inbound metadata kinds. Shared names such as EDITED and REMOTE_DELETED are still
         * distinct constants of different enum types.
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
         * Same steps as the outbound metadata mapRow, except the message Id is built for
         * InboundMessageV3Pojo.
         */
        public static InboundMessageMetadataV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV3Pojo> deleter;
            {
                // A null deleter stays null; otherwise the key is wrapped for IdentityRefV3Pojo.
                Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (deleterId == null) {
                    deleter = null;
                } else {
                    deleter = new Id<>(IdentityRefV3Pojo.class, deleterId);
                }
            }
            Id<InboundMessageV3Pojo> message = new Id<>(InboundMessageV3Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // The kind name must be one of the seven constants above.
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV3Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Returns every inbound metadata row.
         */
        public static List<InboundMessageMetadataV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            try (GenericRawResults<InboundMessageMetadataV3Pojo> items  = migrationDelegate.queryRaw("SELECT * FROM inbound_message_metadata_table", (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Failures leave through rethrow$ without wrapping.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast leaves the exception untouched.
            throw (T) thrown;
        }
    }


	// SQL Tables mapping
    protected record OwnedMessageMetadataV3Pojo(long genId, long timestamp, Id<IdentityRefV3Pojo> deleter, Id<OwnedMessageV3Pojo> message, Kind kind) {
        /**
         * owned_message_metadata_table has the same five columns as the other two metadata tables.
         * In the record header, Kind refers to the nested enum below without qualification. The
         * message key targets OwnedMessageV3Pojo.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageMetadataV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OwnedMessageMetadataV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The deleter key is optional and the message key is required, as in the other metadata
         * records.
         */
        public final static Column.ForeignColumn<OwnedMessageMetadataV3Pojo, IdentityRefV3Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OwnedMessageMetadataV3Pojo, OwnedMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public final static Column.ObjectColumn<OwnedMessageMetadataV3Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight owned metadata kinds, including RECEIVED and UNDELIVERED, which each appear in
         * only one of the other two metadata enums.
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
         * Uses var for the locals. The inferred types are the same as the explicit ones in the
         * other records: long for getLong, Long for getLongObj, String for getEnumName.
         */
        public static OwnedMessageMetadataV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // deleter is final and assigned once on each branch, so definite assignment holds at
            // the constructor call.
            final Id<IdentityRefV3Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV3Pojo.class, deleterId);
            }
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // With var, the diamond infers the type from the class argument, and message becomes
            // an Id of OwnedMessageV3Pojo, matching the component type.
            var message = new Id<>(OwnedMessageV3Pojo.class, messageId);
            var kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // valueOf throws if the stored name is not one of the eight constants above.
            var kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV3Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Selects every owned metadata row. The raw results type is inferred with var, and the
         * try-with-resources still closes it.
         */
        public static List<OwnedMessageMetadataV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            // mapRow is named through the record here; it is the same static
                            // method the other records call unqualified.
                            return OwnedMessageMetadataV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // sneakyThrow plays the role rethrow$ plays elsewhere: it rethrows the
                            // caught object without wrapping it.
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable leaves unchanged;
            // @SuppressWarnings only silences the compiler warning for it.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_reaction_table: a required sender identity reference, a nullable
     * emoji, a timestamp and a required inbound message key.
     */
    protected record InboundMessageReactionV3Pojo(long genId, Id<IdentityRefV3Pojo> sender, String emoji, long timestamp, Id<InboundMessageV3Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageReactionV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<InboundMessageReactionV3Pojo, IdentityRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * EMOJI is built with true and read with getStringObj, so a reaction row may carry a null
         * emoji; this code does not give that case any meaning.
         */
        public final static Column.ObjectColumn<InboundMessageReactionV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<InboundMessageReactionV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<InboundMessageReactionV3Pojo, InboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Five reads in component order. Both keys are required, wrapped with getLong, and never
         * null-checked.
         */
        public static InboundMessageReactionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var sender = new Id<>(IdentityRefV3Pojo.class, senderId);
            // The emoji string reaches the record as read, with no normalization.
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV3Pojo.class, messageId);
            // Five arguments in header order.
            return new InboundMessageReactionV3Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Loads all inbound reactions into one list.
         */
        public static List<InboundMessageReactionV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM inbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return InboundMessageReactionV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // Anything caught while mapping is rethrown unchanged.
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast is what lets a checked exception leave the lambda undeclared.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_reaction_table, with the same five columns as the inbound
     * reaction record; the message key targets OutboundMessageV3Pojo.
     */
    protected record OutboundMessageReactionV3Pojo(long genId, Id<IdentityRefV3Pojo> sender, String emoji, long timestamp, Id<OutboundMessageV3Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageReactionV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<OutboundMessageReactionV3Pojo, IdentityRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public final static Column.ObjectColumn<OutboundMessageReactionV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageReactionV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OutboundMessageReactionV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Same reads as the inbound reaction mapRow; the message Id is built for
         * OutboundMessageV3Pojo.
         */
        public static OutboundMessageReactionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var sender = new Id<>(IdentityRefV3Pojo.class, senderId);
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV3Pojo.class, messageId);
            return new OutboundMessageReactionV3Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns every outbound reaction row.
         */
        public static List<OutboundMessageReactionV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM outbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OutboundMessageReactionV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // Mapping failures propagate unwrapped through sneakyThrow.
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast makes this a plain rethrow of the original object.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_reaction_table, with the same five columns; the message key targets
     * OwnedMessageV3Pojo.
     */
    protected record OwnedMessageReactionV3Pojo(long genId, Id<IdentityRefV3Pojo> sender, String emoji, long timestamp, Id<OwnedMessageV3Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageReactionV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<OwnedMessageReactionV3Pojo, IdentityRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public final static Column.ObjectColumn<OwnedMessageReactionV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OwnedMessageReactionV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OwnedMessageReactionV3Pojo, OwnedMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Identical steps to the other reaction mappers, apart from the message Id target class.
         */
        public static OwnedMessageReactionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var sender = new Id<>(IdentityRefV3Pojo.class, senderId);
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV3Pojo.class, messageId);
            return new OwnedMessageReactionV3Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns every owned reaction row.
         */
        public static List<OwnedMessageReactionV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OwnedMessageReactionV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // Failures pass through sneakyThrow and end the read.
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast is erased; nothing is wrapped.
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_delete_request_table, holding three required keys (discussion, identity
     * reference, message reference) and a timestamp.
     */
    protected record RemoteDeleteRequestV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, Id<IdentityRefV3Pojo> identityRef, Id<MessageRefV3Pojo> messageRef, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<RemoteDeleteRequestV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<RemoteDeleteRequestV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<RemoteDeleteRequestV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * The request points at a MessageRefV3Pojo row, not at a concrete inbound, outbound or
         * owned message; that row carries the optional links to those.
         */
        public final static Column.ForeignColumn<RemoteDeleteRequestV3Pojo, MessageRefV3Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<RemoteDeleteRequestV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Three required keys, each read with getLong and wrapped, then the timestamp.
         */
        public static RemoteDeleteRequestV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            var identityRef = new Id<>(IdentityRefV3Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            var messageRef = new Id<>(MessageRefV3Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Five arguments in header order.
            return new RemoteDeleteRequestV3Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Returns every remote delete request row.
         */
        public static List<RemoteDeleteRequestV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM remote_delete_request_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteDeleteRequestV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // The original throwable is rethrown unchanged.
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erasure makes the cast vanish at runtime.
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_edit_request_table: the same keys and timestamp as a delete request, plus
     * a nullable body.
     */
    protected record RemoteEditRequestV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, Id<IdentityRefV3Pojo> identityRef, Id<MessageRefV3Pojo> messageRef, long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<RemoteEditRequestV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<RemoteEditRequestV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<RemoteEditRequestV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public final static Column.ForeignColumn<RemoteEditRequestV3Pojo, MessageRefV3Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<RemoteEditRequestV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * BODY is nullable and read with getStringObj; a null body reaches the record unchanged.
         */
        public final static Column.ObjectColumn<RemoteEditRequestV3Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Same key reads as the delete request mapper, followed by the timestamp and the body.
         */
        public static RemoteEditRequestV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            var identityRef = new Id<>(IdentityRefV3Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            var messageRef = new Id<>(MessageRefV3Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Six arguments in header order.
            return new RemoteEditRequestV3Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Returns every remote edit request row.
         */
        public static List<RemoteEditRequestV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM remote_edit_request_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteEditRequestV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // Failures are rethrown unchanged through sneakyThrow.
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased, so the exception keeps its type.
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_reaction_request_table: the same keys and timestamp as the other remote
     * requests, plus a nullable emoji.
     */
    protected record RemoteReactionRequestV3Pojo(
        long genId,
        Id<DiscussionV3Pojo> discussion,
        Id<IdentityRefV3Pojo> identityRef,
        Id<MessageRefV3Pojo> messageRef,
        long timestamp,
        String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV3Pojo, MessageRefV3Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String EMOJI_NAME = "emoji";
        /**
         * EMOJI is nullable here as well.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * The prefix parameter is named pre here, and it is forwarded unchanged to every getter as
         * in the other mappers.
         */
        public static RemoteReactionRequestV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            // The locals with trailing underscores hold the raw key numbers; the name without an
            // underscore is the Id built from each.
            long discussion_ = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, pre);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussion_);
            long identityRef_ = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, pre);
            Id<IdentityRefV3Pojo> identityRef = new Id<>(IdentityRefV3Pojo.class, identityRef_);
            long messageRef_ = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, pre);
            Id<MessageRefV3Pojo> messageRef = new Id<>(MessageRefV3Pojo.class, messageRef_);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, pre);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, pre);

            // Six arguments in header order, with emoji last.
            return new RemoteReactionRequestV3Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * The parameter is named delegate here, but it plays the same role as migrationDelegate in
         * the other getAll methods.
         */
        public static List<RemoteReactionRequestV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Any throwable from mapRow leaves through rethrow$ unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original object.
            throw (T) thrown;
        }
    }

    /**
     * One row of capabilities_table: three primitive flags. Contacts and owned identities point at
     * these rows through FK_CAPABILITIES.
     */
    protected record CapabilitiesV3Pojo(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV3Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV3Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV3Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * Reads the three flags with getBoolean after genId; none can be null in the record.
         */
        public static CapabilitiesV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, pre);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, pre);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, pre);

            // Four arguments in header order.
            return new CapabilitiesV3Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Returns every capabilities row.
         */
        public static List<CapabilitiesV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Failures are rethrown unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is a no-op at runtime.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_table with seventeen components. The required keys are owned identity,
     * identity details and capabilities; the contact identity and sort name are bytes, and there
     * are several counters and flags.
     */
    protected record ContactV3Pojo(
        long genId,
        boolean oneToOne,
        byte[] bytesContactIdentity,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        String customDisplayName,
        byte[] sortDisplayName,
        Id<IdentityDetailsV3Pojo> identityDetails,
        UnpublishedDetails newPublishedDetails,
        int trustLevel,
        int deviceCount,
        int establishedChannelCount,
        int preKeyCount,
        String customPhotoUrl,
        boolean keycloakManaged,
        boolean active,
        boolean recentlyOnline,
        Id<CapabilitiesV3Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV3Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * The contact identity is kept as raw bytes and compared by reference in equals; use
         * Arrays.equals to match it against ContactRefV3Pojo.bytesContactIdentity.
         */
        public static final Column.ObjectColumn<ContactV3Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV3Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * sortDisplayName is a byte array, not a String, and is read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV3Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The column is named new_published_details, but its enum type is UnpublishedDetails, so
         * the Java type name and the SQL column name differ.
         */
        public static final Column.ObjectColumn<ContactV3Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * Trust level and the three counts below are primitive ints from getInt; this code applies
         * no range check to them.
         */
        public static final Column.intColumn<ContactV3Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV3Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV3Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV3Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV3Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV3Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV3Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV3Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * The capabilities key is required, read with getLong, and wrapped without a null check.
         */
        public static final Column.ForeignColumn<ContactV3Pojo, CapabilitiesV3Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Three names. A stored name outside these makes valueOf throw for the row.
         */
        public static enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }

        /**
         * Reads seventeen columns in component order. The three required keys become Ids, and one
         * enum is resolved by name.
         */
        public static ContactV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, pre);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, pre);
            long ownedIdentity_ = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, pre);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentity_);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, pre);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, pre);
            long identityDetails_ = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, pre);
            Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetails_);
            // The stored name of new_published_details must exactly match NOTHING_NEW, NEW_UNSEEN
            // or NEW_SEEN.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, pre);
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, pre);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, pre);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, pre);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, pre);
            // The custom photo URL and the custom display name above are nullable strings from
            // getStringObj.
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, pre);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, pre);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, pre);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, pre);
            long capabilities_ = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, pre);
            Id<CapabilitiesV3Pojo> capabilities = new Id<>(CapabilitiesV3Pojo.class, capabilities_);

            // Seventeen arguments in header order, ending with the capabilities Id.
            return new ContactV3Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        /**
         * Returns every contact row in one list.
         */
        public static List<ContactV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Any throwable from mapRow is rethrown unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast leaves the original exception type intact.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_group_join_table: required keys to an owned identity, a contact and a
     * group, plus a timestamp.
     */
    protected record ContactGroupJoinV3Pojo(
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        Id<ContactV3Pojo> contact,
        Id<GroupV3Pojo> group,
        long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV3Pojo, ContactV3Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The group key targets GroupV3Pojo. Group member permissions point back at these join
         * rows through FK_CONTACT_GROUP_JOIN.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Three required keys read with getLong and wrapped, then the timestamp.
         */
        public static ContactGroupJoinV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            long ownedIdentity_ = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, pre);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentity_);
            long contact_ = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, pre);
            Id<ContactV3Pojo> contact = new Id<>(ContactV3Pojo.class, contact_);
            long group_ = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, pre);
            Id<GroupV3Pojo> group = new Id<>(GroupV3Pojo.class, group_);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, pre);

            // Five arguments in header order.
            return new ContactGroupJoinV3Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Returns every contact-group join row.
         */
        public static List<ContactGroupJoinV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Failures are rethrown unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased at runtime.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_ref_table: a required owned identity key, the contact identity bytes, and
     * an optional key to a contact row.
     */
    protected record ContactRefV3Pojo(
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        byte[] bytesContactIdentity,
        Id<ContactV3Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV3Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * FK_CONTACT is built with true and read with getLongObj, so a reference row can exist
         * without a contact row.
         */
        public static final Column.ForeignColumn<ContactRefV3Pojo, ContactV3Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            long ownedIdentity_ = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, pre);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentity_);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, pre);
            // A null contact key gives a null component; otherwise the key becomes an Id for
            // ContactV3Pojo. Example: fk_contact NULL gives contact() == null, while the identity
            // bytes are still set.
            Long contact_optional = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, pre);
            Id<ContactV3Pojo> contact;
            if (contact_optional == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV3Pojo.class, contact_optional);
            }

            // Four arguments in header order.
            return new ContactRefV3Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Returns every contact reference row. Messages, pending group members, pre-contacts and
         * invitations point at these by genId.
         */
        public static List<ContactRefV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Anything thrown by mapRow is rethrown unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the same object.
            throw (T) thrown;
        }
    }

	// Row records of the version 3 schema, each with its column constants, row mapping and loading helper.

    protected record DiscussionV3Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV3Pojo> ownedIdentity,
            DiscussionV3Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV3Pojo> lastUserMessageRef,
            Id<SystemMessageV3Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV3Pojo> contact,
            Id<PreContactV3Pojo> preContact,
            Id<GroupV3Pojo> group,
            Id<PreGroupV3Pojo> preGroup,
            boolean unread
    ) {
        /**
         * discussion_table has fifteen columns. The required keys are the owned identity only; the
         * last-message links and the contact, pre-contact, group and pre-group links are all
         * optional.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * This Column takes its name from the literal, not from GEN_ID_NAME, and the same holds
         * for the other Column constants in this record. Renaming a column therefore means editing
         * the literal in the Column line.
         */
        public static final Column.IdColumn<DiscussionV3Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV3Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV3Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        /**
         * STATUS is typed with the qualified DiscussionV3Pojo.Status, which is the nested enum
         * below.
         */
        public static final Column.ObjectColumn<DiscussionV3Pojo, DiscussionV3Pojo.Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV3Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV3Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * The last user message link targets MessageRefV3Pojo and the last system message link
         * targets SystemMessageV3Pojo. Both are optional.
         */
        public static final Column.ForeignColumn<DiscussionV3Pojo, MessageRefV3Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV3Pojo, SystemMessageV3Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV3Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV3Pojo, ContactV3Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV3Pojo, PreContactV3Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV3Pojo, PreGroupV3Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV3Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Four names followed by a stray semicolon after the trailing comma, which Java accepts.
         * mapRow needs exact name matches.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
            ;
        }
        /**
         * Reads fifteen columns in component order. Six optional links are each null-checked
         * before an Id is built.
         */
        public static DiscussionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // An unknown or null status name throws and aborts the whole discussion read.
            DiscussionV3Pojo.Status status = DiscussionV3Pojo.Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            // The last outbound sequence number is a primitive long from getLong and is not
            // compared with any message row here.
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // A null key leaves lastUserMessageRef null; otherwise it becomes an Id for
            // MessageRefV3Pojo.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV3Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV3Pojo.class, lastUserMessageRefId);
            }
            // Same rule for the last system message, whose target is SystemMessageV3Pojo.
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV3Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV3Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // The contact, pre-contact, group and pre-group links each follow the null-stays-null
            // rule. mapRow does not check how many of them are set.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV3Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV3Pojo.class, contactId);
            }
            // The pre-contact link targets PreContactV3Pojo.
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV3Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV3Pojo.class, preContactId);
            }
            // The group link targets GroupV3Pojo.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV3Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV3Pojo.class, groupId);
            }
            // The pre-group link targets PreGroupV3Pojo.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV3Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV3Pojo.class, preGroupId);
            }
            // The unread flag is a primitive boolean read last.
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);
            // Fifteen arguments in header order, split over three lines.
            return new DiscussionV3Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status,
                    senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage,
                    sortTimestamp, contact, preContact, group, preGroup, unread);
        }
        /**
         * Selects all of discussion_table. The mapper lambda calls mapRow directly, with no catch
         * and rethrow, so SQLException leaves it as thrown.
         */
        public static List<DiscussionV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV3Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))
            ) {
                // getResults materializes every discussion before the raw results close, so the
                // list outlives the try block.
                return items.getResults();
            }
        }
    }

    /**
     * One row of discussion_customization_table: a required discussion key, optional appearance
     * strings, and preference and setting values. Many of those are boxed so that a row can leave
     * them unset.
     */
    protected record DiscussionCustomizationV3Pojo(
            long genId,
            Id<DiscussionV3Pojo> discussion,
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
            boolean settingReadOnce
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * As in DiscussionV3Pojo, every Column here repeats its name as a literal rather than
         * using the *_NAME string above it.
         */
        public static final Column.IdColumn<DiscussionCustomizationV3Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * The Boolean preferences are read with getBooleanObj, so null is kept apart from false.
         * The primitive flags, prefMuteNotifications and settingReadOnce, are read with
         * getBoolean.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV3Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        /**
         * The mute timestamp is nullable even though the mute flag next to it is primitive; this
         * code does not relate the two.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        /**
         * Retention count and duration are both nullable Longs; no default is filled in here.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * sharedSettingsVersion is a primitive int from getInt.
         */
        public static final Column.intColumn<DiscussionCustomizationV3Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV3Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        /**
         * Reads the required discussion key first, then the preferences and settings in component
         * order. Every boxed value keeps null as read.
         */
        public static DiscussionCustomizationV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // getBooleanObj keeps null for an unset preference, while getBoolean on the next line
            // always yields a primitive.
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
            // Fifteen arguments in header order, split over four lines.
            return new DiscussionCustomizationV3Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt,
                    prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages,
                    prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration,
                    sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }
        /**
         * Loads every customization row. As in DiscussionV3Pojo, mapRow is called directly in the
         * lambda, with no rethrow helper.
         */
        public static List<DiscussionCustomizationV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV3Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))
            ) {
                // The collected list is returned after the raw results close.
                return items.getResults();
            }
        }
    }

    /**
     * One row of fyle_table: a file path string and a byte array read from the sha256 column.
     * Attachments point at these rows through FK_FYLE.
     */
    protected record FyleV3Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV3Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV3Pojo, String> FILE_PATH = new Column.ObjectColumn<>("file_path", false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV3Pojo, byte[]> SHA256 = new Column.ObjectColumn<>("sha256", true);
        /**
         * Three reads: genId, the path with getStringObj and the hash bytes with getBytesObj.
         * Neither is checked here.
         */
        public static FyleV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV3Pojo(genId, filePath, sha256);
        }
        /**
         * Returns every fyle row. mapRow is called directly in the lambda, as in the two
         * discussion records.
         */
        public static List<FyleV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV3Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))
            ) {
                return items.getResults();
            }
        }
    }

	/**
	 * This annotation applies to the IdentityDetailsV3Pojo record declared below it; the blank
	 * lines in between do not change that. The record is one row of identity_details_table,
	 * holding five nullable strings.
	 */
	@SuppressWarnings("UnusedVariable")


    protected record IdentityDetailsV3Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV3Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Reads five strings with getStringObj after genId. Any of them can be null, and none is
         * trimmed.
         */
        public static IdentityDetailsV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // Six arguments in header order.
            return new IdentityDetailsV3Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads every identity details row. Contacts, owned identities, pending group members and
         * pre-contacts point at these rows.
         */
        public static List<IdentityDetailsV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            // The mapping lambda is packed onto one line but has the same catch and rethrow$ shape
            // as the multi-line versions elsewhere.
            try (GenericRawResults<IdentityDetailsV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast rethrows the original throwable unchanged.
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_ref_table, with two optional keys: one to an owned identity and one to a
     * contact reference. mapRow does not require either to be set.
     */
    protected record IdentityRefV3Pojo(long genId, Id<OwnedIdentityV3Pojo> ownedIdentity,
                                                     Id<ContactRefV3Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Both foreign columns are built with true and read with getLongObj, so either one may
         * come back null.
         */
        public static final Column.ForeignColumn<IdentityRefV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Each key is null-checked on its own, so a row may carry an owned identity, a contact
         * reference, both, or neither.
         */
        public static IdentityRefV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            }
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV3Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV3Pojo.class, contactRefId);
            }
            // Three arguments in header order.
            return new IdentityRefV3Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Returns every identity reference row. Messages, reactions, metadata deleters and remote
         * requests point at these rows.
         */
        public static List<IdentityRefV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            // Same one-line catch and rethrow$ shape as IdentityDetailsV3Pojo.getAll.
            try (GenericRawResults<IdentityRefV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the thrown object keeps its type.
            throw (T) thrown;
        }
    }

    /**
     * One row of group_table with fourteen components: a required owned identity key, group
     * identifier bytes, three enum-valued columns, one flag, and seven nullable strings.
     */
    protected record GroupV3Pojo(long genId, Id<OwnedIdentityV3Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                               GroupV3Pojo.Version version, boolean keycloakManaged, GroupV3Pojo.PublishedDetails newPublishedDetails, String name,
                                               String description, String photoUrl, String customName,
                                               String groupMembersNames, String customPhotoUrl, GroupV3Pojo.Update updateInProgress, String personalNote) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV3Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * Version, new published details and update-in-progress are stored by name and resolved
         * with valueOf in mapRow.
         */
        public static final Column.ObjectColumn<GroupV3Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV3Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV3Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV3Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV3Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV3Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV3Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV3Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV3Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV3Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV3Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Two group versions. A stored name outside them fails the row.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }
        /**
         * Four names here, against three in ContactV3Pojo.UnpublishedDetails; UNPUBLISHED_NEW
         * exists only in this enum.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }
        /**
         * Three update states. The column is built with false and the value is always resolved
         * through valueOf.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }

        /**
         * Reads fourteen columns in component order. Three enum conversions can each throw on an
         * unknown or null name.
         */
        public static GroupV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // VERSION_1 or VERSION_2 only.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // The stored name must be one of the four PublishedDetails constants.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            // Name, description, photo URL, custom name, member names and custom photo URL are all
            // nullable strings.
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // The update state must be NONE, SYNCING or CREATING exactly.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // Fourteen arguments in header order, ending with updateInProgress and personalNote.
            return new GroupV3Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged,
                    newPublishedDetails, name, description, photoUrl, customName, groupMembersNames,
                    customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Returns every group row in one list.
         */
        public static List<GroupV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast rethrows without wrapping.
            throw (T) thrown;
        }
    }

    /**
     * One row of group_member_permissions_table. It holds a required owned identity key, four
     * optional links (group, pre-group, contact-group join, pending group member) and five
     * primitive permission flags.
     */
    protected record GroupMemberPermissionsV3Pojo(long genId, Id<OwnedIdentityV3Pojo> ownedIdentity,
                                                                Id<GroupV3Pojo> group, Id<PreGroupV3Pojo> preGroup,
                                                                Id<ContactGroupJoinV3Pojo> contactGroupJoin,
                                                                Id<PendingGroupMemberV3Pojo> pendingGroupMember,
                                                                boolean admin, boolean remoteDeleteAnything,
                                                                boolean editOrRemoteDeleteOwnMessages, boolean changeSettings,
                                                                boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The four links below are built with true and read with getLongObj. mapRow does not
         * require exactly one of them.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, PreGroupV3Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, ContactGroupJoinV3Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV3Pojo, PendingGroupMemberV3Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV3Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Reads the required key, then the four optional links in order, each null-checked, then
         * the five flags with getBoolean.
         */
        public static GroupMemberPermissionsV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            // The group key is null when the row has no group; otherwise it becomes an Id for
            // GroupV3Pojo.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV3Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV3Pojo.class, groupId);
            }
            // The pre-group link follows the same rule, with target PreGroupV3Pojo.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV3Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV3Pojo.class, preGroupId);
            }
            // The join link targets ContactGroupJoinV3Pojo and may be null.
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV3Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV3Pojo.class, contactGroupJoinId);
            }
            // The pending member link targets PendingGroupMemberV3Pojo and may be null.
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV3Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV3Pojo.class, pendingGroupMemberId);
            }
            // All five permission flags are primitives, so none can be null in the record.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Eleven arguments in header order, split over three lines.
            return new GroupMemberPermissionsV3Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin,
                    pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages,
                    changeSettings, sendMessage);
        }

        /**
         * Returns every permissions row.
         */
        public static List<GroupMemberPermissionsV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV3Pojo> items = migrationDelegate.queryRaw(query, result -> {try {return mapRow(result, "");} catch (Throwable undeclared$) {throw rethrow$(undeclared$);}})) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime.
            throw (T) thrown;
        }
    }


    /**
     * One row of owned_identity_table with eleven components. The identity details and
     * capabilities keys are required, and the API key status and unpublished details are stored as
     * enum names.
     */
    protected record OwnedIdentityV3Pojo (long genId, byte[] bytesOwnedIdentity, String nickname, Id<IdentityDetailsV3Pojo> identityDetails, OwnedIdentityV3Pojo.ApiKeyStatus apiKeyStatus, OwnedIdentityV3Pojo.UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, Id<CapabilitiesV3Pojo> capabilities) {
        /**
         * getAll is declared before mapRow and the Column constants, which is fine: the methods
         * only run after class initialization, and the *_NAME strings are compile-time constants.
         */
        public static List<OwnedIdentityV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // mapRow is named through the record; the call is the same as the unqualified
                    // ones elsewhere.
                    return OwnedIdentityV3Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Reads eleven columns in component order. Two enum conversions can throw on an unknown or
         * null name.
         */
        public static OwnedIdentityV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // The identity details key is required and read with getLong.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // The API key status must exactly match one of the nine constants declared below.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Only NOTHING_NEW and EXIST are accepted for this column.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            // The permissions value is read as a primitive long; this code does not interpret its
            // bits.
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // The expiration timestamp is nullable and may reach the record as null.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // The capabilities key is required and wrapped without a null check.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV3Pojo> capabilities = new Id<>(CapabilitiesV3Pojo.class, capabilitiesId);

            // Eleven arguments in header order.
            return new OwnedIdentityV3Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row-mapping lambda
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the original throwable is rethrown unchanged.
            throw (T) thrown;
        }

        /**
         * Nine statuses. Their order does not affect mapRow, which matches names only.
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
         * Two names; any other stored value fails the row.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }
        /**
         * The Column constants are declared after the methods that use them, which is legal
         * because those methods run only after static initialization completes.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV3Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV3Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV3Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV3Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV3Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV3Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV3Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV3Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV3Pojo, CapabilitiesV3Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
    }

    /**
     * One row of location_table with eleven components. Type is stored as an enum name, the
     * coordinates are primitive doubles, and count, interval, expiration, altitude, precision and
     * address are nullable.
     */
    protected record LocationV3Pojo(long genId, LocationV3Pojo.Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
        /**
         * Selects every location row. Messages point at these rows through FK_LOCATION.
         */
        public static List<LocationV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return LocationV3Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Reads eleven columns in component order. A null in any boxed column stays null.
         */
        public static LocationV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // The type must be SEND, SHARE or SHARE_FINISHED exactly.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Count, sharing interval and sharing expiration are nullable Longs with no default
            // applied.
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Latitude and longitude are primitive doubles from getDouble, and no coordinate range
            // is checked here.
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // Altitude is a nullable Double and precision a nullable Float from getFloatObj.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);

            // Eleven arguments in header order.
            return new LocationV3Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row-mapping lambda
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original object unchanged.
            throw (T) thrown;
        }

        /**
         * Three location types; mapRow resolves them by name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }
        /**
         * Column constants follow the methods, as in OwnedIdentityV3Pojo; the compile-time name
         * strings make that declaration order harmless.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV3Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV3Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV3Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV3Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV3Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV3Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV3Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV3Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV3Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);
    }

    /**
     * One row of invitation_table: a state stored by name, a dialog UUID, required owned identity
     * and discussion keys, a timestamp, two byte arrays, and an optional mediator contact
     * reference.
     */
    protected record InvitationV3Pojo(long genId, InvitationV3Pojo.State state, UUID dialogUuid, Id<OwnedIdentityV3Pojo> ownedIdentity, Id<DiscussionV3Pojo> discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, Id<ContactRefV3Pojo> mediatorRef) {
        /**
         * Returns every invitation row.
         */
        public static List<InvitationV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return InvitationV3Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Reads nine columns in component order. The state conversion and the getters can each
         * throw and end the read.
         */
        public static InvitationV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // The state must be one of the thirteen constants below, matched exactly.
            State state = State.valueOf(stateAsString);
            // The dialog identifier is read directly as a UUID.
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Encoded data and the bytes from the sas_to_display column are kept raw, and compared
            // by reference in the record's equals.
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // The mediator key is optional. A null key gives null; otherwise it becomes an Id for
            // ContactRefV3Pojo.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV3Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV3Pojo.class, mediatorRefId);
            }

            // Nine arguments in header order, ending with mediatorRef.
            return new InvitationV3Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row-mapping lambda
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so nothing wraps the exception.
            throw (T) thrown;
        }

        /**
         * Thirteen invitation states; only their names matter to mapRow.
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
         * Column constants follow the methods, as in the records just above.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV3Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV3Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV3Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV3Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV3Pojo, ContactRefV3Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);
    }

    /**
     * One row of known_certificate_table: a domain name, raw certificate bytes, a nullable trust
     * timestamp, a required expiration timestamp, and two strings.
     */
    protected record KnownCertificateV3Pojo(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
        /**
         * Returns every known certificate row in one list.
         */
        public static List<KnownCertificateV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return KnownCertificateV3Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Reads seven columns in component order, with no parsing of the certificate bytes or the
         * encoded chain.
         */
        public static KnownCertificateV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // The trust timestamp is nullable, while the expiration timestamp on the next line is
            // a primitive long.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);

            // Seven arguments in header order.
            return new KnownCertificateV3Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row-mapping lambda
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast rethrows the original throwable.
            throw (T) thrown;
        }

        /**
         * Column constants come after the methods; this is harmless for the same reason as in
         * OwnedIdentityV3Pojo.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV3Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV3Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV3Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV3Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV3Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV3Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);
    }

	/**
	 * This annotation applies to the OwnedDeviceV3Pojo record below it, across the blank lines.
	 * The record is one row of owned_device_table: a required owned identity key, device
	 * identifier bytes, a nullable display name, two nullable timestamps and three flags.
	 */
	@SuppressWarnings({"ArraysAsListWithZeroOrOneArgument", "PointlessBooleanExpression"})


    protected record OwnedDeviceV3Pojo (
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        byte[] bytesDeviceUid,
        String displayName,
        boolean currentDevice,
        boolean channelConfirmed,
        Long lastRegistrationTimestamp,
        Long expirationTimestamp,
        boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        // The device identifier is raw bytes from getBytesObj and is compared by reference in
        // equals.
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV3Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV3Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV3Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        // Reads nine columns in component order. The two timestamps keep null, and the three flags
        // are primitives.
        public static OwnedDeviceV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // final on some locals has no effect on the result; each local is assigned once in any
            // case.
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // The last registration and expiration timestamps are nullable Longs with no default.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            // Nine arguments in header order, one per line.
            return new OwnedDeviceV3Pojo(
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

        
        // Returns every owned device row.
        public static List<OwnedDeviceV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Any throwable from mapRow leaves through rethrow$ unchanged.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the same object without wrapping.
            throw (T) thrown;
        }

    }


    /**
     * One row of pending_group_member_table. Group and pre-group are optional links; the contact
     * reference and identity details are required; it also holds sort-name bytes and a declined
     * flag.
     */
    protected record PendingGroupMemberV3Pojo (
        long genId,
        Id<GroupV3Pojo> group,
        Id<PreGroupV3Pojo> preGroup,
        Id<ContactRefV3Pojo> contactRef,
        Id<IdentityDetailsV3Pojo> identityDetails,
        byte[] sortDisplayName,
        boolean declined
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * FK_GROUP and FK_PRE_GROUP are built with true, and mapRow reads both with getLongObj.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, PreGroupV3Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV3Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV3Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        /**
         * Reads seven columns in component order. The two optional links use a conditional
         * expression instead of if/else, with the same null-stays-null result.
         */
        public static PendingGroupMemberV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // A null group key gives null; any other key becomes an Id for GroupV3Pojo. Example:
            // fk_group 8 gives an Id with key 8.
            final Id<GroupV3Pojo> group = groupId == null ? null : new Id<>(GroupV3Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            // The pre-group link follows the same rule, with target PreGroupV3Pojo.
            final Id<PreGroupV3Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV3Pojo.class, preGroupId);
            // The contact reference and identity details keys are required and wrapped without a
            // null check.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV3Pojo> contactRef = new Id<>(ContactRefV3Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            // Seven arguments in header order, one per line.
            return new PendingGroupMemberV3Pojo(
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
         * Returns every pending group member row.
         */
        public static List<PendingGroupMemberV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Failures are rethrown unchanged.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime.
            throw (T) thrown;
        }

    }


    /**
     * One row of pre_contact_table: two required keys, one to a contact reference and one to
     * identity details. Discussions point at these rows through FK_PRE_CONTACT.
     */
    protected record PreContactV3Pojo (
        long genId,
        Id<ContactRefV3Pojo> contactRef,
        Id<IdentityDetailsV3Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Both keys are read with getLong and wrapped; neither is treated as optional.
         */
        public static PreContactV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV3Pojo> contactRef = new Id<>(ContactRefV3Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetailsId);

            // Three arguments in header order.
            return new PreContactV3Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        
        /**
         * Returns every pre-contact row.
         */
        public static List<PreContactV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Anything caught is rethrown unchanged.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the same object.
            throw (T) thrown;
        }

    }


    /**
     * One row of pre_group_table: a required owned identity key, group identifier bytes, and three
     * nullable strings.
     */
    protected record PreGroupV3Pojo (
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV3Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV3Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV3Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV3Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


        /**
         * Reads six columns in component order; the three strings may each be null.
         */
        public static PreGroupV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

            // Six arguments in header order.
            return new PreGroupV3Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    name,
                    description,
                    preGroupMembersNames
            );
        }

        
        /**
         * Returns every pre-group row.
         */
        public static List<PreGroupV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Failures propagate unwrapped through rethrow$.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the original exception type reaches the caller.
            throw (T) thrown;
        }

    }


	/**
	 * Registers one DAO for each of the 44 version-4 entity classes, all on migrationDelegate's
	 * connection source. Each DAO is created as an empty anonymous subclass. The suppressed
	 * warnings cover the raw and unchecked generic use in these calls.
	 */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void registerDaos() throws SQLException {
		// Every line follows the same pattern: the V4 class is passed both as the generic argument
		// and as the class object. The DAO getters below then cast what getDao returns back to
		// that generic type.
		migrationDelegate.registerDao(new OlvidDao<InboundAttachmentV4>(migrationDelegate.getConnectionSource(), InboundAttachmentV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedAttachmentV4>(migrationDelegate.getConnectionSource(), OwnedAttachmentV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundAttachmentV4>(migrationDelegate.getConnectionSource(), OutboundAttachmentV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<AttachmentRecipientInfoV4>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageEphemeralInfoV4>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageEphemeralInfoV4>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageEphemeralInfoV4>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageV4>(migrationDelegate.getConnectionSource(), InboundMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageV4>(migrationDelegate.getConnectionSource(), OwnedMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageV4>(migrationDelegate.getConnectionSource(), OutboundMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<SystemMessageV4>(migrationDelegate.getConnectionSource(), SystemMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<MessageRecipientInfoV4>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<MessageRefV4>(migrationDelegate.getConnectionSource(), MessageRefV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PendingMessageV4>(migrationDelegate.getConnectionSource(), PendingMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageMetadataV4>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageMetadataV4>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageMetadataV4>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageReactionV4>(migrationDelegate.getConnectionSource(), InboundMessageReactionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageReactionV4>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageReactionV4>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<RemoteDeleteRequestV4>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<RemoteEditRequestV4>(migrationDelegate.getConnectionSource(), RemoteEditRequestV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<RemoteReactionRequestV4>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV4.class) { });
		// The contact, group and identity tables start here; their order in this list matches the
		// order in unregisterDaos.
		migrationDelegate.registerDao(new OlvidDao<CapabilitiesV4>(migrationDelegate.getConnectionSource(), CapabilitiesV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<ContactV4>(migrationDelegate.getConnectionSource(), ContactV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<ContactGroupJoinV4>(migrationDelegate.getConnectionSource(), ContactGroupJoinV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<ContactRefV4>(migrationDelegate.getConnectionSource(), ContactRefV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<DiscussionV4>(migrationDelegate.getConnectionSource(), DiscussionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<DiscussionCustomizationV4>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<FyleV4>(migrationDelegate.getConnectionSource(), FyleV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<GroupV4>(migrationDelegate.getConnectionSource(), GroupV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<GroupMemberPermissionsV4>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<IdentityDetailsV4>(migrationDelegate.getConnectionSource(), IdentityDetailsV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<IdentityRefV4>(migrationDelegate.getConnectionSource(), IdentityRefV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InvitationV4>(migrationDelegate.getConnectionSource(), InvitationV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<KnownCertificateV4>(migrationDelegate.getConnectionSource(), KnownCertificateV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<LocationV4>(migrationDelegate.getConnectionSource(), LocationV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedIdentityV4>(migrationDelegate.getConnectionSource(), OwnedIdentityV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedDeviceV4>(migrationDelegate.getConnectionSource(), OwnedDeviceV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PendingGroupMemberV4>(migrationDelegate.getConnectionSource(), PendingGroupMemberV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PreContactV4>(migrationDelegate.getConnectionSource(), PreContactV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PreGroupV4>(migrationDelegate.getConnectionSource(), PreGroupV4.class) { });
		// The last two entries use OlvidAbstractDao rather than OlvidDao, and none of the V3
		// records above reads their tables. The getters at the end of this class cover neither of
		// them.
		migrationDelegate.registerDao(new OlvidAbstractDao<ApplicationSettingV4>(migrationDelegate.getConnectionSource(), ApplicationSettingV4.class) { });
		migrationDelegate.registerDao(new OlvidAbstractDao<StartupJobV4>(migrationDelegate.getConnectionSource(), StartupJobV4.class) { });
	}

	/**
	 * Removes each of the 44 DAOs registered in registerDaos, in the same order, by looking each
	 * one up with getDao and passing it to unregisterDao.
	 */
	@Override
	public void unregisterDaos() throws SQLException {
		// Each line pairs a getDao lookup with an unregisterDao call for the same class, so the
		// two lists must change together when a V4 class is added or removed.
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV4.class));
		// The two DAOs created with OlvidAbstractDao are removed through the same getDao lookup as
		// the rest.
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV4.class));
	}

	/**
	 * Each getter returns the registered DAO cast to its exact generic type. The cast is unchecked
	 * and relies on registerDaos having registered a DAO for this class.
	 */
	@SuppressWarnings("unchecked")
	public OlvidDao<InboundAttachmentV4> getInboundAttachmentDao() {
		// Looks the DAO up by class on every call; nothing is cached in this class.
		return (OlvidDao<InboundAttachmentV4>) migrationDelegate.getDao(InboundAttachmentV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedAttachmentV4> getOwnedAttachmentDao() {
		return (OlvidDao<OwnedAttachmentV4>) migrationDelegate.getDao(OwnedAttachmentV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundAttachmentV4> getOutboundAttachmentDao() {
		return (OlvidDao<OutboundAttachmentV4>) migrationDelegate.getDao(OutboundAttachmentV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<AttachmentRecipientInfoV4> getAttachmentRecipientInfoDao() {
		return (OlvidDao<AttachmentRecipientInfoV4>) migrationDelegate.getDao(AttachmentRecipientInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageEphemeralInfoV4> getInboundMessageEphemeralInfoDao() {
		return (OlvidDao<InboundMessageEphemeralInfoV4>) migrationDelegate.getDao(InboundMessageEphemeralInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageEphemeralInfoV4> getOutboundMessageEphemeralInfoDao() {
		return (OlvidDao<OutboundMessageEphemeralInfoV4>) migrationDelegate.getDao(OutboundMessageEphemeralInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageEphemeralInfoV4> getOwnedMessageEphemeralInfoDao() {
		return (OlvidDao<OwnedMessageEphemeralInfoV4>) migrationDelegate.getDao(OwnedMessageEphemeralInfoV4.class);
	}

	/**
	 * The message DAO getters follow, one per message type. Each uses the same class key as its
	 * registration line.
	 */
	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageV4> getInboundMessageDao() {
		return (OlvidDao<InboundMessageV4>) migrationDelegate.getDao(InboundMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageV4> getOwnedMessageDao() {
		return (OlvidDao<OwnedMessageV4>) migrationDelegate.getDao(OwnedMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageV4> getOutboundMessageDao() {
		return (OlvidDao<OutboundMessageV4>) migrationDelegate.getDao(OutboundMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<SystemMessageV4> getSystemMessageDao() {
		return (OlvidDao<SystemMessageV4>) migrationDelegate.getDao(SystemMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<MessageRecipientInfoV4> getMessageRecipientInfoDao() {
		return (OlvidDao<MessageRecipientInfoV4>) migrationDelegate.getDao(MessageRecipientInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<MessageRefV4> getMessageRefDao() {
		return (OlvidDao<MessageRefV4>) migrationDelegate.getDao(MessageRefV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<PendingMessageV4> getPendingMessageDao() {
		return (OlvidDao<PendingMessageV4>) migrationDelegate.getDao(PendingMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageMetadataV4> getInboundMessageMetadataDao() {
		return (OlvidDao<InboundMessageMetadataV4>) migrationDelegate.getDao(InboundMessageMetadataV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageMetadataV4> getOutboundMessageMetadataDao() {
		return (OlvidDao<OutboundMessageMetadataV4>) migrationDelegate.getDao(OutboundMessageMetadataV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageMetadataV4> getOwnedMessageMetadataDao() {
		return (OlvidDao<OwnedMessageMetadataV4>) migrationDelegate.getDao(OwnedMessageMetadataV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageReactionV4> getInboundMessageReactionDao() {
		return (OlvidDao<InboundMessageReactionV4>) migrationDelegate.getDao(InboundMessageReactionV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageReactionV4> getOutboundMessageReactionDao() {
		return (OlvidDao<OutboundMessageReactionV4>) migrationDelegate.getDao(OutboundMessageReactionV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageReactionV4> getOwnedMessageReactionDao() {
		return (OlvidDao<OwnedMessageReactionV4>) migrationDelegate.getDao(OwnedMessageReactionV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<RemoteDeleteRequestV4> getRemoteDeleteRequestDao() {
		return (OlvidDao<RemoteDeleteRequestV4>) migrationDelegate.getDao(RemoteDeleteRequestV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<RemoteEditRequestV4> getRemoteEditRequestDao() {
		return (OlvidDao<RemoteEditRequestV4>) migrationDelegate.getDao(RemoteEditRequestV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<RemoteReactionRequestV4> getRemoteReactionRequestDao() {
		return (OlvidDao<RemoteReactionRequestV4>) migrationDelegate.getDao(RemoteReactionRequestV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<CapabilitiesV4> getCapabilitiesDao() {
		return (OlvidDao<CapabilitiesV4>) migrationDelegate.getDao(CapabilitiesV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<ContactV4> getContactDao() {
		return (OlvidDao<ContactV4>) migrationDelegate.getDao(ContactV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<ContactGroupJoinV4> getContactGroupJoinDao() {
		return (OlvidDao<ContactGroupJoinV4>) migrationDelegate.getDao(ContactGroupJoinV4.class);
	}

	/**
	 * The last getter, for the identity reference DAO; like the others, it casts the result of
	 * getDao without a runtime check.
	 */
	@SuppressWarnings("unchecked")
	public OlvidDao<IdentityRefV4> getIdentityRefDao() {
		return (OlvidDao<IdentityRefV4>) migrationDelegate.getDao(IdentityRefV4.class);
	}
}
