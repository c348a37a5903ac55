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
 * Holds row records for the tables this migration reads: one record type per table, one column
 * constant per record component, and a mapRow and getAll on each.
 */
public abstract class Migration3To4Generated extends AbstractMigration {

	/**
	 * One row of outbound_message_ephemeral_info_table. The four Long components may be null. Both
	 * booleans are read as primitives.
	 */
	protected record OutboundMessageEphemeralInfoV3Pojo(
			long genId,
			boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration,
			Long visibilityTimestamp,
			Long existenceTimestamp,
			boolean retainWipedMessage) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OutboundMessageEphemeralInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String READ_ONCE_NAME = "read_once";
		public static final Column.booleanColumn<OutboundMessageEphemeralInfoV3Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
		private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
		private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
		public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV3Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
		private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
		public static final Column.booleanColumn<OutboundMessageEphemeralInfoV3Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

		/**
		 * Builds one record from the current row of the results. The mapRow of each record reads
		 * only the columns of its own table.
		 */
		public static OutboundMessageEphemeralInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
			Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
			boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

			// The four Long arguments share a type, so swapping two of them would still compile
			// and silently put values in the wrong fields. Keep this argument order in step with
			// the record header.
			return new OutboundMessageEphemeralInfoV3Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
		}

		/**
		 * Loads every row of the table into one list in memory. An empty table gives an empty
		 * list. A row that fails to map makes the whole call throw, and no partial list is
		 * returned.
		 */
		public static List<OutboundMessageEphemeralInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_ephemeral_info_table";
			// The row mapper lambda cannot declare SQLException, so any failure from mapRow goes
			// through rethrow$ instead.
			try (GenericRawResults<OutboundMessageEphemeralInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable t) {
					// rethrow$ never returns. Its RuntimeException return type only lets this line
					// be written as a throw, so the compiler treats the branch as ending here.
					throw rethrow$(t);
				}
			})) {
				// The try-with-resources closes the raw results after the list is built. The
				// returned list stays usable after the close.
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// At the call sites T is inferred as RuntimeException, so this unchecked cast makes
			// the original throwable propagate unwrapped, checked or not.
			throw (T) thrown;
		}
	}

	/**
	 * One row of owned_message_ephemeral_info_table. It has the same shape and column names as the
	 * outbound record, but it is a separate type read from a separate table, so the two cannot be
	 * mixed up by type.
	 */
	protected record OwnedMessageEphemeralInfoV3Pojo(
			long genId,
			boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration,
			Long visibilityTimestamp,
			Long existenceTimestamp,
			boolean retainWipedMessage) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedMessageEphemeralInfoV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String READ_ONCE_NAME = "read_once";
		public static final Column.booleanColumn<OwnedMessageEphemeralInfoV3Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
		private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
		private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
		public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV3Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
		private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
		public static final Column.booleanColumn<OwnedMessageEphemeralInfoV3Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

		/**
		 * The four Long arguments must stay in record order, because a swap among them compiles
		 * without error.
		 */
		public static OwnedMessageEphemeralInfoV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
			Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
			boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);

			return new OwnedMessageEphemeralInfoV3Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
		}

		/**
		 * Same loading rules as the outbound getAll: all rows in one list, empty table gives an
		 * empty list, one bad row fails the call.
		 */
		public static List<OwnedMessageEphemeralInfoV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_message_ephemeral_info_table";
			try (GenericRawResults<OwnedMessageEphemeralInfoV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable t) {
					throw rethrow$(t);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * One row of inbound_message_table. Foreign keys are held as typed Id values rather than as
	 * loaded rows. The reply, location and ephemeral info links may be null. The discussion and
	 * sender links are always set.
	 */
	protected record InboundMessageV3Pojo(
			long genId,
			Id<DiscussionV3Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp,
			String body,
			Id<MessageRefV3Pojo> replyTo,
			Id<LocationV3Pojo> location,
			InboundMessageV3Pojo.WipeStatus wipeStatus,
			UUID senderThreadIdentifier,
			int totalAttachmentCount,
			int imageCount,
			InboundMessageV3Pojo.LinkPreviewKind linkPreviewKind,
			String linkPreviewDescription,
			Double linkPreviewImageWidth,
			InboundMessageV3Pojo.EditionStatus editionStatus,
			boolean forwarded,
			byte[] returnReceiptNonce,
			byte[] returnReceiptKey,
			byte[] engineMessageIdentifier,
			Id<InboundMessageEphemeralInfoV3Pojo> inboundMessageEphemeralInfo,
			Id<ContactRefV3Pojo> sender,
			InboundMessageV3Pojo.Status status,
			boolean boxed) {
		/**
		 * These enums are restored from their stored constant names with valueOf. Renaming or
		 * removing a constant makes any stored row that still has the old name fail to map.
		 */
		public static enum WipeStatus implements IComparable<WipeStatus> {
			NONE,
			WIPE_ON_READ,
			WIPED,
			REMOTE_DELETED;
		}
		public static enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
			NONE,
			DOWNLOADING,
			PARTIAL,
			FULL;
		}
		public static enum EditionStatus implements IComparable<EditionStatus> {
			NONE,
			UNSEEN,
			SEEN;
		}
		public static enum Status implements IComparable<Status> {
			UNREAD,
			READ;
		}
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundMessageV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<InboundMessageV3Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<InboundMessageV3Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<InboundMessageV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, MessageRefV3Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, LocationV3Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<InboundMessageV3Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<InboundMessageV3Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<InboundMessageV3Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, InboundMessageEphemeralInfoV3Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String FK_SENDER_NAME = "fk_sender";
		public static final Column.ForeignColumn<InboundMessageV3Pojo, ContactRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<InboundMessageV3Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String BOXED_NAME = "boxed";
		public static final Column.booleanColumn<InboundMessageV3Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

		public static InboundMessageV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// The discussion link is read as a primitive long, so an Id is always built for it.
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// Nullable foreign keys are read as Long, so a null column gives a null Id instead of
			// an Id wrapping a number.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV3Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV3Pojo.class, replyToId);
			}
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV3Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV3Pojo.class, locationId);
			}
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// valueOf throws IllegalArgumentException for a name with no matching constant, and
			// NullPointerException for a null name. Either one aborts getAll for the whole table.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
			String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
			boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			// These three arrays are record components, so the record's equals and hashCode
			// compare them by reference, not by content.
			byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
			byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<InboundMessageEphemeralInfoV3Pojo> inboundMessageEphemeralInfo;
			if (inboundMessageEphemeralInfoId == null) {
				inboundMessageEphemeralInfo = null;
			} else {
				inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV3Pojo.class, inboundMessageEphemeralInfoId);
			}
			// Like the discussion link, the sender is read as a primitive long and always gets an
			// Id.
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<ContactRefV3Pojo> sender = new Id<>(ContactRefV3Pojo.class, senderId);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);
			boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

			// This call is positional and has 24 arguments. The three byte arrays sit next to each
			// other and share a type, as do the int counts, so a swap among either group compiles.
			// Keep this list in the record header's order.
			return new InboundMessageV3Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
		}

		public static List<InboundMessageV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_message_table";
			// Same loading rules as the other getAll methods, applied to inbound_message_table.
			try (GenericRawResults<InboundMessageV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable t) {
					throw rethrow$(t);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Same cast as the other rethrow$ helpers: the throwable escapes unwrapped, and the
			// method never returns normally.
			throw (T) thrown;
		}
	}
}
