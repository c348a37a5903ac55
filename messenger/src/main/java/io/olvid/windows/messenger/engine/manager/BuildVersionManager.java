/*
 * Watches engine notifications about the downloaded well-known configuration and tells a
 * registered delegate when a newer desktop build is published. A single instance is created when
 * the class loads. Its constructor passes the engine and the notification names from the enum to
 * the listener base class, which then invokes callback. The callback maps the name back to an enum
 * value and reads the app info map and the updated flag. On success it compares the published
 * build number with the running one, and only a delegate already set receives the result.
 */
package io.olvid.windows.messenger.engine.manager;

import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.notifications.AbstractNotificationListener;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class BuildVersionManager extends AbstractNotificationListener {
    private static final BuildVersionManager instance = new BuildVersionManager();
    /**
     * Empty until setDelegate is called, so notifications handled before then reach no one; each
     * later call replaces the previous delegate.
     */
    private Optional<Delegate> delegate = Optional.empty();

    private BuildVersionManager() {
        super(EngineWrapper.getInstance().getEngineInstance(), WellKnownDownloadNotification.notifications());
    }

    public static BuildVersionManager getInstance() {
        return instance;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = Optional.of(delegate);
    }

    public interface Delegate {
        /**
         * This method is called when the application builds configuration file has been downloaded and the new application version is greater than our current version.
         *
         * @param updated            - Indicate if the version is updated.
         * @param appVersion         - Indicate the current version of the application.
         * @param latestDesktopBuild - Indicate the latest version of the application.
         */
        void setUpdateSoftwareInformation(boolean updated, String appVersion, String latestDesktopBuild);
    }

    enum WellKnownDownloadNotification {
        /**
         * This notification is posted when we successfully download the well known Json.
         * - appInfo(map<string, int32>)
         */
        WELL_KNOWN_DOWNLOAD_SUCCESS("engine_notification_well_known_download_success"),
        WELL_KNOWN_DOWNLOAD_FAILED("engine_notification_well_known_download_failed");

        public final String notificationName;

        WellKnownDownloadNotification(String name) {
            this.notificationName = name;
        }

        public String getNotificationName() {
            return notificationName;
        }

        /**
         * Supplies the names the listener subscribes to, in declaration order, so both constants
         * are registered with the engine.
         */
        static String[] notifications() {
            return Arrays.stream(values()).map(WellKnownDownloadNotification::getNotificationName).toArray(String[]::new);
        }

        /**
         * A linear search that returns the first constant whose name matches exactly; an unlisted
         * name yields empty and is logged by callback.
         */
        static Optional<WellKnownDownloadNotification> of(String name) {
            return Arrays.stream(values()).filter(n -> n.notificationName.equals(name)).findFirst();
        }
    }

    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        Optional<WellKnownDownloadNotification> notificationOpt = WellKnownDownloadNotification.of(notificationName);

        if (notificationOpt.isEmpty()) {
            logger.error("WellKnownDownloadNotification::get callback from unknown notification" + notificationName);
            return;
        }
        // Read before the switch, so a failure notification is unpacked too, but it then matches
        // no case and has no effect.
        Map<String, Integer> appInfo = (Map<String, Integer>) userInfo.get("app_info");
        boolean updated = (boolean) userInfo.get("updated");
        final WellKnownDownloadNotification notification = notificationOpt.get();

        switch (notification) {
            case WELL_KNOWN_DOWNLOAD_SUCCESS -> {
                if (appInfo != null) {
                    Integer latest = appInfo.get("latest_desktop");
                    // A success payload that lacks the latest desktop key throws here instead of
                    // comparing against null.
                    Objects.requireNonNull(latest);

                    // The values are compared as build numbers. With a published 120 and a running
                    // 115 the delegate is told, and 120 is converted to a version string for
                    // display; a published 115 or lower does nothing.
                    if (latest > AppRuntimeHelper.buildVersion) {
                        delegate.ifPresent(d ->
                                d.setUpdateSoftwareInformation(
                                        updated,
                                        AppRuntimeHelper.appVersion,
                                        AppRuntimeHelper.appVersionFromBuildVersion(latest)
                                )
                        );
                    }
                }
            }
        }
    }
}
