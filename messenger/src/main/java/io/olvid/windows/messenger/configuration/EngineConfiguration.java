/*
 * Singleton over the classpath resource configuration/engine.properties, which supplies the
 * engine's API key and server name. The instance is created eagerly when the class loads, so the
 * file has been read before the first getInstance call returns, and the getters read from that
 * static instance. The server name comes from engine.serverName in dev mode and from
 * engine.prodServerName otherwise.
 */
package io.olvid.windows.messenger.configuration;

import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.UUID;

public class EngineConfiguration extends AbstractConfiguration{

    @Override
    ConfigurationLocation getLocation() {
        return ConfigurationLocation.EMBEDDED;
    }


    private final static String CONFIG_FILE_NAME = "configuration/engine.properties";

    private final static String API_KEY_KEY = "engine.apiKey";
    private final static String SERVER_NAME_KEY = "engine.serverName";
    private final static String PROD_SERVER_NAME_KEY = "engine.prodServerName";

    // region singleton pattern
    private static EngineConfiguration configurationInstance = new EngineConfiguration();
    /**
     * Package-private, so classes in this package can build another instance that rereads the
     * file, but the getters always read the static instance.
     */
    EngineConfiguration() {
        super(CONFIG_FILE_NAME);
    }
    public static synchronized EngineConfiguration getInstance() {
        if (configurationInstance == null) {
            configurationInstance = new EngineConfiguration();
        }
        return configurationInstance;
    }
    // endregion

    // region getter
    public UUID getApiKey() {
        // Throws IllegalArgumentException if the value is not in UUID hex form, and
        // NullPointerException if the key is missing.
        return UUID.fromString(configurationInstance.configurationProperties.getProperty(API_KEY_KEY));
    }
    public String getServerName() {
        return AppRuntimeHelper.isDevMode ?
                configurationInstance.configurationProperties.getProperty(SERVER_NAME_KEY) : configurationInstance.configurationProperties.getProperty(PROD_SERVER_NAME_KEY);
    }
    // endregion
}
