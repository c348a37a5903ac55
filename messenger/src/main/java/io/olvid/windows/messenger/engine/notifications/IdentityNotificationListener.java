/*
 * Receives engine notifications about the user's own identities and either mirrors the new state
 * into the local database or relays it to the rest of the app through UtilityNC. The constructor
 * hands the subscription list to AbstractNotificationListener, and callback dispatches each
 * notification by name to one private handler. Most handlers cast values out of userInfo, look up
 * the OwnedIdentity row through DbManager, and return early when a value or the row is missing.
 * Some work is handed on instead: device sync goes to AsyncTaskExecutor, Keycloak work to
 * KeycloakManager, and deletion to OwnedIdentityApi. The payload key for the identity differs
 * between notifications ("owned_identity" for TURN credentials and API key acceptance,
 * "bytes_owned_identity" elsewhere), so each handler reads its own key.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.datatypes.containers.OwnedIdentitySynchronizationStatus;
import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.EngineAPI;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.owned_device.OwnedDevicesSynchronisationWithEngineTask;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.notifications.tools.ReconcileOwnedIdentityKeycloakManagedTask;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.OwnedIdentitySyncingNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class IdentityNotificationListener extends AbstractNotificationListener {

    /**
     * Names passed to the superclass constructor; each one needs a matching case in callback,
     * otherwise it reaches the default branch and is only logged as invalid.
     */
    static final String[] notificationsToSubscribe = new String[] {
        "engine_notification_owned_identity_list_updated",
        "engine_notification_owned_identity_display_name_changed",
        "engine_notification_owned_identity_latest_details_updated",
        "engine_notification_owned_identity_changed_active_status",
        "engine_notification_own_capabilities_updated",
        "engine_notification_api_key_accepted",
        "engine_notification_api_key_status_query_success",
        "engine_notification_api_key_status_query_failed",
        "engine_notification_push_topic_notified",
        "engine_notification_keycloak_update_required",
        "engine_notification_push_register_failed_bad_device_uid_to_replace",
        "engine_notification_owned_identity_device_list_changed",
        "engine_notification_owned_identity_deleted_from_another_device",
        "engine_notification_owned_identity_synchronizing_with_server",
        "engine_notification_turn_credentials_received",
        "engine_notification_turn_credentials_failed",
    };

    /**
     * Package-private; MasterNotificationListener creates it with the shared engine.
     */
    IdentityNotificationListener(Engine engine) {
        super(engine, notificationsToSubscribe);
    }

    /**
     * Any exception thrown by a handler, including a ClassCastException from a wrongly typed
     * userInfo value or a NullPointerException from unboxing a missing one, is caught and logged
     * here. One malformed notification therefore ends in a log line and is not thrown back to the
     * caller.
     */
    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        logger.info("IdentityNotification received: " + notificationName);

        try {
            switch (notificationName) {
                case "engine_notification_owned_identity_list_updated" -> ownedIdentityListUpdated(userInfo);
                case "engine_notification_owned_identity_latest_details_updated" -> ownedIdentityLatestDetailsUpdated(userInfo);
                case "engine_notification_owned_identity_display_name_changed" -> ownedIdentityDetailsChanged(userInfo);
                case "engine_notification_owned_identity_changed_active_status" -> ownedIdentityActiveStatusChanged(userInfo);
                case "engine_notification_own_capabilities_updated" -> ownCapabilitiesUpdated(userInfo);
                case "engine_notification_api_key_accepted" -> apiKeyAccepted(userInfo);
                case "engine_notification_api_key_status_query_success" -> apiKeyStatusQuerySuccess(userInfo);
                case "engine_notification_api_key_status_query_failed" -> apiKeyStatusQueryFailed(userInfo);
                case "engine_notification_push_topic_notified" -> processPushTopic(userInfo);
                case "engine_notification_keycloak_update_required" -> keycloakSyncNeeded(userInfo);
                case "engine_notification_push_register_failed_bad_device_uid_to_replace" -> pushRegisterFailedBadDeviceUid(userInfo);
                case "engine_notification_owned_identity_device_list_changed" -> deviceSync(userInfo);
                case "engine_notification_owned_identity_deleted_from_another_device" -> ownedIdentityDeletedFromAnotherDevice(userInfo);
                case "engine_notification_owned_identity_synchronizing_with_server" -> ownedIdentitySyncWithServerHandler(userInfo);
                case "engine_notification_turn_credentials_received" -> ownedIdentityTurnCredentialsReceived(userInfo);
                case "engine_notification_turn_credentials_failed" -> ownedIdentityTurnCredentialsFailed(userInfo);
                default -> logger.error("IdentityListener: invalid notification name: " + notificationName);
            }
        } catch (Exception e){
            logger.error("IdentityNotificationListener::callback: Something went wrong handling notification " + notificationName, e);
        }
    }

    /**
     * Fires only when the identity is known to the local database, passing null for both
     * usernames. The null usernames are the only thing that sets this call apart from the one in
     * ownedIdentityTurnCredentialsReceived.
     */
    private void ownedIdentityTurnCredentialsFailed(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        if (bytesOwnedIdentity == null) {
            return;
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            return;
        }

        // Uses the bytes stored on the database row rather than the payload array; both hold the
        // same identity, because the row was found by those bytes.
        UtilityNC.fireTurnCredentialsNotification(ownedIdentity.getBytesOwnedIdentity(), null, null);
    }

    /**
     * The identity and its row are checked, but the two usernames are not; a missing "username1"
     * or "username2" key reaches fireTurnCredentialsNotification as null.
     */
    private void ownedIdentityTurnCredentialsReceived(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        if (bytesOwnedIdentity == null) {
            return;
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            return;
        }

        UtilityNC.fireTurnCredentialsNotification(ownedIdentity.getBytesOwnedIdentity(),
            (String) userInfo.get("username1"),
            (String) userInfo.get("username2"));
    }

    /**
     * Hands the topic string to KeycloakManager unchanged; a notification without a topic is
     * dropped without logging.
     */
    private void processPushTopic(HashMap<String, Object> userInfo) {
        String topic = (String) userInfo.get("topic");
        if (topic == null) {
            return;
        }
        KeycloakManager.getInstance().processPushTopicNotification(topic);
    }

    /**
     * Removes the identity locally through OwnedIdentityApi, and only when a matching row exists,
     * so a repeated notification for an identity already deleted is a no-op.
     */
    private void ownedIdentityDeletedFromAnotherDevice(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        if (bytesOwnedIdentity == null) {
            return;
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            return;
        }
        OwnedIdentityApi.deleteOwnedIdentity(ownedIdentity);
    }

    /**
     * Does not look the identity up in the database; the synchronisation task is queued on
     * AsyncTaskExecutor, so the callback returns without waiting for it.
     */
    private void deviceSync(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        if (bytesOwnedIdentity == null) {
            return;
        }

        AsyncTaskExecutor.submitTask(new OwnedDevicesSynchronisationWithEngineTask(bytesOwnedIdentity));
    }

    /**
     * Asks KeycloakManager to force a sync of this identity; a missing identity key drops the
     * notification.
     */
    private void keycloakSyncNeeded(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        if (bytesOwnedIdentity == null) {
            return;
        }

        KeycloakManager.getInstance().forceSyncManagedIdentity(bytesOwnedIdentity);
    }

    /**
     * The userInfo payload is ignored; the full identity list is fetched from the engine again and
     * compared with every database row. Only the Keycloak-managed flag is reconciled: identities
     * present on one side only are not added or removed here. Example: engine returns A and B,
     * database holds A and C, so only A is passed to ReconcileOwnedIdentityKeycloakManagedTask.
     */
    private void ownedIdentityListUpdated(HashMap<String, Object> userInfo) {
        ObvIdentity[] obvOwnedIdentities;
        try {
            obvOwnedIdentities = EngineWrapper.getInstance().getOwnedIdentities();
        } catch (Exception e) {
            logger.error("Unable to get engine identities", e);
            return;
        }
        List<OwnedIdentity> dbOwnedIdentities = DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndex();
        if (dbOwnedIdentities == null) {
            logger.error("Unable to get fkaOwnedIdentity from db");
            return;
        }
        // Each identity's bytes are wrapped in BytesKey because a raw byte[] key would only match
        // the very same array instance, never the separate array read from a database row.
        HashMap<BytesKey, ObvIdentity> obvOwnedIdentitiesMap = new HashMap<>();
        for (ObvIdentity obvIdentity : obvOwnedIdentities) {
            obvOwnedIdentitiesMap.put(new BytesKey(obvIdentity.getBytesIdentity()), obvIdentity);
        }

        // reconcile the keycloak managed flag of each db owned identity known to the engine
        for (OwnedIdentity ownedIdentity: dbOwnedIdentities) {
            BytesKey bytesKey = new BytesKey(ownedIdentity.getBytesOwnedIdentity());
            if (obvOwnedIdentitiesMap.containsKey(bytesKey)) {
                ObvIdentity obvIdentity = obvOwnedIdentitiesMap.get(bytesKey);
                ReconcileOwnedIdentityKeycloakManagedTask.apply(ownedIdentity, obvIdentity.isKeycloakManaged());
            }
        }
    }

    /**
     * The JsonIdentityDetails value is read from the "display_name" key. Null or empty details
     * abort the update, while a null photo URL is passed on to updateDetailsAndPhoto as it is.
     */
    private void ownedIdentityDetailsChanged(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        JsonIdentityDetails jsonIdentityDetails = (JsonIdentityDetails) userInfo.get("display_name");
        String photoUrl = (String) userInfo.get("photo_url");

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null || jsonIdentityDetails == null || jsonIdentityDetails.isEmpty()) {
            logger.error("ownedIdentityDetailsChanged: invalid parameters");
            return;
        }
        // Details live in a separate row referenced by getIdentityDetailsId, so both lookups must
        // succeed before anything is written.
        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(ownedIdentity.getIdentityDetailsId());
        if (identityDetails == null) {
            logger.error("ownedIdentityDetailsChanged: invalid parameters");
            return;
        }

        DbManager.getInstance().getIdentityDetailsDao().updateDetailsAndPhoto(identityDetails.getItemId(), jsonIdentityDetails, photoUrl);
    }

    /**
     * Compares the accepted status, expiration and permissions with the stored row and writes all
     * three in one updateApiKey call, only when at least one differs. A missing status or
     * permissions list aborts, while a missing expiration becomes Optional.empty().
     */
    private void apiKeyAccepted(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        EngineAPI.ApiKeyStatus engineApiKeyStatus = (EngineAPI.ApiKeyStatus) userInfo.get("api_key_status");
        List<EngineAPI.ApiKeyPermission> engineApiKeyPermissions = (List<EngineAPI.ApiKeyPermission>) userInfo.get("permissions");
        Optional<Long> apiKeyExpirationTimestamp = Optional.ofNullable((Long) userInfo.get("api_key_expiration_timestamp"));

        if (bytesOwnedIdentity == null || engineApiKeyStatus == null || engineApiKeyPermissions == null) {
            logger.error("API_KEY_ACCEPTED: Error when retrieving userInfo");
            return;
        }

        // Converts the engine's status and permission list into the database's own enum types so
        // they can be compared with the stored values.
        OwnedIdentityGenerated.ApiKeyStatus apiKeyStatus = OwnedIdentity.of(engineApiKeyStatus);
        EnumSet<OwnedIdentity.ApiKeyPermission> apiKeyPermissions = OwnedIdentity.ApiKeyPermission.of(engineApiKeyPermissions);

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            logger.error("API_KEY_ACCEPTED: Unable to retrieve fkaOwnedIdentity");
            return;
        }

        boolean changed = false;

        // Enum constants are compared by reference, which is exact for enums.
        if (ownedIdentity.getApiKeyStatus() != apiKeyStatus) {
            changed = true;
            ownedIdentity.setApiKeyStatus(apiKeyStatus);
        }
        // Optional.equals compares contents, so two empty values count as equal. Example: stored
        // Optional.of(1000L) and no timestamp in the payload gives Optional.empty(), which
        // differs, so the row is updated to no expiration.
        if (!apiKeyExpirationTimestamp.equals(ownedIdentity.getApiKeyExpirationTimestamp())) {
            changed = true;
            ownedIdentity.setApiKeyExpirationTimestamp(apiKeyExpirationTimestamp);
        }

        EnumSet<OwnedIdentity.ApiKeyPermission> oldPermissions = ownedIdentity.getApiKeyPermissionsEnum();
        // EnumSet equality depends only on membership, not order, so a reordered permission list
        // from the engine does not trigger a write.
        if (!oldPermissions.equals(apiKeyPermissions)) {
            ownedIdentity.setApiKeyPermissions(apiKeyPermissions);
            changed = true;
        }
        if (changed) {
            // Reads the values back from the in-memory object, which by now holds the new status,
            // permissions and expiration.
            DbManager.getInstance().getOwnedIdentityDao().updateApiKey(
                ownedIdentity.getBytesOwnedIdentity(),
                ownedIdentity.getApiKeyStatus(),
                ownedIdentity.getApiKeyPermissionsEnum(),
                ownedIdentity.getApiKeyExpirationTimestamp()
            );
        }
    }

    /**
     * Moves the stored unpublished-details flag between NOTHING_NEW and EXIST and writes only on a
     * transition. Example: stored NOTHING_NEW with has_unpublished true becomes EXIST and is
     * saved, while stored EXIST with true writes nothing.
     */
    private void ownedIdentityLatestDetailsUpdated(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        // Cast and unboxed directly, so a missing "has_unpublished" key throws here and ends in
        // callback's catch.
        boolean hasUnpublished = (boolean) userInfo.get("has_unpublished");

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity != null) {
            // Any other stored value leaves the row untouched, since the switch has no default
            // branch.
            switch (ownedIdentity.getUnpublishedDetails()) {
                case NOTHING_NEW:
                    if (hasUnpublished) {
                        ownedIdentity.setUnpublishedDetails(OwnedIdentityGenerated.UnpublishedDetails.EXIST);
                        DbManager.getInstance().getOwnedIdentityDao().update(ownedIdentity);
                    }
                    break;
                case EXIST:
                    if (!hasUnpublished) {
                        ownedIdentity.setUnpublishedDetails(OwnedIdentityGenerated.UnpublishedDetails.NOTHING_NEW);
                        DbManager.getInstance().getOwnedIdentityDao().update(ownedIdentity);
                    }
                    break;
            }
        }
    }


    /**
     * A missing row or a missing "active" value is logged and dropped before anything is written.
     */
    private void ownedIdentityActiveStatusChanged(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        Boolean active = (Boolean) userInfo.get("active");

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null || active == null) {
            logger.error("ownedIdentityActiveStatusChanged: invalid user data");
            return;
        }

        // The database is updated before the notification fires, so anything that reacts to it and
        // reads the row sees the new active status.
        DbManager.getInstance().getOwnedIdentityDao().updateActive(ownedIdentity, active);
        UtilityNC.fireOwnedIdentityActiveStatusChanged(bytesOwnedIdentity, active);

    }

    /**
     * Only relays the identity through UtilityNC; no database state changes here.
     */
    private void pushRegisterFailedBadDeviceUid(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");


        if (bytesOwnedIdentity == null) {
            logger.error("pushRegisterFailedBadDeviceUid: invalid user data");
            return;
        }

        UtilityNC.firePushRegisterFailedBadDeviceUid(bytesOwnedIdentity);
    }

    /**
     * Walks every ObvCapability constant, not just the received ones, so a capability absent from
     * the list is stored as false. Each flag is written only when it differs from the stored one.
     * Example: received [GROUPS_V2] with stored groupsV2 false and oneToOneContacts true updates
     * groupsV2 to true and oneToOneContacts to false. Constants without a case here are skipped.
     */
    private void ownCapabilitiesUpdated(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        List<ObvCapability> obvCapabilities = (List<ObvCapability>) userInfo.get("capabilities");

        if (bytesOwnedIdentity == null || obvCapabilities == null) {
            logger.error("ownCapabilitiesUpdated: invalid user data received");
            return;
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            logger.error("ownCapabilitiesUpdated: cannot find owned identity in db");
            return;
        }
        Capabilities capabilities = DbManager.getInstance().getCapabilitiesDao().get(ownedIdentity.getCapabilitiesId());
        if (capabilities == null) {
            logger.error("ownCapabilitiesUpdated: cannot find owned identity capabilities in db");
            return;
        }

        for (ObvCapability obvCapability : ObvCapability.values()) {
            boolean capable = obvCapabilities.contains(obvCapability);
            switch (obvCapability) {
                case WEBRTC_CONTINUOUS_ICE -> {
                    if (capable != capabilities.isWebrtcContinuousIce()) {
                        DbManager.getInstance().getCapabilitiesDao().updateWebrtcContinuousIce(ownedIdentity, capable);
                    }
                }
                case ONE_TO_ONE_CONTACTS -> {
                    if (capable != capabilities.isOneToOneContacts()) {
                        DbManager.getInstance().getCapabilitiesDao().updateOneToOneContacts(ownedIdentity, capable);
                    }
                }
                case GROUPS_V2 -> {
                    if (capable != capabilities.isGroupsV2()) {
                        DbManager.getInstance().getCapabilitiesDao().updateGroupsV2(ownedIdentity, capable);
                    }
                }
            }
        }
    }

    /**
     * Turns the engine's synchronization status into a pair of SyncingNotificationState values
     * fired for the row's item id. SYNCHRONIZED gives SYNCED twice, INITIAL_SYNC_IN_PROGRESS gives
     * UNKNOWN then IN_PROGRESS, and MANUAL_SYNC_IN_PROGRESS gives IN_PROGRESS then UNKNOWN.
     * OTHER_SYNC_IN_PROGRESS fires nothing.
     */
    private void ownedIdentitySyncWithServerHandler(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        OwnedIdentitySynchronizationStatus syncStatus = (OwnedIdentitySynchronizationStatus) userInfo.get("status");

        if (bytesOwnedIdentity == null) {
            logger.error("IdentityNotificationListener::ownedIdentitySyncWithServerHandler owned identity is null in engine notification, returning....");
            return;
        }
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        logger.debug("IdentityNotificationListener::ownedIdentitySyncWithServerHandler One of owned identities");
        switch (syncStatus) {
            case SYNCHRONIZED:
                UtilityNC.fireOwnedIdentitySyncingNotification(ownedIdentity.getItemId(), OwnedIdentitySyncingNotification.SyncingNotificationState.SYNCED, OwnedIdentitySyncingNotification.SyncingNotificationState.SYNCED);
                break;
            case INITIAL_SYNC_IN_PROGRESS:
                UtilityNC.fireOwnedIdentitySyncingNotification(ownedIdentity.getItemId(), OwnedIdentitySyncingNotification.SyncingNotificationState.UNKNOWN, OwnedIdentitySyncingNotification.SyncingNotificationState.IN_PROGRESS);
                break;
            case MANUAL_SYNC_IN_PROGRESS:
                UtilityNC.fireOwnedIdentitySyncingNotification(ownedIdentity.getItemId(), OwnedIdentitySyncingNotification.SyncingNotificationState.IN_PROGRESS, OwnedIdentitySyncingNotification.SyncingNotificationState.UNKNOWN);
                break;
            case OTHER_SYNC_IN_PROGRESS:
                logger.trace("IdentityNotificationListener::ownedIdentitySyncWithServerHandler received " + OwnedIdentitySynchronizationStatus.OTHER_SYNC_IN_PROGRESS + " , nothing to do...");
                break;
        }

    }

    /**
     * Nothing is stored here; the query result is converted to the database's enum types and
     * relayed. A missing permission list becomes an empty set, and a missing expiration becomes
     * Optional.empty().
     */
    private void apiKeyStatusQuerySuccess(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        UUID apiKey = (UUID) userInfo.get("api_key");
        EngineAPI.ApiKeyStatus engineApiKeyStatus = (EngineAPI.ApiKeyStatus) userInfo.get("api_key_status");
        List<EngineAPI.ApiKeyPermission> engineApiKeyPermissions = (List<EngineAPI.ApiKeyPermission>) userInfo.get("permissions");
        Long apiKeyExpirationTimestamp = (Long) userInfo.get("api_key_expiration_timestamp");

        OwnedIdentityGenerated.ApiKeyStatus status = OwnedIdentity.of(engineApiKeyStatus);
        EnumSet<OwnedIdentity.ApiKeyPermission> permissions = OwnedIdentity.ApiKeyPermission.of(
            engineApiKeyPermissions != null ? engineApiKeyPermissions : List.of()
        );

        UtilityNC.fireApiKeyQueryResultNotification(bytesOwnedIdentity, apiKey, status, permissions, Optional.ofNullable(apiKeyExpirationTimestamp));
    }

    /**
     * Relays the identity and the queried key as they are, either possibly null, to listeners of
     * the failed-query notification.
     */
    private void apiKeyStatusQueryFailed(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        UUID apiKey = (UUID) userInfo.get("api_key");
        UtilityNC.fireApiKeyQueryFailedNotification(bytesOwnedIdentity, apiKey);
    }
}
