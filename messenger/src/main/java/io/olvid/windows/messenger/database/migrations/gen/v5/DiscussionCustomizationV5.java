/*
 * Maps one row of discussion_customization_table to an ORMLite entity, with each row tied to
 * exactly one discussion through a unique, non-null foreign key to discussion_table(gen_id) that
 * cascades on delete. Each column name constant feeds both a @DatabaseField annotation and a typed
 * Column descriptor, so the annotated fields and the descriptors always refer to the same database
 * columns. Nullable preferences are stored in boxed fields and returned as Optional, while the
 * three primitive columns are returned directly. areContentTheSame first requires the inherited
 * equals to accept the other object, then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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
 * This literal must stay equal to TABLE_NAME, because nothing ties the two together and ORMLite
 * reads only the annotation.
 */
@DatabaseTable(tableName = "discussion_customization_table")
public class DiscussionCustomizationV5 extends AbstractTableGenerated<DiscussionCustomizationV5> implements Table {
  public static final String TABLE_NAME = "discussion_customization_table";

  // <editor-fold desc="column names" defaultstate="collapsed">
  private static final String FK_DISCUSSION_NAME = "fk_discussion";
  /**
   * Each name here is used by both the field annotation and the Column descriptor below, so
   * editing a value renames the column for both at once.
   */
  private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
  private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
  private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
  private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
  private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
  private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
  private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
  private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
  private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
  private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
  private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
  private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
  private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
  // </editor-fold>

  // <editor-fold desc="columns" defaultstate="collapsed">
  public static final Column.ForeignColumn<DiscussionCustomizationV5, DiscussionV5> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
  /**
   * ObjectColumn descriptors pair with boxed fields that can hold null; every one of them gets
   * true, while FK_DISCUSSION gets false and its column is declared NOT NULL.
   */
  public static final Column.ObjectColumn<DiscussionCustomizationV5, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
  /**
   * A primitive column has no unset state, so a fresh object holds false here until a value is
   * loaded or passed to a constructor.
   */
  public static final Column.booleanColumn<DiscussionCustomizationV5> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
  /**
   * Primitive int column, so a fresh object holds 0 until loaded or constructed with a value.
   */
  public static final Column.intColumn<DiscussionCustomizationV5> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
  public static final Column.ObjectColumn<DiscussionCustomizationV5, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
  public static final Column.booleanColumn<DiscussionCustomizationV5> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
  // </editor-fold>

  // <editor-fold desc="fields" defaultstate="collapsed">
  @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion UNIQUE NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
  protected DiscussionV5 fkDiscussion;

  /**
   * A null string is stored as a database null and comes back from the getter as an empty
   * Optional.
   */
  @DatabaseField(columnName = SERIALIZED_COLOR_JSON_NAME, dataType = DataType.STRING)
  protected String serializedColorJson;

  @DatabaseField(columnName = BACKGROUND_IMAGE_URL_NAME, dataType = DataType.STRING)
  protected String backgroundImageUrl;

  /**
   * BOOLEAN_OBJ keeps three states (true, false and null), whereas prefMuteNotifications below can
   * only be true or false.
   */
  @DatabaseField(columnName = PREF_SEND_READ_RECEIPT_NAME, dataType = DataType.BOOLEAN_OBJ)
  protected Boolean prefSendReadReceipt;

  /**
   * DataType.BOOLEAN maps to the primitive field, so this preference can never be null, unlike the
   * boxed preferences around it.
   */
  @DatabaseField(columnName = PREF_MUTE_NOTIFICATIONS_NAME, dataType = DataType.BOOLEAN)
  protected boolean prefMuteNotifications;

  /**
   * LONG_OBJ lets the timestamp be null, which the getter exposes as an empty Optional.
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
   * Unlike the nullable settings, the version is a plain int, so 0 is the value a fresh object
   * starts with.
   */
  @DatabaseField(columnName = SHARED_SETTINGS_VERSION_NAME, dataType = DataType.INTEGER)
  protected int sharedSettingsVersion;

  @DatabaseField(columnName = SETTING_EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
  protected Long settingExistenceDuration;

  @DatabaseField(columnName = SETTING_VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
  protected Long settingVisibilityDuration;

  /**
   * Primitive like prefMuteNotifications, so read-once is always either true or false.
   */
  @DatabaseField(columnName = SETTING_READ_ONCE_NAME, dataType = DataType.BOOLEAN)
  protected boolean settingReadOnce;
  // </editor-fold>

  // <editor-fold desc="constructors" defaultstate="collapsed">
  @SuppressWarnings("unused")
  // needed by ormlite
  public DiscussionCustomizationV5() {
  }

  /**
   * Sets only the id through the superclass; every other field keeps the Java default (null for
   * objects, false or 0 for primitives), which includes fkDiscussion.
   */
  @SuppressWarnings("unused")
  public DiscussionCustomizationV5( long genId) {
    super( genId);
  }

  /**
   * Stores each argument as given, with no null checks, so nullable preferences stay null and the
   * discussion becomes the foreign key field.
   */
  @SuppressWarnings("unused")
  public DiscussionCustomizationV5( long genId, DiscussionV5 discussion, String serializedColorJson, String backgroundImageUrl, Boolean prefSendReadReceipt, boolean prefMuteNotifications, Long prefMuteNotificationsTimestamp, Boolean prefAutoOpenLimitedVisibilityInboundMessages, Boolean prefRetainWipedOutboundMessages, Long prefDiscussionRetentionCount, Long prefDiscussionRetentionDuration, int sharedSettingsVersion, Long settingExistenceDuration, Long settingVisibilityDuration, boolean settingReadOnce) {
    // The id is handed to the superclass before any field is set, as Java requires for the super
    // call.
    super( genId);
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
  // </editor-fold>

  // region public getters and setters

  // <editor-fold desc="getters and setters" defaultstate="collapsed">
  public Id<DiscussionV5> getDiscussionId() {
    // Needs fkDiscussion to be non-null, or this throws NullPointerException. With foreign set and
    // no auto-refresh, ORMLite fills the related object with only its id, which is all this call
    // reads.
    return fkDiscussion.getItemId();
  }

  public Optional<String> getSerializedColorJson() {
    // ofNullable turns a stored null into an empty Optional, so callers never see null from this
    // and the other Optional getters.
    return Optional.ofNullable(serializedColorJson);
  }
  public Optional<String> getBackgroundImageUrl() {
    return Optional.ofNullable(backgroundImageUrl);
  }
  public Optional<Boolean> getPrefSendReadReceipt() {
    return Optional.ofNullable(prefSendReadReceipt);
  }
  /**
   * Returned as a plain boolean because the field is primitive and has no unset state.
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
   * Only four fields have setters (this one, the two durations and read-once); the others can be
   * set only through the full constructor or by ORMLite on load. Each setter changes the object in
   * memory only.
   */
  public void setSharedSettingsVersion(int sharedSettingsVersion) {
    this.sharedSettingsVersion = sharedSettingsVersion;
  }
  public Optional<Long> getSettingExistenceDuration() {
    return Optional.ofNullable(settingExistenceDuration);
  }

  /**
   * orElse(null) stores an empty Optional as a database null, so clearing the duration means
   * passing Optional.empty(). A null Optional reference throws NullPointerException instead.
   */
  public void setSettingExistenceDuration(Optional<Long> settingExistenceDuration) {
    this.settingExistenceDuration = settingExistenceDuration.orElse(null);
  }
  public Optional<Long> getSettingVisibilityDuration() {
    return Optional.ofNullable(settingVisibilityDuration);
  }
  /**
   * Same mapping as the existence duration: empty becomes null and a present value is unboxed into
   * the field.
   */
  public void setSettingVisibilityDuration(Optional<Long> settingVisibilityDuration) {
    this.settingVisibilityDuration = settingVisibilityDuration.orElse(null);
  }
  public boolean isSettingReadOnce() {
    return settingReadOnce;
  }

  /**
   * Plain boolean setter, so there is no way to mark read-once as unset.
   */
  public void setSettingReadOnce(boolean settingReadOnce) {
    this.settingReadOnce = settingReadOnce;
  }
  // </editor-fold>
  //endregion

  @Override
  public String toString() {
    // Only the item id is printed, so two objects with the same id but different settings print
    // the same text.
    return String.format("DiscussionCustomization[%s]", getItemId());
  }

  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean areContentTheSame( Object obj) {
    // The inherited equals is the gate here; if it accepts an object that is not a
    // DiscussionCustomizationV5, the cast below throws ClassCastException.
    if (!this.equals(obj)) {
      return false;
    }

    DiscussionCustomizationV5 casted = getClazz().cast(obj);
    // Boxed fields are compared with Objects.equals, so two nulls count as equal but null and a
    // value do not: prefSendReadReceipt null on one side and false on the other makes the result
    // false. Primitive fields are compared with ==, and fkDiscussion relies on the equals of
    // DiscussionV5.
    return  Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
         Objects.equals(this.serializedColorJson, casted.serializedColorJson) && 
         Objects.equals(this.backgroundImageUrl, casted.backgroundImageUrl) && 
         Objects.equals(this.prefSendReadReceipt, casted.prefSendReadReceipt) && 
         (this.prefMuteNotifications == casted.prefMuteNotifications) && 
         Objects.equals(this.prefMuteNotificationsTimestamp, casted.prefMuteNotificationsTimestamp) && 
         Objects.equals(this.prefAutoOpenLimitedVisibilityInboundMessages, casted.prefAutoOpenLimitedVisibilityInboundMessages) && 
         Objects.equals(this.prefRetainWipedOutboundMessages, casted.prefRetainWipedOutboundMessages) && 
         Objects.equals(this.prefDiscussionRetentionCount, casted.prefDiscussionRetentionCount) && 
         Objects.equals(this.prefDiscussionRetentionDuration, casted.prefDiscussionRetentionDuration) && 
         (this.sharedSettingsVersion == casted.sharedSettingsVersion) && 
         Objects.equals(this.settingExistenceDuration, casted.settingExistenceDuration) && 
         Objects.equals(this.settingVisibilityDuration, casted.settingVisibilityDuration) && 
         (this.settingReadOnce == casted.settingReadOnce);
  }

  @SuppressWarnings("MethodDoesntCallSuperMethod")
  @Override
  protected Class<DiscussionCustomizationV5> getClazz() {
    // This class literal is the type that areContentTheSame uses for its cast.
    return DiscussionCustomizationV5.class;
  }

}
