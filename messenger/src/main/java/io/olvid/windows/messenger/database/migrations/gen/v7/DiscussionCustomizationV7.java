/*
 * Maps one row of per-discussion customization and preference settings to
 * discussion_customization_table through ORMLite. Each column appears three times: a private name
 * constant, a public typed Column descriptor built from that name, and an annotated field that
 * ORMLite reads and writes. Settings that may be unset use boxed types, are stored as NULL, and
 * are exposed as Optional. Only the shared-settings version, the two durations and the read-once
 * flag can change after construction. areContentTheSame adds a field-by-field comparison on top of
 * the inherited equality.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = DiscussionCustomizationV7.TABLE_NAME)
public class DiscussionCustomizationV7 extends AbstractTableGenerated<DiscussionCustomizationV7> implements Table {

	public static final String TABLE_NAME = "discussion_customization_table";

	//fk_discussion
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<DiscussionCustomizationV7, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	//serialized_color_json
	private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

	//background_image_url
	private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

	//pref_send_read_receipt
	private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

	//pref_mute_notifications
	private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
	/**
	 * Uses the primitive booleanColumn rather than ObjectColumn because the field behind it is a
	 * primitive boolean that cannot hold NULL.
	 */
	public static final Column.booleanColumn<DiscussionCustomizationV7> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

	//pref_mute_notifications_timestamp
	private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

	//pref_auto_open_limited_visibility_inbound_messages
	private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

	//pref_retain_wiped_outbound_messages
	private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

	//pref_discussion_retention_count
	private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

	//pref_discussion_retention_duration
	private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

	//shared_settings_version
	private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
	/**
	 * Primitive int column; a row built without a value holds 0 here rather than NULL.
	 */
	public static final Column.intColumn<DiscussionCustomizationV7> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

	//setting_existence_duration
	private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

	//setting_visibility_duration
	private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
	public static final Column.ObjectColumn<DiscussionCustomizationV7, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

	//setting_read_once
	private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
	public static final Column.booleanColumn<DiscussionCustomizationV7> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);


	/**
	 * The hand-written definition makes the column a NOT NULL UNIQUE reference to
	 * discussion_table(gen_id), so each discussion has at most one customization row. ON DELETE
	 * CASCADE asks the database to remove this row along with its discussion. Because it is an
	 * ORMLite foreign field, only the discussion's id is stored, and a loaded row holds a
	 * DiscussionV7 with just that id filled in.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;

	@DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
    protected String serializedColorJson;

	@DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
    protected String backgroundImageUrl;

	/**
	 * BOOLEAN_OBJ lets the column hold NULL, keeping "not set" distinct from an explicit false;
	 * the getter reports NULL as Optional.empty().
	 */
	@DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean prefSendReadReceipt;

	/**
	 * DataType.BOOLEAN on a primitive field means the column never yields null, so its getter
	 * returns a plain boolean instead of an Optional.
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
	 * Primitive int, so an unset value reads back as 0 and is indistinguishable from an explicit
	 * 0.
	 */
	@DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
    protected int sharedSettingsVersion;

	@DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingExistenceDuration;

	@DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long settingVisibilityDuration;

	@DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean settingReadOnce;


    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows; the fields
     * stay at their Java defaults until ORMLite fills them.
     */
    public DiscussionCustomizationV7() {
		super();
    }

    /**
     * Builds an instance carrying only its id; the reference to the discussion stays null, so
     * getDiscussionId would throw on it.
     */
    public DiscussionCustomizationV7(long genId) {
		super(genId);
    }

	/**
	 * Copies every argument as given, without validation; the discussion argument lands in
	 * fkDiscussion, which the column definition requires to be non-null when the row is written.
	 */
	public DiscussionCustomizationV7(long genId,
									 DiscussionV7 discussion,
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
									 boolean settingReadOnce) {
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
	 * Returns only the stored id, so it works on a discussion holding nothing but its id; it
	 * throws NullPointerException when fkDiscussion is null.
	 */
	public Id<DiscussionV7> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	/**
	 * Each Optional getter wraps the nullable field, turning a NULL column into Optional.empty().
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
	 * Read and written as a plain int with no range check; negative values are accepted as given.
	 */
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
	 * Maps Optional.empty() to a NULL column and Optional.of(60L) to 60. Passing a null Optional
	 * throws NullPointerException instead of clearing the value.
	 */
	public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
		this.settingExistenceDuration = settingExistenceDuration.orElse(null);
	}

	public Optional<Long> getSettingVisibilityDuration() {
	    return Optional.ofNullable(settingVisibilityDuration);
	}

	/**
	 * Same mapping as the existence-duration setter: empty becomes NULL, and a null argument
	 * throws.
	 */
	public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
		this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
	}

	public boolean isSettingReadOnce() {
	    return settingReadOnce;
	}

	/**
	 * Changes only this field in memory; nothing here writes the change back to the table.
	 */
	public void setSettingReadOnce(boolean settingReadOnce) {
		this.settingReadOnce = settingReadOnce;
	}

	@Override
    public String toString() {
        // Only the item id is printed, so two rows with different settings but the same id produce
        // the same text.
        return String.format("DiscussionCustomization[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
    	// Inherited equality is checked first, and its outcome short-circuits; the field
    	// comparisons below never run for objects it rejects.
    	if (!equals(obj)) {
    		return false;
    	}
    	// Passing equals lets the cast through getClazz go ahead; getClazz returns this class, so
    	// the cast yields a DiscussionCustomizationV7.
    	DiscussionCustomizationV7 casted = getClazz().cast(obj);
        // Compares every persisted field, with Objects.equals for boxed or reference fields so
        // that two nulls match and null against a value does not. For example, two equal instances
        // whose settingReadOnce values are true and false return false. The discussion reference
        // is compared with Objects.equals on DiscussionV7 objects rather than on their ids.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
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
                && settingReadOnce == casted.settingReadOnce;
    }

	@Override
	protected Class<DiscussionCustomizationV7> getClazz() {
		// Supplies the concrete class to the generic base; areContentTheSame depends on it for its
		// cast.
		return DiscussionCustomizationV7.class;
	}

}
