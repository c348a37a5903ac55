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
 * Snapshots of rows as they are stored in schema version 1, read by the migration to version 2.
 * The column names and nullability here describe the old tables and must keep matching them even
 * after the live tables change.
 */
public abstract class Migration1To2Generated extends AbstractMigration {

	/**
	 * One row of discussion_customization_table in version 1. Fields marked "may be null" are
	 * boxed and read with the Obj getters; the rest are primitives.
	 */
	protected record DiscussionCustomizationV1Pojo(long genId,
												   Id<DiscussionV1Pojo> discussion,
												   String serializedColorJson, // may be null
												   String backgroundImageUrl, // may be null
												   Boolean prefSendReadReceipt, // may be null
												   boolean prefMuteNotifications,
												   Long prefMuteNotificationsTimestamp, // may be null
												   Boolean prefAutoOpenLimitedVisibilityInboundMessages, // may be null
												   Boolean prefRetainWipedOutboundMessages, // may be null
												   Long prefDiscussionRetentionCount, // may be null
												   Long prefDiscussionRetentionDuration, // may be null
												   int sharedSettingsVersion,
												   Long settingExistenceDuration, // may be null
												   Long settingVisibilityDuration, // may be null
												   boolean settingReadOnce
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<DiscussionCustomizationV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		/**
		 * The false flag matches the non-null, primitive discussion id that mapRow reads.
		 */
		public static final Column.ForeignColumn<DiscussionCustomizationV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
		/**
		 * The true flag on each nullable column must agree with the boxed record field and its Obj
		 * getter, as for the other columns below.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
		private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
		private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
		private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
		public static final Column.booleanColumn<DiscussionCustomizationV1Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
		private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
		private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
		private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
		private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
		public static final Column.intColumn<DiscussionCustomizationV1Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
		private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
		private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV1Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
		private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
		public static final Column.booleanColumn<DiscussionCustomizationV1Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

		/**
		 * getAll passes an empty prefix.
		 */
		public static DiscussionCustomizationV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			// Only the key is wrapped here; the discussion row itself is not loaded.
			Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
			String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
			String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
			Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
			boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
			Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
			Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
			Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
			Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
			Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
			int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
			Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
			Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
			boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
			return new DiscussionCustomizationV1Pojo(
					genId,
					discussion,
					serializedColorJson,
					backgroundImageUrl,
					prefSendReadReceipt,
					prefMuteNotifications,
					prefMuteNotificationsTimestamp,
					prefAutoOpenLimitedVisibilityInboundMessages,
					prefRetainWipedOutboundMessages,
					prefDiscussionRetentionCount,
					prefDiscussionRetentionDuration,
					sharedSettingsVersion,
					settingExistenceDuration,
					settingVisibilityDuration,
					settingReadOnce
			);
		}

		/**
		 * Loads the whole table into memory in one list, one record per row, and returns an empty
		 * list for an empty table. Any mapping failure aborts the whole read.
		 */
		public static List<DiscussionCustomizationV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM discussion_customization_table";
			// The mapper catches every Throwable and rethrows it through rethrow$, so checked
			// exceptions from mapRow leave unchanged without being wrapped.
			try (GenericRawResults<DiscussionCustomizationV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					// rethrow$ never returns. Its RuntimeException return type only lets this line
					// use throw, so the compiler sees the branch end.
					throw rethrow$(e);
				}
			})) {
				// The results are fully read before try-with-resources closes them, so the
				// returned list stays usable after the close.
				return items.getResults();
			}
		}

		// rethrows any throwable, checked ones included, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast is unchecked and erased at run time. The original throwable propagates as
			// is, and T is inferred as RuntimeException at the call site, so nothing has to be
			// declared.
			throw (T) thrown;
		}
	}

	/**
	 * One row of fyle_table in version 1. Record equals and hashCode compare sha256 by array
	 * reference, not by content, so two records with equal hashes in separate arrays are not
	 * equal.
	 */
	protected record FyleV1Pojo(long genId,
								String filePath,
								byte[] sha256 // may be null
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<FyleV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FILE_PATH_NAME = "file_path";
		/**
		 * file_path is declared non-null but is read with getStringObj into a String.
		 */
		public static final Column.ObjectColumn<FyleV1Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
		private static final String SHA256_NAME = "sha256";
		public static final Column.ObjectColumn<FyleV1Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

		public static FyleV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
			byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
			return new FyleV1Pojo(
					genId,
					filePath,
					sha256
			);
		}

		/**
		 * Same read-all pattern as DiscussionCustomizationV1Pojo.getAll, over fyle_table.
		 */
		public static List<FyleV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM fyle_table";
			try (GenericRawResults<FyleV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked ones included, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * One row of group_table in version 1. bytesGroupIdentifier is an array, so record equality
	 * compares it by reference.
	 */
	protected record GroupV1Pojo(long genId,
								 Id<OwnedIdentityV1Pojo> ownedIdentity,
								 byte[] bytesGroupIdentifier,
								 Version version,
								 boolean keycloakManaged,
								 PublishedDetails newPublishedDetails,
								 String name, // may be null
								 String description, // may be null
								 String photoUrl, // may be null
								 String customName, // may be null
								 String groupMembersNames, // may be null
								 String customPhotoUrl, // may be null
								 Update updateInProgress,
								 String personalNote // may be null
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<GroupV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<GroupV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public static final Column.ObjectColumn<GroupV1Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
		private static final String VERSION_NAME = "version";
		/**
		 * Enum columns hold the constant's name, and mapRow turns it back into a constant by name.
		 * The three enum columns are all non-null.
		 */
		public static final Column.ObjectColumn<GroupV1Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<GroupV1Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public static final Column.ObjectColumn<GroupV1Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
		private static final String NAME_NAME = "name";
		public static final Column.ObjectColumn<GroupV1Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
		private static final String DESCRIPTION_NAME = "description";
		public static final Column.ObjectColumn<GroupV1Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
		private static final String PHOTO_URL_NAME = "photo_url";
		public static final Column.ObjectColumn<GroupV1Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
		private static final String CUSTOM_NAME_NAME = "custom_name";
		public static final Column.ObjectColumn<GroupV1Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
		private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
		public static final Column.ObjectColumn<GroupV1Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<GroupV1Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
		private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
		public static final Column.ObjectColumn<GroupV1Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
		private static final String PERSONAL_NOTE_NAME = "personal_note";
		public static final Column.ObjectColumn<GroupV1Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

		/**
		 * Constants must keep the exact names stored in version-1 rows. Renaming or removing one
		 * makes valueOf fail for rows that hold it, while reordering does not change the mapping
		 * by name.
		 */
		public enum Version implements IComparable<Version> {
			VERSION_1,
			VERSION_2,
		}

		public enum PublishedDetails implements IComparable<PublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
			UNPUBLISHED_NEW,
		}

		public enum Update implements IComparable<Update> {
			NONE,
			SYNCING,
			CREATING,
		}

		public static GroupV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
			byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			// The stored name is only turned back into a constant by name, below.
			String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
			// valueOf throws IllegalArgumentException for a name with no matching constant and
			// NullPointerException for null. Either one aborts getAll for the whole table.
			Version version = Version.valueOf(versionAsString);
			boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			// Same by-name rule as version: a stored name outside NOTHING_NEW, NEW_UNSEEN,
			// NEW_SEEN and UNPUBLISHED_NEW fails here.
			PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
			String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
			String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
			String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
			// Same by-name rule: only NONE, SYNCING and CREATING map.
			Update updateInProgress = Update.valueOf(updateInProgressAsString);
			String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
			return new GroupV1Pojo(
					genId,
					ownedIdentity,
					bytesGroupIdentifier,
					version,
					keycloakManaged,
					newPublishedDetails,
					name,
					description,
					photoUrl,
					customName,
					groupMembersNames,
					customPhotoUrl,
					updateInProgress,
					personalNote
			);
		}

		/**
		 * Same read-all pattern as the other getAll methods, over group_table. One row with an
		 * unknown enum name fails the whole call.
		 */
		public static List<GroupV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM group_table";
			try (GenericRawResults<GroupV1Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					throw rethrow$(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked ones included, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
