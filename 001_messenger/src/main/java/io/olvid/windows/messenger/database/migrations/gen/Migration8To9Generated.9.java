package io.olvid.windows.messenger.database.migrations.gen;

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
 * Frozen snapshots of the version-8 rows of the discussion, discussion customization and fyle
 * tables. A migration to version 9 can read the old data through these, independent of the current
 * table classes.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * Read-only image of one discussion_table row as it exists at version 8. The Id references
     * carry only the row id of the target and its V8 type.
     */
    protected record DiscussionV8Pojo(
            // general attributes
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV8Pojo> ownedIdentity,

            // status
            DiscussionV8Pojo.Status status,

            // sender thread
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,

            // last messages
            Id<MessageRefV8Pojo> lastUserMessageRef,
            Id<SystemMessageV8Pojo> lastSystemMessage,
            long sortTimestamp,

            Id<ContactV8Pojo> contact,
            Id<PreContactV8Pojo> preContact,
            Id<GroupV8Pojo> group,
            Id<PreGroupV8Pojo> preGroup,

            boolean unread
    ) {
        /**
         * Constant names are the values persisted in the status column (see mapRow). Treat them as
         * part of the version-8 schema.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }

        /**
         * Each *_NAME string must equal the column name in the version-8 table. Values are fetched
         * through these column constants rather than by position, so a changed name breaks reading
         * existing databases.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV8Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV8Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV8Pojo, DiscussionV8Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV8Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV8Pojo, MessageRefV8Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV8Pojo, SystemMessageV8Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV8Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV8Pojo, ContactV8Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV8Pojo, PreContactV8Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV8Pojo, PreGroupV8Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV8Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Builds one record from the current row of r. The same prefix is passed to every column
         * read, and getAll passes an empty prefix.
         */
        public static DiscussionV8Pojo mapRow(DatabaseResults r, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(r, GEN_ID, prefix);
            final var bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(r, BYTES_DISCUSSION_IDENTIFIER, prefix);
            final var lockedTitle = AbstractTableGenerated.getStringObj(r, LOCKED_TITLE, prefix);
            // The owner reference is read as a primitive long and always wrapped in an Id. This
            // matches FK_OWNED_IDENTITY being the only foreign column here declared with false.
            final var ownedIdentityId = AbstractTableGenerated.getLong(r, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            final var statusAsString = AbstractTableGenerated.getEnumName(r, STATUS, prefix);
            // Status is stored by constant name, so valueOf throws IllegalArgumentException for
            // any stored name that is not one of the four constants below. A NULL name ends in an
            // exception too. Renaming or removing a constant makes existing rows unreadable, while
            // reordering them does not change this lookup.
            final var status = DiscussionV8Pojo.Status.valueOf(statusAsString);
            final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(r, SENDER_THREAD_IDENTIFIER, prefix);
            final var lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(r, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // A NULL foreign key becomes a null Id rather than an Id wrapping null. This is why
            // every optional reference below is read as a boxed Long and null-checked.
            final var lastUserMessageRefId = AbstractTableGenerated.getLongObj(r, FK_LAST_USER_MESSAGE_REF, prefix);
            final Id<MessageRefV8Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV8Pojo.class, lastUserMessageRefId);
            }
            final var lastSystemMessageId = AbstractTableGenerated.getLongObj(r, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV8Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV8Pojo.class, lastSystemMessageId);
            }
            final var sortTimestamp = AbstractTableGenerated.getLong(r, SORT_TIMESTAMP, prefix);
            final var contactId = AbstractTableGenerated.getLongObj(r, FK_CONTACT, prefix);
            final Id<ContactV8Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV8Pojo.class, contactId);
            }
            final var preContactId = AbstractTableGenerated.getLongObj(r, FK_PRE_CONTACT, prefix);
            final Id<PreContactV8Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV8Pojo.class, preContactId);
            }
            final var groupId = AbstractTableGenerated.getLongObj(r, FK_GROUP, prefix);
            final Id<GroupV8Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV8Pojo.class, groupId);
            }
            final var preGroupId = AbstractTableGenerated.getLongObj(r, FK_PRE_GROUP, prefix);
            final Id<PreGroupV8Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV8Pojo.class, preGroupId);
            }
            final var unread = AbstractTableGenerated.getBoolean(r, UNREAD, prefix);
            // Arguments are positional, so they must follow the record's component order exactly.
            // lastOutboundMessageSequenceNumber and sortTimestamp are both long, so swapping them
            // would still compile but silently exchange the values.
            return new DiscussionV8Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }


        /**
         * Loads every discussion_table row via SELECT *. The extra throws Exception covers what
         * closing the iterator may raise.
         */
        public static List<DiscussionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM discussion_table";
            // getResults runs inside the try block, so every row is collected into the list before
            // the iterator is closed. The whole table is held in memory at once, and an empty
            // table gives an empty list.
            try (final var iterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return iterator.getResults();
            }
        }
    }

    /**
     * Read-only image of one discussion_customization_table row at version 8. Components declared
     * boxed (Boolean, Long) can hold null. The primitive ones (prefMuteNotifications,
     * sharedSettingsVersion, settingReadOnce) cannot.
     */
    protected record DiscussionCustomizationV8Pojo(
            // general attributes
            long genId,
            Id<DiscussionV8Pojo> discussion,

            // local visual preferences
            String serializedColorJson,
            String backgroundImageUrl,

            // local behavior preferences
            Boolean prefSendReadReceipt,
            boolean prefMuteNotifications,
            Long prefMuteNotificationsTimestamp,
            Boolean prefAutoOpenLimitedVisibilityInboundMessages,
            Boolean prefRetainWipedOutboundMessages,

            // local discussion-specific settings
            Long prefDiscussionRetentionCount,
            Long prefDiscussionRetentionDuration,

            // shared settings
            int sharedSettingsVersion,
            Long settingExistenceDuration,
            Long settingVisibilityDuration,
            boolean settingReadOnce
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV8Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV8Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV8Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV8Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        public static DiscussionCustomizationV8Pojo mapRow(DatabaseResults r, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(r, GEN_ID, prefix);
            // The discussion reference is read as a primitive long and is never null, unlike the
            // optional foreign keys of DiscussionV8Pojo.
            final var discussionId = AbstractTableGenerated.getLong(r, FK_DISCUSSION, prefix);
            final var discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            final var serializedColorJson = AbstractTableGenerated.getStringObj(r, SERIALIZED_COLOR_JSON, prefix);
            final var backgroundImageUrl = AbstractTableGenerated.getStringObj(r, BACKGROUND_IMAGE_URL, prefix);
            // The boxed getters keep the Boolean and Long preferences as objects, so a record
            // component of this type may be null where a primitive one would not.
            final var prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(r, PREF_SEND_READ_RECEIPT, prefix);
            final var prefMuteNotifications = AbstractTableGenerated.getBoolean(r, PREF_MUTE_NOTIFICATIONS, prefix);
            final var prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(r, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            final var prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(r, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            final var prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(r, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            final var prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(r, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            final var prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(r, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // sharedSettingsVersion is read as an int, matching the intColumn declared for it.
            final var sharedSettingsVersion = AbstractTableGenerated.getInt(r, SHARED_SETTINGS_VERSION, prefix);
            final var settingExistenceDuration = AbstractTableGenerated.getLongObj(r, SETTING_EXISTENCE_DURATION, prefix);
            final var settingVisibilityDuration = AbstractTableGenerated.getLongObj(r, SETTING_VISIBILITY_DURATION, prefix);
            final var settingReadOnce = AbstractTableGenerated.getBoolean(r, SETTING_READ_ONCE, prefix);
            // Many neighbouring components share a type (several Boolean, several Long), so a
            // reordered component list or argument list still compiles and silently misassigns
            // preferences. Keep both lists in the same order.
            return new DiscussionCustomizationV8Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }


        /**
         * Loads every discussion_customization_table row into memory. An empty table yields an
         * empty list.
         */
        public static List<DiscussionCustomizationV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM discussion_customization_table";
            try (final var iterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return iterator.getResults();
            }
        }
    }

    /**
     * Read-only image of one fyle_table row at version 8. filePath is declared with false, and
     * sha256 with true, so sha256 is the optional one.
     */
    protected record FyleV8Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV8Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV8Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads the three columns through the same prefix, and builds the record in component
         * order (genId, filePath, sha256).
         */
        public static FyleV8Pojo mapRow(DatabaseResults r, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(r, GEN_ID, prefix);
            final var filePath = AbstractTableGenerated.getStringObj(r, FILE_PATH, prefix);
            final var sha256 = AbstractTableGenerated.getBytesObj(r, SHA256, prefix);
            return new FyleV8Pojo(genId, filePath, sha256);
        }


        /**
         * Loads every fyle_table row via SELECT *. The iterator is closed only after the list has
         * been built.
         */
        public static List<FyleV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM fyle_table";
            try (final var iterator = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return iterator.getResults();
            }
        }
    }

}
