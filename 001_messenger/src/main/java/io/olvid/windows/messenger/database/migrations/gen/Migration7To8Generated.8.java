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
 * This holds read-only views of the version 7 tables that a migration step reads before it
 * rewrites the data. It only reads, and writing back is left to subclasses.
 */
public abstract class Migration7To8Generated extends AbstractMigration {
    /**
     * This is a snapshot of one discussion_table row as it stands at schema version 7. Each Id is
     * typed with its V7 target record, so the references point to other snapshots and not to live
     * tables. Columns declared nullable map to nullable component types, and non-nullable ones map
     * to primitives or required values.
     */
    protected record DiscussionV7Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            DiscussionV7Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV7Pojo> lastUserMessageRef,
            Id<SystemMessageV7Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV7Pojo> contact,
            Id<PreContactV7Pojo> preContact,
            Id<GroupV7Pojo> group,
            Id<PreGroupV7Pojo> preGroup,
            boolean unread
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The Column descriptors carry each column's name and nullability flag. mapRow passes them
         * to the getters, so a name here must match the version 7 table exactly.
         */
        public static final Column.IdColumn<DiscussionV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public static final Column.ObjectColumn<DiscussionV7Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        private static final String LOCKED_TITLE_NAME = "locked_title";
        public static final Column.ObjectColumn<DiscussionV7Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<DiscussionV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<DiscussionV7Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<DiscussionV7Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public static final Column.longColumn<DiscussionV7Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public static final Column.ForeignColumn<DiscussionV7Pojo, MessageRefV7Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public static final Column.ForeignColumn<DiscussionV7Pojo, SystemMessageV7Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public static final Column.longColumn<DiscussionV7Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<DiscussionV7Pojo, ContactV7Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public static final Column.ForeignColumn<DiscussionV7Pojo, PreContactV7Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<DiscussionV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<DiscussionV7Pojo, PreGroupV7Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String UNREAD_NAME = "unread";
        public static final Column.booleanColumn<DiscussionV7Pojo> UNREAD = new Column.booleanColumn<>("unread");

        /**
         * Rows hold these names as text, so renaming or removing a constant makes existing rows
         * fail in mapRow.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED,
        }

        /**
         * Each column is read through a getter that applies the prefix to the column name.
         * Non-nullable columns use the primitive getters and nullable ones use the *Obj getters,
         * which may return null.
         */
        public static DiscussionV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = null;
            long ownedIdentityId;
            // fk_owned_identity is declared non-nullable and is read as a primitive long, so an Id
            // is always built here.
            ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            Status status;
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The status is stored as the constant's name. A name that matches no constant makes
            // valueOf throw IllegalArgumentException, and a NULL makes it throw
            // NullPointerException. Either one aborts the whole getAll.
            status = Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            Id<MessageRefV7Pojo> lastUserMessageRef = null;
            Long lastUserMessageRefId;
            // Nullable foreign keys are read boxed. A NULL column leaves the Id null rather than
            // producing an Id with value 0.
            lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            if (lastUserMessageRefId != null) {
                lastUserMessageRef = new Id<>(MessageRefV7Pojo.class, lastUserMessageRefId);
            }
            Id<SystemMessageV7Pojo> lastSystemMessage = null;
            Long lastSystemMessageId;
            lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            if (lastSystemMessageId != null) {
                lastSystemMessage = new Id<>(SystemMessageV7Pojo.class, lastSystemMessageId);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            Id<ContactV7Pojo> contact = null;
            Long contactId;
            contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            if (contactId != null) {
                contact = new Id<>(ContactV7Pojo.class, contactId);
            }
            Id<PreContactV7Pojo> preContact = null;
            Long preContactId;
            preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            if (preContactId != null) {
                preContact = new Id<>(PreContactV7Pojo.class, preContactId);
            }
            Id<GroupV7Pojo> group = null;
            Long groupId;
            groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            if (groupId != null) {
                group = new Id<>(GroupV7Pojo.class, groupId);
            }
            Id<PreGroupV7Pojo> preGroup = null;
            Long preGroupId;
            preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            if (preGroupId != null) {
                preGroup = new Id<>(PreGroupV7Pojo.class, preGroupId);
            }
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // The arguments are positional. They must follow the record's component order, and
            // swapping two fields of the same type, such as the two timestamps or the Id-typed
            // keys, would still compile.
            return new DiscussionV7Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * This reads every discussion row as it exists before the migration. Any SQLException or
         * mapping failure ends the whole read, and no partial list is returned.
         */
        public static List<DiscussionV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            // The try-with-resources closes the raw results even when mapping a row throws.
            // getResults reads every remaining row into one list, so the whole table is held in
            // memory at once. An empty table gives an empty list.
            try (GenericRawResults<DiscussionV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // SELECT * returns unaliased column names, so the empty prefix is used. A
                    // joined query with aliased columns would pass its alias prefix instead.
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // The call never returns; the leading throw only tells the compiler that this
                    // branch ends, so the lambda needs no return value. An SQLException from
                    // mapRow reaches the caller of getAll unwrapped, not as a RuntimeException.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and does nothing at run time. At the call sites T is inferred
            // as RuntimeException, so checked exceptions get through a lambda whose interface
            // cannot declare them.
            throw (T) thrown;
        }

    }
    /**
     * This is a snapshot of one discussion_customization_table row at version 7. The boxed Boolean
     * and Long components come from nullable columns and stay null when the column is NULL. The
     * primitive ones (prefMuteNotifications, sharedSettingsVersion, settingReadOnce) always hold a
     * value.
     */
    protected record DiscussionCustomizationV7Pojo(
            long genId,
            Id<DiscussionV7Pojo> discussion,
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
        public static final Column.IdColumn<DiscussionCustomizationV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV7Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV7Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV7Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV7Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");

        /**
         * This follows the same convention as DiscussionV7Pojo.mapRow: only fk_discussion and the
         * three primitive columns are required, and every other column may come back null.
         */
        public static DiscussionCustomizationV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV7Pojo> discussion = null;
            long discussionId;
            // fk_discussion is non-nullable, so every customization row refers to a discussion Id.
            discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // getBooleanObj keeps NULL as null, so an unset preference stays different from an
            // explicit false.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // shared_settings_version is read as a primitive int, so it is always present.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);

            return new DiscussionCustomizationV7Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        /**
         * This reads the full customization table. It has the same all-or-nothing failure
         * behaviour as DiscussionV7Pojo.getAll.
         */
        public static List<DiscussionCustomizationV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
    /**
     * This is a snapshot of one fyle_table row at version 7. filePath comes from a non-nullable
     * column, and sha256 may be null.
     */
    protected record FyleV7Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV7Pojo, String> FILE_PATH = new Column.ObjectColumn<>("file_path", false);
        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV7Pojo, byte[]> SHA256 = new Column.ObjectColumn<>("sha256", true);

        public static FyleV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            // sha256 is declared nullable, so this may return null, and code reading the record
            // has to handle a missing hash.
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            return new FyleV7Pojo(genId, filePath, sha256);
        }

        /**
         * This reads the full fyle_table into memory. It has the same failure behaviour as the
         * other getAll methods.
         */
        public static List<FyleV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV7Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
