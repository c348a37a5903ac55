/*
 * Maps one row of discussion_table's customization companion table through ORMLite: a single
 * object carries display choices (color JSON, background image), nullable per-discussion
 * preferences, and the shared ephemeral-message settings with their defaults. Each persisted
 * column appears twice: a private column-name string feeds both the @DatabaseField annotation and
 * a public typed Column constant that other code can use to refer to the column. Nullable wrapper
 * fields are exposed as Optional through getters, while primitive fields are returned as is. Only
 * the shared-settings version, the three setting fields and the three default-setting fields have
 * setters; every other value can be set only through the full constructor. areContentTheSame
 * relies on getClazz to cast before comparing field by field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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
 * The table name comes from the same constant that callers use, so the annotation and any query
 * built from TABLE_NAME cannot drift apart.
 */
@DatabaseTable(tableName = DiscussionCustomizationV9.TABLE_NAME)
public class DiscussionCustomizationV9 extends AbstractTableGenerated<DiscussionCustomizationV9> implements Table {
    public final static String TABLE_NAME = "discussion_customization_table";

    /**
     * Column names are held as private compile-time constants because annotation attributes need
     * constant expressions; the public Column objects below reuse the same strings.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<DiscussionCustomizationV9, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    /**
     * The boolean passed to Column.ObjectColumn is true for every column backed by a wrapper field
     * (String, Boolean, Long), while the foreign column passes false and the primitive columns use
     * Column types that take no such flag.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV9, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * Uses the primitive Column.booleanColumn because the field is a plain boolean that can never
     * be null, unlike the Boolean preference columns above.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV9> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * The shared settings version is a primitive int column, so a row built with the no-arg
     * constructor stores 0 until setSharedSettingsVersion is called.
     */
    public static final Column.intColumn<DiscussionCustomizationV9> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV9> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV9, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV9> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);

    /**
     * The raw column definition makes the link one-to-one and mandatory: UNIQUE allows at most one
     * customization row per discussion, NOT NULL forbids an orphan row, and ON DELETE CASCADE
     * removes this row when the referenced discussion_table row is deleted. As an ORMLite foreign
     * field without auto-refresh, a loaded instance has only its id populated unless refreshed.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;
    /**
     * BOOLEAN_OBJ and LONG_OBJ store SQL NULL for a null field, which is how the Optional getters
     * later report an unset preference.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;
    /**
     * BOOLEAN maps to a primitive, so an unset value reads back as false rather than as absent.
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
     * INTEGER on a primitive int means the column always holds a number; there is no unset state
     * for the version.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingExistenceDuration;
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingVisibilityDuration;
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefDefaultSettingReadOnce;

    /**
     * ORMLite needs a no-arg constructor to instantiate rows it reads from the database; all
     * fields keep Java defaults (null, false, 0) until populated.
     */
    public DiscussionCustomizationV9() {
        super();
    }

    /**
     * Creates an instance carrying only its generated id; every other field stays at its Java
     * default, including a null fkDiscussion, which getDiscussionId cannot handle.
     */
    public DiscussionCustomizationV9(long genId) {
        super(genId);
    }

    /**
     * Takes every column in declaration order; null arguments for the wrapper types become SQL
     * NULL when saved, while the primitive arguments always store a concrete value.
     */
    public DiscussionCustomizationV9(long genId, DiscussionV9 discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce, Long prefDefaultSettingExistenceDuration, Long prefDefaultSettingVisibilityDuration, boolean prefDefaultSettingReadOnce) {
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
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration;
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration;
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    /**
     * Reads the id from the foreign object, which is available even when only the id was loaded;
     * throws NullPointerException if fkDiscussion is null, as with the no-arg constructor.
     */
    public Id<DiscussionV9> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    /**
     * Wraps the nullable field so that a stored NULL surfaces as Optional.empty(); for example a
     * row with no color saved returns empty rather than null.
     */
    public Optional<String> getSerializedColorJson() {
        return Optional.ofNullable(this.serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(this.backgroundImageUrl);
    }

    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(this.prefSendReadReceipt);
    }

    /**
     * Returns the primitive directly; a false result cannot distinguish "never set" from
     * "explicitly off".
     */
    public boolean isPrefMuteNotifications() {
        return this.prefMuteNotifications;
    }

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
     * Plain assignment with no range check: any int, including negatives, is accepted and
     * persisted as given.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(this.settingExistenceDuration);
    }

    /**
     * Unwraps with orElse(null), so Optional.empty() clears the column to NULL on the next save;
     * passing a null Optional itself throws NullPointerException.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(this.settingVisibilityDuration);
    }

    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return this.settingReadOnce;
    }

    /**
     * Only updates the in-memory field; the change reaches the database only when the object is
     * saved through ORMLite.
     */
    public void setSettingReadOnce(boolean settingReadOnce) {
        this.settingReadOnce = settingReadOnce;
    }

    public Optional<Long> getPrefDefaultSettingExistenceDuration() {
        return Optional.ofNullable(this.prefDefaultSettingExistenceDuration);
    }

    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
    }

    public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
        return Optional.ofNullable(this.prefDefaultSettingVisibilityDuration);
    }

    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
    }

    public boolean isPrefDefaultSettingReadOnce() {
        return this.prefDefaultSettingReadOnce;
    }

    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    @Override
    public String toString() {
        // Prints only the item id, so two instances with the same id but different settings
        // produce the same text, e.g. "DiscussionCustomization[42]" when getItemId() formats as
        // 42.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    /**
     * Two-stage comparison: the inherited equals check must pass first, and only then are all
     * seventeen persisted fields compared, so two objects with identical settings but unequal
     * under equals still yield false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // Returning early here also guards the cast below, which is reached only after equals has
        // accepted obj.
        if (!this.equals(obj)) {
            return false;
        }

        // They are equal, we compare all fields
        DiscussionCustomizationV9 casted = getClazz().cast(obj);
        // Wrapper and object fields use Objects.equals so that two nulls compare as equal and a
        // null never triggers NullPointerException, while primitives use ==; the fkDiscussion
        // comparison depends on how DiscussionV9 defines equals.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                Objects.equals(this.serializedColorJson, casted.serializedColorJson) &&
                Objects.equals(this.backgroundImageUrl, casted.backgroundImageUrl) &&
                Objects.equals(this.prefSendReadReceipt, casted.prefSendReadReceipt) &&
                this.prefMuteNotifications == casted.prefMuteNotifications &&
                Objects.equals(this.prefMuteNotificationsTimestamp, casted.prefMuteNotificationsTimestamp) &&
                Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, casted.prefAutoOpenLimitedVisibilityInboundMessages) &&
                Objects.equals(this.prefRetainWipedOutboundMessages, casted.prefRetainWipedOutboundMessages) &&
                Objects.equals(this.prefDiscussionRetentionCount, casted.prefDiscussionRetentionCount) &&
                Objects.equals(this.prefDiscussionRetentionDuration, casted.prefDiscussionRetentionDuration) &&
                this.sharedSettingsVersion == casted.sharedSettingsVersion &&
                Objects.equals(this.settingExistenceDuration, casted.settingExistenceDuration) &&
                Objects.equals(this.settingVisibilityDuration, casted.settingVisibilityDuration) &&
                this.settingReadOnce == casted.settingReadOnce &&
                Objects.equals(this.prefDefaultSettingExistenceDuration, casted.prefDefaultSettingExistenceDuration) &&
                Objects.equals(this.prefDefaultSettingVisibilityDuration, casted.prefDefaultSettingVisibilityDuration) &&
                this.prefDefaultSettingReadOnce == casted.prefDefaultSettingReadOnce;
    }

    /*
    This is needed to perform the cast in areContentTheSame in this generic class
     */
    @Override
    protected Class<DiscussionCustomizationV9> getClazz() {
        // Returns the concrete class literal so the generic parent type can hand it back for the
        // cast in areContentTheSame.
        return DiscussionCustomizationV9.class;
    }
}
