/*
 * Settings block of a configuration with a nullable beta flag; unknown fields are ignored.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationSettingsPojo {
    public Boolean beta;
}
