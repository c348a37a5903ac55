/*
 * Reads each table of the version 12 schema into immutable records and registers data-access
 * objects for the version 13 entity classes on the migration delegate, so that a migration step
 * from schema 12 to 13 can work with the old rows as plain values. Each nested record mirrors one
 * version 12 table: private string constants hold its column names, public Column objects wrap
 * those names with a type and a nullable flag, a static mapRow turns the current result row into a
 * record, and a static getAll runs SELECT * on the table through the delegate and collects every
 * row through mapRow. Foreign keys are kept as typed Id values holding the raw row key, never as
 * loaded records, so tables can be read one at a time in any order. The old schema is read only
 * through raw queries and hand-written mappers, while the new schema gets one DAO per entity
 * class; registerDaos and unregisterDaos add and remove that same set of classes.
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
import io.olvid.windows.messenger.database.migrations.gen.v13.ApplicationSettingV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.CapabilitiesV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactGroupJoinV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionCustomizationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.GroupMemberPermissionsV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.GroupV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityDetailsV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.InvitationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.KnownCertificateV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedDeviceV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.PendingGroupMemberV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.PreContactV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.PreGroupV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.StartupJobV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.AttachmentRecipientInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.InboundAttachmentV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.OutboundAttachmentV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.OwnedAttachmentV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.InboundMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.OutboundMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.OwnedMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageSequenceIntervalV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRecipientInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OutboundMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageSequenceIntervalV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.PendingMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.SystemMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.metadata.InboundMessageMetadataV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.metadata.OutboundMessageMetadataV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.metadata.OwnedMessageMetadataV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageChoiceV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageVoteV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.reaction.InboundMessageReactionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.reaction.OutboundMessageReactionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.reaction.OwnedMessageReactionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest.RemoteDeleteRequestV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest.RemoteEditRequestV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest.RemoteReactionRequestV13;

/**
 * Declared abstract, so it is only used through a subclass; the migrationDelegate field used by
 * registerDaos and unregisterDaos is not declared here and is inherited from the migration base.
 */
public abstract class Migration12To13Generated extends AbstractMigration {
    public Migration12To13Generated() {
        // Passes version 12 then version 13 to the base constructor. Every record below reads a
        // table as it exists at version 12 and every DAO registered below is for a V13 class, so
        // these two values must stay paired with that content.
        super(AppSchemaVersion.VERSION_12, AppSchemaVersion.VERSION_13);
    }

    /**
     * One row of inbound_attachment_table at version 12, with 13 components. The keys to the fyle,
     * owned identity, discussion and inbound message tables are all declared non-nullable and are
     * held as Id values, not loaded rows. A record's accessor returns the same byte array it was
     * built with, so a caller that changes engineMessageIdentifier in place changes the record's
     * value too.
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
         * Each column has a private name constant and a public Column object built from it. mapRow
         * reads every value through these Column objects, so each name string must equal the
         * version 12 column name exactly or the read for that column fails.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The row's own key; mapRow reads it into a plain long genId, not into an Id, and other
         * tables refer to this row by that number.
         */
        public static final Column.IdColumn<InboundAttachmentV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * The false argument marks fk_fyle as non-nullable; mapRow matches that by reading it with
         * the primitive getLong and wrapping it in an Id with no null check.
         */
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, FyleV12Pojo> FK_FYLE =
            new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Non-nullable like the fyle key; the typed Column ties this column to
         * OwnedIdentityV12Pojo at compile time, so it cannot be passed where a key to another
         * table is expected.
         */
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY =
            new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, DiscussionV12Pojo> FK_DISCUSSION =
            new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        /**
         * A primitive long column, read with getLong into the size component.
         */
        public static final Column.longColumn<InboundAttachmentV12Pojo> SIZE =
            new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        /**
         * Declared with nullable false, yet read through getStringObj like every string column in
         * this file; the flag does not change which getter mapRow uses for text.
         */
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, String> FILENAME =
            new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, String> MIME_TYPE =
            new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, String> THUMBNAIL_PATH =
            new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        /**
         * A required boolean column, read with the primitive getBoolean.
         */
        public static final Column.booleanColumn<InboundAttachmentV12Pojo> THUMBNAIL_COMPUTATION_FAILED =
            new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV12Pojo> IDX =
            new Column.intColumn<>(IDX_NAME);

        private static final String STATUS_NAME = "status";
        /**
         * The status is stored as the enum constant's name and converted back in mapRow with
         * Status.valueOf.
         */
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, Status> STATUS =
            new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Required byte array column, read with getBytesObj and stored in the record without a
         * copy.
         */
        public static final Column.ObjectColumn<InboundAttachmentV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER =
            new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV12Pojo, InboundMessageV12Pojo> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * The accepted names for the status column. mapRow converts the stored text with valueOf,
         * so it must match a constant exactly: "COMPLETE" gives COMPLETE, but "complete" throws
         * IllegalArgumentException and a null name throws NullPointerException. Renaming or
         * removing a constant makes existing rows with that name unreadable; declaration order
         * plays no part in reading.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }

        /**
         * Builds one record from the current row of databaseResults without moving the cursor, so
         * the caller owns iteration. prefix is forwarded unchanged to every getter, so all 13
         * columns are looked up the same way. Each value is fetched by its Column object, so the
         * order of the reads does not matter; only the argument order of the final constructor
         * call must match the components.
         */
        public static InboundAttachmentV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // A raw key is read first and then wrapped; keeping the raw long separate makes it
            // easy to see which keys are required and read as primitives.
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Wrapping makes no lookup: fk_fyle = 17 gives an Id of FyleV12Pojo holding 17 whether
            // or not a fyle row 17 exists, so references are not checked while reading.
            Id<FyleV12Pojo> fyle = new Id<>(FyleV12Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            // The upper-case locals from here on shadow the static Column fields of the same
            // names. In Java a local is already in scope in its own initializer, so the column
            // must be written with the class qualifier, as InboundAttachmentV12Pojo.SIZE here; an
            // unqualified SIZE would name the local and fail to compile.
            long SIZE = AbstractTableGenerated.getLong(databaseResults, InboundAttachmentV12Pojo.SIZE, prefix);
            String FILENAME = AbstractTableGenerated.getStringObj(databaseResults, InboundAttachmentV12Pojo.FILENAME, prefix);
            String MIME_TYPE = AbstractTableGenerated.getStringObj(databaseResults, InboundAttachmentV12Pojo.MIME_TYPE, prefix);
            String THUMBNAIL_PATH = AbstractTableGenerated.getStringObj(databaseResults, InboundAttachmentV12Pojo.THUMBNAIL_PATH, prefix);
            // The same qualifier rule applies to each upper-case local down to
            // ENGINE_MESSAGE_IDENTIFIER; the lower-case locals such as genId and status do not
            // clash with a field and use the column fields unqualified.
            boolean THUMBNAIL_COMPUTATION_FAILED = AbstractTableGenerated.getBoolean(databaseResults, InboundAttachmentV12Pojo.THUMBNAIL_COMPUTATION_FAILED, prefix);
            int IDX = AbstractTableGenerated.getInt(databaseResults, InboundAttachmentV12Pojo.IDX, prefix);
            // getEnumName returns the stored name as text; the conversion on the next line is
            // where an unknown value fails.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored "UNTRANSFERRED" gives Status.UNTRANSFERRED; a name not listed in the enum
            // throws here and, through getAll, aborts loading the whole table.
            Status status = Status.valueOf(statusAsString);
            // The identifier bytes are passed on as returned by getBytesObj; mapRow does not check
            // their length or content.
            byte[] ENGINE_MESSAGE_IDENTIFIER = AbstractTableGenerated.getBytesObj(databaseResults, InboundAttachmentV12Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV12Pojo> message = new Id<>(InboundMessageV12Pojo.class, messageId);
            // Arguments follow the component order exactly: the upper-case locals fill size
            // through idx, then status, the identifier bytes and the message Id. Swapping two
            // arguments of the same type, such as filename and mimeType, would still compile but
            // store each value in the wrong component.
            return new InboundAttachmentV12Pojo(genId, fyle, ownedIdentity, discussion, SIZE, FILENAME, MIME_TYPE, THUMBNAIL_PATH, THUMBNAIL_COMPUTATION_FAILED, IDX, status, ENGINE_MESSAGE_IDENTIFIER, message);
        }

        /**
         * Loads every row of inbound_attachment_table into memory, in the order the database
         * returns them, since the query has no ORDER BY. Each row goes through mapRow; a failure
         * on any row, checked or not, is rethrown unchanged and ends the whole load, so one
         * unreadable row means no list at all. An empty table gives an empty list.
         */
        public static List<InboundAttachmentV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results object when the block ends, including when
            // getResults or the row mapper throws.
            try (GenericRawResults<InboundAttachmentV12Pojo> items = migrationDelegate.queryRaw(query,
                (result) -> {
                    try {
                        return mapRow(result, "");
                    } catch (Throwable e) {
                        // Written as throw sneakyThrow(e) so the compiler treats the catch block
                        // as ending there; sneakyThrow throws the original throwable itself and
                        // never returns a value.
                        throw sneakyThrow(e);
                    }
                })) {
                // getResults reads every row into a list inside the try block, before the results
                // object is closed, so the list returned here does not depend on the closed
                // results.
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at run time, so it cannot fail and the
            // original throwable is thrown unchanged. At the call site T is inferred as
            // RuntimeException, which is what lets a lambda with no throws clause pass a checked
            // SQLException through without wrapping it.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_attachment_table, column for column the same shape as the inbound
     * attachment record, except that message points at the owned message table. Its Status is a
     * separate enum with the same five names, so values from the two records are different Java
     * types even though the stored text is the same.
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
        /**
         * These column constants repeat those of the inbound attachment record but belong to this
         * record only; a column renamed in one table has to be changed here separately.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Non-nullable, read as a primitive long and wrapped in an Id of FyleV12Pojo like in the
         * inbound record.
         */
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
        /**
         * The message key for owned attachments is typed to OwnedMessageV12Pojo, so an Id from
         * this column cannot be used where an inbound or outbound message key is expected.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV12Pojo, OwnedMessageV12Pojo> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Same five accepted names as the inbound Status; a stored name must match one of them
         * exactly or valueOf in mapRow throws.
         */
        public enum Status implements IComparable<Status> { DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED, UNTRANSFERRED }

        /**
         * Reads the 13 columns of one owned attachment row through the Column objects above and
         * passes them positionally to the record constructor; the cursor is left where the caller
         * put it.
         */
        public static OwnedAttachmentV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV12Pojo> fyle = new Id<>(FyleV12Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            // The upper-case local SIZE shadows the Column field, so the field is named with its
            // class qualifier here and on the lines down to ENGINE_MESSAGE_IDENTIFIER.
            long SIZE = AbstractTableGenerated.getLong(databaseResults, OwnedAttachmentV12Pojo.SIZE, prefix);
            String FILENAME = AbstractTableGenerated.getStringObj(databaseResults, OwnedAttachmentV12Pojo.FILENAME, prefix);
            String MIME_TYPE = AbstractTableGenerated.getStringObj(databaseResults, OwnedAttachmentV12Pojo.MIME_TYPE, prefix);
            String THUMBNAIL_PATH = AbstractTableGenerated.getStringObj(databaseResults, OwnedAttachmentV12Pojo.THUMBNAIL_PATH, prefix);
            boolean THUMBNAIL_COMPUTATION_FAILED = AbstractTableGenerated.getBoolean(databaseResults, OwnedAttachmentV12Pojo.THUMBNAIL_COMPUTATION_FAILED, prefix);
            int IDX = AbstractTableGenerated.getInt(databaseResults, OwnedAttachmentV12Pojo.IDX, prefix);
            // The stored status name is fetched as text first; the next line turns it into the
            // owned Status enum and throws on any unknown name.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            byte[] ENGINE_MESSAGE_IDENTIFIER = AbstractTableGenerated.getBytesObj(databaseResults, OwnedAttachmentV12Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The required message key always produces an Id here; no null branch exists for this
            // column.
            Id<OwnedMessageV12Pojo> message = new Id<>(OwnedMessageV12Pojo.class, messageId);
            // Argument order matches the component list, ending with status, the identifier bytes
            // and the message Id.
            return new OwnedAttachmentV12Pojo(genId, fyle, ownedIdentity, discussion, SIZE, FILENAME, MIME_TYPE, THUMBNAIL_PATH, THUMBNAIL_COMPUTATION_FAILED, IDX, status, ENGINE_MESSAGE_IDENTIFIER, message);
        }

        /**
         * Loads all rows of owned_attachment_table as records with no filter or ordering; a
         * failure on any row ends the load with the original exception and no partial list.
         */
        public static List<OwnedAttachmentV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV12Pojo> items = migrationDelegate.queryRaw(query,
                (result) -> {
                    try {
                        return mapRow(result, "");
                    } catch (Throwable e) {
                        // Rethrows through the helper so checked exceptions from mapRow escape the
                        // lambda unchanged.
                        throw sneakyThrow(e);
                    }
                })) {
                // The list is filled inside the try block, before the raw results are closed.
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast never fails at run time because of erasure; the original
            // throwable is what propagates out of getAll.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_attachment_table. Compared with the inbound and owned attachment records
     * it has no engineMessageIdentifier, message comes before status both in the components and in
     * the constructor call, and its Status has eleven names instead of five.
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
        /**
         * The row key, read as a plain long; attachment recipient info rows refer to it through
         * their fk_attachment column.
         */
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
        /**
         * Required key to the outbound message table, read as a primitive long.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE =
            new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String STATUS_NAME = "status";
        /**
         * Stored as the enum constant's name and converted with the outbound Status valueOf.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV12Pojo, Status> STATUS =
            new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Eleven accepted names, covering states from CANCELLED and COPYING through UPLOADING,
         * SENT, DELIVERED and READ. valueOf matches by exact name: "DRAFT_READY" gives
         * DRAFT_READY, while a name from the inbound set such as "DOWNLOADING" throws.
         */
        public enum Status implements IComparable<Status> { CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED, UPLOADING, SENT, DELIVERED, READ, UNTRANSFERRED }

        /**
         * Reads one outbound attachment row into 12 components; only the constructor argument
         * order matters, since each value is looked up by its own Column object.
         */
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
            // The message key is read before status here, mirroring the component order of this
            // record rather than that of the inbound one.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV12Pojo> message = new Id<>(OutboundMessageV12Pojo.class, messageId);
            // Converts the stored status text; an unlisted name throws IllegalArgumentException
            // and stops the load in getAll.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // message precedes status in this call, unlike the inbound and owned attachment
            // constructors where status comes first.
            return new OutboundAttachmentV12Pojo(genId, fyle, ownedIdentity, discussion, SIZE, FILENAME, MIME_TYPE, THUMBNAIL_PATH, THUMBNAIL_COMPUTATION_FAILED, IDX, message, status);
        }

        /**
         * Loads all outbound attachment rows in database order; any error from mapRow is rethrown
         * unchanged and the load yields no list.
         */
        public static List<OutboundAttachmentV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV12Pojo> items = migrationDelegate.queryRaw(query,
                (result) -> {
                    try {
                        return mapRow(result, "");
                    } catch (Throwable e) {
                        // throw before the helper call tells the compiler the catch block does not
                        // complete normally.
                        throw sneakyThrow(e);
                    }
                })) {
                // Returns the list built by getResults while the results object is still open.
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erasure makes the cast a no-op at run time, so the original exception, checked or
            // not, is rethrown as is.
            throw (T) thrown;
        }
    }

	/**
	 * Generated row records and column definitions for the version 12 ephemeral info and attachment
	 * recipient info tables, read during the migration to version 13.
	 */
    @SuppressWarnings("unused")
    protected record AttachmentRecipientInfoV12Pojo(long genId,  Id<MessageRecipientInfoV12Pojo> messageRecipientInfo,  Id<OutboundAttachmentV12Pojo> attachment,  byte[] engineMessageIdentifier,  Long timestampCancelled,  Long timestampSent,  Long timestampDelivered,  Long timestampRead) {
        /**
         * Links one outbound attachment to one message recipient info row; both keys are required.
         * Each Column object here is built from a literal equal to the name constant beside it
         * rather than from the constant, so any rename must change both to keep them equal.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<AttachmentRecipientInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Required key to message_recipient_info_table; the record type on that side is
         * MessageRecipientInfoV12Pojo.
         */
        public final static Column.ForeignColumn<AttachmentRecipientInfoV12Pojo, MessageRecipientInfoV12Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>("fk_message_recipient_info", false);
        private final static String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * Required key typed to OutboundAttachmentV12Pojo, so recipient info exists only for
         * outbound attachments in this schema.
         */
        public final static Column.ForeignColumn<AttachmentRecipientInfoV12Pojo, OutboundAttachmentV12Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>("fk_attachment", false);
        private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Required byte array, stored without a copy.
         */
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private final static String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * The true argument marks the column nullable, and mapRow reads it with getLongObj into a
         * Long so the record can hold null; the same holds for the other three timestamp columns.
         */
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>("timestamp_cancelled", true);
        private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>("timestamp_sent", true);
        private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>("timestamp_delivered", true);
        private final static String TIMESTAMP_READ_NAME = "timestamp_read";
        public final static Column.ObjectColumn<AttachmentRecipientInfoV12Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>("timestamp_read", true);

        /**
         * Builds one attachment recipient info record from the current row. Every local is final,
         * and each foreign key is read inside its own block so the temporary raw long stays scoped
         * to that block while the final Id is assigned exactly once.
         */
        public static AttachmentRecipientInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Declared before the block and assigned inside it; the compiler checks that it is
            // assigned exactly once.
            final Id<MessageRecipientInfoV12Pojo> messageRecipientInfo;
            {
                // The raw key is only visible inside this block; for example 8 becomes an Id of
                // MessageRecipientInfoV12Pojo holding 8.
                long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
                messageRecipientInfo = new Id<>(MessageRecipientInfoV12Pojo.class, messageRecipientInfoId);
            }
            final Id<OutboundAttachmentV12Pojo> attachment;
            {
                long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
                attachment = new Id<>(OutboundAttachmentV12Pojo.class, attachmentId);
            }
            // Read with getBytesObj; the column is declared non-nullable.
            final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The four timestamps are read boxed, so a row with only timestamp_sent set keeps null
            // for cancelled, delivered and read instead of a number.
            final Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            final Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            final Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            final Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            // Arguments follow the component order: key, two Ids, identifier bytes, then the
            // cancelled, sent, delivered and read timestamps.
            return new AttachmentRecipientInfoV12Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads all rows of attachment_recipient_info_table; a failure in mapRow on any row is
         * rethrown unchanged and no list is returned.
         */
        public static List<AttachmentRecipientInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM attachment_recipient_info_table";
            // The row lambda wraps mapRow in a catch of Throwable so that any exception, checked
            // or not, can leave the lambda unchanged.
            try (GenericRawResults<AttachmentRecipientInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Here the helper is called as a statement rather than thrown; it still
                    // throws, so execution never reaches the next line.
                    sneakyThrow(e);
                    // Never reached at run time, since sneakyThrow always throws; the line is
                    // there only because the compiler cannot see that the call ends the lambda.
                    return null;
                }
            })) {
                // getResults collects every mapped row into a list before the results object is
                // closed.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so it cannot fail; the original throwable is thrown
            // unchanged.
            throw (T) thrown;
        }
    }
    /**
     * Ephemeral settings of an inbound message: a required readOnce flag and four nullable Long
     * values for visibility and existence durations and timestamps. The row holds no key back to
     * its message; inbound messages point here through their own nullable
     * fk_inbound_message_ephemeral_info column.
     */
    @SuppressWarnings("unused")
    protected record InboundMessageEphemeralInfoV12Pojo(long genId,  boolean readOnce,  Long visibilityDuration,  Long existenceDuration,  Long visibilityTimestamp,  Long existenceTimestamp) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageEphemeralInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String READ_ONCE_NAME = "read_once";
        /**
         * Required boolean, read with the primitive getBoolean.
         */
        public final static Column.booleanColumn<InboundMessageEphemeralInfoV12Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * The true flag makes this column nullable; it and the three columns below are read with
         * getLongObj into Long components.
         */
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<InboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);

        /**
         * Builds one ephemeral info record; the six values are independent reads with no check
         * between them, such as whether a timestamp is present only when its duration is.
         */
        public static InboundMessageEphemeralInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // A row with read_once true and only existence_duration = 3600 set gives readOnce
            // true, existenceDuration 3600 and null for the other three Longs.
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // Boxed read keeps an empty column as null in the record rather than turning it into a
            // number.
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);

            // Constructor arguments follow the component order exactly.
            return new InboundMessageEphemeralInfoV12Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Loads every row of inbound_message_ephemeral_info_table; a failure on any row is
         * rethrown and no list is returned.
         */
        public static List<InboundMessageEphemeralInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // The helper throws; it is called as a statement here, so the return below
                    // only satisfies the compiler.
                    sneakyThrow(e);
                    // Unreachable at run time because the previous call always throws.
                    return null;
                }
            })) {
                // Returns the list built inside the try block, before the results are closed.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erased unchecked cast; the thrown object is the original one.
            throw (T) thrown;
        }
    }
    /**
     * Ephemeral settings of an outbound message: the five columns of the inbound ephemeral record
     * plus retain_wiped_message, a required boolean. Outbound messages point here through their
     * nullable fk_outbound_message_ephemeral_info column.
     */
    @SuppressWarnings("unused")
    protected record OutboundMessageEphemeralInfoV12Pojo(long genId,  boolean readOnce,  Long visibilityDuration,  Long existenceDuration,  Long visibilityTimestamp,  Long existenceTimestamp,  boolean retainWipedMessage) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageEphemeralInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV12Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OutboundMessageEphemeralInfoV12Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private final static String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * The only column this record has beyond the inbound ephemeral one; read last in mapRow
         * with the primitive getBoolean.
         */
        public final static Column.booleanColumn<OutboundMessageEphemeralInfoV12Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        /**
         * Reads the seven columns of one row; the four Long values are boxed and may be null, the
         * two booleans are primitives.
         */
        public static OutboundMessageEphemeralInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read with getBoolean because the column is declared as a boolean column, not as a
            // nullable object column.
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

            // retainWipedMessage is the last constructor argument, matching its place as the last
            // component.
            return new OutboundMessageEphemeralInfoV12Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads all outbound ephemeral info rows; an error on any row ends the load with the
         * original exception.
         */
        public static List<OutboundMessageEphemeralInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Calls the helper as a statement; the following return null only exists for
                    // the compiler.
                    sneakyThrow(e);
                    return null;
                }
            })) {
                // The list is complete before the results object closes.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws the given throwable as is; the cast has no run-time effect.
            throw (T) thrown;
        }
    }
    /**
     * Ephemeral settings of an owned message, with the same seven columns and reads as the
     * outbound ephemeral record but from owned_message_ephemeral_info_table. Owned messages point
     * here through their nullable fk_owned_message_ephemeral_info column.
     */
    @SuppressWarnings("unused")
    protected record OwnedMessageEphemeralInfoV12Pojo(long genId,  boolean readOnce,  Long visibilityDuration,  Long existenceDuration,  Long visibilityTimestamp,  Long existenceTimestamp,  boolean retainWipedMessage) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageEphemeralInfoV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private final static String READ_ONCE_NAME = "read_once";
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV12Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.ObjectColumn<OwnedMessageEphemeralInfoV12Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private final static String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * Required boolean; the other nullable values of this record are the four Long columns
         * above.
         */
        public final static Column.booleanColumn<OwnedMessageEphemeralInfoV12Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        /**
         * Builds one owned ephemeral record; each of the seven values is fetched through its own
         * Column object with the given prefix.
         */
        public static OwnedMessageEphemeralInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Primitive read, so this component always holds true or false.
            final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

            // Arguments follow the seven components in order.
            return new OwnedMessageEphemeralInfoV12Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads every row of owned_message_ephemeral_info_table; a failure on any row gives no
         * list.
         */
        public static List<OwnedMessageEphemeralInfoV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // sneakyThrow never returns, so the return on the next line is never reached.
                    sneakyThrow(e);
                    return null;
                }
            })) {
                // Returns every mapped row as a list.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Unchecked cast erased at run time; the original exception propagates.
            throw (T) thrown;
        }
    }


    /**
     * One inbound message row with 26 components. The discussion key is required, while reply-to,
     * location, poll message, ephemeral info and sender are nullable keys that become null Ids
     * when empty. Four enums hold wipe, link preview, edition and read status, each converted from
     * its stored name, and the return receipt nonce and key plus the engine identifier are
     * required byte arrays.
     */
    protected record InboundMessageV12Pojo(
        long genId,
        Id<DiscussionV12Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV12Pojo> replyTo,
        Id<LocationV12Pojo> location,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV12Pojo> pollMessage,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<InboundMessageEphemeralInfoV12Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV12Pojo> sender,
        Status status,
        boolean boxed) {
        /**
         * Accepted names for wipe_status; a stored name must match one exactly, so "WIPE_ON_READ"
         * is read back while "wipe_on_read" throws IllegalArgumentException in mapRow.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Accepted names for link_preview_kind, converted by exact name like the other enums of
         * this record.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Accepted names for edition_status; NONE, UNSEEN and SEEN are the only values an inbound
         * row can hold.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Inbound read status has just UNREAD and READ; any other stored name, such as an outbound
         * status like SENT, makes valueOf throw.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ,
        }


        /**
         * Row key read as a plain long; message refs and metadata, reaction and attachment rows
         * refer to inbound messages by this number.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The only required key of this record; read with getLong and always wrapped in an Id.
         */
        public static final Column.ForeignColumn<InboundMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * Stored and read as a primitive double.
         */
        public static final Column.doubleColumn<InboundMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        /**
         * Nullable text, so a message with no body text comes back with body null.
         */
        public static final Column.ObjectColumn<InboundMessageV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Nullable key to message_ref_table, read boxed in mapRow and left as a null Id when
         * empty.
         */
        public static final Column.ForeignColumn<InboundMessageV12Pojo, MessageRefV12Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV12Pojo, LocationV12Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Required UUID column, read with getUUIDObj; the same column name appears in the
         * discussion and sequence interval tables.
         */
        public static final Column.ObjectColumn<InboundMessageV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * Required int column, read with getInt.
         */
        public static final Column.intColumn<InboundMessageV12Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV12Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        /**
         * Nullable text column.
         */
        public static final Column.ObjectColumn<InboundMessageV12Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable Double; the record keeps it boxed so an empty column stays null rather than
         * 0.0.
         */
        public static final Column.ObjectColumn<InboundMessageV12Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV12Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<InboundMessageV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Required byte array; the key column below is also required.
         */
        public static final Column.ObjectColumn<InboundMessageV12Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * Required long, read with getLong.
         */
        public static final Column.longColumn<InboundMessageV12Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Nullable key; inbound messages without ephemeral settings keep a null Id here.
         */
        public static final Column.ForeignColumn<InboundMessageV12Pojo, InboundMessageEphemeralInfoV12Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Marked nullable here, so an inbound message may have no sender key, unlike the sequence
         * interval table where fk_sender is required.
         */
        public static final Column.ForeignColumn<InboundMessageV12Pojo, ContactRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);

        private static final String STATUS_NAME = "status";
        /**
         * Read status stored by name and converted with this record's Status enum.
         */
        public static final Column.ObjectColumn<InboundMessageV12Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String BOXED_NAME = "boxed";
        /**
         * Required boolean, read last in mapRow.
         */
        public static final Column.booleanColumn<InboundMessageV12Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);


        /**
         * Builds one inbound message record from the current row. Required columns are read with
         * primitive getters or the object getters for text, bytes and UUID; each of the five
         * nullable keys is read boxed and wrapped only when present. The 26 values end in one
         * positional constructor call.
         */
        public static InboundMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // No null check: the discussion key is required, so an Id is always created.
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // Read with getDouble; the value is copied as stored.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // fk_reply_to is nullable, so it is read boxed and checked before wrapping.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV12Pojo> replyTo;
            // NULL gives replyTo null; a value such as 42 gives an Id of MessageRefV12Pojo holding
            // 42. Callers must check for null before using it.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV12Pojo.class, replyToId);
            }
            // Same pattern for the nullable location key: no value gives a null Id, otherwise an
            // Id of LocationV12Pojo.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV12Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV12Pojo.class, locationId);
            }
            // The stored wipe status name; an unknown name fails on the next line.
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Exact name match: "REMOTE_DELETED" gives WipeStatus.REMOTE_DELETED.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // Required UUID, read through the object getter.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            // Link preview kind comes back as text and is converted next.
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed read of the nullable image width.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            // Edition status is converted with the EditionStatus enum of this record; each message
            // record has its own copy of that enum.
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // The nullable poll key follows the same check-then-wrap pattern as the keys above.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV12Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
            }
            // The three byte arrays are required columns and are stored as returned by
            // getBytesObj.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Required long, read with the primitive getter.
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            // Nullable key to the inbound ephemeral info table; empty gives a null Id.
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV12Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV12Pojo.class, inboundMessageEphemeralInfoId);
            }
            // The sender key is nullable in this table, so a null check decides between a null Id
            // and an Id of ContactRefV12Pojo.
            Long senderId = AbstractTableGenerated.getLongObj(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV12Pojo> sender;
            if (senderId == null) {
                sender = null;
            } else {
                sender = new Id<>(ContactRefV12Pojo.class, senderId);
            }
            // The read status name; only UNREAD and READ convert.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // Required boolean read with getBoolean.
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

            // All 26 arguments in component order; several neighbours share a type, such as the
            // two int counts and the three byte arrays, so a swap would compile but store values
            // in the wrong place.
            return new InboundMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Loads every row of inbound_message_table. The row lambda calls mapRow directly without a
         * catch, so for this to compile the mapper type accepted by queryRaw must allow
         * SQLException; any exception from mapRow propagates unchanged and stops the load.
         */
        @SuppressWarnings("SqlResolve")
        public static List<InboundMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";
            // mapRow is named through the record here, which is the same static method the
            // unqualified calls in other records use.
            try (GenericRawResults<InboundMessageV12Pojo> items = migrationDelegate.queryRaw(query, result -> InboundMessageV12Pojo.mapRow(result, ""))) {
                // Returns every mapped row; the results object is closed after this list is built.
                return items.getResults();
            }
        }
    }

    /**
     * A range of one sender's messages within a discussion and sender thread: start and end
     * sequence numbers, sort indexes and timestamps. All ten columns are required; mapRow copies
     * the bounds as stored and does not check that a start is not after its end.
     */
    protected record InboundMessageSequenceIntervalV12Pojo(
        long genId,
        Id<DiscussionV12Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        Id<ContactRefV12Pojo> sender) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required key to the discussion table.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Required UUID column, read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV12Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV12Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV12Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * The false flag makes the sender key required here, so mapRow reads it as a primitive and
         * always creates an Id.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV12Pojo, ContactRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);


        /**
         * Builds one interval record; the six bound values are read independently, e.g. start 5
         * and end 9 are stored as 5 and 9 with nothing derived from them.
         */
        public static InboundMessageSequenceIntervalV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            // Read through the object getter; the column is declared required.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Start and end sequence numbers are both required primitive longs.
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            // No null branch, unlike the sender key of the inbound message record, because this
            // column is declared required.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV12Pojo> sender = new Id<>(ContactRefV12Pojo.class, senderId);

            // Arguments follow the ten components in order, with sender last.
            return new InboundMessageSequenceIntervalV12Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
        }

        /**
         * Loads every row of inbound_message_sequence_interval_table with a direct call to mapRow
         * and no catch, like the inbound message loader.
         */
        @SuppressWarnings("SqlResolve")
        public static List<InboundMessageSequenceIntervalV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_sequence_interval_table";
            // Any SQLException from mapRow passes straight through the lambda and out of getAll.
            try (GenericRawResults<InboundMessageSequenceIntervalV12Pojo> items = migrationDelegate.queryRaw(query, result -> InboundMessageSequenceIntervalV12Pojo.mapRow(result, ""))) {
                // Returns the mapped rows as a list before the results close.
                return items.getResults();
            }
        }
    }



    /**
     * The owned counterpart of the inbound interval record, with the same bounds and keys but no
     * sender key: nine components, all read from required columns.
     */
    protected record OwnedMessageSequenceIntervalV12Pojo(long genId, Id<DiscussionV12Pojo> discussion, // not null
                                                         UUID senderThreadIdentifier, long startSequenceNumber, // not null
                                                         long endSequenceNumber, // not null
                                                         double startSortIndex, // not null
                                                         double endSortIndex, // not null
                                                         long startTimestamp, // not null
                                                         long endTimestamp) { // not null
        /**
         * Row key, read as a plain long.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV12Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV12Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV12Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * Builds one owned interval record; each value is fetched through its own Column object,
         * so read order carries no meaning.
         */
        public static OwnedMessageSequenceIntervalV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Always wrapped, since the column is required.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);

            // Required UUID, read through the object getter.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);

            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);

            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);

            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);

            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);

            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            // Arguments follow the nine components in order.
            return new OwnedMessageSequenceIntervalV12Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Loads every row of owned_message_sequence_interval_table; an error on any row ends the
         * load with the original exception.
         */
        public static List<OwnedMessageSequenceIntervalV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Held in a local named s rather than query; the value is the full SELECT statement.
            final String s = "SELECT * FROM owned_message_sequence_interval_table";
            // The lambda parameter is the current row, passed on to mapRow.
            try (GenericRawResults<OwnedMessageSequenceIntervalV12Pojo> items = migrationDelegate.queryRaw(s, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable e) {
                    // rethrow is the same pattern as sneakyThrow in other records; throwing its
                    // result marks the catch as ending.
                    throw rethrow(e);
                }
            })) {
                // The list is built while the results are still open.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Unchecked cast erased at run time, so the original throwable is rethrown as is.
            throw (T) thrown;
        }

    }


    /**
     * One owned message row with 24 components: the inbound message columns without sender and
     * boxed, and with its ephemeral key pointing at the owned ephemeral table. The component
     * OwnedMessageEphemeralInfo begins with a capital letter, so its accessor method is
     * OwnedMessageEphemeralInfo().
     */
    protected record OwnedMessageV12Pojo(long genId, Id<DiscussionV12Pojo> discussion, // not null
                                         long senderSequenceNumber, // not null
                                         double sortIndex, // not null
                                         long timestamp, // not null
                                         String body, Id<MessageRefV12Pojo> replyTo, Id<LocationV12Pojo> location, OwnedMessageV12Pojo.WipeStatus wipeStatus, // not null
                                         UUID senderThreadIdentifier, // not null
                                         int totalAttachmentCount, // not null
                                         int imageCount, // not null
                                         OwnedMessageV12Pojo.LinkPreviewKind linkPreviewKind, // not null
                                         String linkPreviewDescription, Double linkPreviewImageWidth, OwnedMessageV12Pojo.EditionStatus editionStatus, // not null
                                         boolean forwarded, // not null
                                         Id<PollMessageV12Pojo> pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, // not null
                                         Id<OwnedMessageEphemeralInfoV12Pojo> OwnedMessageEphemeralInfo, OwnedMessageV12Pojo.Status status) { // not null
        /**
         * Row key read as a plain long; owned attachments, metadata, reactions and message refs
         * refer to owned messages by this number.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, MessageRefV12Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, LocationV12Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV12Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV12Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV12Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        public static final Column.longColumn<OwnedMessageV12Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Nullable key to owned_message_ephemeral_info_table; read boxed in mapRow.
         */
        public static final Column.ForeignColumn<OwnedMessageV12Pojo, OwnedMessageEphemeralInfoV12Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Stored as a name and converted with the single-value Status enum below.
         */
        public static final Column.ObjectColumn<OwnedMessageV12Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Same names as the inbound wipe status but a separate type owned by this record.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Accepted link preview kinds for owned messages; conversion is by exact name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Edition states of owned messages, matched by exact name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * A single constant: every owned message row must store exactly "SENT" in status, or
         * mapRow throws IllegalArgumentException.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        /**
         * Builds one owned message record. Required values use primitive or object getters, the
         * four nullable keys are checked and wrapped only when present, and the four enums are
         * converted from their stored names; the 24 values end in one positional constructor call.
         */
        public static OwnedMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // Nullable text; a row with no body gives null.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // Boxed read of the nullable reply-to key; empty gives a null Id, a value gives an Id
            // of MessageRefV12Pojo.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV12Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV12Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV12Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV12Pojo.class, locationId);
            }

            // The wipe status name, converted next.
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // An unknown name throws here and stops the whole load in getAll.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);

            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);

            // Nullable Double, kept boxed.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);

            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV12Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
            }

            // Required byte arrays; the key and engine identifier follow on the next reads.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);

            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            // Required long read with getLong.
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);

            // Nullable key to the owned ephemeral info table; the capitalised local names match
            // the component name.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV12Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV12Pojo.class, OwnedMessageEphemeralInfoId);
            }

            // Status text for this row; only "SENT" converts.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf on the single-constant enum: "SENT" gives SENT, anything else throws.
            Status status = Status.valueOf(statusAsString);

            // 24 arguments in component order, ending with the ephemeral Id and status.
            return new OwnedMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Loads every row of owned_message_table; a failure on any row is rethrown unchanged and
         * no list is returned.
         */
        public static List<OwnedMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String s = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV12Pojo> items = migrationDelegate.queryRaw(s, results -> {
                try {
                    return mapRow(results, "");
                } catch (Throwable e) {
                    // Throwing the helper's result lets the compiler treat the catch as ending.
                    throw rethrow(e);
                }
            })) {
                // Returns the fully built list before the results close.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T has no run-time effect, so the original throwable is what leaves
            // getAll.
            throw (T) thrown;
        }

    }

	/**
	 * Row-mapping records of the version 12 schema, with their column definitions, enums and
	 * row-reading and query helpers, used by the migration from version 12 to version 13.
	 */
	@SuppressWarnings("SameParameterValue")



	protected record OutboundMessageV12Pojo(
			long genId,
			Id<DiscussionV12Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp, 
			String body,
			Id<MessageRefV12Pojo> replyTo,
			Id<LocationV12Pojo> location,
			WipeStatus wipeStatus,
			UUID senderThreadIdentifier,
			int totalAttachmentCount,
			int imageCount,
			LinkPreviewKind linkPreviewKind,
			String linkPreviewDescription,
			Double linkPreviewImageWidth,
			EditionStatus editionStatus,
			boolean forwarded,
			Id<PollMessageV12Pojo> pollMessage,
			Id<OutboundMessageEphemeralInfoV12Pojo> outboundMessageEphemeralInfo,
			Status status
	) {

		/**
		 * One outbound message row with 20 components. It shares the message columns of the
		 * inbound and owned records but has no return receipt nonce, key, engine identifier or
		 * missed message count; those per-recipient values sit in message_recipient_info_table,
		 * whose rows point back here through fk_message.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("this-escape")
		public static final Column.IdColumn<OutboundMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<OutboundMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		@SuppressWarnings("this-escape")
		public static final Column.doubleColumn<OutboundMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<OutboundMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		/**
		 * Nullable text body, read with getStringObj.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, MessageRefV12Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, LocationV12Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		@SuppressWarnings("this-escape")
		public static final Column.intColumn<OutboundMessageV12Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		@SuppressWarnings("this-escape")
		public static final Column.intColumn<OutboundMessageV12Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		@SuppressWarnings("this-escape")
		public static final Column.booleanColumn<OutboundMessageV12Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
		private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
		/**
		 * Nullable key to the outbound ephemeral info table.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, OutboundMessageEphemeralInfoV12Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String STATUS_NAME = "status";
		/**
		 * Stored as a name and converted with the 14-value outbound Status enum.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Same four names as the other message records' wipe status, as a type of this record.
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
		 * Fourteen accepted names, from FAILED and DRAFT through SENT, DELIVERED and the partially
		 * and fully delivered or read combinations. Conversion is by exact name, so
		 * "FULLY_DELIVERED_FULLY_READ" reads back while an inbound name such as "UNREAD" throws.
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
		 * Builds one outbound message record; the four nullable keys are checked and wrapped only
		 * when present and the four enums are converted from their stored names, with 20 values
		 * passed positionally at the end.
		 */
		public static OutboundMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			// Read with getDouble and copied as stored.
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);;
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// Boxed read of the nullable reply-to key.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			// Starts as null and is then assigned on both branches, so the starting value never
			// survives.
			Id<MessageRefV12Pojo> replyTo = null;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV12Pojo.class, replyToId);
			}
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV12Pojo> location = null;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV12Pojo.class, locationId);
			}
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// The wipe status name must match one of the four constants exactly.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);;
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);;
			int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);;
			int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);;
			// Link preview kind text, converted on the next line.
			String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);;
			String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);;
			boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
			Id<PollMessageV12Pojo> pollMessage = null;
			if (pollMessageId == null) {
				pollMessage = null;
			} else {
				pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
			}
			// Nullable ephemeral key; empty gives a null Id, a value gives an Id of
			// OutboundMessageEphemeralInfoV12Pojo.
			Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<OutboundMessageEphemeralInfoV12Pojo> outboundMessageEphemeralInfo = null;
			if (outboundMessageEphemeralInfoId == null) {
				outboundMessageEphemeralInfo = null;
			} else {
				outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV12Pojo.class, outboundMessageEphemeralInfoId);
			}
			// The outbound status name for this row.
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// An unknown name throws IllegalArgumentException here.
			Status status = Status.valueOf(statusAsString);;
			// 20 arguments in component order, ending with the ephemeral Id and status.
			return new OutboundMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, outboundMessageEphemeralInfo, status);
		}

		/**
		 * Loads every row of outbound_message_table; an error on any row ends the load with the
		 * original exception.
		 */
		public static List<OutboundMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_table";
			// The lambda catches Throwable so checked exceptions from mapRow can be rethrown
			// without a throws clause on the lambda.
			try (GenericRawResults<OutboundMessageV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable ex) {
					// Thrown so the compiler sees that the catch does not fall through.
					throw sneakyThrow(ex);
				}
			})) {
				// Returns the list built from every row.
				return items.getResults();
			}
		}

		// rethrows a checked exception from inside the row mapper lambda without wrapping it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
	}



	/**
	 * One system message row: discussion, sequence number, sort index and timestamp as for other
	 * messages, a category naming one of sixteen events, an optional identity ref, and nullable
	 * readOnce and two durations kept on the row itself instead of in a separate ephemeral table.
	 */
	protected record SystemMessageV12Pojo(
			long genId,
			Id<DiscussionV12Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp,
			Category category,
			Id<IdentityRefV12Pojo> identityRef,
			Boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration
	) {

		/**
		 * Row key read as a plain long; discussions can point at a system message through their
		 * nullable fk_last_system_message column.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("this-escape")
		public static final Column.IdColumn<SystemMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<SystemMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<SystemMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		@SuppressWarnings("this-escape")
		public static final Column.doubleColumn<SystemMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<SystemMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String CATEGORY_NAME = "category";
		/**
		 * Category is stored as a name and converted with the Category enum below.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		/**
		 * Nullable key to identity_ref_table.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<SystemMessageV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
		private static final String READ_ONCE_NAME = "read_once";
		/**
		 * A nullable Boolean column, unlike the required read_once of the ephemeral info records,
		 * so the record can hold true, false or null.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		/**
		 * Nullable Long, read with getLongObj like visibility_duration above.
		 */
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

		/**
		 * Sixteen accepted names. GROUP_MEMBER_JOINED and GROUP_MEMBERS_JOINED are distinct
		 * constants, so valueOf keeps them apart; a stored name must match one exactly or mapRow
		 * throws.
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
		 * Builds one system message record from the current row; each value is fetched through its
		 * Column object and the ten values are passed positionally.
		 */
		public static SystemMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);;
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);;
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);;
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);;
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);;
			// The stored category name for this row.
			String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
			// "CONTACT_REVOKED" gives Category.CONTACT_REVOKED; an unlisted or misspelt name
			// throws.
			Category category = Category.valueOf(categoryAsString);;
			// Boxed read; the next lines turn an empty key into a null Id.
			Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = null;
			if (identityRefId == null) {
				identityRef = null;
			} else {
				identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			}
			// Boxed Boolean read; an empty column stays null.
			Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
			// The two durations are boxed and may be null.
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			// Arguments follow the ten components in order.
			return new SystemMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
		}

		/**
		 * Loads every row of system_message_table; a failure on any row ends the load with no
		 * list.
		 */
		public static List<SystemMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM system_message_table";
			try (GenericRawResults<SystemMessageV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable ex) {
					// Rethrows the original throwable through the helper.
					throw sneakyThrow(ex);
				}
			})) {
				// Returns every mapped row.
				return items.getResults();
			}
		}

		// rethrows a checked exception from inside the row mapper lambda without wrapping it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
	}

    /**
     * One recipient of one outbound message. fk_message and fk_recipient_ref are required keys;
     * the return receipt nonce and key and the engine identifier are required byte arrays; the
     * sent, delivered and read timestamps are nullable. Attachment recipient info rows point at
     * these rows through fk_message_recipient_info.
     */
    protected record MessageRecipientInfoV12Pojo (long genId,
                                                  Id<OutboundMessageV12Pojo> message, Id<IdentityRefV12Pojo> recipientRef,
                                                  byte[] returnReceiptNonce, byte[] returnReceiptKey,
                                                  byte[] engineMessageIdentifier,
                                                  Long timestampSent, Long timestampDelivered, Long timestampRead) {
        /**
         * Row key read as a plain long.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to the outbound message table.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * Required key to identity_ref_table.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV12Pojo, IdentityRefV12Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Required byte array, like the key and identifier columns below it.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * Nullable timestamps; the delivered and read columns below follow the same rule.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV12Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Builds one recipient info record. The locals carry their Java type in the name:
         * messageLong is the raw key and messageId is the Id wrapper built from it, not a raw
         * number.
         */
        public static MessageRecipientInfoV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageLong = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Always wrapped, since the column is required.
            Id<OutboundMessageV12Pojo> messageId = new Id<>(OutboundMessageV12Pojo.class, messageLong);
            long recipientRefLong = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            // The recipient key wrapped as an Id of IdentityRefV12Pojo.
            Id<IdentityRefV12Pojo> recipientRefId = new Id<>(IdentityRefV12Pojo.class, recipientRefLong);
            // The three byte arrays are stored without copying.
            byte[] returnReceiptNonceBytes = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKeyBytes = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifierBytes = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Boxed reads keep empty timestamps as null.
            Long timestampSentLong = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDeliveredLong = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampReadLong = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Arguments follow the nine components in order.
            return new MessageRecipientInfoV12Pojo(genIdLong, messageId, recipientRefId,
                    returnReceiptNonceBytes, returnReceiptKeyBytes, engineMessageIdentifierBytes,
                    timestampSentLong, timestampDeliveredLong, timestampReadLong);
        }

        /**
         * Loads every row of message_recipient_info_table; the delegate parameter is the same
         * migration delegate the other loaders take.
         */
        public static List<MessageRecipientInfoV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_recipient_info_table";
            try (final GenericRawResults<MessageRecipientInfoV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // rethrow$ throws, so the throw here only tells the compiler the catch ends.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the list built from every row.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased, so the original exception is what propagates.
            throw (T) thrown;
        }
    }

    /**
     * A reference to a message by discussion, sender sequence number, sender thread identifier and
     * sender identifier bytes, with three nullable keys to the local outbound, inbound or owned
     * message row. mapRow does not check how many of the three keys are set; a reference with all
     * three null is returned as is. Inbound reply-to keys, discussion last-message keys and remote
     * request rows point here.
     */
    protected record MessageRefV12Pojo (long genId,
                                        Id<DiscussionV12Pojo> discussion, long senderSequenceNumber,
                                        UUID senderThreadIdentifier, byte[] senderIdentifier,
                                        boolean messageHasBeenReceived,
                                        Id<OutboundMessageV12Pojo> outboundMessage, Id<InboundMessageV12Pojo> inboundMessage, Id<OwnedMessageV12Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Required byte array identifying the sender.
         */
        public static final Column.ObjectColumn<MessageRefV12Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Required boolean, read with getBoolean.
         */
        public static final Column.booleanColumn<MessageRefV12Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * Nullable; this and the inbound and owned message keys below are each read boxed and
         * wrapped only when present.
         */
        public static final Column.ForeignColumn<MessageRefV12Pojo, OutboundMessageV12Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV12Pojo, InboundMessageV12Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV12Pojo, OwnedMessageV12Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        /**
         * Builds one message ref; the three nullable message keys are each turned into an Id or
         * null with a conditional expression.
         */
        public static MessageRefV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionLong = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussionId = new Id<>(DiscussionV12Pojo.class, discussionLong);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifierUuid = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Required sender identifier bytes, stored without a copy.
            byte[] senderIdentifierBytes = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            // Read as a primitive boolean.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundLong = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // Empty gives null; 15 gives an Id of OutboundMessageV12Pojo holding 15.
            Id<OutboundMessageV12Pojo> outboundId = outboundLong == null ? null : new Id<>(OutboundMessageV12Pojo.class, outboundLong);
            Long inboundLong = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            // Same conditional for the inbound message key.
            Id<InboundMessageV12Pojo> inboundId = inboundLong == null ? null : new Id<>(InboundMessageV12Pojo.class, inboundLong);
            Long ownedLong = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            // Same conditional for the owned message key.
            Id<OwnedMessageV12Pojo> ownedId = ownedLong == null ? null : new Id<>(OwnedMessageV12Pojo.class, ownedLong);
            // Arguments follow the nine components, with the three message Ids last.
            return new MessageRefV12Pojo(genIdLong, discussionId, senderSequenceNumber, senderThreadIdentifierUuid, senderIdentifierBytes,
                    messageHasBeenReceived, outboundId, inboundId, ownedId);
        }

        /**
         * Loads every row of message_ref_table; an error on any row ends the load with the
         * original exception.
         */
        public static List<MessageRefV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM message_ref_table";
            try (final GenericRawResults<MessageRefV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The helper rethrows the original throwable unchanged.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row as a list.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast; nothing is wrapped.
            throw (T) thrown;
        }
    }

    /**
     * Links an outbound message to a contact ref within a discussion; all three keys are required
     * and the row holds no other data.
     */
    protected record PendingMessageV12Pojo (long genId,
                                            Id<DiscussionV12Pojo> discussion, Id<OutboundMessageV12Pojo> message, Id<ContactRefV12Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Builds one pending message record; each key is read as a primitive long and always
         * wrapped, with no null branch.
         */
        public static PendingMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionLong = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussionId = new Id<>(DiscussionV12Pojo.class, discussionLong);
            long messageLong = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV12Pojo> messageId = new Id<>(OutboundMessageV12Pojo.class, messageLong);
            long contactRefLong = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV12Pojo> contactRefId = new Id<>(ContactRefV12Pojo.class, contactRefLong);
            // Arguments follow the four components in order.
            return new PendingMessageV12Pojo(genIdLong, discussionId, messageId, contactRefId);
        }

        /**
         * Loads every row of pending_message_table; a failure on any row gives no list.
         */
        public static List<PendingMessageV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_message_table";
            try (final GenericRawResults<PendingMessageV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows through the helper so checked exceptions leave the lambda.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns the list built from every row.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }

    /**
     * One poll: a required answer type and question text, a required multipleChoice flag and a
     * nullable expiration. Messages, choices and votes point at polls through their own
     * fk_poll_message columns.
     */
    protected record PollMessageV12Pojo (long genId,
                                         String answerType, String question, boolean multipleChoice,
                                         Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ANSWER_TYPE_NAME = "answer_type";
        /**
         * Stored as plain text rather than as an enum, so mapRow accepts any string here without a
         * valueOf check.
         */
        public static final Column.ObjectColumn<PollMessageV12Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        private static final String QUESTION_NAME = "question";
        public static final Column.ObjectColumn<PollMessageV12Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        public static final Column.booleanColumn<PollMessageV12Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        private static final String EXPIRATION_NAME = "expiration";
        /**
         * The only nullable column of this table.
         */
        public static final Column.ObjectColumn<PollMessageV12Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        /**
         * Builds one poll record; the answer type is kept as the stored text.
         */
        public static PollMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a String with no conversion.
            String answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            String question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            boolean multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            // Boxed read; an empty expiration stays null.
            Long expirationLong = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);
            // Arguments follow the five components in order.
            return new PollMessageV12Pojo(genIdLong, answerType, question, multipleChoice, expirationLong);
        }

        /**
         * Loads every row of poll_message_table; an error on any row ends the load.
         */
        public static List<PollMessageV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM poll_message_table";
            try (final GenericRawResults<PollMessageV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original exception propagates.
            throw (T) thrown;
        }
    }

    /**
     * One answer choice of a poll: a nullable poll key, a required external identifier UUID and a
     * required label.
     */
    protected record PollMessageChoiceV12Pojo (long genId,
                                               Id<PollMessageV12Pojo> pollMessage,
                                               UUID externalIdentifier, String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Nullable here, so a choice row can be read with no poll key at all.
         */
        public static final Column.ForeignColumn<PollMessageChoiceV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        /**
         * Required UUID column, read with getUUIDObj.
         */
        public static final Column.ObjectColumn<PollMessageChoiceV12Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        private static final String LABEL_NAME = "label";
        public static final Column.ObjectColumn<PollMessageChoiceV12Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        /**
         * Builds one choice record; the poll key is checked and wrapped only when present.
         */
        public static PollMessageChoiceV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genIdLong = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Boxed read of the nullable poll key.
            Long pollMessageLong = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            // Empty gives null; 4 gives an Id of PollMessageV12Pojo holding 4.
            Id<PollMessageV12Pojo> pollMessageId = pollMessageLong == null ? null : new Id<>(PollMessageV12Pojo.class, pollMessageLong);
            // Required UUID read through the object getter.
            UUID externalIdentifierUuid = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            String label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);
            // Arguments follow the four components in order.
            return new PollMessageChoiceV12Pojo(genIdLong, pollMessageId, externalIdentifierUuid, label);
        }

        /**
         * Loads every row of poll_message_choice_table; a failure on any row gives no list.
         */
        public static List<PollMessageChoiceV12Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            final String query = "SELECT * FROM poll_message_choice_table";
            try (final GenericRawResults<PollMessageChoiceV12Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable unchanged.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast erased at run time.
            throw (T) thrown;
        }
    }

	/**
	 * Row records of the version 12 schema read by the migration to version 13.
	 * Each record carries its column constants, a row mapper and a query helper that loads all rows.
	 */
	@SuppressWarnings("unused")

    protected record PollMessageVoteV12Pojo(
        long genId,
        Id<PollMessageV12Pojo> pollMessage,
        Id<PollMessageChoiceV12Pojo> pollMessageChoice,
        Id<IdentityRefV12Pojo> identityRef,
        Id<GroupV12Pojo> group,
        Long timestamp,
        boolean voted,
        int version
    ) {
        /**
         * One vote row. All four keys are nullable: poll, choice, voter identity ref and group.
         * timestamp is read with getLongObj into a Long component, while voted and version are
         * primitives read with getBoolean and getInt.
         */
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        @SuppressWarnings("unused") private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, PollMessageChoiceV12Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        @SuppressWarnings("unused") private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        @SuppressWarnings("unused") private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * The timestamp Column carries nullable false, but mapRow reads it with getLongObj and the
         * record component is a boxed Long.
         */
        public static final Column.ObjectColumn<PollMessageVoteV12Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        @SuppressWarnings("unused") private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV12Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        @SuppressWarnings("unused") private static final String VERSION_NAME = "version";
        /**
         * Required int column, read last in mapRow.
         */
        public static final Column.intColumn<PollMessageVoteV12Pojo> VERSION = new Column.intColumn<>(VERSION_NAME);

        /**
         * Builds one vote record; each of the four nullable keys is read boxed and wrapped only
         * when present.
         */
        @SuppressWarnings("CodeBlock2Expr")
        public static PollMessageVoteV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Boxed read of the nullable poll key.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);

            Id<PollMessageV12Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
            }
            // Same check-then-wrap pattern for the choice key.
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, prefix);

            Id<PollMessageChoiceV12Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV12Pojo.class, pollMessageChoiceId);
            }
            // Nullable identity ref of the voter.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);

            Id<IdentityRefV12Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
            }
            // Nullable group key; empty gives a null Id.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);

            Id<GroupV12Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV12Pojo.class, groupId);
            }
            // Read boxed into a Long.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP, prefix);

            // Primitive boolean read.
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, VOTED, prefix);
            // Primitive int read of the version column.
            int version = AbstractTableGenerated.getInt(databaseResults, VERSION, prefix);

            // Arguments follow the eight components in order.
            return new PollMessageVoteV12Pojo(genId, pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version);
        }

        /**
         * Loads every row of poll_message_vote_table with mapRow called directly in a block lambda
         * and no catch, so any SQLException passes through unchanged.
         */
        public static List<PollMessageVoteV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            // The lambda parameter is the current row.
            try (GenericRawResults<PollMessageVoteV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                // A direct call; for this to compile, the mapper type accepted by queryRaw must
                // allow SQLException.
                return mapRow(databaseResults, "");
            })) {
                // Returns every mapped row as a list.
                return items.getResults();
            }
        }
    }

    /**
     * A timestamped event on an inbound message: kind names the event, message is a required key
     * and deleter is a nullable identity ref.
     */
    protected record InboundMessageMetadataV12Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV12Pojo> deleter,
        Id<InboundMessageV12Pojo> message,
        InboundMessageMetadataV12Pojo.Kind kind
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable key to identity_ref_table.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV12Pojo, IdentityRefV12Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to the inbound message table.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV12Pojo, InboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        @SuppressWarnings("unused") private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV12Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Seven accepted names for inbound metadata, matched by exact name in mapRow; names from
         * the outbound or owned Kind such as UNDELIVERED are not in this set and throw.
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
         * Builds one inbound metadata record from the current row; the deleter key is wrapped only
         * when present, the message key always.
         */
        public static InboundMessageMetadataV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read of the nullable deleter key.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);

            Id<IdentityRefV12Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV12Pojo.class, deleterId);
            }
            // Required key read as a primitive long.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<InboundMessageV12Pojo> message = new Id<>(InboundMessageV12Pojo.class, messageId);
            // The stored kind name for this row.
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);

            // "EDITED" gives Kind.EDITED; an unknown name throws IllegalArgumentException.
            Kind kind = Kind.valueOf(kindAsString);
            // Arguments follow the five components in order.
            return new InboundMessageMetadataV12Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every row of inbound_message_metadata_table with mapRow called directly and no
         * catch; errors pass through unchanged.
         */
        public static List<InboundMessageMetadataV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            // Block lambda calling mapRow with the current row.
            try (GenericRawResults<InboundMessageMetadataV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return mapRow(databaseResults, "");
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }

    /**
     * A timestamped event on an outbound message, with the same columns as the inbound metadata
     * record and message typed to the outbound message table.
     */
    protected record OutboundMessageMetadataV12Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV12Pojo> deleter,
        Id<OutboundMessageV12Pojo> message,
        OutboundMessageMetadataV12Pojo.Kind kind
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable identity ref key.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV12Pojo, IdentityRefV12Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        @SuppressWarnings("unused") private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV12Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Six accepted names; RECEIVED, READ and UPLOADED are not among them, so such names stored
         * in this table would make valueOf throw.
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
         * Builds one outbound metadata record; read order has no effect since each value is
         * fetched by its Column object.
         */
        public static OutboundMessageMetadataV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read of the nullable deleter key.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);

            Id<IdentityRefV12Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV12Pojo.class, deleterId);
            }
            // Required message key read as a primitive.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<OutboundMessageV12Pojo> message = new Id<>(OutboundMessageV12Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);

            // Exact-name conversion of the stored kind.
            Kind kind = Kind.valueOf(kindAsString);
            // Arguments follow the five components in order.
            return new OutboundMessageMetadataV12Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every row of outbound_message_metadata_table with a direct mapRow call; an
         * exception from any row ends the load.
         */
        public static List<OutboundMessageMetadataV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                // mapRow is called for each row with the current results.
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * A timestamped event on an owned message, with the same columns as the other metadata records
     * and message typed to the owned message table.
     */
    protected record OwnedMessageMetadataV12Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV12Pojo> deleter,
        Id<OwnedMessageV12Pojo> message,
        OwnedMessageMetadataV12Pojo.Kind kind
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Nullable identity ref key.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV12Pojo, IdentityRefV12Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV12Pojo, OwnedMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        @SuppressWarnings("unused") private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV12Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight accepted names, including RECEIVED and UNDELIVERED but not READ; conversion is by
         * exact name.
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
         * Builds one owned metadata record; the deleter key is wrapped only when present.
         */
        public static OwnedMessageMetadataV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read of the nullable deleter key.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);

            Id<IdentityRefV12Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV12Pojo.class, deleterId);
            }
            // Required message key read as a primitive.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<OwnedMessageV12Pojo> message = new Id<>(OwnedMessageV12Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);

            // An unknown kind name throws here.
            Kind kind = Kind.valueOf(kindAsString);
            // Arguments follow the five components in order.
            return new OwnedMessageMetadataV12Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every row of owned_message_metadata_table; exceptions from mapRow pass through
         * unchanged.
         */
        public static List<OwnedMessageMetadataV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                // Direct call to mapRow for each row.
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * One emoji reaction by an identity on an inbound message. sender and message are required
     * keys; emoji is declared nullable and read with getStringObj, so the record may hold a null
     * emoji.
     */
    protected record InboundMessageReactionV12Pojo(
        long genId,
        Id<IdentityRefV12Pojo> sender,
        String emoji,
        long timestamp,
        Id<InboundMessageV12Pojo> message
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required key to identity_ref_table.
         */
        public static final Column.ForeignColumn<InboundMessageReactionV12Pojo, IdentityRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        @SuppressWarnings("unused") private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable text column.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Required long column.
         */
        public static final Column.longColumn<InboundMessageReactionV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to the inbound message table.
         */
        public static final Column.ForeignColumn<InboundMessageReactionV12Pojo, InboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one reaction record; both keys are required and always wrapped.
         */
        @SuppressWarnings("CodeBlock2Expr")
        public static InboundMessageReactionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive long because the sender key is required.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);

            Id<IdentityRefV12Pojo> sender = new Id<>(IdentityRefV12Pojo.class, senderId);
            // The emoji text as stored, or null.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<InboundMessageV12Pojo> message = new Id<>(InboundMessageV12Pojo.class, messageId);
            // Arguments follow the five components in order.
            return new InboundMessageReactionV12Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Loads every row of inbound_message_reaction_table with mapRow called directly; an
         * exception from any row ends the load.
         */
        public static List<InboundMessageReactionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            // Block lambda passing the current row to mapRow.
            try (GenericRawResults<InboundMessageReactionV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return mapRow(databaseResults, "");
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }

	/*
	 * Nested record POJOs for the version 12 tables that reactions and remote
	 * requests are stored in, each with its column constants, a row mapper and a
	 * query helper.
	 */

	protected record OutboundMessageReactionV12Pojo(long genId,
													Id<IdentityRefV12Pojo> sender, String emoji, long timestamp, Id<OutboundMessageV12Pojo> message) {
		/**
		 * One emoji reaction on an outbound message, with the same columns as the inbound reaction
		 * record and message typed to the outbound message table.
		 */
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<OutboundMessageReactionV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_SENDER_NAME = "fk_sender";

		public static final Column.ForeignColumn<OutboundMessageReactionV12Pojo, IdentityRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String EMOJI_NAME = "emoji";

		/**
		 * Nullable text, read with getStringObj.
		 */
		public static final Column.ObjectColumn<OutboundMessageReactionV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<OutboundMessageReactionV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";

		public static final Column.ForeignColumn<OutboundMessageReactionV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Builds one outbound reaction record; both keys are required and wrapped without a null
		 * check.
		 */
		public static OutboundMessageReactionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<IdentityRefV12Pojo> sender = new Id<>(IdentityRefV12Pojo.class, senderId);
			// The emoji text as stored; may be null.
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OutboundMessageV12Pojo> message = new Id<>(OutboundMessageV12Pojo.class, messageId);
			// Arguments follow the five components in order.
			return new OutboundMessageReactionV12Pojo(genId, sender, emoji, timestamp, message);
		}

		/**
		 * Loads every row of outbound_message_reaction_table; a failure on any row gives no list.
		 */
		public static List<OutboundMessageReactionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_reaction_table";
			try (GenericRawResults<OutboundMessageReactionV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // The helper throws the original throwable; throw here marks the catch as
                    // ending.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Returns the list built from every row.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Erased unchecked cast; the exception is not wrapped.
			throw (T) thrown;
		}
	}

	/**
	 * One emoji reaction on an owned message, with the same columns as the other reaction records
	 * and message typed to the owned message table.
	 */
	protected record OwnedMessageReactionV12Pojo(long genId,
												 Id<IdentityRefV12Pojo> sender, String emoji, long timestamp, Id<OwnedMessageV12Pojo> message) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<OwnedMessageReactionV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_SENDER_NAME = "fk_sender";

		public static final Column.ForeignColumn<OwnedMessageReactionV12Pojo, IdentityRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String EMOJI_NAME = "emoji";

		/**
		 * Nullable emoji text.
		 */
		public static final Column.ObjectColumn<OwnedMessageReactionV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<OwnedMessageReactionV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";

		public static final Column.ForeignColumn<OwnedMessageReactionV12Pojo, OwnedMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Builds one owned reaction record from the current row.
		 */
		public static OwnedMessageReactionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<IdentityRefV12Pojo> sender = new Id<>(IdentityRefV12Pojo.class, senderId);
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			// Required message key always wrapped as an Id of OwnedMessageV12Pojo.
			Id<OwnedMessageV12Pojo> message = new Id<>(OwnedMessageV12Pojo.class, messageId);
			// Arguments follow the five components in order.
			return new OwnedMessageReactionV12Pojo(genId, sender, emoji, timestamp, message);
		}

		/**
		 * Loads every row of owned_message_reaction_table; an error on any row ends the load.
		 */
		public static List<OwnedMessageReactionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_message_reaction_table";
			try (GenericRawResults<OwnedMessageReactionV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Returns every mapped row.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Cast erased at run time; nothing is wrapped.
			throw (T) thrown;
		}
	}

	/**
	 * A delete request from an identity ref in a discussion for a message named by a message ref
	 * rather than by a direct message key. All keys and the timestamp are required.
	 */
	protected record RemoteDeleteRequestV12Pojo(long genId,
												Id<DiscussionV12Pojo> discussion, Id<IdentityRefV12Pojo> identityRef, Id<MessageRefV12Pojo> messageRef,
												long timestamp) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<RemoteDeleteRequestV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<RemoteDeleteRequestV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<RemoteDeleteRequestV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

		/**
		 * Required key to message_ref_table, so the request can name a message through its
		 * reference data.
		 */
		public static final Column.ForeignColumn<RemoteDeleteRequestV12Pojo, MessageRefV12Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<RemoteDeleteRequestV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		/**
		 * Builds one delete request record; the three keys are primitives, always wrapped.
		 */
		public static RemoteDeleteRequestV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			// The message ref key wrapped as an Id of MessageRefV12Pojo.
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV12Pojo> messageRef = new Id<>(MessageRefV12Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// Arguments follow the five components in order.
			return new RemoteDeleteRequestV12Pojo(genId, discussion, identityRef, messageRef, timestamp);
		}

		/**
		 * Loads every row of remote_delete_request_table; a failure on any row gives no list.
		 */
		public static List<RemoteDeleteRequestV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_delete_request_table";
			try (GenericRawResults<RemoteDeleteRequestV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows through the helper.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Returns every mapped row.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Unchecked cast with no run-time effect.
			throw (T) thrown;
		}
	}

	/**
	 * An edit request: the columns of the delete request plus a nullable body with the new text.
	 */
	protected record RemoteEditRequestV12Pojo(long genId,
											  Id<DiscussionV12Pojo> discussion, Id<IdentityRefV12Pojo> identityRef, Id<MessageRefV12Pojo> messageRef,
											  long timestamp, String body) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<RemoteEditRequestV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<RemoteEditRequestV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<RemoteEditRequestV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

		public static final Column.ForeignColumn<RemoteEditRequestV12Pojo, MessageRefV12Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<RemoteEditRequestV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";

		/**
		 * Nullable text, read with getStringObj.
		 */
		public static final Column.ObjectColumn<RemoteEditRequestV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

		/**
		 * Builds one edit request record; the body is read last and may be null.
		 */
		public static RemoteEditRequestV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV12Pojo> messageRef = new Id<>(MessageRefV12Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// The body text as stored.
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// Arguments follow the six components in order.
			return new RemoteEditRequestV12Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
		}

		/**
		 * Loads every row of remote_edit_request_table; an error on any row ends the load.
		 */
		public static List<RemoteEditRequestV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_edit_request_table";
			try (GenericRawResults<RemoteEditRequestV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Returns every mapped row.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Erased cast; the original exception propagates.
			throw (T) thrown;
		}
	}

	/**
	 * A reaction request: the columns of the delete request plus a nullable emoji.
	 */
	protected record RemoteReactionRequestV12Pojo(long genId,
												  Id<DiscussionV12Pojo> discussion, Id<IdentityRefV12Pojo> identityRef, Id<MessageRefV12Pojo> messageRef,
												  long timestamp, String emoji) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<RemoteReactionRequestV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<RemoteReactionRequestV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<RemoteReactionRequestV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

		public static final Column.ForeignColumn<RemoteReactionRequestV12Pojo, MessageRefV12Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<RemoteReactionRequestV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String EMOJI_NAME = "emoji";

		/**
		 * Nullable text column.
		 */
		public static final Column.ObjectColumn<RemoteReactionRequestV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

		/**
		 * Builds one reaction request record from the current row.
		 */
		public static RemoteReactionRequestV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV12Pojo> messageRef = new Id<>(MessageRefV12Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// The emoji text as stored, or null.
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			// Arguments follow the six components in order.
			return new RemoteReactionRequestV12Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
		}

		/**
		 * Loads every row of remote_reaction_request_table; a failure on any row gives no list.
		 */
		public static List<RemoteReactionRequestV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_reaction_request_table";
			try (GenericRawResults<RemoteReactionRequestV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows through the helper.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Returns every mapped row.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Cast erased at run time.
			throw (T) thrown;
		}
	}

	/**
	 * A set of three required boolean flags. Contacts and owned identities each point at one of
	 * these rows through a required fk_capabilities column.
	 */
	protected record CapabilitiesV12Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2,
										 boolean oneToOneContacts) {
		private static final String GEN_ID_NAME = "gen_id";

		/**
		 * Row key read as a plain long.
		 */
		public static final Column.IdColumn<CapabilitiesV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";

		public static final Column.booleanColumn<CapabilitiesV12Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
		private static final String GROUPS_V2_NAME = "groups_v2";

		public static final Column.booleanColumn<CapabilitiesV12Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
		private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";

		public static final Column.booleanColumn<CapabilitiesV12Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

		/**
		 * Builds one capabilities record; all three flags are primitives, so none can be null.
		 */
		public static CapabilitiesV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
			boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
			boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
			// Arguments follow the four components in order.
			return new CapabilitiesV12Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
		}

		/**
		 * Loads every row of capabilities_table; an error on any row ends the load.
		 */
		public static List<CapabilitiesV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM capabilities_table";
			try (GenericRawResults<CapabilitiesV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original throwable.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Returns every mapped row.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Unchecked cast with no run-time effect.
			throw (T) thrown;
		}
	}

    /**
     * One contact of an owned identity, with 18 components. Keys to the owned identity, identity
     * details and capabilities are required; custom display name, personal note and custom photo
     * URL are nullable text; sortDisplayName is a required byte array. The enum type is named
     * UnpublishedDetails while the component and column are newPublishedDetails and
     * new_published_details.
     */
    protected record ContactV12Pojo(long genId, boolean oneToOne, byte[] bytesContactIdentity,
                                    Id<OwnedIdentityV12Pojo> ownedIdentity,
                                    String customDisplayName, String personalNote, byte[] sortDisplayName, Id<IdentityDetailsV12Pojo> identityDetails,
                                    ContactV12Pojo.UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount,
                                    String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline,
                                    Id<CapabilitiesV12Pojo> capabilities) {
        /**
         * Accepted names for new_published_details; a stored name must match exactly or mapRow
         * throws. This enum is separate from the owned identity's UnpublishedDetails, which has
         * different names.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN
        }

        /**
         * Row key read as a plain long.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV12Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Required byte array holding the contact identity.
         */
        public static final Column.ObjectColumn<ContactV12Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        /**
         * Nullable text; the personal note and custom photo URL columns are nullable too.
         */
        public static final Column.ObjectColumn<ContactV12Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<ContactV12Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Required byte array, read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV12Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required key to identity_details_table.
         */
        public static final Column.ForeignColumn<ContactV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Stored as a name and converted with UnpublishedDetails.
         */
        public static final Column.ObjectColumn<ContactV12Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV12Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV12Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV12Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV12Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV12Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV12Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV12Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV12Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required key to capabilities_table.
         */
        public static final Column.ForeignColumn<ContactV12Pojo, CapabilitiesV12Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Builds one contact record. The three required keys are read as primitives and always
         * wrapped, the enum is converted by exact name, and the 18 values end in one positional
         * constructor call.
         */
        public static ContactV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            // Identity bytes stored without a copy.
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // Required sort bytes.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            // Required key wrapped as an Id of IdentityDetailsV12Pojo.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);
            // The stored name for new_published_details.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // "NEW_UNSEEN" gives UnpublishedDetails.NEW_UNSEEN; an unknown name throws.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            // The four counts are primitive ints read with getInt.
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
            // Required key; always produces an Id of CapabilitiesV12Pojo.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV12Pojo> capabilities = new Id<>(CapabilitiesV12Pojo.class, capabilitiesId);
            // Arguments follow the 18 components; the four int counts are adjacent and share a
            // type, so their order must match exactly.
            return new ContactV12Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, personalNote, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        /**
         * Loads every row of contact_table; a failure on any row gives no list.
         */
        public static List<ContactV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_table";
            try (final GenericRawResults<ContactV12Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            // Rethrows the original throwable through the helper.
                            throw rethrow$(undeclared$);
                        }
                    }
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast.
            throw (T) thrown;
        }
    }

    /**
     * Membership of a contact in a group under one owned identity, with a timestamp; all three
     * keys are required. Group member permission rows can point at one of these through a nullable
     * fk_contact_group_join.
     */
    protected record ContactGroupJoinV12Pojo(long genId, Id<OwnedIdentityV12Pojo> ownedIdentity, Id<ContactV12Pojo> contact, Id<GroupV12Pojo> group, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Required key to contact_table.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV12Pojo, ContactV12Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Builds one join record; each key is read as a primitive and always wrapped.
         */
        public static ContactGroupJoinV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            Id<ContactV12Pojo> contact = new Id<>(ContactV12Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            Id<GroupV12Pojo> group = new Id<>(GroupV12Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Arguments follow the five components in order.
            return new ContactGroupJoinV12Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Loads every row of contact_group_join_table; an error on any row ends the load.
         */
        public static List<ContactGroupJoinV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";
            try (final GenericRawResults<ContactGroupJoinV12Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            // Rethrows the original throwable.
                            throw rethrow$(undeclared$);
                        }
                    }
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Cast erased at run time.
            throw (T) thrown;
        }
    }

    /**
     * A contact identity known to an owned identity, with an optional link to its contact row.
     * fk_contact is nullable, so a ref can hold contact null while bytesContactIdentity still
     * names the identity. Message senders, pending messages, invitation mediators, identity refs,
     * pre-contacts and pending group members point here.
     */
    protected record ContactRefV12Pojo(long genId, Id<OwnedIdentityV12Pojo> ownedIdentity, byte[] bytesContactIdentity, Id<ContactV12Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV12Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Nullable key, read boxed in mapRow.
         */
        public static final Column.ForeignColumn<ContactRefV12Pojo, ContactV12Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Builds one contact ref record; the contact key is wrapped only when present.
         */
        public static ContactRefV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            // Required identity bytes.
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // Boxed read of the nullable contact key.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV12Pojo> contact;
            // Empty gives contact null; 9 gives an Id of ContactV12Pojo holding 9.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV12Pojo.class, contactId);
            }
            // Arguments follow the four components in order.
            return new ContactRefV12Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Loads every row of contact_ref_table; a failure on any row gives no list.
         */
        public static List<ContactRefV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";
            try (final GenericRawResults<ContactRefV12Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            // Rethrows through the helper.
                            throw rethrow$(undeclared$);
                        }
                    }
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }


    /**
     * One discussion, with 15 components. Four nullable keys name who it is with: contact,
     * pre-contact, group or pre-group; mapRow reads each on its own and does not check that
     * exactly one is set. It also holds nullable keys to the last user message ref and last system
     * message, a status enum and an unread flag.
     */
    protected record DiscussionV12Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV12Pojo> ownedIdentity,
            DiscussionV12Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV12Pojo> lastUserMessageRef,
            Id<SystemMessageV12Pojo> lastSystemMessage,
            long sortTimestamp,

            Id<ContactV12Pojo> contact,
            Id<PreContactV12Pojo> preContact,
            Id<GroupV12Pojo> group,
            Id<PreGroupV12Pojo> preGroup,
            boolean unread
    ) {
        /**
         * Four accepted names for the discussion status, matched by exact name in mapRow.
         */
        public enum Status implements IComparable<Status> { PRE_DISCUSSION, NORMAL, HIDDEN, LOCKED };

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Built from the literal rather than the name constant above it; the two strings must stay
         * equal, as for every column of this record.
         */
        public static final Column.IdColumn<DiscussionV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * Required byte array identifying the discussion.
         */
        public static final Column.ObjectColumn<DiscussionV12Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV12Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<DiscussionV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV12Pojo, DiscussionV12Pojo.Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV12Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * Nullable key to message_ref_table.
         */
        public static final Column.ForeignColumn<DiscussionV12Pojo, MessageRefV12Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        /**
         * Nullable key to system_message_table.
         */
        public static final Column.ForeignColumn<DiscussionV12Pojo, SystemMessageV12Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV12Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");

        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Nullable; with the pre-contact, group and pre-group keys below it forms the set naming
         * the other side of the discussion.
         */
        public static final Column.ForeignColumn<DiscussionV12Pojo, ContactV12Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV12Pojo, PreContactV12Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV12Pojo, PreGroupV12Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV12Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Builds one discussion record. Required values are read with primitive or object getters;
         * the six nullable keys are each read boxed and wrapped only when present; the 15 values
         * end in one positional constructor call.
         */
        public static DiscussionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Required bytes stored without a copy.
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);

            // The stored status name.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // "HIDDEN" gives Status.HIDDEN; an unknown name throws.
            Status status = Status.valueOf(statusAsString);

            // Required UUID read through the object getter.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Required long read with getLong.
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);

            // Nullable last user message key; empty gives null.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            final Id<MessageRefV12Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV12Pojo.class, lastUserMessageRefId);
            }

            // Same pattern for the last system message key.
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV12Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV12Pojo.class, lastSystemMessageId);
            }

            // Required long read with the primitive getter.
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);

            // Contact key, null when the discussion is not with a contact.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV12Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV12Pojo.class, contactId);
            }

            // Pre-contact key, wrapped only when present.
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            final Id<PreContactV12Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV12Pojo.class, preContactId);
            }

            // Group key, wrapped only when present.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV12Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV12Pojo.class, groupId);
            }

            // Pre-group key, wrapped only when present.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV12Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV12Pojo.class, preGroupId);
            }


            // Required boolean read last.
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Arguments follow the 15 components; the four Ids for contact, pre-contact, group and
            // pre-group are in that order.
            return new DiscussionV12Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier,
                    lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Loads every row of discussion_table; a failure on any row gives no list.
         */
        public static List<DiscussionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV12Pojo> items = migrationDelegate.queryRaw(query,
                            result -> {
                                try {
                                    // Calls this record's mapRow through the record name.
                                    return DiscussionV12Pojo.mapRow(result, "");
                                } catch (Throwable undeclared) {
                                    // Rethrows the original throwable.
                                    throw rethrow$(undeclared);
                                }
                            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; nothing is wrapped.
            throw (T) thrown;
        }
    }


    /**
     * Per-discussion settings with 18 components. Several preferences are nullable Boolean or Long
     * values, so a null keeps a setting unset, separate from an explicit false or 0;
     * prefMuteNotifications, settingReadOnce and prefDefaultSettingReadOnce are required booleans
     * while their companion timestamps and durations are nullable.
     */
    protected record DiscussionCustomizationV12Pojo(
            long genId,
            Id<DiscussionV12Pojo> discussion,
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
        /**
         * Built from the literal, like every column of this record; the literal must equal the
         * name constant.
         */
        public static final Column.IdColumn<DiscussionCustomizationV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * Nullable Boolean, read with getBooleanObj.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * Required boolean, read with the primitive getter.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV12Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * Required int, read with getInt.
         */
        public static final Column.intColumn<DiscussionCustomizationV12Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        /**
         * Required boolean; its two duration columns above are nullable.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV12Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("pref_default_setting_existence_duration", true);
        private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("pref_default_setting_visibility_duration", true);
        private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV12Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>("pref_default_setting_read_once");

        /**
         * Builds one customization record; each value is fetched by its own Column object and
         * passed positionally at the end.
         */
        public static DiscussionCustomizationV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Required discussion key, always wrapped.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);

            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // Boxed read, so null, true and false stay three distinct values.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            // Primitive read; this flag cannot be null.
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            // Nullable timestamp kept boxed.
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // Primitive int read.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            // Primitive boolean read of the setting flag.
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
            Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
            Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
            boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);

            // 18 arguments in component order; many neighbours share the Boolean or Long type, so
            // a swap would compile but mix up settings.
            return new DiscussionCustomizationV12Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp,
                    prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion,
                    settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

        /**
         * Loads every row of discussion_customization_table; an error on any row ends the load.
         */
        public static List<DiscussionCustomizationV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV12Pojo> items = migrationDelegate.queryRaw(query,
                            result -> {
                                try {
                                    return DiscussionCustomizationV12Pojo.mapRow(result, "");
                                } catch (Throwable undeclared) {
                                    // Rethrows the original throwable.
                                    throw rethrow$(undeclared);
                                }
                            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }

    /**
     * A stored file: a required path and a nullable SHA-256 digest. Attachment rows point here
     * through their required fk_fyle column.
     */
    protected record FyleV12Pojo(long genId,
                                 String filePath,
                                 byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        /**
         * Required text column.
         */
        public static final Column.ObjectColumn<FyleV12Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        /**
         * Nullable byte array.
         */
        public static final Column.ObjectColumn<FyleV12Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Builds one file record; the digest bytes are stored without a copy and may be null.
         */
        public static FyleV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            // Read with getBytesObj.
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            // Arguments follow the three components in order.
            return new FyleV12Pojo(genId, filePath, sha256);
        }

        /**
         * Loads every row of fyle_table; a failure on any row gives no list.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<FyleV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            // The results variable is named messageAttachments here but holds file rows.
            try (GenericRawResults<FyleV12Pojo> messageAttachments = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows through the helper.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row.
                return messageAttachments.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast.
            throw (T) thrown;
        }
    }

    /**
     * One group of an owned identity, with 15 components: identifier bytes, four enums, a required
     * managed flag and several nullable text fields. group_type is the only enum column declared
     * nullable, and mapRow checks for null before converting it.
     */
    protected record GroupV12Pojo(long genId,
                                  Id<OwnedIdentityV12Pojo> ownedIdentity,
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
                                  GroupType groupType) {
        /**
         * Row key read as a plain long.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV12Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * Stored as a name and converted with the Version enum.
         */
        public static final Column.ObjectColumn<GroupV12Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV12Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV12Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV12Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV12Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV12Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV12Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV12Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV12Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV12Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV12Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String GROUP_TYPE_NAME = "group_type";
        /**
         * Nullable enum column.
         */
        public static final Column.ObjectColumn<GroupV12Pojo, GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

        /**
         * Two accepted version names, matched by exact name.
         */
        public enum Version implements IComparable<Version> { VERSION_1, VERSION_2 }
        /**
         * Four accepted names for published details; this enum adds UNPUBLISHED_NEW to the
         * contact's set.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW }
        /**
         * Three accepted names for update_in_progress.
         */
        public enum Update implements IComparable<Update> { NONE, SYNCING, CREATING }
        /**
         * Four accepted group types; a null column gives a null groupType rather than an
         * exception.
         */
        public enum GroupType implements IComparable<GroupType> { STANDARD, ADVANCED, READ_ONLY, MANAGED }

        /**
         * Builds one group record; three enums are converted directly, and group_type is converted
         * only when present.
         */
        public static GroupV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            // The stored version name.
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // "VERSION_2" gives Version.VERSION_2; an unknown name throws.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            // Nullable text.
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults,GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            // The stored update name; required and converted next.
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            // May be null because the column is nullable.
            String groupTypeAsString = AbstractTableGenerated.getEnumName(databaseResults, GROUP_TYPE, prefix);
            // null gives groupType null; "READ_ONLY" gives GroupType.READ_ONLY; an unlisted name
            // still throws.
            GroupType groupType = groupTypeAsString == null ? null : GroupType.valueOf(groupTypeAsString);

            // 15 arguments in component order; the many nullable String neighbours must keep their
            // order.
            return new GroupV12Pojo(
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
         * Loads every row of group_table; a failure on any row gives no list.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<GroupV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            // The results variable is named groups; each row passes through mapRow.
            try (GenericRawResults<GroupV12Pojo> groups = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable.
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row.
                return groups.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }

    /**
     * Permissions of one group member. The owned identity key is required; group and pre-group
     * keys are nullable; the member is named by a nullable contact group join or a nullable
     * pending group member. Five required booleans hold the permission flags, and mapRow does not
     * check which keys are set.
     */
    protected record GroupMemberPermissionsV12Pojo(long genId,
                                                   Id<OwnedIdentityV12Pojo> ownedIdentity,
                                                   Id<GroupV12Pojo> group,
                                                   Id<PreGroupV12Pojo> preGroup,
                                                   Id<ContactGroupJoinV12Pojo> contactGroupJoin,
                                                   Id<PendingGroupMemberV12Pojo> pendingGroupMember,
                                                   boolean admin,
                                                   boolean remoteDeleteAnything,
                                                   boolean editOrRemoteDeleteOwnMessages,
                                                   boolean changeSettings,
                                                   boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key; the pre-group key below is nullable too.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, PreGroupV12Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        /**
         * Nullable key to contact_group_join_table.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, ContactGroupJoinV12Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        /**
         * Nullable key to pending_group_member_table.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV12Pojo, PendingGroupMemberV12Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV12Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Builds one permissions record; the four nullable keys are turned into an Id or null with
         * conditional expressions.
         */
        public static GroupMemberPermissionsV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            // Boxed read of the nullable group key.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // Empty gives null; 3 gives an Id of GroupV12Pojo holding 3.
            Id<GroupV12Pojo> group = groupId == null ? null : new Id<>(GroupV12Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV12Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV12Pojo.class, preGroupId);
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            // Same conditional for the join key.
            Id<ContactGroupJoinV12Pojo> contactGroupJoin = contactGroupJoinId == null ? null : new Id<>(ContactGroupJoinV12Pojo.class, contactGroupJoinId);
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV12Pojo> pendingGroupMember = pendingGroupMemberId == null ? null : new Id<>(PendingGroupMemberV12Pojo.class, pendingGroupMemberId);
            // The five flags are primitives and cannot be null.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

            // Arguments follow the eleven components in order.
            return new GroupMemberPermissionsV12Pojo(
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
         * Loads every row of group_member_permissions_table; an error on any row ends the load.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<GroupMemberPermissionsV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            // Each row passes through mapRow inside a catch that rethrows unchanged.
            try (GenericRawResults<GroupMemberPermissionsV12Pojo> groupMemberPermissions = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row.
                return groupMemberPermissions.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original exception propagates.
            throw (T) thrown;
        }
    }

    /**
     * Name, company, position and photo URL of one identity, all nullable text. Contacts, owned
     * identities, pending group members and pre-contacts point here through required
     * fk_identity_details columns.
     */
    protected record IdentityDetailsV12Pojo(long genId,
            String firstName,
            String lastName,
            String company,
            String position,
            String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * Nullable text, as are the other four detail columns.
         */
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV12Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);


        /**
         * Builds one details record; every text field may come back null.
         */
        public static IdentityDetailsV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

            // Arguments follow the six components in order.
            return new IdentityDetailsV12Pojo(
                    genId,
                    firstName,
                    lastName,
                    company,
                    position,
                    photoUrl);
        }

        /**
         * Loads every row of identity_details_table; a failure on any row gives no list.
         */
        @SuppressWarnings("SameParameterValue")
        public static List<IdentityDetailsV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            // Each row passes through mapRow inside a catch that rethrows unchanged.
            try (GenericRawResults<IdentityDetailsV12Pojo> identityDetails = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every mapped row.
                return identityDetails.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }


    /**
     * A reference to an identity: a nullable owned identity key and a nullable contact ref key.
     * mapRow does not check which is set. Votes, reactions, metadata deleters, system messages,
     * recipient info and remote requests point here.
     */
    protected record IdentityRefV12Pojo(
        long genId,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<ContactRefV12Pojo> contactRef
    ) {
        // constants
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key read as a plain long.
         */
        public static final Column.IdColumn<IdentityRefV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Nullable, like the contact ref key below it.
         */
        public static final Column.ForeignColumn<IdentityRefV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Builds one identity ref; each nullable key is read boxed and wrapped only when present.
         */
        public static IdentityRefV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Declared first and assigned on one branch of the null check below.
            Id<OwnedIdentityV12Pojo> ownedIdentity;
            // Boxed read of the nullable owned identity key.
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            }
            Id<ContactRefV12Pojo> contactRef;
            // Empty gives contactRef null; a value gives an Id of ContactRefV12Pojo.
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV12Pojo.class, contactRefId);
            }
            // Arguments follow the three components in order.
            return new IdentityRefV12Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads every row of identity_ref_table; an error on any row ends the load.
         */
        public static List<IdentityRefV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows the original throwable.
                            throw rethrow$(e);
                        }}
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast.
            throw (T) thrown;
        }
    }

    /**
     * One invitation with its state, dialog UUID, owned identity and discussion keys, timestamp
     * and encoded data, all required, plus nullable sasToDisplay bytes and a nullable mediator
     * contact ref.
     */
    protected record InvitationV12Pojo(
        long genId,
        InvitationV12Pojo.State state,
        UUID dialogUuid,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<DiscussionV12Pojo> discussion,
        long timestamp,
        byte[] encodedData,
        byte[] sasToDisplay,
        Id<ContactRefV12Pojo> mediatorRef
    ) {
        // enum State
        public enum State implements IComparable<State> {
            /**
             * Thirteen accepted state names, matched by exact name in mapRow;
             * "GROUP_V2_INVITATION_FROZEN" reads back while any other spelling throws.
             */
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
            /**
             * The semicolon after the last constant ends the constant list; the enum declares
             * nothing else.
             */
            GROUP_V2_INVITATION_FROZEN;
        }

        // constants
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key read as a plain long.
         */
        public static final Column.IdColumn<InvitationV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        /**
         * Required enum column stored as a name.
         */
        public static final Column.ObjectColumn<InvitationV12Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        /**
         * Required UUID column.
         */
        public static final Column.ObjectColumn<InvitationV12Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        /**
         * Required byte array.
         */
        public static final Column.ObjectColumn<InvitationV12Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * Nullable byte array.
         */
        public static final Column.ObjectColumn<InvitationV12Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV12Pojo, ContactRefV12Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Builds one invitation record; the state is converted first, then the keys and data are
         * read, and the mediator key is wrapped only when present.
         */
        public static InvitationV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Declared here and assigned two lines down once the stored name is read.
            State state;
            // The stored state name.
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // An unknown name throws IllegalArgumentException and stops the load in getAll.
            state = State.valueOf(stateAsString);
            // Required UUID read through the object getter.
            final UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity;
            // Required key read as a primitive and always wrapped.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            Id<DiscussionV12Pojo> discussion;
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Required bytes stored without a copy.
            final byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            // Nullable bytes; may be null.
            final byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            Id<ContactRefV12Pojo> mediatorRef;
            // Boxed read of the nullable mediator key.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV12Pojo.class, mediatorRefId);
            }
            // Arguments follow the nine components in order.
            return new InvitationV12Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads every row of invitation_table; a failure on any row gives no list.
         */
        public static List<InvitationV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows through the helper.
                            throw rethrow$(e);
                        }}
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }

    /**
     * A certificate recorded for a domain: required certificate bytes, a nullable trust timestamp,
     * a required expiration timestamp, and issuers and the encoded full chain as required text.
     */
    protected record KnownCertificateV12Pojo(
        long genId,
        String domainName,
        byte[] certificateBytes,
        Long trustTimestamp,
        long expirationTimestamp,
        String issuers,
        String encodedFullChain
    ) {
        // constants
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key read as a plain long.
         */
        public static final Column.IdColumn<KnownCertificateV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Nullable, read with getLongObj.
         */
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Required long, read with getLong.
         */
        public static final Column.longColumn<KnownCertificateV12Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Builds one certificate record; only the trust timestamp may be null.
         */
        public static KnownCertificateV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            final byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // Boxed read keeps an empty trust timestamp as null.
            final Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            // Primitive read of the required expiration.
            final long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            final String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            // Arguments follow the seven components in order.
            return new KnownCertificateV12Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Loads every row of known_certificate_table; an error on any row ends the load.
         */
        public static List<KnownCertificateV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows the original throwable.
                            throw rethrow$(e);
                        }}
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; nothing is wrapped.
            throw (T) thrown;
        }
    }

    /**
     * One location with a type, a timestamp, required latitude and longitude doubles, and nullable
     * count, sharing interval, sharing expiration, altitude, precision and address. Messages point
     * here through their nullable fk_location columns.
     */
    protected record LocationV12Pojo(
        long genId,
        LocationV12Pojo.Type type,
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
        // enum Type
        public enum Type implements IComparable<Type> {
            /**
             * Three accepted type names, matched by exact name.
             */
            SEND,
            SHARE,
            SHARE_FINISHED;
        }

        // constants
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Row key read as a plain long.
         */
        public static final Column.IdColumn<LocationV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        /**
         * Required enum column stored as a name.
         */
        public static final Column.ObjectColumn<LocationV12Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV12Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV12Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV12Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        /**
         * Required double; longitude below is required too.
         */
        public static final Column.doubleColumn<LocationV12Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV12Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV12Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        /**
         * Nullable Float, the only float column in this file.
         */
        public static final Column.ObjectColumn<LocationV12Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV12Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Builds one location record; the type is converted first and the remaining values are
         * read by column.
         */
        public static LocationV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Type type;
            // The stored type name.
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // "SHARE_FINISHED" gives Type.SHARE_FINISHED; an unknown name throws.
            type = Type.valueOf(typeAsString);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Count, interval and expiration are boxed and may be null.
            final Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            final Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            final Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Primitive doubles; latitude and longitude cannot be null.
            final double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            final double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // Boxed Double; may be null.
            final Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            // Boxed Float read with getFloatObj.
            final Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            final String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            // Arguments follow the eleven components; latitude comes before longitude.
            return new LocationV12Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Loads every row of location_table; a failure on any row gives no list.
         */
        public static List<LocationV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows through the helper.
                            throw rethrow$(e);
                        }}
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }


    /**
     * One owned identity, with 11 components: identity bytes, a nullable nickname, required keys
     * to identity details and capabilities, two enums, a required permissions long, a nullable
     * expiration timestamp and two required flags.
     */
    protected record OwnedIdentityV12Pojo(long genId,
                                          byte[] bytesOwnedIdentity,
                                          String nickname,
                                          Id<IdentityDetailsV12Pojo> identityDetails,
                                          OwnedIdentityV12Pojo.ApiKeyStatus apiKeyStatus,
                                          OwnedIdentityV12Pojo.UnpublishedDetails unpublishedDetails,
                                          long apiKeyPermissions,
                                          Long apiKeyExpirationTimestamp,
                                          boolean keycloakManaged,
                                          boolean active,
                                          Id<CapabilitiesV12Pojo> capabilities) {
        /**
         * Row key read as a plain long; contacts, groups, devices and discussions point here.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required key to identity_details_table.
         */
        public static final Column.ForeignColumn<OwnedIdentityV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Required long, read with getLong.
         */
        public static final Column.longColumn<OwnedIdentityV12Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Nullable Long.
         */
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV12Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV12Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required key to capabilities_table.
         */
        public static final Column.ForeignColumn<OwnedIdentityV12Pojo, CapabilitiesV12Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Nine accepted names for api_key_status, matched by exact name.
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
         * Only NOTHING_NEW and EXIST; a name from the contact's enum of the same type name, such
         * as "NEW_SEEN", throws here.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }


        /**
         * Builds one owned identity record; every local is final and both enums are converted by
         * exact name.
         */
        public static OwnedIdentityV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            final String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // Required key read as a primitive and always wrapped.
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);
            // The stored API key status name.
            final String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // "EXPIRED" gives ApiKeyStatus.EXPIRED; an unknown name throws.
            final ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            // The stored unpublished details name.
            final String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Converted with this record's two-value enum.
            final UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            // Primitive long read.
            final long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            final Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            final boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            final boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // Required key; always produces an Id of CapabilitiesV12Pojo.
            final long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            final Id<CapabilitiesV12Pojo> capabilities = new Id<>(CapabilitiesV12Pojo.class, capabilitiesId);

            // Arguments follow the eleven components in order.
            return new OwnedIdentityV12Pojo(
                genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails,
                apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities
            );
        }

        /**
         * Loads every row of owned_identity_table; an error on any row ends the load.
         */
        public static List<OwnedIdentityV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // The two literals are joined at compile time into one SELECT statement.
            final String query = "SELECT *" +
                " FROM owned_identity_table";

            // Each row passes through mapRow inside a catch that rethrows unchanged.
            try (GenericRawResults<OwnedIdentityV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedIdentityV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the original throwable.
                    throw rethrow$(t);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast.
            throw (T) thrown;
        }
    }


    /**
     * One device of an owned identity: required owner key and device UID bytes, a nullable display
     * name, required currentDevice and channelConfirmed flags, nullable registration and
     * expiration timestamps and a required hasPrekey flag.
     */
    protected record OwnedDeviceV12Pojo(long genId,
                                        Id<OwnedIdentityV12Pojo> ownedIdentity,
                                        byte[] bytesDeviceUid,
                                        String displayName,
                                        boolean currentDevice,
                                        boolean channelConfirmed,
                                        Long lastRegistrationTimestamp,
                                        Long expirationTimestamp,
                                        boolean hasPrekey) {
        /**
         * Row key read as a plain long.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned identity key.
         */
        public static final Column.ForeignColumn<OwnedDeviceV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        /**
         * Required boolean, read with getBoolean.
         */
        public static final Column.booleanColumn<OwnedDeviceV12Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV12Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * Nullable Long; the expiration column below is nullable too.
         */
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV12Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        /**
         * Builds one device record; the two timestamps are boxed and may be null, the three flags
         * are primitives.
         */
        public static OwnedDeviceV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Required key read as a primitive and always wrapped.
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            final byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            final String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            final boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            final boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // Boxed reads keep empty timestamps as null.
            final Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            final Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            // Arguments follow the nine components in order.
            return new OwnedDeviceV12Pojo(
                genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed,
                lastRegistrationTimestamp, expirationTimestamp, hasPrekey
            );
        }

        /**
         * Loads every row of owned_device_table; a failure on any row gives no list.
         */
        public static List<OwnedDeviceV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // The two literals are joined at compile time.
            final String query = "SELECT *" +
                " FROM owned_device_table";

            // Each row passes through mapRow inside a rethrowing catch.
            try (GenericRawResults<OwnedDeviceV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedDeviceV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the original throwable.
                    throw rethrow$(t);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }


    /**
     * A pending member of a group or pre-group: nullable group and pre-group keys, required
     * contact ref and identity details keys, required sort bytes and a required declined flag.
     * mapRow does not check that one of the two group keys is set.
     */
    protected record PendingGroupMemberV12Pojo(long genId,
                                               Id<GroupV12Pojo> group,
                                               Id<PreGroupV12Pojo> preGroup,
                                               Id<ContactRefV12Pojo> contactRef,
                                               Id<IdentityDetailsV12Pojo> identityDetails,
                                               byte[] sortDisplayName,
                                               boolean declined) {
        /**
         * Row key read as a plain long; group member permission rows can point here.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable group key; the pre-group key below is nullable too.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, PreGroupV12Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required key to contact_ref_table.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV12Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV12Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        /**
         * Builds one pending member record; the group keys are wrapped only when present, the
         * other two keys always.
         */
        public static PendingGroupMemberV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Boxed read of the nullable group key.
            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV12Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV12Pojo.class, groupId);
            }
            // Same pattern for the pre-group key.
            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV12Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV12Pojo.class, preGroupId);
            }
            // Required key read as a primitive.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV12Pojo> contactRef = new Id<>(ContactRefV12Pojo.class, contactRefId);
            // Required identity details key.
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            // Primitive boolean read.
            final boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            // Arguments follow the seven components in order.
            return new PendingGroupMemberV12Pojo(
                genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined
            );
        }

        /**
         * Loads every row of pending_group_member_table; an error on any row ends the load.
         */
        public static List<PendingGroupMemberV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // The two literals are joined at compile time.
            final String query = "SELECT *" +
                " FROM pending_group_member_table";

            // Each row passes through mapRow inside a rethrowing catch.
            try (GenericRawResults<PendingGroupMemberV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PendingGroupMemberV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the original throwable.
                    throw rethrow$(t);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast.
            throw (T) thrown;
        }
    }


    /**
     * A pre-contact holding two required keys: a contact ref and identity details. Discussions can
     * point here through their nullable fk_pre_contact column.
     */
    protected record PreContactV12Pojo(long genId,
                                       Id<ContactRefV12Pojo> contactRef,
                                       Id<IdentityDetailsV12Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required key to contact_ref_table.
         */
        public static final Column.ForeignColumn<PreContactV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Builds one pre-contact record; both keys are primitives and always wrapped.
         */
        public static PreContactV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive long.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV12Pojo> contactRef = new Id<>(ContactRefV12Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);

            // Arguments follow the three components in order.
            return new PreContactV12Pojo(
                genId, contactRef, identityDetails
            );
        }

        /**
         * Loads every row of pre_contact_table; a failure on any row gives no list.
         */
        public static List<PreContactV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // The two literals are joined at compile time.
            final String query = "SELECT *" +
                " FROM pre_contact_table";

            // Each row passes through mapRow inside a rethrowing catch.
            try (GenericRawResults<PreContactV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PreContactV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    // Rethrows the original throwable.
                    throw rethrow$(t);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast with no run-time effect.
            throw (T) thrown;
        }
    }


    /**
     * A pre-group of an owned identity: required identifier bytes and nullable name, description
     * and member names text. Discussions, group permissions and pending members can point here
     * through nullable fk_pre_group columns.
     */
    protected record PreGroupV12Pojo(
            long genId,
            Id<OwnedIdentityV12Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            String name,
            String description,
            String preGroupMembersNames
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV12Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        /**
         * Nullable text, as are the description and member names columns.
         */
        public static final Column.ObjectColumn<PreGroupV12Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV12Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV12Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Builds one pre-group record; the owned identity key is required and always wrapped.
         */
        public static PreGroupV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            // Nullable text, may be null.
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            // Arguments follow the six components in order.
            return new PreGroupV12Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every row of pre_group_table; an error on any row ends the load.
         */
        public static List<PreGroupV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // var infers String from the literal.
            var query = "SELECT * FROM pre_group_table";
            // The lambda parameter is the current row.
            try (GenericRawResults<PreGroupV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable undeclared) {
                    // Rethrows the original throwable.
                    throw rethrow$(undeclared);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast; nothing is wrapped.
            throw (T) thrown;
        }
    }

    /**
     * Registers one DAO for each version 13 entity class on the migration delegate, each built on
     * the delegate's connection source. Each DAO is an empty anonymous subclass created fresh on
     * every call, so the effect of calling this twice without unregisterDaos in between is decided
     * by registerDao. unregisterDaos below removes the same classes.
     */
    @Override
    public void registerDaos() throws SQLException {

        // The attachment entity classes come first; each registration passes the entity class the
        // DAO serves.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV13.class) {
        });

        // Message entity classes, registered with the same empty anonymous DAO form as every class
        // up to PreGroupV13.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV13.class) {
        });

        // Metadata, reaction and remote request entity classes follow the message ones.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV13.class) {
        });

        // Contact, discussion, file, group, identity, invitation, certificate, location, device
        // and pre-contact and pre-group entity classes.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV13.class) {
        });

        // The last two entity classes go through the abstract DAO base type rather than the one
        // used for every class above; they are also the only registered classes with no V12 record
        // in this file, so nothing here reads their old rows.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV13.class) {
        });

        // Second of the two registrations through the abstract DAO base type.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV13.class) {
        });
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // The list names the same classes as registerDaos in the same order. A class added to
        // registerDaos but not to this list keeps its DAO on the delegate after this call.
        for (Class<?> tableClass : List.of(InboundAttachmentV13.class, OwnedAttachmentV13.class, OutboundAttachmentV13.class,
                AttachmentRecipientInfoV13.class, InboundMessageEphemeralInfoV13.class, OutboundMessageEphemeralInfoV13.class,
                OwnedMessageEphemeralInfoV13.class, InboundMessageV13.class, InboundMessageSequenceIntervalV13.class,
                OwnedMessageSequenceIntervalV13.class, OwnedMessageV13.class, OutboundMessageV13.class, SystemMessageV13.class,
                MessageRecipientInfoV13.class, MessageRefV13.class, PendingMessageV13.class, PollMessageV13.class,
                PollMessageChoiceV13.class, PollMessageVoteV13.class, InboundMessageMetadataV13.class,
                OutboundMessageMetadataV13.class, OwnedMessageMetadataV13.class, InboundMessageReactionV13.class,
                OutboundMessageReactionV13.class, OwnedMessageReactionV13.class, RemoteDeleteRequestV13.class,
                RemoteEditRequestV13.class, RemoteReactionRequestV13.class, CapabilitiesV13.class, ContactV13.class,
                ContactGroupJoinV13.class, ContactRefV13.class, DiscussionV13.class, DiscussionCustomizationV13.class,
                FyleV13.class, GroupV13.class, GroupMemberPermissionsV13.class, IdentityDetailsV13.class, IdentityRefV13.class,
                InvitationV13.class, KnownCertificateV13.class, LocationV13.class, OwnedIdentityV13.class,
                OwnedDeviceV13.class, PendingGroupMemberV13.class, PreContactV13.class, PreGroupV13.class,
                ApplicationSettingV13.class, StartupJobV13.class)) {
            // Looks the DAO up by its entity class and removes that instance; each removal depends
            // on registerDaos having registered that class.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }
}
