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

public abstract class Migration5To6Generated extends AbstractMigration {

	/**
	 * Snapshot of one inbound_message_table row as this migration reads it. The constants below
	 * must keep matching that table's column names, since mapRow looks each column up by name. The
	 * record's equals and hashCode compare the byte[] components by reference, so two rows with
	 * equal bytes are not equal records.
	 */
	protected record InboundMessageV5Pojo (
			long genId,
			Id<DiscussionV5Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp,
			String body,
			Id<MessageRefV5Pojo> replyTo,
			Id<LocationV5Pojo> location,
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
			Id<InboundMessageEphemeralInfoV5Pojo> inboundMessageEphemeralInfo,
			Id<ContactRefV5Pojo> sender,
			Status status,
			boolean boxed) {

		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("unused")
		public static final Column.IdColumn<InboundMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		@SuppressWarnings("unused")
		public static final Column.doubleColumn<InboundMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, MessageRefV5Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, LocationV5Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		@SuppressWarnings("unused")
		public static final Column.intColumn<InboundMessageV5Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		@SuppressWarnings("unused")
		public static final Column.intColumn<InboundMessageV5Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		@SuppressWarnings("unused")
		public static final Column.booleanColumn<InboundMessageV5Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, InboundMessageEphemeralInfoV5Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String FK_SENDER_NAME = "fk_sender";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, ContactRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String STATUS_NAME = "status";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String BOXED_NAME = "boxed";
		@SuppressWarnings("unused")
		public static final Column.booleanColumn<InboundMessageV5Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

		public enum WipeStatus implements IComparable<WipeStatus> {
			NONE,
			WIPE_ON_READ,
			WIPED,
			REMOTE_DELETED,
			;

		}
		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
			NONE,
			DOWNLOADING,
			PARTIAL,
			FULL,
			;

		}
		public enum EditionStatus implements IComparable<EditionStatus> {
			NONE,
			UNSEEN,
			SEEN,
			;

		}
		public enum Status implements IComparable<Status> {
			UNREAD,
			READ,
			;

		}

		/**
		 * Components are read one by one and passed to the constructor positionally, so a
		 * reordered or added component must be changed in both the record header and the return
		 * statement. The prefix is put in front of every column name. getAll passes an empty
		 * prefix because it selects a single table without aliases.
		 */
		public static InboundMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// Reply-to is read as a boxed Long, so a missing reference stays null instead of
			// becoming an Id. Discussion and sender, read with getLong, always produce an Id.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV5Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV5Pojo.class, replyToId);
			}
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV5Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV5Pojo.class, locationId);
			}
			// Enum.valueOf needs an exact constant name. A stored name that is not a constant of
			// WipeStatus throws IllegalArgumentException, and a null name throws
			// NullPointerException. Either one aborts the whole getAll. Renaming a constant here
			// therefore breaks reading existing rows.
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
			// Like wipe_status, a stored link_preview_kind must exactly match a LinkPreviewKind
			// constant name.
			String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			// Like wipe_status, a stored edition_status must exactly match an EditionStatus
			// constant name.
			String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
			boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
			byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// A null ephemeral-info id maps to a null Id, the same way reply-to and location do.
			Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<InboundMessageEphemeralInfoV5Pojo> inboundMessageEphemeralInfo;
			if (inboundMessageEphemeralInfoId == null) {
				inboundMessageEphemeralInfo = null;
			} else {
				inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV5Pojo.class, inboundMessageEphemeralInfoId);
			}
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<ContactRefV5Pojo> sender = new Id<>(ContactRefV5Pojo.class, senderId);
			// A stored status must be exactly UNREAD or READ, or valueOf throws.
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);
			boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

			return new InboundMessageV5Pojo(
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
					inboundMessageEphemeralInfo,
					sender,
					status,
					boxed
			);
		}
		/**
		 * Loads every row of the table into one list before returning, so memory grows with the
		 * table size. An empty table gives an empty list.
		 */
		public static List<InboundMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_message_table";
			// mapRow's checked SQLException cannot be declared by this lambda, so it is rethrown
			// through rethrowUnchecked. It then leaves getAll as the original exception object,
			// not wrapped in another one.
			try (GenericRawResults<InboundMessageV5Pojo> items = migrationDelegate.queryRaw(query,(result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrowUnchecked(e);
				}
			})) {
				// getResults builds the complete list while the results are still open. The
				// try-with-resources then closes them, whether that succeeds or throws.
				return items.getResults();
			}
		}

		// rethrows any throwable, checked or not, without wrapping it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// The unchecked cast is erased at runtime, so the original throwable is thrown as is.
			// At the call site T is inferred as a RuntimeException, so callers need no throws
			// clause. The RuntimeException return type exists only so callers can write "throw
			// rethrowUnchecked(e)". The method never returns normally.
			throw (T) thrown;
		}
	}

	/**
	 * Snapshot of one inbound_message_sequence_interval_table row as this migration reads it. The
	 * column name constants below must match that table. Nothing here checks that start values are
	 * at most the matching end values. Rows are returned exactly as stored.
	 */
	protected record InboundMessageSequenceIntervalV5Pojo (
			long genId,
			Id<DiscussionV5Pojo> discussion,
			UUID senderThreadIdentifier,
			long startSequenceNumber,
			long endSequenceNumber,
			double startSortIndex,
			double endSortIndex,
			long startTimestamp,
			long endTimestamp,
			Id<ContactRefV5Pojo> sender) {

		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("unused")
		public static final Column.IdColumn<InboundMessageSequenceIntervalV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageSequenceIntervalV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageSequenceIntervalV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
		private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
		private static final String START_SORT_INDEX_NAME = "start_sort_index";
		@SuppressWarnings("unused")
		public static final Column.doubleColumn<InboundMessageSequenceIntervalV5Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
		private static final String END_SORT_INDEX_NAME = "end_sort_index";
		@SuppressWarnings("unused")
		public static final Column.doubleColumn<InboundMessageSequenceIntervalV5Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
		private static final String START_TIMESTAMP_NAME = "start_timestamp";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
		private static final String END_TIMESTAMP_NAME = "end_timestamp";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
		private static final String FK_SENDER_NAME = "fk_sender";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageSequenceIntervalV5Pojo, ContactRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

		/**
		 * Same positional contract as InboundMessageV5Pojo.mapRow: the read order must match the
		 * record header. Only sender_thread_identifier is read as an object. Every other column is
		 * a primitive or a non-null Id.
		 */
		public static InboundMessageSequenceIntervalV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
			long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
			double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
			double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
			long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
			long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<ContactRefV5Pojo> sender = new Id<>(ContactRefV5Pojo.class, senderId);

			return new InboundMessageSequenceIntervalV5Pojo(
					genId,
					discussion,
					senderThreadIdentifier,
					startSequenceNumber,
					endSequenceNumber,
					startSortIndex,
					endSortIndex,
					startTimestamp,
					endTimestamp,
					sender
			);
		}
		/**
		 * Reads the entire table into memory in one list. An empty table yields an empty list. Any
		 * row that fails to map aborts the whole call.
		 */
		public static List<InboundMessageSequenceIntervalV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_message_sequence_interval_table";
			// Same pattern as InboundMessageV5Pojo.getAll: mapRow's checked exception is rethrown
			// unchanged through the lambda.
			try (GenericRawResults<InboundMessageSequenceIntervalV5Pojo> items = migrationDelegate.queryRaw(query,(result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrowUnchecked(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked or not, without wrapping it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
