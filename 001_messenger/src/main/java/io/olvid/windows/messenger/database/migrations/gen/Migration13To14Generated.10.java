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
 * Abstract holder of read-only row types for the discussion tables as they stand at schema version
 * 13. The nested records are protected, so only subclasses and classes in this package can use
 * them.
 */
public abstract class Migration13To14Generated extends AbstractMigration {



    /**
     * One discussion_table row in its version-13 layout. The column names below must match that
     * stored layout, not the current one. Renaming one makes mapRow fail on databases still at
     * version 13.
     */
    protected record DiscussionV13Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle,
                                       Id<OwnedIdentityV13Pojo> ownedIdentity, Status status,
                                       UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber,
                                       Id<MessageRefV13Pojo> lastUserMessageRef,
                                       Id<SystemMessageV13Pojo> lastSystemMessage, long sortTimestamp,
                                       Id<ContactV13Pojo> contact, Id<PreContactV13Pojo> preContact,
                                       Id<GroupV13Pojo> group, Id<PreGroupV13Pojo> preGroup, boolean unread) {

        /**
         * Stored by constant name, read back with valueOf. Renaming or removing a constant makes
         * existing rows with that name unreadable here.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
            ;
        }

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * The second argument is false for every column that mapRow reads as a primitive or with
         * no null check, and true for every column it reads as a possibly-null object.
         */
        public final static Column.ObjectColumn<DiscussionV13Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private final static String LOCKED_TITLE_NAME = "locked_title";
        public final static Column.ObjectColumn<DiscussionV13Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public final static Column.ForeignColumn<DiscussionV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String STATUS_NAME = "status";
        public final static Column.ObjectColumn<DiscussionV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public final static Column.ObjectColumn<DiscussionV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public final static Column.longColumn<DiscussionV13Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public final static Column.ForeignColumn<DiscussionV13Pojo, MessageRefV13Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public final static Column.ForeignColumn<DiscussionV13Pojo, SystemMessageV13Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public final static Column.longColumn<DiscussionV13Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private final static String FK_CONTACT_NAME = "fk_contact";
        public final static Column.ForeignColumn<DiscussionV13Pojo, ContactV13Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public final static Column.ForeignColumn<DiscussionV13Pojo, PreContactV13Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private final static String FK_GROUP_NAME = "fk_group";
        public final static Column.ForeignColumn<DiscussionV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        public final static Column.ForeignColumn<DiscussionV13Pojo, PreGroupV13Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private final static String UNREAD_NAME = "unread";
        public final static Column.booleanColumn<DiscussionV13Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Builds one record from the current row of databaseResults. Every column is read with the
         * same prefix. Reads and throws only. It does not advance or close the results.
         */
        public static DiscussionV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            byte[] bytesDiscussionIdentifier;
            java.lang.String lockedTitle;
            Id<OwnedIdentityV13Pojo> ownedIdentity;
            Status status;
            UUID senderThreadIdentifier;
            long lastOutboundMessageSequenceNumber;
            Id<MessageRefV13Pojo> lastUserMessageRef;
            Id<SystemMessageV13Pojo> lastSystemMessage;
            long sortTimestamp;
            Id<ContactV13Pojo> contact;
            Id<PreContactV13Pojo> preContact;
            Id<GroupV13Pojo> group;
            Id<PreGroupV13Pojo> preGroup;
            boolean unread;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);

            lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);

            // The owner column is non-nullable and read as a primitive, so ownedIdentity is never
            // null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);

            // The status is stored as a name. valueOf throws IllegalArgumentException for a name
            // that is not a constant of Status, and NullPointerException for a null name. Either
            // aborts the whole read.
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            status = Status.valueOf(statusAsString);

            senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);

            // Each nullable foreign key is read as a Long. A SQL NULL gives a null Id, not an Id
            // wrapping 0.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            lastUserMessageRef = (lastUserMessageRefId == null) ? null : new Id<>(MessageRefV13Pojo.class, lastUserMessageRefId);
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            lastSystemMessage = (lastSystemMessageId == null) ? null : new Id<>(SystemMessageV13Pojo.class, lastSystemMessageId);
            // sortTimestamp is read between the nullable foreign keys and kept as a primitive
            // long.
            sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            contact = (contactId == null) ? null : new Id<>(ContactV13Pojo.class, contactId);
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            preContact = (preContactId == null) ? null : new Id<>(PreContactV13Pojo.class, preContactId);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            group = (groupId == null) ? null : new Id<>(GroupV13Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            preGroup = (preGroupId == null) ? null : new Id<>(PreGroupV13Pojo.class, preGroupId);
            // unread is a primitive boolean, so this row type cannot represent a missing value.
            unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            return new DiscussionV13Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Loads every discussion row into memory in one list. An empty table gives an empty list.
         * The results are closed by try-with-resources even when mapping a row fails.
         */
        public static List<DiscussionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            // The row mapper passed to queryRaw may not declare SQLException. rethrow$ lets
            // mapRow's checked exceptions leave it unwrapped.
            try (GenericRawResults<DiscussionV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // rethrow$ never returns. Its RuntimeException return type only lets this line
                    // be written as a throw, so the compiler sees the branch end. The original
                    // throwable reaches the caller of getAll with its own type, not wrapped.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased. At the call site T is inferred as
            // RuntimeException, so no checked exception needs declaring. At run time the throwable
            // is thrown as is, with no ClassCastException.
            throw (T) thrown;
        }

    }

    /**
     * One discussion_customization_table row in its version-13 layout. As with DiscussionV13Pojo,
     * the column names must match the stored version-13 schema.
     */
    protected record DiscussionCustomizationV13Pojo(long genId, Id<DiscussionV13Pojo> discussion,
                                                    java.lang.String serializedColorJson, String backgroundImageUrl,
                                                    Boolean prefSendReadReceipt, boolean prefMuteNotifications,
                                                    Long prefMuteNotificationsTimestamp,
                                                    Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                    Boolean prefRetainWipedOutboundMessages,
                                                    Long prefDiscussionRetentionCount,
                                                    Long prefDiscussionRetentionDuration, int sharedSettingsVersion,
                                                    Long settingExistenceDuration, Long settingVisibilityDuration,
                                                    boolean settingReadOnce, Long prefDefaultSettingExistenceDuration,
                                                    Long prefDefaultSettingVisibilityDuration,
                                                    boolean prefDefaultSettingReadOnce) {

        /**
         * Boxed fields (Boolean, Long) are nullable columns and are read with the Obj getters.
         * Primitive fields are non-nullable and are read with the primitive getters.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionCustomizationV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<DiscussionCustomizationV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, java.lang.String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private final static String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private final static String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private final static String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public final static Column.booleanColumn<DiscussionCustomizationV13Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private final static String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private final static String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private final static String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private final static String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public final static Column.intColumn<DiscussionCustomizationV13Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private final static String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private final static String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private final static String SETTING_READ_ONCE_NAME = "setting_read_once";
        public final static Column.booleanColumn<DiscussionCustomizationV13Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
        private final static String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
        private final static String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV13Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
        private final static String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        public final static Column.booleanColumn<DiscussionCustomizationV13Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);


        /**
         * Same contract as DiscussionV13Pojo.mapRow. It reads the current row only, with the given
         * prefix on every column.
         */
        public static DiscussionCustomizationV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId;
            Id<DiscussionV13Pojo> discussion;
            java.lang.String serializedColorJson;
            String backgroundImageUrl;
            Boolean prefSendReadReceipt;
            boolean prefMuteNotifications;
            Long prefMuteNotificationsTimestamp;
            Boolean prefAutoOpenLimitedVisibilityInboundMessages;
            Boolean prefRetainWipedOutboundMessages;
            Long prefDiscussionRetentionCount;
            Long prefDiscussionRetentionDuration;
            int sharedSettingsVersion;
            Long settingExistenceDuration;
            Long settingVisibilityDuration;
            boolean settingReadOnce;
            Long prefDefaultSettingExistenceDuration;
            Long prefDefaultSettingVisibilityDuration;
            boolean prefDefaultSettingReadOnce;

            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // The discussion link is non-nullable and read as a primitive. Each customization row
            // therefore always carries an Id. Whether a matching discussion row exists is not
            // checked here.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV13Pojo.class, discussionId);

            serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);

            backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);

            // The preference columns read as Boolean or Long keep SQL NULL as null. A null here is
            // distinct from false or 0 and must not be unboxed without a check.
            prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);

            prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);

            prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);

            prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);

            prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);

            prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);

            prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);

            // shared_settings_version is read as a primitive int. Unlike the Long duration
            // settings around it, it cannot be null.
            sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);

            settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);

            settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);

            // setting_read_once and pref_default_setting_read_once are primitive booleans. This
            // matches their booleanColumn declarations, while the matching duration settings are
            // nullable Long objects.
            settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);

            prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);

            prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);

            prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);

            return new DiscussionCustomizationV13Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

        /**
         * Loads every customization row into memory in one list. An empty table gives an empty
         * list. The results are always closed.
         */
        public static List<DiscussionCustomizationV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Same pattern as in DiscussionV13Pojo.getAll. A checked exception from mapRow
                    // escapes the mapper unwrapped and propagates out of getAll.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased. The throwable is rethrown unchanged, and this method
            // never returns normally.
            throw (T) thrown;
        }

    }
}
