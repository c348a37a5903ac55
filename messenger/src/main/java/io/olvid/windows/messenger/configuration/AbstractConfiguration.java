/*
 * Base for configuration singletons that read a Java properties file once, in the constructor,
 * from the classpath or from the filesystem, as the subclass's getLocation chooses. Read errors
 * are logged and not rethrown, which can leave configurationProperties null or only partly loaded.
 * Subclasses read the loaded Properties directly or through getBooleanProperty, which falls back
 * to a caller-supplied default.
 */
package io.olvid.windows.messenger.configuration;

import io.olvid.windows.messenger.logger.AppLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class AbstractConfiguration {

    enum ConfigurationLocation {
        EMBEDDED,
        EXTERNAL
    }

    /**
     * Called from the base constructor before the subclass's own fields are initialised, so
     * implementations must not depend on instance state; the shown ones return a constant.
     */
    abstract ConfigurationLocation getLocation();

    protected Properties configurationProperties;

    /**
     * Field initialisers run before this class's constructor body, so the logger is ready in the
     * catch blocks; getClass() names the concrete subclass.
     */
    protected AppLogger logger = new AppLogger(getClass());

    protected AbstractConfiguration(String configFileName) {
        switch (getLocation()) {
            case EMBEDDED:
                // Here configFileName is a classpath resource path, such as
                // configuration/engine.properties.
                try (InputStream fileInStream = this.getClass().getClassLoader().getResourceAsStream(configFileName)) {
                    loadProperties(fileInStream);

                } catch (FileNotFoundException e) {
                    logger.error("Configuration not found ...", e);
                } catch (IOException e) {
                    logger.error("Unable to read file ...", e);
                }
                break;

            case EXTERNAL:
                // Here configFileName is a filesystem path; a relative path resolves against the
                // working directory.
                try (InputStream fileInStream = new FileInputStream(configFileName)) {
                    loadProperties(fileInStream);

                } catch (FileNotFoundException e) {
                    logger.error("Configuration not found ...", e);
                } catch (IOException e) {
                    logger.error("Unable to read file ...", e);
                }
                break;
        }
    }

    protected boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        if (configurationProperties == null) {
            // should not happen
            logger.error("AbstractConfiguration::getBooleanProperty: configurationProperties is null, falling back to the default for " + propertyName);
            return defaultValue;
        }

        String propertyAsString = configurationProperties.getProperty(propertyName);
        // A missing or whitespace-only value returns the default instead of parsing to false.
        if (propertyAsString == null || propertyAsString.isBlank()) {
            return defaultValue;
        }
        // parseBoolean ignores case and returns false for anything but true, so " TRUE " gives
        // true while "yes" or "1" gives false.
        return Boolean.parseBoolean(propertyAsString.strip());
    }

    private void loadProperties(InputStream stream) throws IOException {
        // A fresh Properties is assigned before load, so an error partway through the read leaves
        // a partly filled object, not null.
        configurationProperties = new Properties();
        configurationProperties.load(stream);
    }

}
