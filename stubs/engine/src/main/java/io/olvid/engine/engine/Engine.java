/*
 * Stand-in for the engine library's façade. It offers the members the app calls, and does their
 * work with the plain machinery of io.olvid.engine.engine.standin instead of the real engine and
 * server: state kept in memory and saved as JSON under the data directory; a "server" that is a
 * folder shared by every engine using the same server URL, with an inbox per identity and device
 * that each engine polls; notifications delivered on one thread, in order, once
 * startSendingNotifications() was called; protocols run as persisted dialogs; backups encrypted
 * with AES-GCM under a key derived from a random seed. The licence server it plays refuses every
 * API key: identities keep the free status (no multi-device, no calls).
 *
 * Server folder: the folder named by the system property "engine.standin.server.dir" if set,
 * otherwise <java.io.tmpdir>/engine-standin-<server URL made file-name safe>.
 * Well-known versions: <server folder>/well_known.json, e.g. {"app_info":{"latest_desktop":12,"min_desktop":10}}.
 * Id-based keycloak login: POST {"identity","user_id"} to <keycloak server>/olvid-rest/idBasedAuth (loopback hosts only).
 */
package io.olvid.engine.engine;

import com.fasterxml.jackson.databind.JsonNode;

import io.olvid.engine.Logger;
import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.standin.Backups;
import io.olvid.engine.engine.standin.Core;
import io.olvid.engine.engine.standin.Groups;
import io.olvid.engine.engine.standin.Server;
import io.olvid.engine.engine.standin.Store;
import io.olvid.engine.engine.types.EngineAPI;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.ObvContactDeviceCount;
import io.olvid.engine.engine.types.ObvContactInfo;
import io.olvid.engine.engine.types.ObvDeviceBackupForRestore;
import io.olvid.engine.engine.types.ObvDeviceList;
import io.olvid.engine.engine.types.ObvDeviceManagementRequest;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvKeycloakIdBasedAuthResult;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.engine.engine.types.ObvPushNotificationType;
import io.olvid.engine.engine.types.ObvReturnReceipt;
import io.olvid.engine.engine.types.RegisterApiKeyResult;
import io.olvid.engine.engine.types.identities.ObvGroup;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.engine.engine.types.identities.ObvOwnedDevice;
import io.olvid.engine.engine.types.identities.ObvTrustOrigin;
import io.olvid.engine.engine.types.sync.ObvBackupAndSyncDelegate;
import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;

import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Every public method forwards to the single Core built in the constructor. Mutations go through
 * core.run or core.call, lookups through core.read, and results reach the app as named
 * notifications through core.post. The owned-identity lookups core.owned and core.contact come
 * first in most calls, so an unknown identity or contact fails there before any state is touched.
 */
public class Engine {
    private final Core core;

    public Engine(File dataDir, ObvBackupAndSyncDelegate backupAndSyncDelegate, String dbKey, String unused, String userAgent, Logger.LogOutputter logOutputter, int flags) throws Exception {
        Logger.setOutputter(logOutputter);
        // The database key, user agent and flags are never read here; the Olvid engine uses the
        // database key to open its encrypted database.
        core = new Core(dataDir, backupAndSyncDelegate);
    }

    // region lifecycle, notifications, connectivity

    public void addNotificationListener(String notificationName, EngineNotificationListener listener) {
        core.addListener(notificationName, listener);
    }

    public void removeNotificationListener(String notificationName, EngineNotificationListener listener) {
        core.removeListener(notificationName, listener);
    }

    public void startSendingNotifications() {
        core.setSending(true);
    }

    public void stopSendingNotifications() {
        core.setSending(false);
    }

    /** Re-registers this device of each identity in the server folder, starts polling the inboxes and re-notifies unprocessed messages. */
    public void startProcessing() {
        core.run(() -> {
            for (Store.Owned owned : core.state.owned.values()) {
                Server.Device device = core.server.device(owned.identity, owned.deviceUid);
                if (device != null && !device.active) {
                    core.protocols.setActive(owned, false);
                }
                core.protocols.registerDevice(owned);
            }
            core.messaging.resendMessages();
        });
        core.startPolling();
    }

    public void vacuumDatabase() {
        // This only writes the in-memory state to its JSON file; nothing is compacted, unlike the
        // Olvid engine, which vacuums its SQLite database here.
        core.save();
    }

    /** No websocket: the state only says whether the server folders can be reached; then the well-known file is read. */
    public void connectWebsocket(boolean relyOnWebsocketForNetworkDetection, String os, String osVersion, int appBuild, String appVersion) {
        core.run(() -> {
            Set<String> servers = new LinkedHashSet<>();
            core.state.owned.values().forEach(o -> servers.add(Server.serverOf(o.identity)));
            boolean reachable = servers.stream().allMatch(s -> Server.folder(s).isDirectory() || Server.folder(s).mkdirs());
            core.post("websocket_connection_state_changed", "state", 1);
            core.post("websocket_connection_state_changed", "state", reachable ? 2 : 0);
            Map<String, Integer> appInfo = null;
            for (String server : servers) {
                File file = new File(Server.folder(server), Server.WELL_KNOWN_FILE);
                if (file.isFile()) {
                    JsonNode node = core.json.readTree(file);
                    JsonNode info = node.has("app_info") ? node.get("app_info") : node;
                    appInfo = new LinkedHashMap<>();
                    for (var it = info.fields(); it.hasNext(); ) {
                        var field = it.next();
                        if (field.getValue().canConvertToInt()) {
                            appInfo.put(field.getKey(), field.getValue().asInt());
                        }
                    }
                    break;
                }
            }
            if (appInfo == null) {
                core.post("well_known_download_failed", "updated", false);
            } else {
                boolean updated = !appInfo.equals(core.state.wellKnown);
                core.state.wellKnown = appInfo;
                core.post("well_known_download_success", "app_info", appInfo, "updated", updated);
            }
        });
    }

    /** Records the platform and marks this device active in the server folder. */
    public void registerToPushNotification(byte[] bytesOwnedIdentity, ObvPushNotificationType type, boolean reactivateCurrentDevice, byte[] bytesDeviceUidToReplace) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            owned.pushPlatform = type == null ? null : type.platform;
            if (bytesDeviceUidToReplace != null) {
                Server.Device replaced = core.server.device(owned.identity, bytesDeviceUidToReplace);
                if (replaced == null || Arrays.equals(bytesDeviceUidToReplace, owned.deviceUid)) {
                    core.post("push_register_failed_bad_device_uid_to_replace", "bytes_owned_identity", owned.identity);
                    return;
                }
                core.protocols.deactivateDevice(owned, bytesDeviceUidToReplace);
            }
            if (reactivateCurrentDevice && !owned.active) {
                core.protocols.setActive(owned, true);
                for (Server.Device device : core.server.activeDevices(owned.identity)) {
                    if (!Arrays.equals(device.uid, owned.deviceUid)) {
                        core.protocols.deactivateDevice(owned, device.uid);
                    }
                }
            }
            core.protocols.registerDevice(owned);
            core.protocols.deviceListChanged(owned);
        });
    }

    /** Credentials made up locally: there is no TURN relay, peers on this machine use host candidates. */
    public void getTurnCredentials(byte[] bytesOwnedIdentity, UUID callUuid, String callerUsername, String recipientUsername) {
        core.owned(bytesOwnedIdentity);
        long expiration = System.currentTimeMillis() / 1000 + 3600;
        core.post("turn_credentials_received", "owned_identity", bytesOwnedIdentity,
                "username1", expiration + ":" + (callerUsername == null ? "caller" : callerUsername),
                "username2", Base64.getEncoder().encodeToString(Server.randomBytes(18)));
    }

    public void downloadMessages(byte[] bytesOwnedIdentity) {
        core.pollSoon();
    }

    public void downloadAllUserData() {
        core.run(() -> {
            for (Store.Owned owned : core.state.owned.values()) {
                core.post("owned_identity_synchronizing_with_server", "bytes_owned_identity", owned.identity,
                        "status", io.olvid.engine.datatypes.containers.OwnedIdentitySynchronizationStatus.MANUAL_SYNC_IN_PROGRESS);
                core.protocols.publishDetails(owned);
                core.post("owned_identity_synchronizing_with_server", "bytes_owned_identity", owned.identity,
                        "status", io.olvid.engine.datatypes.containers.OwnedIdentitySynchronizationStatus.SYNCHRONIZED);
            }
        });
        core.pollSoon();
    }

    // endregion
    // region owned identities

    public ObvIdentity[] getOwnedIdentities() {
        return core.read(() -> core.state.owned.values().stream().map(core::obvIdentity).toArray(ObvIdentity[]::new));
    }

    public ObvIdentity getOwnedIdentity(byte[] bytesOwnedIdentity) {
        return core.read(() -> core.obvIdentity(core.owned(bytesOwnedIdentity)));
    }

    public String getServerOfIdentity(byte[] bytesIdentity) {
        return Server.serverOf(bytesIdentity);
    }

    /** null when the identity cannot be created (no server given). */
    public ObvIdentity generateOwnedIdentity(String server, JsonIdentityDetails identityDetails, ObvKeycloakState keycloakState, String deviceDisplayName) {
        if (server == null || server.isBlank() || identityDetails == null) {
            Logger.e("Engine stand-in: cannot generate an identity without server and details");
            return null;
        }
        try {
            return core.call(() -> {
                Store.Owned owned = new Store.Owned();
                owned.identity = Server.newIdentity(server);
                owned.published = new Store.Card();
                owned.published.details = identityDetails;
                owned.deviceUid = Server.randomBytes(32);
                owned.deviceName = deviceDisplayName;
                owned.keycloak = keycloakState == null ? null : keycloak(keycloakState);
                core.state.owned.put(Server.hex(owned.identity), owned);
                core.protocols.registerDevice(owned);
                core.post("owned_identity_list_updated");
                return core.obvIdentity(owned);
            });
        } catch (RuntimeException e) {
            Logger.e("Engine stand-in: cannot generate an identity", e);
            return null;
        }
    }

    public void deleteOwnedIdentity(byte[] bytesOwnedIdentity) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            core.state.owned.remove(Server.hex(owned.identity));
            core.state.backup.profileSeeds.remove(Server.hex(owned.identity));
            core.protocols.dropAll(owned.identity);
            core.server.removeDevice(owned.identity, owned.deviceUid);
            core.post("owned_identity_list_updated");
        });
    }

    /** Contacts delete this identity, groups lose it; with deleteEverywhere, the other devices are told and deregistered. */
    public void deleteOwnedIdentityAndNotifyContacts(byte[] bytesOwnedIdentity, boolean deleteEverywhere) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            for (Store.Contact contact : owned.contacts.values()) {
                core.send(owned, contact.identity, "contact_deleted", null, core.node());
            }
            for (Store.GroupV2 group : new ArrayList<>(owned.groups2.values())) {
                if (group.joined) {
                    core.groups.leave2(owned, group.identifier);
                }
            }
            for (Store.GroupV1 group : new ArrayList<>(owned.groups.values())) {
                if (group.owner == null) {
                    core.groups.disband1(owned, group.ownerAndUid);
                } else {
                    core.groups.leave1(owned, group.ownerAndUid);
                }
            }
            if (deleteEverywhere) {
                core.sendToOtherDevices(owned, "owned_deleted", null, core.node());
                for (Server.Device device : core.server.devices(owned.identity)) {
                    if (!Arrays.equals(device.uid, owned.deviceUid)) {
                        device.active = false;
                        core.server.putDevice(owned.identity, device);
                    }
                }
            }
        });
        deleteOwnedIdentity(bytesOwnedIdentity);
    }

    private Store.Card latest(Store.Owned owned) {
        if (owned.latest == null) {
            owned.latest = owned.published.copy();
        }
        return owned.latest;
    }

    public void updateLatestIdentityDetails(byte[] bytesOwnedIdentity, JsonIdentityDetails jsonIdentityDetails) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            latest(owned).details = jsonIdentityDetails;
            core.post("owned_identity_latest_details_updated", "bytes_owned_identity", owned.identity, "has_unpublished", true);
        });
    }

    public void updateOwnedIdentityPhoto(byte[] bytesOwnedIdentity, String absolutePhotoUrl) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            Store.Card latest = latest(owned);
            latest.photoUrl = core.keepPhoto(absolutePhotoUrl);
            latest.photoLabel = null;
            latest.photoKey = null;
            core.post("owned_identity_latest_details_updated", "bytes_owned_identity", owned.identity, "has_unpublished", true);
        });
    }

    public void discardLatestIdentityDetails(byte[] bytesOwnedIdentity) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            owned.latest = null;
            core.post("owned_identity_latest_details_updated", "bytes_owned_identity", owned.identity, "has_unpublished", false);
        });
    }

    /** The latest details become the published ones (photo put in the server folder) and reach contacts and other devices. */
    public void publishLatestIdentityDetails(byte[] bytesOwnedIdentity) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            Store.Card latest = owned.latest;
            if (latest == null) {
                return;
            }
            if (latest.photoUrl != null && latest.photoLabel == null) {
                byte[][] labelAndKey = core.uploadPhoto(Server.serverOf(owned.identity), latest.photoUrl);
                latest.photoLabel = labelAndKey[0];
                latest.photoKey = labelAndKey[1];
            }
            latest.version = owned.published.version + 1;
            owned.published = latest;
            owned.latest = null;
            core.post("owned_identity_display_name_changed", "bytes_owned_identity", owned.identity, "display_name", latest.details, "photo_url", latest.photoUrl);
            core.post("owned_identity_latest_details_updated", "bytes_owned_identity", owned.identity, "has_unpublished", false);
            core.protocols.publishDetails(owned);
            core.backups.backupNeeded();
        });
    }

    public JsonIdentityDetailsWithVersionAndPhoto[] getOwnedIdentityPublishedAndLatestDetails(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            return owned.latest == null ? new JsonIdentityDetailsWithVersionAndPhoto[]{Core.details(owned.published)}
                    : new JsonIdentityDetailsWithVersionAndPhoto[]{Core.details(owned.published), Core.details(owned.latest)};
        });
    }

    public List<ObvCapability> getOwnCapabilities(byte[] bytesOwnedIdentity) {
        core.read(() -> core.owned(bytesOwnedIdentity));
        return new ArrayList<>(ObvCapability.currentCapabilities);
    }

    // endregion
    // region owned devices

    public List<ObvOwnedDevice> getOwnedDevices(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            List<Server.Device> active = core.server.activeDevices(owned.identity);
            List<ObvOwnedDevice> list = new ArrayList<>();
            for (Server.Device device : core.server.devices(owned.identity)) {
                boolean current = Arrays.equals(device.uid, owned.deviceUid);
                if (device.active || current) {
                    list.add(new ObvOwnedDevice(device.uid, Backups.serverInfo(active.size(), device), current, !current, false));
                }
            }
            return list;
        });
    }

    public ObvDeviceList queryRegisteredOwnedDevicesFromServer(byte[] bytesOwnedIdentity) {
        return core.read(() -> core.backups.deviceList(core.owned(bytesOwnedIdentity).identity));
    }

    public void refreshOwnedDeviceList(byte[] bytesOwnedIdentity) {
        // This only announces a change; no device list is fetched. Callers see the same devices as
        // before until a protocol or poll updates the server folder.
        core.post("owned_identity_device_list_changed", "bytes_owned_identity", bytesOwnedIdentity);
    }

    public void recreateOwnedDeviceChannel(byte[] bytesOwnedIdentity, byte[] bytesDeviceUid) {
        core.post("channel_confirmed_or_deleted", "owned_identity", bytesOwnedIdentity, "contact_identity", bytesOwnedIdentity);
    }

    public void processDeviceManagementRequest(byte[] bytesOwnedIdentity, ObvDeviceManagementRequest request) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            switch (request.action) {
                case SET_NICKNAME -> {
                    Server.Device device = core.server.device(owned.identity, request.bytesDeviceUid);
                    if (device == null) {
                        throw new IllegalArgumentException("Unknown device");
                    }
                    device.name = request.nickname;
                    core.server.putDevice(owned.identity, device);
                    if (Arrays.equals(request.bytesDeviceUid, owned.deviceUid)) {
                        owned.deviceName = request.nickname;
                    }
                }
                case DEACTIVATE_DEVICE -> core.protocols.deactivateDevice(owned, request.bytesDeviceUid);
                case SET_UNEXPIRING_DEVICE -> {
                    for (Server.Device device : core.server.devices(owned.identity)) {
                        device.unexpiring = Arrays.equals(device.uid, request.bytesDeviceUid);
                        core.server.putDevice(owned.identity, device);
                    }
                }
            }
            core.protocols.deviceListChanged(owned);
        });
    }

    // endregion
    // region contacts

    public ObvIdentity[] getContactsOfOwnedIdentity(byte[] bytesOwnedIdentity) {
        return core.read(() -> core.owned(bytesOwnedIdentity).contacts.values().stream().map(core::obvIdentity).toArray(ObvIdentity[]::new));
    }

    public List<ObvContactInfo> getContactsInfoOfOwnedIdentity(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            List<ObvContactInfo> list = new ArrayList<>();
            for (Store.Contact c : owned.contacts.values()) {
                list.add(new ObvContactInfo(owned.identity, c.identity, c.trusted.details, c.trusted.photoUrl, c.trusted.keycloakManaged,
                        c.active && !c.revoked, c.oneToOne, c.trustLevel, false, deviceCount(c.identity)));
            }
            return list;
        });
    }

    private ObvContactDeviceCount deviceCount(byte[] contact) {
        int devices = core.server.activeDevices(contact).size();
        return new ObvContactDeviceCount(devices, devices, 0);
    }

    public ObvContactDeviceCount getContactDeviceCounts(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return core.read(() -> deviceCount(core.contact(core.owned(bytesOwnedIdentity), bytesContactIdentity).identity));
    }

    public List<ObvCapability> getContactCapabilities(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return core.read(() -> io.olvid.engine.engine.standin.Protocols.capabilities(core.contact(core.owned(bytesOwnedIdentity), bytesContactIdentity).trusted));
    }

    public ObvTrustOrigin[] getContactTrustOrigins(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return core.read(() -> core.contact(core.owned(bytesOwnedIdentity), bytesContactIdentity).origins.stream()
                .map(o -> new ObvTrustOrigin(ObvTrustOrigin.TYPE.valueOf(o.type), o.timestamp, o.keycloakServer)).toArray(ObvTrustOrigin[]::new));
    }

    public JsonIdentityDetailsWithVersionAndPhoto[] getContactPublishedAndTrustedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return core.read(() -> {
            Store.Contact c = core.contact(core.owned(bytesOwnedIdentity), bytesContactIdentity);
            return c.published == null ? new JsonIdentityDetailsWithVersionAndPhoto[]{Core.details(c.trusted)}
                    : new JsonIdentityDetailsWithVersionAndPhoto[]{Core.details(c.published), Core.details(c.trusted)};
        });
    }

    public String getContactTrustedDetailsPhotoUrl(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return core.read(() -> core.contact(core.owned(bytesOwnedIdentity), bytesContactIdentity).trusted.photoUrl);
    }

    public void trustPublishedContactDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        core.run(() -> core.protocols.trustPublishedDetails(core.owned(bytesOwnedIdentity), bytesContactIdentity));
    }

    public void deleteContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            core.contact(owned, bytesContactIdentity);
            core.protocols.deleteContact(owned, bytesContactIdentity, true);
        });
    }

    public void downgradeOneToOneContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        core.run(() -> core.protocols.downgrade(core.owned(bytesOwnedIdentity), bytesContactIdentity, true));
    }

    /** There are no channels: each device of the contact registered in the server folder counts as one. */
    public void recreateAllChannels(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        core.run(() -> {
            core.contact(core.owned(bytesOwnedIdentity), bytesContactIdentity);
            core.post("channel_confirmed_or_deleted", "owned_identity", bytesOwnedIdentity, "contact_identity", bytesContactIdentity);
            core.post("contact_devices_updated", "owned_identity", bytesOwnedIdentity, "contact_identity", bytesContactIdentity);
        });
    }

    // endregion
    // region protocols and dialogs

    public void startTrustEstablishmentProtocol(byte[] bytesContactIdentity, String contactDisplayName, byte[] bytesOwnedIdentity) {
        core.run(() -> core.protocols.startTrust(core.owned(bytesOwnedIdentity), bytesContactIdentity, contactDisplayName));
    }

    public void startContactMutualIntroductionProtocol(byte[] bytesOwnedIdentity, byte[] bytesContactIdentityA, byte[][] bytesContactIdentitiesB) {
        core.run(() -> core.protocols.startIntroduction(core.owned(bytesOwnedIdentity), bytesContactIdentityA, bytesContactIdentitiesB));
    }

    public void startOneToOneInvitationProtocol(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        core.run(() -> core.protocols.startOneToOne(core.owned(bytesOwnedIdentity), bytesContactIdentity));
    }

    public void respondToDialog(ObvDialog dialog) {
        core.run(() -> core.protocols.respond(dialog));
    }

    public void abortProtocol(ObvDialog dialog) {
        core.run(() -> core.protocols.abort(dialog.getUuid()));
    }

    /** Deleting a dialog that still waits for this side's answer declines it. */
    public void deletePersistedDialog(UUID uuid) {
        core.run(() -> {
            Store.Dialog d = core.state.dialogs.get(String.valueOf(uuid));
            if (d == null) {
                return;
            }
            boolean waitingForAnswer = switch (d.category) {
                case ObvDialog.Category.ACCEPT_INVITE, ObvDialog.Category.ACCEPT_MEDIATOR_INVITE, ObvDialog.Category.ACCEPT_GROUP_INVITE,
                     ObvDialog.Category.ACCEPT_ONE_TO_ONE_INVITATION, ObvDialog.Category.GROUP_V2_INVITATION -> !d.accepted;
                default -> false;
            };
            if (waitingForAnswer) {
                core.protocols.abort(uuid);
            } else {
                core.protocols.drop(d);
            }
        });
    }

    public void resendAllPersistedDialogs() {
        core.run(core.protocols::resendAll);
    }

    public void propagateAppSyncAtomToOtherDevicesIfNeeded(byte[] bytesOwnedIdentity, ObvSyncAtom obvSyncAtom) {
        core.run(() -> core.protocols.propagateAtom(core.owned(bytesOwnedIdentity), obvSyncAtom));
    }

    public void propagateAppSyncAtomToAllOwnedIdentitiesOtherDevicesIfNeeded(ObvSyncAtom obvSyncAtom) {
        core.run(() -> {
            for (Store.Owned owned : core.state.owned.values()) {
                core.protocols.propagateAtom(owned, obvSyncAtom);
            }
        });
    }

    public void initiateOwnedIdentityTransferProtocolOnSourceDevice(byte[] bytesOwnedIdentity) {
        core.run(() -> core.protocols.startTransferOnSource(core.owned(bytesOwnedIdentity)));
    }

    public void initiateOwnedIdentityTransferProtocolOnTargetDevice(String deviceName) {
        core.run(() -> core.protocols.startTransferOnTarget(deviceName));
    }

    // endregion
    // region groups v1

    public ObvGroup[] getGroupsOfOwnedIdentity(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            return owned.groups.values().stream().map(g -> core.groups.obvGroup(owned, g)).toArray(ObvGroup[]::new);
        });
    }

    public void startGroupCreationProtocol(String serializedGroupDetailsWithVersionAndPhoto, String absolutePhotoUrl, byte[] bytesOwnedIdentity, byte[][] bytesGroupMembersIdentities) {
        core.run(() -> core.groups.createGroup1(core.owned(bytesOwnedIdentity), serializedGroupDetailsWithVersionAndPhoto, absolutePhotoUrl, bytesGroupMembersIdentities));
    }

    public void inviteContactsToGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid, byte[][] bytesNewMemberIdentities) {
        core.run(() -> core.groups.invite1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid, bytesNewMemberIdentities));
    }

    public void removeContactsFromGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid, byte[][] bytesRemovedMemberIdentities) {
        core.run(() -> core.groups.remove1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid, bytesRemovedMemberIdentities));
    }

    public void leaveGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        core.run(() -> core.groups.leave1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid));
    }

    public void disbandGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        core.run(() -> core.groups.disband1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid));
    }

    public void updateLatestGroupDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid, JsonGroupDetails jsonGroupDetails) {
        core.run(() -> core.groups.updateLatest1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid, jsonGroupDetails, null, false));
    }

    public void updateOwnedGroupPhoto(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid, String absolutePhotoUrl) {
        core.run(() -> core.groups.updateLatest1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid, null, absolutePhotoUrl, true));
    }

    public void publishLatestGroupDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        core.run(() -> core.groups.publish1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid));
    }

    public void trustPublishedGroupDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        core.run(() -> core.groups.trust1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid));
    }

    public JsonGroupDetailsWithVersionAndPhoto[] getGroupPublishedAndLatestOrTrustedDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        return core.read(() -> core.groups.details1(core.owned(bytesOwnedIdentity), bytesGroupOwnerAndUid));
    }

    // endregion
    // region groups v2

    public List<ObvGroupV2> getGroupsV2OfOwnedIdentity(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            return owned.groups2.values().stream().filter(g -> g.joined).map(g -> core.groups.obvGroupV2(owned, g)).toList();
        });
    }

    public void startGroupV2CreationProtocol(String serializedGroupDetails, String absolutePhotoUrl, byte[] bytesOwnedIdentity, HashSet<GroupV2.Permission> ownPermissions,
                                             HashMap<ObvBytesKey, HashSet<GroupV2.Permission>> otherGroupMembers, String serializedGroupType) {
        core.run(() -> core.groups.createGroup2(core.owned(bytesOwnedIdentity), serializedGroupDetails, absolutePhotoUrl, ownPermissions, otherGroupMembers, serializedGroupType));
    }

    public void initiateGroupV2Update(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, ObvGroupV2.ObvGroupV2ChangeSet changeSet) {
        core.run(() -> core.groups.update2(core.owned(bytesOwnedIdentity), bytesGroupIdentifier, changeSet));
    }

    public void leaveGroupV2(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        core.run(() -> core.groups.leave2(core.owned(bytesOwnedIdentity), bytesGroupIdentifier));
    }

    public void disbandGroupV2(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        core.run(() -> core.groups.disband2(core.owned(bytesOwnedIdentity), bytesGroupIdentifier));
    }

    /** Notifies the group as this device knows it (the latest state arrives through the inbox anyway). */
    public void reDownloadGroupV2(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            core.post("group_v2_created_or_updated", "group", core.groups.obvGroupV2(owned, core.groups.group2(owned, bytesGroupIdentifier)),
                    "new_group", false, "by_me", false);
        });
        core.pollSoon();
    }

    public void trustGroupV2PublishedDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        core.run(() -> core.groups.trust2(core.owned(bytesOwnedIdentity), bytesGroupIdentifier));
    }

    public ObvGroupV2.ObvGroupV2DetailsAndPhotos getGroupV2DetailsAndPhotos(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        return core.read(() -> {
            Store.GroupV2 g = core.owned(bytesOwnedIdentity).groups2.get(Server.hex(bytesGroupIdentifier));
            return g == null ? null : Groups.detailsAndPhotos(g);
        });
    }

    public int getGroupV2Version(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        return core.read(() -> core.groups.group2(core.owned(bytesOwnedIdentity), bytesGroupIdentifier).version);
    }

    /** Updates are done at once: never in progress. */
    public boolean isGroupV2UpdateInProgress(byte[] bytesOwnedIdentity, GroupV2.Identifier groupIdentifier) {
        core.read(() -> core.owned(bytesOwnedIdentity));
        return false;
    }

    public String getGroupV2JsonType(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        return core.read(() -> core.groups.group2(core.owned(bytesOwnedIdentity), bytesGroupIdentifier).type);
    }

    // endregion
    // region messages and attachments

    public ObvPostMessageOutput post(byte[] messagePayload, Object extendedPayload, ObvOutboundAttachment[] attachments, List<byte[]> bytesContactIdentities,
                                     byte[] bytesOwnedIdentity, boolean hasUserContent, boolean isVoipMessage) {
        // The extendedPayload and isVoipMessage arguments are dropped, so recipients never get an
        // extended payload and call messages are sent like any other.
        return core.messaging.post(messagePayload, attachments, bytesContactIdentities, null, bytesOwnedIdentity, hasUserContent);
    }

    public ObvPostMessageOutput postToSpecificDevices(byte[] messagePayload, List<byte[]> bytesContactIdentities, List<byte[]> bytesContactDeviceUids,
                                                      byte[] bytesOwnedIdentity, boolean hasUserContent, boolean isVoipMessage) {
        // hasUserContent is always passed on as false here, whatever the caller gives.
        return core.messaging.post(messagePayload, null, bytesContactIdentities, bytesContactDeviceUids, bytesOwnedIdentity, false);
    }

    public void markMessageForDeletion(byte[] bytesOwnedIdentity, byte[] messageIdentifier) {
        core.run(() -> core.messaging.deleteMessage(core.owned(bytesOwnedIdentity), messageIdentifier, false));
    }

    public void deleteMessageAndAttachments(byte[] bytesOwnedIdentity, byte[] messageIdentifier) {
        core.run(() -> core.messaging.deleteMessage(core.owned(bytesOwnedIdentity), messageIdentifier, true));
    }

    public void downloadSmallAttachment(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        core.messaging.download(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    public void downloadLargeAttachment(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        core.messaging.download(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    /** Downloads are local copies that run to the end once started. */
    public void pauseAttachmentDownload(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
    }

    public void markAttachmentForDeletion(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        core.run(() -> core.messaging.deleteAttachment(core.owned(bytesOwnedIdentity), messageIdentifier, attachmentNumber));
    }

    public void markAttachmentForDeletion(ObvAttachment attachment) {
        markAttachmentForDeletion(attachment.getBytesOwnedIdentity(), attachment.getMessageIdentifier(), attachment.getNumber());
    }

    public void cancelAttachmentUpload(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        core.messaging.cancelUpload(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    /** Uploads finish within the post: nothing is left to re-notify. */
    public void resendAllAttachmentNotifications() {
    }

    public boolean isOutboxAttachmentSent(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        return core.messaging.isSent(messageIdentifier, attachmentNumber);
    }

    public boolean isOutboxMessageSent(byte[] bytesOwnedIdentity, byte[] messageIdentifier) {
        return core.messaging.isSent(messageIdentifier, null);
    }

    public boolean isInboxAttachmentReceived(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        return core.read(() -> {
            Store.InAttachment a = core.owned(bytesOwnedIdentity).attachments.get(Server.hex(messageIdentifier) + "/" + attachmentNumber);
            return a == null || a.downloaded;
        });
    }

    public byte[] getReturnReceiptNonce() {
        return Server.randomBytes(16);
    }

    public byte[] getReturnReceiptKey() {
        return Server.randomBytes(32);
    }

    public void sendReturnReceipt(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, int status, byte[] returnReceiptNonce, byte[] returnReceiptKey, Integer attachmentNumber) {
        core.run(() -> core.messaging.sendReceipt(core.owned(bytesOwnedIdentity), bytesContactIdentity, status, returnReceiptNonce, returnReceiptKey, attachmentNumber));
    }

    /** Receipts leave the inbox as soon as they are notified. */
    public void deleteReturnReceipt(byte[] bytesOwnedIdentity, byte[] serverUid) {
    }

    public ObvReturnReceipt decryptReturnReceipt(byte[] returnReceiptKey, byte[] encryptedPayload) {
        return core.messaging.decryptReceipt(returnReceiptKey, encryptedPayload);
    }

    // endregion
    // region backups

    public void initiateBackup(boolean forExport) {
        core.run(() -> core.backups.initiate(forExport));
    }

    public void appBackupSuccess(byte[] bytesBackupKeyUid, int version, String appBackupContent) {
        core.run(() -> core.backups.appBackupDone(bytesBackupKeyUid, version, appBackupContent, false));
    }

    public void appBackupFailed(byte[] bytesBackupKeyUid, int version) {
        core.run(() -> core.backups.appBackupDone(bytesBackupKeyUid, version, null, true));
    }

    public ObvBackupKeyInformation getBackupKeyInformation() {
        return core.read(core.backups::keyInformation);
    }

    public ObvBackupKeyVerificationOutput validateBackupSeed(String backupSeed, byte[] encryptedBackup) {
        return core.call(() -> core.backups.validate(backupSeed, encryptedBackup));
    }

    public void markBackupExported(byte[] bytesBackupKeyUid, int version) {
        core.run(() -> core.state.backup.lastExport = System.currentTimeMillis());
    }

    public void markBackupUploaded(byte[] bytesBackupKeyUid, int version) {
        core.run(() -> core.state.backup.lastUpload = System.currentTimeMillis());
    }

    public void discardBackup(byte[] bytesBackupKeyUid, int version) {
        core.run(() -> core.state.backup.awaitingApp.remove(version));
    }

    public void stopLegacyBackups() {
        core.run(() -> core.state.backup.autoBackup = false);
    }

    public void setAutoBackupEnabled(boolean enabled, boolean immediateBackup) {
        core.run(() -> {
            core.state.backup.autoBackup = enabled;
            if (enabled && immediateBackup) {
                core.backups.initiate(false);
            }
        });
    }

    public ObvIdentity[] restoreOwnedIdentitiesFromBackup(String backupSeed, byte[] encryptedBackup, String deviceDisplayName) {
        return core.call(() -> core.backups.restoreLegacy(backupSeed, encryptedBackup, deviceDisplayName));
    }

    /** Contacts and groups came back with the identities: only tells the app restoration is over. */
    public void restoreContactsAndGroupsFromBackup(String backupSeed, byte[] encryptedBackup, ObvIdentity[] restoredOwnedIdentities) {
        core.post("engine_backup_restoration_finished");
    }

    public String decryptAppDataBackup(String backupSeed, byte[] encryptedBackup) {
        return core.read(() -> core.backups.legacyAppData(backupSeed, encryptedBackup));
    }

    public String generateDeviceBackupSeed(String server) {
        return core.call(() -> core.backups.generateDeviceSeed(server));
    }

    public String getDeviceBackupSeed() {
        return core.read(() -> core.state.backup.deviceSeed);
    }

    public void deleteDeviceBackupSeed(String deviceBackupSeed) {
        core.run(() -> core.backups.deleteDeviceSeed(deviceBackupSeed));
    }

    public boolean backupDeviceAndProfilesNow() {
        return core.backups.backupNow();
    }

    public void deviceBackupNeeded() {
        core.run(core.backups::backupNeeded);
    }

    public void profileBackupNeeded(byte[] bytesOwnedIdentity) {
        core.run(core.backups::backupNeeded);
    }

    public ObvDeviceBackupForRestore fetchDeviceBackup(String server, String deviceBackupSeed) {
        return core.read(() -> core.backups.fetchDevice(server, deviceBackupSeed));
    }

    public ObvProfileBackupsForRestore fetchProfileBackups(byte[] bytesOwnedIdentity, String profileBackupSeed) {
        return core.read(() -> core.backups.fetchProfile(bytesOwnedIdentity, profileBackupSeed));
    }

    public boolean deleteProfileBackupSnapshot(byte[] bytesOwnedIdentity, String profileBackupSeed, byte[] bytesBackupThreadId, long version) {
        return core.call(() -> core.backups.deleteProfileSnapshot(bytesOwnedIdentity, profileBackupSeed, bytesBackupThreadId, version));
    }

    public byte[] downloadProfilePicture(byte[] bytesOwnedIdentity, byte[] photoServerLabel, byte[] photoServerKey) throws Exception {
        return core.downloadPhotoBytes(Server.serverOf(bytesOwnedIdentity), photoServerLabel, photoServerKey);
    }

    public boolean restoreProfile(ObvSyncSnapshot snapshot, String deviceName, String serializedKeycloakAuthState) {
        boolean restored = core.call(() -> core.backups.restoreSnapshot(snapshot.content, deviceName, null, true, serializedKeycloakAuthState) != null);
        if (restored) {
            core.backups.restoreAppPart(snapshot);
        }
        return restored;
    }

    // endregion
    // region licence

    /** The stand-in's licence server accepts no key. */
    public RegisterApiKeyResult registerOwnedIdentityApiKeyOnServer(byte[] bytesOwnedIdentity, UUID apiKey) {
        return core.read(() -> core.state.owned.containsKey(Server.hex(bytesOwnedIdentity)) ? RegisterApiKeyResult.INVALID_KEY : RegisterApiKeyResult.FAILED);
    }

    /** The stand-in's licence server knows no key: every query answers UNKNOWN, with no permissions and no expiry. */
    public void queryApiKeyStatus(byte[] bytesOwnedIdentity, UUID apiKey) {
        core.post("api_key_status_query_success", "bytes_owned_identity", bytesOwnedIdentity, "api_key", apiKey,
                "api_key_status", EngineAPI.ApiKeyStatus.UNKNOWN, "permissions", List.of());
    }

    public void queryApiKeyStatus(String server, UUID apiKey) {
        // The server argument is ignored, and the notification carries a null owned identity
        // rather than any identity tied to that server.
        queryApiKeyStatus((byte[]) null, apiKey);
    }

    // endregion
    // region keycloak (only stored; the identity server is reached over HTTP)

    private static Store.Keycloak keycloak(ObvKeycloakState state) {
        Store.Keycloak kc = new Store.Keycloak();
        kc.server = state.keycloakServer;
        if (state.supportedAuthenticationMethods != null) {
            for (ObvKeycloakAuthType type : state.supportedAuthenticationMethods) {
                Store.AuthMethod m = new Store.AuthMethod();
                switch (type) {
                    case ObvKeycloakAuthType.IdBased idBased -> m.idBased = true;
                    case ObvKeycloakAuthType.OpenIdConnect oidc -> {
                        m.clientId = oidc.clientId;
                        m.clientSecret = oidc.clientSecret;
                    }
                }
                kc.authMethods.add(m);
            }
        }
        kc.jwks = state.jwks == null ? null : state.jwks.toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY);
        kc.signatureKey = state.signatureKey == null ? null : state.signatureKey.toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY);
        kc.authState = state.serializedAuthState;
        kc.transferRestricted = state.transferRestricted;
        kc.apiKey = state.ownApiKey;
        kc.revocationTimestamp = state.latestRevocationListTimestamp;
        kc.groupUpdateTimestamp = state.latestGroupUpdateTimestamp;
        return kc;
    }

    private Store.Keycloak keycloak(byte[] bytesOwnedIdentity) {
        Store.Keycloak kc = core.owned(bytesOwnedIdentity).keycloak;
        if (kc == null) {
            throw new IllegalStateException("Identity not bound to an identity server");
        }
        return kc;
    }

    public ObvKeycloakState getOwnedIdentityKeycloakState(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Keycloak kc = core.owned(bytesOwnedIdentity).keycloak;
            if (kc == null) {
                return null;
            }
            return new ObvKeycloakState(kc.server, Backups.authTypes(kc), kc.jwks == null ? null : new JsonWebKeySet(kc.jwks),
                    kc.signatureKey == null ? null : JsonWebKey.Factory.newJwk(kc.signatureKey), kc.authState, kc.transferRestricted, kc.apiKey,
                    kc.revocationTimestamp, kc.groupUpdateTimestamp);
        });
    }

    public ObvIdentity bindOwnedIdentityToKeycloak(byte[] bytesOwnedIdentity, ObvKeycloakState keycloakState, String keycloakUserId) {
        try {
            return core.call(() -> {
                Store.Owned owned = core.owned(bytesOwnedIdentity);
                owned.keycloak = keycloak(keycloakState);
                owned.keycloak.userId = keycloakUserId;
                core.protocols.publishDetails(owned);
                core.post("owned_identity_list_updated");
                return core.obvIdentity(owned);
            });
        } catch (RuntimeException e) {
            Logger.e("Engine stand-in: cannot bind to the identity server", e);
            return null;
        }
    }

    public void unbindOwnedIdentityFromKeycloak(byte[] bytesOwnedIdentity) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            owned.keycloak = null;
            owned.published.details.setSignedUserDetails(null);
            core.protocols.publishDetails(owned);
            core.post("owned_identity_list_updated");
        });
    }

    public void saveKeycloakApiKey(byte[] bytesOwnedIdentity, String apiKey) {
        core.run(() -> keycloak(bytesOwnedIdentity).apiKey = apiKey);
    }

    public void saveKeycloakAuthState(byte[] bytesOwnedIdentity, String serializedAuthState) {
        core.run(() -> keycloak(bytesOwnedIdentity).authState = serializedAuthState);
    }

    public void saveKeycloakJwks(byte[] bytesOwnedIdentity, String serializedJwks) {
        core.run(() -> keycloak(bytesOwnedIdentity).jwks = serializedJwks);
    }

    public String getOwnedIdentityKeycloakUserId(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Keycloak kc = core.owned(bytesOwnedIdentity).keycloak;
            return kc == null ? null : kc.userId;
        });
    }

    public void setOwnedIdentityKeycloakUserId(byte[] bytesOwnedIdentity, String userId) {
        core.run(() -> keycloak(bytesOwnedIdentity).userId = userId);
    }

    public void setOwnedIdentityKeycloakSupportsIdBasedAuth(byte[] bytesOwnedIdentity, boolean supported) {
        core.run(() -> keycloak(bytesOwnedIdentity).idBasedAuth = supported);
    }

    public JsonWebKey getOwnedIdentityKeycloakSignatureKey(byte[] bytesOwnedIdentity) {
        return core.read(() -> {
            Store.Keycloak kc = core.owned(bytesOwnedIdentity).keycloak;
            return kc == null || kc.signatureKey == null ? null : JsonWebKey.Factory.newJwk(kc.signatureKey);
        });
    }

    public void setOwnedIdentityKeycloakSignatureKey(byte[] bytesOwnedIdentity, JsonWebKey signatureKey) {
        core.run(() -> keycloak(bytesOwnedIdentity).signatureKey = signatureKey == null ? null : signatureKey.toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY));
    }

    public Collection<ObvIdentity> getOwnedIdentitiesWithKeycloakPushTopic(String pushTopic) {
        return core.read(() -> core.state.owned.values().stream().filter(o -> o.keycloak != null && o.keycloak.pushTopics.contains(pushTopic))
                .map(core::obvIdentity).toList());
    }

    public void updateKeycloakPushTopicsIfNeeded(byte[] bytesOwnedIdentity, String serverUrl, List<String> pushTopics) {
        core.run(() -> {
            Store.Keycloak kc = keycloak(bytesOwnedIdentity);
            if (Objects.equals(kc.server, serverUrl)) {
                kc.pushTopics = pushTopics == null ? new ArrayList<>() : new ArrayList<>(pushTopics);
            }
        });
    }

    /** Each revocation signed by the identity server's key revokes the identity-server contact it names. */
    public void updateKeycloakRevocationList(byte[] bytesOwnedIdentity, long latestRevocationListTimestamp, List<String> signedRevocations) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            Store.Keycloak kc = keycloak(bytesOwnedIdentity);
            kc.revocationTimestamp = latestRevocationListTimestamp;
            for (String signed : signedRevocations == null ? List.<String>of() : signedRevocations) {
                kc.revokedIdentities.add(signed);
                JsonNode revocation = core.signedPayload(kc.jwks, signed);
                Store.Contact contact = revocation == null ? null : owned.contacts.get(Server.hex(Base64.getDecoder().decode(revocation.path("identity").asText())));
                if (contact != null && contact.trusted.keycloakManaged && !contact.revoked) {
                    contact.revoked = true;
                    core.post("contact_revoked", "bytes_owned_identity", owned.identity, "bytes_contact_identity", contact.identity);
                    core.post("contact_active_changed", "bytes_owned_identity", owned.identity, "bytes_contact_identity", contact.identity, "active", false);
                }
            }
        });
    }

    /** The identity server's groups: signed blobs create or update them, signed deletions and kicks remove them. */
    public boolean updateKeycloakGroups(byte[] bytesOwnedIdentity, List<String> signedGroupBlobs, List<String> signedGroupDeletions, List<String> signedGroupKicks, long keycloakCurrentTimestamp) {
        return core.call(() -> {
            Store.Keycloak kc = keycloak(bytesOwnedIdentity);
            core.groups.keycloakGroups(core.owned(bytesOwnedIdentity), kc, signedGroupBlobs, signedGroupDeletions, signedGroupKicks);
            kc.groupUpdateTimestamp = keycloakCurrentTimestamp;
            return true;
        });
    }

    public String getOwnedIdentityKeycloakSelfRevocationTestNonce(byte[] bytesOwnedIdentity, String serverUrl) {
        return core.read(() -> {
            Store.Keycloak kc = core.owned(bytesOwnedIdentity).keycloak;
            return kc == null ? null : kc.selfRevocationNonces.get(serverUrl);
        });
    }

    public void setOwnedIdentityKeycloakSelfRevocationTestNonce(byte[] bytesOwnedIdentity, String serverUrl, String nonce) {
        core.run(() -> {
            Store.Keycloak kc = keycloak(bytesOwnedIdentity);
            if (nonce == null) {
                kc.selfRevocationNonces.remove(serverUrl);
            } else {
                kc.selfRevocationNonces.put(serverUrl, nonce);
            }
        });
    }

    /** Adds a user found on the identity server: its signed details (a JWT) give the identity and names. */
    public void addKeycloakContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, String signedContactDetails) {
        core.run(() -> {
            Store.Owned owned = core.owned(bytesOwnedIdentity);
            Store.Keycloak kc = keycloak(bytesOwnedIdentity);
            String[] parts = signedContactDetails.split("\\.");
            JsonKeycloakUserDetails user = core.json.readValue(Base64.getUrlDecoder().decode(parts[1]), JsonKeycloakUserDetails.class);
            if (user.getIdentity() != null && !Arrays.equals(user.getIdentity(), bytesContactIdentity)) {
                throw new IllegalArgumentException("Signed details of another identity");
            }
            Store.Card card = new Store.Card();
            card.details = user.getIdentityDetails(signedContactDetails);
            card.keycloakManaged = true;
            core.protocols.ensureContact(owned, bytesContactIdentity, card, ObvTrustOrigin.TYPE.KEYCLOAK, kc.server, true, 3, true);
            core.send(owned, bytesContactIdentity, "kc_contact", null, core.protocols.cardBody(owned));
        });
    }

    /** Asks the identity server stored for this identity (only on this machine) for tokens, proving the identity by its bytes and user id. */
    public ObvKeycloakIdBasedAuthResult performKeycloakIdBasedAuth(byte[] bytesOwnedIdentity) throws Exception {
        Store.Keycloak kc = core.read(() -> keycloak(bytesOwnedIdentity));
        if (!kc.idBasedAuth || kc.server == null) {
            return new ObvKeycloakIdBasedAuthResult(ObvKeycloakIdBasedAuthResult.Status.FAILED, null, null);
        }
        URI uri = URI.create(kc.server.endsWith("/") ? kc.server : kc.server + "/").resolve("olvid-rest/idBasedAuth");
        if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
            return new ObvKeycloakIdBasedAuthResult(ObvKeycloakIdBasedAuthResult.Status.FAILED, null, null);
        }
        String request = core.json.writeValueAsString(Map.of("identity", Base64.getEncoder().encodeToString(bytesOwnedIdentity),
                "user_id", kc.userId == null ? "" : kc.userId));
        HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                .send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(request, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            return new ObvKeycloakIdBasedAuthResult(ObvKeycloakIdBasedAuthResult.Status.FAILED, null, null);
        }
        JsonNode tokens = core.json.readTree(response.body());
        return new ObvKeycloakIdBasedAuthResult(ObvKeycloakIdBasedAuthResult.Status.SUCCESS, tokens.path("access_token").asText(null),
                tokens.path("refresh_token").asText(null));
    }

    // endregion
}
