/*
 * Stand-in for the engine library's device of an owned identity: its uid, what the server folder
 * knows of it, and whether it is this device, has a confirmed channel and a pre-key.
 */
package io.olvid.engine.engine.types.identities;

public class ObvOwnedDevice {
    public final byte[] bytesDeviceUid;
    public final ServerDeviceInfo serverDeviceInfo;
    public final boolean currentDevice;
    public final boolean channelConfirmed;
    public final boolean hasPreKey;

    public ObvOwnedDevice(byte[] bytesDeviceUid, ServerDeviceInfo serverDeviceInfo, boolean currentDevice, boolean channelConfirmed, boolean hasPreKey) {
        this.bytesDeviceUid = bytesDeviceUid;
        this.serverDeviceInfo = serverDeviceInfo;
        this.currentDevice = currentDevice;
        this.channelConfirmed = channelConfirmed;
        this.hasPreKey = hasPreKey;
    }

    /** Device name, expiration (null: never expires) and last registration (null: unknown), in ms since the epoch. */
    public static class ServerDeviceInfo {
        public final String displayName;
        public final Long expirationTimestamp;
        public final Long lastRegistrationTimestamp;

        public ServerDeviceInfo(String displayName, Long expirationTimestamp, Long lastRegistrationTimestamp) {
            this.displayName = displayName;
            this.expirationTimestamp = expirationTimestamp;
            this.lastRegistrationTimestamp = lastRegistrationTimestamp;
        }
    }
}
