/*
 * Jackson-mapped settings with one nullable beta flag; unknown JSON keys are ignored.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@SuppressWarnings({"unused", "WeakerAccess"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationSettingsPojo {
    public Boolean beta;
}
