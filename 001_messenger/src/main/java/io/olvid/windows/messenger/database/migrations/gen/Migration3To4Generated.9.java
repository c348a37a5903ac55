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

// Row records of the version 3 schema, each with its column constants, row mapping and loading helper.
public abstract class Migration3To4Generated extends AbstractMigration {

    /**
     * Snapshot of a discussion row as the version 3 schema stored it. References point at the
     * other V3 records through typed Ids rather than loaded objects, so reading one table never
     * touches another.
     */
    protected record DiscussionV3Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV3Pojo> ownedIdentity,
            DiscussionV3Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV3Pojo> lastUserMessageRef,
            Id<SystemMessageV3Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV3Pojo> contact,
            Id<PreContactV3Pojo> preContact,
            Id<GroupV3Pojo> group,
            Id<PreGroupV3Pojo> preGroup,
            boolean unread
    ) {
        /**
         * Each private _NAME string repeats the literal passed to the matching Column constant.
         * Renaming one without the other makes them disagree. Both must keep the version 3 column
         * names, or the migration reads columns that do not exist.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV3Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV3Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV3Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV3Pojo, DiscussionV3Pojo.Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV3Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV3Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV3Pojo, MessageRefV3Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV3Pojo, SystemMessageV3Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV3Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV3Pojo, ContactV3Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV3Pojo, PreContactV3Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV3Pojo, PreGroupV3Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV3Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Rows hold these constants by name, as read through getEnumName in mapRow. Renaming or
         * removing one makes existing version 3 rows unreadable. Keep the names exactly as the
         * version 3 data wrote them.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
            ;
        }
        /**
         * Builds one record from the current row. prefix is handed unchanged to every getter along
         * with the column, and getAll passes an empty one.
         */
        public static DiscussionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            // fk_owned_identity is declared with false and read as a primitive long, so an Id is
            // always built here. The nullable foreign keys below are the ones declared with true
            // and read through getLongObj.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The status is stored by constant name, so valueOf only succeeds if the stored text
            // matches a Status constant exactly. A stored name with no matching constant throws
            // IllegalArgumentException, and a null name throws NullPointerException, which aborts
            // the whole getAll call.
            DiscussionV3Pojo.Status status = DiscussionV3Pojo.Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // Nullable foreign keys are read boxed. A SQL NULL becomes a null Id, never an Id
            // wrapping null, so callers test the Id itself for null. The same pattern repeats for
            // every nullable reference below.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV3Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV3Pojo.class, lastUserMessageRefId);
            }
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV3Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV3Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV3Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV3Pojo.class, contactId);
            }
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV3Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV3Pojo.class, preContactId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV3Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV3Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV3Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV3Pojo.class, preGroupId);
            }
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);
            // Positional construction as well. lastOutboundMessageSequenceNumber and sortTimestamp
            // are both long and the nullable Ids sit side by side, so argument order must track
            // the record component order exactly.
            return new DiscussionV3Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status,
                    senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage,
                    sortTimestamp, contact, preContact, group, preGroup, unread);
        }
        /**
         * Loads every discussion row into memory in a single query. Any row that fails to map ends
         * the call with an exception instead of skipping that row.
         */
        public static List<DiscussionV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV3Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))
            ) {
                // getResults reads all rows before try-with-resources closes the raw results, so
                // the returned list stays usable after the close.
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of a discussion customization row at version 3. Boxed components such as the
     * Boolean preferences and the Long durations may be null. prefMuteNotifications,
     * sharedSettingsVersion and settingReadOnce are primitives and always carry a value.
     */
    protected record DiscussionCustomizationV3Pojo(
            long genId,
            Id<DiscussionV3Pojo> discussion,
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
            boolean settingReadOnce
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV3Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV3Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV3Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV3Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV3Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        public static DiscussionCustomizationV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_discussion is declared with false and read as a primitive, so every customization
            // row yields a non-null discussion Id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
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
            // The record is built positionally. Several neighbouring arguments share a type: the
            // two retention Longs, the two setting duration Longs, and the Boolean preferences.
            // Swapping any such pair still compiles but silently exchanges the values, so keep
            // this order identical to the record components.
            return new DiscussionCustomizationV3Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt,
                    prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages,
                    prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration,
                    sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }
        /**
         * Reads the whole customization table in one pass, mapping each row with mapRow. A failure
         * on any row ends the call.
         */
        public static List<DiscussionCustomizationV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV3Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))
            ) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of a fyle row at version 3. file_path is declared with false and sha256 with true,
     * so sha256 may come back null while filePath is read as present.
     */
    protected record FyleV3Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV3Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV3Pojo, String> FILE_PATH = new Column.ObjectColumn<>("file_path", false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV3Pojo, byte[]> SHA256 = new Column.ObjectColumn<>("sha256", true);
        public static FyleV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV3Pojo(genId, filePath, sha256);
        }
        /**
         * Reads the whole fyle table in one pass. The result list holds one record per row, in the
         * order the query returns them.
         */
        public static List<FyleV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV3Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, ""))
            ) {
                return items.getResults();
            }
        }
    }

}
