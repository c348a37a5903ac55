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

/**
 * Declares the step that moves the database from schema version 11 to 12. The records below
 * describe the version 11 tables that this step reads.
 */
public abstract class Migration11To12Generated extends AbstractMigration {
	public Migration11To12Generated() {
		// Source and target versions are fixed here, so each schema version pair is handled by
		// exactly one migration class.
		super(AppSchemaVersion.VERSION_11, AppSchemaVersion.VERSION_12);
	}

	/**
	 * Read-only snapshot of an inbound attachment row as it exists in schema version 11. Field
	 * names, column names and Status constants must stay exactly as that schema stored them, even
	 * if the live model changes later. Because engineMessageIdentifier is an array, the record's
	 * equals and hashCode compare it by reference, not by content.
	 */
	protected record InboundAttachmentV11Pojo(
		long genId,
		Id<FyleV11Pojo> fyle,
		Id<OwnedIdentityV11Pojo> ownedIdentity,
		Id<DiscussionV11Pojo> discussion,
		long size,
		String filename,
		String mimeType,
		String thumbnailPath,
		boolean thumbnailComputationFailed,
		int idx,
		InboundAttachmentV11Pojo.Status status,
		byte[] engineMessageIdentifier,
		Id<InboundMessageV11Pojo> message
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundAttachmentV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, FyleV11Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		public static final Column.longColumn<InboundAttachmentV11Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public static final Column.booleanColumn<InboundAttachmentV11Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		public static final Column.intColumn<InboundAttachmentV11Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, InboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Kept separate from OwnedAttachmentV11Pojo.Status even though the constants are the same,
		 * so each table's stored names can be checked on their own.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}

		/**
		 * Builds one record from the current row. Foreign keys are wrapped in typed Ids without
		 * checking that the referenced row exists. A prefix lets the same mapping read columns
		 * that carry a qualifier; the getAll methods here pass an empty one.
		 */
		public static InboundAttachmentV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV11Pojo> fyle = new Id<>(FyleV11Pojo.class, fyleId);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// valueOf matches the stored text against constant names exactly. A null status throws
			// NullPointerException, and an unknown name throws IllegalArgumentException, which
			// aborts the whole getAll call. So renaming or removing a constant makes existing rows
			// unreadable, while reordering constants is harmless here.
			Status status = Status.valueOf(statusAsString);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<InboundMessageV11Pojo> message = new Id<>(InboundMessageV11Pojo.class, messageId);

			// Arguments are positional and must follow the record's component order. Swapping two
			// values of the same type, such as filename and mimeType, would still compile.
			return new InboundAttachmentV11Pojo(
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
				message
			);
		}

		/**
		 * Reads every row of the table into one list in a single pass. An empty table gives an
		 * empty list. The first row that fails to map stops the read, and no partial list is
		 * returned. Declares Exception because checked exceptions thrown inside the row mapper
		 * pass through unwrapped.
		 */
		public static List<InboundAttachmentV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM inbound_attachment_table";

			// Each raw row is mapped straight into a record. No column is renamed by the query,
			// which is why SELECT * works with the bare column names.
			try (GenericRawResults<InboundAttachmentV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable exception) {
					// The lambda handed to queryRaw cannot declare checked exceptions. This call
					// smuggles them out unchanged, so an SQLException from mapRow reaches the
					// caller of getAll with its original type. rethrow$ never returns; writing
					// "throw" in front only tells the compiler that this path ends.
					throw rethrow$(exception);
				}
			})) {
				// getResults drains the cursor before try-with-resources closes it, so the
				// returned list stays usable after the results are closed.
				return items.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is unchecked and erased at run time, so the original throwable is
			// thrown as is, neither wrapped nor converted.
			throw (T) thrown;
		}
	}

	/**
	 * Snapshot of an owned attachment row in schema version 11. It has the same columns as the
	 * inbound table, but its message key points to OwnedMessageV11Pojo. As with the inbound
	 * record, equality on the byte array field is by reference.
	 */
	protected record OwnedAttachmentV11Pojo(
		long genId,
		Id<FyleV11Pojo> fyle,
		Id<OwnedIdentityV11Pojo> ownedIdentity,
		Id<DiscussionV11Pojo> discussion,
		long size,
		String filename,
		String mimeType,
		String thumbnailPath,
		boolean thumbnailComputationFailed,
		int idx,
		OwnedAttachmentV11Pojo.Status status,
		byte[] engineMessageIdentifier,
		Id<OwnedMessageV11Pojo> message
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedAttachmentV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, FyleV11Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		public static final Column.longColumn<OwnedAttachmentV11Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public static final Column.booleanColumn<OwnedAttachmentV11Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		public static final Column.intColumn<OwnedAttachmentV11Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, OwnedMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * The stored status names must match these constants exactly, since mapRow resolves them
		 * by name.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}

		public static OwnedAttachmentV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV11Pojo> fyle = new Id<>(FyleV11Pojo.class, fyleId);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// Same rule as for inbound rows: a null or unknown stored name throws and aborts the
			// whole read.
			Status status = Status.valueOf(statusAsString);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OwnedMessageV11Pojo> message = new Id<>(OwnedMessageV11Pojo.class, messageId);

			return new OwnedAttachmentV11Pojo(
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
				message
			);
		}

		public static List<OwnedAttachmentV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM owned_attachment_table";

			try (GenericRawResults<OwnedAttachmentV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable exception) {
					throw rethrow$(exception);
				}
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Snapshot of an outbound attachment row in schema version 11. Unlike the other two records,
	 * it has no engine message identifier, and message comes before status. The constructor call
	 * in mapRow relies on that order.
	 */
	protected record OutboundAttachmentV11Pojo(
		long genId,
		Id<FyleV11Pojo> fyle,
		Id<OwnedIdentityV11Pojo> ownedIdentity,
		Id<DiscussionV11Pojo> discussion,
		long size,
		String filename,
		String mimeType,
		String thumbnailPath,
		boolean thumbnailComputationFailed,
		int idx,
		Id<OutboundMessageV11Pojo> message,
		OutboundAttachmentV11Pojo.Status status
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OutboundAttachmentV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, FyleV11Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		public static final Column.longColumn<OutboundAttachmentV11Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public static final Column.booleanColumn<OutboundAttachmentV11Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		public static final Column.intColumn<OutboundAttachmentV11Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * These names are read from stored rows by valueOf, so none may be renamed or removed
		 * while version 11 data can still exist.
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
		 * Reads the message key before the status, mirroring the component order of this record.
		 * Lookups go by column name, so the read order itself does not depend on the order of
		 * columns in the table.
		 */
		public static OutboundAttachmentV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV11Pojo> fyle = new Id<>(FyleV11Pojo.class, fyleId);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OutboundMessageV11Pojo> message = new Id<>(OutboundMessageV11Pojo.class, messageId);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// A null or unknown stored name throws here and stops the whole table read.
			Status status = Status.valueOf(statusAsString);

			return new OutboundAttachmentV11Pojo(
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
				status
			);
		}

		/**
		 * Loads the full outbound attachment table into memory. An empty table yields an empty
		 * list, and any row that fails to map aborts the call.
		 */
		public static List<OutboundAttachmentV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM outbound_attachment_table";

			try (GenericRawResults<OutboundAttachmentV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable exception) {
					throw rethrow$(exception);
				}
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
