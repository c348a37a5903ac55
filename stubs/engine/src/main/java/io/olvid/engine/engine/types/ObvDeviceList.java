/*
 * Stand-in for the engine library's list of an identity's devices as the server knows them, with
 * whether the identity may have several devices (null when unknown).
 */
package io.olvid.engine.engine.types;

import io.olvid.engine.engine.types.identities.ObvOwnedDevice;

import java.util.HashMap;

public class ObvDeviceList {
    public final Boolean multiDevice;
    public final HashMap<ObvBytesKey, ObvOwnedDevice.ServerDeviceInfo> deviceUidsAndServerInfo;

    public ObvDeviceList(Boolean multiDevice, HashMap<ObvBytesKey, ObvOwnedDevice.ServerDeviceInfo> deviceUidsAndServerInfo) {
        this.multiDevice = multiDevice;
        this.deviceUidsAndServerInfo = deviceUidsAndServerInfo;
    }
}
