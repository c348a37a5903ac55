/*
 * Maps one row of discussion_customization_table, holding a discussion's colour, background and
 * preference settings, as an ORMLite entity used by the v14 migration classes. Each column has a
 * private name constant, a public Column descriptor built from that constant for typed queries,
 * and an annotated field that ORMLite reads and writes. Getters wrap every nullable boxed field in
 * Optional, while primitive fields come back directly. Only the shared-settings and
 * default-setting columns have setters; the others are set through the full constructor or by
 * ORMLite when it loads a row. areContentTheSame compares every mapped column once equals has
 * matched the two objects.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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
 * The DiscussionCustomization object stores the customization of a discussion.
 * Discussion customizations include the background image used by a discussion, the discussion color, notification and retention preferences, and shared ephemeral settings.
 */

@SuppressWarnings("unused")
@DatabaseTable(tableName = "discussion_customization_table")
public class DiscussionCustomizationV14 extends AbstractTableGenerated<DiscussionCustomizationV14> implements Table {
    public static final String TABLE_NAME = "discussion_customization_table";


    // region Column Names

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";

    /**
     * The foreign-key descriptor is built with false, while every ObjectColumn below is built with
     * true; its column definition below also declares the column NOT NULL and UNIQUE.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV14, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    /**
     * Every ObjectColumn is typed with a boxed class (String, Boolean, Long), matching fields that
     * can hold null.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV14, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    public static final Column.ObjectColumn<DiscussionCustomizationV14, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    /**
     * booleanColumn takes only a name, with no flag, matching a primitive field that cannot hold
     * null.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV14> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    /**
     * Count and duration retention preferences are stored as separate nullable Long columns, so
     * either can be absent independently.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

    // Fields
    // Common columns
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV14 fkDiscussion;
    /**
     * The columnDefinition on the foreign key above replaces ORMLite's generated type: it adds a
     * UNIQUE constraint, so at most one customization row can exist per discussion, and ON DELETE
     * CASCADE, so deleting the discussion deletes this row.
     */
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;
    /**
     * BOOLEAN_OBJ lets the column hold NULL, which the getter turns into an empty Optional;
     * BOOLEAN on a primitive field cannot.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;
    /**
     * A primitive field, so an instance built with either short constructor starts with false
     * here.
     */
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;
    /**
     * LONG_OBJ keeps NULL distinct from 0, so getPrefMuteNotificationsTimestamp returns empty
     * rather than Optional.of(0L).
     */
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

    // endregion
    // region Special Columns

    @SuppressWarnings("FieldCanBeLocal")
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * Declared as a primitive int column, so a new object built without a value starts at version
     * 0.
     */
    public static final Column.intColumn<DiscussionCustomizationV14> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    /**
     * INTEGER on a primitive int field means this column is never read back as null into the
     * object.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    /**
     * Existence duration and visibility duration are nullable, while the read-once flag is a
     * primitive boolean.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    /**
     * Like the other primitive flags, this starts false unless the full constructor or a setter
     * sets it.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV14> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    /**
     * The default-setting columns mirror the three shared settings above with the same types: two
     * nullable Long durations and one primitive boolean.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingExistenceDuration;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV14, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingVisibilityDuration;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV14> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefDefaultSettingReadOnce;

    // endregion

    // region Constructors

    // Needed by ORMLite
    public DiscussionCustomizationV14() {
    }

    /**
     * Sets only the generated id through the superclass; fkDiscussion stays null, so
     * getDiscussionId would throw until a discussion is assigned.
     */
    public DiscussionCustomizationV14(long genId) {
        super(genId);
    }

    @SuppressWarnings("unused")
    public DiscussionCustomizationV14(long genId, DiscussionV14 fkDiscussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce, Long prefDefaultSettingExistenceDuration, Long prefDefaultSettingVisibilityDuration, boolean prefDefaultSettingReadOnce) {
        // Assigns every mapped column in declaration order; nullable arguments are stored as
        // given, so passing null leaves that column empty.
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

        // The shared-settings group is assigned separately from the preference group, mirroring
        // the split between common and special columns.
        this.sharedSettingsVersion = sharedSettingsVersion;
        this.settingExistenceDuration = settingExistenceDuration;
        this.settingVisibilityDuration = settingVisibilityDuration;
        this.settingReadOnce = settingReadOnce;
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration;
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration;
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    // endregion

    // region Get/Set
    public Id<DiscussionV14> getDiscussionId() {
        // Requires fkDiscussion to be non-null; a null reference makes this call throw
        // NullPointerException, as happens after the no-argument or id-only constructor until a
        // discussion is set.
        return fkDiscussion.getItemId();
    }

    public Optional<String> getSerializedColorJson() {
        // Optional.ofNullable turns a NULL column into Optional.empty(), so callers never see a
        // raw null from these getters.
        return Optional.ofNullable(serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(backgroundImageUrl);
    }

    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(prefSendReadReceipt);
    }

    /**
     * Returned directly because the field is primitive and has no absent state.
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
     * Returns 0 for an object built by either short constructor and never updated.
     */
    public int getSharedSettingsVersion() {
        return sharedSettingsVersion;
    }

    /**
     * Changes only the in-memory field; the row is unchanged until the object is written back
     * through ORMLite.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        // An empty Optional clears the column to NULL; passing a null Optional itself throws
        // NullPointerException at orElse.
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        // Same contract as the existence-duration setter: Optional.empty() stores NULL,
        // Optional.of(x) stores x.
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    public void setSettingReadOnce(boolean settingReadOnce) {
        // Plain assignment; false is a stored value here, not an absent one.
        this.settingReadOnce = settingReadOnce;
    }

    public Optional<Long> getPrefDefaultSettingExistenceDuration() {
        return Optional.ofNullable(prefDefaultSettingExistenceDuration);
    }

    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
        // Optional.empty() here stores NULL, which getPrefDefaultSettingExistenceDuration later
        // returns as empty.
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
    }

    public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
        return Optional.ofNullable(prefDefaultSettingVisibilityDuration);
    }

    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
        // Same clearing rule as the other Optional setters: an empty Optional is stored as NULL.
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
    }

    public boolean isPrefDefaultSettingReadOnce() {
        return prefDefaultSettingReadOnce;
    }

    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
        // Plain assignment to the primitive default read-once flag.
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    // endregion

    // region Overrides

    @Override
    public String toString() {
        // Prints only the item id from the superclass, not any column values, so two objects with
        // different settings can print the same text.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Column contents are compared only after equals succeeds; if equals fails, no field is
        // compared.
        if (!equals(obj)) {
            return false;
        }
        // getClazz() supplies the concrete class for the cast, so this line and getClazz must name
        // the same type.
        DiscussionCustomizationV14 other = getClazz().cast(obj);

        // Objects.equals treats two nulls as equal and null versus a value as different; for
        // example, a NULL retention count against Optional-stored 0L gives false. Primitive fields
        // use ==, and fkDiscussion is compared with DiscussionV14's own equals.
        return Objects.equals(this.fkDiscussion, other.fkDiscussion)
                && Objects.equals(this.serializedColorJson, other.serializedColorJson)
                && Objects.equals(this.backgroundImageUrl, other.backgroundImageUrl)
                && Objects.equals(this.prefSendReadReceipt, other.prefSendReadReceipt)
                && this.prefMuteNotifications == other.prefMuteNotifications
                && Objects.equals(this.prefMuteNotificationsTimestamp, other.prefMuteNotificationsTimestamp)
                && Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, other.prefAutoOpenLimitedVisibilityInboundMessages)
                && Objects.equals(this.prefRetainWipedOutboundMessages, other.prefRetainWipedOutboundMessages)
                && Objects.equals(this.prefDiscussionRetentionCount, other.prefDiscussionRetentionCount)
                && Objects.equals(this.prefDiscussionRetentionDuration, other.prefDiscussionRetentionDuration)

                && this.sharedSettingsVersion == other.sharedSettingsVersion
                && Objects.equals(this.settingExistenceDuration, other.settingExistenceDuration)
                && Objects.equals(this.settingVisibilityDuration, other.settingVisibilityDuration)
                && this.settingReadOnce == other.settingReadOnce
                && Objects.equals(this.prefDefaultSettingExistenceDuration, other.prefDefaultSettingExistenceDuration)
                && Objects.equals(this.prefDefaultSettingVisibilityDuration, other.prefDefaultSettingVisibilityDuration)
                && this.prefDefaultSettingReadOnce == other.prefDefaultSettingReadOnce;
    }

    /**
     * Returns the concrete entity class, which areContentTheSame uses to cast its argument.
     */
    @Override
    protected Class<DiscussionCustomizationV14> getClazz() {
        return DiscussionCustomizationV14.class;
    }


    // endregion
}
