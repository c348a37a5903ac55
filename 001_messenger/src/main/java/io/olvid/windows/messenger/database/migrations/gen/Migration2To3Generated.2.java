package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Each nested record maps one row of a table this migration reads, with one column constant per
 * stored column; the constant names must match the table's columns exactly.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

	/**
	 * thumbnailPath and maxUploadEta may be null. filename, mimeType and status go through the
	 * same object getters but are declared non-nullable.
	 */
	protected record OutboundAttachmentV2Pojo(long genId, Id<FyleV2Pojo> fyle, Id<OwnedIdentityV2Pojo> ownedIdentity,
									Id<DiscussionV2Pojo> discussion, long size, String filename, String mimeType,
									String thumbnailPath, boolean thumbnailComputationFailed, int idx,
									Id<OutboundMessageV2Pojo> message, Status status, float uploadAverageProgress,
									float totalUploadSpeed, Integer maxUploadEta) {
		private static final String GEN_ID_NAME = "gen_id";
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
		public static final Column.ForeignColumn<OutboundAttachmentV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		/**
		 * Mapping from storage goes through valueOf on the constant names.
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
		public static final Column.floatColumn<OutboundAttachmentV2Pojo> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
		private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
		public static final Column.floatColumn<OutboundAttachmentV2Pojo> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
		private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
		/**
		 * The second argument is true only for the boxed components (Integer here, Long below),
		 * which can be null; every non-boxed column passes false.
		 */
		public static final Column.ObjectColumn<OutboundAttachmentV2Pojo, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

		/**
		 * Columns are read with the same prefix, so a caller mapping a joined result passes the
		 * prefix its query used; getAll passes "" for bare column names.
		 */
		@SuppressWarnings("DuplicatedCode")
		public static OutboundAttachmentV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fkFyle = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			// Id only wraps the stored key. It does not check that the referenced row exists.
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
			long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, fkMessage);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// The stored value is the constant's name, so renaming or removing a constant makes
			// valueOf throw IllegalArgumentException for existing rows. A null name throws
			// NullPointerException. Reordering constants does not affect this lookup.
			OutboundAttachmentV2Pojo.Status status = Status.valueOf(statusAsString);
			float uploadAverageProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS, prefix);
			float totalUploadSpeed = AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
			Integer maxUploadEta = AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);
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
			String query = "SELECT * FROM outbound_attachment_table";
			// try-with-resources closes the raw results even when mapping a row throws. getResults
			// reads every row into the list first, so the returned list stays usable after the
			// close. An empty table gives an empty list.
			try (GenericRawResults<OutboundAttachmentV2Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return OutboundAttachmentV2Pojo.mapRow(result, "");
				} catch (Throwable e) {
					// The throw lets the compiler see that the lambda always ends here. Callers of
					// getAll therefore see the original exception type from mapRow.
					throw rethrow$(e);
				}
			})) {
				// The whole table is held in memory at once.
				return items.getResults();
			}
		}

		// rethrows any throwable without wrapping it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// T is inferred as RuntimeException at each call site, so a checked SQLException
			// escapes the row-mapping lambda unchanged instead of being wrapped. The cast is
			// unchecked and never fails; the method always throws and never returns.
			throw (T) thrown;
		}
	}

	/**
	 * Links one message recipient info row to one outbound attachment row. The four timestamps and
	 * uploadEta are boxed, so each may be null.
	 */
	protected record AttachmentRecipientInfoV2Pojo(long genId, Id<MessageRecipientInfoV2Pojo> messageRecipientInfo,
									 Id<OutboundAttachmentV2Pojo> attachment, byte[] engineMessageIdentifier, float uploadProgress,
									 float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent,
									 Long timestampDelivered, Long timestampRead) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<AttachmentRecipientInfoV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
		public static final Column.ForeignColumn<AttachmentRecipientInfoV2Pojo, MessageRecipientInfoV2Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
		private static final String FK_ATTACHMENT_NAME = "fk_attachment";
		public static final Column.ForeignColumn<AttachmentRecipientInfoV2Pojo, OutboundAttachmentV2Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		/**
		 * Read as a byte array object, so the record holds whatever getBytesObj returns. Records
		 * compare arrays by reference, so two rows with equal bytes are not equal records.
		 */
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
		public static final Column.floatColumn<AttachmentRecipientInfoV2Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
		private static final String UPLOAD_SPEED_NAME = "upload_speed";
		public static final Column.floatColumn<AttachmentRecipientInfoV2Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
		private static final String UPLOAD_ETA_NAME = "upload_eta";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
		private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
		private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
		private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
		private static final String TIMESTAMP_READ_NAME = "timestamp_read";
		public static final Column.ObjectColumn<AttachmentRecipientInfoV2Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

		/**
		 * Same mapping pattern as the outbound attachment record. Primitive getters are used only
		 * for the non-nullable columns.
		 */
		public static AttachmentRecipientInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fkMessageRecipientInfo = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
			Id<MessageRecipientInfoV2Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV2Pojo.class, fkMessageRecipientInfo);
			long fkAttachment = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
			Id<OutboundAttachmentV2Pojo> attachment = new Id<>(OutboundAttachmentV2Pojo.class, fkAttachment);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
			float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
			Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
			Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
			Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
			Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
			Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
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
			String query = "SELECT * FROM attachment_recipient_info_table";
			try (GenericRawResults<AttachmentRecipientInfoV2Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return AttachmentRecipientInfoV2Pojo.mapRow(result, "");
				} catch (Throwable e) {
					// The same sneaky rethrow, so a checked exception from mapRow reaches the
					// caller of getAll unwrapped.
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without wrapping it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Unchecked cast, with T inferred as RuntimeException at the call site. The method
			// always throws.
			throw (T) thrown;
		}
	}

	/**
	 * All durations and timestamps are boxed and may be null. readOnce is a primitive boolean and
	 * is always read as a value.
	 */
	protected record InboundMessageEphemeralInfoV2Pojo(long genId, boolean readOnce, Long visibilityDuration,
										 Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundMessageEphemeralInfoV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String READ_ONCE_NAME = "read_once";
		public static final Column.booleanColumn<InboundMessageEphemeralInfoV2Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
		private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
		private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
		public static final Column.ObjectColumn<InboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

		/**
		 * The nullable Long columns use getLongObj, so a null in the table stays null here instead
		 * of becoming zero.
		 */
		public static InboundMessageEphemeralInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
			Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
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
			String query = "SELECT * FROM inbound_message_ephemeral_info_table";
			try (GenericRawResults<InboundMessageEphemeralInfoV2Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return InboundMessageEphemeralInfoV2Pojo.mapRow(result, "");
				} catch (Throwable e) {
					// The same rethrow pattern as the other records, so checked exceptions from
					// mapRow pass through unwrapped.
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable without wrapping it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Always throws. The return type exists only so the call site can be written as a
			// throw statement.
			throw (T) thrown;
		}
	}
}
