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
 * Row types and column definitions for the tables read by this migration, each with a mapper and a
 * full-table loader.
 */
public abstract class Migration6To7Generated extends AbstractMigration {
    /**
     * Read-only snapshot of one discussion_table row, as laid out by the columns declared below.
     * The nullable foreign keys (contact, preContact, group, preGroup, lastUserMessageRef,
     * lastSystemMessage) may be null. ownedIdentity is never null.
     */
    protected record DiscussionV6Pojo(long genId,
                                      byte[] bytesDiscussionIdentifier,
                                      String lockedTitle,
                                      Id<OwnedIdentityV6Pojo> ownedIdentity,
                                      Status status,
                                      UUID senderThreadIdentifier,
                                      long lastOutboundMessageSequenceNumber,
                                      Id<MessageRefV6Pojo> lastUserMessageRef,
                                      Id<SystemMessageV6Pojo> lastSystemMessage,
                                      long sortTimestamp,
                                      Id<ContactV6Pojo> contact,
                                      Id<PreContactV6Pojo> preContact,
                                      Id<GroupV6Pojo> group,
                                      Id<PreGroupV6Pojo> preGroup,
                                      boolean unread) {
        /**
         * Constants are resolved from the stored name in mapRow, so their names are part of the
         * persisted data.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        /**
         * The *_NAME strings are the exact column names that the getters look up. They must match
         * the columns returned by the table query, or the mapping for that column fails.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV6Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV6Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV6Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV6Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV6Pojo, MessageRefV6Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV6Pojo, SystemMessageV6Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV6Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV6Pojo, ContactV6Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV6Pojo, PreContactV6Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV6Pojo, PreGroupV6Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV6Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Builds one discussion from the current result row. The prefix is passed to every getter
         * together with the column, so the same mapping can read columns whose names carry a
         * prefix. Any read or Status conversion error propagates to the caller.
         */
        public static DiscussionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            // FK_OWNED_IDENTITY is declared non-nullable (false), so it is read as a primitive and
            // always wrapped. If this column becomes nullable, switch to getLongObj with the null
            // check used below.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf matches the stored text against the constant names exactly, so renaming any
            // Status constant makes existing rows fail here with IllegalArgumentException. A null
            // name throws NullPointerException; the column is declared non-nullable. Reordering
            // the constants does not affect this lookup.
            Status status = Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // Nullable foreign keys are read as Long so that a SQL NULL stays null, and an Id is
            // built only when a value exists. Non-nullable keys such as FK_OWNED_IDENTITY use
            // getLong and always get an Id.
            Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV6Pojo> lastUserMessageRef;
            if (lastUserMessageRefId == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV6Pojo.class, lastUserMessageRefId);
            }
            Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV6Pojo> lastSystemMessage;
            if (lastSystemMessageId == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV6Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV6Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV6Pojo.class, contactId);
            }
            Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV6Pojo> preContact;
            if (preContactId == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV6Pojo.class, preContactId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV6Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV6Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV6Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV6Pojo.class, preGroupId);
            }
            // UNREAD is a primitive boolean column, so it cannot hold null here.
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // The argument order must follow the record header exactly. Several neighbouring
            // components have the same type (the five Id foreign keys, the two long values), so a
            // swap would compile without error.
            return new DiscussionV6Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Returns all rows of discussion_table, in the order the database yields them, since the
         * query has no ORDER BY.
         */
        public static List<DiscussionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            // getAll passes an empty prefix, so every column is looked up under its bare name,
            // which matches a plain SELECT * on one table. getResults loads every row into memory.
            // An empty table gives an empty list. The try-with-resources closes the raw results
            // even if mapping a row throws.
            try (GenericRawResults<DiscussionV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    /**
     * Read-only snapshot of one discussion_customization_table row. The boxed components hold null
     * when the column is SQL NULL.
     */
    protected record DiscussionCustomizationV6Pojo(long genId,
                                                   Id<DiscussionV6Pojo> discussion,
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
                                                   boolean settingReadOnce) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV6Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV6Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV6Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV6Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        /**
         * Builds one customization from the current result row. Each getter is chosen to match the
         * nullability declared on its Column: the *Obj getters for nullable columns, the primitive
         * getters for the others.
         */
        public static DiscussionCustomizationV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // FK_DISCUSSION is declared non-nullable, so every customization row yields an Id
            // pointing at a discussion_table row.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // Preferences declared nullable are read as Boolean or Long, keeping "not set" (null)
            // distinct from false or 0. The primitive columns PREF_MUTE_NOTIFICATIONS and
            // SETTING_READ_ONCE have no such third state.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // SHARED_SETTINGS_VERSION is declared as an int column, so it is read with getInt
            // rather than as a long.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);

            // The arguments are positional and many neighbours share a type (three Boolean, then
            // several Long), so swapping two of them still compiles but silently moves a stored
            // value into the wrong component. Keep this order identical to the record header.
            return new DiscussionCustomizationV6Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        /**
         * Returns all rows of discussion_customization_table. The query has no ORDER BY, so order
         * is whatever the database yields.
         */
        public static List<DiscussionCustomizationV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
    /**
     * Read-only snapshot of one fyle_table row.
     */
    protected record FyleV6Pojo(long genId,
                                String filePath,
                                byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV6Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV6Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Builds one file row. FILE_PATH is declared non-nullable, and SHA256 is declared
         * nullable, so sha256 may be null.
         */
        public static FyleV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV6Pojo(genId, filePath, sha256);
        }

        /**
         * Returns all rows of fyle_table. The query has no ORDER BY, so order is whatever the
         * database yields.
         */
        public static List<FyleV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV6Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }
}
