package io.olvid.windows.messenger.fx.owned_identities;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.Objects;
import java.util.Optional;

/**
 * One device of an owned identity, as shown in device pickers (device to keep active, multi-device
 * warning, reactivation). The uid is empty for a device not registered yet (the incoming device of
 * a transfer). Two DeviceInfo are equal when they have the same uid (or, without uid, the same
 * name), so they can sit in selection sets.
 */
public record DeviceInfo(String displayName, Optional<byte[]> uid, boolean currentDevice, Optional<Long> lastRegistrationTimestamp) implements Diffable {

    public DeviceInfo(OwnedDevice device) {
        this(device.getDisplayNameOrDeviceHexName(), Optional.ofNullable(device.getBytesDeviceUid()), device.isCurrentDevice(), device.getLastRegistrationTimestamp());
    }

    @Override
    public Object getItemId() {
        return uid.<Object>map(ByteArray::new).orElse(displayName);
    }

    @Override
    public boolean areContentTheSame(Object other) {
        return other instanceof DeviceInfo o
                && Objects.equals(displayName, o.displayName)
                && currentDevice == o.currentDevice
                && Objects.equals(lastRegistrationTimestamp, o.lastRegistrationTimestamp);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeviceInfo o && Objects.equals(getItemId(), o.getItemId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getItemId());
    }
}
