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
 * Frozen version 14 row shapes for the 14-to-15 migration. Old data is read through these records,
 * independent of the current table classes.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * One discussion_table row as stored in version 14. Foreign keys are kept as typed Id values
     * rather than loaded objects, and nullable references are null when the column is NULL.
     */
    protected record DiscussionV14Pojo(long genId,
                                       byte[] bytesDiscussionIdentifier,
                                       String lockedTitle,
                                       Id<OwnedIdentityV14Pojo> ownedIdentity,
                                       DiscussionV14Pojo.Status status,
                                       UUID senderThreadIdentifier,
                                       long lastOutboundMessageSequenceNumber,
                                       Id<MessageRefV14Pojo> lastUserMessageRef,
                                       Id<SystemMessageV14Pojo> lastSystemMessage,
                                       long sortTimestamp,
                                       Id<ContactV14Pojo> contact,
                                       Id<PreContactV14Pojo> preContact,
                                       Id<GroupV14Pojo> group,
                                       Id<PreGroupV14Pojo> preGroup,
                                       int pinned,
                                       boolean unread) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV14Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV14Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Among the ForeignColumn declarations, false appears only here, on the one reference
         * mapRow reads with getLong. The nullable references (true) are read with getLongObj, so
         * change the flag and the getter together.
         */
        public static final Column.ForeignColumn<DiscussionV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV14Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV14Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV14Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV14Pojo, MessageRefV14Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV14Pojo, SystemMessageV14Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV14Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV14Pojo, ContactV14Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV14Pojo, PreContactV14Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV14Pojo, PreGroupV14Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String PINNED_NAME = "pinned";
        public static final Column.intColumn<DiscussionV14Pojo> PINNED = new Column.intColumn<>("pinned");
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV14Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * The status column holds these constant names and mapRow reads them back with valueOf, so
         * each name must stay exactly as version 14 data wrote it.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }

        /**
         * prefix is passed unchanged to every getter; getAll passes an empty string.
         */
        public static DiscussionV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // ownedIdentity is always constructed, never null, because fk_owned_identity is read
            // as a primitive long.
            Id<OwnedIdentityV14Pojo> ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, fkOwnedIdentity);
            String status_temp = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A renamed or removed constant makes valueOf throw IllegalArgumentException for
            // existing rows, and that exception propagates out of getAll. A NULL name would throw
            // NullPointerException; STATUS is declared non-nullable.
            Status status = Status.valueOf(status_temp);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            Long fkLastUserMessageRef_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            // A NULL foreign key becomes a null Id, not an Id wrapping 0. The same pattern applies
            // to each optional reference below.
            Id<MessageRefV14Pojo> fkLastUserMessageRef = fkLastUserMessageRef_temp == null ? null : new Id<>(MessageRefV14Pojo.class, fkLastUserMessageRef_temp);
            Long fkLastSystemMessage_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV14Pojo> fkLastSystemMessage = fkLastSystemMessage_temp == null ? null : new Id<>(SystemMessageV14Pojo.class, fkLastSystemMessage_temp);
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            Long fkContact_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV14Pojo> fkContact = fkContact_temp == null ? null : new Id<>(ContactV14Pojo.class, fkContact_temp);
            Long fkPreContact_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV14Pojo> fkPreContact = fkPreContact_temp == null ? null : new Id<>(PreContactV14Pojo.class, fkPreContact_temp);
            Long fkGroup_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV14Pojo> fkGroup = fkGroup_temp == null ? null : new Id<>(GroupV14Pojo.class, fkGroup_temp);
            Long fkPreGroup_temp = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV14Pojo> fkPreGroup = fkPreGroup_temp == null ? null : new Id<>(PreGroupV14Pojo.class, fkPreGroup_temp);
            int pinned = AbstractTableGenerated.getInt(databaseResults, PINNED, prefix);
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);
            // Arguments bind by position. genId, lastOutboundMessageSequenceNumber and
            // sortTimestamp are all long, so a swap among them compiles and silently mixes values.
            // The Id arguments differ in type parameter, so a swap among those fails to compile.
            return new DiscussionV14Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, fkLastUserMessageRef, fkLastSystemMessage, sortTimestamp, fkContact, fkPreContact, fkGroup, fkPreGroup, pinned, unread);
        }

        public static List<DiscussionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Reads the table as it exists before this migration runs; the records here describe
            // version 14 rows.
            String query = "SELECT * FROM discussion_table";
            // Rows are mapped while the results are open. The try-with-resources closes them even
            // when mapRow throws partway through.
            try (GenericRawResults<DiscussionV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // rethrow$ never returns normally; the leading throw only tells the compiler
                    // the lambda cannot fall through without a value. The same Throwable object
                    // escapes, so callers of getAll see the original SQLException or runtime
                    // error, not a wrapper.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults reads the whole table into a list before the results close, so memory
                // grows with the row count. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased, so it never fails at run time. At the call site T is
            // inferred as an unchecked type, which lets a checked exception leave a lambda whose
            // interface may not declare it. The RuntimeException return type lets callers write
            // throw rethrow$(...).
            throw (T) thrown;
        }
    }

    /**
     * One discussion_customization_table row as stored in version 14. Boxed fields (Boolean, Long)
     * can be null, which keeps an unset column distinct from false or 0. Primitive fields always
     * carry a value.
     */
    protected record DiscussionCustomizationV14Pojo(long genId,
                                                    Id<DiscussionV14Pojo> discussion,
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
        public static final Column.IdColumn<DiscussionCustomizationV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV14Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV14Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV14Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("pref_default_setting_existence_duration", true);
        private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV14Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("pref_default_setting_visibility_duration", true);
        private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV14Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>("pref_default_setting_read_once");

        public static DiscussionCustomizationV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkDiscussion = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // fk_discussion is declared non-nullable and read as a primitive long, so discussion
            // is never null.
            Id<DiscussionV14Pojo> discussion = new Id<>(DiscussionV14Pojo.class, fkDiscussion);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // getBooleanObj can return null for a NULL column. getBoolean on the next line returns
            // a primitive and cannot.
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
            Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
            Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
            boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);
            // Arguments bind by position, and eleven of them are Long or Boolean. Swapping two
            // neighbours such as settingExistenceDuration and settingVisibilityDuration still
            // compiles, so keep this order identical to the record header.
            return new DiscussionCustomizationV14Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

        public static List<DiscussionCustomizationV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Same loading path as DiscussionV14Pojo.getAll: the whole table is read into memory,
            // and the results are closed even if a row fails to map.
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
