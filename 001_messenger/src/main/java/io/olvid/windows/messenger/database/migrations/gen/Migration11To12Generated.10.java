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
 * Holds record types that read rows of the version 11 discussion tables, for use by the migration
 * to version 12.
 */
public abstract class Migration11To12Generated extends AbstractMigration {

	// region V11Pojos

	protected record DiscussionV11Pojo (
			long genId,
			byte[] bytesDiscussionIdentifier,
			String lockedTitle,
			Id<OwnedIdentityV11Pojo> ownedIdentity,
			DiscussionV11Pojo.Status status,
			UUID senderThreadIdentifier,
			long lastOutboundMessageSequenceNumber,
			Id<MessageRefV11Pojo> lastUserMessageRef,
			Id<SystemMessageV11Pojo> lastSystemMessage,
			long sortTimestamp,
			Id<ContactV11Pojo> contact,
			Id<PreContactV11Pojo> preContact,
			Id<GroupV11Pojo> group,
			Id<PreGroupV11Pojo> preGroup,
			boolean unread) {
		/**
		 * These column name strings must match the version 11 schema exactly, since they are used
		 * to read old rows.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<DiscussionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
		public static final Column.ObjectColumn<DiscussionV11Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
		private static final String LOCKED_TITLE_NAME = "locked_title";
		public static final Column.ObjectColumn<DiscussionV11Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<DiscussionV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<DiscussionV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<DiscussionV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
		public static final Column.longColumn<DiscussionV11Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
		private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
		/**
		 * The second argument is true for exactly the foreign keys that mapRow reads with
		 * getLongObj and turns into a null Id.
		 */
		public static final Column.ForeignColumn<DiscussionV11Pojo, MessageRefV11Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
		private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
		public static final Column.ForeignColumn<DiscussionV11Pojo, SystemMessageV11Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
		private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
		public static final Column.longColumn<DiscussionV11Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
		private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<DiscussionV11Pojo, ContactV11Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
		private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
		public static final Column.ForeignColumn<DiscussionV11Pojo, PreContactV11Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
		private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<DiscussionV11Pojo, GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
		private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final Column.ForeignColumn<DiscussionV11Pojo, PreGroupV11Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
		private static final String UNREAD_NAME = "unread";
		public static final Column.booleanColumn<DiscussionV11Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        public static DiscussionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        	long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
        	byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
        	String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
        	// This foreign key is non-nullable, so it is read as a primitive long and always
        	// wrapped in an Id.
        	long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
        	Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
        	// The stored value is the enum constant's name, so renaming or removing a Status
        	// constant breaks reading of existing rows.
        	String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
        	// valueOf throws IllegalArgumentException for a name with no matching constant, and
        	// NullPointerException for a null name. Either one stops the whole getAll read.
        	Status status = Status.valueOf(statusAsString);
        	UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
        	long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
        	// Nullable foreign keys are read as a boxed Long so that SQL NULL stays null. Reading
        	// them as a primitive could not tell NULL apart from a real id.
        	Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
        	Id<MessageRefV11Pojo> lastUserMessageRef;
        	if (lastUserMessageRefId == null) {
        		lastUserMessageRef = null;
        	} else {
        		lastUserMessageRef = new Id<>(MessageRefV11Pojo.class, lastUserMessageRefId);
        	}
        	Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
        	Id<SystemMessageV11Pojo> lastSystemMessage;
        	if (lastSystemMessageId == null) {
        		lastSystemMessage = null;
        	} else {
        		lastSystemMessage = new Id<>(SystemMessageV11Pojo.class, lastSystemMessageId);
        	}
        	long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
        	Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
        	Id<ContactV11Pojo> contact;
        	if (contactId == null) {
        		contact = null;
        	} else {
        		contact = new Id<>(ContactV11Pojo.class, contactId);
        	}
        	Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
        	Id<PreContactV11Pojo> preContact;
        	if (preContactId == null) {
        		preContact = null;
        	} else {
        		preContact = new Id<>(PreContactV11Pojo.class, preContactId);
        	}
        	Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
        	Id<GroupV11Pojo> group;
        	if (groupId == null) {
        		group = null;
        	} else {
        		group = new Id<>(GroupV11Pojo.class, groupId);
        	}
        	Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
        	Id<PreGroupV11Pojo> preGroup;
        	if (preGroupId == null) {
        		preGroup = null;
        	} else {
        		preGroup = new Id<>(PreGroupV11Pojo.class, preGroupId);
        	}
        	boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

        	// The argument order must follow the record's component order. Several components
        	// share a type, so a swap would still compile.
        	return new DiscussionV11Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

		/** static method to query all DiscussionV11Pojo among all the ones existing in database. */
        public static List<DiscussionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
        	// Every column is selected, and mapRow reads each one by name, so the column order in
        	// the table does not matter.
        	String query = "SELECT * FROM discussion_table";
        	try (GenericRawResults<DiscussionV11Pojo> items = migrationDelegate.queryRaw(query,
					result -> {
						// The row mapper lambda cannot throw the SQLException from mapRow, so
						// every throwable is caught and rethrown unchanged.
						try {
							return DiscussionV11Pojo.mapRow(result, "");
						} catch (Throwable e) {
							// The type argument RuntimeException tells the compiler that nothing
							// checked escapes. At runtime the original throwable propagates as it
							// was.
							DiscussionV11Pojo.<RuntimeException>rethrow$(e);
							// This line is never reached because rethrow$ always throws. It is
							// only there to give the lambda a return value.
							return null;
						}
					})) {
				// getResults reads every row into a list before try-with-resources closes the raw
				// results. The list stays valid after close, and an empty table gives an empty
				// list.
				return items.getResults();
			}
        }

		// rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast is unchecked and erased, so it never fails. The original throwable is
			// thrown as it is, not wrapped.
			throw (T) thrown;
		}

		/**
		 * Constant names are stored as strings in the status column, so they must stay the same as
		 * the stored values.
		 */
		public enum Status implements IComparable<Status> {
			PRE_DISCUSSION,
			NORMAL,
			HIDDEN,
			LOCKED,
		}
	}

	/**
	 * One record per discussion_customization_table row. Boxed components hold nullable columns,
	 * where null stays distinct from false or zero.
	 */
	protected record DiscussionCustomizationV11Pojo (
			long genId,
			Id<DiscussionV11Pojo> discussion,
			String serializedColorJson,
			String backgroundImageUrl,
			Boolean prefSendReadReceipt,
			boolean prefMuteNotifications,
			Long prefMuteNotificationsTimestamp,
			Boolean prefAutoOpenLimitedVisibilityInboundMessages,
			Boolean prefRetainWipedOutboundMessages,
			Long prefDiscussionRetentionCount,
			Long prefDiscussionRetentionDuration,
			int sharedSettingsVersion,
			Long settingExistenceDuration,
			Long settingVisibilityDuration,
			boolean settingReadOnce,
			Long prefDefaultSettingExistenceDuration,
			Long prefDefaultSettingVisibilityDuration,
			boolean prefDefaultSettingReadOnce) {
		/**
		 * These names must match the version 11 discussion_customization_table columns exactly.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<DiscussionCustomizationV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<DiscussionCustomizationV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
		private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
		private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
		private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
		public static final Column.booleanColumn<DiscussionCustomizationV11Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
		private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
		private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
		private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
		private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
		public static final Column.intColumn<DiscussionCustomizationV11Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
		private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
		private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
		private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
		public static final Column.booleanColumn<DiscussionCustomizationV11Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
		private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
		private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
		private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
		public static final Column.booleanColumn<DiscussionCustomizationV11Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);

        public static DiscussionCustomizationV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        	long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
        	// The fk_discussion column is declared non-nullable, so it is read as a primitive long
        	// and always wrapped in an Id.
        	long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
        	Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
        	String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
        	String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
        	// Boxed Boolean and Long preferences keep SQL NULL as null. Primitive columns such as
        	// pref_mute_notifications always produce a value.
        	Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
        	boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
        	Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
        	Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
        	Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
        	Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
        	Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
        	// shared_settings_version is read as an int, unlike the long-typed columns around it.
        	int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
        	Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
        	Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
        	boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
        	Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
        	Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
        	boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);

        	// The argument order must follow the record's component order. Many adjacent
        	// components are Long or Boolean, so a swap would compile silently.
        	return new DiscussionCustomizationV11Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

		/** static method to query all DiscussionCustomizationV11Pojo among all the ones existing in database. */
        public static List<DiscussionCustomizationV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
        	// Every column is selected, and mapRow reads each one by name, so the column order
        	// does not matter.
        	String query = "SELECT * FROM discussion_customization_table";
        	try (GenericRawResults<DiscussionCustomizationV11Pojo> items = migrationDelegate.queryRaw(query,
					result -> {
						// Checked exceptions from mapRow cannot leave the row mapper lambda
						// directly, so they are caught here and rethrown unchanged.
						try {
							return DiscussionCustomizationV11Pojo.mapRow(result, "");
						} catch (Throwable e) {
							// Inferring RuntimeException hides the checked type from the compiler.
							// The original throwable still propagates unwrapped.
							DiscussionCustomizationV11Pojo.<RuntimeException>rethrow$(e);
							// This line is never reached, since rethrow$ always throws. It only
							// satisfies the lambda's need for a return value.
							return null;
						}
					})) {
				// getResults reads all rows into a list before the raw results are closed. An
				// empty table gives an empty list.
				return items.getResults();
			}
        }

		// rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The unchecked, erased cast never fails, so the original throwable is thrown as it
			// is.
			throw (T) thrown;
		}
	}

	// endregion

}
