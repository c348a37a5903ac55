/*
 * Immutable record of a discovered key set, id-based authentication support and endpoints.
 */
package io.olvid.windows.messenger.keycloak;

import org.jose4j.jwk.JsonWebKeySet;

public record KeycloakDiscovery(JsonWebKeySet jwks, boolean supportsIdBasedAuth, String authorizationEndpoint, String tokenEndpoint) {
}
