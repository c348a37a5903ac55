/*
 * Turns engine backup lookups into the app's own backup records for the restore screens.
 * fetchProfileBackupInfo asks the backup API for one identity's profile snapshots and server
 * device list, and maps them to ProfileBackupsInfo and DeviceInfo entries. getKeycloakInfo derives
 * the optional identity-server settings of each snapshot. fetchDeviceBackupInfos reads a device
 * backup, keeps only the profiles that the backup's AppDeviceSnapshot also lists, and marks those
 * already present on this device. Null lists from the engine are read as empty, so callers always
 * get non-null lists.
 */
package io.olvid.windows.messenger.engine.helpers.helpers;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvDeviceBackupForRestore;
import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.engine.engine.types.identities.ObvOwnedDevice;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.sync.AppDeviceSnapshot;
import io.olvid.windows.messenger.engine.sync.OwnedIdentityDeviceSnapshot;
import io.olvid.windows.messenger.engine.sync.ProfilePictureKey;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupFetchResult;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.Either;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class BackupApiHelper {

    /**
     * Makes one engine call, then builds the result from its three parts: the snapshots, the
     * server device list and the multi-device flag. Every snapshot carries the same mapped fetch
     * status as the overall result.
     */
    public static ProfileBackupFetchResult fetchProfileBackupInfo(ByteArray ownedIdentityBytes, String profileBackupSeed) {
        ObvProfileBackupsForRestore obvProfileBackupsForRestore = Api.getBackupApi().fetchProfileBackups(ownedIdentityBytes.byteArray(), profileBackupSeed);
        ProfileBackupFetchResult.FetchStatus status = ProfileBackupFetchResult.FetchStatus.map(obvProfileBackupsForRestore.status);

        List<ProfileBackupsInfo> backups;
        List<ObvProfileBackupsForRestore.ObvProfileBackupForRestore> rawBackups = obvProfileBackupsForRestore.snapshots;
        // A null snapshot list is treated as empty, so the result then holds no backups but still
        // keeps the status and device list.
        if (rawBackups == null) {
            rawBackups = Collections.emptyList();
        }

        backups = new ArrayList<>(rawBackups.size());
        for (ObvProfileBackupsForRestore.ObvProfileBackupForRestore obvBackup : rawBackups) {
            // Device name and platform come from the free-form additionalInfo map under the keys
            // "device_name" and "platform"; a missing key becomes an empty Optional.
            Optional<ProfileBackupsInfo.KeycloakInfo> keycloakInfo = getKeycloakInfo(obvBackup);
            ProfileBackupsInfo backup = new ProfileBackupsInfo(new ByteArray(obvBackup.bytesBackupThreadId),
                    obvBackup.version,
                    obvBackup.timestamp,
                    obvBackup.fromThisDevice,
                    Optional.ofNullable(obvBackup.additionalInfo.get("device_name")),
                    Optional.ofNullable(obvBackup.additionalInfo.get("platform")),
                    obvBackup.contactCount,
                    obvBackup.groupCount,
                    keycloakInfo,
                    obvBackup.snapshot,
                    status);
            backups.add(backup);
        }

        Set<ObvBytesKey> deviceKeys;
        List<DeviceInfo> deviceInfos;
        // With no device list, the key set is left empty so that the loop below, which reads
        // deviceList, never runs.
        if (obvProfileBackupsForRestore.deviceList == null) {
            deviceInfos = Collections.emptyList();
            deviceKeys = Collections.emptySet();
        } else {
            deviceInfos = new ArrayList<>(obvProfileBackupsForRestore.deviceList.deviceUidsAndServerInfo.size());
            deviceKeys = obvProfileBackupsForRestore.deviceList.deviceUidsAndServerInfo.keySet();
        }
        for (ObvBytesKey deviceId : deviceKeys) {
            ObvOwnedDevice.ServerDeviceInfo serverDeviceInfo = obvProfileBackupsForRestore.deviceList.deviceUidsAndServerInfo.get(deviceId);

            // The device UID comes from the map key and the last registration time from the server
            // info, wrapped in Optional.
            DeviceInfo device = new DeviceInfo(serverDeviceInfo.displayName,
                    Optional.ofNullable(deviceId.getBytes()),
                    false,
                    Optional.of(serverDeviceInfo.lastRegistrationTimestamp));

            deviceInfos.add(device);
        }

        // The multi-device flag is false whenever the device list is absent.
        return ProfileBackupFetchResult.of(ownedIdentityBytes,
                status,
                backups,
                deviceInfos,
                (obvProfileBackupsForRestore.deviceList != null && obvProfileBackupsForRestore.deviceList.multiDevice));
    }

    /**
     * Returns keycloak settings only when the snapshot has both a server URL and a list of
     * authentication methods. Each OpenIdConnect entry replaces the previous value and IdBased
     * entries keep it, so the last OpenIdConnect entry wins. For example, [OpenIdConnect A,
     * IdBased, OpenIdConnect B] yields B's client id, and [IdBased] alone yields empty. A missing
     * client secret becomes an empty Optional.
     */
    private static Optional<ProfileBackupsInfo.KeycloakInfo> getKeycloakInfo(ObvProfileBackupsForRestore.ObvProfileBackupForRestore obvBackup) {
        Optional<ProfileBackupsInfo.KeycloakInfo> keycloakInfo = Optional.empty();
        if (obvBackup.keycloakServerUrl != null && obvBackup.supportedAuthenticationMethods != null) {
            final var keycloakStatus = ProfileBackupsInfo.KeycloakInfo.KeycloakStatus.map(obvBackup.keycloakStatus);
            for (final var authMethod: obvBackup.supportedAuthenticationMethods) {
                keycloakInfo = switch(authMethod) {
                    case ObvKeycloakAuthType.OpenIdConnect o ->
                            Optional.of(new ProfileBackupsInfo.KeycloakInfo(obvBackup.keycloakServerUrl,
                                o.clientId,
                                Optional.ofNullable(o.clientSecret),
                                keycloakStatus
                            ));
                    case ObvKeycloakAuthType.IdBased o ->
                        keycloakInfo;
                };
            }
        }
        return keycloakInfo;
    }

    /**
     * Profiles come from the engine's profile list, and their custom names come from the decoded
     * device snapshot. Profiles are matched by identity bytes, and the overall fetch status is
     * returned even when the list is empty.
     */
    public static DeviceBackupFetchResult fetchDeviceBackupInfos(String server, String deviceBackupSeed) {
        ObvDeviceBackupForRestore obvDeviceBackupInfos = Api.getBackupApi().fetchDeviceBackup(server, deviceBackupSeed);
        DeviceBackupFetchResult.FetchStatus status = DeviceBackupFetchResult.FetchStatus.map(obvDeviceBackupInfos.status);
        List<DeviceBackupInfo> deviceBackups = List.of();

        // Only an AppDeviceSnapshot can be read; any other snapshot type, or none, leaves the list
        // empty.
        if (obvDeviceBackupInfos.appDeviceBackupSnapshot != null
                && obvDeviceBackupInfos.appDeviceBackupSnapshot instanceof AppDeviceSnapshot snapshot) {
            HashMap<ObvBytesKey, OwnedIdentityDeviceSnapshot> profilesFromBackup = snapshot.owned_identities;
            deviceBackups = obvDeviceBackupInfos
                    .profiles
                    .stream()
                    .map(p -> {
                        // The identity bytes are wrapped in ObvBytesKey because that is the map's
                        // key type; a raw byte[] could not be used for the lookup.
                        OwnedIdentityDeviceSnapshot ownedIdentitySnapshot = profilesFromBackup.get(new ObvBytesKey(p.bytesProfileIdentity));
                        // A profile missing from the snapshot's owned_identities is dropped; the
                        // null is removed by the filter below.
                        if (ownedIdentitySnapshot == null) {
                            return null;
                        }

                        Either<String, ProfilePictureKey> profilePicture = null;
                        // A photo URL takes priority over a server label and key pair. With
                        // neither, the picture becomes an empty Optional.
                        if (p.identityDetails.getPhotoUrl() != null) {
                            profilePicture = Either.left(p.identityDetails.getPhotoUrl());
                        } else if (p.identityDetails.getPhotoServerLabel() != null && p.identityDetails.getPhotoServerKey() != null) {
                            profilePicture = Either.right(new ProfilePictureKey(p.bytesProfileIdentity, p.identityDetails.getPhotoServerLabel(), p.identityDetails.getPhotoServerKey()));
                        }

                        ObvIdentity[] ownedIdentities;
                        try {
                            // The engine's owned identities are fetched again for each profile. If
                            // the fetch fails, the profile is logged and dropped rather than
                            // failing the whole result.
                            ownedIdentities = EngineWrapper.getInstance().getOwnedIdentities();
                        } catch (Exception e) {
                            AppLogger.e("BackupApiHelper::fetchDeviceBackupInfos couldn't load owned identities from engine", e);
                            return null;
                        }

                        // Arrays.equals compares the identity bytes by content, so a profile
                        // counts as already present when any owned identity has the same bytes.
                        boolean isAlreadyPresent = Arrays.stream(ownedIdentities).anyMatch(oi -> Arrays.equals(oi.getBytesIdentity(), p.bytesProfileIdentity));

                        return new DeviceBackupInfo(new ByteArray(p.bytesProfileIdentity),
                                p.identityDetails.getIdentityDetails(),
                                Optional.ofNullable(ownedIdentitySnapshot.custom_name),
                                Optional.ofNullable(profilePicture),
                                p.keycloakManaged,
                                isAlreadyPresent,
                                p.profileBackupSeed);
                    })
                    .filter(Objects::nonNull)
                    .toList();
        }

        return DeviceBackupFetchResult.of(status, deviceBackups);
    }
}
