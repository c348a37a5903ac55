/*
 * Stand-in for the engine library's push registration kind. There is no push service here: the
 * Engine only records the platform and marks the device active.
 */
package io.olvid.engine.engine.types;

public class ObvPushNotificationType {
    public static final String PLATFORM_WINDOWS = "windows";
    public static final String PLATFORM_LINUX = "linux";

    public final String platform;

    private ObvPushNotificationType(String platform) {
        this.platform = platform;
    }

    public static ObvPushNotificationType createWindows() {
        return new ObvPushNotificationType(PLATFORM_WINDOWS);
    }

    public static ObvPushNotificationType createLinux() {
        return new ObvPushNotificationType(PLATFORM_LINUX);
    }
}
