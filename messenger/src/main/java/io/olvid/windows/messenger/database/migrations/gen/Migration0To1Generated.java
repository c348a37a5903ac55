/*
 * Reads every table of the version 0 schema into records and registers version 1 DAOs, as the
 * shared base of the step that moves the database from VERSION_0 to VERSION_1. Each nested record
 * mirrors one v0 table. Its static column descriptors name the columns, its mapRow turns the
 * current row of a DatabaseResults into a record through AbstractTableGenerated getters, and its
 * getAll runs SELECT * on the table through the migrationDelegate and returns every row mapped.
 * Foreign keys come back as Id values built from the target record class and the stored key.
 * registerDaos, unregisterDaos and getDiscussionDao all work through the inherited
 * migrationDelegate, and the latter two look DAOs up by the same V1 entity classes registerDaos
 * registered.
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
import io.olvid.windows.messenger.database.migrations.gen.v1.ApplicationSettingV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.CapabilitiesV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactGroupJoinV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionCustomizationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.GroupMemberPermissionsV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.GroupV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityDetailsV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.InvitationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.KnownCertificateV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedDeviceV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.PendingGroupMemberV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.PreContactV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.PreGroupV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.AttachmentRecipientInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.InboundAttachmentV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.OutboundAttachmentV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.OwnedAttachmentV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.InboundMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.OutboundMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.OwnedMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.InboundMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRecipientInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OutboundMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OwnedMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.PendingMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.SystemMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.metadata.InboundMessageMetadataV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.metadata.OutboundMessageMetadataV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.metadata.OwnedMessageMetadataV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.reaction.InboundMessageReactionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.reaction.OutboundMessageReactionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.reaction.OwnedMessageReactionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest.RemoteDeleteRequestV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest.RemoteEditRequestV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest.RemoteReactionRequestV1;

/**
 * Being abstract, it is instantiated only through a subclass, which inherits every nested record,
 * the DAO registration pair and getDiscussionDao. The records are protected, so only this class,
 * its subclasses and code in the same package can name them.
 */
public abstract class Migration0To1Generated extends AbstractMigration {
	public Migration0To1Generated() {
		// Fixes the migration's two endpoints: VERSION_0, the schema whose tables the nested
		// records read, and VERSION_1, the schema whose entity classes receive DAOs in
		// registerDaos.
		super(AppSchemaVersion.VERSION_0, AppSchemaVersion.VERSION_1);
	}

	/**
	 * One row of inbound_attachment_table. fyle, ownedIdentity, discussion and message hold keys
	 * into other v0 tables wrapped as Id values, and the other components are plain column values,
	 * with status held as the nested enum. The record's equals compares the byte[]
	 * engineMessageIdentifier by reference, so two records built from identical rows are not equal
	 * unless they share the same array.
	 */
	protected record InboundAttachmentV0Pojo (long genId, Id<FyleV0Pojo> fyle, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<DiscussionV0Pojo> discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, Id<InboundMessageV0Pojo> message) {
		/**
		 * Stored in the status column by constant name and rebuilt with valueOf, so these four
		 * spellings must match what the v0 rows hold exactly. Adding a constant is harmless, but
		 * renaming or removing one makes mapRow throw for every row that still holds the old name.
		 */
		public enum Status implements IComparable<Status>{ DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED }

		/**
		 * Each private *_NAME string is the SQL column name, and the public descriptor built from
		 * it beside it is what mapRow hands to the getters. A renamed v0 column therefore has to
		 * change only the string, and both the reads and anything else using the descriptor
		 * follow.
		 */
		private final static String GEN_ID_NAME = "gen_id";
		public final static Column.IdColumn<InboundAttachmentV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_FYLE_NAME = "fk_fyle";
		/**
		 * The false flag goes with mapRow reading this key through getLong into a primitive long,
		 * so an Id is built for every row. Keys that other records flag true are read with
		 * getLongObj instead and may come back null.
		 */
		public final static Column.ForeignColumn<InboundAttachmentV0Pojo, FyleV0Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static Column.ForeignColumn<InboundAttachmentV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private final static String FK_DISCUSSION_NAME = "fk_discussion";
		public final static Column.ForeignColumn<InboundAttachmentV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private final static String SIZE_NAME = "size";
		public final static Column.longColumn<InboundAttachmentV0Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private final static String FILENAME_NAME = "filename";
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private final static String MIME_TYPE_NAME = "mime_type";
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private final static String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private final static String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public final static Column.booleanColumn<InboundAttachmentV0Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private final static String IDX_NAME = "idx";
		public final static Column.intColumn<InboundAttachmentV0Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private final static String DOWNLOAD_PROGRESS_NAME = "download_progress";
		/**
		 * Declared as a float column, so mapRow reads it with getFloat into a primitive float and
		 * the record cannot hold null for it.
		 */
		public final static Column.floatColumn<InboundAttachmentV0Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
		private final static String STATUS_NAME = "status";
		/**
		 * Holds the Status constant name as stored text. The descriptor's type parameter is the
		 * nested Status enum, but mapRow reads the name through getEnumName and converts it
		 * itself.
		 */
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		/**
		 * Read back with getBytesObj, so the record holds whatever byte[] the getter returns. No
		 * length or content check is made here.
		 */
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private final static String FK_MESSAGE_NAME = "fk_message";
		/**
		 * This attachment's message key is typed to InboundMessageV0Pojo. That typing is the only
		 * thing separating it from the same-named column in the owned attachment record, which
		 * points to owned messages.
		 */
		public final static Column.ForeignColumn<InboundAttachmentV0Pojo, InboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Reads the columns one by one through AbstractTableGenerated, passing each call the row,
		 * the column descriptor and the same prefix, then hands the values to the canonical
		 * constructor in component order. Any SQLException from a getter propagates out. An
		 * unknown status name makes Status.valueOf throw IllegalArgumentException, and a null name
		 * makes it throw NullPointerException, so one bad row aborts the mapping of the whole
		 * table.
		 */
		public static InboundAttachmentV0Pojo mapRow(DatabaseResults res, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(res, GEN_ID, prefix);
			final long fyleId = AbstractTableGenerated.getLong(res, FK_FYLE, prefix);
			// The key read on the previous line goes into an Id tagged with FyleV0Pojo.class,
			// which matches the record component's type parameter. The same two-step pattern of
			// reading a long and wrapping it repeats for each mandatory foreign key below.
			final Id<FyleV0Pojo> fyle = new Id<>(FyleV0Pojo.class, fyleId);
			final long ownedIdentityId = AbstractTableGenerated.getLong(res, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
			final long discussionId = AbstractTableGenerated.getLong(res, FK_DISCUSSION, prefix);
			final Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
			final long size = AbstractTableGenerated.getLong(res, SIZE, prefix);
			final String filename = AbstractTableGenerated.getStringObj(res, FILENAME, prefix);
			final String mimeType = AbstractTableGenerated.getStringObj(res, MIME_TYPE, prefix);
			final String thumbnailPath = AbstractTableGenerated.getStringObj(res, THUMBNAIL_PATH, prefix);
			final boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(res, THUMBNAIL_COMPUTATION_FAILED, prefix);
			final int idx = AbstractTableGenerated.getInt(res, IDX, prefix);
			final float downloadProgress = AbstractTableGenerated.getFloat(res, DOWNLOAD_PROGRESS, prefix);
			final String statusAsString = AbstractTableGenerated.getEnumName(res, STATUS, prefix);
			// Worked example: a status column holding DOWNLOADING yields Status.DOWNLOADING.
			// valueOf matches case-sensitively, so a stored downloading would throw
			// IllegalArgumentException instead.
			final Status status = Status.valueOf(statusAsString);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(res, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long messageId = AbstractTableGenerated.getLong(res, FK_MESSAGE, prefix);
			final Id<InboundMessageV0Pojo> message = new Id<>(InboundMessageV0Pojo.class, messageId);
			// Arguments must follow the record header order exactly. filename, mimeType and
			// thumbnailPath are all Strings, so swapping two of them would still be accepted while
			// scrambling the data.
			return new InboundAttachmentV0Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
		}

		/**
		 * Loads the whole table into memory as one list, one record per row, in whatever order the
		 * database returns them, since the query has no ORDER BY. A table with no rows yields an
		 * empty list. Throws whatever queryRaw or mapRow throws, with nothing caught or retried.
		 */
		public static List<InboundAttachmentV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// SELECT * returns every column of the table, and mapRow picks out the ones it needs
			// through its column descriptors.
			String query = "SELECT * FROM inbound_attachment_table";

			// queryRaw invokes the lambda once per row. The try-with-resources closes the raw
			// results both on the normal path and when a row fails to map part way through.
			try (var items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// Sends the caught throwable on unchanged, so callers of getAll see the
					// original SQLException or runtime exception rather than a wrapper around it.
					throw rethrow$(undeclared$);
				}
			})) {
				// getResults drains every remaining row into a list before the try block closes
				// the raw results, so the list returned here stays usable after the close.
				return items.getResults();
			}
		}

		// rethrows any throwable without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is unchecked and erased at run time, so the original throwable is
			// thrown as is. Because T is inferred as an unchecked type at the call site, the
			// lambda needs no throws clause. The RuntimeException return type only lets callers
			// write throw rethrow$(...) in a catch block, since the method never returns normally.
			throw (T) thrown;
		}
	}

	/**
	 * One row of owned_attachment_table, with the same components and column names as the inbound
	 * attachment record. The only typed difference is that message is an Id of OwnedMessageV0Pojo,
	 * so these rows link to owned messages.
	 */
	protected record OwnedAttachmentV0Pojo (long genId, Id<FyleV0Pojo> fyle, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<DiscussionV0Pojo> discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, Id<OwnedMessageV0Pojo> message) {
		/**
		 * Same four spellings as the inbound Status, but a separate nested type, so the two cannot
		 * be assigned to each other. Each must keep matching the names stored in its own table.
		 */
		public enum Status implements IComparable<Status>{ DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED }

		private final static String GEN_ID_NAME = "gen_id";
		public final static Column.IdColumn<OwnedAttachmentV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_FYLE_NAME = "fk_fyle";
		public final static Column.ForeignColumn<OwnedAttachmentV0Pojo, FyleV0Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static Column.ForeignColumn<OwnedAttachmentV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private final static String FK_DISCUSSION_NAME = "fk_discussion";
		public final static Column.ForeignColumn<OwnedAttachmentV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private final static String SIZE_NAME = "size";
		public final static Column.longColumn<OwnedAttachmentV0Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private final static String FILENAME_NAME = "filename";
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private final static String MIME_TYPE_NAME = "mime_type";
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private final static String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private final static String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public final static Column.booleanColumn<OwnedAttachmentV0Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private final static String IDX_NAME = "idx";
		public final static Column.intColumn<OwnedAttachmentV0Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private final static String DOWNLOAD_PROGRESS_NAME = "download_progress";
		public final static Column.floatColumn<OwnedAttachmentV0Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
		private final static String STATUS_NAME = "status";
		/**
		 * Holds the owned attachment's Status constant name. Like every enum column in this file,
		 * it is decoded in mapRow with getEnumName followed by valueOf.
		 */
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private final static String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Typed to OwnedMessageV0Pojo, so the Id built in mapRow from this key carries that class,
		 * not the inbound message class.
		 */
		public final static Column.ForeignColumn<OwnedAttachmentV0Pojo, OwnedMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Same read sequence as the inbound attachment mapRow, column for column. The prefix is
		 * passed unchanged to every getter, so one value applies to every column of the row.
		 */
		public static OwnedAttachmentV0Pojo mapRow(DatabaseResults res, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(res, GEN_ID, prefix);
			final long fyleId = AbstractTableGenerated.getLong(res, FK_FYLE, prefix);
			final Id<FyleV0Pojo> fyle = new Id<>(FyleV0Pojo.class, fyleId);
			final long ownedIdentityId = AbstractTableGenerated.getLong(res, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
			final long discussionId = AbstractTableGenerated.getLong(res, FK_DISCUSSION, prefix);
			final Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
			final long size = AbstractTableGenerated.getLong(res, SIZE, prefix);
			final String filename = AbstractTableGenerated.getStringObj(res, FILENAME, prefix);
			final String mimeType = AbstractTableGenerated.getStringObj(res, MIME_TYPE, prefix);
			final String thumbnailPath = AbstractTableGenerated.getStringObj(res, THUMBNAIL_PATH, prefix);
			final boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(res, THUMBNAIL_COMPUTATION_FAILED, prefix);
			final int idx = AbstractTableGenerated.getInt(res, IDX, prefix);
			final float downloadProgress = AbstractTableGenerated.getFloat(res, DOWNLOAD_PROGRESS, prefix);
			final String statusAsString = AbstractTableGenerated.getEnumName(res, STATUS, prefix);
			// A stored COMPLETE becomes Status.COMPLETE. Any name outside the four constants, or a
			// NULL, stops mapping with an exception from valueOf.
			final Status status = Status.valueOf(statusAsString);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(res, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long messageId = AbstractTableGenerated.getLong(res, FK_MESSAGE, prefix);
			// The Id is tagged with OwnedMessageV0Pojo.class to match the record component
			// declared in the header.
			final Id<OwnedMessageV0Pojo> message = new Id<>(OwnedMessageV0Pojo.class, messageId);
			return new OwnedAttachmentV0Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
		}

		/**
		 * Returns every row of owned_attachment_table mapped through mapRow, or an empty list for
		 * an empty table. The order is whatever the database returns.
		 */
		public static List<OwnedAttachmentV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_attachment_table";

			try (var items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// Any failure inside mapRow leaves the lambda unwrapped through rethrow$, so
					// getAll's caller receives it as originally thrown.
					throw rethrow$(undeclared$);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Erased unchecked cast: the throwable passes through untouched, and the declared
			// return value is never produced.
			throw (T) thrown;
		}
	}


    /**
     * One row of outbound_attachment_table. It shares its first ten components with the other
     * attachment records, has no download progress or engine identifier, and adds message, status
     * and three upload figures. Of those, only maxUploadEta is object-typed and so can hold null.
     * The column descriptors used by mapRow are declared after the methods further down.
     */
    protected record OutboundAttachmentV0Pojo(long genId, Id<FyleV0Pojo> fyle, Id<OwnedIdentityV0Pojo> ownedIdentity,
            Id<DiscussionV0Pojo> discussion, long size, String filename, String mimeType, String thumbnailPath,
            boolean thumbnailComputationFailed, int idx, Id<OutboundMessageV0Pojo> message,
            OutboundAttachmentV0Pojo.Status status, float uploadAverageProgress, float totalUploadSpeed,
            Integer maxUploadEta) {
        /**
         * Eleven stored names. mapRow maps them back with valueOf, so any constant renamed here
         * must also be renamed in the stored rows, or those rows will fail to map.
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
         * The descriptors it uses appear further down in the record. Static finals are initialised
         * when the record class initialises, which finishes before any of its static methods can
         * run, so the textual order does not matter.
         */
        public static OutboundAttachmentV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV0Pojo> fyle = new Id<>(FyleV0Pojo.class, fyleId);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults,
                    THUMBNAIL_COMPUTATION_FAILED, prefix);
            int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // message is read before status here, matching the record header order rather than the
            // order of the other two attachment records.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV0Pojo> message = new Id<>(OutboundMessageV0Pojo.class, messageId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored UPLOADING yields Status.UPLOADING. A name from the inbound attachment
            // Status such as DOWNLOADING is not a constant of this enum, so valueOf would throw
            // IllegalArgumentException.
            Status status = Status.valueOf(statusAsString);
            // Read as a primitive float, so this value and totalUploadSpeed cannot be null in the
            // record.
            float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS,
                    prefix);
            float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // Read as an Integer rather than an int, so the record can hold null here, matching
            // the true flag on MAX_UPLOAD_ETA. Unbox it only after a null check.
            Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
            // The constructor call follows the header order, including the message-before-status
            // order and the three trailing upload values.
            return new OutboundAttachmentV0Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType,
                    thumbnailPath, thumbnailComputationFailed, idx, message, status, uploadAverageProgress,
                    totalUploadSpeed, maxUploadEta);
        }

        /**
         * Loads all outbound attachment rows into a list. Unlike most getAll methods in this file,
         * the mapper has no try/catch: mapRow only declares SQLException, which the mapper lambda
         * throws directly, so no rethrow helper is needed.
         */
        public static List<OutboundAttachmentV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException,
                Exception {
            // Same SELECT * pattern as the other records. The order of the result follows the
            // database, since no ORDER BY is given.
            var query = "SELECT * FROM outbound_attachment_table";
            // The lambda passes the row straight to mapRow. The results are closed by the
            // try-with-resources even if a row throws.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Declared after the methods, unlike the inbound and owned attachment records. Each name
         * feeds the public descriptor of the same stem below.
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
         * The descriptors qualify each name constant with the record name. Inside the record this
         * refers to the same field as the bare name would.
         */
        public static final Column.IdColumn<OutboundAttachmentV0Pojo> GEN_ID = new Column.IdColumn<>(
                OutboundAttachmentV0Pojo.GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, FyleV0Pojo> FK_FYLE = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundAttachmentV0Pojo> SIZE = new Column.longColumn<>(
                OutboundAttachmentV0Pojo.SIZE_NAME);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, String> FILENAME = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.FILENAME_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OutboundAttachmentV0Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                OutboundAttachmentV0Pojo.THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OutboundAttachmentV0Pojo> IDX = new Column.intColumn<>(
                OutboundAttachmentV0Pojo.IDX_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(
                OutboundAttachmentV0Pojo.FK_MESSAGE_NAME, false);
        /**
         * Typed to this record's own Status enum, which differs from the enum of the same name in
         * the other attachment records.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, Status> STATUS = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.STATUS_NAME, false);
        public static final Column.floatColumn<OutboundAttachmentV0Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(
                OutboundAttachmentV0Pojo.UPLOAD_AVERAGE_PROGRESS_NAME);
        public static final Column.floatColumn<OutboundAttachmentV0Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(
                OutboundAttachmentV0Pojo.TOTAL_UPLOAD_SPEED_NAME);
        /**
         * The only descriptor in this record created with the true flag, paired with the Integer
         * component maxUploadEta.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV0Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(
                OutboundAttachmentV0Pojo.MAX_UPLOAD_ETA_NAME, true);
    }

    /**
     * One row of attachment_recipient_info_table, linking a message recipient info row to an
     * outbound attachment. It adds that recipient's upload progress and speed, a nullable ETA and
     * four nullable timestamps. Both keys are mandatory and always produce an Id.
     */
    protected record AttachmentRecipientInfoV0Pojo(long genId, Id<MessageRecipientInfoV0Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV0Pojo> attachment, byte[] engineMessageIdentifier, float uploadProgress,
            float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered,
            Long timestampRead) {
        /**
         * Reads two mandatory keys, the byte[] identifier, two primitive floats and five
         * object-typed values that may be null. The values are passed to the constructor in header
         * order.
         */
        public static AttachmentRecipientInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Mandatory key, read as a primitive long and wrapped in an Id of
            // MessageRecipientInfoV0Pojo on the next statement.
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO,
                    prefix);
            Id<MessageRecipientInfoV0Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV0Pojo.class,
                    messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            // Typed to OutboundAttachmentV0Pojo, so this info can only refer to outbound
            // attachments, not inbound or owned ones.
            Id<OutboundAttachmentV0Pojo> attachment = new Id<>(OutboundAttachmentV0Pojo.class, attachmentId);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults,
                    ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            // Integer, not int, so a missing ETA can stay null in the record, in line with the
            // true flag on UPLOAD_ETA.
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            // Each of the four timestamps is read with getLongObj into a Long, so any subset can
            // be null. Nothing here checks that they are ordered or consistent with each other.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Eleven arguments in header order. Several adjacent Longs share a type, so a reorder
            // would not be caught by type checking and would silently mix the timestamps.
            return new AttachmentRecipientInfoV0Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier,
                    uploadProgress, uploadSpeed, uploadEta, timestampCancelled, timestampSent, timestampDelivered,
                    timestampRead);
        }

        /**
         * Returns every row of attachment_recipient_info_table mapped, or an empty list. The
         * mapper lambda calls mapRow directly, without a rethrow helper.
         */
        public static List<AttachmentRecipientInfoV0Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Plain SELECT * with no filter, so recipient infos for every attachment are returned
            // together.
            var query = "SELECT * FROM attachment_recipient_info_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Private column names, each used once by the descriptor of the same stem below.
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
        public static final Column.IdColumn<AttachmentRecipientInfoV0Pojo> GEN_ID = new Column.IdColumn<>(
                AttachmentRecipientInfoV0Pojo.GEN_ID_NAME);
        /**
         * Created with the false flag, matching the getLong read in mapRow that always yields a
         * key.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV0Pojo, MessageRecipientInfoV0Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(
                AttachmentRecipientInfoV0Pojo.FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        public static final Column.ForeignColumn<AttachmentRecipientInfoV0Pojo, OutboundAttachmentV0Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(
                AttachmentRecipientInfoV0Pojo.FK_ATTACHMENT_NAME, false);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.floatColumn<AttachmentRecipientInfoV0Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(
                AttachmentRecipientInfoV0Pojo.UPLOAD_PROGRESS_NAME);
        public static final Column.floatColumn<AttachmentRecipientInfoV0Pojo> UPLOAD_SPEED = new Column.floatColumn<>(
                AttachmentRecipientInfoV0Pojo.UPLOAD_SPEED_NAME);
        /**
         * The ETA and the four timestamp descriptors below are created with the true flag,
         * matching their object-typed reads.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.UPLOAD_ETA_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_CANCELLED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_SENT_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_DELIVERED_NAME, true);
        public static final Column.ObjectColumn<AttachmentRecipientInfoV0Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(
                AttachmentRecipientInfoV0Pojo.TIMESTAMP_READ_NAME, true);
    }

    /**
     * One row of inbound_message_ephemeral_info_table. It has no foreign keys, a primitive
     * readOnce flag and four Long values, each of which may be null.
     */
    protected record InboundMessageEphemeralInfoV0Pojo(long genId, boolean readOnce, Long visibilityDuration,
            Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        /**
         * Reads the six columns in header order. readOnce goes through getBoolean into a
         * primitive, and the durations and timestamps go through getLongObj.
         */
        public static InboundMessageEphemeralInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Primitive boolean, so the record always carries true or false for read_once.
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // Worked example: a row with visibility_duration NULL and existence_duration 3600
            // gives visibilityDuration null and existenceDuration 3600L, since each Long column is
            // read independently.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // The two duration and two timestamp arguments are all Longs in the same order as the
            // header, so that order must be kept when editing.
            return new InboundMessageEphemeralInfoV0Pojo(genId, readOnce, visibilityDuration, existenceDuration,
                    visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Returns every inbound ephemeral info row as a list, mapped directly by mapRow, with no
         * rethrow wrapper around the call.
         */
        public static List<InboundMessageEphemeralInfoV0Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Table name for the inbound variant. The outbound and owned variants read their own
            // tables with the same column names.
            var query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * The column names here are also used, as separate constants, by the outbound and owned
         * ephemeral info records.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV0Pojo> GEN_ID = new Column.IdColumn<>(
                InboundMessageEphemeralInfoV0Pojo.GEN_ID_NAME);
        /**
         * READ_ONCE is a booleanColumn, unlike the Boolean-typed READ_ONCE of the system message
         * record, which is read as possibly null.
         */
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV0Pojo> READ_ONCE = new Column.booleanColumn<>(
                InboundMessageEphemeralInfoV0Pojo.READ_ONCE_NAME);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(
                InboundMessageEphemeralInfoV0Pojo.EXISTENCE_TIMESTAMP_NAME, true);
    }

    /**
     * One row of outbound_message_ephemeral_info_table. It has the same six columns as the inbound
     * variant plus a primitive retainWipedMessage flag.
     */
    protected record OutboundMessageEphemeralInfoV0Pojo(long genId, boolean readOnce, Long visibilityDuration,
            Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        /**
         * Same reads as the inbound variant, then one extra getBoolean for retain_wiped_message,
         * passed last to the constructor.
         */
        public static OutboundMessageEphemeralInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix)
                throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Read as a primitive boolean, so the flag is always present in the record.
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE,
                    prefix);
            return new OutboundMessageEphemeralInfoV0Pojo(genId, readOnce, visibilityDuration, existenceDuration,
                    visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns all outbound ephemeral info rows. mapRow is called without a rethrow helper, as
         * in the inbound variant.
         */
        public static List<OutboundMessageEphemeralInfoV0Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Seven column names. The descriptor built from each follows after the whole name block.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV0Pojo> GEN_ID = new Column.IdColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.GEN_ID_NAME);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV0Pojo> READ_ONCE = new Column.booleanColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.READ_ONCE_NAME);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.EXISTENCE_DURATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.VISIBILITY_TIMESTAMP_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV0Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.EXISTENCE_TIMESTAMP_NAME, true);
        /**
         * The only column this record adds over the inbound variant.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV0Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(
                OutboundMessageEphemeralInfoV0Pojo.RETAIN_WIPED_MESSAGE_NAME);
    }

    /**
     * One row of owned_message_ephemeral_info_table, with exactly the outbound variant's
     * components and column names. Only the table read by getAll and the record type differ.
     */
    protected record OwnedMessageEphemeralInfoV0Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage) {
        /**
         * Here each name constant is immediately followed by the descriptor built from it, a
         * layout that differs from the two records above but is equivalent in effect.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV0Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV0Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV0Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads the seven columns in header order. The two booleans become primitives and the four
         * Long columns may come back null.
         */
        public static OwnedMessageEphemeralInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV0Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns the owned ephemeral info rows. Unlike the inbound and outbound variants, it
         * routes failures through a local rethrow$.
         */
        public static List<OwnedMessageEphemeralInfoV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_ephemeral_info_table";
            // The raw results are typed explicitly as GenericRawResults of this record. The lambda
            // parameter is declared as DatabaseResults, which is the same type mapRow takes.
            try (GenericRawResults<Migration0To1Generated.OwnedMessageEphemeralInfoV0Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults dr) -> {
                try {
                    return OwnedMessageEphemeralInfoV0Pojo.mapRow(dr, "");
                } catch (Throwable undeclared) {
                    // Passes the caught throwable on unchanged, so the caller sees the original
                    // SQLException rather than a wrapper.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast: the original throwable is thrown unchanged and the method
            // never returns.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_table. It carries the mandatory discussion and sender keys, the
     * optional replyTo, location and ephemeral info keys, three enum-valued statuses, counts and
     * three byte[] values. The byte[] components make equals compare by array reference, so equal
     * rows read twice do not produce equal records.
     */
    protected record InboundMessageV0Pojo(
            long genId,
            Id<DiscussionV0Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV0Pojo> replyTo,
            Id<LocationV0Pojo> location,
            InboundMessageV0Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            int wipedAttachmentCount,
            InboundMessageV0Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<InboundMessageEphemeralInfoV0Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV0Pojo> sender,
            InboundMessageV0Pojo.Status status,
            boolean boxed) {
        /**
         * Stored in wipe_status by name. The same four spellings are repeated in the owned and
         * outbound message records, as separate types.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED;
        }
        /**
         * Stored in edition_status by name. valueOf in mapRow rejects any other spelling.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN;
        }
        /**
         * Only UNREAD and READ are accepted for an inbound message's status column. Any other
         * stored name makes mapRow throw.
         */
        public enum Status implements IComparable<Status> {
            UNREAD,
            READ;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Created with the true flag because mapRow reads it with getLongObj and leaves replyTo
         * null when the column is empty.
         */
        public static final Column.ForeignColumn<InboundMessageV0Pojo, MessageRefV0Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV0Pojo, LocationV0Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Mandatory UUID column, read with getUUIDObj into the senderThreadIdentifier component.
         */
        public static final Column.ObjectColumn<InboundMessageV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV0Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV0Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<InboundMessageV0Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV0Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * One of three true-flagged keys in this record, alongside FK_REPLY_TO and FK_LOCATION,
         * all read as possibly null.
         */
        public static final Column.ForeignColumn<InboundMessageV0Pojo, InboundMessageEphemeralInfoV0Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * The sender is typed to ContactRefV0Pojo and read as a mandatory key, so every inbound
         * message gets a sender Id.
         */
        public static final Column.ForeignColumn<InboundMessageV0Pojo, ContactRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV0Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * Reads twenty-two values in header order. Each nullable key is read with getLongObj and
         * wrapped only when non-null, and each enum name is converted with its own valueOf. A bad
         * enum name or a getter failure aborts the mapping of the row and, through getAll, the
         * whole table.
         */
        public static InboundMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            // sort_index is a double column, read into a primitive double.
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // getLongObj rather than getLong is what makes the null case reachable. A primitive
            // long could never signal an empty fk_reply_to.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV0Pojo> replyTo;
            // Worked example: a NULL fk_reply_to gives replyTo null, while a value of 17 gives an
            // Id of MessageRefV0Pojo holding 17.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV0Pojo.class, replyToId);
            }
            // Same nullable-key pattern for the location. A row with no location keeps location
            // null rather than an Id.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV0Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV0Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // A stored WIPE_ON_READ maps to WipeStatus.WIPE_ON_READ. A NULL in wipe_status would
            // make valueOf throw NullPointerException.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // Attachment counts are read as primitive ints. mapRow does not check them against
            // each other, for example that imageCount does not exceed totalAttachmentCount.
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // EditionStatus.valueOf applies the same strict name match as the other enum reads.
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // The receipt nonce, receipt key and engine identifier are all read with getBytesObj,
            // and the arrays are kept as returned.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV0Pojo> inboundMessageEphemeralInfo;
            // A null ephemeral-info key means the message has no ephemeral info row. Any value
            // becomes an Id of InboundMessageEphemeralInfoV0Pojo.
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV0Pojo.class, inboundMessageEphemeralInfoId);
            }
            // Mandatory key read as a primitive, so an Id is always built for the sender.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV0Pojo> sender = new Id<>(ContactRefV0Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Accepts only UNREAD or READ, the two constants of this record's Status.
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // Twenty-two arguments in header order. Several neighbouring components share a type,
            // such as the three ints and the three byte[], so keep the order exactly when editing.
            return new InboundMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Returns every inbound message row as a record list, in database order, or an empty list
         * for an empty table.
         */
        public static List<InboundMessageV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_table";
            // The lambda parameter is typed DatabaseResults, matching mapRow, and the raw results
            // are typed explicitly.
            try (GenericRawResults<Migration0To1Generated.InboundMessageV0Pojo> items = migrationDelegate.queryRaw(query, (DatabaseResults dr) -> {
                try {
                    return InboundMessageV0Pojo.mapRow(dr, "");
                } catch (Throwable undeclared) {
                    // Rethrows whatever mapRow threw, unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Unchecked cast of the throwable to T, erased at run time, so the exception is thrown
            // as is.
            throw (T) thrown;
        }
    }


    /**
     * One row of owned_message_table. It has the inbound message's columns without fk_sender and
     * boxed, its ephemeral key points to the owned ephemeral info table, and its status enum has a
     * single constant. The component OwnedMessageEphemeralInfo starts with a capital letter, so
     * its accessor is OwnedMessageEphemeralInfo().
     */
    protected record OwnedMessageV0Pojo(long genId,
                                        Id<DiscussionV0Pojo> discussion,
                                        long senderSequenceNumber,
                                        double sortIndex,
                                        long timestamp,
                                        String body,
                                        Id<MessageRefV0Pojo> replyTo,
                                        Id<LocationV0Pojo> location,
                                        OwnedMessageV0Pojo.WipeStatus wipeStatus,
                                        UUID senderThreadIdentifier,
                                        int totalAttachmentCount,
                                        int imageCount,
                                        int wipedAttachmentCount,
                                        OwnedMessageV0Pojo.EditionStatus editionStatus,
                                        boolean forwarded,
                                        byte[] returnReceiptNonce,
                                        byte[] returnReceiptKey,
                                        byte[] engineMessageIdentifier,
                                        Id<OwnedMessageEphemeralInfoV0Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV0Pojo.Status status) {

        /**
         * Same spellings as the inbound WipeStatus, kept as a separate type for owned messages.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        /**
         * Same three edition states as the other message records, as a separate type.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * SENT is the only accepted name, so any other stored value in this table's status column
         * makes mapRow throw.
         */
        public enum Status implements IComparable<Status> {
            SENT
        }

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The descriptor repeats the literal column name instead of using GEN_ID_NAME. Both hold
         * gen_id, so keep them in step if either changes. The same holds for every descriptor in
         * this record.
         */
        public static final Column.IdColumn<OwnedMessageV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, MessageRefV0Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, LocationV0Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV0Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV0Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OwnedMessageV0Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>("wiped_attachment_count");
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV0Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Created with the true flag and read with getLongObj, so owned messages without ephemeral
         * info keep this component null.
         */
        public static final Column.ForeignColumn<OwnedMessageV0Pojo, OwnedMessageEphemeralInfoV0Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_owned_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV0Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        /**
         * Reads twenty values in header order. The nullable keys are handled with inline ternaries
         * instead of if/else blocks, with the same result.
         */
        public static OwnedMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // Worked example: a NULL fk_reply_to gives null, while 5 gives an Id of
            // MessageRefV0Pojo holding 5.
            Id<MessageRefV0Pojo> replyTo = replyToId == null? null : new Id<>(MessageRefV0Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV0Pojo> location = locationId == null? null : new Id<>(LocationV0Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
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
            // The local variable also starts with a capital letter, mirroring the record component
            // name.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            // A null key stays null. Otherwise the Id is tagged with
            // OwnedMessageEphemeralInfoV0Pojo.class.
            Id<OwnedMessageEphemeralInfoV0Pojo> OwnedMessageEphemeralInfo = OwnedMessageEphemeralInfoId == null? null : new Id<>(OwnedMessageEphemeralInfoV0Pojo.class, OwnedMessageEphemeralInfoId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Only SENT parses. Any other name raises IllegalArgumentException from valueOf.
            Status status = Status.valueOf(statusAsString);

            // Twenty arguments in header order, ending with the ephemeral info Id and the status.
            return new OwnedMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Returns all owned message rows mapped, or an empty list. The order is left to the
         * database.
         */
        public static List<OwnedMessageV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV0Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Passes any throwable from mapRow through rethrow$ unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The annotation only silences the unchecked-cast warning. The cast itself is erased,
            // so the throwable is thrown as is.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_table. It has the shared message columns but no return receipt
     * or engine identifier fields, and its ephemeral key points to the outbound ephemeral info
     * table. Its status enum has nine constants describing delivery states.
     */
    protected record OutboundMessageV0Pojo(long genId, Id<DiscussionV0Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV0Pojo> replyTo, Id<LocationV0Pojo> location, OutboundMessageV0Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, int wipedAttachmentCount, OutboundMessageV0Pojo.EditionStatus editionStatus, boolean forwarded, Id<OutboundMessageEphemeralInfoV0Pojo> outboundMessageEphemeralInfo, OutboundMessageV0Pojo.Status status) {

        /**
         * Same spellings as the other WipeStatus enums, declared separately for outbound messages.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        /**
         * Same three edition states, separate type.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * Nine stored names. mapRow accepts exactly these spellings from the status column.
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

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * As in the owned message record, each descriptor repeats its column name as a literal
         * beside the matching *_NAME constant, so the two must be kept in step.
         */
        public static final Column.IdColumn<OutboundMessageV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, MessageRefV0Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, LocationV0Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV0Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV0Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
        public static final Column.intColumn<OutboundMessageV0Pojo> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>("wiped_attachment_count");
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV0Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Created with the true flag, paired with the nullable read of the outbound ephemeral info
         * key in mapRow.
         */
        public static final Column.ForeignColumn<OutboundMessageV0Pojo, OutboundMessageEphemeralInfoV0Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_outbound_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV0Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        /**
         * Reads seventeen values in header order, using ternaries for the three nullable keys.
         */
        public static OutboundMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // A NULL fk_reply_to leaves replyTo null. Any value wraps into an Id of
            // MessageRefV0Pojo.
            Id<MessageRefV0Pojo> replyTo = replyToId == null? null : new Id<>(MessageRefV0Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV0Pojo> location = locationId == null? null : new Id<>(LocationV0Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            int wipedAttachmentCount = AbstractTableGenerated.getInt(databaseResults, WIPED_ATTACHMENT_COUNT, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            // A null key leaves outboundMessageEphemeralInfo null. Otherwise it is tagged with
            // OutboundMessageEphemeralInfoV0Pojo.class.
            Id<OutboundMessageEphemeralInfoV0Pojo> outboundMessageEphemeralInfo = outboundMessageEphemeralInfoId == null? null : new Id<>(OutboundMessageEphemeralInfoV0Pojo.class, outboundMessageEphemeralInfoId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored DELIVERED yields Status.DELIVERED. The owned message's single SENT constant
            // is also valid here, since this enum contains SENT too.
            Status status = Status.valueOf(statusAsString);

            // Seventeen arguments, with the ephemeral info Id placed before the status, as in the
            // header.
            return new OutboundMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Returns every outbound message row mapped, or an empty list.
         */
        public static List<OutboundMessageV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            try (GenericRawResults<OutboundMessageV0Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Rethrows mapRow's failure unchanged through the local helper.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast of the throwable, which is rethrown untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table. It has a mandatory discussion key, ordering values, a
     * category enum, an optional identityRef, and optional readOnce and duration values. readOnce
     * is a Boolean here, unlike the primitive flag in the ephemeral info records, so it can be
     * null.
     */
    protected record SystemMessageV0Pojo(
            long genId,
            Id<DiscussionV0Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            SystemMessageV0Pojo.Category category,
            Id<IdentityRefV0Pojo> identityRef,
            Boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration
    ) {

        /**
         * Each name constant is followed by its descriptor, with a blank line between pairs.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV0Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String CATEGORY_NAME = "category";
        /**
         * Holds the Category constant name, decoded in mapRow with valueOf.
         */
        public static final Column.ObjectColumn<SystemMessageV0Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Created with the true flag, matching the nullable read of fk_identity_ref in mapRow.
         */
        public static final Column.ForeignColumn<SystemMessageV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

        private static final String READ_ONCE_NAME = "read_once";
        /**
         * An ObjectColumn of Boolean rather than a booleanColumn, so mapRow reads it with
         * getBooleanObj and may keep null.
         */
        public static final Column.ObjectColumn<SystemMessageV0Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV0Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV0Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);


        /**
         * Eighteen stored names. mapRow accepts only these exact spellings in the category column.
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
         * Reads ten values in header order: the primitives, the category via getEnumName and
         * valueOf, the nullable identity reference, then three object-typed optional values.
         */
        public static SystemMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            // A stored DATE_HEADER yields Category.DATE_HEADER. A NULL category makes valueOf
            // throw NullPointerException.
            Category category = Category.valueOf(categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV0Pojo> identityRef;
            // Worked example: fk_identity_ref NULL gives identityRef null, while 12 gives an Id of
            // IdentityRefV0Pojo holding 12.
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            }
            // getBooleanObj returns a Boolean, so a missing read_once stays null rather than being
            // forced to a primitive false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

            // Ten arguments in header order. visibilityDuration and existenceDuration are both
            // Longs, so their order must be kept.
            return new SystemMessageV0Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Returns every system message row mapped, or an empty list. The delegate parameter is
         * named delegate here, with the same role as migrationDelegate elsewhere.
         */
        public static List<SystemMessageV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV0Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the original throwable is thrown untouched.
            throw (T) thrown;
        }
    }


    /**
     * One row of message_recipient_info_table, one per recipient of an outbound message. It has
     * mandatory message and recipient keys, three byte[] values and three optional timestamps.
     */
    protected record MessageRecipientInfoV0Pojo(
            long genId,
            Id<OutboundMessageV0Pojo> message,
            Id<IdentityRefV0Pojo> recipientRef,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Typed to OutboundMessageV0Pojo, so recipient infos belong only to outbound messages.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * The recipient is an IdentityRefV0Pojo key, created with the false flag and read as
         * mandatory.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV0Pojo, IdentityRefV0Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV0Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV0Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * The three timestamp descriptors are created with the true flag, and each is read into a
         * Long that may be null.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV0Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV0Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV0Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


        /**
         * Reads nine values in header order. Both keys are mandatory and the three timestamps are
         * independent Longs that may be null.
         */
        public static MessageRecipientInfoV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // Every row gets a message Id, since the key is read as a primitive long.
            Id<OutboundMessageV0Pojo> message = new Id<>(OutboundMessageV0Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV0Pojo> recipientRef = new Id<>(IdentityRefV0Pojo.class, recipientRefId);
            // The nonce, key and engine identifier arrays are kept as returned by getBytesObj,
            // without length checks.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Worked example: a recipient with only timestamp_sent set gives timestampSent
            // non-null and timestampDelivered and timestampRead null. Nothing here checks that the
            // three timestamps are ordered.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);

            // Nine arguments in header order. The three byte[] and the three Long values each
            // share a type, so their order matters.
            return new MessageRecipientInfoV0Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Returns every recipient info row mapped, or an empty list, in database order.
         */
        public static List<MessageRecipientInfoV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            try (GenericRawResults<MessageRecipientInfoV0Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure as is.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, with the throwable passed through untouched.
            throw (T) thrown;
        }

    }


    /**
     * One row of message_ref_table. It has a mandatory discussion key, sender sequence and thread
     * identifiers, a received flag, and three optional keys to an outbound, an inbound and an
     * owned message. mapRow does not enforce how many of the three are set, so any combination,
     * including none, reaches the record.
     */
    protected record MessageRefV0Pojo(
            long genId,
            Id<DiscussionV0Pojo> discussion,
            long senderSequenceNumber,
            UUID senderThreadIdentifier,
            byte[] senderIdentifier,
            boolean messageHasBeenReceived,
            Id<OutboundMessageV0Pojo> outboundMessage,
            Id<InboundMessageV0Pojo> inboundMessage,
            Id<OwnedMessageV0Pojo> ownedMessage
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV0Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Mandatory byte[] column, read with getBytesObj into senderIdentifier.
         */
        public static final Column.ObjectColumn<MessageRefV0Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Read as a primitive boolean, so the record always holds true or false.
         */
        public static final Column.booleanColumn<MessageRefV0Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The outbound, inbound and owned message keys are all created with the true flag and read
         * as possibly null.
         */
        public static final Column.ForeignColumn<MessageRefV0Pojo, OutboundMessageV0Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV0Pojo, InboundMessageV0Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV0Pojo, OwnedMessageV0Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);


        /**
         * Reads nine values. The three message keys are each checked for null separately, so a ref
         * can point to several messages, one, or none.
         */
        public static MessageRefV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            // The received flag is stored independently of the three keys. mapRow does not
            // cross-check it against them.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV0Pojo> outboundMessage;
            // A null fk_outbound_message leaves outboundMessage null. Otherwise it becomes an Id
            // of OutboundMessageV0Pojo.
            if (outboundMessageId == null) {
                outboundMessage = null;
            } else {
                outboundMessage = new Id<>(OutboundMessageV0Pojo.class, outboundMessageId);
            }
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV0Pojo> inboundMessage;
            // Same null handling for the inbound message key, tagged with
            // InboundMessageV0Pojo.class.
            if (inboundMessageId == null) {
                inboundMessage = null;
            } else {
                inboundMessage = new Id<>(InboundMessageV0Pojo.class, inboundMessageId);
            }
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV0Pojo> ownedMessage;
            // Same null handling for the owned message key. Worked example: a row with only
            // fk_owned_message set to 9 gives two nulls and an owned Id holding 9.
            if (ownedMessageId == null) {
                ownedMessage = null;
            } else {
                ownedMessage = new Id<>(OwnedMessageV0Pojo.class, ownedMessageId);
            }

            // Nine arguments in header order, with the three message Ids last in outbound,
            // inbound, owned order.
            return new MessageRefV0Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Returns every message ref row mapped, or an empty list.
         */
        public static List<MessageRefV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV0Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, with the original throwable rethrown.
            throw (T) thrown;
        }
    }


    /**
     * One row of pending_message_table, made only of keys: a discussion, an outbound message and a
     * contact ref, all mandatory.
     */
    protected record PendingMessageV0Pojo(
            long genId,
            Id<DiscussionV0Pojo> discussion,
            Id<OutboundMessageV0Pojo> message,
            Id<ContactRefV0Pojo> contactRef
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Typed to OutboundMessageV0Pojo, so pending entries refer only to outbound messages.
         */
        public static final Column.ForeignColumn<PendingMessageV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Mandatory contact ref key, always wrapped into an Id by mapRow.
         */
        public static final Column.ForeignColumn<PendingMessageV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);


        /**
         * Reads the generated id and three mandatory keys, wrapping each key in an Id of its
         * target record class.
         */
        public static PendingMessageV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV0Pojo> message = new Id<>(OutboundMessageV0Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV0Pojo> contactRef = new Id<>(ContactRefV0Pojo.class, contactRefId);


            // Four arguments in header order. The three Ids have distinct type parameters, so a
            // swap would be flagged by type checking.
            return new PendingMessageV0Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Returns every pending message row mapped, or an empty list.
         */
        public static List<PendingMessageV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV0Pojo> items = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast of the throwable, which is thrown as is.
            throw (T) thrown;
        }
    }


    // region records of version 0

    protected record InboundMessageMetadataV0Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV0Pojo> deleter,
            Id<InboundMessageV0Pojo> message,
            Kind kind
    ) {

        /**
         * Stored in the kind column by name. The trailing comma after the last constant is
         * accepted by Java and does not add a constant.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * These descriptors carry the column names as literals. The name constants further down
         * hold the same text.
         */
        public static final Column.IdColumn<InboundMessageMetadataV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.longColumn<InboundMessageMetadataV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        /**
         * Created with the true flag and read with getLongObj, so a metadata row without a deleter
         * keeps deleter null.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV0Pojo, IdentityRefV0Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        public static final Column.ForeignColumn<InboundMessageMetadataV0Pojo, InboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        public static final Column.ObjectColumn<InboundMessageMetadataV0Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Reads five values. The optional deleter is checked for null, and the message key and
         * kind are read inside their own brace blocks.
         */
        public static InboundMessageMetadataV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV0Pojo> deleter;
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // Worked example: fk_deleter NULL gives deleter null, while 3 gives an Id of
            // IdentityRefV0Pojo holding 3.
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV0Pojo.class, deleterId);
            }
            // The brace block keeps _id local to this read, so the name stays free for later reads
            // in the method.
            Id<InboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(InboundMessageV0Pojo.class, _id);
            }
            Kind kind;
            {
                String _enumName = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // A stored EDITED yields Kind.EDITED. A name that only exists in the outbound
                // Kind, such as WIPED, is rejected by this enum.
                kind = Kind.valueOf(_enumName);
            }

            // Five arguments in header order: id, timestamp, deleter, message, kind.
            return new InboundMessageMetadataV0Pojo(genId, timestamp, deleter, message, kind);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_DELETER_NAME = "fk_deleter";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String KIND_NAME = "kind";

        /**
         * Returns every inbound metadata row mapped, or an empty list.
         */
        public static List<InboundMessageMetadataV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The annotation silences the unchecked warning. The cast is erased, so the original
            // throwable is thrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_metadata_table. It has the same five columns as the inbound
     * metadata, but message points to outbound messages and Kind has a different set of constants.
     */
    protected record OutboundMessageMetadataV0Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV0Pojo> deleter,
            Id<OutboundMessageV0Pojo> message,
            Kind kind
    ) {

        /**
         * Includes WIPED and UNDELIVERED, which the inbound Kind lacks, and lacks RECEIVED and
         * READ. Stored names must match these spellings.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static final Column.IdColumn<OutboundMessageMetadataV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.longColumn<OutboundMessageMetadataV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        /**
         * Created with the true flag, matching the nullable deleter read in mapRow.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV0Pojo, IdentityRefV0Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        public static final Column.ForeignColumn<OutboundMessageMetadataV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        public static final Column.ObjectColumn<OutboundMessageMetadataV0Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same read sequence as the inbound metadata mapRow, with the message Id tagged with
         * OutboundMessageV0Pojo.class.
         */
        public static OutboundMessageMetadataV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV0Pojo> deleter;
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // A NULL deleter stays null. Any value becomes an Id of IdentityRefV0Pojo.
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV0Pojo.class, deleterId);
            }
            Id<OutboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV0Pojo.class, _id);
            }
            Kind kind;
            {
                String _enumName = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // A stored UNDELIVERED yields Kind.UNDELIVERED. A NULL kind makes valueOf throw
                // NullPointerException.
                kind = Kind.valueOf(_enumName);
            }

            // Five arguments in header order.
            return new OutboundMessageMetadataV0Pojo(genId, timestamp, deleter, message, kind);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_DELETER_NAME = "fk_deleter";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String KIND_NAME = "kind";

        /**
         * Returns every outbound metadata row mapped, or an empty list.
         */
        public static List<OutboundMessageMetadataV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, with the throwable rethrown untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_metadata_table. It has the outbound metadata's columns and Kind
     * spellings, with message typed to owned messages.
     */
    protected record OwnedMessageMetadataV0Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV0Pojo> deleter,
            Id<OwnedMessageV0Pojo> message,
            Kind kind
    ) {

        /**
         * Same six spellings as the outbound Kind, in a separate type for owned messages.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static final Column.IdColumn<OwnedMessageMetadataV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.longColumn<OwnedMessageMetadataV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        /**
         * Created with the true flag and read as possibly null.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV0Pojo, IdentityRefV0Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        public static final Column.ForeignColumn<OwnedMessageMetadataV0Pojo, OwnedMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        public static final Column.ObjectColumn<OwnedMessageMetadataV0Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same read sequence as the other metadata records, with the message Id tagged with
         * OwnedMessageV0Pojo.class.
         */
        public static OwnedMessageMetadataV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV0Pojo> deleter;
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // A NULL deleter stays null. Otherwise it is wrapped as an IdentityRefV0Pojo Id.
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV0Pojo.class, deleterId);
            }
            Id<OwnedMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV0Pojo.class, _id);
            }
            Kind kind;
            {
                String _enumName = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // A stored LOCATION_SHARING_END yields Kind.LOCATION_SHARING_END. Unknown names
                // throw IllegalArgumentException.
                kind = Kind.valueOf(_enumName);
            }

            // Five arguments in header order.
            return new OwnedMessageMetadataV0Pojo(genId, timestamp, deleter, message, kind);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_DELETER_NAME = "fk_deleter";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String KIND_NAME = "kind";

        /**
         * Returns every owned metadata row mapped, or an empty list.
         */
        public static List<OwnedMessageMetadataV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the original throwable is rethrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_reaction_table. It has a mandatory sender and message key, a
     * nullable emoji string and a timestamp. The sender is an IdentityRefV0Pojo key, unlike the
     * inbound message's sender, which is a ContactRefV0Pojo key.
     */
    protected record InboundMessageReactionV0Pojo(
            long genId,
            Id<IdentityRefV0Pojo> sender,
            String emoji,
            long timestamp,
            Id<InboundMessageV0Pojo> message
    ) {
        public static final Column.IdColumn<InboundMessageReactionV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<InboundMessageReactionV0Pojo, IdentityRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        /**
         * Created with the true flag, so mapRow may receive a null emoji and keeps it in the
         * record.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV0Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        public static final Column.longColumn<InboundMessageReactionV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<InboundMessageReactionV0Pojo, InboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * Reads five values. Both keys are mandatory and are read in separate brace blocks.
         */
        public static InboundMessageReactionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV0Pojo> sender;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV0Pojo.class, _id);
            }
            // The emoji string is kept as returned by getStringObj, including null.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<InboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(InboundMessageV0Pojo.class, _id);
            }

            // Five arguments in header order.
            return new InboundMessageReactionV0Pojo(genId, sender, emoji, timestamp, message);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String EMOJI_NAME = "emoji";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Returns every inbound reaction row mapped, or an empty list.
         */
        public static List<InboundMessageReactionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, with the throwable passed on untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of outbound_message_reaction_table. It has the inbound reaction's columns, with
     * message typed to outbound messages.
     */
    protected record OutboundMessageReactionV0Pojo(
            long genId,
            Id<IdentityRefV0Pojo> sender,
            String emoji,
            long timestamp,
            Id<OutboundMessageV0Pojo> message
    ) {
        public static final Column.IdColumn<OutboundMessageReactionV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OutboundMessageReactionV0Pojo, IdentityRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        /**
         * Created with the true flag, matching an emoji that may be null.
         */
        public static final Column.ObjectColumn<OutboundMessageReactionV0Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        public static final Column.longColumn<OutboundMessageReactionV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<OutboundMessageReactionV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * Same sequence as the inbound reaction: two scoped key reads around the emoji and
         * timestamp.
         */
        public static OutboundMessageReactionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV0Pojo> sender;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV0Pojo.class, _id);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OutboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                // The message Id is tagged with OutboundMessageV0Pojo.class, matching the record
                // component.
                message = new Id<>(OutboundMessageV0Pojo.class, _id);
            }

            // Five arguments in header order.
            return new OutboundMessageReactionV0Pojo(genId, sender, emoji, timestamp, message);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String EMOJI_NAME = "emoji";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Returns every outbound reaction row mapped, or an empty list.
         */
        public static List<OutboundMessageReactionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, with the original throwable rethrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_reaction_table. It has the same columns as the other reaction
     * records, with message typed to owned messages.
     */
    protected record OwnedMessageReactionV0Pojo(
            long genId,
            Id<IdentityRefV0Pojo> sender,
            String emoji,
            long timestamp,
            Id<OwnedMessageV0Pojo> message
    ) {
        public static final Column.IdColumn<OwnedMessageReactionV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OwnedMessageReactionV0Pojo, IdentityRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        /**
         * Created with the true flag, so a null emoji is kept.
         */
        public static final Column.ObjectColumn<OwnedMessageReactionV0Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        public static final Column.longColumn<OwnedMessageReactionV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<OwnedMessageReactionV0Pojo, OwnedMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * Same read sequence as the other reaction mapRow methods.
         */
        public static OwnedMessageReactionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV0Pojo> sender;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV0Pojo.class, _id);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OwnedMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                // The message Id is tagged with OwnedMessageV0Pojo.class.
                message = new Id<>(OwnedMessageV0Pojo.class, _id);
            }

            // Five arguments in header order.
            return new OwnedMessageReactionV0Pojo(genId, sender, emoji, timestamp, message);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String EMOJI_NAME = "emoji";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Returns every owned reaction row mapped, or an empty list.
         */
        public static List<OwnedMessageReactionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the throwable is thrown as is.
            throw (T) thrown;
        }
    }


    /**
     * One row of remote_delete_request_table. It has three mandatory keys, to a discussion, an
     * identity ref and a message ref, plus a timestamp.
     */
    protected record RemoteDeleteRequestV0Pojo(
            long genId,
            // columns
            Id<DiscussionV0Pojo> discussion,
            Id<IdentityRefV0Pojo> identityRef,
            Id<MessageRefV0Pojo> messageRef,
            long timestamp) {

        /**
         * Private names come first, and the descriptors built from them follow below.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        private static final String TIMESTAMP_NAME = "timestamp";

        // IDs
        public static final Column.IdColumn<RemoteDeleteRequestV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<RemoteDeleteRequestV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        /**
         * The identity ref and message ref keys are both created with the false flag and read as
         * mandatory primitives.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        public static final Column.ForeignColumn<RemoteDeleteRequestV0Pojo, MessageRefV0Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        // simple fields
        public static final Column.longColumn<RemoteDeleteRequestV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        // SQL getters

        public static RemoteDeleteRequestV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // var leaves each local's type to inference from its getter. The constructor call at
            // the end accepts the values only if they match the components.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Reads the discussion key and wraps it in an Id on the same line. The pattern repeats
            // for the next two keys.
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); var discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix); var identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix); var messageRef = new Id<>(MessageRefV0Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Five arguments in header order.
            return new RemoteDeleteRequestV0Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Returns every remote delete request row mapped, or an empty list.
         */
        public static List<RemoteDeleteRequestV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            // The whole mapper is written on one line: call mapRow, and pass any throwable on
            // through rethrow$ unchanged.
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return RemoteDeleteRequestV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                // getResults collects every row before the try-with-resources closes the raw
                // results.
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast of the throwable, which is rethrown untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_edit_request_table. It has the remote delete request's columns plus a
     * nullable body string.
     */
    protected record RemoteEditRequestV0Pojo(
            long genId,
            // columns
            Id<DiscussionV0Pojo> discussion,
            Id<IdentityRefV0Pojo> identityRef,
            Id<MessageRefV0Pojo> messageRef,
            long timestamp,
            String body) {

        /**
         * Six private column names, each feeding one descriptor below.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String BODY_NAME = "body";

        // IDs
        public static final Column.IdColumn<RemoteEditRequestV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<RemoteEditRequestV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        /**
         * Mandatory identity ref key, always wrapped into an Id.
         */
        public static final Column.ForeignColumn<RemoteEditRequestV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        public static final Column.ForeignColumn<RemoteEditRequestV0Pojo, MessageRefV0Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        // simple fields
        public static final Column.longColumn<RemoteEditRequestV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        /**
         * Created with the true flag, so a null body is kept in the record.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV0Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        // SQL getters

        public static RemoteEditRequestV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // Reads the id, the three keys and the timestamp as in the delete request, then the
            // body.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); var discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix); var identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix); var messageRef = new Id<>(MessageRefV0Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The body text is kept as returned by getStringObj, including null.
            var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Six arguments in header order.
            return new RemoteEditRequestV0Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Returns every remote edit request row mapped, or an empty list.
         */
        public static List<RemoteEditRequestV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            // Single-line mapper that calls mapRow and passes throwables on unchanged.
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return RemoteEditRequestV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is rethrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_reaction_request_table. It has the remote delete request's columns plus a
     * nullable emoji string.
     */
    protected record RemoteReactionRequestV0Pojo(
            long genId,
            // columns
            Id<DiscussionV0Pojo> discussion,
            Id<IdentityRefV0Pojo> identityRef,
            Id<MessageRefV0Pojo> messageRef,
            long timestamp,
            String emoji) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Six private column names, each used by one descriptor below.
         */
        private static final String EMOJI_NAME = "emoji";

        // IDs
        public static final Column.IdColumn<RemoteReactionRequestV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<RemoteReactionRequestV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.ForeignColumn<RemoteReactionRequestV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        /**
         * Mandatory message ref key, read as a primitive.
         */
        public static final Column.ForeignColumn<RemoteReactionRequestV0Pojo, MessageRefV0Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        // simple fields
        public static final Column.longColumn<RemoteReactionRequestV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        /**
         * Created with the true flag, so a null emoji is kept.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV0Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        // SQL getters

        public static RemoteReactionRequestV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // Same read sequence as the other remote request records, ending with the emoji.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); var discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix); var identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix); var messageRef = new Id<>(MessageRefV0Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            // Six arguments in header order.
            return new RemoteReactionRequestV0Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Returns every remote reaction request row mapped, or an empty list.
         */
        public static List<RemoteReactionRequestV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            // Single-line mapper that calls mapRow and passes throwables on unchanged.
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return RemoteReactionRequestV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, with the throwable thrown as is.
            throw (T) thrown;
        }
    }

    /**
     * One row of capabilities_table: the generated id and three primitive boolean flags, with no
     * keys.
     */
    protected record CapabilitiesV0Pojo(
            long genId,
            // columns
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts) {

        /**
         * Four private column names, each feeding one descriptor below.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        private static final String GROUPS_V2_NAME = "groups_v2";
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";

        // IDs
        public static final Column.IdColumn<CapabilitiesV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // simple fields
        public static final Column.booleanColumn<CapabilitiesV0Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        /**
         * All three flags are booleanColumns, read as primitives, so every flag is always true or
         * false in the record.
         */
        public static final Column.booleanColumn<CapabilitiesV0Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        public static final Column.booleanColumn<CapabilitiesV0Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        // SQL getters

        public static CapabilitiesV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // Reads the id and the three flags in header order.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            var groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            var oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
            // Four arguments. The three booleans share a type, so their order must match the
            // header.
            return new CapabilitiesV0Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Returns every capabilities row mapped, or an empty list.
         */
        public static List<CapabilitiesV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            // Single-line mapper that calls mapRow and rethrows failures unchanged.
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return CapabilitiesV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_table. It has mandatory owned identity, identity details and capabilities
     * keys, identity and sort-name bytes, optional custom name and photo URL strings, counts,
     * flags, and the newPublishedDetails enum. That component's type is the nested
     * UnpublishedDetails enum, even though the column is named new_published_details.
     */
    protected record ContactV0Pojo(
            long genId,
            // columns
            boolean oneToOne,
            byte[] bytesContactIdentity,
            Id<OwnedIdentityV0Pojo> ownedIdentity,
            String customDisplayName,
            byte[] sortDisplayName,
            Id<IdentityDetailsV0Pojo> identityDetails,
            ContactV0Pojo.UnpublishedDetails newPublishedDetails,
            int trustLevel,
            int deviceCount,
            int establishedChannelCount,
            String customPhotoUrl,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV0Pojo> capabilities) {

        /**
         * Fifteen private column names, each feeding one descriptor below.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        private static final String TRUST_LEVEL_NAME = "trust_level";
        private static final String DEVICE_COUNT_NAME = "device_count";
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        private static final String ACTIVE_NAME = "active";
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";

        // IDs
        public static final Column.IdColumn<ContactV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<ContactV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        /**
         * Mandatory key, so every contact row yields an identity details Id.
         */
        public static final Column.ForeignColumn<ContactV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        /**
         * Mandatory capabilities key, read as a primitive long.
         */
        public static final Column.ForeignColumn<ContactV0Pojo, CapabilitiesV0Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        // simple fields
        public static final Column.booleanColumn<ContactV0Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        /**
         * Mandatory byte[] column, read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV0Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        /**
         * Created with the true flag, and read as a String that may be null.
         */
        public static final Column.ObjectColumn<ContactV0Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        public static final Column.ObjectColumn<ContactV0Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        /**
         * Typed to the nested UnpublishedDetails enum, whose constant name is stored in this
         * column.
         */
        public static final Column.ObjectColumn<ContactV0Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        public static final Column.intColumn<ContactV0Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        public static final Column.intColumn<ContactV0Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        public static final Column.intColumn<ContactV0Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        public static final Column.ObjectColumn<ContactV0Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        public static final Column.booleanColumn<ContactV0Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        public static final Column.booleanColumn<ContactV0Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        // elements for 'newPublishedDetails'
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            /**
             * Three accepted names for new_published_details. Any other stored spelling makes
             * mapRow throw.
             */
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN
        }


        // SQL getters

        public static ContactV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // Reads fifteen values in header order, combining each key read with its Id wrapping
            // on one line.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // The owned identity key and its Id are built on one line, as are the identity details
            // and capabilities keys below.
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix); var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            var customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix); var identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);
            // A stored NEW_SEEN yields UnpublishedDetails.NEW_SEEN. A NULL makes valueOf throw
            // NullPointerException.
            var newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix); var newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            // Trust level and the two counts are read as primitive ints. mapRow does not check
            // their range.
            var trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            var deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            var establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // Mandatory capabilities key, always wrapped into an Id of CapabilitiesV0Pojo.
            var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix); var capabilities = new Id<>(CapabilitiesV0Pojo.class, capabilitiesId);
            // Fifteen arguments in header order. The three ints and several booleans sit next to
            // each other, so keep the order when editing.
            return new ContactV0Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, customPhotoUrl, keycloakManaged, active, capabilities);
        }

        /**
         * Returns every contact row mapped, or an empty list.
         */
        public static List<ContactV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            // Single-line mapper that calls mapRow and rethrows failures unchanged.
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return ContactV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast of the throwable, which is thrown as is.
            throw (T) thrown;
        }
    }


    /**
     * One row of contact_group_join_table, linking a contact to a group under an owned identity,
     * plus a timestamp. All three keys are mandatory.
     */
    protected record ContactGroupJoinV0Pojo (long genId,
                                             Id<OwnedIdentityV0Pojo> ownedIdentity,
                                             Id<ContactV0Pojo> contact,
                                             Id<GroupV0Pojo> group,
                                             long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV0Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * The trailing notes on these descriptors name the record each key points to.
         */
        public static final Column.ForeignColumn<ContactGroupJoinV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // foreignKey(OwnedIdentity id)
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV0Pojo, ContactV0Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false); // foreignKey(Contact id)
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false); // foreignKey(Group id)
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME); // mandatory

        /**
         * Reads the id, three mandatory keys and the timestamp, wrapping each key in an Id of its
         * target record class.
         */
        public static ContactGroupJoinV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // gen_id
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_owned_identity
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // Wrapped with OwnedIdentityV0Pojo.class, matching the first key component.
            var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            // fk_contact
            var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            // Wrapped with ContactV0Pojo.class, so the join refers to a full contact row rather
            // than a contact ref.
            var contact = new Id<>(ContactV0Pojo.class, contactId);
            // fk_group
            var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            // Wrapped with GroupV0Pojo.class. Pre-groups are not reachable from this join.
            var group = new Id<>(GroupV0Pojo.class, groupId);
            // timestamp
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);


            // Five arguments in header order.
            return new ContactGroupJoinV0Pojo (
                    genId,
                    ownedIdentity,
                    contact,
                    group,
                    timestamp
            );
        }

        /**
         * Returns every join row mapped, or an empty list.
         */
        public static List<ContactGroupJoinV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactGroupJoinV0Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, with the throwable passed on untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_ref_table. It has a mandatory owned identity key, the contact identity
     * bytes, and an optional contact key, so a ref may exist without a contact row.
     */
    protected record ContactRefV0Pojo (long genId,
                                       Id<OwnedIdentityV0Pojo> ownedIdentity, // foreignKey(OwnedIdentity id)
                                       byte[] bytesContactIdentity, // mandatory
                                       Id<ContactV0Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV0Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // foreignKey(OwnedIdentity id)
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV0Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false); // mandatory
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Created with the true flag and read with getLongObj, so contact can be null.
         */
        public static final Column.ForeignColumn<ContactRefV0Pojo, ContactV0Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true); // foreignKey(Contact id)

        /**
         * Reads four values. Only the contact key goes through a null check.
         */
        public static ContactRefV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // gen_id
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_owned_identity
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            // bytes_contact_identity
            var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // fk_contact
            Id<ContactV0Pojo> contact;
            {
                final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
                // Worked example: fk_contact NULL gives contact null, while 21 gives an Id of
                // ContactV0Pojo holding 21.
                if (contactId == null) {
                    contact = null;
                } else {
                    contact = new Id<>(ContactV0Pojo.class, contactId);
                }
            }


            // Four arguments in header order.
            return new ContactRefV0Pojo (
                    genId,
                    ownedIdentity,
                    bytesContactIdentity,
                    contact
            );
        }

        /**
         * Returns every contact ref row mapped, or an empty list.
         */
        public static List<ContactRefV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactRefV0Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, with the original throwable rethrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_table. It has a mandatory owned identity key, identifiers, a status
     * enum, a sequence number, a sort timestamp, an unread flag, and six optional keys: the last
     * user message ref, the last system message, a contact, a pre-contact, a group and a
     * pre-group. mapRow reads each optional key on its own, so it does not enforce that exactly
     * one counterpart is set.
     */
    protected record DiscussionV0Pojo (long genId,
                                       byte[] bytesDiscussionIdentifier, // mandatory
                                       String lockedTitle,
                                       Id<OwnedIdentityV0Pojo> ownedIdentity, // foreignKey(ownedIdentity id)
                                       Status status, // mandatory
                                       UUID senderThreadIdentifier, // mandatory
                                       long lastOutboundMessageSequenceNumber, // mandatory
                                       Id<MessageRefV0Pojo> lastUserMessageRef,
                                       Id<SystemMessageV0Pojo> lastSystemMessage,
                                       long sortTimestamp, // mandatory
                                       Id<ContactV0Pojo> contact, // foreignKey(contact id)
                                       Id<PreContactV0Pojo> preContact, // foreignKey(pre contact id)
                                       Id<GroupV0Pojo> group, // foreignKey(group id)
                                       Id<PreGroupV0Pojo> preGroup, // foreignKey(pre group id)
                                       boolean unread) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV0Pojo> GEN_ID= new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * Mandatory discussion identifier bytes, read with getBytesObj.
         */
        public static final Column.ObjectColumn<DiscussionV0Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false); // mandatory
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV0Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // foreignKey(ownedIdentity id)
        private static final String STATUS_NAME = "status";
        /**
         * Holds the discussion Status constant name, decoded with valueOf in mapRow.
         */
        public static final Column.ObjectColumn<DiscussionV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false); // mandatory
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV0Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false); // mandatory
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        /**
         * A long column read as a primitive, so the record always holds a number for it.
         */
        public static final Column.longColumn<DiscussionV0Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME); // mandatory
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * Created with the true flag, and read as possibly null together with the other five
         * optional keys.
         */
        public static final Column.ForeignColumn<DiscussionV0Pojo, MessageRefV0Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true); // foreignKey(messageRef id)
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV0Pojo, SystemMessageV0Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true); // foreignKey(systemMessage id)
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV0Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME); // mandatory
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Each of the four counterpart keys is created with the true flag and read independently
         * as possibly null.
         */
        public static final Column.ForeignColumn<DiscussionV0Pojo, ContactV0Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true); // foreignKey(contact id)
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV0Pojo, PreContactV0Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true); // foreignKey(pre contact id)
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true); // foreignKey(group id)
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV0Pojo, PreGroupV0Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true); // foreignKey(pre group id)
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV0Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME); // mandatory


        /**
         * Four accepted names. The trailing semicolon ends the constant list and has no other
         * effect.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
            ;
        }
        /**
         * Reads fifteen values in header order. The six optional keys each go through the same
         * getLongObj, null check and wrap, inside their own brace block.
         */
        public static DiscussionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // gen_id
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // bytes_discussion_identifier
            var bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            // locked_title
            var lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            // fk_owned_identity
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            // status
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored HIDDEN yields Status.HIDDEN. A NULL status makes valueOf throw
            // NullPointerException.
            var status = Status.valueOf(statusAsString);
            // sender_thread_identifier
            var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            // last_outbound_message_sequence_number
            var lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // fk_last_user_message_ref
            Id<MessageRefV0Pojo> lastUserMessageRef;
            {
                final var lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
                // A null key leaves lastUserMessageRef null. Otherwise it becomes an Id of
                // MessageRefV0Pojo.
                if (lastUserMessageRefId == null) {
                    lastUserMessageRef = null;
                } else {
                    lastUserMessageRef = new Id<>(MessageRefV0Pojo.class, lastUserMessageRefId);
                }
            }
            // fk_last_system_message
            Id<SystemMessageV0Pojo> lastSystemMessage;
            {
                final var lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
                // Same null handling, tagged with SystemMessageV0Pojo.class.
                if (lastSystemMessageId == null) {
                    lastSystemMessage = null;
                } else {
                    lastSystemMessage = new Id<>(SystemMessageV0Pojo.class, lastSystemMessageId);
                }
            }
            // sort_timestamp
            var sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // fk_contact
            Id<ContactV0Pojo> contact;
            {
                final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
                // Worked example: a one-to-one discussion row with fk_contact 4 and the other
                // three counterpart keys NULL gives contact holding 4 and null for preContact,
                // group and preGroup.
                if (contactId == null) {
                    contact = null;
                } else {
                    contact = new Id<>(ContactV0Pojo.class, contactId);
                }
            }
            // fk_pre_contact
            Id<PreContactV0Pojo> preContact;
            {
                final var preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
                // Same null handling for the pre-contact key.
                if (preContactId == null) {
                    preContact = null;
                } else {
                    preContact = new Id<>(PreContactV0Pojo.class, preContactId);
                }
            }
            // fk_group
            Id<GroupV0Pojo> group;
            {
                final var groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                // Same null handling for the group key.
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV0Pojo.class, groupId);
                }
            }
            // fk_pre_group
            Id<PreGroupV0Pojo> preGroup;
            {
                final var preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
                // Same null handling for the pre-group key.
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV0Pojo.class, preGroupId);
                }
            }
            // unread
            var unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);


            // Fifteen arguments in header order. The four counterpart Ids come last, just before
            // unread.
            return new DiscussionV0Pojo (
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
         * Returns every discussion row mapped, or an empty list.
         */
        public static List<DiscussionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM discussion_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return DiscussionV0Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the throwable is thrown as is.
            throw (T) thrown;
        }
    }

    /**
     * One row of group_table. It has a mandatory owned identity key, group identifier bytes, three
     * enum values, a primitive flag, and seven optional strings.
     */
    protected record GroupV0Pojo(long genId, Id<OwnedIdentityV0Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
        GroupV0Pojo.Version version, boolean keycloakManaged,
        GroupV0Pojo.PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName,
        String groupMembersNames, String customPhotoUrl, GroupV0Pojo.Update updateInProgress,
        String personalNote) {
        /**
         * Two accepted names for the version column.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1, VERSION_2
        }

        /**
         * Four accepted names, one more than the contact record's UnpublishedDetails, which lacks
         * UNPUBLISHED_NEW.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
        }

        /**
         * Three accepted names for update_in_progress.
         */
        public enum Update implements IComparable<Update> {
            NONE, SYNCING, CREATING
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV0Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

        private static final String VERSION_NAME = "version";
        /**
         * Holds the Version constant name. The column is created with the false flag and decoded
         * with valueOf.
         */
        public static final Column.ObjectColumn<GroupV0Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV0Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV0Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String NAME_NAME = "name";
        /**
         * This and the other String descriptors below it are created with the true flag and read
         * as Strings that may be null.
         */
        public static final Column.ObjectColumn<GroupV0Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV0Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV0Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV0Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);

        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV0Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV0Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        /**
         * Created with the false flag and decoded with valueOf, so a NULL here would make mapRow
         * throw.
         */
        public static final Column.ObjectColumn<GroupV0Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);

        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV0Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Reads fourteen values in header order. The parameter is named genericRaw but is the same
         * DatabaseResults row the other mapRow methods take. Each enum is decoded inline by
         * nesting getEnumName inside valueOf.
         */
        public static GroupV0Pojo mapRow(DatabaseResults genericRaw, String prefix) throws java.sql.SQLException {
            long genId = AbstractTableGenerated.getLong(genericRaw, GEN_ID, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(genericRaw, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, fkOwnedIdentity);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(genericRaw, BYTES_GROUP_IDENTIFIER, prefix);
            // A stored VERSION_2 yields Version.VERSION_2. An unknown name throws
            // IllegalArgumentException before any later column is read.
            Version version = Version.valueOf(AbstractTableGenerated.getEnumName(genericRaw, VERSION, prefix));
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(genericRaw, KEYCLOAK_MANAGED, prefix);
            // Decoded in one expression, so a bad name in new_published_details aborts the row
            // here.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(AbstractTableGenerated.getEnumName(genericRaw, NEW_PUBLISHED_DETAILS, prefix));
            String name = AbstractTableGenerated.getStringObj(genericRaw, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(genericRaw, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(genericRaw, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(genericRaw, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(genericRaw, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(genericRaw, CUSTOM_PHOTO_URL, prefix);
            // Same inline decoding for update_in_progress. NONE, SYNCING and CREATING are the only
            // accepted names.
            Update updateInProgress = Update.valueOf(AbstractTableGenerated.getEnumName(genericRaw, UPDATE_IN_PROGRESS, prefix));
            String personalNote = AbstractTableGenerated.getStringObj(genericRaw, PERSONAL_NOTE, prefix);
            // Fourteen arguments in header order. Many neighbouring Strings share a type, so their
            // order must match exactly.
            return new GroupV0Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Returns every group row mapped, or an empty list.
         */
        public static List<GroupV0Pojo> getAll(MigrationDelegate migrationDelegate) throws java.sql.SQLException, Exception {
            String queryString = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV0Pojo> results = migrationDelegate.queryRaw(queryString, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // sneakyThrow passes mapRow's failure on unchanged, just as rethrow$ does in
                    // the other records.
                    throw sneakyThrow(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate checked exceptions
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of fyle_table: the generated id, a mandatory file path string and a sha256 byte[]
     * column that may be null.
     */
    protected record FyleV0Pojo(long genId, String filePath, byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FILE_PATH_NAME = "file_path";
        /**
         * Created with the false flag. The path is read with getStringObj and kept as returned.
         */
        public static final Column.ObjectColumn<FyleV0Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

        private static final String SHA256_NAME = "sha256";
        /**
         * Created with the true flag, so a row without this value keeps null in the record.
         */
        public static final Column.ObjectColumn<FyleV0Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads the three columns in header order and builds the record.
         */
        public static FyleV0Pojo mapRow(DatabaseResults genericRaw, String prefix) throws java.sql.SQLException {
            long genId = AbstractTableGenerated.getLong(genericRaw, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(genericRaw, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(genericRaw, SHA256, prefix);
            return new FyleV0Pojo(genId, filePath, sha256);
        }

        /**
         * Returns every fyle row mapped, or an empty list.
         */
        public static List<FyleV0Pojo> getAll(MigrationDelegate migrationDelegate) throws java.sql.SQLException, Exception {
            String queryString = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV0Pojo> results = migrationDelegate.queryRaw(queryString, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows mapRow's failure unchanged.
                    throw sneakyThrow(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate checked exceptions
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erased cast, with the throwable passed through untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_customization_table. It has a mandatory discussion key, optional
     * appearance strings, Boolean and Long preferences that may be null, primitive mute and
     * read-once flags, a shared settings version, and optional durations. Object-typed components
     * keep null as a distinct third state.
     */
    protected record DiscussionCustomizationV0Pojo(long genId, Id<DiscussionV0Pojo> discussion, String serializedColorJson,
         String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications,
         Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages,
         Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration,
       int sharedSettingsVersion, Long settingExistenceDuration,
       Long settingVisibilityDuration, boolean settingReadOnce) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        /**
         * The two appearance strings are created with the true flag and may be null.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * Boolean rather than boolean, so null can be kept apart from false.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * A primitive booleanColumn, unlike the three Boolean preference columns, so mapRow always
         * yields true or false here.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV0Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        /**
         * Created with the true flag and read as a Long that may be null.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        /**
         * The two retention values are Longs that may be null, read independently.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * A primitive int column read with getInt.
         */
        public static final Column.intColumn<DiscussionCustomizationV0Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        /**
         * A primitive boolean, always present, unlike the Boolean readOnce of the system message
         * record.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV0Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        /**
         * Reads fifteen values in header order, using getBooleanObj and getLongObj for the values
         * that may be null and primitive getters for the rest.
         */
        public static DiscussionCustomizationV0Pojo mapRow(DatabaseResults genericRaw, String prefix) throws java.sql.SQLException {
            long genId = AbstractTableGenerated.getLong(genericRaw, GEN_ID, prefix);
            long fkDiscussion = AbstractTableGenerated.getLong(genericRaw, FK_DISCUSSION, prefix);
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, fkDiscussion);
            String serializedColorJson = AbstractTableGenerated.getStringObj(genericRaw, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(genericRaw, BACKGROUND_IMAGE_URL, prefix);
            // Worked example: a NULL pref_send_read_receipt gives null, and a stored true gives
            // Boolean.TRUE.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(genericRaw, PREF_SEND_READ_RECEIPT, prefix);
            // Primitive read, so this flag is always present in the record.
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(genericRaw, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(genericRaw, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(genericRaw, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(genericRaw, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(genericRaw, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(genericRaw, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // Read as a primitive int. No range check is made here.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(genericRaw, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(genericRaw, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(genericRaw, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(genericRaw, SETTING_READ_ONCE, prefix);
            // Fifteen arguments in header order. Runs of Boolean and Long components share types,
            // so keep the order exact.
            return new DiscussionCustomizationV0Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        /**
         * Returns every customization row mapped, or an empty list.
         */
        public static List<DiscussionCustomizationV0Pojo> getAll(MigrationDelegate migrationDelegate) throws java.sql.SQLException, Exception {
            String queryString = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV0Pojo> results = migrationDelegate.queryRaw(queryString, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows mapRow's failure unchanged.
                    throw sneakyThrow(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate checked exceptions
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }
    }


    /**
     * One row of group_member_permissions_table. It has a mandatory owned identity key, four
     * optional keys (group, pre-group, contact group join, pending group member) and five
     * primitive permission flags. mapRow does not require any particular combination of the
     * optional keys.
     */
    protected record GroupMemberPermissionsV0Pojo(long genId, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<GroupV0Pojo> group, Id<PreGroupV0Pojo> preGroup, Id<ContactGroupJoinV0Pojo> contactGroupJoin, Id<PendingGroupMemberV0Pojo> pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each descriptor repeats its column name as a literal next to the matching private
         * constant.
         */
        public static final Column.IdColumn<GroupMemberPermissionsV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The group, pre-group, join and pending member keys are all created with the true flag
         * and read as possibly null.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, PreGroupV0Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, ContactGroupJoinV0Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>("fk_contact_group_join", true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV0Pojo, PendingGroupMemberV0Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>("fk_pending_group_member", true);
        private static final String ADMIN_NAME = "admin";
        /**
         * The five permission descriptors are booleanColumns, read as primitives.
         */
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> ADMIN = new Column.booleanColumn<>("admin");
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>("remote_delete_anything");
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>("edit_or_remote_delete_own_messages");
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>("change_settings");
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV0Pojo> SEND_MESSAGE = new Column.booleanColumn<>("send_message");

        /**
         * The prefix parameter is named joinedTable here and is passed unchanged to every getter.
         * The locals are declared first and assigned in header order.
         */
        public static GroupMemberPermissionsV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            Id<OwnedIdentityV0Pojo> ownedIdentity;
            Id<GroupV0Pojo> group;
            Id<PreGroupV0Pojo> preGroup;
            Id<ContactGroupJoinV0Pojo> contactGroupJoin;
            Id<PendingGroupMemberV0Pojo> pendingGroupMember;
            boolean admin;
            boolean remoteDeleteAnything;
            boolean editOrRemoteDeleteOwnMessages;
            boolean changeSettings;
            boolean sendMessage;

            // Primitive id read, always present.
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            {long longValue; longValue = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, joinedTable);
             // The brace block scopes longValue to this key. The owned identity Id is always
             // built.
             ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, longValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, joinedTable);
             // Worked example: fk_group NULL gives group null, while 8 gives an Id of GroupV0Pojo
             // holding 8.
             group = longObjValue == null ? null : new Id<>(GroupV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, joinedTable);
             // Same null handling for the pre-group key, within its own block.
             preGroup = longObjValue == null ? null : new Id<>(PreGroupV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, joinedTable);
             // Same null handling, tagged with ContactGroupJoinV0Pojo.class.
             contactGroupJoin = longObjValue == null ? null : new Id<>(ContactGroupJoinV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, joinedTable);
             // Same null handling, tagged with PendingGroupMemberV0Pojo.class.
             pendingGroupMember = longObjValue == null ? null : new Id<>(PendingGroupMemberV0Pojo.class, longObjValue);}

            // The five flags are read one after another as primitives and passed in the same
            // order.
            admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, joinedTable);

            remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, joinedTable);

            editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, joinedTable);

            changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, joinedTable);

            sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, joinedTable);

            // Eleven arguments in header order. The five trailing booleans share a type, so their
            // order must match the header.
            return new GroupMemberPermissionsV0Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Returns every permissions row mapped, or an empty list.
         */
        public static List<GroupMemberPermissionsV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the throwable is rethrown untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_details_table: the generated id and five Strings, each of which may be
     * null.
     */
    protected record IdentityDetailsV0Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * Every String descriptor in this record is created with the true flag.
         */
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> FIRST_NAME = new Column.ObjectColumn<>("first_name", true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> LAST_NAME = new Column.ObjectColumn<>("last_name", true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> COMPANY = new Column.ObjectColumn<>("company", true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> POSITION = new Column.ObjectColumn<>("position", true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV0Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);

        /**
         * Declares the locals, then reads each column in header order with getStringObj, passing
         * joinedTable through as the prefix.
         */
        public static IdentityDetailsV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            String firstName;
            String lastName;
            String company;
            String position;
            String photoUrl;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            // Kept as returned, including null. No trimming or validation is done.
            firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, joinedTable);

            lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, joinedTable);

            company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, joinedTable);

            position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, joinedTable);

            photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, joinedTable);

            // Six arguments. Five of them are Strings in a row, so the header order must be kept
            // exactly.
            return new IdentityDetailsV0Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Returns every identity details row mapped, or an empty list.
         */
        public static List<IdentityDetailsV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of identity_ref_table, with two optional keys, an owned identity and a contact ref.
     * mapRow reads each independently, so a row may carry either, both or neither.
     */
    protected record IdentityRefV0Pojo(long genId, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<ContactRefV0Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Both keys are created with the true flag, so either may come back null.
         */
        public static final Column.ForeignColumn<IdentityRefV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);

        /**
         * Reads the id and the two optional keys, each in its own brace block.
         */
        public static IdentityRefV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            Id<OwnedIdentityV0Pojo> ownedIdentity;
            Id<ContactRefV0Pojo> contactRef;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, joinedTable);
             // Worked example: an owned identity key of 1 with no contact ref gives ownedIdentity
             // holding 1 and contactRef null.
             ownedIdentity = longObjValue == null ? null : new Id<>(OwnedIdentityV0Pojo.class, longObjValue);}

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, joinedTable);
             // Same null handling for the contact ref key.
             contactRef = longObjValue == null ? null : new Id<>(ContactRefV0Pojo.class, longObjValue);}

            // Three arguments in header order.
            return new IdentityRefV0Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Returns every identity ref row mapped, or an empty list.
         */
        public static List<IdentityRefV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            try (GenericRawResults<IdentityRefV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the throwable is thrown as is.
            throw (T) thrown;
        }
    }

    /**
     * One row of invitation_table. It has a state enum, a dialog UUID, mandatory owned identity
     * and discussion keys, a timestamp, mandatory encoded data, an optional sasToDisplay byte[]
     * and an optional mediator contact ref key. The State enum is declared after the methods.
     */
    protected record InvitationV0Pojo(long genId, InvitationV0Pojo.State state, UUID dialogUuid, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<DiscussionV0Pojo> discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, Id<ContactRefV0Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String STATE_NAME = "state";
        /**
         * Holds the State constant name. The enum it refers to is declared at the end of the
         * record.
         */
        public static final Column.ObjectColumn<InvitationV0Pojo, State> STATE = new Column.ObjectColumn<>("state", false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV0Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>("dialog_uuid", false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV0Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>("encoded_data", false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * Created with the true flag, so this byte[] may be null in the record.
         */
        public static final Column.ObjectColumn<InvitationV0Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>("sas_to_display", true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * Created with the true flag and read with getLongObj, so the mediator key may be null.
         */
        public static final Column.ForeignColumn<InvitationV0Pojo, ContactRefV0Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>("fk_mediator_ref", true);

        /**
         * Declares the locals, then assigns them in header order. The state is decoded inside a
         * brace block and the mediator key is checked for null.
         */
        public static InvitationV0Pojo mapRow(DatabaseResults databaseResults, String joinedTable) throws SQLException {
            long genId;
            State state;
            UUID dialogUuid;
            Id<OwnedIdentityV0Pojo> ownedIdentity;
            Id<DiscussionV0Pojo> discussion;
            long timestamp;
            byte[] encodedData;
            byte[] sasToDisplay;
            Id<ContactRefV0Pojo> mediatorRef;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, joinedTable);

            {String stringValue; stringValue = AbstractTableGenerated.getEnumName(databaseResults, STATE, joinedTable);
             // A stored INVITATION_STATUS_IN_PROGRESS yields that constant. An unknown name throws
             // IllegalArgumentException.
             state = State.valueOf(stringValue);}

            // Read with getUUIDObj into a UUID, kept as returned.
            dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, joinedTable);

            {long longValue; longValue = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, joinedTable);
             // Mandatory owned identity key, always wrapped.
             ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, longValue);}

            {long longValue; longValue = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, joinedTable);
             // Mandatory discussion key, always wrapped.
             discussion = new Id<>(DiscussionV0Pojo.class, longValue);}

            timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, joinedTable);

            // Mandatory encoded data bytes, kept as returned by getBytesObj.
            encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, joinedTable);

            // Read with getBytesObj. With its true flag, a row without this value keeps null.
            sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, joinedTable);

            {Long longObjValue; longObjValue = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, joinedTable);
             // Worked example: fk_mediator_ref NULL gives null, while 6 gives an Id of
             // ContactRefV0Pojo holding 6.
             mediatorRef = longObjValue == null ? null : new Id<>(ContactRefV0Pojo.class, longObjValue);}

            // Nine arguments in header order. encodedData and sasToDisplay are both byte[], so
            // their order matters.
            return new InvitationV0Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Returns every invitation row mapped, or an empty list.
         */
        public static List<InvitationV0Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV0Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }

        /**
         * Thirteen accepted names for the state column. mapRow can refer to the enum before its
         * textual position because nested types are visible throughout the record.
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
    }


    /**
     * One row of known_certificate_table. It has a mandatory domain name, certificate bytes, an
     * optional trust timestamp, a mandatory expiration timestamp and two mandatory strings.
     */
    protected record KnownCertificateV0Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each name constant is followed by its descriptor.
         */
        public static final Column.IdColumn<KnownCertificateV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * The one descriptor in this record created with the true flag, paired with the Long
         * trustTimestamp.
         */
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * A primitive longColumn, so expirationTimestamp is always present.
         */
        public static final Column.longColumn<KnownCertificateV0Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static KnownCertificateV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // The fully qualified AbstractTableGenerated is the same class as the imported one, so
            // these calls behave like the short form used elsewhere.
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            String domainName = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    DOMAIN_NAME, prefix);
            byte[] certificateBytes = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj(databaseResults,
                    CERTIFICATE_BYTES, prefix);
            // Read into a Long, so a certificate without a trust timestamp keeps null.
            Long trustTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    TRUST_TIMESTAMP, prefix);
            // Primitive read, always present.
            long expirationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    EXPIRATION_TIMESTAMP, prefix);
            String issuers = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    ISSUERS, prefix);
            String encodedFullChain = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    ENCODED_FULL_CHAIN, prefix);

            // Seven arguments in header order. Both trailing values are Strings, so their order
            // must match.
            return new KnownCertificateV0Pojo(genId, domainName, certificateBytes, trustTimestamp,
                    expirationTimestamp, issuers, encodedFullChain);

        }

        /**
         * Returns every known certificate row mapped, or an empty list.
         */
        public static List<KnownCertificateV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            // The two literals concatenate to the same single query text the other records spell
            // out in one piece.
            final String query = "SELECT * FROM " + "known_certificate_table";
            try (GenericRawResults<KnownCertificateV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the throwable is rethrown untouched.
            throw (T) thrown;
        }
    }

    /**
     * One row of location_table. It has a type enum, a timestamp, three optional Long values,
     * primitive latitude and longitude, optional altitude and precision, and an optional address
     * string.
     */
    protected record LocationV0Pojo(
            long genId,
            LocationV0Pojo.Type type,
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
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        /**
         * Holds the Type constant name, decoded with valueOf.
         */
        public static final Column.ObjectColumn<LocationV0Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        /**
         * The count and the two sharing values are created with the true flag and read as Longs
         * that may be null.
         */
        public static final Column.ObjectColumn<LocationV0Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV0Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV0Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        /**
         * Latitude and longitude are primitive doubleColumns, so both are always present in the
         * record.
         */
        public static final Column.doubleColumn<LocationV0Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV0Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        /**
         * A Double that may be null, unlike the primitive coordinates above.
         */
        public static final Column.ObjectColumn<LocationV0Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        /**
         * A Float that may be null, read with getFloatObj.
         */
        public static final Column.ObjectColumn<LocationV0Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV0Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Three accepted names for the type column, declared with the fully qualified interface
         * name.
         */
        public enum Type implements io.olvid.windows.messenger.fx.misc.IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static LocationV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            String typeAsString = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(databaseResults,
                    TYPE, prefix);

            // A stored SHARE_FINISHED yields Type.SHARE_FINISHED. A NULL type makes valueOf throw
            // NullPointerException.
            Type type = Type.valueOf(typeAsString);
            long timestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    TIMESTAMP, prefix);
            // The three Longs are read independently, so any subset may be null.
            Long count = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    COUNT, prefix);
            Long sharingInterval = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    SHARING_INTERVAL, prefix);
            Long sharingExpiration = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    SHARING_EXPIRATION, prefix);
            double latitude = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDouble(databaseResults,
                    LATITUDE, prefix);
            double longitude = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDouble(databaseResults,
                    LONGITUDE, prefix);
            // getDoubleObj keeps altitude apart from the primitive latitude and longitude, so a
            // missing altitude stays null.
            Double altitude = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDoubleObj(databaseResults,
                    ALTITUDE, prefix);
            Float precision = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getFloatObj(databaseResults,
                    PRECISION, prefix);
            String address = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    ADDRESS, prefix);

            // Eleven arguments in header order. latitude and longitude are adjacent doubles, so
            // swapping them would not be caught by type checking.
            return new LocationV0Pojo(genId, type, timestamp, count, sharingInterval,
                    sharingExpiration, latitude, longitude, altitude, precision, address);

        }

        /**
         * Returns every location row mapped, or an empty list.
         */
        public static List<LocationV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "location_table";
            try (GenericRawResults<LocationV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_identity_table. It has identity bytes, an optional nickname, mandatory
     * identity details and capabilities keys, two enums, a permissions long, an optional
     * expiration timestamp and two primitive flags.
     */
    protected record OwnedIdentityV0Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV0Pojo> identityDetails,
            OwnedIdentityV0Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV0Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV0Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * Mandatory byte[] column, read with getBytesObj.
         */
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Mandatory key, so every owned identity yields an identity details Id.
         */
        public static final Column.ForeignColumn<OwnedIdentityV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * Holds the ApiKeyStatus constant name, decoded with valueOf.
         */
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * A primitive long column read as is. mapRow does not interpret its bits.
         */
        public static final Column.longColumn<OwnedIdentityV0Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Created with the true flag and read as a Long that may be null.
         */
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV0Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV0Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Mandatory capabilities key, always wrapped.
         */
        public static final Column.ForeignColumn<OwnedIdentityV0Pojo, CapabilitiesV0Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Nine accepted names for api_key_status. Unknown names abort mapRow.
         */
        public enum ApiKeyStatus implements io.olvid.windows.messenger.fx.misc.IComparable<ApiKeyStatus> {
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
         * Two accepted names. This enum shares its name with the contact record's
         * UnpublishedDetails but has different constants.
         */
        public enum UnpublishedDetails implements io.olvid.windows.messenger.fx.misc.IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static OwnedIdentityV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            byte[] bytesOwnedIdentity = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj(databaseResults,
                    BYTES_OWNED_IDENTITY, prefix);
            String nickname = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    NICKNAME, prefix);
            long identityDetailsId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    FK_IDENTITY_DETAILS, prefix);

            // Wrapped with IdentityDetailsV0Pojo.class from the primitive key read just above.
            Id<IdentityDetailsV0Pojo> identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(databaseResults,
                    API_KEY_STATUS, prefix);

            // A stored VALID yields ApiKeyStatus.VALID. A NULL makes valueOf throw
            // NullPointerException.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(databaseResults,
                    UNPUBLISHED_DETAILS, prefix);

            // A stored EXIST yields UnpublishedDetails.EXIST. NOTHING_NEW is the only other
            // accepted name.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    API_KEY_PERMISSIONS, prefix);
            // Read into a Long, so an identity without this value keeps null.
            Long apiKeyExpirationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    KEYCLOAK_MANAGED, prefix);
            boolean active = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    ACTIVE, prefix);

            long capabilitiesId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    FK_CAPABILITIES, prefix);

            // Mandatory capabilities Id, built from the primitive key.
            Id<CapabilitiesV0Pojo> capabilities = new Id<>(CapabilitiesV0Pojo.class, capabilitiesId);

            // Eleven arguments in header order.
            return new OwnedIdentityV0Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);

        }

        /**
         * Returns every owned identity row mapped, or an empty list.
         */
        public static List<OwnedIdentityV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "owned_identity_table";
            try (GenericRawResults<OwnedIdentityV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the throwable is thrown as is.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_device_table. It has a mandatory owned identity key, device UID bytes, an
     * optional display name, two primitive flags and two optional timestamps.
     */
    protected record OwnedDeviceV0Pojo(
            long genId,
            Id<OwnedIdentityV0Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        /**
         * Mandatory byte[] column, kept as returned.
         */
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        /**
         * Created with the true flag, so the display name may be null.
         */
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        /**
         * The current-device and channel-confirmed flags are primitive booleanColumns.
         */
        public static final Column.booleanColumn<OwnedDeviceV0Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV0Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * Both timestamp descriptors are created with the true flag and read as Longs that may be
         * null.
         */
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static OwnedDeviceV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            long ownedIdentityId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    FK_OWNED_IDENTITY, prefix);

            // Mandatory owned identity Id, built from the primitive key.
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj(databaseResults,
                    BYTES_DEVICE_UID, prefix);
            String displayName = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    DISPLAY_NAME, prefix);
            boolean currentDevice = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    CURRENT_DEVICE, prefix);
            boolean channelConfirmed = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    CHANNEL_CONFIRMED, prefix);
            // Worked example: a device never registered has a NULL last_registration_timestamp,
            // giving null while expirationTimestamp may still hold a value.
            Long lastRegistrationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    EXPIRATION_TIMESTAMP, prefix);

            // Eight arguments in header order. The two booleans and the two Longs each share a
            // type, so their order matters.
            return new OwnedDeviceV0Pojo(genId, ownedIdentity, bytesDeviceUid, displayName,
                    currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp);

        }

        /**
         * Returns every owned device row mapped, or an empty list.
         */
        public static List<OwnedDeviceV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "owned_device_table";
            try (GenericRawResults<OwnedDeviceV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows mapRow's failure unchanged.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable is thrown.
            throw (T) thrown;
        }
    }

    /**
     * One row of pending_group_member_table. It has optional group and pre-group keys, mandatory
     * contact ref and identity details keys, sort-name bytes and a declined flag. mapRow reads the
     * group and pre-group keys independently.
     */
    protected record PendingGroupMemberV0Pojo(long genId,
                                              Id<GroupV0Pojo> group,
                                              Id<PreGroupV0Pojo> preGroup,
                                              Id<ContactRefV0Pojo> contactRef,
                                              Id<IdentityDetailsV0Pojo> identityDetails,
                                              byte[] sortDisplayName, boolean declined
    ){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The group and pre-group keys are created with the true flag and may be null.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, PreGroupV0Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Mandatory contact ref key, always wrapped.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV0Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV0Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Reads seven values in header order, using ternaries for the two optional keys.
         */
        public static PendingGroupMemberV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // Worked example: a member of a pre-group has fk_group NULL and, for instance,
            // fk_pre_group 2, giving group null and preGroup holding 2.
            Id<GroupV0Pojo> group = groupId == null ? null : new Id<>(GroupV0Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV0Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV0Pojo.class, preGroupId);
            // Mandatory contact ref key, read as a primitive and wrapped on the next line.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV0Pojo> contactRef = new Id<>(ContactRefV0Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV0Pojo> identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            // Read as a primitive boolean, always present.
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            // Seven arguments in header order.
            return new PendingGroupMemberV0Pojo( genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined );
        }

        /**
         * Returns every pending group member row mapped, or an empty list. The mapper calls mapRow
         * directly, with no rethrow helper.
         */
        public static List<PendingGroupMemberV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The leading empty literal and the concatenation leave the query text identical to a
            // single literal.
            String query = "" +

                "SELECT * FROM " +
                "pending_group_member_table";

            // The lambda passes the row to mapRow, and the raw results are closed after
            // getResults.
            try (GenericRawResults<PendingGroupMemberV0Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, "")
            )){
            	return items.getResults();
            }
        }
    }

    /**
     * One row of pre_contact_table, with two mandatory keys: a contact ref and identity details.
     */
    protected record PreContactV0Pojo(long genId,
                                      Id<ContactRefV0Pojo> contactRef,
                                      Id<IdentityDetailsV0Pojo> identityDetails
    ){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Both keys are created with the false flag and always wrapped by mapRow.
         */
        public static final Column.ForeignColumn<PreContactV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Reads the id and the two keys, wrapping each in an Id of its target record class.
         */
        public static PreContactV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV0Pojo> contactRef = new Id<>(ContactRefV0Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV0Pojo> identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);

            // Three arguments in header order.
            return new PreContactV0Pojo( genId, contactRef, identityDetails );
        }

        /**
         * Returns every pre-contact row mapped, or an empty list, with mapRow called directly.
         */
        public static List<PreContactV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "" +

                "SELECT * FROM " +
                "pre_contact_table";

            // The raw results are closed by the try-with-resources once getResults has collected
            // the rows.
            try (GenericRawResults<PreContactV0Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, "")
            )){
            	return items.getResults();
            }
        }
    }

    /**
     * One row of pre_group_table. It has a mandatory owned identity key, group identifier bytes
     * and three Strings that may be null.
     */
    protected record PreGroupV0Pojo(long genId,
                                    Id<OwnedIdentityV0Pojo> ownedIdentity,
                                    byte[] bytesGroupIdentifier,
                                    String name,
                                    String description,
                                    String preGroupMembersNames
    ){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Mandatory owned identity key, always wrapped.
         */
        public static final Column.ForeignColumn<PreGroupV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV0Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        /**
         * The name, description and members-names descriptors are created with the true flag and
         * may be null.
         */
        public static final Column.ObjectColumn<PreGroupV0Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV0Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV0Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Reads six values in header order.
         */
        public static PreGroupV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            // Kept as returned by getStringObj, including null.
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

            // Six arguments. The last three are Strings in a row, so their order must match the
            // header.
            return new PreGroupV0Pojo( genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames );
        }

        /**
         * Returns every pre-group row mapped, or an empty list, with mapRow called directly.
         */
        public static List<PreGroupV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "" +

                "SELECT * FROM " +
                "pre_group_table";

            // The lambda maps each row, and the try-with-resources closes the results after
            // collection.
            try (GenericRawResults<PreGroupV0Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, "")
            )){
            	return items.getResults();
            }
        }
    }

    /**
     * Creates one DAO per version 1 entity class over the delegate's connection source and
     * registers it with the delegate. Each trailing {} makes an anonymous subclass of the DAO
     * type. unregisterDaos lists the same 43 entity classes in the same order, so a table added
     * here must be added there as well.
     */
    @Override
    public void registerDaos() throws SQLException {
        // Each line builds its DAO from the connection source the delegate provides, so every DAO
        // works on the same database as the v0 reads above.
        migrationDelegate.registerDao(new OlvidDao<InboundAttachmentV1>(migrationDelegate.getConnectionSource(), InboundAttachmentV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedAttachmentV1>(migrationDelegate.getConnectionSource(), OwnedAttachmentV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundAttachmentV1>(migrationDelegate.getConnectionSource(), OutboundAttachmentV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<AttachmentRecipientInfoV1>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageEphemeralInfoV1>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageEphemeralInfoV1>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageEphemeralInfoV1>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageV1>(migrationDelegate.getConnectionSource(), InboundMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageV1>(migrationDelegate.getConnectionSource(), OwnedMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageV1>(migrationDelegate.getConnectionSource(), OutboundMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<SystemMessageV1>(migrationDelegate.getConnectionSource(), SystemMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRecipientInfoV1>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRefV1>(migrationDelegate.getConnectionSource(), MessageRefV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingMessageV1>(migrationDelegate.getConnectionSource(), PendingMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageMetadataV1>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageMetadataV1>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageMetadataV1>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageReactionV1>(migrationDelegate.getConnectionSource(), InboundMessageReactionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageReactionV1>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageReactionV1>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteDeleteRequestV1>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteEditRequestV1>(migrationDelegate.getConnectionSource(), RemoteEditRequestV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteReactionRequestV1>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<CapabilitiesV1>(migrationDelegate.getConnectionSource(), CapabilitiesV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactV1>(migrationDelegate.getConnectionSource(), ContactV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactGroupJoinV1>(migrationDelegate.getConnectionSource(), ContactGroupJoinV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactRefV1>(migrationDelegate.getConnectionSource(), ContactRefV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionV1>(migrationDelegate.getConnectionSource(), DiscussionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionCustomizationV1>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<FyleV1>(migrationDelegate.getConnectionSource(), FyleV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupV1>(migrationDelegate.getConnectionSource(), GroupV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupMemberPermissionsV1>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityDetailsV1>(migrationDelegate.getConnectionSource(), IdentityDetailsV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityRefV1>(migrationDelegate.getConnectionSource(), IdentityRefV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InvitationV1>(migrationDelegate.getConnectionSource(), InvitationV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<KnownCertificateV1>(migrationDelegate.getConnectionSource(), KnownCertificateV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<LocationV1>(migrationDelegate.getConnectionSource(), LocationV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedIdentityV1>(migrationDelegate.getConnectionSource(), OwnedIdentityV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedDeviceV1>(migrationDelegate.getConnectionSource(), OwnedDeviceV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingGroupMemberV1>(migrationDelegate.getConnectionSource(), PendingGroupMemberV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreContactV1>(migrationDelegate.getConnectionSource(), PreContactV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreGroupV1>(migrationDelegate.getConnectionSource(), PreGroupV1.class) {});
        // ApplicationSettingV1 is the only entity here built with the abstract DAO type rather
        // than the one used for the other 42. It also has no v0 record in this class.
        migrationDelegate.registerDao(new OlvidAbstractDao<ApplicationSettingV1>(migrationDelegate.getConnectionSource(), ApplicationSettingV1.class) {});
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // The list holds the same entity classes registerDaos registers, in the same order.
        for (Class<?> tableClass : List.of(InboundAttachmentV1.class, OwnedAttachmentV1.class, OutboundAttachmentV1.class,
                AttachmentRecipientInfoV1.class, InboundMessageEphemeralInfoV1.class, OutboundMessageEphemeralInfoV1.class,
                OwnedMessageEphemeralInfoV1.class, InboundMessageV1.class, OwnedMessageV1.class, OutboundMessageV1.class,
                SystemMessageV1.class, MessageRecipientInfoV1.class, MessageRefV1.class, PendingMessageV1.class,
                InboundMessageMetadataV1.class, OutboundMessageMetadataV1.class, OwnedMessageMetadataV1.class,
                InboundMessageReactionV1.class, OutboundMessageReactionV1.class, OwnedMessageReactionV1.class,
                RemoteDeleteRequestV1.class, RemoteEditRequestV1.class, RemoteReactionRequestV1.class, CapabilitiesV1.class,
                ContactV1.class, ContactGroupJoinV1.class, ContactRefV1.class, DiscussionV1.class,
                DiscussionCustomizationV1.class, FyleV1.class, GroupV1.class, GroupMemberPermissionsV1.class,
                IdentityDetailsV1.class, IdentityRefV1.class, InvitationV1.class, KnownCertificateV1.class, LocationV1.class,
                OwnedIdentityV1.class, OwnedDeviceV1.class, PendingGroupMemberV1.class, PreContactV1.class, PreGroupV1.class,
                ApplicationSettingV1.class)) {
            // Looks up each DAO by its entity class and hands that DAO back to the delegate to
            // unregister. Any SQLException stops the loop and leaves the remaining DAOs
            // registered.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }

    /**
     * The cast is unchecked and erased at run time, so a DAO of another type registered under
     * DiscussionV1.class would only fail when its methods are used.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<DiscussionV1> getDiscussionDao() {
        return (OlvidDao<DiscussionV1>) migrationDelegate.getDao(DiscussionV1.class);
    }
}
