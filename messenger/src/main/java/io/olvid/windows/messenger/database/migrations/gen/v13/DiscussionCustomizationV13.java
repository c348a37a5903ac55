/*
 * An ORMLite-mapped row of discussion_customization_table in the v13 migration package, holding
 * per-discussion appearance choices, preferences and shared settings. Each persisted field has a
 * private name constant, a public Column descriptor built from the same string, and an
 * @DatabaseField annotation, so queries and mapping use identical column names. Constructors
 * create an empty row, an id-only row or a fully populated one. Nullable columns are exposed
 * through Optional getters, and only the shared-setting and default-setting fields have setters.
 * areContentTheSame checks equals first and then every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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
 * The annotation reads TABLE_NAME, so the table ORMLite maps to and the name other code sees
 * through the constant are the same string.
 */
@DatabaseTable(tableName = DiscussionCustomizationV13.TABLE_NAME)
public class DiscussionCustomizationV13 extends AbstractTableGenerated<DiscussionCustomizationV13> implements Table {
    public static final String TABLE_NAME = "discussion_customization_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The foreign column is built with false, while every ObjectColumn in this class passes true.
     */
    public static final Column.ForeignColumn<DiscussionCustomizationV13, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

    private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

    private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

    private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
    /**
     * Columns backed by primitive fields use booleanColumn or intColumn, which take no flag,
     * because the field can never hold null.
     */
    public static final Column.booleanColumn<DiscussionCustomizationV13> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

    private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

    private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

    private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

    private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

    private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);


    private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
    public static final Column.intColumn<DiscussionCustomizationV13> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

    private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

    private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

    private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV13> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

    private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);

    private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
    public static final Column.ObjectColumn<DiscussionCustomizationV13, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);

    private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
    public static final Column.booleanColumn<DiscussionCustomizationV13> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);




    /**
     * The column definition adds a UNIQUE constraint, which allows at most one customization row
     * per discussion. NOT NULL means a row cannot be written without fkDiscussion. ON DELETE
     * CASCADE removes this row when the referenced discussion_table row is deleted. With
     * foreign=true, ORMLite stores only the referenced object's id in this column.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;

    @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;

    @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;

    /**
     * BOOLEAN_OBJ keeps null distinct from false, so an unset preference reads back as an empty
     * Optional rather than false.
     */
    @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;

    /**
     * A primitive column, so it is false on any instance built without a value and never null.
     */
    @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefMuteNotifications;

    /**
     * A null timestamp is stored as SQL NULL and read back as an empty Optional.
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



    /**
     * A primitive int, so it is 0 on an instance built by either of the first two constructors.
     */
    @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;

    @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;

    @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;

    /**
     * Like the other primitive booleans, this column has no unset state and defaults to false.
     */
    @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingExistenceDuration;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long prefDefaultSettingVisibilityDuration;

    @DatabaseField(columnName = PREF_DEFAULT_SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean prefDefaultSettingReadOnce;







    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows. Every
     * object field stays null, the booleans stay false and sharedSettingsVersion stays 0.
     */
    public DiscussionCustomizationV13() {
        super();
    }

    /**
     * Passes only the id to the superclass. Every column, including fkDiscussion, keeps its Java
     * default.
     */
    public DiscussionCustomizationV13(long genId) {
        super(genId);
    }

    /**
     * The parameters follow the field declaration order. Nullable values are passed directly
     * rather than wrapped, and null means absent.
     */
    public DiscussionCustomizationV13(long genId, DiscussionV13 fkDiscussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce, Long prefDefaultSettingExistenceDuration, Long prefDefaultSettingVisibilityDuration, boolean prefDefaultSettingReadOnce) {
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
        this.sharedSettingsVersion = sharedSettingsVersion;
        this.settingExistenceDuration = settingExistenceDuration;
        this.settingVisibilityDuration = settingVisibilityDuration;
        this.settingReadOnce = settingReadOnce;
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration;
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration;
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }


    // region getters
    public Id<DiscussionV13> getDiscussionId() {
        // Dereferences fkDiscussion, so it needs a row that has its discussion set, as any row
        // read back from the table does because of NOT NULL. For a foreign field, ORMLite fills in
        // at least the referenced id.
        return fkDiscussion.getItemId();
    }

    public Optional<String> getSerializedColorJson() {
        // Optional.ofNullable turns a NULL column into Optional.empty(), so callers never see null
        // from these getters.
        return Optional.ofNullable(serializedColorJson);
    }

    public Optional<String> getBackgroundImageUrl() {
        return Optional.ofNullable(backgroundImageUrl);
    }

    public Optional<Boolean> getPrefSendReadReceipt() {
        return Optional.ofNullable(prefSendReadReceipt);
    }

    /**
     * Returned as a plain boolean because the backing field is primitive and always has a value.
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

    /**
     * A NULL count comes back empty, which keeps "not set" distinct from any stored number such as
     * 0.
     */
    public Optional<Long> getPrefDiscussionRetentionCount() {
        return Optional.ofNullable(prefDiscussionRetentionCount);
    }

    public Optional<Long> getPrefDiscussionRetentionDuration() {
        return Optional.ofNullable(prefDiscussionRetentionDuration);
    }
    // endregion

    public int getSharedSettingsVersion() {
        return sharedSettingsVersion;
    }

    public void setSharedSettingsVersion(int sharedSettingsVersion) {
        this.sharedSettingsVersion = sharedSettingsVersion;
    }

    public Optional<Long> getSettingExistenceDuration() {
        return Optional.ofNullable(settingExistenceDuration);
    }

    /**
     * Unwraps the Optional with orElse(null). For example, Optional.of(3600L) stores 3600 and the
     * getter then returns Optional[3600], while Optional.empty() stores null and the column is
     * written as NULL. Passing a null reference instead of an Optional throws NullPointerException
     * at orElse.
     */
    public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
        this.settingExistenceDuration = settingExistenceDuration.orElse(null);
    }

    public Optional<Long> getSettingVisibilityDuration() {
        return Optional.ofNullable(settingVisibilityDuration);
    }

    /**
     * Same unwrapping as setSettingExistenceDuration: an empty Optional clears the column to NULL.
     */
    public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
        this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
    }

    public boolean isSettingReadOnce() {
        return settingReadOnce;
    }

    public void setSettingReadOnce(boolean settingReadOnce) {
        this.settingReadOnce = settingReadOnce;
    }

    public Optional<Long> getPrefDefaultSettingExistenceDuration() {
        return Optional.ofNullable(prefDefaultSettingExistenceDuration);
    }

    /**
     * Stores the default existence duration with the same orElse(null) unwrapping, so an empty
     * Optional clears it.
     */
    public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
        this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
    }

    public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
        return Optional.ofNullable(prefDefaultSettingVisibilityDuration);
    }

    /**
     * Stores the default visibility duration. An empty Optional leaves null, and the getter then
     * returns an empty Optional again.
     */
    public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
        this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
    }

    public boolean isPrefDefaultSettingReadOnce() {
        return prefDefaultSettingReadOnce;
    }

    /**
     * Plain boolean setter, so the default read-once flag cannot be cleared to an unset state.
     */
    public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
        this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
    }




    @Override
    public String toString() {
        // Formats only the id from getItemId, with no column values, so two rows with different
        // contents but the same id print the same.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        // Delegates to the inherited equals first and returns false as soon as it fails, so the
        // field comparison below runs only for objects that equals accepts.
        if (!this.equals(object)) {
            return false;
        }
        // Class.cast would throw ClassCastException for an object that is not a
        // DiscussionCustomizationV13. It is reached only after equals has returned true.
        DiscussionCustomizationV13 other = getClazz().cast(object);

        // Compares every persisted column. Objects.equals treats two nulls as equal, so a
        // preference unset on both sides counts as the same. Primitive fields are compared with
        // ==, and fkDiscussion uses DiscussionV13's own equals. A difference in any one field, for
        // example sharedSettingsVersion 1 versus 2, makes the result false.
        return Objects.equals(fkDiscussion, other.fkDiscussion) &&
                Objects.equals(serializedColorJson, other.serializedColorJson) &&
                Objects.equals(backgroundImageUrl, other.backgroundImageUrl) &&
                Objects.equals(prefSendReadReceipt, other.prefSendReadReceipt) &&
                prefMuteNotifications == other.prefMuteNotifications &&
                Objects.equals(prefMuteNotificationsTimestamp, other.prefMuteNotificationsTimestamp) &&
                Objects.equals(prefAutoOpenLimitedVisibilityInboundMessages, other.prefAutoOpenLimitedVisibilityInboundMessages) &&
                Objects.equals(prefRetainWipedOutboundMessages, other.prefRetainWipedOutboundMessages) &&
                Objects.equals(prefDiscussionRetentionCount, other.prefDiscussionRetentionCount) &&
                Objects.equals(prefDiscussionRetentionDuration, other.prefDiscussionRetentionDuration) &&
                sharedSettingsVersion == other.sharedSettingsVersion &&
                Objects.equals(settingExistenceDuration, other.settingExistenceDuration) &&
                Objects.equals(settingVisibilityDuration, other.settingVisibilityDuration) &&
                settingReadOnce == other.settingReadOnce &&
                Objects.equals(prefDefaultSettingExistenceDuration, other.prefDefaultSettingExistenceDuration) &&
                Objects.equals(prefDefaultSettingVisibilityDuration, other.prefDefaultSettingVisibilityDuration) &&
                prefDefaultSettingReadOnce == other.prefDefaultSettingReadOnce;
    }

    /**
     * Supplies the concrete class, which areContentTheSame uses through getClazz().cast.
     */
    @Override
    protected Class<DiscussionCustomizationV13> getClazz() {
        return DiscussionCustomizationV13.class;
    }
}
