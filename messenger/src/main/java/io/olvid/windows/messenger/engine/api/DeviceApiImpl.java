/*
 * Routes owned-device operations for one owned identity to the engine held by the EngineWrapper
 * singleton. Every method except reactivateCurrentDevice fetches the engine on each call, directly
 * or through queryOwnedDevicesFromServer. Exceptions are logged through AppLogger and swallowed,
 * so the void methods give the caller no sign of failure, and the query reports failure only as an
 * empty Optional. hasMultiDevice is built on top of that query.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvDeviceManagementRequest;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.types.OwnedDeviceList;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

public class DeviceApiImpl implements DeviceApi {

    @Override
    public boolean hasMultiDevice(byte[] bytesOwnedIdentity) {
        // False comes back both when the server reports no multi-device and when the query failed
        // or the mapper produced nothing, so callers cannot tell these cases apart.
        return queryOwnedDevicesFromServer(bytesOwnedIdentity)
                .map(OwnedDeviceList::multiDevice)
                .orElse(false);
    }

    @Override
    public Optional<OwnedDeviceList> queryOwnedDevicesFromServer(byte[] bytesOwnedIdentity) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            // Exceptions from both the engine call and ApiMappers.toOwnedDeviceList are caught
            // below, and the mapper's own Optional is returned unchanged when no exception occurs.
            return ApiMappers.toOwnedDeviceList(engine.queryRegisteredOwnedDevicesFromServer(bytesOwnedIdentity));
        } catch (Exception e) {
            AppLogger.e("Failed to query registered owned devices from server", e);
        }
        // Reached only after an exception, since a successful try always returns.
        return Optional.empty();
    }

    @Override
    public boolean reactivateCurrentDevice(byte[] bytesOwnedIdentity, Optional<byte[]> bytesDeviceUidToReplace) {
        // An absent device UID to replace is passed to the wrapper as null, and the wrapper's
        // boolean result is returned as is.
        return EngineWrapper.getInstance().registerToPushNotification(bytesOwnedIdentity, true, bytesDeviceUidToReplace.orElse(null));
    }

    @Override
    public void recreateOwnedDeviceChannel(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUuid, boolean isCurrentDevice) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // The current device is refused with a logged error and no exception, and no engine call
        // is made.
        if (isCurrentDevice) {
            AppLogger.e("DeviceApiImpl::recreateOwnedDeviceChannel cannot recreate channel for current device");
            return;
        }
        try {
            engine.recreateOwnedDeviceChannel(bytesOwnedIdentity, bytesOwnedDeviceUuid);
        } catch (Exception e) {
            AppLogger.e("Failed to recreate owned device channel", e);
        }
    }

    @Override
    public void renameOwnedDevice(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUuid, String nickname) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            // Rename, deactivate and set-unexpiring all follow this pattern: build a request
            // naming the target device by its UID, then submit it under the owned identity.
            ObvDeviceManagementRequest obv =
                    ObvDeviceManagementRequest.createSetNicknameRequest(bytesOwnedDeviceUuid, nickname);
            engine.processDeviceManagementRequest(bytesOwnedIdentity, obv);
        } catch (Exception e) {
            AppLogger.e("Failed to process device management request", e);
        }
    }

    @Override
    public void deactivateOwnedDevice(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUuid) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            ObvDeviceManagementRequest obv =
                    ObvDeviceManagementRequest.createDeactivateDeviceRequest(bytesOwnedDeviceUuid);
            engine.processDeviceManagementRequest(bytesOwnedIdentity, obv);
        } catch (Exception e) {
            AppLogger.e("Failed to process device management request", e);
        }
    }

    @Override
    public void setUnexpiringOwnedDevice(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUuid) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            ObvDeviceManagementRequest obv =
                    ObvDeviceManagementRequest.createSetUnexpiringDeviceRequest(bytesOwnedDeviceUuid);
            engine.processDeviceManagementRequest(bytesOwnedIdentity, obv);
        } catch (Exception e) {
            AppLogger.e("Failed to process device management request", e);
        }
    }
}
