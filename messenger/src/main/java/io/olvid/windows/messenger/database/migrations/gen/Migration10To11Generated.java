/*
 * Reads each version-10 table into Java records so the step to version 11 can work from plain
 * in-memory lists. Every nested record pairs its components with static Column constants, a mapRow
 * that turns the current DatabaseResults row into one record, and a getAll that runs SELECT * on
 * its table through migrationDelegate and returns all rows. References between tables stay as Id
 * values built from the target record class and the raw key, not as loaded rows, so tables can be
 * read in any order. The constructor fixes the span VERSION_10 to VERSION_11, and registerDaos
 * registers DAOs for the version-11 entity classes.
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
import io.olvid.windows.messenger.database.migrations.gen.v11.ApplicationSettingV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.CapabilitiesV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactGroupJoinV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionCustomizationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.GroupMemberPermissionsV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.GroupV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityDetailsV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.InvitationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.KnownCertificateV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedDeviceV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.PendingGroupMemberV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.PreContactV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.PreGroupV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.StartupJobV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.AttachmentRecipientInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.InboundAttachmentV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.OutboundAttachmentV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.OwnedAttachmentV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.InboundMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.OutboundMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.OwnedMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageSequenceIntervalV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRecipientInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OutboundMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OwnedMessageSequenceIntervalV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OwnedMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.PendingMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.SystemMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.metadata.InboundMessageMetadataV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.metadata.OutboundMessageMetadataV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.metadata.OwnedMessageMetadataV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageChoiceV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageVoteV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.reaction.InboundMessageReactionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.reaction.OutboundMessageReactionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.reaction.OwnedMessageReactionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest.RemoteDeleteRequestV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest.RemoteEditRequestV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest.RemoteReactionRequestV11;

/**
 * Abstract, so only a subclass can be instantiated. The nested records are protected, which makes
 * the version-10 readers reachable from subclasses and from this package while keeping them out of
 * other classes.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * Fixes the version span of this step by passing VERSION_10 as the starting schema and
     * VERSION_11 as the resulting one to AbstractMigration; the constructor takes no arguments, so
     * every instance covers the same span.
     */
    public Migration10To11Generated() {
        super(AppSchemaVersion.VERSION_10, AppSchemaVersion.VERSION_11);
    }



    /**
     * One row of inbound_attachment_table as stored at version 10. mapRow fills the canonical
     * constructor positionally, so adding, removing or reordering a component must be mirrored in
     * its return statement. The four references (fyle, ownedIdentity, discussion, message) are
     * read as primitive longs and always wrapped, so none is null in a record built here. A
     * record's generated equals compares byte[] components by reference, so two records holding
     * equal bytes in different arrays are not equal.
     */
    protected record InboundAttachmentV10Pojo(long genId, Id<FyleV10Pojo> fyle, Id<OwnedIdentityV10Pojo> ownedIdentity,
                                              Id<DiscussionV10Pojo> discussion, long size, String filename, String mimeType,
                                              String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status,
                                              byte[] engineMessageIdentifier, Id<InboundMessageV10Pojo> message) {

        /**
         * Each column is declared twice: a private name string and a public typed Column built
         * from it. The type parameter names this record as the owner, and mapRow hands that Column
         * together with the prefix to the AbstractTableGenerated getters.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Foreign key whose second type parameter names the referenced record. It passes false,
         * while columns in this class that may hold NULL pass true, and mapRow reads it with the
         * primitive getLong to match.
         */
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, FyleV10Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV10Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        /**
         * Text columns are read with getStringObj; mapRow stores whatever String it gets, and
         * substitutes no default for a stored NULL.
         */
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        /**
         * Read with the primitive getBoolean into a boolean component, so the record has no third
         * state for this flag.
         */
        public static final Column.booleanColumn<InboundAttachmentV10Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        /**
         * Kept as the stored int; mapRow does not compare it with other rows of the same message.
         */
        public static final Column.intColumn<InboundAttachmentV10Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        /**
         * Enum column stored by constant name: mapRow fetches the name with getEnumName and
         * converts it with Status.valueOf, so the stored text must equal one of the four Status
         * names below.
         */
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Raw bytes fetched with getBytesObj; the record keeps the very array reference mapRow
         * received.
         */
        public static final Column.ObjectColumn<InboundAttachmentV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV10Pojo, InboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Parsing goes by constant name only. Renaming or removing a constant makes valueOf throw
         * IllegalArgumentException for any row still holding the old name, while adding or
         * reordering constants leaves existing rows readable.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }


        /**
         * Builds one record from the row the results cursor is on. Each value is fetched through
         * its Column constant with prefix forwarded unchanged, foreign keys become new
         * Id<>(TargetClass, key), and status goes from stored name to enum through valueOf. A
         * SQLException from any getter, or an exception from valueOf, ends the call with no
         * record.
         */
        public static InboundAttachmentV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Non-null foreign keys are read in two steps, raw long then wrapper; for example
            // fk_fyle 12 becomes new Id<>(FyleV10Pojo.class, 12).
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
            // The status is fetched as text rather than as a number, so the mapping depends only
            // on constant names.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf is exact and case-sensitive: COMPLETE maps to Status.COMPLETE, while
            // complete in lower case or any name outside Status throws IllegalArgumentException,
            // and a null name throws NullPointerException.
            Status status = Status.valueOf(statusAsString);
            // Read as an object, so the component can hold whatever getBytesObj returns, null
            // included.
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV10Pojo> message = new Id<>(InboundMessageV10Pojo.class, messageId);
            
            // Arguments follow the record component order. filename, mimeType and thumbnailPath
            // are three adjacent Strings, so swapping two of them would still compile; keep them
            // aligned with the declaration.
            return new InboundAttachmentV10Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }
        
        /**
         * Loads the whole table in one call. The SQL has no WHERE or ORDER BY, so the list holds
         * one record per row in the order the database returns them, and an empty table yields an
         * empty list. The throws clause includes Exception, so callers must handle the general
         * type.
         */
        public static List<InboundAttachmentV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * fetches every column; mapRow then picks the ones it needs through the
            // Column constants.
            String queryString = "SELECT * FROM inbound_attachment_table";
            // The row mapper wraps mapRow in a catch-all so that any Throwable, checked or not,
            // leaves the lambda through rethrow$ without being wrapped in another exception.
            try (GenericRawResults<InboundAttachmentV10Pojo> items = migrationDelegate.queryRaw(queryString, (result) -> {
                try {
                    return InboundAttachmentV10Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // rethrow$ never returns; the throw in front only tells the compiler that the
                    // lambda cannot complete normally here.
                    throw rethrow$(t);
                }
            })) {
                // getResults drains every row into a list before try-with-resources closes the raw
                // results, so the returned list stays usable after the close.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is to a type variable, which erasure turns into no cast at run time, so the
            // caught object is rethrown unchanged. At the call site the compiler infers T as
            // RuntimeException because T appears only in the throws clause, so no checked
            // exception has to be declared. The RuntimeException return type is never produced; it
            // only lets callers write throw rethrow$(t).
            throw (T) thrown;
        }
    }


    /**
     * One row of owned_attachment_table at version 10, column for column the same as
     * InboundAttachmentV10Pojo. The message reference targets OwnedMessageV10Pojo instead, and
     * Status is a separate enum type, so values of the two records cannot be assigned to each
     * other even where names match.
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
        /**
         * The only foreign key whose target differs from the inbound attachment record: it points
         * at OwnedMessageV10Pojo, so an id read here refers to owned_message_table.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV10Pojo, OwnedMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * A distinct type from InboundAttachmentV10Pojo.Status with the same four names;
         * converting between them has to go through name() and valueOf.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }


        /**
         * Same read sequence as the inbound attachment reader; the prefix is forwarded to every
         * getter and each non-null foreign key is wrapped right after it is read.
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
            // Parsed against this record's own Status, so a name accepted by the inbound enum is
            // accepted here only because the constant lists are the same.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // For example fk_message 40 becomes new Id<>(OwnedMessageV10Pojo.class, 40).
            Id<OwnedMessageV10Pojo> message = new Id<>(OwnedMessageV10Pojo.class, messageId);

            return new OwnedAttachmentV10Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Returns every row of owned_attachment_table as a list, one record per row; an empty
         * table yields an empty list.
         */
        public static List<OwnedAttachmentV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String queryString = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV10Pojo> items = migrationDelegate.queryRaw(queryString, (result) -> {
                try {
                    return OwnedAttachmentV10Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erasure-based rethrow as in InboundAttachmentV10Pojo; each record keeps its own
            // private copy, so the records do not depend on one another for it.
            throw (T) thrown;
        }
    }


    /**
     * One row of outbound_attachment_table at version 10. Unlike the inbound and owned variants it
     * has no engineMessageIdentifier, and message comes before status in the components, the
     * column constants and mapRow's argument list alike. All four references are non-null.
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
        /**
         * Declared before STATUS to follow the component order; mapRow reads message before status
         * and passes (…, idx, message, status).
         */
        public static final Column.ForeignColumn<OutboundAttachmentV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Ten states matched by name only; their order here carries no meaning for parsing, and
         * renaming any of them breaks rows stored under the old name.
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
         * Reads the twelve columns in component order and wraps the four foreign keys; a stored
         * status outside the ten names makes valueOf throw and the row is not built.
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
            // Example: fk_message 9 becomes new Id<>(OutboundMessageV10Pojo.class, 9).
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV10Pojo> message = new Id<>(OutboundMessageV10Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // An unknown name fails the whole getAll, because the exception leaves mapRow and
            // rethrow$ passes it on unchanged.
            Status status = Status.valueOf(statusAsString);

            // message precedes status here, unlike the inbound and owned attachment constructors
            // where status comes before engineMessageIdentifier and message.
            return new OutboundAttachmentV10Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }

        /**
         * Returns every outbound attachment row; ordering is whatever the database yields for a
         * plain SELECT.
         */
        public static List<OutboundAttachmentV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String queryString = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV10Pojo> items = migrationDelegate.queryRaw(queryString, (result) -> {
                try {
                    return OutboundAttachmentV10Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of attachment_recipient_info_table: it ties an outbound attachment to a
     * message-recipient-info row and carries four optional timestamps. The timestamps are Long,
     * not long, so a NULL column stays null instead of becoming a number.
     */
    protected record AttachmentRecipientInfoV10Pojo(long genId, Id<MessageRecipientInfoV10Pojo> messageRecipientInfo,
                                                    Id<OutboundAttachmentV10Pojo> attachment,
                                                    byte[] engineMessageIdentifier, Long timestampCancelled,
                                                    Long timestampSent, Long timestampDelivered,
                                                    Long timestampRead) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Non-null foreign key into message_recipient_info_table, read with the primitive getLong.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV10Pojo, MessageRecipientInfoV10Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * Targets OutboundAttachmentV10Pojo, so only outbound attachments are referenced from this
         * table.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV10Pojo, OutboundAttachmentV10Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true); // nullable
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true); // nullable
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true); // nullable
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV10Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true); // nullable

        /**
         * Names its prefix parameter alias; it is forwarded to the getters exactly like prefix
         * elsewhere. Example: fk_attachment 5, timestamp_sent 1000 and the other timestamps NULL
         * give an attachment Id for 5, timestampSent 1000L and null for cancelled, delivered and
         * read.
         */
        public static AttachmentRecipientInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Both foreign keys are wrapped inline, reading the raw long and building the Id in
            // one expression.
            Id<MessageRecipientInfoV10Pojo> fkMessageRecipientInfo = new Id<>(MessageRecipientInfoV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, alias));
            Id<OutboundAttachmentV10Pojo> fkAttachment = new Id<>(OutboundAttachmentV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, alias));
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, alias);
            // getLongObj returns a Long that can be null, which keeps a missing timestamp distinct
            // from zero.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, alias);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, alias);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, alias);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, alias);
            // Eight arguments in component order; the four Long timestamps sit next to each other,
            // so swapping two would compile without complaint.
            return new AttachmentRecipientInfoV10Pojo(id, fkMessageRecipientInfo, fkAttachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Reads the whole table; each row goes straight through mapRow.
         */
        public static List<AttachmentRecipientInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            // Calls mapRow directly from the lambda with no rethrow$ wrapper; this compiles
            // because the mapper accepts the SQLException that mapRow declares, and unchecked
            // exceptions still leave unchanged.
            try (GenericRawResults<AttachmentRecipientInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of inbound_message_ephemeral_info_table: a required readOnce flag plus four nullable
     * Long values. mapRow substitutes no defaults, so a consumer has to handle null for each
     * duration and timestamp.
     */
    protected record InboundMessageEphemeralInfoV10Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                        Long existenceDuration,
                                                        Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV10Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME); // cannot be null, just boolean
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true); // nullable
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true); // nullable
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true); // nullable
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true); // nullable

        /**
         * Reads the six columns in component order. Example: read_once true, visibility_duration
         * 30 and the rest NULL give readOnce true, visibilityDuration 30L and three nulls.
         */
        public static InboundMessageEphemeralInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            // Durations and timestamps all go through getLongObj, the only way here to carry SQL
            // NULL into the record.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            // Six arguments in component order; four adjacent Long arguments make swapped
            // positions compile silently, so keep the order tied to the declaration.
            return new InboundMessageEphemeralInfoV10Pojo(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Returns every row of inbound_message_ephemeral_info_table as a list.
         */
        public static List<InboundMessageEphemeralInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            // mapRow is passed straight to queryRaw, so its SQLException propagates without
            // rethrow$.
            try (GenericRawResults<InboundMessageEphemeralInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Same layout as the inbound ephemeral record plus retainWipedMessage, a non-null boolean read
     * last; it is the seventh constructor argument in mapRow.
     */
    protected record OutboundMessageEphemeralInfoV10Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                         Long existenceDuration,
                                                         Long visibilityTimestamp, Long existenceTimestamp,
                                                         boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV10Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME); // cannot be null, just boolean
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true); // nullable
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true); // nullable
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true); // nullable
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV10Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true); // nullable
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV10Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME); // not null

        /**
         * Reads read_once and retain_wiped_message as primitive booleans and the four durations
         * and timestamps as nullable Longs.
         */
        public static OutboundMessageEphemeralInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            // Read last because it is the last component; its column constant is also declared
            // last.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            // Seven arguments in component order; readOnce and retainWipedMessage are both
            // boolean, so their positions are the thing to check when editing.
            return new OutboundMessageEphemeralInfoV10Pojo(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns all rows of outbound_message_ephemeral_info_table; an empty table gives an empty
         * list.
         */
        public static List<OutboundMessageEphemeralInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Same columns as OutboundMessageEphemeralInfoV10Pojo but read from
     * owned_message_ephemeral_info_table and typed separately, so the owned message's foreign key
     * cannot be given an outbound record's Id type.
     */
    protected record OwnedMessageEphemeralInfoV10Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                      Long existenceDuration,
                                                      Long visibilityTimestamp, Long existenceTimestamp,
                                                      boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV10Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME); // cannot be null, just boolean
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true); // nullable
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true); // nullable
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true); // nullable
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV10Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true); // nullable
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV10Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME); // not null

        /**
         * Mirrors the outbound ephemeral reader column for column; only the record type and the
         * table name differ.
         */
        public static OwnedMessageEphemeralInfoV10Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            // The trailing boolean, read with getBoolean like read_once.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            return new OwnedMessageEphemeralInfoV10Pojo(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns all rows of owned_message_ephemeral_info_table.
         */
        public static List<OwnedMessageEphemeralInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * One row of inbound_message_table, with 26 components. Four references (replyTo, location,
     * pollMessage, inboundMessageEphemeralInfo) are null when their column is NULL; the other two
     * (discussion, sender) are read as primitive longs and always wrapped. Four components are
     * enums parsed by name.
     */
    protected record InboundMessageV10Pojo(
            long genId,
            Id<DiscussionV10Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV10Pojo> replyTo,
            Id<LocationV10Pojo> location,
            WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            EditionStatus editionStatus,
            boolean forwarded,
            Id<PollMessageV10Pojo> pollMessage,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            long missedMessageCount,
            Id<InboundMessageEphemeralInfoV10Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV10Pojo> sender,
            Status status,
            boolean boxed) {

        /**
         * Primary key column, read with getLong as every record in this class does for gen_id.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Non-null reference to the discussion row; read with getLong and always wrapped.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Plain long column carried over as stored.
         */
        public static final Column.longColumn<InboundMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * Stored as a double, unlike the long timestamp beside it, and read with the primitive
         * getDouble.
         */
        public static final Column.doubleColumn<InboundMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long column read with getLong.
         */
        public static final Column.longColumn<InboundMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        /**
         * Flagged true, and read with getStringObj, so a NULL body stays null in the record.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Nullable reference to a message_ref row; mapRow reads it with getLongObj and leaves
         * replyTo null when the column is NULL.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, MessageRefV10Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Nullable reference to a location row, handled like fk_reply_to.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, LocationV10Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Enum stored by name and parsed with WipeStatus.valueOf.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column read with getUUIDObj into the senderThreadIdentifier component.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * Two int counters; mapRow copies them without checking image_count against
         * total_attachment_count.
         */
        public static final Column.intColumn<InboundMessageV10Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV10Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Enum stored by name and parsed with LinkPreviewKind.valueOf.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        /**
         * Nullable text read with getStringObj.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable Double read with getDoubleObj, so a NULL width stays null instead of becoming
         * 0.0.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        /**
         * Primitive boolean column.
         */
        public static final Column.booleanColumn<InboundMessageV10Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable reference to a poll_message row; null when the column is NULL.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Byte columns flagged false and read with getBytesObj; the record keeps the arrays mapRow
         * receives.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV10Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Byte column read with getBytesObj, the same way as the two return-receipt columns before
         * it.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * Long counter read with the primitive getLong.
         */
        public static final Column.longColumn<InboundMessageV10Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Nullable reference to inbound_message_ephemeral_info_table; mapRow leaves the component
         * null when no row is linked.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, InboundMessageEphemeralInfoV10Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Non-null reference to contact_ref_table, read with getLong and always wrapped.
         */
        public static final Column.ForeignColumn<InboundMessageV10Pojo, ContactRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        private static final String STATUS_NAME = "status";
        /**
         * Enum column stored by name; parsed with this record's Status.valueOf.
         */
        public static final Column.ObjectColumn<InboundMessageV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String BOXED_NAME = "boxed";
        /**
         * Last column and last component; primitive boolean.
         */
        public static final Column.booleanColumn<InboundMessageV10Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * Four wipe states matched by name; the trailing semicolon after the last constant is
         * allowed and changes nothing.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
            ;
        }

        /**
         * Four link-preview states matched by name through valueOf.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Three edition states matched by name through valueOf.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
            ;
        }

        /**
         * Two read states; any other stored name fails valueOf for the whole table.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ,
            ;
        }

        /**
         * Reads the 26 columns in declaration order and builds one record. Four enum columns
         * (wipe_status, link_preview_kind, edition_status, status) go through getEnumName and
         * valueOf, and any of them can abort the row. Example: fk_reply_to NULL and fk_location 3
         * give replyTo null and location new Id<>(LocationV10Pojo.class, 3).
         */
        public static InboundMessageV10Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            final long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // getDouble returns a primitive, so sort_index always yields a number in the record.
            final double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            final Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // The ternary keeps NULL distinct from a real key: only a non-null Long is wrapped, so
            // replyTo is null rather than an Id around some number.
            final Id<MessageRefV10Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV10Pojo.class, replyToId);
            final Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            // Same null handling as replyTo; location 3 becomes new Id<>(LocationV10Pojo.class,
            // 3), NULL becomes null.
            final Id<LocationV10Pojo> location = locationId == null ? null : new Id<>(LocationV10Pojo.class, locationId);
            final String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // A stored name outside NONE, WIPE_ON_READ, WIPED and REMOTE_DELETED throws
            // IllegalArgumentException here.
            final WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // Read as an object, so the component holds whatever getUUIDObj returns.
            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            final int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            final String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Parsed by name against the four LinkPreviewKind constants.
            final LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            final String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // getDoubleObj can return null, which the Double component keeps.
            final Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            final String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // Parsed by name against NONE, UNSEEN and SEEN.
            final EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            final boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            final Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            // Nullable poll reference: a Long key is wrapped, a NULL column gives null.
            final Id<PollMessageV10Pojo> pollMessage = pollMessageId == null ? null : new Id<>(PollMessageV10Pojo.class, pollMessageId);
            // Three byte[] values are read one after another; the record keeps each array as
            // received.
            final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Read as a primitive long.
            final long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            final Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            // Same null handling as the other optional references; the Id carries
            // InboundMessageEphemeralInfoV10Pojo.class so it cannot be confused with the outbound
            // or owned variants.
            final Id<InboundMessageEphemeralInfoV10Pojo> inboundMessageEphemeralInfo = inboundMessageEphemeralInfoId == null ? null : new Id<>(InboundMessageEphemeralInfoV10Pojo.class, inboundMessageEphemeralInfoId);
            final long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            // sender is required, so it is wrapped without a null test.
            final Id<ContactRefV10Pojo> sender = new Id<>(ContactRefV10Pojo.class, senderId);
            final String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Parsed against UNREAD and READ only.
            final Status status = Status.valueOf(statusAsString);
            // Last column, primitive boolean.
            final boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // Twenty-six positional arguments. Three byte[] values and two int counts sit next to
            // each other, so swapping them would still compile; keep this list aligned with the
            // component order.
            return new InboundMessageV10Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Returns every inbound message row as a list, in database order, with no filtering.
         */
        public static List<InboundMessageV10Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The query string is split over two lines only for layout; it selects every column of
            // inbound_message_table.
            final String query =
                    "SELECT * FROM inbound_message_table";

            // Each row goes through mapRow inside a catch-all that hands any Throwable to
            // rethrow$.
            try (GenericRawResults<InboundMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                // The list is complete before the raw results are closed by try-with-resources.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows the caught object unchanged; see the helper in InboundAttachmentV10Pojo for
            // how the unchecked cast lets checked exceptions pass.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_sequence_interval_table: a discussion, a sender thread and a
     * sender, with start and end values of sequence number, sort index and timestamp. mapRow
     * copies the six bounds as stored without comparing them.
     */
    protected record InboundMessageSequenceIntervalV10Pojo(
            long genId,
            Id<DiscussionV10Pojo> discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp,
            Id<ContactRefV10Pojo> sender) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Non-null discussion reference, always wrapped.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column, read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        /**
         * Start and end sequence numbers are two separate long columns.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        /**
         * Sort-index bounds are doubles, matching the double sort_index of the message records.
         */
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV10Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV10Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        /**
         * Timestamp bounds are longs, like the timestamp column of the message records.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV10Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Non-null reference to contact_ref_table; the owned interval record has no such column.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV10Pojo, ContactRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Reads the ten columns in component order. Example: start_sequence_number 10 and
         * end_sequence_number 14 become 10L and 14L unchanged.
         */
        public static InboundMessageSequenceIntervalV10Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            // Read as an object through getUUIDObj.
            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            final long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            final double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            final double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            final long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            final long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            final long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            final Id<ContactRefV10Pojo> sender = new Id<>(ContactRefV10Pojo.class, senderId);
            // Ten arguments; the bounds come in start/end pairs of the same type, so a swapped
            // pair would compile.
            return new InboundMessageSequenceIntervalV10Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Returns every interval row as a list; an empty table gives an empty list.
         */
        public static List<InboundMessageSequenceIntervalV10Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query =
                    "SELECT * FROM inbound_message_sequence_interval_table";

            try (GenericRawResults<InboundMessageSequenceIntervalV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                // Results are read fully before the try block closes them.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


	/**
	 * One row of owned_message_sequence_interval_table: the inbound interval layout without
	 * fk_sender, nine components. Its column constants are declared after the methods; static
	 * fields are initialised in textual order when the class is initialised, before mapRow can
	 * run, so the placement changes nothing.
	 */
	protected record OwnedMessageSequenceIntervalV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {


		/**
		 * Reads the nine columns in component order, forwarding prefix to every getter.
		 */
		public static OwnedMessageSequenceIntervalV10Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {

			// GEN_ID refers to this record's own constant declared further down, not to the
			// inbound interval's.
			final long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
			final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
			final long startSequenceNumber = AbstractTableGenerated.getLong(result, START_SEQUENCE_NUMBER, prefix);
			final long endSequenceNumber = AbstractTableGenerated.getLong(result, END_SEQUENCE_NUMBER, prefix);
			final double startSortIndex = AbstractTableGenerated.getDouble(result, START_SORT_INDEX, prefix);
			final double endSortIndex = AbstractTableGenerated.getDouble(result, END_SORT_INDEX, prefix);
			final long startTimestamp = AbstractTableGenerated.getLong(result, START_TIMESTAMP, prefix);
			final long endTimestamp = AbstractTableGenerated.getLong(result, END_TIMESTAMP, prefix);

			// Nine arguments in component order; no sender is passed because this table has none.
			return new OwnedMessageSequenceIntervalV10Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);

		}

		/**
		 * Returns every owned interval row as a list.
		 */
		public static List<OwnedMessageSequenceIntervalV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {

			// Selects every column of owned_message_sequence_interval_table.
			final String query = "SELECT * FROM owned_message_sequence_interval_table";

			// Wraps mapRow so any Throwable is passed on through rethrow$.
			try (GenericRawResults<OwnedMessageSequenceIntervalV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}

		}

		// Rethrows any throwable without having to declare it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Rethrows unchanged; the cast has no run-time effect.
			throw (T) thrown;
		}

		/**
		 * Column constants for this record, placed after the methods; only the names and types
		 * matter to mapRow, not the position.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageSequenceIntervalV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
		private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
		private static final String START_SORT_INDEX_NAME = "start_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV10Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
		private static final String END_SORT_INDEX_NAME = "end_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV10Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
		private static final String START_TIMESTAMP_NAME = "start_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
		private static final String END_TIMESTAMP_NAME = "end_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
	}

	/**
	 * One row of owned_message_table, 24 components: the inbound message layout without sender and
	 * boxed. The ephemeral reference is typed to OwnedMessageEphemeralInfoV10Pojo and its
	 * component is named OwnedMessageEphemeralInfo, with a capital O. Nested enums are referred to
	 * as OwnedMessageV10Pojo.X in the header.
	 */
	protected record OwnedMessageV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV10Pojo> replyTo, Id<LocationV10Pojo> location, OwnedMessageV10Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OwnedMessageV10Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OwnedMessageV10Pojo.EditionStatus editionStatus, boolean forwarded, Id<PollMessageV10Pojo> pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<OwnedMessageEphemeralInfoV10Pojo> OwnedMessageEphemeralInfo, OwnedMessageV10Pojo.Status status) {

		/**
		 * Four wipe states parsed by name.
		 */
		public enum WipeStatus implements IComparable<WipeStatus> {
			NONE,
			WIPE_ON_READ,
			WIPED,
			REMOTE_DELETED
		}
		/**
		 * Four link-preview states parsed by name.
		 */
		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
			NONE,
			DOWNLOADING,
			PARTIAL,
			FULL
		}
		/**
		 * Three edition states parsed by name.
		 */
		public enum EditionStatus implements IComparable<EditionStatus> {
			NONE,
			UNSEEN,
			SEEN
		}
		/**
		 * Only one constant, so any stored status other than SENT makes valueOf throw and the
		 * whole getAll fail.
		 */
		public enum Status implements IComparable<Status> {
			SENT
		}

		/**
		 * Builds one owned message record. Each optional reference gets its own scoped block with
		 * a local id, and the blank final outside it is assigned exactly once on each branch,
		 * which the compiler checks. Example: fk_poll_message NULL gives pollMessage null;
		 * fk_location 8 gives new Id<>(LocationV10Pojo.class, 8).
		 */
		public static OwnedMessageV10Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {

			final long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
			final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
			final long senderSequenceNumber = AbstractTableGenerated.getLong(result, SENDER_SEQUENCE_NUMBER, prefix);
			final double sortIndex = AbstractTableGenerated.getDouble(result, SORT_INDEX, prefix);
			final long timestamp = AbstractTableGenerated.getLong(result, TIMESTAMP, prefix);
			final String body = AbstractTableGenerated.getStringObj(result, BODY, prefix);
			// Declared final without a value; the block below must assign it on every path.
			final Id<MessageRefV10Pojo> replyTo;
			{
				// Scoped so the name id can be reused for the next optional reference.
				final Long id = AbstractTableGenerated.getLongObj(result, FK_REPLY_TO, prefix);
				if (id == null) {
					replyTo = null;
				} else {
					replyTo = new Id<>(MessageRefV10Pojo.class, id);
				}
			}
			final Id<LocationV10Pojo> location;
			{
				final Long id = AbstractTableGenerated.getLongObj(result, FK_LOCATION, prefix);
				if (id == null) {
					location = null;
				} else {
					location = new Id<>(LocationV10Pojo.class, id);
				}
			}
			// Parsed by name against this record's own WipeStatus.
			final String wipeStatusAsString = AbstractTableGenerated.getEnumName(result, WIPE_STATUS, prefix);
			final WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
			final int totalAttachmentCount = AbstractTableGenerated.getInt(result, TOTAL_ATTACHMENT_COUNT, prefix);
			final int imageCount = AbstractTableGenerated.getInt(result, IMAGE_COUNT, prefix);
			final String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(result, LINK_PREVIEW_KIND, prefix);
			final LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			final String linkPreviewDescription = AbstractTableGenerated.getStringObj(result, LINK_PREVIEW_DESCRIPTION, prefix);
			final Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(result, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			final String editionStatusAsString = AbstractTableGenerated.getEnumName(result, EDITION_STATUS, prefix);
			final EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
			final boolean forwarded = AbstractTableGenerated.getBoolean(result, FORWARDED, prefix);
			// Same block pattern as replyTo and location.
			final Id<PollMessageV10Pojo> pollMessage;
			{
				final Long id = AbstractTableGenerated.getLongObj(result, FK_POLL_MESSAGE, prefix);
				if (id == null) {
					pollMessage = null;
				} else {
					pollMessage = new Id<>(PollMessageV10Pojo.class, id);
				}
			}
			final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_NONCE, prefix);
			final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_KEY, prefix);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(result, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long missedMessageCount = AbstractTableGenerated.getLong(result, MISSED_MESSAGE_COUNT, prefix);
			// Component name as it stands in the record header, capital O included.
			final Id<OwnedMessageEphemeralInfoV10Pojo> OwnedMessageEphemeralInfo;
			{
				// Reads the column FK_OWNED_MESSAGE_EPHEMERAL_INFO, declared at the end of the
				// record.
				final Long id = AbstractTableGenerated.getLongObj(result, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
				if (id == null) {
					OwnedMessageEphemeralInfo = null;
				} else {
					OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV10Pojo.class, id);
				}
			}
			// Only SENT parses here.
			final String statusAsString = AbstractTableGenerated.getEnumName(result, STATUS, prefix);
			final Status status = Status.valueOf(statusAsString);

			// Twenty-four positional arguments; the three adjacent byte[] values and the two
			// adjacent int counts would compile if swapped.
			return new OwnedMessageV10Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);

		}

		/**
		 * Returns every owned message row as a list.
		 */
		public static List<OwnedMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {

			final String query = "SELECT * FROM owned_message_table";

			// Wrapped in the same catch-all as the other readers, so checked exceptions pass
			// through rethrow$.
			try (GenericRawResults<OwnedMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}

		}

		// Rethrows any throwable without having to declare it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * Column constants placed after the methods; static initialisation runs in textual order
		 * before any static method of the record executes.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<OwnedMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<OwnedMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OwnedMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, MessageRefV10Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, LocationV10Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<OwnedMessageV10Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<OwnedMessageV10Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<OwnedMessageV10Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
		public static final Column.longColumn<OwnedMessageV10Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
		/**
		 * Nullable foreign key read with getLongObj in mapRow.
		 */
		private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, OwnedMessageEphemeralInfoV10Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String STATUS_NAME = "status";
		/**
		 * Last column, parsed by name through Status.valueOf.
		 */
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	}


    /**
     * One row of outbound_message_table, 20 components. Compared with the inbound message it lacks
     * the return-receipt fields, engineMessageIdentifier, missedMessageCount, sender and boxed,
     * and its ephemeral reference targets OutboundMessageEphemeralInfoV10Pojo.
     */
    protected record OutboundMessageV10Pojo (
        long genId,
        Id<DiscussionV10Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV10Pojo> replyTo,
        Id<LocationV10Pojo> location,
        OutboundMessageV10Pojo.WipeStatus wipeStatus,
        java.util.UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OutboundMessageV10Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OutboundMessageV10Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV10Pojo> pollMessage,
        Id<OutboundMessageEphemeralInfoV10Pojo> outboundMessageEphemeralInfo,
        OutboundMessageV10Pojo.Status status
 ) {
        /**
         * Four wipe states parsed by name.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Four link-preview states parsed by name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Three edition states parsed by name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Fourteen outbound states matched by name; their declaration order plays no part in
         * valueOf.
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
         * Column constants come after the enums but before mapRow; mapRow reads them in the same
         * order.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, MessageRefV10Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Nullable reference; mapRow tests the Long for null before wrapping.
         */
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, LocationV10Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, java.util.UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV10Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV10Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV10Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Nullable reference to outbound_message_ephemeral_info_table.
         */
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, OutboundMessageEphemeralInfoV10Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Reads the 20 columns in component order. Optional references use if/else on the raw Long
         * instead of a ternary, with the same result. Example: fk_outbound_message_ephemeral_info
         * 21 becomes new Id<>(OutboundMessageEphemeralInfoV10Pojo.class, 21), NULL becomes null.
         */
        public static OutboundMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // The raw key stays a Long so NULL can be told apart from a stored number.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV10Pojo> replyTo;
            // Only a non-null key is wrapped, so replyTo is either null or an Id around the stored
            // value.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV10Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV10Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV10Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Parsed against this record's WipeStatus; an unknown name throws
            // IllegalArgumentException.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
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
            Id<PollMessageV10Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV10Pojo.class, pollMessageId);
            }
            // Same null test as the other optional references.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV10Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV10Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Must be one of the fourteen Status names.
            Status status = Status.valueOf(statusAsString);

            // Twenty arguments in component order; ephemeral info comes just before status.
            return new OutboundMessageV10Pojo(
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
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Returns every outbound message row as a list, in database order.
         */
        public static List<OutboundMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            // Catch-all wrapper so any Throwable from mapRow leaves through rethrow$.
            try (GenericRawResults<OutboundMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Rethrows unchanged; the return type only makes throw rethrow$(…) legal.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table, ten components. readOnce is a nullable Boolean here, unlike
     * the boolean readOnce of the ephemeral records, and identityRef is optional.
     */
    protected record SystemMessageV10Pojo (
        long genId,
        Id<DiscussionV10Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        SystemMessageV10Pojo.Category category,
        Id<IdentityRefV10Pojo> identityRef,
        Boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration
 ) {
        /**
         * Sixteen categories matched by name; a stored name outside them makes valueOf throw.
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

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        /**
         * Enum column stored by name and parsed with Category.valueOf.
         */
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Nullable reference to identity_ref_table.
         */
        public static final Column.ForeignColumn<SystemMessageV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Boolean column flagged nullable and read with getBooleanObj, so it can be true, false or
         * null.
         */
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Reads the ten columns in component order. Example: fk_identity_ref NULL and read_once
         * NULL give identityRef null and readOnce null, while visibility_duration 60 gives 60L.
         */
        public static SystemMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            // Parsed against the sixteen Category names.
            Category category = Category.valueOf(categoryAsString);
            // Read as a Long so a NULL reference can be recognised below.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV10Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV10Pojo.class, identityRefId);
            }
            // Three-state read: unlike getBoolean it can return null, which the Boolean component
            // keeps.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

            // Ten arguments; visibilityDuration and existenceDuration are both Long, so their
            // order must match the header.
            return new SystemMessageV10Pojo(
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
         * Returns every system message row as a list.
         */
        public static List<SystemMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of message_recipient_info_table: a required outbound message and recipient identity
     * reference, three byte arrays and three nullable timestamps.
     */
    protected record MessageRecipientInfoV10Pojo(long genId, Id<OutboundMessageV10Pojo> message, Id<IdentityRefV10Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The Column objects in this record are built from string literals, so a column name
         * change has to be made in the literal.
         */
        public static final Column.IdColumn<MessageRecipientInfoV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Non-null reference to OutboundMessageV10Pojo, read with getLong.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV10Pojo, IdentityRefV10Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Byte columns flagged false and read with getBytesObj.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * Timestamps flagged nullable and read with getLongObj.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV10Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Reads nine columns in component order. Example: fk_message 4 and fk_recipient_ref 11
         * give new Id<>(OutboundMessageV10Pojo.class, 4) and new Id<>(IdentityRefV10Pojo.class,
         * 11).
         */
        public static MessageRecipientInfoV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Blank final filled inside a scoped block, so the local id does not clash with the
            // next block's id.
            final Id<OutboundMessageV10Pojo> message;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV10Pojo.class, id);
            }
            final Id<IdentityRefV10Pojo> recipientRef;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
                recipientRef = new Id<>(IdentityRefV10Pojo.class, id);
            }
            // Three adjacent byte[] reads; the record stores the arrays as received.
            final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Each timestamp stays null when its column is NULL.
            final Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            final Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            final Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Nine arguments; the three byte[] values and the three Long timestamps are adjacent
            // same-type runs, so order mistakes would compile.
            return new MessageRecipientInfoV10Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Returns every message recipient info row as a list.
         */
        public static List<MessageRecipientInfoV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";

            try (GenericRawResults<MessageRecipientInfoV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of message_ref_table. It carries up to three references, to an outbound, inbound or
     * owned message, each nullable and read separately; mapRow does not require exactly one of
     * them to be set.
     */
    protected record MessageRefV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV10Pojo> outboundMessage, Id<InboundMessageV10Pojo> inboundMessage, Id<OwnedMessageV10Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Byte column flagged false and read with getBytesObj.
         */
        public static final Column.ObjectColumn<MessageRefV10Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Primitive boolean column.
         */
        public static final Column.booleanColumn<MessageRefV10Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * Three nullable references follow, one per message record type.
         */
        public static final Column.ForeignColumn<MessageRefV10Pojo, OutboundMessageV10Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV10Pojo, InboundMessageV10Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV10Pojo, OwnedMessageV10Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);

        /**
         * Reads nine columns in component order. Example: fk_inbound_message 17 with the other two
         * NULL gives inboundMessage new Id<>(InboundMessageV10Pojo.class, 17) and null for
         * outboundMessage and ownedMessage.
         */
        public static MessageRefV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<DiscussionV10Pojo> discussion;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV10Pojo.class, id);
            }
            final long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // Read as an object with getUUIDObj.
            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            final boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // Each optional reference reads a Long and wraps it only when non-null.
            final Id<OutboundMessageV10Pojo> outboundMessage;
            {
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
                // The ternary yields null for a NULL column instead of an Id.
                outboundMessage = (id == null) ? null : new Id<>(OutboundMessageV10Pojo.class, id);
            }
            final Id<InboundMessageV10Pojo> inboundMessage;
            {
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
                inboundMessage = (id == null) ? null : new Id<>(InboundMessageV10Pojo.class, id);
            }
            final Id<OwnedMessageV10Pojo> ownedMessage;
            {
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
                ownedMessage = (id == null) ? null : new Id<>(OwnedMessageV10Pojo.class, id);
            }
            // Nine arguments; the three message references have different Id types, so mixing them
            // up would not compile.
            return new MessageRefV10Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Returns every message ref row as a list.
         */
        public static List<MessageRefV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";

            try (GenericRawResults<MessageRefV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of pending_message_table: three required references, to a discussion, an outbound
     * message and a contact ref.
     */
    protected record PendingMessageV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, Id<OutboundMessageV10Pojo> message, Id<ContactRefV10Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);

        /**
         * Reads the three foreign keys as primitive longs and wraps each one. Example:
         * fk_contact_ref 6 becomes new Id<>(ContactRefV10Pojo.class, 6).
         */
        public static PendingMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<DiscussionV10Pojo> discussion;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV10Pojo.class, id);
            }
            final Id<OutboundMessageV10Pojo> message;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV10Pojo.class, id);
            }
            final Id<ContactRefV10Pojo> contactRef;
            {
                final long id = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
                contactRef = new Id<>(ContactRefV10Pojo.class, id);
            }
            // Four arguments; the three Id arguments have distinct types, so the compiler catches
            // a swap.
            return new PendingMessageV10Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Returns every pending message row as a list.
         */
        public static List<PendingMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";

            try (GenericRawResults<PendingMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of poll_message_table. answerType is kept as a String, not parsed into an enum, so
     * any stored value is accepted as is.
     */
    protected record PollMessageV10Pojo(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String ANSWER_TYPE_NAME = "answer_type";
        /**
         * Text column read with getStringObj; no valueOf step applies to it.
         */
        public static final Column.ObjectColumn<PollMessageV10Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>("answer_type", false);
        private static final String QUESTION_NAME = "question";
        public static final Column.ObjectColumn<PollMessageV10Pojo, String> QUESTION = new Column.ObjectColumn<>("question", false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        public static final Column.booleanColumn<PollMessageV10Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>("multiple_choice");
        private static final String EXPIRATION_NAME = "expiration";
        /**
         * Nullable Long, so a poll without an expiration value keeps null.
         */
        public static final Column.ObjectColumn<PollMessageV10Pojo, Long> EXPIRATION = new Column.ObjectColumn<>("expiration", true);

        /**
         * Reads five columns in component order. Example: multiple_choice true and expiration NULL
         * give multipleChoice true and expiration null.
         */
        public static PollMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            final String question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            final boolean multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            // getLongObj keeps NULL as null.
            final Long expiration = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);
            return new PollMessageV10Pojo(genId, answerType, question, multipleChoice, expiration);
        }

        /**
         * Returns every poll message row as a list.
         */
        public static List<PollMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_table";

            try (GenericRawResults<PollMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of poll_message_choice_table: an optional poll reference, a UUID and a label.
     */
    protected record PollMessageChoiceV10Pojo(long genId, Id<PollMessageV10Pojo> pollMessage, UUID externalIdentifier, String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Flagged nullable, so mapRow tests the raw Long before wrapping.
         */
        public static final Column.ForeignColumn<PollMessageChoiceV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>("fk_poll_message", true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        /**
         * UUID column read with getUUIDObj.
         */
        public static final Column.ObjectColumn<PollMessageChoiceV10Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>("external_identifier", false);
        private static final String LABEL_NAME = "label";
        public static final Column.ObjectColumn<PollMessageChoiceV10Pojo, String> LABEL = new Column.ObjectColumn<>("label", false);

        /**
         * Reads four columns. Example: fk_poll_message 2 gives new Id<>(PollMessageV10Pojo.class,
         * 2); NULL gives null.
         */
        public static PollMessageChoiceV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<PollMessageV10Pojo> pollMessage;
            {
                final Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
                // Only a non-null key becomes an Id.
                pollMessage = (id == null) ? null : new Id<>(PollMessageV10Pojo.class, id);
            }
            final UUID externalIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            final String label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);
            return new PollMessageChoiceV10Pojo(genId, pollMessage, externalIdentifier, label);
        }

        /**
         * Returns every poll choice row as a list.
         */
        public static List<PollMessageChoiceV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_choice_table";

            try (GenericRawResults<PollMessageChoiceV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of poll_message_vote_table. Four references (poll message, choice, identity ref,
     * group) are all nullable and each may be null independently; timestamp is a Long object.
     */
    protected record PollMessageVoteV10Pojo(long genId, Id<PollMessageV10Pojo> pollMessage,
                                            Id<PollMessageChoiceV10Pojo> pollMessageChoice,
                                            Id<IdentityRefV10Pojo> identityRef, Id<GroupV10Pojo> group, Long timestamp,
                                            boolean voted, int version) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>("fk_poll_message", true);
        private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, PollMessageChoiceV10Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>("fk_poll_message_choice", true);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Read with getLongObj into the Long timestamp component.
         */
        public static final Column.ObjectColumn<PollMessageVoteV10Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>("timestamp", false);
        private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV10Pojo> VOTED = new Column.booleanColumn<>("voted");
        private static final String VERSION_NAME = "version";
        /**
         * Primitive int column.
         */
        public static final Column.intColumn<PollMessageVoteV10Pojo> VERSION = new Column.intColumn<>("version");

        /**
         * Reads the four optional references with if/else null tests, then reads timestamp, voted
         * and version inline inside the constructor call. Java evaluates arguments left to right,
         * so the columns are still read in component order.
         */
        public static PollMessageVoteV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            // A NULL key leaves pollMessage null; 3 gives new Id<>(PollMessageV10Pojo.class, 3).
            Long pollMessageId = AbstractTableGenerated.getLongObj(dbResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV10Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV10Pojo.class, pollMessageId);
            }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(dbResults, FK_POLL_MESSAGE_CHOICE, prefix);
            Id<PollMessageChoiceV10Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV10Pojo.class, pollMessageChoiceId);
            }
            Long identityRefId = AbstractTableGenerated.getLongObj(dbResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV10Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV10Pojo.class, identityRefId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(dbResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV10Pojo.class, groupId);
            }
            // The last three arguments call the getters directly; their order must follow
            // timestamp, voted, version.
            return new PollMessageVoteV10Pojo(
                    genId,
                    pollMessage,
                    pollMessageChoice,
                    identityRef,
                    group,
                    AbstractTableGenerated.getLongObj(dbResults, TIMESTAMP, prefix),
                    AbstractTableGenerated.getBoolean(dbResults, VOTED, prefix),
                    AbstractTableGenerated.getInt(dbResults, VERSION, prefix)
            );
        }

        /**
         * Returns every poll vote row as a list; the parameter is named delegate here.
         */
        public static List<PollMessageVoteV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            // The lambda parameter is named resultColumns; it is the same row handle the other
            // readers call result.
            try (GenericRawResults<PollMessageVoteV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_metadata_table: a timestamp, an optional deleter, a required owned
     * message reference and a kind.
     */
    protected record OwnedMessageMetadataV10Pojo(long genId, long timestamp, Id<IdentityRefV10Pojo> deleter,
                                                 Id<OwnedMessageV10Pojo> message, Kind kind) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable reference to identity_ref_table, tested for null in mapRow.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV10Pojo, IdentityRefV10Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV10Pojo, OwnedMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        /**
         * Enum column parsed by name with this record's Kind, declared at the end of the record.
         */
        public static final Column.ObjectColumn<OwnedMessageMetadataV10Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Builds the optional deleter first, then reads fk_message and kind inside the constructor
         * call. Example: fk_deleter NULL, fk_message 5 and kind EDITED give deleter null, message
         * new Id<>(OwnedMessageV10Pojo.class, 5) and Kind.EDITED.
         */
        public static OwnedMessageMetadataV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix);
            // Raw key kept as a Long so NULL is detectable.
            Long deleterId = AbstractTableGenerated.getLongObj(dbResults, FK_DELETER, prefix);
            Id<IdentityRefV10Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV10Pojo.class, deleterId);
            }
            // Arguments are evaluated left to right, so fk_message is read before kind; an unknown
            // kind name still throws here.
            return new OwnedMessageMetadataV10Pojo(
                    genId,
                    timestamp,
                    deleter,
                    new Id<>(OwnedMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix)),
                    Kind.valueOf(AbstractTableGenerated.getEnumName(dbResults, KIND, prefix))
            );
        }

        /**
         * Returns every owned metadata row as a list.
         */
        public static List<OwnedMessageMetadataV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Eight kinds matched by name; this enum is separate from the outbound and inbound Kind
         * types, whose constant lists differ.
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
    }

    /**
     * One row of outbound_message_metadata_table, laid out like the owned metadata record but
     * referencing OutboundMessageV10Pojo and using its own six-constant Kind.
     */
    protected record OutboundMessageMetadataV10Pojo(long genId, long timestamp, Id<IdentityRefV10Pojo> deleter,
                                                    Id<OutboundMessageV10Pojo> message, Kind kind) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV10Pojo, IdentityRefV10Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV10Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same read sequence as the owned metadata reader. Example: kind RECEIVED is not in this
         * Kind, so such a row makes valueOf throw.
         */
        public static OutboundMessageMetadataV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(dbResults, FK_DELETER, prefix);
            Id<IdentityRefV10Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV10Pojo.class, deleterId);
            }
            // The message reference is wrapped inline with OutboundMessageV10Pojo.class.
            return new OutboundMessageMetadataV10Pojo(
                    genId,
                    timestamp,
                    deleter,
                    new Id<>(OutboundMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix)),
                    Kind.valueOf(AbstractTableGenerated.getEnumName(dbResults, KIND, prefix))
            );
        }

        /**
         * Returns every outbound metadata row as a list.
         */
        public static List<OutboundMessageMetadataV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Six kinds matched by name.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }
    }

    /**
     * One row of inbound_message_metadata_table, laid out like the owned metadata record but
     * referencing InboundMessageV10Pojo and using its own seven-constant Kind.
     */
    protected record InboundMessageMetadataV10Pojo(long genId, long timestamp, Id<IdentityRefV10Pojo> deleter,
                                                   Id<InboundMessageV10Pojo> message, Kind kind) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV10Pojo, IdentityRefV10Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV10Pojo, InboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV10Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same read sequence as the other metadata readers; only the message reference type and
         * the Kind enum differ.
         */
        public static InboundMessageMetadataV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(dbResults, FK_DELETER, prefix);
            Id<IdentityRefV10Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV10Pojo.class, deleterId);
            }
            // Arguments are evaluated left to right, so fk_message is read before kind.
            return new InboundMessageMetadataV10Pojo(
                    genId,
                    timestamp,
                    deleter,
                    new Id<>(InboundMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix)),
                    Kind.valueOf(AbstractTableGenerated.getEnumName(dbResults, KIND, prefix))
            );
        }

        public static List<InboundMessageMetadataV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Seven kinds matched by name; READ exists only in this metadata Kind.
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
    }

    /**
     * One row of inbound_message_reaction_table: a required sender identity ref, a nullable emoji,
     * a timestamp and a required inbound message reference.
     */
    protected record InboundMessageReactionV10Pojo(long genId, Id<IdentityRefV10Pojo> sender, String emoji,
                                                   long timestamp, Id<InboundMessageV10Pojo> message) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Non-null reference read with getLong.
         */
        public static final Column.ForeignColumn<InboundMessageReactionV10Pojo, IdentityRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Flagged nullable and read with getStringObj, so a NULL emoji stays null.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV10Pojo, InboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * Builds the record in one constructor call; arguments are evaluated left to right, so the
         * columns are read in component order. Example: fk_sender 3 and fk_message 12 give new
         * Id<>(IdentityRefV10Pojo.class, 3) and new Id<>(InboundMessageV10Pojo.class, 12).
         */
        public static InboundMessageReactionV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            // Five arguments, each a direct getter call; reordering them would change both the
            // read order and the component mapping.
            return new InboundMessageReactionV10Pojo(
                    AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix),
                    new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_SENDER, prefix)),
                    AbstractTableGenerated.getStringObj(dbResults, EMOJI, prefix),
                    AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix),
                    new Id<>(InboundMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix))
            );
        }

        /**
         * Returns every inbound reaction row as a list.
         */
        public static List<InboundMessageReactionV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


	// POJOs at version 10
	protected record OutboundMessageReactionV10Pojo(long genId,
	                                                Id<IdentityRefV10Pojo> sender,
	                                                String emoji,
	                                                long timestamp,
	                                                Id<OutboundMessageV10Pojo> message) {
		/**
		 * Column constants for outbound_message_reaction_table, built from string literals; the
		 * record's layout matches the inbound reaction record except that message targets
		 * OutboundMessageV10Pojo.
		 */
		public static final Column.IdColumn<OutboundMessageReactionV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<OutboundMessageReactionV10Pojo, IdentityRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
		public static final Column.ObjectColumn<OutboundMessageReactionV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
		public static final Column.longColumn<OutboundMessageReactionV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		public static final Column.ForeignColumn<OutboundMessageReactionV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_SENDER_NAME = "fk_sender";
		private static final String EMOJI_NAME = "emoji";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Reads five columns with local type inference; each var takes the type of its
		 * initializer.
		 */
		public static OutboundMessageReactionV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			// Primary key as a primitive long.
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var sender = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
			var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// Wrapped with OutboundMessageV10Pojo.class, the only place where this reader differs
			// from the owned one in reference type.
			var message = new Id<>(OutboundMessageV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
			return new OutboundMessageReactionV10Pojo(genId, sender, emoji, timestamp, message);
		}
		/**
		 * Returns every outbound reaction row as a list.
		 */
		public static List<OutboundMessageReactionV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM outbound_message_reaction_table";
			// mapRow is called directly, so its SQLException passes through queryRaw without
			// rethrow$.
			try (GenericRawResults<OutboundMessageReactionV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * One row of owned_message_reaction_table, same layout as the outbound reaction record except
	 * that message targets OwnedMessageV10Pojo.
	 */
	protected record OwnedMessageReactionV10Pojo(long genId,
	                                             Id<IdentityRefV10Pojo> sender,
	                                             String emoji,
	                                             long timestamp,
	                                             Id<OwnedMessageV10Pojo> message) {
		/**
		 * Column constants built from string literals.
		 */
		public static final Column.IdColumn<OwnedMessageReactionV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<OwnedMessageReactionV10Pojo, IdentityRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
		public static final Column.ObjectColumn<OwnedMessageReactionV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
		public static final Column.longColumn<OwnedMessageReactionV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		public static final Column.ForeignColumn<OwnedMessageReactionV10Pojo, OwnedMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_SENDER_NAME = "fk_sender";
		private static final String EMOJI_NAME = "emoji";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Reads five columns in component order. Example: emoji NULL gives emoji null; fk_message
		 * 7 gives new Id<>(OwnedMessageV10Pojo.class, 7).
		 */
		public static OwnedMessageReactionV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var sender = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
			var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// Wrapped with OwnedMessageV10Pojo.class.
			var message = new Id<>(OwnedMessageV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
			return new OwnedMessageReactionV10Pojo(genId, sender, emoji, timestamp, message);
		}
		/**
		 * Returns every owned reaction row as a list.
		 */
		public static List<OwnedMessageReactionV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM owned_message_reaction_table";
			try (GenericRawResults<OwnedMessageReactionV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * One row of remote_delete_request_table: three required references (discussion, identity ref,
	 * message ref) and a timestamp.
	 */
	protected record RemoteDeleteRequestV10Pojo(long genId,
	                                            Id<DiscussionV10Pojo> discussion,
	                                            Id<IdentityRefV10Pojo> identityRef,
	                                            Id<MessageRefV10Pojo> messageRef,
	                                            long timestamp) {
		/**
		 * Column constants built from literals; all three foreign keys pass false and are read
		 * with getLong.
		 */
		public static final Column.IdColumn<RemoteDeleteRequestV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<RemoteDeleteRequestV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
		public static final Column.ForeignColumn<RemoteDeleteRequestV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", false);
		public static final Column.ForeignColumn<RemoteDeleteRequestV10Pojo, MessageRefV10Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>("fk_message_ref", false);
		public static final Column.longColumn<RemoteDeleteRequestV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		private static final String TIMESTAMP_NAME = "timestamp";
		/**
		 * Reads five columns and wraps each foreign key inline. Example: fk_message_ref 14 gives
		 * new Id<>(MessageRefV10Pojo.class, 14).
		 */
		public static RemoteDeleteRequestV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var discussion = new Id<>(DiscussionV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
			var identityRef = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
			// The request points at message_ref_table, not directly at a message record.
			var messageRef = new Id<>(MessageRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			return new RemoteDeleteRequestV10Pojo(genId, discussion, identityRef, messageRef, timestamp);
		}
		/**
		 * Returns every remote delete request row as a list.
		 */
		public static List<RemoteDeleteRequestV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM remote_delete_request_table";
			try (GenericRawResults<RemoteDeleteRequestV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * One row of remote_edit_request_table: the remote delete layout plus a nullable body.
	 */
	protected record RemoteEditRequestV10Pojo(long genId,
	                                          Id<DiscussionV10Pojo> discussion,
	                                          Id<IdentityRefV10Pojo> identityRef,
	                                          Id<MessageRefV10Pojo> messageRef,
	                                          long timestamp,
	                                          String body) {
		public static final Column.IdColumn<RemoteEditRequestV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<RemoteEditRequestV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
		public static final Column.ForeignColumn<RemoteEditRequestV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", false);
		public static final Column.ForeignColumn<RemoteEditRequestV10Pojo, MessageRefV10Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>("fk_message_ref", false);
		public static final Column.longColumn<RemoteEditRequestV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		/**
		 * Flagged nullable; read with getStringObj.
		 */
		public static final Column.ObjectColumn<RemoteEditRequestV10Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String BODY_NAME = "body";
		/**
		 * Reads six columns in component order; body is read last.
		 */
		public static RemoteEditRequestV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var discussion = new Id<>(DiscussionV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
			var identityRef = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
			var messageRef = new Id<>(MessageRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// A NULL body stays null.
			var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			return new RemoteEditRequestV10Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
		}
		/**
		 * Returns every remote edit request row as a list.
		 */
		public static List<RemoteEditRequestV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM remote_edit_request_table";
			try (GenericRawResults<RemoteEditRequestV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * One row of remote_reaction_request_table: the remote delete layout plus a nullable emoji.
	 */
	protected record RemoteReactionRequestV10Pojo(long genId,
	                                              Id<DiscussionV10Pojo> discussion,
	                                              Id<IdentityRefV10Pojo> identityRef,
	                                              Id<MessageRefV10Pojo> messageRef,
	                                              long timestamp,
	                                              String emoji) {
		public static final Column.IdColumn<RemoteReactionRequestV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<RemoteReactionRequestV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
		public static final Column.ForeignColumn<RemoteReactionRequestV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", false);
		public static final Column.ForeignColumn<RemoteReactionRequestV10Pojo, MessageRefV10Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>("fk_message_ref", false);
		public static final Column.longColumn<RemoteReactionRequestV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		/**
		 * Flagged nullable; read with getStringObj.
		 */
		public static final Column.ObjectColumn<RemoteReactionRequestV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String EMOJI_NAME = "emoji";
		/**
		 * Reads six columns in component order. Example: emoji NULL gives emoji null and the three
		 * references wrapped as usual.
		 */
		public static RemoteReactionRequestV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var discussion = new Id<>(DiscussionV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
			var identityRef = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
			var messageRef = new Id<>(MessageRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			return new RemoteReactionRequestV10Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
		}
		/**
		 * Returns every remote reaction request row as a list.
		 */
		public static List<RemoteReactionRequestV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM remote_reaction_request_table";
			try (GenericRawResults<RemoteReactionRequestV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * One row of capabilities_table: three primitive booleans besides the key.
	 */
	protected record CapabilitiesV10Pojo(long genId,
	                                     boolean webrtcContinuousIce,
	                                     boolean groupsV2,
	                                     boolean oneToOneContacts) {
		public static final Column.IdColumn<CapabilitiesV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		/**
		 * Each capability is a boolean column read with getBoolean.
		 */
		public static final Column.booleanColumn<CapabilitiesV10Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>("webrtc_continuous_ice");
		public static final Column.booleanColumn<CapabilitiesV10Pojo> GROUPS_V2 = new Column.booleanColumn<>("groups_v2");
		public static final Column.booleanColumn<CapabilitiesV10Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>("one_to_one_contacts");
		private static final String GEN_ID_NAME = "gen_id";
		private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
		private static final String GROUPS_V2_NAME = "groups_v2";
		private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
		/**
		 * Reads four columns in component order; the three booleans are adjacent, so their order
		 * must match the header.
		 */
		public static CapabilitiesV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
			var groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
			var oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
			return new CapabilitiesV10Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
		}
		/**
		 * Returns every capabilities row as a list.
		 */
		public static List<CapabilitiesV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM capabilities_table";
			try (GenericRawResults<CapabilitiesV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * Abstract: it only supplies row records and readers for the contact, contact-group-join and
	 * contact-ref tables as they stand at version 10. A concrete migration has to build on it.
	 */
    // region CONTACT
    protected record ContactV10Pojo(long genId,
                                    boolean oneToOne,
                                    byte[] bytesContactIdentity,
                                    Id<OwnedIdentityV10Pojo> ownedIdentity,
                                    String customDisplayName,
                                    byte[] sortDisplayName,
                                    Id<IdentityDetailsV10Pojo> identityDetails,
                                    UnpublishedDetails newPublishedDetails,
                                    int trustLevel,
                                    int deviceCount,
                                    int establishedChannelCount,
                                    int preKeyCount,
                                    String customPhotoUrl,
                                    boolean keycloakManaged,
                                    boolean active,
                                    boolean recentlyOnline,
                                    Id<CapabilitiesV10Pojo> capabilities) {
        /**
         * Columns of contact_table, 17 in all. Four references are required (ownedIdentity,
         * identityDetails, capabilities and, as the key, genId), and customDisplayName and
         * customPhotoUrl are the only nullable columns.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV10Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Byte column flagged false and read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV10Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV10Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * A byte[] rather than a String; read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV10Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Enum column whose values come from UnpublishedDetails, parsed by name.
         */
        public static final Column.ObjectColumn<ContactV10Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * Four int columns follow, copied as stored.
         */
        public static final Column.intColumn<ContactV10Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV10Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV10Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV10Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV10Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV10Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV10Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV10Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required reference to capabilities_table, read with getLong.
         */
        public static final Column.ForeignColumn<ContactV10Pojo, CapabilitiesV10Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Three values matched by name through valueOf.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN
        }

        /**
         * Reads the 17 columns in component order and wraps the three foreign keys. Example:
         * fk_identity_details 9 becomes new Id<>(IdentityDetailsV10Pojo.class, 9).
         */
        public static ContactV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // A stored name outside NOTHING_NEW, NEW_UNSEEN and NEW_SEEN throws
            // IllegalArgumentException.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
            // Required, so it is wrapped without a null test.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV10Pojo> capabilities = new Id<>(CapabilitiesV10Pojo.class, capabilitiesId);

            // Seventeen positional arguments with runs of same-type values (four ints, three
            // booleans), where a swap would compile.
            return new ContactV10Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        /**
         * Returns every contact row as a list.
         */
        public static List<ContactV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";

            try (GenericRawResults<ContactV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactV10Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    // endregion

    // region CONTACT_GROUP_JOIN

    protected record ContactGroupJoinV10Pojo(long genId,
                                             Id<OwnedIdentityV10Pojo> ownedIdentity,
                                             Id<ContactV10Pojo> contact,
                                             Id<GroupV10Pojo> group,
                                             long timestamp) {
        /**
         * Columns of contact_group_join_table: required owned identity, contact and group
         * references plus a timestamp.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV10Pojo, ContactV10Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads five columns and wraps the three foreign keys. Example: fk_group 2 gives new
         * Id<>(GroupV10Pojo.class, 2).
         */
        public static ContactGroupJoinV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            Id<ContactV10Pojo> contact = new Id<>(ContactV10Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group = new Id<>(GroupV10Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // Five arguments in component order.
            return new ContactGroupJoinV10Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Returns every contact-group join row as a list.
         */
        public static List<ContactGroupJoinV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";

            try (GenericRawResults<ContactGroupJoinV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactGroupJoinV10Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion

    // region CONTACT_REF
    protected record ContactRefV10Pojo(long genId,
                                       Id<OwnedIdentityV10Pojo> ownedIdentity,
                                       byte[] bytesContactIdentity,
                                       Id<ContactV10Pojo> contact) {
        /**
         * Columns of contact_ref_table: a required owned identity, the contact identity bytes and
         * an optional contact reference.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV10Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Flagged nullable; mapRow tests it for null.
         */
        public static final Column.ForeignColumn<ContactRefV10Pojo, ContactV10Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Reads four columns. Example: fk_contact NULL gives contact null, while the owned
         * identity is always wrapped.
         */
        public static ContactRefV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // Kept as a Long so NULL is detectable.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV10Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV10Pojo.class, contactId);
            }

            // Four arguments in component order.
            return new ContactRefV10Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Returns every contact ref row as a list.
         */
        public static List<ContactRefV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";

            try (GenericRawResults<ContactRefV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactRefV10Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion


    // region v10 data models

    protected record DiscussionV10Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle,
                                          Id<OwnedIdentityV10Pojo> ownedIdentity, DiscussionV10Pojo.Status status,
                                          UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber,
                                          Id<MessageRefV10Pojo> lastUserMessageRef,
                                          Id<SystemMessageV10Pojo> lastSystemMessage, long sortTimestamp,
                                          Id<ContactV10Pojo> contact, Id<PreContactV10Pojo> preContact,
                                          Id<GroupV10Pojo> group, Id<PreGroupV10Pojo> preGroup,
                                          boolean unread) {
                /**
                 * Four discussion states declared on one line, matched by name in mapRow.
                 */
                public enum Status implements IComparable<Status> { PRE_DISCUSSION, NORMAL, HIDDEN, LOCKED }
                
                /**
                 * Columns of discussion_table, 15 in all. ownedIdentity is required;
                 * lastUserMessageRef, lastSystemMessage, contact, preContact, group and preGroup
                 * are all nullable and read independently, so mapRow does not require any
                 * particular one of them to be set.
                 */
                private static final String GEN_ID_NAME = "gen_id";
                public static final Column.IdColumn<DiscussionV10Pojo> GEN_ID =
                        new Column.IdColumn<>(GEN_ID_NAME);
                private static final String BYTES_DISCUSSION_IDENTIFIER_NAME =
                        "bytes_discussion_identifier";
                /**
                 * Byte column flagged false.
                 */
                public static final Column.ObjectColumn<DiscussionV10Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER =
                        new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
                private static final String LOCKED_TITLE_NAME =
                        "locked_title";
                /**
                 * Flagged nullable; a NULL title stays null.
                 */
                public static final Column.ObjectColumn<DiscussionV10Pojo, String> LOCKED_TITLE =
                        new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
                private static final String FK_OWNED_IDENTITY_NAME =
                        "fk_owned_identity";
                public static final Column.ForeignColumn<DiscussionV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY =
                        new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
                private static final String STATUS_NAME =
                        "status";
                public static final Column.ObjectColumn<DiscussionV10Pojo, Status> STATUS =
                        new Column.ObjectColumn<>(STATUS_NAME, false);
                private static final String SENDER_THREAD_IDENTIFIER_NAME =
                        "sender_thread_identifier";
                public static final Column.ObjectColumn<DiscussionV10Pojo, UUID> SENDER_THREAD_IDENTIFIER =
                        new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
                private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME =
                        "last_outbound_message_sequence_number";
                /**
                 * Primitive long column.
                 */
                public static final Column.longColumn<DiscussionV10Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER =
                        new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
                private static final String FK_LAST_USER_MESSAGE_REF_NAME =
                        "fk_last_user_message_ref";
                /**
                 * Nullable reference to message_ref_table.
                 */
                public static final Column.ForeignColumn<DiscussionV10Pojo, MessageRefV10Pojo> FK_LAST_USER_MESSAGE_REF =
                        new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
                private static final String FK_LAST_SYSTEM_MESSAGE_NAME =
                        "fk_last_system_message";
                public static final Column.ForeignColumn<DiscussionV10Pojo, SystemMessageV10Pojo> FK_LAST_SYSTEM_MESSAGE =
                        new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
                private static final String SORT_TIMESTAMP_NAME =
                        "sort_timestamp";
                public static final Column.longColumn<DiscussionV10Pojo> SORT_TIMESTAMP =
                        new Column.longColumn<>(SORT_TIMESTAMP_NAME);
                private static final String FK_CONTACT_NAME =
                        "fk_contact";
                /**
                 * The four counterpart references (contact, pre-contact, group, pre-group) are
                 * nullable and read the same way.
                 */
                public static final Column.ForeignColumn<DiscussionV10Pojo, ContactV10Pojo> FK_CONTACT =
                        new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
                private static final String FK_PRE_CONTACT_NAME =
                        "fk_pre_contact";
                public static final Column.ForeignColumn<DiscussionV10Pojo, PreContactV10Pojo> FK_PRE_CONTACT =
                        new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
                private static final String FK_GROUP_NAME =
                        "fk_group";
                public static final Column.ForeignColumn<DiscussionV10Pojo, GroupV10Pojo> FK_GROUP =
                        new Column.ForeignColumn<>(FK_GROUP_NAME, true);
                private static final String FK_PRE_GROUP_NAME =
                        "fk_pre_group";
                public static final Column.ForeignColumn<DiscussionV10Pojo, PreGroupV10Pojo> FK_PRE_GROUP =
                        new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
                private static final String UNREAD_NAME =
                        "unread";
                public static final Column.booleanColumn<DiscussionV10Pojo> UNREAD =
                        new Column.booleanColumn<>(UNREAD_NAME);
                
                
                /**
                 * Reads the 15 columns in component order, testing each of the six optional
                 * references for null. Example: fk_contact 4 with the other counterpart columns
                 * NULL gives contact new Id<>(ContactV10Pojo.class, 4) and null for preContact,
                 * group and preGroup.
                 */
                public static DiscussionV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
                    long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                    byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
                    String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
                    long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                    Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
                    String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
                    // A stored name outside PRE_DISCUSSION, NORMAL, HIDDEN and LOCKED throws
                    // IllegalArgumentException.
                    Status status = Status.valueOf(statusAsString);
                    UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
                    long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
                    // Kept as a Long so NULL can be told apart from a stored key.
                    Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
                    Id<MessageRefV10Pojo> lastUserMessageRef;
                    if (lastUserMessageRefId == null) {
                        lastUserMessageRef = null;
                    } else {
                        lastUserMessageRef = new Id<>(MessageRefV10Pojo.class, lastUserMessageRefId);
                    }
                    Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
                    Id<SystemMessageV10Pojo> lastSystemMessage;
                    if (lastSystemMessageId == null) {
                        lastSystemMessage = null;
                    } else {
                        lastSystemMessage = new Id<>(SystemMessageV10Pojo.class, lastSystemMessageId);
                    }
                    long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
                    // Same null test as the other optional references.
                    Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
                    Id<ContactV10Pojo> contact;
                    if (contactId == null) {
                        contact = null;
                    } else {
                        contact = new Id<>(ContactV10Pojo.class, contactId);
                    }
                    Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
                    Id<PreContactV10Pojo> preContact;
                    if (preContactId == null) {
                        preContact = null;
                    } else {
                        preContact = new Id<>(PreContactV10Pojo.class, preContactId);
                    }
                    Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                    Id<GroupV10Pojo> group;
                    if (groupId == null) {
                        group = null;
                    } else {
                        group = new Id<>(GroupV10Pojo.class, groupId);
                    }
                    Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
                    Id<PreGroupV10Pojo> preGroup;
                    if (preGroupId == null) {
                        preGroup = null;
                    } else {
                        preGroup = new Id<>(PreGroupV10Pojo.class, preGroupId);
                    }
                    // Last column, primitive boolean.
                    boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);
                    // Fifteen arguments; the four counterpart Ids have distinct types, so the
                    // compiler catches a swap among them.
                    return new DiscussionV10Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
                }
                
                /**
                 * Returns every discussion row as a list.
                 */
                public static List<DiscussionV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                    var query = "SELECT * FROM discussion_table";
                    try (GenericRawResults<DiscussionV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable throwable) {
                            throw rethrow$(throwable);
                        }
                    })) {
                        return items.getResults();
                    }
                }
                
                // Rethrows any throwable, checked or not, without declaring it.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                    // Rethrows unchanged; the annotation only silences the unchecked-cast warning.
                    throw (T) thrown;
                }
    }

    /**
     * One row of discussion_customization_table, 18 components. Most preferences are nullable
     * objects (Boolean or Long) so an unset value stays null; prefMuteNotifications,
     * settingReadOnce and prefDefaultSettingReadOnce are primitive booleans, and
     * sharedSettingsVersion is an int.
     */
    protected record DiscussionCustomizationV10Pojo(long genId, Id<DiscussionV10Pojo> discussion,
                                                       String serializedColorJson, String backgroundImageUrl,
                                                       Boolean prefSendReadReceipt, boolean prefMuteNotifications,
                                                       Long prefMuteNotificationsTimestamp,
                                                       Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                       Boolean prefRetainWipedOutboundMessages,
                                                       Long prefDiscussionRetentionCount,
                                                       Long prefDiscussionRetentionDuration,
                                                       int sharedSettingsVersion, Long settingExistenceDuration,
                                                       Long settingVisibilityDuration, boolean settingReadOnce,
                                                       Long prefDefaultSettingExistenceDuration,
                                                       Long prefDefaultSettingVisibilityDuration,
                                                       boolean prefDefaultSettingReadOnce) {
                
                private static final String GEN_ID_NAME = "gen_id";
                public static final Column.IdColumn<DiscussionCustomizationV10Pojo> GEN_ID =
                        new Column.IdColumn<>(GEN_ID_NAME);
                private static final String FK_DISCUSSION_NAME =
                        "fk_discussion";
                public static final Column.ForeignColumn<DiscussionCustomizationV10Pojo, DiscussionV10Pojo> FK_DISCUSSION =
                        new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
                private static final String SERIALIZED_COLOR_JSON_NAME =
                        "serialized_color_json";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, String> SERIALIZED_COLOR_JSON =
                        new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
                private static final String BACKGROUND_IMAGE_URL_NAME =
                        "background_image_url";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, String> BACKGROUND_IMAGE_URL =
                        new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
                private static final String PREF_SEND_READ_RECEIPT_NAME =
                        "pref_send_read_receipt";
                /**
                 * Nullable Boolean, read with getBooleanObj, so it can be true, false or null.
                 */
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Boolean> PREF_SEND_READ_RECEIPT =
                        new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
                private static final String PREF_MUTE_NOTIFICATIONS_NAME =
                        "pref_mute_notifications";
                /**
                 * Primitive boolean column.
                 */
                public static final Column.booleanColumn<DiscussionCustomizationV10Pojo> PREF_MUTE_NOTIFICATIONS =
                        new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
                private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME =
                        "pref_mute_notifications_timestamp";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP =
                        new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
                private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME =
                        "pref_auto_open_limited_visibility_inbound_messages";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES =
                        new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
                private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME =
                        "pref_retain_wiped_outbound_messages";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES =
                        new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
                private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME =
                        "pref_discussion_retention_count";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT =
                        new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
                private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME =
                        "pref_discussion_retention_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION =
                        new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
                private static final String SHARED_SETTINGS_VERSION_NAME =
                        "shared_settings_version";
                /**
                 * Primitive int column.
                 */
                public static final Column.intColumn<DiscussionCustomizationV10Pojo> SHARED_SETTINGS_VERSION =
                        new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
                private static final String SETTING_EXISTENCE_DURATION_NAME =
                        "setting_existence_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> SETTING_EXISTENCE_DURATION =
                        new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
                private static final String SETTING_VISIBILITY_DURATION_NAME =
                        "setting_visibility_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> SETTING_VISIBILITY_DURATION =
                        new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
                private static final String SETTING_READ_ONCE_NAME =
                        "setting_read_once";
                /**
                 * Primitive boolean column.
                 */
                public static final Column.booleanColumn<DiscussionCustomizationV10Pojo> SETTING_READ_ONCE =
                        new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
                private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME =
                        "pref_default_setting_existence_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION =
                        new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
                private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME =
                        "pref_default_setting_visibility_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION =
                        new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
                private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME =
                        "pref_default_setting_read_once";
                public static final Column.booleanColumn<DiscussionCustomizationV10Pojo> PREF_DEFAULT_SETTING_READ_ONCE =
                        new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);
                
                
                /**
                 * Reads the 18 columns in component order. Example: pref_send_read_receipt NULL
                 * and pref_mute_notifications true give prefSendReadReceipt null and
                 * prefMuteNotifications true.
                 */
                public static DiscussionCustomizationV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
                    long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                    long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                    Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
                    String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
                    String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
                    // getBooleanObj keeps NULL as null.
                    Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
                    boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
                    Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
                    Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
                    Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
                    Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
                    Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
                    // Read with getInt into an int.
                    int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
                    Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
                    Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
                    boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
                    Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
                    Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
                    boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);
                    // Eighteen positional arguments with long runs of Long and Boolean values,
                    // where a swap would compile; keep this list aligned with the component order.
                    return new DiscussionCustomizationV10Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
                }
                
                /**
                 * Returns every customization row as a list.
                 */
                public static List<DiscussionCustomizationV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                    var query = "SELECT * FROM discussion_customization_table";
                    try (GenericRawResults<DiscussionCustomizationV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable throwable) {
                            throw rethrow$(throwable);
                        }
                    })) {
                        return items.getResults();
                    }
                }
                
                // Rethrows any throwable, checked or not, without declaring it.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                    throw (T) thrown;
                }
    }


    /**
     * One row of fyle_table: a required file path and nullable sha256 bytes.
     */
    protected record FyleV10Pojo(
            long genId,
            String filePath,
            byte[] sha256) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        /**
         * Text column flagged false.
         */
        public static final Column.ObjectColumn<FyleV10Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        /**
         * Flagged nullable; read with getBytesObj, so a NULL value stays null.
         */
        public static final Column.ObjectColumn<FyleV10Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads three columns in component order.
         */
        public static FyleV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            // Three arguments in component order.
            return new FyleV10Pojo(
                genId,
                filePath,
                sha256
            );
        }

        /**
         * Returns every fyle row as a list.
         */
        public static List<FyleV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of group_table, 14 components. ownedIdentity is the only foreign key and it is
     * required; three enums are parsed by name and most text fields are nullable.
     */
    protected record GroupV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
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
            String personalNote) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV10Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * Enum column parsed with Version.valueOf; the enum is declared at the end of the record.
         */
        public static final Column.ObjectColumn<GroupV10Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV10Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Enum column parsed with PublishedDetails.valueOf.
         */
        public static final Column.ObjectColumn<GroupV10Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV10Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV10Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV10Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV10Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV10Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV10Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        /**
         * Enum column parsed with Update.valueOf.
         */
        public static final Column.ObjectColumn<GroupV10Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV10Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Reads the 14 columns in component order. Example: version VERSION_2 and
         * update_in_progress NONE give Version.VERSION_2 and Update.NONE.
         */
        public static GroupV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // A stored name other than VERSION_1 or VERSION_2 throws IllegalArgumentException.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // A stored name outside NONE, SYNCING and CREATING throws IllegalArgumentException.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // Fourteen arguments with a run of six adjacent Strings, where a swap would compile.
            return new GroupV10Pojo(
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
         * Returns every group row as a list.
         */
        public static List<GroupV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Two versions matched by name.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }

        /**
         * Four values matched by name.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }

        /**
         * Three values matched by name.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }
    }

    /**
     * One row of group_member_permissions_table. ownedIdentity is required; group, preGroup,
     * contactGroupJoin and pendingGroupMember are nullable and read independently. Five permission
     * flags are primitive booleans.
     */
    protected record GroupMemberPermissionsV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
            Id<GroupV10Pojo> group,
            Id<PreGroupV10Pojo> preGroup,
            Id<ContactGroupJoinV10Pojo> contactGroupJoin,
            Id<PendingGroupMemberV10Pojo> pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The four references after the owned identity are flagged nullable.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, PreGroupV10Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, ContactGroupJoinV10Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV10Pojo, PendingGroupMemberV10Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        /**
         * Five boolean permission columns follow.
         */
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV10Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Reads eleven columns, testing each optional reference for null. Example:
         * fk_contact_group_join 6 and fk_pending_group_member NULL give contactGroupJoin new
         * Id<>(ContactGroupJoinV10Pojo.class, 6) and pendingGroupMember null.
         */
        public static GroupMemberPermissionsV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            // Kept as a Long so NULL is detectable.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV10Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV10Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV10Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV10Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV10Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV10Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV10Pojo.class, pendingGroupMemberId);
            }
            // Five adjacent boolean reads; the constructor takes them in this order.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Eleven arguments; the five booleans at the end would compile in any order, so keep
            // them matched to the header.
            return new GroupMemberPermissionsV10Pojo(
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
         * Returns every permissions row as a list.
         */
        public static List<GroupMemberPermissionsV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_details_table: five nullable text fields.
     */
    protected record IdentityDetailsV10Pojo(
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * All five text columns are flagged nullable.
         */
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV10Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Reads six columns in component order.
         */
        public static IdentityDetailsV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            return new IdentityDetailsV10Pojo(
                genId,
                firstName,
                lastName,
                company,
                position,
                photoUrl
            );
        }

        /**
         * Returns every identity details row as a list.
         */
        public static List<IdentityDetailsV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any exception without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }



    // region IdentityRefV10Pojo

    protected record IdentityRefV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
            Id<ContactRefV10Pojo> contactRef) {

        /**
         * Columns of identity_ref_table: both references, to an owned identity and to a contact
         * ref, are nullable and read independently.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Flagged nullable here, unlike the fk_owned_identity columns of most other records.
         */
        public static final Column.ForeignColumn<IdentityRefV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Reads three columns. Example: fk_owned_identity NULL and fk_contact_ref 8 give
         * ownedIdentity null and contactRef new Id<>(ContactRefV10Pojo.class, 8).
         */
        public static IdentityRefV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Blank local assigned on both branches of the block below.
            Id<OwnedIdentityV10Pojo> ownedIdentity;
            {
                Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
                if (ownedIdentityId == null) {
                    ownedIdentity = null;
                } else {
                    ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
                }
            }
            Id<ContactRefV10Pojo> contactRef;
            {
                Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
                if (contactRefId == null) {
                    contactRef = null;
                } else {
                    contactRef = new Id<>(ContactRefV10Pojo.class, contactRefId);
                }
            }

            // Three arguments in component order.
            return new IdentityRefV10Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Returns every identity ref row as a list.
         */
        public static List<IdentityRefV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Same rethrow helper as elsewhere, under the name sneakyThrow.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast has no run-time effect, so the caught object is rethrown as is.
            throw (T) thrown;
        }
    }
    // endregion


    // region InvitationV10Pojo
    protected record InvitationV10Pojo(
            long genId,
            InvitationV10Pojo.State state,
            UUID dialogUuid,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
            Id<DiscussionV10Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV10Pojo> mediatorRef) {


        /**
         * Columns of invitation_table: a state, a dialog UUID, required owned identity and
         * discussion references, a timestamp, encoded bytes, optional display bytes and an
         * optional mediator ref.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        /**
         * Enum column parsed with State.valueOf.
         */
        public static final Column.ObjectColumn<InvitationV10Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        /**
         * UUID column flagged false.
         */
        public static final Column.ObjectColumn<InvitationV10Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV10Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * Flagged nullable; read with getBytesObj.
         */
        public static final Column.ObjectColumn<InvitationV10Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV10Pojo, ContactRefV10Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


        /**
         * Thirteen states matched by name; the blank lines between groups have no effect on
         * parsing.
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
         * Reads nine columns in component order, with the enum parsed first after the key.
         * Example: fk_mediator_ref NULL gives mediatorRef null.
         */
        public static InvitationV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Assigned inside a scoped block so the string local does not stay in scope.
            State state;
            {
                String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
                state = State.valueOf(stateAsString);
            }
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity;
            {
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            }
            Id<DiscussionV10Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // Only a non-null key is wrapped.
            Id<ContactRefV10Pojo> mediatorRef;
            {
                Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
                if (mediatorRefId == null) {
                    mediatorRef = null;
                } else {
                    mediatorRef = new Id<>(ContactRefV10Pojo.class, mediatorRefId);
                }
            }

            // Nine arguments; encodedData and sasToDisplay are adjacent byte[] values, so a swap
            // would compile.
            return new InvitationV10Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Returns every invitation row as a list.
         */
        public static List<InvitationV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion


    // region KnownCertificateV10Pojo

    protected record KnownCertificateV10Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain) {


        /**
         * Columns of known_certificate_table: a required domain name, certificate bytes, optional
         * trust timestamp, required expiration timestamp, and two required text columns.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV10Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV10Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Flagged nullable; read with getLongObj.
         */
        public static final Column.ObjectColumn<KnownCertificateV10Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Primitive long column, read with getLong.
         */
        public static final Column.longColumn<KnownCertificateV10Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV10Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        /**
         * Text column flagged false.
         */
        public static final Column.ObjectColumn<KnownCertificateV10Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads seven columns in component order. Example: trust_timestamp NULL gives
         * trustTimestamp null, while expiration_timestamp is always a long.
         */
        public static KnownCertificateV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // getLongObj keeps NULL as null.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);

            // Seven arguments; issuers and encodedFullChain are adjacent Strings.
            return new KnownCertificateV10Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Returns every known certificate row as a list.
         */
        public static List<KnownCertificateV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion


    // region LocationV10Pojo
    protected record LocationV10Pojo(
            long genId,
            LocationV10Pojo.Type type,
            long timestamp,
            Long count,
            Long sharingInterval,
            Long sharingExpiration,
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address) {


        /**
         * Columns of location_table: a type enum, a timestamp, three nullable Longs, required
         * latitude and longitude doubles, nullable altitude and precision, and a nullable address.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        /**
         * Enum column parsed with Type.valueOf.
         */
        public static final Column.ObjectColumn<LocationV10Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        /**
         * Three nullable Long columns follow.
         */
        public static final Column.ObjectColumn<LocationV10Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV10Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV10Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV10Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV10Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV10Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        /**
         * Nullable Float column, the only float column read in this class.
         */
        public static final Column.ObjectColumn<LocationV10Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV10Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Three types matched by name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }


        /**
         * Reads eleven columns in component order. Example: altitude NULL and precision 5.0 give
         * altitude null and precision 5.0f.
         */
        public static LocationV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Type type;
            {
                String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
                // A stored name outside SEND, SHARE and SHARE_FINISHED throws
                // IllegalArgumentException.
                type = Type.valueOf(typeAsString);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            // Read with getFloatObj, so a NULL precision stays null.
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);

            // Eleven arguments; latitude and longitude are adjacent doubles, so a swap would
            // compile.
            return new LocationV10Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Returns every location row as a list.
         */
        public static List<LocationV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion

	@SuppressWarnings("unused")

    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId                pk
     * @param identityDetails      fk IdentityDetailsV10Pojo
     * @param capabilities         fk CapabilitiesV10Pojo
     */
    protected record OwnedIdentityV10Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV10Pojo> identityDetails,
            OwnedIdentityV10Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV10Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV10Pojo> capabilities
    ) {
        /**
         * Columns of owned_identity_table, declared with final static rather than static final,
         * which means the same. identityDetails and capabilities are required references.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedIdentityV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private final static String NICKNAME_NAME = "nickname";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public final static Column.ForeignColumn<OwnedIdentityV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private final static String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * Enum column parsed with ApiKeyStatus.valueOf.
         */
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private final static String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private final static String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Primitive long column.
         */
        public final static Column.longColumn<OwnedIdentityV10Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private final static String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Flagged nullable; read with getLongObj.
         */
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private final static String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public final static Column.booleanColumn<OwnedIdentityV10Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private final static String ACTIVE_NAME = "active";
        public final static Column.booleanColumn<OwnedIdentityV10Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private final static String FK_CAPABILITIES_NAME = "fk_capabilities";
        public final static Column.ForeignColumn<OwnedIdentityV10Pojo, CapabilitiesV10Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Nine API key states matched by name.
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
         * Two values matched by name; a separate type from ContactV10Pojo.UnpublishedDetails.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }


        /**
         * Reads eleven columns in component order. Example: api_key_expiration_timestamp NULL
         * gives null, and fk_capabilities 1 gives new Id<>(CapabilitiesV10Pojo.class, 1).
         */
        public static OwnedIdentityV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // A stored name outside the nine ApiKeyStatus constants throws
            // IllegalArgumentException.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            // Read as a primitive long.
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV10Pojo> capabilities = new Id<>(CapabilitiesV10Pojo.class, capabilitiesId);
            return new OwnedIdentityV10Pojo(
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
         * Returns every owned identity row as a list.
         */
        public static List<OwnedIdentityV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            // mapRow is passed directly, so its SQLException propagates without rethrow$.
            try (GenericRawResults<OwnedIdentityV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId                pk
     * @param ownedIdentity        fk OwnedIdentityV10Pojo
     */
    protected record OwnedDeviceV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        /**
         * Columns of owned_device_table: a required owned identity reference, device UID bytes,
         * optional display name and two optional timestamps, and three booleans.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedDeviceV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public final static Column.ForeignColumn<OwnedDeviceV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private final static String DISPLAY_NAME_NAME = "display_name";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private final static String CURRENT_DEVICE_NAME = "current_device";
        public final static Column.booleanColumn<OwnedDeviceV10Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private final static String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public final static Column.booleanColumn<OwnedDeviceV10Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private final static String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * Two nullable Long timestamps follow.
         */
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private final static String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private final static String HAS_PREKEY_NAME = "has_prekey";
        public final static Column.booleanColumn<OwnedDeviceV10Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        /**
         * Reads nine columns in component order. Example: last_registration_timestamp NULL gives
         * lastRegistrationTimestamp null.
         */
        public static OwnedDeviceV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // getLongObj keeps NULL as null.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // Nine arguments; the two Long timestamps and the booleans form same-type runs where a
            // swap would compile.
            return new OwnedDeviceV10Pojo(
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
         * Returns every owned device row as a list.
         */
        public static List<OwnedDeviceV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId              pk
     * @param contactRef         fk ContactRefV10Pojo
     * @param identityDetails    fk IdentityDetailsV10Pojo
     */
    protected record PreContactV10Pojo(
            long genId,
            Id<ContactRefV10Pojo> contactRef,
            Id<IdentityDetailsV10Pojo> identityDetails
    ) {
        /**
         * Columns of pre_contact_table: two required references, to a contact ref and to identity
         * details.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<PreContactV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public final static Column.ForeignColumn<PreContactV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public final static Column.ForeignColumn<PreContactV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Reads three columns and wraps both foreign keys. Example: fk_contact_ref 3 gives new
         * Id<>(ContactRefV10Pojo.class, 3).
         */
        public static PreContactV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV10Pojo> contactRef = new Id<>(ContactRefV10Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            // Three arguments in component order.
            return new PreContactV10Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        /**
         * Returns every pre-contact row as a list.
         */
        public static List<PreContactV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId              pk
     * @param group              fk GroupV10Pojo
     * @param preGroup           fk PreGroupV10Pojo
     * @param contactRef         fk ContactRefV10Pojo
     * @param identityDetails    fk IdentityDetailsV10Pojo
     */
    protected record PendingGroupMemberV10Pojo(
            long genId,
            Id<GroupV10Pojo> group,
            Id<PreGroupV10Pojo> preGroup,
            Id<ContactRefV10Pojo> contactRef,
            Id<IdentityDetailsV10Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        /**
         * Columns of pending_group_member_table: nullable group and pre-group references, required
         * contact ref and identity details references, sort bytes and a declined flag.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<PendingGroupMemberV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_GROUP_NAME = "fk_group";
        /**
         * Flagged nullable; mapRow tests it for null.
         */
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, PreGroupV10Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private final static String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public final static Column.ObjectColumn<PendingGroupMemberV10Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private final static String DECLINED_NAME = "declined";
        public final static Column.booleanColumn<PendingGroupMemberV10Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        /**
         * Reads seven columns in component order. Example: fk_group NULL and fk_pre_group 2 give
         * group null and preGroup new Id<>(PreGroupV10Pojo.class, 2).
         */
        public static PendingGroupMemberV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Kept as a Long so NULL is detectable.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV10Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV10Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV10Pojo.class, preGroupId);
            }
            // Required, so wrapped without a null test.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV10Pojo> contactRef = new Id<>(ContactRefV10Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            // Seven arguments; the four Ids have distinct types, so the compiler catches a swap
            // among them.
            return new PendingGroupMemberV10Pojo(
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
         * Returns every pending group member row as a list.
         */
        public static List<PendingGroupMemberV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    // Row of the version 10 pre_group_table
    protected record PreGroupV10Pojo(long genId, Id<OwnedIdentityV10Pojo> ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        /**
         * Columns of pre_group_table: a required owned identity reference, group identifier bytes
         * and three nullable text fields.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV10Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV10Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV10Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV10Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Reads six columns in component order. Example: name NULL gives name null.
         */
        public static PreGroupV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            // Six arguments; the three Strings at the end are adjacent, so a swap would compile.
            return new PreGroupV10Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Returns every pre-group row as a list.
         */
        public static List<PreGroupV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows the original throwable unchanged, bypassing checked exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Rethrows unchanged; the annotation only silences the unchecked-cast warning.
            throw (T) thrown;
        }
    }


    /**
     * Registers one DAO per version-11 entity on migrationDelegate, each built on the same
     * connection source; the method only constructs DAO objects and hands them to registerDao.
     */
    @Override
    public void registerDaos() throws SQLException {
        // The empty braces make each DAO an anonymous subclass, created afresh on every call. The
        // 47 OlvidDao registrations match the 47 version-10 readers above by entity name.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV11.class) { });
        // The last two registrations use OlvidAbstractDao, and neither ApplicationSettingV11 nor
        // StartupJobV11 has a version-10 reader in this class.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV11.class) { });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV11.class) { });
    }
}
