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
 * Row readers for the outbound and system message tables. Column names and enum constants here
 * must match the data as stored when this migration reads it.
 */
public abstract class Migration5To6Generated extends AbstractMigration {

	/**
	 * Components are filled positionally by the constructor call in mapRow. Several share a type
	 * (genId, senderSequenceNumber and timestamp are all long), so reordering components without
	 * reordering that call still compiles and silently swaps values.
	 */
	protected record OutboundMessageV5Pojo(
		long genId,
		Id<DiscussionV5Pojo> discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		String body,
		Id<MessageRefV5Pojo> replyTo,
		Id<LocationV5Pojo> location,
		OutboundMessageV5Pojo.WipeStatus wipeStatus,
		UUID senderThreadIdentifier,
		int totalAttachmentCount,
		int imageCount,
		OutboundMessageV5Pojo.LinkPreviewKind linkPreviewKind,
		String linkPreviewDescription,
		Double linkPreviewImageWidth,
		OutboundMessageV5Pojo.EditionStatus editionStatus,
		boolean forwarded,
		Id<OutboundMessageEphemeralInfoV5Pojo> outboundMessageEphemeralInfo,
		OutboundMessageV5Pojo.Status status
	) {

		/**
		 * Stored by constant name and read back with valueOf. Renaming or removing a constant
		 * makes any row holding the old name throw IllegalArgumentException during the migration.
		 * Adding constants does not affect reading.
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
		 * Each name must equal the SQL column name exactly. The getters look columns up by these
		 * names together with the prefix.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OutboundMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<OutboundMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<OutboundMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OutboundMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String BODY_NAME = "body";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, MessageRefV5Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, LocationV5Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<OutboundMessageV5Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<OutboundMessageV5Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<OutboundMessageV5Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

		private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, OutboundMessageEphemeralInfoV5Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Builds one record from the current row. Columns declared with true are read through the
		 * boxed ...Obj getters, so a SQL NULL becomes a Java null. The rest are read as primitives
		 * or required values.
		 */
		public static OutboundMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

			// The discussion reference is mandatory, so it is wrapped without a null check, unlike
			// the optional references below.
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);

			var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

			// An absent reply target stays null rather than becoming an Id. Consumers must
			// null-check replyTo, location and outboundMessageEphemeralInfo.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV5Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV5Pojo.class, replyToId);
			}

			var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV5Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV5Pojo.class, locationId);
			}

			var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// Enum.valueOf throws NullPointerException on a null name and IllegalArgumentException
			// on an unknown one. Either aborts the whole read, because this column is treated as
			// non-null.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

			var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

			var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);

			var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);

			var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

			var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

			Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<OutboundMessageEphemeralInfoV5Pojo> outboundMessageEphemeralInfo;
			if (outboundMessageEphemeralInfoId == null) {
				outboundMessageEphemeralInfo = null;
			} else {
				outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV5Pojo.class, outboundMessageEphemeralInfoId);
			}

			var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);

			return new OutboundMessageV5Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body,
				replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind,
				linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo,
				status);
		}

		/**
		 * Loads the entire table into one list, so memory grows with the number of messages. An
		 * empty table yields an empty list.
		 */
		public static List<OutboundMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_table";

			// The empty prefix matches the bare column names returned by SELECT *. The
			// try-with-resources block closes the raw results even if mapRow throws part way. In
			// that case no partial list is returned.
			try (GenericRawResults<OutboundMessageV5Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
				return items.getResults();
			}
		}
	}

	/**
	 * Same positional rule as the outbound record. genId, senderSequenceNumber and timestamp are
	 * all long, and visibilityDuration and existenceDuration are both Long, so the constructor
	 * call in mapRow must follow this order.
	 */
	public record SystemMessageV5Pojo(
		long genId,
		Id<DiscussionV5Pojo> discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		SystemMessageV5Pojo.Category category,
		Id<IdentityRefV5Pojo> identityRef,
		Boolean readOnce,
		Long visibilityDuration,
		Long existenceDuration
	) {

		/**
		 * Looked up by name like the outbound enums. A row whose category was renamed or dropped
		 * fails the read.
		 */
		public enum Category implements IComparable<Category> {
			DISCLAIMER,
			DATE_HEADER,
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

		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<SystemMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<SystemMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<SystemMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<SystemMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<SystemMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String CATEGORY_NAME = "category";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		public static final Column.ForeignColumn<SystemMessageV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

		private static final String READ_ONCE_NAME = "read_once";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

		public static SystemMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);

			var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

			var categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
			Category category = Category.valueOf(categoryAsString);

			var identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV5Pojo> identityRef;
			if (identityRefId == null) {
				identityRef = null;
			} else {
				identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
			}

			// readOnce, visibilityDuration and existenceDuration are nullable and stay boxed.
			// Unboxing them into primitives later would throw on rows where they are NULL.
			var readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
			var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

			return new SystemMessageV5Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp,
				category, identityRef, readOnce, visibilityDuration, existenceDuration);
		}

		/**
		 * Same behaviour as the outbound getAll: the whole table in one list, read with an empty
		 * prefix.
		 */
		public static List<SystemMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM system_message_table";

			try (GenericRawResults<SystemMessageV5Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
				return items.getResults();
			}
		}
	}

}
