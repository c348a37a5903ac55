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
 * These nested records hold the rows as this migration reads them, independent of the current
 * table classes.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    /**
     * This is one row of discussion_table, read for the 9-to-10 migration. As a record, its equals
     * and hashCode compare bytesDiscussionIdentifier by array identity, not by content, so two
     * rows with equal identifier bytes are not equal records.
     */
    protected record DiscussionV9Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV9Pojo> ownedIdentity,
            DiscussionV9Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV9Pojo> lastUserMessageRef,
            Id<SystemMessageV9Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV9Pojo> contact,
            Id<PreContactV9Pojo> preContact,
            Id<GroupV9Pojo> group,
            Id<PreGroupV9Pojo> preGroup,
            boolean unread
            ) {
        /**
         * Only the constant names matter for storage, since mapRow parses them by name.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }
        /**
         * Each Column constant carries the SQL column name that mapRow reads. Renaming a string
         * here changes which column is read, with no compile-time check against the table.
         */
        public static final Column.IdColumn<DiscussionV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ObjectColumn<DiscussionV9Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        public static final Column.ObjectColumn<DiscussionV9Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        public static final Column.ObjectColumn<DiscussionV9Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        public static final Column.ObjectColumn<DiscussionV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.longColumn<DiscussionV9Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        public static final Column.ForeignColumn<DiscussionV9Pojo, MessageRefV9Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, SystemMessageV9Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        public static final Column.longColumn<DiscussionV9Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        public static final Column.ForeignColumn<DiscussionV9Pojo, ContactV9Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, PreContactV9Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, PreGroupV9Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        public static final Column.booleanColumn<DiscussionV9Pojo> UNREAD = new Column.booleanColumn<>("unread");

        private static final String GEN_ID_NAME = "gen_id",
                BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier",
                LOCKED_TITLE_NAME = "locked_title",
                FK_OWNED_IDENTITY_NAME = "fk_owned_identity",
                STATUS_NAME = "status",
                SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier",
                LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number",
                FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref",
                FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message",
                SORT_TIMESTAMP_NAME = "sort_timestamp",
                FK_CONTACT_NAME = "fk_contact",
                FK_PRE_CONTACT_NAME = "fk_pre_contact",
                FK_GROUP_NAME = "fk_group",
                FK_PRE_GROUP_NAME = "fk_pre_group",
                UNREAD_NAME = "unread";

        /**
         * columnPrefix is put in front of every column name, so every column must be present under
         * that prefix.
         */
        public static DiscussionV9Pojo mapRow(DatabaseResults results, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, columnPrefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(results, BYTES_DISCUSSION_IDENTIFIER, columnPrefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(results, LOCKED_TITLE, columnPrefix);
            // fk_owned_identity is read as a primitive long and always wrapped in an Id, unlike
            // the nullable keys below. If this read ever met a NULL, the resulting Id would not be
            // null.
            long ownedIdentityId = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(results, STATUS, columnPrefix);
            // Status is stored by constant name, so valueOf throws IllegalArgumentException for
            // any stored name that has no matching constant, and NullPointerException if the read
            // yields null. Reordering the constants is harmless, but renaming or removing one
            // breaks every row that still holds the old name.
            Status status = Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, columnPrefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(results, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, columnPrefix);

            // Each nullable foreign key becomes a null Id when the column is SQL NULL, never an Id
            // holding 0. Callers must null-check lastUserMessageRef, lastSystemMessage, contact,
            // preContact, group and preGroup.
            Id<MessageRefV9Pojo> lastUserMessageRef;
            {
                Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(results, FK_LAST_USER_MESSAGE_REF, columnPrefix);
                if (lastUserMessageRefId == null) {
                    lastUserMessageRef = null;
                } else {
                    lastUserMessageRef = new Id<>(MessageRefV9Pojo.class, lastUserMessageRefId);
                }
            }

            Id<SystemMessageV9Pojo> lastSystemMessage;
            {
                Long lastSystemMessageId = AbstractTableGenerated.getLongObj(results, FK_LAST_SYSTEM_MESSAGE, columnPrefix);
                if (lastSystemMessageId == null) {
                    lastSystemMessage = null;
                } else {
                    lastSystemMessage = new Id<>(SystemMessageV9Pojo.class, lastSystemMessageId);
                }
            }

            long sortTimestamp = AbstractTableGenerated.getLong(results, SORT_TIMESTAMP, columnPrefix);

            Id<ContactV9Pojo> contact;
            {
                Long contactId = AbstractTableGenerated.getLongObj(results, FK_CONTACT, columnPrefix);
                if (contactId == null) {
                    contact = null;
                } else {
                    contact = new Id<>(ContactV9Pojo.class, contactId);
                }
            }

            Id<PreContactV9Pojo> preContact;
            {
                Long preContactId = AbstractTableGenerated.getLongObj(results, FK_PRE_CONTACT, columnPrefix);
                if (preContactId == null) {
                    preContact = null;
                } else {
                    preContact = new Id<>(PreContactV9Pojo.class, preContactId);
                }
            }

            Id<GroupV9Pojo> group;
            {
                Long groupId = AbstractTableGenerated.getLongObj(results, FK_GROUP, columnPrefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV9Pojo.class, groupId);
                }
            }

            Id<PreGroupV9Pojo> preGroup;
            {
                Long preGroupId = AbstractTableGenerated.getLongObj(results, FK_PRE_GROUP, columnPrefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV9Pojo.class, preGroupId);
                }
            }

            boolean unread = AbstractTableGenerated.getBoolean(results, UNREAD, columnPrefix);
            // The record components are positional, so these arguments must stay in the component
            // order. Swapping two of the same type, such as the sequence number and sortTimestamp
            // (both long) or two Id values read from different columns, still compiles and
            // silently stores each value in the other field.
            return new DiscussionV9Pojo(
                    genId,
                    bytesDiscussionIdentifier,
                    lockedTitle,
                    ownedIdentity,
                    status,
                    senderThreadIdentifier,
                    lastOutboundMessageSequenceNumber,
                    lastUserMessageRef,
                    lastSystemMessage,
                    sortTimestamp,
                    contact,
                    preContact,
                    group,
                    preGroup,
                    unread
            );
        }

        /**
         * This loads the whole table into memory in one list, and an empty table gives an empty
         * list. The first row that fails to map aborts the whole call, so no partial list is
         * returned.
         */
        public static List<DiscussionV9Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            // try-with-resources closes the raw results even when mapping a row throws, so a
            // failed migration step does not leave the query open.
            try (GenericRawResults<DiscussionV9Pojo> rawResults = delegate.queryRaw(query, resultRaw -> {
                try {
                    // The prefix is empty because SELECT * returns bare column names. A join that
                    // aliases columns would need the matching prefix here.
                    return mapRow(resultRaw, "");
                } catch (Throwable e) {
                    // Every throwable from mapRow leaves the lambda unchanged and unwrapped,
                    // including the IllegalArgumentException from Status.valueOf. rethrow$ always
                    // throws, so this outer throw never runs; it only gives the lambda a statement
                    // that completes without returning.
                    throw rethrow$(e);
                }
            })) {
                // All rows are mapped here, before the results are closed. A lazy iterator could
                // not be used after the try block ends.
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchecked, so checked exceptions pass through the row mapper unchanged
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * This is one row of discussion_customization_table, read for the 9-to-10 migration. Boxed
     * components keep SQL NULL distinct from false or 0, while the primitive components
     * (prefMuteNotifications, sharedSettingsVersion, settingReadOnce, prefDefaultSettingReadOnce)
     * cannot hold null at all.
     */
    protected record DiscussionCustomizationV9Pojo(
            long genId,
            Id<DiscussionV9Pojo> discussion,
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
            boolean prefDefaultSettingReadOnce
    ) {
        /**
         * The boolean flag on each column matches whether mapRow reads it with a boxed getter
         * (true) or a primitive one.
         */
        public static final Column.IdColumn<DiscussionCustomizationV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<DiscussionCustomizationV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        public static final Column.booleanColumn<DiscussionCustomizationV9Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        public static final Column.intColumn<DiscussionCustomizationV9Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        public static final Column.booleanColumn<DiscussionCustomizationV9Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("pref_default_setting_existence_duration", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("pref_default_setting_visibility_duration", true);
        public static final Column.booleanColumn<DiscussionCustomizationV9Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>("pref_default_setting_read_once");
        private static final String GEN_ID_NAME = "gen_id",
            FK_DISCUSSION_NAME = "fk_discussion",
            SERIALIZED_COLOR_JSON_NAME = "serialized_color_json",
            BACKGROUND_IMAGE_URL_NAME = "background_image_url",
            PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt",
            PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications",
            PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp",
            PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages",
            PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages",
            PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count",
            PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration",
            SHARED_SETTINGS_VERSION_NAME = "shared_settings_version",
            SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration",
            SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration",
            SETTING_READ_ONCE_NAME = "setting_read_once",
            PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration",
            PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration",
            PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        public static DiscussionCustomizationV9Pojo mapRow(DatabaseResults results, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, columnPrefix);

            // fk_discussion is read as a primitive, so every customization row yields a non-null
            // Id. Whether that discussion row still exists is not checked here.
            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, columnPrefix);
            Id<DiscussionV9Pojo> discussionRef = new Id<>(DiscussionV9Pojo.class, discussionId);

            String serializedColorJson = AbstractTableGenerated.getStringObj(results, SERIALIZED_COLOR_JSON, columnPrefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(results, BACKGROUND_IMAGE_URL, columnPrefix);
            // Boolean preferences are read with the object getter, so an unset value stays null
            // rather than becoming false.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(results, PREF_SEND_READ_RECEIPT, columnPrefix);
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(results, PREF_MUTE_NOTIFICATIONS, columnPrefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(results, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, columnPrefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(results, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, columnPrefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(results, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, columnPrefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(results, PREF_DISCUSSION_RETENTION_COUNT, columnPrefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(results, PREF_DISCUSSION_RETENTION_DURATION, columnPrefix);
            int sharedSettingsVersion = AbstractTableGenerated.getInt(results, SHARED_SETTINGS_VERSION, columnPrefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(results, SETTING_EXISTENCE_DURATION, columnPrefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(results, SETTING_VISIBILITY_DURATION, columnPrefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(results, SETTING_READ_ONCE, columnPrefix);
            Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(results, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, columnPrefix);
            Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(results, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, columnPrefix);
            boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(results, PREF_DEFAULT_SETTING_READ_ONCE, columnPrefix);

            // These arguments are positional and must follow the component order. Many
            // neighbouring components share the types Long or Boolean, so a swap here compiles
            // without any warning.
            return new DiscussionCustomizationV9Pojo(
                    genId,
                    discussionRef,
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
                    settingReadOnce,
                    prefDefaultSettingExistenceDuration,
                    prefDefaultSettingVisibilityDuration,
                    prefDefaultSettingReadOnce);
        }

        /**
         * This works like the discussion reader: the whole table is loaded into one list, an empty
         * table gives an empty list, and one bad row aborts the whole call.
         */
        public static List<DiscussionCustomizationV9Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV9Pojo> rawResults = delegate.queryRaw(query, resultRaw -> {
                try {
                    return mapRow(resultRaw, "");
                } catch (Throwable e) {
                    // As in the discussion reader, any failure in mapRow leaves the lambda
                    // unchanged, and this outer throw never runs.
                    throw rethrow$(e);
                }
            })) {
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchecked, so checked exceptions pass through the row mapper unchanged
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
