/*
 * Reads every version-14 table of the messenger database into immutable records, and sets up DAOs
 * for the version-15 entity classes, so a VERSION_14 to VERSION_15 migration has both views of the
 * data. Each nested record pairs column descriptors with a static mapRow, which turns one result
 * row into the record through the AbstractTableGenerated readers. It also has a static getAll,
 * which runs SELECT * on its table through the MigrationDelegate and drains the rows into a list.
 * Links between tables are kept as typed Id values holding the raw key, so loading one table never
 * reads another and tables can be fetched in any order. The delegate is the shared state:
 * registerDaos adds one DAO per version-15 class to it, and unregisterDaos finds each DAO again by
 * class and removes it, so it relies on registerDaos having run first.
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
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v15.ApplicationSettingV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.CapabilitiesV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactGroupJoinV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionCustomizationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.GroupMemberPermissionsV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.GroupV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedDeviceV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.PendingGroupMemberV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.PreContactV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.PreGroupV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.StartupJobV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.AttachmentRecipientInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.InboundAttachmentV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.OutboundAttachmentV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.OwnedAttachmentV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.InboundMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.OutboundMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.OwnedMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.InboundMessageSequenceIntervalV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.InboundMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRecipientInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OutboundMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OwnedMessageSequenceIntervalV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OwnedMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.PendingMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.SystemMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.metadata.InboundMessageMetadataV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.metadata.OutboundMessageMetadataV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.metadata.OwnedMessageMetadataV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageChoiceV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageVoteV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.reaction.InboundMessageReactionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.reaction.OutboundMessageReactionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.reaction.OwnedMessageReactionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest.RemoteDeleteRequestV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest.RemoteEditRequestV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest.RemoteReactionRequestV15;

/**
 * This class defines auto-generated pojos that were used during Version 14 of the DB
 */
public abstract class Migration14To15Generated extends AbstractMigration {
    /**
     * Hands AbstractMigration the version pair. Rows read by the nested records follow the
     * VERSION_14 layout, and registerDaos targets the VERSION_15 entity classes. A subclass gets
     * these fixed versions without passing any arguments of its own.
     */
    public Migration14To15Generated() {
        super(AppSchemaVersion.VERSION_14, AppSchemaVersion.VERSION_15);
    }

    /**
     * Snapshot of one inbound_attachment_table row. The four links (fyle, ownedIdentity,
     * discussion, message) are always non-null Id values, because mapRow wraps each key without a
     * null test. As with any record, equals and hashCode compare the engineMessageIdentifier array
     * by reference, so they do not reflect the bytes it holds.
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
        /**
         * Each descriptor pairs a column name with the record type that owns it. mapRow hands the
         * descriptor and the caller's prefix to an AbstractTableGenerated reader. The reader
         * chosen for a column decides whether a primitive or a boxed, possibly null, value comes
         * back.
         */
        public static final Column.IdColumn<InboundAttachmentV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Flagged false and read with getLong in mapRow, so the record always carries a fyle Id
         * here, never null.
         */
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
        /**
         * Holds the constant's name as text. mapRow reads it with getEnumName and resolves it
         * through Status.valueOf.
         */
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV14Pojo, InboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Statuses an inbound attachment can have at version 14. mapRow matches each stored name
         * exactly with valueOf. Renaming or dropping a constant makes any row that still holds the
         * old name fail with IllegalArgumentException, and that aborts the whole getAll.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
            UNTRANSFERRED;
        }

        /**
         * Builds one record from the row the result set currently points at; nothing here moves
         * the cursor. Every column is looked up with the caller's prefix. Scalar columns go
         * straight into locals, and each foreign key is wrapped in an Id tagged with its target
         * record class, so a discussion key cannot later be passed where a message key is
         * expected.
         */
        public static InboundAttachmentV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The raw key is kept as it is, with no lookup in the target table. For example, an
            // fk_fyle of 17 becomes an Id of FyleV14Pojo holding 17.
            var fyle = new Id<>(FyleV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix));
            var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            var discussion = new Id<>(DiscussionV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // Enum columns take two steps: getEnumName returns the stored text, then valueOf maps
            // it to a constant. valueOf throws NullPointerException for a null name and
            // IllegalArgumentException for an unknown one.
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var message = new Id<>(InboundMessageV14Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            // Arguments follow the record header order exactly. The three String components
            // filename, mimeType and thumbnailPath sit next to each other, so swapping them would
            // still compile but would scramble the data; keep this call in step with the header.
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
         * Loads all of inbound_attachment_table in one query, with mapRow as the row mapper and an
         * empty prefix. getResults drains every row into an in-memory list before
         * try-with-resources closes the raw results, so the returned list no longer depends on the
         * cursor. An empty table gives an empty list. The first row that fails to map makes the
         * call throw, and nothing is returned.
         */
        public static List<InboundAttachmentV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_attachment_table";
            // mapRow is called directly in this lambda, so whatever it throws leaves the mapper
            // unchanged. Many later getAll methods route failures through a rethrow helper
            // instead.
            try (GenericRawResults<InboundAttachmentV14Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Owned-attachment counterpart of InboundAttachmentV14Pojo, with the same components in the
     * same order; only the message link differs, targeting OwnedMessageV14Pojo. Its Status enum is
     * a separate type with the same five constants, so values pass between the two only by name.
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
        /**
         * Typed to OwnedMessageV14Pojo, so the Id that mapRow builds from fk_message cannot be
         * mixed up with an inbound message key.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV14Pojo, OwnedMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Same names as InboundAttachmentV14Pojo.Status but a distinct enum; mapRow in this record
         * resolves stored text against this one.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
            UNTRANSFERRED;
        }

        /**
         * Same reading sequence as the inbound mapper, applied to owned_attachment_table rows.
         * Each key is wrapped without a null test, so every link in the result is set.
         */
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
            // A stored name other than DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED or
            // UNTRANSFERRED makes valueOf throw here, and the row is not built.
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
         * Fetches every owned_attachment_table row. Like the inbound version, it calls mapRow
         * directly and builds the full list before the results are closed.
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
     * Outbound-attachment snapshot. Unlike the inbound and owned ones, it has no engine message
     * identifier, its message link targets OutboundMessageV14Pojo, and message comes before status
     * in the header. AttachmentRecipientInfoV14Pojo points back at this type through its
     * attachment link.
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
        /**
         * Declared before STATUS, matching the component order; mapRow reads the two columns in
         * this same order.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Eleven outbound states, in a separate type from the other attachment Status enums. Only
         * UNTRANSFERRED shares its name with a constant in the inbound and owned enums, so the
         * names cannot be mapped across one-to-one.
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

        /**
         * Reads an outbound attachment row in header order. The message key is wrapped before the
         * status name is resolved.
         */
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
            // An unknown or null stored name throws here, after every earlier column has already
            // been read; the partly read values are discarded.
            var status = Status.valueOf(statusAsString);
            // message comes before status here, as in the header. Swapping them would not compile,
            // because an Id and a Status are unrelated types.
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
         * Loads outbound_attachment_table whole. The list is complete or the call throws; no
         * partial result escapes.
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


    /**
     * Per-recipient delivery record for one outbound attachment. messageRecipientInfo and
     * attachment are mandatory links, and engineMessageIdentifier is a byte array. The four
     * timestamps are boxed Long, so a missing value stays null instead of becoming 0.
     */
    protected record AttachmentRecipientInfoV14Pojo(long genId, Id<MessageRecipientInfoV14Pojo> messageRecipientInfo, Id<OutboundAttachmentV14Pojo> attachment, byte[] engineMessageIdentifier, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {

        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<AttachmentRecipientInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public final static Column.ForeignColumn<AttachmentRecipientInfoV14Pojo, MessageRecipientInfoV14Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public final static Column.ForeignColumn<AttachmentRecipientInfoV14Pojo, OutboundAttachmentV14Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * Flagged true and read with getLongObj, unlike the two foreign keys above, so this
         * component may be null. The other three timestamps are set up the same way.
         */
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV14Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);
        /**
         * Each foreign key is read into a named long and then wrapped, so the Id values are never
         * null. The four timestamps are read with getLongObj and passed on as they come, nulls
         * included.
         */
        public static AttachmentRecipientInfoV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            final Id<MessageRecipientInfoV14Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV14Pojo.class, messageRecipientInfoId);
            final long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            final Id<OutboundAttachmentV14Pojo> attachment = new Id<>(OutboundAttachmentV14Pojo.class, attachmentId);
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            final Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            final Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            final Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            final Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            return new AttachmentRecipientInfoV14Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }
        /**
         * Fetches attachment_recipient_info_table. The mapper lambda catches every Throwable,
         * Errors included, and hands it to rethrow$, which throws it again unchanged. getAll
         * therefore fails with the original exception, not a wrapper.
         */
        public static List<AttachmentRecipientInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM attachment_recipient_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return AttachmentRecipientInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, so the compiler asks for no
            // throws clause even when a checked exception passes through. The cast is unchecked
            // and erased at run time, so the original object is thrown as it is. The
            // RuntimeException return type is never produced; it only lets the caller write throw
            // rethrow$(e), so that branch counts as ending.
            throw (T) thrown;
        }
    }

    /**
     * Expiry settings attached to one inbound message. readOnce is a primitive boolean; the two
     * durations and the two timestamps are boxed Long and may be null. InboundMessageV14Pojo
     * refers to a row of this table through its optional inboundMessageEphemeralInfo link, and
     * nothing here points back at the message.
     */
    protected record InboundMessageEphemeralInfoV14Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageEphemeralInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<InboundMessageEphemeralInfoV14Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads the six columns in header order. The four Long values come from getLongObj and are
         * stored with no default, so code that reads them must handle null for each one.
         */
        public static InboundMessageEphemeralInfoV14Pojo mapRow(final DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV14Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }
        /**
         * Loads inbound_message_ephemeral_info_table into a list. A failing row propagates its own
         * exception through rethrow$, and nothing is returned.
         */
        public static List<InboundMessageEphemeralInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return InboundMessageEphemeralInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // This works through erasure: the cast to T is not checked at run time, and because T
            // is inferred as RuntimeException, the enclosing lambda needs no throws clause for a
            // checked exception passing through it.
            throw (T) thrown;
        }
    }

    /**
     * Same expiry fields as the inbound version, plus retainWipedMessage, a primitive boolean read
     * last. OutboundMessageV14Pojo links to a row of this table through its optional
     * ephemeral-info key.
     */
    protected record OutboundMessageEphemeralInfoV14Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageEphemeralInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV14Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV14Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV14Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        public static OutboundMessageEphemeralInfoV14Pojo mapRow(final DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read with getBoolean into a primitive, so this component always holds true or false
            // and is never null, unlike the durations above it.
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV14Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }
        /**
         * Loads outbound_message_ephemeral_info_table whole, routing any failure unchanged through
         * rethrow$.
         */
        public static List<OutboundMessageEphemeralInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return OutboundMessageEphemeralInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the caught object itself. The unchecked cast only tells the compiler what
            // type to assume, and it has no effect at run time.
            throw (T) thrown;
        }
    }

    /**
     * Same shape as OutboundMessageEphemeralInfoV14Pojo, seven components including
     * retainWipedMessage, but read from owned_message_ephemeral_info_table. OwnedMessageV14Pojo
     * links to it.
     */
    protected record OwnedMessageEphemeralInfoV14Pojo(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageEphemeralInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV14Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV14Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV14Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads one owned ephemeral row in the same order as the outbound mapper. The boxed values
         * may be null; readOnce and retainWipedMessage never are.
         */
        public static OwnedMessageEphemeralInfoV14Pojo mapRow(final DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV14Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }
        /**
         * Returns every owned ephemeral row, or throws on the first row that cannot be mapped.
         */
        public static List<OwnedMessageEphemeralInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                    try {
                        return OwnedMessageEphemeralInfoV14Pojo.mapRow(result, "");
                    } catch (Throwable exception) {
                        throw rethrow$(exception);
                    }
                }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased-cast technique as the other rethrow helpers: the original throwable
            // leaves the lambda without being wrapped.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one inbound_message_table row. discussion is always set. replyTo, location,
     * pollMessage, inboundMessageEphemeralInfo and sender come from boxed keys and are null when
     * absent. wipeStatus, linkPreviewKind, editionStatus and status are resolved from stored
     * names, and record equality compares the three byte arrays by reference.
     */
    protected record InboundMessageV14Pojo(long genId, Id<DiscussionV14Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV14Pojo> replyTo, Id<LocationV14Pojo> location, InboundMessageV14Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, InboundMessageV14Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, InboundMessageV14Pojo.EditionStatus editionStatus, boolean forwarded, Id<PollMessageV14Pojo> pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV14Pojo> inboundMessageEphemeralInfo, Id<ContactRefV14Pojo> sender, InboundMessageV14Pojo.Status status, boolean boxed, boolean mentioned) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV14Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Flagged true and read with getStringObj, so body may be null.
         */
        public static final Column.ObjectColumn<InboundMessageV14Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Optional link: flagged true and read by mapRow as a boxed Long before it is wrapped. The
         * location, poll message and ephemeral-info links below are handled the same way.
         */
        public static final Column.ForeignColumn<InboundMessageV14Pojo, MessageRefV14Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, LocationV14Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV14Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV14Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV14Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV14Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV14Pojo, InboundMessageEphemeralInfoV14Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Optional here, unlike the sender link of InboundMessageSequenceIntervalV14Pojo, which is
         * flagged false and read as a primitive.
         */
        public static final Column.ForeignColumn<InboundMessageV14Pojo, ContactRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV14Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);
        private static final String MENTIONED_NAME = "mentioned";
        public static final Column.booleanColumn<InboundMessageV14Pojo> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

        /**
         * Wipe states that can be stored in wipe_status. mapRow resolves them by exact name, so an
         * unknown name aborts the row.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Resolved from link_preview_kind by exact name; this enum belongs to inbound messages
         * only, even though OwnedMessageV14Pojo and OutboundMessageV14Pojo declare ones with the
         * same constants.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Edition states resolved from edition_status; NONE, UNSEEN and SEEN are the only accepted
         * names.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Only UNREAD and READ exist for inbound messages, so any other stored status throws in
         * mapRow.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ,
        }

        /**
         * Reads all twenty-eight columns with tablePrefix and builds the record. The mandatory
         * discussion key goes through getLong. Optional keys go through getLongObj and a null
         * test, and enum columns go through getEnumName and then valueOf. A bad name in any of the
         * four enum columns throws before the record is built.
         */
        public static InboundMessageV14Pojo mapRow(DatabaseResults results, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, tablePrefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, tablePrefix);
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, tablePrefix);
            double sortIndex = AbstractTableGenerated.getDouble(results, SORT_INDEX, tablePrefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, tablePrefix);
            String body = AbstractTableGenerated.getStringObj(results, BODY, tablePrefix);
            Long replyToId = AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, tablePrefix);
            // A null key gives a null reference, not an Id around null. For example, a message
            // with no reply yields replyTo == null, while one whose fk_reply_to is 42 yields an Id
            // of MessageRefV14Pojo holding 42.
            Id<MessageRefV14Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV14Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(results, FK_LOCATION, tablePrefix);
            Id<LocationV14Pojo> location = locationId == null ? null : new Id<>(LocationV14Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(results, WIPE_STATUS, tablePrefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // getUUIDObj returns the sender thread identifier as a UUID object. The column is
            // flagged false, and the value is stored here without a null test.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, tablePrefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, tablePrefix);
            int imageCount = AbstractTableGenerated.getInt(results, IMAGE_COUNT, tablePrefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, tablePrefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, tablePrefix);
            // Boxed Double, so an absent width stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, tablePrefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(results, EDITION_STATUS, tablePrefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(results, FORWARDED, tablePrefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(results, FK_POLL_MESSAGE, tablePrefix);
            Id<PollMessageV14Pojo> pollMessage = pollMessageId == null ? null : new Id<>(PollMessageV14Pojo.class, pollMessageId);
            String mentions = AbstractTableGenerated.getStringObj(results, MENTIONS, tablePrefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, tablePrefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, tablePrefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, tablePrefix);
            long missedMessageCount = AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, tablePrefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, tablePrefix);
            // Optional ephemeral settings: the Id is built only when the key column is non-null,
            // so a message without expiry settings carries null here.
            Id<InboundMessageEphemeralInfoV14Pojo> inboundMessageEphemeralInfo = inboundMessageEphemeralInfoId == null ? null : new Id<>(InboundMessageEphemeralInfoV14Pojo.class, inboundMessageEphemeralInfoId);
            Long senderId = AbstractTableGenerated.getLongObj(results, FK_SENDER, tablePrefix);
            Id<ContactRefV14Pojo> sender = senderId == null ? null : new Id<>(ContactRefV14Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(results, STATUS, tablePrefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(results, BOXED, tablePrefix);
            boolean mentioned = AbstractTableGenerated.getBoolean(results, MENTIONED, tablePrefix);
            // All twenty-eight values go in header order. Several neighbouring components share a
            // type (the two int counts, the three byte arrays, and boxed and mentioned), so
            // reordering them would compile and silently scramble the data.
            return new InboundMessageV14Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed, mentioned);
        }

        /**
         * Loads every inbound message into memory at once. The lambda routes any failure through
         * rethrow, so callers get mapRow's own exception.
         */
        public static List<InboundMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";
            try (GenericRawResults<InboundMessageV14Pojo> items = migrationDelegate.queryRaw(query, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable exception) {
                    throw rethrow(exception);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it, so the row mapper lambda can propagate it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Throws the given throwable unchanged. Because the generic cast is erased, a checked
            // SQLException from mapRow leaves the row-mapper lambda as itself.
            throw (T) thrown;
        }
    }

    /**
     * Holds paired start and end values (sequence numbers, sort indexes, timestamps) for one
     * discussion, sender thread identifier and sender. All ten components are primitives or
     * mandatory links, so none is null after mapRow.
     */
    protected record InboundMessageSequenceIntervalV14Pojo(long genId, Id<DiscussionV14Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV14Pojo> sender) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV14Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV14Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV14Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Flagged false and read with getLong, unlike the optional sender key of
         * InboundMessageV14Pojo, so the interval always names a sender.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV14Pojo, ContactRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Reads the ten interval columns. Both keys are required and are wrapped without null
         * tests, and each start/end pair is copied as stored, with no check that the start comes
         * before the end.
         */
        public static InboundMessageSequenceIntervalV14Pojo mapRow(DatabaseResults results, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, tablePrefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, tablePrefix);
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, tablePrefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(results, START_SEQUENCE_NUMBER, tablePrefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(results, END_SEQUENCE_NUMBER, tablePrefix);
            double startSortIndex = AbstractTableGenerated.getDouble(results, START_SORT_INDEX, tablePrefix);
            double endSortIndex = AbstractTableGenerated.getDouble(results, END_SORT_INDEX, tablePrefix);
            long startTimestamp = AbstractTableGenerated.getLong(results, START_TIMESTAMP, tablePrefix);
            long endTimestamp = AbstractTableGenerated.getLong(results, END_TIMESTAMP, tablePrefix);
            // Read as a primitive long, so the resulting sender Id is always present.
            long senderId = AbstractTableGenerated.getLong(results, FK_SENDER, tablePrefix);
            Id<ContactRefV14Pojo> sender = new Id<>(ContactRefV14Pojo.class, senderId);
            return new InboundMessageSequenceIntervalV14Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Loads inbound_message_sequence_interval_table whole. The list is complete, or the first
         * mapping failure is rethrown as is.
         */
        public static List<InboundMessageSequenceIntervalV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_sequence_interval_table";
            try (GenericRawResults<InboundMessageSequenceIntervalV14Pojo> items = migrationDelegate.queryRaw(query, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable exception) {
                    throw rethrow(exception);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it, so the row mapper lambda can propagate it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Rethrows through an unchecked generic cast, so no wrapper exception is created and
            // the original type reaches the caller of getAll.
            throw (T) thrown;
        }
    }


    /**
     * Interval snapshot for owned messages: the same columns as
     * InboundMessageSequenceIntervalV14Pojo, except that there is no sender link, so it has nine
     * components.
     */
    protected record OwnedMessageSequenceIntervalV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The descriptors here are built from string literals, not from the *_NAME constants next
         * to them, so renaming a column means changing both spellings.
         */
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>("start_sequence_number");
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>("end_sequence_number");
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV14Pojo> START_SORT_INDEX = new Column.doubleColumn<>("start_sort_index");
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV14Pojo> END_SORT_INDEX = new Column.doubleColumn<>("end_sort_index");
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> START_TIMESTAMP = new Column.longColumn<>("start_timestamp");
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV14Pojo> END_TIMESTAMP = new Column.longColumn<>("end_timestamp");

        /**
         * Reads one owned interval row with the caller's prefix. Every value is mandatory, and
         * none is null-tested.
         */
        public static OwnedMessageSequenceIntervalV14Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {
            // convert the result line to a java object
            long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
            // The inner block keeps the raw discussion id local to this step, so only the wrapped
            // Id is visible when the constructor is called.
            Id<DiscussionV14Pojo> discussion;
            {
                long discussionIdGeneric = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV14Pojo.class, discussionIdGeneric);
            }
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(result, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(result, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(result, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(result, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(result, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(result, END_TIMESTAMP, prefix);

            return new OwnedMessageSequenceIntervalV14Pojo(
                genId,
                discussion,
                senderThreadIdentifier,
                startSequenceNumber,
                endSequenceNumber,
                startSortIndex,
                endSortIndex,
                startTimestamp,
                endTimestamp
            );
        }

        /**
         * Fetches owned_message_sequence_interval_table. The parameter is named migration, but it
         * is the same delegate the other getAll methods receive.
         */
        public static List<OwnedMessageSequenceIntervalV14Pojo> getAll(MigrationDelegate migration) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV14Pojo> results = migration.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows a checked exception from inside a mapper that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the caught object itself. The erased cast lets a checked exception cross the
            // lambda boundary without being declared.
            throw (T) thrown;
        }

    }
    /**
     * Owned-message snapshot: the inbound message columns without sender, boxed and mentioned. Its
     * ephemeral link targets OwnedMessageEphemeralInfoV14Pojo. replyTo, location, pollMessage and
     * that ephemeral link may be null; discussion is always set.
     */
    protected record OwnedMessageV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV14Pojo> replyTo,
        Id<LocationV14Pojo> location,
        OwnedMessageV14Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OwnedMessageV14Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OwnedMessageV14Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV14Pojo> pollMessage,
        String mentions,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<OwnedMessageEphemeralInfoV14Pojo> OwnedMessageEphemeralInfo,
        OwnedMessageV14Pojo.Status status
    ) {
        /**
         * Wipe states for owned messages, the same names as the inbound enum but a distinct type,
         * resolved in this record's mapRow.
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
         * SENT is the only constant, so any other status stored in owned_message_table makes
         * mapRow throw IllegalArgumentException.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Built from a literal, like every descriptor in this record; GEN_ID_NAME above holds the
         * same text, and the two must stay equal.
         */
        public static final Column.IdColumn<OwnedMessageV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV14Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV14Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, MessageRefV14Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, LocationV14Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV14Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV14Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV14Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>("fk_poll_message", true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, String> MENTIONS = new Column.ObjectColumn<>("mentions", true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV14Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>("missed_message_count");
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Optional link to the owned ephemeral settings: flagged true and read by mapRow with
         * getLongObj.
         */
        public static final Column.ForeignColumn<OwnedMessageV14Pojo, OwnedMessageEphemeralInfoV14Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV14Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        /**
         * Builds an owned message in header order. Each optional key is read in its own block as a
         * boxed Long and becomes an Id only when non-null. Enum columns are resolved inline by
         * passing getEnumName's result straight into valueOf.
         */
        public static OwnedMessageV14Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {
            // convert the result line to a java object
            long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
            Id<DiscussionV14Pojo> discussion;
            {
                long discussionIdGeneric = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV14Pojo.class, discussionIdGeneric);
            }
            long senderSequenceNumber = AbstractTableGenerated.getLong(result, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(result, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(result, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(result, BODY, prefix);
            Id<MessageRefV14Pojo> replyTo;
            {
                Long replyToIdGeneric = AbstractTableGenerated.getLongObj(result, FK_REPLY_TO, prefix);
                replyTo = replyToIdGeneric == null ? null : new Id<>(MessageRefV14Pojo.class, replyToIdGeneric);
            }
            Id<LocationV14Pojo> location;
            {
                Long locationIdGeneric = AbstractTableGenerated.getLongObj(result, FK_LOCATION, prefix);
                location = locationIdGeneric == null ? null : new Id<>(LocationV14Pojo.class, locationIdGeneric);
            }
            // Inline resolution: a null or unknown wipe_status name throws right away, before the
            // remaining columns are read.
            WipeStatus wipeStatus = WipeStatus.valueOf(AbstractTableGenerated.getEnumName(result, WIPE_STATUS, prefix));
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(result, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(result, IMAGE_COUNT, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(AbstractTableGenerated.getEnumName(result, LINK_PREVIEW_KIND, prefix));
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(result, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(result, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(AbstractTableGenerated.getEnumName(result, EDITION_STATUS, prefix));
            boolean forwarded = AbstractTableGenerated.getBoolean(result, FORWARDED, prefix);
            Id<PollMessageV14Pojo> pollMessage;
            {
                Long pollMessageIdGeneric = AbstractTableGenerated.getLongObj(result, FK_POLL_MESSAGE, prefix);
                pollMessage = pollMessageIdGeneric == null ? null : new Id<>(PollMessageV14Pojo.class, pollMessageIdGeneric);
            }
            String mentions = AbstractTableGenerated.getStringObj(result, MENTIONS, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(result, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(result, MISSED_MESSAGE_COUNT, prefix);
            // The local and the record component are both spelled OwnedMessageEphemeralInfo with a
            // capital O, so the generated accessor is OwnedMessageEphemeralInfo(), not
            // ownedMessageEphemeralInfo().
            Id<OwnedMessageEphemeralInfoV14Pojo> OwnedMessageEphemeralInfo;
            {
                Long ownedMessageEphemeralInfoIdGeneric = AbstractTableGenerated.getLongObj(result, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
                OwnedMessageEphemeralInfo = ownedMessageEphemeralInfoIdGeneric == null ? null : new Id<>(OwnedMessageEphemeralInfoV14Pojo.class, ownedMessageEphemeralInfoIdGeneric);
            }
            // Any stored status other than SENT throws here, because that enum has no other
            // constant.
            Status status = Status.valueOf(AbstractTableGenerated.getEnumName(result, STATUS, prefix));

            return new OwnedMessageV14Pojo(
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
                pollMessage,
                mentions,
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount,
                OwnedMessageEphemeralInfo,
                status
            );
        }

        /**
         * Loads every owned message. The lambda catches any Throwable and passes it through
         * rethrow$ unchanged.
         */
        public static List<OwnedMessageV14Pojo> getAll(MigrationDelegate migration) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV14Pojo> results = migration.queryRaw(query, row -> {
                try {
                    return mapRow(row, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows a checked exception from inside a mapper that does not declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast means nothing is checked at run time; the throwable mapRow raised is
            // the one that leaves getAll.
            throw (T) thrown;
        }

    }

    /**
     * Outbound-message snapshot. Compared with OwnedMessageV14Pojo it has no return-receipt nonce
     * or key, no engine message identifier and no missed-message count, and its ephemeral link
     * targets OutboundMessageEphemeralInfoV14Pojo. Per-recipient details live in
     * MessageRecipientInfoV14Pojo and PendingMessageV14Pojo, which point here.
     */
    protected record OutboundMessageV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV14Pojo> replyTo,
        Id<LocationV14Pojo> location,
        OutboundMessageV14Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OutboundMessageV14Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OutboundMessageV14Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV14Pojo> pollMessage,
        String mentions,
        Id<OutboundMessageEphemeralInfoV14Pojo> outboundMessageEphemeralInfo,
        OutboundMessageV14Pojo.Status status
    ) {
        /**
         * Wipe states for outbound messages, declared on one line but used like the other wipe
         * enums: resolved by exact name in mapRow.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED
        };
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV14Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV14Pojo, MessageRefV14Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV14Pojo, LocationV14Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV14Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV14Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV14Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OutboundMessageV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Optional link to the outbound ephemeral settings: flagged true and read with getLongObj.
         */
        public static final Column.ForeignColumn<OutboundMessageV14Pojo, OutboundMessageEphemeralInfoV14Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV14Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Reads an outbound message row. Optional keys use explicit if/else blocks rather than
         * ternaries, and the four enum columns are resolved through a named string first.
         */
        public static OutboundMessageV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV14Pojo> replyTo;
            // Same outcome as the ternaries in the inbound mapper: a missing reply key gives null,
            // and a present one gives an Id of MessageRefV14Pojo.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV14Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV14Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV14Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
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
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV14Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV14Pojo.class, pollMessageId);
            }
            String mentions = AbstractTableGenerated.getStringObj(databaseResults, MENTIONS, prefix);
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV14Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV14Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The name must match one of the fourteen constants of the Status enum declared
            // further down in this record, or valueOf throws.
            Status status = Status.valueOf(statusAsString);
            // Twenty-one values in header order. The two int counts are next to each other, so
            // swapping them would still compile.
            return new OutboundMessageV14Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, outboundMessageEphemeralInfo, status);
        }
    /**
     * Declared after mapRow but still nested in OutboundMessageV14Pojo, so the LinkPreviewKind
     * that mapRow uses is this enum, not the one in InboundMessageV14Pojo.
     */
    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE, DOWNLOADING, PARTIAL, FULL
        }
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE, UNSEEN, SEEN
        }
        /**
         * Fourteen outbound states. A stored name must match one of them exactly, case included,
         * for mapRow to succeed.
         */
        public enum Status implements IComparable<Status> {
            FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ
        }
        /**
         * Fetches outbound_message_table with mapRow called directly in the lambda; its exceptions
         * pass straight through.
         */
        public static List<OutboundMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table" ;
            try (GenericRawResults<OutboundMessageV14Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    /**
     * Snapshot of one system_message_table row. category is a mandatory enum, identityRef an
     * optional link, and readOnce, visibilityDuration and existenceDuration are boxed values that
     * may be null.
     */
    protected record SystemMessageV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        SystemMessageV14Pojo.Category category,
        Id<IdentityRefV14Pojo> identityRef,
        Boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration
    ) {
        /**
         * Sixteen system message categories, resolved by exact name from the category column.
         */
        public enum Category implements IComparable<Category> {
            GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT
        };
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV14Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV14Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Boxed Boolean read with getBooleanObj, so readOnce may be null, unlike the primitive
         * readOnce in the ephemeral-info records.
         */
        public static final Column.ObjectColumn<SystemMessageV14Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV14Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV14Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Reads a system message row. discussion is always wrapped; identityRef is wrapped only
         * when its key is non-null.
         */
        public static SystemMessageV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            // An unknown category name throws here, after the scalar columns have been read.
            Category category = Category.valueOf(categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV14Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
            }
            // getBooleanObj returns a Boolean object, so null passes through instead of being
            // turned into false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            return new SystemMessageV14Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }
        /**
         * Loads system_message_table whole with mapRow called directly; an empty table gives an
         * empty list.
         */
        public static List<SystemMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table" ;
            try (GenericRawResults<SystemMessageV14Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    // region POJOs

    protected record MessageRecipientInfoV14Pojo(
        long genId,
        Id<OutboundMessageV14Pojo> message,
        Id<IdentityRefV14Pojo> recipientRef,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Long timestampSent,
        Long timestampDelivered,
        Long timestampRead
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Column names for message_recipient_info_table, one per record component. The record
         * links an outbound message to one recipient identity and carries receipt material and
         * three optional delivery timestamps.
         */
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";

        /**
         * The descriptors read the *_NAME constants declared above them. Those are compile-time
         * String constants, so their values are available whatever the declaration order.
         */
        public static final Column.IdColumn<MessageRecipientInfoV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Mandatory link to the outbound message: flagged false and read with getLong in mapRow.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        public static final Column.ForeignColumn<MessageRecipientInfoV14Pojo, IdentityRefV14Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        public static final Column.ObjectColumn<MessageRecipientInfoV14Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        // endregion

        public static MessageRecipientInfoV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // mapRow builds the record in header order. Both links are required and wrapped with
            // no null test, and the three timestamps come from getLongObj and may be null.
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var __message = new Id<>(OutboundMessageV14Pojo.class, __messageId);
            var __recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            var __recipientRef = new Id<>(IdentityRefV14Pojo.class, __recipientRefId);
            var __returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            var __returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            var __engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var __timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            var __timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            var __timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            // Nine values in header order. The three byte arrays are adjacent, as are the three
            // Long timestamps, so a reordering there would compile unnoticed.
            return new MessageRecipientInfoV14Pojo(__genId, __message, __recipientRef, __returnReceiptNonce, __returnReceiptKey, __engineMessageIdentifier, __timestampSent, __timestampDelivered, __timestampRead);
        }

        /**
         * Fetches message_recipient_info_table. The one-line lambda catches any Throwable and
         * rethrows it unchanged through rethrow$.
         */
        public static List<MessageRecipientInfoV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM message_recipient_info_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased-cast rethrow as elsewhere: the caller of getAll sees mapRow's original
            // exception.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one message_ref_table row. It identifies a message by discussion, sender
     * sequence number, sender thread identifier and sender identifier bytes, with three optional
     * links to the outbound, inbound or owned message row.
     */
    protected record MessageRefV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        long senderSequenceNumber,
        UUID senderThreadIdentifier,
        byte[] senderIdentifier,
        boolean messageHasBeenReceived,
        Id<OutboundMessageV14Pojo> outboundMessage,
        Id<InboundMessageV14Pojo> inboundMessage,
        Id<OwnedMessageV14Pojo> ownedMessage
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Names for message_ref_table columns; the fk_ names belong to the three optional message
         * links declared further down.
         */
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";

        /**
         * Descriptors built from the constants above. The three message links are flagged true,
         * matching how mapRow reads them as boxed keys.
         */
        public static final Column.IdColumn<MessageRefV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<MessageRefV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<MessageRefV14Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        public static final Column.ObjectColumn<MessageRefV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<MessageRefV14Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        public static final Column.booleanColumn<MessageRefV14Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        /**
         * Optional link to an outbound message; absent keys become null in the record.
         */
        public static final Column.ForeignColumn<MessageRefV14Pojo, OutboundMessageV14Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        public static final Column.ForeignColumn<MessageRefV14Pojo, InboundMessageV14Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        public static final Column.ForeignColumn<MessageRefV14Pojo, OwnedMessageV14Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        // endregion

        public static MessageRefV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads a message reference. discussion is always wrapped, while each of the three
            // message links is wrapped only when its key is non-null. mapRow accepts any
            // combination of them, including none set.
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var __discussion = new Id<>(DiscussionV14Pojo.class, __discussionId);
            var __senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            var __senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            var __senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            var __messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // Boxed read: a null outbound key skips the Id construction below, leaving
            // __outboundMessage null.
            var __outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV14Pojo> __outboundMessage;
            if (__outboundMessageId == null) {
                __outboundMessage = null;
            } else {
                __outboundMessage = new Id<>(OutboundMessageV14Pojo.class, __outboundMessageId);
            }
            var __inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV14Pojo> __inboundMessage;
            if (__inboundMessageId == null) {
                __inboundMessage = null;
            } else {
                __inboundMessage = new Id<>(InboundMessageV14Pojo.class, __inboundMessageId);
            }
            var __ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV14Pojo> __ownedMessage;
            if (__ownedMessageId == null) {
                __ownedMessage = null;
            } else {
                __ownedMessage = new Id<>(OwnedMessageV14Pojo.class, __ownedMessageId);
            }

            // Nine values in header order. The three optional Ids have distinct types, so a mix-up
            // among them would not compile.
            return new MessageRefV14Pojo(__genId, __discussion, __senderSequenceNumber, __senderThreadIdentifier, __senderIdentifier, __messageHasBeenReceived, __outboundMessage, __inboundMessage, __ownedMessage);
        }

        /**
         * Loads message_ref_table whole, rethrowing any mapping failure unchanged.
         */
        public static List<MessageRefV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM message_ref_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the throwable it receives; the declared return type only satisfies the throw
            // statement at the call site.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one pending_message_table row, with three mandatory links: discussion, outbound
     * message and contact reference.
     */
    protected record PendingMessageV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<OutboundMessageV14Pojo> message,
        Id<ContactRefV14Pojo> contactRef
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

        /**
         * Every link here is flagged false, and mapRow reads each one with getLong.
         */
        public static final Column.IdColumn<PendingMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<PendingMessageV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.ForeignColumn<PendingMessageV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        public static final Column.ForeignColumn<PendingMessageV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        // endregion

        public static PendingMessageV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads and wraps the three keys in header order; no link can be null in the result.
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var __discussion = new Id<>(DiscussionV14Pojo.class, __discussionId);
            var __messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var __message = new Id<>(OutboundMessageV14Pojo.class, __messageId);
            var __contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            var __contactRef = new Id<>(ContactRefV14Pojo.class, __contactRefId);

            return new PendingMessageV14Pojo(__genId, __discussion, __message, __contactRef);
        }

        /**
         * Fetches pending_message_table into a list, passing failures through rethrow$.
         */
        public static List<PendingMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM pending_message_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged through an erased cast.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one poll_message_table row. answerType is kept as plain text, not resolved to an
     * enum, so any stored value passes through; expiration is a boxed Long and may be null.
     */
    protected record PollMessageV14Pojo(
        long genId,
        String answerType,
        String question,
        boolean multipleChoice,
        Long expiration
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String ANSWER_TYPE_NAME = "answer_type";
        private static final String QUESTION_NAME = "question";
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        private static final String EXPIRATION_NAME = "expiration";

        /**
         * Descriptors for the poll columns. ANSWER_TYPE and QUESTION are flagged false, and
         * EXPIRATION is flagged true and read with getLongObj.
         */
        public static final Column.IdColumn<PollMessageV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ObjectColumn<PollMessageV14Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        public static final Column.ObjectColumn<PollMessageV14Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        public static final Column.booleanColumn<PollMessageV14Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        public static final Column.ObjectColumn<PollMessageV14Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        // endregion

        public static PollMessageV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads the five poll columns in header order. Only expiration is boxed;
            // multipleChoice is a primitive read with getBoolean.
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var __answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            var __question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            var __multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            var __expiration = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);

            return new PollMessageV14Pojo(__genId, __answerType, __question, __multipleChoice, __expiration);
        }

        /**
         * Loads all polls. A failing row aborts the call with its original exception.
         */
        public static List<PollMessageV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM poll_message_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the given throwable; the erased cast keeps its type unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one poll_message_choice_table row. Its pollMessage link is optional,
     * externalIdentifier is a UUID, and label is text.
     */
    protected record PollMessageChoiceV14Pojo(
        long genId,
        Id<PollMessageV14Pojo> pollMessage,
        UUID externalIdentifier,
        String label
    ) {

        // region Column dictionary

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        private static final String LABEL_NAME = "label";

        public static final Column.IdColumn<PollMessageChoiceV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Flagged true and read as a boxed key, so a choice can exist with no poll link.
         */
        public static final Column.ForeignColumn<PollMessageChoiceV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        public static final Column.ObjectColumn<PollMessageChoiceV14Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<PollMessageChoiceV14Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        // endregion

        public static PollMessageChoiceV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var __genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // A null poll key leaves __pollMessage null; otherwise it is wrapped in an Id of
            // PollMessageV14Pojo.
            var __pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV14Pojo> __pollMessage;
            if (__pollMessageId == null) {
                __pollMessage = null;
            } else {
                __pollMessage = new Id<>(PollMessageV14Pojo.class, __pollMessageId);
            }
            var __externalIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            var __label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);

            return new PollMessageChoiceV14Pojo(__genId, __pollMessage, __externalIdentifier, __label);
        }

        /**
         * Loads every poll choice into memory, rethrowing failures unchanged.
         */
        public static List<PollMessageChoiceV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String __query = "SELECT * FROM poll_message_choice_table";
            try (var __rawResults = migrationDelegate.queryRaw(__query, result -> { try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); } })) {
                return __rawResults.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows through an unchecked, erased cast.
            throw (T) thrown;
        }
    }

    // endregion


    protected static record PollMessageVoteV14Pojo(long genId, Id<PollMessageV14Pojo> pollMessage, Id<PollMessageChoiceV14Pojo> pollMessageChoice, Id<IdentityRefV14Pojo> identityRef, Id<GroupV14Pojo> group, Long timestamp, boolean voted, int version) {
        /**
         * Column names and descriptors for poll_message_vote_table. A vote row has four optional
         * links (poll message, choice, identity reference, group), a boxed timestamp, a voted flag
         * and an int version.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, PollMessageChoiceV14Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.ObjectColumn<PollMessageVoteV14Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV14Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        private static final String VERSION_NAME = "version";
        public static final Column.intColumn<PollMessageVoteV14Pojo> VERSION = new Column.intColumn<>(VERSION_NAME);

        /**
         * Reads one vote row. Each of the four links goes through getLongObj and a null test, so
         * any of them may come back null, and the timestamp is read with getLongObj as well.
         */
        public static PollMessageVoteV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, namePrefix);
            Id<PollMessageV14Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV14Pojo.class, pollMessageId);
            }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, namePrefix);
            Id<PollMessageChoiceV14Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV14Pojo.class, pollMessageChoiceId);
            }
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, namePrefix);
            Id<IdentityRefV14Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, namePrefix);
            Id<GroupV14Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV14Pojo.class, groupId);
            }
            // Boxed read, so a missing timestamp stays null rather than becoming 0.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP, namePrefix);
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, VOTED, namePrefix);
            int version = AbstractTableGenerated.getInt(databaseResults, VERSION, namePrefix);
            return new PollMessageVoteV14Pojo(genId, pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version);
        }

        /**
         * Fetches poll_message_vote_table. The lambda catches any Throwable and rethrows it
         * through rethrow$.
         */
        public static List<PollMessageVoteV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            try (GenericRawResults<PollMessageVoteV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the original throwable; no wrapper is created.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one inbound_message_metadata_table row: a timestamp, an optional deleter
     * identity reference, a mandatory link to the inbound message, and a Kind.
     */
    protected static record InboundMessageMetadataV14Pojo(long genId, long timestamp, Id<IdentityRefV14Pojo> deleter, Id<InboundMessageV14Pojo> message, InboundMessageMetadataV14Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV14Pojo, IdentityRefV14Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV14Pojo, InboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV14Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Seven metadata kinds for inbound messages, matched by exact name against the kind
         * column.
         */
        public enum Kind implements IComparable<InboundMessageMetadataV14Pojo.Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * Reads an inbound metadata row. deleter is wrapped only when its key is present, and
         * message is always wrapped.
         */
        public static InboundMessageMetadataV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            // Boxed read of the optional deleter key; null leaves deleter null.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, namePrefix);
            Id<IdentityRefV14Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV14Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<InboundMessageV14Pojo> message = new Id<>(InboundMessageV14Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, namePrefix);
            // An unknown kind name throws IllegalArgumentException here.
            Kind kind = InboundMessageMetadataV14Pojo.Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV14Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads inbound_message_metadata_table whole, rethrowing failures unchanged.
         */
        public static List<InboundMessageMetadataV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased-cast rethrow: the exception object passes through untouched.
            throw (T) thrown;
        }
    }

    /**
     * Outbound counterpart of InboundMessageMetadataV14Pojo, with the same five components;
     * message targets OutboundMessageV14Pojo and Kind is a separate enum.
     */
    protected static record OutboundMessageMetadataV14Pojo(long genId, long timestamp, Id<IdentityRefV14Pojo> deleter, Id<OutboundMessageV14Pojo> message, OutboundMessageMetadataV14Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV14Pojo, IdentityRefV14Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV14Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Six kinds. Unlike the inbound enum there is no RECEIVED, READ or UPLOADED, while WIPED
         * and UNDELIVERED are added.
         */
        public enum Kind implements IComparable<OutboundMessageMetadataV14Pojo.Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * Same reading steps as the inbound metadata mapper, on outbound metadata rows.
         */
        public static OutboundMessageMetadataV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, namePrefix);
            Id<IdentityRefV14Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV14Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<OutboundMessageV14Pojo> message = new Id<>(OutboundMessageV14Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, namePrefix);
            Kind kind = OutboundMessageMetadataV14Pojo.Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV14Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Fetches outbound_message_metadata_table, rethrowing failures unchanged.
         */
        public static List<OutboundMessageMetadataV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged; the RuntimeException return type exists only to allow throw
            // rethrow$(e).
            throw (T) thrown;
        }
    }

    /**
     * Owned-message metadata, with the same layout as the inbound and outbound versions; message
     * targets OwnedMessageV14Pojo.
     */
    protected static record OwnedMessageMetadataV14Pojo(long genId, long timestamp, Id<IdentityRefV14Pojo> deleter, Id<OwnedMessageV14Pojo> message, OwnedMessageMetadataV14Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV14Pojo, IdentityRefV14Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV14Pojo, OwnedMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV14Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight kinds: it has both WIPED and RECEIVED, making it the largest of the three metadata
         * Kind enums.
         */
        public enum Kind implements IComparable<OwnedMessageMetadataV14Pojo.Kind> {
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
         * Reads an owned metadata row. The optional deleter is null-tested, and the message key is
         * always wrapped.
         */
        public static OwnedMessageMetadataV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, namePrefix);
            Id<IdentityRefV14Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV14Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<OwnedMessageV14Pojo> message = new Id<>(OwnedMessageV14Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, namePrefix);
            Kind kind = OwnedMessageMetadataV14Pojo.Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV14Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads owned_message_metadata_table into a list or throws.
         */
        public static List<OwnedMessageMetadataV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Passes the throwable on unchanged through an erased cast.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one inbound_message_reaction_table row: mandatory sender and message links, an
     * optional emoji string and a timestamp.
     */
    protected static record InboundMessageReactionV14Pojo(long genId, Id<IdentityRefV14Pojo> sender, String emoji, long timestamp, Id<InboundMessageV14Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV14Pojo, IdentityRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Flagged true and read with getStringObj, so emoji may be null.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV14Pojo, InboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads a reaction row. Both links are read as primitive longs and always wrapped.
         */
        public static InboundMessageReactionV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, namePrefix);
            Id<IdentityRefV14Pojo> sender = new Id<>(IdentityRefV14Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<InboundMessageV14Pojo> message = new Id<>(InboundMessageV14Pojo.class, messageId);
            return new InboundMessageReactionV14Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Loads every inbound reaction, rethrowing mapping failures unchanged.
         */
        public static List<InboundMessageReactionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows without wrapping; the cast to T is erased.
            throw (T) thrown;
        }
    }


    /**
     * Outbound-message reaction, with the same five components as the inbound one; message targets
     * OutboundMessageV14Pojo.
     */
    protected record OutboundMessageReactionV14Pojo(
        long genId,
        Id<IdentityRefV14Pojo> sender,
        String emoji,
        long timestamp,
        Id<OutboundMessageV14Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV14Pojo, IdentityRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

/**
 * Each value is a final local assigned inside its own block, so the compiler rejects a missing or
 * second assignment before the constructor call.
 */
public static OutboundMessageReactionV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<IdentityRefV14Pojo> sender;
    {
        // The raw sender key stays local to this block, and only the wrapped Id is used
        // afterwards.
        final long senderId;
        senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, aliasPrefix);
        sender = new Id<>(IdentityRefV14Pojo.class, senderId);
    }
    final String emoji;
    {
        emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, aliasPrefix);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final Id<OutboundMessageV14Pojo> message;
    {
        final long messageId;
        messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, aliasPrefix);
        message = new Id<>(OutboundMessageV14Pojo.class, messageId);
    }
    return new OutboundMessageReactionV14Pojo(genId, sender, emoji, timestamp, message);
}
/**
 * Fetches outbound_message_reaction_table with mapRow called directly in the lambda.
 */
public static List<OutboundMessageReactionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM outbound_message_reaction_table";
try (final GenericRawResults<OutboundMessageReactionV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Owned-message reaction, with the same layout as the other two reaction records; message
     * targets OwnedMessageV14Pojo.
     */
    protected record OwnedMessageReactionV14Pojo(
        long genId,
        Id<IdentityRefV14Pojo> sender,
        String emoji,
        long timestamp,
        Id<OwnedMessageV14Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV14Pojo, IdentityRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV14Pojo, OwnedMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

/**
 * Same block-per-value reading as the outbound reaction mapper. Both links are always present, and
 * emoji may be null.
 */
public static OwnedMessageReactionV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<IdentityRefV14Pojo> sender;
    {
        final long senderId;
        senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, aliasPrefix);
        sender = new Id<>(IdentityRefV14Pojo.class, senderId);
    }
    final String emoji;
    {
        emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, aliasPrefix);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final Id<OwnedMessageV14Pojo> message;
    {
        final long messageId;
        messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, aliasPrefix);
        message = new Id<>(OwnedMessageV14Pojo.class, messageId);
    }
    return new OwnedMessageReactionV14Pojo(genId, sender, emoji, timestamp, message);
}
/**
 * Loads owned_message_reaction_table whole; an empty table gives an empty list.
 */
public static List<OwnedMessageReactionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM owned_message_reaction_table";
try (final GenericRawResults<OwnedMessageReactionV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Snapshot of one remote_delete_request_table row: mandatory links to discussion, identity
     * reference and message reference, plus a timestamp.
     */
    protected record RemoteDeleteRequestV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<IdentityRefV14Pojo> identityRef,
        Id<MessageRefV14Pojo> messageRef,
        long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV14Pojo, MessageRefV14Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

/**
 * Reads the four values with one final local per block. Every key is read as a primitive and
 * wrapped, so none of the links is null.
 */
public static RemoteDeleteRequestV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<DiscussionV14Pojo> discussion;
    {
        final long discussionId;
        discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, aliasPrefix);
        discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
    }
    final Id<IdentityRefV14Pojo> identityRef;
    {
        final long identityRefId;
        identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, aliasPrefix);
        identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
    }
    final Id<MessageRefV14Pojo> messageRef;
    {
        final long messageRefId;
        messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, aliasPrefix);
        messageRef = new Id<>(MessageRefV14Pojo.class, messageRefId);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    return new RemoteDeleteRequestV14Pojo(genId, discussion, identityRef, messageRef, timestamp);
}
/**
 * Fetches all remote delete requests with mapRow called directly.
 */
public static List<RemoteDeleteRequestV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM remote_delete_request_table";
try (final GenericRawResults<RemoteDeleteRequestV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Remote edit request, with the same links as the delete request plus a body string that may
     * be null.
     */
    protected record RemoteEditRequestV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<IdentityRefV14Pojo> identityRef,
        Id<MessageRefV14Pojo> messageRef,
        long timestamp,
        String body
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV14Pojo, MessageRefV14Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Flagged true and read with getStringObj, so an edit request can carry a null body.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV14Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

/**
 * Reads an edit request in header order; the three links are mandatory and wrapped without null
 * tests.
 */
public static RemoteEditRequestV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<DiscussionV14Pojo> discussion;
    {
        final long discussionId;
        discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, aliasPrefix);
        discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
    }
    final Id<IdentityRefV14Pojo> identityRef;
    {
        final long identityRefId;
        identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, aliasPrefix);
        identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
    }
    final Id<MessageRefV14Pojo> messageRef;
    {
        final long messageRefId;
        messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, aliasPrefix);
        messageRef = new Id<>(MessageRefV14Pojo.class, messageRefId);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final String body;
    {
        body = AbstractTableGenerated.getStringObj(databaseResults, BODY, aliasPrefix);
    }
    return new RemoteEditRequestV14Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
}
/**
 * Loads remote_edit_request_table into a list or throws on the first bad row.
 */
public static List<RemoteEditRequestV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM remote_edit_request_table";
try (final GenericRawResults<RemoteEditRequestV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Remote reaction request, with the same links as the edit request plus an emoji string that
     * may be null.
     */
    protected record RemoteReactionRequestV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<IdentityRefV14Pojo> identityRef,
        Id<MessageRefV14Pojo> messageRef,
        long timestamp,
        String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV14Pojo, MessageRefV14Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Flagged true and read with getStringObj, so emoji may be null.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

/**
 * Reads a reaction request. Each link is wrapped unconditionally, and the emoji is passed through
 * as it is.
 */
public static RemoteReactionRequestV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<DiscussionV14Pojo> discussion;
    {
        final long discussionId;
        discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, aliasPrefix);
        discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
    }
    final Id<IdentityRefV14Pojo> identityRef;
    {
        final long identityRefId;
        identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, aliasPrefix);
        identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
    }
    final Id<MessageRefV14Pojo> messageRef;
    {
        final long messageRefId;
        messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, aliasPrefix);
        messageRef = new Id<>(MessageRefV14Pojo.class, messageRefId);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final String emoji;
    {
        emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, aliasPrefix);
    }
    return new RemoteReactionRequestV14Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
}
/**
 * Fetches remote_reaction_request_table whole.
 */
public static List<RemoteReactionRequestV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM remote_reaction_request_table";
try (final GenericRawResults<RemoteReactionRequestV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Snapshot of one capabilities_table row: three primitive flags. ContactV14Pojo and
     * OwnedIdentityV14Pojo each link to one of these rows.
     */
    protected record CapabilitiesV14Pojo(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV14Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV14Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV14Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

/**
 * Reads the three flags with getBoolean, so each is true or false and never null.
 */
public static CapabilitiesV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final boolean webrtcContinuousIce;
    {
        webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, aliasPrefix);
    }
    final boolean groupsV2;
    {
        groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, aliasPrefix);
    }
    final boolean oneToOneContacts;
    {
        oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, aliasPrefix);
    }
    return new CapabilitiesV14Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
}
/**
 * Loads all capability rows with mapRow called directly in the lambda.
 */
public static List<CapabilitiesV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM capabilities_table";
try (final GenericRawResults<CapabilitiesV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

	/**
	 * Suppresses the duplicated-code warning for the ContactV14Pojo record declared just below;
	 * the blank line between them does not detach it. The record is one contact_table row:
	 * mandatory links to the owned identity, identity details and capabilities, a
	 * newPublishedDetails enum, four int counters, and nullable custom name, note and photo
	 * strings.
	 */
	@SuppressWarnings("DuplicatedCode")

    protected record ContactV14Pojo(long genId,
                                    boolean oneToOne,
                                    byte[] bytesContactIdentity,
                                    Id<OwnedIdentityV14Pojo> ownedIdentity,
                                    String customDisplayName,
                                    String personalNote,
                                    byte[] sortDisplayName,
                                    Id<IdentityDetailsV14Pojo> identityDetails,
                                    UnpublishedDetails newPublishedDetails,
                                    int trustLevel,
                                    int deviceCount,
                                    int establishedChannelCount,
                                    int preKeyCount,
                                    String customPhotoUrl,
                                    boolean keycloakManaged,
                                    boolean active,
                                    boolean recentlyOnline,
                                    Id<CapabilitiesV14Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV14Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV14Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV14Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<ContactV14Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV14Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Typed with UnpublishedDetails even though the column is new_published_details; mapRow
         * resolves the stored name against that enum.
         */
        public static final Column.ObjectColumn<ContactV14Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV14Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV14Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV14Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV14Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV14Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV14Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV14Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV14Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV14Pojo, CapabilitiesV14Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Three states for a contact. This is a different type from
         * OwnedIdentityV14Pojo.UnpublishedDetails, which has NOTHING_NEW and EXIST instead.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN;
        }

        /**
         * The parameter is named tableName, but it is forwarded to every reader exactly where the
         * other mappers pass their prefix. All three links are read as primitives and wrapped.
         */
        public static ContactV14Pojo mapRow(DatabaseResults databaseResults, String tableName) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableName);
            final var oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, tableName);
            final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableName);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableName);
            final var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final var customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, tableName);
            final var personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, tableName);
            final var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, tableName);
            final var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tableName);
            final var identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            final var newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, tableName);
            // A stored name other than NOTHING_NEW, NEW_UNSEEN or NEW_SEEN throws here.
            final var newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            final var trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, tableName);
            final var deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, tableName);
            final var establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, tableName);
            final var preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, tableName);
            final var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, tableName);
            final var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, tableName);
            final var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, tableName);
            final var recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, tableName);
            final var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, tableName);
            final var capabilities = new Id<>(CapabilitiesV14Pojo.class, capabilitiesId);

            return new ContactV14Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, personalNote, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        public static List<ContactV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The two literals are concatenated into a single constant, giving the same SELECT *
            // FROM contact_table query as the other getAll methods.
            final var query = "SELECT * FROM " + "contact_table";
            try (final var items = migrationDelegate.queryRaw(query, (result) -> ContactV14Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one contact_group_join_table row: mandatory links to owned identity, contact and
     * group, plus a timestamp. GroupMemberPermissionsV14Pojo can point at one of these rows.
     */
    protected record ContactGroupJoinV14Pojo(long genId,
                                             Id<OwnedIdentityV14Pojo> ownedIdentity,
                                             Id<ContactV14Pojo> contact,
                                             Id<GroupV14Pojo> group,
                                             long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV14Pojo, ContactV14Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * Reads and wraps the three keys without null tests, then the timestamp.
         */
        public static ContactGroupJoinV14Pojo mapRow(DatabaseResults databaseResults, String tableName) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableName);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableName);
            final var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, tableName);
            final var contact = new Id<>(ContactV14Pojo.class, contactId);
            final var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, tableName);
            final var group = new Id<>(GroupV14Pojo.class, groupId);
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableName);

            return new ContactGroupJoinV14Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Loads every contact-group join with mapRow called directly.
         */
        public static List<ContactGroupJoinV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM " + "contact_group_join_table";
            try (final var items = migrationDelegate.queryRaw(query, (result) -> ContactGroupJoinV14Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one contact_ref_table row: a mandatory owned identity link, the contact identity
     * bytes, and an optional contact link.
     */
    protected record ContactRefV14Pojo(long genId,
                                       Id<OwnedIdentityV14Pojo> ownedIdentity,
                                       byte[] bytesContactIdentity,
                                       Id<ContactV14Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV14Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Flagged true; mapRow reads it with getLongObj, so the contact link may be null.
         */
        public static final Column.ForeignColumn<ContactRefV14Pojo, ContactV14Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV14Pojo mapRow(DatabaseResults databaseResults, String tableName) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableName);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableName);
            final var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableName);
            final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, tableName);
            // A null key leaves contact null. For example, a contact_ref row whose fk_contact is 8
            // yields an Id of ContactV14Pojo holding 8.
            final var contact = contactId == null ? null : new Id<>(ContactV14Pojo.class, contactId);

            return new ContactRefV14Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Fetches contact_ref_table whole.
         */
        public static List<ContactRefV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM " + "contact_ref_table";
            try (final var items = migrationDelegate.queryRaw(query, (result) -> ContactRefV14Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one discussion_table row. ownedIdentity and status are mandatory.
     * lastUserMessageRef, lastSystemMessage, contact, preContact, group and preGroup come from
     * nullable keys, and mapRow does not check how many of them are set.
     */
    protected record DiscussionV14Pojo(long genId,
                                       byte[] bytesDiscussionIdentifier,
                                       String lockedTitle,
                                       Id<OwnedIdentityV14Pojo> ownedIdentity,
                                       DiscussionV14Pojo.Status status,
                                       UUID senderThreadIdentifier,
                                       long lastOutboundMessageSequenceNumber,
                                       Id<MessageRefV14Pojo> lastUserMessageRef,
                                       Id<SystemMessageV14Pojo> lastSystemMessage,
                                       long sortTimestamp,
                                       Id<ContactV14Pojo> contact,
                                       Id<PreContactV14Pojo> preContact,
                                       Id<GroupV14Pojo> group,
                                       Id<PreGroupV14Pojo> preGroup,
                                       int pinned,
                                       boolean unread) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV14Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV14Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV14Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV14Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV14Pojo, MessageRefV14Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV14Pojo, SystemMessageV14Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV14Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV14Pojo, ContactV14Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV14Pojo, PreContactV14Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV14Pojo, PreGroupV14Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String PINNED_NAME = "pinned";
        public static final Column.intColumn<DiscussionV14Pojo> PINNED = new Column.intColumn<>("pinned");
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV14Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Four discussion states resolved by exact name from the status column.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }

        /**
         * Reads a discussion row. Optional keys use a *_temp boxed local and a ternary that builds
         * the Id only when the key is non-null.
         */
        public static DiscussionV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, fkOwnedIdentity);
            String status_temp = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(status_temp);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            Long fkLastUserMessageRef_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            // Example: a discussion with no user message yet has fk_last_user_message_ref null, so
            // the record holds null; a value of 5 yields an Id of MessageRefV14Pojo holding 5.
            Id<MessageRefV14Pojo> fkLastUserMessageRef = fkLastUserMessageRef_temp == null ? null : new Id<>(MessageRefV14Pojo.class, fkLastUserMessageRef_temp);
            Long fkLastSystemMessage_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV14Pojo> fkLastSystemMessage = fkLastSystemMessage_temp == null ? null : new Id<>(SystemMessageV14Pojo.class, fkLastSystemMessage_temp);
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // The contact, pre-contact, group and pre-group links are each read independently, so
            // a row may carry several or none of them.
            Long fkContact_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV14Pojo> fkContact = fkContact_temp == null ? null : new Id<>(ContactV14Pojo.class, fkContact_temp);
            Long fkPreContact_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV14Pojo> fkPreContact = fkPreContact_temp == null ? null : new Id<>(PreContactV14Pojo.class, fkPreContact_temp);
            Long fkGroup_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV14Pojo> fkGroup = fkGroup_temp == null ? null : new Id<>(GroupV14Pojo.class, fkGroup_temp);
            Long fkPreGroup_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV14Pojo> fkPreGroup = fkPreGroup_temp == null ? null : new Id<>(PreGroupV14Pojo.class, fkPreGroup_temp);
            int pinned = AbstractTableGenerated.getInt(databaseResults, PINNED, prefix);
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);
            return new DiscussionV14Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, fkLastUserMessageRef, fkLastSystemMessage, sortTimestamp, fkContact, fkPreContact, fkGroup, fkPreGroup, pinned, unread);
        }

        /**
         * Loads discussion_table whole, rethrowing any mapping failure unchanged.
         */
        public static List<DiscussionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows without wrapping; erasure makes the cast a no-op at run time.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one discussion_customization_table row, tied to a mandatory discussion. Most
     * preferences are boxed (Boolean or Long) and may be null, while prefMuteNotifications,
     * sharedSettingsVersion, settingReadOnce and prefDefaultSettingReadOnce are primitives that
     * always have a value.
     */
    protected record DiscussionCustomizationV14Pojo(long genId,
                                                    Id<DiscussionV14Pojo> discussion,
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
                                                    boolean settingReadOnce,
                                                    Long prefDefaultSettingExistenceDuration,
                                                    Long prefDefaultSettingVisibilityDuration,
                                                    boolean prefDefaultSettingReadOnce) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        // Boxed Boolean read with getBooleanObj, so a null preference stays null instead of
        // defaulting to false.
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV14Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV14Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV14Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("pref_default_setting_existence_duration", true);
        private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("pref_default_setting_visibility_duration", true);
        private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV14Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>("pref_default_setting_read_once");

        // Reads the eighteen customization columns in header order. Each boxed preference goes
        // through getLongObj or getBooleanObj, and each primitive through getBoolean or getInt.
        public static DiscussionCustomizationV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkDiscussion = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, fkDiscussion);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // The same column kind as prefMuteNotifications on the next line, but read as a boxed
            // Boolean, so the two can differ in whether null is possible.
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
            Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
            Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
            boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);
            return new DiscussionCustomizationV14Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

        // Fetches discussion_customization_table, rethrowing failures unchanged through rethrow$.
        public static List<DiscussionCustomizationV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the original throwable through an erased cast.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one fyle_table row: a file path and sha256 bytes. Attachment records link here
     * through their fyle Id.
     */
    protected record FyleV14Pojo(
            long genId,
            String filePath,
            byte[] sha256) {
        /**
         * Refers to GEN_ID, FILE_PATH and SHA256, which are declared at the end of this record.
         * The record class is initialized before any of its static methods runs, so their textual
         * position does not matter.
         */
        public static FyleV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            String filePath  = AbstractTableGenerated.getStringObj(databaseResults,  FILE_PATH, prefix);
            byte[] sha256  = AbstractTableGenerated.getBytesObj(databaseResults,  SHA256, prefix);
            return new FyleV14Pojo(genId, filePath, sha256);
        }

        /**
         * Loads fyle_table whole, catching any Throwable and rethrowing it unchanged.
         */
        public static List<FyleV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return FyleV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows without wrapping; the cast is erased.
            throw (T) thrown;
        }

        /**
         * Column descriptors declared after the methods that use them. Each is built from a
         * literal that duplicates the *_NAME constant on the following line.
         */
        public static final IdColumn<FyleV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ObjectColumn<FyleV14Pojo, String> FILE_PATH = new ObjectColumn<>("file_path", false);
        private static final String FILE_PATH_NAME = "file_path";
        public static final ObjectColumn<FyleV14Pojo, byte[]> SHA256 = new ObjectColumn<>("sha256", true);
        private static final String SHA256_NAME = "sha256";
    }

    /**
     * One group_table row at version 14. The owned identity and the enum fields except the group
     * type are always set.
     * Several text fields may be null.
     */
    protected record GroupV14Pojo (
            long genId,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            GroupV14Pojo.Version version,
            boolean keycloakManaged,
            GroupV14Pojo.PublishedDetails newPublishedDetails,
            String name,
            String description,
            String photoUrl,
            String customName,
            String groupMembersNames,
            String customPhotoUrl,
            GroupV14Pojo.Update updateInProgress,
            String personalNote,
            GroupV14Pojo.GroupType groupType) {

        /**
         * Group protocol versions stored in the version column.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }
        
        /**
         * Four published-details states for a group, including UNPUBLISHED_NEW, which the contact
         * enum does not have.
         */
        public enum PublishedDetails implements IComparable <PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }
        
        /**
         * States of update_in_progress, resolved by exact name.
         */
        public enum Update implements IComparable <Update> {
            NONE,
            SYNCING,
            CREATING,
        }
        
        /**
         * Group types. mapRow is the one place in this record that tolerates a null name for an
         * enum column.
         */
        public enum GroupType implements IComparable <GroupType> {
            STANDARD,
            ADVANCED,
            READ_ONLY,
            MANAGED,
        }

        /**
         * Reads a group row. The owned identity key is wrapped unconditionally; version,
         * newPublishedDetails and updateInProgress go through valueOf; groupType is null-tested
         * first.
         */
        public static GroupV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            long ownedIdentityId  = AbstractTableGenerated.getLong(databaseResults,  FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity  = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier  = AbstractTableGenerated.getBytesObj(databaseResults,  BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString  = AbstractTableGenerated.getEnumName(databaseResults,  VERSION, prefix);
            Version version  = Version.valueOf(versionAsString);
            boolean keycloakManaged  = AbstractTableGenerated.getBoolean(databaseResults,  KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString  = AbstractTableGenerated.getEnumName(databaseResults,  NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails  = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name  = AbstractTableGenerated.getStringObj(databaseResults,  NAME, prefix);
            String description  = AbstractTableGenerated.getStringObj(databaseResults,  DESCRIPTION, prefix);
            String photoUrl  = AbstractTableGenerated.getStringObj(databaseResults,  PHOTO_URL, prefix);
            String customName  = AbstractTableGenerated.getStringObj(databaseResults,  CUSTOM_NAME, prefix);
            String groupMembersNames  = AbstractTableGenerated.getStringObj(databaseResults,  GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl  = AbstractTableGenerated.getStringObj(databaseResults,  CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString  = AbstractTableGenerated.getEnumName(databaseResults,  UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress  = Update.valueOf(updateInProgressAsString);
            String personalNote  = AbstractTableGenerated.getStringObj(databaseResults,  PERSONAL_NOTE, prefix);
            String groupTypeAsString  = AbstractTableGenerated.getEnumName(databaseResults,  GROUP_TYPE, prefix);
            // A null group_type name gives a null groupType instead of reaching valueOf, which
            // would throw NullPointerException. A non-null name that matches no constant still
            // throws IllegalArgumentException.
            GroupType groupType  = groupTypeAsString == null ? null : GroupType.valueOf(groupTypeAsString);
            return new GroupV14Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote, groupType);
        }

        /**
         * Loads group_table whole, rethrowing any mapping failure unchanged.
         */
        public static List<GroupV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return GroupV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the given throwable; erasure keeps the cast from checking anything.
            throw (T) thrown;
        }

        /**
         * Descriptors built from literals, each followed by its *_NAME constant; renaming a column
         * means updating both.
         */
        public static final IdColumn<GroupV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ForeignColumn<GroupV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ObjectColumn<GroupV14Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new ObjectColumn<>("bytes_group_identifier", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.Version> VERSION = new ObjectColumn<>("version", false);
        private static final String VERSION_NAME = "version";
        public static final booleanColumn<GroupV14Pojo> KEYCLOAK_MANAGED = new booleanColumn<>("keycloak_managed");
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.PublishedDetails> NEW_PUBLISHED_DETAILS = new ObjectColumn<>("new_published_details", false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final ObjectColumn<GroupV14Pojo, String> NAME = new ObjectColumn<>("name", true);
        private static final String NAME_NAME = "name";
        public static final ObjectColumn<GroupV14Pojo, String> DESCRIPTION = new ObjectColumn<>("description", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final ObjectColumn<GroupV14Pojo, String> PHOTO_URL = new ObjectColumn<>("photo_url", true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final ObjectColumn<GroupV14Pojo, String> CUSTOM_NAME = new ObjectColumn<>("custom_name", true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final ObjectColumn<GroupV14Pojo, String> GROUP_MEMBERS_NAMES = new ObjectColumn<>("group_members_names", true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final ObjectColumn<GroupV14Pojo, String> CUSTOM_PHOTO_URL = new ObjectColumn<>("custom_photo_url", true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.Update> UPDATE_IN_PROGRESS = new ObjectColumn<>("update_in_progress", false);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final ObjectColumn<GroupV14Pojo, String> PERSONAL_NOTE = new ObjectColumn<>("personal_note", true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        /**
         * The only enum descriptor here flagged true, matching the null handling for group_type in
         * mapRow.
         */
        public static final ObjectColumn<GroupV14Pojo, GroupV14Pojo.GroupType> GROUP_TYPE = new ObjectColumn<>("group_type", true);
        private static final String GROUP_TYPE_NAME = "group_type";
    }



    /**
     * Snapshot of one group_member_permissions_table row. The owned identity link is mandatory;
     * group, preGroup, contactGroupJoin and pendingGroupMember are optional. Five primitive flags
     * give the permissions.
     */
    protected record GroupMemberPermissionsV14Pojo (
            long genId,
            Id<OwnedIdentityV14Pojo> ownedIdentity,
            Id<GroupV14Pojo> group,
            Id<PreGroupV14Pojo> preGroup,
            Id<ContactGroupJoinV14Pojo> contactGroupJoin,
            Id<PendingGroupMemberV14Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage) {

        /**
         * Reads a permissions row. Each optional link is read in its own block as a boxed Long,
         * and mapRow does not check how many of the four are set.
         */
        public static GroupMemberPermissionsV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            long ownedIdentityId  = AbstractTableGenerated.getLong(databaseResults,  FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity  = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            Id<GroupV14Pojo> group;
            {
                // A null group key leaves group null; otherwise it is wrapped in an Id of
                // GroupV14Pojo.
                Long groupId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_GROUP, prefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV14Pojo.class, groupId);
                }
            }
            Id<PreGroupV14Pojo> preGroup;
            {
                Long preGroupId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_PRE_GROUP, prefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV14Pojo.class, preGroupId);
                }
            }
            Id<ContactGroupJoinV14Pojo> contactGroupJoin;
            {
                Long contactGroupJoinId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_CONTACT_GROUP_JOIN, prefix);
                if (contactGroupJoinId == null) {
                    contactGroupJoin = null;
                } else {
                    contactGroupJoin = new Id<>(ContactGroupJoinV14Pojo.class, contactGroupJoinId);
                }
            }
            Id<PendingGroupMemberV14Pojo> pendingGroupMember;
            {
                Long pendingGroupMemberId  = AbstractTableGenerated.getLongObj(databaseResults,  FK_PENDING_GROUP_MEMBER, prefix);
                if (pendingGroupMemberId == null) {
                    pendingGroupMember = null;
                } else {
                    pendingGroupMember = new Id<>(PendingGroupMemberV14Pojo.class, pendingGroupMemberId);
                }
            }
            boolean admin  = AbstractTableGenerated.getBoolean(databaseResults,  ADMIN, prefix);
            boolean remoteDeleteAnything  = AbstractTableGenerated.getBoolean(databaseResults,  REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages  = AbstractTableGenerated.getBoolean(databaseResults,  EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings  = AbstractTableGenerated.getBoolean(databaseResults,  CHANGE_SETTINGS, prefix);
            boolean sendMessage  = AbstractTableGenerated.getBoolean(databaseResults,  SEND_MESSAGE, prefix);
            return new GroupMemberPermissionsV14Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Fetches group_member_permissions_table, rethrowing failures unchanged.
         */
        public static List<GroupMemberPermissionsV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return GroupMemberPermissionsV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged via an erased generic cast.
            throw (T) thrown;
        }

        /**
         * Descriptors declared after the methods. The four optional links are flagged true,
         * matching their boxed reads in mapRow.
         */
        public static final IdColumn<GroupMemberPermissionsV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, GroupV14Pojo> FK_GROUP = new ForeignColumn<>("fk_group", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, PreGroupV14Pojo> FK_PRE_GROUP = new ForeignColumn<>("fk_pre_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, ContactGroupJoinV14Pojo> FK_CONTACT_GROUP_JOIN = new ForeignColumn<>("fk_contact_group_join", true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final ForeignColumn<GroupMemberPermissionsV14Pojo, PendingGroupMemberV14Pojo> FK_PENDING_GROUP_MEMBER = new ForeignColumn<>("fk_pending_group_member", true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> ADMIN = new booleanColumn<>("admin");
        private static final String ADMIN_NAME = "admin";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> REMOTE_DELETE_ANYTHING = new booleanColumn<>("remote_delete_anything");
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new booleanColumn<>("edit_or_remote_delete_own_messages");
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> CHANGE_SETTINGS = new booleanColumn<>("change_settings");
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final booleanColumn<GroupMemberPermissionsV14Pojo> SEND_MESSAGE = new booleanColumn<>("send_message");
        private static final String SEND_MESSAGE_NAME = "send_message";
    }



    /**
     * Snapshot of one identity_details_table row: five text fields, all read with getStringObj.
     * Contacts, owned identities, pre-contacts and pending group members link here.
     */
    protected record IdentityDetailsV14Pojo (
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl) {

        /**
         * Reads the five strings in header order. They are all String, so a reordering would
         * compile unnoticed.
         */
        public static IdentityDetailsV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId  = AbstractTableGenerated.getLong(databaseResults,  GEN_ID, prefix);
            String firstName  = AbstractTableGenerated.getStringObj(databaseResults,  FIRST_NAME, prefix);
            String lastName  = AbstractTableGenerated.getStringObj(databaseResults,  LAST_NAME, prefix);
            String company  = AbstractTableGenerated.getStringObj(databaseResults,  COMPANY, prefix);
            String position  = AbstractTableGenerated.getStringObj(databaseResults,  POSITION, prefix);
            String photoUrl  = AbstractTableGenerated.getStringObj(databaseResults,  PHOTO_URL, prefix);
            return new IdentityDetailsV14Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads identity_details_table whole, rethrowing mapping failures unchanged.
         */
        public static List<IdentityDetailsV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV14Pojo> items = migrationDelegate.queryRaw(query, rs -> {
                try {
                    return IdentityDetailsV14Pojo.mapRow(rs, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the caught throwable as is.
            throw (T) thrown;
        }

        /**
         * Every text descriptor here is flagged true, matching the nullable reads in mapRow.
         */
        public static final IdColumn<IdentityDetailsV14Pojo> GEN_ID = new IdColumn<>("gen_id");
        private static final String GEN_ID_NAME = "gen_id";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> FIRST_NAME = new ObjectColumn<>("first_name", true);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> LAST_NAME = new ObjectColumn<>("last_name", true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> COMPANY = new ObjectColumn<>("company", true);
        private static final String COMPANY_NAME = "company";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> POSITION = new ObjectColumn<>("position", true);
        private static final String POSITION_NAME = "position";
        public static final ObjectColumn<IdentityDetailsV14Pojo, String> PHOTO_URL = new ObjectColumn<>("photo_url", true);
        private static final String PHOTO_URL_NAME = "photo_url";
    }

	// Version-14 record types for identity references, invitations, known certificates and
	// locations, with their column constants, row mapping and query helpers.
    protected record IdentityRefV14Pojo(long genId,
                                        Id<OwnedIdentityV14Pojo> ownedIdentity,
                                        Id<ContactRefV14Pojo> contactRef) {
        /**
         * Column names and descriptors for identity_ref_table. Both links, to the owned identity
         * and to a contact reference, are flagged true here, so this is the one record where the
         * owned identity link may be null.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Reads an identity reference. Each link is null-tested after getLongObj, so the record
         * may hold either link, both or neither.
         */
        public static IdentityRefV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<OwnedIdentityV14Pojo> ownedIdentity;
            final Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            }
            final Id<ContactRefV14Pojo> contactRef;
            final Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV14Pojo.class, contactRefId);
            }

            return new IdentityRefV14Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Fetches identity_ref_table with mapRow called directly in the lambda.
         */
        public static List<IdentityRefV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM identity_ref_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> IdentityRefV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one invitation_table row. state is a mandatory enum; ownedIdentity and
     * discussion are mandatory links; sasToDisplay and mediatorRef may be null.
     */
    protected record InvitationV14Pojo(long genId,
                                       InvitationV14Pojo.State state,
                                       UUID dialogUuid,
                                       Id<OwnedIdentityV14Pojo> ownedIdentity,
                                       Id<DiscussionV14Pojo> discussion,
                                       long timestamp,
                                       byte[] encodedData,
                                       byte[] sasToDisplay,
                                       Id<ContactRefV14Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV14Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV14Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV14Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV14Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV14Pojo, ContactRefV14Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Thirteen invitation states, resolved by exact name from the state column.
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
            GROUP_V2_INVITATION_FROZEN
        }

        /**
         * Reads an invitation with a declare-then-assign final local per value. Only the mediator
         * link is null-tested.
         */
        public static InvitationV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId;
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final State state;
            final String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            state = State.valueOf(stateAsString);
            final UUID dialogUuid;
            dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            final Id<OwnedIdentityV14Pojo> ownedIdentity;
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final Id<DiscussionV14Pojo> discussion;
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            final long timestamp;
            timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final byte[] encodedData;
            encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            final byte[] sasToDisplay;
            sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            final Id<ContactRefV14Pojo> mediatorRef;
            // A null mediator key leaves mediatorRef null; otherwise it is wrapped in an Id of
            // ContactRefV14Pojo.
            final Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV14Pojo.class, mediatorRefId);
            }

            return new InvitationV14Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads invitation_table whole.
         */
        public static List<InvitationV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM invitation_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> InvitationV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one known_certificate_table row. trustTimestamp is boxed and may be null, while
     * expirationTimestamp is a primitive long.
     */
    protected record KnownCertificateV14Pojo(long genId,
                                             String domainName,
                                             byte[] certificateBytes,
                                             Long trustTimestamp,
                                             long expirationTimestamp,
                                             String issuers,
                                             String encodedFullChain) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV14Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads the seven columns in header order. Only trustTimestamp goes through a boxed
         * reader.
         */
        public static KnownCertificateV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId;
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String domainName;
            domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            final byte[] certificateBytes;
            certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            final Long trustTimestamp;
            trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            final long expirationTimestamp;
            expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final String issuers;
            issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            final String encodedFullChain;
            encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);

            return new KnownCertificateV14Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Fetches known_certificate_table with mapRow called directly.
         */
        public static List<KnownCertificateV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM known_certificate_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> KnownCertificateV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one location_table row. latitude and longitude are primitive doubles; count,
     * sharing interval and expiration, altitude, precision and address may be null.
     */
    protected record LocationV14Pojo(long genId,
                                     LocationV14Pojo.Type type,
                                     long timestamp,
                                     Long count,
                                     Long sharingInterval,
                                     Long sharingExpiration,
                                     double latitude,
                                     double longitude,
                                     Double altitude,
                                     Float precision,
                                     String address) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV14Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV14Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV14Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV14Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV14Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV14Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV14Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV14Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV14Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Location types resolved by exact name from the type column.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }

        /**
         * Reads a location row. An unknown type name throws before the coordinates are read.
         */
        public static LocationV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId;
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Type type;
            final String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            type = Type.valueOf(typeAsString);
            final long timestamp;
            timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final Long count;
            count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            final Long sharingInterval;
            sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            final Long sharingExpiration;
            sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            final double latitude;
            latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            final double longitude;
            longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            final Double altitude;
            altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            final Float precision;
            // getFloatObj returns a Float object, so a missing precision stays null instead of
            // becoming 0.0f.
            precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            final String address;
            address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);

            return new LocationV14Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Loads location_table whole.
         */
        public static List<LocationV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM location_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> LocationV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }


    // V14 pojos

    protected record OwnedIdentityV14Pojo(
        long genId,
        byte[] bytesOwnedIdentity,
        String nickname,
        Id<IdentityDetailsV14Pojo> identityDetails,
        OwnedIdentityV14Pojo.ApiKeyStatus apiKeyStatus,
        OwnedIdentityV14Pojo.UnpublishedDetails unpublishedDetails,
        long apiKeyPermissions,
        Long apiKeyExpirationTimestamp,
        boolean keycloakManaged,
        boolean active,
        Id<CapabilitiesV14Pojo> capabilities
    ) {
        /**
         * API key states for an owned identity, resolved by exact name from api_key_status.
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
            FREE_TRIAL_KEY_EXPIRED
        }

        /**
         * Two states, NOTHING_NEW and EXIST. This is not the same enum as
         * ContactV14Pojo.UnpublishedDetails, whose other names differ.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }

        /**
         * Column names and descriptors for owned_identity_table. identity details and capabilities
         * are mandatory links; nickname and the API key expiry may be null.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV14Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV14Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV14Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV14Pojo, CapabilitiesV14Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Reads an owned identity row. Both links are read as primitives and wrapped, and the two
         * enum columns go through valueOf.
         */
        public static OwnedIdentityV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV14Pojo> identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV14Pojo> capabilities = new Id<>(CapabilitiesV14Pojo.class, capabilitiesId);
            return new OwnedIdentityV14Pojo(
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
         * Fetches owned_identity_table, rethrowing any mapping failure unchanged.
         */
        public static List<OwnedIdentityV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the throwable without declaring it.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one owned_device_table row: a mandatory owned identity link, device uid bytes,
     * an optional display name, three flags, and two boxed timestamps.
     */
    protected record OwnedDeviceV14Pojo(
        long genId,
        Id<OwnedIdentityV14Pojo> ownedIdentity,
        byte[] bytesDeviceUid,
        String displayName,
        boolean currentDevice,
        boolean channelConfirmed,
        Long lastRegistrationTimestamp,
        Long expirationTimestamp,
        boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV14Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV14Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV14Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

        /**
         * Reads a device row. The owned identity key is always wrapped, and the two timestamps
         * come from getLongObj.
         */
        public static OwnedDeviceV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            return new OwnedDeviceV14Pojo(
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
         * Loads owned_device_table whole.
         */
        public static List<OwnedDeviceV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the caught throwable unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one pending_group_member_table row. group and preGroup are optional; contactRef
     * and identityDetails are mandatory.
     */
    protected record PendingGroupMemberV14Pojo(
        long genId,
        Id<GroupV14Pojo> group,
        Id<PreGroupV14Pojo> preGroup,
        Id<ContactRefV14Pojo> contactRef,
        Id<IdentityDetailsV14Pojo> identityDetails,
        byte[] sortDisplayName,
        boolean declined
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, PreGroupV14Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV14Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV14Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Reads a pending member. The group and pre-group keys are null-tested, and the contact
         * ref and identity details keys are read as primitives.
         */
        public static PendingGroupMemberV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV14Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV14Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV14Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV14Pojo.class, preGroupId);
            }
            // Read with getLong, so contactRef is always a non-null Id.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV14Pojo> contactRef = new Id<>(ContactRefV14Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV14Pojo> identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV14Pojo(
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
         * Fetches pending_group_member_table, rethrowing failures unchanged.
         */
        public static List<PendingGroupMemberV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows without wrapping.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one pre_contact_table row: two mandatory links, to a contact reference and to
     * identity details.
     */
    protected record PreContactV14Pojo(
        long genId,
        Id<ContactRefV14Pojo> contactRef,
        Id<IdentityDetailsV14Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Reads and wraps both keys unconditionally.
         */
        public static PreContactV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV14Pojo> contactRef = new Id<>(ContactRefV14Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV14Pojo> identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            return new PreContactV14Pojo(
                genId,
                contactRef,
                identityDetails
            );
        }

        /**
         * Loads pre_contact_table whole.
         */
        public static List<PreContactV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the original throwable through an erased cast.
            throw (T) thrown;
        }
    }


    /**
     * Registers one DAO per version-15 entity class on the delegate, all sharing the delegate's
     * connection source. The trailing empty braces create an anonymous subclass for each
     * registration.
     */
    @Override
    public void registerDaos() throws SQLException {
        // Entity classes are registered in the same order as the records above; unregisterDaos
        // lists the same classes.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV15.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV15.class){
        });
        // These last two registrations use a different DAO base class from the rest.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV15.class) {
        });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV15.class) {
        });
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // Any class added to registerDaos must also be listed here, or its DAO stays registered on
        // the delegate after this migration.
        for (Class<?> tableClass : List.of(InboundAttachmentV15.class, OwnedAttachmentV15.class, OutboundAttachmentV15.class,
                AttachmentRecipientInfoV15.class, InboundMessageEphemeralInfoV15.class, OutboundMessageEphemeralInfoV15.class,
                OwnedMessageEphemeralInfoV15.class, InboundMessageV15.class, InboundMessageSequenceIntervalV15.class,
                OwnedMessageSequenceIntervalV15.class, OwnedMessageV15.class, OutboundMessageV15.class, SystemMessageV15.class,
                MessageRecipientInfoV15.class, MessageRefV15.class, PendingMessageV15.class, PollMessageV15.class,
                PollMessageChoiceV15.class, PollMessageVoteV15.class, InboundMessageMetadataV15.class,
                OutboundMessageMetadataV15.class, OwnedMessageMetadataV15.class, InboundMessageReactionV15.class,
                OutboundMessageReactionV15.class, OwnedMessageReactionV15.class, RemoteDeleteRequestV15.class,
                RemoteEditRequestV15.class, RemoteReactionRequestV15.class, CapabilitiesV15.class, ContactV15.class,
                ContactGroupJoinV15.class, ContactRefV15.class, DiscussionV15.class, DiscussionCustomizationV15.class,
                FyleV15.class, GroupV15.class, GroupMemberPermissionsV15.class, IdentityDetailsV15.class, IdentityRefV15.class,
                InvitationV15.class, KnownCertificateV15.class, LocationV15.class, OwnedIdentityV15.class,
                OwnedDeviceV15.class, PendingGroupMemberV15.class, PreContactV15.class, PreGroupV15.class,
                ApplicationSettingV15.class, StartupJobV15.class)) {
            // Looks each DAO up by class through getDao and unregisters it.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }

    /**
     * Snapshot of one pre_group_table row: a mandatory owned identity link, group identifier
     * bytes, and three strings that may be null.
     */
    protected record PreGroupV14Pojo (
        long genId,
        Id<OwnedIdentityV14Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames
    ){
            private static final String GEN_ID_NAME = "gen_id";
            public static final Column.IdColumn<PreGroupV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
            private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
            public static final Column.ForeignColumn<PreGroupV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
            private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
            public static final Column.ObjectColumn<PreGroupV14Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
            private static final String NAME_NAME = "name";
            public static final Column.ObjectColumn<PreGroupV14Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
            private static final String DESCRIPTION_NAME = "description";
            public static final Column.ObjectColumn<PreGroupV14Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
            private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
            public static final Column.ObjectColumn<PreGroupV14Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);

            /**
             * Fetches pre_group_table. This lambda calls mapRow directly, without the rethrow
             * wrapper used by many other getAll methods.
             */
            public static List<PreGroupV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                String query = "SELECT * FROM pre_group_table";
                try (GenericRawResults<PreGroupV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                    // Block-bodied lambda that only returns mapRow's result; whatever mapRow
                    // throws leaves unchanged.
                    return mapRow(result, "");
                })) {
                    return items.getResults();
                }
            }

            /**
             * Reads a pre-group row; the owned identity key is wrapped without a null test.
             */
            public static PreGroupV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
                long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                Id<OwnedIdentityV14Pojo> ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
                byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
                String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
                String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
                String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

                return new PreGroupV14Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
            }
        }
}
