package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Base for the 10-to-11 migration. The nested records read rows through the version 10 column
 * layout, using only raw SQL and the result helpers, not the current table classes.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    // region v10 data models

    protected record DiscussionV10Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle,
                                          Id<OwnedIdentityV10Pojo> ownedIdentity, DiscussionV10Pojo.Status status,
                                          UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber,
                                          Id<MessageRefV10Pojo> lastUserMessageRef,
                                          Id<SystemMessageV10Pojo> lastSystemMessage, long sortTimestamp,
                                          Id<ContactV10Pojo> contact, Id<PreContactV10Pojo> preContact,
                                          Id<GroupV10Pojo> group, Id<PreGroupV10Pojo> preGroup,
                                          boolean unread) {
                /**
                 * Constants are looked up by name from the status column, so renaming one breaks
                 * reading rows that hold the old name. Reordering them does not affect this
                 * lookup.
                 */
                public enum Status implements IComparable<Status> { PRE_DISCUSSION, NORMAL, HIDDEN, LOCKED }
                
                /**
                 * These names must match the column names of discussion_table at version 10,
                 * because every field is read from a SELECT * result through its column.
                 */
                private static final String GEN_ID_NAME = "gen_id";
                public static final Column.IdColumn<DiscussionV10Pojo> GEN_ID =
                        new Column.IdColumn<>(GEN_ID_NAME);
                private static final String BYTES_DISCUSSION_IDENTIFIER_NAME =
                        "bytes_discussion_identifier";
                public static final Column.ObjectColumn<DiscussionV10Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER =
                        new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
                private static final String LOCKED_TITLE_NAME =
                        "locked_title";
                public static final Column.ObjectColumn<DiscussionV10Pojo, String> LOCKED_TITLE =
                        new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
                private static final String FK_OWNED_IDENTITY_NAME =
                        "fk_owned_identity";
                /**
                 * For foreign columns the flag matches the reader used in mapRow. With false, the
                 * value is read through getLong into a non-null Id. With true, it is read through
                 * getLongObj, and a missing value gives a null Id.
                 */
                public static final Column.ForeignColumn<DiscussionV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY =
                        new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
                private static final String STATUS_NAME =
                        "status";
                public static final Column.ObjectColumn<DiscussionV10Pojo, Status> STATUS =
                        new Column.ObjectColumn<>(STATUS_NAME, false);
                private static final String SENDER_THREAD_IDENTIFIER_NAME =
                        "sender_thread_identifier";
                public static final Column.ObjectColumn<DiscussionV10Pojo, UUID> SENDER_THREAD_IDENTIFIER =
                        new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
                private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME =
                        "last_outbound_message_sequence_number";
                public static final Column.longColumn<DiscussionV10Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER =
                        new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
                private static final String FK_LAST_USER_MESSAGE_REF_NAME =
                        "fk_last_user_message_ref";
                public static final Column.ForeignColumn<DiscussionV10Pojo, MessageRefV10Pojo> FK_LAST_USER_MESSAGE_REF =
                        new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
                private static final String FK_LAST_SYSTEM_MESSAGE_NAME =
                        "fk_last_system_message";
                public static final Column.ForeignColumn<DiscussionV10Pojo, SystemMessageV10Pojo> FK_LAST_SYSTEM_MESSAGE =
                        new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
                private static final String SORT_TIMESTAMP_NAME =
                        "sort_timestamp";
                public static final Column.longColumn<DiscussionV10Pojo> SORT_TIMESTAMP =
                        new Column.longColumn<>(SORT_TIMESTAMP_NAME);
                private static final String FK_CONTACT_NAME =
                        "fk_contact";
                public static final Column.ForeignColumn<DiscussionV10Pojo, ContactV10Pojo> FK_CONTACT =
                        new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
                private static final String FK_PRE_CONTACT_NAME =
                        "fk_pre_contact";
                public static final Column.ForeignColumn<DiscussionV10Pojo, PreContactV10Pojo> FK_PRE_CONTACT =
                        new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
                private static final String FK_GROUP_NAME =
                        "fk_group";
                public static final Column.ForeignColumn<DiscussionV10Pojo, GroupV10Pojo> FK_GROUP =
                        new Column.ForeignColumn<>(FK_GROUP_NAME, true);
                private static final String FK_PRE_GROUP_NAME =
                        "fk_pre_group";
                public static final Column.ForeignColumn<DiscussionV10Pojo, PreGroupV10Pojo> FK_PRE_GROUP =
                        new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
                private static final String UNREAD_NAME =
                        "unread";
                public static final Column.booleanColumn<DiscussionV10Pojo> UNREAD =
                        new Column.booleanColumn<>(UNREAD_NAME);
                
                
                public static DiscussionV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
                    long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                    byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
                    String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
                    // fk_owned_identity is declared with the false flag, so it is read as a
                    // primitive, and ownedIdentity is never a null reference.
                    long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                    Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
                    String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
                    // valueOf matches the stored text against constant names exactly. A stored
                    // name with no matching constant throws IllegalArgumentException, and a null
                    // name throws NullPointerException. Either one aborts the whole getAll call.
                    Status status = Status.valueOf(statusAsString);
                    // sender_thread_identifier has the false flag but is read with the object
                    // getter, so whether a null can reach the record depends on getUUIDObj.
                    UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
                    long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
                    // A null foreign key stays a null Id reference, never an Id around a
                    // placeholder number. The same pattern repeats for every nullable foreign key
                    // below.
                    Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
                    Id<MessageRefV10Pojo> lastUserMessageRef;
                    if (lastUserMessageRefId == null) {
                        lastUserMessageRef = null;
                    } else {
                        lastUserMessageRef = new Id<>(MessageRefV10Pojo.class, lastUserMessageRefId);
                    }
                    Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
                    Id<SystemMessageV10Pojo> lastSystemMessage;
                    if (lastSystemMessageId == null) {
                        lastSystemMessage = null;
                    } else {
                        lastSystemMessage = new Id<>(SystemMessageV10Pojo.class, lastSystemMessageId);
                    }
                    long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
                    // Contact, pre-contact, group and pre-group are each read independently.
                    // mapRow does not check how many of the four are set, so any combination in
                    // the row is passed through unchanged.
                    Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
                    Id<ContactV10Pojo> contact;
                    if (contactId == null) {
                        contact = null;
                    } else {
                        contact = new Id<>(ContactV10Pojo.class, contactId);
                    }
                    Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
                    Id<PreContactV10Pojo> preContact;
                    if (preContactId == null) {
                        preContact = null;
                    } else {
                        preContact = new Id<>(PreContactV10Pojo.class, preContactId);
                    }
                    Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                    Id<GroupV10Pojo> group;
                    if (groupId == null) {
                        group = null;
                    } else {
                        group = new Id<>(GroupV10Pojo.class, groupId);
                    }
                    Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
                    Id<PreGroupV10Pojo> preGroup;
                    if (preGroupId == null) {
                        preGroup = null;
                    } else {
                        preGroup = new Id<>(PreGroupV10Pojo.class, preGroupId);
                    }
                    // unread is read as a primitive boolean, so the record cannot hold null for
                    // it.
                    boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);
                    return new DiscussionV10Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
                }
                
                /**
                 * Loads the whole discussion table into memory in one call. See the lambda below
                 * for how mapping errors surface.
                 */
                public static List<DiscussionV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                    var query = "SELECT * FROM discussion_table";
                    // The row mapper may not declare SQLException, so failures from mapRow are
                    // routed through rethrow$. The caller then sees the original exception type.
                    // Try-with-resources closes the raw results even when mapping throws partway
                    // through.
                    try (GenericRawResults<DiscussionV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            // The query is a single-table SELECT *, so column names are
                            // unqualified and no prefix is applied.
                            return mapRow(result, "");
                        } catch (Throwable throwable) {
                            // rethrow$ never returns. The leading throw only tells the compiler
                            // that this branch ends, so the lambda needs no return value here.
                            throw rethrow$(throwable);
                        }
                    })) {
                        // getResults maps every row into one in-memory list. An empty table gives
                        // an empty list, and a single bad row makes the whole call fail with no
                        // partial result.
                        return items.getResults();
                    }
                }
                
                // Rethrows any throwable, checked or not, without declaring it.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                    // The cast to T is erased at runtime, so the original throwable is thrown
                    // as-is, with no ClassCastException and no wrapping. At the call site T is
                    // inferred as RuntimeException, so checked exceptions such as SQLException
                    // leave the lambda without being declared.
                    throw (T) thrown;
                }
    }

    /**
     * One row of discussion_customization_table in its version 10 layout. Boxed components come
     * from columns flagged nullable and may be null. The primitive ones (prefMuteNotifications,
     * sharedSettingsVersion, settingReadOnce, prefDefaultSettingReadOnce) are read with primitive
     * getters and are always set.
     */
    protected record DiscussionCustomizationV10Pojo(long genId, Id<DiscussionV10Pojo> discussion,
                                                       String serializedColorJson, String backgroundImageUrl,
                                                       Boolean prefSendReadReceipt, boolean prefMuteNotifications,
                                                       Long prefMuteNotificationsTimestamp,
                                                       Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                       Boolean prefRetainWipedOutboundMessages,
                                                       Long prefDiscussionRetentionCount,
                                                       Long prefDiscussionRetentionDuration,
                                                       int sharedSettingsVersion, Long settingExistenceDuration,
                                                       Long settingVisibilityDuration, boolean settingReadOnce,
                                                       Long prefDefaultSettingExistenceDuration,
                                                       Long prefDefaultSettingVisibilityDuration,
                                                       boolean prefDefaultSettingReadOnce) {
                
                /**
                 * These names must match the column names of discussion_customization_table at
                 * version 10, because rows are read from a SELECT * result through these columns.
                 */
                private static final String GEN_ID_NAME = "gen_id";
                public static final Column.IdColumn<DiscussionCustomizationV10Pojo> GEN_ID =
                        new Column.IdColumn<>(GEN_ID_NAME);
                private static final String FK_DISCUSSION_NAME =
                        "fk_discussion";
                /**
                 * The discussion link is declared with the false flag, so every customization row
                 * maps to a non-null Id of a DiscussionV10Pojo. Whether that discussion row exists
                 * is not checked here.
                 */
                public static final Column.ForeignColumn<DiscussionCustomizationV10Pojo, DiscussionV10Pojo> FK_DISCUSSION =
                        new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
                private static final String SERIALIZED_COLOR_JSON_NAME =
                        "serialized_color_json";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, String> SERIALIZED_COLOR_JSON =
                        new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
                private static final String BACKGROUND_IMAGE_URL_NAME =
                        "background_image_url";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, String> BACKGROUND_IMAGE_URL =
                        new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
                private static final String PREF_SEND_READ_RECEIPT_NAME =
                        "pref_send_read_receipt";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Boolean> PREF_SEND_READ_RECEIPT =
                        new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
                private static final String PREF_MUTE_NOTIFICATIONS_NAME =
                        "pref_mute_notifications";
                public static final Column.booleanColumn<DiscussionCustomizationV10Pojo> PREF_MUTE_NOTIFICATIONS =
                        new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
                private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME =
                        "pref_mute_notifications_timestamp";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP =
                        new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
                private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME =
                        "pref_auto_open_limited_visibility_inbound_messages";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES =
                        new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
                private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME =
                        "pref_retain_wiped_outbound_messages";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES =
                        new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
                private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME =
                        "pref_discussion_retention_count";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT =
                        new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
                private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME =
                        "pref_discussion_retention_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION =
                        new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
                private static final String SHARED_SETTINGS_VERSION_NAME =
                        "shared_settings_version";
                /**
                 * shared_settings_version is the only int column in these records; every other
                 * numeric column is read as a long.
                 */
                public static final Column.intColumn<DiscussionCustomizationV10Pojo> SHARED_SETTINGS_VERSION =
                        new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
                private static final String SETTING_EXISTENCE_DURATION_NAME =
                        "setting_existence_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> SETTING_EXISTENCE_DURATION =
                        new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
                private static final String SETTING_VISIBILITY_DURATION_NAME =
                        "setting_visibility_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> SETTING_VISIBILITY_DURATION =
                        new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
                private static final String SETTING_READ_ONCE_NAME =
                        "setting_read_once";
                public static final Column.booleanColumn<DiscussionCustomizationV10Pojo> SETTING_READ_ONCE =
                        new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
                private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME =
                        "pref_default_setting_existence_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION =
                        new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
                private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME =
                        "pref_default_setting_visibility_duration";
                public static final Column.ObjectColumn<DiscussionCustomizationV10Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION =
                        new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
                private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME =
                        "pref_default_setting_read_once";
                public static final Column.booleanColumn<DiscussionCustomizationV10Pojo> PREF_DEFAULT_SETTING_READ_ONCE =
                        new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);
                
                
                public static DiscussionCustomizationV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
                    long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                    // Read as a primitive, matching the false flag on FK_DISCUSSION.
                    long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                    Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
                    String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
                    String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
                    // Boxed Boolean, so a null column value reaches the record as null rather than
                    // false.
                    Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
                    boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
                    // The timestamp is kept separate from the mute flag. mapRow does not require
                    // either one to be set when the other is.
                    Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
                    Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
                    Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
                    Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
                    Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
                    int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
                    Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
                    Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
                    boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
                    Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
                    Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
                    boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);
                    return new DiscussionCustomizationV10Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
                }
                
                /**
                 * Loads the whole customization table into memory, with the same error behaviour
                 * as DiscussionV10Pojo.getAll.
                 */
                public static List<DiscussionCustomizationV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                    var query = "SELECT * FROM discussion_customization_table";
                    try (GenericRawResults<DiscussionCustomizationV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                        try {
                            // Single-table SELECT *, so no column prefix.
                            return mapRow(result, "");
                        } catch (Throwable throwable) {
                            // Passes the original exception out of the lambda unchanged.
                            throw rethrow$(throwable);
                        }
                    })) {
                        return items.getResults();
                    }
                }
                
                // Rethrows any throwable, checked or not, without declaring it.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                    // Erased cast; the throwable leaves unwrapped and the method never returns
                    // normally.
                    throw (T) thrown;
                }
    }
}
