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

public abstract class Migration10To11Generated extends AbstractMigration {

	/**
	 * Snapshot of an owned_message_sequence_interval_table row as this migration reads it. Each
	 * interval carries start and end values for sequence number, sort index and timestamp.
	 */
	protected record OwnedMessageSequenceIntervalV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {


		/**
		 * getAll passes an empty prefix for its plain single-table query. The same prefix is
		 * applied to every column, so all fields come from one row.
		 */
		public static OwnedMessageSequenceIntervalV10Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {

			final long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
			// This foreign key is read as a primitive, matching the column flagged false below, so
			// every interval always has a discussion Id.
			final long discussionId = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
			final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
			final long startSequenceNumber = AbstractTableGenerated.getLong(result, START_SEQUENCE_NUMBER, prefix);
			final long endSequenceNumber = AbstractTableGenerated.getLong(result, END_SEQUENCE_NUMBER, prefix);
			final double startSortIndex = AbstractTableGenerated.getDouble(result, START_SORT_INDEX, prefix);
			final double endSortIndex = AbstractTableGenerated.getDouble(result, END_SORT_INDEX, prefix);
			final long startTimestamp = AbstractTableGenerated.getLong(result, START_TIMESTAMP, prefix);
			final long endTimestamp = AbstractTableGenerated.getLong(result, END_TIMESTAMP, prefix);

			return new OwnedMessageSequenceIntervalV10Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);

		}

		/**
		 * Returns every row of the table and an empty list when it has none. Row order follows
		 * whatever the unordered SELECT returns.
		 */
		public static List<OwnedMessageSequenceIntervalV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {

			final String query = "SELECT * FROM owned_message_sequence_interval_table";

			try (GenericRawResults<OwnedMessageSequenceIntervalV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					// The "throw" keyword tells the compiler that this branch ends. A SQLException
					// from mapRow reaches the caller of getAll as itself, not as a wrapper, and
					// one bad row aborts the whole read.
					throw rethrow$(throwable);
				}
			})) {
				// getResults builds the full list before try-with-resources closes the raw
				// results, so the returned list stays usable afterwards. The whole table is held
				// in memory at once.
				return items.getResults();
			}

		}

		// Rethrows any throwable without having to declare it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast is erased at runtime, so the original throwable, checked or not, propagates
			// unchanged and nothing is wrapped. The method never returns normally; the
			// RuntimeException return type only lets callers write "throw rethrow$(...)".
			throw (T) thrown;
		}

		/**
		 * These names must match the version 10 column names exactly, since mapRow looks each
		 * field up through these constants.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageSequenceIntervalV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
		private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
		private static final String START_SORT_INDEX_NAME = "start_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV10Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
		private static final String END_SORT_INDEX_NAME = "end_sort_index";
		public static final Column.doubleColumn<OwnedMessageSequenceIntervalV10Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
		private static final String START_TIMESTAMP_NAME = "start_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
		private static final String END_TIMESTAMP_NAME = "end_timestamp";
		public static final Column.longColumn<OwnedMessageSequenceIntervalV10Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
	}

	/**
	 * Snapshot of an owned_message_table row as this migration reads it. Record equals and
	 * hashCode compare the byte[] components by reference, so two rows with equal bytes are not
	 * equal records.
	 */
	protected record OwnedMessageV10Pojo(long genId, Id<DiscussionV10Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV10Pojo> replyTo, Id<LocationV10Pojo> location, OwnedMessageV10Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OwnedMessageV10Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OwnedMessageV10Pojo.EditionStatus editionStatus, boolean forwarded, Id<PollMessageV10Pojo> pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<OwnedMessageEphemeralInfoV10Pojo> OwnedMessageEphemeralInfo, OwnedMessageV10Pojo.Status status) {

		/**
		 * The constant names are the text stored in the version 10 columns, so renaming a constant
		 * breaks reading existing rows. Reordering is harmless here because mapRow looks constants
		 * up by name.
		 */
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
		 * SENT is the only constant, so any row whose status column holds another name fails in
		 * mapRow rather than being skipped.
		 */
		public enum Status implements IComparable<Status> {
			SENT
		}

		public static OwnedMessageV10Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {

			// The same lookup pattern as the interval record: non-null columns use primitive
			// getters and nullable ones use the Obj getters.
			final long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(result, FK_DISCUSSION, prefix);
			final Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
			final long senderSequenceNumber = AbstractTableGenerated.getLong(result, SENDER_SEQUENCE_NUMBER, prefix);
			final double sortIndex = AbstractTableGenerated.getDouble(result, SORT_INDEX, prefix);
			final long timestamp = AbstractTableGenerated.getLong(result, TIMESTAMP, prefix);
			final String body = AbstractTableGenerated.getStringObj(result, BODY, prefix);
			// A NULL foreign key gives a null Id rather than an Id holding a default number.
			// Callers must null-check replyTo, location, pollMessage and
			// OwnedMessageEphemeralInfo.
			final Id<MessageRefV10Pojo> replyTo;
			{
				final Long id = AbstractTableGenerated.getLongObj(result, FK_REPLY_TO, prefix);
				if (id == null) {
					replyTo = null;
				} else {
					replyTo = new Id<>(MessageRefV10Pojo.class, id);
				}
			}
			final Id<LocationV10Pojo> location;
			{
				final Long id = AbstractTableGenerated.getLongObj(result, FK_LOCATION, prefix);
				if (id == null) {
					location = null;
				} else {
					location = new Id<>(LocationV10Pojo.class, id);
				}
			}
			final String wipeStatusAsString = AbstractTableGenerated.getEnumName(result, WIPE_STATUS, prefix);
			// valueOf needs the stored text to match a constant name exactly. An unknown name
			// throws IllegalArgumentException and a null name throws NullPointerException, which
			// stops getAll.
			final WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(result, SENDER_THREAD_IDENTIFIER, prefix);
			final int totalAttachmentCount = AbstractTableGenerated.getInt(result, TOTAL_ATTACHMENT_COUNT, prefix);
			final int imageCount = AbstractTableGenerated.getInt(result, IMAGE_COUNT, prefix);
			final String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(result, LINK_PREVIEW_KIND, prefix);
			final LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			final String linkPreviewDescription = AbstractTableGenerated.getStringObj(result, LINK_PREVIEW_DESCRIPTION, prefix);
			// A boxed Double, so a NULL width stays null instead of becoming 0.0.
			final Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(result, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			final String editionStatusAsString = AbstractTableGenerated.getEnumName(result, EDITION_STATUS, prefix);
			final EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
			final boolean forwarded = AbstractTableGenerated.getBoolean(result, FORWARDED, prefix);
			final Id<PollMessageV10Pojo> pollMessage;
			{
				final Long id = AbstractTableGenerated.getLongObj(result, FK_POLL_MESSAGE, prefix);
				if (id == null) {
					pollMessage = null;
				} else {
					pollMessage = new Id<>(PollMessageV10Pojo.class, id);
				}
			}
			// Although these columns are flagged false, they are read through the Obj getter, so
			// the arrays come back as whatever the driver stores.
			final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_NONCE, prefix);
			final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(result, RETURN_RECEIPT_KEY, prefix);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(result, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long missedMessageCount = AbstractTableGenerated.getLong(result, MISSED_MESSAGE_COUNT, prefix);
			final Id<OwnedMessageEphemeralInfoV10Pojo> OwnedMessageEphemeralInfo;
			{
				final Long id = AbstractTableGenerated.getLongObj(result, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
				if (id == null) {
					OwnedMessageEphemeralInfo = null;
				} else {
					OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV10Pojo.class, id);
				}
			}
			final String statusAsString = AbstractTableGenerated.getEnumName(result, STATUS, prefix);
			final Status status = Status.valueOf(statusAsString);

			return new OwnedMessageV10Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);

		}

		/**
		 * Loads all owned messages in one pass. Any row with an unknown enum name or a failing
		 * column read makes the whole call throw.
		 */
		public static List<OwnedMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {

			final String query = "SELECT * FROM owned_message_table";

			try (GenericRawResults<OwnedMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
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
			throw (T) thrown;
		}

		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<OwnedMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<OwnedMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OwnedMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		/**
		 * Here the second argument is true, matching the nullable String read in mapRow. The enum,
		 * UUID and byte[] columns use false.
		 */
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, MessageRefV10Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, LocationV10Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<OwnedMessageV10Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<OwnedMessageV10Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<OwnedMessageV10Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
		public static final Column.longColumn<OwnedMessageV10Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
		private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
		public static final Column.ForeignColumn<OwnedMessageV10Pojo, OwnedMessageEphemeralInfoV10Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OwnedMessageV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	}
}
