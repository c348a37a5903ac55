/*
 * Lists an owned identity's devices with a multi-device flag; each device has a raw id plus an
 * optional name, expiration time and last registration time.
 */
package io.olvid.windows.messenger.engine.api.types;

import java.util.List;
import java.util.Optional;

public record OwnedDeviceList(
    boolean multiDevice,
    List<Device> devices
) {
    public record Device (
        byte[] deviceUid,
        Optional<String> displayName,
        Optional<Long> expirationTimestamp,
        Optional<Long> lastRegistrationTimestamp
    ) {
        /**
         * With no name set, returns hex of at most the first two id bytes, e.g. bytes 0x0a,0xff
         * give "0aff"; an empty id gives "".
         */
        public String displayNameOrHex() {
            return displayName().orElseGet(() -> {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < Math.min(2, deviceUid.length); i++) {
                    // For a negative byte, %02x adds 256 first, so -1 prints as "ff".
                    hex.append(String.format("%02x", deviceUid[i]));
                }
                return hex.toString();
            });
        }
    }
}
