package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content of a configuration link: a messaging server with an API key (licence activation),
 * and/or an identity server to enrol with, possibly with a magic object that signs the user in
 * without a password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationPojo {
    String server;
    String apikey;
    ConfigurationKeycloakPojo keycloak;
    KeycloakMagic magic;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public ConfigurationKeycloakPojo getKeycloak() {
        return keycloak;
    }

    public void setKeycloak(ConfigurationKeycloakPojo keycloak) {
        this.keycloak = keycloak;
    }

    public KeycloakMagic getMagic() {
        return magic;
    }

    public void setMagic(KeycloakMagic magic) {
        this.magic = magic;
    }

    /**
     * Opaque to the app: the identity server issued it and gets it back, unchanged, when
     * asking for the session it stands for.
     */
    public static class KeycloakMagic {
        private final Map<String, Object> content = new LinkedHashMap<>();

        @JsonAnyGetter
        public Map<String, Object> getContent() {
            return content;
        }

        @JsonAnySetter
        public void put(String key, Object value) {
            content.put(key, value);
        }
    }
}
