/*
 * Reads the support_identity_authentication flag from a well-known JSON document, ignoring all
 * other fields.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OlvidWellKnownPojo {

    @JsonProperty("support_identity_authentication")
    Boolean supportIdentityAuthentication;

    public Boolean getSupportIdentityAuthentication() {
        return supportIdentityAuthentication;
    }

    public void setSupportIdentityAuthentication(Boolean supportIdentityAuthentication) {
        this.supportIdentityAuthentication = supportIdentityAuthentication;
    }
}
