/*
 * Names this device by its local host name; if that lookup throws, it logs a warning and returns a
 * fresh random UUID string instead, which differs on each call.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.logger.AppLogger;

import java.net.InetAddress;
import java.util.UUID;

public class DeviceUtils {
	private DeviceUtils() {
		super();
	}

	public static String getSystemDeviceName() {
		String deviceDisplayName = null;
		try {
			deviceDisplayName = InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
			AppLogger.w("IdentityService: unable to get system device name");
			deviceDisplayName = UUID.randomUUID().toString();
		}
		return deviceDisplayName;
	}
}
