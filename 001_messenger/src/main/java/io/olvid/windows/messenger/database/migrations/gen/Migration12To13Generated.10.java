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
 * Base for the 12-to-13 migration. The nested records read rows in their v12 column layout and do
 * not depend on any other table class.
 */
public abstract class Migration12To13Generated extends AbstractMigration {

    /**
     * Row of discussion_table as this migration reads it. Columns are looked up by the names
     * declared below, so those names must match the v12 schema exactly.
     */
    protected record DiscussionV12Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV12Pojo> ownedIdentity,
            DiscussionV12Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV12Pojo> lastUserMessageRef,
            Id<SystemMessageV12Pojo> lastSystemMessage,
            long sortTimestamp,

            Id<ContactV12Pojo> contact,
            Id<PreContactV12Pojo> preContact,
            Id<GroupV12Pojo> group,
            Id<PreGroupV12Pojo> preGroup,
            boolean unread
    ) {
        /**
         * Values are stored by constant name and parsed back with valueOf in mapRow. Renaming or
         * removing a constant makes existing rows with that name fail to load.
         */
        public enum Status implements IComparable<Status> { PRE_DISCUSSION, NORMAL, HIDDEN, LOCKED };

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * The boolean flag agrees with how mapRow reads each column. Columns marked true are read
         * with nullable getters, and columns marked false are read as required.
         */
        public static final Column.ObjectColumn<DiscussionV12Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV12Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV12Pojo, DiscussionV12Pojo.Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV12Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV12Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV12Pojo, MessageRefV12Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV12Pojo, SystemMessageV12Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV12Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV12Pojo, ContactV12Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV12Pojo, PreContactV12Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV12Pojo, PreGroupV12Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV12Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Builds one record from the current row. Each lookup receives the prefix. Required
         * columns use primitive getters, and nullable foreign keys become a null Id rather than an
         * Id of 0.
         */
        public static DiscussionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);

            // fk_owned_identity is required, so a primitive long is read and an Id is always
            // built.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);

            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant of Status.
            // It throws NullPointerException if the name is null, so one bad row aborts the whole
            // read.
            Status status = Status.valueOf(statusAsString);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);

            // getLongObj keeps SQL NULL as null. A primitive read would turn a missing reference
            // into an Id pointing at row 0.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            final Id<MessageRefV12Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV12Pojo.class, lastUserMessageRefId);
            }

            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV12Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV12Pojo.class, lastSystemMessageId);
            }

            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);

            // The four counterpart keys are each nullable and are read independently. Nothing here
            // checks how many of them are set on a row.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV12Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV12Pojo.class, contactId);
            }

            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            final Id<PreContactV12Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV12Pojo.class, preContactId);
            }

            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV12Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV12Pojo.class, groupId);
            }

            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV12Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV12Pojo.class, preGroupId);
            }


            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Arguments are positional and must follow the record component order. Several
            // neighbours share a type (genId, lastOutboundMessageSequenceNumber and sortTimestamp
            // are all long), so a swap among them would compile silently.
            return new DiscussionV12Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier,
                    lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Loads every row of the table into memory at once. An empty table yields an empty list.
         */
        public static List<DiscussionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV12Pojo> items = migrationDelegate.queryRaw(query,
                            result -> {
                                try {
                                    // An empty prefix is passed because the query selects directly
                                    // from a single table.
                                    return DiscussionV12Pojo.mapRow(result, "");
                                } catch (Throwable undeclared) {
                                    // rethrow$ never returns. The throw keyword is only there so
                                    // the compiler accepts the lambda's return path.
                                    throw rethrow$(undeclared);
                                }
                            })) {
                // getResults collects all rows into a list before try-with-resources closes the
                // raw results. That list stays usable after the block, whereas iterating the
                // results lazily would not.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime, so the original throwable is thrown as-is
            // without wrapping.
            throw (T) thrown;
        }
    }


    /**
     * Row of discussion_customization_table as this migration reads it. Boxed components keep SQL
     * NULL as null. The primitive components (prefMuteNotifications, sharedSettingsVersion,
     * settingReadOnce, prefDefaultSettingReadOnce) come from columns read with non-null getters.
     */
    protected record DiscussionCustomizationV12Pojo(
            long genId,
            Id<DiscussionV12Pojo> discussion,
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

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV12Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV12Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV12Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV12Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("pref_default_setting_existence_duration", true);
        private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV12Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("pref_default_setting_visibility_duration", true);
        private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV12Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>("pref_default_setting_read_once");

        /**
         * Same contract as DiscussionV12Pojo.mapRow: every lookup receives the prefix, and a
         * primitive getter is used wherever the component is primitive.
         */
        public static DiscussionCustomizationV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // fk_discussion is required, so the Id is always built. It refers to a
            // discussion_table row by gen_id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);

            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // The Boolean preferences are read as nullable. A NULL here stays distinct from false.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // shared_settings_version is read as a primitive int.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
            Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
            Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
            boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);

            // Arguments are positional and must follow the record component order. Long and
            // Boolean components sit next to each other, so swapping two of them would still
            // compile.
            return new DiscussionCustomizationV12Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp,
                    prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion,
                    settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

        /**
         * Loads every customization row into memory at once. An empty table yields an empty list.
         */
        public static List<DiscussionCustomizationV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV12Pojo> items = migrationDelegate.queryRaw(query,
                            result -> {
                                try {
                                    // An empty prefix is passed because the query selects directly
                                    // from a single table.
                                    return DiscussionCustomizationV12Pojo.mapRow(result, "");
                                } catch (Throwable undeclared) {
                                    // rethrow$ never returns. The throw keyword only satisfies the
                                    // compiler for the lambda's return path.
                                    throw rethrow$(undeclared);
                                }
                            })) {
                // Rows are collected into a list before the raw results are closed, so the list
                // stays usable after the block.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime, so the original throwable propagates
            // without wrapping.
            throw (T) thrown;
        }
    }
}
