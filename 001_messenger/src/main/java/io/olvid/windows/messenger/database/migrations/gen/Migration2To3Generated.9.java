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
 * The getAll methods below declare both SQLException and the broader Exception. This annotation
 * silences the inspection that flags that pair as redundant. Narrowing either clause changes what
 * callers must catch.
 */
@SuppressWarnings("RedundantThrows")
public abstract class Migration2To3Generated extends AbstractMigration {

    // region DiscussionV2Pojo
    protected record DiscussionV2Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV2Pojo> ownedIdentity,
            DiscussionV2Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV2Pojo> lastUserMessageRef,
            Id<SystemMessageV2Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV2Pojo> contact,
            Id<PreContactV2Pojo> preContact,
            Id<GroupV2Pojo> group,
            Id<PreGroupV2Pojo> preGroup,
            boolean unread
    ) {
        /**
         * Rows store constant names, as read by mapRow through getEnumName. These names are
         * therefore part of the stored format and must stay as they are.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }


        // region columns
        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Every record reads its row id from a column named gen_id. The other records in this
         * class repeat the same name.
         */
        public final static Column.IdColumn<DiscussionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

        private final static String LOCKED_TITLE_NAME = "locked_title";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private final static String STATUS_NAME = "status";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        @SuppressWarnings("unused")
        public final static Column.longColumn<DiscussionV2Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

        private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, MessageRefV2Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

        private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, SystemMessageV2Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

        private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
        @SuppressWarnings("unused")
        public final static Column.longColumn<DiscussionV2Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

        private final static String FK_CONTACT_NAME = "fk_contact";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, ContactV2Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, PreContactV2Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

        private final static String FK_GROUP_NAME = "fk_group";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, GroupV2Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionV2Pojo, PreGroupV2Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private final static String UNREAD_NAME = "unread";
        @SuppressWarnings("unused")
        public final static Column.booleanColumn<DiscussionV2Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);
        // endregion


        // region mapping
        public static DiscussionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Every read passes the same prefix, so all fields of one record come from one
            // consistently named set of columns.
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            final String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);

            // The owned identity column is declared non-nullable. It is read as a primitive long
            // and always wrapped in an Id, never left null.
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);

            final String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // The stored status is matched to a constant by exact name. Renaming or removing a
            // constant makes valueOf throw IllegalArgumentException on any row still holding the
            // old name. One such row aborts the whole getAll. Reordering or adding constants does
            // not affect this lookup.
            final Status status = Status.valueOf(statusAsString);

            final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            final long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);

            // Nullable foreign keys are read as boxed Long. A missing reference becomes a null Id
            // rather than an Id wrapping a default number.
            final Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            // The same null-to-null mapping applies to each optional reference below: last system
            // message, contact, pre-contact, group and pre-group. A caller must check each one for
            // null before use.
            final Id<MessageRefV2Pojo> lastUserMessageRef = lastUserMessageRefId == null ? null : new Id<>(MessageRefV2Pojo.class, lastUserMessageRefId);

            final Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            final Id<SystemMessageV2Pojo> lastSystemMessage = lastSystemMessageId == null ? null : new Id<>(SystemMessageV2Pojo.class, lastSystemMessageId);

            final long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);

            final Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV2Pojo> contact = contactId == null ? null : new Id<>(ContactV2Pojo.class, contactId);

            final Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            final Id<PreContactV2Pojo> preContact = preContactId == null ? null : new Id<>(PreContactV2Pojo.class, preContactId);

            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV2Pojo> group = groupId == null ? null : new Id<>(GroupV2Pojo.class, groupId);

            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV2Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV2Pojo.class, preGroupId);

            final boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

            // Record components are positional. This argument list must follow the component order
            // exactly. Swapping two values of the same type, such as the long fields, still
            // compiles but silently mislabels data.
            return new DiscussionV2Pojo(
                    genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread
            );
        }

        /**
         * Reads every row of the discussion table with no filter or ordering. The list order is
         * whatever the database returns.
         */
        public static List<DiscussionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The table name is a literal, not taken from the current table classes. Edits
            // elsewhere do not change which table this reads. It must be kept in step with the
            // stored layout by hand.
            final String tableName = "discussion_table";
            String query = "SELECT * FROM " + tableName;
            // getResults copies every row into a list before try-with-resources closes the raw
            // results. The returned list stays usable after the close. The whole table is held in
            // memory at once. A row that fails to map ends the call with an exception, and no
            // partial list is returned.
            try (final GenericRawResults<DiscussionV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
        // endregion
    }
    // endregion

    // region DiscussionCustomizationV2Pojo
    protected record DiscussionCustomizationV2Pojo(
            long genId,
            Id<DiscussionV2Pojo> discussion,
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
        // region columns
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionCustomizationV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        @SuppressWarnings("unused")
        public final static Column.ForeignColumn<DiscussionCustomizationV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private final static String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

        private final static String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

        private final static String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

        private final static String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        @SuppressWarnings("unused")
        public final static Column.booleanColumn<DiscussionCustomizationV2Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

        private final static String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

        private final static String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

        private final static String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

        private final static String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

        private final static String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

        private final static String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        @SuppressWarnings("unused")
        public final static Column.intColumn<DiscussionCustomizationV2Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

        private final static String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

        private final static String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<DiscussionCustomizationV2Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

        private final static String SETTING_READ_ONCE_NAME = "setting_read_once";
        @SuppressWarnings("unused")
        public final static Column.booleanColumn<DiscussionCustomizationV2Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
        // endregion


        // region mapping
        public static DiscussionCustomizationV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion link is non-nullable. Every customization row yields an Id pointing
            // at a discussion.
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            final String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            final String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // Preferences typed as Boolean or Long stay boxed. A stored null therefore remains
            // distinct from false or 0 all the way into the record.
            final Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            // Mute notifications is a primitive boolean, unlike the neighbouring boxed
            // preferences. Its timestamp on the next line is boxed and may be null.
            final boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            final Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            final Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            final Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            final Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            final Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // The shared settings version is read as a primitive int. Its column is not declared
            // nullable.
            final int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            final Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            final Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            final boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
            // Same positional rule as DiscussionV2Pojo: the arguments must match the record's
            // component order.
            return new DiscussionCustomizationV2Pojo(
                    genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce
            );
        }

        /**
         * Reads every row of the customization table into memory, with the same close-after-copy
         * behaviour as the discussion reader.
         */
        public static List<DiscussionCustomizationV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String tableName = "discussion_customization_table";
            String query = "SELECT * FROM " + tableName;
            try (final GenericRawResults<DiscussionCustomizationV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
        // endregion
    }
    // endregion

    // region FyleV2Pojo
    protected record FyleV2Pojo(
            long genId,
            String filePath,
            byte[] sha256
    ) {
        // region columns
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<FyleV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FILE_PATH_NAME = "file_path";
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<FyleV2Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

        private final static String SHA256_NAME = "sha256";
        /**
         * The hash column is nullable while the file path above is not. A record may carry a path
         * with a null sha256.
         */
        @SuppressWarnings("unused")
        public final static Column.ObjectColumn<FyleV2Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);
        // endregion


        // region mapping
        public static FyleV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            // A stored null hash comes back as a null array, so callers must check it before
            // comparing or reading its length.
            final byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV2Pojo(
                    genId, filePath, sha256
            );
        }

        /**
         * Loads every row of the file table at once. The list is fully materialised before the raw
         * results are closed.
         */
        public static List<FyleV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String tableName = "fyle_table";
            String query = "SELECT * FROM " + tableName;
            try (final GenericRawResults<FyleV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
        // endregion
    }
    // endregion

}
