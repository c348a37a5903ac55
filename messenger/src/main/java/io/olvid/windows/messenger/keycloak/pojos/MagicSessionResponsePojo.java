package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Session opened by the identity server for a magic link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagicSessionResponsePojo {
    @JsonProperty("access_token")
    String accessToken;
    @JsonProperty("refresh_token")
    String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
