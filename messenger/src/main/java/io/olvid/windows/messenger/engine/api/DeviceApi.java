/*
 * Declares the operations on the owned devices of an identity: checking for more than one device,
 * listing devices from the server, reactivating the current device, and renaming, deactivating,
 * recreating the channel of or un-expiring a device. Each device is named by its uid bytes
 * alongside the owned identity bytes.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.windows.messenger.engine.api.types.OwnedDeviceList;

import java.util.Optional;

public interface DeviceApi {

    boolean hasMultiDevice(byte[] bytesOwnedIdentity);

    /**
     * An empty Optional means the server returned no device list.
     */
    Optional<OwnedDeviceList> queryOwnedDevicesFromServer(byte[] bytesOwnedIdentity);

    /**
     * The uid of the device to replace is optional.
     */
    boolean reactivateCurrentDevice(byte[] bytesOwnedIdentity, Optional<byte[]> bytesDeviceUidToReplace);

    /**
     * isCurrentDevice tells the implementation whether the uid names this device or another owned
     * device.
     */
    void recreateOwnedDeviceChannel(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUid, boolean isCurrentDevice);

    void renameOwnedDevice(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUid, String deviceName);

    void deactivateOwnedDevice(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUid);

    void setUnexpiringOwnedDevice(byte[] bytesOwnedIdentity, byte[] bytesOwnedDeviceUid);
}
