/*
 * Stand-in for the engine library's result of an id-based login to the identity server: the tokens
 * on success.
 */
package io.olvid.engine.engine.types;

public class ObvKeycloakIdBasedAuthResult {
    public enum Status {
        SUCCESS,
        FAILED,
    }

    public final Status status;
    public final String accessToken;
    public final String refreshToken;

    public ObvKeycloakIdBasedAuthResult(Status status, String accessToken, String refreshToken) {
        this.status = status;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
