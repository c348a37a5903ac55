package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.doubleColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.intColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class Migration6To7Generated extends AbstractMigration {

	// @formatter:off
	protected record InboundMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV6Pojo> replyTo, Id<LocationV6Pojo> location, InboundMessageV6Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, InboundMessageV6Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, InboundMessageV6Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV6Pojo> inboundMessageEphemeralInfo, Id<ContactRefV6Pojo> sender, InboundMessageV6Pojo.Status status, boolean boxed) {
		/**
		 * These constant names must keep matching the names stored in the version 6 tables.
		 * Renaming a constant makes valueOf fail on existing rows.
		 */
		public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }
		public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
		public enum Status implements IComparable<Status> { UNREAD, READ }

		/**
		 * These strings are the column names of the version 6 schema. They must match the table as
		 * it exists before the migration, not any later layout.
		 */
		private final static String GEN_ID_NAME="gen_id";
		private final static String FK_DISCUSSION_NAME="fk_discussion";
		private final static String SENDER_SEQUENCE_NUMBER_NAME="sender_sequence_number";
		private final static String SORT_INDEX_NAME="sort_index";
		private final static String TIMESTAMP_NAME="timestamp";
		private final static String BODY_NAME="body";
		private final static String FK_REPLY_TO_NAME="fk_reply_to";
		private final static String FK_LOCATION_NAME="fk_location";
		private final static String WIPE_STATUS_NAME="wipe_status";
		private final static String SENDER_THREAD_IDENTIFIER_NAME="sender_thread_identifier";
		private final static String TOTAL_ATTACHMENT_COUNT_NAME="total_attachment_count";
		private final static String IMAGE_COUNT_NAME="image_count";
		private final static String LINK_PREVIEW_KIND_NAME="link_preview_kind";
		private final static String LINK_PREVIEW_DESCRIPTION_NAME="link_preview_description";
		private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME="link_preview_image_width";
		private final static String EDITION_STATUS_NAME="edition_status";
		private final static String FORWARDED_NAME="forwarded";
		private final static String RETURN_RECEIPT_NONCE_NAME="return_receipt_nonce";
		private final static String RETURN_RECEIPT_KEY_NAME="return_receipt_key";
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME="engine_message_identifier";
		private final static String MISSED_MESSAGE_COUNT_NAME="missed_message_count";
		private final static String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME="fk_inbound_message_ephemeral_info";
		private final static String FK_SENDER_NAME="fk_sender";
		private final static String STATUS_NAME="status";
		private final static String BOXED_NAME="boxed";

		/**
		 * The second constructor argument is true for body, reply-to, location, preview
		 * description, preview width and ephemeral info. Those are the columns mapRow reads as
		 * values that may be null.
		 */
		public final static IdColumn<InboundMessageV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
		public final static ForeignColumn<InboundMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
		public final static longColumn<InboundMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		public final static doubleColumn<InboundMessageV6Pojo> SORT_INDEX = new doubleColumn<>(SORT_INDEX_NAME);
		public final static longColumn<InboundMessageV6Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
		public final static ObjectColumn<InboundMessageV6Pojo, String> BODY = new ObjectColumn<>(BODY_NAME, true);
		public final static ForeignColumn<InboundMessageV6Pojo, MessageRefV6Pojo> FK_REPLY_TO = new ForeignColumn<>(FK_REPLY_TO_NAME, true);
		public final static ForeignColumn<InboundMessageV6Pojo, LocationV6Pojo> FK_LOCATION = new ForeignColumn<>(FK_LOCATION_NAME, true);
		public final static ObjectColumn<InboundMessageV6Pojo, WipeStatus> WIPE_STATUS = new ObjectColumn<>(WIPE_STATUS_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		public final static intColumn<InboundMessageV6Pojo> TOTAL_ATTACHMENT_COUNT = new intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		public final static intColumn<InboundMessageV6Pojo> IMAGE_COUNT = new intColumn<>(IMAGE_COUNT_NAME);
		public final static ObjectColumn<InboundMessageV6Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, String> LINK_PREVIEW_DESCRIPTION = new ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		public final static ObjectColumn<InboundMessageV6Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		public final static ObjectColumn<InboundMessageV6Pojo, EditionStatus> EDITION_STATUS = new ObjectColumn<>(EDITION_STATUS_NAME, false);
		public final static booleanColumn<InboundMessageV6Pojo> FORWARDED = new booleanColumn<>(FORWARDED_NAME);
		public final static ObjectColumn<InboundMessageV6Pojo, byte[]> RETURN_RECEIPT_NONCE = new ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, byte[]> RETURN_RECEIPT_KEY = new ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		public final static longColumn<InboundMessageV6Pojo> MISSED_MESSAGE_COUNT = new longColumn<>(MISSED_MESSAGE_COUNT_NAME);
		public final static ForeignColumn<InboundMessageV6Pojo, InboundMessageEphemeralInfoV6Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		public final static ForeignColumn<InboundMessageV6Pojo, ContactRefV6Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
		public final static ObjectColumn<InboundMessageV6Pojo, Status> STATUS = new ObjectColumn<>(STATUS_NAME, false);
		public final static booleanColumn<InboundMessageV6Pojo> BOXED = new booleanColumn<>(BOXED_NAME);

		public static InboundMessageV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			// The discussion key is read as a primitive long and always wrapped in an Id. The
			// mapping assumes this column is never NULL.
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix));
			final long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
			final double sortIndex = AbstractTableGenerated.getDouble(results, SORT_INDEX, prefix);
			final long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
			final String body = AbstractTableGenerated.getStringObj(results, BODY, prefix);
			// The reply-to key is read as a boxed Long so that SQL NULL stays null. An Id is built
			// only when a value is present.
			final Id<MessageRefV6Pojo> replyTo;
			{
				final Long v = AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, prefix);
				if (v == null) {
					replyTo = null;
				} else {
					replyTo = new Id<>(MessageRefV6Pojo.class, v);
				}
			}
			// Same null handling as replyTo. A row with no location gets a null Id, not an Id
			// wrapping a default number.
			final Id<LocationV6Pojo> location;
			{
				final Long v = AbstractTableGenerated.getLongObj(results, FK_LOCATION, prefix);
				if (v == null) {
					location = null;
				} else {
					location = new Id<>(LocationV6Pojo.class, v);
				}
			}
			// Enum columns are stored by constant name and rebuilt with valueOf. A stored name
			// that matches no constant throws IllegalArgumentException, and a null name throws
			// NullPointerException. Either one aborts the whole mapRow call.
			final WipeStatus wipeStatus = WipeStatus.valueOf(AbstractTableGenerated.getEnumName(results, WIPE_STATUS, prefix));
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
			final int totalAttachmentCount = AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, prefix);
			final int imageCount = AbstractTableGenerated.getInt(results, IMAGE_COUNT, prefix);
			final LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, prefix));
			final String linkPreviewDescription = AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, prefix);
			// The width is boxed so that a missing preview width reaches the record as null
			// instead of 0.0.
			final Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			final EditionStatus editionStatus = EditionStatus.valueOf(AbstractTableGenerated.getEnumName(results, EDITION_STATUS, prefix));
			final boolean forwarded = AbstractTableGenerated.getBoolean(results, FORWARDED, prefix);
			// The arrays go into the record as returned. Record equals and hashCode compare array
			// components by reference, so two rows with equal bytes are still unequal records.
			final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
			final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
			final long missedMessageCount = AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, prefix);
			// Same null handling as replyTo. Rows without ephemeral info keep a null reference.
			final Id<InboundMessageEphemeralInfoV6Pojo> inboundMessageEphemeralInfo;
			{
				final Long v = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
				if (v == null) {
					inboundMessageEphemeralInfo = null;
				} else {
					inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV6Pojo.class, v);
				}
			}
			// The sender key is wrapped unconditionally, like the discussion key.
			final Id<ContactRefV6Pojo> sender = new Id<>(ContactRefV6Pojo.class, AbstractTableGenerated.getLong(results, FK_SENDER, prefix));
			final Status status = Status.valueOf(AbstractTableGenerated.getEnumName(results, STATUS, prefix));
			final boolean boxed = AbstractTableGenerated.getBoolean(results, BOXED, prefix);

			// The arguments are positional and must follow the record component order exactly.
			// Swapping two values of the same type, such as the longs or byte arrays, still
			// compiles but mixes up the data.
			return new InboundMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed);
		}

		/**
		 * Every inbound message row is loaded into memory in one list. One row that fails to map
		 * makes the whole call throw.
		 */
		public static List<InboundMessageV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var sql = "SELECT * FROM inbound_message_table";
			// The empty prefix means each column is looked up under its bare name constant. The
			// raw result is closed by try-with-resources once the list is built.
			try (var res = migrationDelegate.queryRaw(sql, results -> mapRow(results, ""))) {
				return res.getResults();
			}
		}

	}
	// @formatter:on

	// @formatter:off
	protected record InboundMessageSequenceIntervalV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV6Pojo> sender) {
		/**
		 * These must match the column names of the version 6 interval table, since getAll selects
		 * every column and maps them by name.
		 */
		private final static String GEN_ID_NAME="gen_id";
		private final static String FK_DISCUSSION_NAME="fk_discussion";
		private final static String SENDER_THREAD_IDENTIFIER_NAME="sender_thread_identifier";
		private final static String START_SEQUENCE_NUMBER_NAME="start_sequence_number";
		private final static String END_SEQUENCE_NUMBER_NAME="end_sequence_number";
		private final static String START_SORT_INDEX_NAME="start_sort_index";
		private final static String END_SORT_INDEX_NAME="end_sort_index";
		private final static String START_TIMESTAMP_NAME="start_timestamp";
		private final static String END_TIMESTAMP_NAME="end_timestamp";
		private final static String FK_SENDER_NAME="fk_sender";

		public final static IdColumn<InboundMessageSequenceIntervalV6Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
		public final static ForeignColumn<InboundMessageSequenceIntervalV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
		public final static ObjectColumn<InboundMessageSequenceIntervalV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> START_SEQUENCE_NUMBER = new longColumn<>(START_SEQUENCE_NUMBER_NAME);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> END_SEQUENCE_NUMBER = new longColumn<>(END_SEQUENCE_NUMBER_NAME);
		public final static doubleColumn<InboundMessageSequenceIntervalV6Pojo> START_SORT_INDEX = new doubleColumn<>(START_SORT_INDEX_NAME);
		public final static doubleColumn<InboundMessageSequenceIntervalV6Pojo> END_SORT_INDEX = new doubleColumn<>(END_SORT_INDEX_NAME);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> START_TIMESTAMP = new longColumn<>(START_TIMESTAMP_NAME);
		public final static longColumn<InboundMessageSequenceIntervalV6Pojo> END_TIMESTAMP = new longColumn<>(END_TIMESTAMP_NAME);
		public final static ForeignColumn<InboundMessageSequenceIntervalV6Pojo, ContactRefV6Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);

		/**
		 * Every interval column except the UUID is read as a primitive, and both foreign keys are
		 * wrapped unconditionally. A NULL in any of these columns is not turned into null here.
		 */
		public static InboundMessageSequenceIntervalV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix));
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
			final long startSequenceNumber = AbstractTableGenerated.getLong(results, START_SEQUENCE_NUMBER, prefix);
			final long endSequenceNumber = AbstractTableGenerated.getLong(results, END_SEQUENCE_NUMBER, prefix);
			final double startSortIndex = AbstractTableGenerated.getDouble(results, START_SORT_INDEX, prefix);
			final double endSortIndex = AbstractTableGenerated.getDouble(results, END_SORT_INDEX, prefix);
			final long startTimestamp = AbstractTableGenerated.getLong(results, START_TIMESTAMP, prefix);
			final long endTimestamp = AbstractTableGenerated.getLong(results, END_TIMESTAMP, prefix);
			final Id<ContactRefV6Pojo> sender = new Id<>(ContactRefV6Pojo.class, AbstractTableGenerated.getLong(results, FK_SENDER, prefix));

			// The start and end pairs are passed in component order. Swapping a start value with
			// its end value of the same type still compiles.
			return new InboundMessageSequenceIntervalV6Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp, sender);
		}

		/**
		 * The whole interval table is read into one list, with the same empty prefix and closing
		 * behaviour as the inbound message getAll.
		 */
		public static List<InboundMessageSequenceIntervalV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var sql = "SELECT * FROM inbound_message_sequence_interval_table";
			try (var res = migrationDelegate.queryRaw(sql, results -> mapRow(results, ""))) {
				return res.getResults();
			}
		}
	}
	// @formatter:on

}
