/*
 * Routes group-v2 engine notifications to handlers. For each notification name it reads typed
 * values out of the userInfo map and checks that the required ones are non-null. It then passes
 * them to a handler task. Most handlers run directly on the callback's thread, but a photo change
 * is queued on AsyncTaskExecutor. Handlers that take an OwnedIdentity get it first from the
 * DbManager DAO, and the notification is dropped if no identity is found. Every failure inside the
 * switch is caught and logged, so no exception leaves the callback.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2DeletedNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2PhotoChangedNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2UpdateInProgressNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2UpsertNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.KeycloakGroupV2SharedSettingsNotificationHandler;

import java.util.HashMap;
import java.util.Optional;

public class GroupV2NotificationListener extends AbstractNotificationListener {
    /**
     * Passed to the superclass constructor as the subscription list. Each name here has a matching
     * case in callback, and a name added without a case would fall through to default and be
     * ignored.
     */
    static final String[] notificationsToSubscribe = new String[]{
            "engine_notification_group_v2_created_or_updated",
            "engine_notification_group_v2_photo_changed",
            "engine_notification_group_v2_update_in_progress_changed",
            "engine_notification_group_v2_deleted",
            "engine_notification_group_v2_update_failed",
            "engine_notification_keycloak_group_v2_shared_settings",
    };

    public GroupV2NotificationListener(Engine engine) {
        super(engine, notificationsToSubscribe);
    }

    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        logger.debug("GroupV2NotificationListener: notification received: " + notificationName);
        // Wrong value types in userInfo would make the casts below throw ClassCastException. That
        // exception, like any handler exception, ends up in the catch below rather than escaping
        // the callback.
        try {
            switch (notificationName) {
                case "engine_notification_group_v2_created_or_updated": {
                    ObvGroupV2 group = (ObvGroupV2) userInfo.get("group");
                    Boolean groupWasJustCreatedByMe = (Boolean) userInfo.get("new_group");
                    Boolean byMe = (Boolean) userInfo.get("by_me");
                    // All three values are required, so if any one is missing the notification is
                    // silently skipped. The handler runs synchronously before the callback
                    // returns.
                    if (group != null && groupWasJustCreatedByMe != null && byMe != null) {
                        new GroupV2UpsertNotificationHandler(group, groupWasJustCreatedByMe, byMe, false, false).run();
                    }
                    break;
                }
                case "engine_notification_group_v2_photo_changed": {
                    byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
                    byte[] bytesGroupIdentifier = (byte[]) userInfo.get("bytes_group_identifier");
                    if (bytesOwnedIdentity != null && bytesGroupIdentifier != null) {
                        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
                        // The owned identity is unknown locally, so nothing is done for this photo
                        // change.
                        if (ownedIdentity == null) {
                            break;
                        }
                        // This is the only case that queues its work instead of running the
                        // handler inline. The callback returns before the photo is processed.
                        AsyncTaskExecutor.submitTask(new GroupV2PhotoChangedNotificationHandler(ownedIdentity, bytesGroupIdentifier));
                    }
                    break;
                }
                case "engine_notification_group_v2_update_in_progress_changed": {
                    byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
                    byte[] bytesGroupIdentifier = (byte[]) userInfo.get("bytes_group_identifier");
                    Boolean updating = (Boolean) userInfo.get("updating");
                    Boolean creatingGroup = (Boolean) userInfo.get("creating");
                    if (bytesOwnedIdentity != null && bytesGroupIdentifier != null && updating != null && creatingGroup != null) {
                        // Maps the two flags to an update state. updating=true with creating=true
                        // gives CREATING, updating=true with creating=false gives SYNCING, and
                        // updating=false gives NONE whatever creating holds.
                        new GroupV2UpdateInProgressNotificationHandler(bytesOwnedIdentity, bytesGroupIdentifier, updating ? (creatingGroup ? GroupGenerated.Update.CREATING : GroupGenerated.Update.SYNCING) : GroupGenerated.Update.NONE).run();
                    }
                    break;
                }
                case "engine_notification_group_v2_deleted": {
                    byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
                    byte[] bytesGroupIdentifier = (byte[]) userInfo.get("bytes_group_identifier");
                    OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
                    // The handler runs only when both byte arrays are present and an owned
                    // identity was found for them.
                    if (bytesOwnedIdentity != null && bytesGroupIdentifier != null && ownedIdentity != null) {
                        new GroupV2DeletedNotificationHandler(ownedIdentity, bytesGroupIdentifier).run();
                    }
                    break;
                }
                case "engine_notification_group_v2_update_failed": {
                    byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
                    byte[] bytesGroupIdentifier = (byte[]) userInfo.get("bytes_group_identifier");
                    Boolean error = (Boolean) userInfo.get("error");
                    if (bytesOwnedIdentity != null && bytesGroupIdentifier != null && error != null) {
                        // A failed update is only logged, and no handler runs or local group state
                        // changes. The error flag must be present, though its value is not read.
                        logger.error("GroupV2NotificationListener: Group update failed " + notificationName);
                    }
                    break;
                }
                case "engine_notification_keycloak_group_v2_shared_settings": {
                    byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
                    byte[] bytesGroupIdentifier = (byte[]) userInfo.get("bytes_group_identifier");
                    // A missing shared_settings entry becomes an empty Optional and is still
                    // forwarded to the handler. The timestamp, by contrast, is required.
                    Optional<String> serializedSharedSettings = Optional.ofNullable((String) userInfo.get("shared_settings"));
                    Long latestModificationTimestamp = (Long) userInfo.get("timestamp");
                    if (bytesOwnedIdentity != null && bytesGroupIdentifier != null && latestModificationTimestamp != null) {
                        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
                        if (ownedIdentity == null) {
                            // Returning here has the same effect as break, because nothing follows
                            // the switch in callback.
                            return;
                        }
                        new KeycloakGroupV2SharedSettingsNotificationHandler(ownedIdentity, bytesGroupIdentifier, serializedSharedSettings, latestModificationTimestamp).run();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // The notification name is included so the failing case can be identified from the log
            // alone.
            logger.error("GroupV2NotificationListener: Something went wrong handling notification " + notificationName, e);
        }
    }
}
