/*
 * Maps one row of discussion_customization_table for the v2 migration. A row holds per-discussion
 * appearance values, local preferences and a versioned group of shared settings. ORMLite fills the
 * protected fields after the no-arg constructor, or the all-fields constructor builds a complete
 * instance; getters return nullable columns as Optional. Only sharedSettingsVersion, the two
 * setting durations and the read-once flag have setters, so these four are the only values that
 * can change after construction. areContentTheSame compares every persisted column once the
 * inherited equals accepts the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = DiscussionCustomizationV2.TABLE_NAME)
public class DiscussionCustomizationV2 extends AbstractTableGenerated<DiscussionCustomizationV2> implements Table {

    public static final String TABLE_NAME = "discussion_customization_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The boolean given to each ObjectColumn or ForeignColumn is true for every column mapped as
     * nullable (all String and wrapper fields). It is false for fk_discussion, which the DDL makes
     * NOT NULL; primitive columns use booleanColumn or intColumn instead.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV2, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    public static final Column.booleanColumn<DiscussionCustomizationV2> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    public static final Column.intColumn<DiscussionCustomizationV2> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV2, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV2> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);


    /**
     * UNIQUE NOT NULL with ON DELETE CASCADE: a discussion has at most one customization row, and
     * deleting the discussion_table row deletes that row too.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV2 fkDiscussion;

    /**
     * Stored as an opaque string that this class never parses, so an invalid value surfaces only
     * where the string is read.
     */
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;

    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ lets the column hold NULL, a third state besides true and false that
     * getPrefSendReadReceipt reports as Optional.empty(). The mute flag below is a primitive
     * mapped as BOOLEAN, so its field always holds true or false.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;

    // notifications enabled/muted
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;

    // timestamp related to muted notifications
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefMuteNotificationsTimestamp;

    // settings for limited visibility inbound messages
    @DatabaseField(columnName = PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;

    // setting to retain wiped outbound messages in a discussion
    @DatabaseField(columnName = PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefRetainWipedOutboundMessages;
    /**
     * Nullable Long, like the retention duration below. The mapping puts no range on either value,
     * and a NULL is returned as an empty Optional.
     */
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionCount;
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionDuration;
    /**
     * Primitive int, so it is 0 on a fresh instance and never null. Along with the two primitive
     * boolean flags, it is the only value here that cannot be unset.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;
    /**
     * The existence and visibility durations, the read-once flag and the version above form the
     * group that has setters. None of the three setting setters touches sharedSettingsVersion, so
     * a caller changing a setting must update the version separately if it needs to.
     */
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    /**
     * ORMLite uses this constructor when loading rows; the fields stay at null, false or 0 until
     * it fills them.
     */
    public DiscussionCustomizationV2() {
        super();
    }

    public DiscussionCustomizationV2(long genId) {
        super(genId);
    }

    /**
     * Values are stored as given, in field order. Five parameters are Long and three are Boolean,
     * so a misplaced argument still compiles and lands in the wrong column.
     */
    public DiscussionCustomizationV2(
            long genId,
            DiscussionV2 fkDiscussion,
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
        super(genId);
        this.fkDiscussion = fkDiscussion;
        this.serializedColorJson = serializedColorJson;
        this.backgroundImageUrl = backgroundImageUrl;
        this.prefSendReadReceipt = prefSendReadReceipt;
        this.prefMuteNotifications = prefMuteNotifications;
        this.prefMuteNotificationsTimestamp = prefMuteNotificationsTimestamp;
        this.prefAutoOpenLimitedVisibilityInboundMessages = prefAutoOpenLimitedVisibilityInboundMessages;
        this.prefRetainWipedOutboundMessages = prefRetainWipedOutboundMessages;
        this.prefDiscussionRetentionCount = prefDiscussionRetentionCount;
        this.prefDiscussionRetentionDuration = prefDiscussionRetentionDuration;
        this.sharedSettingsVersion = sharedSettingsVersion;
        this.settingExistenceDuration = settingExistenceDuration;
        this.settingVisibilityDuration = settingVisibilityDuration;
        this.settingReadOnce = settingReadOnce;
    }

    /**
     * Throws NullPointerException when fkDiscussion is null, as on an instance from the no-arg or
     * id-only constructor that the ORM has not yet filled.
     */
    public Id<DiscussionV2> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Optional<String> getSerializedColorJson() {
        return Optional.ofNullable(serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(backgroundImageUrl);
    }

    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(prefSendReadReceipt);
    }

    public boolean isPrefMuteNotifications() {
        return prefMuteNotifications;
    }

    /**
     * Empty when the column is NULL. Nothing in this class ties this value to the mute flag, so
     * either can be set without the other.
     */
    public Optional<Long> getPrefMuteNotificationsTimestamp() {
        return Optional.ofNullable(prefMuteNotificationsTimestamp);
    }

    public Optional<Boolean> getPrefAutoOpenLimitedVisibilityInboundMessages() {
        return Optional.ofNullable(prefAutoOpenLimitedVisibilityInboundMessages);
    }

    public Optional<Boolean> getPrefRetainWipedOutboundMessages() {
        return Optional.ofNullable(prefRetainWipedOutboundMessages);
    }

    public Optional<Long> getPrefDiscussionRetentionCount() {
        return Optional.ofNullable(prefDiscussionRetentionCount);
    }

    public Optional<Long> getPrefDiscussionRetentionDuration() {
        return Optional.ofNullable(prefDiscussionRetentionDuration);
    }

    public int getSharedSettingsVersion() {
        return sharedSettingsVersion;
    }

    /**
     * Plain assignment with no range check, so negative or decreasing versions are accepted as
     * given.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    /**
     * Optional.empty() becomes NULL through orElse(null). For example, Optional.of(3600L) stores
     * 3600 and a later getSettingExistenceDuration() returns Optional[3600]. Passing a null
     * Optional itself throws NullPointerException.
     */
    public void setSettingExistenceDuration(Optional<Long> newSettingExistenceDuration) {
        this.settingExistenceDuration = newSettingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    /**
     * Uses the same mapping as the existence duration setter: an empty Optional clears the column
     * to NULL, and a null argument throws.
     */
    public void setSettingVisibilityDuration(Optional<Long> newSettingVisibilityDuration) {
        this.settingVisibilityDuration = newSettingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    /**
     * A primitive flag, so unlike the two durations it cannot be cleared, only set to true or
     * false.
     */
    public void setSettingReadOnce(boolean newSettingReadOnce) {
        this.settingReadOnce = newSettingReadOnce;
    }

    @Override
    public String toString() {
        // Prints only the label and the inherited item id, none of the preference values.
        return "DiscussionCustomization[" + getItemId() + "]";
    }

    @Override
    protected Class<DiscussionCustomizationV2> getClazz() {
        // Gives the shared base the concrete class; areContentTheSame uses it for the cast below.
        return DiscussionCustomizationV2.class;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast runs only after equals has returned true for obj.
        DiscussionCustomizationV2 that = getClazz().cast(obj);
        // Every persisted column takes part. Wrapper and String fields use Objects.equals, so null
        // equals null but differs from false or 0, and primitives use ==. Two rows that differ
        // only in an unset preference versus an explicit default value therefore count as
        // different.
        return Objects.equals(this.fkDiscussion, that.fkDiscussion)
                && Objects.equals(this.serializedColorJson, that.serializedColorJson)
                && Objects.equals(this.backgroundImageUrl, that.backgroundImageUrl)
                && Objects.equals(this.prefSendReadReceipt, that.prefSendReadReceipt)
                && this.prefMuteNotifications == that.prefMuteNotifications
                && Objects.equals(this.prefMuteNotificationsTimestamp, that.prefMuteNotificationsTimestamp)
                && Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, that.prefAutoOpenLimitedVisibilityInboundMessages)
                && Objects.equals(this.prefRetainWipedOutboundMessages, that.prefRetainWipedOutboundMessages)
                && Objects.equals(this.prefDiscussionRetentionCount, that.prefDiscussionRetentionCount)
                && Objects.equals(this.prefDiscussionRetentionDuration, that.prefDiscussionRetentionDuration)
                && this.sharedSettingsVersion == that.sharedSettingsVersion
                && Objects.equals(this.settingExistenceDuration, that.settingExistenceDuration)
                && Objects.equals(this.settingVisibilityDuration, that.settingVisibilityDuration)
                && this.settingReadOnce == that.settingReadOnce;
    }
}
