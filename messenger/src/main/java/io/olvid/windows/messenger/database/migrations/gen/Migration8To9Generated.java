/*
 * Reads tables of the version-8 schema into immutable records and registers DAOs for the version-9
 * entity classes. The class is abstract and every record is protected, so a subclass is what uses
 * them. Each nested record pairs its column constants with two static methods: mapRow builds one
 * record from the current result row through the AbstractTableGenerated getters, and getAll runs
 * SELECT * on its table through migrationDelegate.queryRaw, using mapRow as the row mapper.
 * Foreign keys stay as Id values tagged with the referenced V8 record, so no referenced row is
 * ever loaded. registerDaos and unregisterDaos walk the same V9 classes in the same order.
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
import io.olvid.windows.messenger.database.migrations.gen.v9.ApplicationSettingV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.CapabilitiesV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactGroupJoinV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionCustomizationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.GroupMemberPermissionsV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.GroupV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityDetailsV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.InvitationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.KnownCertificateV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedDeviceV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.PendingGroupMemberV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.PreContactV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.PreGroupV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.StartupJobV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.AttachmentRecipientInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.InboundAttachmentV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.OutboundAttachmentV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.OwnedAttachmentV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.InboundMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.OutboundMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.OwnedMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageSequenceIntervalV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRecipientInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OutboundMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageSequenceIntervalV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.PendingMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.SystemMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.metadata.InboundMessageMetadataV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.metadata.OutboundMessageMetadataV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.metadata.OwnedMessageMetadataV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.reaction.InboundMessageReactionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.reaction.OutboundMessageReactionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.reaction.OwnedMessageReactionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest.RemoteDeleteRequestV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest.RemoteEditRequestV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest.RemoteReactionRequestV9;

/**
 * Keeps no fields of its own. The instance members shown are the constructor and the two DAO
 * hooks, and both hooks work through the inherited migrationDelegate. Records nested in a class
 * are implicitly static, so any record's getAll can be called without an instance of this class as
 * long as a MigrationDelegate is given, and its mapRow needs only a DatabaseResults and a prefix.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * Hands VERSION_8 and then VERSION_9 to the AbstractMigration constructor. The V8 records
     * below describe the first schema and the V9 classes registered later describe the second, so
     * if either constant changes, the records and DAO classes must change with it or rows would be
     * read against the wrong layout.
     */
    public Migration8To9Generated() {
        super(AppSchemaVersion.VERSION_8, AppSchemaVersion.VERSION_9);
    }


    /**
     * One row of inbound_attachment_table as mapRow returns it. Foreign keys to the fyle, owned
     * identity, discussion and inbound message are kept as Id values, not loaded rows. A record is
     * only shallowly immutable: engineMessageIdentifier is a byte[] that any holder can still
     * change in place. Record equals and hashCode compare that array by reference, so two records
     * are equal only when they share the same array instance.
     */
    protected record InboundAttachmentV8Pojo(long genId, Id<FyleV8Pojo> fyle,
                                             Id<OwnedIdentityV8Pojo> ownedIdentity, Id<DiscussionV8Pojo> discussion, long size,
                                             String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed,
                                             int idx, Status status, byte[] engineMessageIdentifier,
                                             Id<InboundMessageV8Pojo> message) {

        /**
         * Each private name string is the SQL column name that the public Column constant on the
         * next line is built from. mapRow reaches columns only through those constants, so this
         * text must match the version-8 table's column exactly. The constant is declared first
         * because Java rejects reading a static field by simple name in an initializer that comes
         * before the field's declaration.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Every foreign column of this record is built with false as its second argument, and
         * mapRow reads each one with getLong and wraps it without a null check. In the records
         * further down, the foreign columns built with true are exactly those that mapRow reads
         * with getLongObj and tests for null.
         */
        public static final Column.ForeignColumn<InboundAttachmentV8Pojo, FyleV8Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV8Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV8Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV8Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV8Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV8Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV8Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        /**
         * Typed with this record's own nested Status enum. mapRow does not read the value as an
         * enum directly: it fetches the stored constant name with getEnumName and then resolves
         * that name with Status.valueOf.
         */
        public static final Column.ObjectColumn<InboundAttachmentV8Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV8Pojo, InboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



        /**
         * Four download states for an inbound attachment. valueOf matches constant names exactly,
         * so renaming or removing a constant makes any row that still holds the old name throw
         * IllegalArgumentException. Adding a constant leaves existing rows readable. This is a
         * distinct type from OwnedAttachmentV8Pojo.Status even though the two declare the same
         * names.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,

        }


        /**
         * Builds one record from the current row. Each field comes from the AbstractTableGenerated
         * getter that matches its Column kind: getLong for the id and foreign columns,
         * getStringObj, getBoolean, getInt, getEnumName and getBytesObj for the rest. Every call
         * passes the same prefix, and getAll always passes an empty one. Any SQLException thrown
         * by a getter leaves this method unchanged.
         */
        public static InboundAttachmentV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // The foreign key is read as a primitive long and put into a new Id together with
            // FyleV8Pojo.class. No fyle row is looked up, so a key that points at a missing fyle
            // passes through without any check.
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV8Pojo> fyle = new Id<>(FyleV8Pojo.class, fyleId);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);

            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // The status arrives as text and is converted on the next line. Status.valueOf throws
            // NullPointerException if the name is null and IllegalArgumentException if it names no
            // constant, and that exception leaves mapRow.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            // fk_message is required here, so it is read as a primitive and always wrapped, in the
            // same way as the three foreign keys read earlier.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV8Pojo> message = new Id<>(InboundMessageV8Pojo.class, messageId);

            // Arguments follow the record's component order, not the column order. filename,
            // mimeType and thumbnailPath are all Strings, and genId and size are both longs, so
            // swapping two of them here would still compile and would silently put values in the
            // wrong fields.
            return new InboundAttachmentV8Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }


        /**
         * Runs SELECT * on inbound_attachment_table through migrationDelegate.queryRaw, with
         * mapRow as the per-row mapper. getResults then collects every row into a list that is
         * fully built in memory before it returns. The try-with-resources closes the raw results
         * whether reading succeeds or fails. An empty table gives an empty list. There is no ORDER
         * BY, so the order of the list is whatever the database yields.
         */
        public static List<InboundAttachmentV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                // Whatever mapRow throws, checked or not, is caught as Throwable and rethrown
                // unchanged through sneakyThrow. Because of the throw in front of that call, the
                // compiler treats the catch block as never completing normally, so the lambda
                // still returns a value on every other path.
                try {
                    return InboundAttachmentV8Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                // getResults consumes the whole result set; the closing brace that follows then
                // releases the underlying statement through close().
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at run time, so the original throwable is
            // thrown as it is. T appears only in the throws clause, so Java infers
            // RuntimeException for it at the call site and no caller is made to catch anything.
            // The method never returns. Its RuntimeException return type is what lets callers
            // write throw sneakyThrow(e).
            throw (T) thrown;
        }
    }




    /**
     * Same components in the same order as InboundAttachmentV8Pojo, except that message is an Id
     * of OwnedMessageV8Pojo. Its rows come from owned_attachment_table. Because the shapes match,
     * code written for one attachment kind can be mirrored for the other by swapping only the
     * message type and the Status enum.
     */
    protected record OwnedAttachmentV8Pojo(long genId, Id<FyleV8Pojo> fyle,
                                           Id<OwnedIdentityV8Pojo> ownedIdentity, Id<DiscussionV8Pojo> discussion, long size,
                                           String filename, String mimeType, String thumbnailPath,
                                           boolean thumbnailComputationFailed, int idx, Status status,
                                           byte[] engineMessageIdentifier,
                                           Id<OwnedMessageV8Pojo> message) {

        /**
         * Column names repeat those of the inbound attachment record one for one, including
         * fk_message, which here points at owned_message_table rows.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV8Pojo, FyleV8Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV8Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV8Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV8Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV8Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV8Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV8Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV8Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV8Pojo, OwnedMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



        /**
         * Declares the same four constants as InboundAttachmentV8Pojo.Status but is a separate
         * type. A value of one cannot be assigned to the other; moving between them has to go
         * through the constant name.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,

        }


        /**
         * Reads the same thirteen columns with the same getters and in the same order as the
         * inbound mapRow. The only difference is that the message key is tagged with
         * OwnedMessageV8Pojo.class.
         */
        public static OwnedAttachmentV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV8Pojo> fyle = new Id<>(FyleV8Pojo.class, fyleId);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);

            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // A stored state that is not one of the four constants above makes Status.valueOf
            // throw, and mapRow stops at this point.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The Id's type parameter is OwnedMessageV8Pojo, so Java generics keep it from being
            // passed where an inbound or outbound message Id is expected. The key value itself is
            // the raw fk_message column.
            Id<OwnedMessageV8Pojo> message = new Id<>(OwnedMessageV8Pojo.class, messageId);

            return new OwnedAttachmentV8Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
        }


        /**
         * Same flow as the inbound getAll, over owned_attachment_table. Each row goes through
         * OwnedAttachmentV8Pojo.mapRow, and anything that throws is rethrown unchanged through
         * this record's private sneakyThrow.
         */
        public static List<OwnedAttachmentV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedAttachmentV8Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Each record carries its own private copy of this helper, so a change to how
            // rethrowing is done must be repeated in every record that declares one.
            throw (T) thrown;
        }
    }




    /**
     * One row of outbound_attachment_table. Unlike the inbound and owned attachment records it has
     * no engineMessageIdentifier, and message comes before status in the component list, so the
     * argument order cannot be copied from the other two. Engine identifiers and timestamps per
     * message recipient info are held in AttachmentRecipientInfoV8Pojo, which points back here
     * through its attachment Id.
     */
    protected record OutboundAttachmentV8Pojo(long genId, Id<FyleV8Pojo> fyle,
                                              Id<OwnedIdentityV8Pojo> ownedIdentity, Id<DiscussionV8Pojo> discussion, long size,
                                              String filename, String mimeType, String thumbnailPath,
                                              boolean thumbnailComputationFailed, int idx,
                                              Id<OutboundMessageV8Pojo> message, Status status) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV8Pojo, FyleV8Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV8Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV8Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV8Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV8Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV8Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV8Pojo> IDX = new Column.intColumn<>(IDX_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * fk_message here refers to outbound_message_table rows and is declared before status, in
         * the same order as the components.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV8Pojo, OutboundAttachmentV8Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Ten sending states, none of which shares a name with the download states of the other
         * two attachment records. A stored name must be exactly one of these, or mapRow fails when
         * converting it.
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
         * The reads follow the component order, so fk_message is read before status, which keeps
         * them aligned with the constructor call at the end. Apart from that the getters match
         * those of the other attachment mappers.
         */
        public static OutboundAttachmentV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV8Pojo> fyle = new Id<>(FyleV8Pojo.class, fyleId);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);

            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);

            // The message key is required and is wrapped with OutboundMessageV8Pojo.class; it is
            // never null here.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);

            // Status is converted last. A name outside the ten constants throws
            // IllegalArgumentException, and a null name throws NullPointerException.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            // Twelve arguments, with message in eleventh place and status in twelfth, matching the
            // component list rather than the order used by the inbound and owned records.
            return new OutboundAttachmentV8Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status);
        }


        /**
         * Loads outbound_attachment_table completely. getResults materialises every row before it
         * returns, so memory grows with the number of rows, and nothing here pages or streams
         * them.
         */
        public static List<OutboundAttachmentV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OutboundAttachmentV8Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Links one outbound attachment to one message recipient info row and stores that pairing's
     * engine message identifier plus four optional timestamps. The timestamps are boxed Long
     * values, so code that reads them must check for null before unboxing or comparing them.
     */
    protected record AttachmentRecipientInfoV8Pojo(long genId,
                                                   Id<MessageRecipientInfoV8Pojo> messageRecipientInfo,
                                                   Id<OutboundAttachmentV8Pojo> attachment,
                                                   byte[] engineMessageIdentifier,
                                                   Long timestampCancelled,
                                                   Long timestampSent,
                                                   Long timestampDelivered,
                                                   Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV8Pojo, MessageRecipientInfoV8Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>("fk_message_recipient_info", false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV8Pojo, OutboundAttachmentV8Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>("fk_attachment", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * The four timestamp columns are the only ones in this record built with true, and they
         * are exactly the fields mapRow reads with getLongObj into nullable Long components.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>("timestamp_cancelled", true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV8Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Uses var throughout, so each local takes its type from its getter: the key getters feed
         * the Id constructors, getBytesObj gives a byte[], and getLongObj gives a Long that may be
         * null. Both foreign keys are required and are wrapped without a null check.
         */
        public static AttachmentRecipientInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            var messageRecipientInfo = new Id<>(MessageRecipientInfoV8Pojo.class, messageRecipientInfoId);
            var attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            var attachment = new Id<>(OutboundAttachmentV8Pojo.class, attachmentId);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            var timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            var timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            var timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Eight arguments in component order. The four timestamps are all Long, so their order
            // here must stay cancelled, sent, delivered, read, or values would land in the wrong
            // fields without any error.
            return new AttachmentRecipientInfoV8Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Passes mapRow straight to queryRaw, with no try/catch wrapper. That compiles only
         * because the mapper type queryRaw accepts lets SQLException through, and SQLException is
         * what mapRow declares. The result is the same list-building getResults call as in the
         * wrapped variants.
         */
        public static List<AttachmentRecipientInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            try (var items = migrationDelegate.queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * The ephemerality settings of one inbound message. readOnce is always present, while both
     * durations and both timestamps are nullable Longs. InboundMessageV8Pojo points here through
     * its optional inboundMessageEphemeralInfo Id; this record holds no key back to the message.
     */
    protected record InboundMessageEphemeralInfoV8Pojo(long genId,
                                                       boolean readOnce,
                                                       Long visibilityDuration,
                                                       Long existenceDuration,
                                                       Long visibilityTimestamp,
                                                       Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV8Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * The duration and timestamp columns are built with true and are read as nullable Longs,
         * unlike READ_ONCE, which is a booleanColumn read as a primitive.
         */
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);

        /**
         * Six reads, one per component. readOnce uses getBoolean and the other four use
         * getLongObj, matching the booleanColumn and the four true-flagged ObjectColumns above.
         */
        public static InboundMessageEphemeralInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            return new InboundMessageEphemeralInfoV8Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Reads inbound_message_ephemeral_info_table whole. Rows are not filtered by whether any
         * inbound message still refers to them.
         */
        public static List<InboundMessageEphemeralInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same fields as the inbound ephemeral record plus retainWipedMessage, a required boolean that
     * comes last. It is a separate type, so the compiler will not let an outbound ephemeral row
     * stand in for an inbound one.
     */
    protected record OutboundMessageEphemeralInfoV8Pojo(long genId,
                                                        boolean readOnce,
                                                        Long visibilityDuration,
                                                        Long existenceDuration,
                                                        Long visibilityTimestamp,
                                                        Long existenceTimestamp,
                                                        boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV8Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV8Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * retain_wiped_message is the one column this record adds over the inbound ephemeral info,
         * and it is read as a primitive boolean.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV8Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        /**
         * Seven reads in component order. retainWipedMessage, read last with getBoolean, is the
         * only field not shared with InboundMessageEphemeralInfoV8Pojo.
         */
        public static OutboundMessageEphemeralInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV8Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads outbound_message_ephemeral_info_table. OutboundMessageV8Pojo rows refer to these
         * rows through their optional outboundMessageEphemeralInfo Id.
         */
        public static List<OutboundMessageEphemeralInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Identical in components and columns to OutboundMessageEphemeralInfoV8Pojo, but bound to
     * owned_message_ephemeral_info_table. OwnedMessageV8Pojo refers to it through a component
     * named OwnedMessageEphemeralInfo, whose capital O carries over into that record's accessor
     * name.
     */
    protected record OwnedMessageEphemeralInfoV8Pojo(long genId,
                                                     boolean readOnce,
                                                     Long visibilityDuration,
                                                     Long existenceDuration,
                                                     Long visibilityTimestamp,
                                                     Long existenceTimestamp,
                                                     boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV8Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV8Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV8Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        /**
         * Reads the same seven columns as the outbound variant with the same getters; only the
         * table and the resulting type differ.
         */
        public static OwnedMessageEphemeralInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV8Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns every row of owned_message_ephemeral_info_table as a list, or an empty list when
         * the table has no rows.
         */
        public static List<OwnedMessageEphemeralInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, (dr) -> mapRow(dr, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * The widest record here, with 25 components. discussion and sender are required keys, and
     * sender is a ContactRefV8Pojo. replyTo, location and inboundMessageEphemeralInfo are nullable
     * Ids. Three byte[] components share a type, as do several longs and ints, so building one
     * positionally needs care.
     */
    protected record InboundMessageV8Pojo(
        long genId,
        Id<DiscussionV8Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV8Pojo> replyTo,
        Id<LocationV8Pojo> location,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<InboundMessageEphemeralInfoV8Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV8Pojo> sender,
        Status status,
        boolean boxed
    ) {
        /**
         * Four wipe states. OwnedMessageV8Pojo and OutboundMessageV8Pojo declare enums with the
         * same names, but each is its own type, so values must be carried across by name.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE(),
            WIPE_ON_READ(),
            WIPED(),
            REMOTE_DELETED(),
        }

        /**
         * The only names accepted for link_preview_kind. Any other stored text makes
         * LinkPreviewKind.valueOf throw while the row is being mapped.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE(),
            DOWNLOADING(),
            PARTIAL(),
            FULL(),
        }

        /**
         * Three edit states, stored by name in edition_status and resolved with
         * EditionStatus.valueOf in mapRow.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE(),
            UNSEEN(),
            SEEN(),
        }

        /**
         * The inbound read state, with only UNREAD and READ. OwnedMessageV8Pojo.Status and
         * OutboundMessageV8Pojo.Status use other constants, so a status name cannot be carried
         * from one message kind to another without mapping it.
         */
        public enum Status implements IComparable<Status> {
            UNREAD(),
            READ(),
        }
        private static final String GEN_ID_NAME = "gen_id";

        /**
         * Here each column constant directly follows the name string it is built from, which is
         * required: a static initializer cannot read a static field by simple name before that
         * field is declared.
         */
        public static final Column.IdColumn<InboundMessageV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        public static final Column.ForeignColumn<InboundMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

        public static final Column.longColumn<InboundMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";

        public static final Column.doubleColumn<InboundMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";

        public static final Column.longColumn<InboundMessageV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";

        /**
         * Built with true, and mapRow reads it with getLongObj and turns null into a null replyTo.
         * fk_location and fk_inbound_message_ephemeral_info follow the same rule.
         */
        public static final Column.ForeignColumn<InboundMessageV8Pojo, MessageRefV8Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";

        public static final Column.ForeignColumn<InboundMessageV8Pojo, LocationV8Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        /**
         * The UUID column is read through getUUIDObj, so the record holds a parsed UUID rather
         * than the raw stored value.
         */
        public static final Column.ObjectColumn<InboundMessageV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";

        public static final Column.intColumn<InboundMessageV8Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";

        public static final Column.intColumn<InboundMessageV8Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";

        public static final Column.booleanColumn<InboundMessageV8Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";

        public static final Column.longColumn<InboundMessageV8Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";

        /**
         * Nullable, like the other true-flagged foreign columns; an inbound message without
         * ephemerality settings has a null Id here.
         */
        public static final Column.ForeignColumn<InboundMessageV8Pojo, InboundMessageEphemeralInfoV8Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";

        /**
         * Required. The sender is a ContactRefV8Pojo key, read as a primitive long and always
         * wrapped.
         */
        public static final Column.ForeignColumn<InboundMessageV8Pojo, ContactRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";

        public static final Column.booleanColumn<InboundMessageV8Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * The iN_ prefix on each local is its position in the component list, from i0_genId to
         * i24_boxed, which makes the 25-argument constructor call easy to check. Nullable foreign
         * keys go through getLongObj and become a null Id when the value is null; required ones go
         * through getLong and are always wrapped.
         */
        public static InboundMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var i0_genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            var i1_discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var i1_discussion = new Id<>(DiscussionV8Pojo.class, i1_discussionId);
            var i2_senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            var i3_sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            var i4_timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            var i5_body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // A null fk_reply_to gives a null replyTo rather than an Id around some default
            // number, so callers can tell that no reply target exists.
            var i6_replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV8Pojo> i6_replyTo;
            if (i6_replyToId == null) {
                i6_replyTo = null;
            } else {
                i6_replyTo = new Id<>(MessageRefV8Pojo.class, i6_replyToId);
            }

            // Same null handling as replyTo: when fk_location is null, the location component
            // stays null.
            var i7_locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV8Pojo> i7_location;
            if (i7_locationId == null) {
                i7_location = null;
            } else {
                i7_location = new Id<>(LocationV8Pojo.class, i7_locationId);
            }

            // Converted right after it is read. A name not among the four WipeStatus constants
            // throws IllegalArgumentException and aborts this row.
            var i8_wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            var i8_wipeStatus = WipeStatus.valueOf(i8_wipeStatusAsString);

            var i9_senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            var i10_totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            var i11_imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            var i12_linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            var i12_linkPreviewKind = LinkPreviewKind.valueOf(i12_linkPreviewKindAsString);

            var i13_linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);

            // Read with getDoubleObj into a nullable Double, so a missing width stays null instead
            // of becoming 0.0.
            var i14_linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);

            var i15_editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            var i15_editionStatus = EditionStatus.valueOf(i15_editionStatusAsString);

            var i16_forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            // The return receipt nonce and key and the engine identifier are all byte[] read with
            // getBytesObj, and they sit at positions 17, 18 and 19 of the constructor call.
            var i17_returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);

            var i18_returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);

            var i19_engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            var i20_missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);

            // The ephemeral info key is optional. When it is null, i21 stays null and no Id is
            // created.
            var i21_inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV8Pojo> i21_inboundMessageEphemeralInfo;
            if (i21_inboundMessageEphemeralInfoId == null) {
                i21_inboundMessageEphemeralInfo = null;
            } else {
                i21_inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV8Pojo.class, i21_inboundMessageEphemeralInfoId);
            }

            // The sender key is required here and is a ContactRefV8Pojo. The reaction and remote
            // request records instead name their sender or requester through IdentityRefV8Pojo.
            var i22_senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var i22_sender = new Id<>(ContactRefV8Pojo.class, i22_senderId);
            // Only UNREAD and READ are accepted; any other stored name throws while this row is
            // being mapped.
            var i23_statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var i23_status = Status.valueOf(i23_statusAsString);

            var i24_boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

            // All 25 values go in by position, in the order given by their iN_ prefixes.
            return new InboundMessageV8Pojo(i0_genId, i1_discussion, i2_senderSequenceNumber, i3_sortIndex, i4_timestamp, i5_body, i6_replyTo, i7_location, i8_wipeStatus, i9_senderThreadIdentifier, i10_totalAttachmentCount, i11_imageCount, i12_linkPreviewKind, i13_linkPreviewDescription, i14_linkPreviewImageWidth, i15_editionStatus, i16_forwarded, i17_returnReceiptNonce, i18_returnReceiptKey, i19_engineMessageIdentifier, i20_missedMessageCount, i21_inboundMessageEphemeralInfo, i22_sender, i23_status, i24_boxed);
        }

        /**
         * Uses a final query and the name itemIterator, but like the other getAll methods it calls
         * getResults, so all of inbound_message_table is in memory when this returns.
         */
        public static List<InboundMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_table";
            try (var itemIterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return itemIterator.getResults();
            }
        }

    }

    /**
     * Describes a span of one sender thread in a discussion through paired start and end values
     * for sequence number, sort index and timestamp, plus the sender's ContactRef. mapRow does not
     * check that start is not after end; the record carries whatever the row holds.
     */
    protected record InboundMessageSequenceIntervalV8Pojo(
        long genId,
        Id<DiscussionV8Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        Id<ContactRefV8Pojo> sender
    ) {
        private static final String GEN_ID_NAME = "gen_id";

        public static final Column.IdColumn<InboundMessageSequenceIntervalV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";

        public static final Column.doubleColumn<InboundMessageSequenceIntervalV8Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";

        public static final Column.doubleColumn<InboundMessageSequenceIntervalV8Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";

        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV8Pojo, ContactRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Again, i0_ to i9_ number the ten components. Each start value is read before its end
         * value, and all six bounds are primitives read with getLong or getDouble.
         */
        public static InboundMessageSequenceIntervalV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var i0_genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            var i1_discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var i1_discussion = new Id<>(DiscussionV8Pojo.class, i1_discussionId);
            var i2_senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            var i3_startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);

            var i4_endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);

            var i5_startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);

            var i6_endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);

            var i7_startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);

            var i8_endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            var i9_senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var i9_sender = new Id<>(ContactRefV8Pojo.class, i9_senderId);
            // Ten arguments. The three start/end pairs have matching types, so keeping start
            // before end in each pair is what keeps them from being silently swapped.
            return new InboundMessageSequenceIntervalV8Pojo(i0_genId, i1_discussion, i2_senderThreadIdentifier, i3_startSequenceNumber, i4_endSequenceNumber, i5_startSortIndex, i6_endSortIndex, i7_startTimestamp, i8_endTimestamp, i9_sender);
        }

        /**
         * Returns every sequence interval row, in no guaranteed order.
         */
        public static List<InboundMessageSequenceIntervalV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_sequence_interval_table";
            try (var itemIterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return itemIterator.getResults();
            }
        }

    }


    /**
     * Shares its first 21 components with InboundMessageV8Pojo, then has the ephemeral link and
     * status, with no sender and no boxed flag. The ephemeral component is named
     * OwnedMessageEphemeralInfo with a capital O, so its accessor is OwnedMessageEphemeralInfo().
     */
    protected record OwnedMessageV8Pojo (
            long genId,
            Id<DiscussionV8Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV8Pojo> replyTo,
            Id<LocationV8Pojo> location,
            OwnedMessageV8Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            OwnedMessageV8Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            OwnedMessageV8Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            long missedMessageCount,
            Id<OwnedMessageEphemeralInfoV8Pojo> OwnedMessageEphemeralInfo,
            OwnedMessageV8Pojo.Status status
    ) {
        /**
         * These column constants are built from string literals, so they do not depend on the name
         * strings declared after them. Pointing them at those names by simple name would be an
         * illegal forward reference.
         */
        public static final Column.IdColumn<OwnedMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        public static final Column.longColumn<OwnedMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        public static final Column.doubleColumn<OwnedMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        public static final Column.longColumn<OwnedMessageV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, MessageRefV8Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, LocationV8Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.intColumn<OwnedMessageV8Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        public static final Column.intColumn<OwnedMessageV8Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        public static final Column.booleanColumn<OwnedMessageV8Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        public static final Column.ObjectColumn<OwnedMessageV8Pojo,byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        public static final Column.longColumn<OwnedMessageV8Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>("missed_message_count");
        /**
         * The one nullable foreign column besides reply-to and location; mapRow turns a null key
         * into a null OwnedMessageEphemeralInfo.
         */
        public static final Column.ForeignColumn<OwnedMessageV8Pojo, OwnedMessageEphemeralInfoV8Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info", true);
        public static final Column.ObjectColumn<OwnedMessageV8Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        private final static String GEN_ID_NAME = "gen_id";
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private final static String SORT_INDEX_NAME = "sort_index";
        private final static String TIMESTAMP_NAME = "timestamp";
        private final static String BODY_NAME = "body";
        private final static String FK_REPLY_TO_NAME = "fk_reply_to";
        private final static String FK_LOCATION_NAME = "fk_location";
        private final static String WIPE_STATUS_NAME = "wipe_status";
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        private final static String IMAGE_COUNT_NAME = "image_count";
        private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        private final static String EDITION_STATUS_NAME = "edition_status";
        private final static String FORWARDED_NAME = "forwarded";
        private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private final static String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        private final static String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        private final static String STATUS_NAME = "status";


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
         * Only SENT is declared, so any other status name stored in owned_message_table makes
         * mapRow throw IllegalArgumentException for that row.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        /**
         * Declares every local with an explicit type instead of var, and declares each nullable Id
         * before reading its key. For the 21 fields it shares with the inbound mapRow, the getters
         * and null handling are the same.
         */
        public static OwnedMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // get the columns
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // The Id is declared first and assigned in exactly one branch; because every path
            // assigns it once, a final modifier could be added here without change.
            Id<MessageRefV8Pojo> replyTo;
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV8Pojo.class, replyToId);
            }
            Id<LocationV8Pojo> location;
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV8Pojo.class, locationId);
            }
            // WipeStatus here means OwnedMessageV8Pojo.WipeStatus, whose constants match the
            // inbound enum but which is a separate type.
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
            // The local keeps the component's capitalised name. A null
            // fk_owned_message_ephemeral_info leaves it null.
            Id<OwnedMessageEphemeralInfoV8Pojo> OwnedMessageEphemeralInfo;
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV8Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            // One argument per line in component order, 23 in all, ending with the ephemeral Id
            // and status.
            return new OwnedMessageV8Pojo(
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
                    missedMessageCount,
                    OwnedMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Reads owned_message_table in full. Anything mapRow throws passes through rethrow$
         * unchanged, and the raw results are closed on every path.
         */
        public static List<OwnedMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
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
            throw (T) thrown;
        }
    }

    /**
     * The same nine components as InboundMessageSequenceIntervalV8Pojo, minus sender, matching
     * OwnedMessageV8Pojo, which has no sender either. Rows come from
     * owned_message_sequence_interval_table.
     */
    protected record OwnedMessageSequenceIntervalV8Pojo (
            long genId,
            Id<DiscussionV8Pojo> discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp
    ) {
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>("start_sequence_number");
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>("end_sequence_number");
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV8Pojo> START_SORT_INDEX = new Column.doubleColumn<>("start_sort_index");
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV8Pojo> END_SORT_INDEX = new Column.doubleColumn<>("end_sort_index");
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> START_TIMESTAMP = new Column.longColumn<>("start_timestamp");
        public static final Column.longColumn<OwnedMessageSequenceIntervalV8Pojo> END_TIMESTAMP = new Column.longColumn<>("end_timestamp");

        private final static String GEN_ID_NAME = "gen_id";
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private final static String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        private final static String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        private final static String START_SORT_INDEX_NAME = "start_sort_index";
        private final static String END_SORT_INDEX_NAME = "end_sort_index";
        private final static String START_TIMESTAMP_NAME = "start_timestamp";
        private final static String END_TIMESTAMP_NAME = "end_timestamp";


        /**
         * Reads the nine columns with explicit types, each start before its end, and builds the
         * record with one argument per line.
         */
        public static OwnedMessageSequenceIntervalV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // get the columns
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            return new OwnedMessageSequenceIntervalV8Pojo(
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
         * Returns every owned sequence interval row. Any exception from mapRow reaches the caller
         * through rethrow$.
         */
        public static List<OwnedMessageSequenceIntervalV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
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
            throw (T) thrown;
        }
    }


    /**
     * Shares its first 17 components with the inbound and owned message records, but has no return
     * receipt fields, no engine identifier and no missedMessageCount. Those values are held per
     * recipient in MessageRecipientInfoV8Pojo, which points here through its message Id.
     */
    protected record OutboundMessageV8Pojo(
            long genId,
            Id<DiscussionV8Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV8Pojo> replyTo,
            Id<LocationV8Pojo> location,
            OutboundMessageV8Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            OutboundMessageV8Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            OutboundMessageV8Pojo.EditionStatus editionStatus,
            boolean forwarded,
            Id<OutboundMessageEphemeralInfoV8Pojo> outboundMessageEphemeralInfo,
            OutboundMessageV8Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, MessageRefV8Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, LocationV8Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV8Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV8Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV8Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Nullable; an outbound message without ephemerality settings has a null
         * outboundMessageEphemeralInfo.
         */
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, OutboundMessageEphemeralInfoV8Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_outbound_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }
        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
        /**
         * Fourteen delivery states, far more than the other message Status enums. The stored names
         * must match these one for one.
         */
        public enum Status implements IComparable<Status> {
            FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED,
            DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ,
            FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ
        }

        /**
         * Reads the 19 columns in component order. The three nullable keys use getLongObj and a
         * null check, and the three enums are converted from their names as soon as they are read.
         */
        public static OutboundMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null fk_reply_to yields a null replyTo; otherwise the key is wrapped with
            // MessageRefV8Pojo.class.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV8Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV8Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV8Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV8Pojo.class, locationId);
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
            // The ephemeral key is optional, and a null value leaves outboundMessageEphemeralInfo
            // null.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV8Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV8Pojo.class, outboundMessageEphemeralInfoId);
            }
            // One of the fourteen Status names is expected here; anything else throws
            // IllegalArgumentException.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // 19 arguments; forwarded is followed by the ephemeral Id and then the status,
            // matching the record's end.
            return new OutboundMessageV8Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Loads outbound_message_table into a list. Exceptions from mapRow are rethrown through
         * rethrow$ without wrapping.
         */
        public static List<OutboundMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            try (GenericRawResults<OutboundMessageV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * A system event in a discussion. It has the same ordering fields as user messages
     * (senderSequenceNumber, sortIndex, timestamp), a required Category, an optional IdentityRef
     * and three nullable ephemeral settings. Here readOnce is a Boolean, unlike the primitive
     * readOnce of the ephemeral info records, so it can be null.
     */
    protected record SystemMessageV8Pojo(
            long genId,
            Id<DiscussionV8Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            SystemMessageV8Pojo.Category category,
            Id<IdentityRefV8Pojo> identityRef,
            Boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Category> CATEGORY = new Column.ObjectColumn<>("category", false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", true);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * The read_once column is an ObjectColumn of Boolean built with true, not a booleanColumn,
         * which is why mapRow reads it with getBooleanObj.
         */
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>("read_once", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);

        /**
         * Sixteen event kinds. Each stored category must match one of these names exactly, or the
         * row fails to map.
         */
        public enum Category implements IComparable<Category> {
            GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE,
            DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED,
            CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN,
            GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT
        }
        /**
         * Reads ten columns. The only nullable foreign key, fk_identity_ref, is checked for null;
         * the ephemeral values come back as nullable objects.
         */
        public static SystemMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Category.valueOf(categoryAsString);
            // An event with no related identity has a null identityRef.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV8Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            }
            // getBooleanObj keeps a stored null as a null Boolean, so three states are possible:
            // true, false and absent.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            return new SystemMessageV8Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Returns every system message row. Exceptions from mapRow leave unchanged through
         * rethrow$.
         */
        public static List<SystemMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

	/**
	 * Record types used by the version 8 to 9 migration for message-related tables, each with its
	 * column definitions, row mapping and a query helper that reads all of its rows.
	 */


    protected record MessageRecipientInfoV8Pojo(
            long genId, // primary key
            Id<OutboundMessageV8Pojo> message, // fk OutboundMessage
            Id<IdentityRefV8Pojo> recipientRef, // fk IdentityRef
            byte[] returnReceiptNonce, // not null
            byte[] returnReceiptKey, // not null
            byte[] engineMessageIdentifier, // not null
            Long timestampSent, // maybe null
            Long timestampDelivered, // maybe null
            Long timestampRead // maybe null
    ) {
        /**
         * MessageRecipientInfoV8Pojo ties one outbound message to one recipient IdentityRef and
         * holds that recipient's return receipt nonce and key, engine message identifier and three
         * optional timestamps. Its two foreign keys and three byte arrays are required; only the
         * timestamps may be null.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV8Pojo, IdentityRefV8Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>("fk_recipient_ref", false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV8Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Reads nine columns. Both foreign keys are required and wrapped directly, the three byte
         * arrays come from getBytesObj, and the three timestamps from getLongObj.
         */
        public static MessageRecipientInfoV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV8Pojo> recipientRef = new Id<>(IdentityRefV8Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // returnReceiptNonce, returnReceiptKey and engineMessageIdentifier are all byte[], so
            // their order here alone decides which field each array lands in.
            return new MessageRecipientInfoV8Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }
        /**
         * Loads message_recipient_info_table fully. The row mapper catches any throwable and hands
         * it to this record's sneakyThrow.
         */
        public static List<MessageRecipientInfoV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_recipient_info_table";
            try (GenericRawResults<MessageRecipientInfoV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    // Calls the helper by its full
                    // Migration8To9Generated.MessageRecipientInfoV8Pojo path; the call resolves to
                    // the private method below just as an unqualified call would.
                    throw Migration8To9Generated.MessageRecipientInfoV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Throws its argument after an unchecked cast to T, which is erased at run time. At the
         * call site T is inferred as RuntimeException, so the original exception, checked or not,
         * passes out of the lambda without being declared or wrapped.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Locates a message by discussion, sender thread identifier, sender identifier bytes and
     * sequence number, and may also point to the concrete message row. outboundMessage,
     * inboundMessage and ownedMessage are each nullable and set independently, so nothing here
     * requires exactly one of them. Discussions, replies and remote requests all point at rows of
     * this table.
     */
    protected record MessageRefV8Pojo(
            long genId, // primary key
            Id<DiscussionV8Pojo> discussion, // fk Discussion
            long senderSequenceNumber,
            UUID senderThreadIdentifier, // not null
            byte[] senderIdentifier, // not null
            boolean messageHasBeenReceived,
            Id<OutboundMessageV8Pojo> outboundMessage, // maybe null fk OutboundMessage
            Id<InboundMessageV8Pojo> inboundMessage, // maybe null fk InboundMessage
            Id<OwnedMessageV8Pojo> ownedMessage // maybe null fk OwnedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV8Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>("sender_identifier", false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV8Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>("message_has_been_received");
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        public static final Column.ForeignColumn<MessageRefV8Pojo, OutboundMessageV8Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>("fk_outbound_message", true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV8Pojo, InboundMessageV8Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>("fk_inbound_message", true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV8Pojo, OwnedMessageV8Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>("fk_owned_message", true);

        /**
         * Reads nine columns. The three message keys are read with getLongObj and each becomes
         * null when absent, using a ternary instead of the if/else used elsewhere.
         */
        public static MessageRefV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // When the outbound key is null no Id is built; otherwise it is tagged with
            // OutboundMessageV8Pojo.class. The next two lines do the same for the inbound and
            // owned keys.
            Id<OutboundMessageV8Pojo> outboundMessage = (outboundMessageId == null) ? null : new Id<>(OutboundMessageV8Pojo.class, outboundMessageId);
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV8Pojo> inboundMessage = (inboundMessageId == null) ? null : new Id<>(InboundMessageV8Pojo.class, inboundMessageId);
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV8Pojo> ownedMessage = (ownedMessageId == null) ? null : new Id<>(OwnedMessageV8Pojo.class, ownedMessageId);
            return new MessageRefV8Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }
        /**
         * Returns every message reference row, including any whose three message keys are all
         * null.
         */
        public static List<MessageRefV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.MessageRefV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Same unchecked-cast rethrow as the other records' helpers, kept private to
         * MessageRefV8Pojo.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * A pending delivery entry made only of keys: discussion, outbound message and contact ref,
     * all required, with no payload of its own.
     */
    protected record PendingMessageV8Pojo(
            long genId, // primary key
            Id<DiscussionV8Pojo> discussion, // fk Discussion
            Id<OutboundMessageV8Pojo> message, // fk OutboundMessage
            Id<ContactRefV8Pojo> contactRef // fk ContactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);

        /**
         * Reads four columns, three of them required foreign keys wrapped without null checks.
         */
        public static PendingMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = new Id<>(ContactRefV8Pojo.class, contactRefId);
            return new PendingMessageV8Pojo(genId, discussion, message, contactRef);
        }
        /**
         * Returns every pending message row. An empty table gives an empty list.
         */
        public static List<PendingMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.PendingMessageV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Rethrows its argument unchanged; T is inferred as RuntimeException where it is called,
         * so no checked exception needs to be declared.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * One event recorded against an inbound message: a timestamp, a required message key, a
     * required Kind and an optional deleter IdentityRef that mapRow sets to null when fk_deleter
     * is null.
     */
    protected record InboundMessageMetadataV8Pojo(
            long genId, // primary key
            long timestamp,
            Id<IdentityRefV8Pojo> deleter, // maybe null fk IdentityRef
            Id<InboundMessageV8Pojo> message, // not null fk InboundMessage
            InboundMessageMetadataV8Pojo.Kind kind // not null
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV8Pojo, IdentityRefV8Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV8Pojo, InboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV8Pojo, InboundMessageMetadataV8Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);


        /**
         * Seven event kinds for inbound messages. This set has RECEIVED and READ but not WIPED or
         * UNDELIVERED, so it differs from the outbound and owned Kind enums.
         */
        public static enum Kind implements IComparable<InboundMessageMetadataV8Pojo.Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }


        /**
         * Reads five columns. Only fk_deleter is nullable; the kind name is converted with this
         * record's own Kind.valueOf.
         */
        public static InboundMessageMetadataV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // A missing deleter stays null, and a present one is tagged with
            // IdentityRefV8Pojo.class.
            Id<IdentityRefV8Pojo> deleter = (deleterId == null) ? null : new Id<>(IdentityRefV8Pojo.class, deleterId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV8Pojo> message = new Id<>(InboundMessageV8Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV8Pojo(genId, timestamp, deleter, message, kind);
        }
        /**
         * Returns every inbound metadata row, with exceptions rethrown unchanged through
         * sneakyThrow.
         */
        public static List<InboundMessageMetadataV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.InboundMessageMetadataV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Private to this record; it throws the given throwable unchanged through an erased
         * unchecked cast.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * The outbound counterpart of the inbound metadata record: same five components, with message
     * pointing at OutboundMessageV8Pojo and its own Kind enum.
     */
    protected record OutboundMessageMetadataV8Pojo(
            long genId, // primary key
            long timestamp,
            Id<IdentityRefV8Pojo> deleter, // maybe null fk IdentityRef
            Id<OutboundMessageV8Pojo> message, // not null fk OutboundMessage
            OutboundMessageMetadataV8Pojo.Kind kind // not null
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV8Pojo, IdentityRefV8Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV8Pojo, OutboundMessageMetadataV8Pojo.Kind> KIND = new Column.ObjectColumn<>("kind", false);


        /**
         * Six kinds. WIPED and UNDELIVERED are here but RECEIVED, READ and UPLOADED are not, so
         * inbound kind names cannot all be resolved against this enum.
         */
        public static enum Kind implements IComparable<OutboundMessageMetadataV8Pojo.Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }


        /**
         * Reads the same five columns as the inbound metadata mapper; only the message tag and the
         * Kind type differ.
         */
        public static OutboundMessageMetadataV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV8Pojo> deleter = (deleterId == null) ? null : new Id<>(IdentityRefV8Pojo.class, deleterId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV8Pojo(genId, timestamp, deleter, message, kind);
        }
        /**
         * Loads outbound_message_metadata_table fully into a list.
         */
        public static List<OutboundMessageMetadataV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV8Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (Throwable rethrown$e) {
                    throw Migration8To9Generated.OutboundMessageMetadataV8Pojo.sneakyThrow(rethrown$e);
                }
            })) {
                return items.getResults();
            }
        }

        /**
         * Identical in behaviour to the other sneakyThrow helpers, but reachable only from this
         * record.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }


    // region database content used during the migration

    protected record OwnedMessageMetadataV8Pojo(long genId,
                                                long timestamp,
                                                Id<IdentityRefV8Pojo> deleter,
                                                Id<OwnedMessageV8Pojo> message,
                                                OwnedMessageMetadataV8Pojo.Kind kind
    ) {
        /**
         * OwnedMessageMetadataV8Pojo has the same five components as the other two metadata
         * records, with message pointing at OwnedMessageV8Pojo. Here the column constants are
         * built from these name strings instead of repeating the literals.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV8Pojo, IdentityRefV8Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV8Pojo, OwnedMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV8Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight kinds, combining the outbound set with RECEIVED and UPLOADED but leaving out READ.
         * A stored READ in this table would fail to resolve.
         */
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
         * Uses an if/else instead of a ternary for the nullable deleter, with the same result:
         * null when fk_deleter is null, otherwise an Id tagged with IdentityRefV8Pojo.class.
         */
        public static OwnedMessageMetadataV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV8Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV8Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV8Pojo> message = new Id<>(OwnedMessageV8Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // A kind name outside the eight constants throws IllegalArgumentException from valueOf
            // and ends the mapping of this row.
            Kind kind = Kind.valueOf(kindAsString);

            return new OwnedMessageMetadataV8Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads owned_message_metadata_table. The lambda's parameter is named t, and failures go
         * through this record's rethrow.
         */
        public static List<OwnedMessageMetadataV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return OwnedMessageMetadataV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast is erased at run time, so the exception object thrown is the same
            // one that was caught.
            throw (T) thrown;
        }
    }

    
    /**
     * One reaction to an inbound message: a required sender IdentityRef, a nullable emoji string,
     * a timestamp and a required message key.
     */
    protected record InboundMessageReactionV8Pojo(long genId,
                                                  Id<IdentityRefV8Pojo> sender,
                                                  String emoji,
                                                  long timestamp,
                                                  Id<InboundMessageV8Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV8Pojo, IdentityRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Built with true, and read with getStringObj into a String that may be null.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV8Pojo, InboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads five columns. Both foreign keys are required and wrapped directly, and the emoji
         * is kept as returned, including null.
         */
        public static InboundMessageReactionV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV8Pojo> sender = new Id<>(IdentityRefV8Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV8Pojo> message = new Id<>(InboundMessageV8Pojo.class, messageId);

            return new InboundMessageReactionV8Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns every inbound reaction row, with no grouping by message or sender.
         */
        public static List<InboundMessageReactionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return InboundMessageReactionV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Throws the caught throwable as is; T becomes RuntimeException at the call site, so
            // the lambda declares nothing.
            throw (T) thrown;
        }
    }


    /**
     * The same layout as InboundMessageReactionV8Pojo, except that message refers to
     * OutboundMessageV8Pojo and rows come from outbound_message_reaction_table.
     */
    protected record OutboundMessageReactionV8Pojo(long genId,
                                                   Id<IdentityRefV8Pojo> sender,
                                                   String emoji,
                                                   long timestamp,
                                                   Id<OutboundMessageV8Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV8Pojo, IdentityRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Mirrors the inbound reaction mapper exactly, with the message key tagged with
         * OutboundMessageV8Pojo.class.
         */
        public static OutboundMessageReactionV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV8Pojo> sender = new Id<>(IdentityRefV8Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);

            return new OutboundMessageReactionV8Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Loads every outbound reaction row into memory before returning.
         */
        public static List<OutboundMessageReactionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return OutboundMessageReactionV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * The same layout again for owned messages; message refers to OwnedMessageV8Pojo.
     */
    protected record OwnedMessageReactionV8Pojo(long genId,
                                                Id<IdentityRefV8Pojo> sender,
                                                String emoji,
                                                long timestamp,
                                                Id<OwnedMessageV8Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV8Pojo, IdentityRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV8Pojo, OwnedMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Five reads with the same getters as the other two reaction mappers.
         */
        public static OwnedMessageReactionV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV8Pojo> sender = new Id<>(IdentityRefV8Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV8Pojo> message = new Id<>(OwnedMessageV8Pojo.class, messageId);

            return new OwnedMessageReactionV8Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Returns every row of owned_message_reaction_table.
         */
        public static List<OwnedMessageReactionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return OwnedMessageReactionV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * A remote delete request: discussion, requesting IdentityRef and target MessageRef, all
     * required, plus a timestamp. The target is a MessageRefV8Pojo key, so it can name a message
     * by reference rather than by a concrete message row.
     */
    protected record RemoteDeleteRequestV8Pojo(long genId,
                                               Id<DiscussionV8Pojo> discussion,
                                               Id<IdentityRefV8Pojo> identityRef,
                                               Id<MessageRefV8Pojo> messageRef,
                                               long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV8Pojo, MessageRefV8Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads three required foreign keys and the timestamp; none of the keys is null-checked.
         */
        public static RemoteDeleteRequestV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV8Pojo> identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV8Pojo> messageRef = new Id<>(MessageRefV8Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new RemoteDeleteRequestV8Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Returns every remote delete request row.
         */
        public static List<RemoteDeleteRequestV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return RemoteDeleteRequestV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Same keys and timestamp as the delete request, plus a nullable body string holding the
     * edited text read with getStringObj.
     */
    protected record RemoteEditRequestV8Pojo(long genId,
                                             Id<DiscussionV8Pojo> discussion,
                                             Id<IdentityRefV8Pojo> identityRef,
                                             Id<MessageRefV8Pojo> messageRef,
                                             long timestamp,
                                             String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV8Pojo, MessageRefV8Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV8Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Reads six columns; body is the only one that may come back null.
         */
        public static RemoteEditRequestV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV8Pojo> identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV8Pojo> messageRef = new Id<>(MessageRefV8Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            return new RemoteEditRequestV8Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Loads remote_edit_request_table fully into a list.
         */
        public static List<RemoteEditRequestV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return RemoteEditRequestV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion

	// Row-mapping records for the tables read by the version 8 to 9 migration.

    protected record RemoteReactionRequestV8Pojo(long genId,
                                                 Id<DiscussionV8Pojo> discussion,
                                                 Id<IdentityRefV8Pojo> identityRef,
                                                 Id<MessageRefV8Pojo> messageRef,
                                                 long timestamp,
                                                 String emoji) {
        /**
         * RemoteReactionRequestV8Pojo has the keys and timestamp of the other remote requests plus
         * a nullable emoji. Its columns follow the pattern of name string first, then the Column
         * built from it.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV8Pojo, MessageRefV8Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * This mapper names its prefix parameter alias, but it is passed to every getter exactly
         * as prefix is in the others.
         */
        public static RemoteReactionRequestV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, alias);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, alias);
            Id<IdentityRefV8Pojo> identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, alias);
            Id<MessageRefV8Pojo> messageRef = new Id<>(MessageRefV8Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, alias);

            return new RemoteReactionRequestV8Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }


        /**
         * Returns every remote reaction request row; the lambda rethrows failures through
         * rethrow$.
         */
        public static List<RemoteReactionRequestV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links a contact to a group for one owned identity, with a timestamp. All three foreign keys
     * are required.
     */
    protected record ContactGroupJoinV8Pojo(long genId,
                                            Id<OwnedIdentityV8Pojo> ownedIdentity,
                                            Id<ContactV8Pojo> contact,
                                            Id<GroupV8Pojo> group,
                                            long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV8Pojo, ContactV8Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads three required keys, qualifying the referenced record types with
         * Migration8To9Generated, which resolves to the same nested records as the unqualified
         * names.
         */
        public static ContactGroupJoinV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<Migration8To9Generated.OwnedIdentityV8Pojo> ownedIdentity = new Id<>(Migration8To9Generated.OwnedIdentityV8Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, alias);
            Id<Migration8To9Generated.ContactV8Pojo> contact = new Id<>(Migration8To9Generated.ContactV8Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, alias);
            Id<Migration8To9Generated.GroupV8Pojo> group = new Id<>(Migration8To9Generated.GroupV8Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);

            return new ContactGroupJoinV8Pojo(genId, ownedIdentity, contact, group, timestamp);
        }


        /**
         * Returns every contact-group link row.
         */
        public static List<ContactGroupJoinV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A reference to a contact identity: the owned identity key, the contact's identity bytes and
     * an optional ContactV8Pojo key. Inbound messages, pending messages, invitations and
     * pre-contacts point at rows of this table.
     */
    protected record ContactRefV8Pojo(long genId,
                                      Id<OwnedIdentityV8Pojo> ownedIdentity,
                                      byte[] bytesContactIdentity,
                                      Id<ContactV8Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV8Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactRefV8Pojo, ContactV8Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Reads four columns. Only fk_contact is nullable, and it is turned into a null contact Id
         * when absent.
         */
        public static ContactRefV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<Migration8To9Generated.OwnedIdentityV8Pojo> ownedIdentity = new Id<>(Migration8To9Generated.OwnedIdentityV8Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, alias);
            // A null fk_contact gives a contact reference without a ContactV8Pojo row;
            // bytesContactIdentity is still read and required.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, alias);
            Id<Migration8To9Generated.ContactV8Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(Migration8To9Generated.ContactV8Pojo.class, contactId);
            }

            return new ContactRefV8Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }


        /**
         * Returns every contact reference row.
         */
        public static List<ContactRefV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Three capability flags, all required booleans. Contacts and owned identities point here
     * through their required fk_capabilities key.
     */
    protected record CapabilitiesV8Pojo(long genId,
                                        boolean webrtcContinuousIce,
                                        boolean groupsV2,
                                        boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV8Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV8Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV8Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * Refers to each column through its full Migration8To9Generated.CapabilitiesV8Pojo path;
         * these are the same constants declared just above.
         */
        public static CapabilitiesV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.GEN_ID, alias);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.WEBRTC_CONTINUOUS_ICE, alias);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.GROUPS_V2, alias);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.ONE_TO_ONE_CONTACTS, alias);

            return new CapabilitiesV8Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }


        /**
         * Returns every capabilities row.
         */
        public static List<CapabilitiesV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A contact as stored for one owned identity. It has 17 components, including required keys to
     * the owned identity, identity details and capabilities, and counts for trust level, devices,
     * established channels and pre-keys. customDisplayName and customPhotoUrl may be null;
     * sortDisplayName is a required byte[].
     */
    protected record ContactV8Pojo(long genId,
                                   boolean oneToOne,
                                   byte[] bytesContactIdentity,
                                   Id<OwnedIdentityV8Pojo> ownedIdentity,
                                   String customDisplayName,
                                   byte[] sortDisplayName,
                                   Id<IdentityDetailsV8Pojo> identityDetails,
                                   ContactV8Pojo.UnpublishedDetails newPublishedDetails,
                                   int trustLevel,
                                   int deviceCount,
                                   int establishedChannelCount,
                                   int preKeyCount,
                                   String customPhotoUrl,
                                   boolean keycloakManaged,
                                   boolean active,
                                   boolean recentlyOnline,
                                   Id<CapabilitiesV8Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV8Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV8Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV8Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV8Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The new_published_details column is typed with this record's UnpublishedDetails enum;
         * mapRow resolves the stored name with that enum.
         */
        public static final Column.ObjectColumn<ContactV8Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV8Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV8Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV8Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV8Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV8Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV8Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV8Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV8Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV8Pojo, CapabilitiesV8Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Three states for new_published_details. OwnedIdentityV8Pojo also declares an enum named
         * UnpublishedDetails, but with other constants, so the two cannot be mixed.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN;
        }


        /**
         * Reads 17 columns through fully qualified column constants. All three foreign keys are
         * required and wrapped without null checks, and the four counts are primitive ints.
         */
        public static ContactV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.GEN_ID, alias);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.ONE_TO_ONE, alias);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, Migration8To9Generated.ContactV8Pojo.BYTES_CONTACT_IDENTITY, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.FK_OWNED_IDENTITY, alias);
            Id<Migration8To9Generated.OwnedIdentityV8Pojo> ownedIdentity = new Id<>(Migration8To9Generated.OwnedIdentityV8Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, Migration8To9Generated.ContactV8Pojo.CUSTOM_DISPLAY_NAME, alias);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, Migration8To9Generated.ContactV8Pojo.SORT_DISPLAY_NAME, alias);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.FK_IDENTITY_DETAILS, alias);
            Id<Migration8To9Generated.IdentityDetailsV8Pojo> identityDetails = new Id<>(Migration8To9Generated.IdentityDetailsV8Pojo.class, identityDetailsId);
            // The enum name is read as text and resolved with this record's UnpublishedDetails; a
            // name outside its three constants throws IllegalArgumentException.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, Migration8To9Generated.ContactV8Pojo.NEW_PUBLISHED_DETAILS, alias);
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.TRUST_LEVEL, alias);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.DEVICE_COUNT, alias);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.ESTABLISHED_CHANNEL_COUNT, alias);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.PRE_KEY_COUNT, alias);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, Migration8To9Generated.ContactV8Pojo.CUSTOM_PHOTO_URL, alias);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.KEYCLOAK_MANAGED, alias);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.ACTIVE, alias);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.RECENTLY_ONLINE, alias);
            // The capabilities key is required, so every contact row yields an Id for its
            // capabilities row.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.FK_CAPABILITIES, alias);
            Id<Migration8To9Generated.CapabilitiesV8Pojo> capabilities = new Id<>(Migration8To9Generated.CapabilitiesV8Pojo.class, capabilitiesId);

            // Four ints in a row (trustLevel, deviceCount, establishedChannelCount, preKeyCount)
            // and three booleans share types, so their positions here are all that keeps them
            // apart.
            return new ContactV8Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }


        /**
         * Returns every contact row. Exceptions from mapRow are rethrown unchanged.
         */
        public static List<ContactV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * A discussion for one owned identity, with its status, sender thread, last-message pointers
     * and sort timestamp. contact, preContact, group and preGroup are each nullable and read
     * independently, so this record does not enforce which one is set.
     */
    protected record DiscussionV8Pojo(
            // general attributes
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV8Pojo> ownedIdentity,

            // status
            DiscussionV8Pojo.Status status,

            // sender thread
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,

            // last messages
            Id<MessageRefV8Pojo> lastUserMessageRef,
            Id<SystemMessageV8Pojo> lastSystemMessage,
            long sortTimestamp,

            Id<ContactV8Pojo> contact,
            Id<PreContactV8Pojo> preContact,
            Id<GroupV8Pojo> group,
            Id<PreGroupV8Pojo> preGroup,

            boolean unread
    ) {
        /**
         * Four discussion states, resolved by name from the status column.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV8Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV8Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV8Pojo, DiscussionV8Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV8Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * Both last-message columns are built with true; mapRow leaves lastUserMessageRef or
         * lastSystemMessage null when its key is null.
         */
        public static final Column.ForeignColumn<DiscussionV8Pojo, MessageRefV8Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV8Pojo, SystemMessageV8Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV8Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV8Pojo, ContactV8Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV8Pojo, PreContactV8Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV8Pojo, PreGroupV8Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV8Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Names its DatabaseResults parameter r and uses final var locals. The getters and null
         * handling are otherwise the same as in the other mappers, with six nullable foreign keys
         * each checked separately.
         */
        public static DiscussionV8Pojo mapRow(DatabaseResults r, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(r, GEN_ID, prefix);
            final var bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(r, BYTES_DISCUSSION_IDENTIFIER, prefix);
            final var lockedTitle = AbstractTableGenerated.getStringObj(r, LOCKED_TITLE, prefix);
            final var ownedIdentityId = AbstractTableGenerated.getLong(r, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            final var statusAsString = AbstractTableGenerated.getEnumName(r, STATUS, prefix);
            final var status = DiscussionV8Pojo.Status.valueOf(statusAsString);
            final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(r, SENDER_THREAD_IDENTIFIER, prefix);
            final var lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(r, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // A discussion with no user message has a null lastUserMessageRef; otherwise the key
            // is tagged with MessageRefV8Pojo.class.
            final var lastUserMessageRefId = AbstractTableGenerated.getLongObj(r, FK_LAST_USER_MESSAGE_REF, prefix);
            final Id<MessageRefV8Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV8Pojo.class, lastUserMessageRefId);
            }
            final var lastSystemMessageId = AbstractTableGenerated.getLongObj(r, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV8Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV8Pojo.class, lastSystemMessageId);
            }
            final var sortTimestamp = AbstractTableGenerated.getLong(r, SORT_TIMESTAMP, prefix);
            // Each of the four peer keys (contact, preContact, group, preGroup) goes through the
            // same null check, so any combination of them, including none, can come out of mapRow.
            final var contactId = AbstractTableGenerated.getLongObj(r, FK_CONTACT, prefix);
            final Id<ContactV8Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV8Pojo.class, contactId);
            }
            final var preContactId = AbstractTableGenerated.getLongObj(r, FK_PRE_CONTACT, prefix);
            final Id<PreContactV8Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV8Pojo.class, preContactId);
            }
            final var groupId = AbstractTableGenerated.getLongObj(r, FK_GROUP, prefix);
            final Id<GroupV8Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV8Pojo.class, groupId);
            }
            final var preGroupId = AbstractTableGenerated.getLongObj(r, FK_PRE_GROUP, prefix);
            final Id<PreGroupV8Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV8Pojo.class, preGroupId);
            }
            // unread is read last as a primitive boolean, matching the last component.
            final var unread = AbstractTableGenerated.getBoolean(r, UNREAD, prefix);
            return new DiscussionV8Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }


        /**
         * Uses final var for the query and the results, and passes mapRow directly to queryRaw
         * without a wrapper.
         */
        public static List<DiscussionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM discussion_table";
            try (final var iterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return iterator.getResults();
            }
        }
    }

    /**
     * Per-discussion preferences and shared settings. Only genId, discussion,
     * prefMuteNotifications, sharedSettingsVersion and settingReadOnce are primitive or required;
     * every other field is a boxed type that may be null.
     */
    protected record DiscussionCustomizationV8Pojo(
            // general attributes
            long genId,
            Id<DiscussionV8Pojo> discussion,

            // local visual preferences
            String serializedColorJson,
            String backgroundImageUrl,

            // local behavior preferences
            Boolean prefSendReadReceipt,
            boolean prefMuteNotifications,
            Long prefMuteNotificationsTimestamp,
            Boolean prefAutoOpenLimitedVisibilityInboundMessages,
            Boolean prefRetainWipedOutboundMessages,

            // local discussion-specific settings
            Long prefDiscussionRetentionCount,
            Long prefDiscussionRetentionDuration,

            // shared settings
            int sharedSettingsVersion,
            Long settingExistenceDuration,
            Long settingVisibilityDuration,
            boolean settingReadOnce
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV8Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV8Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV8Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        /**
         * Reads 15 columns. Nullable Booleans use getBooleanObj, nullable Longs use getLongObj,
         * and the primitive boolean and int fields use getBoolean and getInt.
         */
        public static DiscussionCustomizationV8Pojo mapRow(DatabaseResults r, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(r, GEN_ID, prefix);
            final var discussionId = AbstractTableGenerated.getLong(r, FK_DISCUSSION, prefix);
            final var discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            final var serializedColorJson = AbstractTableGenerated.getStringObj(r, SERIALIZED_COLOR_JSON, prefix);
            final var backgroundImageUrl = AbstractTableGenerated.getStringObj(r, BACKGROUND_IMAGE_URL, prefix);
            // prefSendReadReceipt keeps a stored null as null.
            final var prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(r, PREF_SEND_READ_RECEIPT, prefix);
            // prefMuteNotifications is a primitive boolean, while its timestamp on the next line
            // is a nullable Long, so muted can be true with no timestamp.
            final var prefMuteNotifications = AbstractTableGenerated.getBoolean(r, PREF_MUTE_NOTIFICATIONS, prefix);
            final var prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(r, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            final var prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(r, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            final var prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(r, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            final var prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(r, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            final var prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(r, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            final var sharedSettingsVersion = AbstractTableGenerated.getInt(r, SHARED_SETTINGS_VERSION, prefix);
            final var settingExistenceDuration = AbstractTableGenerated.getLongObj(r, SETTING_EXISTENCE_DURATION, prefix);
            final var settingVisibilityDuration = AbstractTableGenerated.getLongObj(r, SETTING_VISIBILITY_DURATION, prefix);
            final var settingReadOnce = AbstractTableGenerated.getBoolean(r, SETTING_READ_ONCE, prefix);
            // Fifteen arguments. Several consecutive Boolean and Long components share types, so
            // their order must stay aligned with the record header.
            return new DiscussionCustomizationV8Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }


        /**
         * Returns every discussion customization row, with mapRow passed directly as the mapper.
         */
        public static List<DiscussionCustomizationV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM discussion_customization_table";
            try (final var iterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return iterator.getResults();
            }
        }
    }

    /**
     * A stored file reference: a required path and an optional sha256 byte[]. Attachments of all
     * three kinds point here through their required fyle key.
     */
    protected record FyleV8Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV8Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV8Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads three columns; sha256 comes from getBytesObj and may be null, as its true flag
         * allows.
         */
        public static FyleV8Pojo mapRow(DatabaseResults r, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(r, GEN_ID, prefix);
            final var filePath = AbstractTableGenerated.getStringObj(r, FILE_PATH, prefix);
            final var sha256 = AbstractTableGenerated.getBytesObj(r, SHA256, prefix);
            return new FyleV8Pojo(genId, filePath, sha256);
        }


        /**
         * Returns every fyle row, with mapRow used directly as the row mapper.
         */
        public static List<FyleV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM fyle_table";
            try (final var iterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return iterator.getResults();
            }
        }
    }


    /**
     * Name and profile fields for an identity. All five strings are nullable, so every field may
     * be null.
     */
    protected record IdentityDetailsV8Pojo (
            long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV8Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Reads six columns with no foreign keys and no enums, so only a getter failure can stop
         * this mapper.
         */
        public static IdentityDetailsV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

            return new IdentityDetailsV8Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Passes a lambda that calls IdentityDetailsV8Pojo.mapRow directly; SQLException from it
         * is allowed through by the mapper type queryRaw accepts.
         */
        public static List<IdentityDetailsV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";

            try (GenericRawResults<IdentityDetailsV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> IdentityDetailsV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }
    }

    /**
     * Refers to either an owned identity or a contact reference; both keys are nullable, and
     * mapRow does not require that either one be present.
     */
    protected record IdentityRefV8Pojo (
            long genId,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            Id<ContactRefV8Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Each nullable key becomes a null Id when absent, through a ternary.
         */
        public static IdentityRefV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = ownedIdentityId == null ? null : new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = contactRefId == null ? null : new Id<>(ContactRefV8Pojo.class, contactRefId);

            return new IdentityRefV8Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Returns every identity reference row.
         */
        public static List<IdentityRefV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";

            try (GenericRawResults<IdentityRefV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> IdentityRefV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }
    }

    /**
     * A group for one owned identity. It holds its version and published-details state, display
     * strings, an update-in-progress state and a personal note. Three enums are resolved by name,
     * and all strings except the group identifier bytes may be null.
     */
    protected record GroupV8Pojo (
            long genId,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,

            GroupV8Pojo.Version version,
            boolean keycloakManaged,
            GroupV8Pojo.PublishedDetails newPublishedDetails,

            String name,
            String description,
            String photoUrl,
            String customName, // nullable
            String groupMembersNames, // nullable
            String customPhotoUrl,
            GroupV8Pojo.Update updateInProgress,
            String personalNote
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV8Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV8Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV8Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV8Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV8Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV8Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV8Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV8Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV8Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV8Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV8Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV8Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Reads 14 columns. The only foreign key, fk_owned_identity, is required, and the three
         * enum names are each converted right after they are read.
         */
        public static GroupV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);

            // Version.valueOf accepts only VERSION_1 or VERSION_2.
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            Version version = GroupV8Pojo.Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = GroupV8Pojo.PublishedDetails.valueOf(newPublishedDetailsAsString);

            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);

            // updateInProgress must be NONE, SYNCING or CREATING. The column is built with false,
            // and a null name would make valueOf throw NullPointerException.
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress = GroupV8Pojo.Update.valueOf(updateInProgressAsString);

            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);

            // Fourteen arguments. Six consecutive Strings (name through customPhotoUrl) make their
            // order easy to get wrong without any error.
            return new GroupV8Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames,
                    customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Returns every group row. The three enums below are declared after this method, which
         * Java allows for nested types.
         */
        public static List<GroupV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";

            try (GenericRawResults<GroupV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> GroupV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }

        public enum Version implements IComparable<Version> {
            VERSION_1, VERSION_2
        }


        /**
         * Four states, one more than ContactV8Pojo.UnpublishedDetails: UNPUBLISHED_NEW exists only
         * here.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
        }


        public enum Update implements IComparable<Update> {
            NONE, SYNCING, CREATING
        }
    }

    /**
     * Permission flags for one group member. ownedIdentity is required, while group, preGroup,
     * contactGroupJoin and pendingGroupMember are each nullable and read independently. The five
     * booleans are the permissions themselves.
     */
    protected record GroupMemberPermissionsV8Pojo (
            long genId,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            Id<GroupV8Pojo> group,
            Id<PreGroupV8Pojo> preGroup,
            Id<ContactGroupJoinV8Pojo> contactGroupJoin,
            Id<PendingGroupMemberV8Pojo> pendingGroupMember,

            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, PreGroupV8Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, ContactGroupJoinV8Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV8Pojo, PendingGroupMemberV8Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV8Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Reads 11 columns. The four optional keys become null Ids when absent, and the five flags
         * use getBoolean.
         */
        public static GroupMemberPermissionsV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV8Pojo> group = groupId == null ? null : new Id<>(GroupV8Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV8Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV8Pojo.class, preGroupId);
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV8Pojo> contactGroupJoin = contactGroupJoinId == null ? null : new Id<>(ContactGroupJoinV8Pojo.class, contactGroupJoinId);
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV8Pojo> pendingGroupMember = pendingGroupMemberId == null ? null : new Id<>(PendingGroupMemberV8Pojo.class, pendingGroupMemberId);
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

            // The five permission booleans are positional and share a type, so their order must
            // match admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings,
            // sendMessage.
            return new GroupMemberPermissionsV8Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Returns every permissions row.
         */
        public static List<GroupMemberPermissionsV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";

            try (GenericRawResults<GroupMemberPermissionsV8Pojo> items = migrationDelegate.queryRaw(query,
                    (result) -> GroupMemberPermissionsV8Pojo.mapRow(result, "")
            )) {
                return items.getResults();
            }
        }
    }

	/**
	 * A pending invitation or introduction: its State, a dialog UUID, required owned identity and
	 * discussion keys, a timestamp, the encoded data bytes, an optional sasToDisplay and an
	 * optional mediator ContactRef.
	 */
	@SuppressWarnings("unused")

    protected record InvitationV8Pojo (
            long genId,
            InvitationV8Pojo.State state,
            UUID dialogUuid,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            Id<DiscussionV8Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV8Pojo> mediatorRef
    ) {

        /**
         * Thirteen states grouped by kind of exchange. A stored name outside them makes mapRow
         * throw for that invitation.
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
        public static final Column.IdColumn<InvitationV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV8Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV8Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV8Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV8Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV8Pojo, ContactRefV8Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Reads nine columns. The owned identity and discussion keys are required; fk_mediator_ref
         * is the only nullable key.
         */
        public static InvitationV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            final var stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            final var state = State.valueOf(stateAsString);
            final var dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);


            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final var discussion = new Id<>(DiscussionV8Pojo.class, discussionId);

            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final var encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            final var sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // With no mediator, mediatorRef stays null; otherwise the key is tagged with
            // ContactRefV8Pojo.class.
            final var mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            final Id<ContactRefV8Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV8Pojo.class, mediatorRefId);
            }
            return new InvitationV8Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }
        /**
         * Returns every invitation row. Failures in mapRow are rethrown through rethrow$.
         */
        public static List<InvitationV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A known certificate for a domain: certificate bytes, an optional trust timestamp, a required
     * expiration timestamp and two required strings for issuers and the encoded full chain.
     */
    protected record KnownCertificateV8Pojo (
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV8Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads seven columns; only trustTimestamp may come back null.
         */
        public static KnownCertificateV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            final var certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            final var trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            final var expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final var issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            final var encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV8Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }
        /**
         * Returns every known certificate row.
         */
        public static List<KnownCertificateV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A location attached to messages: its Type, a timestamp, optional count and sharing values,
     * required latitude and longitude, and optional altitude, precision and address. Messages
     * point here through their nullable location key.
     */
    protected record LocationV8Pojo (
            long genId,

            LocationV8Pojo.Type type,
            long timestamp,

            Long count,

            // sharing part
            Long sharingInterval,
            Long sharingExpiration,

            // location part
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address
    ) {
        
        /**
         * Three location kinds, stored by name in the type column.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV8Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV8Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV8Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV8Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV8Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV8Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV8Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV8Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV8Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Reads 11 columns. Latitude and longitude are primitive doubles, altitude is a nullable
         * Double, and precision is a nullable Float.
         */
        public static LocationV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            final var type = Type.valueOf(typeAsString);
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final var count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            final var sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            final var sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            final var latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            final var longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            final var altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            // precision is the only float-valued field in this class, read with getFloatObj.
            final var precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            final var address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV8Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }
        /**
         * Returns every location row.
         */
        public static List<LocationV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * An owned identity with its identity bytes, nickname, required identity details and
     * capabilities keys, API key status and permissions, unpublished-details state and two flags.
     * apiKeyExpirationTimestamp and nickname may be null.
     */
    protected record OwnedIdentityV8Pojo(long genId,
                                         byte[] bytesOwnedIdentity,
                                         String nickname,
                                         Id<IdentityDetailsV8Pojo> identityDetails,
                                         OwnedIdentityV8Pojo.ApiKeyStatus apiKeyStatus,
                                         OwnedIdentityV8Pojo.UnpublishedDetails unpublishedDetails,
                                         long apiKeyPermissions,
                                         Long apiKeyExpirationTimestamp,
                                         boolean keycloakManaged,
                                         boolean active,
                                         Id<CapabilitiesV8Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV8Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV8Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV8Pojo> ACTIVE = new Column.booleanColumn<>("active");
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV8Pojo, CapabilitiesV8Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

        /**
         * Nine API key states. A name stored in api_key_status must match one of them exactly.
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
         * Only NOTHING_NEW and EXIST. This is a different enum from
         * ContactV8Pojo.UnpublishedDetails despite the same simple name.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        /**
         * Reads 11 columns. Both foreign keys are required, and both enums are converted from
         * their names right after they are read.
         */
        public static OwnedIdentityV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            var nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV8Pojo> identityDetails = new Id<>(IdentityDetailsV8Pojo.class, identityDetailsId);
            var apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            var apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            var unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            var unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            var apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            var apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV8Pojo> capabilities = new Id<>(CapabilitiesV8Pojo.class, capabilitiesId);
            return new OwnedIdentityV8Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Returns every owned identity row, with failures rethrown unchanged.
         */
        public static List<OwnedIdentityV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A device of an owned identity: device UID bytes, optional display name, flags for current
     * device, channel confirmation and pre-key, and two optional timestamps.
     */
    protected record OwnedDeviceV8Pojo(long genId,
                                       Id<OwnedIdentityV8Pojo> ownedIdentity,
                                       byte[] bytesDeviceUid,
                                       String displayName,
                                       boolean currentDevice,
                                       boolean channelConfirmed,
                                       Long lastRegistrationTimestamp,
                                       Long expirationTimestamp,
                                       boolean hasPrekey) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV8Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV8Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV8Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * Reads nine columns. The owned identity key is required, and the two timestamps come from
         * getLongObj.
         */
        public static OwnedDeviceV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            var bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            var displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            var currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            var channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            var lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            var expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            var hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            return new OwnedDeviceV8Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        /**
         * Returns every owned device row.
         */
        public static List<OwnedDeviceV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A group member not yet joined. group and preGroup are both nullable; contactRef and
     * identityDetails are required, as are sortDisplayName and the declined flag.
     */
    protected record PendingGroupMemberV8Pojo(long genId,
                                              Id<GroupV8Pojo> group,
                                              Id<PreGroupV8Pojo> preGroup,
                                              Id<ContactRefV8Pojo> contactRef,
                                              Id<IdentityDetailsV8Pojo> identityDetails,
                                              byte[] sortDisplayName,
                                              boolean declined) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, PreGroupV8Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV8Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV8Pojo> DECLINED = new Column.booleanColumn<>("declined");

        /**
         * Reads seven columns. The two group keys use ternaries for null, while the contact ref
         * and identity details keys are wrapped without checks.
         */
        public static PendingGroupMemberV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV8Pojo> group = groupId == null ? null : new Id<>(GroupV8Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV8Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV8Pojo.class, preGroupId);
            var contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = new Id<>(ContactRefV8Pojo.class, contactRefId);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV8Pojo> identityDetails = new Id<>(IdentityDetailsV8Pojo.class, identityDetailsId);
            var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            var declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV8Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Returns every pending group member row.
         */
        public static List<PendingGroupMemberV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A pre-contact made of two required keys: a ContactRef and identity details.
     */
    protected record PreContactV8Pojo(long genId,
                                      Id<ContactRefV8Pojo> contactRef,
                                      Id<IdentityDetailsV8Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        /**
         * Reads three columns, with both keys wrapped directly.
         */
        public static PreContactV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = new Id<>(ContactRefV8Pojo.class, contactRefId);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV8Pojo> identityDetails = new Id<>(IdentityDetailsV8Pojo.class, identityDetailsId);
            return new PreContactV8Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Returns every pre-contact row.
         */
        public static List<PreContactV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A group before creation: the owned identity key, group identifier bytes and three optional
     * strings.
     */
    protected record PreGroupV8Pojo(long genId,
                                    Id<OwnedIdentityV8Pojo> ownedIdentity,
                                    byte[] bytesGroupIdentifier,
                                    String name,
                                    String description,
                                    String preGroupMembersNames) {

        /**
         * All the name strings come before the Column constants built from them, so the constants
         * can use them without a forward reference.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        private static final String NAME_NAME = "name";
        private static final String DESCRIPTION_NAME = "description";
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";

        public static final Column.IdColumn<PreGroupV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<PreGroupV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ObjectColumn<PreGroupV8Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<PreGroupV8Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        public static final Column.ObjectColumn<PreGroupV8Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        public static final Column.ObjectColumn<PreGroupV8Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Declared before mapRow, which Java allows; the lambda passes mapRow straight through
         * without a try/catch.
         */
        public static List<PreGroupV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV8Pojo> items = migrationDelegate.queryRaw(query, result -> PreGroupV8Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Reads six columns; only the owned identity key and the group identifier bytes are
         * required.
         */
        public static PreGroupV8Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);

            long fkOwnedIdentityId = AbstractTableGenerated.getLong(result, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, fkOwnedIdentityId);

            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(result, BYTES_GROUP_IDENTIFIER, prefix);

            String name = AbstractTableGenerated.getStringObj(result, NAME, prefix);

            String description = AbstractTableGenerated.getStringObj(result, DESCRIPTION, prefix);

            String preGroupMembersNames = AbstractTableGenerated.getStringObj(result, PRE_GROUP_MEMBERS_NAMES, prefix);

            return new PreGroupV8Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }
    }


    /**
     * Registers one DAO per V9 entity class, 46 in all, each built on migrationDelegate's
     * connection source. Each new expression ends in {}, which makes it an anonymous subclass.
     * unregisterDaos walks the same classes, so a table added here must be added there too.
     */
    @Override
    public void registerDaos() throws SQLException {
        // The attachment, message, metadata, reaction and remote request tables come first,
        // followed by contacts, discussions, groups, identities and the rest, in the same order as
        // the list in unregisterDaos.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV9.class) {});
        // ApplicationSettingV9 and StartupJobV9 are the only classes registered through
        // OlvidAbstractDao rather than OlvidDao, and no V8 record in this class reads their
        // tables.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV9.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV9.class) {});
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // The list holds the same 46 classes in the same order as registerDaos. List.of builds an
        // immutable list, and a class missing here would have its DAO left registered.
        for (Class<?> tableClass : List.of(InboundAttachmentV9.class, OwnedAttachmentV9.class, OutboundAttachmentV9.class,
                AttachmentRecipientInfoV9.class, InboundMessageEphemeralInfoV9.class, OutboundMessageEphemeralInfoV9.class,
                OwnedMessageEphemeralInfoV9.class, InboundMessageV9.class, InboundMessageSequenceIntervalV9.class,
                OwnedMessageSequenceIntervalV9.class, OwnedMessageV9.class, OutboundMessageV9.class, SystemMessageV9.class,
                MessageRecipientInfoV9.class, MessageRefV9.class, PendingMessageV9.class, InboundMessageMetadataV9.class,
                OutboundMessageMetadataV9.class, OwnedMessageMetadataV9.class, InboundMessageReactionV9.class,
                OutboundMessageReactionV9.class, OwnedMessageReactionV9.class, RemoteDeleteRequestV9.class,
                RemoteEditRequestV9.class, RemoteReactionRequestV9.class, CapabilitiesV9.class, ContactV9.class,
                ContactGroupJoinV9.class, ContactRefV9.class, DiscussionV9.class, DiscussionCustomizationV9.class,
                FyleV9.class, GroupV9.class, GroupMemberPermissionsV9.class, IdentityDetailsV9.class, IdentityRefV9.class,
                InvitationV9.class, KnownCertificateV9.class, LocationV9.class, OwnedIdentityV9.class, OwnedDeviceV9.class,
                PendingGroupMemberV9.class, PreContactV9.class, PreGroupV9.class, ApplicationSettingV9.class,
                StartupJobV9.class)) {
            // Looks each DAO up by class through getDao and hands that same instance to
            // unregisterDao, so the lookup relies on registerDaos having registered that class.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }
}
