/*
 * Singleton holding user-editable application settings, read from
 * conf/app_configuration.properties on disk. A static initialiser derives the conf directory from
 * the run mode and platform: the working directory in dev mode, otherwise one level (Windows) or
 * two levels (Linux) above the bundled JRE directory. The getters turn raw properties into typed
 * values with defaults: two boolean flags and an optional HTTP user agent, which is dropped when
 * blank or when it contains control characters.
 */
package io.olvid.windows.messenger.configuration;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.util.Optional;

public class AppConfiguration extends AbstractConfiguration {

    private static final String CONFIG_FILE_NAME = "app_configuration.properties";
    /**
     * Base directory chosen in the static block; every branch ends it with a separator so that
     * conf can be appended.
     */
    private static String APP_CONFIG_ABS_PATH_LOCATION = null;
    private static final String APP_CONFIG_ABS_REL_PATH;
    private static final String APP_GLOBAL_CONFIGURATION_ABS_PATH;
    private static final String APP_UPDATE_NOTIFY = "app.update.notify";
    private static final String APP_HTTP_USER_AGENT = "app.http.user.agent";
    private static final String APP_HTTP_USER_AGENT_FOR_LINK_PREVIEWS = "app.http.user.agent.for.link.previews";

    // region configuration default values
    private static final boolean APP_UPDATE_NOTIFY_DEFAULT_VALUE = true;
    private static final boolean APP_HTTP_USER_AGENT_FOR_LINK_PREVIEWS_DEFAULT_VALUE = false;
    // endregion

    // region singleton pattern
    private static AppConfiguration instance;

    @Override
    ConfigurationLocation getLocation() {
        return ConfigurationLocation.EXTERNAL;
    }

    private AppConfiguration() {
        // The static block has already run by the time an instance is created, so this path is
        // set.
        super(APP_GLOBAL_CONFIGURATION_ABS_PATH);
    }

    static {
        if (AppRuntimeHelper.isDevMode) {
            APP_CONFIG_ABS_PATH_LOCATION = "." + File.separator;
        } else {
            if (AppRuntimeHelper.isWindows()) {
                // For example, a JRE at C:\App\runtime gives C:\App\runtime\..\ and the file
                // C:\App\conf\app_configuration.properties.
                APP_CONFIG_ABS_PATH_LOCATION = AppRuntimeHelper.JRE_DIR_ABSOLUTE_PATH + File.separator + ".." + File.separator;
            } else if (AppRuntimeHelper.isLinux()) {
                // Two levels up: a JRE at /opt/app/lib/runtime resolves the file to
                // /opt/app/conf/app_configuration.properties.
                APP_CONFIG_ABS_PATH_LOCATION = AppRuntimeHelper.JRE_DIR_ABSOLUTE_PATH + File.separator + ".." + File.separator + ".." + File.separator;
            } else {
                // On any other platform in production, class initialisation fails, so every later
                // use of AppConfiguration throws.
                throw new IllegalStateException("AppConfiguration::static couldn't determine config relative path location for production, inconsistent state");
            }
        }
        APP_CONFIG_ABS_REL_PATH = APP_CONFIG_ABS_PATH_LOCATION + "conf" + File.separator;
        APP_GLOBAL_CONFIGURATION_ABS_PATH = APP_CONFIG_ABS_REL_PATH + CONFIG_FILE_NAME;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the file is read once, and
     * later edits to it are not picked up.
     */
    public static synchronized AppConfiguration getInstance() {
        if (instance == null) {
            instance = new AppConfiguration();
        }
        return instance;
    }
    // endregion


    // region getter
    public boolean getNotifyOnUpdateProperty() {
        return getBooleanProperty(APP_UPDATE_NOTIFY, APP_UPDATE_NOTIFY_DEFAULT_VALUE);
    }

    public Optional<String> getHttpUserAgentProperty() {
        // Repeats getBooleanProperty's null guard, because this value is returned as a string.
        if (configurationProperties == null) {
            // should not happen
            AppLogger.e("AppConfiguration::getHttpUserAgentProperty: configurationProperties is null, falling back to the default user agent");
            return Optional.empty();
        }

        String propertyAsString = configurationProperties.getProperty(APP_HTTP_USER_AGENT);
        if (propertyAsString == null || propertyAsString.isBlank()) {
            return Optional.empty();
        }
        String userAgent = propertyAsString.strip();
        // Checked after strip, so only control characters inside the value, such as a tab, cause
        // the whole value to be rejected with an empty result.
        if (userAgent.chars().anyMatch(c -> c < 0x20 || c == 0x7F)) {
            AppLogger.e("AppConfiguration::getHttpUserAgentProperty: app.http.user.agent contains a control character, ignoring it");
            return Optional.empty();
        }
        return Optional.of(userAgent);
    }

    public boolean getHttpUserAgentForLinkPreviewsProperty() {
        // Defaults to false when the key is unset or blank.
        return getBooleanProperty(APP_HTTP_USER_AGENT_FOR_LINK_PREVIEWS, APP_HTTP_USER_AGENT_FOR_LINK_PREVIEWS_DEFAULT_VALUE);
    }

    public String getConfigurationDir() {
        // Returns the conf directory with a trailing separator, for example ./conf/ in dev mode on
        // Linux.
        return APP_CONFIG_ABS_REL_PATH;
    }
    // endregion
}
