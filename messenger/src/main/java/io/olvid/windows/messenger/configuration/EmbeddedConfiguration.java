/*
 * Abstract subclass that only forwards the file name to AbstractConfiguration.
 */
package io.olvid.windows.messenger.configuration;

public abstract class EmbeddedConfiguration extends AbstractConfiguration {
    protected EmbeddedConfiguration(String configFileName) {
        super(configFileName);
    }
}
