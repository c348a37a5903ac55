/*
 * ORMLite-mapped entity for one row of discussion_customization_table in its version 10 shape,
 * kept in a migrations package so migration code can read and write rows in that layout. Each
 * column has three parts that share one private name string: the name constant, a public Column
 * descriptor, and an annotated field that ORMLite fills. Boxed fields may hold null, and their
 * getters wrap them in Optional. The setters that take an Optional store null when it is empty.
 * areContentTheSame first defers to the inherited equals and only then compares every column
 * field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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
 * The annotation reads TABLE_NAME, so the mapped table name and the public constant cannot drift
 * apart.
 */
@DatabaseTable(tableName = DiscussionCustomizationV10.TABLE_NAME)
public class DiscussionCustomizationV10 extends AbstractTableGenerated<DiscussionCustomizationV10> implements Table {
    public static final String TABLE_NAME = "discussion_customization_table";


    // fields and columns

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The flag passed here is false, while every Column.ObjectColumn over a boxed type passes
     * true; this matches the NOT NULL in the fkDiscussion column definition.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV10, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    /**
     * Boxed Boolean columns have three states: true, false and null, where null means no value was
     * stored. The getter maps null to an empty Optional.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * booleanColumn and intColumn take no nullability flag, because their fields are Java
     * primitives that cannot hold null.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV10> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    /**
     * The values of this and the other Long columns are stored and returned unchanged; nothing in
     * this class checks their range or sign.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * The only column with both a getter and a setter that is not one of the setting fields below.
     */
    public static final Column.intColumn<DiscussionCustomizationV10> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    /**
     * The setting fields from here down all have setters. The earlier pref fields, apart from the
     * primitive ones, can only be set through the main constructor or by ORMLite on load.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV10> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);

    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV10, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);

    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV10> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);


    // no arg constructor for ORMLite
    public DiscussionCustomizationV10() { }

    // constructor used in migrations with a specialized genId
    public DiscussionCustomizationV10(long customArgGenId) {
        // Only genId is set here. Every other field keeps its Java default (null for boxed fields,
        // false or 0 for primitives) until a setter runs or ORMLite loads a row.
        super(customArgGenId);
    }

    /**
     * The raw columnDefinition replaces the SQL that ORMLite would generate. UNIQUE allows at most
     * one customization row per discussion, and ON DELETE CASCADE deletes this row when its
     * discussion_table row is deleted. Because foreign is true, ORMLite stores only the id of the
     * referenced discussion in this column. On load it sets just that id on the DiscussionV10
     * object, since no auto-refresh is requested.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV10 fkDiscussion;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ maps to a nullable Boolean, unlike the DataType.BOOLEAN columns, which map to
     * primitive booleans.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;

    /**
     * Because this field is a primitive, a row cannot express 'unset' here; an object built by
     * either short constructor starts at false.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefMuteNotificationsTimestamp;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefRetainWipedOutboundMessages;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionCount;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_DISCUSSION_RETENTION_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDiscussionRetentionDuration;

    /**
     * Stays 0 on an object built by the genId-only constructor until the setter is called or
     * ORMLite loads a row.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;

    /**
     * Primitive, like prefDefaultSettingReadOnce, so its value is always true or false and its
     * getter returns a plain boolean, not an Optional.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingExistenceDuration;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingVisibilityDuration;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefDefaultSettingReadOnce;


    // main constructor
    public DiscussionCustomizationV10(long genId, DiscussionV10 discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce, Long prefDefaultSettingExistenceDuration, Long prefDefaultSettingVisibilityDuration, boolean prefDefaultSettingReadOnce) {
        // The id goes to the superclass, which owns it. getItemId, used by toString, reads it from
        // there.
        super(genId);
        // The discussion parameter becomes the foreign key. It must not be null: the column is NOT
        // NULL, and getDiscussionId dereferences this field.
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


    // getters and setters


    public Id<DiscussionV10> getDiscussionId() {
        // Reads the id from the referenced discussion object; a loaded row has that id even when
        // the rest of the discussion is not loaded. Throws NullPointerException if fkDiscussion
        // was never set, as on an object built by either short constructor.
        return fkDiscussion.getItemId();
    }

    @SuppressWarnings("Unused")
    public Optional<String> getSerializedColorJson() {
        // Optional.ofNullable turns a null column into Optional.empty(), so callers never see null
        // from this getter or from the other Optional getters.
        return Optional.ofNullable(serializedColorJson);
    }

    @SuppressWarnings("Unused")
    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(backgroundImageUrl);
    }

    @SuppressWarnings("Unused")
    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(prefSendReadReceipt);
    }

    @SuppressWarnings("Unused")
    public boolean isPrefMuteNotifications() {
        // Primitive columns are returned directly; there is no empty case to wrap.
        return prefMuteNotifications;
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getPrefMuteNotificationsTimestamp() {
        return Optional.ofNullable(prefMuteNotificationsTimestamp);
    }

    @SuppressWarnings("Unused")
    public Optional<Boolean> getPrefAutoOpenLimitedVisibilityInboundMessages() {
        return Optional.ofNullable(prefAutoOpenLimitedVisibilityInboundMessages);
    }

    @SuppressWarnings("Unused")
    public Optional<Boolean> getPrefRetainWipedOutboundMessages() {
        return Optional.ofNullable(prefRetainWipedOutboundMessages);
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getPrefDiscussionRetentionCount() {
        return Optional.ofNullable(prefDiscussionRetentionCount);
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getPrefDiscussionRetentionDuration() {
        return Optional.ofNullable(prefDiscussionRetentionDuration);
    }

    public int getSharedSettingsVersion() {
        return sharedSettingsVersion;
    }

    @SuppressWarnings("Unused")
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        // Changes only this object; nothing in this class writes the new value to the database.
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    @SuppressWarnings("Unused")
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        // orElse(null) turns the Optional back into the nullable storage form. For example,
        // Optional.of(30L) stores 30 and Optional.empty() stores null. Passing a null Optional
        // throws NullPointerException.
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    @SuppressWarnings("Unused")
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        // Same mapping as the existence-duration setter: an empty Optional clears the stored value
        // to null.
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    @SuppressWarnings("Unused")
    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    @SuppressWarnings("Unused")
    public void setSettingReadOnce(boolean settingReadOnce) {
        // Like the other setters, this updates only the field in memory.
        this.settingReadOnce = settingReadOnce;
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getPrefDefaultSettingExistenceDuration() {
        return Optional.ofNullable(prefDefaultSettingExistenceDuration);
    }

    @SuppressWarnings("Unused")
    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
        // Clearing this default with Optional.empty() stores null, which the matching getter then
        // returns as an empty Optional.
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
    }

    @SuppressWarnings("Unused")
    public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
        return Optional.ofNullable(prefDefaultSettingVisibilityDuration);
    }

    @SuppressWarnings("Unused")
    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
        // The Optional-to-null mapping here mirrors the getter, so a value set and then read back
        // is the same Optional.
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
    }

    @SuppressWarnings("Unused")
    public boolean isPrefDefaultSettingReadOnce() {
        return prefDefaultSettingReadOnce;
    }

    @SuppressWarnings("Unused")
    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
        // A primitive setter, so it cannot clear the value, only set it to true or false.
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }

    // toString

    @Override
    public String toString() {
        // Shows only the item id, not the discussion or any setting, so two objects with the same
        // id but different contents print the same.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false as soon as the inherited equals fails, so the field-by-field comparison
        // below runs only for objects that equals accepts.
        if (!equals(obj)) {
            return false;
        }
        // Class.cast throws ClassCastException for an object of another type and returns null
        // unchanged for null. It is reached only after equals has returned true.
        DiscussionCustomizationV10 casted = getClazz().cast(obj);
        // Objects.equals counts two nulls as equal, so a column that is unset on both sides
        // matches, while null against any value does not. Primitive fields use ==. fkDiscussion is
        // compared with DiscussionV10's own equals.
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
                settingReadOnce == casted.settingReadOnce &&
                Objects.equals(prefDefaultSettingExistenceDuration, casted.prefDefaultSettingExistenceDuration) &&
                Objects.equals(prefDefaultSettingVisibilityDuration, casted.prefDefaultSettingVisibilityDuration) &&
                prefDefaultSettingReadOnce == casted.prefDefaultSettingReadOnce;
    }

    /**
     * Supplies the concrete class that areContentTheSame uses for its cast.
     */
    @Override
    protected Class<DiscussionCustomizationV10> getClazz() {
        return DiscussionCustomizationV10.class;
    }
}
