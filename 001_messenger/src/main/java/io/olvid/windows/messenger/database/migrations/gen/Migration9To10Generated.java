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

/**
 * Base for the step from schema version 9 to 10. It fixes the version pair and provides readers
 * for the three version-9 attachment tables. These readers keep their own column names and status
 * enums, so rows are read as they were stored at version 9, whatever later table classes look
 * like.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

	public Migration9To10Generated() {
		// The source version must come first and the target second.
		super(AppSchemaVersion.VERSION_9, AppSchemaVersion.VERSION_10);
	}

	/**
	 * One row of inbound_attachment_table as stored at version 9. Record equality compares
	 * engineMessageIdentifier by array reference, not by content, so two rows with the same
	 * identifier bytes are never equal.
	 */
	protected record InboundAttachmentV9Pojo(
			long genId,
			Id<FyleV9Pojo> fyle,
			Id<OwnedIdentityV9Pojo> ownedIdentity,
			Id<DiscussionV9Pojo> discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			InboundAttachmentV9Pojo.Status status,
			byte[] engineMessageIdentifier,
			Id<InboundMessageV9Pojo> message
	) {

		/**
		 * These names must match the version-9 columns exactly. Renaming one makes mapRow read a
		 * column that the old table does not have.
		 */
		private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundAttachmentV9Pojo>                     GEN_ID      = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, FyleV9Pojo>         FK_FYLE     = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, DiscussionV9Pojo>     FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
        public static final Column.longColumn<InboundAttachmentV9Pojo>                        SIZE        = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, String>              FILENAME    = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, String>              MIME_TYPE   = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, String>              THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<InboundAttachmentV9Pojo>                    THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
        public static final Column.intColumn<InboundAttachmentV9Pojo>                        IDX         = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, Status>             STATUS      = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, byte[]>             ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, InboundMessageV9Pojo>   FK_MESSAGE   = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * mapRow turns the stored text back into a constant with valueOf. Every name ever written
		 * to the status column must stay here, spelled the same way. Otherwise reading that row
		 * throws IllegalArgumentException.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}


		/**
		 * Reads the whole table into memory in one list; an empty table gives an empty list. The
		 * query result is closed when the try block exits, after getResults has built the list.
		 */
		public static List<InboundAttachmentV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_attachment_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // The mapper lambda cannot declare the SQLException that mapRow throws. Any
                    // throwable is passed on unchanged rather than wrapped, so callers still see
                    // the original exception type.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // sneakyThrow never returns. The throw keyword is there only so the compiler
                    // treats this branch as ending the lambda.
                    throw sneakyThrow(throwable);
                }
            })) {
                return items.getResults();
            }
		}

        /**
         * Reads the current row into a record. Foreign keys are wrapped in Id values typed by the
         * version-9 class they point to, so an id from one table cannot be passed where another is
         * expected.
         */
        public static InboundAttachmentV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV9Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var fileName = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var sStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws IllegalArgumentException for a name not declared in Status, and
            // NullPointerException if no name was read.
            var status = Status.valueOf(sStatus);
            var identifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV9Pojo.class, messageId);
            // Arguments must follow the record component order. Several are of the same type, such
            // as the three strings and several ids, so a swap still compiles.
            return new InboundAttachmentV9Pojo(genId,fyle,ownedIdentity,discussion,size,fileName,mimeType,thumbPath,thumbFailed,idx,status,identifier,message);
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast is erased at run time, so the original throwable is thrown as is.
            throw (T) thrown;
        }
	}

	/**
	 * One row of owned_attachment_table as stored at version 9. The layout is the same as the
	 * inbound row, except that message points to an owned message. The array component has the
	 * same reference-equality rule as the inbound row.
	 */
	protected record OwnedAttachmentV9Pojo(
			long genId,
			Id<FyleV9Pojo> fyle,
			Id<OwnedIdentityV9Pojo> ownedIdentity,
			Id<DiscussionV9Pojo> discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			OwnedAttachmentV9Pojo.Status status,
			byte[] engineMessageIdentifier,
			Id<OwnedMessageV9Pojo> message
	) {

		private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV9Pojo>                     GEN_ID      = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, FyleV9Pojo>         FK_FYLE     = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, DiscussionV9Pojo>     FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV9Pojo>                        SIZE        = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, String>              FILENAME    = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, String>              MIME_TYPE   = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, String>              THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV9Pojo>                    THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV9Pojo>                        IDX         = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, Status>             STATUS      = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, byte[]>             ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, OwnedMessageV9Pojo>   FK_MESSAGE   = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * A separate copy of the inbound statuses. Stored names must keep matching these constants
		 * exactly, since mapRow resolves them with valueOf.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}


		/**
		 * Reads the whole table into memory in one list. The query result is closed once the list
		 * has been built.
		 */
		public static List<OwnedAttachmentV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_attachment_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Exceptions from mapRow reach the caller unchanged, as in the inbound reader.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return items.getResults();
            }
		}

        public static OwnedAttachmentV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV9Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var fileName = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var sStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // An unknown or missing status name makes the whole getAll call fail.
            var status = Status.valueOf(sStatus);
            var identifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV9Pojo.class, messageId);
            // Argument order must follow the record components.
            return new OwnedAttachmentV9Pojo(genId,fyle,ownedIdentity,discussion,size,fileName,mimeType,thumbPath,thumbFailed,idx,status,identifier,message);
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
	}

	/**
	 * One row of outbound_attachment_table as stored at version 9. This table has no
	 * engine_message_identifier column, and message comes before status, unlike the inbound and
	 * owned rows.
	 */
	protected record OutboundAttachmentV9Pojo(
			long genId,
			Id<FyleV9Pojo> fyle,
			Id<OwnedIdentityV9Pojo> ownedIdentity,
			Id<DiscussionV9Pojo> discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			Id<OutboundMessageV9Pojo> message,
			OutboundAttachmentV9Pojo.Status status
	) {

		private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV9Pojo>                     GEN_ID      = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, FyleV9Pojo>         FK_FYLE     = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, DiscussionV9Pojo>     FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV9Pojo>                        SIZE        = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, String>              FILENAME    = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, String>              MIME_TYPE   = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, String>              THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV9Pojo>                    THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV9Pojo>                        IDX         = new Column.intColumn<>(IDX_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, OutboundMessageV9Pojo>   FK_MESSAGE   = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, Status>              STATUS      = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Status names read back from version-9 rows. Each constant must keep the exact name that
		 * was stored, or valueOf rejects the row.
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
		 * Reads the whole table into memory in one list. The query result is closed after the list
		 * is built.
		 */
		public static List<OutboundAttachmentV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_attachment_table";
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Exceptions from mapRow reach the caller unchanged.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return items.getResults();
            }
		}

        public static OutboundAttachmentV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV9Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var fileName = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV9Pojo.class, messageId);
            var sStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Throws IllegalArgumentException for a stored name that is not declared in Status.
            var status = Status.valueOf(sStatus);
            // Here message comes before status, matching this record's own component order rather
            // than the other two records.
            return new OutboundAttachmentV9Pojo(genId,fyle,ownedIdentity,discussion,size,fileName,mimeType,thumbPath,thumbFailed,idx,message,status);
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
	}

}
