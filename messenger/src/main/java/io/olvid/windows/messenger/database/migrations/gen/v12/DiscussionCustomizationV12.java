/*
 * Maps one row of the discussion customization table as it stands at schema version 12, for use by
 * database migrations, holding per-discussion appearance, notification, retention and
 * message-expiry settings. ORMLite reads and writes the annotated fields, and each column also has
 * a typed Column handle built from the same name constant for use elsewhere. Nullable columns are
 * held as boxed types and exposed as Optional, so a missing value stays distinct from false or
 * zero. Only the shared-settings version and the six setting and default-setting values have
 * setters; every other field is fixed once the object is built or loaded.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

// Generated code: do not modify.
@DatabaseTable(tableName = DiscussionCustomizationV12.TABLE_NAME)
public class DiscussionCustomizationV12 extends AbstractTableGenerated<DiscussionCustomizationV12>
implements Table
{
    public static final String TABLE_NAME = "discussion_customization_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The flag is false here but true for every nullable object column below, matching the NOT
     * NULL in this field's column definition.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV12, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * Primitive boolean and int columns use their own Column types, which take no flag because a
     * primitive field cannot hold null.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV12> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    public static final Column.intColumn<DiscussionCustomizationV12> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV12> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV12, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV12> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);


    /**
     * The explicit columnDefinition replaces the type ORMLite would generate. UNIQUE allows at
     * most one customization row per discussion, and ON DELETE CASCADE makes the database delete
     * this row when its discussion row is deleted. ORMLite stores only the referenced object's id
     * and, without auto-refresh, loads a DiscussionV12 with only that id filled in.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV12 fkDiscussion;

    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, canBeNull = true, dataType = DataType.STRING)
    protected String serializedColorJson;

    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, canBeNull = true, dataType = DataType.STRING)
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ on a Boolean keeps three states: true, false, and null for "not set". The getter
     * turns null into Optional.empty rather than false.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, canBeNull = true, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;

    /**
     * Stored as a primitive, so this preference always reads as true or false and has no "not set"
     * state, unlike the Boolean preferences around it.
     */
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;

    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long prefMuteNotificationsTimestamp;

    @DatabaseField(columnName = PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, canBeNull = true, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;

    @DatabaseField(columnName = PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, canBeNull = true, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefRetainWipedOutboundMessages;

    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_COUNT_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionCount;

    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_DURATION_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionDuration;

    /**
     * A primitive int, so a row built by the no-arg or id-only constructor starts at 0 until a
     * value is loaded or set.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;

    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;

    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;

    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingExistenceDuration;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingVisibilityDuration;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefDefaultSettingReadOnce;

    // needed by ormlite
    @SuppressWarnings("unused")
    public DiscussionCustomizationV12() {
        // Until ORMLite fills the fields by reflection, object fields are null, booleans false and
        // the version 0.
        super();
    }

    public DiscussionCustomizationV12(long id) {
        // Only the id is set; fkDiscussion stays null, so getDiscussionId must not be called on an
        // instance built this way unless the field is filled later.
        super(id);
    }

    public DiscussionCustomizationV12(
            long id,
            DiscussionV12 fkDiscussion,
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
            boolean settingReadOnce,
            Long prefDefaultSettingExistenceDuration,
            Long prefDefaultSettingVisibilityDuration,
            boolean prefDefaultSettingReadOnce
    ) {
        // Every argument is stored as given, with no null checks. The caller must pass a non-null
        // fkDiscussion for the row to satisfy the column's NOT NULL constraint when saved.
        super(id);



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
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration;
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration;
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals must hold first. The && chain stops on false, so the cast below
        // runs only for objects that equals accepted; getClazz().cast throws ClassCastException
        // for any other type.
        if (!equals(obj)) {
            return false;
        }
        DiscussionCustomizationV12 casted = getClazz().cast(obj);
        // Objects.equals treats two nulls as equal and null against a value as different, so a row
        // with prefSendReadReceipt null and one with false are not the same content. Primitive
        // fields use ==, and fkDiscussion relies on DiscussionV12's own equals.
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
                && this.settingReadOnce == casted.settingReadOnce
                && Objects.equals(this.prefDefaultSettingExistenceDuration, casted.prefDefaultSettingExistenceDuration)
                && Objects.equals(this.prefDefaultSettingVisibilityDuration, casted.prefDefaultSettingVisibilityDuration)
                && this.prefDefaultSettingReadOnce == casted.prefDefaultSettingReadOnce;
    }


    @Override
    protected Class<DiscussionCustomizationV12> getClazz() {
        // Gives the generic base class the concrete runtime class, used for the typed cast in
        // areContentTheSame.
        return DiscussionCustomizationV12.class;
    }



    public Id<DiscussionV12> getDiscussionId() {
        // Returns the id of the referenced discussion without loading the rest of it, and throws
        // NullPointerException when fkDiscussion is null.
        return fkDiscussion.getItemId();
    }

    public Optional<String> getSerializedColorJson() {
        // Optional.ofNullable maps a NULL column to Optional.empty; the other Optional getters in
        // this class work the same way.
        return Optional.ofNullable(serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(backgroundImageUrl);
    }

    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(prefSendReadReceipt);
    }

    /**
     * Returns the primitive directly; there is no setter, so this value changes only through the
     * full constructor or a database load.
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

    /**
     * The version has both a getter and a setter, so callers can update it together with the
     * setting fields below on an already-loaded row.
     */
    public int getSharedSettingsVersion() {
        return sharedSettingsVersion;
    }

    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        // No range or ordering check is made; any int, including a lower or negative one, replaces
        // the stored version.
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    /**
     * orElse(null) stores Optional.empty as null, which writes NULL to the column. Passing a null
     * Optional itself throws NullPointerException before anything is assigned.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        // For example, Optional.of(3600L) stores 3600 and Optional.empty() stores null, which the
        // getter returns again as Optional.empty().
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        // Follows the same mapping as setSettingExistenceDuration: empty becomes null, and a
        // present value is stored unchanged.
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    public void setSettingReadOnce(boolean settingReadOnce) {
        // A primitive, so clearing this setting means passing false; there is no null state as
        // with the two duration settings.
        this.settingReadOnce = settingReadOnce;
    }

    public Optional<Long> getPrefDefaultSettingExistenceDuration() {
        return Optional.ofNullable(prefDefaultSettingExistenceDuration);
    }

    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
        // The default-setting fields mirror the three setting fields above: two nullable durations
        // set through Optional and one primitive read-once flag.
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
    }

    public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
        return Optional.ofNullable(prefDefaultSettingVisibilityDuration);
    }

    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
        // Empty becomes null in the column; a present value is stored as given, with no check on
        // sign or range.
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
    }

    public boolean isPrefDefaultSettingReadOnce() {
        return prefDefaultSettingReadOnce;
    }

    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
        // Like setSettingReadOnce, this takes a primitive, so only true or false can be stored.
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    @Override
    public String toString() {
        // Prints only the class label and item id, not the field values, so two rows with the same
        // id but different settings print the same.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }



}
