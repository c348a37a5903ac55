/*
 * Maps one row of discussion_customization_table, holding the per-discussion color, background and
 * preference settings, to a Java object through ORMLite's @DatabaseField annotations. Static
 * Column descriptors and the ALL_FIELDS list expose the column names to query-building code, and
 * the annotated fields hold the row values that ORMLite reads and writes. Getters wrap nullable
 * columns in Optional, and the Optional-taking setters unwrap them back to null. areContentTheSame
 * checks equals first and then compares every column field, so two rows can be equal yet still
 * differ in content.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The self-referencing type parameter T lets areContentTheSame cast the compared item to the
 * concrete subclass and read its protected fields directly.
 */
public abstract class DiscussionCustomizationGenerated<T extends DiscussionCustomizationGenerated<T>> extends AbstractTableGenerated<T> implements Table {
	// region Table constants
	/** The table's name */
	public static final String TABLE_NAME = "discussion_customization_table";

	/**
	 * Serves as both the column name and the name of the UNIQUE constraint built into the
	 * fkDiscussion column definition below.
	 */
	private static final String FK_DISCUSSION_NAME = "fk_discussion";

	/**
	 * Descriptor for the foreign key, typed from DiscussionCustomization to Discussion; unlike the
	 * ObjectColumn descriptors below it is built with false.
	 */
	public static final Column.ForeignColumn<DiscussionCustomization, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";

	/**
	 * Each ObjectColumn in this class is built with true and pairs with a wrapper-typed field
	 * (String, Boolean or Long) that may hold null.
	 */
	public static final Column.ObjectColumn<DiscussionCustomization, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);

	private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";

	public static final Column.ObjectColumn<DiscussionCustomization, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);

	private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";

	public static final Column.ObjectColumn<DiscussionCustomization, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);

	private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";

	/**
	 * Primitive boolean columns use booleanColumn, which takes only a name; the backing field
	 * defaults to false on a fresh object.
	 */
	public static final Column.booleanColumn<DiscussionCustomization> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);

	private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);

	private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";

	public static final Column.ObjectColumn<DiscussionCustomization, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);

	private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";

	public static final Column.ObjectColumn<DiscussionCustomization, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);

	private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);

	private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);

	private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";

	/**
	 * An intColumn for a primitive int field, so a fresh object built without values starts at 0.
	 */
	public static final Column.intColumn<DiscussionCustomization> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);

	private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);

	private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);

	private static final String SETTING_READ_ONCE_NAME = "setting_read_once";

	public static final Column.booleanColumn<DiscussionCustomization> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

	private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);

	private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";

	public static final Column.ObjectColumn<DiscussionCustomization, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);

	private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";

	public static final Column.booleanColumn<DiscussionCustomization> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);

	/** A list of all the entities' fields */
	public static final List<String> ALL_FIELDS;

	/**
	 * References to this table from other tables; the static block sets it to an empty list.
	 */
	public static final List<TableReference<?, DiscussionCustomization>> references;

	static {
		// The inherited names come first so the list follows the layout of the class hierarchy;
		// the 17 names added below follow the order in which the columns are declared.
		List<String> allFields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS); // start with the inherited from AbstractTableGenerated
		allFields.add(FK_DISCUSSION_NAME);
		allFields.add(SERIALIZED_COLOR_JSON_NAME);
		allFields.add(BACKGROUND_IMAGE_URL_NAME);
		allFields.add(PREF_SEND_READ_RECEIPT_NAME);
		allFields.add(PREF_MUTE_NOTIFICATIONS_NAME);
		allFields.add(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME);
		allFields.add(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME);
		allFields.add(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME);
		allFields.add(PREF_DISCUSSION_RETENTION_COUNT_NAME);
		allFields.add(PREF_DISCUSSION_RETENTION_DURATION_NAME);
		allFields.add(SHARED_SETTINGS_VERSION_NAME);
		allFields.add(SETTING_EXISTENCE_DURATION_NAME);
		allFields.add(SETTING_VISIBILITY_DURATION_NAME);
		allFields.add(SETTING_READ_ONCE_NAME);
		allFields.add(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME);
		allFields.add(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME);
		allFields.add(PREF_DEFAULT_SETTING_READ_ONCE_NAME);

		// List.copyOf returns an unmodifiable list, so callers cannot add or remove names from
		// ALL_FIELDS at runtime.
		ALL_FIELDS = List.copyOf(allFields);

		// List.of with no arguments gives an empty, unmodifiable list; any add on it throws
		// UnsupportedOperationException.
		references = List.of(
		);

	}
	// endregion

	// region Columns
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected Discussion fkDiscussion;

	/**
	 * DataType.STRING stores the text as given, so the JSON is neither parsed nor checked here.
	 */
	@DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
	protected String serializedColorJson;

	@DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
	protected String backgroundImageUrl;

	/**
	 * BOOLEAN_OBJ keeps the column nullable, so null can mean no choice was made; this differs
	 * from the primitive BOOLEAN columns, which always hold true or false.
	 */
	@DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
	protected Boolean prefSendReadReceipt;

	@DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
	protected boolean prefMuteNotifications;

	/**
	 * LONG_OBJ lets this timestamp be null independently of the prefMuteNotifications flag;
	 * nothing in this class keeps the two consistent.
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
	 * Stored as a primitive INTEGER, so the column never reads back as null on the Java side.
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

	// endregion

    // region Constructors
    public DiscussionCustomizationGenerated() {
        super();
    }

    /**
     * Sets only the item id; every column field keeps its Java default (null, false or 0) until
     * set or loaded.
     */
    public DiscussionCustomizationGenerated(long itemId) {
        super(itemId);
    }

    /**
     * Full constructor taking one argument per column in declaration order; each value is stored
     * as passed, with no null check or validation.
     */
    public DiscussionCustomizationGenerated(long itemId,
			Discussion fkDiscussion,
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
			boolean prefDefaultSettingReadOnce) {
        // The id must reach the superclass before any field is set, because Java requires the
        // super call first.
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
    // endregion

	// region Getters/Setters
	public Id<Discussion> getDiscussionId() {
		// Throws NullPointerException when fkDiscussion is null, for example on an object built
		// with a constructor that does not set it; the column itself is NOT NULL, so rows from the
		// database carry a discussion.
		return fkDiscussion.getItemId();
	}

	public Optional<String> getSerializedColorJson() {
		// Wraps the raw field so that a null column becomes Optional.empty() and callers never
		// receive null.
		return Optional.ofNullable(serializedColorJson);
	}

	public Optional<String> getBackgroundImageUrl() {
		return Optional.ofNullable(backgroundImageUrl);
	}

	public Optional<Boolean> getPrefSendReadReceipt() {
		return Optional.ofNullable(prefSendReadReceipt);
	}

	/**
	 * Returns the primitive directly, because a BOOLEAN column has no absent state to report.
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
	 * Unlike most columns, this one and those below it have setters; the other fields can only be
	 * given values through the full constructor or by loading.
	 */
	public void setSharedSettingsVersion(int sharedSettingsVersion) {
		this.sharedSettingsVersion = sharedSettingsVersion;
	}

	public Optional<Long> getSettingExistenceDuration() {
		return Optional.ofNullable(settingExistenceDuration);
	}

	public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
		// An empty Optional clears the column to null, and a present one stores its value; passing
		// a null reference instead of an Optional throws NullPointerException.
		this.settingExistenceDuration = settingExistenceDuration.orElse(null);
	}

	public Optional<Long> getSettingVisibilityDuration() {
		return Optional.ofNullable(settingVisibilityDuration);
	}

	public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
		// Follows the same rule as setSettingExistenceDuration: Optional.empty() stores null in
		// the column.
		this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
	}

	public boolean isSettingReadOnce() {
		return settingReadOnce;
	}

	/**
	 * Primitive setter, so read-once can only be switched between true and false, never cleared to
	 * null.
	 */
	public void setSettingReadOnce(boolean settingReadOnce) {
		this.settingReadOnce = settingReadOnce;
	}

	public Optional<Long> getPrefDefaultSettingExistenceDuration() {
		return Optional.ofNullable(prefDefaultSettingExistenceDuration);
	}

	public void setPrefDefaultSettingExistenceDuration(Optional<Long> prefDefaultSettingExistenceDuration) {
		// Stores null for an empty Optional, so the default existence duration can be removed as
		// well as changed.
		this.prefDefaultSettingExistenceDuration = prefDefaultSettingExistenceDuration.orElse(null);
	}

	public Optional<Long> getPrefDefaultSettingVisibilityDuration() {
		return Optional.ofNullable(prefDefaultSettingVisibilityDuration);
	}

	public void setPrefDefaultSettingVisibilityDuration(Optional<Long> prefDefaultSettingVisibilityDuration) {
		// Same unwrapping rule as the other Optional setters: Optional.empty() becomes null in the
		// column.
		this.prefDefaultSettingVisibilityDuration = prefDefaultSettingVisibilityDuration.orElse(null);
	}

	public boolean isPrefDefaultSettingReadOnce() {
		return prefDefaultSettingReadOnce;
	}

	/**
	 * Sets the default read-once flag; unlike the default durations it cannot be cleared to
	 * absent, only set to true or false.
	 */
	public void setPrefDefaultSettingReadOnce(boolean prefDefaultSettingReadOnce) {
		this.prefDefaultSettingReadOnce = prefDefaultSettingReadOnce;
	}

	// endregion

    // region Interface methods
    @Override
    public String toString() {
        // Prints only the type and item id, for example DiscussionCustomization[42], so two
        // objects with different settings can print the same text.
        return "DiscussionCustomization[" + getItemId() + "]";
    }

	/**
	 * The suppression covers the generic cast to T in this method.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean areContentTheSame(Object item) {
		// Checked first so the cast below only runs on an item that equals this one; a non-equal
		// item returns false right away.
		if (!this.equals(item)) {
			return false;
		}
		// getClazz() supplies the runtime class for the checked cast, which gives access to the
		// other object's protected fields.
		T other = getClazz().cast(item);
		// Wrapper fields use Objects.equals, so two nulls match and two Long values compare by
		// value rather than by reference; primitives use ==. For example, two rows with the same
		// id where one has settingExistenceDuration 3600 and the other null give false.
		// fkDiscussion is compared through Discussion's own equals.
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
			&& settingReadOnce == other.settingReadOnce
			&& Objects.equals(prefDefaultSettingExistenceDuration, other.prefDefaultSettingExistenceDuration)
			&& Objects.equals(prefDefaultSettingVisibilityDuration, other.prefDefaultSettingVisibilityDuration)
			&& prefDefaultSettingReadOnce == other.prefDefaultSettingReadOnce;
	}

    // endregion
}
