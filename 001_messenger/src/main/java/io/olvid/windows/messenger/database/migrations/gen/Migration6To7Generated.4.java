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
import java.util.UUID;

/**
 * Base for the migration from schema 6 to 7. The nested records are snapshots of the version 6
 * rows, so the migration can read old data without depending on the current table classes.
 */
public abstract class Migration6To7Generated extends AbstractMigration {

	/**
	 * Row of owned_message_sequence_interval_table as it stands at version 6. The record is built
	 * only by mapRow, and every component maps to one column.
	 */
	protected record OwnedMessageSequenceIntervalV6Pojo(long genId,
														Id<DiscussionV6Pojo> discussion,
														UUID senderThreadIdentifier,
														long startSequenceNumber,
														long endSequenceNumber,
														double startSortIndex,
														double endSortIndex,
														long startTimestamp,
														long endTimestamp) {
		/**
		 * The column names must match the version 6 schema exactly. Renaming one here makes mapRow
		 * read a column that does not exist in the old table.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageSequenceIntervalV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		/**
		 * The false flag matches how mapRow reads this column: as a primitive long that is always
		 * wrapped in an Id, never null.
		 */
		public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
		private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
		private static final String START_SORT_INDEX_NAME = "start_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV6Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
		private static final String END_SORT_INDEX_NAME = "end_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV6Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
		private static final String START_TIMESTAMP_NAME = "start_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
		private static final String END_TIMESTAMP_NAME = "end_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV6Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

		/**
		 * Reads one row. Every column is looked up through its Column constant together with
		 * prefix, and getAll passes "" as the prefix.
		 */
		public static OwnedMessageSequenceIntervalV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// The discussion key is not nullable, so it is read as a primitive and wrapped in an
			// Id without a null check.
			final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			final var startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
			final var endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
			final var startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
			final var endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
			final var startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
			final var endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

			return new OwnedMessageSequenceIntervalV6Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
		}

		/**
		 * Returns every row in the table as one list, so memory use grows with the table. Any
		 * throwable from mapRow reaches the caller as it is, not wrapped.
		 */
		public static List<OwnedMessageSequenceIntervalV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM owned_message_sequence_interval_table";
			try (GenericRawResults<OwnedMessageSequenceIntervalV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
				// sneakyThrow rethrows the original exception, so a SQLException from mapRow
				// reaches the caller as a SQLException and not as a RuntimeException wrapper.
				try { return mapRow(result, ""); } catch (Throwable exception) { throw sneakyThrow(exception); }
			})) {
				// getResults reads every remaining row before returning. The try-with-resources
				// block closes the raw results even when mapping fails partway through.
				return items.getResults();
			}
		}

		// Rethrows any throwable unchecked, so it can escape the row-mapping lambda
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Row of owned_message_table as it stands at version 6. The byte[] components make the
	 * record's equals and hashCode compare those arrays by reference, not by content.
	 */
	protected record OwnedMessageV6Pojo(long genId,
										Id<DiscussionV6Pojo> discussion,
										long senderSequenceNumber,
										double sortIndex,
										long timestamp,
										String body,
										Id<MessageRefV6Pojo> replyTo,
										Id<LocationV6Pojo> location,
										OwnedMessageV6Pojo.WipeStatus wipeStatus,
										UUID senderThreadIdentifier,
										int totalAttachmentCount,
										int imageCount,
										OwnedMessageV6Pojo.LinkPreviewKind linkPreviewKind,
										String linkPreviewDescription,
										Double linkPreviewImageWidth,
										OwnedMessageV6Pojo.EditionStatus editionStatus,
										boolean forwarded,
										byte[] returnReceiptNonce,
										byte[] returnReceiptKey,
										byte[] engineMessageIdentifier,
										long missedMessageCount,
										Id<OwnedMessageEphemeralInfoV6Pojo> OwnedMessageEphemeralInfo,
										OwnedMessageV6Pojo.Status status) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<OwnedMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<OwnedMessageV6Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OwnedMessageV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		/**
		 * The true flag marks the columns that mapRow reads as nullable objects. Here the body
		 * comes back as a String that may be null.
		 */
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		/**
		 * This key is nullable. mapRow keeps a null Id for it instead of wrapping a missing key.
		 */
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, MessageRefV6Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, LocationV6Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<OwnedMessageV6Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<OwnedMessageV6Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<OwnedMessageV6Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
		public static final Column.longColumn<OwnedMessageV6Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
		private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
		public static final Column.ForeignColumn<OwnedMessageV6Pojo, OwnedMessageEphemeralInfoV6Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OwnedMessageV6Pojo, OwnedMessageV6Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		/**
		 * Stored values are matched to these constants by name with valueOf. Renaming or removing
		 * a constant makes every row holding the old name fail to load.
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
		 * SENT is the only constant. Any other stored status name makes valueOf throw and aborts
		 * reading the whole table.
		 */
		public enum Status implements IComparable<Status> {
			SENT,
		}

		public static OwnedMessageV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			final var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			final var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// The key is read as a boxed Long so that SQL NULL stays null. A null key gives a null
			// Id, not an Id wrapping 0.
			final var replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			final Id<MessageRefV6Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV6Pojo.class, replyToId);
			}
			final var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			final Id<LocationV6Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV6Pojo.class, locationId);
			}
			final var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// valueOf throws IllegalArgumentException for a name that is not in the enum and
			// NullPointerException for null. Either one stops getAll for the whole table.
			final var wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			final var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			final var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
			final var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			final var linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			final var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			// The width is read as a boxed Double so that a missing width stays null instead of
			// becoming 0.0.
			final var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			final var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			final var editionStatus = EditionStatus.valueOf(editionStatusAsString);
			final var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			// These three columns are flagged not nullable, yet they are still read through the
			// nullable byte accessor. Whatever it returns is passed into the record unchanged.
			final var returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
			final var returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
			final var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final var missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
			// The ephemeral-info key is nullable and follows the same null-preserving pattern as
			// replyTo and location.
			final var OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
			final Id<OwnedMessageEphemeralInfoV6Pojo> OwnedMessageEphemeralInfo;
			if (OwnedMessageEphemeralInfoId == null) {
				OwnedMessageEphemeralInfo = null;
			} else {
				OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV6Pojo.class, OwnedMessageEphemeralInfoId);
			}
			final var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			final var status = Status.valueOf(statusAsString);

			return new OwnedMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
		}

		public static List<OwnedMessageV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Same contract as the interval getAll: it loads the whole table into memory, and
			// mapping errors propagate unwrapped.
			final var query = "SELECT * FROM owned_message_table";
			try (GenericRawResults<OwnedMessageV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try { return mapRow(result, ""); } catch (Throwable exception) { throw sneakyThrow(exception); }
			})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchecked, so it can escape the row-mapping lambda
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
