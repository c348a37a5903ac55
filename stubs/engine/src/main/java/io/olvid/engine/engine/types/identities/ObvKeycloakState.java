/*
 * Stand-in for the engine library's identity-server binding of an owned identity: server URL, login
 * methods, keys, auth state and the last revocation-list and group-update timestamps.
 */
package io.olvid.engine.engine.types.identities;

import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;

import java.util.List;

public class ObvKeycloakState {
    public final String keycloakServer;
    public final List<ObvKeycloakAuthType> supportedAuthenticationMethods;
    public final JsonWebKeySet jwks;
    public final JsonWebKey signatureKey;
    public final String serializedAuthState;
    public final boolean transferRestricted;
    public final String ownApiKey;
    public final long latestRevocationListTimestamp;
    public final long latestGroupUpdateTimestamp;

    public ObvKeycloakState(String keycloakServer, List<ObvKeycloakAuthType> supportedAuthenticationMethods, JsonWebKeySet jwks,
                            JsonWebKey signatureKey, String serializedAuthState, boolean transferRestricted, String ownApiKey,
                            long latestRevocationListTimestamp, long latestGroupUpdateTimestamp) {
        this.keycloakServer = keycloakServer;
        this.supportedAuthenticationMethods = supportedAuthenticationMethods;
        this.jwks = jwks;
        this.signatureKey = signatureKey;
        this.serializedAuthState = serializedAuthState;
        this.transferRestricted = transferRestricted;
        this.ownApiKey = ownApiKey;
        this.latestRevocationListTimestamp = latestRevocationListTimestamp;
        this.latestGroupUpdateTimestamp = latestGroupUpdateTimestamp;
    }
}
