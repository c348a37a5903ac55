/*
 * Immutable value recording one way a contact came to be trusted, with its kind, timestamp, title
 * and description.
 */
package io.olvid.windows.messenger.engine.api;

public record ContactTrustOrigin(Type type, long timestamp, String title, String description) {
    public enum Type {
        DIRECT,
        INTRODUCTION,
        GROUP,
        KEYCLOAK,
        SERVER_GROUP_V2,
    }
}
