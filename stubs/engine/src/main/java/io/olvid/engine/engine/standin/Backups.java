/*
 * Stand-in for the engine library's backup manager and snapshots. A profile snapshot is the engine's
 * JSON state of one owned identity (details, keycloak binding, contacts, groups) without what belongs
 * to this device; it serves owned-identity transfers and backups alike. Backups are encrypted with
 * AES-GCM under a key derived by SHA-256 from a random seed shown to the user: legacy backups hold
 * the snapshots and the app's own part (handed over by appBackupSuccess) and are exported or
 * "uploaded" into the server folder; device and profile backups are written into the server folder
 * and read back with the seed, each with the app's serialized snapshot (device, or profile) that the
 * app's backup delegate gives and takes back. A wrong seed cannot decrypt anything.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvDeviceBackupForRestore;
import io.olvid.engine.engine.types.ObvDeviceList;
import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.engine.engine.types.identities.ObvOwnedDevice;
import io.olvid.engine.engine.types.sync.ObvBackupAndSyncDelegate;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshotNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class Backups {
    private static final String SEED_ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";
    private static final int SEED_LENGTH = 32;
    private static final int KEPT_PROFILE_BACKUPS = 3;

    private final Core core;
    private boolean backupScheduled;

    Backups(Core core) {
        this.core = core;
    }

    // region seeds

    private static String newSeed() {
        StringBuilder sb = new StringBuilder();
        for (byte b : Server.randomBytes(SEED_LENGTH)) {
            if (sb.length() % 5 == 4) {
                sb.append(' ');
            }
            sb.append(SEED_ALPHABET.charAt(b & 31));
        }
        return sb.toString();
    }

    private static String normalize(String seed) {
        return seed == null ? "" : seed.toUpperCase(Locale.ROOT).replaceAll("[^0-9A-Z]", "");
    }

    private static byte[] key(String purpose, String seed) {
        return Server.sha256((purpose + ":" + normalize(seed)).getBytes(StandardCharsets.UTF_8));
    }

    // endregion
    // region snapshots

    public byte[] snapshot(Store.Owned owned) throws IOException {
        ObjectNode node = core.json.valueToTree(owned);
        for (String field : List.of("deviceUid", "deviceName", "active", "pushPlatform", "messages", "attachments", "latest")) {
            node.remove(field);
        }
        return core.json.writeValueAsBytes(node);
    }

    /** Adds the snapshot's identity on this device; null if this device already has it. */
    public Store.Owned restoreSnapshot(byte[] snapshot, String deviceName, byte[] deviceUid, boolean active, String keycloakAuthState) throws IOException {
        Store.Owned owned = core.json.readValue(snapshot, Store.Owned.class);
        String key = Server.hex(owned.identity);
        if (core.state.owned.containsKey(key)) {
            return null;
        }
        String server = Server.serverOf(owned.identity);
        owned.deviceUid = deviceUid != null ? deviceUid : Server.randomBytes(32);
        owned.deviceName = deviceName;
        owned.active = active;
        owned.published.photoUrl = core.fetchPhoto(server, owned.published.photoLabel, owned.published.photoKey);
        if (owned.keycloak != null && keycloakAuthState != null) {
            owned.keycloak.authState = keycloakAuthState;
        }
        for (Store.Contact c : owned.contacts.values()) {
            String contactServer = Server.serverOf(c.identity);
            c.trusted.photoUrl = core.fetchPhoto(contactServer, c.trusted.photoLabel, c.trusted.photoKey);
            if (c.published != null) {
                c.published.photoUrl = core.fetchPhoto(contactServer, c.published.photoLabel, c.published.photoKey);
            }
        }
        for (Store.GroupV1 g : owned.groups.values()) {
            String groupServer = Server.serverOf(g.owner != null ? g.owner : owned.identity);
            g.published.photoUrl = core.fetchPhoto(groupServer, g.published.photoLabel, g.published.photoKey);
            g.other = null;
        }
        for (Store.GroupV2 g : owned.groups2.values()) {
            g.photoUrl = core.fetchPhoto(server, g.photoLabel, g.photoKey);
            g.trustedPhotoLabel = g.photoLabel;
            if (g.publishedDetails != null) {
                g.details = g.publishedDetails;
            }
            g.publishedDetails = null;
            g.publishedPhotoUrl = null;
        }
        core.state.owned.put(key, owned);
        core.protocols.registerDevice(owned);
        // a restored backup replaces the other devices; a transferred profile (its device uid given) leaves them to the source
        if (active && deviceUid == null) {
            for (Server.Device device : core.server.activeDevices(owned.identity)) {
                if (!Arrays.equals(device.uid, owned.deviceUid)) {
                    core.protocols.deactivateDevice(owned, device.uid);
                }
            }
        }
        core.post("owned_identity_list_updated");
        core.protocols.deviceListChanged(owned);
        return owned;
    }

    // endregion
    // region legacy backups

    public void initiate(boolean forExport) {
        Store.Backup b = core.state.backup;
        if (b.seed == null) {
            b.seed = newSeed();
            b.keyGenerationTimestamp = System.currentTimeMillis();
            core.post("new_backup_seed_generated", "seed", b.seed);
        }
        b.version++;
        b.awaitingApp.put(b.version, forExport);
        core.post("app_backup_requested", "bytes_backup_key_uid", backupKeyUid(b.seed), "version", b.version);
    }

    private static byte[] backupKeyUid(String seed) {
        return Arrays.copyOf(key("uid", seed), 16);
    }

    /** A success may hand over no app content (null): the backup then holds the engine's part only. */
    public void appBackupDone(byte[] keyUid, int version, String appContent, boolean failed) throws IOException {
        Store.Backup b = core.state.backup;
        Boolean forExport = b.awaitingApp.remove(version);
        if (forExport == null || b.seed == null || !Arrays.equals(keyUid, backupKeyUid(b.seed))) {
            return;
        }
        if (failed) {
            if (forExport) {
                core.post("backup_for_export_failed", "backup_key_uid", keyUid, "version", version);
            }
            return;
        }
        ObjectNode content = core.node();
        ArrayNode profiles = content.putArray("profiles");
        for (Store.Owned owned : core.state.owned.values()) {
            profiles.add(snapshot(owned));
        }
        content.put("app", appContent);
        content.put("timestamp", System.currentTimeMillis());
        byte[] encrypted = Server.encrypt(key("legacy", b.seed), core.json.writeValueAsBytes(content));
        if (forExport) {
            core.post("backup_for_export_finished", "backup_key_uid", keyUid, "version", version, "encrypted_content", encrypted);
        } else {
            for (Store.Owned owned : core.state.owned.values()) {
                Server.write(Server.blob(Server.serverOf(owned.identity), "backups/legacy/" + Server.hex(keyUid) + "/" + version), encrypted);
                b.lastUpload = System.currentTimeMillis();
            }
            core.post("backup_finished", "backup_key_uid", keyUid, "version", version, "encrypted_content", encrypted);
        }
    }

    public ObvBackupKeyInformation keyInformation() {
        Store.Backup b = core.state.backup;
        return b.seed == null ? null : new ObvBackupKeyInformation(b.keyGenerationTimestamp, b.lastVerificationTimestamp, b.verificationCount, b.lastExport);
    }

    public ObvBackupKeyVerificationOutput validate(String seed, byte[] encrypted) {
        String normalized = normalize(seed);
        if (normalized.length() < SEED_LENGTH) {
            return new ObvBackupKeyVerificationOutput(ObvBackupKeyVerificationOutput.STATUS_TOO_SHORT);
        } else if (normalized.length() > SEED_LENGTH) {
            return new ObvBackupKeyVerificationOutput(ObvBackupKeyVerificationOutput.STATUS_TOO_LONG);
        }
        Store.Backup b = core.state.backup;
        boolean ok = encrypted != null ? Server.decrypt(key("legacy", seed), encrypted) != null : normalized.equals(normalize(b.seed));
        if (ok && encrypted == null) {
            b.verificationCount++;
            b.lastVerificationTimestamp = System.currentTimeMillis();
            core.post("backup_key_verification_successful");
        }
        return new ObvBackupKeyVerificationOutput(ok ? ObvBackupKeyVerificationOutput.STATUS_SUCCESS : ObvBackupKeyVerificationOutput.STATUS_BAD_KEY);
    }

    private JsonNode openLegacy(String seed, byte[] encrypted) throws IOException {
        byte[] plain = Server.decrypt(key("legacy", seed), encrypted);
        return plain == null ? null : core.json.readTree(plain);
    }

    public ObvIdentity[] restoreLegacy(String seed, byte[] encrypted, String deviceName) throws IOException {
        JsonNode content = openLegacy(seed, encrypted);
        if (content == null) {
            return null;
        }
        List<ObvIdentity> restored = new ArrayList<>();
        for (JsonNode profile : content.path("profiles")) {
            Store.Owned owned = restoreSnapshot(profile.binaryValue(), deviceName, null, true, null);
            if (owned != null) {
                restored.add(core.obvIdentity(owned));
            }
        }
        return restored.toArray(new ObvIdentity[0]);
    }

    public String legacyAppData(String seed, byte[] encrypted) throws IOException {
        JsonNode content = openLegacy(seed, encrypted);
        return content == null ? null : content.path("app").asText(null);
    }

    // endregion
    // region device and profile backups

    private static File deviceBackupFile(String server, String seed) {
        return Server.blob(server, "backups/device/" + Server.hex(key("device-uid", seed)));
    }

    private static File profileBackupFolder(byte[] identity, String profileSeed) {
        return Server.blob(Server.serverOf(identity), "backups/profile/" + Server.key(identity) + "/" + Server.hex(key("profile-uid", profileSeed)));
    }

    public String generateDeviceSeed(String server) {
        Store.Backup b = core.state.backup;
        if (b.deviceSeed != null) {
            deviceBackupFile(b.deviceServer, b.deviceSeed).delete();
        }
        b.deviceSeed = newSeed();
        b.deviceServer = server;
        backupNeeded();
        return b.deviceSeed;
    }

    public void deleteDeviceSeed(String seed) {
        Store.Backup b = core.state.backup;
        if (b.deviceSeed != null && normalize(seed).equals(normalize(b.deviceSeed))) {
            deviceBackupFile(b.deviceServer, b.deviceSeed).delete();
            b.deviceSeed = null;
        }
    }

    /** Debounced: several calls in a row give one backup. */
    public void backupNeeded() {
        if (core.state.backup.deviceSeed == null || backupScheduled) {
            return;
        }
        backupScheduled = true;
        core.io.execute(() -> {
            core.run(() -> backupScheduled = false);
            backupNow();
        });
    }

    private interface AppPart {
        String get(ObvBackupAndSyncDelegate delegate) throws Exception;
    }

    /** The app's serialized snapshot, or null if there is no delegate or it fails. */
    private String appPart(AppPart part) {
        try {
            return core.delegate == null ? null : part.get(core.delegate);
        } catch (Exception e) {
            Logger.e("Engine stand-in: the app's backup snapshot failed", e);
            return null;
        }
    }

    /** The app's serialized part of a profile (a backup's or a transfer's), to ask outside the engine lock; null if none. */
    public String appProfile(byte[] identity) {
        return appPart(d -> d.serialize(d.getProfileSnapshot(identity)));
    }

    /** Asks the app for its parts outside the engine lock (the app may hold its database while it waits for the engine), then writes under the lock. */
    public boolean backupNow() {
        List<byte[]> identities = core.read(() -> core.state.backup.deviceSeed == null ? null
                : core.state.owned.values().stream().map(o -> o.identity).toList());
        if (identities == null) {
            return false;
        }
        String appDevice = appPart(d -> d.serialize(d.getDeviceSnapshot()));
        HashMap<String, String> appProfiles = new HashMap<>();
        for (byte[] identity : identities) {
            appProfiles.put(Server.hex(identity), appProfile(identity));
        }
        return core.call(() -> writeBackups(appDevice, appProfiles));
    }

    private boolean writeBackups(String appDevice, HashMap<String, String> appProfiles) {
        Store.Backup b = core.state.backup;
        if (b.deviceSeed == null) {
            return false;
        }
        try {
            ObjectNode device = core.node();
            device.put("app", appDevice);
            ArrayNode profiles = device.putArray("profiles");
            b.profileBackupVersion++;
            for (Store.Owned owned : core.state.owned.values()) {
                String profileSeed = b.profileSeeds.computeIfAbsent(Server.hex(owned.identity), k -> newSeed());
                ObjectNode profile = profiles.addObject();
                profile.put("identity", owned.identity);
                profile.set("details", core.json.valueToTree(Core.details(owned.published)));
                profile.put("keycloak", owned.keycloak != null);
                profile.put("seed", profileSeed);
                writeProfileBackup(owned, profileSeed, b.profileBackupVersion, appProfiles.get(Server.hex(owned.identity)));
            }
            Server.write(deviceBackupFile(b.deviceServer, b.deviceSeed), Server.encrypt(key("device", b.deviceSeed), core.json.writeValueAsBytes(device)));
            return true;
        } catch (IOException e) {
            Logger.e("Engine stand-in: backup failed", e);
            return false;
        }
    }

    private void writeProfileBackup(Store.Owned owned, String profileSeed, long version, String appProfile) throws IOException {
        ObjectNode backup = core.node();
        backup.put("thread", owned.deviceUid);
        backup.put("version", version);
        backup.put("timestamp", System.currentTimeMillis());
        backup.put("device_name", owned.deviceName);
        backup.put("platform", owned.pushPlatform);
        backup.put("contacts", owned.contacts.size());
        backup.put("groups", owned.groups.size() + owned.groups2.size());
        backup.put("snapshot", snapshot(owned));
        backup.put("app", appProfile);
        File folder = profileBackupFolder(owned.identity, profileSeed);
        Server.write(new File(folder, Server.hex(owned.deviceUid) + "-" + String.format("%012d", version)),
                Server.encrypt(key("profile", profileSeed), core.json.writeValueAsBytes(backup)));
        File[] mine = folder.listFiles((d, n) -> n.startsWith(Server.hex(owned.deviceUid) + "-"));
        if (mine != null && mine.length > KEPT_PROFILE_BACKUPS) {
            Arrays.sort(mine);
            for (int i = 0; i < mine.length - KEPT_PROFILE_BACKUPS; i++) {
                mine[i].delete();
            }
        }
    }

    public ObvDeviceBackupForRestore fetchDevice(String server, String seed) {
        File file = deviceBackupFile(server, seed);
        if (!file.exists()) {
            return new ObvDeviceBackupForRestore(ObvDeviceBackupForRestore.Status.PERMANENT_ERROR, null, List.of());
        }
        try {
            byte[] plain = Server.decrypt(key("device", seed), Files.readAllBytes(file.toPath()));
            if (plain == null) {
                return new ObvDeviceBackupForRestore(ObvDeviceBackupForRestore.Status.ERROR, null, List.of());
            }
            JsonNode device = core.json.readTree(plain);
            String app = device.path("app").asText(null);
            ObvSyncSnapshotNode appSnapshot = app == null || core.delegate == null ? null : core.delegate.deserializeDeviceSnapshot(app);
            List<ObvDeviceBackupForRestore.Profile> profiles = new ArrayList<>();
            for (JsonNode p : device.path("profiles")) {
                profiles.add(new ObvDeviceBackupForRestore.Profile(p.get("identity").binaryValue(),
                        core.json.treeToValue(p.get("details"), io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto.class),
                        p.path("keycloak").asBoolean(), p.path("seed").asText()));
            }
            return new ObvDeviceBackupForRestore(ObvDeviceBackupForRestore.Status.SUCCESS, appSnapshot, profiles);
        } catch (Exception e) {
            return new ObvDeviceBackupForRestore(ObvDeviceBackupForRestore.Status.ERROR, null, List.of());
        }
    }

    public ObvProfileBackupsForRestore fetchProfile(byte[] identity, String profileSeed) {
        File[] files = profileBackupFolder(identity, profileSeed).listFiles((d, n) -> !n.startsWith("."));
        if (files == null) {
            return new ObvProfileBackupsForRestore(ObvProfileBackupsForRestore.Status.PERMANENT_ERROR, List.of(), deviceList(identity));
        }
        Arrays.sort(files);
        Store.Owned here = core.state.owned.get(Server.hex(identity));
        List<ObvProfileBackupsForRestore.ObvProfileBackupForRestore> snapshots = new ArrayList<>();
        for (File file : files) {
            try {
                byte[] plain = Server.decrypt(key("profile", profileSeed), Files.readAllBytes(file.toPath()));
                if (plain == null) {
                    continue;
                }
                JsonNode b = core.json.readTree(plain);
                byte[] snapshot = b.get("snapshot").binaryValue();
                Store.Owned content = core.json.readValue(snapshot, Store.Owned.class);
                HashMap<String, String> info = new HashMap<>();
                if (b.hasNonNull("device_name")) {
                    info.put("device_name", b.get("device_name").asText());
                }
                if (b.hasNonNull("platform")) {
                    info.put("platform", b.get("platform").asText());
                }
                byte[] thread = b.get("thread").binaryValue();
                Store.Keycloak kc = content.keycloak;
                snapshots.add(new ObvProfileBackupsForRestore.ObvProfileBackupForRestore(thread, b.get("version").asLong(), b.get("timestamp").asLong(),
                        here != null && Arrays.equals(here.deviceUid, thread), info, b.path("contacts").asInt(), b.path("groups").asInt(),
                        kc == null ? null : kc.server, kc == null ? null : authTypes(kc),
                        kc == null ? ObvProfileBackupsForRestore.KeycloakStatus.UNMANAGED : kc.transferRestricted
                                ? ObvProfileBackupsForRestore.KeycloakStatus.TRANSFER_RESTRICTED : ObvProfileBackupsForRestore.KeycloakStatus.MANAGED,
                        new ObvSyncSnapshot(identity, snapshot, b.path("app").asText(null))));
            } catch (IOException e) {
                Logger.w("Engine stand-in: unreadable profile backup " + file.getName());
            }
        }
        snapshots.sort((x, y) -> Long.compare(y.timestamp, x.timestamp));
        return new ObvProfileBackupsForRestore(ObvProfileBackupsForRestore.Status.SUCCESS, snapshots, deviceList(identity));
    }

    /** Gives a restored profile backup's app part back to the app, outside the engine lock. */
    public void restoreAppPart(ObvSyncSnapshot snapshot) {
        if (snapshot.appContent == null || core.delegate == null) {
            return;
        }
        try {
            core.delegate.restoreProfileSnapshot(snapshot.bytesOwnedIdentity, core.delegate.deserializeProfileSnapshot(snapshot.appContent));
        } catch (Exception e) {
            Logger.e("Engine stand-in: the app could not restore its part of a profile backup", e);
        }
    }

    public boolean deleteProfileSnapshot(byte[] identity, String profileSeed, byte[] thread, long version) {
        return new File(profileBackupFolder(identity, profileSeed), Server.hex(thread) + "-" + String.format("%012d", version)).delete();
    }

    public static List<ObvKeycloakAuthType> authTypes(Store.Keycloak kc) {
        List<ObvKeycloakAuthType> list = new ArrayList<>();
        for (Store.AuthMethod m : kc.authMethods) {
            list.add(m.idBased ? new ObvKeycloakAuthType.IdBased() : new ObvKeycloakAuthType.OpenIdConnect(m.clientId, m.clientSecret));
        }
        return list;
    }

    /** The identity's devices registered in the server folder. The licence never allows several. */
    public ObvDeviceList deviceList(byte[] identity) {
        HashMap<ObvBytesKey, ObvOwnedDevice.ServerDeviceInfo> devices = new HashMap<>();
        for (Server.Device d : core.server.activeDevices(identity)) {
            devices.put(new ObvBytesKey(d.uid), serverInfo(core.server.activeDevices(identity).size(), d));
        }
        return new ObvDeviceList(false, devices);
    }

    /** Devices of an identity with several devices expire 30 days after their last registration unless marked unexpiring. */
    public static ObvOwnedDevice.ServerDeviceInfo serverInfo(int activeDevices, Server.Device d) {
        Long expiration = activeDevices <= 1 || d.unexpiring ? null : d.registered + 30L * 24 * 3600 * 1000;
        return new ObvOwnedDevice.ServerDeviceInfo(d.name, expiration, d.registered);
    }

    // endregion
}
