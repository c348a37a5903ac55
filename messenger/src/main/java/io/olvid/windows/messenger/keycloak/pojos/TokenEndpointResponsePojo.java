package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Successful answer of the OAuth 2.0 token endpoint (RFC 6749, section 5.1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenEndpointResponsePojo {
    @JsonProperty("access_token")
    String accessToken;
    @JsonProperty("refresh_token")
    String refreshToken;
    /**
     * Lifetime of the access token in seconds.
     */
    @JsonProperty("expires_in")
    Long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * 0 when the server gave no lifetime, so the token is refreshed before its next use.
     */
    public Long getExpiresIn() {
        return expiresIn == null ? 0L : expiresIn;
    }
}
