/*
 * Holds the Keycloak server, client id and client secret of a configuration, mapped by Jackson
 * with short JSON names for the client fields.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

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

    /**
     * The client id is read and written as the JSON field cid, and the secret as secret, while
     * server keeps its Java property name.
     */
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
