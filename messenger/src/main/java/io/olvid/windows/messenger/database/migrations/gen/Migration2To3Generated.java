/*
 * Reads each schema-version-2 table of the messenger database into immutable records, and hands
 * out typed DAOs for the version-3 tables, the two ends named in the constructor. Each nested
 * record pairs Column descriptors with two static methods. mapRow reads one result row through
 * AbstractTableGenerated, wrapping foreign keys in Id handles and turning stored enum names into
 * constants. getAll runs SELECT * on one table through MigrationDelegate.queryRaw and returns
 * every row as a List. The class is abstract, so it only runs through a subclass, and all of its
 * DAO getters read the inherited migrationDelegate field.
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
import io.olvid.windows.messenger.database.migrations.gen.v3.ApplicationSettingV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.ContactRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionCustomizationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.GroupMemberPermissionsV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.GroupV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityDetailsV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.InvitationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.KnownCertificateV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedDeviceV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.PendingGroupMemberV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.PreContactV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.PreGroupV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.StartupJobV3;

/**
 * Holds no fields of its own. The version pair goes to AbstractMigration in the constructor, and
 * every DAO getter reads migrationDelegate, which must be non-null before a getter is called. The
 * nested records are protected, so a subclass can call their static getAll methods without an
 * instance of them.
 */
public abstract class Migration2To3Generated extends AbstractMigration {
    public Migration2To3Generated() {
        // The source version comes first and the target second. Every record below reads only
        // version-2 tables, and every getter at the end returns only version-3 DAOs, so this pair
        // describes exactly what the class moves between and has to stay in this order.
        super(AppSchemaVersion.VERSION_2, AppSchemaVersion.VERSION_3);
    }


    /**
     * Snapshot of one row of inbound_attachment_table in version 2. The four references (fyle,
     * ownedIdentity, discussion, message) are Id handles built from a target class and a number.
     * Resolving one takes a separate lookup, for example matching message's number against genId
     * in InboundMessageV2Pojo.getAll. The record compares by value, except that its byte[]
     * component is compared by reference, so two rows with identical identifier bytes are still
     * unequal under equals.
     */
    protected record InboundAttachmentV2Pojo(long genId,
                                             Id<FyleV2Pojo> fyle,
                                             Id<OwnedIdentityV2Pojo> ownedIdentity,
                                             Id<DiscussionV2Pojo> discussion,
                                             long size,
                                             String filename,
                                             String mimeType,
                                             String thumbnailPath,
                                             boolean thumbnailComputationFailed,
                                             int idx,
                                             float downloadProgress,
                                             Status status,
                                             byte[] engineMessageIdentifier,
                                             Id<InboundMessageV2Pojo> message
    )  {
        /**
         * Each column is declared as a private name string plus a public typed descriptor built
         * from it. The string must spell the version-2 column exactly: every read in mapRow goes
         * through that descriptor, and a misspelt name points the read at a column the table does
         * not have.
         */
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key. Its value becomes genId, the number to match when another record holds an
         * Id that names this table.
         */
        public static final Column.IdColumn<InboundAttachmentV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Across this class, each ForeignColumn built with false is read through getLong into a
         * primitive and wrapped without a null check. Each one built with true is read through
         * getLongObj and null-checked before it is wrapped. This fyle key is of the first kind, so
         * every inbound attachment record carries a fyle handle.
         */
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, FyleV2Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The attachment row stores its own owned identity and discussion keys next to fk_message.
         * mapRow reads each one independently and never checks that they agree with the discussion
         * stored on the message row.
         */
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        /**
         * Read with getLong, so a size beyond the int limit of 2,147,483,647 bytes is kept intact
         * rather than wrapping around.
         */
        public static final Column.longColumn<InboundAttachmentV2Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        /**
         * File name and MIME type are read with getStringObj into String objects. mapRow applies
         * no null check or trimming, so whatever the helper returns reaches the record as is.
         */
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        /**
         * The thumbnail path and the computation-failed flag are read independently. mapRow does
         * not clear the path when the flag is set, or the reverse.
         */
        public static final Column.booleanColumn<InboundAttachmentV2Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        /**
         * Read with getInt as stored. mapRow checks no range, so sorting or grouping the
         * attachments of one message by idx is up to whoever consumes the list.
         */
        public static final Column.intColumn<InboundAttachmentV2Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        /**
         * Progress is copied as a primitive float with no clamping, so a stored 1.5 arrives as
         * 1.5.
         */
        public static final Column.floatColumn<InboundAttachmentV2Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

        private static final String STATUS_NAME = "status";
        /**
         * Stored as the constant's name. mapRow reads the text with getEnumName and converts it
         * with Status.valueOf, so the cell must match one of the constants below exactly, case
         * included.
         */
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Identifier bytes are read with getBytesObj. The record keeps the array reference it is
         * given, so changing that array's contents later also changes what the record holds.
         */
        public static final Column.ObjectColumn<InboundAttachmentV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Flagged false like the other keys here: the message link is required, and mapRow wraps
         * it without a null branch.
         */
        public static final Column.ForeignColumn<InboundAttachmentV2Pojo, InboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Values are read only by name through valueOf, so the order of these constants does not
         * affect mapping. Renaming or removing one makes every row still holding the old name
         * throw IllegalArgumentException and aborts the whole getAll. This enum is its own type,
         * separate from the same-named Status enums of the other attachment records.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Builds one record from the current row by reading every column in turn, passing the same
         * prefix to each read. References become Id handles with no check that the target row
         * exists, and enum names become constants. The first failing read propagates as
         * SQLException, or as the unchecked exception from valueOf, and no partial record is
         * returned.
         */
        public static InboundAttachmentV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // A primitive read: the fyle reference is required, so nothing sits between reading
            // the number and wrapping it.
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Pairs the number with FyleV2Pojo.class. For a row whose fk_fyle is 42, fyle holds 42
            // tagged as a fyle reference, whether or not row 42 still exists in fyle_table.
            var fyle = new Id<>(FyleV2Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV2Pojo.class, discussionId);

            // The size column is declared as a longColumn and read with getLong, so its type and
            // the reader agree.
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf is strict and case-sensitive. A stored DOWNLOADING yields
            // Status.DOWNLOADING, while downloading or any undeclared name throws
            // IllegalArgumentException, and a null name throws NullPointerException.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            // The message key is read last, after the attachment's own fields, matching its
            // position at the end of the record header.
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV2Pojo.class, messageId);

            // Arguments follow the record header's component order, not the order in which the
            // columns are declared. filename, mimeType and thumbnailPath are three adjacent
            // Strings, so swapping two of them would compile and silently mislabel the values.
            return new InboundAttachmentV2Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the whole inbound_attachment_table into memory. An empty table gives an empty
         * list, and one row that cannot be mapped fails the entire call instead of being skipped.
         */
        public static List<InboundAttachmentV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_attachment_table";
            // The mapper lambda catches every Throwable from mapRow, errors included, and hands it
            // to rethrow$. The exception that reaches the caller is therefore the original object,
            // not a wrapper around it.
            try (var items =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // rethrow$ never returns normally. The throw keyword is there only so the
                    // compiler sees the lambda body end without a return value.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults drains every row into a List. The try-with-resources then closes the
                // results object, and it closes it just the same when a row fails to map.
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, even a checked one
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original Throwable is thrown unchanged.
            // At the call site T appears only in the throws clause, so Java infers it as
            // RuntimeException, which is why callers need not declare checked exceptions.
            throw (T) thrown;
        }

    }

    /**
     * Same shape as the inbound attachment record, but read from owned_attachment_table, with
     * message pointing at OwnedMessageV2Pojo instead. The two records are separate types, so
     * turning one into the other means copying the components one by one.
     */
    protected record OwnedAttachmentV2Pojo(long genId,
                                           Id<FyleV2Pojo> fyle,
                                           Id<OwnedIdentityV2Pojo> ownedIdentity,
                                           Id<DiscussionV2Pojo> discussion,
                                           long size,
                                           String filename,
                                           String mimeType,
                                           String thumbnailPath,
                                           boolean thumbnailComputationFailed,
                                           int idx,
                                           float downloadProgress,
                                           Status status,
                                           byte[] engineMessageIdentifier,
                                           Id<OwnedMessageV2Pojo> message
    )  {
        /**
         * Column names repeat those of the inbound attachment table exactly. The descriptors
         * themselves are not shared, since each is typed to its own record.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, FyleV2Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key, read as a primitive. Like the inbound mapper, this one does not
         * compare it with the owned message's own discussion.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV2Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);

        private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

        private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV2Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

        private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV2Pojo> IDX = new Column.intColumn<>(IDX_NAME);

        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        public static final Column.floatColumn<OwnedAttachmentV2Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

        private static final String STATUS_NAME = "status";
        /**
         * Stored by constant name and restored through this record's own Status enum in mapRow.
         */
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV2Pojo, OwnedMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Same constant names as InboundAttachmentV2Pojo.Status, but a separate enum. Moving a
         * value between the two has to go through name() and valueOf, not a cast.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE,
            DOWNLOADING,
            COMPLETE,
            DOWNLOAD_FAILED,
        }

        /**
         * Reads the same columns in the same order as the inbound mapper. The only difference is
         * the target class of the message handle.
         */
        public static OwnedAttachmentV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV2Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV2Pojo.class, discussionId);

            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress = AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A row holding COMPLETE maps to OwnedAttachmentV2Pojo.Status.COMPLETE. A misspelt
            // name throws here and stops the whole table load.
            var status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Tagged with OwnedMessageV2Pojo.class. A handle made here cannot be passed where an
            // Id of InboundMessageV2Pojo is expected, which keeps owned and inbound attachment
            // links apart at compile time.
            var message = new Id<>(OwnedMessageV2Pojo.class, messageId);

            return new OwnedAttachmentV2Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Same loading rule as the other getAll methods: either all rows or an exception. There is
         * no paging, so memory use grows with the table.
         */
        public static List<OwnedAttachmentV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_attachment_table";
            try (var items =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Re-throws what mapRow threw, with its type unchanged, so a caller catching
                    // SQLException around getAll still sees the SQLException.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, even a checked one
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Must stay generic over T. A plain cast to RuntimeException would throw
            // ClassCastException for a checked exception instead of passing it through.
            throw (T) thrown;
        }

    }


	/**
	 * Row of outbound_attachment_table. Unlike the inbound and owned attachments, it has no
	 * download progress or engine message identifier. In their place it carries an upload average
	 * progress, a total upload speed and a nullable maximum upload eta, and message comes before
	 * status in the component order.
	 */
	protected record OutboundAttachmentV2Pojo(long genId, Id<FyleV2Pojo> fyle, Id<OwnedIdentityV2Pojo> ownedIdentity,
									Id<DiscussionV2Pojo> discussion, long size, String filename, String mimeType,
									String thumbnailPath, boolean thumbnailComputationFailed, int idx,
									Id<OutboundMessageV2Pojo> message, Status status, float uploadAverageProgress,
									float totalUploadSpeed, Integer maxUploadEta) {
		private static final String GEN_ID_NAME = "gen_id";
		/**
		 * Primary key. AttachmentRecipientInfoV2Pojo points back at this number through its
		 * required fk_attachment.
		 */
		public static final Column.IdColumn<OutboundAttachmentV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		public static final Column.ForeignColumn<OutboundAttachmentV2Pojo, FyleV2Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<OutboundAttachmentV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OutboundAttachmentV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		public static final Column.longColumn<OutboundAttachmentV2Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		public static final Column.ObjectColumn<OutboundAttachmentV2Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<OutboundAttachmentV2Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<OutboundAttachmentV2Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public static final Column.booleanColumn<OutboundAttachmentV2Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		public static final Column.intColumn<OutboundAttachmentV2Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * The message key must point at an outbound message row. It is flagged false, so it is
		 * required and always wrapped.
		 */
		public static final Column.ForeignColumn<OutboundAttachmentV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		/**
		 * Declared in the middle of the column block. Its position has no effect, because Java
		 * resolves a nested type wherever it appears in the record body. Mapping uses the constant
		 * name only, so the eleven names must match what the rows hold.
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
			READ;
		}
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OutboundAttachmentV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
		/**
		 * Both upload figures are read as primitive floats, so both always have a value. A float
		 * holds about seven significant decimal digits, so larger figures lose precision beyond
		 * that.
		 */
		public static final Column.floatColumn<OutboundAttachmentV2Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
		private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
		public static final Column.floatColumn<OutboundAttachmentV2Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
		private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
		/**
		 * Flagged true and read through getIntObj into an Integer, so the eta is a boxed value
		 * that can be null. upload_average_progress and total_upload_speed are primitives and
		 * cannot.
		 */
		public static final Column.ObjectColumn<OutboundAttachmentV2Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

		/**
		 * Silences an IDE inspection about this mapper resembling the others. It changes nothing
		 * at compile time or at runtime.
		 */
		@SuppressWarnings("DuplicatedCode")
		public static OutboundAttachmentV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			// Reads the columns into explicitly typed locals in the same order as the record
			// header, then builds the record. As in the other mappers, one failed read or an
			// unknown status name aborts the row and the load.
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fkFyle = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV2Pojo> fyle = new Id<>(FyleV2Pojo.class, fkFyle);
			long fkOwnedIdentity = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, fkOwnedIdentity);
			long fkDiscussion = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, fkDiscussion);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			// The message key is read before status, matching the header, where message precedes
			// status.
			long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, fkMessage);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// Resolves against the nested OutboundAttachmentV2Pojo.Status. A stored name that is
			// valid only for another Status enum, such as DOWNLOADING, is not declared here and
			// throws.
			OutboundAttachmentV2Pojo.Status status = Status.valueOf(statusAsString);
			float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
			float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
			Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
			// Fifteen positional arguments, with message in the eleventh slot and status in the
			// twelfth. uploadAverageProgress and totalUploadSpeed are adjacent floats, so swapping
			// them would compile and silently mix up progress and speed.
			return new OutboundAttachmentV2Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
					thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
		}

		/**
		 * Reads all the rows of the table.
		 * @param migrationDelegate the database on which the query should be executed
		 * @return all the elements in the table
		 * @throws SQLException for database related exceptions
		 */
		public static List<OutboundAttachmentV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// The query text is fixed. No parameter is bound and nothing from the caller reaches
			// it, so it always reads every row of the one table.
			String query = "SELECT * FROM outbound_attachment_table";
			// The declared result type ties the mapper's output to this record. The lambda
			// forwards each row to mapRow and rethrows any failure unchanged.
			try (GenericRawResults<OutboundAttachmentV2Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return OutboundAttachmentV2Pojo.mapRow(result, "");
				} catch (Throwable e) {
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without wrapping it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The RuntimeException return type exists only so that a caller can write throw in
			// front of the call. The method itself never returns.
			throw (T) thrown;
		}
	}

	/**
	 * Per-recipient upload state of one outbound attachment, linking a MessageRecipientInfoV2Pojo
	 * row to an OutboundAttachmentV2Pojo row. Progress and speed are primitives, while the eta and
	 * the four timestamps are boxed and can carry null. A row with only timestamp_sent set, say to
	 * 1000, yields timestampSent 1000 and null for cancelled, delivered and read.
	 */
	protected record AttachmentRecipientInfoV2Pojo(long genId, Id<MessageRecipientInfoV2Pojo> messageRecipientInfo,
									 Id<OutboundAttachmentV2Pojo> attachment, byte[] engineMessageIdentifier, float uploadProgress,
									 float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent,
									 Long timestampDelivered, Long timestampRead) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<AttachmentRecipientInfoV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
		/**
		 * Both foreign keys of this table are constructed with false and read with getLong, so
		 * neither link can be missing from the record.
		 */
		public static final Column.ForeignColumn<AttachmentRecipientInfoV2Pojo, MessageRecipientInfoV2Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
		private static final String FK_ATTACHMENT_NAME = "fk_attachment";
		public static final Column.ForeignColumn<AttachmentRecipientInfoV2Pojo, OutboundAttachmentV2Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
		/**
		 * Per-recipient progress and speed are primitive floats, read independently of the
		 * attachment-wide figures on OutboundAttachmentV2Pojo. mapRow does not aggregate them.
		 */
		public static final Column.floatColumn<AttachmentRecipientInfoV2Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
		private static final String UPLOAD_SPEED_NAME = "upload_speed";
		public static final Column.floatColumn<AttachmentRecipientInfoV2Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
		private static final String UPLOAD_ETA_NAME = "upload_eta";
		/**
		 * Flagged true and read through getIntObj, the same treatment as max_upload_eta on the
		 * attachment record.
		 */
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
		private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
		/**
		 * All four timestamp columns are flagged true and read through getLongObj. None is derived
		 * from another here, so a delivered time can be present while the sent time is null, if
		 * the table holds such a row.
		 */
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
		private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
		private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
		private static final String TIMESTAMP_READ_NAME = "timestamp_read";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

		/**
		 * Reads the eleven columns in header order with no checks across fields, so the stored
		 * combination of timestamps reaches the record unchanged.
		 */
		public static AttachmentRecipientInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fkMessageRecipientInfo = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
			Id<MessageRecipientInfoV2Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV2Pojo.class, fkMessageRecipientInfo);
			long fkAttachment = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
			Id<OutboundAttachmentV2Pojo> attachment = new Id<>(OutboundAttachmentV2Pojo.class, fkAttachment);
			// Identifier bytes are read as an object. This column is flagged false while the
			// timestamps are flagged true, yet mapRow applies no null check to either kind.
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
			float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
			Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
			Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
			Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
			Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
			Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
			// Four adjacent Long arguments, in the order cancelled, sent, delivered, read. The
			// compiler cannot catch a swap among them, so their order must track the header by
			// hand.
			return new AttachmentRecipientInfoV2Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, uploadProgress,
					uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
		}

		/**
		 * Reads all the rows of the table.
		 * @param migrationDelegate the database on which the query should be executed
		 * @return all the elements in the table
		 * @throws SQLException for database related exceptions
		 */
		public static List<AttachmentRecipientInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Reads attachment_recipient_info_table in full, so the list holds one entry for each
			// recipient of each attachment.
			String query = "SELECT * FROM attachment_recipient_info_table";
			try (GenericRawResults<AttachmentRecipientInfoV2Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return AttachmentRecipientInfoV2Pojo.mapRow(result, "");
				} catch (Throwable e) {
					// Any failure inside mapRow, checked or not, leaves the lambda as the same
					// object through rethrow$.
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without wrapping it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The bound T extends Throwable lets the cast accept any checked exception. The helper
			// is called only from getAll's lambda.
			throw (T) thrown;
		}
	}

	/**
	 * Ephemeral settings attached to an inbound message: a primitive readOnce flag plus two
	 * durations and two timestamps, each boxed. InboundMessageV2Pojo points here through its
	 * nullable fk_inbound_message_ephemeral_info, so a message whose link is null has no row here
	 * to match.
	 */
	protected record InboundMessageEphemeralInfoV2Pojo(long genId, boolean readOnce, Long visibilityDuration,
										 Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundMessageEphemeralInfoV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String READ_ONCE_NAME = "read_once";
		/**
		 * Read with getBoolean into a primitive, so readOnce is always true or false, never
		 * absent.
		 */
		public static final Column.booleanColumn<InboundMessageEphemeralInfoV2Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		/**
		 * Durations and timestamps are boxed Long columns flagged true and read through
		 * getLongObj. mapRow does no arithmetic on them, so no units are converted here.
		 */
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
		private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
		private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

		/**
		 * Six reads and no branches: the one flag is a primitive and the four time values are
		 * copied boxed.
		 */
		public static InboundMessageEphemeralInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
			Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
			// Arguments follow the header: visibilityDuration, existenceDuration,
			// visibilityTimestamp, existenceTimestamp. All four are Long, so a call in the wrong
			// order compiles and silently swaps their meanings.
			return new InboundMessageEphemeralInfoV2Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp,
					existenceTimestamp);
		}

		/**
		 * Reads all the rows of the table.
		 * @param migrationDelegate the database on which the query should be executed
		 * @return all the elements in the table
		 * @throws SQLException for database related exceptions
		 */
		public static List<InboundMessageEphemeralInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Loads every inbound ephemeral info row. Matching them to messages means comparing
			// genId with each message's inboundMessageEphemeralInfo handle.
			String query = "SELECT * FROM inbound_message_ephemeral_info_table";
			try (GenericRawResults<InboundMessageEphemeralInfoV2Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return InboundMessageEphemeralInfoV2Pojo.mapRow(result, "");
				} catch (Throwable e) {
					// Same pass-through as elsewhere: an SQLException from mapRow arrives at the
					// caller as an SQLException.
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without wrapping it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Throws its argument as T. Nothing is caught or wrapped inside the helper.
			throw (T) thrown;
		}
	}


    /**
     * Outbound counterpart of the inbound ephemeral info, with one extra primitive flag,
     * retainWipedMessage. It declares the same components and columns as
     * OwnedMessageEphemeralInfoV2Pojo but reads a different table.
     */
    protected record OutboundMessageEphemeralInfoV2Pojo(
        long genId,
        boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration,
        Long visibilityTimestamp,
        Long existenceTimestamp,
        boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV2Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * retain_wiped_message is read with getBoolean, the same primitive treatment as read_once.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV2Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        /**
         * Reads all seven columns with no null branch: the two flags as primitives and the four
         * time values as boxed Long.
         */
        public static OutboundMessageEphemeralInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // Seven arguments in header order. readOnce first and retainWipedMessage last are both
            // boolean, so only their positions keep the two apart.
            return new OutboundMessageEphemeralInfoV2Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OutboundMessageEphemeralInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            // Here the lambda calls mapRow directly, without the catch-and-rethrow wrapper. This
            // compiles because the mapper type taken by queryRaw allows a body that throws
            // SQLException, and a failing row still ends the whole call.
            try (GenericRawResults<OutboundMessageEphemeralInfoV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Same seven components and column names as the outbound ephemeral info, read from
     * owned_message_ephemeral_info_table. OwnedMessageV2Pojo links here through its nullable
     * fk_owned_message_ephemeral_info.
     */
    protected record OwnedMessageEphemeralInfoV2Pojo(
        long genId,
        boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration,
        Long visibilityTimestamp,
        Long existenceTimestamp,
        boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV2Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV2Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        /**
         * Mirrors the outbound ephemeral mapper read for read. Only the record type and the table
         * differ.
         */
        public static OwnedMessageEphemeralInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // Arguments follow the header. The four Long time values in the middle can only be
            // checked against it by eye.
            return new OwnedMessageEphemeralInfoV2Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        public static List<OwnedMessageEphemeralInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_ephemeral_info_table";
            // Returns every owned ephemeral info row, or throws on the first row that cannot be
            // read.
            try (GenericRawResults<OwnedMessageEphemeralInfoV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Full inbound message row. It holds ordering data (sender sequence number, double sort index,
     * timestamp), content, optional links to a replied message ref, a location and ephemeral info,
     * four enums stored by name, receipt and engine identifier bytes, the sender contact ref and
     * the boolean named boxed. Only replyTo, location and inboundMessageEphemeralInfo are
     * null-checked; discussion and sender are always wrapped.
     */
    protected record InboundMessageV2Pojo(
        long genId,
        Id<DiscussionV2Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV2Pojo> replyTo,
        Id<LocationV2Pojo> location,
        InboundMessageV2Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        InboundMessageV2Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        InboundMessageV2Pojo.EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Id<InboundMessageEphemeralInfoV2Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV2Pojo> sender,
        InboundMessageV2Pojo.Status status,
        boolean boxed
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Read as a primitive long. MessageRefV2Pojo has a column of the same name next to its own
         * discussion key.
         */
        public static final Column.longColumn<InboundMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * sort_index is read with getDouble into a primitive, unlike link_preview_image_width,
         * which is boxed.
         */
        public static final Column.doubleColumn<InboundMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * The timestamp is a primitive long, separate from sort_index. mapRow derives neither from
         * the other.
         */
        public static final Column.longColumn<InboundMessageV2Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        /**
         * The body is flagged true but, like every string here, is read through getStringObj with
         * no null check in mapRow.
         */
        public static final Column.ObjectColumn<InboundMessageV2Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Flagged true, so by the pattern in this class it is read through getLongObj and becomes
         * null when no reply is linked.
         */
        public static final Column.ForeignColumn<InboundMessageV2Pojo, MessageRefV2Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV2Pojo, LocationV2Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column read through getUUIDObj. Converting the stored form is left to that helper.
         */
        public static final Column.ObjectColumn<InboundMessageV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV2Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        /**
         * Total and image counts are plain ints read as stored.
         */
        public static final Column.intColumn<InboundMessageV2Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * link_preview_kind is stored by name and restored through the nested LinkPreviewKind. Its
         * description and image width below are independent optional values.
         */
        public static final Column.ObjectColumn<InboundMessageV2Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * edition_status and wipe_status are flagged false and always go through valueOf, so a
         * null name in either column throws NullPointerException there.
         */
        public static final Column.ObjectColumn<InboundMessageV2Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV2Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * The receipt nonce and key are byte arrays read through getBytesObj and kept by reference
         * in the record.
         */
        public static final Column.ObjectColumn<InboundMessageV2Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV2Pojo, InboundMessageEphemeralInfoV2Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_inbound_message_ephemeral_info", true);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * The sender key is constructed with false and points at ContactRefV2Pojo rather than
         * ContactV2Pojo. Resolving it to a contact takes a second hop through
         * ContactRefV2Pojo.contact, which may itself be null.
         */
        public static final Column.ForeignColumn<InboundMessageV2Pojo, ContactRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String BOXED_NAME = "boxed";
        /**
         * A primitive boolean read with getBoolean, with no null state in the record.
         */
        public static final Column.booleanColumn<InboundMessageV2Pojo> BOXED = new Column.booleanColumn<>("boxed");
        /**
         * The four enums that follow are each stored by constant name and restored through valueOf
         * in mapRow. Their order does not matter for mapping, but their names do.
         */
        public enum WipeStatus implements IComparable<WipeStatus>{
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * A separate type from the same-named enums in OwnedMessageV2Pojo and
         * OutboundMessageV2Pojo, despite identical constants. A value moves between them only
         * through name() and valueOf.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind>{
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Three edition states. A stored UNSEEN gives EditionStatus.UNSEEN, independent of wipe
         * status.
         */
        public enum EditionStatus implements IComparable<EditionStatus>{
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Only two states. A stored value other than UNREAD or READ makes valueOf throw and aborts
         * getAll for the whole table.
         */
        public enum Status implements IComparable<Status>{
            UNREAD,
            READ,
        }

        /**
         * Reads the 24 columns in header order. The three optional links share one pattern: read
         * the key boxed, then build an Id only when the key is non-null.
         */
        public static InboundMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix); 
            // A boxed read for the optional reply link. The explicit null test below is what keeps
            // a missing link as null instead of an Id.
            var replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            final Id<MessageRefV2Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                // For fk_reply_to 15 the record gets an Id of MessageRefV2Pojo holding 15. For a
                // null key it gets null, not an Id wrapping some default number.
                replyTo = new Id<>(MessageRefV2Pojo.class, replyToId);
            }
            var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV2Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                // Same branch for the location link. A non-null key of 7 gives an Id of
                // LocationV2Pojo holding 7.
                location = new Id<>(LocationV2Pojo.class, locationId);
            }
            var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // WIPED in the row yields WipeStatus.WIPED. The conversion looks at no other column,
            // so a wiped message keeps whatever body the row still holds.
            var wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix); 
            var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            // Counts are copied as stored. mapRow does not check that image_count stays within
            // total_attachment_count.
            var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            var linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix); 
            // getDoubleObj keeps the width boxed, and mapRow substitutes no default for it.
            var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix); 
            var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            var editionStatus = EditionStatus.valueOf(editionStatusAsString);
            var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            var returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix); 
            var returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix); 
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix); 
            // The ephemeral link follows the same null-checked pattern, so a message with no
            // ephemeral settings maps with a null inboundMessageEphemeralInfo.
            var inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV2Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV2Pojo.class, inboundMessageEphemeralInfoId);
            }
            // This mapper treats the sender key as required: it reads it as a primitive and always
            // wraps it.
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV2Pojo> sender = new Id<>(ContactRefV2Pojo.class, senderId);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var status = Status.valueOf(statusAsString);
            var boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // Twenty-four positional arguments. returnReceiptNonce, returnReceiptKey and
            // engineMessageIdentifier are three adjacent byte[] values, so the compiler cannot
            // check their order relative to one another.
            return new InboundMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        public static List<InboundMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_message_table";
            // Maps without the rethrow wrapper. An exception from any row closes the results
            // through try-with-resources and propagates out of getAll.
            try (GenericRawResults<InboundMessageV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Row of owned_message_table. It has the same content, ordering and link columns as an inbound
     * message, but no sender or boxed column, a nullable link to OwnedMessageEphemeralInfoV2Pojo,
     * and a Status enum with the single value SENT. The component holding that link is named
     * OwnedMessageEphemeralInfo, so its accessor is OwnedMessageEphemeralInfo().
     */
    protected record OwnedMessageV2Pojo(long genId,
                                        Id<DiscussionV2Pojo> discussion,
                                        long senderSequenceNumber,
                                        double sortIndex,
                                        long timestamp,
                                        String body,
                                        Id<MessageRefV2Pojo> replyTo,
                                        Id<LocationV2Pojo> location,
                                        OwnedMessageV2Pojo.WipeStatus wipeStatus,
                                        UUID senderThreadIdentifier,
                                        int totalAttachmentCount,
                                        int imageCount,
                                        OwnedMessageV2Pojo.LinkPreviewKind linkPreviewKind,
                                        String linkPreviewDescription,
                                        Double linkPreviewImageWidth,
                                        OwnedMessageV2Pojo.EditionStatus editionStatus,
                                        boolean forwarded,
                                        byte[] returnReceiptNonce,
                                        byte[] returnReceiptKey,
                                        byte[] engineMessageIdentifier,
                                        Id<OwnedMessageEphemeralInfoV2Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV2Pojo.Status status) {
        // region common columns definitions
        private static final String GEN_ID_NAME = "gen_id";
        // Column names here match those of the inbound message table one for one. The exceptions
        // are the ephemeral info key and the absent sender and boxed columns.
        public static final Column.IdColumn<OwnedMessageV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        // Flagged true like the inbound body, and read as a String object without a check.
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, MessageRefV2Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, LocationV2Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV2Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV2Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV2Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        // Flagged true, and mapRow null-checks the boxed id before wrapping it in an Id of
        // OwnedMessageEphemeralInfoV2Pojo.
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, OwnedMessageEphemeralInfoV2Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        // endregion

        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }

        // The compact enum declarations on this line and its neighbours copy the inbound ones but
        // are distinct types.
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }

        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }

        // SENT is the only constant, so any other stored status, such as a READ copied from an
        // inbound row, makes valueOf throw IllegalArgumentException.
        public enum Status implements IComparable<Status> { SENT }

        // Reads columns through the fully qualified OwnedMessageV2Pojo constants. These resolve to
        // the same fields the short names would inside this record.
        public static OwnedMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageV2Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV2Pojo.BODY, prefix);
            // The replyTo and location branches mirror the inbound mapper exactly: a boxed read,
            // then an Id only for a non-null key.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV2Pojo.FK_REPLY_TO, prefix);
            Id<MessageRefV2Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV2Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV2Pojo.FK_LOCATION, prefix);
            Id<LocationV2Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV2Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OwnedMessageV2Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV2Pojo.TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV2Pojo.IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV2Pojo.LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, OwnedMessageV2Pojo.LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, OwnedMessageV2Pojo.FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV2Pojo.RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV2Pojo.RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV2Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            // The local shares the component's capitalized spelling. A null key yields a null
            // link, and a non-null one an Id of OwnedMessageEphemeralInfoV2Pojo.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV2Pojo.FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV2Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV2Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // Twenty-two arguments in header order, ending with the ephemeral link and then
            // status.
            return new OwnedMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, OwnedMessageEphemeralInfo, status);
        }

        public static List<OwnedMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            // Loads owned_message_table whole, with the same all-or-nothing behaviour as the
            // inbound loader.
            try (GenericRawResults<OwnedMessageV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Row of outbound_message_table. It shares the ordering, content and link columns of the other
     * message records but has no return-receipt or engine identifier columns. Those bytes are held
     * per recipient in MessageRecipientInfoV2Pojo, whose fk_message points back here.
     */
    protected record OutboundMessageV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, long senderSequenceNumber,
            double sortIndex, long timestamp, String body, Id<MessageRefV2Pojo> replyTo, Id<LocationV2Pojo> location,
            OutboundMessageV2Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount,
            int imageCount, OutboundMessageV2Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription,
            Double linkPreviewImageWidth, OutboundMessageV2Pojo.EditionStatus editionStatus, boolean forwarded,
            Id<OutboundMessageEphemeralInfoV2Pojo> outboundMessageEphemeralInfo, OutboundMessageV2Pojo.Status status) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * The sort index is a primitive double and the timestamp a primitive long, as in the other
         * message tables.
         */
        public static final Column.doubleColumn<OutboundMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV2Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, String> BODY = new Column.ObjectColumn<>("body",
                true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, MessageRefV2Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to",
                true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, LocationV2Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location",
                true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status",
                false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * The sender thread UUID is flagged false and read through getUUIDObj, with no null branch
         * in mapRow.
         */
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier",
                false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV2Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV2Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind",
                false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        /**
         * The link preview description and image width are flagged true. Both are read as objects
         * and passed through unchanged.
         */
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description",
                true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width",
                true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status",
                false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV2Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * The optional ephemeral link, flagged true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, OutboundMessageEphemeralInfoV2Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_outbound_message_ephemeral_info",
                true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, Status> STATUS = new Column.ObjectColumn<>("status",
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
         * Nine states read by name. This enum is unrelated to OutboundAttachmentV2Pojo.Status,
         * which has different constants such as UPLOADING and CANCELLED.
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
         * Same reading pattern as the inbound mapper, minus the receipt, identifier, sender and
         * boxed columns.
         */
        public static OutboundMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV2Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV2Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV2Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV2Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER,
                    prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND,
                    prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults,
                    LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults,
                    LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // A boxed read of the optional ephemeral info key, split across two lines. The null
            // check that follows works the same way as for replyTo and location.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults,
                    FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV2Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV2Pojo.class,
                        outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // Nineteen arguments in header order. body and linkPreviewDescription are both String,
            // so the compiler would accept them swapped.
            return new OutboundMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body,
                    replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount,
                    linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded,
                    outboundMessageEphemeralInfo, status);
        }

        public static List<OutboundMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException,
                Exception {
            String query = "SELECT * FROM outbound_message_table";
            // Every row goes through mapRow inside the catch-and-rethrow lambda. The first failure
            // stops the iteration, and the results close on the way out.
            try (GenericRawResults<OutboundMessageV2Pojo> items = migrationDelegate.queryRaw("SELECT * FROM outbound_message_table",
                    result -> {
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
            // Catches nothing itself. It exists only to throw its argument under a throws type
            // that the compiler infers.
            throw (T) thrown;
        }
    }

    /**
     * Row of system_message_table: the discussion, ordering fields, a Category stored by name, an
     * optional identity ref, and ephemeral settings copied onto the message. Here readOnce is a
     * boxed Boolean read with getBooleanObj, unlike the primitive read_once of the ephemeral info
     * records, so a system message can carry no read-once value at all.
     */
    protected record SystemMessageV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, long senderSequenceNumber,
            double sortIndex, long timestamp, SystemMessageV2Pojo.Category category, Id<IdentityRefV2Pojo> identityRef,
            Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV2Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Category> CATEGORY = new Column.ObjectColumn<>("category",
                false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * The identity ref is flagged true and null-checked, so categories that name no identity
         * map with a null identityRef.
         */
        public static final Column.ForeignColumn<SystemMessageV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref",
                true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>("read_once",
                true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration",
                true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration",
                true);

        /**
         * Eighteen categories restored by name. GROUP_MEMBER_JOINED and GROUP_MEMBERS_JOINED are
         * different constants, so a stored name missing its plural S maps to the other one instead
         * of failing.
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
            GROUP_MEMBERS_LEFT
        }

        /**
         * Reads ten columns with one null-checked link. The three trailing settings are boxed and
         * copied as read.
         */
        public static SystemMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Category.valueOf(categoryAsString);
            // A boxed key for the optional identity ref. A stored 3 becomes an Id of
            // IdentityRefV2Pojo holding 3.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            }
            // getBooleanObj keeps read_once boxed, and mapRow leaves a null as null instead of
            // defaulting it to false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            // Ten arguments. visibilityDuration and existenceDuration are adjacent Longs, so only
            // matching the header keeps their order right.
            return new SystemMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category,
                    identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        public static List<SystemMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException,
                Exception {
            String query = "SELECT * FROM system_message_table";
            // Reads system_message_table in full through the catch-and-rethrow lambda.
            try (GenericRawResults<SystemMessageV2Pojo> items = migrationDelegate.queryRaw("SELECT * FROM system_message_table",
                    result -> {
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
            // Erased cast to T. The thrown object keeps its runtime class.
            throw (T) thrown;
        }
    }


    /**
     * Per-recipient delivery record of an outbound message: the message, the identity ref that
     * received it, the receipt nonce and key, the engine identifier, and three nullable
     * timestamps. Both links are required, and mapRow wraps them without null checks.
     */
    protected record MessageRecipientInfoV2Pojo(long genId, Id<OutboundMessageV2Pojo> message, Id<IdentityRefV2Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<MessageRecipientInfoV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        public static final Column.ForeignColumn<MessageRecipientInfoV2Pojo, IdentityRefV2Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * The sent, delivered and read timestamps are flagged true and read through getLongObj.
         * Unlike AttachmentRecipientInfoV2Pojo, this table has no cancelled timestamp.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private final static String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV2Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads nine columns through the parameter named results. The prefix is forwarded
         * unchanged to each read.
         */
        public static MessageRecipientInfoV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long outboundMessageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, outboundMessageId);
            long recipientId = AbstractTableGenerated.getLong(results, FK_RECIPIENT_REF, prefix);
            // The local is named contact but holds the recipient ref key. It is passed into the
            // recipientRef slot, so the record exposes it as recipientRef().
            Id<IdentityRefV2Pojo> contact = new Id<>(IdentityRefV2Pojo.class, recipientId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(results, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(results, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(results, TIMESTAMP_READ, prefix);
            // Nine arguments. The three byte[] components (returnReceiptNonce, returnReceiptKey,
            // engineMessageIdentifier) are adjacent and share a type, as do the three Long
            // timestamps.
            return new MessageRecipientInfoV2Pojo(genId, message, contact, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        public static List<MessageRecipientInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // The same load-everything pattern, with the rethrow helper named sneakyThrow here. It
            // behaves like rethrow$ elsewhere.
            try (GenericRawResults<MessageRecipientInfoV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return MessageRecipientInfoV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Throws its argument as T. With T inferred as RuntimeException at the call, a checked
            // SQLException from mapRow passes through the lambda undeclared.
            throw (T) thrown;
        }
    }

    /**
     * Reference to a message inside a discussion, identified by sender sequence number, sender
     * thread UUID and sender identifier bytes, plus a received flag and three optional links to
     * the outbound, inbound or owned message row. Nothing here limits how many links are set: a
     * row with fk_inbound_message 12 and the other two null gives inboundMessage 12 and null
     * outboundMessage and ownedMessage.
     */
    protected record MessageRefV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV2Pojo> outboundMessage, Id<InboundMessageV2Pojo> inboundMessage, Id<OwnedMessageV2Pojo> ownedMessage) {
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String SENDER_IDENTIFIER_NAME = "sender_identifier";
        public static final Column.ObjectColumn<MessageRefV2Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private final static String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Read as a primitive boolean. mapRow does not derive it from which link is present, so
         * the flag and the links can disagree if the table stores them that way.
         */
        public static final Column.booleanColumn<MessageRefV2Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private final static String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The three message links are flagged true, and each gets its own null-checked branch in
         * mapRow.
         */
        public static final Column.ForeignColumn<MessageRefV2Pojo, OutboundMessageV2Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private final static String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV2Pojo, InboundMessageV2Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private final static String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV2Pojo, OwnedMessageV2Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        public static MessageRefV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(results, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(results, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // Locals ending in Idl hold the boxed Long before the Id is built. Each of the three
            // branches is independent of the other two.
            Long outboundMessageIdl = AbstractTableGenerated.getLongObj(results, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> outboundMessage;
            if (outboundMessageIdl == null) {
                outboundMessage = null;
            } else {
                outboundMessage = new Id<>(OutboundMessageV2Pojo.class, outboundMessageIdl);
            }
            Long inboundMessageIdl = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV2Pojo> inboundMessage;
            if (inboundMessageIdl == null) {
                inboundMessage = null;
            } else {
                inboundMessage = new Id<>(InboundMessageV2Pojo.class, inboundMessageIdl);
            }
            Long ownedMessageIdl = AbstractTableGenerated.getLongObj(results, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV2Pojo> ownedMessage;
            if (ownedMessageIdl == null) {
                ownedMessage = null;
            } else {
                ownedMessage = new Id<>(OwnedMessageV2Pojo.class, ownedMessageIdl);
            }
            // Arguments follow the header: outbound, inbound, owned. The three are Id values with
            // different targets, so swapping them here fails to compile.
            return new MessageRefV2Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        public static List<MessageRefV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return MessageRefV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                // Returns every message ref row. Resolving one to a concrete message means
                // inspecting its three optional handles.
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Same helper as in the other records. It is named sneakyThrow here but behaves
            // identically.
            throw (T) thrown;
        }
    }

    /**
     * Links an outbound message to a contact ref within a discussion. All three keys are
     * constructed with false and read as required primitives, so every record carries three
     * non-null Id handles.
     */
    protected record PendingMessageV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<OutboundMessageV2Pojo> message, Id<ContactRefV2Pojo> contactRef) {

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Four reads, four fields and no optional branches. A key number pointing at a missing row
         * is wrapped as is.
         */
        public static PendingMessageV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(results, FK_CONTACT_REF, prefix);
            Id<ContactRefV2Pojo> contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
            return new PendingMessageV2Pojo(genId, discussion, message, contactRef);
        }

        public static List<PendingMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Loads pending_message_table whole. An empty table yields an empty list, not null.
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return PendingMessageV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A timestamped event attached to an inbound message, with a Kind and an optional deleter
     * identity ref. The Kind enum is declared before the columns here, and where it sits in the
     * record body has no effect.
     */
    protected record InboundMessageMetadataV2Pojo(long genId, long timestamp, Id<IdentityRefV2Pojo> deleter, Id<InboundMessageV2Pojo> message, InboundMessageMetadataV2Pojo.Kind kind) {
        /**
         * Seven kinds read by name. The outbound and owned metadata records declare their own Kind
         * enums with other sets, so a name valid only there, such as WIPED, throws here.
         */
        public enum Kind implements IComparable<InboundMessageMetadataV2Pojo.Kind> { RECEIVED, READ, EDITED, UPLOADED, REMOTE_DELETED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END }

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        /**
         * Flagged true and null-checked in mapRow, so a row without a deleter maps to a null
         * deleter.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV2Pojo, IdentityRefV2Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV2Pojo, InboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV2Pojo, InboundMessageMetadataV2Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Five reads: the id and timestamp as primitives, the optional deleter, the required
         * message, then the kind.
         */
        public static InboundMessageMetadataV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            Long deleterIdl = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
            Id<IdentityRefV2Pojo> deleter;
            if (deleterIdl == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV2Pojo.class, deleterIdl);
            }
            long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<InboundMessageV2Pojo> message = new Id<>(InboundMessageV2Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
            // The qualified valueOf resolves to this record's Kind. A kind column holding READ
            // gives Kind.READ.
            InboundMessageMetadataV2Pojo.Kind kind = InboundMessageMetadataV2Pojo.Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV2Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<InboundMessageMetadataV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Reads inbound_message_metadata_table in full. Grouping the events per message is
            // left to whoever uses the list.
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return InboundMessageMetadataV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same five components as the inbound metadata, but bound to OutboundMessageV2Pojo and read
     * from outbound_message_metadata_table.
     */
    protected record OutboundMessageMetadataV2Pojo(long genId, long timestamp, Id<IdentityRefV2Pojo> deleter, Id<OutboundMessageV2Pojo> message, OutboundMessageMetadataV2Pojo.Kind kind) {
        /**
         * Six kinds. RECEIVED, READ and UPLOADED are absent, so a stored RECEIVED in this table
         * makes valueOf throw.
         */
        public enum Kind implements IComparable<OutboundMessageMetadataV2Pojo.Kind> { WIPED, EDITED, REMOTE_DELETED, UNDELIVERED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END  }

        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV2Pojo, IdentityRefV2Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV2Pojo, OutboundMessageMetadataV2Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Same steps as the inbound metadata mapper. Only the message handle's target and the Kind
         * type differ.
         */
        public static OutboundMessageMetadataV2Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            Long deleterIdl = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
            Id<IdentityRefV2Pojo> deleter;
            if (deleterIdl == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV2Pojo.class, deleterIdl);
            }
            long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
            OutboundMessageMetadataV2Pojo.Kind kind = OutboundMessageMetadataV2Pojo.Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV2Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OutboundMessageMetadataV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV2Pojo> rawResults =  migrationDelegate.queryRaw(query, result -> {
                try {
                    return OutboundMessageMetadataV2Pojo.mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * v2
     */
    protected record OwnedMessageMetadataV2Pojo(long genId, long timestamp, Id<IdentityRefV2Pojo> deleter, Id<OwnedMessageV2Pojo> message, OwnedMessageMetadataV2Pojo.Kind kind) {
        /**
         * The owned-message variant of the metadata records, with the same five columns and an
         * fk_message bound to OwnedMessageV2Pojo.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV2Pojo, IdentityRefV2Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV2Pojo, OwnedMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV2Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight kinds, the widest of the three metadata enums. It has WIPED and UNDELIVERED like
         * the outbound one and RECEIVED and UPLOADED like the inbound one, but no READ.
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

        public static OwnedMessageMetadataV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // The ternary form of the null-checked link used elsewhere. A null fk_deleter gives a
            // null deleter, and 7 gives an Id of IdentityRefV2Pojo holding 7.
            Id<IdentityRefV2Pojo> deleter = deleterId == null ? null : new Id<>(IdentityRefV2Pojo.class, deleterId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV2Pojo> message = new Id<>(OwnedMessageV2Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind = Kind.valueOf(kindAsString);

            return new OwnedMessageMetadataV2Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OwnedMessageMetadataV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_metadata_table";
            // The lambda calls mapRow directly. An SQLException from any row propagates out of
            // getResults, and try-with-resources still closes the results.
            try (GenericRawResults<OwnedMessageMetadataV2Pojo> items = migrationDelegate.queryRaw(query, result -> OwnedMessageMetadataV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record InboundMessageReactionV2Pojo(long genId, Id<IdentityRefV2Pojo> sender, String emoji, long timestamp,
                                                  Id<InboundMessageV2Pojo> message) {
        /**
         * One reaction on an inbound message: the reacting identity ref, the emoji text, a
         * timestamp and the message. The emoji column is flagged true and read as a String object,
         * while sender and message are required keys.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV2Pojo, IdentityRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV2Pojo, InboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The sender is a required IdentityRefV2Pojo key. What it resolves to depends on that
            // ref's own two optional links.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV2Pojo> sender = new Id<>(IdentityRefV2Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV2Pojo> message = new Id<>(InboundMessageV2Pojo.class, messageId);

            return new InboundMessageReactionV2Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_reaction_table";
            // Loads every inbound reaction. Grouping them per message is left to the caller.
            try (GenericRawResults<InboundMessageReactionV2Pojo> items = migrationDelegate.queryRaw(query, result -> InboundMessageReactionV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record OutboundMessageReactionV2Pojo(long genId, Id<IdentityRefV2Pojo> sender, String emoji, long timestamp,
                                                   Id<OutboundMessageV2Pojo> message) {
        /**
         * Same columns and mapping as the inbound reaction record, with message bound to
         * OutboundMessageV2Pojo.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV2Pojo, IdentityRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV2Pojo> sender = new Id<>(IdentityRefV2Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, messageId);

            // Five arguments, with timestamp between emoji and message as in the header.
            return new OutboundMessageReactionV2Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_reaction_table";
            // Reads outbound_message_reaction_table in one pass and returns every row.
            try (GenericRawResults<OutboundMessageReactionV2Pojo> items = migrationDelegate.queryRaw(query, result -> OutboundMessageReactionV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record OwnedMessageReactionV2Pojo(long genId, Id<IdentityRefV2Pojo> sender, String emoji, long timestamp,
                                                Id<OwnedMessageV2Pojo> message) {
        /**
         * The owned-message counterpart of the two reaction records, with identical column names.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV2Pojo, IdentityRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV2Pojo, OwnedMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV2Pojo> sender = new Id<>(IdentityRefV2Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV2Pojo> message = new Id<>(OwnedMessageV2Pojo.class, messageId);

            // sender and message are different Id types, so those two cannot be swapped silently.
            // emoji and timestamp differ in type as well.
            return new OwnedMessageReactionV2Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_reaction_table";
            // Returns every owned reaction, or throws on the first row that fails to map.
            try (GenericRawResults<OwnedMessageReactionV2Pojo> items = migrationDelegate.queryRaw(query, result -> OwnedMessageReactionV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record RemoteDeleteRequestV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<IdentityRefV2Pojo> identityRef,
                                               Id<MessageRefV2Pojo> messageRef, long timestamp) {
        /**
         * A stored remote delete request: the discussion, the requesting identity ref, the
         * targeted message ref and a timestamp, all required. It points at a MessageRefV2Pojo,
         * whose three optional links decide which concrete message, if any, it concerns.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private final static String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV2Pojo, MessageRefV2Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * All four keys and the timestamp are read as primitives, with no optional branches.
         */
        public static RemoteDeleteRequestV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV2Pojo> messageRef = new Id<>(MessageRefV2Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new RemoteDeleteRequestV2Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        public static List<RemoteDeleteRequestV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_delete_request_table";
            // Returns every stored delete request. An empty table gives an empty list.
            try (GenericRawResults<RemoteDeleteRequestV2Pojo> items = migrationDelegate.queryRaw(query, result -> RemoteDeleteRequestV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record RemoteEditRequestV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<IdentityRefV2Pojo> identityRef,
                                             Id<MessageRefV2Pojo> messageRef, long timestamp, String body) {
        /**
         * The same four required fields as the delete request, plus a body read as a String
         * object. body is flagged true.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private final static String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV2Pojo, MessageRefV2Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV2Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV2Pojo> messageRef = new Id<>(MessageRefV2Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // Six arguments, with body last after timestamp.
            return new RemoteEditRequestV2Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV2Pojo> items = migrationDelegate.queryRaw(query, result -> RemoteEditRequestV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * The same shape as the edit request, with emoji in place of body.
     */
    protected record RemoteReactionRequestV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<IdentityRefV2Pojo> identityRef, Id<MessageRefV2Pojo> messageRef, long timestamp, String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV2Pojo, MessageRefV2Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Reads the same four required references and timestamp as the edit request, then the
         * optional emoji.
         */
        public static RemoteReactionRequestV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV2Pojo> messageRef = new Id<>(MessageRefV2Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            return new RemoteReactionRequestV2Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        public static List<RemoteReactionRequestV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM remote_reaction_request_table";
            // The lambda's parameter is the per-row DatabaseResults, passed straight to mapRow.
            try (GenericRawResults<RemoteReactionRequestV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast lets a checked exception leave the lambda without being declared.
            throw (T) thrown;
        }
    }

    /**
     * Capability flags that ContactV2Pojo and OwnedIdentityV2Pojo both point at through a required
     * fk_capabilities. There are three primitive booleans, so every record holds a definite value
     * for each.
     */
    protected record CapabilitiesV2Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV2Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV2Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV2Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static CapabilitiesV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The three flags are read in header order. All are boolean, so only that order keeps
            // them from being swapped.
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV2Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        public static List<CapabilitiesV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            // Loads capabilities_table whole, for matching against the fk_capabilities of contacts
            // and owned identities.
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Contact row of an owned identity. It holds the contact's identity bytes, a custom display
     * name and sort bytes, a details link, a published-details state, trust, device and channel
     * counts, a custom photo path, two flags and a required capabilities link. Both byte[]
     * components compare by reference under the record's equals, so matching contacts by identity
     * needs Arrays.equals on bytesContactIdentity.
     */
    protected record ContactV2Pojo(long genId, boolean oneToOne, byte[] bytesContactIdentity, Id<OwnedIdentityV2Pojo> ownedIdentity, String customDisplayName, byte[] sortDisplayName, Id<IdentityDetailsV2Pojo> identityDetails, ContactV2Pojo.UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, String customPhotoUrl, boolean keycloakManaged, boolean active, Id<CapabilitiesV2Pojo> capabilities) {
        /**
         * Stored names are NOTHING_NEW, NEW_UNSEEN or NEW_SEEN. OwnedIdentityV2Pojo and
         * GroupV2Pojo declare their own enums with different sets, so a value carries across only
         * by name, and only where that name exists.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV2Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV2Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV2Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * The sort key is stored as bytes rather than text and read through getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV2Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV2Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * trust_level, device_count and established_channel_count are plain ints. mapRow does not
         * relate the channel count to the device count.
         */
        public static final Column.intColumn<ContactV2Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV2Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV2Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV2Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV2Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV2Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Constructed with false: each contact record gets a capabilities Id, wrapped without a
         * check.
         */
        public static final Column.ForeignColumn<ContactV2Pojo, CapabilitiesV2Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Reads fifteen columns with no optional links. Every foreign key of a contact row is
         * required here.
         */
        public static ContactV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // A new_published_details text such as NEW_SEEN becomes UnpublishedDetails.NEW_SEEN.
            // Any other text throws.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV2Pojo> capabilities = new Id<>(CapabilitiesV2Pojo.class, capabilitiesId);
            // Fifteen arguments. trustLevel, deviceCount and establishedChannelCount are three
            // adjacent ints, and keycloakManaged and active are two adjacent booleans, so those
            // runs depend on order alone.
            return new ContactV2Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, customPhotoUrl, keycloakManaged, active, capabilities);
        }

        public static List<ContactV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Membership link between a contact and a group of an owned identity, with a join timestamp.
     * All three keys are required.
     */
    protected record ContactGroupJoinV2Pojo(long genId, Id<OwnedIdentityV2Pojo> ownedIdentity, Id<ContactV2Pojo> contact, Id<GroupV2Pojo> group, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV2Pojo, ContactV2Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV2Pojo, GroupV2Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static ContactGroupJoinV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            Id<ContactV2Pojo> contact = new Id<>(ContactV2Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            Id<GroupV2Pojo> group = new Id<>(GroupV2Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Five arguments. ownedIdentity, contact and group are Id values of different targets,
            // so the compiler rejects a swap among them.
            return new ContactGroupJoinV2Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every membership row, with the same all-or-nothing rule as the other
                // loaders.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links an owned identity and a contact's identity bytes to an optional ContactV2Pojo row. A
     * ref with a null fk_contact still carries the owned identity and the identity bytes, so
     * records keyed on ContactRefV2Pojo keep an identity even without a contact row.
     */
    protected record ContactRefV2Pojo(long genId, Id<OwnedIdentityV2Pojo> ownedIdentity, byte[] bytesContactIdentity, Id<ContactV2Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV2Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactRefV2Pojo, ContactV2Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // A boxed read. A null key leaves contact null, and 11 gives an Id of ContactV2Pojo
            // holding 11.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV2Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV2Pojo.class, contactId);
            }
            return new ContactRefV2Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // Returns every contact ref row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

	/**
	 * The annotation applies to the DiscussionV2Pojo record below; the region comment between them
	 * does not detach it. It only silences an IDE inspection.
	 */
	@SuppressWarnings("RedundantThrows")

    // region DiscussionV2Pojo
    protected record DiscussionV2Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV2Pojo> ownedIdentity,
            DiscussionV2Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV2Pojo> lastUserMessageRef,
            Id<SystemMessageV2Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV2Pojo> contact,
            Id<PreContactV2Pojo> preContact,
            Id<GroupV2Pojo> group,
            Id<PreGroupV2Pojo> preGroup,
            boolean unread
    ) {
        /**
         * Four states restored by name. A row holding HIDDEN gives Status.HIDDEN.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }


        // region columns
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * The unused-warning annotations on these columns only quiet IDE inspections. Every column
         * in this block is still read in mapRow.
         */
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

        private final static String LOCKED_TITLE_NAME = "locked_title";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private final static String STATUS_NAME = "status";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        @SuppressWarnings("unused")
        public final static Column.longColumn<DiscussionV2Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

        /**
         * Last-message pointers: the user message goes through MessageRefV2Pojo, and the system
         * message points directly at SystemMessageV2Pojo. Both are optional.
         */
        private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, MessageRefV2Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

        private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, SystemMessageV2Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

        private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
        @SuppressWarnings("unused")
        public final static Column.longColumn<DiscussionV2Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

        /**
         * The contact, pre-contact, group and pre-group keys are all flagged true. The record does
         * not require exactly one of them to be set.
         */
        private final static String FK_CONTACT_NAME = "fk_contact";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, ContactV2Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, PreContactV2Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

        private final static String FK_GROUP_NAME = "fk_group";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, GroupV2Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, PreGroupV2Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private final static String UNREAD_NAME = "unread";
        @SuppressWarnings("unused")
        public final static Column.booleanColumn<DiscussionV2Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);
        // endregion


        // region mapping
        public static DiscussionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads into final locals in header order. Every optional link uses the ternary form
            // of the null check.
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            final String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);

            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);

            final String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final Status status = Status.valueOf(statusAsString);

            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            // The last outbound sequence number is a primitive long copied as stored.
            final long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);

            final Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            // For fk_last_user_message_ref 3 this yields an Id of MessageRefV2Pojo holding 3, and
            // for null it yields null.
            final Id<MessageRefV2Pojo> lastUserMessageRef = lastUserMessageRefId == null ? null : new Id<>(MessageRefV2Pojo.class, lastUserMessageRefId);

            final Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV2Pojo> lastSystemMessage = lastSystemMessageId == null ? null : new Id<>(SystemMessageV2Pojo.class, lastSystemMessageId);

            final long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);

            // Four independent optional links are read one after another. A discussion with
            // fk_group 5 and the rest null gives group 5 and null contact, preContact and
            // preGroup.
            final Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV2Pojo> contact = contactId == null ? null : new Id<>(ContactV2Pojo.class, contactId);

            final Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            final Id<PreContactV2Pojo> preContact = preContactId == null ? null : new Id<>(PreContactV2Pojo.class, preContactId);

            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV2Pojo> group = groupId == null ? null : new Id<>(GroupV2Pojo.class, groupId);

            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV2Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV2Pojo.class, preGroupId);

            // The unread flag is a primitive boolean, with no null state.
            final boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Fifteen arguments in header order. contact, preContact, group and preGroup have
            // distinct Id types, so the compiler catches a swap among them.
            return new DiscussionV2Pojo(
                    genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread
            );
        }

        public static List<DiscussionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The table name is a local constant joined into the SELECT, so nothing from callers
            // reaches the query text.
            final String tableName = "discussion_table";
            String query = "SELECT * FROM " + tableName;
            // The mapper is a direct method call without the rethrow wrapper. Any row failure
            // propagates out of getAll.
            try (final GenericRawResults<DiscussionV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
        // endregion
    }
    // endregion

    // region DiscussionCustomizationV2Pojo
    protected record DiscussionCustomizationV2Pojo(
            long genId,
            Id<DiscussionV2Pojo> discussion,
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
        // region columns
        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Per-discussion customization row. Its preferences split into boxed values that can hold
         * null (send read receipt, mute timestamp, auto-open, retain wiped, retention count and
         * duration) and primitives that always hold a value (mute flag, settings version,
         * read-once setting).
         */
        public final static Column.IdColumn<DiscussionCustomizationV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key, read as a primitive and always wrapped.
         */
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionCustomizationV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private final static String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        /**
         * The color is kept as serialized JSON text, and mapRow does not parse it.
         */
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

        private final static String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

        private final static String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * A boxed Boolean read through getBooleanObj, so null stays distinct from false.
         */
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

        private final static String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * The primitive counterpart: pref_mute_notifications is read with getBoolean and has no
         * null state, while its timestamp below is boxed.
         */
        @SuppressWarnings("unused")
        public final static Column.booleanColumn<DiscussionCustomizationV2Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

        private final static String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

        private final static String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

        private final static String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

        private final static String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

        private final static String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

        private final static String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * The shared settings version is an int read as stored. mapRow does not compare it across
         * rows.
         */
        @SuppressWarnings("unused")
        public final static Column.intColumn<DiscussionCustomizationV2Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

        private final static String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

        private final static String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

        private final static String SETTING_READ_ONCE_NAME = "setting_read_once";
        @SuppressWarnings("unused")
        public final static Column.booleanColumn<DiscussionCustomizationV2Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
        // endregion


        // region mapping
        public static DiscussionCustomizationV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads fifteen columns with no null branches. The only reference, the discussion, is
            // required.
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            final String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            final String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            final Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            final boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            final Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            final Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            final Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            final Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            final Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            final int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            final Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            final Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            final boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
            // Fifteen arguments. Five of them are Longs, and the last two are adjacent in the
            // order existence then visibility, the reverse of the ephemeral info records.
            return new DiscussionCustomizationV2Pojo(
                    genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce
            );
        }

        public static List<DiscussionCustomizationV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String tableName = "discussion_customization_table";
            String query = "SELECT * FROM " + tableName;
            // Returns every customization row, for matching against discussions by their
            // discussion handle.
            try (final GenericRawResults<DiscussionCustomizationV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
        // endregion
    }
    // endregion

    // region FyleV2Pojo
    protected record FyleV2Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        // region columns
        private final static String GEN_ID_NAME = "gen_id";
        /**
         * File row: a path and an optional SHA-256 digest as bytes. All three attachment tables
         * point here through fk_fyle.
         */
        public final static Column.IdColumn<FyleV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FILE_PATH_NAME = "file_path";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<FyleV2Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

        private final static String SHA256_NAME = "sha256";
        /**
         * Flagged true and read through getBytesObj without a check. The digest array is kept by
         * reference.
         */
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<FyleV2Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);
        // endregion


        // region mapping
        public static FyleV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Three reads and no branches. A path is read as text and not checked against the file
            // system.
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            final byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV2Pojo(
                    genId, filePath, sha256
            );
        }

        public static List<FyleV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String tableName = "fyle_table";
            String query = "SELECT * FROM " + tableName;
            // Returns every file row. An attachment's fyle handle matches one of these by genId.
            try (final GenericRawResults<FyleV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
        // endregion
    }
    // endregion


	protected record GroupV2Pojo(long genId,
				     Id<OwnedIdentityV2Pojo> ownedIdentity,
				     byte[] bytesGroupIdentifier,
				     GroupV2Pojo.Version version,
				     boolean keycloakManaged,
				     GroupV2Pojo.PublishedDetails newPublishedDetails,
				     String name,
				     String description,
				     String photoUrl,
				     String customName,
				     String groupMembersNames,
				     String customPhotoUrl,
				     GroupV2Pojo.Update updateInProgress,
				     String personalNote) {
		/**
		 * Group row of an owned identity: group identifier bytes, a Version enum, a keycloak flag,
		 * a published-details state, six optional text fields, an update-in-progress state and a
		 * personal note. mapRow restores each of the three enum columns (version,
		 * new_published_details, update_in_progress) by name.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<GroupV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<GroupV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public static final Column.ObjectColumn<GroupV2Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
		private static final String VERSION_NAME = "version";
		public static final Column.ObjectColumn<GroupV2Pojo, Version> VERSION = new Column.ObjectColumn<>("version", false);
		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<GroupV2Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public static final Column.ObjectColumn<GroupV2Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>("new_published_details", false);
		private static final String NAME_NAME = "name";
		public static final Column.ObjectColumn<GroupV2Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
		private static final String DESCRIPTION_NAME = "description";
		public static final Column.ObjectColumn<GroupV2Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
		private static final String PHOTO_URL_NAME = "photo_url";
		public static final Column.ObjectColumn<GroupV2Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);
		private static final String CUSTOM_NAME_NAME = "custom_name";
		public static final Column.ObjectColumn<GroupV2Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>("custom_name", true);
		private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
		public static final Column.ObjectColumn<GroupV2Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("group_members_names", true);
		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<GroupV2Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>("custom_photo_url", true);
		private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
		public static final Column.ObjectColumn<GroupV2Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>("update_in_progress", false);
		private static final String PERSONAL_NOTE_NAME = "personal_note";
		public static final Column.ObjectColumn<GroupV2Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>("personal_note", true);

		/**
		 * Version has two named constants. The stored text is compared by name, so VERSION_2 maps
		 * to Version.VERSION_2 regardless of declaration order.
		 */
		public enum Version implements IComparable<Version> { VERSION_1, VERSION_2 }

		/**
		 * Adds UNPUBLISHED_NEW to the three states of ContactV2Pojo.UnpublishedDetails. The two
		 * enums are distinct types.
		 */
		public enum PublishedDetails implements IComparable<PublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
			UNPUBLISHED_NEW
		}

		/**
		 * NONE, SYNCING or CREATING. update_in_progress is flagged false and read through
		 * getEnumName like the other enum columns.
		 */
		public enum Update implements IComparable<Update> {
			NONE,
			SYNCING,
			CREATING
		}



		/**
		 * Reads fourteen columns into final locals. The only reference, the owned identity, is
		 * required.
		 */
		public static GroupV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			final String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
			final Version version = Version.valueOf(versionAsString);
			final boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			final String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			final PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
			final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			final String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			final String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
			final String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
			final String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			final String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
			// Update is restored after the five optional strings. A stored SYNCING yields
			// Update.SYNCING.
			final Update updateInProgress = Update.valueOf(updateInProgressAsString);
			final String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);

			// Fourteen arguments. name, description, photoUrl, customName, groupMembersNames and
			// customPhotoUrl are six adjacent Strings, so only matching the header protects their
			// order.
			return new GroupV2Pojo(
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
                 * Loads group_table whole through the catch-and-rethrow lambda.
                 */
                public static List<GroupV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM group_table";
                        try (GenericRawResults<GroupV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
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
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The unchecked warning suppressed above comes from this cast to a type variable. The
			// cast has no runtime effect.
			throw (T) thrown;
		}

	}

	/**
	 * Permission flags of one member of a group or pre-group. Only the owned identity key is
	 * required. The group, pre-group, contact-group-join and pending-member keys are each optional
	 * and null-checked, so the record leaves it to its users to decide which of them identify the
	 * member.
	 */
	protected record GroupMemberPermissionsV2Pojo(long genId,
						      Id<OwnedIdentityV2Pojo> ownedIdentity,
						      Id<GroupV2Pojo> group,
						      Id<PreGroupV2Pojo> preGroup,
						      Id<ContactGroupJoinV2Pojo> contactGroupJoin,
						      Id<PendingGroupMemberV2Pojo> pendingGroupMember,
						      boolean admin,
						      boolean remoteDeleteAnything,
						      boolean editOrRemoteDeleteOwnMessages,
						      boolean changeSettings,
						      boolean sendMessage) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<GroupMemberPermissionsV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
		private static final String FK_GROUP_NAME = "fk_group";
		/**
		 * The four optional links are flagged true, and mapRow gives each its own null branch.
		 */
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, GroupV2Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
		private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, PreGroupV2Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
		private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, ContactGroupJoinV2Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>("fk_contact_group_join", true);
		private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, PendingGroupMemberV2Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>("fk_pending_group_member", true);
		private static final String ADMIN_NAME = "admin";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> ADMIN = new Column.booleanColumn<>("admin");
		private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>("remote_delete_anything");
		private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>("edit_or_remote_delete_own_messages");
		private static final String CHANGE_SETTINGS_NAME = "change_settings";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>("change_settings");
		private static final String SEND_MESSAGE_NAME = "send_message";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> SEND_MESSAGE = new Column.booleanColumn<>("send_message");


		public static GroupMemberPermissionsV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			// A row with fk_group 9, fk_contact_group_join 4 and null pre-group and pending-member
			// keys maps to group 9, contactGroupJoin 4 and two nulls.
			final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
			final Id<GroupV2Pojo> group;
			if (groupId == null) {
				group = null;
			} else {
				group = new Id<>(GroupV2Pojo.class, groupId);
			}
			final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
			final Id<PreGroupV2Pojo> preGroup;
			if (preGroupId == null) {
				preGroup = null;
			} else {
				preGroup = new Id<>(PreGroupV2Pojo.class, preGroupId);
			}
			final Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
			final Id<ContactGroupJoinV2Pojo> contactGroupJoin;
			if (contactGroupJoinId == null) {
				contactGroupJoin = null;
			} else {
				contactGroupJoin = new Id<>(ContactGroupJoinV2Pojo.class, contactGroupJoinId);
			}
			final Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
			final Id<PendingGroupMemberV2Pojo> pendingGroupMember;
			if (pendingGroupMemberId == null) {
				pendingGroupMember = null;
			} else {
				pendingGroupMember = new Id<>(PendingGroupMemberV2Pojo.class, pendingGroupMemberId);
			}
			// Five permission flags read as primitives in header order: admin, remote delete
			// anything, edit or remote delete own messages, change settings, send message.
			final boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
			final boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
			final boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
			final boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
			final boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

			// Eleven arguments. The last five are booleans in a row, so reordering any of them
			// compiles and silently changes the permissions.
			return new GroupMemberPermissionsV2Pojo(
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

                public static List<GroupMemberPermissionsV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM group_member_permissions_table";
                        try (GenericRawResults<GroupMemberPermissionsV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                                try {
                                        return mapRow(result, "");
                                } catch (Throwable undeclared$) {
                                        throw rethrow$(undeclared$);
                                }
                        })) {
                                // Returns every permission row. Grouping them by group or
                                // pre-group is up to the caller.
                                return items.getResults();
                        }
                }

		// Rethrows any throwable without the compiler requiring it to be declared
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * Display details that owned identities, contacts, pre-contacts and pending group members
	 * point at: five optional strings. Every text column is flagged true and read as a String
	 * object.
	 */
	protected record IdentityDetailsV2Pojo(long genId,
					       String firstName,
					       String lastName,
					       String company,
					       String position,
					       String photoUrl) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<IdentityDetailsV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FIRST_NAME_NAME = "first_name";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> FIRST_NAME = new Column.ObjectColumn<>("first_name", true);
		private static final String LAST_NAME_NAME = "last_name";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> LAST_NAME = new Column.ObjectColumn<>("last_name", true);
		private static final String COMPANY_NAME = "company";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> COMPANY = new Column.ObjectColumn<>("company", true);
		private static final String POSITION_NAME = "position";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> POSITION = new Column.ObjectColumn<>("position", true);
		private static final String PHOTO_URL_NAME = "photo_url";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);


		/**
		 * All five strings are read without checks. firstName and lastName are adjacent Strings,
		 * so their order relies on matching the header.
		 */
		public static IdentityDetailsV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
			final String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
			final String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
			final String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
			final String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

			return new IdentityDetailsV2Pojo(
					genId,
					firstName,
					lastName,
					company,
					position,
					photoUrl
			);
		}

                public static List<IdentityDetailsV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM identity_details_table";
                        try (GenericRawResults<IdentityDetailsV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                                try {
                                        return mapRow(result, "");
                                } catch (Throwable undeclared$) {
                                        throw rethrow$(undeclared$);
                                }
                        })) {
                                // Returns every details row, for matching against the
                                // fk_identity_details handles of other records.
                                return items.getResults();
                        }
                }

		// Rethrows any throwable without the compiler requiring it to be declared
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * Pairs an optional owned identity with an optional contact ref. The records above use it as
	 * recipient, deleter, sender or requester.
	 */
	protected record IdentityRefV2Pojo(long genId,
					   Id<OwnedIdentityV2Pojo> ownedIdentity,
					   Id<ContactRefV2Pojo> contactRef) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<IdentityRefV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<IdentityRefV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
		private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final Column.ForeignColumn<IdentityRefV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);


		public static IdentityRefV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// Unlike the fk_owned_identity of every other record in this class, this owned
			// identity key is optional here, so an identity ref can map with a null ownedIdentity.
			final Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV2Pojo> ownedIdentity;
			if (ownedIdentityId == null) {
				ownedIdentity = null;
			} else {
				ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			}
			final Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
			final Id<ContactRefV2Pojo> contactRef;
			if (contactRefId == null) {
				contactRef = null;
			} else {
				contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
			}

			// Three arguments. The two Ids have different targets, so a swap fails to compile.
			return new IdentityRefV2Pojo(
					genId,
					ownedIdentity,
					contactRef
			);
		}

                public static List<IdentityRefV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM identity_ref_table";
                        try (GenericRawResults<IdentityRefV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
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
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

    /**
     * Invitation dialog row: a State, a dialog UUID, the owned identity and discussion it belongs
     * to, a timestamp, encoded payload bytes, optional SAS bytes to display, and an optional
     * mediator contact ref.
     */
    protected record InvitationV2Pojo(long genId, State state, UUID dialogUuid,
                                      // foreign keys
                                      Id<OwnedIdentityV2Pojo> ownedIdentity,
                                      Id<DiscussionV2Pojo> discussion,
                                      long timestamp, byte[] encodedData,
                                      byte[] sasToDisplay,
                                      // foreign keys
                                      Id<ContactRefV2Pojo> mediatorRef) {
        /**
         * Thirteen states restored by name. The group v1 and v2 variants are separate constants,
         * so GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT and GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT
         * never map to each other.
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

        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV2Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV2Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The discussion key is constructed with false, so every invitation record carries a
         * discussion Id.
         */
        public static final Column.ForeignColumn<InvitationV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String ENCODED_DATA_NAME = "encoded_data";
        /**
         * The encoded data is kept as opaque bytes, and mapRow does not decode it.
         */
        public static final Column.ObjectColumn<InvitationV2Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * The SAS bytes are flagged true, unlike encoded_data. Both are read through getBytesObj
         * without a null check.
         */
        public static final Column.ObjectColumn<InvitationV2Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV2Pojo, ContactRefV2Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static InvitationV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // This mapper names its prefix parameter alias, and forwards it to every read exactly
            // as prefix is forwarded elsewhere.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, alias);
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, alias);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, alias);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, alias);
            // The optional mediator: null stays null, and a stored 6 becomes an Id of
            // ContactRefV2Pojo holding 6.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, alias);
            Id<ContactRefV2Pojo> mediatorRef;
            if (mediatorRefId == null) {
                mediatorRef = null;
            }
            else {
                mediatorRef = new Id<>(ContactRefV2Pojo.class, mediatorRefId);
            }
            // Nine arguments. encodedData and sasToDisplay are adjacent byte arrays, so only the
            // header order keeps them apart.
            return new InvitationV2Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        public static List<InvitationV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The helper here is named sneakyRethrow but behaves like rethrow$: the same
                    // object is thrown again.
                    throw sneakyRethrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            // The unchecked suppression above covers this cast to T, which is erased at runtime.
            throw (T) thrown;
        }
    }

    /**
     * A stored certificate for a domain: raw certificate bytes, an optional trust timestamp, a
     * required expiration timestamp, issuers text and an encoded full chain. No column is a
     * foreign key, so these records stand alone.
     */
    protected record KnownCertificateV2Pojo(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp,
                                             long expirationTimestamp, String issuers, String encodedFullChain) {
        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * trust_timestamp is boxed and flagged true, while expiration_timestamp below is a
         * primitive long. A certificate record can therefore lack a trust time but never an
         * expiration time.
         */
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV2Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static KnownCertificateV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Seven reads and no branches, since the table has no references.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, alias);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, alias);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, alias);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, alias);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, alias);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, alias);
            // trustTimestamp and expirationTimestamp differ only in boxing, and Java boxes and
            // unboxes in argument position. A swap between them therefore compiles, and would
            // throw NullPointerException if a null Long landed in the long slot.
            return new KnownCertificateV2Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyRethrow(throwable);
                }
            })) {
                // Returns every known certificate. Grouping them by domain is left to the caller.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Location row: a Type, a timestamp, an optional count, sharing interval and sharing
     * expiration, a required latitude and longitude, and an optional altitude, precision and
     * address. Both coordinates are primitive doubles, so every location record has them.
     */
    protected record LocationV2Pojo(long genId,
                                     Type type,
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
         * SEND, SHARE or SHARE_FINISHED, restored by name. SHARE_FINISHED comes only from the
         * stored text and is not derived from sharing_expiration.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV2Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        /**
         * count, sharing_interval and sharing_expiration are boxed Long columns read through
         * getLongObj.
         */
        public static final Column.ObjectColumn<LocationV2Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV2Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV2Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV2Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV2Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV2Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        /**
         * precision is the only boxed Float column in this class and is read through getFloatObj.
         */
        public static final Column.ObjectColumn<LocationV2Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV2Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static LocationV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Reads eleven columns with no references. The messages point here through their
            // optional fk_location.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, alias);
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, alias);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, alias);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, alias);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, alias);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, alias);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, alias);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, alias);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, alias);
            // Eleven arguments. latitude and longitude are adjacent doubles and altitude is a
            // Double, so swaps among those three compile; unboxing would throw
            // NullPointerException only if a null altitude landed in a double slot.
            return new LocationV2Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyRethrow(throwable);
                }
            })) {
                // Returns every location row, for matching against the location handles of
                // inbound, owned and outbound messages.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Owned identity row: identity bytes, an optional nickname, a required details link, API key
     * status and permissions, an optional key expiration, an unpublished-details state, two flags
     * and a required capabilities link.
     */
    protected record OwnedIdentityV2Pojo(long genId, byte[] bytesOwnedIdentity, String nickname,
                                          // foreign keys
                                          Id<IdentityDetailsV2Pojo> identityDetails,
                                          ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails,
                                          long apiKeyPermissions, Long apiKeyExpirationTimestamp,
                                          boolean keycloakManaged, boolean active,
                                          // foreign keys
                                          Id<CapabilitiesV2Pojo> capabilities) {
        /**
         * Nine API key states read by name. A value stored as FREE_TRIAL_KEY_EXPIRED maps to its
         * own constant, distinct from EXPIRED.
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
         * Only NOTHING_NEW and EXIST. Contact and group records use other constants for their
         * published-details states.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * The permissions are a single long read as stored. mapRow copies the value without
         * interpreting it.
         */
        public static final Column.longColumn<OwnedIdentityV2Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV2Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV2Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV2Pojo, CapabilitiesV2Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static OwnedIdentityV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Reads eleven columns. Both references, identity details and capabilities, are
            // required and wrapped unconditionally.
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, alias);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, alias);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, alias);
            Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, alias);
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, alias);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, alias);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, alias);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, alias);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, alias);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, alias);
            Id<CapabilitiesV2Pojo> capabilities = new Id<>(CapabilitiesV2Pojo.class, capabilitiesId);
            // Eleven arguments. keycloakManaged and active are adjacent booleans, and
            // apiKeyPermissions (long) and apiKeyExpirationTimestamp (Long) differ only by boxing,
            // so a swap there still compiles.
            return new OwnedIdentityV2Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        public static List<OwnedIdentityV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyRethrow(throwable);
                }
            })) {
                // Returns every owned identity row. Many other records point at these through
                // fk_owned_identity.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

	/**
	 * A device of an owned identity: device uid bytes, an optional display name, current-device
	 * and channel-confirmed flags, and two optional timestamps.
	 */
	protected record OwnedDeviceV2Pojo(
			long genId,
			Id<OwnedIdentityV2Pojo> ownedIdentity,
			byte[] bytesDeviceUid,
			String displayName,
			boolean currentDevice,
			boolean channelConfirmed,
			Long lastRegistrationTimestamp,
			Long expirationTimestamp
	) {

		private static final String GEN_ID_NAME = "gen_id";
		/**
		 * The Column types are spelled with their full package here. They are the same Column
		 * classes imported at the top, so these descriptors behave exactly like the short-named
		 * ones in other records.
		 */
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<OwnedDeviceV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<OwnedDeviceV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, byte[]> BYTES_DEVICE_UID = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
		private static final String DISPLAY_NAME_NAME = "display_name";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, String> DISPLAY_NAME = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
		private static final String CURRENT_DEVICE_NAME = "current_device";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<OwnedDeviceV2Pojo> CURRENT_DEVICE = new io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<>(CURRENT_DEVICE_NAME);
		private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<OwnedDeviceV2Pojo> CHANNEL_CONFIRMED = new io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
		private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
		private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, Long> EXPIRATION_TIMESTAMP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

		public static OwnedDeviceV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
			String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
			// currentDevice and channelConfirmed are read as primitives in header order.
			boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
			boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
			// The registration and expiration times are boxed and read through getLongObj. mapRow
			// does not compare them.
			Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
			Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);

			return new OwnedDeviceV2Pojo(
					genId,
					ownedIdentity,
					bytesDeviceUid,
					displayName,
					currentDevice,
					channelConfirmed,
					lastRegistrationTimestamp,
					expirationTimestamp
			);
		}

		public static List<OwnedDeviceV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM owned_device_table";
			try (GenericRawResults<OwnedDeviceV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				// Returns every owned device row. Grouping them by owned identity is left to the
				// caller.
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * A member invited to a group or pre-group but not yet joined: optional group and pre-group
	 * links, a required contact ref and identity details, sort bytes and a declined flag.
	 */
	protected record PendingGroupMemberV2Pojo(
			long genId,
			Id<GroupV2Pojo> group,
			Id<PreGroupV2Pojo> preGroup,
			Id<ContactRefV2Pojo> contactRef,
			Id<IdentityDetailsV2Pojo> identityDetails,
			byte[] sortDisplayName,
			boolean declined
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<PendingGroupMemberV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_GROUP_NAME = "fk_group";
		/**
		 * The group and pre-group keys are flagged true, and the contact ref and identity details
		 * keys false, matching the ternaries and the plain reads in mapRow.
		 */
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, GroupV2Pojo> FK_GROUP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_GROUP_NAME, true);
		private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, PreGroupV2Pojo> FK_PRE_GROUP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
		private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
		private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PendingGroupMemberV2Pojo, byte[]> SORT_DISPLAY_NAME = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
		private static final String DECLINED_NAME = "declined";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<PendingGroupMemberV2Pojo> DECLINED = new io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<>(DECLINED_NAME);

		public static PendingGroupMemberV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
			// A row with a null fk_group and fk_pre_group 2 maps to group null and preGroup 2.
			// Nothing here requires one of the two to be set.
			Id<GroupV2Pojo> group = groupId == null ? null : new Id<>(GroupV2Pojo.class, groupId);
			Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
			Id<PreGroupV2Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV2Pojo.class, preGroupId);
			// A required key: always read as a primitive and wrapped, as is identity details
			// below.
			long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
			Id<ContactRefV2Pojo> contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
			long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);
			byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
			boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

			return new PendingGroupMemberV2Pojo(
					genId,
					group,
					preGroup,
					contactRef,
					identityDetails,
					sortDisplayName,
					declined
			);
		}

		public static List<PendingGroupMemberV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM pending_group_member_table";
			try (GenericRawResults<PendingGroupMemberV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				// Returns every pending member row, or throws on the first row that fails to map.
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * Pre-contact row: a required contact ref and identity details, and nothing else.
	 * DiscussionV2Pojo can point here through its optional fk_pre_contact.
	 */
	protected record PreContactV2Pojo(
			long genId,
			Id<ContactRefV2Pojo> contactRef,
			Id<IdentityDetailsV2Pojo> identityDetails
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<PreContactV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PreContactV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PreContactV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

		/**
		 * Two required keys, wrapped without null checks.
		 */
		public static PreContactV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
			Id<ContactRefV2Pojo> contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
			long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);

			return new PreContactV2Pojo(
					genId,
					contactRef,
					identityDetails
			);
		}

		public static List<PreContactV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM pre_contact_table";
			try (GenericRawResults<PreContactV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				// Returns every pre-contact row.
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * Pre-group row of an owned identity: group identifier bytes plus optional name, description
	 * and member-names text. DiscussionV2Pojo, GroupMemberPermissionsV2Pojo and
	 * PendingGroupMemberV2Pojo point here through optional fk_pre_group keys.
	 */
	protected record PreGroupV2Pojo(
			long genId,
			Id<OwnedIdentityV2Pojo> ownedIdentity,
			byte[] bytesGroupIdentifier,
			String name,
			String description,
			String preGroupMembersNames
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<PreGroupV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PreGroupV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
		private static final String NAME_NAME = "name";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, String> NAME = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(NAME_NAME, true);
		private static final String DESCRIPTION_NAME = "description";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, String> DESCRIPTION = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(DESCRIPTION_NAME, true);
		private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, String> PRE_GROUP_MEMBERS_NAMES = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

		/**
		 * Reads the owned identity key as required and the three strings as objects.
		 */
		public static PreGroupV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

			// Six arguments. name, description and preGroupMembersNames are adjacent Strings, so
			// their order relies on the header.
			return new PreGroupV2Pojo(
					genId,
					ownedIdentity,
					bytesGroupIdentifier,
					name,
					description,
					preGroupMembersNames
			);
		}

		public static List<PreGroupV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM pre_group_table";
			try (GenericRawResults<PreGroupV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				// Returns every pre-group row.
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	// Typed accessors that fetch the data access objects for the version 3 entities
	// from the migration delegate.

    @SuppressWarnings("unchecked")
    public OlvidDao<ContactRefV3> getContactRefDao() {
        // Looks the DAO up by its version-3 entity class on every call, and caches nothing here.
        // The cast checks only that the object is an OlvidDao; the ContactRefV3 type argument is
        // erased and never checked at runtime.
        return (OlvidDao<ContactRefV3>) migrationDelegate.getDao(ContactRefV3.class);
    }

    /**
     * The same lookup-and-cast pattern repeats for each version-3 entity below. A DAO registered
     * under the wrong class would pass the cast and fail only when its results are used as the
     * declared type.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<DiscussionV3> getDiscussionDao() {
        return (OlvidDao<DiscussionV3>) migrationDelegate.getDao(DiscussionV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<DiscussionCustomizationV3> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV3>) migrationDelegate.getDao(DiscussionCustomizationV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<FyleV3> getFyleDao() {
        return (OlvidDao<FyleV3>) migrationDelegate.getDao(FyleV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<GroupV3> getGroupDao() {
        // The same unchecked cast, with GroupV3 as the entity class handed to getDao.
        return (OlvidDao<GroupV3>) migrationDelegate.getDao(GroupV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<GroupMemberPermissionsV3> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV3>) migrationDelegate.getDao(GroupMemberPermissionsV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<IdentityDetailsV3> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV3>) migrationDelegate.getDao(IdentityDetailsV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<IdentityRefV3> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV3>) migrationDelegate.getDao(IdentityRefV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<InvitationV3> getInvitationDao() {
        return (OlvidDao<InvitationV3>) migrationDelegate.getDao(InvitationV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<KnownCertificateV3> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV3>) migrationDelegate.getDao(KnownCertificateV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<LocationV3> getLocationDao() {
        return (OlvidDao<LocationV3>) migrationDelegate.getDao(LocationV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedIdentityV3> getOwnedIdentityDao() {
        // The owned identity DAO, fetched fresh from migrationDelegate on each call like the rest.
        return (OlvidDao<OwnedIdentityV3>) migrationDelegate.getDao(OwnedIdentityV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedDeviceV3> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV3>) migrationDelegate.getDao(OwnedDeviceV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<PendingGroupMemberV3> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV3>) migrationDelegate.getDao(PendingGroupMemberV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<PreContactV3> getPreContactDao() {
        return (OlvidDao<PreContactV3>) migrationDelegate.getDao(PreContactV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<PreGroupV3> getPreGroupDao() {
        return (OlvidDao<PreGroupV3>) migrationDelegate.getDao(PreGroupV3.class);
    }

    /**
     * Unlike the getters above, this one returns getDao's result without a cast, typed as
     * OlvidAbstractDao. It compiles because getDao's declared result is assignable to that type.
     */
    public OlvidAbstractDao<ApplicationSettingV3> getApplicationSettingDao() {
        return migrationDelegate.getDao(ApplicationSettingV3.class);
    }

    /**
     * The same cast-free form as the application setting getter, for the StartupJobV3 entity.
     */
    public OlvidAbstractDao<StartupJobV3> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV3.class);
    }
}
