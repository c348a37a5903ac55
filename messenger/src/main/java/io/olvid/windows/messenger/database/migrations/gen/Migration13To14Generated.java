/*
 * Reads each table of the version 13 database schema into immutable record snapshots, and
 * registers data access objects for the version 14 entity classes, as the shared base of the
 * migration from schema 13 to 14. Each nested record mirrors one table. Private strings hold its
 * column names and typed Column constants wrap them. mapRow turns one result row into a record,
 * and getAll runs a full-table SELECT through the migration delegate and returns every mapped row
 * as a list. Rows refer to one another only through typed Id values that hold the raw key, never
 * loaded objects. registerDaos builds its DAOs on the connection source of the same delegate that
 * getAll queries.
 */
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
import com.j256.ormlite.dao.GenericRawResults;
import java.util.UUID;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v14.ApplicationSettingV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.CapabilitiesV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactGroupJoinV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionCustomizationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.GroupMemberPermissionsV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.GroupV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityDetailsV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.InvitationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.KnownCertificateV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedDeviceV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.PendingGroupMemberV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.PreContactV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.PreGroupV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.StartupJobV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.AttachmentRecipientInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.InboundAttachmentV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.OutboundAttachmentV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.OwnedAttachmentV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.InboundMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OutboundMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OwnedMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageSequenceIntervalV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRecipientInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OutboundMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageSequenceIntervalV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.PendingMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.SystemMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.metadata.InboundMessageMetadataV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.metadata.OutboundMessageMetadataV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.metadata.OwnedMessageMetadataV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageChoiceV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageVoteV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.reaction.InboundMessageReactionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.reaction.OutboundMessageReactionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.reaction.OwnedMessageReactionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest.RemoteDeleteRequestV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest.RemoteEditRequestV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest.RemoteReactionRequestV14;

/**
 * Declared abstract and holds no fields of its own, so it only runs through a subclass. The nested
 * records are protected, which lets that subclass and this package read the old tables through
 * them while keeping them out of other code. Every method reaches the database through the
 * migrationDelegate inherited from AbstractMigration.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    /**
     * Takes no arguments and passes VERSION_13 as the source and VERSION_14 as the target to the
     * parent, so every subclass is bound to this one version step. A subclass constructor must
     * call this constructor, the only one declared here, so it cannot pick other versions.
     */
    public Migration13To14Generated() {
        super(AppSchemaVersion.VERSION_13, AppSchemaVersion.VERSION_14);
    }

    /**
     * Snapshot of one inbound_attachment_table row. The keys of the file, owned identity,
     * discussion and message rows are kept as Id values rather than loaded rows, so building a
     * record runs no extra query. engineMessageIdentifier is a byte array, so the equals and
     * hashCode that records generate compare it by reference. Two records read from the same row
     * by separate calls are therefore not equal.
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
         * Stored as the constant's name and resolved with valueOf in mapRow. Renaming or dropping
         * a constant makes any row that still holds the old name fail to load. Adding a constant
         * or reordering them leaves that name lookup unchanged.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }
        @SuppressWarnings("DuplicatedCode")
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key, read back as a primitive long. Other tables point at these rows through fk_
         * columns that hold this value.
         */
        public static final Column.IdColumn<InboundAttachmentV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * The flag is false here, and mapRow reads this column with getLong and wraps it in an Id
         * with no null branch. Every ForeignColumn in this class flagged true is instead read with
         * getLongObj and checked for null.
         */
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, FyleV13Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Same non-null pattern as the file key: the discussion key becomes an Id typed with
         * DiscussionV13Pojo, whatever value the row holds.
         */
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV13Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        /**
         * filename, mimeType and thumbnailPath are all plain String columns flagged false and read
         * with getStringObj. The record keeps whatever that helper returns, with no null check or
         * trimming here.
         */
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        /**
         * Read as a primitive boolean, so the record cannot tell a false value apart from any
         * default the helper applies.
         */
        public static final Column.booleanColumn<InboundAttachmentV13Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        /**
         * idx is an int column, read with getInt into a primitive.
         */
        public static final Column.intColumn<InboundAttachmentV13Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String STATUS_NAME = "status";
        /**
         * Declared with the Status type but read back as a name string. The false flag matches
         * mapRow, which passes that name straight to valueOf with no null check.
         */
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Raw bytes stored as an array. Records do not copy their components, so whoever modifies
         * the array returned by the accessor also changes what the record holds.
         */
        public static final Column.ObjectColumn<InboundAttachmentV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * The Id built from this key in mapRow is typed with InboundMessageV13Pojo, which is what
         * ties this attachment table to the inbound message table rather than the owned or
         * outbound ones.
         */
        public static final Column.ForeignColumn<InboundAttachmentV13Pojo, InboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Builds one record from the current row. It reads each column through
         * AbstractTableGenerated with the same prefix, in the order of the record header. getAll
         * passes an empty prefix, and any other prefix is forwarded unchanged to all thirteen
         * reads at once. An SQLException from a read, or an exception from Status.valueOf, leaves
         * the method before any record is built.
         */
        public static InboundAttachmentV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Each foreign key is read as a raw long and tagged with the class of the record it
            // points to. The type parameter keeps, for example, a file key from being passed where
            // a discussion key is expected.
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV13Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // size is a primitive long, so the record always holds a number for it.
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            // Primitive boolean read; the record never holds null for this flag.
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // The status arrives as its stored name. For example, COMPLETE becomes
            // Status.COMPLETE. A name this enum lacks makes valueOf throw IllegalArgumentException
            // and a null name throws NullPointerException, and either one aborts the whole getAll
            // call.
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var status = Status.valueOf(statusAsString);
            // The bytes go into the record as read, with no length check.
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The key is not checked against inbound_message_table here, so a key with no matching
            // message row still produces an Id.
            var message = new Id<>(InboundMessageV13Pojo.class, messageId);
            // The argument order must follow the record header. filename, mimeType and
            // thumbnailPath are all Strings, so swapping two of them would still compile but
            // would, say, store the MIME type as the file name.
            return new InboundAttachmentV13Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the entire table in one query and returns every row as a record, or an empty list
         * when the table has no rows. Nothing is paged, so the whole table sits in memory at once.
         */
        @SuppressWarnings("SqlSourceToSinkFlow")
        public static List<InboundAttachmentV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // No WHERE or ORDER BY clause, so the list holds every row in whatever order the
            // database returns. Callers must not rely on that order.
            var query="SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results when the method exits, whether it returns
            // normally or a row fails to map.
            try (var items = migrationDelegate.queryRaw(query, row -> {
                try {
                    // An empty prefix, so each Column constant's name is used as it stands.
                    return mapRow(row, "");
                } catch (Throwable ex) {
                    // Any throwable from mapRow, checked or not, passes through unchanged rather
                    // than wrapped, so the original SQLException or enum error is what propagates.
                    // Writing throw before the call tells the language that this branch ends the
                    // lambda.
                    throw rethrowUnchecked(ex);
                }
            })) {
                // getResults builds the complete list before the try block closes the results, so
                // the returned list stays usable afterwards.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so it can neither fail nor convert the
            // throwable. The method always throws, and the RuntimeException it declares as a
            // return value is never produced.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one owned_attachment_table row. It has the same thirteen components in the same
     * order as the inbound attachment record, and differs only in that message points at owned
     * messages. As in that record, engineMessageIdentifier is compared by reference in equals.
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
         * Has the same constant names as the inbound attachment Status but is a separate type. A
         * value of one can only become the other through its name, for example
         * Status.valueOf(other.name()).
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }
        @SuppressWarnings("DuplicatedCode")
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key of owned_attachment_table, read as a primitive long.
         */
        public static final Column.IdColumn<OwnedAttachmentV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Non-null file key, flagged false and always wrapped in an Id by mapRow.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, FyleV13Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Owned identity key, flagged false like every foreign key of this table.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Discussion key, flagged false and read with getLong in mapRow.
         */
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
        /**
         * Holds the status by enum name; mapRow resolves it with Status.valueOf and no null check.
         */
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Byte array column, stored in the record without copying.
         */
        public static final Column.ObjectColumn<OwnedAttachmentV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Points at owned_message rows. mapRow tags the key with OwnedMessageV13Pojo, which
         * separates this table's links from the inbound attachment's.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV13Pojo, OwnedMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Same steps as the inbound attachment mapper, in the same order. Only the class the
         * message Id is typed with differs. Any read failure or unknown status name stops the
         * method before a record exists.
         */
        public static OwnedAttachmentV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The file key becomes an Id typed with FyleV13Pojo; no lookup happens here.
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV13Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // Primitive long read; size cannot be missing in the record.
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            // Primitive boolean read for the thumbnail flag.
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // The stored name is resolved by exact match, so DOWNLOAD_FAILED maps to
            // Status.DOWNLOAD_FAILED. A lower-case download_failed throws IllegalArgumentException
            // and stops the load.
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Typed with OwnedMessageV13Pojo; a key pointing at no row still yields an Id, because
            // nothing checks it.
            var message = new Id<>(OwnedMessageV13Pojo.class, messageId);
            // Argument order follows the header. The three String values are interchangeable as
            // types, so the order is the only thing keeping them apart.
            return new OwnedAttachmentV13Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Reads all of owned_attachment_table into memory and returns one record per row, or an
         * empty list for an empty table.
         */
        @SuppressWarnings("SqlSourceToSinkFlow")
        public static List<OwnedAttachmentV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Full-table query with no filter or ordering.
            var query="SELECT * FROM owned_attachment_table";
            // The results are closed by try-with-resources once the list has been built or a row
            // has failed.
            try (var items = migrationDelegate.queryRaw(query, row -> {
                try {
                    // Maps with an empty prefix, so the plain column names are used.
                    return mapRow(row, "");
                } catch (Throwable ex) {
                    // Passes the mapper's throwable through unchanged; the throw keyword marks the
                    // end of the lambda.
                    throw rethrowUnchecked(ex);
                }
            })) {
                // The list is complete before the resources close, so it outlives this block.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Always throws the given throwable as it is. The erased cast performs no check at
            // runtime.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one outbound_attachment_table row. Its twelve components carry no engine message
     * identifier, and the message key comes before the status, an order that both the header and
     * mapRow follow.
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
         * The outbound Status shares UNTRANSFERRED with the inbound attachment Status but
         * otherwise uses its own constants. Stored names must match these exactly for valueOf to
         * accept them.
         */
        public enum Status implements IComparable<Status> { CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED, UPLOADING, SENT, DELIVERED, READ, UNTRANSFERRED }
        @SuppressWarnings("DuplicatedCode")
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OutboundAttachmentV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * File key, flagged false and always wrapped without a null check.
         */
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
        /**
         * Points at outbound_message rows. Declared before STATUS, matching the order of the
         * header and of mapRow.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String STATUS_NAME = "status";
        /**
         * Enum column read by name; the false flag goes with mapRow's unchecked valueOf.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


        /**
         * Builds one outbound attachment record by reading the columns in header order, so the
         * message key is read before the status. The prefix given here is used for every column
         * read.
         */
        public static OutboundAttachmentV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The file key is tagged with FyleV13Pojo; the file row itself is not read.
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV13Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // size is a primitive long read directly from the row.
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            // The thumbnail failure flag is a primitive boolean.
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // The message key is read with getLong and always becomes an Id, because this column
            // is flagged non-null.
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            // For example, UPLOADING resolves to Status.UPLOADING. A name outside the enum, or a
            // null, throws and stops the whole getAll call.
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var status = Status.valueOf(statusAsString);
            // message comes before status here. The two have different types, so swapping them
            // would not compile, unlike the three String arguments.
            return new OutboundAttachmentV13Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }

        /**
         * Reads every outbound attachment row into a list; an empty table gives an empty list.
         */
        @SuppressWarnings("SqlSourceToSinkFlow")
        public static List<OutboundAttachmentV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Plain SELECT with no filter, so every row is returned.
            var query="SELECT * FROM outbound_attachment_table";
            // The try-with-resources closes the results on every exit path.
            try (var items = migrationDelegate.queryRaw(query, row -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(row, "");
                } catch (Throwable ex) {
                    // Propagates the original throwable without wrapping it.
                    throw rethrowUnchecked(ex);
                }
            })) {
                // The list is fully built before the results are closed.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Throws the argument unchanged; the erased cast performs no check.
            throw (T) thrown;
        }
    }

	// Row records of the version 13 schema for the attachment recipient info and the ephemeral
	// message info tables, each with its column constants, a row mapper and a query helper.
	@SuppressWarnings("unused")
    protected record AttachmentRecipientInfoV13Pojo(
            long genId,
            Id<MessageRecipientInfoV13Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV13Pojo> attachment,
            byte[] engineMessageIdentifier,
            Long timestampCancelled,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead
    ) {
        /**
         * Primary key of attachment_recipient_info_table.
         */
        private static final String GEN_ID_NAME = "gen_id";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<AttachmentRecipientInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Points at message recipient info rows. The key is non-null, so mapRow wraps it directly.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ForeignColumn<AttachmentRecipientInfoV13Pojo, MessageRecipientInfoV13Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * Points at outbound_attachment rows, so this record links one recipient entry to one
         * outbound attachment.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ForeignColumn<AttachmentRecipientInfoV13Pojo, OutboundAttachmentV13Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * The four timestamp columns are flagged true and read with getLongObj into Long. An unset
         * time therefore stays null in the record instead of becoming 0.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<AttachmentRecipientInfoV13Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one record from the row. Both foreign keys become Ids unconditionally, and the
         * four timestamps keep any null they hold.
         */
        public static AttachmentRecipientInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Reads the key and wraps it in one expression, so nothing can be checked between the
            // two steps.
            Id<MessageRecipientInfoV13Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix));
            // The attachment key is typed with OutboundAttachmentV13Pojo, not with either of the
            // other attachment records.
            Id<OutboundAttachmentV13Pojo> attachment = new Id<>(OutboundAttachmentV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix));
            // The identifier bytes are stored as read.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // A NULL cancellation time becomes a null Long. A stored value such as 1700 is kept as
            // 1700L.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // The six arguments after the two Ids include four Longs in a row, so this order alone
            // keeps cancelled, sent, delivered and read from swapping.
            return new AttachmentRecipientInfoV13Pojo(
                    genId,
                    messageRecipientInfo,
                    attachment,
                    engineMessageIdentifier,
                    timestampCancelled,
                    timestampSent,
                    timestampDelivered,
                    timestampRead
            );
        }

        /**
         * Passes mapRow to queryRaw directly, with no catch-and-rethrow wrapper. That this
         * compiles shows the mapper type queryRaw accepts already lets mapRow throw its
         * SQLException.
         */
        public static List<AttachmentRecipientInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM attachment_recipient_info_table";
            // The results stay open only inside this block; the lambda maps each row with an empty
            // prefix.
            try (GenericRawResults<AttachmentRecipientInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the fully built list before the results close.
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one inbound_message_ephemeral_info_table row. readOnce is a primitive boolean,
     * while both durations and both timestamps are boxed Longs and may be null.
     */
    protected record InboundMessageEphemeralInfoV13Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key of the inbound ephemeral info table, read as a primitive long.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<InboundMessageEphemeralInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * A boolean column flagged as such, read into a primitive that cannot be null.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV13Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Nullable duration, flagged true and read with getLongObj, so a missing duration stays
         * null.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        /**
         * Flagged nullable like the visibility duration, and read the same way.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        /**
         * Nullable timestamp column, kept as a boxed Long.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        /**
         * Existence timestamp, flagged nullable and read into a Long.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads the six columns in header order with the given prefix and builds the record. A
         * NULL in any of the four Long columns passes through as null.
         */
        public static InboundMessageEphemeralInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Primary key read as a primitive long.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // read_once arrives as a primitive boolean.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // For example, a NULL visibility_duration gives null, while 60 gives 60L.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // The four Long arguments must stay in this order: visibility duration, existence
            // duration, visibility timestamp, existence timestamp. Being of one type, they would
            // compile in any order.
            return new InboundMessageEphemeralInfoV13Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp
            );
        }

        /**
         * Loads every inbound ephemeral info row. As with the attachment recipient table, the row
         * mapper is passed without a wrapper.
         */
        public static List<InboundMessageEphemeralInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            // Each row is mapped with an empty prefix, and the results are closed when the block
            // ends.
            try (GenericRawResults<InboundMessageEphemeralInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // The list is complete before the results close.
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one outbound_message_ephemeral_info_table row. It matches the inbound one with
     * one extra primitive boolean, retainWipedMessage, at the end.
     */
    protected record OutboundMessageEphemeralInfoV13Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key, read as a primitive long.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Primitive boolean column for read-once.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV13Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Nullable duration read into a Long.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        /**
         * Existence duration, also nullable.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        /**
         * Nullable visibility timestamp.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        /**
         * Nullable existence timestamp.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV13Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * The one column the inbound ephemeral table lacks. It is read as a primitive boolean.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV13Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads seven columns in header order with the given prefix. The two booleans are
         * primitives and the four Long values may be null.
         */
        public static OutboundMessageEphemeralInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Primitive boolean read for read_once.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // The duration stays null when the column holds NULL.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read last, matching its position as the final component of the record.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // readOnce and retainWipedMessage are both booleans, so their positions, second and
            // last, are all that keeps them from swapping.
            return new OutboundMessageEphemeralInfoV13Pojo(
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
         * Returns every outbound ephemeral info row as a record, mapping each one with an empty
         * prefix.
         */
        public static List<OutboundMessageEphemeralInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            // Passes mapRow directly; the results are closed after the list is built.
            try (GenericRawResults<OutboundMessageEphemeralInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the complete list.
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one owned_message_ephemeral_info_table row, with the same seven components as
     * the outbound ephemeral info record.
     */
    protected record OwnedMessageEphemeralInfoV13Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Primitive boolean column.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV13Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Nullable Long column.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        /**
         * Nullable existence duration.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        /**
         * Nullable visibility timestamp.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        /**
         * Nullable existence timestamp.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV13Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * Flag kept as a primitive boolean, read last in mapRow.
         */
        @SuppressWarnings("DataFlowIssue")
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV13Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Same reads as the outbound ephemeral mapper, producing an owned ephemeral record
         * instead.
         */
        public static OwnedMessageEphemeralInfoV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // read_once as a primitive.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // Nullable duration; NULL becomes null.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // The final boolean component.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // Argument order mirrors the header: genId, readOnce, the four Longs, then
            // retainWipedMessage.
            return new OwnedMessageEphemeralInfoV13Pojo(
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
         * Loads all rows of the owned ephemeral info table in a single query.
         */
        public static List<OwnedMessageEphemeralInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            @SuppressWarnings({"SqlNoDataSourceInspection", "SqlResolve", "SqlSourceToSinkFlow"})
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            // Results are scoped to this block; each row is mapped with an empty prefix.
            try (GenericRawResults<OwnedMessageEphemeralInfoV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the fully built list.
                return items.getResults();
            }
        }
    }


    /**
     * Snapshot of one inbound_message_table row with twenty-eight components. Six of them are
     * references: the discussion key is always present, while reply-to, location, poll message,
     * ephemeral info and sender are nullable. Four enum components are read by name, and three
     * byte arrays hold receipt and engine data, compared by reference in equals.
     */
    protected record InboundMessageV13Pojo(long genId, Id<DiscussionV13Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV13Pojo> replyTo, Id<LocationV13Pojo> location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, Id<PollMessageV13Pojo> pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV13Pojo> inboundMessageEphemeralInfo, Id<ContactRefV13Pojo> sender, Status status, boolean boxed, boolean mentioned) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key of inbound_message_table.
         */
        public static final Column.IdColumn<InboundMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Non-null discussion key, always wrapped into an Id.
         */
        public static final Column.ForeignColumn<InboundMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Read as a primitive long.
         */
        public static final Column.longColumn<InboundMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * A double column, read with getDouble into a primitive double.
         */
        public static final Column.doubleColumn<InboundMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Nullable text: a message without a body keeps null here.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Nullable link to a message ref row. mapRow keeps null when the column is NULL.
         */
        public static final Column.ForeignColumn<InboundMessageV13Pojo, MessageRefV13Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Nullable link to a location row, handled the same way as the reply-to key.
         */
        public static final Column.ForeignColumn<InboundMessageV13Pojo, LocationV13Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Enum column stored by name; flagged false and resolved without a null check.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Holds a UUID, read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * The two count columns are primitive ints.
         */
        public static final Column.intColumn<InboundMessageV13Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV13Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Link preview kind, stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        /**
         * Nullable description text.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable Double, so an absent width stays null rather than 0.0.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * Edition status, stored by enum name and flagged false.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV13Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable poll message key.
         */
        public static final Column.ForeignColumn<InboundMessageV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String MENTIONS_NAME = "mentions";
        /**
         * Nullable text column for mentions, kept as a String with no parsing here.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * The nonce, key and engine identifier are byte array columns flagged false.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV13Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * A long count read into a primitive.
         */
        public static final Column.longColumn<InboundMessageV13Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Nullable key into the inbound ephemeral info table. A message without one keeps a null
         * Id.
         */
        public static final Column.ForeignColumn<InboundMessageV13Pojo, InboundMessageEphemeralInfoV13Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * The sender key is nullable here, unlike fk_sender in the sequence interval table, where
         * it is flagged false.
         */
        public static final Column.ForeignColumn<InboundMessageV13Pojo, ContactRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Read-state enum stored by name.
         */
        public static final Column.ObjectColumn<InboundMessageV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        /**
         * The last two columns are primitive booleans.
         */
        public static final Column.booleanColumn<InboundMessageV13Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);
        private static final String MENTIONED_NAME = "mentioned";
        public static final Column.booleanColumn<InboundMessageV13Pojo> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

        /**
         * Wipe status constants. Stored names must match these exactly, because valueOf does no
         * case folding or fallback.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Link preview kinds. Each row stores one of these names, and any other name fails the
         * whole load.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Edition states, resolved by name in mapRow.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Only UNREAD and READ exist for inbound messages, so a stored name outside these two
         * throws IllegalArgumentException.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ,
        }

        /**
         * Builds one inbound message record. Each non-null column is read directly. For each
         * nullable foreign key the boxed value is read and an Id is built only when it is present.
         * Each of the four enum names is resolved with valueOf. The first failing read or unknown
         * enum name aborts the row, and with it the getAll call.
         */
        public static InboundMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion key is read as a primitive long and always wrapped.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // sortIndex is read as a double.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The body may be null; it is kept as it is.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Id<MessageRefV13Pojo> replyTo;
            // For example, a NULL fk_reply_to gives replyToId null and leaves replyTo null, while
            // a stored 42 gives an Id for message ref 42.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV13Pojo.class, replyToId);
            }
            Id<LocationV13Pojo> location;
            // Same two-way choice as reply-to: a NULL location key leaves location null, otherwise
            // it becomes a typed Id.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV13Pojo.class, locationId);
            }
            // A stored WIPED resolves to WipeStatus.WIPED. A name this enum lacks throws
            // IllegalArgumentException.
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // Read as a UUID object; the column is flagged false and no null branch follows.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Both counts are primitive ints read straight from the row.
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            // A stored name such as PARTIAL becomes LinkPreviewKind.PARTIAL. Unknown names stop
            // the load.
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed Double, so a NULL width stays null.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            // Edition status resolved by exact name, for example SEEN becomes EditionStatus.SEEN.
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Id<PollMessageV13Pojo> pollMessage;
            // Poll message key: null when the column is NULL, otherwise an Id typed with
            // PollMessageV13Pojo.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            String mentions = AbstractTableGenerated.getStringObj(databaseResults, MENTIONS, prefix);
            // The nonce, key and engine identifier are read as byte arrays and stored without
            // copying.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Primitive long count.
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            Id<InboundMessageEphemeralInfoV13Pojo> inboundMessageEphemeralInfo;
            // The ephemeral info key becomes an Id only when present. A non-ephemeral message
            // keeps null.
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV13Pojo.class, inboundMessageEphemeralInfoId);
            }
            Id<ContactRefV13Pojo> sender;
            // The sender key is nullable, so an inbound message may carry no sender Id.
            Long senderId = AbstractTableGenerated.getLongObj(databaseResults, FK_SENDER, prefix);
            if (senderId == null) {
                sender = null;
            } else {
                sender = new Id<>(ContactRefV13Pojo.class, senderId);
            }
            // Read state by name: READ becomes Status.READ, and anything but UNREAD or READ
            // throws.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // The two trailing flags are primitive booleans.
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            boolean mentioned = AbstractTableGenerated.getBoolean(databaseResults, MENTIONED, prefix);
            // Twenty-eight arguments in header order. Several neighbours share a type, such as the
            // three byte arrays and the final two booleans, so a swap among them would compile
            // unnoticed.
            return new InboundMessageV13Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location,
                    wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind,
                    linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage,
                    mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo,
                    sender, status, boxed, mentioned);
        }

        /**
         * Reads all of inbound_message_table and returns one record per row. The mapper is wrapped
         * so that any throwable passes through unchanged.
         */
        public static List<InboundMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Full-table query with no filter or ordering.
            final String query = "SELECT * FROM inbound_message_table";
            // The results are held in try-with-resources and closed when the method leaves.
            try (GenericRawResults<InboundMessageV13Pojo> items = migrationDelegate.queryRaw(
                    query,
                    (databaseResults) -> {
                        try {
                            // Maps with an empty prefix.
                            return mapRow(databaseResults, "");
                        } catch (Throwable exception) {
                            // Rethrows the original throwable, checked or not, without wrapping
                            // it.
                            throw rethrow$(exception);
                        }
                    })) {
                // The complete list is built before the close.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, without wrapping checked exceptions
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is. The cast is erased, so no check happens at runtime.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one inbound_message_sequence_interval_table row. It holds matching start and end
     * values for the sequence number, sort index and timestamp, plus a discussion key and a
     * required sender key.
     */
    protected record InboundMessageSequenceIntervalV13Pojo(long genId, Id<DiscussionV13Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV13Pojo> sender) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<InboundMessageSequenceIntervalV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column flagged false.
         */
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        /**
         * The start and end sequence numbers are primitive longs.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV13Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV13Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        /**
         * The start and end sort indexes are doubles.
         */
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV13Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV13Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        /**
         * The start and end timestamps are primitive longs.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV13Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV13Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Flagged false, unlike fk_sender on inbound_message_table. mapRow therefore reads it with
         * getLong and always builds an Id.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV13Pojo, ContactRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Reads the ten columns in header order with the given prefix. Every foreign key here is
         * treated as present.
         */
        public static InboundMessageSequenceIntervalV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion key is wrapped without a null check.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // Thread identifier read as a UUID.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // For example, an interval stored as 5 to 9 gives startSequenceNumber 5 and
            // endSequenceNumber 9. No check here makes start not exceed end.
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            // The sort index bounds are doubles, read one after the other.
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            // Timestamp bounds read as primitive longs.
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            // Required sender key, always wrapped into an Id typed with ContactRefV13Pojo.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV13Pojo> sender = new Id<>(ContactRefV13Pojo.class, senderId);
            // The start and end pairs share types, so swapping a start with its end would compile.
            // The order here must follow the header.
            return new InboundMessageSequenceIntervalV13Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber,
                    endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Loads every interval row in one query.
         */
        public static List<InboundMessageSequenceIntervalV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects all intervals with no filter.
            final String query = "SELECT * FROM inbound_message_sequence_interval_table";
            // The results close when this block ends.
            try (GenericRawResults<InboundMessageSequenceIntervalV13Pojo> items = migrationDelegate.queryRaw(
                    query,
                    (databaseResults) -> {
                        try {
                            // Each row is mapped with an empty prefix.
                            return mapRow(databaseResults, "");
                        } catch (Throwable exception) {
                            // Propagates the original throwable without wrapping it.
                            throw rethrow$(exception);
                        }
                    })) {
                // Returns the list built from all rows.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, without wrapping checked exceptions
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Always throws; the erased cast cannot fail.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one owned_message_sequence_interval_table row. It has the inbound interval's
     * columns except the sender key.
     */
    protected record OwnedMessageSequenceIntervalV13Pojo(long genId, Id<DiscussionV13Pojo> discussion, UUID senderThreadIdentifier,
                                                         long startSequenceNumber, long endSequenceNumber,
                                                         double startSortIndex, double endSortIndex,
                                                         long startTimestamp, long endTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID thread identifier.
         */
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        /**
         * Sequence number bounds as primitive longs.
         */
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        /**
         * Sort index bounds as doubles.
         */
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV13Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV13Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        /**
         * Timestamp bounds as primitive longs.
         */
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV13Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * Reads nine columns in header order. The Column constants are qualified with the record
         * name, which resolves to the same fields as the bare names used by other mappers.
         */
        public static OwnedMessageSequenceIntervalV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.GEN_ID, prefix);
            // Reads the discussion key and wraps it in one step.
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.FK_DISCUSSION, prefix));
            // Thread identifier read as a UUID object.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OwnedMessageSequenceIntervalV13Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            // The sequence bounds are read start first, then end.
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.END_SEQUENCE_NUMBER, prefix);
            // Sort index bounds as doubles.
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageSequenceIntervalV13Pojo.START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageSequenceIntervalV13Pojo.END_SORT_INDEX, prefix);
            // Timestamp bounds as longs.
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageSequenceIntervalV13Pojo.END_TIMESTAMP, prefix);
            // Argument order pairs each start with its end, following the header.
            return new OwnedMessageSequenceIntervalV13Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Returns all owned interval rows as records; an empty table gives an empty list.
         */
        public static List<OwnedMessageSequenceIntervalV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Full-table SELECT.
            final String query = "SELECT * FROM owned_message_sequence_interval_table";
            // The results are scoped to the try block.
            try (GenericRawResults<OwnedMessageSequenceIntervalV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return OwnedMessageSequenceIntervalV13Pojo.mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Any throwable from the mapper passes through unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                // Returns the finished list.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one owned_message_table row with twenty-five components. It mirrors the inbound
     * message record without the sender and the two trailing flags. The component named
     * OwnedMessageEphemeralInfo starts with a capital letter, so its accessor is
     * OwnedMessageEphemeralInfo().
     */
    protected record OwnedMessageV13Pojo(long genId, Id<DiscussionV13Pojo> discussion, long senderSequenceNumber,
                                         double sortIndex, long timestamp,
                                         String body,
                                         Id<MessageRefV13Pojo> replyTo,
                                         Id<LocationV13Pojo> location,
                                         OwnedMessageV13Pojo.WipeStatus wipeStatus, 
                                         UUID senderThreadIdentifier, int totalAttachmentCount,
                                         int imageCount, 
                                         OwnedMessageV13Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, 
                                         OwnedMessageV13Pojo.EditionStatus editionStatus,
                                         boolean forwarded, Id<PollMessageV13Pojo> pollMessage,
                                         String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                         long missedMessageCount,
                                         Id<OwnedMessageEphemeralInfoV13Pojo> OwnedMessageEphemeralInfo,
                                         OwnedMessageV13Pojo.Status status) {
        /**
         * Same constants as the inbound WipeStatus but a separate type.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Link preview kinds for owned messages, resolved by name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Edition states, resolved by name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * SENT is the only constant, so every stored status in owned_message_table must be exactly
         * SENT. Any other name throws IllegalArgumentException in mapRow.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OwnedMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Nullable body text.
         */
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Nullable reply-to key, read with getLongObj.
         */
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, MessageRefV13Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Nullable location key.
         */
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, LocationV13Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Enum column stored by name.
         */
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * Attachment and image counts as primitive ints.
         */
        public static final Column.intColumn<OwnedMessageV13Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV13Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable Double width.
         */
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV13Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable poll message key.
         */
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String MENTIONS_NAME = "mentions";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Byte array columns flagged false.
         */
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * Primitive long count.
         */
        public static final Column.longColumn<OwnedMessageV13Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Nullable key into the owned ephemeral info table.
         */
        public static final Column.ForeignColumn<OwnedMessageV13Pojo, OwnedMessageEphemeralInfoV13Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Status column, whose only accepted value is SENT.
         */
        public static final Column.ObjectColumn<OwnedMessageV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Builds one owned message record with the same steps as the inbound mapper. Here each
         * nullable key is handled by a conditional expression instead of an if block. Every column
         * constant is qualified with the record name.
         */
        public static OwnedMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.GEN_ID, prefix);
            // Discussion key wrapped directly in an Id.
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.FK_DISCUSSION, prefix));
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            // sortIndex read as a double.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageV13Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV13Pojo.BODY, prefix);
            // For example, a NULL reply-to key gives null, and a stored 7 gives an Id for message
            // ref 7.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_REPLY_TO, prefix);
            Id<MessageRefV13Pojo> replyTo = (replyToId == null ? null : new Id<>(MessageRefV13Pojo.class, replyToId));
            // The location key follows the same null-or-Id choice. The explicit type argument on
            // the next line has the same effect as the diamond used elsewhere.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_LOCATION, prefix);
            Id<LocationV13Pojo> location = (locationId == null ? null : new Id<LocationV13Pojo>(LocationV13Pojo.class, locationId));
            // Wipe status by exact name.
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // UUID read with getUUIDObj.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OwnedMessageV13Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV13Pojo.TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV13Pojo.IMAGE_COUNT, prefix);
            // Link preview kind by name; unknown names stop the load.
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV13Pojo.LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed Double keeps NULL as null.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, OwnedMessageV13Pojo.LINK_PREVIEW_IMAGE_WIDTH, prefix);
            // Edition status by name.
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, OwnedMessageV13Pojo.FORWARDED, prefix);
            // The poll key becomes an Id only when present.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_POLL_MESSAGE, prefix);
            Id<PollMessageV13Pojo> pollMessage = (pollMessageId == null ? null : new Id<>(PollMessageV13Pojo.class, pollMessageId));
            String mentions = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV13Pojo.MENTIONS, prefix);
            // Byte arrays stored without copying.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV13Pojo.RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV13Pojo.RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV13Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Primitive long count.
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV13Pojo.MISSED_MESSAGE_COUNT, prefix);
            // The ephemeral info key becomes null or a typed Id, like the other nullable keys.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV13Pojo.FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV13Pojo> OwnedMessageEphemeralInfo = (OwnedMessageEphemeralInfoId == null ? null : new Id<>(OwnedMessageEphemeralInfoV13Pojo.class, OwnedMessageEphemeralInfoId));
            // The only name accepted is SENT; anything else throws here.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV13Pojo.STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // Twenty-five arguments in header order. The three consecutive byte arrays would
            // compile in any order, so their positions matter.
            return new OwnedMessageV13Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Loads all owned messages into memory in one query.
         */
        public static List<OwnedMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects every row of owned_message_table.
            final String query = "SELECT * FROM owned_message_table";
            // The results close when the block ends.
            try (GenericRawResults<OwnedMessageV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return OwnedMessageV13Pojo.mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows the mapper's throwable unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                // Returns the complete list.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument; the erased cast performs no check.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one outbound_message_table row with twenty-one components. It shares the inbound
     * message's leading columns but has no return receipt data, engine identifier, missed count or
     * sender. Its own Status enum has many delivery and read states.
     */
    protected record OutboundMessageV13Pojo(long genId,
                                            Id<DiscussionV13Pojo> discussion,
                                            long senderSequenceNumber,
                                            double sortIndex,
                                            long timestamp,
                                            String body,
                                            Id<MessageRefV13Pojo> replyTo,
                                            Id<LocationV13Pojo> location,
                                            OutboundMessageV13Pojo.WipeStatus wipeStatus,
                                            UUID senderThreadIdentifier,
                                            int totalAttachmentCount,
                                            int imageCount,
                                            OutboundMessageV13Pojo.LinkPreviewKind linkPreviewKind,
                                            String linkPreviewDescription,
                                            Double linkPreviewImageWidth,
                                            OutboundMessageV13Pojo.EditionStatus editionStatus,
                                            boolean forwarded,
                                            Id<PollMessageV13Pojo> pollMessage,
                                            String mentions,
                                            Id<OutboundMessageEphemeralInfoV13Pojo> outboundMessageEphemeralInfo,
                                            OutboundMessageV13Pojo.Status status) {

        // The constants here are written final static; the order of modifiers changes nothing.
        private final static String GEN_ID_NAME = "gen_id";
        // Primary key read as a primitive long.
        public final static Column.IdColumn<OutboundMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        // Required discussion key.
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public final static Column.longColumn<OutboundMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<OutboundMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String BODY_NAME = "body";
        // Nullable body.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private final static String FK_REPLY_TO_NAME = "fk_reply_to";
        // Nullable reply-to key.
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, MessageRefV13Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private final static String FK_LOCATION_NAME = "fk_location";
        // Nullable location key.
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, LocationV13Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private final static String WIPE_STATUS_NAME = "wipe_status";
        // Wipe status stored by name.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        // UUID column.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public final static Column.intColumn<OutboundMessageV13Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private final static String IMAGE_COUNT_NAME = "image_count";
        public final static Column.intColumn<OutboundMessageV13Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        // Link preview kind stored by name.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        // Nullable Double width.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private final static String EDITION_STATUS_NAME = "edition_status";
        // Edition status stored by name.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private final static String FORWARDED_NAME = "forwarded";
        public final static Column.booleanColumn<OutboundMessageV13Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private final static String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        // Nullable poll key.
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private final static String MENTIONS_NAME = "mentions";
        // Nullable mentions text.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private final static String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        // Nullable key into the outbound ephemeral info table.
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, OutboundMessageEphemeralInfoV13Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private final static String STATUS_NAME = "status";
        // Status stored by name and resolved against the long list below.
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        // Wipe states, matching the inbound and owned message enums by name.
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        // Link preview kinds.
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        // Edition states.
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        // Outbound states, from failure through draft and sending to partial and full delivery and
        // reading. Each stored name must be one of these exactly, and valueOf throws on any other.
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

        // Builds one outbound message record. Enum names are resolved with Enum.valueOf(Class,
        // name), which looks up by name exactly as the enum's own valueOf does. Nullable keys are
        // read boxed, with an Id built only when present.
        public static OutboundMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Required discussion key read as a primitive long.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // Sort index as a double.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Body may be null.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // For example, a NULL reply-to key leaves replyTo null, and a stored 3 gives an Id for
            // message ref 3.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV13Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV13Pojo.class, replyToId);
            }
            // The location key is handled like the reply-to key: null stays null.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV13Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV13Pojo.class, locationId);
            }
            // A stored REMOTE_DELETED resolves to WipeStatus.REMOTE_DELETED. Enum.valueOf throws
            // IllegalArgumentException for unknown names and NullPointerException for a null one.
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = Enum.valueOf(WipeStatus.class, wipeStatusAsString);
            // UUID read as an object.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            // Link preview kind by name.
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = Enum.valueOf(LinkPreviewKind.class, linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed Double, so NULL stays null.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            // Edition status by name.
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = Enum.valueOf(EditionStatus.class, editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // Poll key: null or a typed Id.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV13Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            String mentions = AbstractTableGenerated.getStringObj(databaseResults, MENTIONS, prefix);
            // Ephemeral info key: a message without ephemeral settings keeps null.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV13Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV13Pojo.class, outboundMessageEphemeralInfoId);
            }
            // For example, FULLY_DELIVERED_PARTIALLY_READ resolves to that constant. A name such
            // as DELIVERED_PARTIALLY would throw.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Enum.valueOf(Status.class, statusAsString);
            // Twenty-one arguments in header order. The two Strings, body and later
            // linkPreviewDescription, are far apart, which makes a swap between them easier to
            // spot.
            return new OutboundMessageV13Pojo(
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
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        // Passes mapRow directly as the row mapper and returns every outbound message as a record.
        public static List<OutboundMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole outbound message table.
            final String query = "SELECT * FROM outbound_message_table";
            // Maps each row with an empty prefix inside try-with-resources.
            try (GenericRawResults<OutboundMessageV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the complete list.
                return items.getResults();
            }
        }

    }

    /**
     * Snapshot of one system_message_table row. readOnce is a boxed Boolean here, not a primitive,
     * so a system message may have no read-once value at all. Its visibility and existence
     * durations are boxed Longs as well.
     */
    protected record SystemMessageV13Pojo(long genId,
                                          Id<DiscussionV13Pojo> discussion,
                                          long senderSequenceNumber,
                                          double sortIndex,
                                          long timestamp,
                                          SystemMessageV13Pojo.Category category,
                                          Id<IdentityRefV13Pojo> identityRef,
                                          Boolean readOnce,
                                          Long visibilityDuration,
                                          Long existenceDuration) {

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public final static Column.IdColumn<SystemMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public final static Column.ForeignColumn<SystemMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Primitive long column.
         */
        public final static Column.longColumn<SystemMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private final static String SORT_INDEX_NAME = "sort_index";
        /**
         * Double sort index.
         */
        public final static Column.doubleColumn<SystemMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<SystemMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String CATEGORY_NAME = "category";
        /**
         * Category stored by enum name and flagged false, so mapRow resolves it without a null
         * check.
         */
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Nullable identity ref key.
         */
        public final static Column.ForeignColumn<SystemMessageV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private final static String READ_ONCE_NAME = "read_once";
        /**
         * A Boolean object column flagged true, read with getBooleanObj so that NULL stays null.
         */
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Nullable durations as boxed Longs.
         */
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Kinds of system message. The stored category must be one of these names exactly.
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
         * Reads ten columns in header order. It resolves the category by name, turns a nullable
         * identity ref key into null or an Id, and keeps the three nullable ephemeral values
         * boxed.
         */
        public static SystemMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Required discussion key.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // Sort index as a double.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // For example, a stored GROUP_MEMBER_LEFT gives Category.GROUP_MEMBER_LEFT. Unknown
            // names throw.
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Enum.valueOf(Category.class, categoryAsString);
            // A NULL identity ref key leaves identityRef null, and a stored 12 gives an Id for
            // identity ref 12.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV13Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            }
            // Boxed Boolean, so a NULL read_once stays null rather than false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            // Both durations stay null when unset.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            // Arguments in header order. The two Longs at the end follow visibility, then
            // existence.
            return new SystemMessageV13Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    sortIndex,
                    timestamp,
                    category,
                    identityRef,
                    readOnce,
                    visibilityDuration,
                    existenceDuration
            );
        }

        /**
         * Loads every system message row and maps each one with an empty prefix.
         */
        public static List<SystemMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects all system messages.
            final String query = "SELECT * FROM system_message_table";
            // The results close when the block ends.
            try (GenericRawResults<SystemMessageV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the built list.
                return items.getResults();
            }
        }

    }


    /**
     * Snapshot of one message_recipient_info_table row, with one outbound message key and one
     * recipient identity key. It also holds three byte arrays, compared by reference in equals,
     * and three nullable timestamps.
     */
    protected record MessageRecipientInfoV13Pojo(long genId,
                                                 Id<OutboundMessageV13Pojo> message,
                                                 Id<IdentityRefV13Pojo> recipientRef,
                                                 byte[] returnReceiptNonce,
                                                 byte[] returnReceiptKey,
                                                 byte[] engineMessageIdentifier,
                                                 Long timestampSent,
                                                 Long timestampDelivered,
                                                 Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<MessageRecipientInfoV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required link to outbound_message rows.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * Required recipient identity key.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV13Pojo, IdentityRefV13Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Byte array columns flagged false.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * The three timestamps are nullable and read into Longs.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV13Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one recipient info record. Both keys are required and always wrapped, and the
         * three timestamps keep any null they hold.
         */
        public static MessageRecipientInfoV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            // The message key is tagged with OutboundMessageV13Pojo.
            long messageId = AbstractTableGenerated.getLong(rs, FK_MESSAGE, prefix);
            Id<OutboundMessageV13Pojo> message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            // The recipient key is tagged with IdentityRefV13Pojo.
            long recipientRefId = AbstractTableGenerated.getLong(rs, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV13Pojo> recipientRef = new Id<>(IdentityRefV13Pojo.class, recipientRefId);
            // The nonce, key and engine identifier arrays are stored as read.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(rs, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(rs, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(rs, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // For example, a row delivered but not yet read has a timestampDelivered value and a
            // null timestampRead.
            Long timestampSent = AbstractTableGenerated.getLongObj(rs, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(rs, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(rs, TIMESTAMP_READ, prefix);
            // The three byte arrays, then the three Longs, each in header order. Swaps within
            // either group would compile.
            return new MessageRecipientInfoV13Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads all recipient info rows through a wrapping lambda that passes any throwable
         * through unchanged.
         */
        public static List<MessageRecipientInfoV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the entire table.
            String query = "SELECT * FROM message_recipient_info_table";
            // The results close when this block exits.
            try (GenericRawResults<MessageRecipientInfoV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    // Rethrows the mapper's throwable as it is.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Returns the finished list.
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument; the cast does nothing at runtime.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one message_ref_table row. It holds one required discussion key, the sender's
     * sequence number, thread identifier and identifier bytes, and three nullable keys into the
     * outbound, inbound and owned message tables. mapRow reads each of the three keys on its own,
     * with no check on how many of them are set.
     */
    protected record MessageRefV13Pojo(long genId,
                                     Id<DiscussionV13Pojo> discussion,
                                     long senderSequenceNumber,
                                     UUID senderThreadIdentifier,
                                     byte[] senderIdentifier,
                                     boolean messageHasBeenReceived,
                                     Id<OutboundMessageV13Pojo> outboundMessage,
                                     Id<InboundMessageV13Pojo> inboundMessage,
                                     Id<OwnedMessageV13Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<MessageRefV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<MessageRefV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Primitive long sequence number.
         */
        public static final Column.longColumn<MessageRefV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column flagged false.
         */
        public static final Column.ObjectColumn<MessageRefV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Sender identifier bytes, compared by reference in equals.
         */
        public static final Column.ObjectColumn<MessageRefV13Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Primitive boolean flag.
         */
        public static final Column.booleanColumn<MessageRefV13Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * Nullable outbound message key.
         */
        public static final Column.ForeignColumn<MessageRefV13Pojo, OutboundMessageV13Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        /**
         * Nullable inbound message key.
         */
        public static final Column.ForeignColumn<MessageRefV13Pojo, InboundMessageV13Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        /**
         * Nullable owned message key.
         */
        public static final Column.ForeignColumn<MessageRefV13Pojo, OwnedMessageV13Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        /**
         * Builds one message ref record. Each of the three message keys starts as null and is
         * replaced by an Id only when its column is present.
         */
        public static MessageRefV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            // Discussion key wrapped without a null check.
            long discussionId = AbstractTableGenerated.getLong(rs, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // Sequence number as a primitive long.
            long senderSequenceNumber = AbstractTableGenerated.getLong(rs, SENDER_SEQUENCE_NUMBER, prefix);
            // UUID read as an object.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(rs, SENDER_THREAD_IDENTIFIER, prefix);
            // The identifier bytes are stored without copying.
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(rs, SENDER_IDENTIFIER, prefix);
            // Primitive boolean read.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(rs, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // Starts null so that a NULL column needs no else branch. For example, a ref with only
            // fk_inbound_message set to 8 ends with outboundMessage null, inboundMessage an Id for
            // 8, and ownedMessage null.
            Id<OutboundMessageV13Pojo> outboundMessage = null;
            Long outboundMessageId = AbstractTableGenerated.getLongObj(rs, FK_OUTBOUND_MESSAGE, prefix);
            if (outboundMessageId != null) {
                outboundMessage = new Id<>(OutboundMessageV13Pojo.class, outboundMessageId);
            }
            // The inbound key is handled the same way: the null start value stays unless the
            // column holds a key.
            Id<InboundMessageV13Pojo> inboundMessage = null;
            Long inboundMessageId = AbstractTableGenerated.getLongObj(rs, FK_INBOUND_MESSAGE, prefix);
            if (inboundMessageId != null) {
                inboundMessage = new Id<>(InboundMessageV13Pojo.class, inboundMessageId);
            }
            // The owned key follows the same pattern.
            Id<OwnedMessageV13Pojo> ownedMessage = null;
            Long ownedMessageId = AbstractTableGenerated.getLongObj(rs, FK_OWNED_MESSAGE, prefix);
            if (ownedMessageId != null) {
                ownedMessage = new Id<>(OwnedMessageV13Pojo.class, ownedMessageId);
            }
            // The three message Ids have different type parameters, so any swap among them would
            // not compile.
            return new MessageRefV13Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Loads every message ref row through a wrapping lambda.
         */
        public static List<MessageRefV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Full-table SELECT.
            String query = "SELECT * FROM message_ref_table";
            // The results close after the list is built or a row fails.
            try (GenericRawResults<MessageRefV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    // Passes the original throwable through.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Returns the list of all refs.
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one pending_message_table row. It holds three required keys, to a discussion, an
     * outbound message and a contact ref, and nothing else.
     */
    protected record PendingMessageV13Pojo(long genId,
                                           Id<DiscussionV13Pojo> discussion,
                                           Id<OutboundMessageV13Pojo> message,
                                           Id<ContactRefV13Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<PendingMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<PendingMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required outbound message key.
         */
        public static final Column.ForeignColumn<PendingMessageV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact ref key.
         */
        public static final Column.ForeignColumn<PendingMessageV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Reads the key and the three foreign keys, wrapping each foreign key in a typed Id with
         * no null checks, since all of them are flagged false.
         */
        public static PendingMessageV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            // The discussion key is tagged with DiscussionV13Pojo.
            long discussionId = AbstractTableGenerated.getLong(rs, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // The message key is tagged with OutboundMessageV13Pojo.
            long messageId = AbstractTableGenerated.getLong(rs, FK_MESSAGE, prefix);
            Id<OutboundMessageV13Pojo> message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            // The contact key is tagged with ContactRefV13Pojo.
            long contactRefId = AbstractTableGenerated.getLong(rs, FK_CONTACT_REF, prefix);
            Id<ContactRefV13Pojo> contactRef = new Id<>(ContactRefV13Pojo.class, contactRefId);
            // Each Id has a different type parameter, so the order is checked by the type system.
            return new PendingMessageV13Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Loads all pending message rows in one query.
         */
        public static List<PendingMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM pending_message_table";
            // The results close when the block ends.
            try (GenericRawResults<PendingMessageV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    // Propagates the original throwable.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Returns the built list.
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Always throws the argument as it is.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one poll_message_table row. answerType is kept as a plain String, not resolved
     * against an enum, so any stored text loads without a name check.
     */
    protected record PollMessageV13Pojo(long genId,
                                      String answerType,
                                      String question,
                                      boolean multipleChoice,
                                      Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<PollMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ANSWER_TYPE_NAME = "answer_type";
        /**
         * Answer type as plain text.
         */
        public static final Column.ObjectColumn<PollMessageV13Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        private static final String QUESTION_NAME = "question";
        /**
         * Question text.
         */
        public static final Column.ObjectColumn<PollMessageV13Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        /**
         * Primitive boolean flag.
         */
        public static final Column.booleanColumn<PollMessageV13Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        private static final String EXPIRATION_NAME = "expiration";
        /**
         * Nullable expiration, read into a Long.
         */
        public static final Column.ObjectColumn<PollMessageV13Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        /**
         * Reads the five columns in header order with the given prefix; nothing here can throw for
         * an unexpected answer type.
         */
        public static PollMessageV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            // Read with getStringObj and kept as it is.
            String answerType = AbstractTableGenerated.getStringObj(rs, ANSWER_TYPE, prefix);
            String question = AbstractTableGenerated.getStringObj(rs, QUESTION, prefix);
            // Primitive boolean read.
            boolean multipleChoice = AbstractTableGenerated.getBoolean(rs, MULTIPLE_CHOICE, prefix);
            // A NULL expiration stays null.
            Long expiration = AbstractTableGenerated.getLongObj(rs, EXPIRATION, prefix);
            // answerType and question are both Strings, so their order here is what keeps them
            // apart.
            return new PollMessageV13Pojo(genId, answerType, question, multipleChoice, expiration);
        }

        /**
         * Loads every poll message row.
         */
        public static List<PollMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects all polls.
            String query = "SELECT * FROM poll_message_table";
            // The results close when the block ends.
            try (GenericRawResults<PollMessageV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    // Passes the mapper's throwable through unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Returns the list.
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument; the erased cast cannot fail.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one poll_message_choice_table row. It holds a nullable poll key, a UUID external
     * identifier and a label.
     */
    protected record PollMessageChoiceV13Pojo(long genId,
                                            Id<PollMessageV13Pojo> pollMessage,
                                            UUID externalIdentifier,
                                            String label) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<PollMessageChoiceV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable poll key, flagged true.
         */
        public static final Column.ForeignColumn<PollMessageChoiceV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        /**
         * UUID identifier flagged false.
         */
        public static final Column.ObjectColumn<PollMessageChoiceV13Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        private static final String LABEL_NAME = "label";
        /**
         * Label text flagged false.
         */
        public static final Column.ObjectColumn<PollMessageChoiceV13Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        /**
         * Reads four columns. The poll key starts null and becomes an Id only when the column is
         * present.
         */
        public static PollMessageChoiceV13Pojo mapRow(DatabaseResults rs, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(rs, GEN_ID, prefix);
            // For example, a NULL fk_poll_message leaves pollMessage null, and a stored 4 gives an
            // Id for poll 4.
            Id<PollMessageV13Pojo> pollMessage = null;
            Long pollMessageId = AbstractTableGenerated.getLongObj(rs, FK_POLL_MESSAGE, prefix);
            if (pollMessageId != null) {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            // UUID read as an object.
            UUID externalIdentifier = AbstractTableGenerated.getUUIDObj(rs, EXTERNAL_IDENTIFIER, prefix);
            // Label read as a String.
            String label = AbstractTableGenerated.getStringObj(rs, LABEL, prefix);
            // Arguments in header order.
            return new PollMessageChoiceV13Pojo(genId, pollMessage, externalIdentifier, label);
        }

        /**
         * Loads all poll choices in one query.
         */
        public static List<PollMessageChoiceV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects every choice.
            String query = "SELECT * FROM poll_message_choice_table";
            // The results close when the block ends.
            try (GenericRawResults<PollMessageChoiceV13Pojo> results = migrationDelegate.queryRaw(query, rs -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(rs, "");
                } catch (Throwable undeclared$) {
                    // Rethrows the original throwable.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Returns all choices.
                return results.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one poll_message_vote_table row. Its four keys, to the poll, the choice, the
     * voter's identity ref and the group, are all nullable. It also holds a Long timestamp, a
     * voted flag and an int version.
     */
    protected record PollMessageVoteV13Pojo(long genId, Id<PollMessageV13Pojo> pollMessage, Id<PollMessageChoiceV13Pojo> pollMessageChoice, Id<IdentityRefV13Pojo> identityRef, Id<GroupV13Pojo> group, Long timestamp, boolean voted, int version) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<PollMessageVoteV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable poll key.
         */
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        /**
         * Nullable choice key.
         */
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, PollMessageChoiceV13Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Nullable identity ref key.
         */
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key.
         */
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * An object column holding a Long. mapRow reads it with getLongObj, so the record's
         * timestamp is boxed.
         */
        public static final Column.ObjectColumn<PollMessageVoteV13Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        private static final String VOTED_NAME = "voted";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<PollMessageVoteV13Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        private static final String VERSION_NAME = "version";
        /**
         * Primitive int version.
         */
        public static final Column.intColumn<PollMessageVoteV13Pojo> VERSION= new Column.intColumn<>(VERSION_NAME);

        /**
         * Builds one vote record. The second parameter is named alias but is used exactly like the
         * prefix in other mappers. Each of the four keys is read boxed and becomes null or a typed
         * Id.
         */
        public static PollMessageVoteV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // For example, a NULL poll key gives null, and a stored 15 gives an Id for poll 15.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, alias);
            Id<PollMessageV13Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            // The choice key follows the same null-or-Id choice.
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, alias);
            Id<PollMessageChoiceV13Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV13Pojo.class, pollMessageChoiceId);
            }
            // The identity key becomes null or an Id typed with IdentityRefV13Pojo.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, alias);
            Id<IdentityRefV13Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            }
            // The group key becomes null or an Id typed with GroupV13Pojo.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, alias);
            Id<GroupV13Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV13Pojo.class, groupId);
            }
            // The timestamp is read boxed, so a NULL stays null.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP, alias);
            // voted is read as a primitive boolean.
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, VOTED, alias);
            // version is read as a primitive int.
            int version = AbstractTableGenerated.getInt(databaseResults, VERSION, alias);
            // The four Ids have distinct type parameters, so their order is checked by the type
            // system. The Long, boolean and int that follow differ in type as well.
            return new PollMessageVoteV13Pojo(genId, pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version);
        }

        /**
         * Passes mapRow directly as the row mapper and returns all votes.
         */
        public static List<PollMessageVoteV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole vote table.
            final String sql = "SELECT * FROM poll_message_vote_table";
            // Maps with an empty prefix inside try-with-resources.
            try (GenericRawResults<PollMessageVoteV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                // Returns the full list.
                return results.getResults();
            }
        }
    }

    /**
     * Snapshot of one inbound_message_metadata_table row. It holds a timestamp, a nullable deleter
     * identity, a required inbound message key and a kind stored by enum name.
     */
    protected record InboundMessageMetadataV13Pojo(long genId, long timestamp, Id<IdentityRefV13Pojo> deleter, Id<InboundMessageV13Pojo> message, InboundMessageMetadataV13Pojo.Kind kind) {

        /**
         * Event kinds recorded for inbound messages. A stored name outside this list fails mapRow.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<InboundMessageMetadataV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<InboundMessageMetadataV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable deleter key.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV13Pojo, IdentityRefV13Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required message key.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV13Pojo, InboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * Kind stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageMetadataV13Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Reads five columns with the alias as the prefix. The deleter key becomes null or an Id,
         * the message key is always wrapped, and the kind name is resolved last.
         */
        public static InboundMessageMetadataV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Timestamp as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            // For example, a RECEIVED entry usually has no deleter, so NULL leaves deleter null,
            // while a stored 20 gives an Id for identity ref 20.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, alias);
            Id<IdentityRefV13Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV13Pojo.class, deleterId);
            }
            // Required message key, tagged with InboundMessageV13Pojo.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<InboundMessageV13Pojo> message = new Id<>(InboundMessageV13Pojo.class, messageId);
            // A stored EDITED resolves to Kind.EDITED inside the constructor call below. An
            // unknown name throws before the record exists.
            String kind = AbstractTableGenerated.getEnumName(databaseResults, KIND, alias);
            return new InboundMessageMetadataV13Pojo(genId, timestamp, deleter, message, Kind.valueOf(kind));
        }

        /**
         * Returns every inbound metadata row, mapping each one directly.
         */
        public static List<InboundMessageMetadataV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects all inbound metadata.
            final String sql = "SELECT * FROM inbound_message_metadata_table";
            // The results close when the block ends.
            try (GenericRawResults<InboundMessageMetadataV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                // Returns the complete list.
                return results.getResults();
            }
        }
    }

    /**
     * Snapshot of one outbound_message_metadata_table row, laid out like the inbound one but keyed
     * to outbound messages and with its own Kind enum.
     */
    protected record OutboundMessageMetadataV13Pojo(long genId, long timestamp, Id<IdentityRefV13Pojo> deleter, Id<OutboundMessageV13Pojo> message, OutboundMessageMetadataV13Pojo.Kind kind) {

        /**
         * Outbound event kinds. Unlike the inbound kinds these include WIPED and UNDELIVERED, and
         * they have no RECEIVED or READ.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OutboundMessageMetadataV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<OutboundMessageMetadataV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable deleter key.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV13Pojo, IdentityRefV13Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required outbound message key.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * Kind stored by name.
         */
        public static final Column.ObjectColumn<OutboundMessageMetadataV13Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Same steps as the inbound metadata mapper, with the message Id typed with
         * OutboundMessageV13Pojo.
         */
        public static OutboundMessageMetadataV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Timestamp as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            // The deleter key becomes null or an Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, alias);
            Id<IdentityRefV13Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV13Pojo.class, deleterId);
            }
            // The message key is always wrapped.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<OutboundMessageV13Pojo> message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            // For example, UNDELIVERED resolves to Kind.UNDELIVERED. A stored RECEIVED would throw
            // here, because this enum has no such constant.
            String kind = AbstractTableGenerated.getEnumName(databaseResults, KIND, alias);
            return new OutboundMessageMetadataV13Pojo(genId, timestamp, deleter, message, Kind.valueOf(kind));
        }

        /**
         * Loads all outbound metadata rows.
         */
        public static List<OutboundMessageMetadataV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the full table.
            final String sql = "SELECT * FROM outbound_message_metadata_table";
            // Maps each row directly with an empty prefix.
            try (GenericRawResults<OutboundMessageMetadataV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                // Returns the list.
                return results.getResults();
            }
        }
    }

    /**
     * Snapshot of one owned_message_metadata_table row. Its Kind enum holds the widest set of the
     * three metadata kinds.
     */
    protected record OwnedMessageMetadataV13Pojo(long genId, long timestamp, Id<IdentityRefV13Pojo> deleter, Id<OwnedMessageV13Pojo> message, OwnedMessageMetadataV13Pojo.Kind kind) {

        /**
         * Owned message event kinds, including both RECEIVED and UNDELIVERED.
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
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OwnedMessageMetadataV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<OwnedMessageMetadataV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable deleter key.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV13Pojo, IdentityRefV13Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required owned message key.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV13Pojo, OwnedMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * Kind stored by name.
         */
        public static final Column.ObjectColumn<OwnedMessageMetadataV13Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Same steps as the other metadata mappers; the message Id is typed with
         * OwnedMessageV13Pojo.
         */
        public static OwnedMessageMetadataV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Timestamp as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            // The deleter key becomes null or an Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, alias);
            Id<IdentityRefV13Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV13Pojo.class, deleterId);
            }
            // The owned message key is always wrapped.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<OwnedMessageV13Pojo> message = new Id<>(OwnedMessageV13Pojo.class, messageId);
            // For example, UPLOADED resolves to Kind.UPLOADED; unknown names throw.
            String kind = AbstractTableGenerated.getEnumName(databaseResults, KIND, alias);
            return new OwnedMessageMetadataV13Pojo(genId, timestamp, deleter, message, Kind.valueOf(kind));
        }

        /**
         * Loads every owned metadata row.
         */
        public static List<OwnedMessageMetadataV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the full table.
            final String sql = "SELECT * FROM owned_message_metadata_table";
            // Maps each row directly.
            try (GenericRawResults<OwnedMessageMetadataV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                // Returns all rows.
                return results.getResults();
            }
        }
    }

    /**
     * Snapshot of one inbound_message_reaction_table row. It holds a required sender identity key,
     * a nullable emoji, a timestamp and a required inbound message key.
     */
    protected record InboundMessageReactionV13Pojo(long genId, Id<IdentityRefV13Pojo> sender, String emoji, long timestamp, Id<InboundMessageV13Pojo> message) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<InboundMessageReactionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key, flagged false.
         */
        public static final Column.ForeignColumn<InboundMessageReactionV13Pojo, IdentityRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji text, so a reaction row can hold null here.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<InboundMessageReactionV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required message key.
         */
        public static final Column.ForeignColumn<InboundMessageReactionV13Pojo, InboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads five columns with the alias as the prefix, wrapping both keys without null checks.
         */
        public static InboundMessageReactionV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // The sender key is tagged with IdentityRefV13Pojo.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, alias);
            Id<IdentityRefV13Pojo> sender = new Id<>(IdentityRefV13Pojo.class, senderId);
            // A NULL emoji stays null.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, alias);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            // The message key is tagged with InboundMessageV13Pojo.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<InboundMessageV13Pojo> message = new Id<>(InboundMessageV13Pojo.class, messageId);
            // Arguments in header order.
            return new InboundMessageReactionV13Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns all inbound reactions, mapping each row directly.
         */
        public static List<InboundMessageReactionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects every inbound reaction.
            final String sql = "SELECT * FROM inbound_message_reaction_table";
            // The results close when the block ends.
            try (GenericRawResults<InboundMessageReactionV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                // Returns the list.
                return results.getResults();
            }
        }
    }


    /**
     * Snapshot of one outbound_message_reaction_table row, with the inbound reaction's layout but
     * keyed to outbound messages.
     */
    protected record OutboundMessageReactionV13Pojo(
        long genId,
        Id<IdentityRefV13Pojo> sender,
        String emoji,
        long timestamp,
        Id<OutboundMessageV13Pojo> message
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OutboundMessageReactionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key.
         */
        public static final Column.ForeignColumn<OutboundMessageReactionV13Pojo, IdentityRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji.
         */
        public static final Column.ObjectColumn<OutboundMessageReactionV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<OutboundMessageReactionV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required outbound message key.
         */
        public static final Column.ForeignColumn<OutboundMessageReactionV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



        /**
         * Builds one outbound reaction record. The column_ prefix on the local names only marks
         * which column each value came from.
         */
        public static OutboundMessageReactionV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // var infers long from getLong, so this key stays primitive.
            var column_genId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.FK_SENDER, prefix);
            // The sender Id is typed with IdentityRefV13Pojo through the class argument, even
            // though var hides the type.
            var column_sender = new Id<>(IdentityRefV13Pojo.class, senderId);
            // A NULL emoji stays null.
            var column_emoji = AbstractTableGenerated.getStringObj(databaseResults, OutboundMessageReactionV13Pojo.EMOJI, prefix);
            // The timestamp, inferred as long.
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.FK_MESSAGE, prefix);
            // The message Id is typed with OutboundMessageV13Pojo.
            var column_message = new Id<>(OutboundMessageV13Pojo.class, messageId);

            // Arguments in header order.
            return new OutboundMessageReactionV13Pojo(
                column_genId,
                column_sender,
                column_emoji,
                column_timestamp,
                column_message
            );
        }



        /**
         * Loads all outbound reactions, wrapping the mapper so that any throwable passes through
         * unchanged.
         */
        public static List<OutboundMessageReactionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the full table.
            String query = "SELECT * FROM outbound_message_reaction_table";
            // The results close when the try block exits.
            try (GenericRawResults<OutboundMessageReactionV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // Maps each row with an empty prefix.
                            return OutboundMessageReactionV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows the original throwable.
                            throw rethrow$(e);
                        }
                    })
            ) {
                // Returns the built list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument; the erased cast cannot fail.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one owned_message_reaction_table row, with the same layout but keyed to owned
     * messages.
     */
    protected record OwnedMessageReactionV13Pojo(
        long genId,
        Id<IdentityRefV13Pojo> sender,
        String emoji,
        long timestamp,
        Id<OwnedMessageV13Pojo> message
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<OwnedMessageReactionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key.
         */
        public static final Column.ForeignColumn<OwnedMessageReactionV13Pojo, IdentityRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji.
         */
        public static final Column.ObjectColumn<OwnedMessageReactionV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<OwnedMessageReactionV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required owned message key.
         */
        public static final Column.ForeignColumn<OwnedMessageReactionV13Pojo, OwnedMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



        /**
         * Same steps as the outbound reaction mapper; the message Id is typed with
         * OwnedMessageV13Pojo.
         */
        public static OwnedMessageReactionV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The key, inferred as long.
            var column_genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.FK_SENDER, prefix);
            // The sender Id.
            var column_sender = new Id<>(IdentityRefV13Pojo.class, senderId);
            // Nullable emoji.
            var column_emoji = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageReactionV13Pojo.EMOJI, prefix);
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.FK_MESSAGE, prefix);
            // The owned message Id.
            var column_message = new Id<>(OwnedMessageV13Pojo.class, messageId);

            // Arguments in header order.
            return new OwnedMessageReactionV13Pojo(
                column_genId,
                column_sender,
                column_emoji,
                column_timestamp,
                column_message
            );
        }



        /**
         * Loads all owned reactions in one query.
         */
        public static List<OwnedMessageReactionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects every owned reaction.
            String query = "SELECT * FROM owned_message_reaction_table";
            // The results close when the block ends.
            try (GenericRawResults<OwnedMessageReactionV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // Maps each row with an empty prefix.
                            return OwnedMessageReactionV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Propagates the throwable unchanged.
                            throw rethrow$(e);
                        }
                    })
            ) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one remote_delete_request_table row. It holds three required keys, to a
     * discussion, an identity ref and a message ref, plus a timestamp.
     */
    protected record RemoteDeleteRequestV13Pojo(
        long genId,
        Id<DiscussionV13Pojo> discussion,
        Id<IdentityRefV13Pojo> identityRef,
        Id<MessageRefV13Pojo> messageRef,
        long timestamp
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<RemoteDeleteRequestV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Required identity ref key.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required message ref key. It points at message_ref_table rather than at a message table
         * directly.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV13Pojo, MessageRefV13Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<RemoteDeleteRequestV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);



        /**
         * Builds one delete request. All three keys are wrapped without null checks, since each is
         * flagged false.
         */
        public static RemoteDeleteRequestV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The key, inferred as long.
            var column_genId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.GEN_ID, prefix);
            // The discussion key becomes an Id typed with DiscussionV13Pojo.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.FK_DISCUSSION, prefix);
            var column_discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // The identity key becomes an Id typed with IdentityRefV13Pojo.
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.FK_IDENTITY_REF, prefix);
            var column_identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            // The message ref key becomes an Id typed with MessageRefV13Pojo.
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.FK_MESSAGE_REF, prefix);
            var column_messageRef = new Id<>(MessageRefV13Pojo.class, messageRefId);
            // Timestamp as a primitive long.
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.TIMESTAMP, prefix);

            // The three Ids have distinct types, so only the Id order is fixed by the type system;
            // the two longs, genId and timestamp, sit at opposite ends.
            return new RemoteDeleteRequestV13Pojo(
                column_genId,
                column_discussion,
                column_identityRef,
                column_messageRef,
                column_timestamp
            );
        }



        /**
         * Loads all remote delete requests.
         */
        public static List<RemoteDeleteRequestV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the full table.
            String query = "SELECT * FROM remote_delete_request_table";
            // The results close when the block ends.
            try (GenericRawResults<RemoteDeleteRequestV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // Maps each row with an empty prefix.
                            return RemoteDeleteRequestV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows the original throwable.
                            throw rethrow$(e);
                        }
                    })
            ) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one remote_edit_request_table row, with the delete request's columns plus a
     * nullable body.
     */
    protected record RemoteEditRequestV13Pojo(
        long genId,
        Id<DiscussionV13Pojo> discussion,
        Id<IdentityRefV13Pojo> identityRef,
        Id<MessageRefV13Pojo> messageRef,
        long timestamp,
        String body
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<RemoteEditRequestV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<RemoteEditRequestV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Required identity ref key.
         */
        public static final Column.ForeignColumn<RemoteEditRequestV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required message ref key.
         */
        public static final Column.ForeignColumn<RemoteEditRequestV13Pojo, MessageRefV13Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<RemoteEditRequestV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Nullable body, so an edit request may carry null text.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);



        /**
         * Reads six columns in header order; the three keys are always wrapped.
         */
        public static RemoteEditRequestV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The key, inferred as long.
            var column_genId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.FK_DISCUSSION, prefix);
            // The discussion Id.
            var column_discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.FK_IDENTITY_REF, prefix);
            // The identity Id.
            var column_identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.FK_MESSAGE_REF, prefix);
            // The message ref Id.
            var column_messageRef = new Id<>(MessageRefV13Pojo.class, messageRefId);
            // Timestamp as a primitive long.
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.TIMESTAMP, prefix);
            // A NULL body stays null.
            var column_body = AbstractTableGenerated.getStringObj(databaseResults, RemoteEditRequestV13Pojo.BODY, prefix);

            // Arguments in header order, with the body last.
            return new RemoteEditRequestV13Pojo(
                column_genId,
                column_discussion,
                column_identityRef,
                column_messageRef,
                column_timestamp,
                column_body
            );
        }



        /**
         * Loads all remote edit requests.
         */
        public static List<RemoteEditRequestV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM remote_edit_request_table";
            // The results close when the block ends.
            try (GenericRawResults<RemoteEditRequestV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // Maps each row with an empty prefix.
                            return RemoteEditRequestV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Passes the throwable through unchanged.
                            throw rethrow$(e);
                        }
                    })
            ) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one remote_reaction_request_table row, laid out like the edit request but with a
     * nullable emoji instead of a body.
     */
    protected record RemoteReactionRequestV13Pojo(
        long genId,
        Id<DiscussionV13Pojo> discussion,
        Id<IdentityRefV13Pojo> identityRef,
        Id<MessageRefV13Pojo> messageRef,
        long timestamp,
        String emoji
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<RemoteReactionRequestV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<RemoteReactionRequestV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Required identity ref key.
         */
        public static final Column.ForeignColumn<RemoteReactionRequestV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required message ref key.
         */
        public static final Column.ForeignColumn<RemoteReactionRequestV13Pojo, MessageRefV13Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<RemoteReactionRequestV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable emoji text.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);



        /**
         * Reads six columns in header order; all keys are wrapped unconditionally.
         */
        public static RemoteReactionRequestV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The key, inferred as long.
            var column_genId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.FK_DISCUSSION, prefix);
            // The discussion Id.
            var column_discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.FK_IDENTITY_REF, prefix);
            // The identity Id.
            var column_identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.FK_MESSAGE_REF, prefix);
            // The message ref Id.
            var column_messageRef = new Id<>(MessageRefV13Pojo.class, messageRefId);
            // Timestamp as a primitive long.
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.TIMESTAMP, prefix);
            // A NULL emoji stays null.
            var column_emoji = AbstractTableGenerated.getStringObj(databaseResults, RemoteReactionRequestV13Pojo.EMOJI, prefix);

            // Arguments in header order, with the emoji last.
            return new RemoteReactionRequestV13Pojo(
                column_genId,
                column_discussion,
                column_identityRef,
                column_messageRef,
                column_timestamp,
                column_emoji
            );
        }



        /**
         * Loads all remote reaction requests.
         */
        public static List<RemoteReactionRequestV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the entire table.
            String query = "SELECT * FROM remote_reaction_request_table";
            // The results close when the block ends.
            try (GenericRawResults<RemoteReactionRequestV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // Maps each row with an empty prefix.
                            return RemoteReactionRequestV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows the original throwable.
                            throw rethrow$(e);
                        }
                    })
            ) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one capabilities_table row: a key and three primitive boolean flags.
     */
    protected record CapabilitiesV13Pojo(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<CapabilitiesV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        /**
         * The three flags are primitive boolean columns.
         */
        public static final Column.booleanColumn<CapabilitiesV13Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        /**
         * Boolean column.
         */
        public static final Column.booleanColumn<CapabilitiesV13Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        /**
         * Boolean column.
         */
        public static final Column.booleanColumn<CapabilitiesV13Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);



        /**
         * Reads the key and the three flags in header order.
         */
        public static CapabilitiesV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The key, inferred as long.
            var column_genId = AbstractTableGenerated.getLong(databaseResults, CapabilitiesV13Pojo.GEN_ID, prefix);
            // Each flag is read as a primitive boolean, so none can be null in the record.
            var column_webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV13Pojo.WEBRTC_CONTINUOUS_ICE, prefix);
            var column_groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV13Pojo.GROUPS_V2, prefix);
            var column_oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV13Pojo.ONE_TO_ONE_CONTACTS, prefix);

            // The three booleans would compile in any order, so their order here must follow the
            // header.
            return new CapabilitiesV13Pojo(
                column_genId,
                column_webrtcContinuousIce,
                column_groupsV2,
                column_oneToOneContacts
            );
        }



        /**
         * Loads every capabilities row.
         */
        public static List<CapabilitiesV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM capabilities_table";
            // The results close when the block ends.
            try (GenericRawResults<CapabilitiesV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // Maps each row with an empty prefix.
                            return CapabilitiesV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Passes the throwable through unchanged.
                            throw rethrow$(e);
                        }
                    })
            ) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }



    /**
     * Snapshot of one contact_table row with eighteen components. Its three required keys point to
     * the owned identity, identity details and capabilities rows. Contact identity and sort name
     * are byte arrays, and the update state of published details is stored by enum name.
     */
    protected record ContactV13Pojo(
        long genId,
        boolean oneToOne,
        byte[] bytesContactIdentity,
        Id<OwnedIdentityV13Pojo> ownedIdentity,
        String customDisplayName,
        String personalNote,
        byte[] sortDisplayName,
        Id<IdentityDetailsV13Pojo> identityDetails,
        ContactV13Pojo.UnpublishedDetails newPublishedDetails,
        int trustLevel,
        int deviceCount,
        int establishedChannelCount,
        int preKeyCount,
        String customPhotoUrl,
        boolean keycloakManaged,
        boolean active,
        boolean recentlyOnline,
        Id<CapabilitiesV13Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<ContactV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<ContactV13Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes, flagged false.
         */
        public static final Column.ObjectColumn<ContactV13Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<ContactV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        /**
         * Nullable display name.
         */
        public static final Column.ObjectColumn<ContactV13Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        /**
         * Nullable note.
         */
        public static final Column.ObjectColumn<ContactV13Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort name stored as bytes, not text.
         */
        public static final Column.ObjectColumn<ContactV13Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity details key.
         */
        public static final Column.ForeignColumn<ContactV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Holds UnpublishedDetails constants under the column name new_published_details; the
         * names stay as they stand.
         */
        public static final Column.ObjectColumn<ContactV13Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * The trust level and the three counts that follow are primitive ints.
         */
        public static final Column.intColumn<ContactV13Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV13Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV13Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV13Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        /**
         * Nullable photo URL text.
         */
        public static final Column.ObjectColumn<ContactV13Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        /**
         * The three flags that follow are primitive booleans.
         */
        public static final Column.booleanColumn<ContactV13Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV13Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV13Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required capabilities key.
         */
        public static final Column.ForeignColumn<ContactV13Pojo, CapabilitiesV13Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Builds one contact record, reading eighteen columns in header order. The three keys are
         * wrapped unconditionally, and the published details state is resolved by name.
         */
        public static ContactV13Pojo mapRow(DatabaseResults dbRowResult, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbRowResult, GEN_ID, prefix);
            // Primitive boolean read.
            boolean oneToOne = AbstractTableGenerated.getBoolean(dbRowResult, ONE_TO_ONE, prefix);
            // Identity bytes stored without copying.
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(dbRowResult, BYTES_CONTACT_IDENTITY, prefix);
            // The owned identity key is always wrapped.
            long ownedIdentityId = AbstractTableGenerated.getLong(dbRowResult, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // The display name and note may both be null.
            String customDisplayName = AbstractTableGenerated.getStringObj(dbRowResult, CUSTOM_DISPLAY_NAME, prefix);
            String personalNote = AbstractTableGenerated.getStringObj(dbRowResult, PERSONAL_NOTE, prefix);
            // Sort name bytes.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(dbRowResult, SORT_DISPLAY_NAME, prefix);
            // The identity details key is always wrapped.
            long identityDetailsId = AbstractTableGenerated.getLong(dbRowResult, FK_IDENTITY_DETAILS, prefix);
            final var identityDetails = new Id<>(IdentityDetailsV13Pojo.class, identityDetailsId);
            // For example, NEW_UNSEEN resolves to UnpublishedDetails.NEW_UNSEEN. Unknown names
            // throw and stop the load.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(dbRowResult, NEW_PUBLISHED_DETAILS, prefix);
            final var newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            // The trust level and the counts are read as primitive ints.
            int trustLevel = AbstractTableGenerated.getInt(dbRowResult, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(dbRowResult, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(dbRowResult, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(dbRowResult, PRE_KEY_COUNT, prefix);
            // Nullable photo URL.
            String customPhotoUrl = AbstractTableGenerated.getStringObj(dbRowResult, CUSTOM_PHOTO_URL, prefix);
            // Three primitive boolean reads.
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(dbRowResult, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(dbRowResult, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(dbRowResult, RECENTLY_ONLINE, prefix);
            // The capabilities key is always wrapped.
            long capabilitiesId = AbstractTableGenerated.getLong(dbRowResult, FK_CAPABILITIES, prefix);
            final var capabilities = new Id<>(CapabilitiesV13Pojo.class, capabilitiesId);
            // Eighteen arguments in header order. Four ints and three booleans sit in runs where a
            // swap would compile, so each position matters.
            return new ContactV13Pojo(
                    genId,
                    oneToOne,
                    bytesContactIdentity,
                    ownedIdentity,
                    customDisplayName,
                    personalNote,
                    sortDisplayName,
                    identityDetails,
                    newPublishedDetails,
                    trustLevel,
                    deviceCount,
                    establishedChannelCount,
                    preKeyCount,
                    customPhotoUrl,
                    keycloakManaged,
                    active,
                    recentlyOnline,
                    capabilities);
        }

        /**
         * Loads every contact row; the parameter md is the migration delegate.
         */
        public static List<ContactV13Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            // Selects the whole contact table.
            String sql = "SELECT * FROM contact_table";
            // The results close when the block ends.
            try (GenericRawResults<ContactV13Pojo> it = md.queryRaw(sql, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Passes the throwable through unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns the list.
                return it.getResults();
            }

        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument; the erased cast does nothing at runtime.
            throw (T) thrown;
        }

        /**
         * Declared after the methods that use it, which the language allows. mapRow resolves
         * stored names against these three constants.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }
    }

    /**
     * Snapshot of one contact_group_join_table row. It holds three required keys, to an owned
     * identity, a contact and a group, plus a timestamp.
     */
    protected record ContactGroupJoinV13Pojo(
        long genId,
        Id<OwnedIdentityV13Pojo> ownedIdentity,
        Id<ContactV13Pojo> contact,
        Id<GroupV13Pojo> group,
        long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<ContactGroupJoinV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Required contact key.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV13Pojo, ContactV13Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Required group key.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<ContactGroupJoinV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads five columns and wraps each key unconditionally.
         */
        public static ContactGroupJoinV13Pojo mapRow(DatabaseResults dbRowResult, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbRowResult, GEN_ID, prefix);
            // The owned identity key becomes a typed Id.
            long ownedIdentityId = AbstractTableGenerated.getLong(dbRowResult, FK_OWNED_IDENTITY, prefix);
            final var fkOwnedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // The contact key becomes an Id typed with ContactV13Pojo.
            long contactId = AbstractTableGenerated.getLong(dbRowResult, FK_CONTACT, prefix);
            final var fkContact = new Id<>(ContactV13Pojo.class, contactId);
            // The group key becomes an Id typed with GroupV13Pojo.
            long groupId = AbstractTableGenerated.getLong(dbRowResult, FK_GROUP, prefix);
            final var fkGroup = new Id<>(GroupV13Pojo.class, groupId);
            // Timestamp as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(dbRowResult, TIMESTAMP, prefix);
            // The Ids have distinct types; genId and timestamp are both longs at opposite ends.
            return new ContactGroupJoinV13Pojo(
                    genId,
                    fkOwnedIdentity,
                    fkContact,
                    fkGroup,
                    timestamp);
        }

        /**
         * Loads all contact group joins.
         */
        public static List<ContactGroupJoinV13Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            // Selects the whole table.
            String sql = "SELECT * FROM contact_group_join_table";
            // The results close when the block ends.
            try (GenericRawResults<ContactGroupJoinV13Pojo> it = md.queryRaw(sql, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrow$(e);
                }
            })) {
                // Returns the list.
                return it.getResults();
            }

        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one contact_ref_table row. It holds a required owned identity key, the contact
     * identity bytes and a nullable contact key, so a ref can exist without a contact row.
     */
    protected record ContactRefV13Pojo(
        long genId,
        Id<OwnedIdentityV13Pojo> ownedIdentity,
        byte[] bytesContactIdentity,
        Id<ContactV13Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<ContactRefV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<ContactRefV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Identity bytes flagged false.
         */
        public static final Column.ObjectColumn<ContactRefV13Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Nullable contact key, flagged true.
         */
        public static final Column.ForeignColumn<ContactRefV13Pojo, ContactV13Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Builds one contact ref. The owned identity key is always wrapped, while the contact key
         * becomes null or an Id.
         */
        public static ContactRefV13Pojo mapRow(DatabaseResults dbRowResult, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbRowResult, GEN_ID, prefix);
            // The owned identity key becomes an Id typed with OwnedIdentityV13Pojo.
            long ownedIdentityId = AbstractTableGenerated.getLong(dbRowResult, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // The identity bytes are stored without copying.
            byte[] bytesContactIdentity;
            bytesContactIdentity = AbstractTableGenerated.getBytesObj(dbRowResult, BYTES_CONTACT_IDENTITY, prefix);
            // For example, a NULL fk_contact leaves contact null, and a stored 30 gives an Id for
            // contact 30.
            Long contactId;
            contactId = AbstractTableGenerated.getLongObj(dbRowResult, FK_CONTACT, prefix);
            Id<ContactV13Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV13Pojo.class, contactId);
            }
            // Arguments in header order.
            return new ContactRefV13Pojo(
                    genId,
                    ownedIdentity,
                    bytesContactIdentity,
                    contact);
        }

        /**
         * Loads every contact ref.
         */
        public static List<ContactRefV13Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            // Selects the whole table.
            String sql = "SELECT * FROM contact_ref_table";
            // The results close when the block ends.
            try (GenericRawResults<ContactRefV13Pojo> it = md.queryRaw(sql, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Propagates the throwable unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns the list.
                return it.getResults();
            }

        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }




    /**
     * Snapshot of one discussion_table row with fifteen components. Only the owned identity key is
     * required. Six keys are nullable: last user message ref, last system message, contact,
     * pre-contact, group and pre-group. mapRow reads each of these on its own, with no rule about
     * which ones must be set together.
     */
    protected record DiscussionV13Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle,
                                       Id<OwnedIdentityV13Pojo> ownedIdentity, Status status,
                                       UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber,
                                       Id<MessageRefV13Pojo> lastUserMessageRef,
                                       Id<SystemMessageV13Pojo> lastSystemMessage, long sortTimestamp,
                                       Id<ContactV13Pojo> contact, Id<PreContactV13Pojo> preContact,
                                       Id<GroupV13Pojo> group, Id<PreGroupV13Pojo> preGroup, boolean unread) {

        /**
         * Discussion states, resolved by name. The trailing semicolon after the last constant
         * changes nothing.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
            ;
        }

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public final static Column.IdColumn<DiscussionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * Discussion identifier bytes.
         */
        public final static Column.ObjectColumn<DiscussionV13Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private final static String LOCKED_TITLE_NAME = "locked_title";
        /**
         * Nullable title.
         */
        public final static Column.ObjectColumn<DiscussionV13Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String STATUS_NAME = "status";
        /**
         * Status stored by name.
         */
        public final static Column.ObjectColumn<DiscussionV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column.
         */
        public final static Column.ObjectColumn<DiscussionV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        /**
         * Primitive long sequence number.
         */
        public final static Column.longColumn<DiscussionV13Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * Nullable key into message_ref_table.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, MessageRefV13Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        /**
         * Nullable key into system_message_table.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, SystemMessageV13Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
        /**
         * Primitive long.
         */
        public final static Column.longColumn<DiscussionV13Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private final static String FK_CONTACT_NAME = "fk_contact";
        /**
         * Nullable contact key.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, ContactV13Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        /**
         * Nullable pre-contact key.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, PreContactV13Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private final static String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        /**
         * Nullable pre-group key.
         */
        public final static Column.ForeignColumn<DiscussionV13Pojo, PreGroupV13Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private final static String UNREAD_NAME = "unread";
        /**
         * Primitive boolean.
         */
        public final static Column.booleanColumn<DiscussionV13Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Builds one discussion record. All locals are declared first, then each is assigned from
         * one column in header order. The six nullable keys use a conditional expression that
         * yields null or a typed Id.
         */
        public static DiscussionV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            byte[] bytesDiscussionIdentifier;
            java.lang.String lockedTitle;
            Id<OwnedIdentityV13Pojo> ownedIdentity;
            Status status;
            UUID senderThreadIdentifier;
            long lastOutboundMessageSequenceNumber;
            Id<MessageRefV13Pojo> lastUserMessageRef;
            Id<SystemMessageV13Pojo> lastSystemMessage;
            long sortTimestamp;
            Id<ContactV13Pojo> contact;
            Id<PreContactV13Pojo> preContact;
            Id<GroupV13Pojo> group;
            Id<PreGroupV13Pojo> preGroup;
            boolean unread;

            // The key is read as a primitive long.
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Identifier bytes stored without copying.
            bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);

            // A NULL title stays null.
            lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);

            // The owned identity key is always wrapped.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);

            // For example, a stored LOCKED gives Status.LOCKED. Unknown or null names throw here.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            status = Status.valueOf(statusAsString);

            // UUID read as an object.
            senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            // Primitive long read.
            lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);

            // The two last-message keys are each null or a typed Id. A new discussion may have
            // neither.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            lastUserMessageRef = (lastUserMessageRefId == null) ? null : new Id<>(MessageRefV13Pojo.class, lastUserMessageRefId);
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            lastSystemMessage = (lastSystemMessageId == null) ? null : new Id<>(SystemMessageV13Pojo.class, lastSystemMessageId);
            // Primitive long read.
            sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // For example, a contact discussion might store 5 in fk_contact and NULL in the other
            // three. That gives contact an Id for 5 and null for preContact, group and preGroup.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            contact = (contactId == null) ? null : new Id<>(ContactV13Pojo.class, contactId);
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            preContact = (preContactId == null) ? null : new Id<>(PreContactV13Pojo.class, preContactId);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            group = (groupId == null) ? null : new Id<>(GroupV13Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            preGroup = (preGroupId == null) ? null : new Id<>(PreGroupV13Pojo.class, preGroupId);
            // The unread flag as a primitive boolean.
            unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Fifteen arguments in header order. The Ids all have different type parameters, so
            // misplacing them would not compile.
            return new DiscussionV13Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Loads every discussion row.
         */
        public static List<DiscussionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM discussion_table";
            // The results close when the block ends.
            try (GenericRawResults<DiscussionV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrow$(e);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }

    }

    /**
     * Snapshot of one discussion_customization_table row with eighteen components. It mixes
     * primitive and boxed types: each boxed Boolean or Long reads NULL as null, while the
     * primitive booleans and the int cannot be null.
     */
    protected record DiscussionCustomizationV13Pojo(long genId, Id<DiscussionV13Pojo> discussion,
                                                    java.lang.String serializedColorJson, String backgroundImageUrl,
                                                    Boolean prefSendReadReceipt, boolean prefMuteNotifications,
                                                    Long prefMuteNotificationsTimestamp,
                                                    Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                    Boolean prefRetainWipedOutboundMessages,
                                                    Long prefDiscussionRetentionCount,
                                                    Long prefDiscussionRetentionDuration, int sharedSettingsVersion,
                                                    Long settingExistenceDuration, Long settingVisibilityDuration,
                                                    boolean settingReadOnce, Long prefDefaultSettingExistenceDuration,
                                                    Long prefDefaultSettingVisibilityDuration,
                                                    boolean prefDefaultSettingReadOnce) {

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public final static Column.IdColumn<DiscussionCustomizationV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public final static Column.ForeignColumn<DiscussionCustomizationV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        /**
         * Nullable JSON text, kept as a String and not parsed here.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, java.lang.String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private final static String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        /**
         * Nullable URL text.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private final static String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * A Boolean object column, so null here means no preference is stored.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private final static String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * Primitive boolean flag.
         */
        public final static Column.booleanColumn<DiscussionCustomizationV13Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private final static String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        /**
         * Nullable timestamp.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private final static String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        /**
         * The two preferences that follow are nullable Booleans.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private final static String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        /**
         * The retention count and duration are nullable Longs.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private final static String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * Primitive int version.
         */
        public final static Column.intColumn<DiscussionCustomizationV13Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private final static String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        /**
         * The two current durations are nullable Longs.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private final static String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private final static String SETTING_READ_ONCE_NAME = "setting_read_once";
        /**
         * Primitive boolean.
         */
        public final static Column.booleanColumn<DiscussionCustomizationV13Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
        private final static String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
        /**
         * The two default durations are nullable Longs.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
        private final static String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
        private final static String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        /**
         * Primitive boolean.
         */
        public final static Column.booleanColumn<DiscussionCustomizationV13Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);


        /**
         * Declares all locals, then fills each from one column in header order, choosing boxed or
         * primitive reads to match each component's type.
         */
        public static DiscussionCustomizationV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            Id<DiscussionV13Pojo> discussion;
            java.lang.String serializedColorJson;
            String backgroundImageUrl;
            Boolean prefSendReadReceipt;
            boolean prefMuteNotifications;
            Long prefMuteNotificationsTimestamp;
            Boolean prefAutoOpenLimitedVisibilityInboundMessages;
            Boolean prefRetainWipedOutboundMessages;
            Long prefDiscussionRetentionCount;
            Long prefDiscussionRetentionDuration;
            int sharedSettingsVersion;
            Long settingExistenceDuration;
            Long settingVisibilityDuration;
            boolean settingReadOnce;
            Long prefDefaultSettingExistenceDuration;
            Long prefDefaultSettingVisibilityDuration;
            boolean prefDefaultSettingReadOnce;

            // The key, as a primitive long.
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // The discussion key is always wrapped.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV13Pojo.class, discussionId);

            // The JSON text may be null.
            serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);

            // The URL may be null.
            backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);

            // For example, a NULL preference gives null, while a stored true gives Boolean.TRUE.
            prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);

            // Read as a primitive, so this flag is never null.
            prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);

            // A NULL mute timestamp stays null.
            prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);

            // Both auto-open and retain preferences keep null when unset.
            prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);

            prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);

            // The count and the duration each stay null when unset.
            prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);

            prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);

            // Primitive int read.
            sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);

            // Both current durations may be null.
            settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);

            settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);

            // Primitive boolean read.
            settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);

            // Both default durations may be null.
            prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);

            prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);

            // Primitive boolean read.
            prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);

            // Eighteen arguments in header order. Runs of Long values, such as the two retention
            // settings and the four duration settings, would compile in any order, so each
            // position matters.
            return new DiscussionCustomizationV13Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

        /**
         * Loads every customization row.
         */
        public static List<DiscussionCustomizationV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM discussion_customization_table";
            // The results close when the block ends.
            try (GenericRawResults<DiscussionCustomizationV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Passes the throwable through unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }

    }


    /**
     * Snapshot of one fyle_table row: a key, a file path and a nullable sha256 byte array,
     * compared by reference in equals.
     */
    protected record FyleV13Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<FyleV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        /**
         * Path text flagged false.
         */
        public static final Column.ObjectColumn<FyleV13Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        /**
         * Nullable bytes, so a row may have no hash yet.
         */
        public static final Column.ObjectColumn<FyleV13Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads three columns in header order.
         */
        public static FyleV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The path is read as a String.
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            // A NULL hash stays null.
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            // Arguments in header order.
            return new FyleV13Pojo(
                    genId,
                    filePath,
                    sha256
            );
        }
        
        /**
         * Loads all file rows with a mapper passed directly.
         */
        public static List<FyleV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Two literals joined with +, which the language folds into one constant string; the
            // query is the same as writing it whole.
            String query = "SELECT * FROM " + "fyle_table";
            // Maps each row with an empty prefix.
            try (GenericRawResults<FyleV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the list.
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one group_table row with fifteen components. It holds a required owned identity
     * key, identifier bytes, four enums stored by name (group type is the only nullable one) and
     * several nullable text fields.
     */
    protected record GroupV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            Version version,
            boolean keycloakManaged,
            PublishedDetails newPublishedDetails,
            String name,
            String description,
            String photoUrl,
            String customName,
            String groupMembersNames,
            String customPhotoUrl,
            Update updateInProgress,
            String personalNote,
            GroupType groupType
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<GroupV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<GroupV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        /**
         * Identifier bytes.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * Version enum stored by name, flagged false.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<GroupV13Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Published details state stored by name.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        /**
         * The name, description and photo URL that follow are nullable text.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV13Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV13Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        /**
         * The custom name, member names and custom photo URL are nullable text.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV13Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV13Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        /**
         * Update state stored by name, flagged false.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        /**
         * Nullable note.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String GROUP_TYPE_NAME = "group_type";
        /**
         * Flagged true, and mapRow checks for null before valueOf. It is the only enum column in
         * this record handled that way.
         */
        public static final Column.ObjectColumn<GroupV13Pojo, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

        /**
         * Group versions, resolved by name.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2
        }
        /**
         * Published details states, resolved by name.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW
        }
        /**
         * Update states, resolved by name.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING
        }
        /**
         * Group types. A NULL column skips this lookup entirely.
         */
        public enum GroupType implements IComparable<GroupType> {
            STANDARD,
            ADVANCED,
            READ_ONLY,
            MANAGED
        }

        /**
         * Builds one group record. It reads fifteen columns in header order and resolves four enum
         * names, one of which may be absent.
         */
        public static GroupV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owned identity key is always wrapped.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // Identifier bytes stored as read.
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            // For example, VERSION_2 resolves to Version.VERSION_2; unknown names throw.
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            Version version = Version.valueOf(versionAsString);
            // Primitive boolean read.
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            // Published details resolved by exact name.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            // The six nullable text fields keep null when unset.
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            // Update state by name, for example SYNCING gives Update.SYNCING.
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            // The note may be null.
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // A NULL group_type gives null, and a stored ADVANCED gives GroupType.ADVANCED. Any
            // other name still throws.
            String groupTypeAsString = AbstractTableGenerated.getEnumName(databaseResults, GROUP_TYPE, prefix);
            GroupType groupType = groupTypeAsString == null ? null : GroupType.valueOf(groupTypeAsString);
            // Arguments in header order. The six Strings between newPublishedDetails and
            // updateInProgress would compile in any order, so their positions matter.
            return new GroupV13Pojo(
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
                    personalNote,
                    groupType
            );
        }
        
        /**
         * Loads all group rows with a mapper passed directly.
         */
        public static List<GroupV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Concatenated literals forming one full-table query.
            String query = "SELECT * FROM " + "group_table";
            // Maps each row with an empty prefix.
            try (GenericRawResults<GroupV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the list.
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one group_member_permissions_table row. It holds a required owned identity key,
     * four nullable keys (group, pre-group, contact group join, pending group member) and five
     * primitive permission flags.
     */
    protected record GroupMemberPermissionsV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<GroupV13Pojo> group,
            Id<PreGroupV13Pojo> preGroup,
            Id<ContactGroupJoinV13Pojo> contactGroupJoin,
            Id<PendingGroupMemberV13Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<GroupMemberPermissionsV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        /**
         * Nullable pre-group key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, PreGroupV13Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        /**
         * Nullable contact group join key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, ContactGroupJoinV13Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        /**
         * Nullable pending member key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV13Pojo, PendingGroupMemberV13Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        /**
         * The five permission flags are primitive booleans.
         */
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV13Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Builds one permissions record. The owned identity key is always wrapped, each of the
         * four other keys becomes null or a typed Id, and the flags follow.
         */
        public static GroupMemberPermissionsV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owned identity key becomes a typed Id.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // For example, a row tied to a group stores, say, 9 here and NULL in fk_pre_group,
            // giving group an Id for 9 and preGroup null.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV13Pojo> group;
            if (groupId == null) {
                group = null;
                } else {
                group = new Id<>(GroupV13Pojo.class, groupId);
            }
            // The pre-group key becomes null or an Id.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV13Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
                } else {
                preGroup = new Id<>(PreGroupV13Pojo.class, preGroupId);
            }
            // The contact group join key becomes null or an Id.
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV13Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
                } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV13Pojo.class, contactGroupJoinId);
            }
            // The pending member key becomes null or an Id.
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV13Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
                } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV13Pojo.class, pendingGroupMemberId);
            }
            // The five flags are read as primitives, so none is null.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // The five booleans at the end would compile in any order; their order must match the
            // header.
            return new GroupMemberPermissionsV13Pojo(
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
         * Loads every permissions row with a mapper passed directly.
         */
        public static List<GroupMemberPermissionsV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Concatenated literals forming one query.
            String query = "SELECT * FROM " + "group_member_permissions_table";
            // Maps each row with an empty prefix.
            try (GenericRawResults<GroupMemberPermissionsV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the list.
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one identity_details_table row: a key and five nullable text fields.
     */
    protected record IdentityDetailsV13Pojo(
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<IdentityDetailsV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * All five text columns are flagged nullable.
         */
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV13Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Reads six columns in header order; any text column may yield null.
         */
        public static IdentityDetailsV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The first and last names are read in turn.
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            // The company and position are read as Strings.
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            // A NULL photo URL stays null.
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // Five Strings in a row: only this order keeps, for example, the first name from
            // landing in the company field.
            return new IdentityDetailsV13Pojo(
                    genId,
                    firstName,
                    lastName,
                    company,
                    position,
                    photoUrl
            );
        }
        
        /**
         * Loads every identity details row with a mapper passed directly.
         */
        public static List<IdentityDetailsV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Concatenated literals forming one query.
            String query = "SELECT * FROM " + "identity_details_table";
            // Maps each row with an empty prefix.
            try (GenericRawResults<IdentityDetailsV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns the list.
                return items.getResults();
            }
        }
    }

	// THIS CODE WAS AUTOMATICALLY GENERATED.
	// MANUAL CHANGES MIGHT BE OVERWRITTEN.

    // V13 POJOs

    protected record IdentityRefV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<ContactRefV13Pojo> contactRef
    ) {

        /**
         * Snapshot of one identity_ref_table row. Both of its keys, to an owned identity and to a
         * contact ref, are nullable, so a ref may point at either, both or neither.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

        /**
         * Primary key read as a primitive long.
         */
        public static final Column.IdColumn<IdentityRefV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Flagged true here, unlike fk_owned_identity in the other tables.
         */
        public static final Column.ForeignColumn<IdentityRefV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        /**
         * Nullable contact ref key.
         */
        public static final Column.ForeignColumn<IdentityRefV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Builds one identity ref. Each key is read boxed and becomes null or a typed Id.
         */
        public static IdentityRefV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // For example, a ref for the owned identity stores 1 here and NULL in fk_contact_ref,
            // giving ownedIdentity an Id for 1 and contactRef null.
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            }
            // The contact ref key follows the same choice.
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV13Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV13Pojo.class, contactRefId);
            }
            // The two Ids have different types, so their order is checked by the type system.
            return new IdentityRefV13Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads every identity ref through a wrapping lambda.
         */
        public static List<IdentityRefV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM identity_ref_table";
            // The results close when the block ends.
            try (GenericRawResults<IdentityRefV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(res, "");
                } catch (Throwable e) {
                    // Passes the original throwable through.
                    throw rethrowUnchecked(e);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Throws the argument; the cast is erased.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one invitation_table row. It holds a state stored by name, a dialog UUID,
     * required owned identity and discussion keys, a timestamp, encoded data bytes, nullable bytes
     * to display and a nullable mediator ref key.
     */
    protected record InvitationV13Pojo(
            long genId,
            InvitationV13Pojo.State state,
            UUID dialogUuid,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<DiscussionV13Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV13Pojo> mediatorRef
    ) {

        /**
         * The column names are grouped ahead of their Column constants; the grouping has no
         * effect.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String STATE_NAME = "state";
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String ENCODED_DATA_NAME = "encoded_data";
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";

        /**
         * Primary key.
         */
        public static final Column.IdColumn<InvitationV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * State stored by name, flagged false.
         */
        public static final Column.ObjectColumn<InvitationV13Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        /**
         * Dialog UUID.
         */
        public static final Column.ObjectColumn<InvitationV13Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<InvitationV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<InvitationV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<InvitationV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        /**
         * Encoded bytes, flagged false.
         */
        public static final Column.ObjectColumn<InvitationV13Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        /**
         * Nullable bytes.
         */
        public static final Column.ObjectColumn<InvitationV13Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        /**
         * Nullable mediator key, read boxed in mapRow.
         */
        public static final Column.ForeignColumn<InvitationV13Pojo, ContactRefV13Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Invitation states. Every constant must stay even when nothing else in the code uses it,
         * because stored rows may still hold its name and valueOf needs it to resolve them.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            @SuppressWarnings("unused")
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,
            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
            @SuppressWarnings("unused")
            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            @SuppressWarnings("unused")
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN,
        }

        /**
         * Builds one invitation record. The state is resolved first, both required keys are
         * wrapped, and the mediator key becomes null or an Id.
         */
        public static InvitationV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // For example, INTRODUCTION_WAIT_IT_TO_ACCEPT resolves to that constant. A name
            // outside this list throws.
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            State state = InvitationV13Pojo.State.valueOf(stateAsString);
            // UUID read as an object.
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            // The owned identity key is always wrapped.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            // The discussion key is always wrapped.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            // Timestamp as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Encoded data bytes stored as read.
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            // These bytes may be null.
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // A NULL mediator key leaves mediatorRef null, and a stored 6 gives an Id for contact
            // ref 6.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV13Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV13Pojo.class, mediatorRefId);
            }
            // encodedData and sasToDisplay are both byte arrays, so their order here is what keeps
            // them apart.
            return new InvitationV13Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads every invitation row.
         */
        public static List<InvitationV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM invitation_table";
            // The results close when the block ends.
            try (GenericRawResults<InvitationV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(res, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrowUnchecked(e);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one known_certificate_table row. It holds a domain name, certificate bytes, a
     * nullable trust timestamp, a required expiration timestamp and two text fields for issuers
     * and the encoded chain.
     */
    protected record KnownCertificateV13Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {

        /**
         * Names grouped ahead of the Column constants.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String DOMAIN_NAME_NAME = "domain_name";
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        private static final String ISSUERS_NAME = "issuers";
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";

        /**
         * Primary key.
         */
        public static final Column.IdColumn<KnownCertificateV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Domain name text.
         */
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        /**
         * Certificate bytes.
         */
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        /**
         * Nullable, so a certificate that has never been trusted keeps null here.
         */
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        /**
         * Primitive long, always present.
         */
        public static final Column.longColumn<KnownCertificateV13Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        /**
         * Issuers text, flagged false.
         */
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        /**
         * Encoded chain text, flagged false.
         */
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads seven columns in header order and builds the record, with no parsing of the
         * certificate or chain.
         */
        public static KnownCertificateV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Domain name read as a String.
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            // Certificate bytes stored without copying.
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // A NULL trust time stays null, while the expiration on the next line is always a
            // primitive long.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            // The issuers and the chain are read as plain text.
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            // The two trailing Strings must stay in header order, issuers before the chain.
            return new KnownCertificateV13Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Loads every known certificate row.
         */
        public static List<KnownCertificateV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM known_certificate_table";
            // The results close when the block ends.
            try (GenericRawResults<KnownCertificateV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(res, "");
                } catch (Throwable e) {
                    // Propagates the original throwable.
                    throw rethrowUnchecked(e);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one location_table row. It holds a type stored by name, a timestamp, three
     * nullable Longs for count and sharing, required latitude and longitude doubles, a nullable
     * altitude Double, a nullable precision Float and a nullable address.
     */
    protected record LocationV13Pojo(
            long genId,
            LocationV13Pojo.Type type,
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
         * Names grouped ahead of the Column constants.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String TYPE_NAME = "type";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String COUNT_NAME = "count";
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        private static final String LATITUDE_NAME = "latitude";
        private static final String LONGITUDE_NAME = "longitude";
        private static final String ALTITUDE_NAME = "altitude";
        private static final String PRECISION_NAME = "precision";
        private static final String ADDRESS_NAME = "address";

        /**
         * Primary key.
         */
        public static final Column.IdColumn<LocationV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Type stored by name.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        /**
         * Primitive long timestamp.
         */
        public static final Column.longColumn<LocationV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        /**
         * The count and the two sharing values are nullable Longs.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        public static final Column.ObjectColumn<LocationV13Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        public static final Column.ObjectColumn<LocationV13Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        /**
         * Latitude and longitude are primitive doubles, so they are always present.
         */
        public static final Column.doubleColumn<LocationV13Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        public static final Column.doubleColumn<LocationV13Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        /**
         * Nullable Double altitude.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        /**
         * Nullable Float precision, a narrower type than the other decimals.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        /**
         * Nullable address text.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Location types, resolved by name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        /**
         * Builds one location record, reading eleven columns in header order.
         */
        public static LocationV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // For example, SHARE_FINISHED resolves to Type.SHARE_FINISHED; unknown names throw.
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            Type type = Type.valueOf(typeAsString);
            // Timestamp as a primitive long.
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The count and the sharing values stay null when unset.
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Latitude and longitude are read as primitive doubles.
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // A NULL altitude stays null.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            // Precision is read with getFloatObj, so it stays null when unset.
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            // The address may be null.
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            // The three Longs and the two doubles would compile in swapped order, so this order
            // must follow the header.
            return new LocationV13Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Loads every location row.
         */
        public static List<LocationV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM location_table";
            // The results close when the block ends.
            try (GenericRawResults<LocationV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(res, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrowUnchecked(e);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of one owned_identity_table row. It holds identity bytes, a nullable nickname,
     * required keys to identity details and capabilities, two enums stored by name, a permissions
     * long, a nullable expiration and two flags.
     */
    protected record OwnedIdentityV13Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV13Pojo> identityDetails,
            OwnedIdentityV13Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV13Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV13Pojo> capabilities
    ) {
        /**
         * API key states. A stored state name must match one of these exactly.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED
        }

        /**
         * Only NOTHING_NEW and EXIST exist, so any other stored name throws in mapRow.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW, EXIST
        }

        /**
         * Builds one owned identity record. The Column constants it reads are declared below the
         * methods, which works because a static method only runs once the record's static fields
         * are set. Each enum name is read and resolved in a single expression.
         */
        public static OwnedIdentityV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            // Identity bytes stored without copying.
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, tablePrefix);
            // A NULL nickname stays null.
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, tablePrefix);
            // The details key is read and wrapped at once.
            Id<IdentityDetailsV13Pojo> identityDetails = new Id<>(IdentityDetailsV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tablePrefix));
            // For example, FREE_TRIAL_KEY resolves to ApiKeyStatus.FREE_TRIAL_KEY. A null or
            // unknown name throws.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, tablePrefix));
            // EXIST resolves to UnpublishedDetails.EXIST.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, tablePrefix));
            // Permissions are read as a primitive long.
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, tablePrefix);
            // A NULL expiration stays null.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, tablePrefix);
            // Both flags are primitive booleans.
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, tablePrefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, tablePrefix);
            // The capabilities key is always wrapped.
            Id<CapabilitiesV13Pojo> capabilities = new Id<>(CapabilitiesV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, tablePrefix));

            // Arguments in header order. keycloakManaged and active are adjacent booleans, so a
            // swap between them would compile.
            return new OwnedIdentityV13Pojo(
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
         * Loads every owned identity row through a wrapping lambda.
         */
        public static List<OwnedIdentityV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM owned_identity_table";
            // The results close when the block ends.
            try (GenericRawResults<OwnedIdentityV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Passes the original throwable through.
                    throw sneakyThrow(throwable);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the argument; the erased cast performs no check.
            throw (T) thrown;
        }

        /**
         * The column constants come after the methods, which use them. Static fields are
         * initialized in source order, and no initializer here depends on a later one.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key.
         */
        public static final Column.IdColumn<OwnedIdentityV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * Identity bytes flagged false.
         */
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        /**
         * Nullable nickname.
         */
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required details key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * API key status stored by name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        /**
         * Details state stored by name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Primitive long permissions.
         */
        public static final Column.longColumn<OwnedIdentityV13Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Nullable expiration.
         */
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<OwnedIdentityV13Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<OwnedIdentityV13Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required capabilities key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV13Pojo, CapabilitiesV13Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
    }

    /**
     * Snapshot of one owned_device_table row. It holds a required owned identity key, device
     * identifier bytes, a nullable display name, three flags and two nullable timestamps.
     */
    protected record OwnedDeviceV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        /**
         * Builds one device record, reading nine columns in header order. The Column constants it
         * uses are declared further down the record.
         */
        public static OwnedDeviceV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            // The owned identity key is read and wrapped at once.
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tablePrefix));
            // Device identifier bytes stored without copying.
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, tablePrefix);
            // The display name may be null.
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, tablePrefix);
            // The current device and channel flags are primitive booleans.
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, tablePrefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, tablePrefix);
            // The two timestamps stay null when unset.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, tablePrefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, tablePrefix);
            // Primitive boolean read.
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, tablePrefix);

            // Arguments in header order. The two booleans and the two Longs each come in adjacent
            // pairs, where a swap would compile.
            return new OwnedDeviceV13Pojo(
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
         * Loads every owned device row.
         */
        public static List<OwnedDeviceV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM owned_device_table";
            // The results close when the block ends.
            try (GenericRawResults<OwnedDeviceV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable.
                    throw sneakyThrow(throwable);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }

        /**
         * The constants come after the methods that read them; initialization finishes before any
         * of those methods can run.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key.
         */
        public static final Column.IdColumn<OwnedDeviceV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<OwnedDeviceV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        /**
         * Device identifier bytes.
         */
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        /**
         * Nullable name.
         */
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<OwnedDeviceV13Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<OwnedDeviceV13Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * The registration and expiration timestamps are nullable Longs.
         */
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        private static final String HAS_PREKEY_NAME = "has_prekey";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<OwnedDeviceV13Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);
    }

    /**
     * Snapshot of one pending_group_member_table row. It holds nullable group and pre-group keys,
     * required contact ref and identity details keys, sort name bytes and a declined flag.
     */
    protected record PendingGroupMemberV13Pojo(
            long genId,
            Id<GroupV13Pojo> group,
            Id<PreGroupV13Pojo> preGroup,
            Id<ContactRefV13Pojo> contactRef,
            Id<IdentityDetailsV13Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        /**
         * Builds one pending member record. The group keys become null or typed Ids, and the other
         * two keys are always wrapped.
         */
        public static PendingGroupMemberV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            // For example, a member of an existing group stores its key here, say 11, and NULL in
            // fk_pre_group. That gives group an Id for 11 and preGroup null.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, tablePrefix);
            Id<GroupV13Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV13Pojo.class, groupId);
            }
            // The pre-group key follows the same null-or-Id choice.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, tablePrefix);
            Id<PreGroupV13Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV13Pojo.class, preGroupId);
            }
            // The contact ref and identity details keys are flagged false and wrapped
            // unconditionally.
            Id<ContactRefV13Pojo> contactRef = new Id<>(ContactRefV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, tablePrefix));
            Id<IdentityDetailsV13Pojo> identityDetails = new Id<>(IdentityDetailsV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tablePrefix));
            // Sort name bytes stored as read.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, tablePrefix);
            // Primitive boolean read.
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, tablePrefix);

            // Arguments in header order; the four Ids have distinct types.
            return new PendingGroupMemberV13Pojo(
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
         * Loads every pending member row.
         */
        public static List<PendingGroupMemberV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM pending_group_member_table";
            // The results close when the block ends.
            try (GenericRawResults<PendingGroupMemberV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Passes the throwable through unchanged.
                    throw sneakyThrow(throwable);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the argument as it is.
            throw (T) thrown;
        }

        /**
         * The constants follow the methods, which is legal for static fields read by static
         * methods.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key.
         */
        public static final Column.IdColumn<PendingGroupMemberV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        /**
         * Nullable pre-group key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, PreGroupV13Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact ref key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity details key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort name bytes.
         */
        public static final Column.ObjectColumn<PendingGroupMemberV13Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String DECLINED_NAME = "declined";
        /**
         * Primitive boolean.
         */
        public static final Column.booleanColumn<PendingGroupMemberV13Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);
    }

    /**
     * Snapshot of one pre_contact_table row with two required keys, to a contact ref and to
     * identity details.
     */
    protected record PreContactV13Pojo(
            long genId,
            Id<ContactRefV13Pojo> contactRef,
            Id<IdentityDetailsV13Pojo> identityDetails
    ) {
        /**
         * Reads the key and wraps both foreign keys without null checks.
         */
        public static PreContactV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            // The contact ref key is read and wrapped in one expression.
            Id<ContactRefV13Pojo> contactRef = new Id<>(ContactRefV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, tablePrefix));
            // The identity details key is read and wrapped the same way.
            Id<IdentityDetailsV13Pojo> identityDetails = new Id<>(IdentityDetailsV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tablePrefix));

            // The two Ids have distinct types.
            return new PreContactV13Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        /**
         * Loads every pre-contact row.
         */
        public static List<PreContactV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Selects the whole table.
            String query = "SELECT * FROM pre_contact_table";
            // The results close when the block ends.
            try (GenericRawResults<PreContactV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Maps each row with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable.
                    throw sneakyThrow(throwable);
                }
            })) {
                // Returns the list.
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the argument unchanged.
            throw (T) thrown;
        }

        /**
         * The constants follow the methods that use them.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key.
         */
        public static final Column.IdColumn<PreContactV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact ref key.
         */
        public static final Column.ForeignColumn<PreContactV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity details key.
         */
        public static final Column.ForeignColumn<PreContactV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    }


	// A row of pre_group_table in the version 13 schema.
	protected record PreGroupV13Pojo(
			long genId,
			Id<OwnedIdentityV13Pojo> ownedIdentity,
			byte[] bytesGroupIdentifier,
			String name,
			String description,
			String preGroupMembersNames) {

		/**
		 * Primary key, read as a primitive long.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<PreGroupV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * Required owned identity key, read with getLong and wrapped without a null check.
		 */
		public static final Column.ForeignColumn<PreGroupV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		/**
		 * Group identifier bytes, compared by reference in equals.
		 */
		public static final Column.ObjectColumn<PreGroupV13Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

		private static final String NAME_NAME = "name";
		/**
		 * The name, description and member names columns are all nullable text.
		 */
		public static final Column.ObjectColumn<PreGroupV13Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

		private static final String DESCRIPTION_NAME = "description";
		public static final Column.ObjectColumn<PreGroupV13Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

		private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
		public static final Column.ObjectColumn<PreGroupV13Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

		/**
		 * Reads six columns in header order and builds the record; every text field may come back
		 * null.
		 */
		public static PreGroupV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// The owned identity key becomes an Id typed with OwnedIdentityV13Pojo.
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
			// Identifier bytes stored without copying.
			byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			// The three text reads keep null for unset columns.
			String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
			// name, description and preGroupMembersNames are consecutive Strings, so only this
			// order keeps them from swapping.
			return new PreGroupV13Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
		}

		/**
		 * Loads every pre-group row with a mapper passed directly.
		 */
		public static List<PreGroupV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Selects the whole table.
			final String query = "SELECT * FROM pre_group_table";
			// Maps each row with an empty prefix; the results close when the block ends.
			try (GenericRawResults<PreGroupV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
				// Returns the list.
				return items.getResults();
			}
		}
	}

	/**
	 * Registers one DAO per version 14 entity class with the delegate. Each is built on the
	 * delegate's connection source, so it reaches the same database the getAll methods read.
	 * Registration runs top to bottom, and a SQLException from any DAO constructor or registerDao
	 * call stops the method, leaving the later classes unregistered.
	 */
	@Override
	public void registerDaos() throws SQLException {
		// Each trailing pair of braces declares an anonymous subclass of the DAO type for this
		// entity class; this compiles whether or not the DAO class is abstract.
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV14.class) {});
		// These entries follow the order of the V13 records declared above, one version 14 class
		// per record, so each line can be checked against its record.
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV14.class) {});
		// Contact, contact group join and contact ref DAOs come in the same order as their V13
		// records.
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV14.class) {});
		// The owned identity and owned device DAOs, matching the records that declare their
		// columns after their methods.
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV14.class) {});
		// Unlike the entries above, these two are built as OlvidAbstractDao subclasses, and no V13
		// record in this class matches them.
		migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV14.class) {});
		migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV14.class) {});
	}
}
