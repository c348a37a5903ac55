/*
 * Maps one row of discussion_customization_table to a Java object through ORMLite annotations,
 * with one row per discussion linked by a unique foreign key to discussion_table. Each column is
 * declared three times: a private name constant, a public typed Column descriptor built from that
 * name, and an annotated field that uses the same constant as its columnName, so the three stay in
 * step. Constructors fill the fields, getters wrap nullable columns in Optional, and a subset of
 * columns also has setters. areContentTheSame first defers to the superclass equals and then
 * compares every column value.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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
 * Annotation and constant share TABLE_NAME, so ORMLite's mapping and any code building queries
 * from the constant name the same table.
 */
@DatabaseTable(tableName = DiscussionCustomizationV15.TABLE_NAME)

public class DiscussionCustomizationV15 extends AbstractTableGenerated<DiscussionCustomizationV15> implements Table {

    public static final String TABLE_NAME = "discussion_customization_table";



    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The second argument is false here and true for every ObjectColumn below; this column is the
     * one declared NOT NULL in its columnDefinition, while those fields may hold null.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV15, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    /**
     * Nullable String column; a null value is read back through getSerializedColorJson as an empty
     * Optional.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV15, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    /**
     * Boxed Boolean column, so it has three states: true, false, or null, which the getter reports
     * as Optional.empty().
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * booleanColumn and intColumn take only a name, matching the primitive fields that can never
     * hold null.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV15> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    /**
     * Nullable Long column paired with the primitive prefMuteNotifications flag; the two are
     * stored independently and nothing in this class keeps them consistent.
     */
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    /**
     * Primitive int column; a freshly built object has version 0 unless a value is passed to the
     * full constructor or setSharedSettingsVersion.
     */
    public static final Column.intColumn<DiscussionCustomizationV15> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    /**
     * Primitive flag beside the two nullable setting durations above; unlike them it has no unset
     * state and defaults to false.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV15> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV15, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    /**
     * Same shape as the three setting columns, but kept as separate default values; setters for
     * all six let them be changed independently.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV15> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);







    /**
     * columnDefinition replaces the SQL ORMLite would generate. UNIQUE limits the table to one
     * customization row per discussion, NOT NULL requires every row to reference a discussion, and
     * ON DELETE CASCADE removes the row when its discussion_table row is deleted. With foreign =
     * true, ORMLite stores only the referenced object's id in this column, and index = true adds
     * an index on it.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV15 fkDiscussion;
    @DatabaseField(
            columnName = SERIALIZED_COLOR_JSON_NAME,
            dataType = DataType.STRING
    )
    protected String serializedColorJson;
    @DatabaseField(
            columnName = BACKGROUND_IMAGE_URL_NAME,
            dataType = DataType.STRING
    )
    protected String backgroundImageUrl;
    /**
     * BOOLEAN_OBJ lets the column store NULL, which is how an unset preference differs from an
     * explicit false.
     */
    @DatabaseField(
            columnName = PREF_SEND_READ_RECEIPT_NAME,
            dataType = DataType.BOOLEAN_OBJ
    )
    protected Boolean prefSendReadReceipt;
    /**
     * DataType.BOOLEAN maps to a primitive, so no NULL is ever written for this column and an
     * unset value reads as false.
     */
    @DatabaseField(
            columnName = PREF_MUTE_NOTIFICATIONS_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean prefMuteNotifications;
    @DatabaseField(
            columnName = PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long prefMuteNotificationsTimestamp;
    @DatabaseField(
            columnName = PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME,
            dataType = DataType.BOOLEAN_OBJ
    )
    protected Boolean prefAutoOpenLimitedVisibilityInboundMessages;
    @DatabaseField(
            columnName = PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME,
            dataType = DataType.BOOLEAN_OBJ
    )
    protected Boolean prefRetainWipedOutboundMessages;
    @DatabaseField(
            columnName = PREF_DISCUSSION_RETENTION_COUNT_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long prefDiscussionRetentionCount;
    @DatabaseField(
            columnName = PREF_DISCUSSION_RETENTION_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long prefDiscussionRetentionDuration;
    /**
     * Plain INTEGER with a primitive field; there is no unset state, so 0 is the starting value.
     */
    @DatabaseField(
            columnName = SHARED_SETTINGS_VERSION_NAME,
            dataType = DataType.INTEGER
    )
    protected int sharedSettingsVersion;
    @DatabaseField(
            columnName = SETTING_EXISTENCE_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long settingExistenceDuration;
    @DatabaseField(
            columnName = SETTING_VISIBILITY_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long settingVisibilityDuration;
    @DatabaseField(
            columnName = SETTING_READ_ONCE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean settingReadOnce;
    @DatabaseField(
            columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long prefDefaultSettingExistenceDuration;
    @DatabaseField(
            columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long prefDefaultSettingVisibilityDuration;
    @DatabaseField(
            columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean prefDefaultSettingReadOnce;





    /**
     * ORMLite needs a no-argument constructor to create instances while reading rows, then fills
     * the annotated fields itself.
     */
    public DiscussionCustomizationV15() {
        super();
    }

    /**
     * Only the item id is set; every reference field stays null and every primitive stays false or
     * 0 until assigned.
     */
    public DiscussionCustomizationV15(long itemId) {
        super(itemId);
    }





    /**
     * Copies each argument into its field as given, with no null checks; fkDiscussion must be
     * non-null before getDiscussionId is called or the row is written, given the NOT NULL column.
     */
    public DiscussionCustomizationV15(
            long itemId,
            DiscussionV15 fkDiscussion,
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
        super(itemId);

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





    /**
     * Reads the id from the referenced discussion object rather than from a stored id field, so it
     * throws NullPointerException when fkDiscussion is null. Because ORMLite loads a foreign field
     * as an object with its id set, this works on rows read from the database without refreshing
     * the discussion.
     */
    public Id<DiscussionV15> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    /**
     * Optional.ofNullable turns a null column value into Optional.empty() and anything else into a
     * present Optional; the same pattern is used by every getter of a nullable field.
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
     * Returns the primitive directly; there is no Optional variant because this column cannot be
     * null.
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
     * Setters exist for seven columns: the shared settings version, the three setting columns, and
     * the three default-setting columns. All other columns can be set only through the full
     * constructor.
     */
    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    /**
     * An empty Optional stores null and a present one stores its value, so Optional.of(3600L)
     * stores 3600 and Optional.empty() stores null, and the getter returns the same Optional
     * shape. Passing a null Optional reference throws NullPointerException at orElse.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    /**
     * Same Optional-to-nullable conversion as setSettingExistenceDuration, with the same behaviour
     * when given a null Optional.
     */
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    /**
     * Primitive setter; there is no way to mark this setting as unset, only true or false.
     */
    public void setSettingReadOnce(boolean settingReadOnce) {
        this.settingReadOnce = settingReadOnce;
    }

    public Optional<Long> getPrefDefaultSettingExistenceDuration() {
        return Optional.ofNullable(prefDefaultSettingExistenceDuration);
    }

    /**
     * Stores the unwrapped value or null, so Optional.empty() clears the default back to an unset
     * column.
     */
    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
    }

    public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
        return Optional.ofNullable(prefDefaultSettingVisibilityDuration);
    }

    /**
     * Same conversion as the other Optional setters: empty clears the column, and a present value
     * is stored as is.
     */
    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
    }

    public boolean isPrefDefaultSettingReadOnce() {
        return prefDefaultSettingReadOnce;
    }

    /**
     * Writes only this field; the current settingReadOnce value is not touched by changing the
     * default.
     */
    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }





    /**
     * Prints only the item id, passed through %s, and none of the column values, so two objects
     * with different contents can print the same text.
     */
    @Override
    public String toString() {
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    /**
     * Returns false unless the superclass equals accepts obj, and then compares all seventeen
     * column fields one by one. Primitive fields are autoboxed so Objects.equals can compare them,
     * and fkDiscussion is compared with DiscussionV15's own equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        // getClazz().cast throws ClassCastException for an object of another class, so this line
        // relies on the equals check above having already rejected such objects.
        DiscussionCustomizationV15 other = getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion, other.fkDiscussion)
                && Objects.equals(this.serializedColorJson, other.serializedColorJson)
                && Objects.equals(this.backgroundImageUrl, other.backgroundImageUrl)
                && Objects.equals(this.prefSendReadReceipt, other.prefSendReadReceipt)
                && Objects.equals(this.prefMuteNotifications, other.prefMuteNotifications)
                && Objects.equals(this.prefMuteNotificationsTimestamp, other.prefMuteNotificationsTimestamp)
                && Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, other.prefAutoOpenLimitedVisibilityInboundMessages)
                && Objects.equals(this.prefRetainWipedOutboundMessages, other.prefRetainWipedOutboundMessages)
                && Objects.equals(this.prefDiscussionRetentionCount, other.prefDiscussionRetentionCount)
                && Objects.equals(this.prefDiscussionRetentionDuration, other.prefDiscussionRetentionDuration)
                && Objects.equals(this.sharedSettingsVersion, other.sharedSettingsVersion)
                && Objects.equals(this.settingExistenceDuration, other.settingExistenceDuration)
                && Objects.equals(this.settingVisibilityDuration, other.settingVisibilityDuration)
                && Objects.equals(this.settingReadOnce, other.settingReadOnce)
                && Objects.equals(this.prefDefaultSettingExistenceDuration, other.prefDefaultSettingExistenceDuration)
                && Objects.equals(this.prefDefaultSettingVisibilityDuration, other.prefDefaultSettingVisibilityDuration)
                && Objects.equals(this.prefDefaultSettingReadOnce, other.prefDefaultSettingReadOnce);
    }

    /**
     * Gives the generic superclass the concrete class object; areContentTheSame uses it for its
     * cast, so it must return this exact class.
     */
    @Override
    protected Class<DiscussionCustomizationV15> getClazz() {
        return DiscussionCustomizationV15.class;
    }

}
