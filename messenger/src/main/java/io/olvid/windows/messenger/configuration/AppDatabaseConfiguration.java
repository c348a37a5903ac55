/*
 * Singleton over the classpath resource configuration/app_database.properties, which supplies the
 * database connection URL and a registry key name for the data directory. The URL property is a
 * MessageFormat pattern whose {0} placeholder is filled with the data directory's absolute path on
 * each call.
 */
package io.olvid.windows.messenger.configuration;

import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.text.MessageFormat;

public class AppDatabaseConfiguration extends AbstractConfiguration {

    public final static String CONFIG_FILE_NAME = "configuration/app_database.properties";

    private final static String DB_URL_KEY = "database.url";

    private final static String DATA_DIR_REGISTRY_KEY = "data.dir.registry.key";
    

    @Override
    ConfigurationLocation getLocation() {
        return ConfigurationLocation.EMBEDDED;
    }

    // region singleton pattern
    private static AppDatabaseConfiguration instance;

    private AppDatabaseConfiguration(String configFileName) {
        super(configFileName);
    }

    public static synchronized AppDatabaseConfiguration getInstance() {
        if (instance == null) {
            instance = new AppDatabaseConfiguration(CONFIG_FILE_NAME);
        }
        return instance;
    }
    // endregion


    // region getters
    public String getDbURL(){
        // For example, a pattern db:{0}/app.db with the data directory /data/dir yields
        // db:/data/dir/app.db; single quotes in a pattern are MessageFormat escapes and vanish
        // unless doubled.
        return MessageFormat.format(configurationProperties.getProperty(DB_URL_KEY), AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH);
    }

    public String getDataDirRegistryKey() {
        // Returns null when the key is absent from the file.
        return configurationProperties.getProperty(DATA_DIR_REGISTRY_KEY);
    }
    // endregion
    
}
