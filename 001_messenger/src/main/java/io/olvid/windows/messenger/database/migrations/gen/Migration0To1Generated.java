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
 * Describes rows as they are stored at schema version 0, so that the 0-to-1 migration can read the
 * old tables through these records.
 */
public abstract class Migration0To1Generated extends AbstractMigration {
	public Migration0To1Generated() {
		// The version pair is fixed here, so any subclass always migrates from VERSION_0 to
		// VERSION_1.
		super(AppSchemaVersion.VERSION_0, AppSchemaVersion.VERSION_1);
	}

	/**
	 * One row of inbound_attachment_table. The engineMessageIdentifier component is an array, so
	 * the record's generated equals and hashCode compare it by reference, not by content.
	 */
	protected record InboundAttachmentV0Pojo (long genId, Id<FyleV0Pojo> fyle, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<DiscussionV0Pojo> discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, Id<InboundMessageV0Pojo> message) {
		/**
		 * mapRow rebuilds this enum from the stored name with valueOf. Renaming a constant stops
		 * old rows with that name from loading. Reordering the constants does not affect reading.
		 */
		public enum Status implements IComparable<Status>{ DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED }

		/**
		 * These column name strings must match the version 0 table exactly, because each row is
		 * read by these names.
		 */
		private final static String GEN_ID_NAME = "gen_id";
		public final static Column.IdColumn<InboundAttachmentV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_FYLE_NAME = "fk_fyle";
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
		public final static Column.floatColumn<InboundAttachmentV0Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
		private final static String STATUS_NAME = "status";
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public final static Column.ObjectColumn<InboundAttachmentV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public final static Column.ForeignColumn<InboundAttachmentV0Pojo, InboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * prefix is put in front of each column name. Pass "" for an unjoined query, as getAll
		 * does.
		 */
		public static InboundAttachmentV0Pojo mapRow(DatabaseResults res, String prefix) throws SQLException {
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
			// Throws IllegalArgumentException if the stored text matches no constant, and
			// NullPointerException if it is null. Either one ends the whole read.
			final Status status = Status.valueOf(statusAsString);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(res, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long messageId = AbstractTableGenerated.getLong(res, FK_MESSAGE, prefix);
			final Id<InboundMessageV0Pojo> message = new Id<>(InboundMessageV0Pojo.class, messageId);
			return new InboundAttachmentV0Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
		}

		public static List<InboundAttachmentV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_attachment_table";

			// Closing items on exit releases the query even when mapping a row fails.
			try (var items = migrationDelegate.queryRaw(query, result -> {
				try {
					// The query reads a single table, so the column names carry no prefix.
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// mapRow throws the checked SQLException, which this row-mapping lambda cannot
					// declare. rethrow$ passes the exception on unchanged, so getAll's callers
					// still see the original exception. The leading throw only tells the compiler
					// that this branch never returns normally.
					throw rethrow$(undeclared$);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is erased at runtime, so the exception is thrown as-is with no
			// ClassCastException. Nothing is ever returned.
			throw (T) thrown;
		}
	}

	/**
	 * Same layout and rules as InboundAttachmentV0Pojo, but for owned_attachment_table, with
	 * message pointing at OwnedMessageV0Pojo.
	 */
	protected record OwnedAttachmentV0Pojo (long genId, Id<FyleV0Pojo> fyle, Id<OwnedIdentityV0Pojo> ownedIdentity, Id<DiscussionV0Pojo> discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, Id<OwnedMessageV0Pojo> message) {
		/**
		 * This is a separate type from InboundAttachmentV0Pojo.Status. Its constant names must
		 * also match the names stored in version 0 rows.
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
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public final static Column.ObjectColumn<OwnedAttachmentV0Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public final static Column.ForeignColumn<OwnedAttachmentV0Pojo, OwnedMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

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
			// An unknown or null stored name throws here and aborts getAll.
			final Status status = Status.valueOf(statusAsString);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(res, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long messageId = AbstractTableGenerated.getLong(res, FK_MESSAGE, prefix);
			final Id<OwnedMessageV0Pojo> message = new Id<>(OwnedMessageV0Pojo.class, messageId);
			return new OwnedAttachmentV0Pojo(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier, message);
		}

		/**
		 * Returns every row of owned_attachment_table in one list, which is empty when the table
		 * has no rows.
		 */
		public static List<OwnedAttachmentV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_attachment_table";

			// items is closed on exit whether mapping succeeds or fails.
			try (var items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// Passes the checked exception from mapRow out of the lambda unchanged.
					throw rethrow$(undeclared$);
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

}
