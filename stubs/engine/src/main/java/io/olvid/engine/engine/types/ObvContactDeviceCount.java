/*
 * Stand-in for the engine library's count of a contact's devices, of those with a secure channel
 * and of those with a pre-key.
 */
package io.olvid.engine.engine.types;

public class ObvContactDeviceCount {
    public final int deviceCount;
    public final int establishedChannelCount;
    public final int preKeyCount;

    public ObvContactDeviceCount(int deviceCount, int establishedChannelCount, int preKeyCount) {
        this.deviceCount = deviceCount;
        this.establishedChannelCount = establishedChannelCount;
        this.preKeyCount = preKeyCount;
    }
}
