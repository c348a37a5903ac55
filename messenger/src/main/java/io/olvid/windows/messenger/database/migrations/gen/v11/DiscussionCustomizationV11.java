/*
 * Maps one row of discussion_table customization settings for a single discussion in the v11
 * migration schema, using ORMLite annotations on the fields and typed Column descriptors for
 * building queries. Each column name is a private constant read by both the annotation and the
 * public descriptor, so the two always name the same SQL column. Columns that may hold NULL use
 * boxed types and are exposed as Optional, while primitive boolean and int columns always carry a
 * value. Only the shared settings version, the three current ephemeral settings and the three
 * default ephemeral settings have setters. areContentTheSame first requires the inherited equals
 * to accept the other object, then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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
 * The table name comes from a constant rather than a literal, so the annotation and any code that
 * refers to TABLE_NAME cannot drift apart.
 */
@DatabaseTable(tableName = DiscussionCustomizationV11.TABLE_NAME)
public class DiscussionCustomizationV11 extends AbstractTableGenerated<DiscussionCustomizationV11> implements Table {

    public static final String TABLE_NAME = "discussion_customization_table";

    /* Column definitions */

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The matching field mapping declares this column UNIQUE NOT NULL with ON DELETE CASCADE. At
     * most one customization row can therefore point at a given discussion, and deleting that
     * discussion row deletes this one too.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV11, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * The descriptor type (booleanColumn, taking no extra flag) follows the field's primitive
     * boolean; the boxed preferences use ObjectColumn with the flag set to true instead.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV11> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * Backed by a primitive int, so this column is read and compared as a plain number, never as
     * an empty value.
     */
    public static final Column.intColumn<DiscussionCustomizationV11> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    /**
     * Like PREF_MUTE_NOTIFICATIONS and PREF_DEFAULT_SETTING_READ_ONCE, this is one of the three
     * primitive boolean columns declared with booleanColumn.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV11> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV11, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV11> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);

    /* Object references */

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV11 fkDiscussion;

    /* Other object fields */

    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;

    /**
     * Plain String mapping; a missing value stays null in memory and is reported as an empty
     * Optional by its getter.
     */
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ lets the column hold NULL as well as true or false, so three states are kept:
     * empty, true and false.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;

    /**
     * DataType.BOOLEAN maps to the primitive field, so an object built without a value holds
     * false.
     */
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;

    /**
     * Stored independently of prefMuteNotifications; nothing in this class ties the two together
     * or checks that they agree.
     */
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefMuteNotificationsTimestamp;

    @DatabaseField(columnName = PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;

    @DatabaseField(columnName = PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefRetainWipedOutboundMessages;

    /**
     * Boxed Long, so null is kept apart from an explicit 0 when the row is read back.
     */
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionCount;

    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionDuration;

    /**
     * Primitive int: an object made with the id-only constructor holds 0 here until
     * setSharedSettingsVersion is called.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;

    /**
     * The setSetting* methods below overwrite this value and its two neighbours, which makes them
     * the mutable part of the row along with the version.
     */
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;

    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;

    /**
     * Primitive, so its setter takes a plain boolean instead of an Optional.
     */
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    /**
     * The three pref_default_setting_* columns are separate from the setting_* columns above; each
     * group has its own setters and its own comparison in areContentTheSame.
     */
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingExistenceDuration;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingVisibilityDuration;

    /**
     * Defaults to false in any object not built through the full constructor.
     */
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefDefaultSettingReadOnce;

    /* Empty constructor (for ORMLite) */

    public DiscussionCustomizationV11() {
    }

    /* Constructors for object creation */

    public DiscussionCustomizationV11(long genId) {
        // Only the id held by the base class is set here; fkDiscussion stays null, so
        // getDiscussionId would throw until the foreign reference is filled in.
        super(genId);
    }

    /**
     * Arguments are stored exactly as given, with no validation; every boxed parameter may be null
     * and then reads back as an empty Optional.
     */
    public DiscussionCustomizationV11(long genId, DiscussionV11 fkDiscussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce, Long prefDefaultSettingExistenceDuration, Long prefDefaultSettingVisibilityDuration, boolean prefDefaultSettingReadOnce) {
        // The id goes to the base class first, as Java requires, before any field of this class is
        // assigned.
        super(genId);
        // The reference itself is kept, so later changes made through the caller's DiscussionV11
        // object are seen here.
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

    /* FK getters: */

    public Id<DiscussionV11> getDiscussionId() { return fkDiscussion.getItemId(); }

    /* field getters: */

    public Optional<String> getSerializedColorJson() { return Optional.ofNullable(serializedColorJson); }
    public Optional<String> getBackgroundImageUrl() { return Optional.ofNullable(backgroundImageUrl); }
    /**
     * Optional.ofNullable turns a stored NULL into Optional.empty(), so callers must pick their
     * own fallback, for example getPrefSendReadReceipt().orElse(true).
     */
    public Optional<Boolean> getPrefSendReadReceipt() { return Optional.ofNullable(prefSendReadReceipt); }
    /**
     * Primitive columns are returned directly, with no Optional wrapper.
     */
    public boolean isPrefMuteNotifications() { return prefMuteNotifications; }
    public Optional<Long> getPrefMuteNotificationsTimestamp() { return Optional.ofNullable(prefMuteNotificationsTimestamp); }
    public Optional<Boolean> getPrefAutoOpenLimitedVisibilityInboundMessages() { return Optional.ofNullable(prefAutoOpenLimitedVisibilityInboundMessages); }
    public Optional<Boolean> getPrefRetainWipedOutboundMessages() { return Optional.ofNullable(prefRetainWipedOutboundMessages); }
    public Optional<Long> getPrefDiscussionRetentionCount() { return Optional.ofNullable(prefDiscussionRetentionCount); }
    public Optional<Long> getPrefDiscussionRetentionDuration() { return Optional.ofNullable(prefDiscussionRetentionDuration); }
    /**
     * Returns 0 for an object made with the id-only constructor that was never given a version.
     */
    public int getSharedSettingsVersion() { return sharedSettingsVersion; }
    public Optional<Long> getSettingExistenceDuration() { return Optional.ofNullable(settingExistenceDuration); }
    public Optional<Long> getSettingVisibilityDuration() { return Optional.ofNullable(settingVisibilityDuration); }
    /**
     * Returns false unless a value was set by the full constructor, the setter or the ORM load.
     */
    public boolean isSettingReadOnce() { return settingReadOnce; }
    public Optional<Long> getPrefDefaultSettingExistenceDuration() { return Optional.ofNullable(prefDefaultSettingExistenceDuration); }
    public Optional<Long> getPrefDefaultSettingVisibilityDuration() { return Optional.ofNullable(prefDefaultSettingVisibilityDuration); }
    public boolean isPrefDefaultSettingReadOnce() { return prefDefaultSettingReadOnce; }

    /* field setters: */

    public void setSharedSettingsVersion(int sharedSettingsVersion) { this.sharedSettingsVersion = sharedSettingsVersion; }
    /**
     * orElse(null) turns an empty Optional into a NULL column value; passing a null Optional
     * reference instead throws NullPointerException when orElse is called.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) { this.settingExistenceDuration = settingExistenceDuration.orElse(null); }
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) { this.settingVisibilityDuration = settingVisibilityDuration.orElse(null); }
    /**
     * Each setter changes only the in-memory field; the row in the table is not touched by these
     * calls.
     */
    public void setSettingReadOnce(boolean settingReadOnce) { this.settingReadOnce = settingReadOnce; }
    /**
     * Same unwrapping as setSettingExistenceDuration: Optional.of(5L) stores 5, while
     * Optional.empty() stores null.
     */
    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) { this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null); }
    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) { this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null); }
    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) { this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce; }

    /* End of generated code */

    @Override
    public String toString() {
        // Only the inherited item id is printed, so two objects with different settings but the
        // same id print identically.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    /**
     * Answers whether two objects accepted by the inherited equals also carry identical field
     * values, field by field.
     */
    @Override
    public boolean areContentTheSame(Object other) {
        // The cast on the next line is only reached once the inherited equals has accepted other,
        // and getClazz() fixes the target type of that cast.
        if (!this.equals(other)) { return false; }
        // getClazz().cast throws ClassCastException if other is not a DiscussionCustomizationV11,
        // so it depends on the equals check above returning false for other types.
        DiscussionCustomizationV11 casted = getClazz().cast(other);

        // Boxed fields use Objects.equals, so null matches only null. For example, a null
        // prefSendReadReceipt against Boolean.FALSE gives false, and the whole result is false
        // even when every other field matches. Primitive fields are compared with ==, and
        // fkDiscussion is compared with DiscussionV11's own equals.
        return    Objects.equals(fkDiscussion, casted.fkDiscussion)
               && Objects.equals(serializedColorJson, casted.serializedColorJson)
               && Objects.equals(backgroundImageUrl, casted.backgroundImageUrl)
               && Objects.equals(prefSendReadReceipt, casted.prefSendReadReceipt)
               && prefMuteNotifications == casted.prefMuteNotifications
               && Objects.equals(prefMuteNotificationsTimestamp, casted.prefMuteNotificationsTimestamp)
               && Objects.equals(prefAutoOpenLimitedVisibilityInboundMessages, casted.prefAutoOpenLimitedVisibilityInboundMessages)
               && Objects.equals(prefRetainWipedOutboundMessages, casted.prefRetainWipedOutboundMessages)
               && Objects.equals(prefDiscussionRetentionCount, casted.prefDiscussionRetentionCount)
               && Objects.equals(prefDiscussionRetentionDuration, casted.prefDiscussionRetentionDuration)
               && sharedSettingsVersion == casted.sharedSettingsVersion
               && Objects.equals(settingExistenceDuration, casted.settingExistenceDuration)
               && Objects.equals(settingVisibilityDuration, casted.settingVisibilityDuration)
               && settingReadOnce == casted.settingReadOnce
               && Objects.equals(prefDefaultSettingExistenceDuration, casted.prefDefaultSettingExistenceDuration)
               && Objects.equals(prefDefaultSettingVisibilityDuration, casted.prefDefaultSettingVisibilityDuration)
               && prefDefaultSettingReadOnce == casted.prefDefaultSettingReadOnce;
    }

    /**
     * Supplies the concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<DiscussionCustomizationV11> getClazz() { return DiscussionCustomizationV11.class; }
}
