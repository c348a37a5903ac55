/*
 * Reads the rows of the schema version 7 tables into records while the database moves to version
 * 8, and manages the DAOs for the version 8 entity classes. Each nested record pairs column
 * descriptors with a static mapRow, which builds the record from the current result row. It also
 * has a static getAll, which runs SELECT * on one table through the inherited migrationDelegate
 * and returns every row as a list. Links between tables stay as Id values holding bare keys, and
 * nothing here loads the linked rows. The three typed DAO getters look up what registerDaos added,
 * and unregisterDaos removes that same set.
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
import io.olvid.windows.messenger.database.migrations.gen.v8.ApplicationSettingV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.CapabilitiesV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactGroupJoinV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionCustomizationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.GroupMemberPermissionsV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.GroupV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityDetailsV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.InvitationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.KnownCertificateV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedDeviceV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.PendingGroupMemberV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.PreContactV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.PreGroupV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.StartupJobV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.AttachmentRecipientInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.InboundAttachmentV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.OutboundAttachmentV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.OwnedAttachmentV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.InboundMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.OutboundMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.OwnedMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageSequenceIntervalV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRecipientInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OutboundMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageSequenceIntervalV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.PendingMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.SystemMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.metadata.InboundMessageMetadataV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.metadata.OutboundMessageMetadataV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.metadata.OwnedMessageMetadataV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.reaction.InboundMessageReactionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.reaction.OutboundMessageReactionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.reaction.OwnedMessageReactionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest.RemoteDeleteRequestV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest.RemoteEditRequestV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest.RemoteReactionRequestV8;

/**
 * Abstract. The migrationDelegate used by every getAll and by the DAO methods is inherited from
 * AbstractMigration. The nested records are protected, so subclasses and code in this package can
 * call their getAll methods while they convert rows.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    public Migration7To8Generated() {
        // Passes the source and target schema versions to AbstractMigration. The records below
        // describe the VERSION_7 layout and the DAOs registered below serve VERSION_8 classes, so
        // this pair must match what they describe.
        super(AppSchemaVersion.VERSION_7, AppSchemaVersion.VERSION_8);
    }

    /**
     * One row of inbound_attachment_table. The fyle, owned identity, discussion and message links
     * are Id values that hold only the stored key, so nothing from the linked tables is loaded
     * here. As with every record, equals and hashCode treat the byte[] component by reference. Two
     * rows with identical engine identifier bytes therefore compare unequal unless they share the
     * same array.
     */
    protected record InboundAttachmentV7Pojo(
            long genId, // not null
            Id<FyleV7Pojo> fyle, // not null
            Id<OwnedIdentityV7Pojo> ownedIdentity, // not null
            Id<DiscussionV7Pojo> discussion, // not null
            long size, // not null
            String filename, // can be null
            String mimeType, // can be null
            String thumbnailPath, // can be null
            boolean thumbnailComputationFailed, // not null
            int idx, // not null
            InboundAttachmentV7Pojo.Status status, // not null
            byte[] engineMessageIdentifier,
            Id<InboundMessageV7Pojo> message // not null
    ) {

        /**
         * Every column appears twice: as a private name string and as a public descriptor typed by
         * this record. mapRow hands the descriptors, not the strings, to the
         * AbstractTableGenerated getters, so renaming a column here changes what every read of it
         * targets.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * All four ForeignColumn descriptors in this record are built with false. mapRow reads
         * each of them with getLong into a primitive long, with no null branch.
         */
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, FyleV7Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV7Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV7Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV7Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV7Pojo, InboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * The column stores the constant's name, and mapRow turns it back with valueOf. Renaming
         * or removing a constant makes any row still holding the old name fail to load, while
         * reordering constants leaves reading unchanged.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Reads the columns in component order and ends with one positional constructor call, so
         * the arguments there must follow the record's component order. The prefix goes unchanged
         * to every getter, which keeps all reads of one row under the same naming.
         */
        public static InboundAttachmentV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV7Pojo> fyle = new Id<>(FyleV7Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf needs an exact, case-sensitive match. A stored DOWNLOAD_FAILED yields
            // Status.DOWNLOAD_FAILED, an unknown name throws IllegalArgumentException, and a null
            // name throws NullPointerException. Either exception escapes mapRow, so one bad row
            // stops getAll.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV7Pojo> message = new Id<>(InboundMessageV7Pojo.class, messageId);
            // Record order puts status before engineMessageIdentifier and message. The three
            // differ in type, so a misplaced argument here would not compile.
            return new InboundAttachmentV7Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Loads all of inbound_attachment_table at once. queryRaw maps each row through mapRow,
         * and getResults collects every mapped row into a list. try-with-resources closes the raw
         * results after that list is built, so the returned list stays usable. An empty table
         * yields an empty list. Because Exception is in the throws clause, callers must handle or
         * declare it.
         */
        public static List<InboundAttachmentV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // language=sql
            String query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Caught throwables are not wrapped. rethrow$ throws the same object, so a
                    // SQLException raised inside mapRow keeps its type on the way out.
                    return mapRow(result, "");
                } catch (Throwable th) {
                    throw rethrow$(th);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate SQLException
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T appears only in the throws clause, so at each call site Java infers it as
            // RuntimeException and asks for no handling. The cast is erased at run time, so the
            // original throwable is thrown as it is. The method never returns normally; its
            // RuntimeException return type only lets callers write throw rethrow$(th) so that the
            // catch block ends there.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_attachment_table. Unlike the inbound and owned attachment records, it
     * has no engine message identifier. Its message component comes before status, so code copying
     * fields between the attachment records cannot rely on the same positions.
     */
    protected record OutboundAttachmentV7Pojo(
            long genId, // not null
            Id<FyleV7Pojo> fyle, // not null
            Id<OwnedIdentityV7Pojo> ownedIdentity, // not null
            Id<DiscussionV7Pojo> discussion, // not null
            long size, // not null
            String filename, // can be null
            String mimeType, // can be null
            String thumbnailPath, // can be null
            boolean thumbnailComputationFailed, // not null
            int idx, // not null
            Id<OutboundMessageV7Pojo> message, // not null
            OutboundAttachmentV7Pojo.Status status // not null
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, FyleV7Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV7Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV7Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV7Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * This is the same column name as in the other attachment records, but here fk_message
         * points at OutboundMessageV7Pojo rows. The Id type records which table each key belongs
         * to.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Ten stored names. A row holding any other text fails valueOf in mapRow, which stops the
         * whole getAll rather than skipping that row.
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
         * Same reading steps as the inbound attachment mapper, except that fk_message is read
         * before status to follow this record's order.
         */
        public static OutboundAttachmentV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV7Pojo> fyle = new Id<>(FyleV7Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Example: a stored UPLOADING maps to Status.UPLOADING. A stored DOWNLOADING, valid
            // only for the inbound and owned attachment enums, throws IllegalArgumentException
            // here.
            Status status = Status.valueOf(statusAsString);
            return new OutboundAttachmentV7Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }

        /**
         * Reads every row of outbound_attachment_table into memory as one list. The raw results
         * are closed when the try block exits, even when mapping fails partway.
         */
        public static List<OutboundAttachmentV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // language=sql
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable th) {
                    // Rethrows whatever mapRow raised as the same object, so callers of getAll see
                    // the original exception type.
                    throw rethrow$(th);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate SQLException
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased, so the caught throwable itself is thrown, checked or not.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_attachment_table. It has the same components in the same order as the
     * inbound attachment record, except that message is an Id of OwnedMessageV7Pojo. Its Status
     * enum is a separate type from the inbound one although the constants match, so moving a value
     * between them needs a conversion by name, such as valueOf applied to name().
     */
    protected record OwnedAttachmentV7Pojo(
            long genId, // not null
            Id<FyleV7Pojo> fyle, // not null
            Id<OwnedIdentityV7Pojo> ownedIdentity, // not null
            Id<DiscussionV7Pojo> discussion, // not null
            long size, // not null
            String filename, // can be null
            String mimeType, // can be null
            String thumbnailPath, // can be null
            boolean thumbnailComputationFailed, // not null
            int idx, // not null
            OwnedAttachmentV7Pojo.Status status, // not null
            byte[] engineMessageIdentifier, // can be null
            Id<OwnedMessageV7Pojo> message // not null
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, FyleV7Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV7Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV7Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV7Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Here fk_message holds keys of owned_message_table rows, and mapRow reads it as a
         * primitive long with no null branch.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV7Pojo, OwnedMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Four stored names, matched exactly by valueOf in mapRow.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Mirrors the inbound attachment mapper step for step; only the Id class of the message
         * link differs.
         */
        public static OwnedAttachmentV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV7Pojo> fyle = new Id<>(FyleV7Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A status text outside the four constants throws here and aborts the read of the
            // whole table.
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV7Pojo> message = new Id<>(OwnedMessageV7Pojo.class, messageId);
            return new OwnedAttachmentV7Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }

        /**
         * Returns every row of owned_attachment_table as one list, or an empty list for an empty
         * table. The whole table is held in memory at once.
         */
        public static List<OwnedAttachmentV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // language=sql
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable th) {
                    // The original throwable passes through unchanged, checked or not.
                    throw rethrow$(th);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate SQLException
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the caught object itself, so nothing is wrapped or lost.
            throw (T) thrown;
        }
    }

	/**
	 * Row types for reading four tables during this migration. Each record keeps its own column names
	 * and row mapper, and its getAll loads every row of one table at once.
	 */
    // region Generated V7 entities

    protected record AttachmentRecipientInfoV7Pojo (long genId, Id<MessageRecipientInfoV7Pojo> messageRecipientInfo,
                                                    Id<OutboundAttachmentV7Pojo> attachment, byte[] engineMessageIdentifier,
                                                    Long timestampCancelled, Long timestampSent, Long timestampDelivered,
                                                    Long timestampRead) {
        /**
         * One row of attachment_recipient_info_table, tying a MessageRecipientInfoV7Pojo row to an
         * OutboundAttachmentV7Pojo row. Both links are read with getLong and always set. The four
         * timestamps are Long and stay null when getLongObj gives null. Because all four
         * timestamps share the type Long, swapping two of them in the constructor call of mapRow
         * would still compile and silently mix the values.
         */
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME= "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV7Pojo, MessageRecipientInfoV7Pojo> FK_MESSAGE_RECIPIENT_INFO= new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME= "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV7Pojo, OutboundAttachmentV7Pojo> FK_ATTACHMENT= new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME= "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER= new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME= "timestamp_cancelled";
        /**
         * The four timestamp descriptors are the only ones here built with true, and mapRow reads
         * each of them through getLongObj into a Long object.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_CANCELLED= new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME= "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_SENT= new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME= "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_DELIVERED= new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME= "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV7Pojo, Long> TIMESTAMP_READ= new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Here the prefix parameter is named alias, but it is used the same way: passed unchanged
         * to every getter for this row.
         */
        public static AttachmentRecipientInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var messageRecipientInfoId =  AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, alias);
            // mapRow only wraps the stored key with its target class. It does not look up the
            // referenced row, so a key with no matching row is carried into the record unnoticed.
            final var messageRecipientInfo = new Id<>(MessageRecipientInfoV7Pojo.class, messageRecipientInfoId);
            final var attachmentId =  AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, alias);
            final var attachment = new Id<>(OutboundAttachmentV7Pojo.class, attachmentId);
            final var engineMessageIdentifier =  AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, alias);
            // A null from getLongObj stays null in the record; mapRow applies no default such as
            // zero.
            final var timestampCancelled =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, alias);
            final var timestampSent =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, alias);
            final var timestampDelivered =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, alias);
            final var timestampRead =  AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, alias);
            return new AttachmentRecipientInfoV7Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Returns all rows of attachment_recipient_info_table as one list. The raw results are
         * closed once the list is built, and an empty table gives an empty list.
         */
        public static List<AttachmentRecipientInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM attachment_recipient_info_table";
            try (GenericRawResults<AttachmentRecipientInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the mapper's exception as the same object, so its checked type
                    // survives.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at run time, so this throws the original throwable. Callers
            // write throw in front only so the compiler sees the branch end.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_ephemeral_info_table: a primitive readOnce flag, plus two
     * durations and two timestamps that are Long objects. The table holds no foreign keys; an
     * inbound message row points at it through fk_inbound_message_ephemeral_info.
     */
    protected record InboundMessageEphemeralInfoV7Pojo (long genId, boolean readOnce, Long visibilityDuration,
                                                        Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME= "read_once";
        /**
         * read_once is a booleanColumn, and mapRow reads it with getBoolean into a primitive, so
         * the record cannot express a missing value for it.
         */
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV7Pojo> READ_ONCE= new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME= "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_DURATION= new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME= "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_DURATION= new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME= "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_TIMESTAMP= new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME= "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_TIMESTAMP= new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads the flag, then the four Long columns, and builds the record in that same order.
         */
        public static InboundMessageEphemeralInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var readOnce =  AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            final var visibilityDuration =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            final var existenceDuration =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            final var visibilityTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            final var existenceTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            // The four Long arguments share one type, so their order here must match the record
            // exactly; a swap would compile without error.
            return new InboundMessageEphemeralInfoV7Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Loads every row of inbound_message_ephemeral_info_table into one list and closes the raw
         * results afterwards.
         */
        public static List<InboundMessageEphemeralInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    // Lets SQLException and any other throwable leave the lambda unwrapped.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast to an erased T throws the original throwable, and the method
            // never returns.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_ephemeral_info_table, seven components in all: the same five
     * value columns as the inbound record plus a primitive retainWipedMessage flag. Outbound
     * message rows point here through fk_outbound_message_ephemeral_info.
     */
    protected record OutboundMessageEphemeralInfoV7Pojo (long genId, boolean readOnce, Long visibilityDuration,
                                                         Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp,
                                                         boolean retainWipedMessage) {
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME= "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV7Pojo> READ_ONCE= new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME= "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_DURATION= new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME= "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_DURATION= new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME= "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> VISIBILITY_TIMESTAMP= new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME= "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV7Pojo, Long> EXISTENCE_TIMESTAMP= new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME= "retain_wiped_message";
        /**
         * Read with getBoolean, like read_once, so both flags come back as primitives.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV7Pojo> RETAIN_WIPED_MESSAGE= new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Same reads as the inbound ephemeral mapper, with retain_wiped_message read last to match
         * the record's final component.
         */
        public static OutboundMessageEphemeralInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var readOnce =  AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            final var visibilityDuration =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            final var existenceDuration =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            final var visibilityTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            final var existenceTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            final var retainWipedMessage =  AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            // readOnce and retainWipedMessage are both boolean, second and last in the list, so
            // exchanging them would still compile. Argument order must follow the record.
            return new OutboundMessageEphemeralInfoV7Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns every row of outbound_message_ephemeral_info_table as one in-memory list.
         */
        public static List<OutboundMessageEphemeralInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the caught throwable without wrapping it.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the caught object itself.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_ephemeral_info_table. It has the same seven components as the
     * outbound record but is a separate type, so values cannot pass between the two without
     * copying each field. Owned message rows point here through fk_owned_message_ephemeral_info.
     */
    protected record OwnedMessageEphemeralInfoV7Pojo (long genId, boolean readOnce, Long visibilityDuration,
                                                      Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp,
                                                      boolean retainWipedMessage) {
        private static final String GEN_ID_NAME= "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV7Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME= "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV7Pojo> READ_ONCE= new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME= "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> VISIBILITY_DURATION= new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME= "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> EXISTENCE_DURATION= new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME= "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> VISIBILITY_TIMESTAMP= new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME= "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV7Pojo, Long> EXISTENCE_TIMESTAMP= new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME= "retain_wiped_message";
        /**
         * As in the outbound record, the retain flag is a primitive read with getBoolean.
         */
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV7Pojo> RETAIN_WIPED_MESSAGE= new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Field for field the same as the outbound ephemeral mapper, producing an
         * OwnedMessageEphemeralInfoV7Pojo instead.
         */
        public static OwnedMessageEphemeralInfoV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            final var genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            final var readOnce =  AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, alias);
            final var visibilityDuration =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, alias);
            final var existenceDuration =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, alias);
            final var visibilityTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, alias);
            final var existenceTimestamp =  AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, alias);
            final var retainWipedMessage =  AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, alias);
            // The arguments are positional: durations come before timestamps, and visibility comes
            // before existence in each pair, matching the record.
            return new OwnedMessageEphemeralInfoV7Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns all rows of owned_message_ephemeral_info_table as one list; an empty table gives
         * an empty list.
         */
        public static List<OwnedMessageEphemeralInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query= "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV7Pojo> items= migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable t) {
                    // The original exception passes through unchanged.
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, checked ones included
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the caught throwable as it is.
            throw (T) thrown;
        }
    }


    /**
     * One row of inbound_message_table, twenty-five components. discussion and sender are always
     * set; replyTo, location and inboundMessageEphemeralInfo are null when getLongObj gives null
     * for their column. wipeStatus, linkPreviewKind, editionStatus and status are nested enums
     * read by name. The three byte[] components (return receipt nonce, return receipt key and
     * engine identifier) are compared by reference in the record's equals, not by content.
     */
    protected record InboundMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber,
                                          double sortIndex, long timestamp, String body,
                                          Id<MessageRefV7Pojo> replyTo, Id<LocationV7Pojo> location,
                                          InboundMessageV7Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier,
                                          int totalAttachmentCount, int imageCount, InboundMessageV7Pojo.LinkPreviewKind linkPreviewKind,
                                          String linkPreviewDescription, Double linkPreviewImageWidth,
                                          InboundMessageV7Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce,
                                          byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                                          long missedMessageCount,
                                          Id<InboundMessageEphemeralInfoV7Pojo> inboundMessageEphemeralInfo,
                                          Id<ContactRefV7Pojo> sender, InboundMessageV7Pojo.Status status, boolean boxed) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * sort_index is read with getDouble and kept apart from the long timestamp; the record
         * holds both without relating them.
         */
        public static final Column.doubleColumn<InboundMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * fk_reply_to, fk_location and fk_inbound_message_ephemeral_info are the ForeignColumns
         * built with true here. They are exactly the ones mapRow reads through getLongObj with a
         * null branch.
         */
        public static final Column.ForeignColumn<InboundMessageV7Pojo, MessageRefV7Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, LocationV7Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV7Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV7Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV7Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<InboundMessageV7Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Links this message to an InboundMessageEphemeralInfoV7Pojo row. mapRow leaves the Id
         * null when getLongObj gives null.
         */
        public static final Column.ForeignColumn<InboundMessageV7Pojo, InboundMessageEphemeralInfoV7Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV7Pojo, ContactRefV7Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV7Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * Stored by name. These four names also appear in the owned and outbound message
         * WipeStatus enums, but each enum is its own type, so a value moves between them only
         * through its name.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        /**
         * Stored by name and matched exactly by valueOf; unknown text aborts the whole read.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL
        }

        /**
         * NONE, UNSEEN and SEEN are the only texts the edition_status column may hold for a row to
         * load.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * Only UNREAD and READ load; any other stored text makes mapRow throw.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ
        }

        /**
         * Reads one inbound message row column by column, wrapping each key in an Id and turning
         * each enum name back into a constant. It then calls the constructor once with all
         * twenty-five values in record order.
         */
        public static InboundMessageV7Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(results, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(results, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, prefix);
            Id<MessageRefV7Pojo> replyTo;
            // Example: fk_reply_to holding 42 gives an Id of MessageRefV7Pojo with key 42. A null
            // from getLongObj leaves replyTo null, so code using the record must check it first.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV7Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(results, FK_LOCATION, prefix);
            Id<LocationV7Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV7Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(results, WIPE_STATUS, prefix);
            // The same rule holds for all four enums in this mapper: an exact name, or an
            // exception that ends getAll.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // The thread identifier comes back as a UUID object from getUUIDObj.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(results, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, prefix);
            // The image width is a Double object read with getDoubleObj, instead of the primitive
            // getter used for sort_index.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(results, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(results, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, prefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV7Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV7Pojo.class, inboundMessageEphemeralInfoId);
            }
            // fk_sender has no null branch. It is read with getLong, so every loaded message
            // carries a sender Id.
            long senderId = AbstractTableGenerated.getLong(results, FK_SENDER, prefix);
            Id<ContactRefV7Pojo> sender = new Id<>(ContactRefV7Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(results, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(results, BOXED, prefix);
            // Twenty-five positional arguments, several sharing a type. The three byte[] values,
            // the two int counts and the long fields could be swapped without a compile error, so
            // order must be checked against the record.
            return new InboundMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Reads all of inbound_message_table through the given delegate, mapping each row and
         * closing the raw results after getResults has built the list.
         */
        public static List<InboundMessageV7Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
        	String query = "SELECT * FROM inbound_message_table";
        	try (GenericRawResults<InboundMessageV7Pojo> rs = delegate.queryRaw(query, (results) -> {
				try {
					// Calls mapRow through the record name; any throwable it raises is rethrown as
					// the same object.
					return InboundMessageV7Pojo.mapRow(results, "");
				} catch (Throwable e) { throw rethrow$(e); }
			})) {
                return rs.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules inside the row mapper.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable. The RuntimeException return type
            // exists only so callers can write throw.
            throw (T) thrown;
        }

    }


    /**
     * One row of inbound_message_sequence_interval_table. It holds start and end values for
     * sequence number, sort index and timestamp, under one discussion, thread identifier and
     * sender. mapRow takes the pairs as stored and does not check that a start value is at most
     * its end value.
     */
    protected record InboundMessageSequenceIntervalV7Pojo(long genId, Id<DiscussionV7Pojo> discussion,
                                                          UUID senderThreadIdentifier, long startSequenceNumber,
                                                          long endSequenceNumber, double startSortIndex,
                                                          double endSortIndex, long startTimestamp, long endTimestamp,
                                                          Id<ContactRefV7Pojo> sender) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV7Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV7Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV7Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV7Pojo, ContactRefV7Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        public static InboundMessageSequenceIntervalV7Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(results, START_SEQUENCE_NUMBER, prefix);
            // Each end value is read right after its start value, matching the record's pairing.
            long endSequenceNumber = AbstractTableGenerated.getLong(results, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(results, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(results, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(results, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(results, END_TIMESTAMP, prefix);
            long senderId = AbstractTableGenerated.getLong(results, FK_SENDER, prefix);
            Id<ContactRefV7Pojo> sender = new Id<>(ContactRefV7Pojo.class, senderId);
            // The start and end values of each pair share a type, so exchanging them in this call
            // would compile and silently reverse the interval.
            return new InboundMessageSequenceIntervalV7Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Loads every row of inbound_message_sequence_interval_table into one list; an empty table
         * gives an empty list.
         */
        public static List<InboundMessageSequenceIntervalV7Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
        	String query = "SELECT * FROM inbound_message_sequence_interval_table";
        	try (GenericRawResults<InboundMessageSequenceIntervalV7Pojo> rs = delegate.queryRaw(query, (results) -> {
				try {
					// Any throwable from mapRow is passed to rethrow$ unchanged.
					return InboundMessageSequenceIntervalV7Pojo.mapRow(results, "");
				} catch (Throwable e) { throw rethrow$(e); }
			})) {
                return rs.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules inside the row mapper.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the caught object as it is and never returns.
            throw (T) thrown;
        }

    }


    /**
     * One row of owned_message_sequence_interval_table, with the same start and end pairs as the
     * inbound interval record but no sender link. As there, mapRow keeps the pairs as stored
     * without comparing start and end.
     */
    protected record OwnedMessageSequenceIntervalV7Pojo(long genId, Id<DiscussionV7Pojo> discussion,
                                                        UUID senderThreadIdentifier, long startSequenceNumber,
                                                        long endSequenceNumber, double startSortIndex,
                                                        double endSortIndex, long startTimestamp, long endTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each descriptor in this record is built from a literal column name, so renaming a column
         * here means changing the literal in its descriptor.
         */
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier",
                false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>("start_sequence_number");
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>("end_sequence_number");
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV7Pojo> START_SORT_INDEX = new Column.doubleColumn<>("start_sort_index");
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV7Pojo> END_SORT_INDEX = new Column.doubleColumn<>("end_sort_index");
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> START_TIMESTAMP = new Column.longColumn<>("start_timestamp");
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV7Pojo> END_TIMESTAMP = new Column.longColumn<>("end_timestamp");

        /**
         * Reads the discussion key and thread identifier, then the three start and end pairs, in
         * record order.
         */
        public static OwnedMessageSequenceIntervalV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            // Positional, with start before end in every pair, so a swap would compile and reverse
            // an interval.
            return new OwnedMessageSequenceIntervalV7Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Returns all rows of owned_message_sequence_interval_table as one list, closing the raw
         * results after the list is built.
         */
        public static List<OwnedMessageSequenceIntervalV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows through sneakyThrow, which works like rethrow$ in the other
                    // records.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            // The erased cast throws the caught throwable itself. The @SuppressWarnings only
            // silences the unchecked-cast warning and changes no behaviour.
            throw (T) throwable;
        }
    }

    /**
     * One row of owned_message_table, twenty-three components: the inbound message columns without
     * sender and boxed, with its own set of enums. The ephemeral-info accessor is
     * OwnedMessageEphemeralInfo(), with an upper-case first letter, exactly as the component is
     * named. replyTo, location and the ephemeral-info Id are null when getLongObj gives null.
     */
    protected record OwnedMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber,
                                        double sortIndex, long timestamp, String body,
                                        Id<MessageRefV7Pojo> replyTo, Id<LocationV7Pojo> location,
                                        OwnedMessageV7Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier,
                                        int totalAttachmentCount, int imageCount,
                                        OwnedMessageV7Pojo.LinkPreviewKind linkPreviewKind,
                                        String linkPreviewDescription, Double linkPreviewImageWidth,
                                        OwnedMessageV7Pojo.EditionStatus editionStatus, boolean forwarded,
                                        byte[] returnReceiptNonce, byte[] returnReceiptKey,
                                        byte[] engineMessageIdentifier, long missedMessageCount,
                                        Id<OwnedMessageEphemeralInfoV7Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV7Pojo.Status status) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Descriptors in this record are built from literal column names, so a rename has to
         * change the literal passed to the descriptor.
         */
        public static final Column.IdColumn<OwnedMessageV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV7Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, String> BODY = new Column.ObjectColumn<>("body",
                true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, MessageRefV7Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to",
                true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, LocationV7Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location",
                true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status",
                false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier",
                false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV7Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV7Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind",
                false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description",
                true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width",
                true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status",
                false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV7Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce",
                false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key",
                false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier",
                false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV7Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>("missed_message_count");
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Built with true and read with getLongObj, so an owned message with no ephemeral-info key
         * loads with a null Id.
         */
        public static final Column.ForeignColumn<OwnedMessageV7Pojo, OwnedMessageEphemeralInfoV7Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info",
                true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV7Pojo, Status> STATUS = new Column.ObjectColumn<>("status",
                false);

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
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * Status has one constant, so SENT is the only text the status column may hold for a row
         * of this table to load; anything else makes valueOf throw.
         */
        public enum Status implements IComparable<Status> {
            SENT
        }

        /**
         * Reads the same columns as the inbound message mapper up to missed_message_count, then
         * the ephemeral-info key and status. There is no sender or boxed column to read.
         */
        public static OwnedMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV7Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV7Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV7Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV7Pojo.class, locationId);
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
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV7Pojo> OwnedMessageEphemeralInfo;
            // Example: a key of 7 gives an Id of OwnedMessageEphemeralInfoV7Pojo with key 7; a
            // null from getLongObj leaves the component null.
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV7Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Any stored status other than SENT throws IllegalArgumentException here, and the
            // exception ends getAll.
            Status status = Status.valueOf(statusAsString);
            return new OwnedMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Loads every row of owned_message_table into one list; the whole table is held in memory.
         */
        public static List<OwnedMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // sneakyThrow rethrows the same object, so callers still see a SQLException as
                    // a SQLException.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            // The unchecked, erased cast throws the original throwable, and the method never
            // returns.
            throw (T) throwable;
        }
    }

	/**
	 * Row readers for the version 7 tables that the 7-to-8 migration reads; subclasses supply the
	 * migration steps that use them.
	 */
	// region TABLE: outbound_message_table

	protected record OutboundMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV7Pojo> replyTo, Id<LocationV7Pojo> location, OutboundMessageV7Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OutboundMessageV7Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OutboundMessageV7Pojo.EditionStatus editionStatus, boolean forwarded, Id<OutboundMessageEphemeralInfoV7Pojo> outboundMessageEphemeralInfo, OutboundMessageV7Pojo.Status status) {
		/**
		 * One row of outbound_message_table, nineteen components: the shared message columns
		 * without return receipt nonce, key, engine identifier or missed count. Rows of
		 * MessageRecipientInfoV7Pojo carry those byte values and point back here through
		 * fk_message. replyTo, location and the ephemeral-info Id are null when getLongObj gives
		 * null.
		 */
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<OutboundMessageV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

		public static final Column.longColumn<OutboundMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";

		public static final Column.doubleColumn<OutboundMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<OutboundMessageV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String BODY_NAME = "body";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

		private static final String FK_REPLY_TO_NAME = "fk_reply_to";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, MessageRefV7Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

		private static final String FK_LOCATION_NAME = "fk_location";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, LocationV7Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

		private static final String WIPE_STATUS_NAME = "wipe_status";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";

		public static final Column.intColumn<OutboundMessageV7Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

		private static final String IMAGE_COUNT_NAME = "image_count";

		public static final Column.intColumn<OutboundMessageV7Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

		private static final String EDITION_STATUS_NAME = "edition_status";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

		private static final String FORWARDED_NAME = "forwarded";

		public static final Column.booleanColumn<OutboundMessageV7Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

		private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";

		/**
		 * This is the third optional link of this record, alongside fk_reply_to and fk_location.
		 * All three are built with true and read with getLongObj.
		 */
		public static final Column.ForeignColumn<OutboundMessageV7Pojo, OutboundMessageEphemeralInfoV7Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

		private static final String STATUS_NAME = "status";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }

		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }

		public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }

		/**
		 * Fourteen stored names, read back with valueOf. A row whose status text is not one of
		 * them cannot be loaded, and its error ends the read of the whole table.
		 */
		public enum Status implements IComparable<Status> { FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ }

		/**
		 * Reads the nineteen columns in record order, wrapping keys in Id values and enum names in
		 * constants, with a null branch for each of the three optional links.
		 */
		public static OutboundMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV7Pojo> replyTo;
			// Example: fk_reply_to holding 12 gives an Id of MessageRefV7Pojo with key 12; a null
			// key gives a null replyTo.
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV7Pojo.class, replyToId);
			}
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV7Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV7Pojo.class, locationId);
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
			Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<OutboundMessageEphemeralInfoV7Pojo> outboundMessageEphemeralInfo;
			if (outboundMessageEphemeralInfoId == null) {
				outboundMessageEphemeralInfo = null;
			} else {
				outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV7Pojo.class, outboundMessageEphemeralInfoId);
			}
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// Example: a stored PROCESSING maps to Status.PROCESSING. A stored DRAFT_READY, valid
			// only for outbound attachments, throws here.
			Status status = Status.valueOf(statusAsString);
			// forwarded and the ephemeral-info Id are the last values before status. All arguments
			// are positional and must follow the record's order.
			return new OutboundMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
		}

		/**
		 * Returns every row of outbound_message_table as one list; the raw results are closed once
		 * the list exists.
		 */
		public static List<OutboundMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_table";
			try (GenericRawResults<OutboundMessageV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					// The caught throwable leaves the lambda unchanged through rethrow$.
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable without declaring it as checked
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The erased cast to T throws the original object; the return type only lets the
			// caller use throw.
			throw (T) thrown;
		}
	}

	// endregion

	// region TABLE: system_message_table

	protected record SystemMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, SystemMessageV7Pojo.Category category, Id<IdentityRefV7Pojo> identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		/**
		 * One row of system_message_table, ten components. Discussion, sequence number, sort index
		 * and timestamp are read as in the other message records, plus a category read by name and
		 * three optional values. identityRef is null when its key is null. readOnce is a Boolean
		 * that can be null, unlike the primitive readOnce of the ephemeral info records.
		 */
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<SystemMessageV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<SystemMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

		public static final Column.longColumn<SystemMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";

		public static final Column.doubleColumn<SystemMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<SystemMessageV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String CATEGORY_NAME = "category";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<SystemMessageV7Pojo, IdentityRefV7Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

		private static final String READ_ONCE_NAME = "read_once";

		/**
		 * An ObjectColumn of Boolean built with true. mapRow reads it with getBooleanObj, so true,
		 * false and null are all kept.
		 */
		public static final Column.ObjectColumn<SystemMessageV7Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

		private static final String EXISTENCE_DURATION_NAME = "existence_duration";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

		/**
		 * Sixteen stored names. The category text of every system message row must match one of
		 * them exactly for the table to load.
		 */
		public enum Category implements IComparable<Category> { GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT }

		/**
		 * Reads the shared message columns, then the category name, the optional identity link and
		 * the three optional values.
		 */
		public static SystemMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
			Category category = Category.valueOf(categoryAsString);
			Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV7Pojo> identityRef;
			// Example: fk_identity_ref holding 5 gives an Id of IdentityRefV7Pojo with key 5; a
			// null key leaves identityRef null.
			if (identityRefId == null) {
				identityRef = null;
			} else {
				identityRef = new Id<>(IdentityRefV7Pojo.class, identityRefId);
			}
			// getBooleanObj keeps a missing value as a Boolean object; mapRow does not fold it to
			// false.
			Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			// The two Long durations are adjacent and could be swapped without a compile error.
			// Visibility comes before existence, as in the record.
			return new SystemMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
		}

		/**
		 * Loads every row of system_message_table into a single list and closes the raw results
		 * afterwards.
		 */
		public static List<SystemMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM system_message_table";
			try (GenericRawResults<SystemMessageV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					// Rethrows the mapper's exception unwrapped.
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable without declaring it as checked
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The erased cast throws the caught throwable itself.
			throw (T) thrown;
		}
	}

	// endregion


    protected record MessageRecipientInfoV7Pojo(
        long genId,
        Id<OutboundMessageV7Pojo> message,
        Id<IdentityRefV7Pojo> recipientRef,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Long timestampSent,
        Long timestampDelivered,
        Long timestampRead
    ) {
        /**
         * One row of message_recipient_info_table: an outbound message link, a recipient link to
         * an IdentityRefV7Pojo row, three byte[] values and three optional timestamps. Both links
         * are read with getLong and always set. The record's equals compares the three arrays by
         * reference, not by content.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Here fk_message holds keys of outbound_message_table rows, the same target as the
         * fk_message of OutboundAttachmentV7Pojo.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV7Pojo, IdentityRefV7Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV7Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Reads the two links, then the three byte arrays and the three timestamps, in record
         * order.
         */
        public static MessageRecipientInfoV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV7Pojo> recipientRef = new Id<>(IdentityRefV7Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // returnReceiptNonce, returnReceiptKey and engineMessageIdentifier are all byte[] and
            // adjacent, as are the three Long timestamps. A swap within either group would
            // compile, so order must match the record.
            return new MessageRecipientInfoV7Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Returns all rows of message_recipient_info_table as one list and closes the raw results
         * once it is built.
         */
        public static List<MessageRecipientInfoV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // The lambda calls mapRow without a try block. This compiles only because the mapper
            // interface taken by queryRaw lets SQLException through, so no rethrow helper is
            // needed here.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of message_ref_table. It holds a discussion link, the sender's sequence number,
     * thread identifier and identifier bytes, a received flag, and three optional links to
     * outbound, inbound and owned message rows. mapRow fills each of the three links independently
     * and does not check how many of them are set.
     */
    protected record MessageRefV7Pojo(
        long genId,
        Id<DiscussionV7Pojo> discussion,
        long senderSequenceNumber,
        UUID senderThreadIdentifier,
        byte[] senderIdentifier,
        boolean messageHasBeenReceived,
        Id<OutboundMessageV7Pojo> outboundMessage,
        Id<InboundMessageV7Pojo> inboundMessage,
        Id<OwnedMessageV7Pojo> ownedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV7Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV7Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The three message links are all built with true and read with getLongObj, each with its
         * own null branch.
         */
        public static final Column.ForeignColumn<MessageRefV7Pojo, OutboundMessageV7Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV7Pojo, InboundMessageV7Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV7Pojo, OwnedMessageV7Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);

        /**
         * Reads the fixed columns first, then the three optional message links in the order
         * outbound, inbound, owned.
         */
        public static MessageRefV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // Example: fk_outbound_message holding 9 gives an Id of OutboundMessageV7Pojo with key
            // 9, and a null key gives a null component. The two lines below repeat this for the
            // inbound and owned links.
            final Id<OutboundMessageV7Pojo> outboundMessage; if (outboundMessageId == null) { outboundMessage = null; } else { outboundMessage = new Id<>(OutboundMessageV7Pojo.class, outboundMessageId); }
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            final Id<InboundMessageV7Pojo> inboundMessage; if (inboundMessageId == null) { inboundMessage = null; } else { inboundMessage = new Id<>(InboundMessageV7Pojo.class, inboundMessageId); }
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            final Id<OwnedMessageV7Pojo> ownedMessage; if (ownedMessageId == null) { ownedMessage = null; } else { ownedMessage = new Id<>(OwnedMessageV7Pojo.class, ownedMessageId); }
            // The three Id arguments differ only in their type parameter. The compiler still
            // checks that parameter, so a swap between them would not compile.
            return new MessageRefV7Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Returns every row of message_ref_table as one list. The lambda has no catch, so mapRow's
         * SQLException passes straight through the mapper interface.
         */
        public static List<MessageRefV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of pending_message_table: a discussion link, an outbound message link and a contact
     * ref link, all read with getLong and always set.
     */
    protected record PendingMessageV7Pojo(
        long genId,
        Id<DiscussionV7Pojo> discussion,
        Id<OutboundMessageV7Pojo> message,
        Id<ContactRefV7Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);

        /**
         * Wraps each of the three stored keys in an Id of its target record; no referenced row is
         * loaded.
         */
        public static PendingMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            // Four positional arguments of distinct types, so a misplaced one would not compile.
            return new PendingMessageV7Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Returns all rows of pending_message_table as one list, with no rethrow helper around
         * mapRow.
         */
        public static List<PendingMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of inbound_message_metadata_table: a timestamp, an optional deleter link, a required
     * inbound message link and a kind read by name.
     */
    protected record InboundMessageMetadataV7Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV7Pojo> deleter,
        Id<InboundMessageV7Pojo> message,
        InboundMessageMetadataV7Pojo.Kind kind
    ) {
        /**
         * Seven stored names, declared here before the columns; valueOf in mapRow accepts only
         * these.
         */
        public enum Kind implements IComparable<Kind> { RECEIVED,READ,EDITED,UPLOADED,REMOTE_DELETED,LOCATION_SHARING_LATEST_UPDATE,LOCATION_SHARING_END }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV7Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The deleter link is built with true and read with getLongObj, so metadata rows with a
         * null deleter key load with a null Id.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV7Pojo, IdentityRefV7Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV7Pojo, InboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV7Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Reads the timestamp, the optional deleter, the message key and the kind, in record
         * order.
         */
        public static InboundMessageMetadataV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // Example: fk_deleter holding 3 gives an Id of IdentityRefV7Pojo with key 3; a null
            // key leaves deleter null.
            final Id<IdentityRefV7Pojo> deleter; if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV7Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV7Pojo> message = new Id<>(InboundMessageV7Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Example: a stored EDITED maps to Kind.EDITED. A stored UNDELIVERED, known only to
            // the outbound metadata Kind, throws here.
            final Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV7Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Returns every row of inbound_message_metadata_table as one list; mapRow's SQLException
         * passes through the lambda without a rethrow helper.
         */
        public static List<InboundMessageMetadataV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of outbound_message_metadata_table, laid out like the inbound metadata record but
     * with a link to an outbound message and its own Kind enum.
     */
    protected record OutboundMessageMetadataV7Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV7Pojo> deleter,
        Id<OutboundMessageV7Pojo> message,
        OutboundMessageMetadataV7Pojo.Kind kind
    ) {
        /**
         * Six stored names. They overlap only partly with the inbound Kind, so a kind name valid
         * in one table may fail to load in the other.
         */
        public enum Kind implements IComparable<Kind> { WIPED,EDITED,REMOTE_DELETED,UNDELIVERED,LOCATION_SHARING_LATEST_UPDATE,LOCATION_SHARING_END }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV7Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV7Pojo, IdentityRefV7Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV7Pojo, OutboundMessageV7Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV7Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same steps as the inbound metadata mapper, with the message key wrapped as an Id of
         * OutboundMessageV7Pojo.
         */
        public static OutboundMessageMetadataV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            final Id<IdentityRefV7Pojo> deleter; if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV7Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV7Pojo> message = new Id<>(OutboundMessageV7Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Example: a stored UNDELIVERED maps to Kind.UNDELIVERED. A stored RECEIVED throws
            // IllegalArgumentException and ends getAll.
            final Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV7Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Returns all rows of outbound_message_metadata_table as one list.
         */
        public static List<OutboundMessageMetadataV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of remote_reaction_request_table: required links to a discussion, an identity ref
     * and a message ref, plus a timestamp and an emoji string.
     */
    protected record RemoteReactionRequestV7Pojo (
            long genId,
            Id<DiscussionV7Pojo> discussion,
            Id<IdentityRefV7Pojo> identityRef,
            Id<MessageRefV7Pojo> messageRef,
            long timestamp,
            String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV7Pojo, IdentityRefV7Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV7Pojo, MessageRefV7Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * The emoji descriptor is built with true. It is read with getStringObj, the same getter
         * used for every string column here, so a null value passes through unchanged.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV7Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Reads the three links with getLong, so each is always set, then the timestamp and the
         * emoji.
         */
        public static RemoteReactionRequestV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            final long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV7Pojo> identityRef = new Id<>(IdentityRefV7Pojo.class, identityRefId);
            final long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            final Id<MessageRefV7Pojo> messageRef = new Id<>(MessageRefV7Pojo.class, messageRefId);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);

            // The three Id arguments carry different type parameters, so the compiler rejects any
            // swap between them.
            return new RemoteReactionRequestV7Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Loads every row of remote_reaction_request_table into one list and closes the raw
         * results after the list is built.
         */
        public static List<RemoteReactionRequestV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_reaction_request_table";

            try (GenericRawResults<RemoteReactionRequestV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // sneakyThrow rethrows whatever mapRow raised without wrapping it.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable; the return type exists only so
            // callers can write throw.
            throw (T) thrown;
        }
    }




    /**
     * One row of capabilities_table: an id and three primitive flags. Contacts and owned
     * identities point here through fk_capabilities.
     */
    protected record CapabilitiesV7Pojo (
            long genId,
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV7Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV7Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV7Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * Each flag is read with getBoolean into a primitive, so none of them can be null in the
         * record.
         */
        public static CapabilitiesV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            final boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            final boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);

            // Three booleans in a row. Swapping two of them would compile and silently change
            // which capability is set, so order must follow the record.
            return new CapabilitiesV7Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Returns every row of capabilities_table as one list.
         */
        public static List<CapabilitiesV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM capabilities_table";

            try (GenericRawResults<CapabilitiesV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Rethrows the caught throwable unchanged.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the caught object and never returns.
            throw (T) thrown;
        }
    }




    /**
     * One row of contact_table, seventeen components. The owned identity, identity details and
     * capabilities links are read with getLong and always set. The two byte[] components, contact
     * identity and sort display name, are compared by reference in the record's equals. The
     * UnpublishedDetails enum backs the new_published_details column.
     */
    protected record ContactV7Pojo (
            long genId,
            boolean oneToOne,
            byte[] bytesContactIdentity,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            String customDisplayName,
            byte[] sortDisplayName,
            Id<IdentityDetailsV7Pojo> identityDetails,
            ContactV7Pojo.UnpublishedDetails newPublishedDetails,
            int trustLevel,
            int deviceCount,
            int establishedChannelCount,
            int preKeyCount,
            String customPhotoUrl,
            boolean keycloakManaged,
            boolean active,
            boolean recentlyOnline,
            Id<CapabilitiesV7Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV7Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV7Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV7Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV7Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Declared as an ObjectColumn of UnpublishedDetails, although the column and component are
         * named new published details. mapRow converts the stored name with
         * UnpublishedDetails.valueOf.
         */
        public static final Column.ObjectColumn<ContactV7Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV7Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV7Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV7Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV7Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV7Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV7Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV7Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV7Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * fk_capabilities is built with false and read with getLong, so every contact record
         * carries a capabilities Id.
         */
        public static final Column.ForeignColumn<ContactV7Pojo, CapabilitiesV7Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Three stored names. This enum is a separate type from the one of the same name in
         * OwnedIdentityV7Pojo, whose constants differ.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,

        }

        /**
         * Reads the seventeen columns in record order. The four int counts and four booleans are
         * primitives, so none of them can be null.
         */
        public static ContactV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            final byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            final String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            final String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // Example: a stored NEW_SEEN maps to UnpublishedDetails.NEW_SEEN. A stored EXIST,
            // valid only for the owned identity enum, throws here.
            final UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            final int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            final int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            final int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            final int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
            final String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            final boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            final boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            final boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
            final long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            final Id<CapabilitiesV7Pojo> capabilities = new Id<>(CapabilitiesV7Pojo.class, capabilitiesId);

            // The four int values are adjacent, as are the last three booleans, so a swap within
            // either run would compile. Argument order must follow the record.
            return new ContactV7Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        /**
         * Returns every row of contact_table as one list and closes the raw results after it is
         * built.
         */
        public static List<ContactV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_table";

            try (GenericRawResults<ContactV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Any throwable from mapRow is rethrown as the same object.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable unchanged.
            throw (T) thrown;
        }
    }




    /**
     * One row of contact_group_join_table: required links to an owned identity, a contact and a
     * group, plus a timestamp. GroupMemberPermissionsV7Pojo rows can point here through
     * fk_contact_group_join.
     */
    protected record ContactGroupJoinV7Pojo (
            long genId,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            Id<ContactV7Pojo> contact,
            Id<GroupV7Pojo> group,
            long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV7Pojo, ContactV7Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Each of the three links is read with getLong and wrapped in an Id; none has a null
         * branch.
         */
        public static ContactGroupJoinV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            final long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV7Pojo> contact = new Id<>(ContactV7Pojo.class, contactId);
            final long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            final Id<GroupV7Pojo> group = new Id<>(GroupV7Pojo.class, groupId);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // The Id arguments carry different type parameters, so a swap between them would not
            // compile.
            return new ContactGroupJoinV7Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Returns every row of contact_group_join_table as one list.
         */
        public static List<ContactGroupJoinV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";

            try (GenericRawResults<ContactGroupJoinV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }




    /**
     * One row of contact_ref_table: a required owned identity link, the contact identity bytes,
     * and a contact link that is null when getLongObj gives null.
     */
    protected record ContactRefV7Pojo (
            long genId,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            byte[] bytesContactIdentity,
            Id<ContactV7Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV7Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * This is the only ForeignColumn here built with true, matching the null branch mapRow
         * uses for it.
         */
        public static final Column.ForeignColumn<ContactRefV7Pojo, ContactV7Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Reads the owned identity key, the identity bytes and the optional contact key, in record
         * order.
         */
        public static ContactRefV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            final byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            final Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV7Pojo> contact;
            // Example: fk_contact holding 21 gives an Id of ContactV7Pojo with key 21. A null key
            // leaves contact null, so a ref record may carry no contact link.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV7Pojo.class, contactId);
            }

            return new ContactRefV7Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Returns every row of contact_ref_table as one list.
         */
        public static List<ContactRefV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";

            try (GenericRawResults<ContactRefV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_table, fifteen components. The owned identity link is always set.
     * lastUserMessageRef, lastSystemMessage, contact, preContact, group and preGroup are each null
     * when getLongObj gives null. mapRow does not check how many of contact, preContact, group and
     * preGroup are set.
     */
    protected record DiscussionV7Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            DiscussionV7Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV7Pojo> lastUserMessageRef,
            Id<SystemMessageV7Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV7Pojo> contact,
            Id<PreContactV7Pojo> preContact,
            Id<GroupV7Pojo> group,
            Id<PreGroupV7Pojo> preGroup,
            boolean unread
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV7Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV7Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV7Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV7Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV7Pojo, MessageRefV7Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV7Pojo, SystemMessageV7Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV7Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV7Pojo, ContactV7Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV7Pojo, PreContactV7Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV7Pojo, PreGroupV7Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV7Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Four stored names, matched exactly by valueOf in mapRow.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        /**
         * Unlike most mappers here, this one declares each optional Id as null first and assigns
         * it only inside a non-null check. The result is the same as an if-else.
         */
        public static DiscussionV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            // Starts as null but is always replaced a few lines below, since fk_owned_identity is
            // read with getLong and has no null branch.
            Id<OwnedIdentityV7Pojo> ownedIdentity = null;
            long ownedIdentityId;
            ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            Status status;
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            status = Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            Id<MessageRefV7Pojo> lastUserMessageRef = null;
            Long lastUserMessageRefId;
            lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            // Example: fk_last_user_message_ref holding 30 gives an Id of MessageRefV7Pojo with
            // key 30; with a null key the initial null stays. The same pattern follows for the
            // other five optional links.
            if (lastUserMessageRefId != null) {
                lastUserMessageRef = new Id<>(MessageRefV7Pojo.class, lastUserMessageRefId);
            }
            Id<SystemMessageV7Pojo> lastSystemMessage = null;
            Long lastSystemMessageId;
            lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            if (lastSystemMessageId != null) {
                lastSystemMessage = new Id<>(SystemMessageV7Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            Id<ContactV7Pojo> contact = null;
            Long contactId;
            contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            if (contactId != null) {
                contact = new Id<>(ContactV7Pojo.class, contactId);
            }
            Id<PreContactV7Pojo> preContact = null;
            Long preContactId;
            preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            if (preContactId != null) {
                preContact = new Id<>(PreContactV7Pojo.class, preContactId);
            }
            Id<GroupV7Pojo> group = null;
            Long groupId;
            groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            if (groupId != null) {
                group = new Id<>(GroupV7Pojo.class, groupId);
            }
            Id<PreGroupV7Pojo> preGroup = null;
            Long preGroupId;
            preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            if (preGroupId != null) {
                preGroup = new Id<>(PreGroupV7Pojo.class, preGroupId);
            }
            // unread is the only flag here and is read as a primitive.
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Several of the Id arguments differ only in their type parameter. The compiler still
            // checks it, so a swap between them would not compile.
            return new DiscussionV7Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Returns every row of discussion_table as one list and closes the raw results after it is
         * built.
         */
        public static List<DiscussionV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows the caught throwable unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast to T throws the original throwable, and the method never returns.
            throw (T) thrown;
        }

    }
    /**
     * One row of discussion_customization_table: a required discussion link and a set of
     * preferences. The preferences held as Boolean or Long can be null, while
     * prefMuteNotifications and settingReadOnce are primitives that always hold a value.
     */
    protected record DiscussionCustomizationV7Pojo(
            long genId,
            Id<DiscussionV7Pojo> discussion,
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
        public static final Column.IdColumn<DiscussionCustomizationV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * Built with true and read with getBooleanObj, so the record keeps true, false and null
         * apart. The other two Boolean preferences work the same way.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV7Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV7Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV7Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");

        /**
         * Reads the discussion key, two strings, then the preferences in record order.
         */
        public static DiscussionCustomizationV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV7Pojo> discussion = null;
            long discussionId;
            discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // A missing value stays a null Boolean here; mapRow does not substitute false.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            // This is a primitive read, unlike the Boolean preferences around it, so this one
            // cannot be null.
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

            // Several Long and Boolean arguments sit next to each other, for example the retention
            // count and retention duration, so a swap would compile. Argument order must match the
            // record.
            return new DiscussionCustomizationV7Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        /**
         * Returns every row of discussion_customization_table as one list.
         */
        public static List<DiscussionCustomizationV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
    /**
     * One row of fyle_table: an id, a file path string and a byte[] that the record's equals
     * compares by reference. Attachment records point here through fk_fyle.
     */
    protected record FyleV7Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV7Pojo, String> FILE_PATH = new Column.ObjectColumn<>("file_path", false);
        private static final String SHA256_NAME = "sha256";
        /**
         * This is the only descriptor here built with true; mapRow reads it with getBytesObj like
         * the other byte columns.
         */
        public static final Column.ObjectColumn<FyleV7Pojo, byte[]> SHA256 = new Column.ObjectColumn<>("sha256", true);

        /**
         * Reads the id, path and bytes in record order.
         */
        public static FyleV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV7Pojo(genId, filePath, sha256);
        }

        /**
         * Returns every row of fyle_table as one list.
         */
        public static List<FyleV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    /**
     * One row of group_table, fourteen components. It holds a required owned identity link, the
     * group identifier bytes, three enums read by name, a primitive flag and a series of string
     * columns.
     */
    protected record GroupV7Pojo(long genId, Id<OwnedIdentityV7Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                 GroupV7Pojo.Version version, boolean keycloakManaged,
                                 GroupV7Pojo.PublishedDetails newPublishedDetails, String name, String description,
                                 String photoUrl, String customName, String groupMembersNames,
                                 String customPhotoUrl, GroupV7Pojo.Update updateInProgress,
                                 String personalNote) {

        /**
         * Two stored names; the version column must hold one of them exactly.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1, VERSION_2
        }

        /**
         * Four stored names for new_published_details, in a type separate from the enums used for
         * contacts and owned identities.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
        }

        /**
         * Three stored names for update_in_progress; each row must hold one of them for the table
         * to load.
         */
        public enum Update implements IComparable<Update> {
            NONE, SYNCING, CREATING
        }

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The text descriptors here are built with true, while the bytes, enum and key descriptors
         * are built with false.
         */
        public static final Column.IdColumn<GroupV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV7Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV7Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV7Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV7Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV7Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV7Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV7Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV7Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV7Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV7Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV7Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV7Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        // endregion

        public static GroupV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FK_OWNED_IDENTITY (fk_owned_identity)
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            // parsing value for BYTES_GROUP_IDENTIFIER (bytes_group_identifier)
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            // parsing value for VERSION (version)
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // Example: a stored VERSION_2 maps to Version.VERSION_2; any other text throws and
            // ends getAll.
            Version version = Version.valueOf(versionAsString);
            // parsing value for KEYCLOAK_MANAGED (keycloak_managed)
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            // parsing value for NEW_PUBLISHED_DETAILS (new_published_details)
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            // parsing value for NAME (name)
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            // parsing value for DESCRIPTION (description)
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            // parsing value for PHOTO_URL (photo_url)
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // parsing value for CUSTOM_NAME (custom_name)
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            // parsing value for GROUP_MEMBERS_NAMES (group_members_names)
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            // parsing value for CUSTOM_PHOTO_URL (custom_photo_url)
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            // parsing value for UPDATE_IN_PROGRESS (update_in_progress)
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // The same rule applies as for the other two enums of this record: an exact name, or
            // an exception.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            // parsing value for PERSONAL_NOTE (personal_note)
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // Seven String arguments run almost back to back. A swap among them would compile and
            // silently move one text into another field, so order must follow the record.
            return new GroupV7Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Returns every row of group_table as one list.
         */
        public static List<GroupV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // rethrow passes the caught throwable on as the same object.
                    throw rethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The erased unchecked cast throws the original throwable; the annotation only
            // silences the warning.
            throw (T) thrown;
        }
    }

    /**
     * One row of group_member_permissions_table. It holds a required owned identity link, optional
     * links to a group, a pre-group, a contact group join and a pending group member, and five
     * primitive permission flags. mapRow reads the four optional links independently and does not
     * check which of them are set.
     */
    protected record GroupMemberPermissionsV7Pojo(long genId, Id<OwnedIdentityV7Pojo> ownedIdentity,
                                                  Id<GroupV7Pojo> group, Id<PreGroupV7Pojo> preGroup,
                                                  Id<ContactGroupJoinV7Pojo> contactGroupJoin,
                                                  Id<PendingGroupMemberV7Pojo> pendingGroupMember, boolean admin,
                                                  boolean remoteDeleteAnything,
                                                  boolean editOrRemoteDeleteOwnMessages, boolean changeSettings,
                                                  boolean sendMessage) {

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The four links after fk_owned_identity are built with true, and mapRow gives each one a
         * null branch.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, PreGroupV7Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, ContactGroupJoinV7Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV7Pojo, PendingGroupMemberV7Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV7Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        // endregion

        public static GroupMemberPermissionsV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FK_OWNED_IDENTITY (fk_owned_identity)
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            // parsing value for FK_GROUP (fk_group)
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV7Pojo> group;
            // Example: fk_group holding 4 gives an Id of GroupV7Pojo with key 4; a null key leaves
            // group null. The next three blocks repeat this for the other optional links.
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV7Pojo.class, groupId);
            }
            // parsing value for FK_PRE_GROUP (fk_pre_group)
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV7Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV7Pojo.class, preGroupId);
            }
            // parsing value for FK_CONTACT_GROUP_JOIN (fk_contact_group_join)
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV7Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV7Pojo.class, contactGroupJoinId);
            }
            // parsing value for FK_PENDING_GROUP_MEMBER (fk_pending_group_member)
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV7Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV7Pojo.class, pendingGroupMemberId);
            }
            // parsing value for ADMIN (admin)
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            // parsing value for REMOTE_DELETE_ANYTHING (remote_delete_anything)
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            // parsing value for EDIT_OR_REMOTE_DELETE_OWN_MESSAGES (edit_or_remote_delete_own_messages)
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            // parsing value for CHANGE_SETTINGS (change_settings)
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            // parsing value for SEND_MESSAGE (send_message)
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Five booleans end the argument list. Exchanging any two would compile and put a
            // permission into the wrong field of the record, so order must match the record.
            return new GroupMemberPermissionsV7Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Returns every row of group_member_permissions_table as one list.
         */
        public static List<GroupMemberPermissionsV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_details_table: an id and five strings, each read with getStringObj.
     * Contacts, owned identities, pre-contacts and pending group members point here through
     * fk_identity_details.
     */
    protected record IdentityDetailsV7Pojo(long genId, String firstName, String lastName, String company,
                                           String position, String photoUrl) {

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV7Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        // endregion

        public static IdentityDetailsV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FIRST_NAME (first_name)
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            // parsing value for LAST_NAME (last_name)
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            // parsing value for COMPANY (company)
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            // parsing value for POSITION (position)
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            // parsing value for PHOTO_URL (photo_url)
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // Five String arguments in a row. A swap would compile and silently move one detail
            // into another field.
            return new IdentityDetailsV7Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Returns every row of identity_details_table as one list.
         */
        public static List<IdentityDetailsV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_ref_table, holding two optional links: an owned identity and a contact
     * ref. mapRow sets each one independently and does not check how many are present.
     */
    protected record IdentityRefV7Pojo(long genId, Id<OwnedIdentityV7Pojo> ownedIdentity,
                                       Id<ContactRefV7Pojo> contactRef) {

        // region Columns Ids

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Unlike the other records here, this one builds fk_owned_identity with true, and mapRow
         * reads it with a null branch.
         */
        public static final Column.ForeignColumn<IdentityRefV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        // endregion

        public static IdentityRefV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // parsing value for GEN_ID (gen_id)
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // parsing value for FK_OWNED_IDENTITY (fk_owned_identity)
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity;
            // Example: fk_owned_identity holding 2 gives an Id of OwnedIdentityV7Pojo with key 2,
            // and a null key gives null. fk_contact_ref follows the same rule.
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            }
            // parsing value for FK_CONTACT_REF (fk_contact_ref)
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            }
            // The two Id arguments have different type parameters, so swapping them would not
            // compile.
            return new IdentityRefV7Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Returns every row of identity_ref_table as one list.
         */
        public static List<IdentityRefV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, so the row mapper lambda may propagate checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

	/**
	 * Row readers for the invitation, known-certificate and location tables as laid out in schema
	 * version 7. Each nested record owns its own column names, so these reads keep working whatever
	 * the current table classes later become.
	 */
    // V7 Pojos

    protected record InvitationV7Pojo(long genId,
                                      InvitationV7Pojo.State state,
                                      UUID dialogUuid,
                                      Id<OwnedIdentityV7Pojo> ownedIdentity,
                                      Id<DiscussionV7Pojo> discussion,
                                      long timestamp,
                                      byte[] encodedData,
                                      byte[] sasToDisplay,
                                      Id<ContactRefV7Pojo> mediatorRef) {
        /**
         * Stored names for the state column of invitation_table. The record holds nine components:
         * the owned identity and discussion links are read with getLong and always set, while
         * mediatorRef is null when getLongObj gives null. Thirteen names are accepted here, and
         * valueOf in mapRow rejects any other text.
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
            ;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV7Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV7Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV7Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV7Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * This is the only ForeignColumn here built with true, matching the null branch mapRow
         * gives fk_mediator_ref.
         */
        public static final Column.ForeignColumn<InvitationV7Pojo, ContactRefV7Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Reads the nine columns in record order, with alias passed unchanged to every getter.
         */
        public static InvitationV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Get the attribute values in the right order, using the getters in AbstractTableGenerated
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, alias);
            // Example: a stored INTRODUCTION_WAIT_IT_TO_ACCEPT maps to the constant of that name.
            // A misspelled or removed name throws IllegalArgumentException and ends getAll.
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, alias);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, alias);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, alias);
            // Example: fk_mediator_ref holding 8 gives an Id of ContactRefV7Pojo with key 8; a
            // null key leaves mediatorRef null.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, alias);
            Id<ContactRefV7Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV7Pojo.class, mediatorRefId);
            }

            // encodedData and sasToDisplay are both byte[] and adjacent, so a swap would compile;
            // order must follow the record.
            return new InvitationV7Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Returns every row of invitation_table as one list and closes the raw results after it is
         * built.
         */
        public static List<InvitationV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV7Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable thrown) {
                            // Rethrows the mapper's throwable unchanged.
                            throw sneakyThrow(thrown);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the caught object as it is.
            throw (T) thrown;
        }
    }

    /**
     * One row of known_certificate_table: a domain name, certificate bytes, an optional trust
     * timestamp, a required expiration timestamp and two strings. The record's equals compares the
     * byte[] component by reference.
     */
    protected record KnownCertificateV7Pojo(long genId,
                                         String domainName,
                                         byte[] certificateBytes,
                                         Long trustTimestamp,
                                         long expirationTimestamp,
                                         String issuers,
                                         String encodedFullChain) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * This is the only descriptor here built with true. mapRow reads it with getLongObj, while
         * expiration_timestamp is read as a primitive.
         */
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV7Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads the seven columns in record order.
         */
        public static KnownCertificateV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Get the attribute values in the right order, using the getters in AbstractTableGenerated
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, alias);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, alias);
            // A Long object from getLongObj; the expiration timestamp on the next line uses
            // getLong and is always a number.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, alias);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, alias);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, alias);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, alias);

            // issuers and encodedFullChain are both String and adjacent, so a swap would compile;
            // order must match the record.
            return new KnownCertificateV7Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Returns every row of known_certificate_table as one list.
         */
        public static List<KnownCertificateV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV7Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of location_table. It holds a type read by name, a timestamp, three optional Long
     * values, primitive latitude and longitude, an optional Double altitude, an optional Float
     * precision and an address. Message records point here through fk_location.
     */
    protected record LocationV7Pojo(long genId,
                                    LocationV7Pojo.Type type,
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
         * Three stored names, matched exactly by valueOf in mapRow.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
            ;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV7Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV7Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV7Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV7Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV7Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV7Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV7Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        /**
         * precision is an ObjectColumn of Float, the only float-typed column here, read with
         * getFloatObj.
         */
        public static final Column.ObjectColumn<LocationV7Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV7Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Reads the eleven columns in record order, with alias passed to every getter.
         */
        public static LocationV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Get the attribute values in the right order, using the getters in AbstractTableGenerated
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, alias);
            // Example: a stored SHARE_FINISHED maps to Type.SHARE_FINISHED; any other text throws
            // and ends getAll.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, alias);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, alias);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, alias);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, alias);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, alias);
            // Altitude comes back as a Double object, so the record can hold null here, unlike
            // latitude and longitude above.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, alias);
            // Precision is read as a Float object, so the record can hold null here.
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, alias);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, alias);

            // count, sharingInterval and sharingExpiration are adjacent Long values, and latitude
            // and longitude are adjacent doubles. Swaps within either group would compile, so
            // order must match the record.
            return new LocationV7Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Returns every row of location_table as one list.
         */
        public static List<LocationV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV7Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of owned_identity_table, eleven components. It holds the identity bytes, a nickname,
     * required links to identity details and capabilities, two enums read by name, API key
     * permissions as a long, an optional expiration timestamp and two primitive flags.
     */
    protected record OwnedIdentityV7Pojo (long genId, byte[] bytesOwnedIdentity, String nickname, Id<IdentityDetailsV7Pojo> identityDetails, OwnedIdentityV7Pojo.ApiKeyStatus apiKeyStatus, OwnedIdentityV7Pojo.UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, Id<CapabilitiesV7Pojo> capabilities){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV7Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV7Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV7Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV7Pojo, CapabilitiesV7Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Nine stored names; any other api_key_status text makes mapRow throw.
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
            FREE_TRIAL_KEY_EXPIRED;
        }

        /**
         * Two stored names, in a type separate from the three-constant UnpublishedDetails of
         * ContactV7Pojo.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails>  {
            NOTHING_NEW,
            EXIST;
        }

        /**
         * Reads the eleven columns in record order.
         */
        public static OwnedIdentityV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Example: a stored FREE_TRIAL_KEY maps to ApiKeyStatus.FREE_TRIAL_KEY; unknown text
            // throws IllegalArgumentException.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Example: a stored EXIST loads, while a stored NEW_SEEN, valid only for contacts,
            // throws here.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV7Pojo> capabilities = new Id<>(CapabilitiesV7Pojo.class, capabilitiesId);
            // The two booleans before capabilities are adjacent, so a swap would compile; order
            // must follow the record.
            return new OwnedIdentityV7Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Returns every row of owned_identity_table as one list.
         */
        public static List<OwnedIdentityV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            // The lambda calls mapRow with no catch, so mapRow's SQLException goes straight
            // through the mapper interface that queryRaw accepts.
            try (GenericRawResults<OwnedIdentityV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * One row of owned_device_table: a required owned identity link, the device uid bytes, a
     * display name, three primitive flags and two optional timestamps.
     */
    protected record OwnedDeviceV7Pojo (long genId, Id<OwnedIdentityV7Pojo> ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV7Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV7Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV7Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        /**
         * Reads the nine columns in record order; the owned identity key has no null branch.
         */
        public static OwnedDeviceV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // currentDevice and channelConfirmed are adjacent booleans, and the two timestamps are
            // adjacent Longs, so swaps within either pair would compile.
            return new OwnedDeviceV7Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        /**
         * Returns every row of owned_device_table as one list; mapRow's SQLException passes
         * through the lambda, which has no catch.
         */
        public static List<OwnedDeviceV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * One row of pending_group_member_table. It holds optional group and pre-group links, required
     * contact ref and identity details links, sort display name bytes and a declined flag. mapRow
     * sets group and preGroup independently and does not check which is present.
     */
    protected record PendingGroupMemberV7Pojo (long genId, Id<GroupV7Pojo> group, Id<PreGroupV7Pojo> preGroup, Id<ContactRefV7Pojo> contactRef, Id<IdentityDetailsV7Pojo> identityDetails, byte[] sortDisplayName, boolean declined){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, PreGroupV7Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV7Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV7Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        public static PendingGroupMemberV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // The same null rule as the if-else blocks elsewhere, written as a conditional
            // expression: a key of 6 gives an Id of GroupV7Pojo with key 6, and a null key gives
            // null.
            Id<GroupV7Pojo> group = groupId == null ? null : new Id<>(GroupV7Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV7Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV7Pojo.class, preGroupId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            // The four Id arguments carry different type parameters, so a swap between them would
            // not compile.
            return new PendingGroupMemberV7Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Returns every row of pending_group_member_table as one list.
         */
        public static List<PendingGroupMemberV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * One row of pre_contact_table: required links to a contact ref and an identity details row.
     */
    protected record PreContactV7Pojo (long genId, Id<ContactRefV7Pojo> contactRef, Id<IdentityDetailsV7Pojo> identityDetails){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Both keys are read with getLong and wrapped in Id values, with no null branch.
         */
        public static PreContactV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            return new PreContactV7Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Returns every row of pre_contact_table as one list.
         */
        public static List<PreContactV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * One row of pre_group_table: a required owned identity link, the group identifier bytes and
     * three strings.
     */
    protected record PreGroupV7Pojo(
            long genId,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            String name,
            String description,
            String preGroupMembersNames) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Descriptors here are built from literal column names, so renaming means changing the
         * literal passed to each one.
         */
        public static final Column.IdColumn<PreGroupV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV7Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV7Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV7Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV7Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);

        /**
         * Reads the six columns in record order.
         */
        public static PreGroupV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            // name, description and preGroupMembersNames are adjacent Strings, so a swap would
            // compile; order must follow the record.
            return new PreGroupV7Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Returns every row of pre_group_table as one list.
         */
        public static List<PreGroupV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            // There is no catch in the lambda, so mapRow's SQLException passes straight through
            // the mapper interface.
            try (GenericRawResults<PreGroupV7Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Registers one DAO for each version 8 entity class with migrationDelegate, all on the same
     * connection source, so later steps and the three typed getters below can find them by class.
     * unregisterDaos lists the same classes in the same order, so adding a table here means adding
     * it there too.
     */
    @Override
    public void registerDaos() throws SQLException {
        // Each DAO is an anonymous subclass, created by the trailing braces, of the DAO type
        // parameterised by its entity class.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV8.class) {});
        // The last two entity classes use a different DAO base type from the forty-four
        // registrations above.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV8.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV8.class) {});
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // Walks the forty-six version 8 classes that registerDaos registered, in the same order,
        // looking up each DAO by class and unregistering it.
        for (Class<?> tableClass : List.of(InboundAttachmentV8.class, OwnedAttachmentV8.class, OutboundAttachmentV8.class,
                AttachmentRecipientInfoV8.class, InboundMessageEphemeralInfoV8.class, OutboundMessageEphemeralInfoV8.class,
                OwnedMessageEphemeralInfoV8.class, InboundMessageV8.class, InboundMessageSequenceIntervalV8.class,
                OwnedMessageSequenceIntervalV8.class, OwnedMessageV8.class, OutboundMessageV8.class, SystemMessageV8.class,
                MessageRecipientInfoV8.class, MessageRefV8.class, PendingMessageV8.class, InboundMessageMetadataV8.class,
                OutboundMessageMetadataV8.class, OwnedMessageMetadataV8.class, InboundMessageReactionV8.class,
                OutboundMessageReactionV8.class, OwnedMessageReactionV8.class, RemoteDeleteRequestV8.class,
                RemoteEditRequestV8.class, RemoteReactionRequestV8.class, CapabilitiesV8.class, ContactV8.class,
                ContactGroupJoinV8.class, ContactRefV8.class, DiscussionV8.class, DiscussionCustomizationV8.class,
                FyleV8.class, GroupV8.class, GroupMemberPermissionsV8.class, IdentityDetailsV8.class, IdentityRefV8.class,
                InvitationV8.class, KnownCertificateV8.class, LocationV8.class, OwnedIdentityV8.class, OwnedDeviceV8.class,
                PendingGroupMemberV8.class, PreContactV8.class, PreGroupV8.class, ApplicationSettingV8.class,
                StartupJobV8.class)) {
            // Each DAO is found through getDao before it is unregistered, so this relies on
            // registerDaos having run with the same class list.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<InboundMessageV8> getInboundMessageDao() {
        // Looks up the DAO that registerDaos added for InboundMessageV8.
        return (OlvidDao<InboundMessageV8>) migrationDelegate.getDao(InboundMessageV8.class);
    }

    /**
     * Same lookup and unchecked cast, for OutboundMessageV8.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<OutboundMessageV8> getOutboundMessageDao() {
        return (OlvidDao<OutboundMessageV8>) migrationDelegate.getDao(OutboundMessageV8.class);
    }

    /**
     * Same lookup and unchecked cast, for OwnedMessageV8.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedMessageV8> getOwnedMessageDao() {
        return (OlvidDao<OwnedMessageV8>) migrationDelegate.getDao(OwnedMessageV8.class);
    }
}
