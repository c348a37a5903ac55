/*
 * Maps one row of discussion_customization_table to an object through ORMLite annotations, holding
 * per-discussion display preferences and shared settings tied to a single discussion row. Each
 * column has a private name constant, used inside the annotations, and a public typed Column
 * descriptor built from the same string. Nullable columns are stored in wrapper fields and
 * returned wrapped in Optional, while primitive columns are returned directly. Only the shared
 * settings version, the existence and visibility durations and the read-once flag have setters.
 * areContentTheSame first requires equals to succeed and then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The table name comes from TABLE_NAME, so the annotation and any code reading the constant always
 * use the same string.
 */
@DatabaseTable(tableName = DiscussionCustomizationV3.TABLE_NAME)
public class DiscussionCustomizationV3 extends AbstractTableGenerated<DiscussionCustomizationV3> implements Table {
    public static final String TABLE_NAME = "discussion_customization_table";
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<DiscussionCustomizationV3, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * Columns backed by primitive fields use booleanColumn or intColumn, which take only the name,
     * whereas ObjectColumn also takes a boolean flag.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV3> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    public static final Column.intColumn<DiscussionCustomizationV3> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV3, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV3> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);


    /**
     * The columnDefinition overrides ORMLite's generated SQL for this column. UNIQUE allows at
     * most one customization row per discussion, NOT NULL requires that link, and ON DELETE
     * CASCADE removes this row when its discussion_table row is deleted. With foreign = true,
     * ORMLite stores only the discussion's id here, so a loaded row's DiscussionV3 may carry just
     * its id.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV3 fkDiscussion;
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;
    /**
     * BOOLEAN_OBJ keeps SQL NULL distinct from false, and the getter turns that NULL into an empty
     * Optional.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;
    /**
     * A primitive boolean cannot hold null, so this column reads as false when nothing has been
     * set.
     */
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefMuteNotificationsTimestamp;
    @DatabaseField(columnName = PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;
    @DatabaseField(columnName = PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefRetainWipedOutboundMessages;
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionCount;
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionDuration;
    /**
     * Being a primitive int, this defaults to 0 on an instance built without a value.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;


    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public DiscussionCustomizationV3() {
        super();
    }

    /**
     * Only the id is set. Wrapper fields stay null, primitives stay false or 0, and fkDiscussion
     * stays null, so getDiscussionId must not be called until a discussion is assigned.
     */
    public DiscussionCustomizationV3(long genId) {
        super(genId);
    }

    /**
     * Arguments follow the column order and are stored as given with no checks. The discussion
     * argument becomes fkDiscussion, and null wrapper arguments become SQL NULL on save.
     */
    public DiscussionCustomizationV3(long genId, DiscussionV3 discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce) {
        super(genId);
        this.fkDiscussion = discussion;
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
     * Reads the id straight from the linked DiscussionV3, so it works even when only that id was
     * loaded. It throws NullPointerException if fkDiscussion is null.
     */
    public Id<DiscussionV3> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    /**
     * Optional.ofNullable turns a NULL column into Optional.empty(), and the other Optional
     * getters below follow the same pattern.
     */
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
     * Replaces the stored version outright, with no check that the new value is larger than the
     * old one.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    /**
     * Unwraps the Optional for storage: Optional.of(3600L) stores 3600, and Optional.empty()
     * stores null, which becomes SQL NULL on save. Passing a null Optional throws
     * NullPointerException from orElse.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    /**
     * Behaves like setSettingExistenceDuration: an empty Optional clears the column to NULL.
     */
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    /**
     * A primitive flag, so there is no unset state, only true or false.
     */
    public void setSettingReadOnce(boolean settingReadOnce) {
        this.settingReadOnce = settingReadOnce;
    }

    @Override
    public String toString() {
        // Prints only the item id, never field values, so two objects with different contents can
        // print the same text.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The identity test is left to equals from the base class. Field-by-field comparison runs
        // only when that passes, so objects that are not equal are never considered to have the
        // same content.
        if (!this.equals(obj)) {
            return false;
        }
        // cast throws ClassCastException if obj is not a DiscussionCustomizationV3. Here it runs
        // only after equals has returned true for obj.
        DiscussionCustomizationV3 casted = this.getClazz().cast(obj);
        // Wrapper and reference fields use Objects.equals, so two nulls match and null never
        // matches a value. Primitives use ==. For example, if prefMuteNotificationsTimestamp is
        // null on one object and 0L on the other, the result is false. fkDiscussion is compared
        // through DiscussionV3's own equals.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.serializedColorJson, casted.serializedColorJson)
                && Objects.equals(this.backgroundImageUrl, casted.backgroundImageUrl)
                && Objects.equals(this.prefSendReadReceipt, casted.prefSendReadReceipt)
                && this.prefMuteNotifications == casted.prefMuteNotifications
                && Objects.equals(this.prefMuteNotificationsTimestamp, casted.prefMuteNotificationsTimestamp)
                && Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, casted.prefAutoOpenLimitedVisibilityInboundMessages)
                && Objects.equals(this.prefRetainWipedOutboundMessages, casted.prefRetainWipedOutboundMessages)
                && Objects.equals(this.prefDiscussionRetentionCount, casted.prefDiscussionRetentionCount)
                && Objects.equals(this.prefDiscussionRetentionDuration, casted.prefDiscussionRetentionDuration)
                && this.sharedSettingsVersion == casted.sharedSettingsVersion
                && Objects.equals(this.settingExistenceDuration, casted.settingExistenceDuration)
                && Objects.equals(this.settingVisibilityDuration, casted.settingVisibilityDuration)
                && this.settingReadOnce == casted.settingReadOnce;
    }

    /**
     * Returns the concrete class that areContentTheSame uses for its cast.
     */
    @Override
    protected Class<DiscussionCustomizationV3> getClazz() {
        return DiscussionCustomizationV3.class;
    }
}
