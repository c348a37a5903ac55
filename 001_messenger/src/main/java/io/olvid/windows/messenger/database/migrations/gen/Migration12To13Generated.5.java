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
 * Row-mapping records of the version 12 schema, with their column definitions, enums and
 * row-reading and query helpers, used by the migration from version 12 to version 13.
 */
@SuppressWarnings("SameParameterValue")
public abstract class Migration12To13Generated extends AbstractMigration {



	/**
	 * Snapshot of one row of outbound_message_table as it stands at version 12. Nullable columns
	 * use boxed or reference components and may hold null; the rest are read as primitives or
	 * required values.
	 */
	protected record OutboundMessageV12Pojo(
			long genId,
			Id<DiscussionV12Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp, 
			String body,
			Id<MessageRefV12Pojo> replyTo,
			Id<LocationV12Pojo> location,
			WipeStatus wipeStatus,
			UUID senderThreadIdentifier,
			int totalAttachmentCount,
			int imageCount,
			LinkPreviewKind linkPreviewKind,
			String linkPreviewDescription,
			Double linkPreviewImageWidth,
			EditionStatus editionStatus,
			boolean forwarded,
			Id<PollMessageV12Pojo> pollMessage,
			Id<OutboundMessageEphemeralInfoV12Pojo> outboundMessageEphemeralInfo,
			Status status
	) {

		/**
		 * Column names must match the version 12 table exactly, since mapRow looks them up in the
		 * SELECT * results. Renaming one here breaks reading existing databases.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("this-escape")
		public static final Column.IdColumn<OutboundMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		/**
		 * fk_discussion is the only foreign key passed false and read as a primitive long. The
		 * other foreign keys pass true and may be NULL in the table.
		 */
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<OutboundMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		@SuppressWarnings("this-escape")
		public static final Column.doubleColumn<OutboundMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<OutboundMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, MessageRefV12Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, LocationV12Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		@SuppressWarnings("this-escape")
		public static final Column.intColumn<OutboundMessageV12Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		@SuppressWarnings("this-escape")
		public static final Column.intColumn<OutboundMessageV12Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		@SuppressWarnings("this-escape")
		public static final Column.booleanColumn<OutboundMessageV12Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
		private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<OutboundMessageV12Pojo, OutboundMessageEphemeralInfoV12Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String STATUS_NAME = "status";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<OutboundMessageV12Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Enum columns are stored by constant name and decoded with valueOf. Renaming or removing
		 * a constant makes mapRow throw IllegalArgumentException for rows that still hold the old
		 * name.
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
		 * Each name must match a value that can appear in the version 12 status column; the
		 * valueOf rule above applies here as well.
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
			DELIVERED_AND_READ,
			PARTIALLY_DELIVERED_NOT_READ,
			PARTIALLY_DELIVERED_PARTIALLY_READ,
			FULLY_DELIVERED_NOT_READ,
			FULLY_DELIVERED_PARTIALLY_READ,
			FULLY_DELIVERED_FULLY_READ,
		}

		/**
		 * Builds one record from the current result row. A row whose enum column holds an unknown
		 * name aborts the whole read, because valueOf throws instead of falling back to a default.
		 */
		public static OutboundMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);;
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// A null from getLongObj stays a null Id, so a missing reply is never confused with an
			// Id wrapping a number.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV12Pojo> replyTo = null;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV12Pojo.class, replyToId);
			}
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV12Pojo> location = null;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV12Pojo.class, locationId);
			}
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// valueOf is case-sensitive and throws NullPointerException on a null name. The
			// wipe_status column is declared with flag false, so a name is expected in every row.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);;
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);;
			int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);;
			int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);;
			String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);;
			String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);;
			boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
			Id<PollMessageV12Pojo> pollMessage = null;
			if (pollMessageId == null) {
				pollMessage = null;
			} else {
				pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
			}
			Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<OutboundMessageEphemeralInfoV12Pojo> outboundMessageEphemeralInfo = null;
			if (outboundMessageEphemeralInfoId == null) {
				outboundMessageEphemeralInfo = null;
			} else {
				outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV12Pojo.class, outboundMessageEphemeralInfoId);
			}
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);;
			// Arguments must follow the record's component order. Neighbours share types
			// (senderSequenceNumber and timestamp are both long, totalAttachmentCount and
			// imageCount both int), so a swap would still compile and silently misplace values.
			return new OutboundMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, outboundMessageEphemeralInfo, status);
		}

		/**
		 * Loads every row of the table into memory in one list; an empty table gives an empty
		 * list. The try block closes the raw results even when mapping a row fails.
		 */
		public static List<OutboundMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_table";
			try (GenericRawResults<OutboundMessageV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable ex) {
					// Any Throwable from mapRow, including a checked SQLException, leaves getAll
					// as the same exception rather than a wrapper.
					throw sneakyThrow(ex);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception from inside the row mapper lambda without wrapping it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
	}



	/**
	 * Snapshot of one row of system_message_table at version 12. identityRef, readOnce and the two
	 * durations may be null; the other components are required.
	 */
	protected record SystemMessageV12Pojo(
			long genId,
			Id<DiscussionV12Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp,
			Category category,
			Id<IdentityRefV12Pojo> identityRef,
			Boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration
	) {

		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("this-escape")
		public static final Column.IdColumn<SystemMessageV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<SystemMessageV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<SystemMessageV12Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		@SuppressWarnings("this-escape")
		public static final Column.doubleColumn<SystemMessageV12Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		@SuppressWarnings("this-escape")
		public static final Column.longColumn<SystemMessageV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String CATEGORY_NAME = "category";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		@SuppressWarnings("this-escape")
		public static final Column.ForeignColumn<SystemMessageV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
		private static final String READ_ONCE_NAME = "read_once";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		@SuppressWarnings("this-escape")
		public static final Column.ObjectColumn<SystemMessageV12Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

		/**
		 * Decoded by name like the outbound enums, so each constant must match a name that can be
		 * stored in the category column.
		 */
		public enum Category implements IComparable<Category> {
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
			GROUP_MEMBERS_LEFT,
		}

		public static SystemMessageV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);;
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);;
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);;
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);;
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);;
			String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
			Category category = Category.valueOf(categoryAsString);;
			Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = null;
			if (identityRefId == null) {
				identityRef = null;
			} else {
				identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			}
			// Kept boxed so that a NULL column stays null instead of turning into false or 0.
			Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			// Positional constructor: visibilityDuration and existenceDuration are both Long, so
			// swapping them would compile and store each value in the other field.
			return new SystemMessageV12Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
		}

		public static List<SystemMessageV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM system_message_table";
			try (GenericRawResults<SystemMessageV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable ex) {
					throw sneakyThrow(ex);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception from inside the row mapper lambda without wrapping it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
	}

}
