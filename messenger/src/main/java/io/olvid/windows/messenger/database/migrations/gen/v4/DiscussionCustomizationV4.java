/*
 * Maps one row of discussion_customization_table, as it stands at schema version four, for ORMLite
 * to read and write. Each column has a private name string, used in the field annotations, and a
 * public Column descriptor typed to this class, for building queries elsewhere. The constructors
 * fill the mapped fields. The getters wrap nullable columns in Optional and return primitive
 * columns as they are. Setters exist only for the shared-settings version, the two setting
 * durations and the read-once flag. areContentTheSame first requires the inherited equals to match
 * and then compares every mapped field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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
 * Binds the class to the same table name that the public constant exposes, so that queries built
 * from TABLE_NAME and the mapping stay in step.
 */
@DatabaseTable(tableName = DiscussionCustomizationV4.TABLE_NAME)
public class DiscussionCustomizationV4 extends AbstractTableGenerated<DiscussionCustomizationV4> implements Table {
    public static final String TABLE_NAME = "discussion_customization_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Descriptor for the link to the owning discussion row; the matching field's column definition
     * makes it unique, not null, and deleted along with its discussion.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV4, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    /**
     * Object-typed descriptor because the column may hold null when no colour has been stored.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV4, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV4, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);


    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    /**
     * Boxed Boolean gives three states: null, true and false. A null value comes back from the
     * getter as an empty Optional.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * Primitive boolean column, so it can never be null; a row built with the no-argument
     * constructor starts at false.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV4> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    /**
     * Nullable Long, so a muted discussion may have no stored timestamp.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * Primitive int column; an instance built without the full constructor holds 0 until it is
     * set.
     */
    public static final Column.intColumn<DiscussionCustomizationV4> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    /**
     * Durations are nullable Longs, so an absent setting is stored as null rather than as a
     * sentinel number.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV4, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV4> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);


    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows; every field
     * then keeps its Java default (null, false or 0) until ORMLite fills it.
     */
    public DiscussionCustomizationV4() {
    }

    /**
     * Sets only the item id through the superclass; all mapped fields keep their defaults, so
     * fkDiscussion stays null.
     */
    public DiscussionCustomizationV4(long itemId) {
        super(itemId);
    }

    /**
     * Stores each argument unchanged, in the same order as the column constants. For the
     * object-typed parameters, null means the preference or setting is unset.
     */
    public DiscussionCustomizationV4(long itemId, DiscussionV4 discussion, String serializedColorJson, String backgroundImageUrl,
                                     Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp,
                                     Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration,
                                     int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce) {
        super(itemId);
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

    // region Fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV4 fkDiscussion;
    /**
     * STRING maps the Java String directly, and null is kept as SQL NULL.
     */
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ, unlike the BOOLEAN used for the primitive fields, can read and write NULL.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;
    /**
     * Primitive column type, matching the boolean field that cannot hold null.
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
     * INTEGER column backing the primitive int version counter.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;
    /**
     * LONG_OBJ keeps the difference between a missing duration and a duration of 0.
     */
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;
    /**
     * Primitive BOOLEAN, so read-once is always stored as true or false.
     */
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    // endregion

    // region Getters/Setters

    public Id<DiscussionV4> getDiscussionId() {
        // Returns the id held by the foreign object. A foreign field without auto-refresh is
        // loaded by ORMLite with only its id set, which is enough here. If fkDiscussion is null,
        // as after the id-only constructor, this call throws a NullPointerException.
        return fkDiscussion.getItemId();
    }

    public Optional<String> getSerializedColorJson() {
        // ofNullable turns a stored null into Optional.empty(), so callers never see null.
        return Optional.ofNullable(serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(backgroundImageUrl);
    }

    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(prefSendReadReceipt);
    }

    public boolean isPrefMuteNotifications() {
        // Primitive field, so it is returned directly with no Optional wrapping.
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

    /**
     * Returns 0 for an instance that was never given a version.
     */
    public int getSharedSettingsVersion() {
        return sharedSettingsVersion;
    }

    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        // Changes only the in-memory value; nothing in this class writes it back to the database.
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        // orElse(null) stores an empty Optional as null, matching what the getter unwraps. Passing
        // a null Optional throws a NullPointerException.
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        // Same empty-to-null conversion as the existence-duration setter.
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    public void setSettingReadOnce(boolean settingReadOnce) {
        // Plain assignment; the primitive field accepts only true or false.
        this.settingReadOnce = settingReadOnce;
    }

    // endregion

    // region ToString
    @Override
    public String toString() {
        // Shows only the item id, so two rows with the same id but different settings print the
        // same text.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item) {
        // Relies on the inherited equals to decide identity first; when it returns false, no field
        // is compared.
        if (!equals(item)) {
            return false;
        }
        // The cast relies on equals having matched, and it uses getClazz so the target type comes
        // from this class.
        DiscussionCustomizationV4 other = getClazz().cast(item);
        // Objects.equals counts two nulls as equal, so unset preferences on both sides match,
        // while null against a value does not. The discussion link is compared with DiscussionV4's
        // own equals, and the primitive fields are compared with ==.
        return Objects.equals(fkDiscussion, other.fkDiscussion)
               && Objects.equals(serializedColorJson, other.serializedColorJson)
               && Objects.equals(backgroundImageUrl, other.backgroundImageUrl)
               && Objects.equals(prefSendReadReceipt, other.prefSendReadReceipt)
               && prefMuteNotifications == other.prefMuteNotifications
               && Objects.equals(prefMuteNotificationsTimestamp, other.prefMuteNotificationsTimestamp)
               && Objects.equals(prefAutoOpenLimitedVisibilityInboundMessages, other.prefAutoOpenLimitedVisibilityInboundMessages)
               && Objects.equals(prefRetainWipedOutboundMessages, other.prefRetainWipedOutboundMessages)
               && Objects.equals(prefDiscussionRetentionCount, other.prefDiscussionRetentionCount)
               && Objects.equals(prefDiscussionRetentionDuration, other.prefDiscussionRetentionDuration)
               && sharedSettingsVersion == other.sharedSettingsVersion
               && Objects.equals(settingExistenceDuration, other.settingExistenceDuration)
               && Objects.equals(settingVisibilityDuration, other.settingVisibilityDuration)
               && settingReadOnce == other.settingReadOnce;
    }

    @Override
    protected Class<DiscussionCustomizationV4> getClazz() {
        // Supplies the concrete class used for the cast in areContentTheSame.
        return DiscussionCustomizationV4.class;
    }

    // endregion
}
