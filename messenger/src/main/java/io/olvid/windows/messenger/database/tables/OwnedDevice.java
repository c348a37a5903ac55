/*
 * Table row for one device of an owned identity. It holds the device UID, an optional display
 * name, the current-device flag, channel and prekey state, and registration and expiration
 * timestamps. The class is declared Diffable for use with live data.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.database.tables.gen.OwnedDeviceGenerated;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

@DatabaseTable(tableName = "owned_device_table")
public class OwnedDevice extends OwnedDeviceGenerated<OwnedDevice> implements Diffable {

    public OwnedDevice() {
		super();
    }

	/**
	 * Assigns the id field directly, leaving every other field at its default.
	 */
	public OwnedDevice(long genId) {
		this.genId = genId;
	}

	public OwnedDevice(long genId, OwnedIdentity ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
		super(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
	}

	/**
	 * Same as the full constructor with id 0, except that the device UID is taken as the first
	 * argument.
	 */
	public OwnedDevice(byte[] bytesDeviceUid, OwnedIdentity ownedIdentity, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey) {
		this(0, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
	}

	@Override
	protected Class<OwnedDevice> getClazz() {
		return OwnedDevice.class;
	}

	/**
	 * Without a display name, returns the hex form of the UID's first two bytes, so the result is
	 * non-null. A one-byte UID is padded with a zero byte by copyOfRange.
	 */
	@NotNull
	public String getDisplayNameOrDeviceHexName() {
		if (displayName != null) {
			return displayName;
		} else {
			return Logger.toHexString(Arrays.copyOfRange(bytesDeviceUid, 0, 2));
		}
	}
}
