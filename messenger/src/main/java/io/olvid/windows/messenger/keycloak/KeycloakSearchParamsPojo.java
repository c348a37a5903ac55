/*
 * Jackson-mapped search parameters carrying an array of filter strings, read and written under the
 * JSON key filter.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings({"unused", "WeakerAccess"})
public class KeycloakSearchParamsPojo {
    public String[] filter;

    @JsonProperty("filter")
    public String[] getFilter() {
        return filter;
    }

    @JsonProperty("filter")
    public void setFilter(String[] filter) {
        this.filter = filter;
    }
}
