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

/**
 * Row snapshots of the version 0 schema, each read straight from its table, so the 0 to 1
 * migration can read old rows without the current table classes. The column name constants must
 * match the version 0 columns exactly, because every read is by name from a SELECT *.
 */
public abstract class Migration0To1Generated extends AbstractMigration {
    /**
     * One group_table row as it stood at schema version 0. The field order here is the positional
     * order used by the constructor call in mapRow.
     */
    protected record GroupV0Pojo(long genId, Id<OwnedIdentityV0Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
        GroupV0Pojo.Version version, boolean keycloakManaged,
        GroupV0Pojo.PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName,
        String groupMembersNames, String customPhotoUrl, GroupV0Pojo.Update updateInProgress,
        String personalNote) {
        /**
         * Stored rows hold the constant name, which mapRow resolves with valueOf. Renaming or
         * removing a constant makes rows holding the old name fail with IllegalArgumentException.
         * Reordering constants is harmless.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1, VERSION_2
        }

        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN, UNPUBLISHED_NEW
        }

        public enum Update implements IComparable<Update> {
            NONE, SYNCING, CREATING
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV0Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

        private static final String VERSION_NAME = "version";
        public static final Column.ObjectColumn<GroupV0Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV0Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV0Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV0Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV0Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV0Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV0Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);

        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV0Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV0Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV0Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);

        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV0Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        public static GroupV0Pojo mapRow(DatabaseResults genericRaw, String prefix) throws java.sql.SQLException {
            // The prefix is forwarded to every column read, so all columns of one row are looked
            // up with the same prefix.
            long genId = AbstractTableGenerated.getLong(genericRaw, GEN_ID, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(genericRaw, FK_OWNED_IDENTITY, prefix);
            // The raw foreign key is only wrapped in a typed Id. Nothing here checks that the
            // referenced owned identity row exists.
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, fkOwnedIdentity);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(genericRaw, BYTES_GROUP_IDENTIFIER, prefix);
            // Enum.valueOf throws NullPointerException on a null name, so a NULL in this column
            // aborts the whole read rather than yielding a null field.
            Version version = Version.valueOf(AbstractTableGenerated.getEnumName(genericRaw, VERSION, prefix));
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(genericRaw, KEYCLOAK_MANAGED, prefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(AbstractTableGenerated.getEnumName(genericRaw, NEW_PUBLISHED_DETAILS, prefix));
            String name = AbstractTableGenerated.getStringObj(genericRaw, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(genericRaw, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(genericRaw, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(genericRaw, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(genericRaw, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(genericRaw, CUSTOM_PHOTO_URL, prefix);
            Update updateInProgress = Update.valueOf(AbstractTableGenerated.getEnumName(genericRaw, UPDATE_IN_PROGRESS, prefix));
            String personalNote = AbstractTableGenerated.getStringObj(genericRaw, PERSONAL_NOTE, prefix);
            // The arguments are positional, and many of them are Strings. Swapping two of them
            // still compiles but silently moves data between fields.
            return new GroupV0Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        public static List<GroupV0Pojo> getAll(MigrationDelegate migrationDelegate) throws java.sql.SQLException, Exception {
            String queryString = "SELECT * FROM group_table";
            // Each row is mapped as it is read. The first row that fails to map ends the whole
            // query with that row's exception.
            try (GenericRawResults<GroupV0Pojo> results = migrationDelegate.queryRaw(queryString, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The caught throwable reaches the caller of getAll unwrapped, with its
                    // original type. The throw keyword only lets the lambda compile, since
                    // sneakyThrow never returns.
                    throw sneakyThrow(throwable);
                }
            })) {
                // The rows must be collected inside the try block, because the raw results are
                // closed when the block exits. The whole table is held in memory at once, and an
                // empty table gives an empty list.
                return results.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate checked exceptions
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so it never throws ClassCastException. The
            // original throwable is rethrown as it is.
            throw (T) thrown;
        }
    }

    /**
     * One fyle_table row at schema version 0. Only sha256 is declared nullable, so a missing hash
     * comes back as null while file_path is always expected.
     */
    protected record FyleV0Pojo(long genId, String filePath, byte[] sha256) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FILE_PATH_NAME = "file_path";
        public static final Column.ObjectColumn<FyleV0Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

        private static final String SHA256_NAME = "sha256";
        public static final Column.ObjectColumn<FyleV0Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * The column order inside the result set does not matter, because each value is looked up
         * by column name.
         */
        public static FyleV0Pojo mapRow(DatabaseResults genericRaw, String prefix) throws java.sql.SQLException {
            long genId = AbstractTableGenerated.getLong(genericRaw, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(genericRaw, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(genericRaw, SHA256, prefix);
            return new FyleV0Pojo(genId, filePath, sha256);
        }

        public static List<FyleV0Pojo> getAll(MigrationDelegate migrationDelegate) throws java.sql.SQLException, Exception {
            String queryString = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV0Pojo> results = migrationDelegate.queryRaw(queryString, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate checked exceptions
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One discussion_customization_table row at schema version 0. The nullable preferences use
     * boxed Boolean and Long so that SQL NULL stays distinct from false or 0. The primitive
     * boolean and int fields cannot represent NULL.
     */
    protected record DiscussionCustomizationV0Pojo(long genId, Id<DiscussionV0Pojo> discussion, String serializedColorJson,
         String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications,
         Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages,
         Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration,
       int sharedSettingsVersion, Long settingExistenceDuration,
       Long settingVisibilityDuration, boolean settingReadOnce) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<DiscussionCustomizationV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<DiscussionCustomizationV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

        private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

        private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

        private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        public static final Column.booleanColumn<DiscussionCustomizationV0Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

        private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

        private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

        private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

        private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

        private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        public static final Column.intColumn<DiscussionCustomizationV0Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

        private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

        private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public static final Column.ObjectColumn<DiscussionCustomizationV0Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

        private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
        public static final Column.booleanColumn<DiscussionCustomizationV0Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        public static DiscussionCustomizationV0Pojo mapRow(DatabaseResults genericRaw, String prefix) throws java.sql.SQLException {
            long genId = AbstractTableGenerated.getLong(genericRaw, GEN_ID, prefix);
            long fkDiscussion = AbstractTableGenerated.getLong(genericRaw, FK_DISCUSSION, prefix);
            // This is only a typed wrapper around the stored discussion key. The referenced
            // discussion row is not loaded or checked.
            Id<DiscussionV0Pojo> discussion = new Id<>(DiscussionV0Pojo.class, fkDiscussion);
            String serializedColorJson = AbstractTableGenerated.getStringObj(genericRaw, SERIALIZED_COLOR_JSON, prefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(genericRaw, BACKGROUND_IMAGE_URL, prefix);
            // getBooleanObj keeps NULL as null. Reading this column with getBoolean would turn an
            // unset preference into a concrete value.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(genericRaw, PREF_SEND_READ_RECEIPT, prefix);
            // This is read as a primitive, unlike the neighbouring preferences, so the record
            // always carries a plain true or false here.
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(genericRaw, PREF_MUTE_NOTIFICATIONS, prefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(genericRaw, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(genericRaw, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(genericRaw, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(genericRaw, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(genericRaw, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            // shared_settings_version is read as a primitive int. A value outside the int range
            // could not be represented in this field.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(genericRaw, SHARED_SETTINGS_VERSION, prefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(genericRaw, SETTING_EXISTENCE_DURATION, prefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(genericRaw, SETTING_VISIBILITY_DURATION, prefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(genericRaw, SETTING_READ_ONCE, prefix);
            // There are fifteen positional arguments, with runs of adjacent Long and Boolean
            // values. A swapped pair would still compile, so the order must follow the record
            // components exactly.
            return new DiscussionCustomizationV0Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce);
        }

        public static List<DiscussionCustomizationV0Pojo> getAll(MigrationDelegate migrationDelegate) throws java.sql.SQLException, Exception {
            String queryString = "SELECT * FROM discussion_customization_table";
            // This works the same way as GroupV0Pojo.getAll. Each row is mapped eagerly, the first
            // failure ends the read, and the results are closed after being collected.
            try (GenericRawResults<DiscussionCustomizationV0Pojo> results = migrationDelegate.queryRaw(queryString, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable unchecked, so the row mapper lambda can propagate checked exceptions
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Like the other sneakyThrow helpers, the erased cast rethrows the original throwable
            // unchanged.
            throw (T) thrown;
        }
    }
}
