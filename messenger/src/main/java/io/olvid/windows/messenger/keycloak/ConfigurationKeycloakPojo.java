/*
 * Jackson-mapped holder for a Keycloak server address, client id and client secret. The id and
 * secret travel in JSON under the keys cid and secret, while the server keeps the key server. The
 * empty constructor lets Jackson create the object before filling it through setters.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("WeakerAccess")
public class ConfigurationKeycloakPojo {
    String server;
    String clientId;
    String clientSecret;

    public ConfigurationKeycloakPojo() {
    }

    public ConfigurationKeycloakPojo(String server, String clientId, String clientSecret) {
        this.server = server;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @JsonProperty("cid")
    public String getClientId() {
        return clientId;
    }

    @JsonProperty("cid")
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @JsonProperty("secret")
    public String getClientSecret() {
        return clientSecret;
    }

    @JsonProperty("secret")
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
