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
 * Row readers for the version 7 tables that the 7-to-8 migration reads; subclasses supply the
 * migration steps that use them.
 */
public abstract class Migration7To8Generated extends AbstractMigration {
	// region TABLE: outbound_message_table

	protected record OutboundMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV7Pojo> replyTo, Id<LocationV7Pojo> location, OutboundMessageV7Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OutboundMessageV7Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OutboundMessageV7Pojo.EditionStatus editionStatus, boolean forwarded, Id<OutboundMessageEphemeralInfoV7Pojo> outboundMessageEphemeralInfo, OutboundMessageV7Pojo.Status status) {
		/**
		 * These strings must equal the column names in the table, since every getter in mapRow
		 * looks its column up through them.
		 */
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<OutboundMessageV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

		public static final Column.longColumn<OutboundMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";

		public static final Column.doubleColumn<OutboundMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<OutboundMessageV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String BODY_NAME = "body";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

		private static final String FK_REPLY_TO_NAME = "fk_reply_to";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, MessageRefV7Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

		private static final String FK_LOCATION_NAME = "fk_location";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, LocationV7Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

		private static final String WIPE_STATUS_NAME = "wipe_status";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";

		public static final Column.intColumn<OutboundMessageV7Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

		private static final String IMAGE_COUNT_NAME = "image_count";

		public static final Column.intColumn<OutboundMessageV7Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

		private static final String EDITION_STATUS_NAME = "edition_status";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

		private static final String FORWARDED_NAME = "forwarded";

		public static final Column.booleanColumn<OutboundMessageV7Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

		private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";

		public static final Column.ForeignColumn<OutboundMessageV7Pojo, OutboundMessageEphemeralInfoV7Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

		private static final String STATUS_NAME = "status";

		public static final Column.ObjectColumn<OutboundMessageV7Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Constant names are matched against the stored text by valueOf in mapRow. Renaming or
		 * removing a constant makes rows holding the old name unreadable.
		 */
		public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }

		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }

		public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }

		public enum Status implements IComparable<Status> { FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ }

		/**
		 * Builds one record from the current row. prefix is handed unchanged to every getter, and
		 * getAll passes an empty prefix.
		 */
		public static OutboundMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// fk_discussion is read as a primitive long and always wrapped in an Id, unlike the
			// optional foreign keys below.
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// An optional reference stays null rather than becoming an Id, so a null field means
			// the row points at nothing.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV7Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV7Pojo.class, replyToId);
			}
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV7Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV7Pojo.class, locationId);
			}
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// valueOf matches constant names exactly. A stored name with no matching constant
			// throws IllegalArgumentException and a null name throws NullPointerException, so
			// either aborts the whole getAll.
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
			Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<OutboundMessageEphemeralInfoV7Pojo> outboundMessageEphemeralInfo;
			if (outboundMessageEphemeralInfoId == null) {
				outboundMessageEphemeralInfo = null;
			} else {
				outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV7Pojo.class, outboundMessageEphemeralInfoId);
			}
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);
			// Arguments must follow the record component order. Several neighbours share a type
			// (senderSequenceNumber and timestamp are both long, totalAttachmentCount and
			// imageCount both int, body and linkPreviewDescription both String), so a swap still
			// compiles and silently moves values between fields.
			return new OutboundMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
		}

		/**
		 * Reads the whole table into memory in one list; an empty table gives an empty list. The
		 * empty prefix fits the unaliased column names of a plain SELECT *.
		 */
		public static List<OutboundMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_table";
			try (GenericRawResults<OutboundMessageV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					// A checked SQLException from mapRow escapes the row-mapper lambda as itself
					// rather than wrapped. Writing "throw" in front of the call tells the compiler
					// this branch never returns a value.
					throw rethrow$(throwable);
				}
			})) {
				// getResults drains every row before try-with-resources closes the result set, so
				// the returned list stays usable after the close.
				return items.getResults();
			}
		}

		// Rethrows any throwable without declaring it as checked
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast is erased at runtime, so it never throws ClassCastException. The original
			// throwable, checked or not, leaves unchanged and unwrapped.
			throw (T) thrown;
		}
	}

	// endregion

	// region TABLE: system_message_table

	protected record SystemMessageV7Pojo(long genId, Id<DiscussionV7Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, SystemMessageV7Pojo.Category category, Id<IdentityRefV7Pojo> identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		/**
		 * These strings must equal the column names in the table, since mapRow looks columns up
		 * through them.
		 */
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<SystemMessageV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<SystemMessageV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

		public static final Column.longColumn<SystemMessageV7Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";

		public static final Column.doubleColumn<SystemMessageV7Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<SystemMessageV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String CATEGORY_NAME = "category";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<SystemMessageV7Pojo, IdentityRefV7Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

		private static final String READ_ONCE_NAME = "read_once";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

		private static final String EXISTENCE_DURATION_NAME = "existence_duration";

		public static final Column.ObjectColumn<SystemMessageV7Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

		/**
		 * Constant names are matched against the stored text by valueOf in mapRow. Renaming or
		 * removing one makes older rows fail to load.
		 */
		public enum Category implements IComparable<Category> { GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT }

		/**
		 * Builds one record from the current row, passing prefix unchanged to every getter.
		 */
		public static SystemMessageV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
			// An unknown category name throws IllegalArgumentException, and a null name throws
			// NullPointerException.
			Category category = Category.valueOf(categoryAsString);
			// A null fk_identity_ref gives a null identityRef rather than an Id.
			Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV7Pojo> identityRef;
			if (identityRefId == null) {
				identityRef = null;
			} else {
				identityRef = new Id<>(IdentityRefV7Pojo.class, identityRefId);
			}
			// readOnce and both durations are boxed, so a null column value stays null instead of
			// turning into false or 0.
			Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
			Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
			// Arguments must follow the record component order. senderSequenceNumber and
			// timestamp, and visibilityDuration and existenceDuration, each share a type, so a
			// swap still compiles.
			return new SystemMessageV7Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
		}

		/**
		 * Reads the whole table into memory; an empty table gives an empty list. The raw results
		 * are closed on both normal exit and failure.
		 */
		public static List<SystemMessageV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM system_message_table";
			try (GenericRawResults<SystemMessageV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				// All rows are copied into the list before the results are closed.
				return items.getResults();
			}
		}

		// Rethrows any throwable without declaring it as checked
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast is erased, so the throwable passes through unchanged and is never wrapped.
			throw (T) thrown;
		}
	}

	// endregion
}
