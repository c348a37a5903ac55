/*
 * Maps one row of discussion_customization_table to an object through ORMLite annotations, holding
 * a discussion's display, notification, retention and message settings. Each column name is
 * declared once as a private string and reused by both the @DatabaseField annotation and a public
 * Column descriptor, so queries built from the descriptors name the same columns as the mapped
 * schema. Columns that may be NULL are held in wrapper types and returned as Optional, while
 * primitive columns always hold a value. Only four fields have setters; the others are set by the
 * full constructor or filled in by ORMLite through the no-argument constructor.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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
 * The table name comes from the same constant exposed as TABLE_NAME, so code referring to the
 * table by that constant matches the annotation.
 */
@DatabaseTable(tableName = DiscussionCustomizationV6.TABLE_NAME)
public class DiscussionCustomizationV6 extends AbstractTableGenerated<DiscussionCustomizationV6> implements Table {
    public static final String TABLE_NAME = "discussion_customization_table";


    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The ForeignColumn descriptor is typed by the referenced DiscussionV6, unlike the
     * ObjectColumn descriptors that follow, which are typed by their stored Java value.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV6, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    /**
     * Every ObjectColumn here is built with true and backs a wrapper-typed field that can hold
     * null.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV6, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * A booleanColumn is built with no extra flag and backs a primitive boolean field, which
     * cannot be null and defaults to false.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV6> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * Backs a primitive int field, so a row built by the no-argument constructor starts with
     * version 0.
     */
    public static final Column.intColumn<DiscussionCustomizationV6> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV6, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV6> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

    /**
     * The SQL definition makes the reference unique and not null, so each discussion has at most
     * one customization row. It also cascades on delete, so removing the discussion_table row
     * removes this one. As an ORMLite foreign field, the column stores only the referenced gen_id.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV6 fkDiscussion;
    /**
     * Stored as plain text; this class never parses the JSON.
     */
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;
    /**
     * BOOLEAN_OBJ and LONG_OBJ let the column hold NULL, which stays distinct from false or 0 and
     * is returned as an empty Optional by the getters.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;
    /**
     * BOOLEAN maps to a primitive, so a NULL cannot be represented here and a fresh object reads
     * false.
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
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    /**
     * ORMLite creates the object with this constructor and then sets the annotated fields from the
     * row.
     */
    @SuppressWarnings("unused") // ORMLite requires the presence of a default constructor
    public DiscussionCustomizationV6() {
    }

    /**
     * Only the id is set; fkDiscussion stays null and every other field keeps its Java default,
     * for example false, 0 or null.
     */
    public DiscussionCustomizationV6(long genId) {
        super(genId);
    }

    /**
     * Assigns every persisted field in column order. The nullable arguments may be null, which is
     * stored as NULL.
     */
    @SuppressWarnings({"squid:S107", "squid:S00107"})
    public DiscussionCustomizationV6(long genId, DiscussionV6 discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce) {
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
     * fkDiscussion must already be set, by the full constructor or by an ORMLite load; otherwise
     * this call throws a NullPointerException.
     */
    public Id<DiscussionV6> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    /**
     * This and the other Optional getters wrap the raw field, so a NULL column yields
     * Optional.empty() rather than null.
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

    /**
     * Returns the primitive directly; a missing value cannot be told apart from false.
     */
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
     * The setters change only the in-memory field; the row changes only when the object is written
     * back through ORMLite.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    /**
     * An empty Optional becomes null and so a NULL column. For example, Optional.of(3600L) stores
     * 3600 and Optional.empty() clears the value. The argument itself must not be null, because
     * orElse would then throw.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    /**
     * Follows the same Optional-to-null rule as setSettingExistenceDuration.
     */
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    /**
     * Takes a primitive, so this setting can be switched between true and false but never cleared
     * to NULL.
     */
    public void setSettingReadOnce(boolean settingReadOnce) {
        this.settingReadOnce = settingReadOnce;
    }

    @Override
    @SuppressWarnings("squid:S1192")
    public String toString() {
        // Shows only the item id, so two objects with different settings but the same id print the
        // same text.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // The base-class equals check runs first, so this method returns false without comparing
        // any fields whenever equals does.
        if (! this.equals(other)) {
            return false;
        }
        // The cast cannot fail here, because reaching this line requires equals to have accepted
        // other.
        DiscussionCustomizationV6 casted = getClazz().cast(other);
        // Wrapper fields are compared with Objects.equals, which treats two nulls as equal;
        // primitives are compared with ==. Two objects agree only if every persisted field
        // matches. For example, a null prefSendReadReceipt on one side and false on the other
        // makes the result false. fkDiscussion uses DiscussionV6's own equals.
        return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
                Objects.equals(serializedColorJson, casted.serializedColorJson) &&
                Objects.equals(backgroundImageUrl, casted.backgroundImageUrl) &&
                Objects.equals(prefSendReadReceipt, casted.prefSendReadReceipt) &&
                prefMuteNotifications == casted.prefMuteNotifications &&
                Objects.equals(prefMuteNotificationsTimestamp, casted.prefMuteNotificationsTimestamp) &&
                Objects.equals(prefAutoOpenLimitedVisibilityInboundMessages, casted.prefAutoOpenLimitedVisibilityInboundMessages) &&
                Objects.equals(prefRetainWipedOutboundMessages, casted.prefRetainWipedOutboundMessages) &&
                Objects.equals(prefDiscussionRetentionCount, casted.prefDiscussionRetentionCount) &&
                Objects.equals(prefDiscussionRetentionDuration, casted.prefDiscussionRetentionDuration) &&
                sharedSettingsVersion == casted.sharedSettingsVersion &&
                Objects.equals(settingExistenceDuration, casted.settingExistenceDuration) &&
                Objects.equals(settingVisibilityDuration, casted.settingVisibilityDuration) &&
                settingReadOnce == casted.settingReadOnce;
    }

    @Override
    @SuppressWarnings("squid:S1210")
    protected Class<DiscussionCustomizationV6> getClazz() {
        // Supplies the concrete type that areContentTheSame uses for its cast.
        return DiscussionCustomizationV6.class;
    }
}
