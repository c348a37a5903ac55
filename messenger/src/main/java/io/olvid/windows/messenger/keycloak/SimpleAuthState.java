package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * OAuth session with the identity server of a managed identity. It is saved in the engine as
 * JSON and read back at start-up, so the getters and setters mirror each other.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleAuthState {
    /**
     * An access token this close to its expiration is refreshed before use.
     */
    private static final long EXPIRATION_MARGIN_MS = 30_000L;

    String accessToken;
    String refreshToken;
    /**
     * Milliseconds since the epoch.
     */
    private Long accessTokenExpirationTimestamp;
    private String tokenEndpoint;

    public SimpleAuthState() {
    }

    public SimpleAuthState(String accessToken, String refreshToken, long accessTokenExpirationTimestamp) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.accessTokenExpirationTimestamp = accessTokenExpirationTimestamp;
    }

    @JsonProperty("access_token")
    public String getAccessToken() {
        return accessToken;
    }

    @JsonProperty("access_token")
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @JsonProperty("refresh_token")
    public String getRefreshToken() {
        return refreshToken;
    }

    @JsonProperty("refresh_token")
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @JsonProperty("access_token_expiration_timestamp")
    public Long getAccessTokenExpirationTimestamp() {
        return accessTokenExpirationTimestamp;
    }

    @JsonProperty("access_token_expiration_timestamp")
    public void setAccessTokenExpirationTimestamp(Long accessTokenExpirationTimestamp) {
        this.accessTokenExpirationTimestamp = accessTokenExpirationTimestamp;
    }

    @JsonProperty("token_endpoint")
    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    @JsonProperty("token_endpoint")
    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    /**
     * True when there is an access token that does not expire within the next 30 seconds.
     */
    @JsonIgnore
    public boolean isAccessTokenValid() {
        return accessToken != null
                && accessTokenExpirationTimestamp != null
                && System.currentTimeMillis() + EXPIRATION_MARGIN_MS < accessTokenExpirationTimestamp;
    }
}
