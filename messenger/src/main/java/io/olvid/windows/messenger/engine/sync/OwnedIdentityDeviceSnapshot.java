package io.olvid.windows.messenger.engine.sync;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * What a device backup keeps about one profile on the app side: the name the user gave it on
 * this device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OwnedIdentityDeviceSnapshot {
    public String custom_name;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OwnedIdentityDeviceSnapshot other && Objects.equals(custom_name, other.custom_name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(custom_name);
    }
}
