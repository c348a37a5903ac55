/*
 * The kinds classify returns; UNKNOWN covers both null and unmatched input.
 */
package io.olvid.windows.messenger.start_up;

public enum OlvidLinkType {
    CONFIGURATION,
    KEYCLOAK_REDIRECT,
    INVITATION,
    UNKNOWN
}
