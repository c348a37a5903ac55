/*
 * Search parameters mapped to JSON, with the filter terms held as a string array under the field
 * filter; unknown fields are ignored.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeycloakSearchParamsPojo {
    public String[] filter;

    /*
    * Get
    * */
    @JsonProperty("filter")
    public String[] getFilter() {
        return filter;
    }

    /*
     * Set
     * */
    @JsonProperty("filter")
    public void setFilter(String[] filter) {
        this.filter = filter;
    }
}
