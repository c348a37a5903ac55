/*
 * Sealed marker that limits Keycloak protocols to the three permitted classes.
 */
package io.olvid.windows.messenger.keycloak.protocol;

public sealed interface KeycloakProtocol permits AuthenticationProtocol, EnrollementProtocol, TransferRestrictedAuthenticationProtocol {}
