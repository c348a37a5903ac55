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
 * Read-only snapshots of the version-5 discussion, discussion customization and fyle tables, so
 * the 5-to-6 migration can load old rows through these records instead of through the current
 * table classes. Each column name constant must match the version-5 column exactly, or the reads
 * in mapRow fail.
 */
public abstract class Migration5To6Generated extends AbstractMigration {
    /**
     * One row of discussion_table as it exists at version 5. The byte[] component takes part in
     * the record's generated equals and hashCode by reference, so two instances with equal
     * identifier bytes in separate arrays are not equal.
     */
    protected record DiscussionV5Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle,
                                      Id<OwnedIdentityV5Pojo> ownedIdentity, DiscussionV5Pojo.Status status, UUID senderThreadIdentifier,
                                      long lastOutboundMessageSequenceNumber, Id<MessageRefV5Pojo> lastUserMessageRef,
                                      Id<SystemMessageV5Pojo> lastSystemMessage, long sortTimestamp,
                                      Id<ContactV5Pojo> contact, Id<PreContactV5Pojo> preContact, Id<GroupV5Pojo> group,
                                      Id<PreGroupV5Pojo> preGroup, boolean unread) {
        /**
         * Stored by constant name and read back with valueOf, so renaming a constant makes
         * existing rows unreadable.
         */
        public enum Status implements IComparable<Status> { PRE_DISCUSSION, NORMAL, HIDDEN, LOCKED }

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        /**
         * The second argument is true exactly for the columns that mapRow reads into nullable
         * wrappers or nullable Ids, and false for those read as primitives or required Ids.
         * Changing one without the other breaks that pairing.
         */
        public final static Column.ObjectColumn<DiscussionV5Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private final static String LOCKED_TITLE_NAME = "locked_title";
        public final static Column.ObjectColumn<DiscussionV5Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public final static Column.ForeignColumn<DiscussionV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String STATUS_NAME = "status";
        public final static Column.ObjectColumn<DiscussionV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public final static Column.ObjectColumn<DiscussionV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public final static Column.longColumn<DiscussionV5Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        public final static Column.ForeignColumn<DiscussionV5Pojo, MessageRefV5Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public final static Column.ForeignColumn<DiscussionV5Pojo, SystemMessageV5Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public final static Column.longColumn<DiscussionV5Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private final static String FK_CONTACT_NAME = "fk_contact";
        public final static Column.ForeignColumn<DiscussionV5Pojo, ContactV5Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public final static Column.ForeignColumn<DiscussionV5Pojo, PreContactV5Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private final static String FK_GROUP_NAME = "fk_group";
        public final static Column.ForeignColumn<DiscussionV5Pojo, GroupV5Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        public final static Column.ForeignColumn<DiscussionV5Pojo, PreGroupV5Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private final static String UNREAD_NAME = "unread";
        public final static Column.booleanColumn<DiscussionV5Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Builds a record from the current result row. Every column read receives the same prefix.
         * A required column that is NULL or missing surfaces as whatever the
         * AbstractTableGenerated getter does; nothing here defaults it.
         */
        @SuppressWarnings("DuplicatedCode")
        public static DiscussionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long discussion_gen_id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytes_discussion_identifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String locked_title = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long fk_owned_identity = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, fk_owned_identity);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant and
            // NullPointerException for a null name. Either one aborts the whole getAll.
            Status status = Status.valueOf(statusAsString);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // Optional foreign keys are read as Long, not long, so SQL NULL gives a null Id
            // instead of an Id wrapping 0.
            Long fk_last_user_message_ref = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> lastUserMessageRef;
            if (fk_last_user_message_ref == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV5Pojo.class, fk_last_user_message_ref);
            }
            Long fk_last_system_message = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV5Pojo> lastSystemMessage;
            if (fk_last_system_message == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV5Pojo.class, fk_last_system_message);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // At most one of contact, preContact, group and preGroup is expected per row, but
            // nothing here enforces that. Each one is mapped on its own, and all four may be null.
            Long fk_contact = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV5Pojo> contact;
            if (fk_contact == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV5Pojo.class, fk_contact);
            }
            Long fk_pre_contact = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV5Pojo> preContact;
            if (fk_pre_contact == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV5Pojo.class, fk_pre_contact);
            }
            Long fk_group = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV5Pojo> group;
            if (fk_group == null) {
                group = null;
            } else {
                group = new Id<>(GroupV5Pojo.class, fk_group);
            }
            Long fk_pre_group = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV5Pojo> preGroup;
            if (fk_pre_group == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV5Pojo.class, fk_pre_group);
            }
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);


            // Arguments follow the record component order, not the column declaration order. Both
            // happen to match, and adding a component means updating this call positionally.
            return new DiscussionV5Pojo(discussion_gen_id, bytes_discussion_identifier, locked_title, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Loads every row of the table into memory at once. The try-with-resources closes the raw
         * results after getResults has drained them, including when mapping throws partway
         * through.
         */
        public static List<DiscussionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String getAll = "SELECT * FROM discussion_table";
            // The mapper lambda cannot declare the SQLException that mapRow throws. The catch
            // passes it through rethrow$ unchanged, so callers see the original exception, not a
            // wrapper.
            try (GenericRawResults<DiscussionV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // rethrow$ never returns normally. The throw keyword only satisfies the
                    // compiler that the lambda does not fall through without a value.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_customization_table at version 5, keyed to its discussion by a
     * required foreign key.
     */
    protected record DiscussionCustomizationV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                                   String serializedColorJson, String backgroundImageUrl,
                                                   Boolean prefSendReadReceipt, boolean prefMuteNotifications,
                                                   Long prefMuteNotificationsTimestamp,
                                                   Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                   Boolean prefRetainWipedOutboundMessages,
                                                   Long prefDiscussionRetentionCount,
                                                   Long prefDiscussionRetentionDuration, int sharedSettingsVersion,
                                                   Long settingExistenceDuration, Long settingVisibilityDuration,
                                                   boolean settingReadOnce) {

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionCustomizationV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * false: every customization row must reference a discussion, so mapRow reads it with
         * getLong and always builds an Id.
         */
        public final static Column.ForeignColumn<DiscussionCustomizationV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private final static String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private final static String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private final static String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public final static Column.booleanColumn<DiscussionCustomizationV5Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private final static String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private final static String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private final static String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private final static String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public final static Column.intColumn<DiscussionCustomizationV5Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private final static String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private final static String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private final static String SETTING_READ_ONCE_NAME = "setting_read_once";
        public final static Column.booleanColumn<DiscussionCustomizationV5Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        @SuppressWarnings("DuplicatedCode")
        public static DiscussionCustomizationV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long discussionCustomization_gen_id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fk_discussion = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, fk_discussion);
            String serialized_color_json = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String background_image_url = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // Nullable preferences stay as Boolean or Long, so a NULL column remains null and is
            // not collapsed into false or 0 before the migration sees it.
            Boolean preferences_send_read_receipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            // Unlike the preferences around it, this one is a primitive column, so it always has a
            // value. Its timestamp is separate and may still be null.
            boolean preferences_mute_notifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long preferences_mute_notifications_timestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean pref_auto_open_limited_visibility_inbound_messages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean pref_retain_wiped_outbound_messages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long pref_discussion_retention_count = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long pref_discussion_retention_duration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // Read as a primitive int. This column is required at version 5.
            int shared_settings_version = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long setting_existence_duration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long setting_visibility_duration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean setting_read_once = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);


            return new DiscussionCustomizationV5Pojo(discussionCustomization_gen_id, discussion, serialized_color_json, background_image_url, preferences_send_read_receipt, preferences_mute_notifications, preferences_mute_notifications_timestamp, pref_auto_open_limited_visibility_inbound_messages, pref_retain_wiped_outbound_messages, pref_discussion_retention_count, pref_discussion_retention_duration, shared_settings_version, setting_existence_duration, setting_visibility_duration, setting_read_once);
        }

        /**
         * Same whole-table load, close and exception pass-through as DiscussionV5Pojo.getAll.
         */
        public static List<DiscussionCustomizationV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String getAll = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of fyle_table at version 5. sha256 may be null, while filePath is required. Like the
     * discussion identifier, the byte[] is compared by reference in equals.
     */
    protected record FyleV5Pojo(long genId, String filePath, byte[] sha256) {

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<FyleV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FILE_PATH_NAME = "file_path";
        public final static Column.ObjectColumn<FyleV5Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private final static String SHA256_NAME = "sha256";
        public final static Column.ObjectColumn<FyleV5Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        @SuppressWarnings("DuplicatedCode")
        public static FyleV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long fyle_gen_id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String file_path = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha_256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);


            return new FyleV5Pojo(fyle_gen_id, file_path, sha_256);
        }

        /**
         * Same whole-table load, close and exception pass-through as DiscussionV5Pojo.getAll.
         */
        public static List<FyleV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String getAll = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
