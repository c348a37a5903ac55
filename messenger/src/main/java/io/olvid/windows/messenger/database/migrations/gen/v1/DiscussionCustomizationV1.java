/*
 * Maps one row of discussion_customization_table through ORMLite, holding appearance and
 * preference values for a single discussion row. Most preference columns are boxed Boolean or
 * Long, so a NULL column stays distinct from false or zero, and their getters turn NULL into an
 * empty Optional. Setters exist only for the shared settings version, the existence and visibility
 * durations and the read-once flag, so only that group can change on an existing instance; every
 * other field is fixed once constructed. areContentTheSame compares every mapped field after the
 * base equality check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "discussion_customization_table")
public class DiscussionCustomizationV1 extends AbstractTableGenerated<DiscussionCustomizationV1> implements io.olvid.windows.messenger.database.tables.Table {

    public static final String TABLE_NAME = "discussion_customization_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * In the ObjectColumn constants below, the second argument is true for every String or boxed
     * field that may hold null. The foreign discussion column passes false, matching its NOT NULL
     * definition.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV1, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    public static final Column.booleanColumn<DiscussionCustomizationV1> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    public static final Column.intColumn<DiscussionCustomizationV1> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV1, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV1> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");




    /**
     * ORMLite uses this SQL as it stands. UNIQUE allows at most one customization row per
     * discussion, and ON DELETE CASCADE asks the database to drop the customization when its
     * discussion row is deleted.
     */
    @DatabaseField(
            columnName = "fk_discussion",
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV1 fkDiscussion;

    @DatabaseField(
            columnName = "serialized_color_json",
            dataType = DataType.STRING
    )
    protected String serializedColorJson;

    @DatabaseField(
            columnName = "background_image_url",
            dataType = DataType.STRING
    )
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ keeps three states, NULL, true and false, where a primitive boolean could hold
     * only two.
     */
    @DatabaseField(
            columnName = "pref_send_read_receipt",
            dataType = DataType.BOOLEAN_OBJ
    )
    protected Boolean prefSendReadReceipt;

    /**
     * Unlike most preferences here, this one is a primitive boolean and defaults to false on an
     * instance that never set it. Its timestamp column below may still be NULL.
     */
    @DatabaseField(
            columnName = "pref_mute_notifications",
            dataType = DataType.BOOLEAN
    )
    protected boolean prefMuteNotifications;

    @DatabaseField(
            columnName = "pref_mute_notifications_timestamp",
            dataType = DataType.LONG_OBJ
    )
    protected Long prefMuteNotificationsTimestamp;

    @DatabaseField(
            columnName = "pref_auto_open_limited_visibility_inbound_messages",
            dataType = DataType.BOOLEAN_OBJ
    )
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;

    @DatabaseField(
            columnName = "pref_retain_wiped_outbound_messages",
            dataType = DataType.BOOLEAN_OBJ
    )
    protected Boolean prefRetainWipedOutboundMessages;

    @DatabaseField(
            columnName = "pref_discussion_retention_count",
            dataType = DataType.LONG_OBJ
    )
    protected Long prefDiscussionRetentionCount;

    @DatabaseField(
            columnName = "pref_discussion_retention_duration",
            dataType = DataType.LONG_OBJ
    )
    protected Long prefDiscussionRetentionDuration;

    /**
     * Because this is a primitive int, an instance built with the id-only constructor starts at
     * version 0.
     */
    @DatabaseField(
            columnName = "shared_settings_version",
            dataType = DataType.INTEGER
    )
    protected int sharedSettingsVersion;

    @DatabaseField(
            columnName = "setting_existence_duration",
            dataType = DataType.LONG_OBJ
    )
    protected Long settingExistenceDuration;

    @DatabaseField(
            columnName = "setting_visibility_duration",
            dataType = DataType.LONG_OBJ
    )
    protected Long settingVisibilityDuration;

    @DatabaseField(
            columnName = "setting_read_once",
            dataType = DataType.BOOLEAN
    )
    protected boolean settingReadOnce;




    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the fields
     * from a row.
     */
    public DiscussionCustomizationV1() {
    }

    /**
     * Leaves every column at its Java default: references and boxed values are null, primitives
     * are false or 0. On such an instance getDiscussionId throws NullPointerException.
     */
    public DiscussionCustomizationV1(long genId) {
        super(genId);
    }

    /**
     * Stores each parameter as given, with discussion filling fkDiscussion. Null boxed values stay
     * null and are not turned into false or 0.
     */
    public DiscussionCustomizationV1(long genId, DiscussionV1 discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce) {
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
     * Reads only the referenced row's id, and throws NullPointerException when fkDiscussion is
     * null.
     */
    public Id<io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public Optional<String> getSerializedColorJson() {
        return Optional.ofNullable(this.serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(this.backgroundImageUrl);
    }

    /**
     * An empty result means the column is NULL, whereas Optional.of(false) means a false value is
     * stored.
     */
    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(this.prefSendReadReceipt);
    }

    public boolean isPrefMuteNotifications() {
        return this.prefMuteNotifications;
    }

    /**
     * Empty when no timestamp is stored. This is independent of isPrefMuteNotifications, since the
     * code does not tie the two fields together.
     */
    public Optional<Long> getPrefMuteNotificationsTimestamp() {
        return Optional.ofNullable(this.prefMuteNotificationsTimestamp);
    }

    public Optional<Boolean> getPrefAutoOpenLimitedVisibilityInboundMessages() {
        return Optional.ofNullable(this.prefAutoOpenLimitedVisibilityInboundMessages);
    }

    public Optional<Boolean> getPrefRetainWipedOutboundMessages() {
        return Optional.ofNullable(this.prefRetainWipedOutboundMessages);
    }

    public Optional<Long> getPrefDiscussionRetentionCount() {
        return Optional.ofNullable(this.prefDiscussionRetentionCount);
    }

    public Optional<Long> getPrefDiscussionRetentionDuration() {
        return Optional.ofNullable(this.prefDiscussionRetentionDuration);
    }

    public int getSharedSettingsVersion() {
        return this.sharedSettingsVersion;
    }

    /**
     * Does not check the value, so any int, including a negative one, is stored as given.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(this.settingExistenceDuration);
    }

    /**
     * Unwraps the Optional and stores null when it is empty. For example, Optional.of(3600L)
     * stores 3600 and the getter returns Optional.of(3600L), while Optional.empty() stores null
     * and the getter returns empty. Passing null instead of an Optional throws
     * NullPointerException at orElse.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(this.settingVisibilityDuration);
    }

    /**
     * Optional.of(60L) stores 60 and Optional.empty() stores null. A null argument fails with
     * NullPointerException.
     */
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return this.settingReadOnce;
    }

    /**
     * Changes only this flag and leaves the two duration fields untouched.
     */
    public void setSettingReadOnce(boolean settingReadOnce) {
        this.settingReadOnce = settingReadOnce;
    }

    @Override
    public String toString() {
        // Prints only the item id and none of the preference values.
        return String.format("DiscussionCustomization[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Runs the base class equality check first, and compares field values only when it passes.
        if (!this.equals(obj)) {
            return false;
        }
        DiscussionCustomizationV1 casted = this.getClazz().cast(obj);
        // Compares boxed Boolean and Long values with Objects.equals, which compares values and
        // treats two nulls as equal. Using == on two separately boxed 1000L values could report
        // them as different, since Long caches only values from -128 to 127. Primitive fields
        // compare with ==.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) && Objects.equals(this.serializedColorJson, casted.serializedColorJson) && Objects.equals(this.backgroundImageUrl, casted.backgroundImageUrl) && Objects.equals(this.prefSendReadReceipt, casted.prefSendReadReceipt) && this.prefMuteNotifications == casted.prefMuteNotifications && Objects.equals(this.prefMuteNotificationsTimestamp, casted.prefMuteNotificationsTimestamp) && Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, casted.prefAutoOpenLimitedVisibilityInboundMessages) && Objects.equals(this.prefRetainWipedOutboundMessages, casted.prefRetainWipedOutboundMessages) && Objects.equals(this.prefDiscussionRetentionCount, casted.prefDiscussionRetentionCount) && Objects.equals(this.prefDiscussionRetentionDuration, casted.prefDiscussionRetentionDuration) && this.sharedSettingsVersion == casted.sharedSettingsVersion && Objects.equals(this.settingExistenceDuration, casted.settingExistenceDuration) && Objects.equals(this.settingVisibilityDuration, casted.settingVisibilityDuration) && this.settingReadOnce == casted.settingReadOnce;
    }

    @Override
    protected Class<DiscussionCustomizationV1> getClazz() {
        // Supplies the concrete type that areContentTheSame uses in its cast.
        return DiscussionCustomizationV1.class;
    }
}
